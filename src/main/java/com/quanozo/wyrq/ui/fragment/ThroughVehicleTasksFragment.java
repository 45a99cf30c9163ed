/*
 * Shows a paged, pull-to-refresh list of tasks fetched for one buyer account, loading lazily the
 * first time the fragment is both laid out and visible. onCreateView builds the view once, marks
 * it prepared and tries lazyLoad; pulls and observer notifications call getData, which sends a
 * request for the current page, and the shared listener either fills or extends the adapter or
 * routes an empty result to onError. The page counter is shared state: a pull up increments it
 * before the request and onError steps it back, so an empty or failed further page leaves it where
 * it was. The fragment observes the app's user info so that account or task-type switches restart
 * the list.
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
 * 可用的任务列表
 */

@SuppressLint("ValidFragment")
public class ThroughVehicleTasksFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>, Observer {
    /**
     * 是否已被加载过一次，第二次就不再去请求数据了
     */
    private boolean mHasLoadedOnce;
    /**
     * 标志位，标志已经初始化完成
     */
    private boolean isPrepared;
    private Context context;
    private View view;
    private PullToRefreshListView ptlv_through_vehicle_task;
    private ListView lv;
    private TasksAdapter tasksAdapter;
    public BuyerAccountResult.Account account;
    /**
     * 1-based page number sent as parameter p; page 1 replaces the list, higher pages are appended
     * to it.
     */
    private int page = 1;
    private int status = 1;//正序
    /**
     * Sent as the type and platform request parameters; nothing in this class changes either
     * value.
     */
    private String taskType = "2";//过车
    private String platformType = "1";//淘宝

    public ThroughVehicleTasksFragment() {

    }

    /**
     * getData reads account.getId() for every request, so the account must be supplied through
     * this constructor before any data is requested.
     */
    @SuppressLint("ValidFragment")
    public ThroughVehicleTasksFragment(Context context, BuyerAccountResult.Account account) {
        this.context = context;
        this.account = account;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is kept across onCreateView calls, so inflation, listener setup and isPrepared
        // happen only the first time; later calls reuse the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_through_vehicle_task, container, false);
            findView(view);
            initView();
            isPrepared = true;


        }
        // lazyLoad still checks visibility and mHasLoadedOnce, so a request goes out only when the
        // fragment is visible and nothing has loaded yet; offline, any running refresh indicator
        // is stopped and a prompt is shown.
        if (NetManager.isNetworkConnected(fa.getApplicationContext())) {
            lazyLoad();
        } else {
            ptlv_through_vehicle_task.onRefreshComplete();
            ToastUtils.showToast(fa.getApplicationContext(), getResources().getString(R.string.no_network_prompt));
        }

