/*
 * Adapter for the message category grid over a list of MessageMainItem. getView inflates a cell or
 * reuses one, then sets its icon, title and unread badge from the item at that position.
 */
package com.huawei.holosens.main.fragment.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.holosens.R;

import java.util.List;

/**
 * Grid of message categories; the unread count shows only when above 0 ("99+" above 99).
 */
public class MessageMainAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<MessageMainItem> mData;

    public MessageMainAdapter(Context context, List<MessageMainItem> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no cells are requested.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public MessageMainItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reused cells skip inflation, so every view below is set again on each bind.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_main, parent, false);
        }
        MessageMainItem item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(item.getResId());
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
        TextView unread = convertView.findViewById(R.id.tv_unread);
        int number = item.getUnreadNumber();
        // Visibility is set both ways on every bind, so a reused cell hides its badge when its
        // count is 0 or negative.
        unread.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
        // For example, 5 shows "5", 99 shows "99" and 100 shows "99+". The text is set even while
        // the badge is hidden.
        unread.setText(number > 99 ? "99+" : String.valueOf(number));
        return convertView;
    }
}
