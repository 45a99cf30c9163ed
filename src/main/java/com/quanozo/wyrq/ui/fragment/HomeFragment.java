/*
 * Drives the app's home screen: earnings figures, an auto-advancing banner pager with indicator
 * dots, a rotating notice line, and tiles that start tasks or the daily sign-in. When logged in,
 * onActivityCreated and onResume request user info first, and its success handler then requests
 * home data; logged out, onActivityCreated requests home data directly. initData turns the home
 * response into dots, pager pages and notices, and starts two self-reposting timers on a
 * main-looper Handler: one advances the banner and one rotates the notice. onPause cancels those
 * timers, and onResume restarts them once a home load has succeeded. Task tiles first fetch the
 * buyer account, then open the task screen or offer to add an account.
 */
package com.quanozo.wyrq.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.quanozo.wyrq.R;
import com.quanozo.wyrq.adapter.ViewPagerAdapter;
import com.quanozo.wyrq.bean.api.ErrorInfo;
import com.quanozo.wyrq.bean.api.SimpleApi;
import com.quanozo.wyrq.bean.result.BuyerAccountResult;
import com.quanozo.wyrq.bean.result.HomeResult;
import com.quanozo.wyrq.bean.result.SignResult;
import com.quanozo.wyrq.bean.result.UserInfoResult;
import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.dialog.CommonDialog;
import com.quanozo.wyrq.http.HttpManager;
import com.quanozo.wyrq.http.HttpPrarmsUtils;
import com.quanozo.wyrq.http.HttpService;
import com.quanozo.wyrq.listener.HttpOnNextListener;
import com.quanozo.wyrq.tools.DebugUtility;
import com.quanozo.wyrq.tools.GlideUtils;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.tools.Tools;
import com.quanozo.wyrq.ui.activity.AddBuyerAccountActivity;
import com.quanozo.wyrq.ui.activity.LoginActivity;
import com.quanozo.wyrq.ui.activity.RecommendActivity2;
import com.quanozo.wyrq.ui.activity.TaobaoTaskActivity;
import com.quanozo.wyrq.ui.activity.WebViewActivity;
import com.quanozo.wyrq.ui.fragment.bean.BaseFragment;
import com.quanozo.wyrq.view.MyViewPager;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.math.BigDecimal;
import java.util.ArrayList;

import rx.Observable;

