/*
 * Shows the user's invitation page: yesterday's and total income, today's and total apprentice
 * counts, HTML rules in a WebView, an invite code to copy, and buttons that share the invite link.
 * onCreate binds the views and starts getUserInfo; userListener fills the views, stores title,
 * content, share_type, inviteCode, url, inviteUrl and logoUrl, then starts a background thread
 * that downloads the logo into mBitmap. Clicks go through onClick, and the share path reads those
 * stored fields, so it depends on the user-info response having arrived. share_type picks the
 * route: "2" uses OnekeyShare, "1" and "3" open the link in a browser app, and any other value
 * sends an intent straight to the WeChat app.
 */
package com.quanozo.wyrq.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.bean.api.ErrorInfo;
import com.quanozo.wyrq.bean.api.SimpleApi;
import com.quanozo.wyrq.bean.result.UserInfoResult;
import com.quanozo.wyrq.config.AppConfig;
import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.dialog.DownQqDialog;
import com.quanozo.wyrq.dialog.DownUcDialog;
import com.quanozo.wyrq.dialog.InvitationDialog;
import com.quanozo.wyrq.http.HttpManager;
import com.quanozo.wyrq.http.HttpPrarmsUtils;
import com.quanozo.wyrq.http.HttpService;
import com.quanozo.wyrq.listener.HttpOnNextListener;
import com.quanozo.wyrq.tools.DebugUtility;
import com.quanozo.wyrq.tools.DownLoadManager;
import com.quanozo.wyrq.tools.GlideUtils;
import com.quanozo.wyrq.tools.NetManager;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.tools.Tools;
import com.quanozo.wyrq.ui.activity.bean.BaseFragmentActivity;
import com.quanozo.wyrq.view.RoundImageView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import rx.Observable;

public class RecommendActivity2 extends BaseFragmentActivity {

    @InjectView(R.id.iv_recommend_avatar)
    RoundImageView iv_recommend_avatar;//头像

    @InjectView(R.id.tv_yestertoday_income)
    TextView tv_yestertoday_income;//昨日收入
    @InjectView(R.id.tv_cumulative_income)
    TextView tv_cumulative_income;//累计收入
    @InjectView(R.id.tv_today_apprentice)
    TextView tv_today_apprentice;//今日徒弟
    @InjectView(R.id.tv_cumulative_apprentice)
    TextView tv_cumulative_apprentice;//累计徒弟

    @InjectView(R.id.tv_immediate_apprentice)
    TextView tv_immediate_apprentice;
    @InjectView(R.id.tv_apprentice_skill)
    TextView tv_apprentice_skill;


    @InjectView(R.id.wv_recommend)
    WebView wv_recommend;//规则


    @InjectView(R.id.ll_copy_invite_code)
    LinearLayout ll_copy_invite_code;//复制邀请码
    @InjectView(R.id.tv_copy_invite_code)
    TextView tv_copy_invite_code;

    /**
     * Null until the user-info response arrives; the copy button does nothing while it is null.
     */
    private String inviteCode;

    protected String title = "";    //标题
    protected String content = "";  //描述
    /**
     * Rebuilt on every share from inviteUrl plus a query suffix, so after a share it holds the
     * last link sent, not the server's base link.
     */
    protected String url = "";      //链接
    /**
     * Keeping the base separate stops suffixes from piling up: a base of "x?a=1" always becomes
     * "x?a=1&p=android&st=N", however many times the user shares.
     */
    private String inviteUrl = "";  //服务器给的邀请链接，每次分享在它后面加参数
    private String share_type = "";// 1 QQ浏览器  2 ShareSDK分享  3 UC  其它 微信分享
    private String logoUrl = "";//图片地址
    /**
     * Written by the connectNet thread and read by saveFileRunnable when a share starts. It stays
     * null when the logo download fails, and then no picture is saved.
     */
    private volatile Bitmap mBitmap;  //网络图片bitmap
    /**
     * saveFile writes this name and shareToWechatFriends reads it back under the same folder, so
     * both must use the same value.
     */
    private String picName = "share.png";


