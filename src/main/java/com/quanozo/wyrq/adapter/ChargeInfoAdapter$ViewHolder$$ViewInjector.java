/*
 * Binds and clears the four TextView fields of ChargeInfoAdapter.ViewHolder. inject looks up each
 * id in the source through the ButterKnife finder and casts it to TextView. reset sets them back
 * to null. The ids are the same ones the cash record row uses, since both adapters inflate
 * item_cash_list.
 */
package com.quanozo.wyrq.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanozo.wyrq.R;

public class ChargeInfoAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChargeInfoAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_cash_num, "field 'tvCashNum'");
    target.tvCashNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_cash_status, "field 'tvCashStatus'");
    target.tvCashStatus = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_cash_message, "field 'tvCashMessage'");
    target.tvCashMessage = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_cash_time, "field 'tvCashTime'");
    target.tvCashTime = (TextView) view;
  }

  /**
   * Dropping the references lets the holder stop pointing at the row's views.
   */
  public static void reset(ChargeInfoAdapter.ViewHolder target) {
    target.tvCashNum = null;
    target.tvCashStatus = null;
    target.tvCashMessage = null;
    target.tvCashTime = null;
  }
}
