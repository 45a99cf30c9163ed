/*
 * Runs the sign-up screen: it checks phone, SMS code, QQ number and password on the device,
 * requests an SMS code, sends the registration, and on success logs in with the same credentials
 * and opens HomeActivity. Each network call goes through HttpManager.doHttpDeal with an anonymous
 * SimpleApi that sets its base URL and builds the parameters, while a matching HttpOnNextListener
 * field handles the reply. Two Handlers carry the timing: codeHandler ticks the resend countdown,
 * and handler runs the step that follows a registration reply one second later. The phone and pwd
 * fields are shared state, filled by register() and read later by both the register and login
 * requests.
 */
package com.quanozo.wyrq.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.bean.api.ErrorInfo;
import com.quanozo.wyrq.bean.api.SimpleApi;
import com.quanozo.wyrq.bean.model.Result;
import com.quanozo.wyrq.bean.result.LoginResult;
import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.http.HttpManager;
import com.quanozo.wyrq.http.HttpPrarmsUtils;
import com.quanozo.wyrq.http.HttpService;
import com.quanozo.wyrq.listener.HttpOnNextListener;
import com.quanozo.wyrq.tools.EncryptUtils;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.tools.Tools;
import com.quanozo.wyrq.ui.activity.bean.BaseFragmentActivity;

import rx.Observable;

/**
 * Acts as its own click and key listener: onClick dispatches by view id, and onKey lets Enter in
 * any form field submit the form.
 */
public class RegisterActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnKeyListener {

	private TextView tv_top_common_title;
	private ImageView iv_top_common_return;
	private TextView tv_register_sure;
	private EditText et_register_phone;
	private EditText et_register_invitation_code;
	private EditText et_register_verification_code;
	private EditText et_register_new_password;
	private EditText et_register_qq;
	private TextView tv_get_verification_code;
	private ImageView iv_register_phone_fork;
	private ImageView iv_register_qq_fork;
	private ImageView iv_open_eyes;
	private ImageView iv_register_new_password_fork;
	private ImageView iv_register_invitation_code_fork;
	/**
	 * Seconds left on the resend countdown. codeHandler decrements it before showing it, so the
	 * first tick shows 59, and it is reset to 60 once it reaches 0.
	 */
	private int count=60;
	/**
	 * True while Enter in a form field may submit. It is cleared after a successful registration
	 * or login reply and set again on either kind of error, so Enter can't resubmit after success.
	 */
	private boolean isFirstGo=true;
	private String phone;
	private String code;
	private String invitationCode;
	private String pwd;
	private boolean isOpen=false;
	private LinearLayout ll_term;
	private int backType;
	private String clsName;
	/**
	 * Message codes for handler: TO_LOGIN goes on to the automatic login, and TO_FIRST_LOGIN only
	 * re-enables the submit button.
	 */
	protected static final int TO_LOGIN = 0;
	protected static final int TO_FIRST_LOGIN = 1;
	private String qq;
	/**
	 * Sent as the type parameter of the SMS code request and never changed here.
	 */
	private String type="1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		

