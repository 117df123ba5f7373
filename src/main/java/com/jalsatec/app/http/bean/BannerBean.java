/*
 * Banner response wrapper. getUrls maps each banner to its image string in list order and throws
 * if list is null.
 */
package com.jalsatec.app.http.bean;

import java.util.ArrayList;
import java.util.List;

public class BannerBean {
    private List<BannerData> list;

    public List<BannerData> getBanners() {
        return list;
    }

    public List<String> getUrls() {
        List<String> strs = new ArrayList<>();
        for (BannerData data : list) {
            strs.add(data.getImage());
        }
        return strs;
    }
}
