/*
 * Binds the seven view fields of RecommendActivity by resource id and routes clicks on the return
 * image and the two AnimationTextView buttons to the activity's onClick(View). The reset method
 * clears the same fields. Call inject only after the activity's layout has been set, because every
 * view is looked up in it.
 */
package com.quanozo.wyrq.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.view.AnimationTextView;

// Generated code from Butter Knife. Do not modify!
public class RecommendActivity$$ViewInjector {
  /**
   * Each findRequiredView call takes a description string that names the field, and the method if
   * any, to report when the id is missing. The three clickable views share an identical listener
   * that forwards to target.onClick, so the activity's switch on the view id chooses the action.
   */
  public static void inject(ButterKnife.Finder finder, final com.quanozo.wyrq.ui.activity.RecommendActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_top_common_return, "field 'ivTopCommonReturn' and method 'onClick'");
    target.ivTopCommonReturn = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.tvTopCommonTitle = (TextView) finder.findRequiredView(source, R.id.tv_top_common_title, "field 'tvTopCommonTitle'");
    view = finder.findRequiredView(source, R.id.btn_to_recommend_list, "field 'btnToRecommendList' and method 'onClick'");
    target.btnToRecommendList = (AnimationTextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.tvRecommendTotal = (TextView) finder.findRequiredView(source, R.id.tv_recommend_total, "field 'tvRecommendTotal'");
    // This view is only assigned to a field; it gets no click listener.
    view = finder.findRequiredView(source, R.id.tv_recommend_num, "field 'tvRecommendNum'");
    target.tvRecommendNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_to_recommend, "field 'btnToRecommend' and method 'onClick'");
    target.btnToRecommend = (AnimationTextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.tvRecommendRule = (TextView) finder.findRequiredView(source, R.id.tv_recommend_rule, "field 'tvRecommendRule'");
  }

  /**
   * Nulls every field that inject assigned, so the activity keeps no view references after a
   * reset.
   */
  public static void reset(com.quanozo.wyrq.ui.activity.RecommendActivity target) {
    target.ivTopCommonReturn = null;
    target.tvTopCommonTitle = null;
    target.btnToRecommendList = null;
    target.tvRecommendTotal = null;
    target.tvRecommendNum = null;
    target.btnToRecommend = null;
    target.tvRecommendRule = null;
  }
}
