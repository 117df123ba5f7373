package com.lljjcoder.bean;

/**
 * Stand-in for the city picker's DistrictBean (com.lljjcoder, not served by any
 * registry): a district (区/县), with its
 * administrative code as id.
 */
public class DistrictBean {

    private final String mId;
    private final String mName;

    public DistrictBean(String id, String name) {
        mId = id;
        mName = name;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
