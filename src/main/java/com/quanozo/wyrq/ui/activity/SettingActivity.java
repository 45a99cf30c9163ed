/*
 * Settings screen that shows the title, login state, cache size, app version name and a stored
 * support number, and routes taps on its rows to actions. onCreate inflates the layout, injects
 * the views, builds the loading dialog, then fills the views. All taps arrive in onClick, which
 * switches on the view id. Cache clearing runs on a new thread and hands back to the main thread
 * through mHandle message 1, which updates the size text and closes the dialog. Logout asks for
 * confirmation in a sheet, then sends a logout request whose listener clears user info and opens
 * HomeActivity.
 */
package com.quanozo.wyrq.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.bean.api.ErrorInfo;
import com.quanozo.wyrq.bean.api.SimpleApi;
import com.quanozo.wyrq.bean.model.Result;
import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.dialog.CommonDialog;
import com.quanozo.wyrq.http.HttpManager;
import com.quanozo.wyrq.http.HttpPrarmsUtils;
import com.quanozo.wyrq.http.HttpService;
import com.quanozo.wyrq.listener.HttpOnNextListener;
import com.quanozo.wyrq.tools.DataCleanManager;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.tools.Tools;
import com.quanozo.wyrq.tools.UIManager;
import com.quanozo.wyrq.ui.activity.bean.BaseActivity;

