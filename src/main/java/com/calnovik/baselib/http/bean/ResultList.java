package com.calnovik.baselib.http.bean;

import java.util.List;

/**
 * 列表外壳：{"code":"200","msg":"...","data":[]}
 */
public class ResultList<T> {

    private String code;
    private String msg;
    private List<T> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<T> getData() {
        return data;
    }
}
