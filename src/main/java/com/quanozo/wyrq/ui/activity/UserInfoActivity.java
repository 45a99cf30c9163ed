/*
 * Shows the signed-in user's profile and lets the user edit it. The profile is loaded from the
 * "personal" domain on creation, empty values are shown as placeholder text, and each edit is sent
 * back to the server. Nickname and QQ edits come back from an input screen through
 * onActivityResult. The address comes from a city dialog. The avatar comes from SelectPhotoManager
 * and is then uploaded as multipart data, with the reply handled on pictureHandler. The province,
 * city and district id fields are shared by the loaded profile, the address dialog and
 * commitAddress.
 */
package com.quanozo.wyrq.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.quanozo.wyrq.R;
import com.quanozo.wyrq.bean.api.ErrorInfo;
import com.quanozo.wyrq.bean.api.SimpleApi;
import com.quanozo.wyrq.bean.model.FileEntity;
import com.quanozo.wyrq.bean.model.Result;
import com.quanozo.wyrq.bean.result.UserInfoResult;
import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.dialog.AddressSelectCityDialog;
import com.quanozo.wyrq.dialog.SelectListDialog;
import com.quanozo.wyrq.http.HttpManager;
import com.quanozo.wyrq.http.HttpPrarmsUtils;
import com.quanozo.wyrq.http.HttpService;
import com.quanozo.wyrq.listener.HttpOnNextListener;
import com.quanozo.wyrq.tools.DebugUtility;
import com.quanozo.wyrq.tools.GlideUtils;
import com.quanozo.wyrq.tools.SelectPhotoManager;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.tools.Tools;
import com.quanozo.wyrq.tools.UIManager;
import com.quanozo.wyrq.tools.UploadUtils;
import com.quanozo.wyrq.ui.activity.bean.BaseFragmentActivity;
import com.quanozo.wyrq.view.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Observer;

import rx.Observable;

/**
 * Implements java.util.Observer, not the rx type, so update receives notifications from
 * MyApplication.instance.userInfo.
 */
public class UserInfoActivity extends BaseFragmentActivity implements Observer {

    @InjectView(R.id.iv_top_common_return)
    ImageView ivTopCommonReturn;
    @InjectView(R.id.tv_top_common_title)
    TextView tvTopCommonTitle;
    @InjectView(R.id.iv_user_avatar)
    RoundImageView ivUserAvatar;
    @InjectView(R.id.ll_user_nickname)
    LinearLayout llUserNickname;
    @InjectView(R.id.ll_user_avatar)
    LinearLayout llUserAvatar;
    @InjectView(R.id.tv_user_address)
    TextView tvUserAddress;
    @InjectView(R.id.tv_user_nickname)
    TextView tvUserNickname;
    @InjectView(R.id.ll_user_address)
    LinearLayout llUserAddress;
    @InjectView(R.id.tv_user_qq)
    TextView tvUserQq;
    @InjectView(R.id.ll_user_qq)
    LinearLayout llUserQq;
    @InjectView(R.id.tv_user_mobile)
    TextView tvUserMobile;
    @InjectView(R.id.ll_user_mobile)
    LinearLayout llUserMobile;
    @InjectView(R.id.btn_set_password)
    TextView btnSetPassword;
    @InjectView(R.id.btn_set_pay_pass)
    TextView btnSetPayPass;
    @InjectView(R.id.tv_alipay_number)
    TextView alipayNumber;
    @InjectView(R.id.ll_bind_alipay)
    LinearLayout llBindAlipay;
    /**
     * An empty string means "nothing selected". onNext maps the server's "0" to "", and the
     * address dialog's confirm compares against these values.
     */
    private String provinceId = "";
    private String cityId = "";
    private String districtId = "";
    private AddressSelectCityDialog dlg;
    /**
     * Created in onCreate. It must exist before onActivityResult forwards request codes above 100
     * to it.
     */
    private SelectPhotoManager manager;
    /**
     * Shown by sendPictureInfo and toggled again when the upload reply reaches pictureHandler.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        loadingDialog = UIManager.getLoadingDialog(this);
        // Injection must follow setContentView so the finder can locate the views. The listeners
        // below write to these fields.
        ButterKnife.inject(this);
        ivTopCommonReturn.setVisibility(View.VISIBLE);
        tvTopCommonTitle.setText(getString(R.string.user_info));
        // The request is asynchronous, so the rows are filled later, in userListener.onNext.
        getUserInfo();
        manager = new SelectPhotoManager(this);
        // Routes the file the user picks into sendPictureInfo.
        manager.setResult(new MyOnPhotoSelectResult());
        // Registered as an observer until onDestroy.
        MyApplication.instance.userInfo.addObserver(this);
    }

    /**
     * Fills every profile row from one UserInfoResult.
     */
    HttpOnNextListener<UserInfoResult> userListener = new HttpOnNextListener<UserInfoResult>() {

        @Override
        public void onNext(UserInfoResult result) {
            // For example, a province_id of "0" becomes "", so the address dialog opens with no
            // province preselected.
            provinceId = result.getData().getProvince_id().equals("0") ? "" : result.getData().getProvince_id();
            cityId = result.getData().getCity_id().equals("0") ? "" : result.getData().getCity_id();
            districtId = result.getData().getArea_id().equals("0") ? "" : result.getData().getArea_id();
            // The placeholder strings used here are compared again in onClick. There they are
            // turned back into "" before the nickname or QQ input screen opens.
            tvUserAddress.setText(Tools.getTextData(result.getData().getCity()).equals("") ? "未选择城市" : Tools.getTextData(result.getData().getCity()));
            tvUserQq.setText(Tools.getTextData(result.getData().getQq()).equals("") ? "未填写QQ" : Tools.getTextData(result.getData().getQq()));
            tvUserNickname.setText(Tools.getTextData(result.getData().getUsername()).equals("") ? "未填写昵称" : Tools.getTextData(result.getData().getUsername()));
            // An empty mobile number stays blank instead of showing a placeholder.
            tvUserMobile.setText(Tools.getTextData(result.getData().getMobile()).equals("") ? "" : Tools.getTextData(result.getData().getMobile()));
            GlideUtils.LoadHeadImage(Tools.getTextData(result.getData().getPic()), ivUserAvatar);
            alipayNumber.setText(Tools.getTextData(result.getData().getAlipay()).equals("") ? "未绑定" : result.getData().getAlipay());
        }

        @Override
        public void onError(ErrorInfo e) {
            super.onError(e);
            String info = e.getError();
            ToastUtils.showToast(info);
        }
    };

