/*
 * Robolectric tests of the message center list against the local test server. The first test
 * registers apprentices under one user to fill paged messages, then opens one, checks its read dot
 * and web page, pulls up to append and pulls down to reload. The second test stops the server to
 * reach the error state and uses its retry button. The private helpers hide the list's header
 * rows, scroll rows into view and read each row's title and dot resource.
 */
package com.quanozo.wyrq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.server.ApiServer;
import com.quanozo.wyrq.ui.activity.HomeActivity;
import com.quanozo.wyrq.ui.activity.MessageCenterActivity;
import com.quanozo.wyrq.ui.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

	@Test
	public void messagesComeInPagesUnreadUntilOpenedAndReloadOnAPullDown() throws Exception {
		HomeActivity home = AppDriver.signedIn("13944440001");
		// Reads data.invite from the user info JSON, so that the registrations below become this
		// user's apprentices.
		String code = new JsonParser().parse(AppDriver.post("personal/userinfo", "token", MyApplication.user.getString("token", "")))
				.getAsJsonObject().getAsJsonObject("data").get("invite").getAsString();
		// ten apprentices: ten messages to this user, above the two for everyone
		for (int i = 10; i < 20; i++) {
			// With i from 10 to 19 this gives numbers ending 0010 through 0019, ten new accounts.
			AppDriver.register("139444400" + i, "abc123", code);
		}
		MessageCenterActivity center = open(home);
		final PullToRefreshListView pull = (PullToRefreshListView) center.findViewById(R.id.ptlv_message_center);
		final ListView list = pull.getRefreshableView();
		// Twelve messages exist (ten from the apprentices plus the two for everyone), and the
		// first page holds ten of them.
		AppDriver.waitFor("the first page", () -> count(list) == 10);
		View newest = row(list, 0);
		assertEquals("新徒弟加入", ((TextView) newest.findViewById(R.id.tv_message_center_title)).getText().toString());
		// The selected dot marks an unread message; once a message is opened, it switches to the
		// normal dot.
		assertEquals(R.mipmap.message_dot_selected, dot(newest));

		// opening it marks it read, and the page shows its text
		newest.performClick();
		WebViewActivity page = AppDriver.nextOf(WebViewActivity.class);
		assertEquals(center.getString(R.string.message_details), ((TextView) page.findViewById(R.id.tv_top_common_title)).getText().toString());
		String url = shadowOf((WebView) page.findViewById(R.id.wb_article_detail)).getLastLoadedUrl();
		// Fetches the loaded page itself; the "\\A" delimiter makes the Scanner return the whole
		// stream as a single token.
		assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("wyrq0019 填写你的邀请码注册，成为你的徒弟"));
		// Read state is held as a set of message ids in the application, and opening one message
		// adds exactly one.
		assertEquals(1, MyApplication.instance.getMessageId().size());
		// The row is looked up again on each poll, because the list may rebind its views after the
		// read state changes.
		AppDriver.waitFor("the read dot", () -> dot(row(list, 0)) == R.mipmap.message_dot_normal);
		assertEquals(R.mipmap.message_dot_selected, dot(row(list, 1)));

		// pull up: the second page appended; past the end: its message, the list kept
		AppDriver.pull(pull, false);
		AppDriver.waitFor("the second page", () -> count(list) == 12);
		assertEquals("提现规则调整", title(list, 10));
		assertEquals("欢迎使用微任务", title(list, 11));
		// Past the last page, only a toast appears and the existing 12 rows stay.
		AppDriver.pull(pull, false);
		AppDriver.waitForToast("没有更多数据");
		assertEquals(12, count(list));

		// pull down: page one again, with a newer message on top; the opened one stays read
		AppDriver.register("13944440020", "abc123", code);
		// true means a pull down, which replaces the list with page one, so the count drops back
		// to 10.
		AppDriver.pull(pull, true);
		AppDriver.waitFor("the reload", () -> count(list) == 10);
		assertEquals(R.mipmap.message_dot_selected, dot(row(list, 0)));
		// The opened message, now second, is still read after the reload, since its id is kept by
		// the application and not by the list.
		assertEquals(R.mipmap.message_dot_normal, dot(row(list, 1)));
	}

	@Test
	public void aFailedLoadShowsTheErrorStateWhoseButtonLoadsAgain() throws Exception {
		HomeActivity home = AppDriver.signedIn("13944440002");
		// With the server stopped, the first load fails and the pull list shows the library's
		// error view.
		ApiServer.stop();
		MessageCenterActivity center = open(home);
		final PullToRefreshListView pull = (PullToRefreshListView) center.findViewById(R.id.ptlv_message_center);
		// The error view is added asynchronously, so the test waits until the message_text view
		// exists.
		AppDriver.waitFor("the error state", () -> pull.findViewById(com.example.library.R.id.message_text) != null);
		assertEquals("网络中断，请检查您的网络状态", ((TextView) pull.findViewById(com.example.library.R.id.message_text)).getText().toString());
		assertEquals(View.GONE, pull.getRefreshableView().getVisibility());

		TextView retry = (TextView) pull.findViewById(com.example.library.R.id.btn_text);
		assertEquals("重新加载", retry.getText().toString());
		// The server must be running again before the retry button is tapped.
		ApiServer.resume();
		retry.performClick();
		// This user has no apprentices, so the reload finds only the two messages for everyone.
		AppDriver.waitFor("the messages", () -> count(pull.getRefreshableView()) == 2);
		assertEquals(View.VISIBLE, pull.getRefreshableView().getVisibility());
		assertEquals("提现规则调整", title(pull.getRefreshableView(), 0));
	}

	private static MessageCenterActivity open(final HomeActivity home) throws Exception {
		// The message center entry exists only once the mine tab is shown, so the test waits for
		// it before clicking.
		home.findViewById(R.id.ll_tab_mine).performClick();
		AppDriver.waitFor("the mine tab", () -> home.findViewById(R.id.tv_message_center) != null);
		home.findViewById(R.id.tv_message_center).performClick();
		return AppDriver.nextOf(MessageCenterActivity.class);
	}

	private static int count(ListView list) {
		// getCount includes the pull-to-refresh header rows, so they are subtracted to get the
		// number of messages.
		return list.getCount() - list.getHeaderViewsCount();
	}

	/** The row of the message at this position of the list, scrolled into view. */
	private static View row(ListView list, int position) {
		// Converts a message position to a list index; for example, position 10 with one header
		// gives index 11.
		int at = position + list.getHeaderViewsCount();
		if (at < list.getFirstVisiblePosition() || at > list.getLastVisiblePosition()) {
			list.setSelection(at);
			// After setSelection, the main looper is idled so the list lays out the newly visible
			// rows.
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		}
		// Children are numbered from the first visible index; for example, index 11 with first
		// visible 5 is child 6.
		return list.getChildAt(at - list.getFirstVisiblePosition());
	}

	private static String title(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.tv_message_center_title)).getText().toString();
	}

	private static int dot(View row) {
		// The shadow reports which resource the drawable was created from, so it can be compared
		// with the dot mipmap ids.
		return shadowOf(((ImageView) row.findViewById(R.id.iv_message_center_img)).getDrawable()).getCreatedFromResId();
	}
}
