/*
 * Lists charge records page by page in a pull-to-refresh ListView, fetching them from the personal
 * domain through HttpManager. onCreate sets up the header and both pull directions and then loads
 * page 1. Pull-down and pull-up only change page before calling getData. The response listener
 * then ends the refresh, and uses the same page value to decide whether rows are replaced,
 * appended or rolled back.
 */
package com.quanozo.wyrq.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanozo.wyrq.R;
import com.quanozo.wyrq.adapter.ChargeInfoAdapter;
import com.quanozo.wyrq.bean.api.ErrorInfo;
import com.quanozo.wyrq.bean.api.SimpleApi;
import com.quanozo.wyrq.bean.result.ChargeInfoResult;
import com.quanozo.wyrq.http.HttpManager;
import com.quanozo.wyrq.http.HttpPrarmsUtils;
import com.quanozo.wyrq.http.HttpService;
import com.quanozo.wyrq.listener.HttpOnNextListener;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.tools.Tools;
import com.quanozo.wyrq.ui.activity.bean.BaseFragmentActivity;

import rx.Observable;

public class ChargeInfoActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    @InjectView(R.id.iv_top_common_return)
    ImageView ivTopCommonReturn;
    @InjectView(R.id.tv_top_common_title)
    TextView tvTopCommonTitle;
    @InjectView(R.id.ptlv_message_center)
    PullToRefreshListView ptlvMessageCenter;

    private ChargeInfoAdapter mAdapter;
    private ListView lv;
    /**
     * Starts at 1, as a pull-down sets it, so the first pull-up asks for page 2; each pull-up adds
     * one to the page last used.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        // Runs after setContentView, since the injected views come from that layout and onCreate
        // uses them right away.
        ButterKnife.inject(this);
        ivTopCommonReturn.setVisibility(View.VISIBLE);
        tvTopCommonTitle.setText(getString(R.string.charge_info));
        ptlvMessageCenter.setOnRefreshListener(this);
        //设置PullRefreshListView上下都可以刷新
        ptlvMessageCenter.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置上次刷新的时间
        ptlvMessageCenter.getLoadingLayoutProxy().setLastUpdatedLabel(Tools.formatCurrTime("yyyy-MM-dd HH:mm:ss"));
        // Kept so onError can check lv.getAdapter() and know whether any rows have been displayed.
        lv = ptlvMessageCenter.getRefreshableView();

        ivTopCommonReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Going back to 1 makes onNext clear the list instead of appending, and makes an empty
        // reply count as no data rather than no more data.
        page = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Each pull-up asks for one page past the last one used: after page 2, it asks for 3. If
        // page 3 is empty or fails, onError lowers page back to 2.
        page++;
        getData();
    }

    private void getData() {
        HttpManager manager = HttpManager.getInstance();
        SimpleApi api = new SimpleApi<ChargeInfoResult>(new HttpOnNextListener<ChargeInfoResult>() {
            @Override
            public void onNext(ChargeInfoResult result) {
                ptlvMessageCenter.onRefreshComplete();
                // Empty replies become errors: -2007 when page is above 1, -2008 on the first
                // page. onError then picks a toast or the empty view.
                if (result.isEmpty()) {
                    if (page > 1)
                        onError(new ErrorInfo("没有更多数据", -2007));
                    else {
                        onError(new ErrorInfo("暂无数据", -2008));
                    }
                } else {
                    // The adapter is created only once, from the first non-empty reply; after that
                    // its own list is edited and notifyDataSetChanged redraws it.
                    if (mAdapter == null) {
                        mAdapter = new ChargeInfoAdapter(ChargeInfoActivity.this, result.getData());
                        lv.setAdapter(mAdapter);
                    } else {
                        // A later page adds its rows after the existing ones, while page 1 clears
                        // them first so a pull-down shows only fresh data.
                        if (page > 1) {
                            mAdapter.getData().addAll(result.getData());
                        } else {
                            mAdapter.getData().clear();
                            mAdapter.getData().addAll(result.getData());
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onError(ErrorInfo e) {
                super.onError(e);
                ptlvMessageCenter.onRefreshComplete();
                // Order of checks: a later page rolls page back and toasts; with an adapter
                // already set, existing rows stay and only a toast shows; with none, the error
                // view offers a click that retries getData.
                if (page > 1) {
                    page--;
                    ToastUtils.showToast(e.getError());
                } else if (lv.getAdapter() != null) {
                    ToastUtils.showToast(e.getError());
                } else if (ptlvMessageCenter != null) {
                    ptlvMessageCenter.showError(e.getError(), null,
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
        }, this) {
            @Override
            protected void init() {
                setShowProgress(true);
                setBaseUrl(Tools.getDomain("personal"));
            }

            @Override
            protected Observable<ChargeInfoResult> getApiService(HttpService methods) {
                HttpPrarmsUtils.Build prarme = HttpPrarmsUtils.create();
                // The page number travels as a string in parameter p.
                prarme.addParam("p", page + "");
                return methods.getChargeInfo(prarme.getParms());
            }
        };
        manager.doHttpDeal(api, this);
    }
}
