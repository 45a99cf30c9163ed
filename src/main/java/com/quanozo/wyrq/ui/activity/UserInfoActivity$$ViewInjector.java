/*
 * Binds each view of the user-info screen to its field on a UserInfoActivity by resource id and
 * sends clicks on eight of those views to the activity's single onClick. The finder looks up every
 * view in the given source, so inject has to run after that source's layout exists. reset clears
 * the same sixteen fields that inject fills.
 */
package com.quanozo.wyrq.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.view.RoundImageView;

public class UserInfoActivity$$ViewInjector {
  /**
   * findRequiredView fails when an id is not in the layout, and its description string names the
   * field and method that needed it. Each cast must match the real view type: btn_set_password and
   * btn_set_pay_pass are cast to TextView, so those views must be a TextView or a subclass of it.
   */
  public static void inject(ButterKnife.Finder finder, final UserInfoActivity target, Object source) {
    // One local is reused for every lookup. Each listener is attached right after its own lookup,
    // before view is reassigned.
    View view;
    view = finder.findRequiredView(source, R.id.iv_top_common_return, "field 'ivTopCommonReturn' and method 'onClick'");
    target.ivTopCommonReturn = (ImageView) view;
    // The anonymous listener captures the final target. The click is then handled by
    // UserInfoActivity.onClick, which switches on the view id, so all eight listeners share one
    // handler.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_top_common_title, "field 'tvTopCommonTitle'");
    target.tvTopCommonTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_user_avatar, "field 'ivUserAvatar'");
    target.ivUserAvatar = (RoundImageView) view;
    view = finder.findRequiredView(source, R.id.ll_user_nickname, "field 'llUserNickname' and method 'onClick'");
    target.llUserNickname = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_user_avatar, "field 'llUserAvatar' and method 'onClick'");
    target.llUserAvatar = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_user_address, "field 'tvUserAddress'");
    target.tvUserAddress = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_user_nickname, "field 'tvUserNickname'");
    target.tvUserNickname = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_user_address, "field 'llUserAddress' and method 'onClick'");
    target.llUserAddress = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_user_qq, "field 'tvUserQq'");
    target.tvUserQq = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_user_qq, "field 'llUserQq' and method 'onClick'");
    target.llUserQq = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_user_mobile, "field 'tvUserMobile'");
    target.tvUserMobile = (TextView) view;
    // The mobile row is bound without a click listener, so tapping it does nothing.
    view = finder.findRequiredView(source, R.id.ll_user_mobile, "field 'llUserMobile'");
    target.llUserMobile = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.btn_set_password, "field 'btnSetPassword' and method 'onClick'");
    target.btnSetPassword = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_set_pay_pass, "field 'btnSetPayPass' and method 'onClick'");
    target.btnSetPayPass = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_alipay_number, "field 'alipayNumber'");
    target.alipayNumber = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_bind_alipay, "field 'llBindAlipay' and method 'onClick'");
    target.llBindAlipay = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls the fields only. Listeners already set on the views stay attached to those views.
   */
  public static void reset(UserInfoActivity target) {
    target.ivTopCommonReturn = null;
    target.tvTopCommonTitle = null;
    target.ivUserAvatar = null;
    target.llUserNickname = null;
    target.llUserAvatar = null;
    target.tvUserAddress = null;
    target.tvUserNickname = null;
    target.llUserAddress = null;
    target.tvUserQq = null;
    target.llUserQq = null;
    target.tvUserMobile = null;
    target.llUserMobile = null;
    target.btnSetPassword = null;
    target.btnSetPayPass = null;
    target.alipayNumber = null;
    target.llBindAlipay = null;
  }
}
