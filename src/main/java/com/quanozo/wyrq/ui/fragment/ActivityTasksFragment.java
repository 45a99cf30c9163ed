/*
 * Lists tasks of type "3" on platform "1" for one buyer account in a pull-to-refresh list with
 * paging. onCreateView inflates the layout once and reuses it, and lazyLoad fetches the first page
 * only until a non-empty result arrives. Pulling down reloads page 1 and pulling up asks for the
 * next page. activityTasksListener merges the results into TasksAdapter, or turns an empty result
 * into an error that rolls the page back. As an observer of the user info, "change_account" and
 * "change_task" restart the list from page 1.
 */
package com.quanozo.wyrq.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanozo.wyrq.R;
import com.quanozo.wyrq.adapter.TasksAdapter;
import com.quanozo.wyrq.bean.api.ErrorInfo;
import com.quanozo.wyrq.bean.api.SimpleApi;
import com.quanozo.wyrq.bean.result.BuyerAccountResult;
import com.quanozo.wyrq.bean.result.TaskListResult;
import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.http.HttpManager;
import com.quanozo.wyrq.http.HttpPrarmsUtils;
import com.quanozo.wyrq.http.HttpService;
import com.quanozo.wyrq.listener.HttpOnNextListener;
import com.quanozo.wyrq.tools.NetManager;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.tools.Tools;
import com.quanozo.wyrq.ui.fragment.bean.BaseFragment;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Observer;

import rx.Observable;

/**
 * 单号联属
 */
@SuppressLint("ValidFragment")
public class ActivityTasksFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>, Observer {
    /**
     * isPrepared becomes true once the view is built. mHasLoadedOnce becomes true after the first
     * non-empty result. lazyLoad checks both together with isVisible.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce;

    private View view;
    private ListView lv;

    private TasksAdapter tasksAdapter;

    private PullToRefreshListView ptlv_activity_task;
    /**
     * 1-based page number sent as "p"; pulling up increments it and a failed page decrements it.
     */
    private int page = 1;
    private int status = 1;

    private String taskType = "3";
    private String platformType = "1";
    private Context context;
    /**
     * Its id is sent as "uaid". The no-argument constructor leaves it null.
     */
    public BuyerAccountResult.Account account;

    public ActivityTasksFragment() {

    }

