/*
 * Shows one list of bound accounts, fetched from the server with "type" set to the index passed to
 * get(). onCreateView inflates the layout once and reuses it, wiring the pull-to-refresh list in
 * initView and requesting data in getData. A pull-down, an "add_account" notification from the
 * shared userInfo observable, and a tap on the error view each call getData again. Each response
 * fills or replaces the adapter's rows and passes a state code to the hosting
 * BindingAccountActivity through changed, while isAdds reports whether fewer than five accounts
 * are listed.
 */
package com.quanozo.wyrq.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanozo.wyrq.R;
import com.quanozo.wyrq.adapter.BindingAccoutAdapter;
import com.quanozo.wyrq.bean.api.ErrorInfo;
import com.quanozo.wyrq.bean.api.SimpleApi;
import com.quanozo.wyrq.bean.result.AccountDetailResult;
import com.quanozo.wyrq.bean.result.AccountListResult;
import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.http.HttpManager;
import com.quanozo.wyrq.http.HttpPrarmsUtils;
import com.quanozo.wyrq.http.HttpService;
import com.quanozo.wyrq.listener.HttpOnNextListener;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.tools.Tools;
import com.quanozo.wyrq.ui.activity.AddBuyerAccountActivity;
import com.quanozo.wyrq.ui.activity.BindingAccountActivity;
import com.quanozo.wyrq.ui.fragment.bean.BaseFragment;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Observer;

import rx.Observable;

public class BingdingAccoutFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, Observer {


