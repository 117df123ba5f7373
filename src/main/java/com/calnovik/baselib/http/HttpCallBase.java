/*
 * Base for classes that make HTTP requests: it passes itself as the ObserverCallback to the
 * factory methods of the object, list and paginate observers, each with a plain data form and a
 * result_code form, all built with the app context. It holds the request tag, a data string, a
 * repeat flag and the HttpCallResponse target, and the success and fail callbacks first check that
 * target with isValidResponseCall.
 */
package com.calnovik.baselib.http;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;

import com.calnovik.baselib.Utils.AppUtils;
import com.calnovik.baselib.http.callback.ObserverCallback;
import com.calnovik.baselib.http.exception.ApiException;
import com.calnovik.baselib.http.observer.ListObserver;
import com.calnovik.baselib.http.observer.ObjectObserver;
import com.calnovik.baselib.http.observer.PaginateObserver;

/**
 * 功能：拥有此类http相关功能的基类
 */
public class HttpCallBase implements ObserverCallback {

    /**
     * Compared with equals by HttpCallManager to find requests that share a tag under one response
     * target.
     */
    protected String mTag = "";
    protected String mData = "";
    protected boolean mRepeat = false;      // 是否允许重复请求
    /**
     * Target for results; while null, isValidResponseCall returns false.
     */
    protected HttpCallResponse mResponseCall;

    /**
     * Observer回调此方法，代表请求成功
     *
     * @Param obj 可能为空
     */
    @Override
    public void onSuccessData(Object obj) {
        if (!isValidResponseCall())
            return;

    }


    /**
     * Observer回调此方法，代表请求失败
     *
     * @param error 错误实体
     */
    @Override
    public void onFailData(ApiException error) {
        if (!isValidResponseCall())
            return;

    }


    /**
     * 统一的观察者：返回的Json格式只为{"data":{}}
     * 适用于接口只返回JsonObject的情况
     */
    protected ObjectObserver ObjectData() {
        return ObjectObserver.ObjectData(AppUtils.getContext(), this);
    }


    /**
     * 统一的观察者：返回的json格式为{result_code:x,result_msg:xx,data:{}}
     * 适用于接口有固定的请求或响应value
     */
    protected ObjectObserver ObjectResult() {
        return ObjectObserver.ObjectResult(AppUtils.getContext(), this);
    }


    /**
     * 统一的观察者：返回的Json格式只为{"data":[]}
     * 适用于接口只返回JsonArray的情况
     */
    protected ListObserver ListData() {
        return ListObserver.ListData(AppUtils.getContext(), this);
    }


    /**
     * 统一的观察者：返回的json格式为{result_code:x,result_msg:xx,data:[]}
     * 适用于接口有固定的请求或响应value
     */
    protected ListObserver ListResult() {
        return ListObserver.ListResult(AppUtils.getContext(), this);
    }



    /**
     * 统一的分页观察者：返回的json格式为{"data":[]}
     * 适用于接口有固定的请求或响应value
     */
    protected PaginateObserver PaginateData() {
        return PaginateObserver.PaginateData(AppUtils.getContext(), this);
    }


    /**
     * 统一的分页观察者：返回的json格式为{result_code:x,result_msg:xx,data:[]}
     * 适用于接口有固定的请求或响应value
     */
    protected PaginateObserver PaginateResult() {
        return PaginateObserver.PaginateResult(AppUtils.getContext(), this);
    }



    public String getTag() {
        return this.mTag;
    }



    /**
     * 判断目标响应对象是否有效
     */
    protected boolean isValidResponseCall() {
        // A null target is invalid; a framework Fragment target is invalid once it has no
        // Activity, and from API 23 also with no Context; any other non-null target, Activity or
        // not, counts as valid.
        if (mResponseCall == null) {
            return false;
        }
        if (mResponseCall instanceof Activity) {
            if (mResponseCall == null) {
                return false;
            }
        } else if (mResponseCall instanceof android.app.Fragment) {
            if (((Fragment) mResponseCall).getActivity() == null) {
                return false;
            }
            // Framework Fragment has getContext only from API 23, hence the version check.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (((Fragment) mResponseCall).getContext() == null) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * 请求响应对象
     */
    public interface HttpCallResponse {
        /**
         * Each method receives the result or error together with the request's data string and
         * tag.
         */
        void onSuccess(Object obj, String data, String tag);

        void onFail(ApiException error, String data, String tag);
    }
}
