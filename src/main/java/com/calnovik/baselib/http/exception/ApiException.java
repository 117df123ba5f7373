/*
 * Carries a string error code next to the user-facing message, and from() turns any failure raised
 * during a request into this one type. Server errors keep the envelope's code and msg. Other
 * throwables are sorted by type in a fixed order, and the original is kept as the cause.
 */
package com.calnovik.baselib.http.exception;

import com.google.gson.JsonParseException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * 功能：请求失败的统一异常，带错误 code 和给用户看的 message。
 * 服务器错误时 code/message 是外壳里的 code/msg；请求本身失败时由 from(Throwable) 生成：
 * HTTP 状态码错误 code 为状态码，网络失败 "-1"，数据解析失败 "-2"，其它 "-3"。
 * 继承 RuntimeException，以便 MyGsonConverterFactory 在解析时直接抛出。
 */
public class ApiException extends RuntimeException {

    private static final String CODE_NETWORK = "-1";
    private static final String CODE_PARSE = "-2";
    private static final String CODE_UNKNOWN = "-3";

    private final String code;

    public ApiException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * 把请求过程中的任意异常转成 ApiException（已是 ApiException 的原样返回）
     */
    public static ApiException from(Throwable e) {
        // Passing an existing ApiException through unchanged keeps the server code and msg set by
        // the converter instead of reclassifying them as unknown.
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        ApiException ex;
        if (e instanceof HttpException) {
            int status = ((HttpException) e).code();
            // For example, a 404 response yields code "404", with the status also shown inside the
            // message.
            ex = new ApiException(String.valueOf(status), "服务器异常(" + status + ")");
        } else if (e instanceof JsonParseException
                || e instanceof com.google.gson.stream.MalformedJsonException) {
            // MalformedJsonException 是 IOException，须在网络错误之前判断
            ex = new ApiException(CODE_PARSE, "数据解析错误");
        } else if (e instanceof SocketTimeoutException) {
            // SocketTimeoutException is itself an IOException, so it is tested before the general
            // IOException branch to get the timeout message.
            ex = new ApiException(CODE_NETWORK, "网络连接超时");
        } else if (e instanceof IOException) {
            ex = new ApiException(CODE_NETWORK, "网络连接失败，请检查网络");
        } else {
            ex = new ApiException(CODE_UNKNOWN, "请求失败");
        }
        // Every branch builds a fresh exception without a cause, so the single initCause call
        // allowed per Throwable succeeds here.
        ex.initCause(e);
        return ex;
    }
}
