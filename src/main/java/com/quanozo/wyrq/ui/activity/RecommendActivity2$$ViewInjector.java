/*
 * Binds the views of RecommendActivity2's layout to its fields and routes clicks on five of them
 * to the activity's single onClick(View) handler. inject looks up each id in the source through
 * the ButterKnife Finder, casts the view to the field's type and assigns it. The description
 * string passed with each lookup names the field, and the method where there is one, for the
 * failure reported when that view is absent. reset clears the same thirteen fields, so inject must
 * run before the activity reads them.
 */
package com.quanozo.wyrq.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.view.RoundImageView;

public class RecommendActivity2$$ViewInjector {
  /**
   * Each lookup is required, so a layout missing any of these ids fails here rather than leaving a
   * null field. Every cast must match the view's real class, or the assignment throws
   * ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final RecommendActivity2 target, Object source) {
    View view;
    // The local view is reused for each lookup that also needs a listener, because the listener is
    // attached to the View right after the field is set.
    view = finder.findRequiredView(source, R.id.iv_top_common_return, "field 'ivTopCommonReturn' and method 'onClick'");
    target.ivTopCommonReturn = (ImageView) view;
    // Each anonymous listener forwards the clicked View unchanged, so the activity's onClick can
    // tell the five buttons apart by id.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // Views without a click handler are cast and assigned in one step.
    target.tvTopCommonTitle = (TextView) finder.findRequiredView(source, R.id.tv_top_common_title, "field 'tvTopCommonTitle'");
    view = finder.findRequiredView(source, R.id.iv_recommend_avatar, "field 'iv_recommend_avatar'");
    target.iv_recommend_avatar = (RoundImageView) view;
    view = finder.findRequiredView(source, R.id.ll_recommend_list, "field 'btnToRecommendList' and method 'onClick'");
    target.btnToRecommendList = (LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.tv_yestertoday_income = (TextView) finder.findRequiredView(source, R.id.tv_yestertoday_income, "field 'tv_yestertoday_income'");
    view = finder.findRequiredView(source, R.id.tv_cumulative_income, "field 'tv_cumulative_income'");
    target.tv_cumulative_income = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_today_apprentice, "field 'tv_today_apprentice'");
    target.tv_today_apprentice = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_cumulative_apprentice, "field 'tv_cumulative_apprentice'");
    target.tv_cumulative_apprentice = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_immediate_apprentice, "field 'tv_immediate_apprentice' and method 'onClick'");
    target.tv_immediate_apprentice = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_apprentice_skill, "field 'tv_apprentice_skill' and method 'onClick'");
    target.tv_apprentice_skill = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // Only assigned here; the HTML shown in it is loaded later by the activity.
    target.wv_recommend = (WebView) finder.findRequiredView(source, R.id.wv_recommend, "field 'wv_recommend'");
    view = finder.findRequiredView(source, R.id.ll_copy_invite_code, "field 'll_copy_invite_code' and method 'onClick'");
    target.ll_copy_invite_code = (LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.tv_copy_invite_code = (TextView) finder.findRequiredView(source, R.id.tv_copy_invite_code, "field 'tv_copy_invite_code'");
  }

  /**
   * Nulls every field inject set, so the activity no longer holds these views; the click listeners
   * stay on the views themselves.
   */
  public static void reset(RecommendActivity2 target) {
    target.ivTopCommonReturn = null;
    target.tvTopCommonTitle = null;
    target.iv_recommend_avatar = null;
    target.btnToRecommendList = null;
    target.tv_yestertoday_income = null;
    target.tv_cumulative_income = null;
    target.tv_today_apprentice = null;
    target.tv_cumulative_apprentice = null;
    target.tv_immediate_apprentice = null;
    target.tv_apprentice_skill = null;
    target.wv_recommend = null;
    target.ll_copy_invite_code = null;
    target.tv_copy_invite_code = null;
  }
}
