/*
 * Abstract description of one request. A subclass builds the Observable from the HttpService it is
 * handed. This base carries the callback, the lifecycle activity, the base URL and the flags for
 * the loading dialog and response checking.
 */
package com.quanozo.wyrq.bean.api;

import com.quanozo.wyrq.http.HttpService;
import com.quanozo.wyrq.listener.HttpOnNextListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import rx.Observable;

/**
 * 请求数据统一封装类
 */
public abstract class BaseApi<T> {
	//回调
	private HttpOnNextListener listener;
	//rx生命周期管理
	private RxAppCompatActivity rxAppCompatActivity;
	//基础url
	private String baseUrl;
	//是否显示加载框
	private boolean showProgress = true;
	//加载框是否能取消
	private boolean cancel = false;
	//是否校验返回的状态
	private boolean isverify = true;
	//加载框的文字
	private String progressText;

	/**
	 * Both values are set only here; there are no setters for them.
	 */
	public BaseApi (HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
		this.listener = listener;
		this.rxAppCompatActivity = rxAppCompatActivity;
	}

	/**
	 * With this constructor the listener and activity stay null, so getListener and
	 * getRxAppCompatActivity return null.
	 */
	public BaseApi () {
	}

	/**
	 * 设置参数
	 */
	public abstract Observable getObservable (HttpService methods);

	public HttpOnNextListener getListener () {
		return listener;
	}

	public RxAppCompatActivity getRxAppCompatActivity () {
		return rxAppCompatActivity;
	}

	public String getBaseUrl () {
		return baseUrl;
	}

	public void setBaseUrl (String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * Starts as true, so the flag has to be turned off explicitly through setShowProgress(false).
	 */
	public boolean isShowProgress () {
		return showProgress;
	}

	public void setShowProgress (boolean showProgress) {
		this.showProgress = showProgress;
	}

	public boolean isCancel () {
		return cancel;
	}

	public boolean isverify () {
		return isverify;
	}

	public void setIsverify (boolean isverify) {
		this.isverify = isverify;
	}

	public String getProgressText () {
		return progressText;
	}

}
