/*
 * Exercises the invite pages for a signed-in user against the server replacement: copying the
 * invite code, apprentices who register with that code appearing in a list paged by ten, the
 * counts on the invite page reached from the mine tab, the skills screen's banners and tips, and
 * the share sheet. Sharing depends on two inputs the tests set: the packages the shadow package
 * manager reports as installed, and the share_type value the server's config returns, changed
 * through ApiServer.setConfig. A page is reopened after each config change so it reads the new
 * value. open and share are the shared steps; logoLoaded reads a private field by reflection.
 */
package com.quanozo.wyrq;

import static com.quanozo.wyrq.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quanozo.wyrq.config.AppConfig;
import com.quanozo.wyrq.server.ApiServer;
import com.quanozo.wyrq.ui.activity.ApprenticeSkillActivity;
import com.quanozo.wyrq.ui.activity.HomeActivity;
import com.quanozo.wyrq.ui.activity.RecommendActivity2;
import com.quanozo.wyrq.ui.activity.RecommendListActivity;
import com.quanozo.wyrq.ui.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {

	@Test
	public void apprenticesWhoRegisterWithTheCodeShowOnTheInvitePageInTheListAndTheSkillsOpen() throws Exception {
		HomeActivity home = AppDriver.signedIn("13911110001");
		home.findViewById(R.id.ll_home_invitation).performClick();
		final RecommendActivity2 page = AppDriver.nextOf(RecommendActivity2.class);
		final TextView code = (TextView) page.findViewById(R.id.tv_copy_invite_code);
		// The code is filled from the server, so its text is empty until that answer arrives.
		AppDriver.waitFor("the invite code", () -> code.getText().length() > 0);
		assertEquals("0", text(page, R.id.tv_cumulative_apprentice));
		page.findViewById(R.id.ll_copy_invite_code).performClick();
		assertEquals("复制成功", AppDriver.toast());
		assertEquals(code.getText(), ((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
		// Twelve phones, 13911110002 to 13911110013: i = 5 gives "13911110005" and i = 12 gives
		// "13911110012".
		for (int i = 2; i <= 13; i++) {
			AppDriver.register("139111100" + (i < 10 ? "0" : "") + i, "abc123", code.getText().toString());
		}
		// Registered without the code, so it is not counted among the apprentices.
		AppDriver.register("13911110014", "abc123", "");

		// the list: twelve apprentices, newest first, ten a page, none of them has done a task yet
		page.findViewById(R.id.ll_recommend_list).performClick();
		final RecommendListActivity list = AppDriver.nextOf(RecommendListActivity.class);
		View pull = list.findViewById(R.id.ptlv_message_center);
		final ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) pull).getRefreshableView();
		// The title counts the rows loaded so far: ten on the first page.
		AppDriver.waitFor("the apprentices", () -> "我的徒弟(10)".equals(text(list, R.id.tv_top_common_title)));
		// Every apprentice registered today and has no task income yet.
		String day = " | QQ: | +0.00 | " + java.time.LocalDate.now() + " |";
		assertEquals("w***3" + day, AppDriver.texts(rows.getChildAt(1)));
		// Pulling from the bottom loads the second page (12 rows), and pulling from the top
		// reloads from the first page (10 rows).
		AppDriver.pull(pull, false);
		AppDriver.waitFor("the second page", () -> "我的徒弟(12)".equals(text(list, R.id.tv_top_common_title)));
		AppDriver.pull(pull, true);
		AppDriver.waitFor("the reload", () -> "我的徒弟(10)".equals(text(list, R.id.tv_top_common_title)));
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		assertEquals(View.VISIBLE, list.findViewById(R.id.tv_hint_message).getVisibility());
		assertEquals("红点标记的徒弟还未完成任务，快去提醒TA吧", text(list, R.id.tv_hint_message));

		// the counts, on the page opened from the mine tab
		home.findViewById(R.id.ll_tab_mine).performClick();
		AppDriver.waitFor("the mine tab", () -> home.findViewById(R.id.tv_recommend_pag) != null);
		home.findViewById(R.id.tv_recommend_pag).performClick();
		final RecommendActivity2 again = AppDriver.nextOf(RecommendActivity2.class);
		// All twelve registered today, so the total and today's count are both 12, and with no
		// tasks done the income is 0.00.
		AppDriver.waitFor("the counts", () -> text(again, R.id.tv_cumulative_apprentice).equals("12"));
		assertEquals("12", text(again, R.id.tv_today_apprentice));
		assertEquals("0.00", text(again, R.id.tv_cumulative_income));

		// the skills: two banners with their dots turning every 3 s, and the tips opening their pages
		again.findViewById(R.id.tv_apprentice_skill).performClick();
		final ApprenticeSkillActivity skills = AppDriver.nextOf(ApprenticeSkillActivity.class);
		final ListView tips = (ListView) skills.findViewById(R.id.lv_skill_list);
		AppDriver.waitFor("the tips", () -> tips.getChildCount() == 2);
		assertEquals("朋友圈收徒 | 把邀请链接分享到朋友圈，附上收益截图 |", AppDriver.texts(tips.getChildAt(0)));
		LinearLayout dots = (LinearLayout) skills.findViewById(R.id.ll_skill_dot);
		assertEquals(2, dots.getChildCount());
		assertEquals(R.mipmap.dot_selected, dot(dots, 0));
		// 3100 ms passes one 3 s turn, moving the selected dot from the first banner to the
		// second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals(R.mipmap.dot_normal, dot(dots, 0));
		assertEquals(R.mipmap.dot_selected, dot(dots, 1));
		AppDriver.tap(tips.getChildAt(1).findViewById(R.id.rl_skill_item));
		WebViewActivity web = AppDriver.nextOf(WebViewActivity.class);
		assertEquals("QQ群收徒", text(web, R.id.tv_top_common_title));
		assertEquals(host() + "page/skill2", shadowOf((WebView) web.findViewById(R.id.wb_article_detail)).getLastLoadedUrl());
	}

	@Test
	public void theInviteIsSharedThroughTheChannelTheServerNames() throws Exception {
		final HomeActivity home = AppDriver.signedIn("13922220001");
		RecommendActivity2 page = open(home);
		String code = text(page, R.id.tv_copy_invite_code);

		// no WeChat: its message, nothing sent
		page.findViewById(R.id.tv_immediate_apprentice).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertEquals("我的邀请码：" + code, ((TextView) sheet.findViewById(R.id.tv_invite_code)).getText().toString());
		sheet.findViewById(R.id.tv_invite_wechat_moments).performClick();
		assertEquals(page.getString(R.string.no_wechat), AppDriver.toast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// share_type 2: the share service, with the Android link marked for WeChat Moments
		installed("com.tencent.mm");
		share(page, R.id.tv_invite_wechat_moments);
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The share goes through a chooser, which wraps the actual send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("注册填写我的邀请码，一起做任务赚零花钱\n" + host() + "page/invite?code=" + code + "&from=android&p=android&st=1",
				send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("分享成功", AppDriver.toast());
		// a second share from the same page sends the same link
		share(page, R.id.tv_invite_wechat_moments);
		chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(send.getStringExtra(Intent.EXTRA_TEXT), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		// share_type 1 without the QQ browser: the offer to download it
		JsonObject config = new JsonObject();
		config.addProperty("share_type", "1");
		ApiServer.setConfig(config);
		// A freshly opened page, so it loads the config changed just above.
		share(open(home), R.id.tv_invite_wechat);
		assertEquals("分享需要使用QQ浏览器，您还没有安装，是否现在下载？",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_content)).getText().toString());

		// any other share_type: the text handed to WeChat Moments, the logo saved as the share picture
		config.addProperty("share_type", "0");
		ApiServer.setConfig(config);
		final File picture = new File(AppConfig.SAVE_PIC_PATH + "/wyrq/share.png");
		// Deleting the file first means its later length proves this share saved it.
		picture.delete();
		RecommendActivity2 third = open(home);
		// The share picture comes from the loaded logo, so the share waits until the page holds
		// it.
		AppDriver.waitFor("the logo", () -> logoLoaded(third));
		share(third, R.id.tv_invite_wechat_moments);
		Intent wechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", wechat.getComponent().getClassName());
		assertEquals("邀你一起做任务赚佣金" + host() + "page/invite?code=" + code + "&p=android&st=1", wechat.getStringExtra("Kdescription"));
		// the picture is saved before the share starts, so it goes along
		assertTrue(picture.length() > 0);
		// The saved picture travels with the Moments share as its stream.
		assertEquals(Uri.fromFile(picture), wechat.getParcelableExtra(Intent.EXTRA_STREAM));
		// to a WeChat friend: the text alone, sent as text
		share(third, R.id.tv_invite_wechat);
		Intent friend = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The friend share goes to a different WeChat screen and carries plain text only.
		assertEquals("com.tencent.mm.ui.tools.ShareImgUI text/plain", friend.getComponent().getClassName() + " " + friend.getType());
	}

	private static RecommendActivity2 open(HomeActivity home) throws Exception {
		home.findViewById(R.id.ll_home_invitation).performClick();
		final RecommendActivity2 page = AppDriver.nextOf(RecommendActivity2.class);
		// A page counts as open once its invite code has arrived from the server.
		AppDriver.waitFor("the invite code", () -> text(page, R.id.tv_copy_invite_code).length() > 0);
		return page;
	}

	/**
	 * Every share starts from the sheet that the apprentice button opens; target is the channel
	 * tapped in it.
	 */
	private static void share(RecommendActivity2 page, int target) {
		page.findViewById(R.id.tv_immediate_apprentice).performClick();
		ShadowDialog.getLatestDialog().findViewById(target).performClick();
	}

	/**
	 * Registers a bare package record so the app's presence check for that package succeeds.
	 */
	private static void installed(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * The page keeps the loaded logo in its private mBitmap field, which is non-null once loading
	 * has finished.
	 */
	private static boolean logoLoaded(RecommendActivity2 page) throws Exception {
		java.lang.reflect.Field f = RecommendActivity2.class.getDeclaredField("mBitmap");
		f.setAccessible(true);
		return f.get(page) != null;
	}

	private static int dot(LinearLayout dots, int i) {
		// The resource id the dot's drawable was made from tells the selected dot from a normal
		// one.
		return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
	}

	private static String host() {
		// The server replacement's base address, ending in a slash so page paths can be appended.
		return "http://127.0.0.1:" + AppDriver.port + "/";
	}

}
