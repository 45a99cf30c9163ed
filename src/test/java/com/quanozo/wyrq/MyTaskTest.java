package com.quanozo.wyrq;

import static com.quanozo.wyrq.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.ui.activity.FlowTaskDetailActivity;
import com.quanozo.wyrq.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** The task tab (my tasks) and doing a task in FlowTaskDetailActivity, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
// a tall screen, so that the list lays out every row
@Config(qualifiers = "w400dp-h4000dp")
public class MyTaskTest {

	@Test
	public void takenTasksAreDoneFromTheTaskTab() throws Exception {
		HomeActivity home = AppDriver.signedIn("13900001111");
		String token = MyApplication.user.getString("token", null);
		AppDriver.bindBuyer(token, "buyer_one", 6);
		// Arguments come in (tid, utid) pairs: three tasks taken, 101 first.
		receive(token, "buyer_one", "101", "t101", "102", "t102", "201", "t201");
		home.findViewById(R.id.ll_tab_task).performClick();
		ListView list = rows(home, 3);
		// newest first; the header sums the tasks in progress: 6.00 + 8.00 + 7.00
		assertEquals("21.00 3单", text(home, R.id.tv_task_money1) + " " + text(home, R.id.tv_task_number1));
		assertTrue(AppDriver.texts(row(list, 0)).startsWith("小家***选 | 进行中 | 便* | 任务要求:通过直通车位置进店"));
		// The last row is the first task taken, 101: 6.00, including a 1.00 bonus.
		assertTrue(AppDriver.texts(row(list, 2)).endsWith("佣金: 6.00元(含加赏1.00) | 放弃任务 | 继续任务 |"));

		// only the tasks in progress; one given up with the second reason leaves the list
		filter(home, 1);
		// The middle row is 102, the 8.00 task: 21.00 − 8.00 leaves 13.00 in progress.
		row(list, 1).findViewById(R.id.tv_task_left).performClick();
		Dialog giveUp = ShadowDialog.getLatestDialog();
		((RadioGroup) giveUp.findViewById(R.id.rg_give_up_reason)).check(2);
		giveUp.findViewById(R.id.tv_give_up_sure).performClick();
		list = rows(home, 2);
		assertEquals("任务已放弃", AppDriver.toast());
		assertEquals("13.00 2单 8.00 1单", text(home, R.id.tv_task_money1) + " " + text(home, R.id.tv_task_number1) + " "
				+ text(home, R.id.tv_task_money5) + " " + text(home, R.id.tv_task_number5));

		// continue the T-shirt task: its details, the requirements and the account to use
		row(list, 1).findViewById(R.id.tv_task_right).performClick();
		ActivityController<FlowTaskDetailActivity> screen = detail();
		FlowTaskDetailActivity detail = screen.get();
		String shown = AppDriver.texts(detail.getWindow().getDecorView());
		assertTrue(shown, shown.contains("夏季纯棉短袖***恤男宽松 | 佣金: 6.00元(含加赏1.00) | 商品展示价格: *9.00 | 常规任务 | 任务编号: S101"));
		assertTrue(shown, shown.contains("请使用买号 buyer_one 在店铺 潮衣***店 下单"));
		// two hours from taking it, less the time passed (the phone's clock under Robolectric runs with the looper,
		// and the splash's time offset can leave it a second behind the server's)
		assertTrue(text(detail, R.id.tv_task_detail_expiration_time).matches("任务过期时间:(01:[0-5]\\d:[0-5]\\d|02:00:0[01])"));

		// the product link: another task's product is refused, this one's accepted
		check(detail, "https://item.taobao.com/item.htm?id=556602");
		assertEquals("商品链接不正确，请确认进入的是任务商品", AppDriver.toast());
		// Extra query parameters are accepted as long as the id matches.
		check(detail, "https://item.taobao.com/item.htm?spm=a1&id=556601");
		assertEquals("商品链接正确", AppDriver.toast());

		// submitting with no screenshot, or a slot out of order, is refused; then the first group
		pause();
		detail.findViewById(R.id.tv_task_detail_commit).performClick();
		assertEquals("请先上传搜索结果截图", AppDriver.toast());
		AdapterView<?> first = (AdapterView<?>) detail.findViewById(R.id.mgv_add_imgs_first);
		// Slot 1 before slot 0 is refused.
		first.performItemClick(first.getChildAt(1), 1, 1);
		assertEquals("请按顺序添加图片", AppDriver.toast());
		// Each upload uses a different size, so no two pictures are the same image; the second
		// test shows the same picture twice being refused.
		photo(detail, R.id.mgv_add_imgs_first, 0, 48, "搜索结果截图提交成功");
		photo(detail, R.id.mgv_add_imgs_first, 1, 56, "商品详情截图提交成功");
		// After the first group, the remaining screenshots wait one minute.
		assertEquals("温馨提示：00:01:00后才能上传其余截图", text(detail, R.id.tv_task_detail_interval_time));

		// closed while waiting, the wait's end is kept, and the reopened screen counts on to it
		screen.pause().stop().destroy();
		// The wait's end is stored under the utid as epoch milliseconds.
		long end = MyApplication.instance.getInterValTime("t101");
		// Between 50 s and 60 s ahead: the minute started at most ten seconds ago.
		assertTrue(end > System.currentTimeMillis() + 50000 && end <= System.currentTimeMillis() + 60000);
		row(list, 1).performClick();
		detail = detail().get();
		// Reopened, the screen counts down from the stored end, with under a minute left.
		assertTrue(text(detail, R.id.tv_task_detail_interval_time).matches("温馨提示：00:00:[0-5]\\d后才能上传其余截图"));
		// Runs the screen's timer through the rest of the minute.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("温馨提示：请继续上传其余截图然后点击提交按钮提交任务", text(detail, R.id.tv_task_detail_interval_time));
		// Once the wait is over, the stored end reads 0.
		assertEquals(0, MyApplication.instance.getInterValTime("t101"));

		// the second group, then the task is submitted and leaves the tasks in progress
		photo(detail, R.id.mgv_add_imgs, 0, 64, "订单截图提交成功");
		pause();
		detail.findViewById(R.id.tv_task_detail_commit).performClick();
		// One task stays in progress: 201.
		list = rows(home, 1);
		assertEquals("任务提交成功\n请耐心等待审核", AppDriver.toast());

		// all the tasks, each in its state
		filter(home, 0);
		list = rows(home, 3);
		assertTrue(AppDriver.texts(row(list, 0)).contains("| 进行中 |"));
		// A given-up row keeps its reason.
		assertTrue(AppDriver.texts(row(list, 1)).endsWith("| 已放弃 | 无* | 任务要求:搜索关键词 → 浏览 → 加购 → 下单 | 佣金: 8.00元 | 放弃理由：商品已下架 |"));
		assertTrue(AppDriver.texts(row(list, 2)).startsWith("潮衣***店 | 待审核 |"));
		assertTrue(AppDriver.texts(row(list, 2)).endsWith("| 修改提交 |"));
		// Child 1 is the summary header: 7.00 in progress (201), 6.00 awaiting review (101), 8.00
		// given up (102).
		assertEquals("7.00 | 1单 | 进行中 | 6.00 | 1单 | 待审核 | 0.00 | 0单 | 已完成 | 0.00 | 0单 | 未通过 | 8.00 | 1单 | 已放弃/过期 |",
				AppDriver.texts(list.getChildAt(1)));
	}

