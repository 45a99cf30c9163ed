/*
 * Shows the invitation page: it binds views, fills the rule text from the application's common
 * info and requests the user's info. The listener for that request fills in the reward total and
 * invite count, stores the share title, content, link, share type and logo URL, and starts a
 * thread that downloads the logo into mBitmap. The share button opens a two-choice sheet. Each
 * choice rebuilds url from inviteUrl and, depending on share_type, hands it to the one-key share
 * kit, a QQ or UC browser, or a direct WeChat intent. The timeline intent can attach a picture
 * only after the download has produced mBitmap for saveFile to write.
 */
package com.quanozo.wyrq.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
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
import com.quanozo.wyrq.tools.NetManager;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.tools.Tools;
import com.quanozo.wyrq.ui.activity.bean.BaseFragmentActivity;
import com.quanozo.wyrq.view.AnimationTextView;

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

/**推荐活动界面
 */
public class RecommendActivity extends BaseFragmentActivity{
    @InjectView(R.id.iv_top_common_return)
    ImageView ivTopCommonReturn;
    @InjectView(R.id.tv_top_common_title)
    TextView tvTopCommonTitle;
    @InjectView(R.id.btn_to_recommend_list)
    AnimationTextView btnToRecommendList;
    @InjectView(R.id.tv_recommend_total)
    TextView tvRecommendTotal;
    @InjectView(R.id.tv_recommend_num)
    TextView tvRecommendNum;
    @InjectView(R.id.btn_to_recommend)
    AnimationTextView btnToRecommend;
    @InjectView(R.id.tv_recommend_rule)
    TextView tvRecommendRule;
    /**
     * These values stay empty until userListener.onNext fills them from the user info response,
     * and a share reads whatever they hold at click time.
     */
    protected String title = "";
    protected String content = "";
    protected String url = "";
    private String inviteUrl = ""; //服务器给的邀请链接，每次分享在它后面加参数
    /**
     * "2" selects the Android invite link and the one-key share kit, "1" the QQ browser and "3"
     * the UC browser. Any other value uses direct WeChat intents.
     */
    private String share_type = "";
    /**
     * picName is the file name under SAVE_PIC_PATH/wyrq/ that saveFile writes and
     * shareToWechatFriends reads, so both must build the same path.
     */
    private String logoUrl = "",picName = "share.png";
    /**
     * Written by the download thread and read on the click thread in saveFileRunnable; volatile
     * makes the finished bitmap visible across the two threads. It stays null until a download
     * succeeds.
     */
    private volatile Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_page);
        // Must follow setContentView, because the ids are looked up in the layout just inflated,
        // and the bound views are used on the next lines.
        ButterKnife.inject(this);
        tvTopCommonTitle.setText(getString(R.string.recommend_page));
        ivTopCommonReturn.setVisibility(View.VISIBLE);

            //获得配置的平台参数
            if(!MyApplication.instance.commonInfo.isEmpty())
            {
                // The rule text is set only when common info is present; otherwise the layout's
                // own text stays.
                tvRecommendRule.setText(Tools.getTextData(MyApplication.instance.commonInfo.getData().getInvitation_rule()));
            }

        
        // Runs last because its listener writes into the views that were bound above.
        getUserInfo();
    }

    /**
     * Builds a one-off SimpleApi. Its init shows a progress indicator and points the base URL at
     * the "personal" domain, and its getApiService calls getUserInfo with the common request
     * parameters. HttpManager runs it and passes the UserInfoResult to userListener.
     */
    private void getUserInfo() {
        HttpManager manager=HttpManager.getInstance();
        SimpleApi api=new SimpleApi<UserInfoResult>(userListener,this) {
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
        manager.doHttpDeal(api, this);
    }

    /**
     * A field initialized at construction, so it is already non-null when onCreate reaches
     * getUserInfo and passes it to SimpleApi.
     */
    HttpOnNextListener<UserInfoResult> userListener=new HttpOnNextListener<UserInfoResult>() {
        @Override
        public void onNext(UserInfoResult result) {
            // A blank reward shows "0.00" and any other value goes through getFormatMoney. The
            // invite count falls back to "0" in the same way.
            tvRecommendTotal.setText(Tools.getTextData(result.getData().getYao_money()).equals("")?"0.00":Tools.getFormatMoney(result.getData().getYao_money()));
            tvRecommendNum.setText(Tools.getTextData(result.getInvite_num()).equals("")?"0":result.getInvite_num());

            title=result.getData().getInvite_title();
            content=result.getData().getInvite_content();
            share_type = result.getData().getShare_type();
            // The chosen link is copied into inviteUrl below, because each share overwrites url
            // with added parameters and needs the bare link as its base.
            if (share_type.equals("2")) {
                url = result.getData().getInvite_link_and();


            } else {
                url=result.getData().getInvite_link();
            }
            inviteUrl = url;
            // Set before the download thread starts, because connectNet reads this field.
            logoUrl = result.getData().getLogo_url();
            DebugUtility.showLog("图片地址:" + logoUrl);

            //起一个线程获取分享图片
            new Thread(connectNet).start();

        }

        @Override
        public void onError(ErrorInfo e) {
            super.onError(e);
            int code=e.getCode();
            String info=e.getError();
            // Shows the error text from the response as a toast after the base handling.
            ToastUtils.showToast(info);
        }
    };


    /**
     * Runs on its own thread because getImage does blocking network I/O. Any exception, such as a
     * malformed URL or a timeout, is printed and swallowed, which leaves mBitmap as it was. An
     * undecodable body makes decodeByteArray return null.
     */
    private Runnable connectNet = new Runnable() {

        @Override
        public void run() {
            try {
                byte[] mContent = null;
                mContent = getImage(logoUrl);
                // 返回一个byte类型的数组
                if (mContent != null)
                    // 将图片转换成bitmap用于显示
                    mBitmap = BitmapFactory.decodeByteArray(mContent, 0,
                            mContent.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Connects with a 5-second connect timeout and a GET request. The body is read only when the
     * response code is 200; on any other code that reaches the check, null is returned.
     */
    protected byte[] getImage(String imageUrl) throws Exception {
        byte[] mContent = null;
        // 使用的这个类进行网络访问的
        URL url = new URL(imageUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // 设置连接超时为5秒
        conn.setConnectTimeout(5000);
        // 这里是请求方式
        conn.setRequestMethod("GET");
        // 连接结束后，获取得到的是一张图片，其实就是inputStream了
        InputStream inStream = conn.getInputStream();
        if (conn.getResponseCode() == 200) {
            // 调用这个方法获取数组
            mContent = readStream(inStream);
            return mContent;
        }

        return mContent;

    }

    /**
     * Copies the stream into memory in chunks of up to 1024 bytes until read returns -1; for
     * example, a 2500-byte image may arrive as 1024, 1024 and 452. Both streams are closed, so the
     * caller must not reuse inStream.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        // 字节输出流，默认是会动态增长的。

        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }

    /**
     * One handler for all three bound views, which the view injector also wires; the view id
     * chooses the action.
     */
    @OnClick({R.id.iv_top_common_return, R.id.btn_to_recommend_list, R.id.btn_to_recommend})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_top_common_return://顶部返回
                finish();
                break;
            case R.id.btn_to_recommend_list://推荐名单
                startActivity(RecommendListActivity.class);
                break;
            case R.id.btn_to_recommend://推荐活动
                share();
                break;
        }
    }

    /**
     * Checks for a network first. Button 0 of the sheet shares to the WeChat timeline with st=1,
     * and button 1 shares to WeChat friends with st=0. Other indices do nothing. Both choices
     * require the WeChat package and otherwise show a toast.
     */
    private void share() {
        if (NetManager.isNetworkConnected(this)) {
            InvitationDialog.showSheet(this, new
                            InvitationDialog.OnActionSheetSelected() {

                        @Override
                        public void onClick(int whichButton) {
                            // This tests url, which holds the server link once onNext has run.
                            if (Tools.getTextData(url).equals("")) {
                                ToastUtils.showToast("邀请链接无效");
                            } else {
                                switch (whichButton) {
                                    case 0:
                                        //微信朋友圈
                                        if (Tools.isClientAvailable(RecommendActivity.this, "com.tencent.mm")) {
                                            url = formatShareUrl(inviteUrl);
                                            url += "p=android&st=1";
                                            if (share_type.equals("2"))//一键分享
                                            {
                                                OnekeyShare oks = new OnekeyShare();
                                                //关闭sso授权
                                                oks.disableSSOWhenAuthorize();
                                                // The kit receives logoUrl as an image URL rather
                                                // than the downloaded mBitmap. Its callback only
                                                // shows a toast with the result.
                                                oks.setPlatform(WechatMoments.NAME);
                                                oks.setTitle(title);
                                                oks.setTitleUrl(url);
                                                oks.setText(content);
                                                oks.setImageUrl(logoUrl);
                                                oks.setUrl(url);
                                                oks.setCallback(myPlatformActionListener);
                                                //启动分享GUI
                                                oks.show(RecommendActivity.this);
                                            } else if (share_type.equals("1"))//QQ浏览器
                                            {
                                                // The regular QQ browser is tried first, then the
                                                // x86 package when Tools.isExisX86File is true. If
                                                // that check is true but the x86 package is absent,
                                                // nothing opens and no download dialog appears.
                                                if (Tools.isClientAvailable(RecommendActivity.this, "com.tencent.mtt")) {
                                                    showQQBrowser(url);
                                                } else if (Tools.isExisX86File())//判断是否有x86的文件
                                                {
                                                    if (Tools.isClientAvailable(RecommendActivity.this, "com.tencent.mtt.x86")) {
                                                        showQQBrowserX86(url);
                                                    }
                                                } else {
                                                    showDownQq();
                                                }
                                            } else if (share_type.equals("3"))//UC浏览器
                                            {
                                                if (Tools.isClientAvailable(RecommendActivity.this, "com.UCMobile")) {
                                                    showUCBrowser(url);
                                                } else if (Tools.isExisX86File()) {
                                                    if (Tools.isClientAvailable(RecommendActivity.this, "com.uc.browser.hd9")) {
                                                        showUcBrowserX86(url);//打开uc的x86版本
                                                    }
                                                } else {
                                                    showDownUc();
                                                }
                                            } else//系统默认
                                            {
                                                // For the timeline, the default path saves the logo
                                                // to disk first so the intent can attach it.
                                                shareTextAndUrlToWechatFriends();
                                            }
                                        } else {
                                            ToastUtils.showToast(getResources().getString(R.string.no_wechat));
                                        }
                                        break;
                                    case 1:
                                        if (Tools.isClientAvailable(RecommendActivity.this, "com.tencent.mm")) {
                                            url = formatShareUrl(inviteUrl);
                                            // st=0 marks the friends share, where the timeline
                                            // branch uses st=1.
                                            url += "p=android&st=0";
                                            if (share_type.equals("2"))//一键分享
                                            {
                                                OnekeyShare oks = new OnekeyShare();
                                                //关闭sso授权
                                                oks.disableSSOWhenAuthorize();
                                                oks.setPlatform(Wechat.NAME);
                                                oks.setTitle(title);
                                                oks.setTitleUrl(url);
                                                oks.setText(content);
                                                oks.setImageUrl(logoUrl);
                                                oks.setUrl(url);
                                                oks.setCallback(myPlatformActionListener);
                                                //启动分享GUI
                                                oks.show(RecommendActivity.this);
                                            } else if (share_type.equals("1"))//QQ浏览器
                                            {
                                                if (Tools.isClientAvailable(RecommendActivity.this, "com.tencent.mtt")) {
                                                    showQQBrowser(url);
                                                } else if (Tools.isExisX86File())//判断是否有x86的文件
                                                {
                                                    if (Tools.isClientAvailable(RecommendActivity.this, "com.tencent.mtt.x86")) {
                                                        showQQBrowserX86(url);
                                                    }
                                                } else {
                                                    showDownQq();
                                                }
                                            } else if (share_type.equals("3"))//UC浏览器
                                            {
                                                if (Tools.isClientAvailable(RecommendActivity.this, "com.UCMobile")) {
                                                    showUCBrowser(url);
                                                } else if (Tools.isExisX86File()) {
                                                    if (Tools.isClientAvailable(RecommendActivity.this, "com.uc.browser.hd9")) {
                                                        showUcBrowserX86(url);
                                                    }
                                                } else {
                                                    showDownUc();
                                                }
                                            } else//默认浏览器
                                            {
                                                // The friends default sends text only, with no
                                                // image.
                                                shareTextToWechat();
                                            }
                                        } else {
                                            ToastUtils.showToast(getResources().getString(R.string.no_wechat));
                                        }
                                        break;
                                }
                            }

                        }
                    }
                    ,
                    null, null);
        } else {
            // Without a network the sheet is not shown at all.
            ToastUtils.showToast(getResources().getString(R.string.no_network_prompt));
        }
    }

    /**
     * 格式化URL地址
     *
     * @param url 待分享的地址
     * @return 格式化后的地址
     */
    protected String formatShareUrl(String url) {

        // The result always ends in "?" or "&", so callers can append "key=value" pairs directly.
        // For example, "a?x=1" becomes "a?x=1&".
        if (!url.contains("?")) {
            url += "?";
        } else {
            url += "&";
        }
        return url;
    }

    /**
     * 微信好友的分享
     */
    protected void shareTextToWechat() {
        shareToWechat(title + url);
    }

    /**
     * The intent is explicit, aimed at the QQ browser's splash activity. Callers check the package
     * first, because startActivity throws ActivityNotFoundException when the component doesn't
     * exist.
     */
    private void showQQBrowser(String url) {
        DebugUtility.showLog("分享出去的链接:" + url);
        Intent intent = new Intent();
        intent.setClassName("com.tencent.mtt", "com.tencent.mtt.SplashActivity");
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Same pattern as showQQBrowser, aimed at the UC browser's main activity.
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
     * Same pattern, aimed at the x86 UC package.
     */
    public void showUcBrowserX86(String url) {
        DebugUtility.showLog("分享出去的链接:" + url);
        Intent intent = new Intent();
        intent.setClassName("com.uc.browser.hd9", "com.ucweb.activity.MainActivity");
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Same pattern, aimed at the x86 QQ browser package.
     */
    public void showQQBrowserX86(String url) {
        DebugUtility.showLog("分享出去的链接:" + url);
        Intent intent = new Intent();
        intent.setClassName("com.tencent.mtt.x86", "com.tencent.mtt.x86.SplashActivity");
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * 显示下载QQ浏览器对话框
     */
    protected void showDownQq() {
        DownQqDialog.showSheet(this, new
                        DownQqDialog.OnActionSheetSelected() {
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 0:
                                // Only button 0 acts: it reads the stored "down_link" and opens
                                // DownLoadManager's download dialog.
                                String downLink = MyApplication.instance.user.getString("down_link", "");
                                new DownLoadManager(RecommendActivity.this, downLink).showDownloadDialog();
                                break;
                        }
                    }

                }
                , null);
    }

    /**
     * 显示下载UC浏览器对话框
     */
    protected void showDownUc() {
        DownUcDialog.showSheet(this, new
                        DownUcDialog.OnActionSheetSelected() {
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 0:
                                // Same as showDownQq, but reads the "down_link_uc" key.
                                String downLink = MyApplication.instance.user.getString("down_link_uc", "");
                                new DownLoadManager(RecommendActivity.this, downLink).showDownloadDialog();
                                break;
                        }
                    }

                }
                , null);
    }


    /**
     * 微信朋友圈分享
     */
    protected void shareTextAndUrlToWechatFriends() {
        // run() is called directly, not on a new thread, so saving finishes before the intent is
        // built.
        saveFileRunnable.run();   //保存图片到本地，保存完再分享

        shareToWechatFriends(picName, title + url);
    }

    /**
     * Writes mBitmap to picName; with no logo downloaded there is nothing to save.
     */
    private Runnable saveFileRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (mBitmap != null)
                    saveFile(mBitmap, picName);
            } catch (IOException e) {
                // A failed save is printed only; the share still goes ahead with whatever file is
                // on disk.
                e.printStackTrace();
            }
        }
    };

    /**
     * mkdir creates only the last directory level, so SAVE_PIC_PATH must already exist. The bitmap
     * is compressed as JPEG at quality 80 and overwrites any earlier file of the same name.
     */
    public void saveFile(Bitmap bm, String fileName) throws IOException {
        File dirFile = new File(AppConfig.SAVE_PIC_PATH + "/wyrq/");
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File myCaptureFile = new File(AppConfig.SAVE_PIC_PATH + "/wyrq/" + fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
    }

    private void shareToWechatFriends(String pic, String text) {
        String imgPath = AppConfig.SAVE_PIC_PATH + "/wyrq/" + pic;
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        File file = new File(imgPath);
        if (file != null && file.exists() && file.isFile()) {
            intent.setType("image/*");
            Uri u = Uri.fromFile(file);
            intent.putExtra(Intent.EXTRA_STREAM, u);
        }
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction("android.intent.action.SEND");
        intent.setType("image/*");
        intent.putExtra("Kdescription", text);
        startActivity(intent);
    }


    /**
     * Sends plain text through an explicit intent to WeChat's share screen, with no attachment.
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




    //一键分享的回调
    private PlatformActionListener myPlatformActionListener = new PlatformActionListener() {
        // All three callbacks only show a toast with the outcome.
        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            ToastUtils.showToast("分享出错");
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            ToastUtils.showToast("分享成功");
        }

        @Override
        public void onCancel(Platform platform, int i) {
            ToastUtils.showToast("分享取消");
        }
    };
}
