/*
 * Binds the views of CashManagerActivity's layout to its fields and sends four of them to its
 * click handler. inject finds ten views by id in source, casts each to its field type, including
 * the two AnimationTextView buttons, and stores it on target. The return arrow, the right header
 * text and both cash buttons get listeners that hand the clicked view to target.onClick. reset
 * clears the same ten fields.
 */
package com.quanozo.wyrq.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.view.AnimationTextView;

public class CashManagerActivity$$ViewInjector {
  /**
   * target is final so the listener classes can capture it. A missing id makes findRequiredView
   * throw, and the given description appears in that error.
   */
  public static void inject(ButterKnife.Finder finder, final com.quanozo.wyrq.ui.activity.CashManagerActivity target, Object source) {
    View view;
    // This view gets both a field and a listener, so it is kept in view long enough to attach the
    // listener after the cast.
    view = finder.findRequiredView(source, R.id.iv_top_common_return, "field 'ivTopCommonReturn' and method 'onClick'");
    target.ivTopCommonReturn = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.tvTopCommonTitle = (TextView) finder.findRequiredView(source, R.id.tv_top_common_title, "field 'tvTopCommonTitle'");
    view = finder.findRequiredView(source, R.id.tv_top_common_right, "field 'tvTopCommonRight' and method 'onClick'");
    target.tvTopCommonRight = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.tvAlipayName = (TextView) finder.findRequiredView(source, R.id.tv_alipay_name, "field 'tvAlipayName'");
    view = finder.findRequiredView(source, R.id.tv_alipay_account, "field 'tvAlipayAccount'");
    target.tvAlipayAccount = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_amount, "field 'etAmount'");
    target.etAmount = (EditText) view;
    // The cast expects an AnimationTextView. If the layout declared another view type under this
    // id, it would fail here with a ClassCastException.
    view = finder.findRequiredView(source, R.id.btn_all_cash, "field 'btnAllCash' and method 'onClick'");
    target.btnAllCash = (AnimationTextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.tvTotalAmount = (TextView) finder.findRequiredView(source, R.id.tv_total_amount, "field 'tvTotalAmount'");
    view = finder.findRequiredView(source, R.id.btn_to_cash, "field 'btnToCash' and method 'onClick'");
    target.btnToCash = (AnimationTextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.tvCashRule = (TextView) finder.findRequiredView(source, R.id.tv_cash_rule, "field 'tvCashRule'");
  }

  /**
   * Drops every view reference that inject set. The activity's fields stay null afterwards until
   * inject runs again.
   */
  public static void reset(com.quanozo.wyrq.ui.activity.CashManagerActivity target) {
    target.ivTopCommonReturn = null;
    target.tvTopCommonTitle = null;
    target.tvTopCommonRight = null;
    target.tvAlipayName = null;
    target.tvAlipayAccount = null;
    target.etAmount = null;
    target.btnAllCash = null;
    target.tvTotalAmount = null;
    target.btnToCash = null;
    target.tvCashRule = null;
  }
}
