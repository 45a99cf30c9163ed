/*
 * Builds the account screen as a pull-to-zoom scroll view from separate header, zoom and content
 * layouts. The header shows either login-dependent user data or a login prompt. User info is
 * fetched from the server on resume, after a pull-to-zoom gesture, and on observer notifications,
 * but only while logged in. The last response updates the header and sets `isAlipay`, which
 * decides whether the cash-manager row opens directly or asks for a payment account first. Taps on
 * header and content rows open other activities, and every content row except help center sends
 * logged-out users to login instead.
 */
package com.quanozo.wyrq.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ecloud.pulltozoomview.PullToZoomBase;
import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.quanozo.wyrq.R;
import com.quanozo.wyrq.bean.api.ErrorInfo;
import com.quanozo.wyrq.bean.api.SimpleApi;
import com.quanozo.wyrq.bean.result.PayLinkResult;
import com.quanozo.wyrq.bean.result.UserInfoResult;
import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.dialog.CommonDialog;
import com.quanozo.wyrq.http.HttpManager;
import com.quanozo.wyrq.http.HttpPrarmsUtils;
import com.quanozo.wyrq.http.HttpService;
import com.quanozo.wyrq.listener.HttpOnNextListener;
import com.quanozo.wyrq.tools.EncryptUtils;
import com.quanozo.wyrq.tools.GlideUtils;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.tools.Tools;
import com.quanozo.wyrq.ui.activity.BindAlipayActivity;
import com.quanozo.wyrq.ui.activity.BindingAccountActivity;
import com.quanozo.wyrq.ui.activity.CashManagerActivity;
import com.quanozo.wyrq.ui.activity.ChargeInfoActivity;
import com.quanozo.wyrq.ui.activity.CreditActivity;
import com.quanozo.wyrq.ui.activity.LoginActivity;
import com.quanozo.wyrq.ui.activity.MessageCenterActivity;
import com.quanozo.wyrq.ui.activity.MoneyChartsActivity;
import com.quanozo.wyrq.ui.activity.RecommendActivity2;
import com.quanozo.wyrq.ui.activity.SettingActivity;
import com.quanozo.wyrq.ui.activity.UserInfoActivity;
import com.quanozo.wyrq.ui.activity.WebViewActivity;
import com.quanozo.wyrq.ui.fragment.bean.BaseFragment;
import com.quanozo.wyrq.view.RoundImageView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Observer;

import rx.Observable;

/**
 * Registers itself as an observer of `MyApplication.instance.userInfo` in `onCreateView` and
 * removes itself in `onDestroy`.
 */
@SuppressLint("ValidFragment")
public class MineFragment extends BaseFragment implements Observer {

