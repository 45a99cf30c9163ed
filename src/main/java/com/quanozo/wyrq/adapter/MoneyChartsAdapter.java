/*
 * Fills a ranked list of users. Each row shows a rank, a round avatar, a formatted name, an
 * optional number and a money sum. The first three positions show medal images instead of a
 * number, and later rows show position plus one. The isShowNumber flag, fixed in the constructor,
 * decides whether the number column is shown. Row views are found through ButterKnife injection in
 * ViewHolder and reused through the view tag.
 */
package com.quanozo.wyrq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.bean.result.UserListResult;
import com.quanozo.wyrq.tools.GlideUtils;
import com.quanozo.wyrq.tools.Tools;
import com.quanozo.wyrq.view.RoundImageView;

import java.util.ArrayList;

/**
 * 土豪榜
 */
public class MoneyChartsAdapter extends BaseAdapter {

    private ArrayList<UserListResult.User> data;
    private final Context context;
    /**
     * When true, every row shows the user's number in the main blue color; when false, the number
     * view is hidden.
     */
    private final boolean isShowNumber;

    public MoneyChartsAdapter(Context context, ArrayList<UserListResult.User> myListData, boolean isShowNumber) {
        this.context = context;
        this.data = myListData;
        this.isShowNumber = isShowNumber;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // The layout is inflated against the parent without attaching it, so its layout params
            // apply and the ListView adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_money_charts, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvItemId.setText("" + position);
        if(position == 0){
//           第一名
            holder.tvItemId.setText("");
            holder.tvItemId.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.no_1,0,0,0);
        }else if(position == 1){
//            第二名
            holder.tvItemId.setText("");
            holder.tvItemId.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.no_2,0,0,0);

        }else if(position == 2){
//            第三名
            holder.tvItemId.setText("");
            holder.tvItemId.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.no_3,0,0,0);
        }else {
            // Ranks are one-based, so position 3 shows "4". The drawable is cleared because a
            // recycled row may still carry a medal image.
            holder.tvItemId.setText("" + (position+ 1));
            holder.tvItemId.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }
        if (isShowNumber) {
            holder.tvUserNumber.setVisibility(View.VISIBLE);
            holder.tvUserNumber.setText(data.get(position).getNumber());
            holder.tvUserNumber.setTextColor(context.getResources().getColor(R.color.main_blue));
        } else {
            // GONE hides the number view and also removes its space from the row layout.
            holder.tvUserNumber.setVisibility(View.GONE);
        }
        holder.tvUserName.setText(Tools.fomatUserName(Tools.getTextData(data.get(position).getUsername())));
        // The avatar is set to circle mode before the head image is loaded into it.
        holder.ivUserImage.setType(RoundImageView.TYPE_CIRCLE);
        GlideUtils.LoadHeadImage(Tools.getTextData(data.get(position).getPic()), holder.ivUserImage);
        // An empty sum shows "0.00". Any other value goes through Tools.getFormatMoney.
        holder.tvBuyersMoney.setText(Tools.getTextData(data.get(position).getSum_money()).equals("") ? "0.00" : Tools.getFormatMoney(data.get(position).getSum_money()));
        return convertView;
    }

    static class ViewHolder {
        @InjectView(R.id.tv_item_id)
        TextView tvItemId;
        @InjectView(R.id.tv_user_name)
        TextView tvUserName;
        @InjectView(R.id.tv_buyers_money)
        TextView tvBuyersMoney;
        @InjectView(R.id.iv_user_image)
        RoundImageView ivUserImage;
        @InjectView(R.id.tv_item_number)
        TextView tvUserNumber;
        View view;

        /**
         * ButterKnife.inject fills the annotated fields from the row view, so the holder must be
         * built only after the layout is inflated.
         */
        ViewHolder(View view) {
            ButterKnife.inject(this, view);
            this.view = view;
        }
    }

}
