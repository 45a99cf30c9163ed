/*
 * Keeps weak references to activities in opening order and hands out the top one still alive.
 * Pruning is lazy: stale entries are dropped only while currentActivity walks from the end. All
 * three methods are synchronized.
 */
package com.quanozo.wyrq.config;

import android.app.Activity;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity 管理：按打开顺序记录（弱引用），已结束或已销毁的页面自动剔除
 * （属于之前的 Application 实例的页面也剔除，如 Robolectric 在同一进程里重建 Application）
 */
public class ActivityPageManager {

    private static ActivityPageManager instance;

    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static synchronized ActivityPageManager getInstance() {
        if (instance == null) {
            instance = new ActivityPageManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // There is no duplicate check, so adding an activity twice gives two entries.
        activities.add(new WeakReference<>(activity));
    }

    /**
     * 最上面一个仍然存活的页面，没有时返回 null
     */
    public synchronized Activity currentActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            // Example: with [A, B] where B is finishing, B is removed and A is returned.
            // isDestroyed exists only from API 17, hence the version check.
            if (activity == null || activity.isFinishing() || activity.getApplication() != MyApplication.instance
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                activities.remove(i);
            } else {
                return activity;
            }
        }
        return null;
    }
}
