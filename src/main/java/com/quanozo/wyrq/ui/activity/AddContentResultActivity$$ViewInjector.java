/*
 * Binds the views of AddContentResultActivity to its fields and routes their clicks to its onClick
 * method. The activity calls inject only after setContentView, so every required id can be found.
 * reset later clears the same seven fields so they no longer hold the views.
 */
package com.quanozo.wyrq.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanozo.wyrq.R;

public class AddContentResultActivity$$ViewInjector {
  /**
   * Each id is looked up in source through finder, and findRequiredView fails with the given
   * description if the id is missing. Four of the seven views get a listener that forwards to
   * target.onClick: the return icon, the right-hand text, the region row and the clear icon.
   * onClick then switches on the view id.
   */
  public static void inject(ButterKnife.Finder finder, final AddContentResultActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_top_common_return, "field 'ivTopCommonReturn' and method 'onClick'");
    target.ivTopCommonReturn = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    target.tvTopCommonTitle = (TextView) finder.findRequiredView(source, R.id.tv_top_common_title, "field 'tvTopCommonTitle'");
    view = finder.findRequiredView(source, R.id.tv_top_common_right, "field 'tvTopCommonRight' and method 'onClick'");
    target.tvTopCommonRight = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    target.etContent = (EditText) finder.findRequiredView(source, R.id.et_content, "field 'etContent'");
    // The region label is bound without a listener, so only the row bound next forwards clicks.
    view = finder.findRequiredView(source, R.id.tv_province_city_area, "field 'tv_province_city_area'");
    target.tv_province_city_area = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_province_city_area, "field 'rl_province_city_area' and method 'onClick'");
    target.rl_province_city_area = (RelativeLayout) view;

    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_content_fork, "field 'ivContentFork' and method 'onClick'");target.ivContentFork = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls exactly the fields that inject set and leaves the listeners on the views as they are.
   */
  public static void reset(AddContentResultActivity target) {
    target.ivTopCommonReturn = null;
    target.tvTopCommonTitle = null;
    target.tvTopCommonRight = null;
    target.etContent = null;
    target.tv_province_city_area = null;
    target.rl_province_city_area = null;
		target.ivContentFork = null;
  }
}
