/*
 * Binds each field of RecommendListAdapter.ViewHolder to its child view in a row, and can clear
 * those bindings again. inject looks up each id through finder.findRequiredView, casts the view to
 * the field's type and stores it. reset sets all six fields back to null.
 */
package com.quanozo.wyrq.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.view.RoundImageView;

public class RecommendListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RecommendListAdapter.ViewHolder target, Object source) {
    View view;
    // The string names the target field and is used in the error raised when the layout lacks that
    // id.
    view = finder.findRequiredView(source, R.id.iv_user_image, "field 'ivUserImage'");
    target.ivUserImage = (RoundImageView) view;
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName'");
    target.tvUserName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_user_qq, "field 'tvUserQq'");
    target.tvUserQq = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_recommend_money, "field 'tvRecommendMoney'");
    target.tvRecommendMoney = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_recommend_time, "field 'tvRecommendTime'");
    target.tvRecommendTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_hint_msg_tag, "field 'ivHintMsgTag'");
    target.ivHintMsgTag = (ImageView) view;
  }

  /**
   * After reset, the holder keeps no reference to any row view.
   */
  public static void reset(RecommendListAdapter.ViewHolder target) {
    target.ivUserImage = null;
    target.tvUserName = null;
    target.tvUserQq = null;
    target.tvRecommendMoney = null;
    target.tvRecommendTime = null;
    target.ivHintMsgTag = null;
  }
}
