/*
 * Switches between two ranking lists in fl_financial_details_content, picked by the left and right
 * labels of the top bar. Each switch goes through setSelect, which styles the two labels with
 * setTab and then replaces the content with the fragment for that index. Index 0 pairs the left
 * label with MoneyRankFragment and index 1 the right label with PrenticeRankFragment. The screen
 * opens on 0.
 */
package com.quanozo.wyrq.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.ui.activity.bean.BaseFragmentActivity;
import com.quanozo.wyrq.ui.fragment.MoneyRankFragment;
import com.quanozo.wyrq.ui.fragment.PrenticeRankFragment;

public class MoneyChartsActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView tv_common_top_right, tv_common_top_left;
    private ImageView iv_common_top_return;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_charts);
        findView();
        setSelect(0);
    }

    /**
     * 控件绑定
     */
    private void findView() {
        iv_common_top_return = (ImageView) findViewById(R.id.iv_common_top_return);
        iv_common_top_return.setVisibility(View.VISIBLE);
        tv_common_top_left = (TextView) findViewById(R.id.tv_common_top_left);
        tv_common_top_right = (TextView) findViewById(R.id.tv_common_top_right);

        tv_common_top_right.setText("收徒榜");
        tv_common_top_left.setText("风云榜");
        //风云榜
        tv_common_top_left.setOnClickListener(this);
        //收徒榜
        tv_common_top_right.setOnClickListener(this);
        //返回键
        iv_common_top_return.setOnClickListener(this);
    }

    /**
     * 切换标签样式
     */
    private void setTab(int index) {
        // The selected label gets the selected background and main_color text, the other the
        // normal background and main_blue text. Any index other than 0 or 1 leaves the styling as
        // it was.
        switch (index) {
            case 0:
                tv_common_top_left
                        .setBackgroundResource(R.drawable.top_left_selected_bg);
                tv_common_top_right
                        .setBackgroundResource(R.drawable.top_right_normal_bg);
                tv_common_top_left.setTextColor(getResources().getColor(R.color.main_color));
                tv_common_top_right.setTextColor(getResources().getColor(R.color.main_blue));
                break;
            case 1:
                tv_common_top_left
                        .setBackgroundResource(R.drawable.top_left_normal_bg);
                tv_common_top_right
                        .setBackgroundResource(R.drawable.top_right_selected_bg);
                tv_common_top_left.setTextColor(getResources().getColor(R.color.main_blue));
                tv_common_top_right.setTextColor(getResources().getColor(R.color.main_color));
                break;

        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // 返回
            case R.id.iv_common_top_return:
                finish();
                break;
            // 风云榜
            case R.id.tv_common_top_left:
                setSelect(0);
                break;
            // 收徒榜
            case R.id.tv_common_top_right:
                setSelect(1);
                break;
        }
    }

    /**
     * 展示点击事件
     */
    private void setSelect(int position) {
        // Styling comes before the content swap. A click on the label that is already selected
        // runs both steps again.
        setTab(position);
        setContent(position);
    }

    /**
     * 内容切换
     */
    private void setContent(int position) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // For a position other than 0 or 1, the transaction is begun but never committed, so the
        // content stays as it was.
        switch (position) {
            case 0:
                // The tag lookup reuses a fragment the manager still holds, such as after a
                // recreation, before a new one is built. replace then takes the other list out of
                // the container.
                Fragment fragment_1 = fm.findFragmentByTag("action_1");
                if (fragment_1 == null) {
                    fragment_1 = new MoneyRankFragment();
                }
                transaction.replace(R.id.fl_financial_details_content,
                        fragment_1, "action_1");
                // Unlike commitAllowingStateLoss, commit throws if it runs after the activity has
                // saved its state, so this swap has to happen while the screen is active.
                transaction.commit();
                break;
            case 1:
                Fragment fragment_2 = fm.findFragmentByTag("action_2");
                if (fragment_2 == null) {
                    fragment_2 = new PrenticeRankFragment();
                }
                transaction.replace(R.id.fl_financial_details_content,
                        fragment_2, "action_2");
                transaction.commit();
                break;
        }
    }
}
