/*
 * Lets a user reset a forgotten password with a phone number and an SMS code. Tapping the get-code
 * button checks the number and asks for a code; when that request succeeds, codeHandler starts a
 * countdown that ticks once a second on the button. The confirm button, or Enter in any of the
 * three inputs, checks the phone, code and new password, then posts them with the password
 * RC4-encrypted and Base64-encoded. Both requests run through HttpManager using anonymous
 * SimpleApi subclasses. Confirm stays disabled while the reset request is pending; an error
 * re-enables it one second later through handler, and success closes the screen.
 */
package com.quanozo.wyrq.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.bean.api.ErrorInfo;
import com.quanozo.wyrq.bean.api.SimpleApi;
import com.quanozo.wyrq.bean.model.Result;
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
 * 类描述: 忘记密码
 */
public class ForgetPasswordActivity extends BaseFragmentActivity implements OnClickListener,OnKeyListener {
    private TextView tv_top_common_title;
    private TextView tv_forget_sure;
    private ImageView iv_top_common_return;
    private EditText et_forget_phone;
    private EditText et_forget_new_password;
    private ImageView iv_forget_phone_fork;
    private ImageView iv_forget_new_password_fork;
    private EditText et_forget_verification_code;
    /**
     * phone, code and pwd are filled from the inputs just before each request, and the anonymous
     * SimpleApi classes read them when they build their parameters.
     */
    private String phone;//手机号
    private String code;//验证码
    private String pwd;//密码
    /**
     * Countdown counter. It is decremented before it is shown, so the first tick displays 59, and
     * it goes back to 60 when it reaches 0.
     */
    private int count = 60;//设置计时器时间
    /**
     * Sent as the "type" parameter with every SMS code request made from this screen.
     */
    private String type ="2";//获取验证码类型，下：2:找回密码
    private TextView tv_get_verification_code;
    /**
     * The message "what" that handler treats as re-enabling the confirm button.
     */
    protected static final int TO_ENABLED = 0;//设置是否可以操作
    /**
     * Gates Enter-key submission: onNext clears it and onError sets it again.
     */
    private boolean isFirstGo = true;
    private ImageView iv_open_eyes;
    /**
     * Read before it is flipped, so with the default false the first tap on the eye takes the hide
     * branch.
     */
    private boolean isOpen = false;//默认不开启眼睛
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // findView must run before initView, because initView attaches listeners to the view
        // fields that findView assigns.
        findView();
        initView();
    }

    private void findView() {
        tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
        iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
        tv_forget_sure = (TextView) findViewById(R.id.tv_forget_sure);
        et_forget_phone = (EditText) findViewById(R.id.et_forget_phone);
        iv_forget_phone_fork = (ImageView) findViewById(R.id.iv_forget_phone_fork);
        iv_open_eyes = (ImageView) findViewById(R.id.iv_open_eyes);
        iv_forget_new_password_fork = (ImageView) findViewById(R.id.iv_forget_new_password_fork);
        et_forget_verification_code = (EditText) findViewById(R.id.et_forget_verification_code);
        et_forget_new_password = (EditText) findViewById(R.id.et_forget_new_password);
        tv_get_verification_code = (TextView) findViewById(R.id.tv_get_verification_code);
        iv_top_common_return.setVisibility(View.VISIBLE);
        tv_top_common_title.setText(R.string.find_password);
    }

    private void initView() {
        iv_top_common_return.setOnClickListener(this);
        tv_get_verification_code.setOnClickListener(this);
        tv_forget_sure.setOnClickListener(this);
        iv_forget_phone_fork.setOnClickListener(this);
        iv_forget_new_password_fork.setOnClickListener(this);
        // All three inputs share onKey, so pressing Enter in any of them submits the form.
        et_forget_phone.setOnKeyListener(this);
        et_forget_verification_code.setOnKeyListener(this);
        et_forget_new_password.setOnKeyListener(this);
        iv_open_eyes.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_common_return://返回键
                finish();
                break;
            case R.id.tv_forget_sure://确认按钮
                forgetPassword();
                break;
            case R.id.iv_forget_phone_fork:
                et_forget_phone.setText("");
                break;
            case R.id.iv_forget_new_password_fork:
                et_forget_new_password.setText("");
                break;
            case R.id.tv_get_verification_code://获取验证码
                // Only the phone is checked here; the code and password inputs play no part in
                // requesting an SMS.
                phone = et_forget_phone.getText().toString().trim();
                if (phone.length() <= 0) {
                    et_forget_phone.requestFocus();
                    ToastUtils.showToast(getResources().getString(R.string.input_phone_number));
                } else if (!Tools.isMobile(phone)) {
                    et_forget_phone.requestFocus();
                    ToastUtils.showToast(getResources().getString(R.string.input_correct_phone));
                } else {
                    // Taps that Tools.isFastClick flags are dropped, so a quick double tap sends
                    // one request.
                    if (!Tools.isFastClick()) {
                        getCode();
                    }
                }
                break;
            case R.id.iv_open_eyes://显示眼睛
                // The branch uses the state before the flip. From the default false, the first tap
                // sets the password type and the closed icon, then isOpen becomes true; the next
                // tap shows plain text.
                if(isOpen){//show
                    iv_open_eyes.setImageResource(R.mipmap.eyes_open);
                    et_forget_new_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else{//hide
                    iv_open_eyes.setImageResource(R.mipmap.eyes_close);
                    et_forget_new_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                //切换显示状态
                isOpen= !isOpen;
                //设置焦点并把光标放在最后
                et_forget_new_password.requestFocus();
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                et_forget_new_password.setSelection(et_forget_new_password.getText().length());
                break;
        }
    }
    /**
     * 修改密码方法
     */
    private void forgetPassword() {
        // Fields are checked in order: phone present, phone format, code present, password
        // present, password length. The first failure focuses its input, shows a toast and stops.
        phone = et_forget_phone.getText().toString().trim();
        code = et_forget_verification_code.getText().toString().trim();
        pwd = et_forget_new_password.getText().toString().trim();
        if (phone.length() <= 0) {//没有手机号
            et_forget_phone.requestFocus();
            ToastUtils.showToast(getResources().getString(R.string.input_phone_number));
        } else if (!Tools.isMobile(phone)) {//判断手机号格式
            et_forget_phone.requestFocus();
            ToastUtils.showToast(getResources().getString(R.string.input_correct_phone));
        } else if (code.length() <= 0) {//没有输入验证码
            et_forget_verification_code.requestFocus();
            ToastUtils.showToast(getResources().getString(R.string.input_verification_code));
        } else if (pwd.length() <= 0) {//没有输入密码
            et_forget_new_password.requestFocus();
            ToastUtils.showToast(getResources().getString(R.string.input_password_hint));
        } else if (pwd.length() < 6 | pwd.length() > 16) {//判断密码格式6~16位
            et_forget_new_password.requestFocus();
            ToastUtils.showToast(getResources().getString(R.string.input_password16));
        } else {
            if (!Tools.isFastClick()) {
                toForgetPassword();
            }
        }

    }

    private void toForgetPassword() {
        // Disabled until the request finishes. On success the screen closes, and on error handler
        // re-enables the button after one second.
        tv_forget_sure.setEnabled(false);
        HttpManager manager = HttpManager.getInstance();
        SimpleApi<Result> api = new SimpleApi<Result>(forgetListener,this) {

            @Override
            protected void init() {
                setShowProgress(true);
                // Both requests go to the base URL that Tools.getDomain("open") returns.
                setBaseUrl(Tools.getDomain("open"));
            }

            @Override
            protected Observable<?> getApiService(HttpService methods) {
                HttpPrarmsUtils.Build build  = HttpPrarmsUtils.create();
                build.addParam("mobile",phone);
                // Only the new password is transformed, RC4 with a fixed key and then Base64. The
                // phone and the verification code are sent as typed.
                build.addParam("newpwd", EncryptUtils.encryptToBase64(EncryptUtils.encryptRC4Byte(pwd,"RC4_KEY_PLACEHOLDER")));//RC4 加密后 Base64 编码
                build.addParam("verify",code);
                return methods.forgetPassword(build.getParms());
            }
        };
        manager.doHttpDeal(api,this);
    }

    private HttpOnNextListener forgetListener = new HttpOnNextListener<Result>() {

        @Override
        public void onNext(Result result) {
            // Clearing the flag stops further Enter presses from submitting again while the
            // activity is finishing.
            isFirstGo = false;
            ToastUtils.showToast("修改成功");
            finish();
        }

        @Override
        public void onError(ErrorInfo e) {
            super.onError(e);
            // The confirm button comes back one second after the error, not at once.
            handler.sendEmptyMessageDelayed(TO_ENABLED,1000);
            isFirstGo = true;
            // Codes 101, 111, 151, 102 and 150 each get a fixed message; any other code shows the
            // error text from ErrorInfo.
            int status = e.getCode();
            if(status==101){
                ToastUtils.showToast(getApplicationContext(),"账号已注册");
            }else if(status==111){
                ToastUtils.showToast(getApplicationContext(),"短信验证码错误");
            }else if(status==151){
                ToastUtils.showToast(getApplicationContext(),"注册失败");
            }else if(status==102){
                ToastUtils.showToast(getApplicationContext(),"账号未注册");
            }else if(status==150){
                ToastUtils.showToast(getApplicationContext(),"修改失败");
            }else{
                ToastUtils.showToast(e.getError());
            }
        }
    };

    //设置可以继续点击的handler
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only TO_ENABLED is handled; other message values are ignored.
            switch (msg.what) {
                case TO_ENABLED://发送空消息
                    tv_forget_sure.setEnabled(true);
                    break;
            }
        }
    };
    /**
     * 获取验证码
     */
    private void getCode() {
        HttpManager manager = HttpManager.getInstance();
        SimpleApi<Result> api = new SimpleApi<Result>(codeListener,this) {
            @Override
            protected void init() {
                setShowProgress(true);
                setBaseUrl(Tools.getDomain("open"));
            }

            @Override
            protected Observable<?> getApiService(HttpService methods) {
                HttpPrarmsUtils.Build build  = HttpPrarmsUtils.create();
                build.addParam("mobile",phone);
                build.addParam("type",type);
                return methods.getSMSCode(build.getParms());
            }
        };
        manager.doHttpDeal(api,this);
    }

    //网络请求回来的数据处理
    HttpOnNextListener<Result> codeListener = new HttpOnNextListener<Result>() {

        @Override
        public void onNext(Result result) {
            // The countdown starts only on success. Message 0 runs the first tick at once, which
            // disables the button and shows the seconds.
            codeHandler.sendEmptyMessage(0);//发送空消息
            ToastUtils.showToast("验证码发送成功");
        }

        @Override
        public void onError(ErrorInfo e) {
            super.onError(e);
            int status = e.getCode();
            String info = e.getError();
            // Codes 131, 110, 160, 101 and 102 restore the button label and enable it. Code 132
            // and unknown codes only show a toast and leave the button as it is. Code 110 shows no
            // toast, and 160 shows the server text only when it is not empty.
            if(status==131){
                tv_get_verification_code.setText(getResources().getString(R.string.get_verification_code));
                tv_get_verification_code.setEnabled(true);
                ToastUtils.showToast(getApplicationContext(),"验证码未过期");
            }else if(status==132){
                ToastUtils.showToast(getApplicationContext(),"短信发送失败");
            }else if(status==110){
                tv_get_verification_code.setText(getResources().getString(R.string.get_verification_code));
                tv_get_verification_code.setEnabled(true);
            }else if(status==160){
                tv_get_verification_code.setText(getResources().getString(R.string.get_verification_code));
                tv_get_verification_code.setEnabled(true);
                if(info.length()>0){
                    ToastUtils.showToast(info);
                }
            }else if(status==101){
                tv_get_verification_code.setText(getResources().getString(R.string.get_verification_code));
                tv_get_verification_code.setEnabled(true);
                ToastUtils.showToast(getApplicationContext(),"账号已被注册");
            }else if(status==102){
                tv_get_verification_code.setText(getResources().getString(R.string.get_verification_code));
                tv_get_verification_code.setEnabled(true);
                ToastUtils.showToast(getApplicationContext(),"账号不存在");
            }else{
                ToastUtils.showToast(getApplicationContext(),"获取数据错误");
            }

        }
    };

    //设置获取验证码点击一次变成不可点击状态，60s后恢复成可点击状态
    private Handler codeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Trace: the first message turns 60 into 59, shows "(59s)" and posts again after 1000
            // ms. The tick that reaches 1 shows "(1s)". The next tick reaches 0, resets to 60 and
            // restores the label, so the button is locked for about 59 seconds.
            count--;
            if (count > 0) {
                tv_get_verification_code.setText("(" + count + "s)");
                tv_get_verification_code.setEnabled(false);
                codeHandler.sendEmptyMessageDelayed(0, 1000);//延迟1s发送这个空消息
            } else {
                tv_get_verification_code.requestFocus();
                count = 60;
                tv_get_verification_code.setText(R.string.get_verification_code);
                tv_get_verification_code.setEnabled(true);
            }

        }
    };

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts only on Enter key-down while isFirstGo is true. Returning false lets the EditText
        // still handle the key itself.
        if(keyCode==KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_DOWN&&isFirstGo){
            phone = et_forget_phone.getText().toString().trim();
            code = et_forget_verification_code.getText().toString().trim();
            pwd = et_forget_new_password.getText().toString().trim();
            forgetPassword();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick so that none runs after the activity is destroyed.
        codeHandler.removeCallbacksAndMessages(null);
    }

}
