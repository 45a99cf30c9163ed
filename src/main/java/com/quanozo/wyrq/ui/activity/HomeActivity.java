/*
 * Hosts the three bottom tabs of the main screen and shows one fragment at a time in the
 * fl_home_content container. The first tab comes from the saved "current" value on a restore, or
 * from the "index" extra that create or getIntent sets. Clicks go through onClick into setSelect,
 * which restyles the tab bar and swaps the fragment in one transaction. The task tab opens only
 * when MyApplication reports a login; otherwise the login screen starts and the current tab stays.
 * Back must be pressed twice within two seconds to leave.
 */
package com.quanozo.wyrq.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.ui.activity.bean.BaseFragmentActivity;
import com.quanozo.wyrq.ui.fragment.HomeFragment;
import com.quanozo.wyrq.ui.fragment.MineFragment;
import com.quanozo.wyrq.ui.fragment.TaskFragment;

public class HomeActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Each tab is a clickable LinearLayout paired with an ImageButton and a TextView; setSelect
     * and resetImgsAndColors change the image and text color of a pair together.
     */
    private LinearLayout ll_tab_home, ll_tab_task, ll_tab_mine, ll_tab;

    private ImageButton ib_tab_home_img, ib_tab_task_img, ib_tab_mine_img;

    private TextView tv_home, tv_task, tv_mine;

    /**
     * 碎片
     */
    private HomeFragment homeFragment;
    /**
     * Like homeFragment, each of these fields stays null until setSelect first handles its tab.
     */
    private TaskFragment taskFragment;
    private MineFragment mineFragment;//我得

    /**
     * Holds the transaction from the latest setSelect call; each call begins a new one, since a
     * committed transaction can't be committed again.
     */
    private FragmentTransaction transaction;
    /**
     * Index of the shown tab, written to the state bundle under "current" and read back on restore.
     */
    private int currentItem = 0;//默认开始在主页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findView();
        initView();
        // Runs after findView because setSelect styles the tab views, which would be null before
        // binding. A restored screen keeps its tab; a launch opens the tab of its "index" extra.
        setSelect(savedInstanceState != null ? savedInstanceState.getInt("current") : getIntent().getIntExtra("index", 0));
    }

    /**
     * 控件绑定
     */
    private void findView() {
        ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
        ll_tab_home = (LinearLayout) findViewById(R.id.ll_tab_home);
        ll_tab_task = (LinearLayout) findViewById(R.id.ll_tab_task);
        ll_tab_mine = (LinearLayout) findViewById(R.id.ll_tab_mine);
        ib_tab_home_img = (ImageButton) findViewById(R.id.ib_tab_home_img);
        ib_tab_task_img = (ImageButton) findViewById(R.id.ib_tab_task_img);
        ib_tab_mine_img = (ImageButton) findViewById(R.id.ib_tab_mine_img);
        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_task = (TextView) findViewById(R.id.tv_task);
        tv_mine = (TextView) findViewById(R.id.tv_mine);
    }

    /**
     * 初始化数据
     */
    private void initView() {
        //主页
        ll_tab_home.setOnClickListener(this);
        //任务
        ll_tab_task.setOnClickListener(this);
        //我得
        ll_tab_mine.setOnClickListener(this);

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Each case styles its own tab and then calls setSelect, which resets and styles the bar
        // again, so the final look comes from setSelect.
        switch (v.getId()) {
            case R.id.ll_tab_home:
                resetImgsAndColors();
                ib_tab_home_img.setImageResource(R.mipmap.home_selected);
                tv_home.setTextColor(getResources().getColor(R.color.tab_selected_color));
                setSelect(0);
                break;
            case R.id.ll_tab_task:
                // The task tab is gated on login. Without a login, only the login screen starts;
                // currentItem, the shown fragment and the bar styling stay unchanged.
                if (MyApplication.instance.isLogin()) {
                    resetImgsAndColors();
                    ib_tab_task_img.setImageResource(R.mipmap.task_selected);
                    tv_task.setTextColor(getResources().getColor(R.color.tab_selected_color));
                    setSelect(1);
                } else {
                    //未登录登录
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.ll_tab_mine:
                resetImgsAndColors();
                ib_tab_mine_img.setImageResource(R.mipmap.mine_selected);
                tv_mine.setTextColor(getResources().getColor(R.color.tab_selected_color));
                setSelect(2);
                break;
        }
    }

    /**
     * 重置背影
     */
    private void resetImgsAndColors() {
        // Puts all three tabs into the normal image and color, so a caller only has to mark one
        // tab as selected afterwards.
        ib_tab_home_img.setImageResource(R.mipmap.home_normal);
        ib_tab_task_img.setImageResource(R.mipmap.task_normal);
        ib_tab_mine_img.setImageResource(R.mipmap.mine_normal);
        tv_home.setTextColor(getResources().getColor(R.color.tab_normal_color));
        tv_task.setTextColor(getResources().getColor(R.color.tab_normal_color));
        tv_mine.setTextColor(getResources().getColor(R.color.tab_normal_color));

    }

    /**
     * 展示点击事件
     */
    public void setSelect(int position) {
        // currentItem is set before the switch, so onSaveInstanceState also saves a position
        // outside 0 to 2.
        this.currentItem = position;
        FragmentManager fm = getSupportFragmentManager();

        transaction = fm.beginTransaction();

        // Resetting first means each case only styles its own tab. For a position outside 0 to 2,
        // the default case leaves every tab in the normal style and commits an empty transaction.
        resetImgsAndColors();
        switch (position) {
            case 0:
                // When the fragment was made before, the field is reloaded from the fragment
                // manager under the tag that replace uses below. A null result from that lookup
                // leads to a new instance in the next check.
                if (homeFragment != null) {
                    homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("homeFragment");
                }
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                // replace removes whatever fragment fills fl_home_content and adds this one under
                // the tag that the lookup above searches for.
                transaction.replace(R.id.fl_home_content, homeFragment, "homeFragment");
                //修改颜色
                ib_tab_home_img.setImageResource(R.mipmap.home_selected);
                tv_home.setTextColor(getResources().getColor(R.color.tab_selected_color));
                break;
            case 1:
                if (taskFragment != null) {
                    taskFragment = (TaskFragment) getSupportFragmentManager().findFragmentByTag("taskFragment");
                }
                if (taskFragment == null) {
                    taskFragment = new TaskFragment();
                }
                transaction.replace(R.id.fl_home_content, taskFragment, "taskFragment");
                //修改颜色
                ib_tab_task_img.setImageResource(R.mipmap.task_selected);
                tv_task.setTextColor(getResources().getColor(R.color.tab_selected_color));
                break;
            case 2:
                if (mineFragment != null) {
                    mineFragment = (MineFragment) getSupportFragmentManager().findFragmentByTag("mineFragment");
                }

                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                }
                transaction.replace(R.id.fl_home_content, mineFragment, "mineFragment");
                //修改颜色
                ib_tab_mine_img.setImageResource(R.mipmap.mine_selected);
                tv_mine.setTextColor(getResources().getColor(R.color.tab_selected_color));
                break;
            default:
                break;
            
        }
        // commitAllowingStateLoss lets the switch run even after the state has been saved, at the
        // cost that such a change can be lost if the activity is recreated. The commit is also
        // carried out later, not at this call.
        transaction.commitAllowingStateLoss();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 隐藏所有已创建的fragment
     */

    private void hideFragment(FragmentTransaction transaction) {
        // Hides each created fragment and skips the null fields; the caller still has to commit
        // the given transaction.
        if (null != homeFragment) {
            transaction.hide(homeFragment);
        }

        if (null != taskFragment) {
            transaction.hide(taskFragment);
        }

        if (null != mineFragment) {
            transaction.hide(mineFragment);
        }
    }

    /**
     * 双击退出
     */
    private long exitTime;

    /**
     * exitTime starts at 0, so the first press always shows the toast. For example, a press 1500
     * ms after that toast gives a difference below 2000 and leaves, while a press at 2500 ms shows
     * the toast again and restarts the window.
     */
    @SuppressLint("NewApi")
    public void onBackPressed() {
        if (System.currentTimeMillis() - exitTime > 2000) {
            ToastUtils.showToast(getResources().getString(R.string.quit_remind));
            exitTime = System.currentTimeMillis();
        } else {
            // The MAIN intent with CATEGORY_HOME brings up the launcher rather than the previous
            // screen; finish then removes this activity.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    //保存当前选中的标签
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "current" for a restore; a launch reads the "index" extra instead.
        outState.putInt("current", currentItem);
    }

    /**
     * 通过传递进来的角标指定跳转到对应的Tab
     */
    public void setSelectItem(int position) {
        // Unlike a tab click, this path makes no login check, so it can open the task tab
        // directly.
        setSelect(position);
    }

    /**
     * 主页跳转到首页并且跳转到相应标签方法
     */
    public static void create(Context context, int index) {
        // The index travels as the "index" extra, which onCreate selects.
        Intent intent = getIntent(context, index);
        context.startActivity(intent);
    }

    /**
     * 获取启动Intent
     */
    public static Intent getIntent(Context context, int index) {
        // Builds the launch intent without starting it, for callers that start it themselves;
        // onCreate falls back to tab 0 when the extra is absent.
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("index", index);
        return intent;
    }
}
