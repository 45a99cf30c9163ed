/*
 * Binds the views of AddBuyerAccountActivity's layout to its fields and routes their clicks to it.
 * inject looks up 22 views by id through the ButterKnife finder, casts each to the field's
 * declared type and stores it on the target. Ten of those views also get a click listener that
 * forwards the click to the activity's single onClick(View), which then branches on the view id.
 * reset later nulls the same 22 fields so the activity drops its view references. inject has to
 * run before any of those fields are read, and reset only after the views are no longer needed.
 */
package com.quanozo.wyrq.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.view.AnimationTextView;
import com.quanozo.wyrq.view.MyGridView;

public class AddBuyerAccountActivity$$ViewInjector {
  /**
   * Each findRequiredView call takes the source and an id, plus a text naming the field and method
   * being bound; the library uses that text in its error when the view is absent from the layout,
   * so inject stops at the first missing id. The local view is reused for each view that both
   * fills a field and gets a listener.
   */
  public static void inject(ButterKnife.Finder finder, final com.quanozo.wyrq.ui.activity.AddBuyerAccountActivity target, Object source) {
    View view;
    // The back arrow is one of the ten click targets; the activity either finishes at once or asks
    // for confirmation first.
    view = finder.findRequiredView(source, R.id.iv_top_common_return, "field 'ivTopCommonReturn' and method 'onClick'");
    target.ivTopCommonReturn = (ImageView) view;
    // Every listener in this method is a new anonymous class that calls target.onClick(p0), so the
    // activity tells views apart only by p0's id. A view left out of this wiring never reaches
    // onClick, even if its id appears in the activity's @OnClick list.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // Views bound without a listener use the shorter form, casting straight from findRequiredView.
    target.tvTopCommonTitle = (TextView) finder.findRequiredView(source, R.id.tv_top_common_title, "field 'tvTopCommonTitle'");
    view = finder.findRequiredView(source, R.id.tv_top_common_right, "field 'tvTopCommonRight'");
    target.tvTopCommonRight = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_buyer_commit, "field 'tvBuyerCommit' and method 'onClick'");
    // The cast is to the custom AnimationTextView, so the commit view in the layout must be of
    // that class or this line throws ClassCastException.
    target.tvBuyerCommit = (AnimationTextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.tvBuyerAccount = (TextView) finder.findRequiredView(source, R.id.tv_buyer_account, "field 'tvBuyerAccount'");
    view = finder.findRequiredView(source, R.id.ll_buyer_account, "field 'llBuyerAccount' and method 'onClick'");
    target.llBuyerAccount = (LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.tvBuyerSex = (TextView) finder.findRequiredView(source, R.id.tv_buyer_sex, "field 'tvBuyerSex'");
    view = finder.findRequiredView(source, R.id.ll_buyer_sex, "field 'llBuyerSex' and method 'onClick'");
    target.llBuyerSex = (LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.tvBuyerAge = (TextView) finder.findRequiredView(source, R.id.tv_buyer_age, "field 'tvBuyerAge'");
    view = finder.findRequiredView(source, R.id.ll_buyer_age, "field 'llBuyerAge' and method 'onClick'");
    target.llBuyerAge = (LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.tvBuyerCredit = (TextView) finder.findRequiredView(source, R.id.tv_buyer_credit, "field 'tvBuyerCredit'");
    view = finder.findRequiredView(source, R.id.ll_buyer_credit, "field 'llBuyerCredit' and method 'onClick'");
    target.llBuyerCredit = (LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.tvBuyerTag = (TextView) finder.findRequiredView(source, R.id.tv_buyer_tag, "field 'tvBuyerTag'");
    view = finder.findRequiredView(source, R.id.ll_buyer_tags, "field 'llBuyerTags' and method 'onClick'");
    target.llBuyerTags = (LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_buyer_image, "field 'ivBuyerImage' and method 'onClick'");
    target.ivBuyerImage = (ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.llBuyerImage = (LinearLayout) finder.findRequiredView(source, R.id.ll_buyer_image, "field 'llBuyerImage'");
    view = finder.findRequiredView(source, R.id.tv_buyer_account_l, "field 'tv_buyer_account_l'");
    target.tv_buyer_account_l = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_buyer_remarks, "field 'tv_buyer_remarks'");
    target.tv_buyer_remarks = (TextView) view;
    view = finder.findRequiredView(source, R.id.mgv_buyer_add_imgs, "field 'mgv_buyer_add_imgs'");
    // The grid is bound as MyGridView; the activity later gives it an adapter and an item-click
    // listener.
    target.mgv_buyer_add_imgs = (MyGridView) view;
    view = finder.findRequiredView(source, R.id.tv_account_upgrade, "field 'tv_account_upgrade' and method 'onClick'");
    target.tv_account_upgrade = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.tv_upgrade_reason = (TextView) finder.findRequiredView(source, R.id.tv_upgrade_reason, "field 'tv_upgrade_reason'");
    view = finder.findRequiredView(source, R.id.tv_top, "field 'tv_top' and method 'onClick'");
    target.tv_top = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * reset nulls exactly the 22 fields that inject set. It does not remove the click listeners,
   * which keep a reference to target through the anonymous classes for as long as the views live.
   */
  public static void reset(com.quanozo.wyrq.ui.activity.AddBuyerAccountActivity target) {
    target.ivTopCommonReturn = null;
    target.tvTopCommonTitle = null;
    target.tvTopCommonRight = null;
    target.tvBuyerCommit = null;
    target.tvBuyerAccount = null;
    target.llBuyerAccount = null;
    target.tvBuyerSex = null;
    target.llBuyerSex = null;
    target.tvBuyerAge = null;
    target.llBuyerAge = null;
    target.tvBuyerCredit = null;
    target.llBuyerCredit = null;
    target.tvBuyerTag = null;
    target.llBuyerTags = null;
    target.ivBuyerImage = null;
    target.llBuyerImage = null;
    target.tv_buyer_account_l = null;
    target.tv_buyer_remarks = null;
    target.mgv_buyer_add_imgs = null;
    target.tv_account_upgrade = null;
    target.tv_upgrade_reason = null;
    target.tv_top = null;
  }
}
