/*
 * Shows a web page in a screen whose title bar colours come from the starting intent, and keeps
 * the bar's title in step with the page. onCreate reads the navColor, titleColor and url extras,
 * turns on JavaScript and DOM storage, and loads the url. The back label finishes the screen at
 * once, while the system back key first walks back through the page history.
 */
package com.quanozo.wyrq.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.tools.DebugUtility;
import com.quanozo.wyrq.ui.activity.bean.BaseFragmentActivity;

/**
 * 充值/支付链接页：标题栏颜色由调用方给出 (navColor 背景, titleColor 文字), 网页加载 url
 */
public class CreditActivity extends BaseFragmentActivity implements View.OnClickListener {
	private View rl_credit_title;
	private TextView tv_credit_back;
	private TextView tv_credit_title;
	private WebView wv_credit;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit);
		rl_credit_title = findViewById(R.id.rl_credit_title);
		tv_credit_back = (TextView) findViewById(R.id.tv_credit_back);
		tv_credit_title = (TextView) findViewById(R.id.tv_credit_title);
		wv_credit = (WebView) findViewById(R.id.wv_credit);

		// Colours are "#RRGGBB" strings, e.g. "#EF3B3E" and "#FFFFFF" from MineFragment.
		rl_credit_title.setBackgroundColor(Color.parseColor(getIntent().getStringExtra("navColor")));
		// One parsed colour is shared by the back label and the title, so both read alike against
		// the bar.
		int titleColor = Color.parseColor(getIntent().getStringExtra("titleColor"));
		tv_credit_back.setTextColor(titleColor);
		tv_credit_title.setTextColor(titleColor);
		tv_credit_back.setOnClickListener(this);

		String url = getIntent().getStringExtra("url");
		DebugUtility.showLog("加载的url:" + url);
		// Pages that rely on scripts and on localStorage or sessionStorage need both settings in
		// place before loadUrl runs.
		wv_credit.getSettings().setJavaScriptEnabled(true);
		wv_credit.getSettings().setDomStorageEnabled(true);
		// Links open inside this page; the page title becomes the bar's title.
		wv_credit.setWebViewClient(new WebViewClient());
		wv_credit.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Runs for each page whose title arrives, so the bar follows navigation; until the
				// first title comes, the layout's own text stays.
				tv_credit_title.setText(title);
			}
		});
		wv_credit.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_credit_back) {
			// Unlike the back key, the label leaves at once without stepping back through the page
			// history.
			finish();
		}
	}

	/**
	 * Back steps through the pages first, then leaves.
	 */
	@Override
	public void onBackPressed() {
		if (wv_credit.canGoBack()) {
			wv_credit.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
