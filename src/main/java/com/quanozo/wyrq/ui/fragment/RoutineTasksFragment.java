/*
 * Shows a paged list of tasks for one buyer account. The data comes from the "index" domain using
 * the task type, the platform, the account id and the page. The first fetch is held back by
 * lazyLoad until the views exist and the fragment is visible, and it stops once a non-empty page
 * has arrived. After that, pulls, the error view's retry and notifications from
 * MyApplication.instance.userInfo drive further loads. Every response goes to one shared listener,
 * which builds the adapter or edits its list in place. The fragment registers as an observer each
 * time it hands out its view and unregisters in onDetach.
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

@SuppressLint("ValidFragment")
public class RoutineTasksFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>,Observer  {

    private View view;
    /**
     * Set once the views are bound; until then lazyLoad does nothing.
     */
    private boolean isPrepared;
    /**
     * Set after the first non-empty response; from then on lazyLoad no longer fetches.
     */
    private boolean mHasLoadedOnce;
    private ListView lv;
    private int page = 1;
    private int status = 1;
    private Context context;
    private String taskType = "1";
    private String platformType = "1";
    private PullToRefreshListView ptlv_routine_task;
    /**
     * Its id is sent as "uaid", so it must be non-null before a request builds its parameters. It
     * is set by the two-argument constructor or by setAccount.
     */
    public BuyerAccountResult.Account account;
    private TasksAdapter tasksAdapter;

    public RoutineTasksFragment() {
    }

    /**
     * Android recreates fragments through the no-argument constructor, so after a recreation
     * account and context stay null until setAccount is called.
     */
    public RoutineTasksFragment(Context context, BuyerAccountResult.Account account) {
        this.context = context;
        this.account = account;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_routine_task, container, false);

            findView(view);
            initView();

            isPrepared = true;

        }
        // Runs on every onCreateView, including when the cached view is reused. When offline, the
        // indicator is cleared and a no-network toast is shown instead of loading.
        if (NetManager.isNetworkConnected(fa.getApplicationContext())) {
            lazyLoad();
        } else {
            ptlv_routine_task.onRefreshComplete();
            ToastUtils.showToast(fa.getApplicationContext(), getResources().getString(R.string.no_network_prompt));
        }
        // Detaches a reused view from its old container before it is returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // java.util.Observable.addObserver skips an observer that is already registered, so
        // repeated onCreateView calls do not add duplicates.
        MyApplication.instance.userInfo.addObserver(this);
        return view;
    }

    private void findView(View v) {
        ptlv_routine_task = (PullToRefreshListView) v.findViewById(R.id.ptlv_routine_task);
        ptlv_routine_task.setOnRefreshListener(this);
        ptlv_routine_task.setMode(PullToRefreshBase.Mode.BOTH);
        lv = ptlv_routine_task.getRefreshableView();

    }

    private void initView() {


    }

    @Override
    protected void lazyLoad() {
        // Example: the first onCreateView while visible passes all three checks and fetches page
        // 1; after a non-empty response, mHasLoadedOnce blocks any later fetch from here.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {

            return;
        }

        getData();

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        ptlv_routine_task.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_to_load));
        ptlv_routine_task.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.loading));
        ptlv_routine_task.getLoadingLayoutProxy().setLastUpdatedLabel(Tools.formatCurrTime("yyyy-MM-dd HH:mm:ss"));
        // The header is shown on a pull-down, which reloads from page 1; otherwise the footer pull
        // asks for the next page.
        if (refreshView.isHeaderShown()) {
            page = 1;

            getData();

        } else {
            page++;

            getData();

        }
    }

    private void getData() {

        // Nothing is requested while logged out; the pull indicator started by a refresh is
        // cleared.
        if (!MyApplication.instance.isLogin()) {
            ptlv_routine_task.onRefreshComplete();
            return;
        }

        HttpManager manager = HttpManager.getInstance();

        SimpleApi<TaskListResult> api = new SimpleApi<TaskListResult>(routineTasksListener, (RxAppCompatActivity) getActivity()) {
            @Override
            protected void init() {
                setShowProgress(true);
                setBaseUrl(Tools.getDomain("index"));
            }

            @Override
            protected Observable<?> getApiService(HttpService methods) {
                // Example: page 2 for the current account sends type=1, platform=1, uaid=account
                // id, p=2.
                HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
                build.addParam("type", taskType);
                build.addParam("platform", platformType);
                build.addParam("uaid", account.getId());
                build.addParam("p", page + "");
                return methods.getTaobaoTask(build.getParms());
            }
        };
        manager.doHttpDeal(api, fa);
    }

    HttpOnNextListener<TaskListResult> routineTasksListener = new HttpOnNextListener<TaskListResult>() {
        @Override
        public void onNext(TaskListResult result) {
            ptlv_routine_task.onRefreshComplete();
            if (result.isEmpty()) {
                if (page > 1)
                    onError(new ErrorInfo("没有更多数据", -2007));
                else
                    onError(new ErrorInfo("暂无数据", -2008));
            } else {

                // Set only on non-empty data, so an empty first answer still lets lazyLoad try
                // again.
                mHasLoadedOnce = true;

                // The first non-empty response builds the adapter over result.getData(). Later
                // ones edit the adapter's own list: page above 1 appends, and page 1 replaces.
                if (tasksAdapter == null) {
                    tasksAdapter = new TasksAdapter(fa, result.getData(), account);
                    lv.setAdapter(tasksAdapter);

                } else {
                    if (page > 1)
                        tasksAdapter.getData().addAll(result.getData());
                    else {
                        if (tasksAdapter.getData() != null) {
                            tasksAdapter.getData().clear();
                            tasksAdapter.getData().addAll(result.getData());
                        }
                    }
                    tasksAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onError(ErrorInfo e) {
            super.onError(e);
            ptlv_routine_task.onRefreshComplete();
            // A failed later page rolls page back, so the next pull-up asks for the same page
            // again. For example, an empty page 3 sets page to 2, and the next pull-up requests 3.
            if (page > 1) {
                page--;
                ToastUtils.showToast(e.getError());
            } else {
                // On a first-page failure, the rows are cleared and an error view is shown whose
                // click calls getData again with page still 1.
                if (tasksAdapter != null) {
                    tasksAdapter.getData().clear();
                    tasksAdapter.notifyDataSetChanged();
                }
                if (ptlv_routine_task != null)
                    ptlv_routine_task.showError(e.getError(), null, R.mipmap.no_data_img, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getData();
                        }
                    });
                else
                    ToastUtils.showToast(e.getError());

            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Paired with the addObserver in onCreateView, so a detached fragment stops receiving
        // account or task changes.
        MyApplication.instance.userInfo.deleteObserver(this);
    }

    @Override
    public void update(java.util.Observable observable, Object arg) {
        if (arg.equals("change_account")) {
            if (tasksAdapter != null) {
                tasksAdapter.setAccount(account);
                page = 1;
                tasksAdapter.getData().clear();
                tasksAdapter.notifyDataSetChanged();
            }
            getData();
        }
        if (arg.equals("change_task")) {
            if (tasksAdapter != null) {
                page = 1;
                tasksAdapter.getData().clear();
                tasksAdapter.notifyDataSetChanged();
            }
            getData();
        }
    }

    /**
     * Only replaces the account used by the next request and by the next "change_account" update;
     * it does not reload by itself.
     */
    public void setAccount(BuyerAccountResult.Account account) {
        this.account = account;
    }
}
