/*
 * One product comment: author name and nickname, avatar, text, grade, images and creation time.
 * Strings default to empty and ints to 0, so absent keys leave those values, while images stays
 * null when absent.
 */
package com.jalsatec.app.http.bean;

import java.util.List;

public class CommentBean {
    private int       id = 0;
    private int       shop_id = 0;
    private String    user_name = "";
    private String    user_nickname = "";
    private String    avatar = "";
    private String    content = "";
    private int       grade = 0;
    private List<String> images;
    private int        created_at = 0;

    public String getContent() {
        return content;
    }

    public String getUserNickname() {
        return user_nickname;
    }

    public String getUserName() {
        return user_name;
    }

    public int getGrade() {
        return grade;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Seconds widened to long and multiplied by 1000 to give milliseconds.
     */
    public Long getTime() {
        return Long.valueOf(created_at) * 1000;
    }

    public List<String> getImages() {
        return images;
    }
}
