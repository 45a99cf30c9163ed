/*
 * Lets a user whose mobile number is already stored set a login password. They first request an
 * SMS verification code, then submit that code with the new password. The phone field is filled
 * from stored user info and locked. Each click goes through onClick, which validates input and
 * then calls getCode or toSetLoginPassword. Both requests go through HttpManager with a SimpleApi
 * subclass whose getApiService reads the phone, code and pwd fields saved at click time. A
 * successful code request starts a countdown on codeHandler that keeps the code button disabled,
 * and a successful password request closes the screen.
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

public class SetLoginPasswordActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView tv_top_common_title,tv_top_common_right,
						tv_get_verification_code;
	private ImageView iv_top_common_return,iv_login_password_fork;
	private EditText et_login_phone,et_login_verification_code,
					 et_login_password;
	
	/**
	 * Message id that handler uses to set the complete button enabled again.
	 */
	protected static final int TO_ENABLED = 0;
	/**
	 * Seconds left on the code-button countdown. It is decremented before each display, so the
	 * first value shown is 59, and it is reset to 60 once it reaches zero.
	 */
	private int count = 60;
	/**
	 * phone, code and pwd hold the trimmed input from the latest validation, because the request
	 * builders read them later. type is always "3" and is sent with every SMS code request.
	 */
	private String phone,code,pwd,type = "3";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_password);
		findView();
		initView();
	}

	private void findView(){
		tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
		tv_top_common_right = (TextView) findViewById(R.id.tv_top_common_right);
		
		iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
		iv_login_password_fork = (ImageView) findViewById(R.id.iv_login_password_fork);
		et_login_phone = (EditText) findViewById(R.id.et_login_phone);
		et_login_verification_code = (EditText) findViewById(R.id.et_login_verification_code);
		et_login_password = (EditText) findViewById(R.id.et_login_password);
		tv_get_verification_code = (TextView) findViewById(R.id.tv_get_verification_code);
		
		iv_top_common_return.setVisibility(View.VISIBLE);
		tv_top_common_right.setVisibility(View.VISIBLE);
		tv_top_common_title.setText(R.string.set_login_password);
		tv_top_common_right.setText(R.string.complete);
		
		// Disabled so the number the code is sent to cannot be edited on this screen.
		et_login_phone.setText(MyApplication.userInfoSp.getString("mobile", ""));
		et_login_phone.setEnabled(false);
	}
	
	private void initView(){
		iv_top_common_return.setOnClickListener(this);
		tv_get_verification_code.setOnClickListener(this);
		tv_top_common_right.setOnClickListener(this);
		iv_login_password_fork.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_common_return:
			finish();
			break;
		case R.id.iv_login_password_fork:
			et_login_password.setText("");
			break;
		case R.id.tv_top_common_right://完成
			setLoginPassword();
			break;
		case R.id.tv_get_verification_code:
			// The phone checks still run even though the field is locked, so a stored number that
			// is empty or fails Tools.isMobile stops here.
			phone = et_login_phone.getText().toString().trim();
			if (phone.length() <= 0) {
				et_login_phone.requestFocus();
				ToastUtils.showToast(getResources().getString(R.string.input_phone_number2));
			} else {
				if (!Tools.isMobile(phone)) {
					et_login_phone.requestFocus();
					ToastUtils.showToast(getResources().getString(R.string.input_correct_phone));
				}else{
					// Skips the request when Tools.isFastClick reports a rapid repeat tap.
					if (!Tools.isFastClick()) {
						getCode();
					}
				}
				
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks run in this order: phone present, phone format, code present, password present,
	 * password length. The first failure focuses its field, shows a toast and sends nothing.
	 */
	private void setLoginPassword() {
		phone = et_login_phone.getText().toString().trim();
		code = et_login_verification_code.getText().toString().trim();
		pwd = et_login_password.getText().toString().trim();
		if (phone.length() <= 0) {
			et_login_phone.requestFocus();
			ToastUtils.showToast(getResources().getString(R.string.input_phone_number2));
		} else {
			if (!Tools.isMobile(phone)) {
				et_login_phone.requestFocus();
				ToastUtils.showToast(getResources().getString(R.string.input_correct_phone));
			}else{
				if (code.length() <= 0) {
					et_login_verification_code.requestFocus();
					ToastUtils.showToast(getResources().getString(R.string.input_verification_code));
				}else{
					if (pwd.length() <= 0) {
						et_login_password.requestFocus();
						ToastUtils.showToast(getResources().getString(R.string.input_password_hint));
					}else{
						// Allows 6 to 16 characters after trimming. For example, length 5 or 17 is
						// rejected, while 6 and 16 pass.
						if (pwd.length() < 6 | pwd.length() > 16) {
							et_login_password.requestFocus();
							ToastUtils.showToast(getResources().getString(R.string.input_password16));
						}else{
							if (!Tools.isFastClick()) {
								toSetLoginPassword();
							}
						}
					}
				}
			}
		}
	}
	
	private void toSetLoginPassword(){
		HttpManager manager = HttpManager.getInstance();
		// Sends the request to the "personal" domain with a progress indicator; loginListener
		// handles the reply.
		SimpleApi<Result> simpleApi = new SimpleApi<Result>(loginListener, this){
			@Override
			protected void init() {
				setShowProgress(true);
				setBaseUrl(Tools.getDomain("personal"));
			}
			@Override
			protected Observable<?> getApiService(HttpService service) {
				HttpPrarmsUtils.Build builder = HttpPrarmsUtils.create();
				builder.addParam("mobile", phone);
				// The password is RC4-encrypted with a fixed key and then Base64-encoded before
				// sending. paypassword is always sent empty.
				builder.addParam("password", EncryptUtils.encryptToBase64
						(EncryptUtils.encryptRC4Byte(pwd, "YOUR_RC4_KEY")));
				builder.addParam("paypassword", "");
				builder.addParam("verify", code);
				return service.setPassword(builder.getParms());
			}
		};
		manager.doHttpDeal(simpleApi, this);
	}

	/**
	 * On success it shows a toast and closes the activity. On error, each status it recognizes
	 * gets its own fixed message, and any other status shows the error text returned in ErrorInfo.
	 */
	HttpOnNextListener<Result> loginListener = new HttpOnNextListener<Result>() {

		@Override
		public void onNext(Result backMsg) {
			ToastUtils.showToast("修改成功");
			finish();
		}

		@Override
		public void onError(ErrorInfo error) {
			super.onError(error);
			int status = error.getCode();
			String info = error.getError();
			// Posts TO_ENABLED one second later, so the complete button is set enabled again
			// whatever the status.
			handler.sendEmptyMessageDelayed(TO_ENABLED, 1000);
			if(status==101){
				ToastUtils.showToast(getApplicationContext(), "账号已注册");
			}else if(status==111){
				ToastUtils.showToast(getApplicationContext(), "短信验证码错误");
			}else if(status==151){
				ToastUtils.showToast(getApplicationContext(), "注册失败");
			}else if(status==102){
				ToastUtils.showToast(getApplicationContext(), "账号未注册");
			}else if(status==150){
				ToastUtils.showToast(getApplicationContext(), "设置失败");
			}else {
				ToastUtils.showToast(info);
			}
		}
		
	};
	
	/**
	 * Handles only TO_ENABLED; any other message id is ignored.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TO_ENABLED:
				tv_top_common_right.setEnabled(true);
				break;
			}
		}
		
	};
	
	private void getCode() {
		HttpManager manager = HttpManager.getInstance();
		// Requests the SMS code from the "open" domain, sending the phone and the fixed type.
		// codeListener handles the reply.
		SimpleApi<Result> simpleApi = new SimpleApi<Result>(codeListener, this){
			@Override
			protected void init() {
				setShowProgress(true);
				setBaseUrl(Tools.getDomain("open"));
			}
			@Override
			protected Observable<?> getApiService(HttpService service) {
				HttpPrarmsUtils.Build builder = HttpPrarmsUtils.create();
				builder.addParam("mobile", phone);
				builder.addParam("type", type);
				return service.getSMSCode(builder.getParms());
			}
		};
		manager.doHttpDeal(simpleApi, this);
	}

	HttpOnNextListener<Result> codeListener = new HttpOnNextListener<Result>() {

		@Override
		public void onNext(Result backMsg) {
			// Starts the countdown. This first message is handled at once and shows "(59s)".
			codeHandler.sendEmptyMessage(0);
			ToastUtils.showToast("验证码发送成功");
		}

		@Override
		public void onError(ErrorInfo error) {
			super.onError(error);
			int status = error.getCode();
			String info = error.getError();
			// For statuses 131, 110, 160, 101 and 102 the button gets its default text back and is
			// enabled. Status 132 and any unrecognized status only show a toast.
			if(status==131){
				tv_get_verification_code.setText(getResources().getString(R.string.get_verification_code));
				tv_get_verification_code.setEnabled(true);
				ToastUtils.showToast(getApplicationContext(), "验证码未过期");
			}else if(status==132){
				ToastUtils.showToast(getApplicationContext(), "短信发送失败");
			}else if(status==110){
				tv_get_verification_code.setText(getResources().getString(R.string.get_verification_code));
				tv_get_verification_code.setEnabled(true);
			}else if(status==160){
				tv_get_verification_code.setText(getResources().getString(R.string.get_verification_code));
				tv_get_verification_code.setEnabled(true);
				// Shows the returned text only when it is non-empty.
				if (info.length()>0) {
					ToastUtils.showToast(info);
				}
			}else if(status==101){
				tv_get_verification_code.setText(getResources().getString(R.string.get_verification_code));
				tv_get_verification_code.setEnabled(true);
				ToastUtils.showToast(getApplicationContext(), "账号已被注册");
			}else if(status==102){
				tv_get_verification_code.setText(getResources().getString(R.string.get_verification_code));
				tv_get_verification_code.setEnabled(true);
				ToastUtils.showToast(getApplicationContext(), "账号不存在");
			}else {
				ToastUtils.showToast(getApplicationContext(), "获取数据错误");
			}
		}
		
	};
	
	/**
	 * Runs once a second while the countdown lasts. For example, count goes 60 to 59 and shows
	 * "(59s)", then the next message is scheduled. When a decrement brings count to 0, it is reset
	 * to 60 and the button gets its default text back and is enabled, so no further message is
	 * scheduled.
	 */
	private Handler codeHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			count--;
			if (count>0) {
				tv_get_verification_code.setText("("+count+"s)");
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
		// Drops any pending countdown message so that handleMessage does not touch views after the
		// activity is destroyed.
		codeHandler.removeCallbacksAndMessages(null);
	}
	
}
