/*
 * Shows a banner carousel above a list, both filled from one HTTP request. onCreate binds views,
 * sizes the carousel dots from screen width, sets up the pager and scroll container, then sends
 * the request; the response listener hands the result to initData, which builds the dots, the
 * pager pages and the list adapter. Auto-advance runs on a main-looper Handler that reposts an
 * AUTO message every three seconds, and each page change picks the dot by taking the position
 * modulo the banner count. onDestroy drops any pending AUTO message.
 */
package com.quanozo.wyrq.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.quanozo.wyrq.R;
import com.quanozo.wyrq.adapter.ApprenticeSkillAdapter;
import com.quanozo.wyrq.adapter.ViewPagerAdapter;
import com.quanozo.wyrq.bean.api.ErrorInfo;
import com.quanozo.wyrq.bean.api.SimpleApi;
import com.quanozo.wyrq.bean.result.ApprenticeSkillResult;
import com.quanozo.wyrq.http.HttpManager;
import com.quanozo.wyrq.http.HttpPrarmsUtils;
import com.quanozo.wyrq.http.HttpService;
import com.quanozo.wyrq.listener.HttpOnNextListener;
import com.quanozo.wyrq.tools.GlideUtils;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.tools.Tools;
import com.quanozo.wyrq.ui.activity.bean.BaseActivity;
import com.quanozo.wyrq.view.MyListView;
import com.quanozo.wyrq.view.MyViewPager;

import java.math.BigDecimal;
import java.util.ArrayList;

import rx.Observable;

public class ApprenticeSkillActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>,ViewPager.OnPageChangeListener {

    @InjectView(R.id.iv_top_common_return) ImageView ivTopCommonReturn;
    @InjectView(R.id.tv_top_common_title)  TextView  tvTopCommonTitle;
    @InjectView(R.id.ptsv_skill)           PullToRefreshScrollView ptsv_skill;
    @InjectView(R.id.mvp_skill)            MyViewPager mvp_skill;
    @InjectView(R.id.ll_skill_dot)         LinearLayout ll_skill_dot;
    @InjectView(R.id.lv_skill_list)        MyListView   lv_skill_list;

