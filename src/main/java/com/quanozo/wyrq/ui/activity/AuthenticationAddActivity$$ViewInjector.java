/*
 * Binds AuthenticationAddActivity's back button and title view to its fields and routes the
 * button's clicks to the activity's onClick; reset nulls both fields again.
 */
package com.quanozo.wyrq.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanozo.wyrq.R;

public class AuthenticationAddActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.quanozo.wyrq.ui.activity.AuthenticationAddActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_top_common_return, "field 'ivTopCommonReturn' and method 'onClick'");
    target.ivTopCommonReturn = (ImageView) view;
    // Each click goes to onClick, which finishes the activity when the ID is the back button.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.tvTopCommonTitle = (TextView) finder.findRequiredView(source, R.id.tv_top_common_title, "field 'tvTopCommonTitle'");
  }
  public static void reset(com.quanozo.wyrq.ui.activity.AuthenticationAddActivity target) {
    target.ivTopCommonReturn = null;
    target.tvTopCommonTitle = null;
  }
}
