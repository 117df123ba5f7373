/*
 * Holds one message with its title, body, sender, classify, read flag and a created_at value that
 * getCreateTime scales by 1000; setRead is its only mutator.
 */
package com.jalsatec.app.http.bean;

public class MessageBean {
    private Integer id;
    private String message_title;
    private String message_info;
    private Integer message_classify;
    private Integer from_user_id;
    private String from_user_nickname;
    private Integer is_read;
    /**
     * third_id and sub_type start at 0, so their getters return 0 when never assigned.
     */
    private Integer third_id = 0;
    private int sub_type = 0;
    private Integer created_at;

    public int getSubType() {
        return sub_type;
    }

    public Integer getID() {
        return id;
    }

    public String getTitle() {
        return message_title;
    }

    public Integer getClassify() {
        return message_classify;
    }

    public Integer getFromUser() {
        return from_user_id;
    }

    public String getUserName() {
        return from_user_nickname;
    }

    public Integer getIsRead() {
        return is_read;
    }

    public Integer getThirdID() {
        return third_id;
    }

    public String getMessageInfo() {
        return message_info;
    }

    public void setRead() {
        // Marks the message read locally by storing 1; is_read has no initializer, so getIsRead
        // returns null until it is set.
        is_read = 1;
    }

    public Long getCreateTime() {
        // created_at is an Integer, so a null value throws NullPointerException on unboxing; a set
        // value becomes a long before the multiply, e.g. 2000000000 gives 2000000000000.
        return Long.valueOf(created_at) * 1000;
    }
}
