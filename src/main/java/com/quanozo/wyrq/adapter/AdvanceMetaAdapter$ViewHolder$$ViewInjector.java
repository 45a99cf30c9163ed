/*
 * Binds the ten views of AdvanceMetaAdapter.ViewHolder from a row view and clears them again.
 * inject looks up each id through the ButterKnife Finder and casts the result to the field's type;
 * reset sets the same fields back to null. ButterKnife.inject, called from the holder's
 * constructor, reaches inject. The ids and fields here must stay in step with the @InjectView
 * annotations in that holder.
 */
package com.quanozo.wyrq.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanozo.wyrq.R;

public class AdvanceMetaAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AdvanceMetaAdapter.ViewHolder target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is missing from source,
    // so every id here must exist in the inflated item layout.
    view = finder.findRequiredView(source, R.id.tv_advance_price, "field 'tv_advance_price'");
    target.tv_advance_price = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_advance_number, "field 'tv_advance_number'");
    target.tv_advance_number = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_advance_specifications, "field 'tv_advance_specifications'");
    target.tv_advance_specifications = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_advance_coupon, "field 'tv_advance_coupon'");
    target.tv_advance_coupon = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_advance_credit, "field 'tv_advance_credit'");
    target.tv_advance_credit = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_advance_flowers, "field 'tv_advance_flowers'");
    target.tv_advance_flowers = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_advance_is_chat, "field 'tv_advance_is_chat'");
    target.tv_advance_is_chat = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_advance_coupon_link, "field 'tv_advance_coupon_link'");
    target.tv_advance_coupon_link = (TextView) view;
    // The last two targets are RelativeLayout rows, so their ids must point at RelativeLayouts or
    // the cast throws ClassCastException.
    view = finder.findRequiredView(source, R.id.rl_advance_coupon_link, "field 'rl_advance_coupon_link'");
    target.rl_advance_coupon_link = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_advance_specifications, "field 'rl_advance_specifications'");
    target.rl_advance_specifications = (RelativeLayout) view;
  }

  /**
   * Nulls exactly the fields that inject sets, dropping the holder's references to the row's
   * views.
   */
  public static void reset(AdvanceMetaAdapter.ViewHolder target) {
    target.tv_advance_price = null;
    target.tv_advance_number = null;
    target.tv_advance_specifications = null;
    target.tv_advance_coupon = null;
    target.tv_advance_credit = null;
    target.tv_advance_flowers = null;
    target.tv_advance_is_chat = null;
    target.tv_advance_coupon_link = null;
    target.rl_advance_coupon_link = null;
    target.rl_advance_specifications = null;
  }
}
