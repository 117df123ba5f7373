/*
 * Response wrapper holding the list of customer service contacts.
 */
package com.jalsatec.app.http.bean;

import java.util.List;

public class CustomListBean {
    private List<CustomBean> list;

    public List<CustomBean> getList() {
        return list;
    }
}
