/*
 * Wraps the list of RankBean rows that getList returns.
 */
package com.jalsatec.app.http.bean;

import java.util.List;

public class RankListBean {
    private List<RankBean> list;

    public List<RankBean> getList() {
        return list;
    }
}
