/*
 * Connects the eight tappable rows of the content layout to
 * `MineFragment.ContentViewHolder.onClick`. Each row gets its own listener, and every listener
 * forwards to that same method, which tells the rows apart by view id. No fields are bound, so
 * `reset` has nothing to clear.
 */
package com.quanozo.wyrq.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.quanozo.wyrq.R;

public class MineFragment$ContentViewHolder$$ViewInjector {
  /**
   * Looks up each id in `source` and sets a listener that holds `target`. This keeps the holder
   * reachable through the views even when no one else keeps a reference to it. `findRequiredView`
   * fails when an id is absent from the layout, and the quoted description names the binding in
   * that failure.
   */
  public static void inject(ButterKnife.Finder finder, final MineFragment.ContentViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_user_info, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_charge_info, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_cash_manager, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_recommend_pag, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_money_charts, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_binding_account, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_message_center, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_help_center, "method 'onClick'");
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
   * Left empty because `inject` assigns no fields of `target`. The click listeners stay on the
   * views.
   */
  public static void reset(MineFragment.ContentViewHolder target) {
  }
}
