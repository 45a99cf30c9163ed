/*
 * Robolectric tests that run the app's start-up against the test's ApiServer through AppDriver and
 * check what each version answer leads to: a notice, an update offer, a toast, a download and
 * install, a refusal, or a bug report. Each test starts the server and calls guideEnd before it
 * sets the answer and launches. dialogWith and installs poll through AppDriver.waitFor until the
 * expected dialog or started activity appears, so the assertions after them read settled state.
 * json parses the single-quoted literals that the tests use.
 */
package com.quanozo.wyrq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.server.ApiServer;
import com.quanozo.wyrq.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class VersionTest {

	@Test
	public void aCrashOfTheLastRunIsReportedAfterTheNoticeAndTheNewVersionArePutOff() throws Exception {
		AppDriver.startServer();
		MyApplication.instance.guideEnd();
		// the last run: a worker thread dies, the app's handler keeps the crash
		Thread worker = new Thread(new Runnable() {
			public void run() {
				// Left uncaught, so it goes to the thread's uncaught-exception handler; the
				// assertion below expects the app's handler to have saved its text under "crash".
				throw new IllegalStateException("截图上传失败: 文件为空");
			}
		}, "upload-worker");
		worker.start();
		// The handler runs on the dying thread before that thread ends, so join makes sure the
		// preference is written before it is read.
		worker.join();
		assertTrue(MyApplication.userInfoSp.getString("crash", "").contains("IllegalStateException: 截图上传失败: 文件为空"));

		// The '\\n' in the Java source is a JSON escape, so url parses to a real newline and
		// matches the "\n" asserted further down.
		ApiServer.setVersion(json("{'major':'1','minor':'3','type':'1','msg':'今晚22点系统维护，请提前提现','url':'1. 新增提现记录\\n2. 修复闪退'}"));
		AppDriver.launch();
		Dialog notice = dialogWith(R.id.tv_service_error_msg);
		assertEquals("今晚22点系统维护，请提前提现", text(notice, R.id.tv_service_error_msg));
		notice.findViewById(R.id.tv_service_error_sure).performClick();
		Dialog offer = dialogWith(R.id.tv_version_content);
		assertEquals("1. 新增提现记录\n2. 修复闪退", text(offer, R.id.tv_version_content));
		offer.findViewById(R.id.tv_version_cancel).performClick();
		AppDriver.nextOf(HomeActivity.class);

		List<Map<String, String>> bugs = ApiServer.bugReports();
		assertEquals(1, bugs.size());
		assertEquals("upload-worker", bugs.get(0).get("interface_name"));
		assertEquals("1.0", bugs.get(0).get("app_version"));
		assertTrue(bugs.get(0).get("exception_log").contains("IllegalStateException: 截图上传失败: 文件为空"));
		// Reading with a null default shows that the keys were set to empty strings after sending,
		// not removed.
		assertEquals("", MyApplication.userInfoSp.getString("crash", null));
		assertEquals("", MyApplication.userInfoSp.getString("crash_name", null));
	}

	@Test
	public void updateNowAndForcedUpdateDownloadTheApkAndOpenTheInstaller() throws Exception {
		AppDriver.startServer();
		MyApplication.instance.guideEnd();
		ApiServer.setVersion(json("{'major':'1','minor':'1','type':'1'}"));
		AppDriver.launch();
		dialogWith(R.id.tv_version_update).findViewById(R.id.tv_version_update).performClick();
		installs();

		// With type 2, the test expects the download to start without a click on any dialog.
		ApiServer.setVersion(json("{'major':'2','minor':'0','type':'2'}"));
		AppDriver.launch();
		installs();
		assertNull(MyApplication.user.getString("token", null)); // a forced update goes no further
	}

	@Test
	public void anInfoOnlyVersionToastsAndGoesOnAndAVersionUnderTheMinimumIsRefused() throws Exception {
		AppDriver.startServer();
		MyApplication.instance.guideEnd();
		ApiServer.setVersion(json("{'major':'1','minor':'1','type':'0','info':'新版本1.1已发布，可在应用商店更新'}"));
		AppDriver.launch();
		AppDriver.waitForToast("新版本1.1已发布，可在应用商店更新");
		AppDriver.nextOf(HomeActivity.class);
		assertTrue(MyApplication.user.getString("token", null) != null);
		// commit writes synchronously, so the next launch already sees no token.
		MyApplication.user.edit().remove("token").commit(); // the next run asks for a token again

		// The running version is 1.0, the app_version checked in the first test, which is below
		// the minimum of 1.1, so cancelling the offer must lead to the refusal notice.
		ApiServer.setVersion(json("{'major':'1','minor':'2','min_major':'1','min_minor':'1','type':'1'}"));
		AppDriver.launch();
		dialogWith(R.id.tv_version_cancel).findViewById(R.id.tv_version_cancel).performClick();
		assertEquals("当前版本已失效,请更新后使用!", text(dialogWith(R.id.tv_service_error_msg), R.id.tv_service_error_msg));
		// Polls until 1500 ms of wall time have passed, giving the app time to act before the
		// check that it started nothing.
		AppDriver.waitFor("a while", new Callable<Boolean>() {
			final long end = System.currentTimeMillis() + 1500;

			public Boolean call() {
				return System.currentTimeMillis() > end;
			}
		});
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertNull(MyApplication.user.getString("token", null));
	}

	@Test
	public void anAnswerTheAppCannotReadIsReportedAsABug() throws Exception {
		AppDriver.startServer();
		MyApplication.instance.guideEnd();
		// kfqq is an object where the app reads a string, so Gson fails with the message asserted
		// below.
		ApiServer.setConfig(json("{'kfqq':{'qq':'800123456'}}")); // the server time answer's config, malformed
		AppDriver.launch();
		AppDriver.waitFor("the bug report", new Callable<Boolean>() {
			public Boolean call() {
				return ApiServer.bugReports().size() == 1;
			}
		});
		Map<String, String> bug = ApiServer.bugReports().get(0);
		assertTrue(bug.get("exception_log"), bug.get("exception_log").contains("Expected a string but was BEGIN_OBJECT"));
		assertEquals("ui.activity.SplashActivity", bug.get("interface_name"));
		assertEquals("请检查您的网络状态", AppDriver.toast());
	}

	/** Waits for the APK's installer to be asked for, after the download's progress dialog. */
	private static void installs() throws Exception {
		// A one-element array lets the anonymous Callable hand the intent back out.
		final Intent[] install = new Intent[1];
		AppDriver.waitFor("the installer", new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent it returns, so the second call of
				// installs in a test sees only the new launch's intent.
				install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return install[0] != null;
			}
		});
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// 48 * 1024 = 49152 bytes, the file size that the test expects the download to leave at
		// the intent's path.
		assertEquals(48 * 1024, new File(install[0].getData().getPath()).length());
		ProgressDialog progress = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if ("正在下载".equals(String.valueOf(shadowOf(d).getTitle()))) {
				progress = (ProgressDialog) d;
			}
		}
		// If no shown dialog had that title, progress is still null and the test fails here with a
		// NullPointerException.
		assertEquals(100, progress.getMax());
		assertFalse(progress.isShowing());
	}

	/** Waits for a shown dialog holding this view. */
	private static Dialog dialogWith(final int id) throws Exception {
		AppDriver.waitFor("a dialog", new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest dialog is checked, so an older dialog that still holds the id
				// does not count.
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(id) != null;
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static JsonObject json(String text) {
		// JsonParser.parse reads leniently, which lets the single-quoted keys and values through.
		return new JsonParser().parse(text).getAsJsonObject();
	}
}
