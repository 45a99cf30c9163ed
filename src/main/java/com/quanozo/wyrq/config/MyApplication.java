/*
 * Sets up the app's two private preference stores and the cached common config when the process
 * starts, installs a crash recorder, and then serves as the read/write layer over those stores.
 * The static instance, user and userInfoSp are assigned only in onCreate, so other code reaches
 * them through MyApplication.instance once the application object exists. Login writes the token
 * and profile, logout removes them, and logout then broadcasts "logout" through the shared
 * UserInfo observable. Keys for crash data, task intervals and read message ids live in userInfoSp
 * and survive logout.
 */
package com.quanozo.wyrq.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quanozo.wyrq.bean.result.CommonInfo;
import com.quanozo.wyrq.bean.result.LoginResult;
import com.quanozo.wyrq.bean.result.ServiceTimeResult;
import com.quanozo.wyrq.bean.result.TokenResult;
import com.quanozo.wyrq.tools.DebugUtility;
import com.quanozo.wyrq.tools.Tools;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

/**
 * 应用入口：全局数据与本地保存
 * user：域名、服务器时间差、token、config/links 链接、引导标记
 * userInfoSp：登录用户信息、买号位置、任务间隔时间、已读消息、崩溃信息
 */
public class MyApplication extends Application {

    /**
     * Assigned in onCreate; until then all three are null.
     */
    public static MyApplication instance;
    public static SharedPreferences user;
    public static SharedPreferences userInfoSp;

