/*
 * Shows a three-page swipeable introduction built from prebuilt layouts. A row of three dots marks
 * the current page, and on the last page a start button replaces the dots. Tapping start tells the
 * application instance the guide has ended, closes this screen and opens SplashActivity. The pager
 * adapter reuses the same three views instead of inflating one per position.
 */
package com.quanozo.wyrq.ui.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.ui.activity.bean.BaseActivity;

import java.util.ArrayList;

/**
 * 类描述: 引导图
 */
public class GuideActivity extends BaseActivity implements OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each page is inflated once with no parent and kept in pageViews for as long as the
        // adapter uses it.
        LayoutInflater inflater = getLayoutInflater();
        pageViews = new ArrayList<View>();
        pageViews.add(inflater.inflate(R.layout.activity_guide_image1, null));
        pageViews.add(inflater.inflate(R.layout.activity_guide_image2, null));
        pageViews.add(inflater.inflate(R.layout.activity_guide_image3, null));

        // The root is inflated by hand so its child views can be looked up before setContentView
        // attaches it.
        guide = (ViewGroup) inflater.inflate(R.layout.activity_guide, null);
        vp_guide = (ViewPager) guide.findViewById(R.id.vp_guide);
        iv_guide_img1 = (ImageView) guide.findViewById(R.id.iv_guide_img1);
        iv_guide_img2 = (ImageView) guide.findViewById(R.id.iv_guide_img2);
        iv_guide_img3 = (ImageView) guide.findViewById(R.id.iv_guide_img3);
        tv_guide_start = (TextView) guide.findViewById(R.id.tv_guide_start);
        ll_guide_group = (LinearLayout) guide.findViewById(R.id.ll_guide_group);
        tv_guide_start.setOnClickListener(this);
        setContentView(guide);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Nine percent of the screen height, truncated by the cast. For a 1920 px tall display
        // this is 172.8, which becomes 172 px. The dots row and the start button get the same
        // bottom margin, so they sit at the same height.
        int marginHeight = (int) (dm.heightPixels*0.09);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_guide_group.getLayoutParams();
        params.setMargins(0, 0, 0, marginHeight);
        ll_guide_group.setLayoutParams(params);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) tv_guide_start.getLayoutParams();
        params1.setMargins(0, 0, 0, marginHeight);
        tv_guide_start.setLayoutParams(params1);
        // The dots are updated only from onPageSelected, so whatever the layout shows for the
        // initial page stays until the first page change.
        vp_guide.setAdapter(new GuidePageAdapter());
        vp_guide.setOnPageChangeListener(new GuidePageChangeListener());
    }

    private ViewGroup guide;
    private TextView tv_guide_start;
    private ViewPager vp_guide;
    private ImageView iv_guide_img1;
    private ImageView iv_guide_img2;
    private ImageView iv_guide_img3;
    private LinearLayout ll_guide_group;
    private ArrayList<View> pageViews;

    private class GuidePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Always 3, since onCreate adds exactly three page views.
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check works because instantiateItem returns the page view itself as the
            // key.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Removes the view from the pager but keeps it in pageViews, so it can be added again when
         * the user swipes back.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        /**
         * Adds the prebuilt view at this position and returns that same view.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        /**
         * No pager state is saved, and restoreState ignores whatever it is given.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_guide_start :// 点击进入开启页
                // The guide end is recorded before this screen closes and the splash screen opens.
                MyApplication.instance.guideEnd();
                finish();
                startActivity(SplashActivity.class);
                break;
        }
    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Hard-coded for three pages, where index 2 is the last page. Only that page shows the
            // start button instead of the dots.
            if (position == 2) {
                tv_guide_start.setVisibility(View.VISIBLE);
                ll_guide_group.setVisibility(View.GONE);
            } else {
                tv_guide_start.setVisibility(View.GONE);
                ll_guide_group.setVisibility(View.VISIBLE);
            }

            // Exactly one dot is shown selected, matching the page index from 0 to 2.
            if (position == 0) {
                iv_guide_img1.setImageResource(R.mipmap.point_selected);
                iv_guide_img2.setImageResource(R.mipmap.point_normal);
                iv_guide_img3.setImageResource(R.mipmap.point_normal);
            } else if (position == 1) {
                iv_guide_img1.setImageResource(R.mipmap.point_normal);
                iv_guide_img2.setImageResource(R.mipmap.point_selected);
                iv_guide_img3.setImageResource(R.mipmap.point_normal);
            } else if (position == 2) {
                iv_guide_img1.setImageResource(R.mipmap.point_normal);
                iv_guide_img2.setImageResource(R.mipmap.point_normal);
                iv_guide_img3.setImageResource(R.mipmap.point_selected);
            }
        }

    }
}
