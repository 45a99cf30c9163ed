/*
 * Drives a signed-in user through the mine tab's buyer-account screens against the local server
 * replacement: a form that rejects incomplete input, accounts approved or refused by their
 * screenshots, a refused account resubmitted, a credit-grade upgrade requested, and finally both
 * accounts offered in the task hall's picker. The helpers act as a finger would: fill and photo
 * complete the form, wheel drags a picker dialog, commit taps the submit button, and shows waits
 * for the account pager's text. Every server answer arrives asynchronously, so each step waits
 * through AppDriver.waitFor before asserting, and the server's stored accounts are checked
 * directly with AppDriver.post using the signed-in token.
 */
package com.quanozo.wyrq;

import static com.quanozo.wyrq.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.ui.activity.AddBuyerAccountActivity;
import com.quanozo.wyrq.ui.activity.AddContentResultActivity;
import com.quanozo.wyrq.ui.activity.BindingAccountActivity;
import com.quanozo.wyrq.ui.activity.HomeActivity;
import com.quanozo.wyrq.ui.activity.TaobaoTaskActivity;
import com.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BuyerAccountTest {

	@Test
	public void buyerAccountsAreBoundReviewedResubmittedAndUpgradedFromTheMineTab() throws Exception {
		// The token is kept so the server's stored buyer accounts can be queried directly, apart
		// from what the screens show.
		final HomeActivity home = AppDriver.signedIn("13700002222");
		String token = MyApplication.user.getString("token", null);
		home.findViewById(R.id.ll_tab_mine).performClick();
		// The mine tab's views are absent until the tab is in place, so the lookup returns null
		// until then.
		AppDriver.waitFor("the mine tab", () -> home.findViewById(R.id.tv_binding_account) != null);
		home.findViewById(R.id.tv_binding_account).performClick();
		final BindingAccountActivity bound = AppDriver.nextOf(BindingAccountActivity.class);
		shows(bound, "暂无数据");

		// the form's own checks: no name, then no screenshot; nothing reaches the server
		bound.findViewById(R.id.tv_add_taobao).performClick();
		AddBuyerAccountActivity form = AppDriver.nextOf(AddBuyerAccountActivity.class);
		// An empty form is submitted first, so the name check answers before any other check.
		commit(form);
		assertEquals("请填写淘宝账号", AppDriver.toast());
		fill(form, "tb_alice", 3);
		// The summary joins every text on the form with " | ": the tag positions 0 and 2 chosen in
		// fill appear here as the two tags, and the age wheel moved 15 items shows 25.
		assertTrue(AppDriver.texts(form.findViewById(R.id.ll_buyer_account).getRootView())
				.contains("tb_alice | 性别 | 女 | 年龄 | 25 | 信用等级 | 标签 | 服装,美妆"));
		commit(form);
		assertEquals("请上传截图", AppDriver.toast());
		// The server still holds no type-1 accounts, so neither refused submit sent a request.
		assertTrue(AppDriver.post("personal/bindmaihao", "token", token, "type", "1").contains("\"data\":[]"));

		// two different screenshots: approved, listed
		photo(form, 0, 30);
		// Sizes 30 and 40 give two different pictures; the refused case below reuses size 50 for
		// both slots.
		photo(form, 1, 40);
		commit(form);
		AppDriver.waitForToast("提交成功");
		shows(bound, "tb_alice | 审核通过");

		// the JD tab has its own page, and its button adds a JD account
		bound.findViewById(R.id.ll_task_right).performClick();
		// The right tab is page 1, and the add button's text and the form's "index" extra follow
		// that page.
		assertEquals(1, ((ViewPager) bound.findViewById(R.id.vp_taobao_task)).getCurrentItem());
		assertEquals("添加京东买号", text(bound, R.id.tv_add_taobao));
		bound.findViewById(R.id.tv_add_taobao).performClick();
		AddBuyerAccountActivity jd = AppDriver.nextOf(AddBuyerAccountActivity.class);
		assertEquals(1, jd.getIntent().getIntExtra("index", -1));
		jd.finish();
		// Back on the left tab, so the next add button press opens a Taobao form again.
		bound.findViewById(R.id.ll_task_left).performClick();

		// the same picture in both slots: refused, and the refusal's reason shown on opening it
		bound.findViewById(R.id.tv_add_taobao).performClick();
		form = AppDriver.nextOf(AddBuyerAccountActivity.class);
		fill(form, "tb_bob", 5);
		photo(form, 0, 50);
		photo(form, 1, 50);
		commit(form);
		shows(bound, "tb_alice | 审核通过 | tb_bob | 审核未通过");
		ListView list = ((PullToRefreshListView) bound.findViewById(R.id.ptlv_message_center)).getRefreshableView();
		// Position 2 is tb_bob: the first account sits at position 1, as the later click on
		// tb_alice shows.
		list.performItemClick(null, 2, 2);
		AddBuyerAccountActivity refused = AppDriver.nextOf(AddBuyerAccountActivity.class);
		assertEquals("审核备注: 淘宝首页截图与我的淘宝截图是同一张图片", text(refused, R.id.tv_buyer_remarks));
		// Only the second slot is replaced (size 60), which makes the two pictures differ and the
		// resubmission pass.
		photo(refused, 1, 60);
		commit(refused);
		shows(bound, "tb_alice | 审核通过 | tb_bob | 审核通过");

		// an approved account asks for a higher credit grade: 3 -> 6
		list.performItemClick(null, 1, 1);
		AddBuyerAccountActivity alice = AppDriver.nextOf(AddBuyerAccountActivity.class);
		// An approved account can no longer be resubmitted; the upgrade button takes the submit
		// button's place.
		assertEquals(View.GONE, alice.findViewById(R.id.tv_buyer_commit).getVisibility());
		assertEquals(View.VISIBLE, alice.findViewById(R.id.tv_account_upgrade).getVisibility());
		alice.findViewById(R.id.tv_account_upgrade).performClick();
		// The grade wheel opens on the current grade 3, so three items forward gives 6, as the
		// server's credit_lv shows below.
		wheel(R.id.wv_grade, 3, R.id.tv_commit);
		AppDriver.waitForToast("已提交申请\n请耐心等待审核");
		assertEquals("申请状态: 待审核", text(alice, R.id.tv_upgrade_reason));
		// The gender option chosen at list position 1 is stored as "2".
		assertTrue(AppDriver.post("personal/bindmaihao", "token", token, "type", "1").contains("\"account\":\"tb_alice\",\"sex\":\"2\",\"age\":\"25\",\"credit_lv\":\"6\""));

		// both are offered in the task hall's account picker
		home.findViewById(R.id.ll_tab_home).performClick();
		AppDriver.waitFor("the home tab", () -> home.findViewById(R.id.ll_home_routine_tasks) != null);
		Thread.sleep(600); // Tools.isFastClick reads the real clock
		home.findViewById(R.id.ll_home_routine_tasks).performClick();
		TaobaoTaskActivity hall = AppDriver.nextOf(TaobaoTaskActivity.class);
		AppDriver.waitFor("the accounts", () -> text(hall, R.id.tv_top_common_center).length() > 0);
		hall.findViewById(R.id.ll_top_common_center).performClick();
		final View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The picker's texts list exactly the two bound accounts in binding order.
		AppDriver.waitFor("the picker", () -> AppDriver.texts(picker).equals("tb_alice | tb_bob |"));
	}

	/** Name (through its own input screen), gender, age 25, credit grade, two tags: all but the screenshots. */
	private static void fill(AddBuyerAccountActivity form, String name, int grade) throws Exception {
		form.findViewById(R.id.ll_buyer_account).performClick();
		AddContentResultActivity input = AppDriver.nextOf(AddContentResultActivity.class);
		((EditText) input.findViewById(R.id.et_content)).setText(name);
		Thread.sleep(600); // Tools.isFastClick reads the real clock
		input.findViewById(R.id.tv_top_common_right).performClick();
		// Robolectric does not pass one activity's result to another by itself, so the input
		// screen's result code and data are handed to the form here.
		shadowOf(form).receiveResult(input.getIntent(), shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		form.findViewById(R.id.ll_buyer_sex).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_select_list)).getChildAt(1).performClick();
		form.findViewById(R.id.ll_buyer_age).performClick();
		wheel(R.id.wv_age, 15, R.id.tv_age_commit);
		form.findViewById(R.id.ll_buyer_credit).performClick();
		// grade - 1 items from the first entry: grade 3 moves two items, grade 5 four.
		wheel(R.id.wv_grade, grade - 1, R.id.tv_commit);
		form.findViewById(R.id.ll_buyer_tags).performClick();
		Dialog tags = ShadowDialog.getLatestDialog();
		AdapterView<?> grid = (AdapterView<?>) tags.findViewById(R.id.gv_select_grid);
		// Grid positions 0 and 2 are the two tags the summary check expects.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 2, 2);
		tags.findViewById(R.id.tv_grid_commit).performClick();
	}

	/** A finger drag moving the open dialog's wheel forward by some items, then its confirm button. */
	private static void wheel(int wheelId, int items, int confirmId) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView wheel = (WheelView) dialog.findViewById(wheelId);
		// One item's height is taken from the first laid-out child; with no child or a zero height
		// it falls back to 40 dp, e.g. 60 px at density 1.5.
		int h = wheel.getChildCount() > 0 && wheel.getChildAt(0).getHeight() > 0 ? wheel.getChildAt(0).getHeight()
				: (int) (40 * wheel.getResources().getDisplayMetrics().density);
		long t = SystemClock.uptimeMillis();
		// A drag starting at y = 2000 and moving up by items × h scrolls the wheel forward; for 3
		// items of 60 px the finger ends at 1820.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 2000, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 2000 - items * h, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, 2000 - items * h, 0));
		// The confirm button takes whatever item the drag left selected.
		dialog.findViewById(confirmId).performClick();
	}

	/** A grid slot tapped, the album chosen, and a real small JPEG from the cache dir handed back as the album would. */
	private static void photo(final AddBuyerAccountActivity form, final int slot, int size) throws Exception {
		final AdapterView<?> grid = (AdapterView<?>) form.findViewById(R.id.mgv_buyer_add_imgs);
		grid.performItemClick(null, slot, slot);
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_select_list)).getChildAt(1).performClick();
		Intent pick;
		// Other activities may have been started first; they are skipped until the pick request
		// turns up.
		do {
			pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (!Intent.ACTION_PICK.equals(pick.getAction()));
		// Naming the file by size keeps pictures of different sizes in separate files.
		File jpeg = new File(form.getCacheDir(), "shot" + size + ".jpg");
		Files.write(jpeg.toPath(), AppDriver.jpeg(size));
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
		// The slot's screenshot image becomes visible only once the picked picture is in place.
		AppDriver.waitFor("the upload", () -> grid.getChildAt(slot) != null
				&& grid.getChildAt(slot).findViewById(R.id.iv_screenshot_img).getVisibility() == View.VISIBLE);
	}

	/** The submit button (it answers a finger, not performClick) scrolled into view and tapped. */
	private static void commit(Activity form) throws Exception {
		Thread.sleep(600); // Tools.isFastClick reads the real clock
		View button = form.findViewById(R.id.tv_buyer_commit);
		// Each enclosing ScrollView is scrolled to its end (ScrollView clamps the 100000) so the
		// button is on screen when touched.
		for (View v = button; v.getParent() instanceof View; v = (View) v.getParent()) {
			if (v instanceof ScrollView) {
				v.scrollTo(0, 100000);
			}
		}
		AppDriver.tap(button);
	}

	private static void shows(final Activity screen, final String texts) throws Exception {
		// contains, not equals: the pager also holds the other tab's page, so only the expected
		// run of texts is required.
		AppDriver.waitFor(texts, () -> AppDriver.texts(screen.findViewById(R.id.vp_taobao_task)).contains(texts));
	}
}
