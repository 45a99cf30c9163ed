/*
 * Lets subclasses build a request's Observable from one HttpService call, which getObservable
 * returns unchanged; subclasses fill their parameters in init.
 */
package com.quanozo.wyrq.bean.api;

import com.quanozo.wyrq.http.HttpService;
import com.quanozo.wyrq.listener.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import rx.Observable;

/**
 * 简单的普通api
 */
public abstract class SimpleApi<T> extends BaseApi<T> {

    /**
     * init runs here, before a subclass's own field initializers and constructor body; the
     * no-argument constructor never calls it.
     */
    public SimpleApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        init();
    }

    public SimpleApi() {
    }

    /**
     * 在外面设置参数
     */
    protected abstract void init();

    @Override
    public Observable<?> getObservable(HttpService methods) {
        return getApiService(methods);
    }

    protected abstract Observable<?> getApiService(HttpService httpService);

}
