/*
 * Shows a paged list of invite records from the server: pulling down reloads page one, and pulling
 * up fetches the next page. Every request goes through getData, which sends the current page
 * number through HttpManager. Its callback either replaces or extends the adapter's list and
 * writes the item count into the title. The page counter and the adapter are shared by both
 * refresh callbacks and the response handlers. The hint view serves both as the error display and
 * as a timed slide-in, slide-out message driven by the handler.
 */
package com.quanozo.wyrq.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanozo.wyrq.R;
import com.quanozo.wyrq.adapter.RecommendListAdapter;
import com.quanozo.wyrq.bean.api.ErrorInfo;
import com.quanozo.wyrq.bean.api.SimpleApi;
import com.quanozo.wyrq.bean.result.InviteListResult;
import com.quanozo.wyrq.http.HttpManager;
import com.quanozo.wyrq.http.HttpPrarmsUtils;
import com.quanozo.wyrq.http.HttpService;
import com.quanozo.wyrq.listener.HttpOnNextListener;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.tools.Tools;
import com.quanozo.wyrq.ui.activity.bean.BaseActivity;

import rx.Observable;

/**
 * 推荐人列表
 */
public class RecommendListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
	/**
	 * Created on the first non-empty response and reused after that, so a null adapter means
	 * nothing has loaded yet.
	 */
	private RecommendListAdapter mAdapter;
	private ListView lv;
	/**
	 * Page number sent as the "p" parameter. It starts at 1, is raised before each pull-up request
	 * and is lowered again if that request fails.
	 */
	private int page = 1;
	/**
	 * ButterKnife.inject in onCreate binds these fields, so they are null before that call.
	 */
	@InjectView(R.id.iv_top_common_return)
	ImageView ivTopCommonReturn;
	@InjectView(R.id.tv_top_common_title)
	TextView tvTopCommonTitle;
	@InjectView(R.id.rl_title_top)
	RelativeLayout rlTitleTop;
	@InjectView(R.id.tv_hint_message)
	TextView tvHintMessage;
	@InjectView(R.id.ptlv_message_center)
	PullToRefreshListView ptlvList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);
		ButterKnife.inject(this);
		ivTopCommonReturn.setVisibility(View.VISIBLE);
		String title = getString(R.string.recommend_list);
		// Fills the title's format argument with an empty string, so no count shows until the
		// first list arrives.
		title = String.format(title, "");
		tvTopCommonTitle.setText(title);
		ptlvList.setOnRefreshListener(this);
		// BOTH allows pulling from either end, which routes to onPullDownToRefresh and
		// onPullUpToRefresh.
		ptlvList.setMode(PullToRefreshBase.Mode.BOTH);
		ptlvList.getLoadingLayoutProxy().setLastUpdatedLabel(Tools.formatCurrTime("yyyy-MM-dd HH:mm:ss"));
		lv = ptlvList.getRefreshableView();
		ivTopCommonReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Tapping an item whose status is 1 plays the hint animation, and tapping any other item
		// does nothing.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// position is offset by one for the pull-to-refresh header
				if(mAdapter.getData()!=null && mAdapter.getData().size()>0 && mAdapter.getData().get(position-1).getStatus()==1){
					showHintMessage();
				}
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
		// The page is advanced before the request so that getApiService sends the next number, and
		// onError undoes the step on failure.
		page++;
		getData();
	}

	private void getData(){
		HttpManager manager = HttpManager.getInstance();
		SimpleApi<InviteListResult> api = new SimpleApi<InviteListResult>(new HttpOnNextListener<InviteListResult>(){
			@Override
			public void onNext(InviteListResult result) {
				ptlvList.onRefreshComplete();
				tvHintMessage.setVisibility(View.GONE);
				// An empty result is passed to onError so that page rollback and messages are
				// handled in one place. Code -2007 is used past the first page and -2008 on the
				// first.
				if(result.isEmpty()){
					if(page>1){
						onError(new ErrorInfo("没有更多数据", -2007));
					}else{
						onError(new ErrorInfo("暂无数据", -2008));
					}
				}else{
					if(mAdapter==null){
						mAdapter = new RecommendListAdapter(RecommendListActivity.this, result.getData());
						lv.setAdapter(mAdapter);
					}else{
						// Later pages are appended, while page one replaces the list, so a
						// pull-down reload drops earlier pages instead of duplicating them.
						if(page>1){
							mAdapter.getData().addAll(result.getData());
						}else{
							mAdapter.getData().clear();
							mAdapter.getData().addAll(result.getData());
						}
						mAdapter.notifyDataSetChanged();
					}
					String title = getString(R.string.recommend_list);
					// The count shown is every apprentice the list holds, across the pages loaded.
					title = String.format(title, "("+mAdapter.getData().size()+")");
					tvTopCommonTitle.setText(title);
				}
			}
			@Override
			public void onError(ErrorInfo e) {
				super.onError(e);
				ptlvList.onRefreshComplete();
				tvHintMessage.setVisibility(View.VISIBLE);
				// For example, a failed pull-up for page 3 sets page back to 2, so the next
				// pull-up asks for page 3 again.
				if(page>1){
					page--;
					ToastUtils.showToast(e.getError());
				}else {
					// If an adapter is already set, a first-page failure only shows a toast and
					// keeps the old rows. If there is none, the list shows an error image with a
					// retry click that calls getData.
					if(lv.getAdapter()!=null){
						ToastUtils.showToast(e.getError());
					}else{
						if(ptlvList!=null){
							ptlvList.showError(e.getError(), null, R.mipmap.no_data_img, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									getData();
								}

							});
						}else{
							ToastUtils.showToast(e.getError());
						}
					}
				}
			}
		},this){
			@Override
			protected void init() {
				// Asks for the progress display and points the request at the domain that
				// Tools.getDomain returns for "personal".
				setShowProgress(true);
				setBaseUrl(Tools.getDomain("personal"));
			}
			@Override
			protected Observable<InviteListResult> getApiService(HttpService methods) {
				HttpPrarmsUtils.Build prarme= HttpPrarmsUtils.create();
				prarme.addParam("p", page+"");
				return methods.getInviteList(prarme.getParms());
			}
		};
		manager.doHttpDeal(api,this );
	}

	public void showHintMessage() {
		// Slides the hint down over 500 ms from one view height above its place, then queues
		// message 1 to hide it 2 seconds after the slide ends.
		TranslateAnimation mShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(500);
		mShowAction.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				handler.sendEmptyMessageDelayed(1, 2000);
			}
		});
		tvHintMessage.startAnimation(mShowAction);
		tvHintMessage.setVisibility(View.VISIBLE);
	}
	private void hideHintMessage() {
		// Reverse slide, up by the view's own height. The view is set to GONE only once the
		// animation ends, so it stays visible while moving.
		TranslateAnimation mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		mHiddenAction.setDuration(500);
		mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				//设置隐藏任务
				tvHintMessage.setVisibility(View.GONE);
			}
		});
		tvHintMessage.startAnimation(mHiddenAction);
	}

	Handler handler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message 1, queued after the show animation, starts the hide animation.
			if (msg.what == 1) {
				hideHintMessage();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending hide message so that hideHintMessage does not run after the activity is
		// destroyed.
		handler.removeMessages(1);
	}

}
