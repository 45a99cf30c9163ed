/*
 * Binds the header and list views of ChargeInfoActivity. inject finds each view by id through the
 * Finder and casts it into its field, and reset clears the three fields to null.
 */
package com.quanozo.wyrq.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanozo.wyrq.R;

public class ChargeInfoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.quanozo.wyrq.ui.activity.ChargeInfoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_top_common_return, "field 'ivTopCommonReturn'");
    target.ivTopCommonReturn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_top_common_title, "field 'tvTopCommonTitle'");
    target.tvTopCommonTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.ptlv_message_center, "field 'ptlvMessageCenter'");
    target.ptlvMessageCenter = (PullToRefreshListView) view;
  }

  /**
   * Drops the references inject stored, leaving all three fields null.
   */
  public static void reset(com.quanozo.wyrq.ui.activity.ChargeInfoActivity target) {
    target.ivTopCommonReturn = null;
    target.tvTopCommonTitle = null;
    target.ptlvMessageCenter = null;
  }
}
