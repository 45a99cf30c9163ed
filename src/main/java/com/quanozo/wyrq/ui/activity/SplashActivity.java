/*
 * Runs the app's startup chain on the splash screen, unless the guide screen is due instead. It
 * fetches a list of service domains from a config host and stores one picked at random. It then
 * compares the installed version with server-reported versions to show a message, an optional
 * update or a forced update, or to go on. Going on fetches server time and links, then a token
 * when none is stored, then common config. Each step starts only from the previous listener's
 * onNext, so calls run strictly in that order, sharing state through MyApplication and shared
 * preferences. Once config arrives, any stored crash log is uploaded and a delayed message opens
 * HomeActivity.
 */
package com.quanozo.wyrq.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.bean.api.ErrorInfo;
import com.quanozo.wyrq.bean.api.SimpleApi;
import com.quanozo.wyrq.bean.model.Result;
import com.quanozo.wyrq.bean.result.BaseUrlResult;
import com.quanozo.wyrq.bean.result.CommonInfo;
import com.quanozo.wyrq.bean.result.ServiceTimeResult;
import com.quanozo.wyrq.bean.result.TokenResult;
import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.dialog.ServiceErrorDialog;
import com.quanozo.wyrq.dialog.VersionDialog;
import com.quanozo.wyrq.http.HttpManager;
import com.quanozo.wyrq.http.HttpPrarmsUtils;
import com.quanozo.wyrq.http.HttpService;
import com.quanozo.wyrq.listener.HttpOnNextListener;
import com.quanozo.wyrq.tools.DebugUtility;
import com.quanozo.wyrq.tools.NetManager;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.tools.Tools;
import com.quanozo.wyrq.tools.UpdateManager;
import com.quanozo.wyrq.ui.activity.bean.BaseActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import rx.Observable;

/**
 *	启动界面
 *
 */
public class SplashActivity extends BaseActivity {

	/**
	 * Message code posted with a 3000 ms delay from getCommonInfo and recordBug; it is the only
	 * code the handler acts on.
	 */
	private static final int SPLASH_TIME = 0;
	private LocationListener mListener;
	/**
	 * Finishes the splash first, then starts HomeActivity; onDestroy removes pending messages so a
	 * destroyed splash never launches home.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SPLASH_TIME:
				finish();
				startActivity(HomeActivity.class);
				break;
			}
		}
	};
	HttpOnNextListener<BaseUrlResult> baseListener = new HttpOnNextListener<BaseUrlResult>() {
		@Override
		public void onNext(final BaseUrlResult result) {
			// Picks one domain index at random, e.g. three domains and Math.random() 0.7 give
			// index 2, and saves it for every later request's "open" domain.
			String domain = result.getDomain().get(randomDomain(result.getDomain()));
			MyApplication.instance.saveDomain(domain, SplashActivity.this);
			DebugUtility.showLog("保存的基地址:"+domain);
			// A null or empty msg goes straight to the version check; otherwise the message is
			// shown first and only button 0 continues the chain.
			if(result.getMsg()==null||result.getMsg().equals("")||result.getMsg().length()<=0){
				showVeisionDialog(result);
			}else{
				ServiceErrorDialog.showSheet(SplashActivity.this,
						new ServiceErrorDialog.OnActionSheetSelected() {
							@Override
							public void onClick(int whichButton) {
								switch (whichButton) {
								case 0:
									showVeisionDialog(result);
									break;
								}
							}
						},null, result.getMsg());
			}
			
		}

		@Override
		public void onError(ErrorInfo e) {
			super.onError(e);
			ToastUtils.showToast(e.getError());
		}
	};// 获取基地址的监听事件
	HttpOnNextListener<ServiceTimeResult> serviceListener = new HttpOnNextListener<ServiceTimeResult>() {

		@Override
		public void onNext(ServiceTimeResult result) {
			DebugUtility.showLog("data_time:" + result.getData());
			DebugUtility.showLog("native_time:"
					+ new Date().getTime() / 1000);
			// Saves the server time together with the device clock in seconds at the moment of
			// receipt, then the links carried by the same result.
			MyApplication.instance.saveServiceTime(result.getData(),
					System.currentTimeMillis() / 1000 + "");
			MyApplication.instance.saveLink(result);
			// A token is fetched first when there is no user or no "token" entry; its listener
			// then calls getCommonInfo, so both paths reach the same step.
			if (MyApplication.user == null || MyApplication.user.getAll().get("token")==null) {
				getToken();
			} else {
				getCommonInfo();
			}
		}

		@Override
		public void onError(ErrorInfo e) {
			super.onError(e);
			ToastUtils.showToast(e.getError());
		}
	};
	HttpOnNextListener<TokenResult> tokenListener = new HttpOnNextListener<TokenResult>() {
		@Override
		public void onNext(TokenResult result) {
			DebugUtility.showLog("获取token成功");
			MyApplication.instance.saveToken(result);
			getCommonInfo();
		}

		@Override
		public void onError(ErrorInfo e) {
			super.onError(e);
			// Only logs, so a failed token request starts no further step.
			DebugUtility.showLog("获取token失败");
		}
	};// 获取token的监听事件

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the guide is due, no layout is set and no request is made.
		if (MyApplication.instance.isGuide()) {
			startActivity(GuideActivity.class);
		} else {
			setContentView(R.layout.activity_splash);
			if (NetManager.isNetworkConnected(getApplicationContext())) {
				try {
					
					// When Tools.isExisFile() is true, the non-real config host and getTestBaseUrl
					// are used; otherwise the real host and getBaseUrl.
					if (Tools.isExisFile()) {
						getBaseUrl(false);
					} else {
						getBaseUrl(true);
					}
				} catch (Exception e) {
				}
			} else {
				// Without a network the chain never starts and the splash stays open.
				ToastUtils.showToast(getResources().getString(
						R.string.no_network_prompt));
			}
		}
	}

	/**
	 * 获取基地址
	 */
	private void getBaseUrl(final boolean isRealBaseUrl) {
		// The flag picks both the base URL in init and the endpoint in getApiService, and the two
		// choices must stay paired.
		HttpManager manager = HttpManager.getInstance();
		SimpleApi<BaseUrlResult> api = new SimpleApi<BaseUrlResult>(baseListener,
				this) {
			@Override
			protected void init() {
				setShowProgress(true);
				if (isRealBaseUrl) {	
					setBaseUrl("http://config.example/wyrq/");//真实地址
				} else {
					setBaseUrl("http://config-test.example/wyrq/");
				}
				setIsverify(false);
			}
			
			@Override
			protected Observable<?> getApiService(HttpService methods) {
				return isRealBaseUrl?methods.getBaseUrl():methods.getTestBaseUrl();
			}
		};
		manager.doHttpDeal(api, this, true);
	}

