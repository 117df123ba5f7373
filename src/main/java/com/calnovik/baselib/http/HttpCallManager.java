/*
 * Keeps, per response target, a list of requests in progress and uses their tags to decide whether
 * a new request may join. hasSameRequest scans one target's list for a tag; canInsert and
 * insertRequest refuse a duplicate tag unless isSingle is true, and the remove methods drop a
 * whole target or chosen entries.
 */
package com.calnovik.baselib.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 功能：对请求对象进行管理
 */
public class HttpCallManager {

    private static HttpCallManager mInstance;

    public static HttpCallManager getInstance() {
        if (mInstance == null)
            mInstance = new HttpCallManager();
        return mInstance;
    }

    //Activity绑定Retrofit请求方法集合
    //若请求结束response则直接移除即可
    private Map<HttpCallBase.HttpCallResponse, List<HttpCallBase>> mCallMap = new HashMap<>();

    //判断当前response下是否已有此标签下的请求
    public boolean hasSameRequest(HttpCallBase.HttpCallResponse handleType, String requestTag) {
        //相同tag的请求标记
        boolean isHasSameTagCall = false;
        if (mCallMap.containsKey(handleType)) {
            //若请求key存在,判断是否有此tag的请求
            List<HttpCallBase> callBases = mCallMap.get(handleType);
            // The loop does not stop at a match; it only records whether any tag matched, e.g.
            // tags a, b, a searched for a give true.
            for (HttpCallBase methodBase : callBases) {
                if (methodBase.getTag().equals(requestTag)) {
                    isHasSameTagCall = true;
                }
            }

        }
        return isHasSameTagCall;
    }

    //判断当前是否能否添加此请求
    // 1.若HttpCallManager集合不存在当前response下此tag的请求，则直接插入
    //2.若HttpCallManager集合已存在当前response下此tag的请求，
    //若不允许重复请求则不能插入，若可以重复请求则允许插入
    public boolean canInsert(HttpCallBase.HttpCallResponse handleType, String requestTag, boolean isSingle) {
        //判断是否存在此response下请求的tag
        boolean isHasSameTagCall = hasSameRequest(handleType, requestTag);
        // isSingle true always allows; false allows only when no entry has the tag, e.g. an entry
        // tagged list and a new request tagged list give false.
        if (isSingle) {
            //若允许重复，则直接返回可以
            return true;
        } else {
            //不允许重复请求，若已有重复的请求标签则不能插入
            return !isHasSameTagCall;
        }

    }

    //判断当前目标对象是否有可用的请求
    public boolean hasRequestForTarget(HttpCallBase.HttpCallResponse handleType, String requestTag) {
        //从集合中取出response下的Calls
        if (handleType == null)
            return false;
        return hasSameRequest(handleType, requestTag);
    }

    //插入一个Retrofit请求方法
    public boolean insertRequest(HttpCallBase.HttpCallResponse handleType, HttpCallBase methodBase, boolean isSingle) {
        if (mCallMap.containsKey(handleType)) {
            //若集合中存在以此response为key的Calls集合,不允许重复时检查是否已有相同标签的请求
            List<HttpCallBase> callBases = mCallMap.get(handleType);
            boolean isHasSameTagCall = false;
            for (HttpCallBase call : callBases) {
                // With isSingle true this never matches, so the request is always appended, even
                // the same object twice.
                if (call.getTag().equals(methodBase.getTag()) && !isSingle) {
                    isHasSameTagCall = true;
                }
            }
            if (!isHasSameTagCall)
                //没有冲突的请求则直接添加
                callBases.add(methodBase);
            else
                return false;
        } else {
            //若集合中未存在以此response为key的Calls集合
            List<HttpCallBase> callBases = new ArrayList<>();
            callBases.add(methodBase);
            //然后将此request添加到HttpCallManager中
            mCallMap.put(handleType, callBases);
        }
        return true;
    }

    //移除指定handleType的所有请求
    public void removeAllForTarget(HttpCallBase.HttpCallResponse handleType) {
        if (mCallMap.containsKey(handleType)) {
            if (mCallMap.get(handleType) != null) {
                // Clearing before removing also empties the list for any code still holding it.
                mCallMap.get(handleType).clear();
            }
            mCallMap.remove(handleType);
        }
    }


    //手动移除请求
    //isSingle为true时移除该响应对象下所有相同标签的请求，否则只移除此请求对象
    public void removeRequest(HttpCallBase.HttpCallResponse handleType, HttpCallBase methodBase, boolean isSingle) {
        if (mCallMap.containsKey(handleType)) {
            List<HttpCallBase> callBases = mCallMap.get(handleType);
            // true removes every entry whose tag equals methodBase's, through the iterator so the
            // list is not changed under a for-each; false removes only the first element equal to
            // methodBase.
            if (isSingle) {
                Iterator<HttpCallBase> it = callBases.iterator();
                while (it.hasNext()) {
                    HttpCallBase x = it.next();
                    if (x.getTag().equals(methodBase.getTag())) {
                        it.remove();
                    }
                }
            } else {
                //直接移除calls中此对象
                callBases.remove(methodBase);
            }

        }
    }

}