import rx.Observable;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.iv_top_common_return)
    ImageView ivTopCommonReturn;
    @InjectView(R.id.tv_top_common_title)
    TextView tvTopCommonTitle;
    @InjectView(R.id.tv_service_qq)
    TextView tvServiceQq;
    @InjectView(R.id.tv_version_info)
    TextView tvVersionInfo;
    @InjectView(R.id.tv_cache_num)
    TextView tvCacheNum;
    @InjectView(R.id.tv_about_mine_btn)
    TextView tvAboutMineBtn;
    @InjectView(R.id.tv_feedback_btn)
    TextView tvFeedbackBtn;
    @InjectView(R.id.tv_login_btn)
    TextView tvLoginBtn;

    /**
     * Last measured cache size, formatted for display by DataCleanManager.getFormatSize. The
     * clearing thread rewrites it before message 1 is sent, and a value of 0 makes the cache row
     * do nothing when tapped.
     */
    private long cacheNum;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must come after setContentView, since the ids are looked up in the content view.
        // initView relies on every field being set here.
        ButterKnife.inject(this);
        // Created once so the clear-cache path in onClick and mHandle show and close the same
        // dialog.
        loadingDialog = UIManager.getLoadingDialog(this);
        initView();
    }

    private void initView() {
        tvTopCommonTitle.setText(R.string.setting);
        ivTopCommonReturn.setVisibility(View.VISIBLE);
        // Sets the button text only at creation; onClick checks isLogin again on each tap to
        // choose the action.
        if (MyApplication.instance.isLogin()) {
            tvLoginBtn.setText(R.string.loginout);
        } else {
            tvLoginBtn.setText(R.string.immediately_login);
        }
        // If measuring throws, cacheNum stays 0 and the text keeps its layout value, so tapping
        // the cache row does nothing.
        try {
            cacheNum = DataCleanManager.getTotalCacheSize(this);
            tvCacheNum.setText(DataCleanManager.getFormatSize(cacheNum));
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvVersionInfo.setText(Tools.getPackageInfo(this).versionName);
        tvServiceQq.setText(MyApplication.user.getString("kfqq", ""));
    }

    /**
     * Shared by every loginOut call. On success it clears the stored user info, opens HomeActivity
     * and finishes this screen. On error it runs the base handling and then shows the error text
     * as a toast.
     */
    HttpOnNextListener<Result> listener = new HttpOnNextListener<Result>() {
        @Override
        public void onNext(Result result) {
            MyApplication.instance.clearUserInfo(SettingActivity.this);
            startActivity(HomeActivity.class);
            finish();
        }

        @Override
        public void onError(ErrorInfo e) {
            super.onError(e);
            ToastUtils.showToast(e.getError());
        }
    };

    protected void loginOut() {

        HttpManager manager = HttpManager.getInstance();
        // init turns on the progress display and sets the base URL from Tools.getDomain("open").
        // getApiService supplies the logout call with the common parameter set, and doHttpDeal
        // runs it and delivers the result to listener.
        SimpleApi<Result> api = new SimpleApi<Result>(listener, this) {
            @Override
            protected void init() {
                setShowProgress(true);
                setBaseUrl(Tools.getDomain("open"));
            }

            @Override
            protected Observable<Result> getApiService(HttpService methods) {
                return methods.logout(HttpPrarmsUtils.create().getParms());
            }
        };
        manager.doHttpDeal(api, this);
    }

    @OnClick({R.id.ll_service_qq, R.id.ll_version_info, R.id.ll_cache_num, R.id.tv_about_mine_btn, R.id.tv_feedback_btn, R.id.tv_login_btn, R.id.iv_top_common_return})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_service_qq:
                startQq();
                break;
            case R.id.ll_version_info:

                break;
            case R.id.ll_cache_num:
                // Only starts when the last measurement was above zero; the dialog stays up until
                // mHandle handles message 1.
                if(cacheNum > 0) {
                    loadingDialog.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                DataCleanManager.clearAllCache(SettingActivity.this);
                                // Measured again so the label shows what remains. If clearAllCache
                                // throws, this line is skipped and cacheNum keeps its old value.
                                cacheNum = DataCleanManager.getTotalCacheSize(SettingActivity.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Sent even after a failure, so the dialog always closes and the
                            // success toast still appears; the views are updated on the main
                            // thread through mHandle rather than here.
                            mHandle.sendEmptyMessage(1);
                        }
                    }).start();
                }
                break;
            case R.id.tv_about_mine_btn:
                WebViewActivity.create(this, getResources().getString(R.string.about_mine), MyApplication.user.getString("about", ""));
                break;
            case R.id.tv_feedback_btn:
                startActivity(FeedBackActivity.class);
                break;
            case R.id.tv_login_btn:
                // Logged in: confirm before logging out. Otherwise open the login screen.
                if (MyApplication.instance.isLogin()) {
                    openLogoutDialog();
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.iv_top_common_return:
                finish();
                break;
        }
    }

    private void startQq() {
        // Opens a chat with the stored support number through a URI scheme when the package
        // checked here is installed. Otherwise it shows a toast.
        if (Tools.isClientAvailable(this, "com.tencent.mobileqq")) {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + MyApplication.user.getString("kfqq", "");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            ToastUtils.showToast(getResources().getString(R.string.no_qq));
        }
    }

    private void openLogoutDialog() {
        // Choice 1 counts as confirmation and calls loginOut; any other choice does nothing. The
        // message is a fixed prompt plus the stored mobile number formatted by Tools.formatPhone.
        CommonDialog.showSheet(this, new CommonDialog.OnActionSheetSelected() {
            @Override
            public void onClick(int witch) {
                if (witch == 1) {
                    loginOut();
                }
            }
        }, null, getResources().getString(R.string.prompt), "确定要退出当前账号?" + Tools.formatPhone(MyApplication.userInfoSp.getString("mobile", "")), getResources().getString(R.string.cancel), getResources().getString(R.string.sure));
    }

    // Message 1: cache clearing on the worker thread has finished
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1 is handled. toggleDialog closes the loading dialog that onClick
            // showed before starting the thread.
            if (msg.what == 1) {
                tvCacheNum.setText(DataCleanManager.getFormatSize(cacheNum));
                ToastUtils.showToast(getResources().getString(R.string.clear_success));
                UIManager.toggleDialog(loadingDialog);
            }
        }
    };
}