	@Test
	public void aTaskRefusedTwiceIsTakenToThePlatform() throws Exception {
		HomeActivity home = AppDriver.signedIn("13900002222");
		String token = MyApplication.user.getString("token", null);
		AppDriver.bindBuyer(token, "buyer_two", 6);
		// ten tasks given up; one submitted and its receipt confirmed; one refused twice (same picture twice)
		String[] given = {"102", "103", "202", "301", "302", "102", "103", "202", "301", "302"};
		for (int i = 0; i < given.length; i++) {
			receive(token, "buyer_two", given[i], "g" + i);
			ok("index/renounce_task", "token", token, "utid", "g" + i, "reason", "不想做了");
		}
		receive(token, "buyer_two", "101", "t101", "201", "t201");
		// Three sizes give three distinct pictures.
		String a = AppDriver.upload(token, AppDriver.jpeg(50)), b = AppDriver.upload(token, AppDriver.jpeg(60)), c = AppDriver.upload(token, AppDriver.jpeg(70));
		submit(token, "t101", "搜索结果截图", a, "商品详情截图", b, "订单截图", c);
		ok("index/confirm_receipt", "token", token, "utid", "t101");
		// Task 201 is submitted twice with the same picture in both slots, so it is refused twice.
		submit(token, "t201", "直通车位置截图", a, "订单截图", a);
		submit(token, "t201", "直通车位置截图", a, "订单截图", a);

		home.findViewById(R.id.ll_tab_task).performClick();
		// The first page shows ten of the twelve tasks.
		ListView list = rows(home, 10);
		assertTrue(AppDriver.texts(row(list, 0)).endsWith("| 审核未通过 | 便* | 任务要求:通过直通车位置进店 → 浏览 → 下单 | 佣金: 7.00元 | 商家：直通车位置截图与订单截图是同一张图片 | 放弃任务 | 继续任务 |"));
		assertTrue(AppDriver.texts(row(list, 1)).startsWith("潮衣***店 | 已完成 |"));
		// 94.00 is twice the sum of the five given-up tasks, 47.00.
		assertEquals("0.00 | 0单 | 进行中 | 0.00 | 0单 | 待审核 | 6.00 | 1单 | 已完成 | 7.00 | 1单 | 未通过 | 94.00 | 10单 | 已放弃/过期 |",
				AppDriver.texts(list.getChildAt(1)));
		// the next page, pulled up from the bottom
		AppDriver.pull(home.findViewById(R.id.ptlv_task_list), false);
		// 10 + 2 = 12 after the pull up.
		list = rows(home, 12);
		// The last row is g0, the first task given up: 102 at 8.00.
		assertTrue(AppDriver.texts(row(list, 11)).endsWith("| 已放弃 | 无* | 任务要求:搜索关键词 → 浏览 → 加购 → 下单 | 佣金: 8.00元 | 放弃理由：不想做了 |"));

		// the refused task's screen offers the appeal, the user's phone filled in
		row(list, 0).findViewById(R.id.tv_task_right).performClick();
		FlowTaskDetailActivity detail = detail().get();
		assertEquals("该任务审核未通过\n (具体原因：直通车位置截图与订单截图是同一张图片)", text(detail, R.id.tv_task_detail_expiration_time));
		assertEquals("重新提交", text(detail, R.id.tv_task_detail_commit));
		detail.findViewById(R.id.tv_task_detail_apply).performClick();
		Dialog appeal = ShadowDialog.getLatestDialog();
		EditText phone = (EditText) appeal.findViewById(R.id.et_appeal_link);
		assertEquals("13900002222", phone.getText().toString());
		// with the phone wiped it is refused, and the form stays
		phone.setText(" ");
		((EditText) appeal.findViewById(R.id.et_appeal_content)).setText("两张截图都是商家要求的页面");
		AppDriver.tap(appeal.findViewById(R.id.tv_appeal_sure));
		assertEquals("请输入联系电话", AppDriver.toast());
		// The dialog stays open after the refusal, so the form can be sent again.
		assertTrue(appeal.isShowing());
		phone.setText("13900002222");
		AppDriver.tap(appeal.findViewById(R.id.tv_appeal_sure));
		AppDriver.waitForToast("提交申请成功");
		// the list goes back to its first page, with the task's new state
		list = rows(home, 10);
		assertTrue(AppDriver.texts(row(list, 0)).endsWith("| 介入中(平台介入) | 便* | 任务要求:通过直通车位置进店 → 浏览 → 下单 | 佣金: 7.00元 | 申请理由：两张截图都是商家要求的页面 |"));
		// The detail screen finishes after a successful appeal.
		AppDriver.waitFor("the screen to close", detail::isFinishing);
	}

