/*
 * Binds the views of BindingAccountActivity's layout to its fields and sends clicks to its onClick
 * handler. inject finds fourteen views by id inside source, casts each one to its field's type and
 * stores it on target. Four of them get a listener that passes the clicked view to target.onClick,
 * which tells them apart by id: the return arrow, both tab rows and the add button. reset sets the
 * same fourteen fields back to null.
 */
package com.quanozo.wyrq.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanozo.wyrq.R;

public class BindingAccountActivity$$ViewInjector {
  /**
   * target is final because the anonymous listeners below capture it. source is the object that
   * finder searches for each id.
   */
  public static void inject(ButterKnife.Finder finder, final com.quanozo.wyrq.ui.activity.BindingAccountActivity target, Object source) {
    // Holds each looked-up view just long enough to cast it and, for clickable views, to attach a
    // listener.
    View view;
    // findRequiredView throws if the id is not found in source. The description string names the
    // field and the method, and it appears in that error message.
    view = finder.findRequiredView(source, R.id.iv_top_common_return, "field 'ivTopCommonReturn' and method 'onClick'");
    target.ivTopCommonReturn = (ImageView) view;
    // Every listener only forwards the view to target.onClick, so any new clickable id also needs
    // its own case in that method's switch.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.ivTopCommonImg2 = (ImageView) finder.findRequiredView(source, R.id.iv_top_common_img2, "field 'ivTopCommonImg2'");
    view = finder.findRequiredView(source, R.id.tv_top_common_title, "field 'tvTopCommonTitle'");
    target.tvTopCommonTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_top_common_img, "field 'ivTopCommonImg'");
    target.ivTopCommonImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_top_common_right, "field 'tvTopCommonRight'");
    target.tvTopCommonRight = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_title_top, "field 'rlTitleTop'");
    target.rlTitleTop = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_task_left, "field 'tvTaskLeft'");
    target.tvTaskLeft = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_task_left_line, "field 'tvTaskLeftLine'");
    target.tvTaskLeftLine = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_task_left, "field 'llTaskLeft' and method 'onClick'");
    target.llTaskLeft = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.tvTaskRight = (TextView) finder.findRequiredView(source, R.id.tv_task_right, "field 'tvTaskRight'");
    view = finder.findRequiredView(source, R.id.tv_task_right_line, "field 'tvTaskRightLine'");
    target.tvTaskRightLine = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_task_right, "field 'llTaskRight' and method 'onClick'");
    target.llTaskRight = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The ViewPager only gets stored here. The activity sets its adapter and its page listener
    // itself.
    target.vpTaobaoTask = (ViewPager) finder.findRequiredView(source, R.id.vp_taobao_task, "field 'vpTaobaoTask'");
    view = finder.findRequiredView(source, R.id.tv_add_taobao, "field 'tvAddTaobao' and method 'onClick'");
    target.tvAddTaobao = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls every field that inject set, so target no longer holds those views. After this call the
   * fields must not be used until inject runs again.
   */
  public static void reset(com.quanozo.wyrq.ui.activity.BindingAccountActivity target) {
    target.ivTopCommonReturn = null;
    target.ivTopCommonImg2 = null;
    target.tvTopCommonTitle = null;
    target.ivTopCommonImg = null;
    target.tvTopCommonRight = null;
    target.rlTitleTop = null;
    target.tvTaskLeft = null;
    target.tvTaskLeftLine = null;
    target.llTaskLeft = null;
    target.tvTaskRight = null;
    target.tvTaskRightLine = null;
    target.llTaskRight = null;
    target.vpTaobaoTask = null;
    target.tvAddTaobao = null;
  }
}
