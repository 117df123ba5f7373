package com.lljjcoder.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the city picker's ProvinceBean (com.lljjcoder, not served by any
 * registry): a province, with its administrative
 * code as id, and its cities.
 */
public class ProvinceBean {

    private final String mId;
    private final String mName;
    private final List<CityBean> mCities = new ArrayList<>();

    public ProvinceBean(String id, String name) {
        mId = id;
        mName = name;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public List<CityBean> getCityList() {
        return mCities;
    }
}
