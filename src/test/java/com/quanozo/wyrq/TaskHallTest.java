/*
 * Exercises the task hall opened from the home screen's routine tile: the first-visit tips, three
 * tabs that each list only their own task type, the buyer-account picker, and receiving tasks
 * along with the server's refusals. Buyer accounts are bound directly on the test server with a
 * credit grade, and then the hall is driven by taps. The helpers open, tab and receive wait for
 * lists to lay out and leave 600 ms of real time before taps. The three constants are texts that
 * only rows of one task type show, so they tell the tabs apart.
 */
package com.quanozo.wyrq;

import static com.quanozo.wyrq.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.tools.EncryptUtils;
import com.quanozo.wyrq.ui.activity.FlowTaskDetailActivity;
import com.quanozo.wyrq.ui.activity.HomeActivity;
import com.quanozo.wyrq.ui.activity.TaobaoTaskActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TaskHallTest {

	/**
	 * The texts of the routine, through-vehicle and activity task rows, in the order of the three
	 * tabs.
	 */
	private static final String ROUTINE = "货比三家", THROUGH = "通过直通车位置进店", ACTIVITY = "进入聚划算活动页";

	@Test
	public void eachTabListsItsOwnTasksForTheChosenAccountAndATaskIsReceived() throws Exception {
		HomeActivity home = AppDriver.signedIn("13600003333");
		String token = MyApplication.user.getString("token", null);
		// The last argument is the account's credit grade: tb_low gets 1 and tb_high 6, which
		// decides who may take task 103, which needs grade 5.
		AppDriver.bindBuyer(token, "tb_low", 1);
		AppDriver.bindBuyer(token, "tb_high", 6);
		final TaobaoTaskActivity hall = open(home);

		// first visit: the tips, once
		Dialog tips = ShadowDialog.getLatestDialog();
		assertEquals("领取任务后请在规定时间内完成下单并上传截图", ((TextView) tips.findViewById(R.id.tv_task_dialog_prompt)).getText().toString());
		tips.findViewById(R.id.tv_task_dialog_sure).performClick();
		// Confirming the tips clears the first-visit flag, so they do not show again.
		assertFalse(MyApplication.instance.isTasksFirst());

		// The first bound account is chosen by default and shown in the title bar.
		assertEquals("tb_low", text(hall, R.id.tv_top_common_center));
		tabsShowTheirOwnTasks(hall);
		// task 103 wants credit grade 5: tb_low (grade 1) is refused with the server's question
		receive(tab(hall, R.id.ptlv_routine_task, ROUTINE), "任务要求: 搜索关键词 → 浏览 → 下单");
		AppDriver.waitFor("the refusal", () -> AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains("买号信誉等级低于任务要求的5级，是否去升级买号？"));

		// the picker: tb_high; all three tabs reload at once, each for its own type
		hall.findViewById(R.id.ll_top_common_center).performClick();
		// The picker is a popup window whose list has one row per bound account.
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		final ListView accounts = (ListView) picker.getContentView().findViewById(R.id.lv_task_list);
		AppDriver.waitFor("the accounts", () -> accounts.getChildCount() == 2);
		assertEquals("tb_low | tb_high |", AppDriver.texts(accounts));
		accounts.getChildAt(1).performClick();
		assertEquals("tb_high", text(hall, R.id.tv_top_common_center));
		// The chosen index, 1, is saved as buyerPosition.
		assertEquals(1, MyApplication.userInfoSp.getInt("buyerPosition", -1));
		tabsShowTheirOwnTasks(hall);

		// and tb_high receives task 103: its detail opens, held on the server for tb_high
		receive(tab(hall, R.id.ptlv_routine_task, ROUTINE), "任务要求: 搜索关键词 → 浏览 → 下单");
		FlowTaskDetailActivity detail = AppDriver.nextOf(FlowTaskDetailActivity.class);
		assertEquals("103", detail.getIntent().getStringExtra("id"));
		// Asks the server about the held task by the utid the detail screen was given.
		String held = AppDriver.post("index/task_details", "token", token, "utid", detail.getIntent().getStringExtra("utid"));
		assertTrue(held, held.contains("\"account\":\"tb_high\""));
	}

	@Test
	public void aTaskTakenUpOrAlreadyTakenShowsTheServersRefusal() throws Exception {
		HomeActivity home = AppDriver.signedIn("13600005555");
		AppDriver.bindBuyer(MyApplication.user.getString("token", null), "tb_mine", 6);
		// another buyer takes the only one of task 102 first
		AppDriver.register("13600006666", "abc123", "");
		String login = AppDriver.post("open/login", "mobile", "13600006666", "password",
				EncryptUtils.encryptToBase64(EncryptUtils.encryptRC4Byte("abc123", "RC4_KEY_PLACEHOLDER")));
		String other = new JsonParser().parse(login).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
		AppDriver.bindBuyer(other, "tb_other", 6);
		// The other buyer takes task 102 first, directly through the server.
		assertTrue(AppDriver.post("index/receive_task", "token", other, "tid", "102", "account", "tb_other").contains("\"status\":200"));

		TaobaoTaskActivity hall = open(home);
		ListView routine = tab(hall, R.id.ptlv_routine_task, ROUTINE);
		// The 加购 row is task 102, whose only copy is already taken, so the server refuses.
		receive(routine, "加购");
		AppDriver.waitForToast("该任务已被其他人抢走");
		receive(routine, ROUTINE);
		AppDriver.waitForToast("领取成功");
		AppDriver.nextOf(FlowTaskDetailActivity.class);
		// Receiving the same routine task again is refused while the first one is unfinished.
		receive(routine, ROUTINE);
		AppDriver.waitForToast("你已领取过该任务，请先完成");
	}

	@Test
	public void theHallRecreatedListsItsTasksAgain() throws Exception {
		HomeActivity home = AppDriver.signedIn("13600007777");
		AppDriver.bindBuyer(MyApplication.user.getString("token", null), "tb_again", 6);
		// The hall is rebuilt from the same intent under an ActivityController so that it can be
		// recreated.
		ActivityController<TaobaoTaskActivity> hall = Robolectric.buildActivity(TaobaoTaskActivity.class, open(home).getIntent()).setup();
		tab(hall.get(), R.id.ptlv_routine_task, ROUTINE);
		// After recreate, hall.get() returns the new instance, whose list must fill again.
		hall.recreate();
		tab(hall.get(), R.id.ptlv_routine_task, ROUTINE);
	}

	/** The home tile for routine tasks, up to the hall's first tab filled. */
	private static TaobaoTaskActivity open(final HomeActivity home) throws Exception {
		AppDriver.waitFor("the home tab", () -> home.findViewById(R.id.ll_home_routine_tasks) != null);
		Thread.sleep(600); // Tools.isFastClick reads the real clock
		home.findViewById(R.id.ll_home_routine_tasks).performClick();
		TaobaoTaskActivity hall = AppDriver.nextOf(TaobaoTaskActivity.class);
		// Returns only once the routine tab shows a routine task.
		tab(hall, R.id.ptlv_routine_task, ROUTINE);
		return hall;
	}

	/** Each tab, opened by its title, shows its own type's tasks and none of the others'. */
	private static void tabsShowTheirOwnTasks(TaobaoTaskActivity hall) throws Exception {
		String[] kinds = {ROUTINE, THROUGH, ACTIVITY};
		int[] tabs = {R.id.ll_task_left, R.id.ll_task_center, R.id.ll_task_right};
		int[] lists = {R.id.ptlv_routine_task, R.id.ptlv_through_vehicle_task, R.id.ptlv_activity_task};
		// Expected task counts per tab: 3 routine, 2 through-vehicle, 2 activity.
		int[] rows = {3, 2, 2};
		// Visits tabs 0, 1 and 2 and then 0 again, so going back to a tab must still show only its
		// own type.
		for (int i : new int[] {0, 1, 2, 0}) {
			hall.findViewById(tabs[i]).performClick();
			ListView list = tab(hall, lists[i], kinds[i]);
			// The adapter holds one row beyond the tasks, hence the minus 1.
			assertEquals(rows[i], list.getAdapter().getCount() - 1);
			for (String kind : kinds) {
				// A kind's text must appear exactly when it is this tab's own kind.
				assertEquals(kind.equals(kinds[i]), AppDriver.texts(list).contains(kind));
			}
		}
	}

	/** A tab's list, once it is laid out showing the given text. */
	private static ListView tab(final TaobaoTaskActivity hall, final int id, final String shows) throws Exception {
		// Waits until the list exists, has no layout pending and shows the text, so the children
		// read afterwards are current.
		AppDriver.waitFor(shows, () -> hall.findViewById(id) != null && !hall.findViewById(id).isLayoutRequested()
				&& AppDriver.texts(hall.findViewById(id)).contains(shows));
		return ((PullToRefreshListView) hall.findViewById(id)).getRefreshableView();
	}

	/** The receive button of the row that shows this text. */
	private static void receive(ListView list, String row) throws Exception {
		Thread.sleep(600); // Tools.isFastClick reads the real clock
		// Only laid-out children are searched, so the row must be on screen, and the first match
		// is the one tapped.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppDriver.texts(list.getChildAt(i)).contains(row)) {
				list.getChildAt(i).findViewById(R.id.tv_routine_item_receive).performClick();
				return;
			}
		}
		// Failing with the list's texts shows which rows were there.
		throw new AssertionError("no row " + row + " in " + AppDriver.texts(list));
	}
}
