/*
 * Shows a two-tab ranking screen. Two clickable header blocks sit above a ViewPager that holds two
 * MoneyRankListFragment pages, launched with type 1 and type 2. onCreateView inflates the layout
 * once, wires the views, listeners and pager in that order, then selects page 0. A header click
 * goes through setSelect, which recolors the headers and moves the pager, while pager scrolling
 * recolors the headers through setTab alone. The selected tab's text and underline turn
 * main_yellow, and the other tab gets the default colors back.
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

public class MoneyRankFragment extends Fragment implements View.OnClickListener {

    /**
     * The inflated root is kept across onCreateView calls, so the hierarchy and the child pages
     * are built only once per fragment instance.
     */
    private View view;

    private LinearLayout ll_financial_details_left;
    private LinearLayout ll_financial_details_right;
    private TextView tv_financial_details_left;
    private TextView tv_financial_details_left_line;
    private TextView tv_financial_details_right;
    private TextView tv_financial_details_right_line;
    private ViewPager vp_take_stock;

    private ArrayList<Fragment> mFragments;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // findView must run before initView and initFragment, because both use the fields it
        // fills.
        if (view == null) {
            view = inflater.inflate(R.layout.fraggment_money_renk, container, false);
            findView(view);
            initView();
            initFragment();
            setSelect(0);
        } else {
            // A cached view may still be attached to its previous container, and a view that has a
            // parent cannot be added to another, so it is detached first.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    private void findView(View view) {
        ll_financial_details_left = (LinearLayout) view.findViewById(R.id.ll_financial_details_left);
        ll_financial_details_right = (LinearLayout) view.findViewById(R.id.ll_financial_details_right);
        tv_financial_details_left = (TextView) view.findViewById(R.id.tv_financial_details_left);
        tv_financial_details_left_line = (TextView) view.findViewById(R.id.tv_financial_details_left_line);
        tv_financial_details_right = (TextView) view.findViewById(R.id.tv_financial_details_right);
        tv_financial_details_right_line = (TextView) view.findViewById(R.id.tv_financial_details_right_line);
        vp_take_stock = (ViewPager) view.findViewById(R.id.vp_take_stock);
        tv_financial_details_left.setText("总排行");
        tv_financial_details_right.setText("月排行");
    }

    private void initView() {
        ll_financial_details_left.setOnClickListener(this);
        ll_financial_details_right.setOnClickListener(this);
    }

    private void initFragment() {
        // Insertion order sets the page index used everywhere else: index 0 is the type-1 list
        // under the left header, and index 1 is the type-2 list under the right one.
        mFragments = new ArrayList<>();
        Fragment rechargeRecordsFragment = MoneyRankListFragment.launch(1);
        Fragment refundRecordsFragment = MoneyRankListFragment.launch(2);

        mFragments.add(rechargeRecordsFragment);
        mFragments.add(refundRecordsFragment);

        // The child fragment manager is used because the pages are nested inside this fragment.
        FragmentPagerAdapter mAdpter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            // POSITION_NONE makes the pager treat every page as changed whenever the adapter is
            // notified, so it rebuilds them instead of keeping cached positions.
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };
        vp_take_stock.setAdapter(mAdpter);

        vp_take_stock.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // position is the index of the page at the left edge of the scroll, so the headers
                // are recolored continuously while the user drags between pages.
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

    /**
     * The headers are recolored before the pager moves. Indices 0 and 1 match the adapter order,
     * and any other value leaves both headers unhighlighted.
     */
    private void setSelect(int i) {
        setTab(i);
        vp_take_stock.setCurrentItem(i);
    }

    /**
     * Both headers are reset before one is highlighted, so exactly one stays highlighted.
     */
    private void setTab(int i) {
        resetColorAndLine(tv_financial_details_left, tv_financial_details_left_line);
        resetColorAndLine(tv_financial_details_right, tv_financial_details_right_line);
        switch (i) {
            case 0:
                selectedColorAndLine(tv_financial_details_left, tv_financial_details_left_line);
                break;
            case 1:
                selectedColorAndLine(tv_financial_details_right, tv_financial_details_right_line);
                break;
        }
    }

    /**
     * The unselected look uses main_text_color for the text and main_color for the underline bar.
     */
    private void resetColorAndLine(TextView tv, TextView tv_line) {
        tv.setTextColor(getResources().getColor(R.color.main_text_color));
        tv_line.setBackgroundColor(getResources().getColor(R.color.main_color));
    }

    private void selectedColorAndLine(TextView tv, TextView tv_line) {
        tv.setTextColor(getResources().getColor(R.color.main_yellow));
        tv_line.setBackgroundColor(getResources().getColor(R.color.main_yellow));
    }
}
