/*
 * Static helpers used across the app: null-safe text checks, money formatting and name masking,
 * input validation, click throttling, device and package queries, and a SharedPreferences store
 * that serialises objects with Gson. getDomain, getRealTime and sp read MyApplication.user or
 * MyApplication.instance, so they depend on the application having set those up. The two click
 * guards keep process-wide timestamps, so one throttle window covers every caller of the same
 * method.
 */
package com.quanozo.wyrq.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.quanozo.wyrq.config.MyApplication;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 常用工具
 */
public class Tools {

    // Tools.saveSP 使用的文件
    private static final String SP_NAME = "wyrq_sp";

    /**
     * Time in ms of the last click accepted by isFastClick; it is static, so all callers share it.
     */
    private static long lastClickTime;
    private static long lastSlowClickTime;

    /**
     * null → ""
     */
    public static String getTextData(String text) {
        return text == null ? "" : text;
    }

    public static boolean isEmpty(String text) {
        // Whitespace-only text counts as empty, while getTextData keeps it as it is.
        return text == null || text.trim().length() == 0;
    }

    /**
     * 保存的域名 + 模块 + "/"，如 http://host/ + open → http://host/open/
     */
    public static String getDomain(String module) {
        // No separator is added between domain and module, so the saved domain must end with /.
        return MyApplication.user.getString("domain", "") + module + "/";
    }

    /**
     * 经服务器时间校正后的当前时间（秒）
     */
    public static long getRealTime() {
        // time_offset is seconds added to the local clock, e.g. local 1000 + offset 30 → 1030; it
        // is 0 when none has been saved.
        return System.currentTimeMillis() / 1000 + MyApplication.user.getLong("time_offset", 0);
    }

    /**
     * 同 getRealTime，用于和服务器给的截止时间（秒）相减
     */
    public static long getRealUpdateTime() {
        return getRealTime();
    }

