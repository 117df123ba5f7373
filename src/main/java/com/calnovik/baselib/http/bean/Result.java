package com.calnovik.baselib.http.bean;

/**
 * 服务器统一返回外壳：{"code":"200","msg":"...","data":{}}
 * code 为 "200" 表示成功，其它为服务器错误，msg 为错误说明。
 */
public class Result<T> {

    /**
     * 成功的 code
     */
    public static final String CODE_SUCCESS = "200";

    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
