/*
 * Shows two ranking lists in a ViewPager under a two-tab title bar, labelled overall ranking on
 * the left and monthly ranking on the right. The layout is inflated once and kept in a field, then
 * the title-bar views are bound, the tab clicks are wired, the two list pages are built and page 0
 * is selected. Tab clicks go through setSelect, which highlights the tab and moves the pager.
 * Swiping goes the other way: the pager's scroll callback calls setTab, so the highlight follows
 * the page shown.
 */
package com.quanozo.wyrq.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanozo.wyrq.R;

import java.util.ArrayList;

public class PrenticeRankFragment extends Fragment implements View.OnClickListener{

    /**
     * Kept across onCreateView calls, so the layout and the child list fragments are built only
     * once per instance of this fragment.
     */
    private View view;
    /****************************
     * 标题栏
     ***************************/
    private LinearLayout ll_financial_details_left;
    private LinearLayout ll_financial_details_right;
    private TextView tv_financial_details_left;
    private TextView tv_financial_details_left_line;
    private TextView tv_financial_details_right;
    private TextView tv_financial_details_right_line;
    private ViewPager vp_take_stock;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters here: findView fills the fields that initView and initFragment use,
        // and setSelect(0) needs the adapter that initFragment sets.
        if (view == null) {
            view = inflater.inflate(R.layout.fraggment_prentice_renk, container, false);
            findView(view);
            initView();
            initFragment();
            setSelect(0);
        } else {
            // A reused view may still be attached to its previous container, and Android throws if
            // a view that already has a parent is added again.
            ViewGroup vp = (ViewGroup) view.getParent();
            if (vp != null) {
                vp.removeView(view);
            }
        }
        return view;

    }
    /**
     * Binds the title-bar and pager views into fields, then sets the tab captions to overall
     * ranking and monthly ranking.
     */
    private void findView(View v){
        /****************************
         * 标题栏
         ***************************/
        ll_financial_details_left = (LinearLayout) v.findViewById(R.id.ll_financial_details_left);
        ll_financial_details_right = (LinearLayout) v.findViewById(R.id.ll_financial_details_right);
        tv_financial_details_left = (TextView) v.findViewById(R.id.tv_financial_details_left);
        tv_financial_details_left_line = (TextView) v.findViewById(R.id.tv_financial_details_left_line);
        tv_financial_details_right = (TextView) v.findViewById(R.id.tv_financial_details_right);
        tv_financial_details_right_line = (TextView) v.findViewById(R.id.tv_financial_details_right_line);

        vp_take_stock = (ViewPager) v.findViewById(R.id.vp_take_stock);

        tv_financial_details_left.setText("总排行");
        tv_financial_details_right.setText("月排行");

    }

    private void initView(){
        ll_financial_details_left.setOnClickListener(this);
        ll_financial_details_right.setOnClickListener(this);

    }

    /**
     * Index 0 is the left tab's page and index 1 the right tab's, the same indexes that setTab and
     * onClick use.
     */
    private ArrayList<Fragment> mFragments ;
    private void initFragment(){
        mFragments = new ArrayList<>();
        // The 1 and 2 passed here end up as the "status" request parameter of each list page.
        Fragment rechargeRecordsFragment = PrenticeRankListFragment.launch(1);
        Fragment refundRecordsFragment = PrenticeRankListFragment.launch(2);


        mFragments.add(rechargeRecordsFragment);
        mFragments.add(refundRecordsFragment);

        // Uses the child fragment manager, so the pages are nested under this fragment.
        FragmentPagerAdapter mAdpter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            // Every page reports POSITION_NONE, so a notifyDataSetChanged on this adapter makes
            // ViewPager drop and re-instantiate all pages instead of keeping them in place.
            @Override
            public int getItemPosition(Object object) {//关键方法
                return POSITION_NONE;//新建fragment才更新界面
            }

        };

        vp_take_stock.setAdapter(mAdpter);

        // While dragging from page 0 to page 1, position stays 0 and only the offset grows, so the
        // highlight moves to the right tab once the new page settles.
        vp_take_stock.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                setTab(position);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * The tab is highlighted directly because a click on the tab already shown does not move the
     * pager, and no scroll callback would fire.
     */
    private void setSelect(int position) {

        setTab(position);
        vp_take_stock.setCurrentItem(position);


    }
    /**
     * Resets both tabs before highlighting one; a position other than 0 or 1 leaves both in the
     * normal colours.
     */
    private void setTab(int position) {
        resetColorAndLine(tv_financial_details_left, tv_financial_details_left_line);
        resetColorAndLine(tv_financial_details_right, tv_financial_details_right_line);

        switch (position) {
            case 0:
                selectedColorAndLine(tv_financial_details_left, tv_financial_details_left_line);
                break;
            case 1:
                selectedColorAndLine(tv_financial_details_right, tv_financial_details_right_line);
                break;
        }
    }

    /**
     * Unselected style: text in main_text_color and the underline painted in main_color.
     */
    private void resetColorAndLine(TextView tv, TextView tv_line) {
        tv.setTextColor(getResources().getColor(R.color.main_text_color));
        tv_line.setBackgroundColor(getResources().getColor(R.color.main_color));
    }

    /**
     * Selected style: the text and the underline are both painted main_yellow.
     */
    private void selectedColorAndLine(TextView tv, TextView tv_line) {
        tv.setTextColor(getResources().getColor(R.color.main_yellow));
        tv_line.setBackgroundColor(getResources().getColor(R.color.main_yellow));
    }

    /**
     * Clicks from any other view id are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_financial_details_left:
                setSelect(0);
                break;
            case R.id.ll_financial_details_right:
                setSelect(1);
                break;
        }
    }
}