    @InjectView(R.id.tv_top_common_title)
    TextView tvTopCommonTitle;
    @InjectView(R.id.iv_top_common_return)
    ImageView ivTopCommonReturn;
    @InjectView(R.id.ll_recommend_list)
    LinearLayout btnToRecommendList;//邀请列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.inject, which looks up views in it.
        setContentView(R.layout.activity_recommend_page2);
        ButterKnife.inject(this);
        // Uses the injected views, so it must come after inject.
        tvTopCommonTitle.setText(getString(R.string.recommend_page));
        ivTopCommonReturn.setVisibility(View.VISIBLE);
        // The remaining views stay empty until the asynchronous response reaches userListener.
        getUserInfo();
    }

    /**
     * Builds a one-off SimpleApi whose init turns on the progress indicator and points the base
     * URL at the domain returned for "personal", and whose getApiService picks the user-info call
     * with the shared request parameters. HttpManager then runs it; results arrive at
     * userListener, which the api was constructed with.
     */
    private void getUserInfo() {
        HttpManager manager = HttpManager.getInstance();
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
        manager.doHttpDeal(api, RecommendActivity2.this);
    }

    /**
     * Runs once per successful user-info response and is the only place the share fields are
     * filled, so every share action depends on it having run.
     */
    HttpOnNextListener<UserInfoResult> userListener = new HttpOnNextListener<UserInfoResult>() {
        @Override
        public void onNext(UserInfoResult result) {
            // The avatar loads asynchronously through GlideUtils; the text fields below are filled
            // straight away.
            GlideUtils.LoadHeadImage(Tools.getTextData(result.getData().getPic()), iv_recommend_avatar);
            // When getTextData yields an empty string the field shows "0.00"; otherwise the raw
            // value goes through getFormatMoney. The same rule applies to total income on the next
            // line.
            tv_yestertoday_income.setText(Tools.getTextData(result.getYestoday_money()).equals("") ? "0.00" : Tools.getFormatMoney(result.getYestoday_money()));
            tv_cumulative_income.setText(Tools.getTextData(result.getData().getSum_money()).equals("") ? "0.00" : Tools.getFormatMoney(result.getData().getSum_money()));
            // Apprentice counts fall back to "0" and are otherwise shown unformatted, as the
            // server sends them.
            tv_today_apprentice.setText(Tools.getTextData(result.getToday_invite_num()).equals("") ? "0" : result.getToday_invite_num());
            tv_cumulative_apprentice.setText(Tools.getTextData(result.getInvite_num()).equals("") ? "0" : result.getInvite_num());
            tv_copy_invite_code.setText(Tools.getTextData(result.getData().getInvite()));
            // A null base URL and null history URL render the rules HTML as UTF-8 text without a
            // page origin.
            wv_recommend.loadDataWithBaseURL(null, Tools.getTextData(result.getInvite_content()), "text/html", "utf-8", null);
            title = result.getData().getInvite_title();
            content = result.getData().getInvite_content();
            share_type = result.getData().getShare_type();
            inviteCode = result.getData().getInvite();
            // Share type "2" (OnekeyShare) uses the link meant for that route; every other type
            // uses the general invite link.
            if (share_type.equals("2")) {
                url = result.getData().getInvite_link_and();
            } else {
                url = result.getData().getInvite_link();
            }
            // Keeps the chosen link as the base that share() appends its query parameters to.
            inviteUrl = url;
            logoUrl = result.getData().getLogo_url();
            DebugUtility.showLog("图片地址:" + logoUrl);
            // The logo is fetched on a new thread because getImage does blocking network I/O,
            // which Android does not allow on the UI thread.
            new Thread(connectNet).start();//加载分享用的logo图片
        }

        @Override
        public void onError(ErrorInfo e) {
            // The base handling runs first; the error text is then shown as a toast.
            super.onError(e);
            int code = e.getCode();
            String info = e.getError();
            ToastUtils.showToast(info);
        }
    };

    /**
     * Downloads logoUrl and decodes it into mBitmap. A null body, a decode that returns null, or
     * an exception leaves no usable bitmap, and the later share then goes out without a saved
     * picture. Exceptions are printed, not rethrown, so the thread ends quietly.
     */
    private Runnable connectNet = new Runnable() {

        @Override
        public void run() {
            try {
                byte[] array = getImage(logoUrl);
                if (array != null) {
                    mBitmap = BitmapFactory.decodeByteArray(array, 0, array.length);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens a GET with a 5 * 1000 = 5000 ms connect timeout and no read timeout. The body is read
     * only for HTTP 200; any other code that gets past getInputStream returns null. For error
     * statuses HttpURLConnection.getInputStream throws IOException, which propagates to
     * connectNet.
     */
    protected byte[] getImage(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        InputStream inStream = conn.getInputStream();
        int responseCode = conn.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            return readStream(inStream);
        }
        return null;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1; a 2500-byte body takes at least
     * three reads, for example 1024, 1024 and 452. Both streams are closed before returning, so
     * callers must not use inStream afterwards. An empty stream gives a zero-length array.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }

    /**
     * The ids match the ones the view injector wires to this method; any other id falls through
     * the switch with no action.
     */
    @OnClick({R.id.iv_top_common_return, R.id.ll_recommend_list, R.id.tv_immediate_apprentice, R.id.tv_apprentice_skill, R.id.ll_copy_invite_code})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_common_return:
                finish();
                break;
            case R.id.ll_recommend_list://邀请列表
                startActivity(RecommendListActivity.class);
                break;

            case R.id.tv_immediate_apprentice://马上拜师
                share();
                break;
            case R.id.tv_apprentice_skill://徒弟技巧
                startActivity(ApprenticeSkillActivity.class);
                break;

            case R.id.ll_copy_invite_code://复制邀请码
                // The code is copied only once the response has set it; before that, a tap gives
                // no toast.
                if (inviteCode != null) {
                    Tools.copyLink(this, inviteCode);
                    ToastUtils.showToast("复制成功");
                }
                break;
        }
    }

    /**
     * Only shows a toast for each outcome of an OnekeyShare share; it is used by the share type
     * "2" route alone.
     */
    private PlatformActionListener myPlatformActionListener = new PlatformActionListener() {

        @Override
        public void onError(Platform arg0, int arg1, Throwable arg2) {
            ToastUtils.showToast("分享出错");
        }

        @Override
        public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
            ToastUtils.showToast("分享成功");
        }

        @Override
        public void onCancel(Platform arg0, int arg1) {
            ToastUtils.showToast("分享取消");
        }
    };

    /**
     * Needs a network connection; without one it shows a toast and no dialog. The dialog receives
     * inviteCode, and its handler takes button 0 to 3. Buttons 0 and 1 require the chat app's
     * package and buttons 2 and 3 the QQ package; each builds url from inviteUrl with
     * "p=android&st=N", where N equals the button index, then routes by share_type. With share
     * type "2", the OnekeyShare platform is WechatMoments, Wechat, QQ or QZone for buttons 0 to 3.
     */
    private void share() {
        if (NetManager.isNetworkConnected(this)) {
            InvitationDialog.showSheet(this, new InvitationDialog.OnActionSheetSelected() {
                @Override
                public void onClick(int whichButton) {
                    // Checks the stored url before it is rebuilt, so an empty link from the
                    // response stops every button with a toast.
                    if (Tools.getTextData(url).equals("")) {
                        ToastUtils.showToast("邀请链接无效");
                    } else {
                        switch (whichButton) {
                            case 0:
                                if (Tools.isClientAvailable(RecommendActivity2.this, "com.tencent.mm")) {
                                    // A base with no '?' gets "?p=android&st=1"; one that already
                                    // has a query gets "&p=android&st=1".
                                    url = formatShareUrl(inviteUrl) + "p=android&st=1";
                                    if (share_type.equals("2")) {
                                        // The platform is fixed, so no platform picker is shown.
                                        // The image comes from logoUrl, not from the downloaded
                                        // mBitmap, and outcomes are reported through
                                        // myPlatformActionListener.
                                        OnekeyShare oks = new OnekeyShare();
                                        oks.disableSSOWhenAuthorize();
                                        oks.setPlatform(WechatMoments.NAME);
                                        oks.setTitle(title);
                                        oks.setTitleUrl(url);
                                        oks.setText(content);
                                        oks.setImageUrl(logoUrl);
                                        oks.setUrl(url);
                                        oks.setCallback(myPlatformActionListener);
                                        oks.show(RecommendActivity2.this);
                                    } else if (share_type.equals("1")) {
                                        // Tries the main browser package first. On x86 devices it
                                        // then tries the x86 package and does nothing if that is
                                        // absent too; on other devices it offers a download dialog
                                        // instead. The share type "3" branch below follows the
                                        // same pattern with a different browser.
                                        if (Tools.isClientAvailable(RecommendActivity2.this, "com.tencent.mtt")) {
                                            showQQBrowser(url);
                                        } else {
                                            if (Tools.isExisX86File()) {
                                                if (Tools.isClientAvailable(RecommendActivity2.this, "com.tencent.mtt.x86")) {
                                                    showQQBrowserX86(url);
                                                }
                                            } else {
                                                showDownQq();
                                            }
                                        }
                                    } else if (share_type.equals("3")) {
                                        if (Tools.isClientAvailable(RecommendActivity2.this, "com.UCMobile")) {
                                            showUCBrowser(url);
                                        } else {
                                            if (Tools.isExisX86File()) {
                                                if (Tools.isClientAvailable(RecommendActivity2.this, "com.uc.browser.hd9")) {
                                                    showUcBrowserX86(url);
                                                }
                                            } else {
                                                showDownUc();
                                            }
                                        }
                                    } else {
                                        // For button 0 any other share type posts the saved logo
                                        // and the text to the chat app's timeline screen.
                                        shareTextAndUrlToWechatFriends();
                                    }
                                } else {
                                    ToastUtils.showToast(getResources().getString(R.string.no_wechat));
                                }
                                break;
                            case 1:
                                if (Tools.isClientAvailable(RecommendActivity2.this, "com.tencent.mm")) {
                                    url = formatShareUrl(inviteUrl) + "p=android&st=0";
                                    if (share_type.equals("2")) {
                                        OnekeyShare oks = new OnekeyShare();
                                        oks.disableSSOWhenAuthorize();
                                        oks.setPlatform(Wechat.NAME);
                                        oks.setTitle(title);
                                        oks.setTitleUrl(url);
                                        oks.setText(content);
                                        oks.setImageUrl(logoUrl);
                                        oks.setUrl(url);
                                        oks.setCallback(myPlatformActionListener);
                                        oks.show(RecommendActivity2.this);
                                    } else if (share_type.equals("1")) {
                                        if (Tools.isClientAvailable(RecommendActivity2.this, "com.tencent.mtt")) {
                                            showQQBrowser(url);
                                        } else {
                                            if (Tools.isExisX86File()) {
                                                if (Tools.isClientAvailable(RecommendActivity2.this, "com.tencent.mtt.x86")) {
                                                    showQQBrowserX86(url);
                                                }
                                            } else {
                                                showDownQq();
                                            }
                                        }
                                    } else if (share_type.equals("3")) {
                                        if (Tools.isClientAvailable(RecommendActivity2.this, "com.UCMobile")) {
                                            showUCBrowser(url);
                                        } else {
                                            if (Tools.isExisX86File()) {
                                                if (Tools.isClientAvailable(RecommendActivity2.this, "com.uc.browser.hd9")) {
                                                    showUcBrowserX86(url);
                                                }
                                            } else {
                                                showDownUc();
                                            }
                                        }
                                    } else {
                                        // Button 1 with any other share type sends plain text
                                        // (title followed by url) to the chat app's share screen
                                        // instead of a picture.
                                        shareTextToWechat();
                                    }
                                } else {
                                    ToastUtils.showToast(getResources().getString(R.string.no_wechat));
                                }
                                break;
                            case 2:
                                if (Tools.isClientAvailable(RecommendActivity2.this, "com.tencent.mobileqq")) {
                                    url = formatShareUrl(inviteUrl) + "p=android&st=2";
                                    if (share_type.equals("2")) {
                                        OnekeyShare oks = new OnekeyShare();
                                        oks.disableSSOWhenAuthorize();
                                        oks.setPlatform(QQ.NAME);
                                        oks.setTitle(title);
                                        oks.setTitleUrl(url);
                                        oks.setText(content);
                                        oks.setImageUrl(logoUrl);
                                        oks.setUrl(url);
                                        oks.setCallback(myPlatformActionListener);
                                        oks.show(RecommendActivity2.this);
                                    } else if (share_type.equals("1")) {
                                        if (Tools.isClientAvailable(RecommendActivity2.this, "com.tencent.mtt")) {
                                            showQQBrowser(url);
                                        } else {
                                            if (Tools.isExisX86File()) {
                                                if (Tools.isClientAvailable(RecommendActivity2.this, "com.tencent.mtt.x86")) {
                                                    showQQBrowserX86(url);
                                                }
                                            } else {
                                                showDownQq();
                                            }
                                        }
                                    } else if (share_type.equals("3")) {
                                        if (Tools.isClientAvailable(RecommendActivity2.this, "com.UCMobile")) {
                                            showUCBrowser(url);
                                        } else {
                                            if (Tools.isExisX86File()) {
                                                if (Tools.isClientAvailable(RecommendActivity2.this, "com.uc.browser.hd9")) {
                                                    showUcBrowserX86(url);
                                                }
                                            } else {
                                                showDownUc();
                                            }
                                        }
                                    } else {
                                        // Buttons 2 and 3 with any other share type use the same
                                        // timeline route as button 0.
                                        shareTextAndUrlToWechatFriends();
                                    }
                                } else {
                                    ToastUtils.showToast(getResources().getString(R.string.no_qq));
                                }
                                break;
                            case 3:
                                if (Tools.isClientAvailable(RecommendActivity2.this, "com.tencent.mobileqq")) {
                                    url = formatShareUrl(inviteUrl) + "p=android&st=3";
                                    if (share_type.equals("2")) {
                                        OnekeyShare oks = new OnekeyShare();
                                        oks.disableSSOWhenAuthorize();
                                        oks.setPlatform(QZone.NAME);
                                        oks.setTitle(title);
                                        oks.setTitleUrl(url);
                                        oks.setText(content);
                                        oks.setImageUrl(logoUrl);
                                        oks.setUrl(url);
                                        oks.setCallback(myPlatformActionListener);
                                        oks.show(RecommendActivity2.this);
                                    } else if (share_type.equals("1")) {
                                        if (Tools.isClientAvailable(RecommendActivity2.this, "com.tencent.mtt")) {
                                            showQQBrowser(url);
                                        } else {
                                            if (Tools.isExisX86File()) {
                                                if (Tools.isClientAvailable(RecommendActivity2.this, "com.tencent.mtt.x86")) {
                                                    showQQBrowserX86(url);
                                                }
                                            } else {
                                                showDownQq();
                                            }
                                        }
                                    } else if (share_type.equals("3")) {
                                        if (Tools.isClientAvailable(RecommendActivity2.this, "com.UCMobile")) {
                                            showUCBrowser(url);
                                        } else {
                                            if (Tools.isExisX86File()) {
                                                if (Tools.isClientAvailable(RecommendActivity2.this, "com.uc.browser.hd9")) {
                                                    showUcBrowserX86(url);
                                                }
                                            } else {
                                                showDownUc();
                                            }
                                        }
                                    } else {
                                        shareTextAndUrlToWechatFriends();
                                    }
                                } else {
                                    ToastUtils.showToast(getResources().getString(R.string.no_qq));
                                }
                                break;
                        }
                    }
                }
            }, null, inviteCode);
        } else {
            ToastUtils.showToast(getResources().getString(R.string.no_network_prompt));
        }
    }

    /**
     * 格式化url地址
     *
     * @param url
     * @return
     */
    protected String formatShareUrl(String url) {
        // Appends the separator that starts or continues the query string so the caller can add
        // parameters directly: "a" becomes "a?" and "a?x=1" becomes "a?x=1&". The input must not
        // be null.
        if (!url.contains("?")) {
            url += "?";
        } else {
            url += "&";
        }
        return url;
    }

    /**
     * 分享文本
     */
    protected void shareTextToWechat() {
        // Title and url are joined with no separator, so the link follows straight after the title
        // text.
        shareToWechat(title + url);
    }

    /**
     * Sends an explicit VIEW intent for the link to the named browser activity. startActivity
     * throws ActivityNotFoundException if that component is missing, which is why every caller
     * first checks that the package is installed.
     */
    private void showQQBrowser(String url) {
        DebugUtility.showLog("分享出去的链接:" + url);
        Intent intent = new Intent();
        intent.setClassName("com.tencent.mtt", "com.tencent.mtt.SplashActivity");
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Same explicit VIEW intent as showQQBrowser, aimed at the other browser's main activity.
     */
    private void showUCBrowser(String url) {
        DebugUtility.showLog("分享出去的链接:" + url);
        Intent intent = new Intent();
        intent.setClassName("com.UCMobile", "com.UCMobile.main.UCMobile");
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * 打开UC浏览器
     */
    public void showUcBrowserX86(String url) {
        // The x86 variant of showUCBrowser, with its own package and activity.
        DebugUtility.showLog("分享出去的链接:" + url);
        Intent intent = new Intent();
        intent.setClassName("com.uc.browser.hd9", "com.ucweb.activity.MainActivity");
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * 用QQ浏览器(x86)打开链接
     */
    public void showQQBrowserX86(String url) {
        // The x86 variant of showQQBrowser; callers reach it only after checking the x86 package.
        DebugUtility.showLog("分享出去的链接:" + url);
        Intent intent = new Intent();
        intent.setClassName("com.tencent.mtt.x86", "com.tencent.mtt.x86.SplashActivity");
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * 下载QQ浏览器
     */
    protected void showDownQq() {
        // Only button 0 acts: it reads the stored "down_link" value, which defaults to an empty
        // string, and hands it to DownLoadManager's download dialog. Other buttons close with no
        // action.
        DownQqDialog.showSheet(RecommendActivity2.this, new DownQqDialog.OnActionSheetSelected() {
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 0:
                        String downLink = MyApplication.user.getString("down_link", "");
                        DownLoadManager dm = new DownLoadManager(RecommendActivity2.this, downLink);
                        dm.showDownloadDialog();
                        break;
                }
            }
        }, null);
    }

    /**
     * 下载UC
     */
    protected void showDownUc() {
        // Mirrors showDownQq but reads the "down_link_uc" value.
        DownUcDialog.showSheet(RecommendActivity2.this, new DownUcDialog.OnActionSheetSelected() {
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 0:
                        String downLink = MyApplication.user.getString("down_link_uc", "");
                        DownLoadManager dm = new DownLoadManager(RecommendActivity2.this, downLink);
                        dm.showDownloadDialog();
                        break;
                }
            }
        }, null);
    }

    /**
     * 分享图文至微信
     */
    protected void shareTextAndUrlToWechatFriends() {
        // The save finishes before the share below starts. The picture is attached only if the
        // file exists at that point.
        saveFileRunnable.run();//保存logo图
        // Passes only the file name; shareToWechatFriends rebuilds the same path saveFile wrote
        // to.
        shareToWechatFriends(picName, title + url);
    }

    /**
     * Run with run() on the caller's thread, not on a new Thread, so the JPEG write finishes
     * before the share intent is built. An IOException is printed and ignored, and the share goes
     * ahead with whatever file is already on disk, which may be left over from an earlier share.
     */
    private Runnable saveFileRunnable = new Runnable() {

        @Override
        public void run() {
            //保存文件
            try {
                // logo 未下载成功时没有图片可保存
                if (mBitmap != null) {
                    saveFile(mBitmap, picName);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Creates only the last folder level with mkdir, so AppConfig.SAVE_PIC_PATH must already
     * exist. An existing file with the same name is overwritten on each call.
     */
    public void saveFile(Bitmap bm, String picName) throws IOException {
        File mkdir = new File(AppConfig.SAVE_PIC_PATH + "/wyrq/");
        if (!mkdir.exists()) {
            mkdir.mkdir();
        }

        File myCaptureFile = new File(AppConfig.SAVE_PIC_PATH + "/wyrq/" + picName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        // Compresses at quality 80 on a 0 to 100 scale, whatever the file name's extension.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
    }

    /**
     * Targets the chat app's timeline share component directly. The file is attached as
     * EXTRA_STREAM only when it exists as a regular file, and the text travels in the
     * "Kdescription" extra.
     */
    private void shareToWechatFriends(String pic, String text) {
        String imgPath = AppConfig.SAVE_PIC_PATH + "/wyrq/" + pic;
        Intent intent = new Intent(Intent.ACTION_SEND);

        File f = new File(imgPath);
        if (f != null && f.exists() && f.isFile()) {
            intent.setType("image/*");
            Uri u = Uri.fromFile(f);
            intent.putExtra(Intent.EXTRA_STREAM, u);
        }
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction("android.intent.action.SEND");
        // Set again outside the file check, so the intent declares an image type even when no file
        // is attached.
        intent.setType("image/*");
        intent.putExtra("Kdescription", text);
        startActivity(intent);
    }

    /**
     * Sends plain text as EXTRA_TEXT to the chat app's share-image screen; nothing is attached.
     */
    public void shareToWechat(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(comp);
        intent.setAction("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(intent);
    }
}
