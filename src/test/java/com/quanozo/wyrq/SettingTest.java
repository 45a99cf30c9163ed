/*
 * Covers the settings screen: the service number, version and cache size it shows, clearing the
 * cache, the about page in the in-app web view, feedback that reaches the test server, and logging
 * out; logged out, it checks the login offer and the chat link that needs the QQ package
 * installed. Taps and typing go through AccountTest's tap and type, toasts through AppDriver's
 * helpers, and what the server received through ApiServer.feedback.
 */
package com.quanozo.wyrq;

import static com.quanozo.wyrq.AccountTest.tap;
import static com.quanozo.wyrq.AppDriver.text;
import static com.quanozo.wyrq.AccountTest.type;
import static com.quanozo.wyrq.AppDriver.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.server.ApiServer;
import com.quanozo.wyrq.ui.activity.FeedBackActivity;
import com.quanozo.wyrq.ui.activity.HomeActivity;
import com.quanozo.wyrq.ui.activity.LoginActivity;
import com.quanozo.wyrq.ui.activity.SettingActivity;
import com.quanozo.wyrq.ui.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@Test
	public void settingsShowTheLinksClearTheCacheTakeFeedbackAndLogOut() throws Exception {
		HomeActivity home = AppDriver.signedIn("13655556666");
		File cache = home.getCacheDir();
		// 2 << 20 is 2 MiB and 1 << 20 is 1 MiB, the second one in a subfolder, so the screen must
		// count nested files to show 3.00MB.
		write(new File(cache, "a.tmp"), 2 << 20);
		write(new File(cache, "pages/b.tmp"), 1 << 20);
		tap(home, R.id.ll_tab_mine);
		tap(home, R.id.iv_setting_btn);
		SettingActivity setting = AppDriver.nextOf(SettingActivity.class);
		assertEquals("800123456", text(setting, R.id.tv_service_qq));
		assertEquals("1.0", text(setting, R.id.tv_version_info));
		assertEquals("3.00MB", text(setting, R.id.tv_cache_num));
		assertEquals("退出登录", text(setting, R.id.tv_login_btn));

		tap(setting, R.id.ll_cache_num);
		waitForToast("清除缓存成功");
		assertEquals("0K", text(setting, R.id.tv_cache_num));
		// Clearing removes the subfolder itself, not just the file inside it.
		assertFalse(new File(cache, "a.tmp").exists() || new File(cache, "pages").exists());

		// about: the saved link in the in-app page, whose back goes through its history first
		tap(setting, R.id.tv_about_mine_btn);
		WebViewActivity about = AppDriver.nextOf(WebViewActivity.class);
		assertEquals("关于我们", text(about, R.id.tv_top_common_title));
		WebView page = (WebView) about.findViewById(R.id.wb_article_detail);
		// AppDriver.port is the local test server's port, so the saved about link points at that
		// server's /page/about.
		assertEquals("http://127.0.0.1:" + AppDriver.port + "/page/about", shadowOf(page).getLastLoadedUrl());
		// a link tapped on the page (Robolectric loads no page: the host's history entries are pushed by hand)
		shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl());
		// A link on the same host is loaded in this web view.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1:" + AppDriver.port + "/page/faq");
		assertEquals("http://127.0.0.1:" + AppDriver.port + "/page/faq", shadowOf(page).getLastLoadedUrl());
		shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl());
		// a link to another site opens in the browser, not in this page; a key other than back leaves the page open
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://shop.example/item");
		// Robolectric records the browser intent rather than opening anything.
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://shop.example/item", browser.getAction() + " " + browser.getDataString());
		assertEquals("http://127.0.0.1:" + AppDriver.port + "/page/faq", shadowOf(page).getLastLoadedUrl());
		about.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(about.isFinishing());
		// Two entries were pushed, so the first return goes back in history and only the second
		// finishes the screen.
		tap(about, R.id.iv_top_common_return);
		assertFalse(about.isFinishing());
		tap(about, R.id.iv_top_common_return);
		assertTrue(about.isFinishing());

		// feedback: an empty text is refused and nothing sent, then text and contact go to the server
		tap(setting, R.id.tv_feedback_btn);
		FeedBackActivity feedback = AppDriver.nextOf(FeedBackActivity.class);
		// The contact field starts filled with the login mobile.
		assertEquals("13655556666", text(feedback, R.id.et_feedback_link));
		tap(feedback, R.id.tv_feedback_sure);
		assertEquals("请输入反馈内容", AppDriver.toast());
		// ApiServer.feedback lists what the server received, in order.
		assertTrue(ApiServer.feedback().isEmpty());
		type(feedback, R.id.et_feedback_content, "任务截图上传太慢");
		type(feedback, R.id.et_feedback_link, "88990011");
		tap(feedback, R.id.tv_feedback_sure);
		waitForToast("提交成功，感谢您的宝贵意见");
		assertTrue(feedback.isFinishing());
		Map<String, String> kept = ApiServer.feedback().get(0);
		assertEquals("任务截图上传太慢", kept.get("content"));
		assertEquals("88990011", kept.get("mobile"));
		// The server also records which user sent the feedback.
		assertFalse(kept.get("uid").isEmpty());

		// log out: confirmed in the dialog, then the mine tab says logged out
		tap(setting, R.id.tv_login_btn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The prompt masks the middle four digits of the mobile.
		assertEquals("确定要退出当前账号?136****6666", ((TextView) dialog.findViewById(R.id.tv_common_content)).getText().toString());
		dialog.findViewById(R.id.tv_common_sure).performClick();
		// Logging out starts HomeActivity again and finishes the settings screen.
		home = AppDriver.nextOf(HomeActivity.class);
		assertTrue(setting.isFinishing());
		assertFalse(MyApplication.instance.isLogin());
		tap(home, R.id.ll_tab_mine);
		assertEquals(View.VISIBLE, home.findViewById(R.id.tv_login_btn).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.tv_user_name).getVisibility());
	}

	@Test
	public void loggedOutTheSettingsOfferLoginAndTheServiceQqNeedsTheQqApp() throws Exception {
		HomeActivity home = AppDriver.home();
		tap(home, R.id.ll_tab_mine);
		tap(home, R.id.iv_setting_btn);
		SettingActivity setting = AppDriver.nextOf(SettingActivity.class);
		assertEquals("立即登录", text(setting, R.id.tv_login_btn));
		tap(setting, R.id.tv_login_btn);
		assertNotNull(AppDriver.nextOf(LoginActivity.class));

		tap(setting, R.id.ll_service_qq);
		assertEquals("您还没有安装QQ", AppDriver.toast());
		// Without the package installed only the toast shows, and no activity is started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		// Registering the package with Robolectric's package manager is enough for the screen to
		// start the chat link.
		shadowOf(setting.getPackageManager()).installPackage(qq);
		tap(setting, R.id.ll_service_qq);
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, chat.getAction());
		// The link opens a chat with 800123456, the service number shown on the screen.
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800123456", chat.getDataString());
	}

	private static void write(File file, int bytes) throws Exception {
		// mkdirs creates the pages subfolder; only the file's length matters, not its content.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[bytes]);
		}
	}
}
