/*
 * Drives the account flows end to end. Robolectric runs the real activities, ApiServer answers
 * their HTTP calls, and AppDriver starts whichever screen the app asks for next. The tests cover
 * registering, setting both passwords, logging out and back in; wrong logins and a password reset;
 * a token revoked on the server that brings up the expired-login dialog; and a recreated login
 * screen. Every click goes through tap, which spaces clicks apart and runs the main looper, and
 * SMS codes are read from ApiServer.lastSmsCode.
 */
package com.quanozo.wyrq;

import static com.quanozo.wyrq.AppDriver.text;
import static com.quanozo.wyrq.AppDriver.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.server.ApiServer;
import com.quanozo.wyrq.ui.activity.ForgetPasswordActivity;
import com.quanozo.wyrq.ui.activity.HomeActivity;
import com.quanozo.wyrq.ui.activity.LoginActivity;
import com.quanozo.wyrq.ui.activity.RegisterActivity;
import com.quanozo.wyrq.ui.activity.SetLoginPasswordActivity;
import com.quanozo.wyrq.ui.activity.SetPayPasswordActivity;
import com.quanozo.wyrq.ui.activity.SettingActivity;
import com.quanozo.wyrq.ui.activity.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void registerSetPasswordsLogOutAndLogInWithTheNewPassword() throws Exception {
		// home() starts the server, marks the guide as seen and launches the app up to the home
		// screen.
		HomeActivity home = AppDriver.home();
		// The task tab needs a login, so while logged out the tap asks for LoginActivity.
		tap(home, R.id.ll_tab_task);
		tap(AppDriver.nextOf(LoginActivity.class), R.id.tv_password_register);
		RegisterActivity register = AppDriver.nextOf(RegisterActivity.class);
		type(register, R.id.et_register_phone, "13911112222");
		tap(register, R.id.tv_get_verification_code);
		// Waiting for the toast makes sure the server has issued the code before lastSmsCode reads
		// it.
		waitForToast("验证码发送成功");
		type(register, R.id.et_register_verification_code, ApiServer.lastSmsCode("13911112222"));
		type(register, R.id.et_register_new_password, "first1");
		type(register, R.id.et_register_qq, "1234");
		tap(register, R.id.tv_register_sure);
		// The short QQ number is refused in the app before any request is sent, so the toast is
		// there as soon as tap has run the looper and needs no waiting.
		assertEquals(register.getString(R.string.input_qq5), AppDriver.toast());
		// the same code still registers: the refused form was never sent
		type(register, R.id.et_register_qq, "12345678");
		tap(register, R.id.tv_register_sure);
		waitForToast("注册成功");
		home = AppDriver.nextOf(HomeActivity.class);
		// Registering leaves the app logged in, with the profile stored in its preferences.
		assertTrue(MyApplication.instance.isLogin());
		assertEquals("13911112222", MyApplication.userInfoSp.getString("mobile", null));

		// logged in: the task tab opens, the mine tab shows the user
		tap(home, R.id.ll_tab_task);
		// The fragment tag shows that the tab switched instead of sending the user to the login
		// screen.
		assertNotNull(home.getSupportFragmentManager().findFragmentByTag("taskFragment"));
		// A final copy, because the lambda below cannot capture home, which is reassigned.
		final HomeActivity h = home;
		tap(home, R.id.ll_tab_mine);
		// The name comes from a server reply, so the looper is run until it shows.
		AppDriver.waitFor("the user's name", () -> text(h, R.id.tv_user_name).equals("wyrq2222"));

		// the profile's two password screens
		tap(home, R.id.rl_user_info);
		UserInfoActivity profile = AppDriver.nextOf(UserInfoActivity.class);
		tap(profile, R.id.btn_set_password);
		SetLoginPasswordActivity setLogin = AppDriver.nextOf(SetLoginPasswordActivity.class);
		// The form comes prefilled with the logged-in user's phone number.
		assertEquals("13911112222", text(setLogin, R.id.et_login_phone));
		tap(setLogin, R.id.tv_get_verification_code);
		waitForToast("验证码发送成功");
		type(setLogin, R.id.et_login_verification_code, ApiServer.lastSmsCode("13911112222"));
		type(setLogin, R.id.et_login_password, "second2");
		tap(setLogin, R.id.tv_top_common_right);
		waitForToast("修改成功");
		// A successful change closes the screen, and isFinishing shows this without waiting for
		// destruction.
		assertTrue(setLogin.isFinishing());
		tap(profile, R.id.btn_set_pay_pass);
		SetPayPasswordActivity setPay = AppDriver.nextOf(SetPayPasswordActivity.class);
		tap(setPay, R.id.tv_get_verification_code);
		waitForToast("验证码发送成功");
		type(setPay, R.id.et_payment_verification_code, ApiServer.lastSmsCode("13911112222"));
		type(setPay, R.id.et_payment_password, "246810");
		tap(setPay, R.id.tv_top_common_right);
		waitForToast("设置成功");
		// The token saved at login is reused below to ask the server directly, outside the app.
		String token = MyApplication.user.getString("token", "");
		// The server's profile has to report is_bond as true once the pay password is set.
		assertTrue(AppDriver.post("personal/userinfo", "token", token).contains("\"is_bond\":\"true\""));

		// log out from the settings
		profile.finish();
		tap(home, R.id.iv_setting_btn);
		SettingActivity setting = AppDriver.nextOf(SettingActivity.class);
		tap(setting, R.id.tv_login_btn);
		// The logout confirmation is a dialog, so its button is found through the latest dialog
		// shown.
		Dialog sure = ShadowDialog.getLatestDialog();
		sure.findViewById(R.id.tv_common_sure).performClick();
		// logout asks for the home screen; the old mine tab refreshes on "logout", and that request,
		// now without a token, answers 300, which opens the login screen over it (no dialog: logged out)
		final Map<String, Intent> asked = new HashMap<>();
		AppDriver.waitFor("home and login", () -> {
			// Each poll takes one started intent off the queue; keying them by class name keeps
			// both, whatever order they come in.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				asked.put(next.getComponent().getShortClassName(), next);
			}
			return asked.size() == 2;
		});
		// Both screens are started by hand from the recorded intents, as the host would start
		// them.
		home = (HomeActivity) AppDriver.start(asked.get(".ui.activity.HomeActivity"));
		LoginActivity login = (LoginActivity) AppDriver.start(asked.get(".ui.activity.LoginActivity"));
		assertFalse(MyApplication.instance.isLogin());
		// Status 300 shows that logging out dropped the token on the server too, not just in the
		// app.
		assertTrue(AppDriver.post("personal/userinfo", "token", token).contains("\"status\":300"));
		tap(home, R.id.ll_tab_mine);
		// The mine tab now offers the login button again.
		assertEquals(View.VISIBLE, home.findViewById(R.id.tv_login_btn).getVisibility());

		// the password set on the profile (the other RC4 key) logs in on the login screen
		type(login, R.id.et_password_login_account, "13911112222");
		type(login, R.id.et_password_login_password, "second2");
		tap(login, R.id.tv_password_login);
		AppDriver.nextOf(HomeActivity.class);
		assertTrue(MyApplication.instance.isLogin());
	}

	@Test
	public void forgottenPasswordIsResetAndEachMistakeShowsItsCode() throws Exception {
		HomeActivity home = AppDriver.home();
		// The user is registered over HTTP as another phone would be, which leaves this app logged
		// out.
		AppDriver.register("13822223333", "abc123", "");
		tap(home, R.id.ll_tab_task);
		LoginActivity login = AppDriver.nextOf(LoginActivity.class);
		type(login, R.id.et_password_login_account, "13822223333");
		// One extra character makes the password wrong for an account that exists.
		type(login, R.id.et_password_login_password, "abc1234");
		tap(login, R.id.tv_password_login);
		waitForToast("密码错误");
		// The password field keeps its text; only the account changes, to a number that was never
		// registered.
		type(login, R.id.et_password_login_account, "13822224444");
		tap(login, R.id.tv_password_login);
		waitForToast("账号未注册");

		tap(login, R.id.tv_password_register);
		RegisterActivity register = AppDriver.nextOf(RegisterActivity.class);
		type(register, R.id.et_register_phone, "13822223333");
		tap(register, R.id.tv_get_verification_code);
		// The register screen refuses a number that already has an account.
		waitForToast("账号已被注册");
		register.finish();

		tap(login, R.id.tv_password_forget_password);
		ForgetPasswordActivity forget = AppDriver.nextOf(ForgetPasswordActivity.class);
		type(forget, R.id.et_forget_phone, "13822223333");
		tap(forget, R.id.tv_get_verification_code);
		waitForToast("验证码发送成功");
		String code = ApiServer.lastSmsCode("13822223333");
		// Picks a code that is sure to differ from the real one: 000000, or 111111 when the real
		// code is 000000.
		type(forget, R.id.et_forget_verification_code, code.equals("000000") ? "111111" : "000000");
		type(forget, R.id.et_forget_new_password, "new456");
		tap(forget, R.id.tv_forget_sure);
		waitForToast("短信验证码错误");
		type(forget, R.id.et_forget_verification_code, code);
		tap(forget, R.id.tv_forget_sure);
		waitForToast("修改成功");
		assertTrue(forget.isFinishing());

		type(login, R.id.et_password_login_account, "13822223333");
		type(login, R.id.et_password_login_password, "new456");
		tap(login, R.id.tv_password_login);
		AppDriver.nextOf(HomeActivity.class);
		// The stored username shows that the login reached the account whose password was reset.
		assertEquals("wyrq3333", MyApplication.userInfoSp.getString("username", null));
	}

	@Test
	public void aTokenDroppedElsewhereShowsTheExpiredDialogThenTheLoginScreen() throws Exception {
		// signedIn registers the number with abc123 and then logs in through the app's own screen.
		final HomeActivity home = AppDriver.signedIn("13733334444");
		// Signing out on the server alone leaves the app believing it is still logged in.
		AppDriver.post("open/signout", "token", MyApplication.user.getString("token", ""));
		// The mine tab's request now carries a dead token, which brings up the dialog, unlike the
		// logged-out case above.
		tap(home, R.id.ll_tab_mine);
		// Looking for the dialog's own button tells this dialog apart from any other that was
		// shown latest.
		AppDriver.waitFor("the expired-login dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_service_error_sure) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("你的账号登录已过期/已在其它终端登录", ((TextView) dialog.findViewById(R.id.tv_service_error_msg)).getText().toString());
		// The login state is already cleared while the dialog is up, before the user confirms.
		assertFalse(MyApplication.instance.isLogin());
		dialog.findViewById(R.id.tv_service_error_sure).performClick();
		assertNotNull(AppDriver.nextOf(LoginActivity.class));
		// the home screen stays beneath the login screen
		assertFalse(home.isFinishing());
	}

	@Test
	public void theLoginFormComesBackOnceAfterARecreationAndStillLogsIn() throws Exception {
		AppDriver.home();
		AppDriver.register("13733335555", "abc123", "");
		// setup() runs create, start and resume, so recreate() replays a full save and restore of
		// the screen.
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		controller.recreate();
		LoginActivity login = controller.get();
		// Exactly one child shows that the restore did not add a second login form on top of the
		// restored one.
		assertEquals(1, ((ViewGroup) login.findViewById(R.id.fl_login_content)).getChildCount());
		type(login, R.id.et_password_login_account, "13733335555");
		type(login, R.id.et_password_login_password, "abc123");
		tap(login, R.id.tv_password_login);
		AppDriver.nextOf(HomeActivity.class);
		assertTrue(MyApplication.instance.isLogin());
	}

	/** A tap as a user makes it: apart from the last one (the screens drop taps within 0.5 s), then the looper runs. */
	static void tap(Activity screen, int id) throws Exception {
		// 510 ms clears the 0.5 s guard with a small margin; real sleeping is needed because the
		// guard reads the real clock.
		Thread.sleep(510);
		// Clearing toasts first means a toast read afterwards belongs to this tap and not to an
		// earlier step.
		ShadowToast.reset();
		screen.findViewById(id).performClick();
		// Running the looper lets posted work and immediate toasts finish before the test goes on;
		// server replies may still need waitFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * setText fires the field's text watchers as typing would, but without focus or key events.
	 */
	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}
}
