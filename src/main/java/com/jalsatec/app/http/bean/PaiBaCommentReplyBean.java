/*
 * Holds one reply and exposes the sender's and recipient's names and ids, the content, and
 * created_at as a String with no conversion.
 */
package com.jalsatec.app.http.bean;

public class PaiBaCommentReplyBean {
    private int id;
    private int cid;
    private int parent_id;
    private int from_user_id;
    private int from_user_type;
    private String from_user_name;
    private int to_user_id;
    private int to_user_type;
    private String to_user_name;
    private String content;
    private String created_at;

    public String getFromUserName() {
        return from_user_name;
    }

    public String getToUserName() {
        return to_user_name;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        // created_at is a String here and is returned unchanged, unlike the int timestamps that
        // other beans multiply by 1000.
        return created_at;
    }

    public int getFromUserID() {
        return from_user_id;
    }

    public int getToUserID() {
        return to_user_id;
    }
}
