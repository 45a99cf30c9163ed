/*
 * Checks the money chart screen, whose earnings and apprentice tabs each hold a total page and a
 * this-month page, ranked from users created and signed in directly on the test server. nextDay
 * and nextMonth move the server's clock forward so that sign-ins fall on chosen days and months,
 * and the clock field keeps the same offset locally so that nextMonth can work out the server's
 * current date. user, code and sign talk to the server through AppDriver.post, while list and rows
 * wait for the pages on screen.
 */
package com.quanozo.wyrq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanozo.wyrq.server.ApiServer;
import com.quanozo.wyrq.tools.EncryptUtils;
import com.quanozo.wyrq.ui.activity.HomeActivity;
import com.quanozo.wyrq.ui.activity.MoneyChartsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {

	/**
	 * Total milliseconds the server's clock has been moved; it must match the sum of every
	 * ApiServer.advanceClock call, or nextMonth computes the wrong date.
	 */
	private long clock;

	@Test
	public void earningsAndApprenticesAreRankedInOrderAndTheMonthlyPagesCountOnlyThisMonth() throws Exception {
		final HomeActivity home = AppDriver.signedIn("13933330009");
		// Tokens of the three ranked users; the signed-in viewer never signs in, so it never
		// appears in the rankings.
		String a = user("13933330001", ""), b = user("13933330002", ""), c = user("13933330003", "");
		// last month: A signs in on three days (1.50) and gets two apprentices, B signs once (0.50), C gets one apprentice
		nextMonth();
		sign(a, b);
		// Registering with A's invite code makes the new user one of A's apprentices.
		user("13933330004", code(a));
		user("13933330005", code(a));
		user("13933330006", code(c));
		nextDay();
		sign(a);
		nextDay();
		sign(a);
		// this month: C signs in on two days (1.00), A on one (0.50)
		nextMonth();
		sign(c, a);
		nextDay();
		sign(c);

		home.findViewById(R.id.ll_tab_mine).performClick();
		AppDriver.waitFor("the mine tab", () -> home.findViewById(R.id.tv_money_charts) != null);
		home.findViewById(R.id.tv_money_charts).performClick();
		MoneyChartsActivity charts = AppDriver.nextOf(MoneyChartsActivity.class);
		ListView total = list(charts, "action_1", 1);
		// In the totals A has 1.50 + 0.50 = 2.00, C 1.00 and B 0.50; names show only their first
		// and last characters.
		assertEquals("w***1 | 2.00 | w***3 | 1.00 | w***2 | 0.50 |", rows(total, 3));
		for (int i = 0; i < 3; i++) {
			TextView place = (TextView) total.getChildAt(1 + i).findViewById(R.id.tv_item_id);
			// The top three rows carry medal icons, checked by the resource each row's left
			// drawable was created from.
			assertEquals(new int[] {R.mipmap.no_1, R.mipmap.no_2, R.mipmap.no_3}[i], shadowOf(place.getCompoundDrawables()[0]).getCreatedFromResId());
		}
		// The right-hand switch shows the monthly page, whose "type" argument is 2.
		charts.getSupportFragmentManager().findFragmentByTag("action_1").getView().findViewById(R.id.ll_financial_details_right).performClick();
		ListView month = list(charts, "action_1", 2);
		// This month only counts C's two sign-ins (1.00) and A's one (0.50).
		assertEquals("w***3 | 1.00 | w***1 | 0.50 |", rows(month, 2));

		// pull down reloads: B has signed in today too
		sign(b);
		// A pull down reloads the page, so B's new 0.50 appears as a third row.
		AppDriver.pull((View) month.getParent(), true);
		assertEquals("w***3 | 1.00 | w***1 | 0.50 | w***2 | 0.50 |", rows(month, 3));

		// the apprentice tab: A's two apprentices and C's one came last month, none this month
		charts.findViewById(R.id.tv_common_top_right).performClick();
		// The apprentice rows show the count, 2 for A and 1 for C, with 0.00 in the third column.
		assertEquals("w***1 | 2 | 0.00 | w***3 | 1 | 0.00 |", rows(list(charts, "action_2", 1), 2));
		final PullToRefreshListView empty = (PullToRefreshListView) list(charts, "action_2", 2).getParent();
		// No apprentice joined this month, so the page shows the library's empty-state message.
		AppDriver.waitFor("the empty page", () -> empty.findViewById(com.example.library.R.id.message_text) != null);
		assertEquals("暂无数据", ((TextView) empty.findViewById(com.example.library.R.id.message_text)).getText().toString());
	}

	@Test
	public void aPullUpAppendsTheRankingsNextPage() throws Exception {
		final HomeActivity home = AppDriver.signedIn("13933331000");
		for (int i = 1; i <= 11; i++) {
			// Mobiles 13933331001 to 13933331011; the zero for i below 10 keeps all eleven numbers
			// the same length.
			sign(user("139333310" + (i < 10 ? "0" : "") + i, ""));
		}
		home.findViewById(R.id.ll_tab_mine).performClick();
		AppDriver.waitFor("the mine tab", () -> home.findViewById(R.id.tv_money_charts) != null);
		home.findViewById(R.id.tv_money_charts).performClick();
		final ListView total = list(AppDriver.nextOf(MoneyChartsActivity.class), "action_1", 1);
		// One row of the adapter is not a user, so 10 users means a first page of 10.
		AppDriver.waitFor("the first page", () -> total.getAdapter() != null && total.getAdapter().getCount() - 1 == 10);
		// A pull up asks for the next page, which appends the eleventh user.
		AppDriver.pull((View) total.getParent(), false);
		AppDriver.waitFor("the second page", () -> total.getAdapter().getCount() - 1 == 11);
	}

	/** The list of the tab's page whose status (1 total, 2 monthly) is given, once shown. */
	private static ListView list(final MoneyChartsActivity charts, final String tab, final int status) throws Exception {
		final ListView[] found = new ListView[1];
		AppDriver.waitFor(tab + " page " + status, () -> {
			Fragment host = charts.getSupportFragmentManager().findFragmentByTag(tab);
			if (host != null && host.getView() != null && host.getChildFragmentManager().getFragments() != null) {
				for (Fragment f : host.getChildFragmentManager().getFragments()) {
					// The pages are child fragments of the tab's fragment; the one whose "type"
					// argument equals status is taken.
					if (f != null && f.getView() != null && f.getArguments().getInt("type") == status) {
						found[0] = ((PullToRefreshListView) f.getView().findViewById(R.id.ptlv_message_center)).getRefreshableView();
					}
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The texts of the list's rows once it shows n of them. */
	private static String rows(final ListView list, final int n) throws Exception {
		// Child 0 is not a ranked row, so n rows means n + 1 children, read from index 1.
		AppDriver.waitFor(n + " rows", () -> list.getChildCount() == n + 1);
		StringBuilder out = new StringBuilder();
		for (int i = 1; i <= n; i++) {
			out.append(AppDriver.texts(list.getChildAt(i))).append(' ');
		}
		return out.toString().trim();
	}

	/** Registers a user (with an inviter's code or none) and answers its token. */
	private static String user(String mobile, String invite) throws Exception {
		AppDriver.register(mobile, "abc123", invite);
		// The password is sent RC4-encrypted and Base64-encoded, the form open/login takes.
		String answer = AppDriver.post("open/login", "mobile", mobile, "password",
				EncryptUtils.encryptToBase64(EncryptUtils.encryptRC4Byte("abc123", "RC4_KEY_PLACEHOLDER")));
		return new JsonParser().parse(answer).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
	}

	private static String code(String token) throws Exception {
		return new JsonParser().parse(AppDriver.post("personal/userinfo", "token", token)).getAsJsonObject()
				.getAsJsonObject("data").get("invite").getAsString();
	}

	private static void sign(String... tokens) throws Exception {
		for (String token : tokens) {
			// Fails unless the server answers with status 200.
			assertEquals(true, AppDriver.post("personal/sign", "token", token).contains("\"status\":200"));
		}
	}

	private void nextDay() {
		clock += 86400000L;
		ApiServer.advanceClock(86400000L);
	}

	/** Moves the server's clock to noon on the first day of the next month. */
	private void nextMonth() {
		// The server's current time is the real time plus the offset moved so far, in the default
		// zone.
		ZonedDateTime now = Instant.ofEpochMilli(System.currentTimeMillis() + clock).atZone(ZoneId.systemDefault());
		// For example, from the middle of a month at 09:00 this gives the 1st of the next month at
		// 12:00; noon keeps a 24-hour nextDay step on the next date even if a clock change shifts
		// it by an hour.
		ZonedDateTime first = now.toLocalDate().withDayOfMonth(1).plusMonths(1).atTime(12, 0).atZone(ZoneId.systemDefault());
		// The step is always positive, since the target lies in a later month.
		long step = first.toInstant().toEpochMilli() - now.toInstant().toEpochMilli();
		clock += step;
		ApiServer.advanceClock(step);
	}
}
