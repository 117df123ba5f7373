package com.calnovik.baselib.http.bean;

import java.util.List;

/**
 * 分页外壳：{"code":"200","msg":"...","data":{"total":25,"data":[]}}
 * 外层 data 是分页对象，total 为总条数，内层 data 为本页条目（code/msg 见 Result）。
 */
public class ResultPaginate<T> {

    private Page<T> data;

    /**
     * 本页条目；没有分页对象时为 null
     */
    public List<T> getData() {
        return data == null ? null : data.data;
    }

    /**
     * 总条数（所有页）
     */
    public int getTotal() {
        return data == null ? 0 : data.total;
    }

    private static class Page<T> {
        private int total;
        private List<T> data;
    }
}
