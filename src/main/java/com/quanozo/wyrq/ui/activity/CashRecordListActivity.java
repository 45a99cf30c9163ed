/*
 * Shows a paged cash record list in a pull-to-refresh ListView, loading each page from the
 * personal domain through HttpManager. onCreate binds the views, allows pulling at both ends and
 * starts the first load. A pull-down resets page to 1, a pull-up advances it, and both then call
 * getData. The page field is the state they share: getApiService sends it as parameter p, onNext
 * uses it to choose between replacing and appending rows, and onError rolls it back after a later
 * page fails.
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
import com.quanozo.wyrq.adapter.CashRecordListAdapter;
import com.quanozo.wyrq.bean.api.ErrorInfo;
import com.quanozo.wyrq.bean.api.SimpleApi;
import com.quanozo.wyrq.bean.result.CashRecordListResult;
import com.quanozo.wyrq.http.HttpManager;
import com.quanozo.wyrq.http.HttpPrarmsUtils;
import com.quanozo.wyrq.http.HttpService;
import com.quanozo.wyrq.listener.HttpOnNextListener;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.tools.Tools;
import com.quanozo.wyrq.ui.activity.bean.BaseFragmentActivity;

import rx.Observable;

public class CashRecordListActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    @InjectView(R.id.iv_top_common_return)
    ImageView ivTopCommonReturn;
    @InjectView(R.id.tv_top_common_title)
    TextView tvTopCommonTitle;
    @InjectView(R.id.ptlv_message_center)
    PullToRefreshListView ptlvMessageCenter;

    private CashRecordListAdapter mAdapter;
    private ListView lv;
    /**
     * Starts at 1, as a pull-down sets it, so the first pull-up asks for page 2; later pages count
     * up from whichever was loaded last.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        // Must follow setContentView, because it looks the annotated views up in that layout, and
        // every line below uses them.
        ButterKnife.inject(this);
        ivTopCommonReturn.setVisibility(View.VISIBLE);
        tvTopCommonTitle.setText(getString(R.string.cash_record));
        ptlvMessageCenter.setOnRefreshListener(this);
        //设置PullRefreshListView上下都可以刷新
        ptlvMessageCenter.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置上次刷新的时间
        ptlvMessageCenter.getLoadingLayoutProxy().setLastUpdatedLabel(Tools.formatCurrTime("yyyy-MM-dd HH:mm:ss"));
        // The inner ListView holds the adapter; onError checks whether it has an adapter yet to
        // tell whether any rows were ever shown.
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
        page = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Raises page before loading; if that page comes back empty or fails, onError lowers it
        // again. With page 3 loaded, a pull-up asks for 4 and an empty reply puts page back to 3,
        // so the next pull-up asks for 4 again.
        page++;
        getData();
    }

    private void getData() {
        HttpManager manager = HttpManager.getInstance();
        SimpleApi api = new SimpleApi<CashRecordListResult>(new HttpOnNextListener<CashRecordListResult>() {
            @Override
            public void onNext(CashRecordListResult result) {
                ptlvMessageCenter.onRefreshComplete();
                // An empty reply is routed to onError: on a later page it means no more data
                // (-2007), and on page 1 it means no data at all (-2008).
                if (result.isEmpty()) {
                    if (page > 1)
                        onError(new ErrorInfo("没有更多数据", -2007));
                    else {
                        onError(new ErrorInfo("暂无数据", -2008));
                    }
                } else {
                    // The first non-empty reply creates the adapter around the returned list;
                    // later replies reuse the adapter and edit its list in place.
                    if (mAdapter == null) {
                        mAdapter = new CashRecordListAdapter(CashRecordListActivity.this, result.getData());
                        lv.setAdapter(mAdapter);
                    } else {
                        if (page > 1) {
                            mAdapter.getData().addAll(result.getData());
                        } else {
                            // On page 1, after a pull-down, the list is cleared before adding, so
                            // rows from older pages do not stay around the fresh first page.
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
                // A failed later page undoes the increment and toasts. A failure once an adapter
                // exists only toasts and keeps the rows. A failure before any adapter is set shows
                // the error view, whose click calls getData again with page still 1.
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
            protected Observable<CashRecordListResult> getApiService(HttpService methods) {
                HttpPrarmsUtils.Build prarme = HttpPrarmsUtils.create();
                // Reads the page field when the request is built, so it sends whatever page the
                // pull handlers last set.
                prarme.addParam("p", page + "");
                return methods.getCashRecordList(prarme.getParms());
            }
        };
        manager.doHttpDeal(api, this);
    }
}
