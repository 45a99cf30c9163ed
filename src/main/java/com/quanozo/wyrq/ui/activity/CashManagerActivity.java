/*
 * Withdrawal screen. It loads the logged-in user's payout account, name, balance and whether a
 * payment password is set, then lets the user request a withdrawal. In onClick, the withdraw
 * button checks the amount against the shown balance and the multiple-of-ten rule. It then asks
 * for the payment password, or offers to set one if none is set. The password goes to
 * toWithdrawals, which sends the request, and on success a delayed message on handler closes the
 * screen. The activity also observes the shared userInfo object and reloads the user data when
 * notified with "set_password".
 */
package com.quanozo.wyrq.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.bean.api.ErrorInfo;
import com.quanozo.wyrq.bean.api.SimpleApi;
import com.quanozo.wyrq.bean.model.Result;
import com.quanozo.wyrq.bean.result.UserInfoResult;
import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.dialog.CommonDialog;
import com.quanozo.wyrq.dialog.PaymentPasswordDialog;
import com.quanozo.wyrq.http.HttpManager;
import com.quanozo.wyrq.http.HttpPrarmsUtils;
import com.quanozo.wyrq.http.HttpService;
import com.quanozo.wyrq.listener.HttpOnNextListener;
import com.quanozo.wyrq.tools.EncryptUtils;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.tools.Tools;
import com.quanozo.wyrq.ui.activity.bean.BaseFragmentActivity;
import com.quanozo.wyrq.view.AnimationTextView;

import java.util.Observer;

import rx.Observable;

/**
 * 提现管理页面
 */
