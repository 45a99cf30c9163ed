package com.quanozo.wyrq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.server.ApiServer;
import com.quanozo.wyrq.ui.activity.AddBuyerAccountActivity;
import com.quanozo.wyrq.ui.activity.HomeActivity;
import com.quanozo.wyrq.ui.activity.LoginActivity;
import com.quanozo.wyrq.ui.activity.RecommendActivity2;
import com.quanozo.wyrq.ui.activity.TaobaoTaskActivity;
import com.quanozo.wyrq.ui.activity.WebViewActivity;
import com.quanozo.wyrq.view.MyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	@Test
	public void homeTabShowsBannersNoticesAndIncomeAndSignsInOnceADay() throws Exception {
		final HomeActivity home = AppDriver.signedIn("13700001001");
		final TextView remind = home.findViewById(R.id.tv_home_remind);
		final LinearLayout dots = home.findViewById(R.id.ll_dot);
		// The notice and the banner dots both come from the server; the test waits for both.
		AppDriver.waitFor("the home data", () -> remind.getText().length() > 0 && dots.getChildCount() > 0);
		assertEquals("平台新增活动任务，佣金翻倍", remind.getText().toString());
		// One dot per banner: three banners.
		assertEquals(3, dots.getChildCount());
		assertEquals("0.00 0.00 0.00", incomes(home));

		// the first banner is of type "1": a tap opens its link
		MyViewPager pager = home.findViewById(R.id.mvp_home);
		AppDriver.tap(pager);
		Intent web = asked(WebViewActivity.class);
		assertEquals("新手指南", web.getStringExtra("title"));
		assertEquals("http://127.0.0.1:" + AppDriver.port + "/page/newbie", web.getStringExtra("url"));

		// the notice line turns to the next notice, and a tap opens that one's link
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
		assertEquals("提现周末照常处理", remind.getText().toString());
		remind.performClick();
		assertEquals("http://127.0.0.1:" + AppDriver.port + "/page/moneyway", asked(WebViewActivity.class).getStringExtra("url"));

		// the pager moves on by itself; the third banner (type "0") opens nothing
		while (pager.getCurrentItem() % 3 != 2) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		AppDriver.tap(pager);
		// A null next intent means the tap started nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// sign-in: the reward shows, and the home tab opened again has it in the balance and today's income
		signIn(home);
		assertEquals("签到成功 0.50", signToast());
		// The figures refresh only when the home tab loads again.
		switchTabs(home);
		// Today 0.50, yesterday 0.00, balance 0.50.
		waitForIncomes(home, "0.50 0.00 0.50");

		// a second try on the same day is refused, and nothing is added
		signIn(home);
		assertEquals("已签到", AppDriver.toast());

		// the next day it counts again, and yesterday's sign-in shows as yesterday's income
		ApiServer.advanceClock(86400000L);
		signIn(home);
		assertEquals("签到成功 0.50", signToast());
		switchTabs(home);
		// Today 0.50, yesterday 0.50 (the first sign-in), balance 0.50 + 0.50 = 1.00.
		waitForIncomes(home, "0.50 0.50 1.00");
	}

	@Test
	public void taskTilesNeedLoginAndABuyerAccountAndOpenTheirTab() throws Exception {
		HomeActivity home = AppDriver.home();
		// logged out: the tiles, the sign-in and the login link send the user to login
		Thread.sleep(600); // Tools.isFastClick reads the real clock
		home.findViewById(R.id.ll_home_routine_tasks).performClick();
		asked(LoginActivity.class);
		// The sign-in button is tapped 1600 ms after the last click, the same gap that signIn
		// uses.
		Thread.sleep(1600);
		home.findViewById(R.id.ll_home_sign).performClick();
		asked(LoginActivity.class);
		home.findViewById(R.id.tv_user_login).performClick();
		asked(LoginActivity.class);

		AppDriver.register("13700001002", "abc123", "");
		home = AppDriver.logIn("13700001002", "abc123");
		// no buyer account yet: the tile offers to add one
		Thread.sleep(600);
		home.findViewById(R.id.ll_home_through_train_duty).performClick();
		AppDriver.waitFor("the no-account prompt", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_content) != null);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.no_buyer_prompt), ((TextView) prompt.findViewById(R.id.tv_common_content)).getText().toString());
		prompt.findViewById(R.id.tv_common_sure).performClick();
		asked(AddBuyerAccountActivity.class);

		// with an approved buyer account, each tile opens the task hall on its own tab
		AppDriver.bindBuyer(MyApplication.user.getString("token", ""), "tb_home_buyer", 3);
		int[] tiles = {R.id.ll_home_routine_tasks, R.id.ll_home_through_train_duty, R.id.ll_home_tao_link};
		for (int i = 0; i < tiles.length; i++) {
			Thread.sleep(600);
			home.findViewById(tiles[i]).performClick();
			Intent hall = asked(TaobaoTaskActivity.class);
			// The taskType extra follows the tile order 0, 1, 2; index is always the string "1".
			assertEquals(i, hall.getIntExtra("taskType", -1));
			assertEquals("1", hall.getStringExtra("index"));
		}
		home.findViewById(R.id.ll_home_invitation).performClick();
		asked(RecommendActivity2.class);
	}

	@Test
	public void aReloadWithFewerNoticesStartsTheNoticeLineOver() throws Exception {
		AppDriver.signedIn("13700001003");
		// A second controller of its own lets the test drive pause and resume.
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		final TextView remind = home.get().findViewById(R.id.tv_home_remind);
		AppDriver.waitFor("the notices", () -> remind.getText().length() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
		assertEquals("提现周末照常处理", remind.getText().toString());
		JsonArray one = new JsonArray();
		// A notice is a [text, url] pair.
		one.add(new JsonParser().parse("[\"春节期间暂停提现\", \"http://127.0.0.1:" + AppDriver.port + "/page/spring\"]"));
		ApiServer.setNotices(one);
		// the home tab reloads on resume
		home.pause().resume();
		AppDriver.waitFor("the new notice", () -> remind.getText().toString().equals("春节期间暂停提现"));
		remind.performClick();
		assertEquals("http://127.0.0.1:" + AppDriver.port + "/page/spring", asked(WebViewActivity.class).getStringExtra("url"));
	}

	@Test
	public void theTabAskedForOpensAndStaysThroughARecreation() throws Exception {
		AppDriver.home();
		// getIntent with 2 asks for the mine tab.
		ActivityController<HomeActivity> mine = Robolectric.buildActivity(HomeActivity.class,
				HomeActivity.getIntent(RuntimeEnvironment.getApplication(), 2)).setup();
		AppDriver.waitFor("the mine tab", () -> mine.get().findViewById(R.id.tv_login_btn) != null);
		mine.recreate();
		AppDriver.waitFor("the mine tab again", () -> mine.get().findViewById(R.id.tv_login_btn) != null);
		// After the recreation the mine tab is still open, not the home tab.
		assertNull(mine.get().findViewById(R.id.ptsv_home));
	}

	/** Waits for the app to ask for the given screen; returns the intent it asked with. */
	private static Intent asked(final Class<?> screen) throws Exception {
		// The array carries the intent out of the lambda. Each poll takes one started intent, and
		// intents for other screens are dropped.
		final Intent[] found = new Intent[1];
		AppDriver.waitFor(screen.getSimpleName(), () -> {
			found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return found[0] != null && found[0].getComponent().getClassName().equals(screen.getName());
		});
		return found[0];
	}

	/** Today's income, yesterday's income and the balance. */
	private static String incomes(HomeActivity home) {
		View tab = home.findViewById(R.id.ptsv_home);
		// An empty string while the home tab is not shown, so polling does not throw.
		return tab == null ? "" : ((TextView) tab.findViewById(R.id.tv_today_income)).getText() + " "
				+ ((TextView) tab.findViewById(R.id.tv_yesterday_income)).getText() + " "
				+ ((TextView) tab.findViewById(R.id.tv_user_balance)).getText();
	}

	/** To the mine tab and back: the home tab loads again. */
	private static void switchTabs(final HomeActivity home) throws Exception {
		home.findViewById(R.id.ll_tab_mine).performClick();
		// ptsv_home is gone once the mine tab has replaced the home tab.
		AppDriver.waitFor("the mine tab", () -> home.findViewById(R.id.ptsv_home) == null);
		home.findViewById(R.id.ll_tab_home).performClick();
	}

	private static void waitForIncomes(final HomeActivity home, final String expected) throws Exception {
		try {
			AppDriver.waitFor("incomes " + expected, () -> incomes(home).equals(expected));
		} catch (AssertionError e) {
			assertEquals(expected, incomes(home));
		}
	}

	private static void signIn(HomeActivity home) throws Exception {
		Thread.sleep(1600);
		// The toasts are cleared so the wait sees only this click's answer.
		ShadowToast.reset();
		home.findViewById(R.id.ll_home_sign).performClick();
		AppDriver.waitFor("the sign-in answer", () -> ShadowToast.getLatestToast() != null);
	}

	/** The sign-in toast's two lines (ToastUtils.showMyToast). */
	private static String signToast() {
		Toast toast = ShadowToast.getLatestToast();
		return ((TextView) toast.getView().findViewById(R.id.tv_balance_low_error)).getText() + " "
				+ ((TextView) toast.getView().findViewById(R.id.tv_balance_low_money)).getText();
	}
}
