/*
 * Collects a feedback message and a contact number and posts them to the personal domain. onCreate
 * looks up the views and reads the stored mobile number. initView then prefills the contact field
 * with it and wires the clicks. The submit button checks both fields and calls submit, whose
 * request reads the content and link fields that onClick has just set. On success a toast thanks
 * the user and the screen closes; on failure the error text is shown and the screen stays open.
 */
package com.quanozo.wyrq.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.bean.api.ErrorInfo;
import com.quanozo.wyrq.bean.api.SimpleApi;
import com.quanozo.wyrq.bean.model.Result;
import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.http.HttpManager;
import com.quanozo.wyrq.http.HttpPrarmsUtils;
import com.quanozo.wyrq.http.HttpService;
import com.quanozo.wyrq.listener.HttpOnNextListener;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.tools.Tools;
import com.quanozo.wyrq.ui.activity.bean.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;

/**
 * 意见反馈
 *
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_top_common_return;
    private TextView tv_top_common_title;
    private EditText et_feedback_content, et_feedback_link;
    private TextView tv_feedback_sure;
    private String content;
    private String link;
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findView();
        initView();
    }

    private void findView() {
        tv_top_common_title = (TextView) this.findViewById(R.id.tv_top_common_title);
        iv_top_common_return = (ImageView) this.findViewById(R.id.iv_top_common_return);
        tv_feedback_sure = (TextView) this.findViewById(R.id.tv_feedback_sure);
        et_feedback_content = (EditText) this.findViewById(R.id.et_feedback_content);
        et_feedback_link = (EditText) this.findViewById(R.id.et_feedback_link);

        iv_top_common_return.setVisibility(View.VISIBLE);
        tv_top_common_title.setText(R.string.feedback);
        // Reads the saved mobile number, defaulting to an empty string when none is stored, so
        // initView knows whether to prefill the contact field.
        mobile = MyApplication.instance.userInfoSp.getString("mobile", "");

    }

    private void initView() {
        iv_top_common_return.setOnClickListener(this);
        tv_feedback_sure.setOnClickListener(this);
        // Only when a number is stored: put it in the contact field, focus it, and place the
        // cursor after its last digit.
        if (!Tools.isEmpty(mobile)) {
            et_feedback_link.setText(mobile);
            et_feedback_link.requestFocus();
            et_feedback_link.setSelection(mobile.length());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_common_return:
                this.finish();
                break;

            case R.id.tv_feedback_sure:  //提交
                content = et_feedback_content.getText().toString().trim();
                link = et_feedback_link.getText().toString().trim();
                // Checks run in order and stop at the first failure, focusing the field at fault:
                // empty link, non-digit link, empty content, then content over 300 characters. A
                // 301-character message is refused, while 300 passes.
                if (link.length() <= 0) {
                    et_feedback_link.requestFocus();
                    ToastUtils.showToast(getResources().getString(R.string.link_prompt));
                } else if (!isNumber(link)) {
                    et_feedback_link.requestFocus();
                    ToastUtils.showToast(getResources().getString(R.string.link_error));
                } else if (content.length() <= 0) {
                    et_feedback_content.requestFocus();
                    ToastUtils.showToast(getResources().getString(R.string.report_prompt));
                } else if (content.length() > 300) {
                    et_feedback_content.requestFocus();
                    ToastUtils.showToast(getResources().getString(R.string.report_context_prompt));
                } else {
                    // The request is sent only when Tools.isFastClick returns false; otherwise the
                    // tap does nothing.
                    if (!Tools.isFastClick())
                        submit();
                }

                break;
        }
    }

    public boolean isNumber(String str) {
        // matches() requires the whole string to be digits, so 13800 passes while 138-00 fails.
        // The star also accepts an empty string, but onClick rules that out before calling this.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher match = pattern.matcher(str);
        return match.matches();
    }

    /**
     * Shared by every submit call. A successful reply closes the activity; an error leaves it open
     * so the user can edit the fields and send again.
     */
    private HttpOnNextListener<Result> feedListener = new HttpOnNextListener<Result>() {
        @Override
        public void onNext(Result result) {
            ToastUtils.showToast("提交成功，感谢您的宝贵意见");
            FeedBackActivity.this.finish();
        }

        @Override
        public void onError(ErrorInfo e) {

            super.onError(e);
            ToastUtils.showToast(e.getError());
        }
    };

    /*
    意见反馈
     */
    private void submit() {
        HttpManager manager = HttpManager.getInstance();
        SimpleApi api = new SimpleApi<Result>(feedListener, this) {
            @Override
            protected void init() {
                setShowProgress(true);
                setBaseUrl(Tools.getDomain("personal"));
            }

            @Override
            protected Observable<Result> getApiService(HttpService methods) {
                HttpPrarmsUtils.Build prarme = HttpPrarmsUtils.create();
                // The contact text is sent under the key mobile. Both values come from the fields
                // onClick filled just before it called submit.
                prarme.addParam("mobile", link);
                prarme.addParam("content", content);
                return methods.feedback(prarme.getParms());
            }
        };
        manager.doHttpDeal(api, this);
    }
}
