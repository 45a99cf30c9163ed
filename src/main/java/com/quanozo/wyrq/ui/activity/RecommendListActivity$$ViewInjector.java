/*
 * Copies five views from the layout into RecommendListActivity's fields and nulls them again. Each
 * lookup goes through Finder.findRequiredView, so the activity must have set its content view
 * before inject is called.
 */
package com.quanozo.wyrq.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanozo.wyrq.R;

public class RecommendListActivity$$ViewInjector {
    /**
     * Each view is looked up by id and cast to its field's type, so a layout whose id maps to a
     * different widget class fails here with a ClassCastException.
     */
    public static void inject(ButterKnife.Finder finder, RecommendListActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_top_common_return, "field 'ivTopCommonReturn'");
        target.ivTopCommonReturn = (ImageView) view;
        view = finder.findRequiredView(source, R.id.tv_top_common_title, "field 'tvTopCommonTitle'");
        target.tvTopCommonTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.rl_title_top, "field 'rlTitleTop'");
        target.rlTitleTop = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.tv_hint_message, "field 'tvHintMessage'");
        target.tvHintMessage = (TextView) view;
        view = finder.findRequiredView(source, R.id.ptlv_message_center, "field 'ptlvList'");
        target.ptlvList = (PullToRefreshListView) view;
    }

    /**
     * Nulls exactly the five fields that inject sets, so the activity no longer holds those views.
     */
    public static void reset(RecommendListActivity target) {
        target.ivTopCommonReturn = null;
        target.tvTopCommonTitle = null;
        target.rlTitleTop = null;
        target.tvHintMessage = null;
        target.ptlvList = null;
    }
}
