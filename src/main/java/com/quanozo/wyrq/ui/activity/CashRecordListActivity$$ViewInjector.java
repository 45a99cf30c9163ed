/*
 * Binds the three header and list views of CashRecordListActivity. inject looks each view up by
 * resource id through the Finder and casts it into the matching field. reset sets those same
 * fields back to null, so the activity stops holding the views.
 */
package com.quanozo.wyrq.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanozo.wyrq.R;

public class CashRecordListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.quanozo.wyrq.ui.activity.CashRecordListActivity target, Object source) {
    View view;
    // The field description goes to findRequiredView so that a layout lacking this id fails with a
    // message naming the field.
    view = finder.findRequiredView(source, R.id.iv_top_common_return, "field 'ivTopCommonReturn'");
    target.ivTopCommonReturn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_top_common_title, "field 'tvTopCommonTitle'");
    target.tvTopCommonTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.ptlv_message_center, "field 'ptlvMessageCenter'");
    target.ptlvMessageCenter = (PullToRefreshListView) view;
  }

  public static void reset(com.quanozo.wyrq.ui.activity.CashRecordListActivity target) {
    target.ivTopCommonReturn = null;
    target.tvTopCommonTitle = null;
    target.ptlvMessageCenter = null;
  }
}
