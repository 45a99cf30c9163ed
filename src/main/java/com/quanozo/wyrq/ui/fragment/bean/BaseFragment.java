/*
 * Base for the app's support fragments: it keeps the host activity and fragment manager from
 * attach, reports page analytics on resume and pause, and offers a lazy loading hook driven by
 * visibility. setUserVisibleHint sets isVisible and calls onVisible, which calls the subclass's
 * lazyLoad; subclasses can also override the empty findViews, init and setListener hooks, which
 * onActivityCreated runs in that order.
 */
package com.quanozo.wyrq.ui.fragment.bean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.tools.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {
    public FragmentManager fm;
    public FragmentActivity fa;
    private String pageName;
    /**
     * Fragment当前状态是否可见
     */
    protected boolean isVisible;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity or this cast throws ClassCastException; fa stays
        // null until attach, so subclasses may use it only after that.
        fa = (FragmentActivity) context;
        fm = getFragmentManager();
        // pageName is the analytics page name passed to onPageStart and onPageEnd.
        pageName = fa.getLocalClassName();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The hooks run after the analytics setup calls are made and after the activity exists, in
        // the order findViews, init, setListener.
        findViews();

        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setSessionContinueMillis(1000);
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(fa, "YOUR_UMENG_APPKEY", "Umeng", MobclickAgent.EScenarioType.E_UM_NORMAL));
        MobclickAgent.setScenarioType(fa, MobclickAgent.EScenarioType.E_UM_NORMAL);
        init();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName); //统计页面
        MobclickAgent.onResume(fa);          //统计时长

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(fa);
        // Any toast still on screen is cancelled when the fragment pauses.
        ToastUtils.cancelToast();

    }


    protected void findViews() {
    }

    protected void init() {
    }

    protected void setListener() {
    }

    protected void startActivity(Class<?> clazz) {
        Intent newIntent = new Intent(fa, clazz);
        startActivity(newIntent);
        // Both startActivity overloads use the same fade-in and fade-out transition.
        fa.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    protected void startActivity(Class<?> clazz, String index) {
        Intent newIntent = new Intent(fa, clazz);
        newIntent.putExtra("index", index);
        startActivity(newIntent);
        fa.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 懒加载
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreateView, so only isVisible is set here and each
        // lazyLoad must check its own readiness.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    protected abstract void lazyLoad();

    protected void onInvisible() {
    }


}
