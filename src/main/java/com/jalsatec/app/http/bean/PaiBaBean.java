/*
 * Holds one post: its author, VIP data, text, title, images, video, and counters for prizes,
 * comments, shares and praise. created_at is kept and returned as a String. The two setters let
 * callers update the praise state in place.
 */
package com.jalsatec.app.http.bean;

import java.util.List;

public class PaiBaBean {
    private int id;
    private int user_id;
    private String avatar;
    private String user_nickname;
    private int vip_grade;
    private int is_vip;
    private String info;
    private int prize_count;
    private int comment_count;
    private String created_at;
    private List<String> images_url;
    private String video_url;
    private String title;
    private int share_count;
    private int is_praise;
    private int praise_count;
    private int is_attention;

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

    public int getIsVip() {
        return is_vip;
    }

    public String getTime() {
        return created_at;
    }

    public int getPrizeCount() {
        return prize_count;
    }

    public int getCommentCount() {
        return comment_count;
    }

    public List<String> getImages() {
        return images_url;
    }

    public String getVideoUrl() {
        return video_url;
    }

    public String getTitle() {
        return title;
    }

    public int getShareCount() {
        return share_count;
    }

    public int getIsPraise() {
        return is_praise;
    }

    public int getVipGrade() {
        return vip_grade;
    }

    public int getPraiseCount() {
        return praise_count;
    }

    public void setPriase(int p) {
        // Stores the given flag as is without touching praise_count; callers adjust the count
        // separately with setPraiseCount.
        is_praise = p;
    }

    public void setPraiseCount(int n) {
        // Negative counts are clamped to 0, so -1 stores 0 while 3 stores 3.
        praise_count = n < 0 ? 0 : n;
    }
}
