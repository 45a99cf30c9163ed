/*
 * Shows the user's task list in a pull-to-refresh list, with a header row of per-status money and
 * order totals, fetched page by page from the "Index" domain. onCreateView, a pull-down, a status
 * pick in the popup and a "change_task" notification from the shared userInfo each set page to 1
 * and call getData; a pull-up increments page first. The page and status fields are read only when
 * the request is built, so callers set them before calling getData. A response fills or extends
 * the adapter and rewrites the header; a failure shows an error view on page 1, or rolls page back
 * on later pages.
 */
package com.quanozo.wyrq.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanozo.wyrq.R;
import com.quanozo.wyrq.adapter.MyTaskAdapter;
import com.quanozo.wyrq.bean.api.ErrorInfo;
import com.quanozo.wyrq.bean.api.SimpleApi;
import com.quanozo.wyrq.bean.result.BuyerAccountResult;
import com.quanozo.wyrq.bean.result.CommonInfo;
import com.quanozo.wyrq.bean.result.MyTaskListResult;
import com.quanozo.wyrq.config.AppConfig;
import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.dialog.CommonDialog;
import com.quanozo.wyrq.http.HttpManager;
import com.quanozo.wyrq.http.HttpPrarmsUtils;
import com.quanozo.wyrq.http.HttpService;
import com.quanozo.wyrq.listener.HttpOnNextListener;
import com.quanozo.wyrq.tools.DebugUtility;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.tools.Tools;
import com.quanozo.wyrq.ui.activity.AddBuyerAccountActivity;
import com.quanozo.wyrq.ui.activity.TaobaoTaskActivity;
import com.quanozo.wyrq.ui.fragment.bean.BaseFragment;
import com.quanozo.wyrq.view.MyTaskPopWindow;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Observer;

import rx.Observable;

/**
 * 任务列表
 */

