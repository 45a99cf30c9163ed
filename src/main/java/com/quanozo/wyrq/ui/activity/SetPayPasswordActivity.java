/*
 * Lets the signed-in user set a payment password. The phone field is filled from stored user info
 * and locked, the user asks for an SMS code, then submits the code and the new password. Every
 * click goes through onClick. The code button checks the phone and calls getCode. The complete
 * button runs the checks in setPaymentPassword and then calls toSetpaymentPassword. Both requests
 * are SimpleApi subclasses run by HttpManager, and their results arrive at codeListener or
 * payListener. A successful code request starts codeHandler's countdown, which reposts itself
 * every second using the shared count field.
 */
package com.quanozo.wyrq.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.bean.api.ErrorInfo;
import com.quanozo.wyrq.bean.api.SimpleApi;
import com.quanozo.wyrq.bean.model.Result;
import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.http.HttpManager;
import com.quanozo.wyrq.http.HttpPrarmsUtils;
import com.quanozo.wyrq.http.HttpService;
import com.quanozo.wyrq.listener.HttpOnNextListener;
import com.quanozo.wyrq.tools.EncryptUtils;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.tools.Tools;
import com.quanozo.wyrq.ui.activity.bean.BaseActivity;

import rx.Observable;

/**
 * 设置支付密码的界面
 */
public class SetPayPasswordActivity extends BaseActivity implements View.OnClickListener{

