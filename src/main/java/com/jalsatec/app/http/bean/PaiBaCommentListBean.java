/*
 * Holds a total count next to one list of comments; total is a separate field and is not computed
 * from the list size.
 */
package com.jalsatec.app.http.bean;

import java.util.List;

public class PaiBaCommentListBean {
    private int total;
    private List<PaiBaCommentBean> list;

    public int getTotal() {
        return total;
    }

    public List<PaiBaCommentBean> getList() {
        return list;
    }
}
