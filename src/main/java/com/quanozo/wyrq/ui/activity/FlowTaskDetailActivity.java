/*
 * Shows one claimed task and drives its screenshot workflow. Creation first fetches the shared
 * configuration, then the task detail, and only after both succeed fills the header, search
 * conditions, notes and two screenshot grids. Screenshots are split by type into a first group and
 * a following group. A tile tap records its target in currentType, the picked photo is uploaded,
 * its URLs are written into that list entry, and saveData posts the whole list back. Finishing the
 * first group starts a wait countdown that blocks further picks until it ends; its deadline is
 * kept in the application object across restarts, and the server status code decides which texts,
 * buttons and actions are allowed.
 */
package com.quanozo.wyrq.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.quanozo.wyrq.R;
import com.quanozo.wyrq.adapter.TaskDetailGridAdapter;
import com.quanozo.wyrq.bean.api.ErrorInfo;
import com.quanozo.wyrq.bean.api.SimpleApi;
import com.quanozo.wyrq.bean.api.UploadApi;
import com.quanozo.wyrq.bean.model.Result;
import com.quanozo.wyrq.bean.result.CommonInfo;
import com.quanozo.wyrq.bean.result.TaskDetailResult;
import com.quanozo.wyrq.bean.result.TaskDetailResult.TaskDetail.ScreenshotsResult;
import com.quanozo.wyrq.bean.result.UploadImageResult;
import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.dialog.AppealDialog;
import com.quanozo.wyrq.dialog.GiveUpTaskDialog;
import com.quanozo.wyrq.dialog.SelectListDialog;
import com.quanozo.wyrq.http.HttpManager;
import com.quanozo.wyrq.http.HttpPrarmsUtils;
import com.quanozo.wyrq.http.HttpService;
import com.quanozo.wyrq.listener.HttpOnNextListener;
import com.quanozo.wyrq.tools.DebugUtility;
import com.quanozo.wyrq.tools.EncryptUtils;
import com.quanozo.wyrq.tools.GlideUtils;
import com.quanozo.wyrq.tools.SelectPhotoManager;
import com.quanozo.wyrq.tools.StringUtil;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.tools.Tools;
import com.quanozo.wyrq.ui.activity.bean.BaseActivity;
import com.quanozo.wyrq.view.AnimationTextView;
import com.quanozo.wyrq.view.MyGridView;
import com.quanozo.wyrq.view.MyListView;
import com.photoselector.ui.PhotoPreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import rx.Observable;

public class FlowTaskDetailActivity extends BaseActivity implements android.view.View.OnClickListener,android.widget.AdapterView.OnItemClickListener{

	private TextView tv_top_common_right;
	private TextView tv_top_common_title;
	private ImageView iv_top_common_return;// 返回按钮
	private LinearLayout ll_error_loyout;
	private ScrollView sv_content;
	
	private ImageView iv_task_detail_img;// 任务图片
	private TextView tv_task_detail_expiration_time;// 任务失效时间
	private TextView tv_task_detail_name;// 任务名称
	private TextView tv_task_detail_commission;// 佣金
	private TextView tv_task_detail_price;// 商品展示价格
	private TextView tv_task_detail_requirements;// 特别要求
	private TextView tv_task_detail_careful;// 注意事项
	private TextView tv_task_detail_interval_time;// 间隔时间
	private TextView btn_send_data;// 提交数据
	private TextView tv_task_detail_size;// 图片数量
	private TextView btn_send_apply;// 确认申请
	private TextView tv_task_detail_check;// 商品检测按钮
	private EditText et_task_detail_check;// 输入商品链接
	private TextView tv_task_number;// 任务编号

	private TextView tv_task_tao_link;// 淘口令

	private TextView tv_task_detail_type;// 任务类型
	private TextView tv_task_require;// 任务要求

	private TextView tv_task_detail_first_step;// 步骤提示
	private LinearLayout ll_photo_example;// 截图示例点击
	private MyListView lv_search_meta;// 搜索条件
	private MyGridView mgv_add_imgs;// 添加图片列表
	private MyGridView mgv_add_imgs_first;// 添加图片列表first
	private TaskDetailGridAdapter mAdapter;
	private TaskDetailGridAdapter firstAdapter;
	private LinearLayout ll_detail_requirements; // 特别要求线性布局（特别要求，复制按钮）
	private SelectPhotoManager manager; // 拍照
	private AnimationTextView tv_requirements_copy; // 复制任务要求按钮
	
	/**
	 * Full-size image URLs passed to the preview screen. It stays null until a detail response
	 * carries them, and while null the image tap does nothing.
	 */
	private ArrayList<String> bigImage;// 任务大图
	private String  tid,utid;

	private TaskDetailResult.TaskDetail taskInfo;
	/**
	 * Remaining count before expiry, decremented once per TASK_TIME tick. The starting 100 is
	 * replaced when the detail loads.
	 */
	private long taskTime = 100;
	/**
	 * Remaining wait after the first group, in seconds. It comes from a saved deadline or from the
	 * server's purchase countdown (60 when that is blank).
	 */
	private long intervalTime = 60;
	/**
	 * Message codes for codeHandler: a once-per-second expiry tick, a once-per-second wait tick,
	 * and a delayed app start.
	 */
	private final static int TASK_TIME = 2;
	private final static int INTERVAL_TIME = 3;
	private final static int TAO_APP = 4;

	/**
	 * Server status: 1 in progress, 2 submitted, 3 in review, 4 done, 5 rejected, 6 given up, 7
	 * expired, 8 rejected with a platform appeal. It holds 9 until the detail loads, and the
	 * expiry tick can turn it into 7.
	 */
	private int status = 9;

	/**
	 * Target of the next upload or save: 100 plus the index for a first-group tile, the bare index
	 * for a later tile, -2 for the final submit, -1 before any choice. For example, the third
	 * first-group tile gives 102, which maps to firstScreen.get(2).
	 */
	private int currentType = -1;

	/**
	 * True while the first group is unfinished or its wait has not run out. The second grid
	 * ignores taps while it holds.
	 */
	private boolean isFirst = true;

	private boolean isNext = true;

	/**
	 * Set once a screenshot is saved on a task that is not in progress. Committing a submitted or
	 * rejected task requires it.
	 */
	private boolean isChange = false;

	/**
	 * True while the wait countdown runs. Every grid tap is ignored then, and onDestroy persists
	 * the deadline only when it is set.
	 */
	private boolean isTimer = false;

	/**
	 * Screenshot entries of type 2, built by formatList; null until a response contains
	 * screenshots.
	 */
	private List<ScreenshotsResult> nextScreen;

	/**
	 * Screenshot entries of type 1, built by formatList; null until a response contains
	 * screenshots.
	 */
	private List<ScreenshotsResult> firstScreen;