		// backType defaults to 0 and clsName is null when the launching intent carries no such
		// extras, as with create(Context).
		backType=getIntent().getIntExtra("backType", 0);
		clsName=getIntent().getStringExtra("backClass");
		// findView must run before initView, which attaches listeners to the views it looks up.
		findView();
		initView();
	}
	
	private void findView(){
		tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
		iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
		tv_register_sure = (TextView) findViewById(R.id.tv_register_sure);
		ll_term = (LinearLayout) findViewById(R.id.ll_term);
		et_register_phone = (EditText) findViewById(R.id.et_register_phone);
		et_register_invitation_code = (EditText) findViewById(R.id.et_register_invitation_code);
		et_register_verification_code = (EditText) findViewById(R.id.et_register_verification_code);
		et_register_new_password = (EditText) findViewById(R.id.et_register_new_password);
		et_register_qq = (EditText) findViewById(R.id.et_register_qq);
		tv_get_verification_code = (TextView) findViewById(R.id.tv_get_verification_code);
		iv_register_phone_fork = (ImageView) findViewById(R.id.iv_register_phone_fork);
		iv_register_qq_fork = (ImageView) findViewById(R.id.iv_register_qq_fork);
		iv_open_eyes = (ImageView) findViewById(R.id.iv_open_eyes);
		iv_register_new_password_fork = (ImageView) findViewById(R.id.iv_register_new_password_fork);
		iv_register_invitation_code_fork = (ImageView) findViewById(R.id.iv_register_invitation_code_fork);
		iv_top_common_return.setVisibility(View.VISIBLE);
		tv_top_common_title.setText(R.string.register_btn);
	}
	
	private void initView(){
		iv_top_common_return.setOnClickListener(this);
		tv_get_verification_code.setOnClickListener(this);
		tv_register_sure.setOnClickListener(this);
		iv_register_phone_fork.setOnClickListener(this);
		iv_register_new_password_fork.setOnClickListener(this);
		iv_register_qq_fork.setOnClickListener(this);
		iv_register_invitation_code_fork.setOnClickListener(this);
		et_register_phone.setOnKeyListener(this);
		et_register_invitation_code.setOnKeyListener(this);
		et_register_qq.setOnKeyListener(this);
		et_register_verification_code.setOnKeyListener(this);
		et_register_new_password.setOnKeyListener(this);
		iv_open_eyes.setOnClickListener(this);
		ll_term.setOnClickListener(this);
	}
	
	// counts the resend delay down once a second
	private Handler codeHandler=new Handler(){
		// Each message advances the countdown by one. While count stays above 0, the button shows
		// the remaining seconds, stays disabled and a new message is queued a second later. At 0
		// the label and enabled state are restored and count is reset for the next request.
		// Starting from 60, this shows (59s) down to (1s), about 59 seconds in all.
		public void handleMessage(Message msg) {
			count--;
			if (count>0) {
				tv_get_verification_code.setText("("+count+"s)");
				tv_get_verification_code.setEnabled(false);
				codeHandler.sendEmptyMessageDelayed(0, 1000);
			} else {
				tv_get_verification_code.requestFocus();
				count=60;
				tv_get_verification_code.setText(R.string.get_verification_code);
				tv_get_verification_code.setEnabled(true);
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_common_return:
			finish();
			break;
		case R.id.tv_get_verification_code:
			// The code is requested only for a non-empty number that Tools.isMobile accepts.
			// Otherwise focus returns to the phone field with a toast naming the problem.
			phone=et_register_phone.getText().toString().trim();
			if (phone.length()>0) {
				if (Tools.isMobile(phone)) {
					// A click that Tools.isFastClick reports as too quick is dropped without
					// sending.
					if (Tools.isFastClick()) {
						return;
					}
					getCode();
				} else{
					et_register_phone.requestFocus();
					ToastUtils.showToast(getResources().getString(R.string.input_correct_phone));
				}
			} else {
				et_register_phone.requestFocus();
				ToastUtils.showToast(getResources().getString(R.string.input_phone_number));
			}
			break;
		case R.id.iv_register_phone_fork:
			et_register_phone.setText("");
			break;
		case R.id.iv_register_new_password_fork:
			et_register_new_password.setText("");
			break;
		case R.id.iv_register_qq_fork:
			et_register_qq.setText("");
			break;
		case R.id.iv_register_invitation_code_fork:
			et_register_invitation_code.setText("");
			break;
		case R.id.tv_register_sure:
			register();
			break;
		case R.id.iv_open_eyes:
			// The flag records the current mode. When it is true, the field switches to visible
			// text and the open-eye icon; otherwise it switches to masked input and the closed-eye
			// icon. The flag then flips.
			if (isOpen) {
				iv_open_eyes.setImageResource(R.mipmap.eyes_open);
				et_register_new_password.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD );
			} else {
				iv_open_eyes.setImageResource(R.mipmap.eyes_close);
				et_register_new_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			isOpen=!isOpen;
			et_register_new_password.requestFocus();
			// Keeps the cursor after the last character once the input type has changed.
			et_register_new_password.setSelection(et_register_new_password.getText().length());
			break;
		case R.id.ll_term:
			// Opens the service terms in WebViewActivity, using the value stored under the key
			// agreement in MyApplication.user, or an empty string if none is stored.
			WebViewActivity.create(RegisterActivity.this, getResources().getString(R.string.service_name), MyApplication.user.getString("agreement", ""));
			break;
		}
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure, focusing that field and
	 * showing a toast: phone present and valid, code present, QQ present and at least 5
	 * characters, password present and 6 to 16 characters. The invitation code is read but not
	 * checked, so it may be empty. Only when every check passes and the click isn't too fast does
	 * toRegister send the request.
	 */
	private void register() {
		phone = et_register_phone.getText().toString().trim();
		code=et_register_verification_code.getText().toString().trim();
		qq=et_register_qq.getText().toString().trim();
		invitationCode= et_register_invitation_code.getText().toString().trim();
		pwd=et_register_new_password.getText().toString().trim();
		if (phone.length()>0) {
			if (Tools.isMobile(phone)) {
				if (code.length()>0) {
					if (qq.length()>0) {
						// For example, 1234 is rejected and 12345 passes.
						if(qq.length()<5){
							et_register_qq.requestFocus();
							ToastUtils.showToast(getResources().getString(R.string.input_qq5));
						} else{
							if (pwd.length()>0) {
								// Length is taken after trim, so a 5-character password is
								// rejected, 6 and 16 pass, and 17 is rejected.
								if (pwd.length()<6 | pwd.length()>16) {
									et_register_new_password.requestFocus();
									ToastUtils.showToast(getResources().getString(R.string.input_password16));
								} else{
									if (Tools.isFastClick()) {
										return;
									}
									toRegister();
								}
							} else{
								et_register_new_password.requestFocus();
								ToastUtils.showToast(getResources().getString(R.string.input_password));
							}
						}
					} else{
						et_register_qq.requestFocus();
						ToastUtils.showToast(getResources().getString(R.string.input_qq));
					}
				} else{
					et_register_verification_code.requestFocus();
					ToastUtils.showToast(getResources().getString(R.string.input_verification_code));
				}
			} else{
				et_register_phone.requestFocus();
				ToastUtils.showToast(getResources().getString(R.string.input_correct_phone));
			}
		} else {
			et_register_phone.requestFocus();
			ToastUtils.showToast(getResources().getString(R.string.input_phone_number));
		}
	}
	/**
	 * Handles the registration reply. On success it clears isFirstGo, and a second later handler
	 * starts the automatic login. On failure the submit button is re-enabled a second later,
	 * statuses 101, 111 and 151 map to fixed toasts, and any other status shows the server's
	 * message.
	 */
	HttpOnNextListener<Result> registerListener = new HttpOnNextListener<Result>()  {
		@Override
		public void onNext(Result data) {
			isFirstGo=false;
			ToastUtils.showToast("注册成功");
			handler.sendEmptyMessageDelayed(TO_LOGIN, 1000);
		};
		@Override
		public void onError(ErrorInfo e) {
			super.onError(e);
			handler.sendEmptyMessageDelayed(TO_FIRST_LOGIN, 1000);
			isFirstGo=true;
			int status = e.getCode();
			if (status == 101) {
				ToastUtils.showToast(getApplicationContext(), "账号已注册");
			} else if (status == 111) {
				ToastUtils.showToast(getApplicationContext(), "短信验证码错误");
			} else if (status == 151) {
				ToastUtils.showToast(getApplicationContext(), "注册失败");
			} else {
				ToastUtils.showToast(e.getError());
			}
		};
		
	};

	/**
	 * Runs the delayed step after a registration reply. Both cases re-enable the submit button
	 * that toRegister disabled, and only TO_LOGIN also logs in.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case TO_LOGIN:
				toGetLogin();
				tv_register_sure.setEnabled(true);
				break;
			case TO_FIRST_LOGIN:
				tv_register_sure.setEnabled(true);
				break;
			}
		};
	};
	
	private void toRegister() {
		// Stays disabled until handler processes the reply, which blocks a second submit while
		// this request is in flight.
		tv_register_sure.setEnabled(false);
		HttpManager manager = HttpManager.getInstance();
		manager.doHttpDeal(new SimpleApi<Result>(registerListener, RegisterActivity.this) {
			@Override
			protected void init() {
				setShowProgress(true);
				setBaseUrl(Tools.getDomain("open"));
			}
			protected Observable<?> getApiService(HttpService methods) {
				HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
				build.addParam("mobile", phone);
				// The password is RC4-encrypted with a fixed key string and Base64-encoded.
				// toGetLogin encodes it the same way, so both requests send the same value for the
				// same pwd.
				build.addParam("password", EncryptUtils.encryptToBase64(EncryptUtils.encryptRC4Byte(pwd, "RC4_KEY_PLACEHOLDER")));
				build.addParam("verify", code);
				build.addParam("qq", qq);
				// invite may be an empty string, since register() doesn't require it.
				build.addParam("invite", invitationCode);
				return methods.register(build.getParms());
			}
		}, RegisterActivity.this);
	}
	
	/**
	 * Handles the SMS code reply; success starts the countdown with one immediate message to
	 * codeHandler. For statuses 131, 110, 160, 101 and 102 the button label is reset and the
	 * button enabled. Status 160 shows the server text only when it is non-empty, and 110 shows no
	 * toast. Status 132 and any other code leave the button as it is and show a toast.
	 */
	HttpOnNextListener<Result> codeListener = new HttpOnNextListener<Result>() {
		@Override
		public void onNext(Result data) {
			codeHandler.sendEmptyMessage(0);
			ToastUtils.showToast("验证码发送成功");
		};

		@Override
		public void onError(ErrorInfo e) {
			super.onError(e);
			int status = e.getCode();
			String info=e.getError();
			if (status == 131) {
				tv_get_verification_code.setText(getResources().getString(R.string.get_verification_code));
				tv_get_verification_code.setEnabled(true);
				ToastUtils.showToast(getApplicationContext(), "验证码未过期");
			} else if (status == 132) {
				ToastUtils.showToast(getApplicationContext(), "短信发送失败");
			} else if (status == 110) {
				tv_get_verification_code.setText(getResources().getString(R.string.get_verification_code));
				tv_get_verification_code.setEnabled(true);
			} else if (status == 160) {
				tv_get_verification_code.setText(getResources().getString(R.string.get_verification_code));
				tv_get_verification_code.setEnabled(true);
				if (info.length()>0) {
					ToastUtils.showToast(info);
				}
			} else if(status==101){
				tv_get_verification_code.setText(getResources().getString(R.string.get_verification_code));
				tv_get_verification_code.setEnabled(true);
				ToastUtils.showToast(getApplicationContext(),"账号已被注册");
			}else if(status==102){
				tv_get_verification_code.setText(getResources().getString(R.string.get_verification_code));
				tv_get_verification_code.setEnabled(true);
				ToastUtils.showToast(getApplicationContext(),"账号不存在");
			}else {
				ToastUtils.showToast(getApplicationContext(), "获取数据错误");
			}
		};
	};
	
	/**
	 * Uses the phone value that onClick stored just before, together with type.
	 */
	private void getCode() {

		HttpManager manager = HttpManager.getInstance();
		manager.doHttpDeal(new SimpleApi<Result>(codeListener, RegisterActivity.this) {
			@Override
			protected void init() {
				setShowProgress(true);
				setBaseUrl(Tools.getDomain("open"));
			}
			protected Observable<?> getApiService(HttpService methods) {
				HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
				build.addParam("mobile", phone);
				build.addParam("type", type);
				return methods.getSMSCode(build.getParms());
			}
		}, RegisterActivity.this);
	}

	/**
	 * Logs in with the phone and pwd captured for the registration, so it must run only after
	 * register() has filled them. It is reached through handler's TO_LOGIN message.
	 */
	protected void toGetLogin() {
		HttpManager manager = HttpManager.getInstance();
		manager.doHttpDeal(new SimpleApi<LoginResult>(loginListener, RegisterActivity.this) {
			@Override
			protected void init() {
				setShowProgress(true);
				setBaseUrl(Tools.getDomain("open"));
			}

			protected Observable<?> getApiService(HttpService methods) {
				HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
				build.addParam("mobile", phone);
				build.addParam("password", EncryptUtils.encryptToBase64(EncryptUtils.encryptRC4Byte(pwd, "RC4_KEY_PLACEHOLDER")));
				// ua is the SHA digest of the IMEI returned by Tools.getPhoneImei.
				build.addParam("ua", EncryptUtils.encryptToSHA(Tools.getPhoneImei(getApplicationContext())));
				return methods.login(build.getParms());
			}
		}, RegisterActivity.this);
	}

	/**
	 * Handles the login reply. A reply without data is routed to onError with code -2003, which
	 * falls to the last branch and shows its message. Otherwise the user info and the current time
	 * in milliseconds, as a string, are saved through MyApplication.instance, and HomeActivity is
	 * opened.
	 */
	HttpOnNextListener<LoginResult> loginListener = new HttpOnNextListener<LoginResult>() {
		@Override
		public void onNext(LoginResult data) {
			if (data.getData() == null) {
				onError(new ErrorInfo("数据错误", -2003));
			} else {
				isFirstGo = false;
				MyApplication.instance.saveLoginUserInfo(data.getData());
				MyApplication.instance.saveCurrTime(System.currentTimeMillis()+"");
				startActivity(HomeActivity.class);
			}
		};

		@Override
		public void onError(ErrorInfo e) {
			super.onError(e);
			isFirstGo = true;
			int status = e.getCode();
			String info = e.getError();
			if (status == 111) {
				ToastUtils.showToast("短信验证码错误");
			} else if(status==500){
				ToastUtils.showToast("禁止注册，接口认证失败");
			} else if (status == 102) {
				ToastUtils.showToast("账号未注册");
			} else if (status == 103) {
				ToastUtils.showToast("密码错误");
			} else if (status == 104) {
				ToastUtils.showToast("密码错误，需图形验证码");
			} else if (status == 110) {
				ToastUtils.showToast("图形验证码错误");
			} else if(status == 131){
				ToastUtils.showToast(getApplicationContext(), "验证码未过期");
			} else if (status == 132) {
				ToastUtils.showToast(getApplicationContext(), "发送短信失败");
			} else {
				ToastUtils.showToast(info);
			}

		}
	};

	/**
	 * Starts the screen without extras, so backType is 0 and clsName is null.
	 */
	public static void create(Context context){
		Intent intent=new Intent(context,RegisterActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued countdown ticks and delayed login steps, so no message touches this
		// screen's views or starts a login after it is destroyed.
		codeHandler.removeCallbacksAndMessages(null);
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onKey(View arg0, int keyCode, KeyEvent event) {
		// Submits on the key-down of Enter, and only while isFirstGo is true.
		if (keyCode==KeyEvent.KEYCODE_ENTER & event.getAction()==KeyEvent.ACTION_DOWN & isFirstGo) {
			phone = et_register_phone.getText().toString().trim();
			code=et_register_verification_code.getText().toString().trim();
			pwd=et_register_new_password.getText().toString().trim();
			register();
		}
		// Returning false lets the field handle the key as usual.
		return false;
	}
}