	/**
	 * 系统时间
	 */
	protected void getServiceTime() {
		// Uses the domain saved by baseListener, so it must run after that save.
		DebugUtility.showLog("keep_line:"+Tools.getDomain("open") + "keepline");
		HttpManager manager = HttpManager.getInstance();
		SimpleApi<ServiceTimeResult> api = new SimpleApi<ServiceTimeResult>(serviceListener, this){

			@Override
			protected void init() {
				setShowProgress(true);
				setBaseUrl(Tools.getDomain("open"));
			}
			
			@Override
			protected Observable<?> getApiService(HttpService methods) {
				return methods.getServiceTime(new HashMap<String, String>());
			}
			
		};
		manager.doHttpDeal(api, this);
	}

	/**
	 * 是否需要更新软件
	 * 
	 * @param bur
	 *            版本信息
	 */
	private void showVeisionDialog(final BaseUrlResult bur) {
		final PackageInfo packageInfo = Tools.getPackageInfo(this);
		DebugUtility.showLog("versionName:" + packageInfo.versionName);// app版本信息
		// The version name needs at least two dot-separated numeric parts, or parseInt or the
		// split[1] index throws.
		String[] split = packageInfo.versionName.split("\\.");
		DebugUtility.showLog("split.length:" + split.length);
		// Major times 1000 plus minor, e.g. "2.15" gives 2015; server major 2 and minor 16 give
		// 2016, which takes the update branch.
		final int currVersion=Integer.parseInt(split[0])*1000+Integer.parseInt(split[1]);
		DebugUtility.showLog("versionName:" + currVersion);
		int version=Integer.parseInt(bur.getMajor())*1000+Integer.parseInt(bur.getMinor());
		final int minVersion=Integer.parseInt(bur.getMin_major())*1000+Integer.parseInt(bur.getMin_minor());
		DebugUtility.showLog("version:" + version);
		DebugUtility.showLog("minVersion:" + minVersion);
		
		if (currVersion < version) {// 发布新的app版本
			// Type "0" shows the info text, if any, and continues to server time.
			if (bur.getType().equals("0")) {// 系统消息
				if(bur.getInfo().length()>0){
					ToastUtils.showToast(getApplicationContext(), bur.getInfo());
				}
				getServiceTime();
			} else if (bur.getType().equals("1")) {// 非强制更新
				VersionDialog.showSheet(SplashActivity.this,
						new VersionDialog.OnActionSheetSelected() {
							@Override
							public void onClick(int whichButton) {
								switch (whichButton) {
								case 0:
									if(currVersion < minVersion){
										ServiceErrorDialog.showSheet(SplashActivity.this,
												new ServiceErrorDialog.OnActionSheetSelected() {
													@Override
													public void onClick(int whichButton) {
														switch (whichButton) {
														case 0:
															// Sends the user to the home screen and then ends
															// the process, so an expired version cannot be used.
															Intent intent = new Intent(Intent.ACTION_MAIN);  
										                    intent.addCategory(Intent.CATEGORY_HOME);  
										                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
										                    startActivity(intent);  
										                    System.exit(0);
															break;
														}
													}
												}, null, "当前版本已失效,请更新后使用!");
									}else{
										getServiceTime();
									}
									break;
								case 1:// 更新
									// Starts the download dialog and closes the version dialog;
									// the chain does not continue on this path.
									new UpdateManager(SplashActivity.this,
											bur.getDownlink()).showDownloadDialog();
									VersionDialog.dismissDialog();
									break;
								}
							}
						}, null, bur.getUrl());
			} else if (bur.getType().equals("2")) {// 强制更新
				// Type "2" only shows the download dialog and nothing continues; any other type
				// value also leads nowhere further.
				new UpdateManager(SplashActivity.this, bur.getDownlink())
						.showDownloadDialog();
			}
		} else {// 无需更新
			// The installed version is equal to or newer than the server's, so startup continues.
			getServiceTime();
		}
	}
	/**
	 * 随机选取主机
	 * @param domain
	 * @return
	 */
	protected int randomDomain(ArrayList<String> domain) {
		// Math.random() lies in [0,1), so the product is below size, e.g. size 3 and 0.999 give 2;
		// the two clamps keep the index in range regardless.
		int random=(int) (Math.random()*domain.size());
		if(random>=domain.size()){
			random=domain.size()-1;
		}
		if(random<0){
			random=0;
		}
		return random;
	}