public class CashManagerActivity extends BaseFragmentActivity implements Observer {
    @InjectView(R.id.iv_top_common_return)
    ImageView ivTopCommonReturn;
    @InjectView(R.id.tv_top_common_title)
    TextView tvTopCommonTitle;
    @InjectView(R.id.tv_top_common_right)
    TextView tvTopCommonRight;
    @InjectView(R.id.tv_alipay_name)
    TextView tvAlipayName;
    @InjectView(R.id.tv_alipay_account)
    TextView tvAlipayAccount;
    @InjectView(R.id.et_amount)
    EditText etAmount;
    @InjectView(R.id.btn_all_cash)
    AnimationTextView btnAllCash;
    @InjectView(R.id.tv_total_amount)
    TextView tvTotalAmount;
    @InjectView(R.id.btn_to_cash)
    AnimationTextView btnToCash;
    @InjectView(R.id.tv_cash_rule)
    TextView tvCashRule;
    /**
     * isBond holds the server's is_bond text, and only the exact string "true" counts as having a
     * payment password. money keeps the trimmed amount from the last withdraw tap, so
     * toWithdrawals sends the value that passed the checks.
     */
    private String isBond, money;  //判断是否设置了支付密码，暂存输入金额，判断是否是最大金额（不能超过总金额）
    /**
     * The only message handler acts on. withdrawalsListener posts it two seconds after a
     * successful withdrawal.
     */
    public static final int TO_FINISH = 0x03;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_manager);
        ButterKnife.inject(this);
        ivTopCommonReturn.setVisibility(View.VISIBLE);
        tvTopCommonRight.setVisibility(View.VISIBLE);
        tvTopCommonTitle.setText(getString(R.string.cash_manager));
        tvTopCommonRight.setText(getString(R.string.cash_record));
        // The cash rule text comes from common info already held by MyApplication. If that info is
        // empty, the label keeps the text from its layout.
        if (!MyApplication.instance.commonInfo.isEmpty()) {
            tvCashRule.setText(Tools.getTextData(MyApplication.instance.commonInfo.getData().getCash_rule()));
        }
        // Registered before the first load so that a later "set_password" notification triggers a
        // reload. onDestroy removes it.
        MyApplication.instance.userInfo.addObserver(this);
        getUserInfo();
    }

    private void getUserInfo() {
        // Nothing is requested when the user is not logged in. The fields then keep their layout
        // text and isBond stays null, which the withdraw path treats as having no password.
        if (MyApplication.instance.isLogin()) {
            HttpManager manager = HttpManager.getInstance();
            // The request shows a progress indicator, targets the personal domain from
            // Tools.getDomain and calls getUserInfo with the common parameters from
            // HttpPrarmsUtils. The result goes to userListener.
            SimpleApi<UserInfoResult> api = new SimpleApi<UserInfoResult>(userListener, this) {
                @Override
                protected void init() {
                    setShowProgress(true);
                    setBaseUrl(Tools.getDomain("personal"));
                }

                @Override
                protected Observable<?> getApiService(HttpService methods) {
                    return methods.getUserInfo(HttpPrarmsUtils.create().getParms());
                }

            };
            manager.doHttpDeal(api, this);
        }
    }

    HttpOnNextListener<UserInfoResult> userListener = new HttpOnNextListener<UserInfoResult>() {
        @Override
        public void onNext(UserInfoResult result) {
            isBond = result.getData().getIs_bond();
            tvAlipayAccount.setText(Tools.getTextData(result.getData().getAlipay()));
            tvAlipayName.setText(Tools.getTextData(result.getData().getAlipay_name()));
            // An empty money value becomes "0" before Tools.getFormatMoney, so an empty balance
            // never leaves the label blank. The withdraw checks later parse this label back with
            // Float.parseFloat.
            tvTotalAmount.setText(Tools.getFormatMoney(Tools.getTextData(result.getData().getMoney()).equals("") ? "0" : Tools.getTextData(result.getData().getMoney())));
        }

        @Override
        public void onError(ErrorInfo e) {
            super.onError(e);
            String info = e.getError();
            ToastUtils.showToast(info);
        }
    };

    @OnClick({R.id.iv_top_common_return, R.id.tv_top_common_right, R.id.btn_all_cash, R.id.btn_to_cash})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_top_common_return:
                finish();
                break;
            case R.id.tv_top_common_right:
                startActivity(CashRecordListActivity.class);
                break;
            case R.id.btn_all_cash:
                // The balance is read back from its label instead of being kept as a number. Only
                // a balance above 0 is copied into the amount field, and the cursor is then moved
                // to the end of the text.
                if (Float.parseFloat(tvTotalAmount.getText().toString().trim()) > 0) {
                    etAmount.setFocusable(true);
                    etAmount.setText(tvTotalAmount.getText().toString().trim());
                    etAmount.setSelection(tvTotalAmount.getText().toString().trim().length());
                } else {
                    ToastUtils.showToast("金额不足以提现");
                }

                break;
            case R.id.btn_to_cash:
                money = etAmount.getText().toString().trim();
                // The checks run in this order: empty or exactly "0", then more than the shown
                // balance, then not a multiple of ten. For example, with a balance of 150, "120"
                // passes all three because 120 % 10 is 0. "200" fails the second check and "125"
                // fails the third with a remainder of 5.
                if (money.length() <= 0 || money.equals("0")) {
                    etAmount.requestFocus();
                    ToastUtils.showToast(getResources().getString(R.string.input_amount));
                } else if (Float.parseFloat(money) > Float.parseFloat(tvTotalAmount.getText().toString().trim())) {
                    etAmount.requestFocus();
                    ToastUtils.showToast(getResources().getString(R.string.input_withdrawals_big));
                } else if (Float.parseFloat(money) % 10 != 0) {
                    etAmount.requestFocus();
                    ToastUtils.showToast("提现金额必须是10的整数倍");
                } else {
                    // With a payment password set, the password sheet opens unless
                    // Tools.isFastClick reports a repeated tap. Otherwise a dialog opens
                    // SetPayPasswordActivity when the user picks option 1.
                    if (isBond != null && isBond.equals("true")) {
                        if (!Tools.isFastClick()) {
                            PaymentPasswordDialog.showSheet(this, new PaymentPasswordDialog.OnActionSheetSelected() {
                                @Override
                                public void onClick(String pwd) {
                                    toWithdrawals(pwd);
                                }
                            });
                        }
                    } else {
                        CommonDialog.showSheet(this, new CommonDialog.OnActionSheetSelected() {
                                    @Override
                                    public void onClick(int which) {
                                        switch (which) {
                                            case 1:
                                                startActivity(SetPayPasswordActivity.class);
                                                break;
                                        }
                                    }
                                }, null, getResources().getString(R.string.prompt), getResources().getString(R.string.no_paypassword_prompt),
                                getResources().getString(R.string.cancel), getResources().getString(R.string.sure));
                    }
                }
                break;
        }
    }

    /**
     * pwd is final because the anonymous api class reads it when it builds the request.
     */
    private void toWithdrawals(final String pwd) {
        if (MyApplication.instance.isLogin()) {
            HttpManager manager = HttpManager.getInstance();
            SimpleApi<Result> api = new SimpleApi<Result>(withdrawalsListener, this) {
                @Override
                protected void init() {
                    setShowProgress(true);
                    setBaseUrl(Tools.getDomain("personal"));
                }

                @Override
                protected Observable<?> getApiService(HttpService methods) {
                    // The parameters are read only when the request is built. The account and name
                    // come from the labels and money from the field saved in onClick. The password
                    // is encrypted by encryptRC4Byte with a constant key and then Base64-encoded.
                    HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
                    build.addParam("alipay", tvAlipayAccount.getText().toString().trim());
                    build.addParam("alipay_name", tvAlipayName.getText().toString().trim());
                    build.addParam("money", money);
                    build.addParam("pay_password", EncryptUtils.encryptToBase64(
                            EncryptUtils.encryptRC4Byte(pwd, "RC4_KEY_PLACEHOLDER")));
                    return methods.withdrawals(build.getParms());
                }

            };
            manager.doHttpDeal(api, this);
        }
    }

    /**
     * Created on the thread that builds the activity, so it handles messages there. TO_FINISH is
     * the only message it acts on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TO_FINISH:
                    finish();
                    break;
            }
        }
    };

    HttpOnNextListener<Result> withdrawalsListener = new HttpOnNextListener<Result>() {
        @Override
        public void onNext(Result result) {
            ToastUtils.showToast(result.getInfo());
            // Closes the screen two seconds after the success toast instead of at once.
            handler.sendEmptyMessageDelayed(TO_FINISH, 2000);
        }

        @Override
        public void onError(ErrorInfo e) {
            super.onError(e);
            String info = e.getError();
            ToastUtils.showToast(info);
        }
    };

    @Override
    public void update(java.util.Observable observable, Object o) {
        if (o.equals("set_password")) {
            getUserInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the shared userInfo observers, so it is not notified after it
        // is destroyed.
        MyApplication.instance.userInfo.deleteObserver(this);
    }
}
