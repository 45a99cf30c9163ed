/*
 * Drives the app in Robolectric through the Mine tab: the profile screen's nickname, QQ, city and
 * avatar edits, the menu entries with and without a login, and binding an Alipay account before
 * the cash manager will open. Each test acts through the views and then checks the result twice,
 * once on screen and once in the test server's user record, which server fetches through
 * AppDriver.post with the stored token. The helpers share one pattern: reset ShadowToast before an
 * action so that the next toast read belongs to it, then poll with AppDriver.waitFor. The last
 * test checks that screens watching the user stop watching it when they are destroyed.
 */
package com.quanozo.wyrq;

import static com.quanozo.wyrq.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.ui.activity.AddContentResultActivity;
import com.quanozo.wyrq.ui.activity.AuthenticationAddActivity;
import com.quanozo.wyrq.ui.activity.BindAlipayActivity;
import com.quanozo.wyrq.ui.activity.BindingAccountActivity;
import com.quanozo.wyrq.ui.activity.CashManagerActivity;
import com.quanozo.wyrq.ui.activity.ChargeInfoActivity;
import com.quanozo.wyrq.ui.activity.HomeActivity;
import com.quanozo.wyrq.ui.activity.LoginActivity;
import com.quanozo.wyrq.ui.activity.MessageCenterActivity;
import com.quanozo.wyrq.ui.activity.MoneyChartsActivity;
import com.quanozo.wyrq.ui.activity.RecommendActivity2;
import com.quanozo.wyrq.ui.activity.SettingActivity;
import com.quanozo.wyrq.ui.activity.UserInfoActivity;
import com.quanozo.wyrq.ui.activity.WebViewActivity;
import com.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Test
	public void profileFromTheMineTabChangesNicknameQqCityAndAvatar() throws Exception {
		// The expected name wyrq2001 is built from the last four digits of the mobile 13700002001,
		// as wyrq2002 is later for 13700002002, and the test depends on that.
		final HomeActivity home = AppDriver.signedIn("13700002001");
		home.findViewById(R.id.ll_tab_mine).performClick();
		AppDriver.waitForText(home, R.id.tv_user_name, "wyrq2001");
		// A fresh account shows zero for both balance and today's earnings; the two texts are
		// joined so that one assertion covers both.
		assertEquals("0.00 0.00", text(home, R.id.tv_user_balance) + " " + text(home, R.id.tv_today_money));
		home.findViewById(R.id.rl_user_info).performClick();
		final UserInfoActivity profile = AppDriver.nextOf(UserInfoActivity.class);
		AppDriver.waitForText(profile, R.id.tv_user_mobile, "13700002001");
		// The four profile rows are joined with spaces; the three that have not been set show
		// their placeholder texts.
		assertEquals("wyrq2001 未填写QQ 未选择城市 未绑定", text(profile, R.id.tv_user_nickname) + " " + text(profile, R.id.tv_user_qq) + " "
				+ text(profile, R.id.tv_user_address) + " " + text(profile, R.id.tv_alipay_number));

		// nickname: the editor opens on the current one; one letter is refused there, a new name is saved
		profile.findViewById(R.id.ll_user_nickname).performClick();
		AddContentResultActivity editor = AppDriver.nextOf(AddContentResultActivity.class);
		assertEquals("wyrq2001", text(editor, R.id.et_content));
		// edit returns the toast, so the length message proves the one-letter name was refused
		// inside the editor before anything was sent.
		assertEquals("请输入2到12位昵称", edit(editor, "晓"));
		assertFalse(editor.isFinishing());
		edit(editor, "晓明同学");
		// The editor has finished with its result; giveBack delivers that result to the profile
		// and waits for the save toast.
		giveBack(editor, profile);
		assertEquals("修改成功", AppDriver.toast());
		assertEquals("晓明同学", text(profile, R.id.tv_user_nickname));
		// server re-reads the user from the server, so this proves the new name was sent and not
		// only displayed.
		assertEquals("晓明同学", server("username"));

		// QQ
		profile.findViewById(R.id.ll_user_qq).performClick();
		editor = AppDriver.nextOf(AddContentResultActivity.class);
		// With no QQ set, the editor opens empty, unlike the nickname editor, which opens filled
		// in.
		assertEquals("", text(editor, R.id.et_content));
		edit(editor, "20481632");
		giveBack(editor, profile);
		assertEquals("修改成功", AppDriver.toast());
		assertEquals("20481632", text(profile, R.id.tv_user_qq));
		assertEquals("20481632", server("qq"));

		// city: the wheels load province, city and district; each turn reloads the level below it
		profile.findViewById(R.id.ll_user_address).performClick();
		// The picker is a dialog fragment tagged "address"; waitForSheet polls until its dialog
		// exists and then returns the dialog's root view.
		final View sheet = waitForSheet(profile);
		final WheelView province = sheet.findViewById(R.id.wv_address_province), city = sheet.findViewById(R.id.wv_address_city),
				district = sheet.findViewById(R.id.wv_address_district);
		// The district wheel fills last, after province and city, so once its default item shows,
		// all three levels are loaded.
		waitForCurrent(district, "天河区");
		assertEquals("广东省 广州市", current(province) + " " + current(city));
		// One drag moves the province wheel by one row; the district only reads 西湖区 after the city
		// and district levels below have reloaded.
		turn(province);
		waitForCurrent(district, "西湖区");
		turn(city);
		waitForCurrent(district, "海曙区");
		turn(district);
		// One turn on each wheel gives the final choice; completing it joins the three names with
		// no separator for the profile row.
		assertEquals("浙江省 宁波市 鄞州区", current(province) + " " + current(city) + " " + current(district));
		sheet.findViewById(R.id.tv_address_complete).performClick();
		assertEquals("浙江省宁波市鄞州区", text(profile, R.id.tv_user_address));
		// The save runs asynchronously, so the server's city is polled rather than read once.
		AppDriver.waitFor("the city saved", () -> server("city").equals("浙江省宁波市鄞州区"));
		// The server also stores a code for each chosen level, joined here so that one assertion
		// covers all three.
		assertEquals("33 3302 330212", server("province_id") + " " + server("city_id") + " " + server("area_id"));

		// avatar: a photo from the album is uploaded and becomes the user's picture
		profile.findViewById(R.id.ll_user_avatar).performClick();
		Dialog choice = ShadowDialog.getLatestDialog();
		// The second child of the choice list is the album entry that is tapped next.
		assertEquals("拍照 | 从手机相册选择 | 取消 |", AppDriver.texts(choice.getWindow().getDecorView()));
		((android.view.ViewGroup) choice.findViewById(R.id.ll_select_list)).getChildAt(1).performClick();
		// Robolectric records the pick intent instead of launching a gallery, so the result is
		// handed back by hand below.
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = new File(profile.getCacheDir(), "album_photo.jpg");
		// A small JPEG written to the cache directory is the picked photo, returned as a file URI.
		java.nio.file.Files.write(photo.toPath(), AppDriver.jpeg(64));
		// Reset here so that waitForToast below sees only the upload's toast.
		ShadowToast.reset();
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Dialog uploading = ShadowDialog.getLatestDialog();
		// A progress dialog stays up while the upload runs and is gone once the success toast
		// appears.
		assertTrue(uploading.isShowing());
		waitForToast();
		assertEquals("头像上传成功", AppDriver.toast());
		assertFalse(uploading.isShowing());
		String avatar = server("pic");
		// The picture URL held by the server and the avatar saved locally must be the same.
		assertEquals(avatar, MyApplication.userInfoSp.getString("avatar", ""));
		assertTrue(avatar.endsWith(".jpg"));
		// Reading one byte from the URL shows that the uploaded file is actually served.
		try (InputStream in = new URL(avatar).openStream()) {
			assertTrue(in.read() != -1);
		}
	}

	@Test
	public void mineMenuOpensItsScreensAndCashManagerAsksToBindAlipayFirst() throws Exception {
		// The app opens logged out, so the Mine tab shows the login button.
		HomeActivity home = AppDriver.home();
		home.findViewById(R.id.ll_tab_mine).performClick();
		// Waiting until the login button exists keeps the clicks below from running before the tab
		// is built.
		AppDriver.waitFor("the mine tab", () -> home.findViewById(R.id.tv_login_btn) != null);
		// logged out, the entries (all but help) and the login button send the user to login
		home.findViewById(R.id.tv_charge_info).performClick();
		asked(LoginActivity.class);
		home.findViewById(R.id.tv_login_btn).performClick();
		asked(LoginActivity.class);

		AppDriver.register("13700002002", "abc123", "");
		final HomeActivity signed = AppDriver.logIn("13700002002", "abc123");
		signed.findViewById(R.id.ll_tab_mine).performClick();
		AppDriver.waitForText(signed, R.id.tv_user_name, "wyrq2002");
		// entries and screens are parallel arrays: tapping entries[i] must start screens[i], and
		// the help entry leads to the in-app web page.
		int[] entries = {R.id.tv_charge_info, R.id.tv_recommend_pag, R.id.tv_money_charts, R.id.tv_binding_account, R.id.tv_message_center,
				R.id.iv_setting_btn, R.id.tv_help_center};
		Class<?>[] screens = {ChargeInfoActivity.class, RecommendActivity2.class, MoneyChartsActivity.class, BindingAccountActivity.class,
				MessageCenterActivity.class, SettingActivity.class, WebViewActivity.class};
		for (int i = 0; i < entries.length; i++) {
			signed.findViewById(entries[i]).performClick();
			asked(screens[i]);
		}

		// no Alipay yet: the cash manager offers to bind one
		signed.findViewById(R.id.tv_cash_manager).performClick();
		// With no account bound, the tap shows a confirmation dialog instead of starting the cash
		// manager.
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals(signed.getString(R.string.no_alipay_prompt), ((TextView) prompt.findViewById(R.id.tv_common_content)).getText().toString());
		prompt.findViewById(R.id.tv_common_sure).performClick();
		BindAlipayActivity bind = AppDriver.nextOf(BindAlipayActivity.class);
		AppDriver.waitForText(bind, R.id.tv_top_common_right, "完成");
		// a name not in Chinese is refused before anything is sent
		assertEquals(bind.getString(R.string.name_chinese_error), bindAlipay(bind, "Zhang", "zhangsan@example.com"));
		assertEquals("", server("alipay"));
		assertEquals("绑定成功", bindAlipay(bind, "张三", "zhangsan@example.com"));
		assertTrue(bind.isFinishing());
		assertEquals("张三 zhangsan@example.com", server("alipay_name") + " " + server("alipay"));

		// the mine tab heard "add_tcj" and reloads the user: once its answer is in, the cash manager opens
		AppDriver.waitFor("the cash manager", () -> {
			// Each poll taps again; getNextStartedActivity takes the recorded start, so null means
			// that the offer dialog appeared instead.
			signed.findViewById(R.id.tv_cash_manager).performClick();
			Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (asked == null) {
				ShadowDialog.getLatestDialog().dismiss(); // the bind-Alipay offer: the answer is not in yet
			}
			return asked != null && asked.getComponent().getClassName().equals(CashManagerActivity.class.getName());
		});

		// the profile shows the account, and the Alipay screen shows it read-only
		signed.findViewById(R.id.tv_user_info).performClick();
		UserInfoActivity profile = AppDriver.nextOf(UserInfoActivity.class);
		AppDriver.waitForText(profile, R.id.tv_alipay_number, "zhangsan@example.com");
		profile.findViewById(R.id.ll_bind_alipay).performClick();
		final BindAlipayActivity bound = AppDriver.nextOf(BindAlipayActivity.class);
		AppDriver.waitForText(bound, R.id.et_bind_account, "zhangsan@example.com");
		assertEquals("张三", text(bound, R.id.et_bind_name));
		// Once an account is bound, both fields are disabled and the done button is hidden, so the
		// account cannot be changed here.
		assertFalse(bound.findViewById(R.id.et_bind_name).isEnabled() || bound.findViewById(R.id.et_bind_account).isEnabled());
		assertEquals(View.GONE, bound.findViewById(R.id.tv_top_common_right).getVisibility());

		// the authentication screen (only the unused AdvanceTasksFragment opens it): its title bar and the way back
		Activity auth = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), AuthenticationAddActivity.class));
		assertEquals(auth.getString(R.string.authentication_add), text(auth, R.id.tv_top_common_title));
		auth.findViewById(R.id.iv_top_common_return).performClick();
		assertTrue(auth.isFinishing());
	}

	@Test
	public void profileAndCashManagerStopListeningToTheUserWhenClosed() throws Exception {
		AppDriver.signedIn("13700002003");
		// The baseline is counted after sign-in, so the observers the home screen added are
		// already included.
		int listeners = MyApplication.instance.userInfo.countObservers();
		// setup runs each screen up to resumed; destroy must remove whatever the screen registered
		// on userInfo, or the count grows.
		Robolectric.buildActivity(UserInfoActivity.class).setup().destroy();
		Robolectric.buildActivity(CashManagerActivity.class).setup().destroy();
		assertEquals(listeners, MyApplication.instance.userInfo.countObservers());
	}

	private static void waitForToast() throws Exception {
		// Succeeds on any toast shown since the last reset, so callers reset before acting.
		AppDriver.waitFor("a toast", () -> ShadowToast.getLatestToast() != null);
	}

	/** Types into the editor and taps "完成"; returns the message shown, or null when none. */
	private static String edit(AddContentResultActivity editor, String value) throws Exception {
		// Waits 600 ms of real time before the tap, the same gap these tests leave before the
		// app's other taps.
		Thread.sleep(600);
		ShadowToast.reset();
		((EditText) editor.findViewById(R.id.et_content)).setText(value);
		editor.findViewById(R.id.tv_top_common_right).performClick();
		return AppDriver.toast();
	}

	/** The editor finished: its result goes back to the screen that asked for it, as the host hands it, and the answer is awaited. */
	private static void giveBack(Activity editor, Activity caller) throws Exception {
		// The editor must have finished itself; its result code and data are then read from its
		// shadow and given to the caller with the intent that started it.
		assertTrue(editor.isFinishing());
		ShadowToast.reset();
		shadowOf(caller).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		// The caller answers the result with a toast once the server has replied.
		waitForToast();
	}

	/** Fills in the Alipay form and taps "完成"; returns the message shown. */
	private static String bindAlipay(BindAlipayActivity bind, String name, String account) throws Exception {
		// Same 600 ms gap and toast reset as in edit, so the returned message belongs to this tap.
		Thread.sleep(600);
		ShadowToast.reset();
		((EditText) bind.findViewById(R.id.et_bind_name)).setText(name);
		((EditText) bind.findViewById(R.id.et_bind_account)).setText(account);
		bind.findViewById(R.id.tv_top_common_right).performClick();
		waitForToast();
		return AppDriver.toast();
	}

	private static View waitForSheet(final UserInfoActivity profile) throws Exception {
		// A one-element array lets the polling lambda hand the found view out.
		final View[] sheet = new View[1];
		AppDriver.waitFor("the city sheet", () -> {
			DialogFragment f = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("address");
			// Any wheel's root view is the dialog's content, so the other wheels and the complete
			// button can be found from it; while the fragment or its dialog is missing the result
			// is null and polling continues.
			sheet[0] = f == null || f.getDialog() == null ? null : f.getDialog().findViewById(R.id.wv_address_district).getRootView();
			return sheet[0] != null;
		});
		return sheet[0];
	}

	/** The wheel's current item (the middle row). */
	private static String current(WheelView wheel) {
		// Child 2 counts as the middle row only when more than two rows are laid out; a hidden or
		// barely filled wheel reads as "" so that waits keep polling.
		return wheel.getVisibility() == View.VISIBLE && wheel.getChildCount() > 2 ? ((TextView) wheel.getChildAt(2)).getText().toString() : "";
	}

	private static void waitForCurrent(final WheelView wheel, final String expected) throws Exception {
		AppDriver.waitFor(expected, () -> current(wheel).equals(expected));
	}

	/** Drags the wheel up by one row: the next item becomes the current one. */
	private static void turn(WheelView wheel) {
		// The row height comes from the first child; before layout it is 0, and 40 dp scaled by
		// the density is used instead, for example 40 px at density 1.
		int row = wheel.getChildAt(0).getHeight() > 0 ? wheel.getChildAt(0).getHeight() : (int) (40 * wheel.getResources().getDisplayMetrics().density);
		long t = SystemClock.uptimeMillis();
		// Press at y=300, move up by exactly one row, and lift at the same spot, 20 ms apart, so
		// that the wheel scrolls by a single item.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 300 - row, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, 300 - row, 0));
	}

	/** Waits for the app to ask for the given screen. */
	private static void asked(final Class<?> screen) throws Exception {
		AppDriver.waitFor(screen.getSimpleName(), () -> {
			// getNextStartedActivity removes recorded starts one at a time, so unrelated earlier
			// starts are passed over until the wanted screen comes up.
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName());
		});
	}

	/** A field of the user as the server now holds it. */
	private static String server(String field) throws Exception {
		// Posts personal/userinfo with the stored token and reads data.<field> as a string; a
		// field the answer lacks makes the test fail.
		JsonObject answer = new JsonParser().parse(AppDriver.post("personal/userinfo", "token", MyApplication.user.getString("token", "")))
				.getAsJsonObject();
		return answer.getAsJsonObject("data").get(field).getAsString();
	}
}
