/*
 * Binds SettingActivity's view fields and click handling to views found in a source, and clears
 * those fields again. inject looks up each id through the finder and casts it into the matching
 * field. For each clickable id it attaches a listener that forwards the click to the activity's
 * single onClick, which then switches on the view id. Three layout rows get only a listener and no
 * field. reset nulls only the eight fields and leaves the listeners on the views.
 */
package com.quanozo.wyrq.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanozo.wyrq.R;

public class SettingActivity$$ViewInjector {
  /**
   * findRequiredView gets a description naming the field and/or method that needs the id, so a
   * missing view is reported in those terms. Each cast fails with ClassCastException if the layout
   * holds a different widget type at that id.
   */
  public static void inject(ButterKnife.Finder finder, final SettingActivity target, Object source) {
    // Reused for every lookup so the listener can be attached to the same view right after its
    // field is assigned.
    View view;
    view = finder.findRequiredView(source, R.id.iv_top_common_return, "field 'ivTopCommonReturn' and method 'onClick'");
    target.ivTopCommonReturn = (ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    // The title has no click handler, so it is fetched and cast in one step without going through
    // view.
    target.tvTopCommonTitle = (TextView) finder.findRequiredView(source, R.id.tv_top_common_title, "field 'tvTopCommonTitle'");
    view = finder.findRequiredView(source, R.id.tv_service_qq, "field 'tvServiceQq'");
    target.tvServiceQq = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_version_info, "field 'tvVersionInfo'");
    target.tvVersionInfo = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_cache_num, "field 'tvCacheNum'");
    target.tvCacheNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_about_mine_btn, "field 'tvAboutMineBtn' and method 'onClick'");
    target.tvAboutMineBtn = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_feedback_btn, "field 'tvFeedbackBtn' and method 'onClick'");
    target.tvFeedbackBtn = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_login_btn, "field 'tvLoginBtn' and method 'onClick'");
    target.tvLoginBtn = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    // These rows are clickable but have no field in the activity, so only the listener is
    // attached.
    view = finder.findRequiredView(source, R.id.ll_service_qq, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_version_info, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_cache_num, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears only the injected fields; the listeners set by inject stay attached to the views
   * themselves.
   */
  public static void reset(SettingActivity target) {
    target.ivTopCommonReturn = null;
    target.tvTopCommonTitle = null;
    target.tvServiceQq = null;
    target.tvVersionInfo = null;
    target.tvCacheNum = null;
    target.tvAboutMineBtn = null;
    target.tvFeedbackBtn = null;
    target.tvLoginBtn = null;
  }
}
