/*
 * Event bus that multicasts any posted object to subscribers filtered by class, with delivery on
 * the Android main thread. Subscriptions are kept as disposables grouped under an owner object, so
 * one unSubscribe call with that owner ends them all. The registerRxBus methods chain doSubscribe
 * into addSubscription and wrap the handler with guard.
 */
package com.calnovik.baselib.events;

import android.content.Context;
import android.util.Log;
import android.support.annotation.NonNull;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.HashMap;

public class RxBus {

    private volatile static RxBus mRxBus;
    /**
     * A PublishSubject replays nothing, so only events posted after a subscriber attaches reach
     * it; toSerialized lets post be called from several threads.
     */
    private final Subject<Object> mSubject = PublishSubject.create().toSerialized();
    private HashMap<Object, CompositeDisposable> mSubscriptionMap;      // 管理观察源

    /**
     * Double-checked locking; volatile makes the instance built inside the lock visible to threads
     * that skip the lock.
     */
    public static RxBus getIntance() {
        if (mRxBus == null) {
            synchronized (RxBus.class) {
                if (mRxBus == null) {
                    mRxBus = new RxBus();
                }
            }
        }
        return mRxBus;
    }

    public void post(Object obj) {
        mSubject.onNext(obj);
    }

    public <T> Flowable<T> getObservable(Class<T> clz) {
        // BUFFER keeps, without limit, events a slow subscriber has not taken yet; ofType passes
        // only instances of clz, e.g. a posted String reaches String and Object subscribers but
        // not Integer ones.
        return mSubject.toFlowable(BackpressureStrategy.BUFFER).ofType(clz);
    }

    public <T> Disposable doSubscribe(Class<T> type, Consumer<T> next, Consumer<Throwable> error) {
        return getObservable(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, error);
    }

    public boolean hasObservers() {
        return mSubject.hasObservers();
    }


    /**
     * 管理订阅者 管理一个订阅者的多个订阅事件
     */
    public void addSubscription(Object o, Disposable disposable) {
        // Created on first add; a HashMap keyed by the owner's equals and hashCode.
        if (mSubscriptionMap == null) {
            mSubscriptionMap = new HashMap<>();
        }
        // Subscriptions are grouped by their owner object, so unSubscribe with one instance of a
        // class leaves another instance's group alone.
        Object key = o;
        if (mSubscriptionMap.get(key) != null) {
            mSubscriptionMap.get(key).add(disposable);
        } else {
            // 一次性容器,可以持有多个并提供 解除订阅功能
            CompositeDisposable disposables = new CompositeDisposable();
            disposables.add(disposable);
            mSubscriptionMap.put(key, disposables);
        }
    }

    public void unSubscribe(Object o) {
        if (mSubscriptionMap == null) {
            return;
        }

        Object key = o;
        if (!mSubscriptionMap.containsKey(key)) {
            return;
        }
        // dispose ends every subscription in the group; the entry is then removed because a
        // disposed CompositeDisposable would at once dispose anything added to it later.
        if (mSubscriptionMap.get(key) != null) {
            mSubscriptionMap.get(key).dispose();
        }

        mSubscriptionMap.remove(key);
    }



    /**
     *@Description:注册当前类为订阅者
     *@param event 指定订阅的事件类
     *@param consumer 操作
     */
    public <T> void registerRxBus(Class<T> event , Consumer<T> consumer) {
        // The owner key is this bus, so these subscriptions are grouped under the bus. They are
        // released by unSubscribe with the bus.
        RxBus.getIntance().addSubscription(this, RxBus.getIntance().doSubscribe(event, guard(consumer), new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                // TODO: RxBus注册异常捕获

            }
        }));
    }


    /**
     *@Description:注册目标类为订阅者
     *@param target 目标类
     *@param event 指定订阅的事件类
     *@param consumer 操作
     */
    public <T> void registerRxBus(Context target, Class<T> event , Consumer<T> consumer){
        // Grouped under the target. Call unSubscribe(target) to release them.
        RxBus.getIntance().addSubscription(target, RxBus.getIntance().doSubscribe(event, guard(consumer), new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                // TODO: RxBus注册异常捕获

            }
        }));
    }

    /**
     * Without this wrapper an exception from the handler would reach the error consumer and end
     * the subscription, so no later events would arrive; here it is only logged.
     */
    private static <T> Consumer<T> guard(final Consumer<T> consumer) {
        return new Consumer<T>() {
            @Override
            public void accept(@NonNull T t) {
                try {
                    consumer.accept(t);
                } catch (Exception e) {
                    Log.e("RxBus", "event handling failed", e);
                }
            }
        };
    }

}
