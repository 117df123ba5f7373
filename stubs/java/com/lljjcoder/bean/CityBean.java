package com.lljjcoder.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the city picker's CityBean (com.lljjcoder, not served by any
 * registry): a city, with its administrative code
 * as id, and its districts.
 */
public class CityBean {

    private final String mId;
    private final String mName;
    private final List<DistrictBean> mDistricts = new ArrayList<>();

    public CityBean(String id, String name) {
        mId = id;
        mName = name;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public List<DistrictBean> getDistrictList() {
        return mDistricts;
    }
}
