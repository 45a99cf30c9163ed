/*
 * Binds the eight header-layout views to the matching fields of `MineFragment.HeaderViewHolder`.
 * Three of them (settings icon, login button and user-info row) also get click listeners that
 * forward to the holder's single `onClick`. `reset` later drops the field references.
 */
package com.quanozo.wyrq.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.view.RoundImageView;

public class MineFragment$HeaderViewHolder$$ViewInjector {
  /**
   * The order of lookups does not matter, since each one only reads `source`. Each cast must match
   * the widget type in the layout, or it throws `ClassCastException`. A missing id fails inside
   * `findRequiredView`, before any later field is set.
   */
  public static void inject(ButterKnife.Finder finder, final MineFragment.HeaderViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_setting_btn, "field 'ivSettingBtn' and method 'onClick'");
    target.ivSettingBtn = (ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // Assigned straight from the lookup because no listener needs the view afterwards.
    target.tvUserBalance = (TextView) finder.findRequiredView(source, R.id.tv_user_balance, "field 'tvUserBalance'");
    view = finder.findRequiredView(source, R.id.tv_today_money, "field 'tvTodayMoney'");
    target.tvTodayMoney = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_info_tab, "field 'llInfoTab'");
    target.llInfoTab = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.iv_user_image, "field 'ivUserImage'");
    target.ivUserImage = (RoundImageView) view;
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName'");
    target.tvUserName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_login_btn, "field 'tvLoginBtn' and method 'onClick'");
    target.tvLoginBtn = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_user_info, "field 'rlUserInfo' and method 'onClick'");
    target.rlUserInfo = (RelativeLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls all eight fields but leaves the click listeners on the views, so taps still reach
   * `target.onClick`.
   */
  public static void reset(MineFragment.HeaderViewHolder target) {
    target.ivSettingBtn = null;
    target.tvUserBalance = null;
    target.tvTodayMoney = null;
    target.llInfoTab = null;
    target.ivUserImage = null;
    target.tvUserName = null;
    target.tvLoginBtn = null;
    target.rlUserInfo = null;
  }
}
