/*
 * Lists invited users, one row per InviteData entry, showing a round avatar, a formatted name, a
 * QQ number, a reward amount, a creation time and a marker for status 1. Each row is inflated
 * once, and its views are bound through a Butter Knife holder kept in the view tag. Every bind
 * then fills all fields from the entry at that position. getData returns the backing list itself,
 * so a caller can change it and then call notifyDataSetChanged.
 */
package com.quanozo.wyrq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.bean.result.InviteListResult;
import com.quanozo.wyrq.tools.GlideUtils;
import com.quanozo.wyrq.tools.StringUtil;
import com.quanozo.wyrq.tools.Tools;
import com.quanozo.wyrq.view.RoundImageView;

import java.util.ArrayList;

public class RecommendListAdapter extends BaseAdapter {


    private final Context context;
    private ArrayList<InviteListResult.InviteData> data;

    public ArrayList<InviteListResult.InviteData> getData() {
        return data;
    }

    public RecommendListAdapter(Context context, ArrayList<InviteListResult.InviteData> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false applies the root layout params
            // for that parent without adding the row to it.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_recommend_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only status 1 shows the hint marker. Every other value hides it, which also clears the
        // marker on a recycled row.
        if (data.get(position).getStatus() == 1) {
            holder.ivHintMsgTag.setVisibility(View.VISIBLE);
        } else {
            holder.ivHintMsgTag.setVisibility(View.GONE);
        }
        // The avatar is switched to circle mode before the image is loaded into it.
        holder.ivUserImage.setType(RoundImageView.TYPE_CIRCLE);
        GlideUtils.LoadHeadImage(Tools.getTextData(data.get(position).getPic()), holder.ivUserImage);
        holder.tvUserName.setText(Tools.fomatUserName(Tools.getTextData(data
                .get(position).getUsername())));
        // The uqq value is shown when it is non-empty; otherwise sqq is used. For example, an
        // empty uqq with sqq 12345 shows QQ:12345.
        holder.tvUserQq
                .setText("QQ:"
                        + (Tools.getTextData(data.get(position).getUqq())
                        .equals("") ? Tools.getTextData(data.get(
                        position).getSqq()) : data.get(position)
                        .getUqq()));
        // The money is made into text by concatenating it with an empty string before the empty
        // check, and the result gets a plus sign. For example, an empty value shows +0.00.
        holder.tvRecommendMoney.setText("+"
                + (Tools.getTextData("" + data.get(position).getMoney())
                .equals("") ? "0.00" : Tools.getFormatMoney("" + data.get(position).getMoney())));
        holder.tvRecommendTime
                .setText(StringUtil.formatDatetime(data.get(position).getCreate_time()));

        return convertView;
    }

    static
    class ViewHolder {
        @InjectView(R.id.iv_user_image)
        RoundImageView ivUserImage;
        @InjectView(R.id.tv_user_name)
        TextView tvUserName;
        @InjectView(R.id.tv_user_qq)
        TextView tvUserQq;
        @InjectView(R.id.tv_recommend_money)
        TextView tvRecommendMoney;
        @InjectView(R.id.tv_recommend_time)
        TextView tvRecommendTime;
        @InjectView(R.id.iv_hint_msg_tag)
        ImageView ivHintMsgTag;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

    }

}
