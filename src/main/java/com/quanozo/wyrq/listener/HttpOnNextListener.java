/*
 * Base callback for HTTP results. Subclasses must implement onNext. The cache, error and cancel
 * hooks do nothing unless overridden.
 */
package com.quanozo.wyrq.listener;

import com.quanozo.wyrq.bean.api.ErrorInfo;

public abstract class HttpOnNextListener<T> {
    //成功后回调方法
    public abstract void onNext(T t);

    //缓存回调结果
    public void onCacheNext(T t){

    }
    //失败回调
    public void onError(ErrorInfo errorInfo){

    }
    //取消回调
    public void onCancel(){

    }
}