	// ---- helpers ----

	/** Types a product link and taps the check; waits for the server's answer. */
	private static void check(FlowTaskDetailActivity detail, String link) throws Exception {
		// Keeps the previous toast, so an unchanged one is not taken as the answer. Two checks in
		// a row with the same answer would never end the wait.
		final String before = AppDriver.toast();
		((EditText) detail.findViewById(R.id.et_task_detail_check)).setText(link);
		pause();
		detail.findViewById(R.id.tv_task_detail_check).performClick();
		AppDriver.waitFor("the link check", () -> AppDriver.toast() != null && !AppDriver.toast().equals(before));
	}

	/**
	 * Taps a screenshot slot, chooses the album, and hands the screen a real small JPEG from the
	 * cache dir as the album's answer; waits for the upload and the save.
	 */
	private static void photo(FlowTaskDetailActivity detail, int grid, int slot, int size, final String done) throws Exception {
		AdapterView<?> slots = (AdapterView<?>) detail.findViewById(grid);
		slots.performItemClick(slots.getChildAt(slot), slot, slot);
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_select_list)).getChildAt(1).performClick();
		Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The size in the file name keeps each picture's file apart.
		File file = new File(detail.getCacheDir(), "album" + size + ".jpg");
		java.nio.file.Files.write(file.toPath(), AppDriver.jpeg(size));
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		AppDriver.waitForToast(done);
	}

	/** Tools.isFastClick takes two taps within 500 ms as one. */
	private static void pause() throws InterruptedException {
		// 600 ms is more than the 500 ms guard.
		Thread.sleep(600);
	}

	/** The task tab's list once it shows n rows (below its headers). */
	private static ListView rows(final HomeActivity home, final int n) throws Exception {
		AppDriver.waitFor(n + " rows", () -> {
			View v = home.findViewById(R.id.ptlv_task_list);
			ListView lv = v == null ? null : ((PullToRefreshListView) v).getRefreshableView();
			// Also waits until every row is a laid-out child, so row() can reach any of them by
			// index. The tall screen makes room for them all.
			return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() == n
					&& lv.getChildCount() == lv.getAdapter().getCount();
		});
		return ((PullToRefreshListView) home.findViewById(R.id.ptlv_task_list)).getRefreshableView();
	}

	private static View row(ListView list, int i) {
		// Child indexes start at the first visible position.
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	/** Picks a status in the task tab's drop-down (the order of AppConfig.MY_TASK_STATUS). */
	private static void filter(HomeActivity home, int position) {
		home.findViewById(R.id.iv_top_common_img).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) pop.getContentView().findViewById(R.id.lv_my_task);
		// Clicks a view built from the adapter rather than one laid out in the popup.
		items.getAdapter().getView(position, null, items).performClick();
	}

	/** The task detail screen the app asked for, started with its controller (to close it later). */
	private static ActivityController<FlowTaskDetailActivity> detail() throws Exception {
		final Intent[] asked = new Intent[1];
		// The array lets the lambda keep the intent it found.
		AppDriver.waitFor("the task detail", () -> (asked[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(FlowTaskDetailActivity.class.getName(), asked[0].getComponent().getClassName());
		// Robolectric does not start activities from startActivity, so the screen is built from
		// the intent; setup creates, starts and resumes it.
		final ActivityController<FlowTaskDetailActivity> screen = Robolectric.buildActivity(FlowTaskDetailActivity.class, asked[0]).setup();
		// The content becomes visible once the task's details have loaded.
		AppDriver.waitFor("the task's details", () -> screen.get().findViewById(R.id.sv_content).getVisibility() == View.VISIBLE);
		return screen;
	}

	/** receive_task for each (tid, utid) pair, as the task hall's 领取 sends it. */
	private static void receive(String token, String account, String... tidUtid) throws Exception {
		// An odd number of arguments runs past the end of the array.
		for (int i = 0; i < tidUtid.length; i += 2) {
			ok("index/receive_task", "token", token, "tid", tidUtid[i], "utid", tidUtid[i + 1], "account", account);
		}
	}

	/** submittask's final submission with these (slot name, picture URL) pairs. */
	private static void submit(String token, String utid, String... nameUrl) throws Exception {
		JsonArray shots = new JsonArray();
		for (int i = 0; i < nameUrl.length; i += 2) {
			JsonObject shot = new JsonObject();
			shot.addProperty("name", nameUrl[i]);
			shot.addProperty("url", nameUrl[i + 1]);
			shots.add(shot);
		}
		ok("index/submittask", "token", token, "utid", utid, "status", "3", "screenshots", shots.toString());
	}

	private static void ok(String path, String... fields) throws Exception {
		String answer = AppDriver.post(path, fields);
		// The server's answer goes into the failure message.
		assertTrue(answer, answer.contains("\"status\":200"));
	}
}