    @SuppressLint("ValidFragment")
    public ActivityTasksFragment(Context context, BuyerAccountResult.Account account) {
        this.context = context;
        this.account = account;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so later calls skip inflation and keep the list and
        // adapter.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_activity_task, container, false);
            findView(view);
            initView();
            isPrepared = true;
        }
        // Without a network connection, the refresh indicator is stopped and a toast is shown
        // instead of loading.
        if (NetManager.isNetworkConnected(fa.getApplicationContext())) {
            lazyLoad();
        } else {
            ptlv_activity_task.onRefreshComplete();
            ToastUtils.showToast(fa.getApplicationContext(), getResources().getString(R.string.no_network_prompt));
        }
        //缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除
        ViewGroup parent = (ViewGroup) view.getParent();
        // A cached view may still belong to an earlier container; returning it without removal
        // would throw IllegalStateException when it is added again.
        if (parent != null) {
            parent.removeView(view);
        }
        // Paired with deleteObserver in onDetach.
        MyApplication.instance.userInfo.addObserver(this);
        return view;
    }

    private void findView(View v) {
        ptlv_activity_task = (PullToRefreshListView) v.findViewById(R.id.ptlv_activity_task);
        ptlv_activity_task.setOnRefreshListener(this);
        // BOTH enables pulling down and pulling up; onRefresh tells them apart with isHeaderShown.
        ptlv_activity_task.setMode(PullToRefreshBase.Mode.BOTH);
        lv = ptlv_activity_task.getRefreshableView();
    }

    private void initView() {
    }

    @Override
    protected void lazyLoad() {
        // After a non-empty result, later visits do not fetch again; only refresh and observer
        // events do.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }

        getData();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        ptlv_activity_task.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_to_load));
        ptlv_activity_task.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.loading));
        ptlv_activity_task.getLoadingLayoutProxy().setLastUpdatedLabel(Tools.formatCurrTime("yyyy-MM-dd HH:mm:ss"));
        // Example: at page 2, pulling up requests page 3. If that fails, onError sets page back to
        // 2.
        if (refreshView.isHeaderShown()) {
            page = 1;
            getData();
        } else {
            page++;
            getData();
        }
    }

    HttpOnNextListener<TaskListResult> activityTasksListener = new HttpOnNextListener<TaskListResult>() {
        @Override
        public void onNext(TaskListResult result) {
            ptlv_activity_task.onRefreshComplete();
            // An empty result goes through onError, so the page rollback and the empty view still
            // apply: code -2007 when paging, -2008 on the first page.
            if (result.isEmpty()) {
                if (page > 1) {
                    onError(new ErrorInfo("没有更多数据", -2007));
                } else {
                    onError(new ErrorInfo("暂无数据", -2008));
                }
            } else {
                mHasLoadedOnce = true;
                // The first result creates the adapter. After that, page 1 replaces its data and
                // higher pages append to it.
                if (tasksAdapter == null) {
                    tasksAdapter = new TasksAdapter(fa, result.getData(), account);
                    lv.setAdapter(tasksAdapter);
                } else {
                    if (page > 1) {
                        tasksAdapter.getData().addAll(result.getData());
                    } else {
                        tasksAdapter.getData().clear();
                        tasksAdapter.getData().addAll(result.getData());
                    }
                    tasksAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onError(ErrorInfo e) {
            super.onError(e);
            ptlv_activity_task.onRefreshComplete();
            // A failed later page steps page back so the next pull-up retries it. A failure on
            // page 1 clears the list and shows an error view whose click calls getData again.
            if (page > 1) {
                page--;
                ToastUtils.showToast(e.getError());
            } else {
                if (tasksAdapter != null) {
                    tasksAdapter.getData().clear();
                    tasksAdapter.notifyDataSetChanged();
                }
                if (ptlv_activity_task != null)
                    ptlv_activity_task.showError(e.getError(), null, R.mipmap.no_data_img, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getData();
                        }
                    });
                else
                    ToastUtils.showToast(e.getError());
            }
        }
    };

    private void getData() {
        // When not logged in, no request is made and only the refresh indicator is stopped.
        if (MyApplication.instance.isLogin()) {
            HttpManager manager = HttpManager.getInstance();
            SimpleApi<TaskListResult> api = new SimpleApi<TaskListResult>(activityTasksListener, (RxAppCompatActivity) getActivity()) {
                @Override
                protected void init() {
                    setShowProgress(true);
                    setBaseUrl(Tools.getDomain("index"));
                }

                @Override
                protected Observable<?> getApiService(HttpService methods) {
                    HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
                    build.addParam("type", taskType);
                    build.addParam("platform", platformType);
                    build.addParam("uaid", account.getId());
                    // page is sent as text, for example 2 becomes "2".
                    build.addParam("p", page + "");
                    return methods.getTaobaoTask(build.getParms());
                }
            };
            manager.doHttpDeal(api, fa);
        } else {
            ptlv_activity_task.onRefreshComplete();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MyApplication.instance.userInfo.deleteObserver(this);
    }

    @Override
    public void update(java.util.Observable observable, Object o) {
        // Both events reset to page 1, clear the current list and fetch again, even when no
        // adapter exists yet; "change_account" also gives the adapter this fragment's account
        // field.
        if (o.equals("change_account")) {
            if (tasksAdapter != null) {
                tasksAdapter.setAccount(account);
                page = 1;
                tasksAdapter.getData().clear();
                tasksAdapter.notifyDataSetChanged();
            }
            getData();
        }
        if (o.equals("change_task")) {
            if (tasksAdapter != null) {
                page = 1;
                tasksAdapter.getData().clear();
                tasksAdapter.notifyDataSetChanged();
            }
            getData();
        }
    }
}
