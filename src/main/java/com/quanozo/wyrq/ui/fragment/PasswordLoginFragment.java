/*
 * Provides a phone-and-password login screen. login checks the trimmed inputs in order: phone
 * present, phone format, password present, length 6 to 16. If they pass and Tools.isFastClick
 * returns false, toGetLogin disables the login button and sends the request. The shared listener
 * either saves the returned user data and login time and starts HomeActivity, or shows a message
 * for the error code and has handler re-enable the button a second later. Pressing Enter in either
 * field runs the same checks, gated by isFirstGo. The clear icons empty their fields, and the two
 * text links open registration and password recovery.
 */
package com.quanozo.wyrq.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.bean.api.ErrorInfo;
import com.quanozo.wyrq.bean.api.SimpleApi;
import com.quanozo.wyrq.bean.result.LoginResult;
import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.http.HttpManager;
import com.quanozo.wyrq.http.HttpPrarmsUtils;
import com.quanozo.wyrq.http.HttpService;
import com.quanozo.wyrq.listener.HttpOnNextListener;
import com.quanozo.wyrq.tools.EncryptUtils;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.tools.Tools;
import com.quanozo.wyrq.ui.activity.ForgetPasswordActivity;
import com.quanozo.wyrq.ui.activity.HomeActivity;
import com.quanozo.wyrq.ui.activity.RegisterActivity;
import com.quanozo.wyrq.ui.fragment.bean.BaseFragment;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import rx.Observable;

@SuppressLint("ValidFragment")
public class PasswordLoginFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener {

    private EditText et_password_login_account;
    private EditText et_password_login_password;
    private TextView tv_password_login;
    private TextView tv_password_register;
    private TextView tv_password_forget_password;
    private ImageView iv_password_login_account_fork;
    private ImageView iv_password_login_password_fork;

    private String phone;
    private String pwd;

    /**
     * The message code handled by handler; receiving it re-enables the login button.
     */
    protected static final int TO_ENABLED = 0;

    /**
     * Gates login from the Enter key. onNext sets it false and onError sets it back to true.
     */
    private boolean isFirstGo = true;

    /**
     * Only the one-argument constructor sets this, so the no-argument constructor leaves it null.
     */
    private Context context;
    public PasswordLoginFragment() {
    }

