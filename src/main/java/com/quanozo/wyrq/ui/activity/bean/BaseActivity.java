/*
 * Base for the app's plain activities. Each one registers with ActivityPageManager when created
 * and reports its resume and pause to MobclickAgent. A subclass can close itself by sending FINISH
 * to the shared handler, and onDestroy removes a pending FINISH so it is not delivered after
 * destruction. startActivity(Class) opens another screen with a fade.
 */
package com.quanozo.wyrq.ui.activity.bean;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.config.ActivityPageManager;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 普通 AppCompatActivity 的基类（与 BaseFragmentActivity 相同的初始化）
 */
public class BaseActivity extends RxAppCompatActivity {

    // handler 收到此消息时关闭页面
    protected static final int FINISH = 1001;

    /**
     * Bound to the looper of the thread that builds the activity, so finish() runs there; any
     * other what value is ignored.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FINISH) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Automatic per-activity page timing is turned off; sessions are still reported by the
        // onResume and onPause calls below.
        MobclickAgent.openActivityDurationTrack(false);
        //会话续接间隔
        MobclickAgent.setSessionContinueMillis(1000);
        //统计聚合场景类型 普通模式
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APP_KEY", "Umeng", MobclickAgent.EScenarioType.E_UM_NORMAL));
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

        // 把Activity添加到Manager统一管理
        ActivityPageManager.getInstance().addActivity(this);
    }

    protected void startActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
        // The transition has to come right after startActivity to replace the default animation
        // for this switch.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    // 不在这里取消 Toast：子类常在成功提示后立即 finish()
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only FINISH is dropped; other messages a subclass posts to this handler stay queued.
        handler.removeMessages(FINISH);
    }
}
