/*
 * Base activity for fragment screens. onCreate configures Umeng analytics and registers the
 * activity with ActivityPageManager. Pause and resume are reported to analytics, and onPause also
 * cancels any toast. The class offers helpers that start activities with a fade transition.
 * disposeError handles one server code by logging out and sending the user back to login.
 */
package com.quanozo.wyrq.ui.activity.bean;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.bean.api.ErrorInfo;
import com.quanozo.wyrq.config.ActivityPageManager;
import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.dialog.ServiceErrorDialog;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.ui.activity.LoginActivity;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Fragment AppCompatActivity
 */

public class BaseFragmentActivity extends RxAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Automatic activity duration tracking is off. A return within 1000 ms continues the same
        // analytics session.
        MobclickAgent.openActivityDurationTrack(false);
        //会话续接间隔
        MobclickAgent.setSessionContinueMillis(1000);
        //统计聚合场景类型 普通模式
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APP_KEY", "Umeng", MobclickAgent.EScenarioType.E_UM_NORMAL));
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

        // 把Activity添加到Manager统一管理
        ActivityPageManager.getInstance().addActivity(this);
    }

    /**
     * Both helpers apply the fade transition right after starting the target.
     */
    protected void startActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * index is passed as a String extra under the key "index".
     */
    protected void startActivity(Class<?> clazz, String index){
        Intent newIntent = new Intent(this, clazz);
        newIntent.putExtra("index", index);
        startActivity(newIntent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Cancelling the toast keeps a message from staying on screen after this page is paused.
        ToastUtils.cancelToast();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void disposeError(ErrorInfo err) {
        // Only -2006 is handled here; every other code is ignored by this method.
        if (err.getCode() == -2006) {
            // 其他终端登录或易外退出
            MyApplication.instance.logout();
            ServiceErrorDialog.showSheet(this, new ServiceErrorDialog.OnActionSheetSelected() {
                @Override
                public void onClick(int whichButton) {
                    // The button acts on ActivityPageManager's current activity, which may not be
                    // this one. It opens LoginActivity from that activity, passing its class name,
                    // and then finishes it.
                    Activity curActivity = ActivityPageManager.getInstance().currentActivity();
                    LoginActivity.create(curActivity, -1, curActivity.getClass().getName());
                    curActivity.finish();
                }
            }, null, "你的账号登录已过期/已在其它终端登录").show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
