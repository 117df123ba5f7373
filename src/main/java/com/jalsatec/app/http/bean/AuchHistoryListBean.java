/*
 * Response wrapper holding a list of bid history entries.
 */
package com.jalsatec.app.http.bean;

import java.util.List;

public class AuchHistoryListBean {
    private List<AuchHistoryBean> list;

    public List<AuchHistoryBean> getList() {
        return list;
    }
}
