package com.shuyu.textutillib.model;

/**
 * Stand-in for textutillib's UserModel (com.shuyu.textutillib, not served by any registry): a user
 * that rich text mentions as "@name".
 */
public class UserModel {

    private final String mUserName;
    private final String mUserId;

    public UserModel(String userName, String userId) {
        mUserName = userName;
        mUserId = userId;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getUserId() {
        return mUserId;
    }
}
