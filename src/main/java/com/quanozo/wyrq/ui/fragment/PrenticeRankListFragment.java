/*
 * Shows one ranking list page with pull-down refresh and pull-up load-more. launch stores the list
 * type in the fragment arguments, and onCreateView reads it once and requests page 1. Each pull
 * resets or advances the page field and calls getData. The response handler then replaces or
 * appends rows in myListData, which was given to the adapter when the adapter was created. An
 * empty result goes through onError. That shows an error inside the list when nothing has been
 * loaded yet, and a toast otherwise.
 */
package com.quanozo.wyrq.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanozo.wyrq.R;
import com.quanozo.wyrq.adapter.MoneyChartsAdapter;
import com.quanozo.wyrq.bean.api.ErrorInfo;
import com.quanozo.wyrq.bean.api.SimpleApi;
import com.quanozo.wyrq.bean.result.UserListResult;
import com.quanozo.wyrq.http.HttpManager;
import com.quanozo.wyrq.http.HttpPrarmsUtils;
import com.quanozo.wyrq.http.HttpService;
import com.quanozo.wyrq.listener.HttpOnNextListener;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.tools.Tools;
import com.quanozo.wyrq.ui.fragment.bean.BaseFragment;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;

import rx.Observable;

public class PrenticeRankListFragment extends BaseFragment implements  PullToRefreshBase.OnRefreshListener2{
    private PullToRefreshListView ptlv_message_center;
    private ListView lv;
    /**
     * A 1-based page number sent as "p". A pull-down resets it to 1 and a pull-up increments it.
     */
    private int page = 1;
    private View view;
    private MoneyChartsAdapter mAdapter;
    /**
     * The same list object is passed to MoneyChartsAdapter on creation, and later pages are added
     * to this object before notifyDataSetChanged is called.
     */
    private ArrayList<UserListResult.User> myListData;

    /**
     * Left empty: loading starts in onCreateView instead.
     */
    @Override
    protected void lazyLoad() {

    }

    /**
     * Comes from the "type" argument and is sent as the "status" request parameter.
     */
    private int type = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_money_rank_list, container, false);

            // Needs the arguments set by launch; a missing "type" key falls back to 1.
            type = getArguments().getInt("type", 1);

            ptlv_message_center = (PullToRefreshListView) view.findViewById(R.id.ptlv_message_center);
            ptlv_message_center.setOnRefreshListener(this);
            // BOTH enables pull-down and pull-up, so both refresh callbacks can fire.
            ptlv_message_center.setMode(PullToRefreshBase.Mode.BOTH);
            // The last-updated label is stamped only once, when the view is first created.
            ptlv_message_center.getLoadingLayoutProxy().setLastUpdatedLabel(Tools.formatCurrTime("yyyy-MM-dd HH:mm:ss"));
            lv = ptlv_message_center.getRefreshableView();

            getData();
        } else {
            ViewGroup vp = (ViewGroup) view.getParent();
            if (vp != null) {
                vp.removeView(view);
            }
        }
        return view;
    }


    private void getData(){
        HttpManager manager = HttpManager.getInstance();

        SimpleApi<UserListResult> api = new SimpleApi<UserListResult>(new HttpOnNextListener<UserListResult>() {
            @Override
            public void onNext(UserListResult result) {
                // Stopped before branching, so the pull indicator clears on empty and non-empty
                // results alike.
                ptlv_message_center.onRefreshComplete();
                // An empty result becomes an error: "no more data" when loading past page 1, and
                // "no data yet" on the first page.
                if (result.isEmpty()) {
                    if (page > 1)
                        onError(new ErrorInfo("没有更多数据", -2007));
                    else
                        onError(new ErrorInfo("暂无数据", -2008));

                } else {
                    ArrayList<UserListResult.User> users = result.getData();

                    // The first page replaces the whole list; a later page is appended to it.
                    if (myListData == null) {
                        myListData = new ArrayList<>();
                    }else if (page == 1) {
                        myListData.clear();
                    }
                    myListData.addAll(users);

                    // The adapter is created on the first non-empty page; after that it is only
                    // notified.
                    if (mAdapter == null){
                        mAdapter = new MoneyChartsAdapter(getActivity(),myListData,true);
                        ptlv_message_center.setAdapter(mAdapter);
                    }else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(ErrorInfo e) {
                super.onError(e);
                ptlv_message_center.onRefreshComplete();

                // With no rows yet on page 1, the error is shown in the list's own error view;
                // otherwise the rows stay and a toast is shown. A pull-up that comes back empty on
                // page 3 leaves page at 3.
                if ((myListData == null || myListData.size() == 0) && page == 1)
                    ptlv_message_center.showError(e.getError());
                else
                    ToastUtils.showToast(e.getError());
            }
        }, (RxAppCompatActivity) getActivity()) {
            @Override
            protected void init() {
                setShowProgress(true);
                setBaseUrl(Tools.getDomain("open"));
            }

            @Override
            protected Observable<UserListResult> getApiService(HttpService methods) {
                // Example: a list launched with type 2 on page 3 sends type=2, status=2, p=3.
                HttpPrarmsUtils.Build map = HttpPrarmsUtils.create();
                map.addParam("type","2");
                map.addParam("status",type+"");
                map.addParam("p", page + "");
                return methods.getMoneyCharts(map.getParms());
            }
        };
        manager.doHttpDeal(api,getActivity());
    }


    /**
     * The type goes in the arguments Bundle, which the framework restores when it recreates the
     * fragment.
     */
    public static Fragment launch(int type){
        Fragment fragment = new PrenticeRankListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        page = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        page++;
        getData();
    }
}
