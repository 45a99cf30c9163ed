/*
 * Shows three task pages (routine, through vehicle, activity) in a ViewPager under a three-tab
 * row, all for one buyer account picked from a header dropdown. On create it reads the starting
 * page from the intent, wires the views, then requests the buyer accounts. The response listener
 * fills the header, builds the dropdown once, builds the pages, selects the starting tab and may
 * show a tips dialog. Picking another account in the dropdown writes it straight into each page's
 * account field and stores the index. Tab taps and swipes both end in setTab, so the highlight
 * always follows the shown page.
 */
package com.quanozo.wyrq.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.bean.api.ErrorInfo;
import com.quanozo.wyrq.bean.api.SimpleApi;
import com.quanozo.wyrq.bean.result.BuyerAccountResult;
import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.dialog.CommonDialog;
import com.quanozo.wyrq.dialog.TaskListDialog;
import com.quanozo.wyrq.http.HttpManager;
import com.quanozo.wyrq.http.HttpPrarmsUtils;
import com.quanozo.wyrq.http.HttpService;
import com.quanozo.wyrq.listener.HttpOnNextListener;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.tools.Tools;
import com.quanozo.wyrq.ui.activity.bean.BaseFragmentActivity;
import com.quanozo.wyrq.ui.fragment.ActivityTasksFragment;
import com.quanozo.wyrq.ui.fragment.RoutineTasksFragment;
import com.quanozo.wyrq.ui.fragment.ThroughVehicleTasksFragment;
import com.quanozo.wyrq.view.TaskListPopWindow;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class TaobaoTaskActivity extends BaseFragmentActivity implements View.OnClickListener, TaskListPopWindow.OnTaskListPopClickListener, PopupWindow.OnDismissListener {
    private Context context;
    private ImageView iv_top_common_return, iv_top_common_center_img;
    private TextView tv_top_common_title, tv_top_common_center;
    private View i_taobao_top;
    private String index;
    private LinearLayout ll_top_common_center, ll_task_left, ll_task_center, ll_task_right;

    private TextView tv_task_left, tv_task_left_line, tv_task_center, tv_task_center_line, tv_task_right, tv_task_right_line;
    private ViewPager vp_taobao_task;

    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mFragments;

    /**
     * Stays null until a response brings a non-empty account list; initFragment and
     * getTaskListPosition do nothing while it is null.
     */
    private ArrayList<BuyerAccountResult.Account> taobao;

    /**
     * Built only once, on the first non-empty response, and kept through any later reload, so it
     * holds the list from that first response.
     */
    private TaskListPopWindow taskListPopWindow;
    /**
     * taskType is the page to open first: 0 routine, 1 through vehicle, 2 activity. Any other
     * value leaves every tab unhighlighted.
     */
    private int currPosition = 0, taskType = 0;

    /**
     * Once a response has arrived, failures show a toast instead of the retry dialog.
     */
    private boolean isFirstLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages take their buyer account from this screen, so none is restored: the accounts
        // are loaded again and the pages built anew.
        super.onCreate(null);
        setContentView(R.layout.activity_taobao_task);

        // A missing extra opens the routine page.
        taskType = getIntent().getIntExtra("taskType", 0);

        findView();
        initView();
        getBuyerData();
    }

    private void initTaskListDialog() {
        // The tips dialog needs both stored strings; if either is empty, nothing is shown.
        if (MyApplication.user.getString("tips_img", "").equals("") || MyApplication.user.getString("tips_content", "").equals(""))
            return;
        TaskListDialog.showSheet(this, new TaskListDialog.OnActionSheetSelected() {
            @Override
            public void onClick(int whichButton) {
                // Only button 0 does anything; any other button just closes the sheet.
                switch (whichButton) {
                    case 0:
                        MyApplication.instance.tasksEnd();
                        break;
                }
            }
        }, null, MyApplication.user.getString("tips_img", ""), MyApplication.user.getString("tips_content", ""));
    }

    private void findView() {
        iv_top_common_return = (ImageView) findViewById(R.id.iv_top_common_return);
        iv_top_common_center_img = (ImageView) findViewById(R.id.iv_top_common_center_img);
        tv_top_common_title = (TextView) findViewById(R.id.tv_top_common_title);
        // The plain title is hidden because the header centre shows the chosen account name
        // instead.
        tv_top_common_title.setVisibility(View.GONE);
        tv_top_common_center = (TextView) findViewById(R.id.tv_top_common_center);
        i_taobao_top = findViewById(R.id.i_taobao_top);
        ll_top_common_center = (LinearLayout) findViewById(R.id.ll_top_common_center);
        ll_task_left = (LinearLayout) findViewById(R.id.ll_task_left);
        ll_task_center = (LinearLayout) findViewById(R.id.ll_task_center);
        ll_task_right = (LinearLayout) findViewById(R.id.ll_task_right);
        tv_task_left = (TextView) findViewById(R.id.tv_task_left);
        tv_task_left_line = (TextView) findViewById(R.id.tv_task_left_line);
        tv_task_center = (TextView) findViewById(R.id.tv_task_center);
        tv_task_center_line = (TextView) findViewById(R.id.tv_task_center_line);
        tv_task_right = (TextView) findViewById(R.id.tv_task_right);
        tv_task_right_line = (TextView) findViewById(R.id.tv_task_right_line);
        vp_taobao_task = (ViewPager) findViewById(R.id.vp_taobao_task);

        tv_task_left.setText(R.string.routine_tasks);
        tv_task_center.setText(R.string.through_vehicle_task);
        tv_task_right.setText(R.string.activity_task);


        iv_top_common_return.setVisibility(View.VISIBLE);
        iv_top_common_center_img.setImageResource(R.mipmap.solid_arrow_bottom);
    }

    private void initView() {
        iv_top_common_return.setOnClickListener(this);
        ll_task_left.setOnClickListener(this);
        ll_task_center.setOnClickListener(this);
        ll_task_right.setOnClickListener(this);
        ll_top_common_center.setOnClickListener(this);
    }

    /**
     * Runs on each successful account request, including retries from the error dialog, and each
     * run rebuilds the pages.
     */
    HttpOnNextListener<BuyerAccountResult> buyerListener = new HttpOnNextListener<BuyerAccountResult>() {
        @Override
        public void onNext(BuyerAccountResult account) {

            if (account != null && account.getTaobao() != null && account.getTaobao().size() > 0) {
                iv_top_common_center_img.setVisibility(View.VISIBLE);
                tv_top_common_center.setVisibility(View.VISIBLE);

                taobao = account.getTaobao();
                // A stored buyerPosition past the end of the list falls back to 0; e.g. a stored 3
                // with two accounts shows account 0. The same clamp is used for the dropdown and
                // the pages.
                tv_top_common_center.setText(Tools.getTextData(taobao.get(MyApplication.userInfoSp.getInt("buyerPosition", 0) >= taobao.size() ? 0 : MyApplication.userInfoSp.getInt("buyerPosition", 0)).getAccount()));
                if (taskListPopWindow == null)
                    taskListPopWindow = new TaskListPopWindow(TaobaoTaskActivity.this, taobao, MyApplication.userInfoSp.getInt("buyerPosition", 0) >= taobao.size() ? 0 : MyApplication.userInfoSp.getInt("buyerPosition", 0));

            }
            if (!isFirstLoading) {
                isFirstLoading = true;
            }
            // On an empty or null list, taobao keeps its earlier value, so on the first load no
            // pages are built and the pager stays empty.
            initFragment();
            setSelect(taskType);
            if (MyApplication.instance.isTasksFirst()) {
                initTaskListDialog();
            }
        }

        @Override
        public void onError(ErrorInfo e) {
            super.onError(e);
            // Before the first success the screen has no pages, so a dialog offers a retry: button
            // 1 calls getBuyerData again, and cancel leaves the screen empty.
            if (!isFirstLoading) {
                CommonDialog.showSheet(TaobaoTaskActivity.this, new CommonDialog.OnActionSheetSelected() {
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 1:
                                getBuyerData();
                                break;
                        }
                    }
                }, null, getResources().getString(R.string.prompt), getResources().getString(R.string.no_network_warn), getResources().getString(R.string.cancel), getResources().getString(R.string.sure));
            } else {
                ToastUtils.showToast(e.getError());
            }
        }
    };

    /**
     * Sends no request when the user is not logged in, so the screen then stays without pages.
     */
    private void getBuyerData() {
        if (MyApplication.instance.isLogin()) {
            HttpManager manager = HttpManager.getInstance();
            SimpleApi api = new SimpleApi<BuyerAccountResult>(buyerListener, this) {
                @Override
                protected void init() {
                    // The progress indicator is shown while the request runs, and the request goes
                    // to the "personal" domain.
                    setShowProgress(true);
                    setBaseUrl(Tools.getDomain("personal"));
                }

                @Override
                protected Observable getApiService(HttpService methods) {
                    return methods.getAccount(HttpPrarmsUtils.create().getParms());
                }
            };
            manager.doHttpDeal(api, this);
        }
    }


    /**
     * Puts the index and the starting page in the intent, then starts the screen with a fade in
     * place of the default transition.
     */
    public static void launch(Activity context, String index, int taskType) {
        Intent intent = new Intent(context, TaobaoTaskActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("taskType", taskType);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }

    /**
     * setTab runs first so the highlight is right even before the pager reports the page change;
     * onPageSelected then calls setTab again with the same value.
     */
    private void setSelect(int position) {
        setTab(position);
        vp_taobao_task.setCurrentItem(position);
    }

    /**
     * All three tabs are reset to the unselected colours first, so exactly one tab is highlighted
     * for positions 0 to 2.
     */
    private void setTab(int position) {
        resetColorAndLine(tv_task_left, tv_task_left_line);
        resetColorAndLine(tv_task_center, tv_task_center_line);
        resetColorAndLine(tv_task_right, tv_task_right_line);
        switch (position) {
            case 0:
                selectedColorAndLine(tv_task_left, tv_task_left_line);

                break;

            case 1:
                selectedColorAndLine(tv_task_center, tv_task_center_line);

                break;

            case 2:
                selectedColorAndLine(tv_task_right, tv_task_right_line);

                break;
        }
    }

    private void resetColorAndLine(TextView tv, TextView tv_line) {
        tv.setTextColor(getResources().getColor(R.color.balance_low_color));
        tv_line.setBackgroundColor(getResources().getColor(R.color.main_color));
    }

    private void selectedColorAndLine(TextView tv, TextView tv_line) {
        tv.setTextColor(getResources().getColor(R.color.main_blue));
        tv_line.setBackgroundColor(getResources().getColor(R.color.tab_selected_color));
    }

    /**
     * Every call makes three new pages and a new adapter, each page given the same account at the
     * clamped stored position. The list order fixes the page indices that setSelect, setTab and
     * getTaskListPosition rely on.
     */
    private void initFragment() {
        if (taobao != null) {
            mFragments = new ArrayList<>();
            Fragment routineTasksFragment = new RoutineTasksFragment(this, taobao.get(MyApplication.userInfoSp.getInt("buyerPosition", 0) >= taobao.size() ? 0 : MyApplication.userInfoSp.getInt("buyerPosition", 0)));

            Fragment throughVehicleTasksFragment = new ThroughVehicleTasksFragment(this, taobao.get(MyApplication.userInfoSp.getInt("buyerPosition", 0) >= taobao.size() ? 0 : MyApplication.userInfoSp.getInt("buyerPosition", 0)));

            Fragment activityTasksFragment = new ActivityTasksFragment(this, taobao.get(MyApplication.userInfoSp.getInt("buyerPosition", 0) >= taobao.size() ? 0 : MyApplication.userInfoSp.getInt("buyerPosition", 0)));

            mFragments.add(routineTasksFragment);
            mFragments.add(throughVehicleTasksFragment);
            mFragments.add(activityTasksFragment);
            mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

                @Override
                public int getCount() {
                    return mFragments.size();
                }

                @Override
                public Fragment getItem(int arg0) {
                    return mFragments.get(arg0);
                }

                @Override
                public int getItemPosition(Object object) {
                    // Tells the ViewPager to treat each page as changed on a data-set change, so
                    // pages are asked for again rather than reused.
                    return POSITION_NONE;
                }
            };

            vp_taobao_task.setAdapter(mAdapter);
            // Keeps the tab highlight in step when the user swipes between pages instead of
            // tapping a tab.
            vp_taobao_task.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageSelected(int arg0) {
                    setTab(arg0);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_task_left:
                setSelect(0);
                break;
            case R.id.ll_task_center:
                setSelect(1);
                break;
            case R.id.ll_task_right:
                setSelect(2);
                break;
            case R.id.iv_top_common_return:
                finish();
                break;

            case R.id.ll_top_common_center:
                // The dropdown exists only after accounts have loaded; the arrow points up while
                // it is open and onDismiss turns it back down.
                if (taskListPopWindow != null) {
                    iv_top_common_center_img.setImageResource(R.mipmap.solid_arrow_top);
                    taskListPopWindow.setTaskListPopClickListener(this);
                    taskListPopWindow.setOnDismissListener(this);
                    taskListPopWindow.showPopupWindow(i_taobao_top);
                }
                break;
        }
    }

    @Override
    public void getTaskListPosition(int position) {
        if (taobao != null) {
            currPosition = position;
            tv_top_common_center.setText(Tools.getTextData(taobao.get(currPosition).getAccount()));

            ((RoutineTasksFragment) mAdapter.getItem(0)).account = taobao.get(currPosition);
            ((ThroughVehicleTasksFragment) mAdapter.getItem(1)).account = taobao.get(currPosition);
            ((ActivityTasksFragment) mAdapter.getItem(2)).account = taobao.get(currPosition);

            // Flags the shared user info with "change_account" before the index is stored.
            MyApplication.instance.userInfo.setChanged("change_account");
            MyApplication.instance.saveBuyerPosition(currPosition);//保存当前选择的淘宝号position，方便下次直接选择上次选择的淘宝号
        }
    }

    @Override
    public void onDismiss() {
        // Puts back the down arrow set in findView once the dropdown closes, however it was
        // closed.
        iv_top_common_center_img.setImageResource(R.mipmap.solid_arrow_bottom);

    }
}