    // 轮播图自动翻页
    private Handler          mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case AUTO:
                    if(mvp_skill != null && ads != null && ads.size()>1){
                        int currentItem = mvp_skill.getCurrentItem();
                        mvp_skill.setCurrentItem(currentItem + 1);// 切换到下一页
                        mHandler.sendEmptyMessageDelayed(AUTO, delay);
                    }
                    break;
            }
        }
    };
    /**
     * The scroll view inside ptsv_skill, taken in initView.
     */
    private ScrollView       lv;
    /**
     * Two separate ImageView lists hold the same banner pictures; both are handed to the adapter,
     * and both are cleared and refilled on each load.
     */
    private ArrayList<ImageView> mImageViews, mImageCopy; //每一个小的viewPager用imageView显示
    private ArrayList<ImageView> mDots;                   //包含一组点点的列表
    private ViewPagerAdapter     mViewPagerAdp;           //自定义的适配器
    private final long delay = 3000;                      //图片轮播时间间隔
    private int width ;
    private int newWidth;
    private int padding;

    private int page =1;
    private ApprenticeSkillAdapter    apprenticeSkillAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apprentice_skill);
        ButterKnife.inject(this);
        // Dot size and spacing scale with screen width against a 1080-pixel base: at 720 px
        // divideWidth gives 0.666667, so dots are (int)(17 × 0.666667) = 11 px and margins (int)(9
        // × 0.666667) = 6 px; at 1080 px they are 17 and 9.
        width = getResources().getDisplayMetrics().widthPixels;
        newWidth = (int) (17.0 * divideWidth(width,1080,6));//计算dot大小
        padding = (int) (0.9 * 10 * divideWidth(width,1080,6));//计算dot间隔
        tvTopCommonTitle.setText(getString(R.string.apprentice_skill));
        ivTopCommonReturn.setVisibility(View.VISIBLE);
        initView();
        getApprenticeSkill();
    }

    private void initView() {
        //设置顶部轮播图的翻页监听
        mvp_skill.setOnPageChangeListener(this);
        //设置刷新监听
        ptsv_skill.setOnRefreshListener(this);
        //禁用刷新
        ptsv_skill.setMode(PullToRefreshBase.Mode.DISABLED);
        //获取ScrollView
        lv = ptsv_skill.getRefreshableView();

    }

    /** 获取收徒技巧 */
    private void getApprenticeSkill() {
        // Builds a one-off request: init turns on the progress indicator and targets the
        // "personal" domain, getApiService supplies the endpoint call with only the common
        // parameters, and HttpManager runs it and reports to skillListener.
        HttpManager manager = HttpManager.getInstance();
        SimpleApi<ApprenticeSkillResult> api = new SimpleApi<ApprenticeSkillResult>(skillListener, this) {
            protected void init() {
                setShowProgress(true);
                setBaseUrl(Tools.getDomain("personal"));
            }

            protected Observable<?> getApiService(HttpService methods) {
                return methods
                        .getApprenticeSkill(HttpPrarmsUtils.create().getParms());
            }
        };
        manager.doHttpDeal(api, this);
    }

    /**监听接口 */
    HttpOnNextListener<ApprenticeSkillResult> skillListener = new HttpOnNextListener<ApprenticeSkillResult>() {
        public void onNext(ApprenticeSkillResult result) {
            initData(result);
        }
        public void onError(ErrorInfo e) {
            super.onError(e);
            int status = e.getCode();
            String info = e.getError();
            ToastUtils.showToast(info);
        }
    };

    /** 获取数据成功 */
    private void initData(ApprenticeSkillResult result) {
        // Banners are rebuilt only when the result carries at least one; an empty banner list
        // leaves any earlier carousel and dots as they were.
        if(result!= null && !result.isBannerEmpty()){
            initDots(result.getBanner_list().size());
            initViewPager(result.getBanner_list());
        }
        // The list adapter is created from the first result's data and attached once; on later
        // loads the existing adapter is only told to redraw.
        if(apprenticeSkillAdapter == null){
            apprenticeSkillAdapter = new ApprenticeSkillAdapter(this,result.getData());
            lv_skill_list.setAdapter(apprenticeSkillAdapter);
        }else {
            apprenticeSkillAdapter.notifyDataSetChanged();
        }
    }

    //设置viewPager
    private void initViewPager(ArrayList<ApprenticeSkillResult.BannerList> banner) {
        // ads drives the Handler and onPageSelected, so it is set before the pages are built or
        // auto-play starts.
        this.ads = banner;
        //有轮播图也有自循环图片
        if(mImageViews == null){
            mImageViews = new ArrayList<ImageView>();
        }else{
            mImageViews.clear();
        }
        for (ApprenticeSkillResult.BannerList bannerList : banner) {
            ImageView view = new ImageView(this);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setBackgroundColor(getResources().getColor(R.color.white));
            GlideUtils.LoadBigImage(bannerList.getPic_url(), view);
            mImageViews.add(view);
        }
        if(mImageCopy == null){
            mImageCopy = new ArrayList<ImageView>();
        }else{
            mImageCopy.clear();
        }
        for (ApprenticeSkillResult.BannerList bannerList : banner) {
            ImageView iv = new ImageView(this);
            iv.setBackgroundColor(getResources().getColor(R.color.white));
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            GlideUtils.LoadBigImage(bannerList.getPic_url(), iv);
            mImageCopy.add(iv);
        }
        // The pager is configured on the first load only; after that the adapter is only notified.
        if(mViewPagerAdp == null){
            mViewPagerAdp = new ViewPagerAdapter(this, mImageViews, mImageCopy);
            mvp_skill.setAdapter(mViewPagerAdp);
            mvp_skill.setOffscreenPageLimit(1);
            if(banner.size()>1){
                // Starting at a multiple of the banner count lines up with the first dot: with 4
                // banners the pager opens at item 200, and 200 % 4 = 0 in onPageSelected.
                mvp_skill.setCurrentItem(banner.size() * 50);// 设置到托管数组的中间，提供左右循环
            }
        }else{
            mViewPagerAdp.notifyDataSetChanged();
        }
        // Auto-play starts only with two or more banners, the same check the Handler applies
        // before each step.
        if(banner.size()>1){
            mHandler.sendEmptyMessageDelayed(AUTO, delay);// 间隔三秒 发送消息
        }
        /* 设置控件的高度 */
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        // Pager height is 30% of the screen height, truncated: a 1920-px screen gives 576 px.
        int linearHeight = (int)(screenHeight * 0.3);
        ViewGroup.LayoutParams linearParams = mvp_skill.getLayoutParams(); //取控件mvp_skill当前的布局参数
        linearParams.height = linearHeight;// 高度设为屏幕高度的0.3倍
        mvp_skill.setLayoutParams(linearParams); //使设置好的布局参数应用到控件mvp_skill
    }

    // 显示viewPager的点
    private void initDots(int size) {
        // With one banner or none, no dots are built; onPageSelected applies the same
        // more-than-one check before it touches mDots.
        if(size>1){
            if(mDots == null){
                mDots = new ArrayList<ImageView>();
            }else{
                mDots.clear();
            }
            // Old dots are removed from the layout and from the list before the new set is added,
            // so each load shows exactly size dots.
            ll_skill_dot.removeAllViews();
            for (int i = 0; i < size; i++) {
                ImageView dot = new ImageView(this);
                // 创建点的宽和高
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        newWidth, newWidth);
                // 设置点的间隔
                params.leftMargin = padding;
                params.rightMargin = padding;
                params.topMargin = padding;
                params.bottomMargin = padding;
                dot.setLayoutParams(params);

                // Dot 0 starts selected, which matches the pager's starting item.
                if (i == 0) { //第一个设置为选中状态
                    dot.setImageResource(R.mipmap.dot_selected);
                } else { //设置没有选中
                    dot.setImageResource(R.mipmap.dot_normal);
                }
                ll_skill_dot.addView(dot);
                mDots.add(dot); //每次添加一个到列表中
            }
        }
    }

    @OnClick({ R.id.iv_top_common_return })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_common_return:
                finish();
                break;
            default:
                break;
        }
    }

    //============================viewpager 滑动============================
    private static final int AUTO = 0;             //循环使用的what值
    /**
     * Banner list from the latest load; its size is the modulus for picking the dot and the gate
     * for auto-play.
     */
    private ArrayList<ApprenticeSkillResult.BannerList> ads;// 轮播图数据

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (ads != null && ads.size()>1) {
            // Maps the ever-growing pager position to a banner index: position 203 with 4 banners
            // selects dot 3.
            int pos = position % ads.size();
            setCurrentDot(pos);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** 设置选中的点的图片  currentPosition:选中位置*/
    private void setCurrentDot(int currentPosition) {
        // Only the dot at currentPosition shows the selected image; every other dot is reset to
        // normal.
        for (int i = 0; i < mDots.size(); i++) {
            if (i == currentPosition) {
                mDots.get(i).setImageResource(R.mipmap.dot_selected);
            } else {
                mDots.get(i).setImageResource(R.mipmap.dot_normal);
            }
        }
    }
    //============================viewpager 滑动============================

    //========================pullToRefreshScrollView=======================
    /** 下拉刷新*/
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // 结束刷新状态
        ptsv_skill.onRefreshComplete();
        // Reloads the screen through the same request as onCreate; that request's own progress
        // indicator takes over from the pull indicator.
        page = 1;
        getApprenticeSkill();
    }
    /** 上拉刷新*/
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }
    //========================pullToRefreshScrollView=======================

    public double divideWidth(int x,int y,int coordinate) {

        // Divides x by y with BigDecimal, rounded half-up to coordinate decimal places:
        // divideWidth(1080, 1080, 6) = 1.0 and divideWidth(720, 1080, 6) = 0.666667.
        double result = 0;
        java.math.BigDecimal a = new java.math.BigDecimal(Double.toString(x));
        java.math.BigDecimal b = new java.math.BigDecimal(Double.toString(y));
        result = a.divide(b, coordinate, java.math.BigDecimal.ROUND_HALF_UP).doubleValue();

        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mHandler != null){
            // Removes any pending page turn once the view is destroyed.
            mHandler.removeMessages(AUTO);
        }
    }
}
