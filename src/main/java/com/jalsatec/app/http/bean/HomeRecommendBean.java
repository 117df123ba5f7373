/*
 * Response wrapper holding the list of recommended shop entries.
 */
package com.jalsatec.app.http.bean;

import java.util.List;

public class HomeRecommendBean {

    private List<ShopRecommendBean> list;

    public List<ShopRecommendBean> getList() {
        return list;
    }
}