    // 公共配置，启动时从 Tools.saveSP("commonInfo", ...) 保存的内容恢复
    public CommonInfo commonInfo;
    // 用户信息变化的通知
    public UserInfo userInfo = new UserInfo();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        user = getSharedPreferences("user", Context.MODE_PRIVATE);
        userInfoSp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Falls back to an empty CommonInfo, so callers such as SelectGridDialog.formatData can
        // call commonInfo.isEmpty() without a null check.
        commonInfo = Tools.getSP("commonInfo", CommonInfo.class);
        if (commonInfo == null) {
            commonInfo = new CommonInfo();
        }
        // Installed after userInfoSp is assigned, because the handler writes into it.
        initCrashHandler();
    }

    /**
     * 未捕获的异常：记下堆栈和出错的页面，下次启动时由 SplashActivity 上报
     */
    private void initCrashHandler() {
        // The previous handler is captured before it is replaced, so the platform's normal crash
        // handling still runs after the record is written.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                Activity activity = ActivityPageManager.getInstance().currentActivity();
                // commit writes synchronously, whereas apply writes in the background and could be
                // lost when the process dies right after. The page name is the current activity's
                // class name, or the thread name when no activity is current.
                userInfoSp.edit().putString("crash", sw.toString())
                        .putString("crash_name", activity == null ? thread.getName() : activity.getLocalClassName())
                        .commit();
                // Runs only after the record is saved.
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, e);
                }
            }
        });
    }

    /**
     * 用户信息的被观察者，setChanged(事件名) 通知所有观察者
     */
    public static class UserInfo extends Observable {

        public void setChanged(String event) {
            // Observable.notifyObservers does nothing unless the changed flag is set; it clears
            // the flag again after notifying. Observers run synchronously on the calling thread.
            setChanged();
            notifyObservers(event);
        }

        public String getMobile() {
            // Returns "" when nothing is saved or after logout.
            return userInfoSp.getString("mobile", "");
        }
    }

    public void saveDomain(String domain, Context context) {
        user.edit().putString("domain", domain).apply();
    }

    /**
     * 保存服务器时间与本机时间之差（秒），Tools.getRealTime 用它校正
     */
    public void saveServiceTime(String serviceTime, String localTime) {
        // The offset is server minus local, e.g. "1000" and " 940" give 60 after trimming.
        // Non-numeric text throws NumberFormatException.
        long offset = Long.parseLong(serviceTime.trim()) - Long.parseLong(localTime.trim());
        user.edit().putLong("time_offset", offset).apply();
    }

    /**
     * config 和 links 的每个字段按字段名保存到 user
     */
    public void saveLink(ServiceTimeResult result) {
        SharedPreferences.Editor editor = user.edit();
        Gson gson = new Gson();
        // Both objects write into one editor, so a key present in both keeps the value from links,
        // which is put later.
        for (Object part : new Object[]{result.getConfig(), result.getLinks()}) {
            if (part == null) {
                continue;
            }
            JsonObject json = gson.toJsonTree(part).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                // Only primitives are stored, as their string form (a number 5 becomes "5").
                // Nested objects, arrays and JSON null are skipped.
                if (entry.getValue().isJsonPrimitive()) {
                    editor.putString(entry.getKey(), entry.getValue().getAsString());
                }
            }
        }
        editor.apply();
    }

    public void saveToken(TokenResult result) {
        // Overwrites any earlier token.
        user.edit().putString("token", result.getData()).apply();
    }

    /**
     * 登录成功：保存用户名、手机号，登录返回的 token 替换原来的 token
     */
    public void saveLoginUserInfo(LoginResult.Data data) {
        // A login reply without a token keeps the token already stored.
        if (!Tools.isEmpty(data.getToken())) {
            user.edit().putString("token", data.getToken()).apply();
        }
        userInfoSp.edit().putBoolean("isLogin", true)
                .putString("username", Tools.getTextData(data.getUsername()))
                .putString("mobile", Tools.getTextData(data.getMobile()))
                .apply();
    }

    public boolean isLogin() {
        // Returns false before the first login and after logout, because logout removes the key.
        return userInfoSp.getBoolean("isLogin", false);
    }

    /**
     * 退出登录：清除登录信息和 token（下次启动重新获取），通知观察者 "logout"
     * 崩溃信息、任务间隔时间、已读消息保留
     */
    public void logout() {
        DebugUtility.showLog("退出登录");
        user.edit().remove("token").apply();
        // crash, crash_name, interval_* and message_id are not removed here.
        userInfoSp.edit().remove("isLogin").remove("username").remove("mobile")
                .remove("avatar").remove("curr_time").remove("buyerPosition").apply();
        // Observers are notified after the keys are removed, so anything they read already shows
        // the logged-out state.
        userInfo.setChanged("logout");
    }

    public void clearUserInfo(Context context) {
        // Only delegates to logout.
        logout();
    }

    public void saveCurrTime(String time) {
        userInfoSp.edit().putString("curr_time", time).apply();
    }

    public void saveAvatar(String url) {
        userInfoSp.edit().putString("avatar", url).apply();
    }

    public void saveBuyerPosition(int position) {
        userInfoSp.edit().putInt("buyerPosition", position).apply();
    }

    // 是否需要显示引导页
    public boolean isGuide() {
        // Returns true until guideEnd has been called once.
        return !user.getBoolean("guide_end", false);
    }

    public void guideEnd() {
        user.edit().putBoolean("guide_end", true).apply();
    }

    // 是否第一次进入做任务页
    public boolean isTasksFirst() {
        return !user.getBoolean("tasks_end", false);
    }

    public void tasksEnd() {
        user.edit().putBoolean("tasks_end", true).apply();
    }

    /**
     * 任务截图间隔的截止时间（毫秒），0 表示没有
     */
    public void setInterValTime(String taskId, long time) {
        // One key per task id, so each task keeps its own deadline.
        userInfoSp.edit().putLong("interval_" + taskId, time).apply();
    }

    public long getInterValTime(String taskId) {
        // Returns 0 for a task that was never set.
        return userInfoSp.getLong("interval_" + taskId, 0);
    }

    /**
     * 已读消息 id，返回可修改的副本
     */
    public Set<String> getMessageId() {
        // The set returned by getStringSet must not be changed in place, so the caller gets a new
        // HashSet it can add to.
        return new HashSet<>(userInfoSp.getStringSet("message_id", new HashSet<String>()));
    }

    public void addMessageId(Set<String> ids) {
        // Replaces the whole stored set. To keep earlier ids, pass the set from getMessageId with
        // the new ids added.
        userInfoSp.edit().putStringSet("message_id", new HashSet<>(ids)).apply();
    }
}