    public static String formatCurrTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /**
     * 金额保留两位小数，空值为 "0.00"
     */
    public static String getFormatMoney(String money) {
        if (isEmpty(money)) {
            return "0.00";
        }
        // Non-numeric text makes BigDecimal throw NumberFormatException; rounding is half-up, e.g.
        // 2.345 → 2.35.
        return new BigDecimal(money.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 金额取绝对值后保留两位小数
     */
    public static String getPositiveFormatMoney(String money) {
        // The minus sign is removed after formatting, e.g. -3.5 → 3.50.
        return getFormatMoney(money).replace("-", "");
    }

    /**
     * 商品价格：首位数字隐藏，如 128.5 → *28.50
     */
    public static String getFormatGoodsMoney(String money) {
        return "*" + getFormatMoney(money).substring(1);
    }

    /**
     * 只保留数字，没有数字时为 "0"
     */
    public static String getNumberData(String text) {
        // Every non-digit is stripped, e.g. A-12b3 → 123; null also yields "0".
        String number = getTextData(text).replaceAll("[^0-9]", "");
        return number.length() == 0 ? "0" : number;
    }

    // 保留前 head 个和后 tail 个字符，中间用 *** 代替
    private static String mask(String text, int head, int tail) {
        text = getTextData(text);
        if (text.length() <= head + tail) {
            // Text too short to mask comes back as it is if it has one character or less;
            // otherwise it becomes the first character plus one star, e.g. abc with head 2 and
            // tail 1 → a*.
            return text.length() <= 1 ? text : text.substring(0, 1) + "*";
        }
        // With head 1 and tail 1, abcd → a***d.
        return text.substring(0, head) + "***" + text.substring(text.length() - tail);
    }

    public static String fomatUserName(String name) {
        return mask(name, 1, 1);
    }

    public static String fomatShopName(String name) {
        return mask(name, 2, 1);
    }

    public static String fomatGoodsName(String name) {
        return mask(name, 6, 4);
    }

    /**
     * 手机号中间四位隐藏：13800001234 → 138****1234
     */
    public static String formatPhone(String phone) {
        phone = getTextData(phone);
        // Only 11-character input is masked; other lengths come back unchanged.
        if (phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static boolean isMobile(String text) {
        // Eleven digits, starting with 1 followed by a digit from 3 to 9.
        return text != null && text.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isEmail(String text) {
        return text != null && text.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    public static boolean isMobileOrEmail(String text) {
        return isMobile(text) || isEmail(text);
    }

    public static boolean isAge(String text) {
        // The regex limits input to 1–3 digits before parsing, so parseInt cannot overflow;
        // accepted ages run from 1 to 149.
        return text != null && text.matches("^\\d{1,3}$") && Integer.parseInt(text) > 0 && Integer.parseInt(text) < 150;
    }

    /**
     * 是否全是汉字（允许姓名中的间隔号 ·）
     */
    public static boolean checkAllChinesename(String text) {
        // The range 4E00–9FA5 is the basic CJK block; each · must sit between Chinese characters,
        // so a leading, trailing or doubled · fails.
        return text != null && text.matches("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$");
    }

    /**
     * 年龄选择项 start..end
     */
    public static String[] getAgeSection(int start, int end) {
        // Inclusive at both ends, e.g. 18..20 → {18, 19, 20}; end = start - 1 gives an empty
        // array, and anything lower throws NegativeArraySizeException.
        String[] ages = new String[end - start + 1];
        for (int i = start; i <= end; i++) {
            ages[i - start] = "" + i;
        }
        return ages;
    }

    /**
     * 500 毫秒内的重复点击返回 true（忽略这次点击）
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // A rejected click does not move lastClickTime, so the window runs from the last accepted
        // click, e.g. clicks at 0, 400 and 600 ms → false, true, false.
        if (now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * 1.5 秒内的重复点击返回 true
     */
    public static boolean isFastClickSlow() {
        long now = System.currentTimeMillis();
        if (now - lastSlowClickTime < 1500) {
            return true;
        }
        lastSlowClickTime = now;
        return false;
    }

    public static void copyLink(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("wyrq", text));
    }

    /**
     * NameNotFoundException from PackageManager is the signal that the package is not installed.
     */
    public static boolean isClientAvailable(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void startTaobaoApp(Context context) {
        // null when that package is not installed or has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.taobao.taobao");
        if (intent == null) {
            ToastUtils.showToast("请先安装手机淘宝");
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * x86 的手机（浏览器要装 x86 版本）
     */
    public static boolean isExisX86File() {
        return Build.CPU_ABI.contains("x86");
    }

    /**
     * 外部存储根目录下有 wyrq_test 文件时使用测试配置地址
     */
    public static boolean isExisFile() {
        // Only existence is checked, so a directory with that name also counts.
        return new File(Environment.getExternalStorageDirectory(), "wyrq_test").exists();
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the running app's own package does not normally fail, so the checked
            // exception is rethrown as unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 设备标识：IMEI，取不到（无权限、新系统）时用 ANDROID_ID，再取不到为 ""
     */
    @SuppressWarnings("deprecation")
    public static String getPhoneImei(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can throw SecurityException without the phone permission; the catch
            // covers that and any other failure, which leaves id null.
            id = tm.getDeviceId();
        } catch (Exception e) {
            DebugUtility.showLog("imei:" + e.getMessage());
        }
        if (isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return getTextData(id);
    }

    /**
     * 测量出的 View 高度
     */
    public static int getViewHeight(ViewGroup view) {
        // UNSPECIFIED in both directions lets the view take its natural size, so the height
        // ignores any parent limits.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * 保存对象（字符串原样，其他转成 Gson JSON）
     */
    public static void saveSP(String key, Object value) {
        String text = value instanceof String ? (String) value : new Gson().toJson(value);
        // apply writes asynchronously; the value is stored as a string under the key in the
        // wyrq_sp file.
        sp().edit().putString(key, text).apply();
    }

    /**
     * 读取 saveSP 保存的对象，没有时为 null
     */
    public static <T> T getSP(String key, Class<T> clazz) {
        String text = sp().getString(key, null);
        // Gson maps the stored text onto clazz; malformed text throws JsonSyntaxException.
        return text == null ? null : new Gson().fromJson(text, clazz);
    }

    private static SharedPreferences sp() {
        // Uses the application instance, so callers need no Context argument.
        return MyApplication.instance.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