    /**
     * Does nothing when no one is logged in, so the rows keep whatever the layout shows.
     */
    private void getUserInfo() {
        if (MyApplication.instance.isLogin()) {
            HttpManager manager = HttpManager.getInstance();
            SimpleApi<UserInfoResult> api = new SimpleApi<UserInfoResult>(userListener, this) {

                @Override
                protected void init() {
                    setShowProgress(true);
                    setBaseUrl(Tools.getDomain("personal"));
                }

                @Override
                protected Observable<?> getApiService(HttpService methods) {
                    // Sends only the base parameters from HttpPrarmsUtils, with no fields added.
                    return methods.getUserInfo(HttpPrarmsUtils.create().getParms());
                }
            };
            manager.doHttpDeal(api, this);
        }
    }


    /**
     * Sent as the "type" parameter with every upload. No shown code changes it.
     */
    private String headType = "1";

    /**
     * Adapter between SelectPhotoManager's callback and the upload.
     */
    private class MyOnPhotoSelectResult implements SelectPhotoManager.OnPhotoSelectResult {
        @Override
        public void onResult(File file) {
            sendPictureInfo(file);

        }
    }

    /**
     * 上传照片或者用户头像资料
     */
    private void sendPictureInfo(File file) {
        // The dialog opened here is toggled again in pictureHandler once the upload replies.
        loadingDialog.show();
        HttpPrarmsUtils.Build prarm = HttpPrarmsUtils.create();
        prarm.addParam("type", headType);
        ArrayList<FileEntity> entitys = new ArrayList<>();
        String path = file.getAbsolutePath().toString();
        DebugUtility.showLog("path:" + path);
        // The file extension decides the name and MIME type of the single entry. Any extension
        // other than .jpg, .gif or .png adds no entry, and the upload goes out with an empty list.
        if (path.endsWith(".jpg")) {
            entitys.add(new FileEntity("fileN", path, "fileN.jpg", "image/jpeg", true));
        } else if (path.endsWith(".gif")) {
            entitys.add(new FileEntity("fileN", path, "fileN.jpg", "image/jpeg", true));
        } else if (path.endsWith(".png")) {
            entitys.add(new FileEntity("fileN", path, "fileN.png", "image/png", true));
        }
        // The upload target is the personal domain plus "uploadpicture". The raw response string
        // arrives in pictureHandler as msg.obj.
        UploadUtils.uploadFiles(Tools.getDomain("personal") + "uploadpicture", entitys, prarm.getParms(), pictureHandler);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so handleMessage can touch views.
     */
    private final Handler pictureHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                UIManager.toggleDialog(loadingDialog);
                String result = (String) msg.obj;
                DebugUtility.showLog("头像上传result:" + result);
                Gson gson = new Gson();
                // A missing reply or malformed JSON throws inside the try block and shows the
                // generic failure toast.
                Result r = gson.fromJson(result, Result.class);
                // When the status is 200, info carries the new avatar URL. That URL is shown at
                // once and saved in the application.
                if (r.getStatus() == 200) {
                    ToastUtils.showToast("头像上传成功");
                    if (r.getInfo().length() > 0) {
                        GlideUtils.LoadImage(r.getInfo(), ivUserAvatar);
                        MyApplication.instance.saveAvatar(r.getInfo());
                    }
                } else {
                    // Failures with an empty info get no message.
                    if (r.getInfo().length() > 0) {
                        ToastUtils.showToast(r.getInfo());
                    }
                }
            } catch (Exception e) {
                ToastUtils.showToast("头像上传失败");
            }
        }
    };

    /**
     * Both the annotation and the injector's listeners route these eight ids here.
     */
    @OnClick({R.id.iv_top_common_return, R.id.ll_user_avatar, R.id.ll_user_nickname, R.id.ll_user_address, R.id.ll_user_qq,
            R.id.btn_set_password, R.id.btn_set_pay_pass, R.id.ll_bind_alipay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_top_common_return:
                finish();
                break;
            case R.id.ll_user_avatar:
                new SelectListDialog().showSheet(this, new SelectListDialog.OnActionSheetSelected() {
                    @Override
                    public void onClick(int i) {
                        // Index 0 is the first label, "拍照", which uses the camera. Any other index
                        // uses the album.
                        if (i == 0) {
                            manager.getPhotoFromCamera(true, 2);
                        } else {
                            manager.getPhotoFromAlbum(true, 2);
                        }
                    }
                }, null, new String[]{"拍照", "从手机相册选择"});
                break;
            case R.id.ll_user_nickname:
                // Passes "" instead of the placeholder so the input screen starts empty. The 10
                // and 105 match the request and result codes that onActivityResult checks for a
                // nickname.
                AddContentResultActivity.launch(this, getResources().getString(R.string.input_nickname), getResources().getString(R.string.change_nickname), tvUserNickname.getText().toString().equals("未填写昵称") ? "" : tvUserNickname.getText().toString(), 10, 105, 8);
                break;
            case R.id.ll_user_address:
                // The dialog opens with the current ids preselected.
                dlg = AddressSelectCityDialog.getDialog(provinceId, cityId, districtId);
                dlg.setOnClicklistener(new AddressSelectCityDialog.OnClickListenerInterface() {
                    @Override
                    public void confirm(String address, String[] ids) {
                        // Commits only when at least one of the three ids differs. For example,
                        // picking the same province, city and district again sends nothing. ids
                        // must hold at least three entries.
                        if (!(provinceId.equals(ids[0]) && cityId.equals(ids[1]) && districtId.equals(ids[2]))) {
                            provinceId = ids[0];
                            cityId = ids[1];
                            districtId = ids[2];
                            tvUserAddress.setText(address);
                            // The label is updated before the server answers. addressListener does
                            // not revert it on error.
                            commitAddress(address, provinceId, cityId, districtId);
                        }
                    }
                });
                dlg.show(getSupportFragmentManager(), "address");
                break;
            case R.id.ll_user_qq:
                AddContentResultActivity.launch(this, getResources().getString(R.string.input_qq_number), getResources().getString(R.string.qq_account), tvUserQq.getText().toString().equals("未填写QQ") ? "" : tvUserQq.getText().toString(), 10, 101, 7);
                break;
            case R.id.btn_set_password:
                startActivity(SetLoginPasswordActivity.class);
                break;
            case R.id.btn_set_pay_pass:
                startActivity(SetPayPasswordActivity.class);
                break;
            case R.id.ll_bind_alipay:
                startActivity(BindAlipayActivity.class);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes above 100 belong to the photo picker, and 10 belongs to the input screen.
        // A null data for code 10 is ignored.
        if (requestCode > 100) {
            manager.onActivityResult(this, requestCode, resultCode, data);
        } else if (requestCode == 10 && data != null) {
            if (resultCode == 101) {//QQ
                // Shown before the server confirms it. On failure, contentListener only shows a
                // toast.
                tvUserQq.setText(data.getStringExtra("result"));
                commitQq(data.getStringExtra("result"));
            } else if (resultCode == 105) {//用户昵称
                tvUserNickname.setText(data.getStringExtra("result"));
                commitNickname(data.getStringExtra("result"));
            }
        }
    }

    /**
     * A code of 150 shows a generic failure message. Any other error shows the server's text.
     */
    HttpOnNextListener<Result> nicknameListener = new HttpOnNextListener<Result>() {

        @Override
        public void onNext(Result result) {
            ToastUtils.showToast("修改成功");
        }

        @Override
        public void onError(ErrorInfo e) {
            super.onError(e);
            int status = e.getCode();
            String info = e.getError();
            if (status == 150) {
                ToastUtils.showToast("修改失败");
            } else {
                ToastUtils.showToast(info);
            }
        }
    };

    private void commitNickname(final String nickname) {
        if (MyApplication.instance.isLogin()) {
            HttpManager manager = HttpManager.getInstance();
            SimpleApi<Result> api = new SimpleApi<Result>(nicknameListener, this) {
                @Override
                protected void init() {
                    setShowProgress(true);
                    setBaseUrl(Tools.getDomain("personal"));
                }

                @Override
                protected Observable<?> getApiService(HttpService methods) {
                    // Only username carries a value. alipay, alipay_name and qq go to the shared
                    // endpoint as empty strings.
                    HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
                    build.addParam("alipay", "");
                    build.addParam("alipay_name", "");
                    build.addParam("qq", "");
                    build.addParam("username", nickname);
                    return methods.setUserQqOrUsernameOrAlipay(build.getParms());
                }
            };
            manager.doHttpDeal(api, this);
        }
    }

    /**
     * Handles QQ updates the same way nicknameListener handles nickname updates.
     */
    HttpOnNextListener<Result> contentListener = new HttpOnNextListener<Result>() {

        @Override
        public void onNext(Result result) {
            ToastUtils.showToast("修改成功");
        }

        @Override
        public void onError(ErrorInfo e) {
            super.onError(e);
            int status = e.getCode();
            String info = e.getError();
            if (status == 150) {
                ToastUtils.showToast("修改失败");
            } else {
                ToastUtils.showToast(info);
            }
        }
    };

    private void commitQq(final String qq) {
        if (MyApplication.instance.isLogin()) {
            HttpManager manager = HttpManager.getInstance();
            SimpleApi<Result> api = new SimpleApi<Result>(contentListener, this) {
                @Override
                protected void init() {
                    setShowProgress(true);
                    setBaseUrl(Tools.getDomain("personal"));
                }

                @Override
                protected Observable<?> getApiService(HttpService methods) {
                    // Same endpoint as commitNickname, with only qq filled.
                    HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
                    build.addParam("alipay", "");
                    build.addParam("alipay_name", "");
                    build.addParam("qq", qq);
                    build.addParam("username", "");
                    return methods.setUserQqOrUsernameOrAlipay(build.getParms());
                }
            };
            manager.doHttpDeal(api, this);
        }
    }

    /**
     * On success it only writes a log, because the label was already updated in confirm.
     */
    HttpOnNextListener<Result> addressListener = new HttpOnNextListener<Result>() {

        @Override
        public void onNext(Result result) {
            DebugUtility.showLog("选择成功");
        }

        @Override
        public void onError(ErrorInfo e) {
            super.onError(e);
            String info = e.getError();
            ToastUtils.showToast(info);
        }
    };

    /**
     * The cityId and districtId parameters shadow the fields. The caller passes the values it has
     * just copied into those fields, so they are the same.
     */
    private void commitAddress(final String city, final String proviceId, final String cityId, final String districtId) {
        if (MyApplication.instance.isLogin()) {
            HttpManager manager = HttpManager.getInstance();
            SimpleApi<Result> api = new SimpleApi<Result>(addressListener, this) {
                @Override
                protected void init() {
                    setShowProgress(true);
                    setBaseUrl(Tools.getDomain("personal"));
                }

                @Override
                protected Observable<?> getApiService(HttpService methods) {
                    HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
                    build.addParam("province_id", proviceId);
                    build.addParam("city_id", cityId);
                    build.addParam("area_id", districtId);
                    build.addParam("city", city);
                    return methods.commitAddress(build.getParms());
                }
            };
            manager.doHttpDeal(api, this);
        }
    }

    @Override
    public void update(java.util.Observable observable, Object o) {
        // Only the "add_tcj" notification reloads the profile. Any other argument is ignored.
        if (o.equals("add_tcj")) {
            getUserInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the application-wide user info no longer holds a reference to this
        // finished activity.
        MyApplication.instance.userInfo.deleteObserver(this);
    }
}
