/*
 * Lets a logged-in user enter an Alipay name and account, or view an existing binding read-only.
 * On create it looks up the views, registers this activity as the click listener for the back
 * arrow and the top-right button, and fetches the user info. userListener then either enables the
 * two fields and shows the top-right button, or fills and locks the fields. Tapping that button
 * runs bindAlipay, which checks both inputs in order and stops at the first failure with a toast.
 * tobindAlipay then sends the values, and bindListener flags the user info as changed and closes
 * the screen.
 */
package com.quanozo.wyrq.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.bean.api.ErrorInfo;
import com.quanozo.wyrq.bean.api.SimpleApi;
import com.quanozo.wyrq.bean.model.Result;
import com.quanozo.wyrq.bean.result.UserInfoResult;
import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.http.HttpManager;
import com.quanozo.wyrq.http.HttpPrarmsUtils;
import com.quanozo.wyrq.http.HttpService;
import com.quanozo.wyrq.listener.HttpOnNextListener;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.tools.Tools;
import com.quanozo.wyrq.ui.activity.bean.BaseActivity;

import rx.Observable;

public class BindAlipayActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_top_common_return;
    private TextView tv_top_common_title;
    private TextView tv_top_common_right;
    private EditText et_bind_name;
    private EditText et_bind_account;
    /**
     * Trimmed input values, set by bindAlipay and read later by the request built in tobindAlipay.
     */
    private String name;
    private String account;
    protected static final int TO_ENABLED = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_alipay);
        findView();
        initView();
        getUserInfo();
    }

    private void findView() {
        tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
        tv_top_common_right = (TextView) findViewById(R.id.tv_top_common_right);
        et_bind_name = (EditText) findViewById(R.id.et_bind_name);
        et_bind_account = (EditText) findViewById(R.id.et_bind_account);

        iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
        iv_top_common_return.setVisibility(View.VISIBLE);
        tv_top_common_title.setText(R.string.bind_alipay);
    }

    private void initView() {
        iv_top_common_return.setOnClickListener(this);
        tv_top_common_right.setOnClickListener(this);
    }
    private void getUserInfo(){
        // Without a login no request is made, so the fields keep their layout state and the
        // top-right button keeps its layout visibility.
        if (MyApplication.instance.isLogin()) {
            HttpManager manager = HttpManager.getInstance();
            SimpleApi<UserInfoResult> api = new SimpleApi<UserInfoResult>(
                    userListener, this) {
                protected void init() {
                    setShowProgress(true);
                    setBaseUrl(Tools.getDomain("personal"));
                }
                protected Observable<?> getApiService(HttpService methods) {
                    return methods
                            .getUserInfo(HttpPrarmsUtils.create().getParms());
                }
            };
            manager.doHttpDeal(api, this);
        }
    }

    HttpOnNextListener<UserInfoResult> userListener = new HttpOnNextListener<UserInfoResult>(){
        @Override
        public void onNext(UserInfoResult result) {
            if(result.getData() != null){
                // An empty Alipay value after Tools.getTextData means no binding yet: the
                // top-right button is shown with the complete label and both fields accept input.
                if(Tools.getTextData(result.getData().getAlipay()).equals("")) { //如果等于空，说明没有绑定支付宝
                    tv_top_common_right.setVisibility(View.VISIBLE);
                    tv_top_common_right.setText(R.string.complete);
                    et_bind_name.setEnabled(true);
                    et_bind_account.setEnabled(true);
                }else { //表示已经绑定支付宝
                    // Already bound: the button is hidden, and both fields show the stored name
                    // and account but cannot be edited.
                    tv_top_common_right.setVisibility(View.GONE);
                    et_bind_name.setEnabled(false);
                    et_bind_account.setEnabled(false);
                    et_bind_name.setText(result.getData().getAlipay_name());
                    et_bind_account.setText(result.getData().getAlipay());
                }
            }
        }
        @Override
        public void onError(ErrorInfo e) {
            super.onError(e);
            String info = e.getError();
            ToastUtils.showToast(info);
        }
    };

    HttpOnNextListener<Result> bindListener = new HttpOnNextListener<Result>(){
        @Override
        public void onNext(Result result) {
            // Marks the cached user info as changed with "add_tcj", then confirms and closes the
            // screen.
            MyApplication.instance.userInfo.setChanged("add_tcj");
            ToastUtils.showToast("绑定成功");
            finish();
        }
        @Override
        public void onError(ErrorInfo e) {
            super.onError(e);
            int status = e.getCode();
            String info = e.getError();
            // Status 150 gets a fixed failure message; any other error shows the server's text.
            if(status==150){
                ToastUtils.showToast("绑定失败");
            }else {
                ToastUtils.showToast(info);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_top_common_return:
                finish();
                break;
            case R.id.tv_top_common_right:
                bindAlipay();
                break;
            default:
                break;
        }
    }

    //绑定支付宝
    private void bindAlipay() {
        // The values are stored before the checks, so the request in tobindAlipay reads the same
        // values that passed them.
        name = et_bind_name.getText().toString().trim();
        account = et_bind_account.getText().toString().trim();

        // Checks run in order, and only the first failing one shows a toast and takes focus. The
        // name must be 2 to 6 characters and pass Tools.checkAllChinesename; the account must be 5
        // to 32 characters and pass Tools.isMobileOrEmail. For example, a one-character name stops
        // at the length check with name_error26, and a 40-character account stops with
        // account_error.
        if (name.length() <= 0) {
            et_bind_name.requestFocus();
            ToastUtils.showToast(getResources().getString(R.string.input_alipay_name));
        }else if (name.length() < 2 | name.length() > 6) {
            et_bind_name.requestFocus();
            ToastUtils.showToast(getApplicationContext(),
                    getResources().getString(R.string.name_error26));
        }else if (!Tools.checkAllChinesename(name)) {
            et_bind_name.requestFocus();
            ToastUtils.showToast(getApplicationContext(),
                    getResources().getString(R.string.name_chinese_error));
        }else if (account.length() <= 0) {
            et_bind_account.requestFocus();
            ToastUtils.showToast(getResources().getString(R.string.input_alipay_account));
        }else if (account.length() < 5 | account.length() > 32) {
            et_bind_account.requestFocus();
            ToastUtils.showToast(getApplicationContext(),
                    getResources().getString(R.string.account_error));
        }else if(!Tools.isMobileOrEmail(account)){
            et_bind_account.requestFocus();
            ToastUtils.showToast(getApplicationContext(),
                    getResources().getString(R.string.account_error));
        }else {
            // The request is sent only when Tools.isFastClick returns false.
            if (!Tools.isFastClick()) {
                tobindAlipay();
            }
        }
    }

    private void tobindAlipay(){
        if (MyApplication.instance.isLogin()) {
            HttpManager manager = HttpManager.getInstance();
            SimpleApi<Result> api = new SimpleApi<Result>(
                    bindListener, this) {
                protected void init() {
                    setShowProgress(true);
                    setBaseUrl(Tools.getDomain("personal"));
                }
                protected Observable<?> getApiService(HttpService methods) {
                    // qq and username are sent empty alongside the two Alipay values on the shared
                    // endpoint.
                    HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
                    build.addParam("alipay", account);
                    build.addParam("alipay_name", name);
                    build.addParam("qq", "");
                    build.addParam("username", "");
                    return methods
                            .setUserQqOrUsernameOrAlipay(build.getParms());
                }
            };
            manager.doHttpDeal(api, this);
        }
    }
}
