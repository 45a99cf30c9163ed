/*
 * Binds the eight views of one search-condition row to the fields of
 * FlowTaskDetailActivity.SearchMetaAdapter.ViewHolder, and clears them again. inject looks up each
 * view by id inside source through the ButterKnife finder. It casts six of them to TextView and
 * keeps the two row containers as plain View. reset sets the same eight fields back to null.
 */
package com.quanozo.wyrq.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanozo.wyrq.R;

public class FlowTaskDetailActivity$SearchMetaAdapter$ViewHolder$$ViewInjector
{
  /**
   * findRequiredView fails with the quoted field description when an id is not found in source.
   * Each id must therefore exist in the row layout, and each of the six views cast here must
   * really be a TextView.
   */
  public static void inject(ButterKnife.Finder finder, final FlowTaskDetailActivity.SearchMetaAdapter.ViewHolder target, Object source)
  {
    View view = finder.findRequiredView(source, R.id.tv_task_detail_search, "field 'tvTaskDetailSearch'");
    target.tvTaskDetailSearch = ((TextView)view);
    view = finder.findRequiredView(source, R.id.tv_task_detail_platform, "field 'tvTaskDetailPlatform'");
    target.tvTaskDetailPlatform = ((TextView)view);
    view = finder.findRequiredView(source, R.id.tv_task_detail_sort, "field 'tvTaskDetailSort'");
    target.tvTaskDetailSort = ((TextView)view);
    view = finder.findRequiredView(source, R.id.tv_task_detail_section, "field 'tvTaskDetailSection'");
    target.tvTaskDetailSection = ((TextView)view);
    view = finder.findRequiredView(source, R.id.tv_task_detail_delivery, "field 'tvTaskDetailDelivery'");
    target.tvTaskDetailDelivery = ((TextView)view);
    view = finder.findRequiredView(source, R.id.rl_task_detail_search, "field 'rlTaskDetailSearch'");
    target.rlTaskDetailSearch = view;
    view = finder.findRequiredView(source, R.id.rl_task_detail_page, "field 'rlTaskDetailPage'");
    target.rlTaskDetailPage = view;
    view = finder.findRequiredView(source, R.id.tv_task_detail_page, "field 'tvTaskDetailPage'");
    target.tvTaskDetailPage = ((TextView)view);
  }

  /**
   * Drops every view reference that inject set, so the holder keeps none of the row's views.
   */
  public static void reset(FlowTaskDetailActivity.SearchMetaAdapter.ViewHolder target)
  {
    target.tvTaskDetailSearch = null;
    target.tvTaskDetailPlatform = null;
    target.tvTaskDetailSort = null;
    target.tvTaskDetailSection = null;
    target.tvTaskDetailDelivery = null;
    target.rlTaskDetailSearch = null;
    target.rlTaskDetailPage = null;
    target.tvTaskDetailPage = null;
  }
}
