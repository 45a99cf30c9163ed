/*
 * Binds the views of ApprenticeSkillActivity's layout to its fields and routes the back button's
 * clicks to its onClick method. inject looks up each view by ID through the finder on the given
 * source, casts it to the field's type and stores it on the target. reset nulls the same six
 * fields so the views can be released.
 */
package com.quanozo.wyrq.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.quanozo.wyrq.R;
import com.quanozo.wyrq.view.MyListView;
import com.quanozo.wyrq.view.MyViewPager;

public class ApprenticeSkillActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.quanozo.wyrq.ui.activity.ApprenticeSkillActivity target, Object source) {
    View view;
    // findRequiredView fails with this description when no view has the ID, so a layout without it
    // stops injection at this point; the same view is both stored and given a listener.
    view = finder.findRequiredView(source, R.id.iv_top_common_return, "field 'ivTopCommonReturn' and method 'onClick'");
    target.ivTopCommonReturn = (ImageView) view;
    // Every click is passed to the activity's onClick, which checks the view ID itself.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.tvTopCommonTitle = (TextView) finder.findRequiredView(source, R.id.tv_top_common_title, "field 'tvTopCommonTitle'");
    view = finder.findRequiredView(source, R.id.ptsv_skill, "field 'ptsv_skill'");
    target.ptsv_skill = (PullToRefreshScrollView) view;
    view = finder.findRequiredView(source, R.id.mvp_skill, "field 'mvp_skill'");
    target.mvp_skill = (MyViewPager) view;
    view = finder.findRequiredView(source, R.id.ll_skill_dot, "field 'll_skill_dot'");
    target.ll_skill_dot = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.lv_skill_list, "field 'lv_skill_list'");
    target.lv_skill_list = (MyListView) view;
  }
  public static void reset(com.quanozo.wyrq.ui.activity.ApprenticeSkillActivity target) {
    target.ivTopCommonReturn = null;
    target.tvTopCommonTitle = null;
    target.ptsv_skill = null;
    target.mvp_skill = null;
    target.ll_skill_dot = null;
    target.lv_skill_list = null;
  }
}