@SuppressLint("ValidFragment")
public class TaskFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>,
        View.OnClickListener, MyTaskPopWindow.OnMyTaskPopClickListener, Observer {

    /**
     * Root view kept across onCreateView calls, so the layout, list header and adapter are built
     * only once per fragment instance.
     */
    private View view;
    /**
     * Created from the first non-empty response; after that, page 1 replaces its list in place and
     * later pages append to it.
     */
    private MyTaskAdapter taskListAdapter;

    // 任务状态选择弹框
    private MyTaskPopWindow myTaskPopWindow;

    /**
     * The header cells come in money/number pairs 1 to 4, which show statuses 1, 2, 4 and 5; pair
     * 5 shows the combined totals of statuses 6 and 7.
     */
    private TextView tv_top_common_title, tv_task_money1,
            tv_task_number1, tv_task_money2, tv_task_number2, tv_task_money3, tv_task_number3, tv_task_money4,
            tv_task_number4, tv_task_money5, tv_task_number5;
    private ImageView iv_top_common_img;

    private PullToRefreshListView ptlv_task_list;
    /**
     * One-based page number, sent to the server as "p"; onError decrements it when a later page
     * fails.
     */
    private int page = 1;
    /**
     * An empty status means all statuses (popup position 0); it is sent as the "status" parameter.
     */
    private String status = "";
    private ListView lv;
    private View headView;
    private View i_my_task_top;

    /**
     * Handles the buyer-account lookup: it opens TaobaoTaskActivity when at least one taobao
     * account exists, and otherwise offers to add one.
     */
    HttpOnNextListener<BuyerAccountResult> buyerListener = new HttpOnNextListener<BuyerAccountResult>() {

        @Override
        public void onNext(BuyerAccountResult bar) {
            // A null result or a null taobao list ends the call silently, with neither a screen
            // change nor a dialog.
            if (bar == null || bar.getTaobao() == null) {
                return;
            }
            if (bar.getTaobao().size() > 0) {
                startActivity(TaobaoTaskActivity.class);
            } else {
                // Only which == 1, the confirm choice, opens AddBuyerAccountActivity; any other
                // value does nothing here.
                CommonDialog.showSheet(fa, new CommonDialog.OnActionSheetSelected() {
                    @Override
                    public void onClick(int which) {
                        switch (which) {
                            case 1:
                                startActivity(AddBuyerAccountActivity.class);
                                break;
                        }
                    }
                }, null, getResources().getString(R.string.prompt),
                        getResources().getString(R.string.no_buyer_prompt),
                        getResources().getString(R.string.cancel),
                        getResources().getString(R.string.sure));
            }
        }

        @Override
        public void onError(ErrorInfo e) {
            super.onError(e);
            // The server's error text is shown to the user as a toast.
            String info = e.getError();
            ToastUtils.showToast(info);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates and wires the layout; later calls reuse the cached view.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_task_content, container, false);
            findView(view);
            initView();
        } else {
            // A view can have only one parent, and adding an already attached view throws
            // IllegalStateException, so the cached view is detached from its old container first.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        // The list is reloaded from the first page every time the view is created, including when
        // the cached view is reused.
        page = 1;
        getData();
        // Registered on every view creation and removed in onDestroy; update() reloads the list on
        // "change_task".
        MyApplication.instance.userInfo.addObserver(this);
        return view;
    }

    private void findView(View v) {
        tv_top_common_title = (TextView) v.findViewById(R.id.tv_top_common_title);
        iv_top_common_img = (ImageView) v.findViewById(R.id.iv_top_common_img);

        i_my_task_top = v.findViewById(R.id.i_my_task_top);

        ptlv_task_list = (PullToRefreshListView) v.findViewById(R.id.ptlv_task_list);
        ptlv_task_list.setOnRefreshListener(this);
        // BOTH enables pull-down at the top and pull-up at the bottom; both gestures arrive in
        // onRefresh.
        ptlv_task_list.setMode(PullToRefreshBase.Mode.BOTH);
        lv = ptlv_task_list.getRefreshableView();
        // The statistics header is inflated without a parent and added as a list header, so it
        // scrolls with the rows; it is added here, before the adapter is first set in getData.
        headView = fa.getLayoutInflater().inflate(R.layout.fragment_mytask_top2, null);
        tv_task_money1 = (TextView) headView.findViewById(R.id.tv_task_money1);
        tv_task_number1 = (TextView) headView.findViewById(R.id.tv_task_number1);
        tv_task_money2 = (TextView) headView.findViewById(R.id.tv_task_money2);
        tv_task_number2 = (TextView) headView.findViewById(R.id.tv_task_number2);
        tv_task_money3 = (TextView) headView.findViewById(R.id.tv_task_money3);
        tv_task_number3 = (TextView) headView.findViewById(R.id.tv_task_number3);
        tv_task_money4 = (TextView) headView.findViewById(R.id.tv_task_money4);
        tv_task_number4 = (TextView) headView.findViewById(R.id.tv_task_number4);
        tv_task_money5 = (TextView) headView.findViewById(R.id.tv_task_money5);
        tv_task_number5 = (TextView) headView.findViewById(R.id.tv_task_number5);

        lv.addHeaderView(headView);

        tv_top_common_title.setText(R.string.my_task);
        iv_top_common_img.setVisibility(View.VISIBLE);
        iv_top_common_img.setImageResource(R.mipmap.my_task_right);

    }

    private void initView() {
        iv_top_common_img.setOnClickListener(this);
    }

    /**
     * Fetches shared configuration from the "open" domain and stores it in MyApplication and in
     * preferences under "commonInfo"; null or empty data is routed to onError with code -2001,
     * which only logs.
     */
    private void getCommonInfo() {
        HttpManager manager = HttpManager.getInstance();
        SimpleApi<CommonInfo> simpleApi = new SimpleApi<CommonInfo>(new HttpOnNextListener<CommonInfo>() {
            @Override
            public void onNext(CommonInfo commonInfo) {
                if (commonInfo.getData() == null || commonInfo.isEmpty()) {
                    onError(new ErrorInfo("", -2001));
                } else {
                    MyApplication.instance.commonInfo = commonInfo;
                    Tools.saveSP("commonInfo", commonInfo);
                }
            }

            @Override
            public void onError(ErrorInfo e) {
                super.onError(e);
                DebugUtility.showLog("获取配置信息失败");
            }
        }, (RxAppCompatActivity) getActivity()) {
            @Override
            protected void init() {
                setShowProgress(true);
                setBaseUrl(Tools.getDomain("open"));
            }

            @Override
            protected Observable<CommonInfo> getApiService(HttpService methods) {
                HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
                return methods.getCommonInfo(build.getParms());
            }
        };
        manager.doHttpDeal(simpleApi, getActivity());
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The labels are reset on each pull, and the last-updated label gets the current time of
        // this refresh.
        ptlv_task_list.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_to_load));
        ptlv_task_list.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.loading));
        ptlv_task_list.getLoadingLayoutProxy().setLastUpdatedLabel(
                Tools.formatCurrTime("yyyy-MM-dd HH:mm:ss"));
        // A visible header means a pull-down, which restarts at page 1; otherwise page is
        // incremented before the request, so getApiService sends the new number.
        if (refreshView.isHeaderShown()) {
            page = 1;
            getData();
        } else {
            page++;
            getData();
        }

    }

    /**
     * 获取我的任务列表
     */
    private void getData() {
        HttpManager manager = HttpManager.getInstance();
        SimpleApi<MyTaskListResult> simpleApi = new SimpleApi<MyTaskListResult>(new HttpOnNextListener<MyTaskListResult>() {
            @Override
            public void onNext(MyTaskListResult result) {
                // Stops the refresh spinner for every response; onError does the same for failures
                // and empty results.
                ptlv_task_list.onRefreshComplete();
                // An empty page is treated as an error: on page 1 it shows the no-data view, and
                // on page 3, for example, page drops back to 2 and a toast shows, which is how the
                // end of the list surfaces.
                if (result.isEmpty()) {
                    onError(new ErrorInfo("暂无数据", -2008));
                } else {
                    // The first adapter wraps the response list; later responses change the
                    // adapter's own list and then notify it.
                    if (taskListAdapter == null) {
                        taskListAdapter = new MyTaskAdapter(getActivity(), result.getData());
                        lv.setAdapter(taskListAdapter);
                    } else {
                        if (page > 1) {
                            taskListAdapter.getData().addAll(result.getData());
                        } else {
                            if (taskListAdapter.getData() != null) {
                                taskListAdapter.getData().clear();
                                taskListAdapter.getData().addAll(result.getData());
                            }
                        }
                        taskListAdapter.notifyDataSetChanged();
                    }
                    // Without tj statistics the header keeps its previous values, but the list has
                    // already been updated above.
                    if (result.getTj() == null || result.getTj().size() <= 0) {
                        return;
                    }
                    float money6 = 0.00f;
                    float money7 = 0.00f;
                    int number6 = 0;
                    int number7 = 0;
                    // Every cell is zeroed first, so statuses absent from this response show 0
                    // rather than stale numbers.
                    clearTaskTopData();

                    // Status 6 and 7 entries are assigned, not added, so a repeated status keeps
                    // its last entry. For example, 6 with "10.50"/"3" and 7 with "4.50"/"2" set
                    // cell 5 to the formatted 15.0 and "5单". Status 3 has no header cell.
                    for (int i = 0; i < result.getTj().size(); i++) {
                        if (result.getTj().get(i).getStatus() != null) {
                            if (result.getTj().get(i).getStatus().equals("6")) {
                                // A sum that Tools.getTextData turns into "" counts as 0.00;
                                // otherwise the formatted money string is parsed as a float. An
                                // empty count likewise counts as 0.
                                money6 = Float.parseFloat(Tools.getTextData(result.getTj().get(i).getSum_money())
                                        .equals("") ? "0.00" : Tools.getFormatMoney(result.getTj().get(i)
                                        .getSum_money()));
                                number6 = Integer.parseInt(Tools.getTextData(result.getTj().get(i).getNumber())
                                        .equals("") ? "0" : result.getTj().get(i).getNumber());
                            }
                            if (result.getTj().get(i).getStatus().equals("7")) {
                                money7 = Float.parseFloat(Tools.getTextData(result.getTj().get(i).getSum_money())
                                        .equals("") ? "0.00" : Tools.getFormatMoney(result.getTj().get(i)
                                        .getSum_money()));
                                number7 = Integer.parseInt(Tools.getTextData(result.getTj().get(i).getNumber())
                                        .equals("") ? "0" : result.getTj().get(i).getNumber());
                            }

                            // 状态6和状态7合计显示在第五栏
                            tv_task_money5.setText(Tools.getFormatMoney((money6 + money7) + ""));
                            tv_task_number5.setText((number6 + number7) + "单");

                            if (result.getTj().get(i).getStatus().equals("1")) {
                                getTaskTopData(tv_task_money1, tv_task_number1, result, i);
                            } else if (result.getTj().get(i).getStatus().equals("2")) {
                                getTaskTopData(tv_task_money2, tv_task_number2, result, i);
                            } else if (result.getTj().get(i).getStatus().equals("4")) {
                                getTaskTopData(tv_task_money3, tv_task_number3, result, i);
                            } else if (result.getTj().get(i).getStatus().equals("5")) {
                                getTaskTopData(tv_task_money4, tv_task_number4, result, i);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(ErrorInfo e) {
                super.onError(e);
                ptlv_task_list.onRefreshComplete();
                // On page 1 the list is replaced by an error view whose retry reruns getData with
                // the same page and status; on later pages the rollback lets the next pull-up
                // request the same page again.
                if (page == 1) {
                    ptlv_task_list.showError(e.getError(), "重新加载", R.mipmap.no_data_img, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getData();
                        }
                    });
                } else {
                    page--;
                    ToastUtils.showToast(e.getError());
                }
            }
        }, (RxAppCompatActivity) getActivity()) {
            @Override
            protected void init() {
                // Shows a progress indicator and sends the request to the "Index" domain.
                setShowProgress(true);
                setBaseUrl(Tools.getDomain("Index"));
            }

            @Override
            protected Observable<MyTaskListResult> getApiService(HttpService methods) {
                // Status and page are read here, when the request is built, not when getData is
                // called.
                HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
                build.addParam("status", status);
                build.addParam("p", page + "");
                return methods.getMyTaskList(build.getParms());
            }
        };
        manager.doHttpDeal(simpleApi, getActivity());
    }

    /**
     * 清除头部统计数字
     */
    private void clearTaskTopData() {
        tv_task_money1.setText("0.00");
        tv_task_money2.setText("0.00");
        tv_task_money3.setText("0.00");
        tv_task_money4.setText("0.00");
        tv_task_money5.setText("0.00");
        tv_task_number1.setText("0单");
        tv_task_number2.setText("0单");
        tv_task_number3.setText("0单");
        tv_task_number4.setText("0单");
        tv_task_number5.setText("0单");

    }

    /**
     * 展示各个标签的数字
     */
    private void getTaskTopData(TextView money, TextView number, MyTaskListResult result, int position) {
        // Uses the same empty-to-zero rule as the combined cell; the count is given the suffix 单.
        String money_str = Tools.getTextData(result.getTj().get(position).getSum_money()).equals("") ? "0.00" : Tools
                .getFormatMoney(result.getTj().get(position).getSum_money());
        money.setText(money_str);
        String number_str = Tools.getTextData(result.getTj().get(position).getNumber()).equals("") ? "0" : result
                .getTj().get(position).getNumber();
        number.setText(number_str + "单");
    }

    /**
     * 获取买号信息
     */
    private void getBuyerData() {
        // The lookup runs only for a logged-in user; otherwise nothing happens.
        if (MyApplication.instance.isLogin()) {
            HttpManager manager = HttpManager.getInstance();
            SimpleApi<BuyerAccountResult> simpleApi = new SimpleApi<BuyerAccountResult>(buyerListener,
                    (RxAppCompatActivity) getActivity()) {
                @Override
                protected void init() {
                    setShowProgress(true);
                    setBaseUrl(Tools.getDomain("personal"));
                }

                @Override
                protected Observable<?> getApiService(HttpService methods) {
                    HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
                    return methods.getAccount(build.getParms());
                }
            };
            manager.doHttpDeal(simpleApi, fa);
        }
    }

    /**
     * Nothing is lazily loaded; onCreateView starts the first load.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_common_img:// 右上角选择任务状态
                if (myTaskPopWindow == null) {
                    // Built from the status labels and images in AppConfig, whose order matches
                    // the position mapping in getMyTaskPosition.
                    myTaskPopWindow = new MyTaskPopWindow(fa, AppConfig.MY_TASK_STATUS, AppConfig.MY_TASK_IMGS);
                }
                // The listener is set on every click; the user's choice comes back through
                // getMyTaskPosition.
                myTaskPopWindow.setMyTaskPopClickListener(this);
                myTaskPopWindow.showPopupWindow(i_my_task_top);
                break;
        }
    }

    /**
     * 我的任务类型的选择
     */
    @Override
    public void getMyTaskPosition(int position) {
        // Maps a popup position to a server status code, and the mapping is not one-to-one by
        // position: 4 and 5 map to "5" and "4", and 6 and 7 map to "7" and "6", so picking
        // position 4 sends status=5. Other positions leave status unchanged but still reload.
        switch (position) {
            case 0:
                status = "";
                break;
            case 1:
                status = "1";
                break;
            case 2:
                status = "2";
                break;
            case 3:
                status = "3";
                break;
            case 4:
                status = "5";
                break;
            case 5:
                status = "4";
                break;
            case 6:
                status = "7";
                break;
            case 7:
                status = "6";
                break;
        }
        // A new filter always starts over at page 1, which also makes the next response replace
        // the adapter's list.
        page = 1;
        getData();
    }

    @Override
    public void update(java.util.Observable o, Object arg) {
        // Only the "change_task" notification triggers a reload from page 1; any other argument is
        // ignored.
        if (arg.equals("change_task")) {
            page = 1;
            getData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in onCreateView, so the application-wide
        // userInfo no longer calls into a destroyed fragment.
        MyApplication.instance.userInfo.deleteObserver(this);
    }

}
