/*
 * Adapts a list of RecordType to a ListView using the platform's one-line text row. getView
 * inflates that row only when no recycled view is given, then sets the type's name. getItemId
 * returns each type's own id rather than its position.
 */
package com.huawei.holosens.main.fragment.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.holosens.bean.RecordType;

import java.util.List;

/**
 * Rows of the record type list: one line with the type's name.
 */
public class RecordTypeAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<RecordType> mList;

    public RecordTypeAdapter(Context context, List<RecordType> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list shows no rows, so getItem and getItemId are never called on it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public RecordType getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of simple_list_item_1 is a TextView, so the new or reused view is cast to it
        // directly below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getName());
        return convertView;
    }
}
