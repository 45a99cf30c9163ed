/*
 * Runs the app's Retrofit requests. A lazily created singleton holds one OkHttpClient with
 * 15-second timeouts. doHttpDeal builds a Retrofit instance per call on that client, using the
 * request object's base URL, and lets the request object pick its Observable from the generated
 * HttpService. Errors are normalised so that a bad base URL or a non-timeout I/O failure reaches
 * ProgressSubscriber as a ConnectException. Results arrive on the main thread, and when the
 * context is an RxAppCompatActivity the stream is bound to its lifecycle.
 */
package com.quanozo.wyrq.http;

import android.content.Context;

import com.quanozo.wyrq.bean.api.BaseApi;
import com.quanozo.wyrq.subscribers.ProgressSubscriber;
import com.quanozo.wyrq.tools.DebugUtility;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * http交互处理类
 */
public class HttpManager {
    /**
     * Seconds, applied alike to connect, read and write.
     */
    private static final int DEFAULT_TIMEOUT = 15;

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile HttpManager INSTANCE;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .build();

    public static HttpManager getInstance() {
        if (INSTANCE == null) {
            synchronized (HttpManager.class) {
                // Second check inside the lock, so two threads that both saw null before locking
                // create only one instance.
                if (INSTANCE == null) {
                    INSTANCE = new HttpManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 处理http请求，结果在主线程交给 ProgressSubscriber
     *
     * @param basePar 封装的请求数据
     * @param context 发起请求的页面（加载框用）
     */
    public void doHttpDeal(BaseApi basePar, Context context) {
        ProgressSubscriber subscriber = new ProgressSubscriber(basePar, context);
        // Stays null when the builder rejects the base URL, which selects the error branch below.
        Retrofit retrofit = null;
        try {
            retrofit = new Retrofit.Builder()
                    .client(client)
                    .baseUrl(basePar.getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    // 异步 enqueue：请求（及其参数）在 subscribe 时就已生成，
                    // HttpPrarmsUtils 共用的参数表被下一个请求改写也不受影响
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.createAsync())
                    .build();
        } catch (NullPointerException | IllegalArgumentException e) {
            DebugUtility.showLog("无效的基地址:" + basePar.getBaseUrl());
        }
        // 基地址为空或无效（如尚未保存域名）：作为网络错误交给订阅者，不抛出
        Observable observable = retrofit == null
                ? Observable.error(new ConnectException("invalid base url: " + basePar.getBaseUrl()))
                : basePar.getObservable(retrofit.create(HttpService.class));
        observable = observable
                .onErrorResumeNext(new Func1<Throwable, Observable>() {
                    @Override
                    public Observable call(Throwable e) {
                        // 超时以外的 IO 错误（域名解析、SSL 等）按连接失败处理，
                        // 以免 ProgressSubscriber 为其上报 bug 而反复请求
                        if (e instanceof IOException && !(e instanceof SocketTimeoutException)
                                && !(e instanceof ConnectException)) {
                            // The exception's toString becomes the message, and the original
                            // exception stays reachable through getCause.
                            ConnectException ce = new ConnectException(e.toString());
                            ce.initCause(e);
                            return Observable.error(ce);
                        }
                        // Timeouts, existing connect failures and non-I/O errors pass through
                        // unchanged.
                        return Observable.error(e);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
        // 绑定页面生命周期，页面关闭后不再回调
        if (context instanceof RxAppCompatActivity) {
            // Any other kind of Context gets no automatic unsubscription.
            observable = observable.compose(((RxAppCompatActivity) context).bindToLifecycle());
        }
        // Subscribing starts the request; with the async call adapter the call is enqueued on
        // OkHttp's dispatcher instead of running on the calling thread.
        observable.subscribe(subscriber);
    }

    /**
     * 与两参数形式相同
     */
    public void doHttpDeal(BaseApi basePar, Context context, boolean isBaseUrl) {
        doHttpDeal(basePar, context);
    }
}
