/*
 * Shows a fixed list of five rows from one layout, filling in no text or images. Each row's claim
 * button starts FlowTaskDetailActivity with a plain Intent that carries no extras.
 */
package com.quanozo.wyrq.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.ui.activity.FlowTaskDetailActivity;

public class ThroughVehicleTasksAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater inflate;

    public ThroughVehicleTasksAdapter(Context context) {
        this.context = context;
        this.inflate = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count is fixed at five and does not depend on any data.
        return 5;
    }

    @Override
    public Object getItem(int position) {
        // With no data set, the item is the position itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A new row is inflated and its views cached in a holder stored as the tag; a recycled row
        // reuses that holder.
        ViewHolder holder = null;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflate.inflate(R.layout.activity_through_vehicle_tasks_item,null);
            holder.iv_through_vehicle_item_img = (ImageView) convertView.findViewById(R.id.iv_through_vehicle_item_img);
            holder.tv_through_vehicle_item_name = (TextView) convertView.findViewById(R.id.tv_through_vehicle_item_name);
            holder.tv_through_vehicle_item_content = (TextView) convertView.findViewById(R.id.tv_through_vehicle_item_content);
            holder.tv_through_vehicle_item_money = (TextView) convertView.findViewById(R.id.tv_through_vehicle_item_money);
            holder.tv_through_vehicle_item_receive = (TextView) convertView.findViewById(R.id.tv_through_vehicle_item_receive);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();

        }
        // A new listener is attached on every bind and is the same for every row; the context must
        // be able to start an activity.
        holder.tv_through_vehicle_item_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent newIntent = new Intent(context, FlowTaskDetailActivity.class);
                context.startActivity(newIntent);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's views, found once when the row is inflated.
     */
    static class ViewHolder {
        private ImageView iv_through_vehicle_item_img;
        private TextView tv_through_vehicle_item_name;
        private TextView tv_through_vehicle_item_content;
        private TextView tv_through_vehicle_item_money;
        private TextView tv_through_vehicle_item_receive;
    }

}
