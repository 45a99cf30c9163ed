/*
 * Binds a list of messages to rows that show a read-state dot, a title and a formatted creation
 * time. A message counts as read if its own is_read flag is set or if its id, as a string, is in
 * the id set fetched from MyApplication when the adapter is built. Tapping a row adds the id to
 * that set, passes the set back to MyApplication, refreshes the list so the dot changes, and opens
 * the message's details URL in WebViewActivity. Row views are reused through a ViewHolder kept in
 * each view's tag.
 */
package com.quanozo.wyrq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanozo.wyrq.R;
import com.quanozo.wyrq.bean.result.MessageListResult;
import com.quanozo.wyrq.config.MyApplication;
import com.quanozo.wyrq.tools.DebugUtility;
import com.quanozo.wyrq.tools.StringUtil;
import com.quanozo.wyrq.tools.Tools;
import com.quanozo.wyrq.ui.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.Set;

public class MessageCenterAdapter extends BaseAdapter {

    /**
     * String ids of messages opened here; the click handler changes this set in place before
     * handing it back to MyApplication.addMessageId.
     */
    private Set<String> messageId;
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<MessageListResult.Message> data;

    public ArrayList<MessageListResult.Message> getData() {
        return data;
    }

    public MessageCenterAdapter(Context context, ArrayList<MessageListResult.Message> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
        messageId = MyApplication.instance.getMessageId();
        DebugUtility.showLog(messageId.toString());
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list instead of failing.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A fresh row is inflated only when there is no recycled view; otherwise the holder saved
        // in the tag supplies the child views.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_message_center, null);
            holder.iv_message_center_img = (ImageView) convertView.findViewById(R.id.iv_message_center_img);
            holder.tv_message_center_title = (TextView) convertView.findViewById(R.id.tv_message_center_title);
            holder.tv_message_center_time = (TextView) convertView.findViewById(R.id.tv_message_center_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_message_center_title.setText(Tools.getTextData(data.get(position).getTitle()));

        // The create_time value is turned into a string with "" + before it is cleaned and
        // formatted.
        holder.tv_message_center_time.setText(StringUtil
                .formatDatetimeSecond3(Tools.getTextData("" + data.get(position).getCreate_time())));
        // The listener is set again on every bind, so a recycled row opens the message at its
        // current position, not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageId.add("" + data.get(position).getId());
                MyApplication.instance.addMessageId(messageId);
                // Refreshing the list re-runs getView, so the tapped row's dot switches to the
                // normal image at once.
                notifyDataSetChanged();
                WebViewActivity.create(context, context.getResources().getString(R.string.message_details), data.get(position).getDetails_url());
            }
        });

        // The id is turned into a string because the set holds strings; a null set leaves only the
        // is_read flag to decide.
        if (data.get(position).is_read() || (messageId != null && messageId.contains(String.valueOf(data.get(position).getId())))) {
            holder.iv_message_center_img.setImageResource(R.mipmap.message_dot_normal);
        } else {

            holder.iv_message_center_img.setImageResource(R.mipmap.message_dot_selected);
        }

        return convertView;
    }

    static class ViewHolder {
        private ImageView iv_message_center_img;
        private TextView tv_message_center_title;
        private TextView tv_message_center_time;
    }


}
