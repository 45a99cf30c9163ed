/*
 * Screen with two tabs of buyer accounts, each showing a BingdingAccoutFragment inside a
 * ViewPager. onCreate inflates the layout, binds the views, sets the header texts, builds the
 * two-page adapter and selects page 0. Tapping a tab row and swiping both end in setTab, which
 * restyles the two tab labels, relabels the add button and records the current page in index. The
 * add button only acts after changed(1) has set isAdd. It then opens AddBuyerAccountActivity for
 * the current tab, unless that tab's fragment reports it cannot add more.
 */
package com.quanozo.wyrq.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.tools.ToastUtils;
import com.quanozo.wyrq.ui.activity.bean.BaseFragmentActivity;
import com.quanozo.wyrq.ui.fragment.BingdingAccoutFragment;

import java.util.ArrayList;

/**
 * 绑定账号
 */
public class BindingAccountActivity extends BaseFragmentActivity {
    @InjectView(R.id.iv_top_common_return)
    ImageView ivTopCommonReturn;
    @InjectView(R.id.iv_top_common_img2)
    ImageView ivTopCommonImg2;
    @InjectView(R.id.tv_top_common_title)
    TextView tvTopCommonTitle;
    @InjectView(R.id.iv_top_common_img)
    ImageView ivTopCommonImg;
    @InjectView(R.id.tv_top_common_right)
    TextView tvTopCommonRight;
    @InjectView(R.id.rl_title_top)
    RelativeLayout rlTitleTop;
    @InjectView(R.id.tv_task_left)
    TextView tvTaskLeft;
    @InjectView(R.id.tv_task_left_line)
    TextView tvTaskLeftLine;
    @InjectView(R.id.ll_task_left)
    LinearLayout llTaskLeft;
    @InjectView(R.id.tv_task_right)
    TextView tvTaskRight;
    @InjectView(R.id.tv_task_right_line)
    TextView tvTaskRightLine;
    @InjectView(R.id.ll_task_right)
    LinearLayout llTaskRight;
    @InjectView(R.id.vp_taobao_task)
    ViewPager vpTaobaoTask;
    @InjectView(R.id.tv_add_taobao)
    TextView tvAddTaobao;
    /**
     * Page 0 holds taobaoFragment, created with get(1), and page 1 holds jingdongFragment, created
     * with get(2). onClick picks between them by index.
     */
    private BingdingAccoutFragment jingdongFragment, taobaoFragment;
    private ArrayList<Fragment> mFragments;
    private FragmentPagerAdapter mAdapter;
    /**
     * Current page, 0 or 1. Only setTab writes it, and it decides which fragment and which label
     * the add button uses.
     */
    private int index;
    /**
     * Starts false, so the add button ignores taps until changed(1) is called. Any other state
     * passed to changed sets it back to false.
     */
    private boolean isAdd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.inject, which looks the views up in it.
        // initFragment must run before setSelect, because setSelect moves the ViewPager and that
        // needs an adapter.
        setContentView(R.layout.activity_binding_accout);
        ButterKnife.inject(this);
        initView();
        initFragment();
        setSelect(0);

    }

    /**
     * Tab taps go through here. setTab updates the styling at once and setCurrentItem moves the
     * pager. If the page actually changes, onPageSelected calls setTab again with the same
     * position, which only repeats the same styling.
     */
    private void setSelect(int position) {
        setTab(position);
        vpTaobaoTask.setCurrentItem(position);
    }

    /**
     * Both tabs are reset first so that only one ends up highlighted. The button text is rewritten
     * on every switch, whatever isAdd is. A position other than 0 or 1 would leave both tabs plain
     * and the text unchanged, yet still be stored in index.
     */
    private void setTab(int position) {
        resetColorAndLine(tvTaskLeft, tvTaskLeftLine);
        resetColorAndLine(tvTaskRight, tvTaskRightLine);
        switch (position){
            case 0:
                selectedColorAndLine(tvTaskLeft, tvTaskLeftLine);
                tvAddTaobao.setText(getString(R.string.add_taobao));
                break;
            case 1:
                selectedColorAndLine(tvTaskRight, tvTaskRightLine);
                tvAddTaobao.setText(getString(R.string.add_jingdong));
                break;
        }
        index = position;
    }

    private void initFragment() {
        mFragments = new ArrayList<>();
        taobaoFragment = BingdingAccoutFragment.get(1);
        mFragments.add(taobaoFragment);
        jingdongFragment = BingdingAccoutFragment.get(2);
        mFragments.add(jingdongFragment);
        // The adapter reads mFragments by position, so the order of the list fixes which fragment
        // each page shows.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            // POSITION_NONE marks every page as changed, so a notifyDataSetChanged call makes the
            // pager rebuild its pages instead of keeping them.
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };
        vpTaobaoTask.setAdapter(mAdapter);
        vpTaobaoTask.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Keeps the tab styling, the button label and index in step when the user swipes
            // instead of tapping a tab.
            @Override
            public void onPageSelected(int i) {
                setTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    /**
     * Unselected style. It is applied to both tabs before one of them is highlighted again.
     */
    private void resetColorAndLine(TextView tv, TextView tv_line) {
        tv.setTextColor(getResources().getColor(R.color.balance_low_color));
        tv_line.setBackgroundColor(getResources().getColor(R.color.main_color));
    }

    private void selectedColorAndLine(TextView tv, TextView tv_line) {
        tv.setTextColor(getResources().getColor(R.color.main_text_color));
        tv_line.setBackgroundColor(getResources().getColor(R.color.tab_selected_color));
    }

    private void initView() {
        tvTaskLeft.setText(R.string.taobao_number);
        tvTaskRight.setText(R.string.jingdong_number);
        ivTopCommonReturn.setVisibility(View.VISIBLE);
        tvTopCommonTitle.setText(R.string.binding_account);

    }


    @OnClick({R.id.tv_add_taobao, R.id.ll_task_left, R.id.ll_task_right, R.id.iv_top_common_return})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_top_common_return:
                finish();
                break;
            case R.id.ll_task_left:
                setSelect(0);
                break;
            case R.id.ll_task_right:
                setSelect(1);
                break;
            // With isAdd set, the fragment of the current tab decides. A null fragment, or
            // isAdds() returning false, shows the five-account limit toast. Otherwise
            // AddBuyerAccountActivity opens with index, which is 0 or 1, not the 1 or 2 passed to
            // BingdingAccoutFragment.get.
            case R.id.tv_add_taobao:
                if(isAdd){
                    BingdingAccoutFragment fragment = index == 0 ? taobaoFragment : jingdongFragment;
                    if (fragment == null || !fragment.isAdds()) {
                        ToastUtils.showToast("最多绑定5个买手账号");
                    }else{
                        AddBuyerAccountActivity.launch(this,index);
                    }
                }
                break;
        }
    }
    /**
     * Sets the add button's state. A state of 1 enables it, colours it main_blue and restores the
     * label for the current tab. Any other value disables it and colours it text_gray, and 2 also
     * replaces the label with the text saying five buyer accounts are already bound. For example,
     * changed(2) on tab 1 leaves isAdd false, so taps on the button then do nothing.
     */
    public void changed(int state){
        if(state==1){
            tvAddTaobao.setBackgroundColor(getResources().getColor(R.color.main_blue));
            isAdd = true;
            tvAddTaobao.setText(getString(index == 0 ? R.string.add_taobao : R.string.add_jingdong));
        }else{
            isAdd = false;
            tvAddTaobao.setBackgroundColor(getResources().getColor(R.color.text_gray));
            if(state==2){
                tvAddTaobao.setText("已绑定5个买手账号");
            }
        }
    }
}
