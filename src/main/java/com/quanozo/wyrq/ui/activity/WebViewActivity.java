/*
 * Shows a web page inside the app. initData reads the URL and title from the launching Intent,
 * turns on JavaScript and DOM storage, registers a Java bridge object under the script name
 * "WebView", and loads the URL. MyWebViewClient uses the shared flag mIsLoadResource to decide
 * when to show the reload text. The return icon and the back key both step back through WebView
 * history before finishing the activity. Callers start this screen through create or getNewIntent,
 * which write the same extra keys that initData reads.
 */
package com.quanozo.wyrq.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.dialog.ServiceErrorDialog;
import com.quanozo.wyrq.tools.DebugUtility;
import com.quanozo.wyrq.tools.UIManager;
import com.quanozo.wyrq.ui.activity.bean.BaseActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 网页视图
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Extra keys shared by getNewIntent, which writes them, and initData, which reads them; if
	 * only one side changes, the page opens with a null URL and title.
	 */
	private static final String WEB_URL = "url";
	private static final String WEB_TITLE = "title";
	private ImageView iv_top_common_return;
	private TextView tv_top_common_title;
	private WebView wb_article_detail;
	private String viewUrl; // 跳转的网页地址
	private String title; // 标题
	private WebSettings settings;
	private TextView tv_webview_reload;
	private Dialog loadingDialog;
	/**
	 * onLoadResource sets this and onPageStarted clears it for each page; onPageFinished and
	 * onReceivedError show the reload text only while it is still false.
	 */
	private boolean mIsLoadResource = false;
	private String headUrl="http://";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// The dialog must exist before initData shows it; onPageFinished and onDestroy use it
		// afterwards.
		loadingDialog = UIManager.getLoadingDialog(this);
		// findView must run before initView and initData, because both use the view fields it
		// assigns.
		findView();
		initView();
		initData();
	}

	/**
	 * 查找控件
	 */
	private void findView() {
		iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
		tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
		wb_article_detail = (WebView) findViewById(R.id.wb_article_detail);
		tv_webview_reload = (TextView) findViewById(R.id.tv_webview_reload);
		iv_top_common_return.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		iv_top_common_return.setOnClickListener(this);
		tv_webview_reload.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initData() {
		// Shown again on every reload from tv_webview_reload; onPageFinished passes it to
		// UIManager.toggleDialog.
		loadingDialog.show();
		title = getIntent().getStringExtra(WEB_TITLE);
		viewUrl = getIntent().getStringExtra(WEB_URL);
		tv_top_common_title.setText(title);
		// 设置支持js代码
		settings = wb_article_detail.getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setUseWideViewPort(true);
		settings.setDomStorageEnabled(true);
		wb_article_detail.setWebChromeClient(new WebChromeClient());
		// Page scripts reach the JSaltWindowInterface methods through the global name "WebView",
		// for example WebView.finishActivity().
		wb_article_detail.addJavascriptInterface(new JSaltWindowInterface(),"WebView");
		// Set before loadUrl so the callbacks of the first load already reach MyWebViewClient.
		wb_article_detail.setWebViewClient(new MyWebViewClient());
		wb_article_detail.loadUrl(viewUrl);
		DebugUtility.showLog("加载的url:"+viewUrl);
	}

	public class JSaltWindowInterface
	{
		@JavascriptInterface
		public void showMessage(String message)
		{
			DebugUtility.showLog("JSaltWindowInterface-showMessage" + message);
			// The button callback is empty, so the dialog only displays the text the page sent.
			ServiceErrorDialog.showSheet(WebViewActivity.this, new ServiceErrorDialog.OnActionSheetSelected()
			{
				@Override
				public void onClick(int whichButton)
				{
				}
			}, null, message);
		}

		@JavascriptInterface
		public void skipIntentActivity(String url, String title)
		{
			DebugUtility.showLog("url:" + url + "title:" + title);
			// create takes the title before the URL, while this bridge method receives the URL
			// first; the arguments are swapped on purpose.
			WebViewActivity.create(WebViewActivity.this,title,url);
		}
		 @JavascriptInterface
	         public void finishActivity() {
			finish();
	         }
		@JavascriptInterface
		public void playPhone(String tel)
		{
			DebugUtility.showLog("phone:" + tel);
			try
			{
				// ACTION_DIAL opens the dialer with the number filled in, for example "123"
				// becomes "tel:123", but does not place the call. Any exception, such as having no
				// dialer, is ignored.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e)
			{
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// WebView.onPause is called through reflection; any reflection failure is only
			// printed, and the activity pause carries on.
			Method method = wb_article_detail.getClass().getMethod("onPause");
			method.invoke(wb_article_detail, (Object[]) null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {

			// Mirrors onPause by resuming the WebView the same way.
			Method method = wb_article_detail.getClass().getMethod("onResume");
			method.invoke(wb_article_detail, (Object[]) null);

		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_top_common_return:
			// Behaves like the back key: it leaves the page history first and finishes only when
			// there is no history left.
			if (wb_article_detail.canGoBack()) {
				wb_article_detail.goBack();
			} else {
				finish();
			}
			break;
		case R.id.tv_webview_reload:
			// Reloading runs all of initData again: it shows the dialog, rereads the extras,
			// reapplies the settings and the bridge, and loads viewUrl.
			initData();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (wb_article_detail != null) {
			// The WebView is detached from its parent and emptied before destroy() is called on
			// it.
			ViewGroup vp = (ViewGroup) wb_article_detail.getParent();
			if (vp != null) {
				vp.removeView(wb_article_detail);
			}

			wb_article_detail.removeAllViews();
			wb_article_detail.destroy();
		}
		// Dismissed here so the dialog does not outlive the activity.
		loadingDialog.dismiss();
	}
    /**
     * context is cast to Activity to set the fade transition, so a non-Activity context throws
     * ClassCastException after the start call.
     */
    public static void create(Context context,String title,String url){
    	context.startActivity(getNewIntent(context, title, url));
		((Activity) context).overridePendingTransition(
				R.anim.fade_in, R.anim.fade_out);
    } 
	/**
	 * Builds the same Intent without starting it, for callers that launch it themselves.
	 */
	public static Intent getNewIntent(Context context,String title,String url){
		Intent intent=new Intent(context, WebViewActivity.class);
		intent.putExtra(WEB_TITLE, title);
		intent.putExtra(WEB_URL, url);
		return intent;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Check if this was the return button and the webview has a
		// back-page
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& wb_article_detail.canGoBack()) {
				// webview can go back a page
				wb_article_detail.goBack();
				// but consume the event so it doesn't leave the app
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}
		}
		return false;
	}
	private class MyWebViewClient extends WebViewClient{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon){
			super.onPageStarted(view, url, favicon);
			// Cleared at each page start so the check in onPageFinished applies to this page only.
			mIsLoadResource=false;
			wb_article_detail.setVisibility(View.VISIBLE);
			tv_webview_reload.setVisibility(View.GONE);				
			DebugUtility.showLog("onPageStarted"+mIsLoadResource);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			UIManager.toggleDialog(loadingDialog);
			wb_article_detail.setVisibility(View.VISIBLE);
			// Example: for an unreachable host, onPageStarted and onPageFinished fire with no
			// onLoadResource in between, so the reload text appears.
			if(!mIsLoadResource){
				tv_webview_reload.setVisibility(View.VISIBLE);
			}
			DebugUtility.showLog("onPageFinished"+mIsLoadResource);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String host = Uri.parse(url).getHost();
			if (host != null && !host.equals(Uri.parse(viewUrl).getHost())) {
				// 其他网站交给浏览器打开，不在带 JS 接口的本页中加载
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} else if(url.indexOf("tel:")<0)
				view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onLoadResource(WebView view, String url){
			mIsLoadResource=true;	
			super.onLoadResource(view, url);
			DebugUtility.showLog("onLoadResource"+mIsLoadResource);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Errors that arrive after any resource has loaded do not bring up the reload text.
			if(!mIsLoadResource){
				tv_webview_reload.setVisibility(View.VISIBLE);
			}
			DebugUtility.showLog("onReceivedError"+mIsLoadResource);
		}
		
	}

}