	/**
	 * 上传异常提示
	 * 
	 * @param crash
	 *            错误信息
	 * @param crash_name
	 *            出现错误的接口
	 */
	private void recordBug(final String crash, final String crash_name) {
		HttpManager manager = HttpManager.getInstance();
		SimpleApi<Result> api = new SimpleApi<Result>(new HttpOnNextListener<Result>() {
			@Override
			public void onNext(Result result) {
				// The stored crash entries are cleared only after a successful upload, so after a
				// failure they stay and are sent again on the next start.
				MyApplication.userInfoSp.edit().putString("crash", "").putString("crash_name", "").apply();
				handler.sendEmptyMessageDelayed(SPLASH_TIME, 3000);
			}

			@Override
			public void onError(ErrorInfo e) {
				super.onError(e);
				// Home opens after 3000 ms whether or not the upload succeeds.
				handler.sendEmptyMessageDelayed(SPLASH_TIME, 3000);
			}
		}, this){
			

			@Override
			protected void init() {
				setShowProgress(false);
				setBaseUrl(Tools.getDomain("open"));
			}
			
			@Override
			protected Observable<?> getApiService(HttpService methods) {
				HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
				build.addParam("user_info", MyApplication.userInfoSp.getString("username", ""));
				build.addParam("phone_model", android.os.Build.MODEL);
				build.addParam("system_version", android.os.Build.VERSION.RELEASE);
				build.addParam("app_version", Tools.getPackageInfo(MyApplication.instance).versionName);
				build.addParam("interface_name", crash_name);
				HashMap<String, String> parms = build.getParms();
				// The log text goes straight into the built map rather than through addParam.
				parms.put("exception_log", crash);
				return methods.recordBug(parms);
			}
			
		};
		manager.doHttpDeal(api, this);
	}

	/**
	 * 获取token
	 */
	private void getToken() {
		HttpManager manager = HttpManager.getInstance();
		SimpleApi<TokenResult> api = new SimpleApi<TokenResult>(tokenListener, this){

			@Override
			protected void init() {
				setShowProgress(true);
				setBaseUrl(Tools.getDomain("open"));
			}
			@Override
			protected Observable<?> getApiService(HttpService methods) {
				// Sends an empty parameter map; the token is saved by tokenListener.
				return methods.getToken(new HashMap<String, String>());
			}
			
		};
		manager.doHttpDeal(api, this);
	}
	private void getCommonInfo() {
		HttpManager manager = HttpManager.getInstance();
		SimpleApi<CommonInfo> api = new SimpleApi<CommonInfo>(new HttpOnNextListener<CommonInfo>() {
			@Override
			public void onNext(CommonInfo o) {
				// Config counts only when data is non-null and not empty; otherwise onError runs
				// with -2001, nothing is scheduled and home is never opened.
				if (o.getData() != null && !o.isEmpty()) {
					MyApplication.instance.commonInfo = o;
					Tools.saveSP("commonInfo", o);
					String crash = MyApplication.userInfoSp.getString("crash",
							"");
					String crach_name = MyApplication.userInfoSp.getString(
							"crash_name", "");
					// A non-empty stored crash log is uploaded first, and recordBug then schedules
					// home; otherwise home is scheduled directly.
					if (!crash.equals("")) {
						recordBug(crash, crach_name);// 上传错误信息
					} else {
						handler.sendEmptyMessageDelayed(SPLASH_TIME, 3000);
					}
				} else {
					onError(new ErrorInfo("", -2001));
				}
			}

			@Override
			public void onError(ErrorInfo e) {
				super.onError(e);
				DebugUtility.showLog("获取配置信息失败");
			}
		}, this){

			@Override
			protected void init() {
				setShowProgress(true);
				setBaseUrl(Tools.getDomain("open"));
			}
			
			@Override
			protected Observable<CommonInfo> getApiService(HttpService methods) {
				return methods.getCommonInfo(
						HttpPrarmsUtils.create().getParms());
			}
			
		};
		manager.doHttpDeal(api, this);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the pending delayed start, so leaving the splash early does not open
		// HomeActivity afterwards.
		handler.removeMessages(SPLASH_TIME);
	}
}