    public PasswordLoginFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_password_login, container, false);

        findView(view);
        initView();

        return view;
    }

    private void findView(View view) {
        et_password_login_account = (EditText) view.findViewById(R.id.et_password_login_account);
        et_password_login_password = (EditText) view.findViewById(R.id.et_password_login_password);
        tv_password_login = (TextView) view.findViewById(R.id.tv_password_login);
        tv_password_register = (TextView) view.findViewById(R.id.tv_password_register);
        tv_password_forget_password = (TextView) view.findViewById(R.id.tv_password_forget_password);
        iv_password_login_account_fork = (ImageView) view.findViewById(R.id.iv_password_login_account_fork);
        iv_password_login_password_fork = (ImageView) view.findViewById(R.id.iv_password_login_password_fork);
    }

    private void initView() {
        tv_password_login.setOnClickListener(this);
        tv_password_register.setOnClickListener(this);
        tv_password_forget_password.setOnClickListener(this);
        iv_password_login_account_fork.setOnClickListener(this);
        iv_password_login_password_fork.setOnClickListener(this);
        et_password_login_account.setOnKeyListener(this);
        et_password_login_password.setOnKeyListener(this);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_password_login_account_fork:
                et_password_login_account.setText("");
                break;
            case R.id.iv_password_login_password_fork:
                et_password_login_password.setText("");
                break;
            case R.id.tv_password_login:
                login();
                break;
            case R.id.tv_password_register:
                RegisterActivity.create(fa);
                break;
            case R.id.tv_password_forget_password:
                startActivity(ForgetPasswordActivity.class);
                break;
        }
    }

    /**
     * phone and pwd are stored in fields because the request built in toGetLogin reads them later.
     */
    private void login() {
        phone = et_password_login_account.getText().toString().trim();
        pwd = et_password_login_password.getText().toString().trim();

        // Checking stops at the first failure, which focuses the field at fault and toasts the
        // matching string resource.
        if (phone.length() <= 0) {
            et_password_login_account.requestFocus();
            ToastUtils.showToast(getResources().getString(R.string.input_phone_number));
        } else if (!Tools.isMobile(phone)) {
            et_password_login_account.requestFocus();
            ToastUtils.showToast(getResources().getString(R.string.input_correct_phone));
        } else if (pwd.length() <= 0) {
            et_password_login_password.requestFocus();
            ToastUtils.showToast(getResources().getString(R.string.input_password));
        } else if ((pwd.length() < 6) | (pwd.length() > 16)) {
            et_password_login_password.requestFocus();
            ToastUtils.showToast(getResources().getString(R.string.input_password16));
        } else {
            if (!Tools.isFastClick()) {
                toGetLogin();
            }
        }
    }

    private void toGetLogin() {

        // The button is disabled before the request so that repeated taps cannot start another
        // one. Only the error path turns it back on, because success moves on to HomeActivity.
        tv_password_login.setEnabled(false);

        HttpManager manager = HttpManager.getInstance();

        SimpleApi<LoginResult> loginTask = new SimpleApi<LoginResult>(listener, (RxAppCompatActivity) getActivity()) {

            @Override
            protected void init() {
                setShowProgress(true);
                setBaseUrl(Tools.getDomain("open"));
            }

            @Override
            protected Observable<LoginResult> getApiService(HttpService methods) {
                HttpPrarmsUtils.Build map = HttpPrarmsUtils.create();
                map.addParam("mobile", phone);
                // The password is RC4-encrypted through EncryptUtils and then Base64-encoded. ua
                // carries a SHA digest of the value returned by Tools.getPhoneImei.
                map.addParam("password", EncryptUtils.encryptToBase64(EncryptUtils.encryptRC4Byte(pwd, "RC4_KEY_PLACEHOLDER")));
                map.addParam("ua", EncryptUtils.encryptToSHA(Tools.getPhoneImei(getContext())));
                return methods.login(map.getParms());
            }
        };
        manager.doHttpDeal(loginTask, fa);
    }

    HttpOnNextListener<LoginResult> listener = new HttpOnNextListener<LoginResult>() {

        @Override
        public void onNext(LoginResult result) {
            // A response without data is routed into onError with code -2003, so the button
            // re-enable and message logic still run.
            if (result.getData() == null) {
                onError(new ErrorInfo("数据错误", -2003));
            } else {

                isFirstGo = false;

                // The user info and the current time in milliseconds are saved before HomeActivity
                // is started.
                MyApplication.instance.saveLoginUserInfo(result.getData());

                MyApplication.instance.saveCurrTime("" + System.currentTimeMillis());

                fa.finish();
                startActivity(HomeActivity.class);
            }
        }

        @Override
        public void onError(ErrorInfo e) {
            super.onError(e);
            handler.sendEmptyMessageDelayed(TO_ENABLED, 1000);//一秒后启用登录按钮
            isFirstGo = true;

            // The known codes 111, 500, 102, 103, 104, 110, 131 and 132 each map to a fixed
            // message. Any other code shows the text carried by the ErrorInfo.
            int status = e.getCode();
            if (status == 111) {
                ToastUtils.showToast("短信验证码错误");
            } else if (status == 500) {
                ToastUtils.showToast("禁止注册，接口认证失败");
            } else if (status == 102) {
                ToastUtils.showToast("账号未注册");
            } else if (status == 103) {
                ToastUtils.showToast("密码错误");
            } else if (status == 104) {
                ToastUtils.showToast("密码错误，需图形验证码");
            } else if (status == 110) {
                ToastUtils.showToast("图形验证码错误");
            }

            else if (status == 131) {
                ToastUtils.showToast("验证码未过期");
            } else if (status == 132) {
                ToastUtils.showToast("发送短信失败");

            } else {
                ToastUtils.showToast(e.getError());
            }
        }
    };

    /**
     * Created with the looper of the thread that builds the fragment. It receives the delayed
     * TO_ENABLED message and turns the login button back on.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TO_ENABLED:
                    tv_password_login.setEnabled(true);
                    break;
            }
        }
    };

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down half of Enter counts, so one press makes one attempt. Returning false
        // still lets the field handle the key itself.
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN && isFirstGo) {
            phone = et_password_login_account.getText().toString().trim();
            pwd = et_password_login_password.getText().toString().trim();

            login();
        }
        return false;
    }

}
