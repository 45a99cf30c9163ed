/*
 * Shows the user's messages in a pull-to-refresh list that loads one page per request. page is
 * shared state: pull-down resets it to 1, pull-up adds one, and getData sends it as the "p"
 * parameter, so it must be set before each request. Results arrive in feedListener, which replaces
 * the list for page 1 and appends for later pages. On an empty or failed later page, it steps page
 * back so the next pull-up asks for that page again. A failed first page with no list yet is shown
 * as an error view whose click retries.
 */
package com.quanozo.wyrq.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanozo.wyrq.R;
import com.quanozo.wyrq.adapter.MessageCenterAdapter;
import com.quanozo.wyrq.bean.api.ErrorInfo;
import com.quanozo.wyrq.bean.api.SimpleApi;
import com.quanozo.wyrq.bean.result.MessageListResult;
import com.quanozo.wyrq.http.HttpManager;
import com.quanozo.wyrq.http.HttpPrarmsUtils;
import com.quanozo.wyrq.http.HttpService;
import com.quanozo.wyrq.listener.HttpOnNextListener;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.tools.Tools;
import com.quanozo.wyrq.ui.activity.bean.BaseActivity;

import rx.Observable;

/**
 * 消息列表获取
 */
public class MessageCenterActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private TextView tv_top_common_title;
    private ImageView iv_top_common_return;
    private PullToRefreshListView ptlv_message_center;
    private ListView lv;
    private MessageCenterAdapter messageCenterAdapter;

    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_center);
        findView();
        initView();

        getData();
    }

    /**
     * 控件绑定
     */
    private void findView() {

        tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
        iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
        ptlv_message_center = (PullToRefreshListView) findViewById(R.id.ptlv_message_center);

        iv_top_common_return.setVisibility(View.VISIBLE);
        tv_top_common_title.setText(R.string.message_center);
        ptlv_message_center.setOnRefreshListener(this);
        // BOTH enables pull-down refresh and pull-up loading. The last-updated label is set only
        // once, here, to the time the screen was built.
        ptlv_message_center.setMode(PullToRefreshBase.Mode.BOTH);
        ptlv_message_center.getLoadingLayoutProxy().setLastUpdatedLabel(Tools.formatCurrTime("yyyy-MM-dd HH:mm:ss"));
        lv = ptlv_message_center.getRefreshableView();
    }

    /**
     * 初始化数据
     */
    private void initView() {
        //返回键点击
        iv_top_common_return.setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_top_common_return:
                finish();
                break;
        }
    }

    //数据获取
    private HttpOnNextListener<MessageListResult> feedListener = new HttpOnNextListener<MessageListResult>() {
        @Override
        public void onNext(MessageListResult result) {

            // The refresh indicator is stopped first, so it also ends on the empty-result path.
            ptlv_message_center.onRefreshComplete();
            // An empty page is turned into an error so that onError's rollback and messages apply:
            // past page 1 it reports that there is no more data, on page 1 that there is none at
            // all.
            if (result.isEmpty()) {
                if (page > 1) {
                    onError(new ErrorInfo("没有更多数据", -2007));
                } else {
                    onError(new ErrorInfo("暂无数据", -2008));
                }
            } else {
                // The first non-empty result creates the adapter with the result's list. Later
                // results edit the adapter's own list, appending past page 1 and clearing then
                // refilling on page 1, before the view is notified.
                if (messageCenterAdapter == null) {
                    messageCenterAdapter = new MessageCenterAdapter(MessageCenterActivity.this, result.getData());
                    lv.setAdapter(messageCenterAdapter);
                } else {
                    if (page > 1) {
                        messageCenterAdapter.getData().addAll(result.getData());
                    } else {
                        messageCenterAdapter.getData().clear();
                        messageCenterAdapter.getData().addAll(result.getData());
                    }
                    messageCenterAdapter.notifyDataSetChanged();
                }

            }

        }

        @Override
        public void onError(ErrorInfo e) {
            super.onError(e);
            ptlv_message_center.onRefreshComplete();
            // For example, a pull-up moves page from 2 to 3. If page 3 fails or is empty, page
            // goes back to 2, so the next pull-up asks for 3 again.
            if (page > 1) {
                page = page - 1;
                ToastUtils.showToast(e.getError());
            } else {
                // On page 1, a list already on screen is kept and only a toast is shown. With no
                // adapter yet, the list area shows the error image and message, and a click on it
                // calls getData again.
                if (lv.getAdapter() != null) {
                    ToastUtils.showToast(e.getError());
                } else {
                    if (ptlv_message_center != null) {
                        ptlv_message_center.showError(e.getError(), null,
                                R.mipmap.no_data_img, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getData();
                                    }
                                });
                    } else {
                        ToastUtils.showToast(e.getError());
                    }
                }
            }
        }
    };

    /**
     * 数据获取
     */
    private void getData() {
        HttpManager manager = HttpManager.getInstance();
        SimpleApi simpleApi = new SimpleApi<MessageListResult>(feedListener, this) {
            @Override
            protected void init() {
                // Turns on the request's progress indicator and sets the base URL to what
                // Tools.getDomain returns for "personal".
                setShowProgress(true);
                setBaseUrl(Tools.getDomain("personal"));
            }

            @Override
            protected Observable<MessageListResult> getApiService(HttpService methods) {
                HttpPrarmsUtils.Build prarme = HttpPrarmsUtils.create();
                // page is read when the service call is built, which is why the pull handlers
                // change it before calling getData.
                prarme.addParam("p", "" + page);
                return (methods.getMessage(prarme.getParms()));
            }
        };
        manager.doHttpDeal(simpleApi, this);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to 1 makes onNext replace the shown list instead of appending to it.
        page = 1;
        getData();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The increment happens before the request; onError undoes it if that page fails or comes
        // back empty.
        page++;
        getData();
    }
}