/**
 * Acts as its own listener for clicks, pager page changes, pager touches and pull refresh;
 * findView and initView register it on the views.
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, MyViewPager.OnSingleTouchListener, PullToRefreshBase.OnRefreshListener2<ScrollView>, AdapterView.OnItemClickListener {

    /**
     * Bundle key that create() stores the position argument under.
     */
    private static final String POSITION = "position";

    /**
     * Handler message code for the banner auto-advance loop handled in dispatchMessage.
     */
    private static final int AUTO = 0;

    protected static final int STOP = 1;

    /**
     * Handler message code for the notice rotation loop handled in dispatchMessage.
     */
    private static final int BUYER = 2;

    private static final int UPDATE_INFO = 5;

    /**
     * Milliseconds between banner advances; also the wait before both loops restart in onResume.
     */
    private final long delay = 3000;

    /**
     * Milliseconds between notice rotations, and the delay before the first rotation after
     * initData.
     */
    private final long nitice_delay = 5000;

    ///////////////////////////////////////////////////////////////////////////
    // 下拉刷新
    ///////////////////////////////////////////////////////////////////////////
    private PullToRefreshScrollView ptsv_home;

    /**
     * Inner scroll view taken from ptsv_home in findView.
     */
    private ScrollView lv;

    /**
     * create_time of the newest dynamic in the last home response, sent back as "timest"; until a
     * response carries a non-empty dynamic list it is null and sent as an empty string.
     */
    private String currTime;

    /**
     * Reset to 1 on pull-down refresh.
     */
    private int page = 1;

    ///////////////////////////////////////////////////////////////////////////
    // 菜单项
    ///////////////////////////////////////////////////////////////////////////
    private TextView tv_home_remind, tv_today_income, tv_yesterday_income, tv_user_balance;

    private LinearLayout ll_home_routine_tasks, ll_home_through_train_duty, ll_home_tao_link, ll_home_juhuasuan, ll_home_panic_buying;

    private LinearLayout ll_home_invitation,ll_home_sign;

    private LinearLayout ll_dot, ll_user_balance, ll_user_login;

    private TextView tv_user_login;

    ///////////////////////////////////////////////////////////////////////////
    //  轮播图
    ///////////////////////////////////////////////////////////////////////////
    private MyViewPager mvp_home;

    private RelativeLayout rl_home_remind;

    // 底部小圆点
    private ArrayList<ImageView> mDots;

    // 轮播图集合
    private ArrayList<HomeResult.BannerList> ads;

    // 轮播图图片缓存
    private ArrayList<ImageView> mImageViews;

    private ArrayList<ImageView> mImageCopy;

    // 滚动图片适配器
    private ViewPagerAdapter mViewPagerAdp;

    // 首页数据是否已加载成功
    private boolean isSendHander = false;

    ///////////////////////////////////////////////////////////////////////////
    // 轮播提醒
    ///////////////////////////////////////////////////////////////////////////

    private ArrayList<ArrayList<String>> notices;

    /**
     * Index into notices of the line currently shown; advanced by the BUYER loop, reset to 0
     * whenever the notice list is replaced, and read by onClick to find that line's link.
     */
    private int buyerIndex = 0;

    /**
     * Dot size and dot margin in pixels, scaled from a 1080-pixel-wide design; width is the screen
     * width in pixels.
     */
    private int newWidth, padding, width;

    /**
     * Value sent as the "type" parameter of every sign request.
     */
    private String type = "4";

    /**
     * index and taskType are read by buyerListener when the account response arrives, so they hold
     * whatever the last tapped tile set before the request.
     */
    private String index = "1";

    private int taskType = 0;

    /**
     * Root view kept across onCreateView calls so the layout is inflated and measured only once.
     */
    private View view;

    @SuppressLint("ValidFragment")
    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First call inflates the layout, computes dot metrics, finds views and wires listeners;
        // later calls reuse that same view.
        if(view == null) {
            view = inflater.inflate(R.layout.activity_home_content, container, false);
            width = getResources().getDisplayMetrics().widthPixels;
            // 按1080宽度的设计稿缩放小圆点尺寸和间距
            newWidth = (int) (divideWidth(width, 1080, 6) * 17);
            // With a 720-pixel screen divideWidth returns 0.666667, so newWidth = (int) 11.333339
            // = 11 and padding = (int) 6.000003 = 6; on a 1080-pixel screen they are 17 and 9.
            padding = (int) (divideWidth(width, 1080, 6) * 9);
            findView(view);
            initView();
        }else{
            // A reused view may still sit in its previous container, and a view that already has a
            // parent cannot be added again (IllegalStateException), so it is detached first.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Logged in, getUserInfo runs and its success handler then calls getData; logged out,
        // earnings show 0.00 and home data is requested directly. If user info fails, onError only
        // shows a toast, so home data is not requested on that path.
        if (MyApplication.instance.isLogin()) {
            ll_user_balance.setVisibility(View.VISIBLE);
            ll_user_login.setVisibility(View.GONE);
            getUserInfo();

        } else {
            ll_user_balance.setVisibility(View.GONE);
            ll_user_login.setVisibility(View.VISIBLE);
            tv_yesterday_income.setText("0.00");
            tv_today_income.setText("0.00");
            getData();
        }
    }

    private void getUserInfo() {
        HttpManager manager = HttpManager.getInstance();
        // The anonymous SimpleApi sets a progress indicator and the "personal" base URL in init
        // and builds the user info call in getApiService; doHttpDeal runs it and passes the result
        // to userListener.
        SimpleApi<UserInfoResult> api = new SimpleApi<UserInfoResult>(userListener, (RxAppCompatActivity) getActivity()) {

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
        manager.doHttpDeal(api, fa);
    }

    HttpOnNextListener<UserInfoResult> userListener = new HttpOnNextListener<UserInfoResult>() {
        @Override
        public void onNext(UserInfoResult result) {
            // 显示用户信息
            tv_today_income.setText(Tools.getTextData(result.getToday_money()).equals("") ? "0.00" : Tools.getFormatMoney(result.getToday_money()));
            // An empty Tools.getTextData result is shown as 0.00; any other value is formatted by
            // Tools.getFormatMoney. The balance below follows the same rule.
            tv_yesterday_income.setText(Tools.getTextData(result.getYestoday_money()).equals("") ? "0.00" : Tools.getFormatMoney(result.getYestoday_money()));

            tv_user_balance.setText(Tools.getTextData(result.getData().getMoney()).equals("") ? "0.00" : Tools.getFormatMoney(result.getData().getMoney()));

            // Chains the home request behind a successful user info response.
            getData();
        }

        @Override
        public void onError(ErrorInfo e) {
            super.onError(e);
            ToastUtils.showToast(e.getError());
        }
    };

    /**
     * Both ints pass through Double.toString, so BigDecimal gets exact decimal values such as
     * "1440.0". The quotient keeps retainValue decimals, rounded half up, before it is returned as
     * a double. Example: divideWidth(1440, 1080, 6) = 1.333333.
     */
    public double divideWidth(int screenWidth, int picWidth, int retainValue) {
        BigDecimal screenBD = new BigDecimal(Double.toString(screenWidth));
        BigDecimal picBD = new BigDecimal(Double.toString(picWidth));
        return screenBD.divide(picBD, retainValue, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private void findView(View v) {

        ptsv_home = (PullToRefreshScrollView) v.findViewById(R.id.ptsv_home);
        ll_dot = (LinearLayout) v.findViewById(R.id.ll_dot);
        mvp_home = (MyViewPager) v.findViewById(R.id.mvp_home);
        rl_home_remind = (RelativeLayout) v.findViewById(R.id.rl_home_remind);
        tv_home_remind = (TextView) v.findViewById(R.id.tv_home_remind);
        tv_today_income = (TextView) v.findViewById(R.id.tv_today_income);
        tv_yesterday_income = (TextView) v.findViewById(R.id.tv_yesterday_income);
        tv_user_balance = (TextView) v.findViewById(R.id.tv_user_balance);
        ll_home_invitation = (LinearLayout) v.findViewById(R.id.ll_home_invitation);
        ll_home_sign = (LinearLayout) v.findViewById(R.id.ll_home_sign);
        ll_home_routine_tasks = (LinearLayout) v.findViewById(R.id.ll_home_routine_tasks);
        ll_home_through_train_duty = (LinearLayout) v.findViewById(R.id.ll_home_through_train_duty);
        ll_home_tao_link = (LinearLayout) v.findViewById(R.id.ll_home_tao_link);
        ll_home_juhuasuan = (LinearLayout) v.findViewById(R.id.ll_home_juhuasuan);
        ll_user_balance = (LinearLayout) v.findViewById(R.id.ll_user_balance);
        ll_user_login = (LinearLayout) v.findViewById(R.id.ll_user_login);
        tv_user_login = (TextView) v.findViewById(R.id.tv_user_login);
        ll_home_panic_buying = (LinearLayout) v.findViewById(R.id.ll_home_panic_buying);
        // Page changes reach onPageSelected, and taps and touches on the pager reach
        // onSingleTouch, onTouchDown and onTouchUp.
        mvp_home.setOnPageChangeListener(this);
        mvp_home.setOnSingleTouchListener(this);
        ptsv_home.setOnRefreshListener(this);
        // 关闭下拉刷新
        ptsv_home.setMode(PullToRefreshBase.Mode.DISABLED);
        // 实例化滚动控件
        lv = ptsv_home.getRefreshableView();
        mvp_home.setFocusable(true);
        mvp_home.setFocusableInTouchMode(true);
        mvp_home.requestFocus();
    }

    private void getData() {
        // No request is made while fa is null.
        if (fa != null) {
            HttpManager manager = HttpManager.getInstance();
            SimpleApi<HomeResult> api = new SimpleApi<HomeResult>(homeListener, (RxAppCompatActivity) getActivity()) {

                @Override
                protected void init() {
                    setShowProgress(true);
                    setBaseUrl(Tools.getDomain("index"));
                }

                @Override
                protected Observable<HomeResult> getApiService(HttpService methods) {
                    HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
                    // The first request sends an empty timest; later ones send the create_time
                    // stored from the previous response.
                    build.addParam("timest", currTime == null ? "" : currTime);
                    return methods.home(build.getParms());
                }
            };
            manager.doHttpDeal(api, fa);
        }
    }

    HttpOnNextListener<HomeResult> homeListener = new HttpOnNextListener<HomeResult>() {
        @Override
        public void onNext(HomeResult result) {
            initData(result);
            // Stores the first dynamic's create_time so the next getData sends it as timest.
            if (result.getNew_dynamic() != null && result.getNew_dynamic().size() > 0) {
                currTime = result.getNew_dynamic().get(0).getCreate_time();
            }
            // Set once on the first success and never cleared; from then on errors only show a
            // toast, and onResume restarts the timers.
            if (!isSendHander) {
                isSendHander = true;
            }
        }

        @Override
        public void onError(ErrorInfo e) {
            super.onError(e);
            // Until a load has succeeded, an error opens a prompt dialog with cancel and confirm;
            // which == 1 retries getData, and any other choice does nothing further.
            if (!isSendHander) {
                CommonDialog.showSheet(fa, new CommonDialog.OnActionSheetSelected() {

                    @Override
                    public void onClick(int which) {
                        switch (which) {
                            case 1:
                                getData();
                                break;
                            default:
                                break;
                        }
                    }
                }, null, getResources().getString(R.string.prompt), getResources().getString(R.string.no_network_warn), getResources().getString(R.string.cancel),
                        getResources().getString(R.string.sure));
            } else {
                ToastUtils.showToast(e.getError());
            }
        }
    };

    private void initData(HomeResult enity) {

        // Dots and pages are rebuilt only when no images exist yet or the banner count changed.
        // For example, 3 cached and 3 received keeps the old ImageViews even if the URLs changed,
        // while 3 cached and 4 received rebuilds both.
        if (enity != null && !enity.isBannerEmpty()) {
            if ((mImageViews != null && mImageViews.size() != enity.getBenner_list().size()) || mImageViews == null) {
                initDots(enity.getBenner_list().size());
                initViewPager(enity.getBenner_list());
            }
        }
        // Notices are replaced only when the new list is non-empty and its size differs from the
        // current one. An existing list is refilled in place, and the first time the response's
        // own list is adopted. The index then resets, the first line's text is shown, and the
        // pending BUYER message is removed before reposting, so only one rotation loop runs.
        if (enity.getApp_notice() != null && enity.getApp_notice().size() > 0 && (notices == null || (notices != null && notices.size() != enity.getApp_notice().size()))) {
            if (notices != null) {
                notices.clear();
                notices.addAll(enity.getApp_notice());
            } else {
                notices = enity.getApp_notice();
            }
            buyerIndex = 0;
            tv_home_remind.setText(notices.get(0).get(0));
            mHandler.removeMessages(BUYER);
            mHandler.sendEmptyMessageDelayed(BUYER, nitice_delay);

        }
    }

    private void initDots(int length) {

        // Reuses the list and removes the old dot views so a rebuild never leaves stale dots
        // behind.
        if (mDots == null) {
            mDots = new ArrayList<>();
        } else {
            mDots.clear();
        }
        ll_dot.removeAllViews();

        for (int i = 0; i < length; i++) {
            ImageView iv = new ImageView(fa);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(newWidth, newWidth);
            lp.leftMargin = padding;
            lp.rightMargin = padding;
            lp.topMargin = padding;
            lp.bottomMargin = padding;
            iv.setLayoutParams(lp);
            // The first dot starts selected; onPageSelected moves the selection afterwards.
            if (i == 0) {
                iv.setImageResource(R.mipmap.dot_selected);
            } else {
                iv.setImageResource(R.mipmap.dot_normal);
            }
            ll_dot.addView(iv);
            mDots.add(iv);
        }
    }

    // 初始化轮播控件
    private void initViewPager(ArrayList<HomeResult.BannerList> map) {
        // 初始化轮播图图片缓存集合
        ads = map;
        // ads now refers to the response's banner list; onPageSelected, onSingleTouch and the AUTO
        // loop all read its size.
        if (mImageViews == null) {
            mImageViews = new ArrayList<>();
        } else {
            mImageViews.clear();
        }
        // One FIT_XY ImageView per banner on a white background, with the image loaded by
        // GlideUtils.LoadBigImage.
        for (HomeResult.BannerList bannerList : map) {
            ImageView iv = new ImageView(fa);
            iv.setScaleType(ScaleType.FIT_XY);
            iv.setBackgroundColor(getResources().getColor(R.color.white));
            GlideUtils.LoadBigImage(bannerList.getPic_url(), iv);
            mImageViews.add(iv);
        }
        if (mImageCopy == null) {
            mImageCopy = new ArrayList<>();
        } else {
            mImageCopy.clear();
        }
        // Builds a second, identical set of views for mImageCopy; both lists go to
        // ViewPagerAdapter.
        for (HomeResult.BannerList bannerList : map) {
            ImageView iv = new ImageView(fa);
            iv.setBackgroundColor(getResources().getColor(R.color.white));
            iv.setScaleType(ScaleType.FIT_XY);
            GlideUtils.LoadBigImage(bannerList.getPic_url(), iv);
            mImageCopy.add(iv);
        }
        // The adapter is created only once. Later rebuilds refill the same two list objects it was
        // given and call notifyDataSetChanged.
        if (mViewPagerAdp == null) {
            mViewPagerAdp = new ViewPagerAdapter(fa, mImageViews, mImageCopy);
            mvp_home.setAdapter(mViewPagerAdp);
            mvp_home.setOffscreenPageLimit(1);
        } else {
            mViewPagerAdp.notifyDataSetChanged();
        }
        // Removing any pending AUTO before posting keeps a rebuild from starting a second advance
        // loop.
        mHandler.removeMessages(AUTO);
        mHandler.sendEmptyMessageDelayed(AUTO, delay);

        DisplayMetrics dm = new DisplayMetrics();
        fa.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The pager height is 30% of the screen height; on a 1920-pixel-tall screen it is (int)
        // 576.0 = 576.
        int height = (int) (dm.heightPixels * 0.3);
        android.view.ViewGroup.LayoutParams linearParams = mvp_home.getLayoutParams();
        linearParams.height = height;
        mvp_home.setLayoutParams(linearParams);
    }

    private void initView() {
        tv_home_remind.setOnClickListener(this);
        ll_home_invitation.setOnClickListener(this);
        ll_home_sign.setOnClickListener(this);
        ll_home_routine_tasks.setOnClickListener(this);
        ll_home_through_train_duty.setOnClickListener(this);
        ll_home_tao_link.setOnClickListener(this);
        ll_home_juhuasuan.setOnClickListener(this);
        ll_home_panic_buying.setOnClickListener(this);
        tv_user_login.setOnClickListener(this);

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels all timer messages; they are reposted only in onResume, and only after a home
        // load has succeeded.
        mHandler.removeMessages(AUTO);
        mHandler.removeMessages(BUYER);
        mHandler.removeMessages(UPDATE_INFO);
        mHandler.sendEmptyMessage(STOP);
        DebugUtility.showLog("HomeFragment onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the timers after a pause: banner advance after delay, notice rotation also
        // after delay (not nitice_delay), and UPDATE_INFO after nitice_delay.
        if (isSendHander) {
            mHandler.removeMessages(AUTO);
            mHandler.removeMessages(BUYER);
            mHandler.removeMessages(UPDATE_INFO);
            mHandler.sendEmptyMessage(STOP);
            DebugUtility.showLog("HomeFragment onResume");
            mHandler.sendEmptyMessageDelayed(AUTO, delay);
            mHandler.sendEmptyMessageDelayed(BUYER, delay);
            mHandler.sendEmptyMessageDelayed(UPDATE_INFO, nitice_delay);
        }
        // Logged in, user info is reloaded on every resume, and through userListener so is home
        // data. Logged out, this only zeroes the earnings and shows the login row, without
        // requesting home data.
        if (MyApplication.instance.isLogin()) {
            ll_user_balance.setVisibility(View.VISIBLE);
            ll_user_login.setVisibility(View.GONE);
            getUserInfo();
        } else {
            ll_user_balance.setVisibility(View.GONE);
            ll_user_login.setVisibility(View.VISIBLE);
            tv_yesterday_income.setText("0.00");
            tv_today_income.setText("0.00");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_user_login:
                startActivity(LoginActivity.class);
                break;
            case R.id.tv_home_remind:
                // 点击通知
                if (notices != null && notices.get(buyerIndex) != null && notices.get(buyerIndex).size() > 1 && !Tools.isEmpty(notices.get(buyerIndex).get(1))) {
                    WebViewActivity.create(fa, "公告", Tools.getTextData(notices.get(buyerIndex).get(1)));
                }
                break;
            case R.id.ll_home_invitation:

                startActivity(RecommendActivity2.class);
                break;
            case R.id.ll_home_sign:
                // 点击签到
                if (!Tools.isFastClickSlow()) {
                    sign();
                }
                break;
            case R.id.ll_home_routine_tasks:
                // 点击常规任务
                if (!Tools.isFastClick()) {
                    // Task tiles set taskType to 0 for routine tasks, 1 for through-train duty,
                    // and 2 for the tao link, juhuasuan and panic-buying tiles. index is "1" for
                    // all of them before the account check.
                    taskType = 0;
                    index = "1";
                    getBuyerData();
                }
                break;
            case R.id.ll_home_through_train_duty:
                // 点击过车专职
                if (!Tools.isFastClick()) {
                    taskType = 1;
                    index = "1";
                    getBuyerData();
                }
                break;
            case R.id.ll_home_tao_link:
                // 点击淘链接
                if (!Tools.isFastClick()) {
                    taskType = 2;
                    index = "1";
                    getBuyerData();
                }
                break;
            case R.id.ll_home_juhuasuan:
                // 点击聚划算
                if (!Tools.isFastClick()) {
                    taskType = 2;
                    index = "1";
                    getBuyerData();
                }
                break;
            case R.id.ll_home_panic_buying:
                // 点击抢购限时
                if (!Tools.isFastClick()) {
                    taskType = 2;
                    index = "1";
                    getBuyerData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Pager positions can exceed the banner count, so the modulo maps them to a dot; position
        // 7 with 3 banners selects dot 1.
        setCurrentDot(position % ads.size());
    }

    /**
     * 选中某一个点
     *
     * @param currentPosition
     */
    private void setCurrentDot(int currentPosition) {
        // The dot at currentPosition becomes selected and all others normal; a position outside
        // the list leaves every dot normal.
        for (int i = 0; i < mDots.size(); i++) {
            if (i == currentPosition) {
                mDots.get(i).setImageResource(R.mipmap.dot_selected);
            } else {
                mDots.get(i).setImageResource(R.mipmap.dot_normal);
            }
        }
    }


    /**
     * The handler is bound to the main looper, so its branches can touch views. dispatchMessage is
     * overridden directly and branches only on AUTO and BUYER. Each branch reposts its own
     * message, which forms a loop that lasts until removeMessages cancels it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case AUTO:
                    // The loop continues only while there is more than one banner; with a single
                    // banner the first AUTO ends it without reposting.
                    if (mvp_home != null && ads != null && ads.size() > 1) {
                        int index = mvp_home.getCurrentItem();
                        // Moves to the next pager item; this local index shadows the field of the
                        // same name.
                        mvp_home.setCurrentItem(index + 1);
                        mHandler.sendEmptyMessageDelayed(AUTO, delay);
                    }
                    break;
                case BUYER:
                    if (notices != null) {
                        // Wraps around: with 3 notices the shown line goes 0, 1, 2, 0, changing
                        // every nitice_delay.
                        buyerIndex++;
                        if (buyerIndex >= notices.size()) {
                            buyerIndex = 0;
                        }
                        tv_home_remind.setText(notices.get(buyerIndex).get(0));
                        tv_home_remind.setAnimation(AnimationUtils.loadAnimation(fa, R.anim.translate_up));
                        mHandler.sendEmptyMessageDelayed(BUYER, nitice_delay);
                    }
                    break;
            }
        }
    };

    @Override
    public void onSingleTouch(View v, int postion) {
        // The tapped position is reduced modulo the banner count. WebViewActivity opens only when
        // the banner's type is "1" and its link is non-empty, titled with the banner title.
        if (ads != null && ads.size() > 0) {
            DebugUtility.showLog("postion=" + postion % ads.size());
            int itemPosition = postion % ads.size();
            if (!Tools.getTextData(ads.get(itemPosition).getType()).equals("")) {
                if (ads.get(itemPosition).getType().equals("1") && !Tools.getTextData(ads.get(itemPosition).getLinks()).equals("")) {

                    WebViewActivity.create(getActivity(), ads.get(itemPosition).getTitle(), ads.get(itemPosition).getLinks());
                }
            }
        }
    }

    @Override
    public void onTouchDown() {
        // A touch on the pager pauses auto-advance; onTouchUp schedules it again after delay.
        mHandler.removeMessages(AUTO);
        mHandler.sendEmptyMessage(STOP);
    }

    @Override
    public void onTouchUp() {
        mHandler.sendEmptyMessageDelayed(AUTO, delay);

    }

    /**
     * Builds a fragment whose arguments hold position under POSITION.
     */
    public static Fragment create(int position) {
        Fragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    // 下拉刷新监听
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Ends the refresh indicator at once without waiting for the response, then reloads from
        // page 1; findView sets the pull mode to DISABLED.
        ptsv_home.onRefreshComplete();
        page = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    }

    // 滚动项点击监听
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        // Logged out, any position opens the login screen. Position 0 calls getBuyerData without
        // setting taskType, so it reuses the last tile's value.
        if (MyApplication.instance.isLogin()) {
            switch (position) {
                case 0:
                    // 常规任务
                    if (!Tools.isFastClick()) {
                        index = "1";
                        getBuyerData();
                    }
                    break;
                case 1:
                    // 邀请好友
                    startActivity(RecommendActivity2.class);
                    break;
                case 2:
                    // 天天签到
                    if (!Tools.isFastClickSlow()) {
                        sign();
                    }
                    break;
                default:
                    break;
            }
        } else {
            startActivity(LoginActivity.class);
        }

    }

    private void getBuyerData() {
        // Logged out, the tile opens the login screen (as onItemClick does). The same guard applies in sign().
        if (MyApplication.instance.isLogin()) {
            HttpManager manager = HttpManager.getInstance();
            SimpleApi<BuyerAccountResult> api = new SimpleApi<BuyerAccountResult>(buyerListener, (RxAppCompatActivity) getActivity()) {

                @Override
                protected void init() {
                    setShowProgress(true);
                    setBaseUrl(Tools.getDomain("personal"));
                }

                @Override
                protected Observable<?> getApiService(HttpService methods) {

                    return methods.getAccount(HttpPrarmsUtils.create().getParms());
                }
            };
            manager.doHttpDeal(api, fa);
        } else {
            startActivity(LoginActivity.class);
        }
    }

    HttpOnNextListener<BuyerAccountResult> buyerListener = new HttpOnNextListener<BuyerAccountResult>() {
        @Override
        public void onNext(BuyerAccountResult result) {
            // A non-empty Taobao list opens the task screen with the stored index and taskType. An
            // empty list opens a dialog in which which == 1 starts AddBuyerAccountActivity. A null
            // result or list does nothing.
            if (result != null) {
                if (result.getTaobao() != null) {
                    if (result.getTaobao().size() > 0) {
                        // 跳转到任务中心
                        TaobaoTaskActivity.launch(fa, index, taskType);
                    } else {
                        CommonDialog.showSheet(fa, new CommonDialog.OnActionSheetSelected() {

                            @Override
                            public void onClick(int which) {
                                switch (which) {
                                    case 1:
                                        startActivity(AddBuyerAccountActivity.class);
                                        break;
                                    default:
                                        break;
                                }

                            }
                        }, null, getResources().getString(R.string.prompt), getResources().getString(R.string.no_buyer_prompt), getResources().getString(R.string.cancel),
                                getResources().getString(R.string.sure));
                    }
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

    /**
     * Sends the fixed type value to the "index" domain; signListener reports the outcome.
     */
    private void sign() {
        if (MyApplication.instance.isLogin()) {
            HttpManager manager = HttpManager.getInstance();
            SimpleApi<SignResult> api = new SimpleApi<SignResult>(signListener, (RxAppCompatActivity) getActivity()) {

                @Override
                protected void init() {
                    setShowProgress(true);
                    setBaseUrl(Tools.getDomain("index"));
                }

                @Override
                protected Observable<?> getApiService(HttpService methods) {
                    HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
                    build.addParam("type", type);
                    return methods.sign(build.getParms());
                }
            };
            manager.doHttpDeal(api, fa);
        } else {
            startActivity(LoginActivity.class);
        }
    }

    HttpOnNextListener<SignResult> signListener = new HttpOnNextListener<SignResult>() {
        @Override
        public void onNext(SignResult result) {
            // On success, shows a custom toast with the returned money formatted by
            // Tools.getPositiveFormatMoney.
            ToastUtils.showMyToast(fa,"签到成功",Tools.getPositiveFormatMoney(result.getData().getMoney()));
        }

        @Override
        public void onError(ErrorInfo e) {
            super.onError(e);
            String info = e.getError();
            // Error code 160 shows the fixed text "已签到"; every other code shows the server's error
            // text.
            if (e.getCode() == 160) {
                ToastUtils.showToast("已签到");
            } else {
                ToastUtils.showToast(info);
            }
        }
    };
}