	private TextView tv_top_common_title;
	private TextView tv_top_common_right;
	private ImageView iv_top_common_return;
	private ImageView iv_payment_fork;
	private EditText et_payment_phone;
	private EditText et_payment_verification_code;
	private EditText et_payment_password;
	private TextView tv_get_verification_code;
	/**
	 * Seconds left in the resend countdown. It is decremented before it is shown, so the first
	 * label is "(59s)", and it goes back to 60 when it reaches zero.
	 */
	private int count = 60;
	private String phone,code,pwd;
	/**
	 * The message what value that handler uses to re-enable the complete button.
	 */
	protected static final int TO_ENABLED = 0;
	/**
	 * The type value sent with the SMS code request in getCode.
	 */
	private String type = "4";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_password);
		findView();
		initView();
	}

	/**
	 * 找到对应的view id
	 */
	private void findView() {
		tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
		tv_top_common_right = (TextView) findViewById(R.id.tv_top_common_right);
		iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);

		iv_payment_fork = (ImageView) findViewById(R.id.iv_payment_fork);
		et_payment_phone = (EditText) findViewById(R.id.et_payment_phone);
		et_payment_verification_code = (EditText) findViewById(R.id.et_payment_verification_code);
		et_payment_password = (EditText) findViewById(R.id.et_payment_password);

		tv_get_verification_code = (TextView) findViewById(R.id.tv_get_verification_code);

		// 展示顶部的
		iv_top_common_return.setVisibility(View.VISIBLE);
		tv_top_common_right.setVisibility(View.VISIBLE);
		tv_top_common_title.setText(R.string.set_payment_password);
		tv_top_common_right.setText(R.string.complete);
		// The value comes from the "mobile" key, with an empty default. The field is disabled, so
		// the phone checks below can only fail when the stored value is empty or not a valid
		// mobile number.
		et_payment_phone.setText(MyApplication.userInfoSp.getString("mobile", ""));
		et_payment_phone.setEnabled(false);
	}

	/**
	 * view id 的监听
	 */
	private void initView() {
		iv_top_common_return.setOnClickListener(this);
		// 获取验证码的监听
		tv_get_verification_code.setOnClickListener(this);
		tv_top_common_right.setOnClickListener(this);
		iv_payment_fork.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_common_return:
			finish();
			break;
		case R.id.iv_payment_fork:
			// The fork icon clears only the password field. The phone and code fields keep their
			// text.
			et_payment_password.setText("");
			break;
		case R.id.tv_get_verification_code:
			phone = et_payment_phone.getText().toString().trim();
			if(phone.length() <= 0){
				et_payment_phone.requestFocus();
				ToastUtils.showToast(getResources().getString(R.string.input_phone_number2));
			}else if(!Tools.isMobile(phone)){
				et_payment_phone.requestFocus();
				ToastUtils.showToast(getResources().getString(R.string.input_correct_phone));
			}else{
				// Tools.isFastClick drops quick repeated taps, so a burst of taps sends at most
				// one code request.
				if (!Tools.isFastClick()) {
					getCode();
				}
			}
			break;
		// 完成的点击事件
		case R.id.tv_top_common_right:
			setPaymentPassword();
			break;
		}
	}

	// 完成的点击事件
	private void setPaymentPassword() {
		// Values are read into the fields here because the request builder in toSetpaymentPassword
		// reads phone, code and pwd when it runs.
		phone = et_payment_phone.getText().toString().trim();
		code = et_payment_verification_code.getText().toString().trim();
		pwd = et_payment_password.getText().toString().trim();
		if (phone.length() <= 0) {
			et_payment_phone.requestFocus();
			ToastUtils.showToast(getResources().getString(R.string.input_phone_number2));
		} else if (!Tools.isMobile(phone)) {
			et_payment_phone.requestFocus();
			ToastUtils.showToast(getResources().getString(R.string.input_correct_phone));
		} else if (code.length() <= 0) {
			et_payment_verification_code.requestFocus();
			ToastUtils.showToast(getResources().getString(R.string.input_verification_code));
		} else if (pwd.length() <= 0) {
			et_payment_password.requestFocus();
			ToastUtils.showToast(getResources().getString(R.string.input_password_hint));
		} else if (pwd.length() < 6 | pwd.length() > 16) {
			et_payment_password.requestFocus();
			ToastUtils.showToast(getResources().getString(R.string.input_password16));
		}else{
			if (!Tools.isFastClick()) {
				toSetpaymentPassword();
			}
		}
	}

	// 设置 支付密码的 的 网络请求
	private void toSetpaymentPassword() {
		HttpManager manager = HttpManager.getInstance();
		// init asks for a progress display and picks the "personal" domain as base URL.
		// getApiService then builds the parameters. doHttpDeal runs the request and sends the
		// result to payListener.
		SimpleApi<Result> api = new SimpleApi<Result>(payListener, SetPayPasswordActivity.this) {

			@Override
			protected void init() {
				setShowProgress(true);
				setBaseUrl(Tools.getDomain("personal"));
			}
			
			@Override
			protected Observable<?> getApiService(HttpService methods) {
				HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
				build.addParam("mobile", phone);
				build.addParam("password", "");
				// 先经过 rc4 加密 然后再经过 base64 编码
				build.addParam("paypassword", EncryptUtils.encryptToBase64(EncryptUtils.encryptRC4Byte(pwd, "RC4_KEY_PLACEHOLDER")));
				build.addParam("verify", code);
				return methods.setPassword(build.getParms());
			}
		
		};
		manager.doHttpDeal(api, SetPayPasswordActivity.this);
		
	}

	/**
	 * On success it shows a toast, marks "set_password" as changed on the app-wide user info, and
	 * closes the screen.
	 */
	HttpOnNextListener<Result> payListener = new HttpOnNextListener<Result>() {

		@Override
		public void onNext(Result res) {
				ToastUtils.showToast("设置成功");
				MyApplication.instance.userInfo.setChanged("set_password");
				finish();
		}

		@Override
		public void onError(ErrorInfo e) {
			super.onError(e);
			int code = e.getCode();
			String error = e.getError();
			// Every error schedules the complete button to be re-enabled one second later, before
			// the code-specific toast. Codes not listed here show the server's error text.
			handler.sendEmptyMessageDelayed(TO_ENABLED, 1000);
			if (code == 101) {
				ToastUtils.showToast(getApplicationContext(),"账号已注册");
			} else if (code == 111) {
				ToastUtils.showToast(getApplicationContext(),"短信验证码错误");
			} else if (code == 151) {
				ToastUtils.showToast(getApplicationContext(),"注册失败");
			} else if (code == 102) {
				ToastUtils.showToast(getApplicationContext(),"账号未注册");
			} else if (code == 150) {
				ToastUtils.showToast(getApplicationContext(),"设置失败");
			} else {
				ToastUtils.showToast(error);
			}
		}
	};

	/**
	 * Only TO_ENABLED is handled. Any other what value is ignored.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case TO_ENABLED:
				tv_top_common_right.setEnabled(true);
				break;

			}
		}
	};

	/**
	 * 获取 验证码
	 */
	private void getCode() {
		HttpManager manager = HttpManager.getInstance();
		SimpleApi<Result> api = new SimpleApi<Result>(codeListener, SetPayPasswordActivity.this) {

			@Override
			protected void init() {
				setShowProgress(true);
				// The code request goes to the "open" domain, not the "personal" one used for
				// saving the password.
				setBaseUrl(Tools.getDomain("open"));
			}
			
			@Override
			protected Observable<?> getApiService(HttpService methods) {
				HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
				build.addParam("mobile", phone);
				build.addParam("type", type);
				return methods.getSMSCode(build.getParms());
			}
		
		};
		manager.doHttpDeal(api, SetPayPasswordActivity.this);
	}

	// 获取验证码的网络监听
	HttpOnNextListener<Result> codeListener = new HttpOnNextListener<Result>() {

		@Override
		public void onNext(Result res) {
			// 验证码 请求成功
				codeHandler.sendEmptyMessage(0);
				ToastUtils.showToast("验证码发送成功");
		}

		@Override
		public void onError(ErrorInfo e) {
			super.onError(e);
			int code = e.getCode();
			String error = e.getError();
			// For 131, 110, 160, 101 and 102, the label and enabled state are reset so the user
			// can try again. For 132 and unknown codes the button is left as it is.
			if (code == 131) {
				tv_get_verification_code.setText(getResources().getString(R.string.get_verification_code));
				tv_get_verification_code.setEnabled(true);
				ToastUtils.showToast(getApplicationContext(),"验证码未过期");
			} else if (code == 132) {
				ToastUtils.showToast(getApplicationContext(),"短信发送失败");
			} else if (code == 110) {
				tv_get_verification_code.setText(getResources().getString(R.string.get_verification_code));
				tv_get_verification_code.setEnabled(true);
			} else if (code == 160) {
				tv_get_verification_code.setText(getResources().getString(R.string.get_verification_code));
				tv_get_verification_code.setEnabled(true);
				// The server's message is shown only when it is not empty.
				if (error.length() > 0) {
					ToastUtils.showToast(error);
				}
			} else if (code == 101) {
				tv_get_verification_code.setText(getResources().getString(R.string.get_verification_code));
				tv_get_verification_code.setEnabled(true);
				ToastUtils.showToast(getApplicationContext(),"账号已被注册");
			} else if (code == 102) {
				tv_get_verification_code.setText(getResources().getString(R.string.get_verification_code));
				tv_get_verification_code.setEnabled(true);
				ToastUtils.showToast(getApplicationContext(),"账号不存在");
			} else {
				ToastUtils.showToast(getApplicationContext(),"获取数据错误");
			}
		}
	};

	private Handler codeHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Each tick lowers count, then shows "(Ns)", disables the button and posts the next
			// tick 1000 ms later. When count reaches 0, the label is restored, the button is
			// enabled and count goes back to 60. Starting from 60, that gives 59 visible seconds.
			count--;
			if (count > 0) {
				tv_get_verification_code.setText("(" + count + "s)");
				tv_get_verification_code.setEnabled(false);
				codeHandler.sendEmptyMessageDelayed(0, 1000);
			} else {
				tv_get_verification_code.requestFocus();
				count = 60;
				tv_get_verification_code.setText(R.string.get_verification_code);
				tv_get_verification_code.setEnabled(true);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending countdown ticks so the self-reposting message stops touching views after
		// the screen is destroyed.
		codeHandler.removeCallbacksAndMessages(null);
	}

}
