package com.shuyu.textutillib.model;

/**
 * Stand-in for textutillib's UserModel (com.shuyu.textutillib, not served by any registry): a user
 * that rich text mentions as "@name".
 */
public class UserModel {

    private final String mUserName;

    public UserModel(String userName) {
        mUserName = userName;
    }

    public String getUserName() {
        return mUserName;
    }
}
