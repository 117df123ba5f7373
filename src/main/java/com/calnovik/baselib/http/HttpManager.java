/*
 * Builds one OkHttpClient and one Retrofit from HttpConfig and creates service proxies from that
 * Retrofit. The constructor makes the client first and then the Retrofit over it, so services can
 * be had once newInstance has run. Every request passes RequestInterceptor, which copies the
 * shared header map into it, and commonRequest subscribes a service Observable with work on io
 * threads and results on the main thread.
 */
package com.calnovik.baselib.http;

import android.content.Context;
import android.util.Log;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.calnovik.baselib.Utils.AppUtils;
import com.calnovik.baselib.http.exception.MyGsonConverterFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 请求管理类
 */
public class HttpManager {
    private static HttpManager httpManager;
    private Retrofit mRetrofit;
    private OkHttpClient okHttpClient;
    private Map<String, String> mHeader;
    /**
     * Read only while the constructor builds the client and Retrofit, so later changes to it do
     * not reach them.
     */
    public HttpConfig mHttpConfig = HttpConfig.newInstance();

    public static HttpManager newInstance() {
        if (httpManager == null) {
            httpManager = new HttpManager();
        }
        return httpManager;
    }

    public HttpManager() {
        getRetrofit(getClient(AppUtils.getContext()));
        // The interceptor reads this map on every request, so headers added later still apply.
        // Requests read it on io threads while the main thread sets it, hence a concurrent map.
        mHeader = new ConcurrentHashMap<>();
    }

    public void addHeader(String key, String value) {
        // Keeps one value per header name. A later value replaces the earlier one in one step, so
        // a request on its way never goes without it.
        mHeader.put(key, value);
    }

    public void clearHeader() {
        mHeader.clear();
    }

    private class RequestInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            Request.Builder requestBuilder = originalRequest.newBuilder();
            if (mHeader != null && mHeader.size() > 0) {
                for (Map.Entry<String, String> entry : mHeader.entrySet()) {
                    // Headers are added, not set, so a name the request already has gets a second
                    // value rather than being replaced.
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }
            return chain.proceed(requestBuilder.build());
        }
    }

    /**
     * Builds once; later calls return the first Retrofit and ignore the client passed in. Base URL
     * and the choice of custom or standard Gson converter come from mHttpConfig.
     */
    public Retrofit getRetrofit(OkHttpClient client) {
        if (mRetrofit == null) {
            synchronized (HttpManager.class) {
                Retrofit.Builder builder = new Retrofit.Builder()
                        .baseUrl(mHttpConfig.getmBaseUrl())
                        .client(client)
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
                if (mHttpConfig.isUseCustGson()) {
                    builder.addConverterFactory(MyGsonConverterFactory.create());
                } else builder.addConverterFactory(GsonConverterFactory.create());
                mRetrofit = builder
                        .build();
            }
        }
        return mRetrofit;
    }

    public OkHttpClient getClient(Context context) {
        if (okHttpClient == null) {
            synchronized (HttpManager.class) {
                HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
                interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
                // 20 * 1024 * 1024 bytes, 20 MiB, used when the configured size is 0.
                int cacheSize = 20 * 1024 * 1024;
                if (mHttpConfig.getmCacheSize() != 0) {
                    cacheSize = mHttpConfig.getmCacheSize();
                }
                File dir = new File(context.getCacheDir(), "OkHttpCache");
                if (mHttpConfig.getmCacheFolder() != null) {
                    dir = mHttpConfig.getmCacheFolder();
                }
                Cache cache = new Cache(dir, cacheSize);
                // Each timeout is 60 seconds unless the configured connect timeout is nonzero, in
                // which case all three take it, e.g. 15 gives 15 s for connect, read and write.
                long connectTime = 60;
                if (mHttpConfig.getmConnectTimeout() != 0)
                    connectTime = mHttpConfig.getmConnectTimeout();
                long readTime = 60;
                if (mHttpConfig.getmConnectTimeout() != 0)
                    readTime = mHttpConfig.getmConnectTimeout();
                long writeTime = 60;
                if (mHttpConfig.getmConnectTimeout() != 0)
                    writeTime = mHttpConfig.getmConnectTimeout();
                OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(connectTime, TimeUnit.SECONDS)
                        .readTimeout(readTime, TimeUnit.SECONDS)
                        .writeTimeout(writeTime, TimeUnit.SECONDS)
                        .cache(cache);
                // Logging at HEADERS level covers request and response lines and headers, not
                // bodies.
                if (mHttpConfig.ismIsUseLog()) {
                    Log.e("日志被打印", "-------");
                    builder.addInterceptor(interceptor);
                }
                // Added after the logging interceptor, so the headers it adds are set after
                // logging has run and do not appear in the logged request.
                builder.addInterceptor(new RequestInterceptor());
                okHttpClient = builder.build();
            }
        }
        return okHttpClient;
    }

    public <T> T getServiceInstance(Class<T> tClass) {
        // Each call makes a new proxy over the Retrofit built in the constructor.
        return mRetrofit.create(tClass);
    }

    public static <T> T getService(Class<T> tClass) {
        return newInstance().getServiceInstance(tClass);
    }


    /**
     * 便捷方法：获取一个Observable，调用观察者绑定观察者,此时的Observer带有增强功能
     *
     * @param service 被观察者
     * @param callObservable 观察者
     */
    public static void commonRequest(Observable service, Observer callObservable) {
        // Subscribing starts the request; no Disposable is returned, so the observer's onSubscribe
        // is the only place to get one for cancelling.
        newInstance().handleThread(service).subscribe(callObservable);
    }


    /**
     * 拦截服务请求进行线程切换
     *
     * @param service 被观察者
     */
    private Observable handleThread(Observable service) {
        // Subscription and disposal run on io threads, keeping the network call and its
        // cancellation off the main thread, while observer callbacks run on the main thread.
        return service.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


}
