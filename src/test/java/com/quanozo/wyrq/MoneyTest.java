/*
 * Robolectric tests of balance, withdrawal and money records against the local test server.
 * Sign-ins, made over HTTP with the server clock moved a day each time, build up a balance. The
 * first test sets a pay password through the UI, withdraws twice with the dialog's keypad, and
 * then checks the withdrawal records and the paged money records. The second test checks which
 * amounts the phone refuses, which the server refuses, and that a refused withdrawal leaves the
 * balance and an empty record list. The tap helper waits out the app's double-tap guard and clears
 * toasts, so each toast read belongs to the last tap.
 */
package com.quanozo.wyrq;

import static com.quanozo.wyrq.AppDriver.text;
import static com.quanozo.wyrq.AppDriver.waitFor;
import static com.quanozo.wyrq.AppDriver.waitForText;
import static com.quanozo.wyrq.AppDriver.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanozo.wyrq.adapter.ChargeInfoAdapter;
import com.quanozo.wyrq.bean.result.ChargeInfoResult;
import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.server.ApiServer;
import com.quanozo.wyrq.tools.EncryptUtils;
import com.quanozo.wyrq.ui.activity.CashManagerActivity;
import com.quanozo.wyrq.ui.activity.CashRecordListActivity;
import com.quanozo.wyrq.ui.activity.ChargeInfoActivity;
import com.quanozo.wyrq.ui.activity.HomeActivity;
import com.quanozo.wyrq.ui.activity.SetPayPasswordActivity;
import com.quanozo.wyrq.view.AnimationTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

	@Test
	public void signInMoneyIsWithdrawnTwiceAndTheRecordsPage() throws Exception {
		final HomeActivity home = AppDriver.signedIn("13800001501");
		// 220 sign-ins × 0.50 gives the 110.00 balance checked below.
		earn(220); // 220 daily sign-ins of 0.50
		// The Alipay account is set through the API, so the cash screen opens with its name and
		// account filled in.
		AppDriver.post("personal/setuserqq", "token", token(), "alipay", "li.ming@example.com", "alipay_name", "李明", "qq", "", "username", "");

		home.findViewById(R.id.ll_tab_mine).performClick();
		waitForText(home, R.id.tv_user_balance, "110.00");
		CashManagerActivity cash = openCashManager(home);
		assertEquals("李明", text(cash, R.id.tv_alipay_name));
		assertEquals("li.ming@example.com", text(cash, R.id.tv_alipay_account));
		assertEquals("单笔提现不低于50元，须为10的整数倍，1-3个工作日到账", text(cash, R.id.tv_cash_rule));

		// no pay password yet: the prompt leads to setting one
		((EditText) cash.findViewById(R.id.et_amount)).setText("50");
		tap(cash.findViewById(R.id.btn_to_cash));
		// Confirms the prompt, which opens the pay password screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_sure).performClick();
		SetPayPasswordActivity set = AppDriver.nextOf(SetPayPasswordActivity.class);
		tap(set.findViewById(R.id.tv_get_verification_code));
		waitForToast("验证码发送成功");
		((EditText) set.findViewById(R.id.et_payment_verification_code)).setText(ApiServer.lastSmsCode("13800001501"));
		((EditText) set.findViewById(R.id.et_payment_password)).setText("135790");
		tap(set.findViewById(R.id.tv_top_common_right));
		waitForToast("设置成功");
		// Waits until the latest dialog has closed, so the withdrawal below does not start while
		// it is showing.
		waitFor("the cash screen's user info", new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});

		// 110.00 − 50 leaves 60.00, which the reopened cash screen shows; withdrawing 60 then
		// leaves 0.00.
		withdraw(cash, "50", "135790");
		waitForToast("提现申请已提交，请等待审核");
		// The screen is opened again so that it loads the new balance.
		cash = openCashManager(home);
		waitForText(cash, R.id.tv_total_amount, "60.00");
		withdraw(cash, "60", "135790");
		waitForToast("提现申请已提交，请等待审核");
		// Confirms on the server side that the money is now zero.
		assertTrue(AppDriver.post("personal/userinfo", "token", token()).contains("\"money\":\"0.00\""));

		cash.findViewById(R.id.tv_top_common_right).performClick();
		final CashRecordListActivity records = AppDriver.nextOf(CashRecordListActivity.class);
		waitFor("the withdrawals", new Callable<Boolean>() {
			public Boolean call() {
				return AppDriver.texts(records.getWindow().getDecorView()).contains("- 50.00");
			}
		});
		String shown = AppDriver.texts(records.getWindow().getDecorView());
		// (?s) lets .* span line breaks; the 60 withdrawal must come before the 50 one, so the
		// list is newest first.
		assertTrue(shown, shown.matches("(?s).*申请提现 \\| 提现申请已提交，等待处理 \\| [^|]+ \\| - 60\\.00 \\| 申请提现 .*- 50\\.00.*"));

		// 222 money records: page 1, then pull up appends page 2, pull down reloads page 1
		home.findViewById(R.id.tv_charge_info).performClick();
		ChargeInfoActivity charge = AppDriver.nextOf(ChargeInfoActivity.class);
		final PullToRefreshListView list = (PullToRefreshListView) charge.findViewById(R.id.ptlv_message_center);
		// 220 sign-ins plus 2 withdrawals give 222 records, and the first page shows 10 of them.
		waitForRows(list, 10);
		ChargeInfoAdapter rows = (ChargeInfoAdapter) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
		// The newest record is the −60.00 withdrawal, and the third one is a sign-in reward.
		assertEquals("-60.00", rows.getData().get(0).getMoney());
		assertEquals("3", rows.getData().get(1).getStatus());
		assertEquals("签到奖励", rows.getData().get(2).getRemarks());
		AppDriver.pull(list, false);
		waitForRows(list, 20);
		// Keys of time plus money: if page two repeated page one, the set would hold fewer than 20
		// entries.
		Set<String> distinct = new HashSet<>();
		for (ChargeInfoResult.ChargeInfo row : rows.getData()) {
			distinct.add(row.getCreate_time() + " " + row.getMoney());
		}
		assertEquals(20, distinct.size());
		// A pull down replaces the rows with page one again instead of appending, so the newest
		// record is back at index 0.
		AppDriver.pull(list, true);
		waitForRows(list, 10);
		assertEquals("-60.00", rows.getData().get(0).getMoney());
	}

	@Test
	public void refusedWithdrawalsLeaveTheBalanceAndTheEmptyRecords() throws Exception {
		HomeActivity home = AppDriver.signedIn("13800001502");
		// 100 × 0.50 gives a balance of 50.00.
		earn(100);
		AppDriver.post("personal/setuserqq", "token", token(), "alipay", "wang.fang@example.com", "alipay_name", "王芳", "qq", "", "username", "");
		// Asks for an SMS code for this phone and uses it to set the pay password directly,
		// encrypted the same way the app sends it.
		AppDriver.post("open/sendsms", "mobile", "13800001502", "type", "4");
		AppDriver.post("personal/setpassword", "token", token(), "mobile", "13800001502", "verify", ApiServer.lastSmsCode("13800001502"),
				"paypassword", EncryptUtils.encryptToBase64(EncryptUtils.encryptRC4Byte("246810", "RC4_KEY_PLACEHOLDER")));
		home.findViewById(R.id.ll_tab_mine).performClick();
		waitForText(home, R.id.tv_user_balance, "50.00");
		CashManagerActivity cash = openCashManager(home);

		// checked on the phone: nothing is sent
		((EditText) cash.findViewById(R.id.et_amount)).setText("60");
		// 60 is above the 50.00 balance, so the phone refuses it and the toast can be read at once
		// without waiting.
		tap(cash.findViewById(R.id.btn_to_cash));
		assertEquals("提现金额不能大于可提现余额", AppDriver.toast());
		((EditText) cash.findViewById(R.id.et_amount)).setText("45");
		tap(cash.findViewById(R.id.btn_to_cash));
		assertEquals("提现金额必须是10的整数倍", AppDriver.toast());
		// checked by the server
		withdraw(cash, "40", "246810");
		waitForToast("单笔提现不能低于50.00元");
		// 135790 is not the 246810 set above, so the server reports a wrong pay password.
		withdraw(cash, "50", "135790");
		waitForToast("支付密码错误");
		// After both refusals, the balance is still 50.00.
		assertTrue(AppDriver.post("personal/userinfo", "token", token()).contains("\"money\":\"50.00\""));

		cash.findViewById(R.id.tv_top_common_right).performClick();
		final CashRecordListActivity records = AppDriver.nextOf(CashRecordListActivity.class);
		waitFor("the empty state", new Callable<Boolean>() {
			public Boolean call() {
				return "暂无数据".equals(text(records, com.example.library.R.id.message_text));
			}
		});
		// While the empty state shows, the list itself is hidden.
		assertEquals(View.GONE, ((PullToRefreshListView) records.findViewById(R.id.ptlv_message_center)).getRefreshableView().getVisibility());
	}

	private static String token() {
		return MyApplication.user.getString("token", null);
	}

	/** Daily sign-ins over HTTP, one a day on the server's clock. */
	private static void earn(int days) throws Exception {
		// Each sign-in must return status 200; moving the server clock by 86400000 ms (24 hours)
		// puts every sign-in on a new day.
		for (int i = 0; i < days; i++) {
			assertTrue(AppDriver.post("personal/sign", "token", token()).contains("\"status\":200"));
			ApiServer.advanceClock(86400000L);
		}
	}

	private static CashManagerActivity openCashManager(HomeActivity home) throws Exception {
		tap(home.findViewById(R.id.tv_cash_manager));
		CashManagerActivity cash = AppDriver.nextOf(CashManagerActivity.class);
		waitForText(cash, R.id.tv_alipay_name, null);
		return cash;
	}

	/** Asks for a withdrawal and types the pay password on the dialog's keypad. */
	private static void withdraw(CashManagerActivity cash, String amount, String password) throws Exception {
		((EditText) cash.findViewById(R.id.et_amount)).setText(amount);
		tap(cash.findViewById(R.id.btn_to_cash));
		Dialog keypad = ShadowDialog.getLatestDialog();
		GridView keys = (GridView) keypad.findViewById(R.id.gv_pay_keyboard);
		for (char c : password.toCharArray()) {
			// Digits 1 to 9 map to keypad positions 0 to 8 and 0 maps to position 10; for example,
			// '3' is position 2.
			int position = c == '0' ? 10 : c - '1';
			keys.performItemClick(null, position, position);
		}
		// The keypad dialog has closed once all the password digits are typed.
		assertTrue(!keypad.isShowing());
	}

	private static void waitForRows(final PullToRefreshListView list, final int count) throws Exception {
		waitFor(count + " rows", new Callable<Boolean>() {
			public Boolean call() {
				ListView lv = list.getRefreshableView();
				// Header and footer rows are subtracted so that only data rows are counted.
				return lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == count;
			}
		});
	}

	/** Taps past the app's 500 ms double-tap guard; an AnimationTextView clicks after its release animation. */
	private static void tap(View view) throws Exception {
		// 550 ms is longer than the 500 ms guard, so this tap is not treated as a double tap.
		Thread.sleep(550);
		// Clearing toasts here means a later toast read sees only what this tap produced.
		ShadowToast.reset();
		if (view instanceof AnimationTextView) {
			AppDriver.tap(view);
		} else {
			view.performClick();
		}
	}
}