	/**
	 * Each countdown chain re-posts its own message every 1000 ms while its counter stays above
	 * zero. TAO_APP is a single delayed action.
	 */
	private Handler codeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TASK_TIME:
				taskTime--;
				if (taskTime > 0) {
					codeHandler.sendEmptyMessageDelayed(TASK_TIME, 1000);
					// With status 5 the line shows the rejection text instead of the countdown,
					// adding the remark in brackets when one exists.
					if (status == 5) {
						tv_task_detail_expiration_time.setText("该任务审核未通过\n "
								+ (taskInfo.getRemarks() == null ? "" : "(具体原因："
										+ taskInfo.getRemarks() + ")"));
					} else {
						tv_task_detail_expiration_time
								.setText("任务过期时间:"
										+ StringUtil.formatCountDown(taskTime));
					}
				} else {
					// At zero the task is marked expired locally as 7, and no further tick is
					// posted.
					status = 7;
					tv_task_detail_expiration_time.setText("任务已过期");
				}
				break;
			case INTERVAL_TIME:
				intervalTime--;
				if(intervalTime > 0){
					codeHandler.sendEmptyMessageDelayed(INTERVAL_TIME, 1000);
					tv_task_detail_interval_time.setText("温馨提示："
							+ StringUtil.formatCountDown(intervalTime)
							+ getResources().getString(R.string.photograph_prompt));
				}else{
					tv_task_detail_interval_time.setText("温馨提示：请继续上传其余截图然后点击提交按钮提交任务");
					// Storing 0 means a later load uses the server countdown instead of resuming
					// this wait.
					MyApplication.instance.setInterValTime(taskInfo.getId() + "", 0);
					isFirst = false;
					isTimer  = false;
					// With no second-group screenshots the task is ready, so the hint asks for
					// submission and the submit button turns blue.
					if(nextScreen.size() == 0){
						tv_task_detail_interval_time.setText("温馨提示：请点击提交按钮提交任务");
						btn_send_data.setBackgroundColor(getResources().getColor(R.color.main_blue));
					}
				}
				break;
			case TAO_APP:
				Tools.startTaobaoApp(FlowTaskDetailActivity.this);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flow_task_detail);
        
		// Both ids are put by launch and sent with the detail request.
		tid = getIntent().getStringExtra("id");// 获取任务id
		utid = getIntent().getStringExtra("utid");
		
		findView();

		initView();

		// getCommonInfo calls getData only on success, so the content stays hidden until both
		// requests have succeeded.
		getCommonInfo();
        
		manager = new SelectPhotoManager(this);
		// Every photo picked by camera or album is uploaded at once; which tile it fills is read
		// from currentType when the upload returns.
		manager.setResult(new SelectPhotoManager.OnPhotoSelectResult() {
			@Override
			public void onResult(File file) {
				sendPictureInfo(file);
			}
		});
	}

	/**
	 * 通过id获取页面相应的控件
	 */
	private void findView() {
		ll_error_loyout = (LinearLayout) findViewById(R.id.ll_error_loyout);
		sv_content = (ScrollView) findViewById(R.id.sv_content);
		iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
		tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
		tv_top_common_right = (TextView) findViewById(R.id.tv_top_common_right);

		iv_task_detail_img = (ImageView) findViewById(R.id.iv_task_detail_img);// 任务图片
		tv_task_detail_expiration_time = (TextView) findViewById(R.id.tv_task_detail_expiration_time);// 任务失效时间
		tv_task_detail_name = (TextView) findViewById(R.id.tv_task_detail_name);// 任务名称
		tv_task_detail_commission = (TextView) findViewById(R.id.tv_task_detail_commission);// 佣金
		tv_task_detail_price = (TextView) findViewById(R.id.tv_task_detail_price);// 商品展示价格
		tv_task_detail_requirements = (TextView) findViewById(R.id.tv_task_detail_requirements);// 特别要求
		tv_task_detail_careful = (TextView) findViewById(R.id.tv_task_detail_careful);// 注意事项
		tv_task_require = (TextView) findViewById(R.id.tv_task_require);// 任务要求
		tv_task_number = (TextView) findViewById(R.id.tv_task_number);// 任务编号
		tv_task_tao_link = (TextView) findViewById(R.id.tv_task_tao_link);//淘口令
		
		ll_photo_example = (LinearLayout) findViewById(R.id.ll_photo_example);// 示例截图
		tv_task_detail_interval_time = (TextView) findViewById(R.id.tv_task_detail_interval_time);// 间隔时间
		lv_search_meta = (MyListView) findViewById(R.id.lv_search_meta);// 搜索条件
		mgv_add_imgs = (MyGridView) findViewById(R.id.mgv_add_imgs);// 截图列表
		mgv_add_imgs_first = (MyGridView) findViewById(R.id.mgv_add_imgs_first);// 截图列表
		btn_send_data = (TextView) findViewById(R.id.tv_task_detail_commit);// 提交数据
		tv_task_detail_type = (TextView) findViewById(R.id.tv_task_detail_type);// 任务类型
		tv_task_detail_size = (TextView) findViewById(R.id.tv_task_detail_size);// 图片张数
		btn_send_apply = (TextView) findViewById(R.id.tv_task_detail_apply);// 申请按钮

		tv_task_detail_check = (TextView) findViewById(R.id.tv_task_detail_check);// 商品检测按钮
		et_task_detail_check = (EditText) findViewById(R.id.et_task_detail_check);// 商品链接输入框
		ll_detail_requirements = (LinearLayout) findViewById(R.id.ll_detail_requirements);// 特别要求线性布局
		tv_requirements_copy = (AnimationTextView) findViewById(R.id.tv_requirements_copy);// 复制按钮
        
		tv_task_detail_first_step = (TextView)findViewById(R.id.tv_task_detail_first_step);
		iv_top_common_return.setVisibility(View.VISIBLE);
		tv_top_common_right.setVisibility(View.VISIBLE);
		tv_top_common_title.setText(R.string.task_detail);
		
		// Content stays hidden until getData succeeds; showError keeps it hidden on failure.
		sv_content.setVisibility(View.GONE);
	}

	/** 设置监听 */
	private void initView() {
		iv_top_common_return.setOnClickListener(this);
		tv_top_common_right.setOnClickListener(this);
		iv_task_detail_img.setOnClickListener(this);// 大图
		btn_send_data.setOnClickListener(this);// 提交数据
		btn_send_apply.setOnClickListener(this);// 申请按钮
		ll_photo_example.setOnClickListener(this);// 图片示例
		tv_task_number.setOnClickListener(this);
		tv_task_detail_check.setOnClickListener(this);// 商品检测按钮
		tv_requirements_copy.setOnClickListener(this);// 复制按钮
	}
	

	/** 获取配置文件 */
	private void getCommonInfo() {
		HttpManager manager = HttpManager.getInstance();
		SimpleApi<CommonInfo> api = new SimpleApi<CommonInfo>(
				new HttpOnNextListener<CommonInfo>() {
					@Override
					public void onNext(CommonInfo resultInfo) {
						// A missing or empty payload is handled as error -2001, which shows the
						// retry layout instead of loading the task.
						if (resultInfo.getData() == null || resultInfo.isEmpty()) {
							onError(new ErrorInfo("", -2001));
						} else {
							// The configuration is kept in MyApplication.instance and passed to
							// Tools.saveSP before getData runs. getData's task notes and the
							// give-up dialog both read it from MyApplication.instance.commonInfo.
							MyApplication.instance.commonInfo = resultInfo;
							Tools.saveSP("commonInfo", resultInfo);
							getData();
						}
					}

					@Override
					public void onError(ErrorInfo errorInfo) {
						super.onError(errorInfo);
						DebugUtility.showLog("获取配置信息失败");
						showError(errorInfo.getError());
					}

				}, this) {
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
		manager.doHttpDeal(api, this);
	}

	/** 获取任务详情 */
	private void getData() {
		HttpManager manager = HttpManager.getInstance();
		SimpleApi<TaskDetailResult> api = new SimpleApi<TaskDetailResult>(
				new HttpOnNextListener<TaskDetailResult>() {
					@Override
					public void onNext(TaskDetailResult result) {
						// An empty result shows the retry layout with the no-data text.
						if (result.isEmpty()) {
							onError(new ErrorInfo("暂无数据", -2008));
						} else {
							// The status string goes through Tools.getNumberData before
							// Integer.parseInt.
							status = Integer.parseInt(Tools.getNumberData(result
									.getData().getStatus()));
							// A rejection (5) with any non-zero apply_status becomes 8, so
							// getTaskInterval reports the appeal instead of the rejection.
							if (result.getData().getApply_status() != 0
									&& status == 5) {
								status = 8;
							}
							taskInfo = result.getData();
							sv_content.setVisibility(View.VISIBLE);
							ll_error_loyout.setVisibility(View.GONE);
							// Expiry time minus Tools.getRealUpdateTime gives the remaining count.
							// The tick only starts when that count is positive and the task is in
							// progress (1). Otherwise the line shows the status text, or an
							// in-progress message for status 1 and below.
							taskTime = (result.getData().getExpire_time() - Tools
									.getRealUpdateTime());
							if (taskTime > 0 && status == 1) {// 任务正在领取状态
								tv_task_detail_expiration_time
										.setText("任务过期时间:"
												+ StringUtil
														.formatCountDown(taskTime));
								codeHandler.sendEmptyMessageDelayed(TASK_TIME, 1000);
							} else {
								if (status > 1) {// 任务已提交之后的状态
									if (status != 5) {
										tv_task_detail_expiration_time
												.setText(getTaskInterval(status));
									} else {
										tv_task_detail_expiration_time
												.setText("该任务审核未通过\n "
														+ (taskInfo
																.getRemarks() == null ? ""
																: ("(具体原因："
																		+ taskInfo
																				.getRemarks() + ")")));
									}
								} else {
									tv_task_detail_expiration_time.setText("任务进行中...");
								}
							}
							tv_task_require.setText(result
									.getData().getTask_flow());
							// A blank goods price shows the placeholder "*.00" instead of a
							// formatted amount.
							tv_task_detail_price.setText("商品展示价格: "
									+ (Tools.getTextData(
											result.getData().getGoods_price())
											.equals("") ? "*.00" : Tools
											.getFormatGoodsMoney(result.getData().getGoods_price())));
							
							tv_task_number.setText("任务编号: " + result
									.getData().getS_id());// 任务编号
							
							ll_photo_example.setVisibility(View.VISIBLE);
							// Only the first thumbnail URL is loaded; a null or empty list shows
							// the offline placeholder image.
							if (result.getData().getThumb() != null) {
								if (result.getData().getThumb().size() > 0) {
									GlideUtils.LoadImage(Tools
											.getTextData((result.getData()
													.getThumb().get(0))),
											iv_task_detail_img);// 任务缩略图
								} else {
									iv_task_detail_img
											.setImageResource(R.mipmap.no_network_min_img);// 任务图
								}
							
							} else {
								iv_task_detail_img
										.setImageResource(R.mipmap.no_network_min_img);// 任务图
							}
							// bigImage is replaced only when thumb_big is present, and the count
							// label shows only for a non-empty list, e.g. "3张".
							if (result.getData() != null
									&& result.getData().getThumb_big() != null) {
								bigImage = result.getData().getThumb_big();
								if (bigImage.size() > 0) {
									tv_task_detail_size.setVisibility(View.VISIBLE);
									tv_task_detail_size.setText(bigImage.size()
											+ "张");
								} else {
									tv_task_detail_size.setVisibility(View.GONE);
								}
							}
							tv_task_detail_name.setText(Tools.fomatGoodsName(result
									.getData().getTitle()));// 任务名称
							// Giving up is offered only in status 1 or 5, and a rejected task
							// relabels the submit button as resubmit.
							if (status == 1 || status == 5) {// 任务已领取状态
																// 或 驳回可以放弃
								if (status == 5) {
									btn_send_data
											.setText(getString(R.string.resubmit));
								}
								tv_top_common_right
										.setText(R.string.give_up_task);
								tv_top_common_right.setVisibility(View.VISIBLE);
							} else {
								tv_top_common_right.setVisibility(View.GONE);
							}
							if (String.valueOf(result.getData().getBounty()) != null) {
								// A positive bounty appends itself in brackets after the formatted
								// price and unit. A blank price prints 0.00 in every branch.
								if (!Tools.getTextData(
										String.valueOf(result.getData()
												.getBounty())).equals("")
										&& !(result.getData().getBounty() <= 0)) {
									tv_task_detail_commission.setText("佣金: "
											+ (Tools.getTextData(
													result.getData().getPrice())
													.equals("") ? "0.00" : Tools
													.getFormatMoney(Tools
															.getTextData(result
																	.getData()
																	.getPrice())))
											+ getResources().getString(
													R.string.unit) + "(含加赏"
											+ Tools.getFormatMoney(""
													+ result.getData().getBounty())
											+ ")");
								} else {
									tv_task_detail_commission.setText("佣金: "
											+ (Tools.getTextData(
													result.getData().getPrice())
													.equals("") ? "0.00" : Tools
													.getFormatMoney(Tools
															.getTextData(result
																	.getData()
																	.getPrice())))
											+ getResources().getString(
													R.string.unit));
								}
							} else {
								tv_task_detail_commission.setText("佣金: "
										+ (Tools.getTextData(
												result.getData().getPrice())
												.equals("") ? "0.00" : Tools
												.getFormatMoney(Tools
														.getTextData(result
																.getData()
																.getPrice()))) + getResources().getString(R.string.unit));// 任务佣金
							}
							tv_task_detail_type.setText(getType(
									taskInfo.getType(), taskInfo.getSubtype()));// 任务类型
							// The filters object becomes the single row of SearchMetaAdapter;
							// without filters the list gets no adapter.
							if (result.getData().getFilters() != null) {
								lv_search_meta
										.setAdapter(new SearchMetaAdapter(
												FlowTaskDetailActivity.this, result
														.getData().getFilters()));
							}
							// With a tao_link present, its row copies the link and opens the app
							// through Tools.startTaobaoApp on tap, and the requirement copy button
							// stays hidden. The copy button shows only when requirements exist
							// without a link, and with neither the whole block is hidden.
							if (Tools.isEmpty(result.getData().getRequire()) && Tools.isEmpty(result.getData().getTao_link())) {//任务要求和淘口令都为空
								ll_detail_requirements.setVisibility(View.GONE);// 特别要求线性布局
								tv_task_tao_link.setVisibility(View.GONE);
								tv_task_detail_requirements.setVisibility(View.GONE);
							}else{
								if(!Tools.isEmpty(result.getData().getTao_link())){//淘口令不为空时，隐藏复制按钮
									tv_requirements_copy.setVisibility(View.GONE);
									tv_task_tao_link.setVisibility(View.VISIBLE);
									tv_task_tao_link.setText(Html.fromHtml("使用淘口令进入"+"<font color='#2CB4F2'>"+"(点击复制淘口令)"+"</font>"));
									tv_task_tao_link.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											Tools.copyLink(FlowTaskDetailActivity.this, taskInfo.getTao_link());
											Tools.startTaobaoApp(FlowTaskDetailActivity.this);
										}
									});
								}else{
									tv_task_tao_link.setVisibility(View.GONE);
								}
								if(!Tools.isEmpty(result.getData().getRequire())){//任务要求不为空，显示要求
									tv_task_detail_requirements.setVisibility(View.VISIBLE);
									tv_task_detail_requirements.setText(Html.fromHtml(result.getData().getRequire()));
									if(!Tools.isEmpty(result.getData().getTao_link())){
										tv_requirements_copy.setVisibility(View.GONE);
									}else{
										tv_requirements_copy.setVisibility(View.VISIBLE);
									}
								}else{
									tv_task_detail_requirements.setVisibility(View.GONE);//特别要求
									tv_requirements_copy.setVisibility(View.GONE);
								}
							}
							// The first-step hint is hidden after submission, except for a
							// rejected task that may be edited again.
							if(status > 1 && status != 5){
								tv_task_detail_first_step.setVisibility(View.GONE);
							}
							
							// Task note A is a format pattern filled with the account and the
							// formatted shop name, each wrapped in a red font tag. When the note
							// is absent, its tv_tag2 label and the text are both hidden.
							if (!MyApplication.instance.commonInfo.isEmpty() && !Tools.isEmpty(MyApplication.instance.commonInfo.getData().getTask_note_a())) {
								String ss  = String.format(MyApplication.instance.commonInfo.getData().getTask_note_a(), "<font color='#CC4B52'>"+taskInfo.getAccount()+"</font>","<font color='#CC4B52'>"+Tools.fomatShopName(taskInfo.getShop_name())+"</font>");
								tv_task_detail_careful.setText(Html.fromHtml(ss));
							}else{
								findViewById(R.id.tv_tag2).setVisibility(View.GONE);
								tv_task_detail_careful.setVisibility(View.GONE);
							}
							
							if (!MyApplication.instance.commonInfo.isEmpty() && !Tools.isEmpty(MyApplication.instance.commonInfo.getData().getTask_note_b())) {
								((TextView)findViewById(R.id.tv_task_explain)).setText(Html.fromHtml(MyApplication.instance.commonInfo.getData().getTask_note_b()));
							}else{
								findViewById(R.id.tv_task_explain).setVisibility(View.GONE);
							}
									
							// Screenshots are split into the two groups, and each grid shows only
							// when its group is non-empty.
							List<ScreenshotsResult> slist = result.getData()
									.getScreenshots();
							if (slist != null && slist.size() > 0) {
								formatList(slist);
								if(firstScreen.size() > 0){
									firstAdapter = new TaskDetailGridAdapter(FlowTaskDetailActivity.this, firstScreen);
									mgv_add_imgs_first.setAdapter(firstAdapter);
									mgv_add_imgs_first.setOnItemClickListener(FlowTaskDetailActivity.this);// 第一次截图列表
									mgv_add_imgs_first.setVisibility(View.VISIBLE);
								}else{
									mgv_add_imgs_first.setVisibility(View.GONE);
								}
								if(nextScreen.size() > 0){
									mAdapter = new TaskDetailGridAdapter(FlowTaskDetailActivity.this, nextScreen);
									mgv_add_imgs.setAdapter(mAdapter);
									mgv_add_imgs.setOnItemClickListener(FlowTaskDetailActivity.this);// 截图列表
									mgv_add_imgs.setVisibility(View.VISIBLE);
								}else{
									mgv_add_imgs.setVisibility(View.GONE);
								}
								
								// When every first-group entry already has a URL (or the group is
								// empty), the first stage is done: isFirst is cleared so the
								// second grid accepts taps. With no second group, the submit
								// button is also activated.
								String imageName = isImageEmpty(firstScreen);
								if(imageName == null){
									isFirst  = false;
									tv_task_detail_interval_time.setText("温馨提示：请继续上传其余截图然后点击提交按钮提交任务");
									if(nextScreen.size() == 0){
										tv_task_detail_interval_time.setText("温馨提示：请点击提交按钮提交任务");
										btn_send_data.setBackgroundColor(getResources().getColor(R.color.main_blue));
									}
								}
							}else{
								mgv_add_imgs.setVisibility(View.GONE);
								mgv_add_imgs_first.setVisibility(View.GONE);
							}
							// A stored deadline in ms resumes the wait only when the first group
							// is complete. For example, a deadline saved 45 s ahead and read 10 s
							// later gives (45000 - 10000) / 1000 = 35 s. A past deadline clamps to
							// 0, and the tick then ends the wait on its first run.
							long time = MyApplication.instance.getInterValTime(result.getData().getId()+"");
							if(time > 0){
								if(isImageEmpty(firstScreen) == null){
									intervalTime  = (time - System.currentTimeMillis())/1000;
									if(intervalTime < 0) intervalTime = 0;
									// isTimer keeps a reload from starting a second countdown
									// chain on top of one that is running.
									if(!isTimer){
										isTimer = true;
										tv_task_detail_interval_time.setText("温馨提示："+ StringUtil.formatCountDown(intervalTime)+ getResources().getString(R.string.photograph_prompt));
										codeHandler.sendEmptyMessageDelayed(INTERVAL_TIME, 1000);
									}
								}
							}else{
								// Without a stored deadline, the wait length comes from
								// purchase_count_down, or 60 when that is blank.
								intervalTime = Integer.parseInt(Tools.getTextData(result.getData().getPurchase_count_down()).equals("") ? "60" : result.getData().getPurchase_count_down());
							}
							// The appeal button shows only for a rejected task with at least two
							// rejections and no appeal yet (apply_status 0).
							if(status == 5 && result.getData().getReject_count() >= 2 && result.getData().getApply_status() == 0){
								btn_send_apply.setVisibility(View.VISIBLE);
							}else{
								btn_send_apply.setVisibility(View.GONE);
							}
							// The submit button starts grey, and saves turn it blue once
							// submission makes sense. Past status 1 it is hidden except for 2 and
							// 5, and the hint shows the status text.
							btn_send_data.setBackgroundResource(R.color.task_gray_color);
							if(status>1){
								if(status != 5 && status != 2){
									btn_send_data.setVisibility(View.GONE);
								}
								tv_task_detail_interval_time.setText("温馨提示："+getTaskInterval(status));
							}
						}
					}

					@Override
					public void onError(ErrorInfo errorInfo) {
						super.onError(errorInfo);
						showError(errorInfo.getError());
					}

				}, this) {
			@Override
			protected void init() {
				setShowProgress(true);
				setBaseUrl(Tools.getDomain("Index"));
			}

			@Override
			protected Observable<TaskDetailResult> getApiService(HttpService methods) {
				HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
				build.addParam("tid", tid);
				build.addParam("utid", utid);
				// The detail is requested by both the task id and the user-task id passed to
				// launch.
				return methods.geTaskDetail(build.getParms());
			}
		};
		manager.doHttpDeal(api, this);
	}
	
	/** 显示申请弹窗 */
	private void showApplyDialog() {
		AppealDialog.showSheet(this, MyApplication.instance.userInfo.getMobile(),
				new AppealDialog.OnActionSheetSelected() {
					@Override
					public void onClick(int whichButton, String phone, String content) {
						// Only the confirm button (1) with both a phone and a reason filled sends
						// the appeal; the phone field is prefilled from the user profile.
						if (whichButton == 1 && !Tools.isEmpty(phone) && !Tools.isEmpty(content)) {
							sendApply(phone, content);
						}
					}
				}, null);
	}
	
	private void sendApply(String phone, String content) {
		HttpManager manager = HttpManager.getInstance();
		SimpleApi<Result> api = new SimpleApi<Result>(new HttpOnNextListener<Result>() {
			@Override
			public void onNext(Result result) {
				// Success marks the task list as changed, hides the expiry line and posts FINISH
				// on handler to close the page 2 s later.
				ToastUtils.showToast("提交申请成功");
				MyApplication.instance.userInfo.setChanged("change_task");
				tv_task_detail_expiration_time.setVisibility(View.GONE);
				taskTime = 0L;
				isChange = false;
				handler.sendEmptyMessageDelayed(FINISH, 2000);// 自动退出
			}

			@Override
			public void onError(ErrorInfo errorInfo) {
				super.onError(errorInfo);
				ToastUtils.showToast(FlowTaskDetailActivity.this, errorInfo.getError());
			}
		}, this) {
			@Override
			protected void init() {
				setShowProgress(true);
				setBaseUrl(Tools.getDomain("index"));
			}

			@Override
			protected Observable<?> getApiService(HttpService methods) {
				HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
				// The appeal names the task by taskInfo.getId, so it needs a loaded detail.
				build.addParam("utid", "" + taskInfo.getId());
				build.addParam("apply_reason", content);
				build.addParam("apply_mobile", phone);
				return methods.apply_interven(build.getParms());
			}
		};
		manager.doHttpDeal(api, this);
	}
	
	/**
	 * Returns the name of the first entry whose URL is empty. It returns null when all entries
	 * have URLs, the list is empty or the list is null, and callers read null as "group complete".
	 */
	private String isImageEmpty(List<ScreenshotsResult> screen){
		String imageName = null;
		if(screen != null){
			for(ScreenshotsResult result : screen){
				 if(Tools.isEmpty(result.getUrl())) {
					 imageName = result.getName(); 
					 break; 
				 }
			}
		}
		return imageName;
	}

	/**
	 * Rebuilds both groups from scratch: type 1 goes first, type 2 next, and any other type is
	 * dropped. Server order is kept, which the in-order tap rule in onItemClick relies on.
	 */
	private void formatList(List<ScreenshotsResult> slist) {
		firstScreen = new ArrayList<ScreenshotsResult>();
		nextScreen = new ArrayList<ScreenshotsResult>();
		for(ScreenshotsResult result : slist){
			if(result.getType() == 1){
				firstScreen.add(result);
			}else if(result.getType() == 2){
				nextScreen.add(result);
			}
		}
	}

	/**
	 * 任务状态解析器
	 * @param i 任务状态
	 * @return 返回状态描述
	 */
	private String getTaskInterval(int i) {
		// Values without a case, such as 1 or 9, give an empty string.
		String desc = "";
		switch (i) {
		case 2:// 已提交
			desc = "该任务已提交,等待审核";
			break;
		case 3:// 正在审核中
			desc = "该任务正在审核中";
			break;
		case 4:// 任务完成
			desc = "该任务已完成";
			break;
		case 5:// 任务审核不通过
			desc = "该任务审核未通过\n "
					+ (taskInfo.getRemarks() == null ? "" : ("("
							+ "具体原因：" + taskInfo.getRemarks() + ")"));
			break;
		case 6:// 任务放弃
			desc = "该任务已放弃\n "
					+ (taskInfo.getReason() == null ? "" : "("
							+ taskInfo.getReason() + ")");
			break;
		case 7:// 任务过期
			desc = "该任务已过期";
			break;
		case 8:
			// apply_status 1: the platform is handling it; 2: approved (as MyTaskAdapter reads it).
			if(taskInfo.getApply_status() == 1){//为1代表平台处理中
				desc = "该任务已提交平台介入处理\n "
						+ (taskInfo.getApply_reason() == null ? "" : "("
								+ "申请原因：" + taskInfo.getApply_reason() + ")");
			}else if(taskInfo.getApply_status() == 2){//客服处理通过
				desc = "该任务平台审核已通过";
			}else{
				// Any apply_status other than 1 or 2 reads as a platform rejection, with the
				// platform's remark in brackets when present.
				desc = "该任务平台审核不通过\n "
						+ (taskInfo.getApply_remarks() == null ? "" : "("
								+ "具体原因：" + taskInfo.getApply_remarks() + ")");
			}
			break;
		}
		return desc;
	}

	/**
	 * Swaps the content for the error layout. Its retry button restarts the whole load from
	 * getCommonInfo, so the configuration is fetched again before the detail.
	 */
	private void showError(String error) {
		sv_content.setVisibility(View.GONE);
		ll_error_loyout.setVisibility(View.VISIBLE);
		TextView message_text = (TextView) ll_error_loyout
				.findViewById(R.id.message_text);
		message_text.setText(error);
		ll_error_loyout.findViewById(R.id.btn_text).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getCommonInfo();
					}
				});
	}

	/**
	 * 显示任务详情
	 * @param activity 对象
	 * @param id 任务Id
	 */
	public static void launch(Activity activity, String id , String utid) {
		// The two extras are read back in onCreate under the same keys.
		Intent intent = new Intent(activity, FlowTaskDetailActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("utid", utid);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_task_number:
			 if (taskInfo != null) {
				 Tools.copyLink(this, taskInfo.getS_id());
				 ToastUtils.showToast("复制成功");
			 }
			break;
		case R.id.iv_task_detail_img:
			// Without big images the tap does nothing. Request code 1 stays below 100, so
			// onActivityResult does not forward it to the photo manager.
			if (bigImage != null) {
				// 打开查看大图片页面
				Intent intent = new Intent(FlowTaskDetailActivity.this,
						PhotoPreviewActivity.class);
				intent.putExtra("photos", bigImage);// 大图
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.tv_task_detail_check://商品链接检验
			// The trimmed link is stored in the link field because checkGoodsLink reads it when it
			// builds the request; Tools.isFastClick drops repeated taps.
			link = et_task_detail_check.getText().toString().trim();
			if (Tools.isEmpty(link)) {
				ToastUtils.showToast("请输入商品链接");
			}else{
				if(!Tools.isFastClick()){
					checkGoodsLink();
				}
			}
			break;
		case R.id.tv_requirements_copy://任务要求复制
			String requirements = tv_task_detail_requirements.getText().toString().trim();
			if (!Tools.isEmpty(requirements)) {
				Tools.copyLink(FlowTaskDetailActivity.this, requirements);
				ToastUtils.showToast("复制成功");
			}
			break;
		case R.id.ll_photo_example:
			// The example page URL comes from the stored "screenshots_link" value, or an empty
			// string when it is absent.
			WebViewActivity.create(this, "截图示例",
					MyApplication.user.getString("screenshots_link", ""));
			break;
		case R.id.tv_task_detail_commit:// 提交数据
			// Submitting is allowed in status 1, 2 or 5, and 2 or 5 first need an edit. The first
			// group must be complete before the next one, and the toast names the first missing
			// screenshot. When both groups are complete, currentType -2 makes saveData send status
			// "3".
			if(!Tools.isFastClick()){
				if(status <= 2 || status == 5){
					boolean flag = true;
					if(status == 2 || status == 5){
						if(!isChange){
							ToastUtils.showToast("请修改后再提交");
							flag = false;
						}
					}
					if(flag){
						String name = isImageEmpty(firstScreen);
						if(name != null){
							ToastUtils.showToast("请先上传"+ name);
						}else{
							name = isImageEmpty(nextScreen);
							if(name == null){
								currentType = -2;
								saveData();
							}else{
								ToastUtils.showToast("请先上传"+ name);
							}
						}
					}
				}
			}
			break;
		case R.id.tv_task_detail_apply:// 申请按钮
			showApplyDialog();
			break;
		case R.id.iv_top_common_return:
			finish();
			break;
		case R.id.tv_top_common_right:// 放弃任务按钮
			// The dialog opens only with a non-empty reason list in the configuration; the chosen
			// index selects the reason string sent to renounce_task.
			if (!MyApplication.instance.commonInfo.isEmpty() && MyApplication.instance.commonInfo.getData().getGive_up_reason() != null && MyApplication.instance.commonInfo.getData().getGive_up_reason().size() != 0) {
				GiveUpTaskDialog.showSheet(this,
						new GiveUpTaskDialog.OnActionSheetSelected() {
							@Override
							public void onClick(int whichButton) {
								renounce_task(MyApplication.instance.commonInfo.getData().getGive_up_reason()
										.get(whichButton));
							}
						}, null, MyApplication.instance.commonInfo.getData().getGive_up_reason());
			}
			break;
		}
	}
	
	/**
	 * Last link entered for checking, set by the check tap before checkGoodsLink runs.
	 */
	private String link;

	/** 商品链接检测 */
	private void checkGoodsLink() {
		HttpManager manager = HttpManager.getInstance();
		SimpleApi<Result> api = new SimpleApi<Result>(
				new HttpOnNextListener<Result>() {
					@Override
					public void onNext(Result result) {
						ToastUtils.showToast("商品链接正确");
					}

					@Override
					public void onError(ErrorInfo errorInfo) {
						super.onError(errorInfo);
						ToastUtils.showToast(errorInfo.getError());
					}
				}, this) {
			@Override
			protected void init() {
				setShowProgress(true);
				setBaseUrl(Tools.getDomain("personal"));
			}

			@Override
			protected Observable<Result> getApiService(HttpService methods) {
				HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
				// The link bytes, in the platform default charset, are Base64-encoded through
				// EncryptUtils and sent with the task's tid.
				build.addParam("url",
						EncryptUtils.encryptToBase64(link.getBytes()));
				build.addParam("tid", taskInfo.getTid() + "");
				return methods.checkUrl(build.getParms());
			}
		};
		manager.doHttpDeal(api, this);
	}

	/**
	 * 放弃任务按钮
	 */
	private void renounce_task(final String reason) {
		HttpManager manager = HttpManager.getInstance();
		SimpleApi<Result> api = new SimpleApi<Result>(
				new HttpOnNextListener<Result>() {
					@Override
					public void onNext(Result result) {
						// Success marks the task list as changed and closes the page at once.
						// Zeroing taskTime makes the next expiry tick end its chain.
						ToastUtils.showToast("任务已放弃");
						MyApplication.instance.userInfo.setChanged("change_task");
						taskTime = 0L;
						tv_task_detail_expiration_time.setVisibility(View.GONE);
						finish();
					}

					@Override
					public void onError(ErrorInfo errorInfo) {
						super.onError(errorInfo);
						ToastUtils.showToast(errorInfo.getError());
					}
				}, this) {
			@Override
			protected void init() {
				setShowProgress(true);
				setBaseUrl(Tools.getDomain("index"));
			}

			@Override
			protected Observable<Result> getApiService(HttpService methods) {
				HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
				// Giving up sends the tid, the user-task id, p_id, s_id and the chosen reason
				// text.
				build.addParam("tid", taskInfo.getTid() + "");
				build.addParam("utid", taskInfo.getId() + "");
				build.addParam("p_id", taskInfo.getP_id());
				build.addParam("s_id", taskInfo.getS_id());
				build.addParam("reason", reason);
				return methods.renounceTask(build.getParms());
			}
		};
		manager.doHttpDeal(api, this);
	}
	
	/** 显示选拍拍照弹窗 */
	private void initPictureDialog() {
		new SelectListDialog().showSheet(this, new SelectListDialog.OnActionSheetSelected() {
			@Override
			public void onClick(int whichButton) {
				// Button 0 opens the camera and any other index opens the album. The picked file
				// arrives through the OnPhotoSelectResult set in onCreate.
				if (whichButton == 0) {
					manager.getPhotoFromCamera(false, 1);
				} else {
					manager.getPhotoFromAlbum(false, 1);
				}
			}
		}, null, new String[] { "拍照", "从手机相册选择" });
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request codes above 100 are handed to the photo manager; the preview screen's code
		// 1 is not.
		if (requestCode > 100) {
			manager.onActivityResult(this, requestCode, resultCode, data);
		}
	}
	
	/**
	 * 上传截图
	 * @param imageFile
	 */
	private void sendPictureInfo(File imageFile) {
		HttpManager manager = HttpManager.getInstance();
		UploadApi<UploadImageResult> api = new UploadApi<>(new HttpOnNextListener<UploadImageResult>() {
			@Override
			public void onNext(UploadImageResult uploadResult) {
				// currentType selects the entry: 100 and above index the first group (102 maps to
				// firstScreen.get(2)), and 0 and above index the next group. Both URL fields are
				// written before saveData posts the list; with -1 or -2 the upload result is not
				// used.
				if(currentType >= 100){
					firstScreen.get(currentType - 100).setUrl(uploadResult.getData().getUri());
					firstScreen.get(currentType - 100).setUrl_big(uploadResult.getData().getUri_big());
					saveData();
				}else if(currentType >= 0){
					nextScreen.get(currentType).setUrl_big(uploadResult.getData().getUri_big());
					nextScreen.get(currentType).setUrl(uploadResult.getData().getUri());
					saveData();
				}
			}

			@Override
			public void onError(ErrorInfo errorInfo) {
				super.onError(errorInfo);
				// On failure no entry is changed, so the tile stays empty and can be picked again.
				ToastUtils.showToast("上传文件失败，请重新提交");
			}
		}, this);
		// The file goes up with only the common parameters from HttpPrarmsUtils and no task ids;
		// the link to the task comes from saveData.
		api.setFile(HttpPrarmsUtils.create().getParms(), imageFile);
		manager.doHttpDeal(api, this);
	}
	
	/**
	 * 保存截图信息
	 */
	private void saveData() {
		HttpManager manager = HttpManager.getInstance();
		SimpleApi<Result> api = new SimpleApi<Result>(new HttpOnNextListener<Result>() {
			@Override
			public void onNext(Result result) {
				// A first-group save that completes the group while the first stage is still open
				// either finishes everything (hint to submit, blue button) or starts the wait
				// countdown once. If the group is still incomplete, the hint names the next
				// missing picture.
				if(currentType >= 100){
					firstAdapter.notifyDataSetChanged();
					String name = isImageEmpty(firstScreen);
					if(name == null && isFirst){
						name = isImageEmpty(nextScreen);
						if(name == null){
							tv_task_detail_interval_time.setText("温馨提示：请点击提交按钮提交任务");
							btn_send_data.setBackgroundResource(R.color.main_blue);
						}else{
							if (!isTimer) {
								isTimer = true;
								tv_task_detail_interval_time.setVisibility(View.VISIBLE);
								tv_task_detail_interval_time.setText("温馨提示："
										+ StringUtil.formatCountDown(intervalTime)
										+ getResources().getString(R.string.photograph_prompt));
								codeHandler.sendEmptyMessageDelayed(INTERVAL_TIME, 1000);
								btn_send_data.setBackgroundResource(R.color.task_gray_color);
							}
						}	
					}else{
						if(name != null){
							tv_task_detail_interval_time.setText("温馨提示：请上传"+ name);
						}
					}
					ToastUtils.showToast(firstScreen.get(currentType - 100).getName() + "提交成功");
					// On a task not in progress, a save counts as an edit: isChange is set so the
					// commit tap accepts the resubmission.
					if(status != 1){
						ToastUtils.showToast("修改"+firstScreen.get(currentType - 100).getName()+"成功");
						isChange = true;
						btn_send_data.setBackgroundResource(R.color.main_blue);
					}else{
						String imageName = isImageEmpty(nextScreen);
						if(imageName == null){
							btn_send_data.setBackgroundResource(R.color.main_blue);
						}
					}
				}else if(currentType >= 0){
					// A next-group save refreshes its grid. In status 1 it activates the submit
					// button once that group has no empty entry; otherwise it records an edit.
					mAdapter.notifyDataSetChanged();
					if(status == 1){
						String name = isImageEmpty(nextScreen);
						if(name == null){
							btn_send_data.setBackgroundResource(R.color.main_blue);
						}
						ToastUtils.showToast(nextScreen.get(currentType).getName() + "提交成功");
					}else{
						ToastUtils.showToast("修改"+nextScreen.get(currentType).getName()+"成功");
						isChange = true;
						btn_send_data.setBackgroundResource(R.color.main_blue);
					}
				}else if(currentType == -2){
					ToastUtils.showToast("任务提交成功\n请耐心等待审核");
					MyApplication.instance.userInfo.setChanged("change_task");
					tv_task_detail_expiration_time.setVisibility(View.GONE);
					taskTime  = 0L;
					isChange = false;
					handler.sendEmptyMessageDelayed(FINISH, 2000);// 自动退出
				}
			}

			@Override
			public void onError(ErrorInfo errorInfo) {
				super.onError(errorInfo);
				ToastUtils.showToast(errorInfo.getError());
			}
		}, this) {
			@Override
			protected void init() {
				setShowProgress(true);
				setBaseUrl(Tools.getDomain("index"));
			}

			@Override
			protected Observable<Result> getApiService(HttpService methods) {
				// Every save sends the whole screenshot list as JSON, first group then next, not
				// just the changed entry.
				List<ScreenshotsResult> screen = new ArrayList<ScreenshotsResult>();
				screen.addAll(firstScreen);
				screen.addAll(nextScreen);
				String json = new Gson().toJson(screen);
				String status = "";
				// This local status string shadows the status field. "1" marks a complete first
				// group, "3" the final submit, and "2" any other tile save. For example,
				// currentType 101 while another first-group tile is still empty fails the first
				// test and sends "2".
				if(currentType >= 100 && isImageEmpty(firstScreen) == null){
					status = "1";
				}else if(currentType == -2){
					status = "3";
				}else if(currentType >= 0){
					status = "2";
				}
				HttpPrarmsUtils.Build build = HttpPrarmsUtils.create();
				build.addParam("tid", taskInfo.getTid() + "");
				build.addParam("utid", taskInfo.getId() + "");
				build.addParam("status", status);
				HashMap<String, String> map = build.getParms();
				map.put("screenshots", json);
				return methods.submitTask(map);
			}
		};
		manager.doHttpDeal(api, this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An unfinished wait is saved as an absolute deadline in ms. For example, 30 s left at
		// time t is stored as t + 30000, which getData converts back to seconds when this task is
		// opened again.
		if(intervalTime > 0 && isTimer){
			MyApplication.instance.setInterValTime(taskInfo.getId()+"", intervalTime*1000 + System.currentTimeMillis());
		}
		// Pending ticks and a pending shopping-app start are removed so the handler does not act
		// after the activity is gone.
		codeHandler.removeMessages(TASK_TIME);
		codeHandler.removeMessages(INTERVAL_TIME);
		codeHandler.removeMessages(TAO_APP);
	}


	/**
	 * Presents the single filter object as one row: getCount is fixed at 1 and getItem returns
	 * that object for any position.
	 */
	class SearchMetaAdapter extends BaseAdapter{
        
		private Context content;
		
		private TaskDetailResult.ScreenListResult data;
		
		public SearchMetaAdapter(Context content,TaskDetailResult.ScreenListResult data){
			this.content = content;
			this.data = data;
		}
		
		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return data;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The row is inflated once, and the holder is cached in the view tag so later calls
			// reuse it.
			if(convertView == null){
				convertView =  LayoutInflater.from(content).inflate(R.layout.item_task_search_meta, parent,false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder  = (ViewHolder)convertView.getTag();
			}
			//搜索词
			if(Tools.isEmpty(data.getKeywords())){
				holder.rlTaskDetailSearch.setVisibility(View.GONE);
			}else{
				holder.rlTaskDetailSearch.setVisibility(View.VISIBLE);
				holder.tvTaskDetailSearch.setText(Html.fromHtml("<font color='#2CB4F2'>"+data.getKeywords()+"</font>"));
				// The tap copies the keywords from taskInfo and posts TAO_APP, so the app opens
				// one second later.
				holder.rlTaskDetailSearch.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Tools.copyLink(FlowTaskDetailActivity.this, taskInfo.getFilters().getKeywords());
						ToastUtils.showToast(getResources()
								.getString(R.string.copy_success));
						codeHandler.sendEmptyMessageDelayed(TAO_APP,  1000);
					}
				});
			}
			//页码
			if(data.getPage_start() == 0 || data.getPage_end() == 0){
				holder.rlTaskDetailPage.setVisibility(View.GONE);
			}else{
				// Shown as start-end, e.g. 2-5; a 0 at either end hides the row.
				holder.rlTaskDetailPage.setVisibility(View.VISIBLE);
				holder.tvTaskDetailPage.setText(data.getPage_start()+"-"+data.getPage_end());
			}
			//平台
			holder.tvTaskDetailPlatform.setText(data.getSearch_mode());
			//排序方式
			holder.tvTaskDetailSort.setText(data.getOrder_type());
			//售价区间
			holder.tvTaskDetailSection.setText(Tools.getFormatMoney(""+data.getPrice_min())+"-"+Tools.getFormatMoney(""+data.getPrice_max()));
			//交货地区
			holder.tvTaskDetailDelivery.setText(data.getSend_address());
			return convertView;
		}
		
		
		/**
		 * Its fields are filled by
		 * FlowTaskDetailActivity$SearchMetaAdapter$ViewHolder$$ViewInjector.inject, which
		 * ButterKnife.inject calls from the constructor.
		 */
		class ViewHolder {
			@InjectView(R.id.tv_task_detail_search)
			TextView tvTaskDetailSearch;
			@InjectView(R.id.tv_task_detail_platform)
			TextView tvTaskDetailPlatform;
			@InjectView(R.id.tv_task_detail_sort)
			TextView tvTaskDetailSort;
			@InjectView(R.id.tv_task_detail_section)
			TextView tvTaskDetailSection;
			@InjectView(R.id.tv_task_detail_delivery)
			TextView tvTaskDetailDelivery;
			@InjectView(R.id.rl_task_detail_search)
			View rlTaskDetailSearch;
			@InjectView(R.id.rl_task_detail_page)
			View rlTaskDetailPage;
			@InjectView(R.id.tv_task_detail_page)
			TextView tvTaskDetailPage;
			
			ViewHolder(View view) {
				ButterKnife.inject(this, view);
			}
		}
	}

	private String getType(int type, int subtype) {
		String name = "";
		// Type 3 is split by subtype, and an unknown subtype falls back to the large-event label.
		// Any type other than 1 to 3 gives an empty string.
		switch (type) {
		case 1:// 常规任务
			name = "常规任务";
			break;
		case 2:// 直通车任务
			name = "直通车任务";
			break;
		case 3:
			if (subtype == 1) {
				name = "聚划算";
			} else if (subtype == 2) {
				name = "淘抢购";
			} else if (subtype == 3) {
				name = "淘口令";
			} else {
				name = "大型活动";
			}
			break;
		}
		return name;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Picks are allowed only while the task is editable (status up to 2, or 5) and no wait
		// countdown runs. Tiles must be filled in order: tapping position 2 while position 1 has
		// no URL is refused, and the second grid stays locked while isFirst holds. The chosen tile
		// is recorded in currentType before the picker opens.
		if((status <= 2 || status == 5) && !isTimer){
			if(parent.getId() == R.id.mgv_add_imgs_first){
				if((position > 0 && Tools.isEmpty(firstScreen.get(position - 1).getUrl()))){
					ToastUtils.showToast("请按顺序添加图片");
					return;
				}
				currentType = (position+100);
			}else if(parent.getId() == R.id.mgv_add_imgs){
				if(isFirst){
					return;
				}
				if((position > 0 && Tools.isEmpty(nextScreen.get(position - 1).getUrl()))){
					ToastUtils.showToast("请按顺序添加图片");
					return;
				}
				currentType = position;
			}
			initPictureDialog();
		}
	}
}
