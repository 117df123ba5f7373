package com.calnovik.baselib.http.bean;

/**
 * 服务器统一返回外壳：{"code":"200","msg":"...","data":{}}
 * code 为 "200" 表示成功，其它为服务器错误，msg 为错误说明；code/msg 由 MyGsonConverterFactory
 * 在解析前检查，这里只留下 data。
 */
public class Result<T> {

    /**
     * 成功的 code
     */
    public static final String CODE_SUCCESS = "200";

    private T data;

    public T getData() {
        return data;
    }
}
