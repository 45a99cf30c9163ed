/*
 * Shows a pull-to-refresh list with an add button, for one buyer account. onCreateView inflates
 * the layout once, caches it, detaches it from any old parent, and shows a toast when there is no
 * network. It registers the fragment as an observer of the user info in onCreateView and removes
 * it in onDestroy. Tapping the add text opens AuthenticationAddActivity.
 */
package com.quanozo.wyrq.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanozo.wyrq.R;
import com.quanozo.wyrq.bean.result.BuyerAccountResult;
import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.tools.NetManager;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.ui.activity.AuthenticationAddActivity;
import com.quanozo.wyrq.ui.fragment.bean.BaseFragment;

import java.util.Observable;
import java.util.Observer;

/**
 * When the system recreates this fragment, it uses the no-argument constructor, which leaves
 * context and account null.
 */
@SuppressLint("ValidFragment")
public class AdvanceTasksFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>, Observer, View.OnClickListener {
    private boolean isPrepared;
    private boolean mHasLoadedOnce;

    private View view;

    private PullToRefreshListView ptlv_advance_task;
    private ListView lv;

    private String taskType = "1";
    private String platformType = "1";
    private Context context;
    public BuyerAccountResult.Account account;
    private TextView tv_advance_add;

    public AdvanceTasksFragment() {
    }

    @SuppressLint("ValidFragment")
    public AdvanceTasksFragment(Context context, BuyerAccountResult.Account account) {
        this.context = context;
        this.account = account;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once; isPrepared marks that findView and initView have run.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_advance_task, container, false);
            findView(view);
            initView();
            isPrepared = true;
        }
        // Without a network connection, the refresh indicator is stopped and a toast is shown.
        if (NetManager.isNetworkConnected(fa.getApplicationContext())) {
            lazyLoad();
        } else {
            ptlv_advance_task.onRefreshComplete();
            ToastUtils.showToast(fa.getApplicationContext(), getResources().getString(R.string.no_network_prompt));
        }
        //缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除
        ViewGroup parent = (ViewGroup) view.getParent();
        // Removing the cached view from its old container avoids IllegalStateException when it is
        // returned again.
        if (parent != null) {
            parent.removeView(view);
        }
        MyApplication.instance.userInfo.addObserver(this);
        return view;
    }

    private void findView(View v) {
        tv_advance_add= (TextView) v.findViewById(R.id.tv_advance_add);
        ptlv_advance_task = (PullToRefreshListView) v.findViewById(R.id.ptlv_advance_task);
        ptlv_advance_task.setOnRefreshListener(this);
        ptlv_advance_task.setMode(PullToRefreshBase.Mode.BOTH);
        lv = ptlv_advance_task.getRefreshableView();
    }

    private void initView() {
        tv_advance_add.setOnClickListener(this);
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible || !mHasLoadedOnce) {
            return;
        }else{

        }
    }

    /**
     * Replaces the account given to the constructor.
     */
    public void setAccount(BuyerAccountResult.Account account) {
        this.account = account;
    }

    @Override
    public void update(Observable observable, Object o) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the observer added in onCreateView; it happens in onDestroy, not onDetach.
        MyApplication.instance.userInfo.deleteObserver(this);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onClick(View view) {
        // Only the add text is handled; clicks from other ids do nothing.
        switch (view.getId()){
            case R.id.tv_advance_add:
                startActivity(AuthenticationAddActivity.class);
                break;
        }
    }
}
