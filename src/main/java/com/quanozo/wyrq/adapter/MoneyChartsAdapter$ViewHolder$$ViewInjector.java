/*
 * Looks up the five row views of a MoneyChartsAdapter.ViewHolder by resource id with ButterKnife's
 * Finder and casts them into the holder's fields. Each lookup names its field so that a missing
 * view gives a clear error.
 */
package com.quanozo.wyrq.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.view.RoundImageView;

public class MoneyChartsAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MoneyChartsAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_item_id, "field 'tvItemId'");
    target.tvItemId = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_user_image, "field 'ivUserImage'");
    target.ivUserImage = (RoundImageView) view;
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName'");
    target.tvUserName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_item_number, "field 'tvUserNumber'");
    target.tvUserNumber = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_buyers_money, "field 'tvBuyersMoney'");
    target.tvBuyersMoney = (TextView) view;
  }

  /**
   * Sets every injected field back to null so the holder no longer points at the row's views.
   */
  public static void reset(MoneyChartsAdapter.ViewHolder target) {
    target.tvItemId = null;
    target.ivUserImage = null;
    target.tvUserName = null;
    target.tvUserNumber = null;
    target.tvBuyersMoney = null;
  }
}
