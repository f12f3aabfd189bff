/*
 * Feeds a ListView-style grid from a list of HomeMenuItem. getCount and getItem read that list,
 * and getView inflates or reuses a cell. It then fills the cell's background, icon and name from
 * the item at that position, and wires a click that hands the position and item to the listener.
 */
package com.huawei.holosens.main.fragment.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.bean.HomeMenuItem;

import java.util.List;

/**
 * Function grid of the older home screen: icon and name per cell; a tap goes to the listener.
 */
public class HomeGridAdapter extends BaseAdapter {
    private final Context mContext;
    private final HomeGridListener mListener;
    private final List<HomeMenuItem> mItems;

    public HomeGridAdapter(Context context, HomeGridListener listener, List<HomeMenuItem> items) {
        mContext = context;
        mListener = listener;
        mItems = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid asks for no cells and getItem is never reached.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public HomeMenuItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is, so every field below must be set again on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_grid, parent, false);
        }
        final HomeMenuItem item = getItem(position);
        // A background id of 0 means the item has none, so the cell keeps whatever background it
        // already has.
        if (item.getBgRes() != 0) {
            convertView.setBackgroundResource(item.getBgRes());
        }
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(item.getIconRes());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getName());
        // The click listener is replaced on every bind, so a reused cell reports the position and
        // item it shows now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps on cells are ignored.
                if (mListener != null) {
                    mListener.OnHomeGridClick(position, item);
                }
            }
        });
        return convertView;
    }
}