    /**
     * Stores the index in the arguments under INDEX_TAG, where onCreateView reads it back; a
     * fragment created without this factory has no arguments to read.
     */
    public static BingdingAccoutFragment get(int i) {
        BingdingAccoutFragment fragment = new BingdingAccoutFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(INDEX_TAG, i);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static final String INDEX_TAG = "index";
    private int index;
    private PullToRefreshListView ptlvMessageCenter;
    private ListView lv;
    private View view;
    public static final int TAO_BAO = 1; // 淘宝
    public static final int JING_DONG = 2; // 京东

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached in a field, so a recreated view does not inflate or fetch again. The
        // cached view must first be detached from its old parent, since Android refuses to add a
        // view that already has one.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_bind_accout, container, false);
            index = getArguments().getInt(INDEX_TAG);
            initView();
            getData();
        } else {
            ViewGroup vp = (ViewGroup) view.getParent();
            if (vp != null) {
                vp.removeView(view);
            }
        }
        // Registered on each onCreateView but removed only in onDestroy, so update can reload data
        // while the fragment exists even without a visible view.
        MyApplication.instance.userInfo.addObserver(this);
        return view;
    }

    private void initView() {
        ptlvMessageCenter = (PullToRefreshListView) view.findViewById(R.id.ptlv_message_center);
        ptlvMessageCenter.setOnRefreshListener(this);
        ptlvMessageCenter.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptlvMessageCenter.getLoadingLayoutProxy().setLastUpdatedLabel(Tools.formatCurrTime("yyyy-MM-dd HH:mm:ss"));

        lv = ptlvMessageCenter.getRefreshableView();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one because the pull-to-refresh list puts its loading header at
                // position 0: tapping the first account gives position 1, which maps to row 0.
                AccountDetailResult.AccountInfo data = mAdapter.getData().get(position - 1);
                AddBuyerAccountActivity.launch(getActivity(), index - 1, data, "1");
            }
        });
    }

    private BindingAccoutAdapter mAdapter;


    private void getData() {
        HttpManager manager = HttpManager.getInstance();
        SimpleApi<AccountListResult> api = new SimpleApi<AccountListResult>(
                new HttpOnNextListener<AccountListResult>() {

                    @Override
                    public void onNext(AccountListResult baseResult) {
                        // Ends the refresh animation before any branch, so it stops whatever the
                        // result is.
                        ptlvMessageCenter.onRefreshComplete();
                        if (getActivity()!= null && getActivity() instanceof BindingAccountActivity){
                            BindingAccountActivity activity = (BindingAccountActivity) BingdingAccoutFragment.this.getActivity();
                            if(baseResult.isEmpty()){
                                // An empty result goes through the same path as a failed request,
                                // so a first load with no data shows the error view; rows shown
                                // before are cleared.
                                if (mAdapter != null) {
                                    mAdapter.getData().clear();
                                    mAdapter.notifyDataSetChanged();
                                }
                                onError(new ErrorInfo("暂无数据",-2008));
                                // Runs after onError, so it replaces the code 3 that onError sends
                                // when no adapter exists yet.
                                activity.changed(1);
                            }else {
                                // Five or more accounts send code 2 and fewer send code 1; for
                                // example 5 rows give 2 and 4 rows give 1. This is the same
                                // threshold isAdds uses.
                                if (baseResult.getData().size() >= 5){
                                    activity.changed(2);
                                }else {
                                    activity.changed(1);
                                }
                                // The first result becomes the adapter's list; later results
                                // replace that list's contents in place, so the adapter keeps the
                                // same list object.
                                if (mAdapter == null){
                                    mAdapter = new BindingAccoutAdapter(BingdingAccoutFragment.this.getActivity(),baseResult.getData());
                                    lv.setAdapter(mAdapter);
                                }else {
                                    mAdapter.getData().clear();
                                    mAdapter.getData().addAll(baseResult.getData());
                                }
                                mAdapter.notifyDataSetChanged();
                            }

                        }
                    }

                    @Override
                    public void onError(ErrorInfo e) {
                        super.onError(e);
                        ptlvMessageCenter.onRefreshComplete();
                        // Once an adapter has been set, an error only shows a toast and leaves the
                        // rows as they are. Before that, the activity gets code 3 and the list
                        // shows an error image whose click retries getData.
                        if (lv.getAdapter() != null){
                            ToastUtils.showToast( e.getError());
                        }else {
                            if (getActivity()!= null && getActivity() instanceof BindingAccountActivity){
                                BindingAccountActivity activity = (BindingAccountActivity) BingdingAccoutFragment.this.getActivity();
                                activity.changed(3);
                            }
                            if (ptlvMessageCenter != null){
                                ptlvMessageCenter.showError(e.getError(), null, R.mipmap.no_data_img, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getData();
                                    }
                                });
                            }else {
                                ToastUtils.showToast( e.getError());
                            }
                        }
                    }

                }, (RxAppCompatActivity) getActivity()) {
            @Override
            protected void init() {
                // Shows a progress indicator during the request and sends it to the domain that
                // Tools.getDomain returns for "personal".
                setShowProgress(true);
                setBaseUrl(Tools.getDomain("personal"));
            }

            @Override
            protected Observable<AccountListResult> getApiService(HttpService methods) {
                HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
                // The tab index is sent as text, so index 2 becomes type "2".
                build.addParam("type",index + "");
                return methods.getAccoutList(build.getParms());
            }
        };
        manager.doHttpDeal(api, getActivity());
    }


    /**
     * Left empty because loading happens in onCreateView and on refresh instead.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    /**
     * Never reached, because the list mode is PULL_FROM_START and so only pull-down refreshes.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void update(java.util.Observable observable, Object arg) {
        // Only the "add_account" notification triggers a reload; any other argument is ignored.
        if (arg.equals("add_account")){
            getData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the shared userInfo object from keeping this fragment and from
        // calling getData after it is destroyed.
        MyApplication.instance.userInfo.deleteObserver(this);
    }

    public boolean isAdds() {
        // True when nothing has loaded yet, or when fewer than five rows are shown; for example 4
        // rows give true and 5 give false. An empty result clears the rows but keeps the adapter,
        // so its count of 0 also gives true.
        return mAdapter == null || (mAdapter != null && mAdapter.getCount() < 5);
    }
}