    /**
     * Root view kept across `onCreateView` calls, so the layout is inflated and measured only once
     * per fragment instance.
     */
    private View view;
    private HeaderViewHolder headerViewHolder;
    /**
     * Stays false until a user-info response arrives, so before that the cash-manager row opens
     * `CashManagerActivity` directly.
     */
    private boolean isAlipay;//支付宝账号为空时为true
    private String isBond;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates and builds the scroll view. The header must be built before it
        // can be measured, which is why `loadViewForPullToZoomScrollView` runs before
        // `setPullToZoomViewLayoutParams`.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_mine_content, container, false);
            PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) view.findViewById(R.id.sv_mine);

            loadViewForPullToZoomScrollView(scrollView);

            setPullToZoomViewLayoutParams(scrollView);
        } else {
            //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，
            ViewGroup parent = (ViewGroup) view.getParent();
            // A view can have only one parent, so the cached root has to be detached from its old
            // container before it is returned again.
            if (parent != null) {
                parent.removeView(view);
            }
        }
        // Runs on every `onCreateView`, not only on first inflation. `onDestroy` undoes it.
        MyApplication.instance.userInfo.addObserver(this);
        return view;
    }


    /**
     * The three views are inflated with no parent, because the scroll view adopts them through its
     * setters. Only the header holder is stored, since `onResume` and `userListener` update it
     * later.
     */
    private void loadViewForPullToZoomScrollView(PullToZoomScrollViewEx scrollView) {
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.profile_head_view, null);
        View zoomView = LayoutInflater.from(getActivity()).inflate(R.layout.profile_zoom_view, null);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.profile_content_view, null);
        headerViewHolder = new HeaderViewHolder(headView);
        // Not stored. Its injected click listeners hold the reference that keeps it alive.
        new ContentViewHolder(contentView);

        scrollView.setHeaderView(headView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);

        scrollView.setOnPullZoomListener(new PullToZoomBase.OnPullZoomListener() {
            @Override
            public void onPullZooming(int newScrollValue) {

            }

            // A pull gesture acts as a manual refresh. While logged out, releasing the pull does
            // nothing.
            @Override
            public void onPullZoomEnd() {
                //登录后才刷新用户信息
                if (MyApplication.instance.isLogin()) {
                    getUserInfo();
                }
            }
        });

    }

    private void setPullToZoomViewLayoutParams(PullToZoomScrollViewEx scrollView) {
        //重新调整高度
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);//动态获取屏幕的宽高（px）

        // Needs `headerViewHolder`, so it must run after `loadViewForPullToZoomScrollView`.
        int headerHeight = Tools.getViewHeight((ViewGroup) headerViewHolder.view);

        // Adds a fixed 36 to the measured header height. For example, a measured 400 becomes a
        // 436-high header, and its width matches the parent.
        headerHeight += 36;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight);

        scrollView.setHeaderLayoutParams(layoutParams);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Null only if the view was never built. Checking login state here resets the header to
        // its logged-out look right after a logout elsewhere.
        if (headerViewHolder != null) {
            headerViewHolder.change(MyApplication.instance.isLogin());
        }
        if (MyApplication.instance.isLogin()) {
            getUserInfo();
        }
    }

    /**
     * Sends a user-info request with no extra parameters through `HttpManager` and shows progress
     * while it runs. The response goes to `userListener`.
     */
    private void getUserInfo() {
        HttpManager manager = HttpManager.getInstance();

        // The cast requires the hosting activity to be an `RxAppCompatActivity`. Any other host
        // throws `ClassCastException` here.
        SimpleApi<UserInfoResult> api = new SimpleApi<UserInfoResult>(userListener, (RxAppCompatActivity) getActivity()) {
            @Override
            protected void init() {
                setShowProgress(true);
                setBaseUrl(Tools.getDomain("personal"));
            }

            @Override
            protected Observable<?> getApiService(HttpService methods) {
                HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
                return methods.getUserInfo(build.getParms());
            }
        };

        manager.doHttpDeal(api, fa);
    }

    HttpOnNextListener<UserInfoResult> userListener = new HttpOnNextListener<UserInfoResult>() {

        // Refreshes the header first, then stores the payment and binding flags that later clicks
        // rely on.
        @Override
        public void onNext(UserInfoResult result) {
            if (headerViewHolder != null) {
                headerViewHolder.setData(result);
            }
            // True when the returned alipay value is empty according to `Tools.isEmpty`. In that
            // case, tapping cash manager shows a prompt instead of opening the manager.
            isAlipay = Tools.isEmpty(result.getData().getAlipay());
            isBond = result.getData().getIs_bond();
        }

        @Override
        public void onError(ErrorInfo e) {
            super.onError(e);
            ToastUtils.showToast(e.getError());
        }
    };


    @Override
    protected void lazyLoad() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.instance.userInfo.deleteObserver(this);
    }

    @Override
    public void update(java.util.Observable observable, Object data) {
        // Refetches only for the "add_tcj" and "logout" notifications. Other values are ignored.
        if (data.equals("add_tcj") || data.equals("logout")) {
            getUserInfo();
        }
    }

    /**
     * Holds the header widgets. Login state is shown by switching between the user name and the
     * login button.
     */
    class HeaderViewHolder {
        View view;

        @InjectView(R.id.iv_setting_btn)
        ImageView ivSettingBtn;
        @InjectView(R.id.tv_user_balance)
        TextView tvUserBalance;
        @InjectView(R.id.tv_today_money)
        TextView tvTodayMoney;
        @InjectView(R.id.ll_info_tab)
        LinearLayout llInfoTab;
        @InjectView(R.id.iv_user_image)
        RoundImageView ivUserImage;
        @InjectView(R.id.tv_user_name)
        TextView tvUserName;
        @InjectView(R.id.tv_login_btn)
        TextView tvLoginBtn;
        @InjectView(R.id.rl_user_info)
        RelativeLayout rlUserInfo;

        /**
         * Injection must come before `setType`, because `ivUserImage` is null until
         * `ButterKnife.inject` fills it.
         */
        HeaderViewHolder(View view) {
            ButterKnife.inject(this, view);
            this.view = view;
            ivUserImage.setType(RoundImageView.TYPE_CIRCLE);
        }

        /**
         * The logged-out branch also resets the balance and today's money to the formatted value
         * of "0" and shows the default portrait, so no previous user's data stays visible.
         */
        public void change(boolean isLogin) {
            if (isLogin) {
                tvUserName.setVisibility(View.VISIBLE);
                tvLoginBtn.setVisibility(View.GONE);
            } else {
                tvUserName.setVisibility(View.GONE);
                tvLoginBtn.setVisibility(View.VISIBLE);
                tvUserBalance.setText(Tools.getFormatMoney("0"));
                tvTodayMoney.setText(Tools.getFormatMoney("0"));
                ivUserImage.setImageResource(R.mipmap.default_head_portrait);
            }
        }

        /**
         * Switches visibility by the current login state, then fills every field from `result`.
         * Any "0" placeholders set in the logged-out branch are overwritten by the response
         * values.
         */
        public void setData(UserInfoResult result) {
            if (MyApplication.instance.isLogin()) {
                tvUserName.setVisibility(View.VISIBLE);
                tvLoginBtn.setVisibility(View.GONE);
            } else {
                tvUserName.setVisibility(View.GONE);
                tvLoginBtn.setVisibility(View.VISIBLE);
                tvUserBalance.setText(Tools.getFormatMoney("0"));
                tvTodayMoney.setText(Tools.getFormatMoney("0"));
                ivUserImage.setImageResource(R.mipmap.default_head_portrait);
            }
            // An empty user name shows the "未填写昵称" placeholder instead.
            tvUserName.setText(Tools.getTextData(result.getData().getUsername()).equals("") ? "未填写昵称" : Tools.getTextData(result.getData().getUsername()));
            // An empty amount shows the literal "0.00". Otherwise the value goes through
            // `Tools.getFormatMoney`. The next line treats today's money the same way.
            tvUserBalance.setText(Tools.getTextData(result.getData().getMoney()).equals("") ? "0.00" : Tools.getFormatMoney(result.getData().getMoney()));
            tvTodayMoney.setText(Tools.getTextData(result.getToday_money()).equals("") ? "0.00" : Tools.getFormatMoney(result.getToday_money()));
            GlideUtils.LoadHeadImage(Tools.getTextData(result.getData().getPic()), ivUserImage);
        }

        /**
         * The user-info row and the login button share one target, chosen by login state. Every
         * other id bound here opens settings.
         */
        @OnClick({R.id.rl_user_info, R.id.tv_login_btn, R.id.iv_setting_btn})
        public void onClick(View view) {
            if (view.getId() == R.id.rl_user_info || view.getId() == R.id.tv_login_btn) {
                if (MyApplication.instance.isLogin()) {
                    startActivity(UserInfoActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }

            } else {
                startActivity(SettingActivity.class);
            }
        }
    }


    private void toWithdrawals(String pwd) {
        if (MyApplication.instance.isLogin()) {
            getWithdrawalsData(pwd);
        }
    }


    /**
     * `pwd` is final so the anonymous `SimpleApi` can read it when the request is built. The
     * response goes to `payListener`.
     */
    private void getWithdrawalsData(final String pwd) {
        HttpManager manager = HttpManager.getInstance();

        SimpleApi<PayLinkResult> api = new SimpleApi<PayLinkResult>(payListener, (RxAppCompatActivity) getActivity()) {
            @Override
            protected void init() {
                setShowProgress(true);
                setBaseUrl(Tools.getDomain("personal"));
            }

            @Override
            protected Observable<?> getApiService(HttpService methods) {
                HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
                // The password is RC4-encrypted with a fixed key and then Base64-encoded before it
                // is sent as "pay_password".
                build.addParam("pay_password", EncryptUtils.encryptToBase64(EncryptUtils.encryptRC4Byte(pwd, "YOUR_RC4_KEY")));
                return methods.getPayLinkUrl(build.getParms());
            }
        };

        manager.doHttpDeal(api, fa);
    }


    HttpOnNextListener<PayLinkResult> payListener = new HttpOnNextListener<PayLinkResult>() {

        @Override
        public void onNext(PayLinkResult result) {
            // Only a non-null, non-empty link opens `CreditActivity`. Otherwise the response is
            // dropped without feedback.
            if (result.getData() != null && !result.getData().equals("")) {
                Intent intent = new Intent();
                intent.setClass(fa, CreditActivity.class);
                // Passes the navigation bar and title colours as hex strings, plus the link as
                // "url". A fade transition replaces the default animation.
                intent.putExtra("navColor", "#EF3B3E");
                intent.putExtra("titleColor", "#FFFFFF");
                intent.putExtra("url", result.getData());
                startActivity(intent);
                fa.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }

        @Override
        public void onError(ErrorInfo e) {
            super.onError(e);
            ToastUtils.showToast(e.getError());
        }
    };


    /**
     * Routes taps on the content rows.
     */
    class ContentViewHolder {
        ContentViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

        @OnClick({R.id.tv_user_info, R.id.tv_charge_info, R.id.tv_cash_manager
                , R.id.tv_recommend_pag, R.id.tv_money_charts, R.id.tv_binding_account, R.id.tv_message_center,R.id.tv_help_center})
        public void onClick(View view) {
            // Help center is the only row available without logging in. Any other row sends a
            // logged-out user to login and stops there.
            if (view.getId() != R.id.tv_help_center) {
                if (!MyApplication.instance.isLogin()) {
                    startActivity(LoginActivity.class);

                    return;
                }
            }
            switch (view.getId()) {
                case R.id.tv_user_info:
                    startActivity(UserInfoActivity.class);
                    break;
                case R.id.tv_charge_info:
                    startActivity(ChargeInfoActivity.class);
                    break;
                case R.id.tv_cash_manager://现金管家
                    // Uses `isAlipay` from the last response. Of the sheet's buttons, only
                    // `whichButton` 1 acts, by opening `BindAlipayActivity`. Any other choice just
                    // closes the prompt.
                    if (isAlipay) {
                        CommonDialog.showSheet(fa, new CommonDialog.OnActionSheetSelected() {
                            @Override
                            public void onClick(int whichButton) {
                                switch (whichButton) {
                                    case 1:
                                        startActivity(BindAlipayActivity.class); //绑定支付宝
                                        break;
                                }
                            }
                        }, null, getResources().getString(R.string.prompt), getResources().getString(R.string.no_alipay_prompt), getResources().getString(R.string.cancel), getResources().getString(R.string.sure));
                    } else {
                        startActivity(CashManagerActivity.class);
                    }
                    break;
                case R.id.tv_recommend_pag:
                    startActivity(RecommendActivity2.class);
                    break;
                case R.id.tv_money_charts:
                    startActivity(MoneyChartsActivity.class);
                    break;
                case R.id.tv_binding_account:
                    startActivity(BindingAccountActivity.class);
                    break;
                case R.id.tv_message_center://消息中心
                    startActivity(MessageCenterActivity.class);
                    break;
                case R.id.tv_help_center://帮助中心
                    // The page title comes from resources, and the address is the "help" entry
                    // read from `MyApplication.user`.
                    WebViewActivity.create(getActivity(), getResources().getString(R.string.help_center), MyApplication.user.getString("help", ""));
                    break;
            }
        }
    }
}
