package com.calnovik.baselib.http.bean;

import java.util.List;

/**
 * 列表外壳：{"code":"200","msg":"...","data":[]}
 */
public class ResultList<T> extends Result<List<T>> {
}