        // A reused view can still be attached to the container from an earlier onCreateView;
        // detaching it lets the caller attach it again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // Pairs with deleteObserver in onDetach; java.util.Observable ignores a second addObserver
        // of the same instance, so repeated onCreateView calls register this fragment once.
        MyApplication.instance.userInfo.addObserver(this);//被观察者
        return view;
    }


    /*
    * 初始化组件
    *
    * */
    private void findView(View v) {
        ptlv_through_vehicle_task = (PullToRefreshListView) v.findViewById(R.id.ptlv_through_vehicle_task);
        ptlv_through_vehicle_task.setOnRefreshListener(this);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page;
        // onRefresh tells them apart with isHeaderShown.
        ptlv_through_vehicle_task.setMode(PullToRefreshBase.Mode.BOTH);
        lv = ptlv_through_vehicle_task.getRefreshableView();

    }

    private void initView() {


    }


    /**
     * 延迟加载
     */
    @Override
    protected void lazyLoad() {
        // All three must hold: view built, fragment visible, no successful load yet.
        // mHasLoadedOnce becomes true only after a non-empty result, so an empty or failed first
        // load is tried again the next time the fragment becomes visible.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        getData();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        ptlv_through_vehicle_task.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_to_load)); // 刚下拉时，显示的提示
        ptlv_through_vehicle_task.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.loading));  // 刷新时
        ptlv_through_vehicle_task.getLoadingLayoutProxy().setLastUpdatedLabel(Tools.formatCurrTime("yyyy-MM-dd HH:mm:ss"));


        // Pull-down restarts at page 1. Pull-up from page 2 requests page 3, and onError puts page
        // back to 2 if page 3 comes back empty or fails.
        if (refreshView.isHeaderShown()) {
            // 下拉刷新
            page = 1;
            getData();
        } else {
            // 上拉加载
            page++;
            getData();
        }


    }

    /*
    *
    * 获取数据
    * */
    public void getData() {
        // Without a login no request is sent, and the indicator started by a pull is stopped here
        // so it does not keep spinning.
        if (MyApplication.instance.isLogin()) {
            HttpManager manager = HttpManager.getInstance();
            SimpleApi api = new SimpleApi<TaskListResult>(throughVehicleTasksListener, (RxAppCompatActivity) getActivity()) {
                @Override
                protected void init() {
                    setShowProgress(true);
                    setBaseUrl(Tools.getDomain("index"));
                }

                @Override
                protected Observable<?> getApiService(HttpService methods) {
                    // The parameters read page when the request is built, so onRefresh must update
                    // page before it calls getData.
                    HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
                    build.addParam("type", taskType);
                    build.addParam("platform", platformType);
                    build.addParam("uaid", account.getId());
                    build.addParam("p", page + "");
                    return methods.getTaobaoTask(build.getParms());
                }
            };
            manager.doHttpDeal(api, fa);
        } else {
            ptlv_through_vehicle_task.onRefreshComplete();
        }
    }

    HttpOnNextListener<TaskListResult> throughVehicleTasksListener = new HttpOnNextListener<TaskListResult>() {

        @Override
        public void onNext(TaskListResult result) {
            ptlv_through_vehicle_task.onRefreshComplete();
            // An empty result goes through onError: past page 1 it means the end of the list, on
            // page 1 it means there is nothing to show.
            if (result.isEmpty()) {
                if (page > 1) {
                    onError(new ErrorInfo("没有更多数据", -2007));
                } else {
                    onError(new ErrorInfo("暂无数据", -2008));
                }
            } else {
                mHasLoadedOnce = true;
                // The first non-empty result creates the adapter with that data; later results
                // change its list in place, appending for page > 1 and replacing it for page 1.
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
            ptlv_through_vehicle_task.onRefreshComplete();
            // Past page 1 the loaded pages stay on screen; page steps back so the next pull up
            // asks for the same page again, and only a toast is shown.
            if (page > 1) {
                page--;
                ToastUtils.showToast(e.getError());

            } else {
                // On page 1 the list is emptied and the list view shows the error with an image
                // and a retry click, which calls getData with page still 1.
                if (tasksAdapter != null) {
                    tasksAdapter.getData().clear();
                    tasksAdapter.notifyDataSetChanged();
                }

                if (ptlv_through_vehicle_task != null) {
                    ptlv_through_vehicle_task.showError(e.getError(), null, R.mipmap.no_data_img, new View.OnClickListener() {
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
    };

    @Override
    public void onDetach() {
        super.onDetach();
        MyApplication.instance.userInfo.deleteObserver(this);

    }


    /*
    *
    * 重写观察者的update方法，获取通知信息进行更新操作
    *
    * */
    @Override
    public void update(java.util.Observable observable, Object arg) {

        // On an account switch the adapter is given this fragment's account field, the list is
        // emptied and page reset, then data is requested again.
        if (arg.equals("change_account")) {
            if (tasksAdapter != null) {
                tasksAdapter.setAccount(account);
                page = 1;
                tasksAdapter.getData().clear();
                tasksAdapter.notifyDataSetChanged();
            }
            getData();
        }
        /**
         * 切换任务类型刷新
         */
        if (arg.equals("change_task")) {
            // Same reset and reload as an account switch, without touching the account.
            if (tasksAdapter != null) {
                page = 1;
                tasksAdapter.getData().clear();
                tasksAdapter.notifyDataSetChanged();
            }
            getData();
        }


    }
}
