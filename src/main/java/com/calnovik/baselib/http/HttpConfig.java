/*
 * Holds one shared set of request settings (base URL, logging switch and converter choice), whose
 * fields are set only inside build. The builder copies its fields into a new object and swaps it
 * in under the class lock, the same lock newInstance holds. A reader therefore gets either the old
 * or the new object whole. Before any build, newInstance creates and keeps a default object, which
 * a later build replaces.
 */
package com.calnovik.baselib.http;

import java.io.File;

/**
 * 功能：网络请求配置
 * HttpConfigBuilder.build() 保存配置，HttpManager 创建时通过 newInstance() 读取。
 * HttpManager 只在第一次创建时读取一次，所以配置须在第一次请求之前 build。
 */
public class HttpConfig {

    /**
     * newInstance and build share this field, and both read or write it only while holding the
     * HttpConfig class lock.
     */
    private static HttpConfig mInstance;

    private String mBaseUrl;
    private boolean mIsUseLog;
    private boolean mUseCustGson;

    private HttpConfig() {
    }

    /**
     * 返回最近一次 build 的配置；还没有 build 过时返回一个全默认的配置（没有 baseUrl）。
     */
    public static synchronized HttpConfig newInstance() {
        if (mInstance == null) {
            mInstance = new HttpConfig();
        }
        return mInstance;
    }

    public String getmBaseUrl() {
        return mBaseUrl;
    }

    public boolean ismIsUseLog() {
        return mIsUseLog;
    }

    public boolean isUseCustGson() {
        return mUseCustGson;
    }

    // 缓存目录、缓存大小、超时没有设置项：null / 0 让 HttpManager 用它的默认值

    public File getmCacheFolder() {
        return null;
    }

    public int getmCacheSize() {
        return 0;
    }

    public long getmConnectTimeout() {
        return 0;
    }

    public static class HttpConfigBuilder {
        private String mBaseUrl;
        private boolean mIsUseLog;
        private boolean mUseCustGson;

        public HttpConfigBuilder() {
        }

        public HttpConfigBuilder setmBaseUrl(String baseUrl) {
            mBaseUrl = baseUrl;
            return this;
        }

        public HttpConfigBuilder setmIsUseLog(boolean useLog) {
            mIsUseLog = useLog;
            return this;
        }

        /**
         * true：使用 MyGsonConverterFactory（先读 code/msg 外壳）；false：普通 GsonConverterFactory
         */
        public HttpConfigBuilder setUseCustGson(boolean useCustGson) {
            mUseCustGson = useCustGson;
            return this;
        }

        /**
         * 生成配置并保存为 newInstance() 返回的配置（替换之前的配置）
         */
        public HttpConfig build() {
            // Each build makes a fresh object, so configs returned by earlier builds or
            // newInstance calls keep their old values.
            HttpConfig config = new HttpConfig();
            config.mBaseUrl = mBaseUrl;
            config.mIsUseLog = mIsUseLog;
            config.mUseCustGson = mUseCustGson;
            synchronized (HttpConfig.class) {
                mInstance = config;
            }
            return config;
        }
    }
}
