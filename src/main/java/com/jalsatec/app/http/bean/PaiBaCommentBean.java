/*
 * Holds one comment on a post with its author, VIP data, text, time string, and praise and reply
 * counts; setPraise is the only setter.
 */
package com.jalsatec.app.http.bean;

public class PaiBaCommentBean {
    private int id;
    private String avatar;
    private String user_nickname;
    private String info;
    private int praise_count;
    private int replys_count;
    private int is_praise;
    private int user_id;
    private int is_vip;
    private int vip_grade;
    private String created_at;

    public int getID() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserNickname() {
        return user_nickname;
    }

    public String getContent() {
        return info;
    }

    public String getTime() {
        return created_at;
    }

    public int getPrizeCount() {
        // getPrizeCount and getPraiseCount both return praise_count, so either name gives the same
        // number.
        return praise_count;
    }

    public int getPraiseCount() {
        return praise_count;
    }

    public int getIsVip() { return is_vip; }

    public int getVipGrade() { return vip_grade; }

    public int getReplyCount() {
        return replys_count;
    }

    public int getIsPraise() {
        return is_praise;
    }

    public void setPraise(int p) {
        // Only the flag changes; this class has no setter for praise_count.
        is_praise = p;
    }
}
