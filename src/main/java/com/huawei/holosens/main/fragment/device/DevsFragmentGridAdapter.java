/*
 * Fills a grid from a list of HomeMenuItem. getCount sizes the grid from the list, and getView
 * builds or reuses one TextView per cell with the item's icon above its name. Each cell's click
 * passes its position and item to the HomeGridListener. The list is held as passed.
 */
package com.huawei.holosens.main.fragment.device;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.holosens.bean.HomeMenuItem;
import com.huawei.holosens.main.fragment.home.HomeGridListener;

import java.util.List;

/**
 * The function grid above the device tree (scan, add, new group, move): each cell shows its icon
 * over its label, and a tap goes to the listener with the cell's position.
 */
public class DevsFragmentGridAdapter extends BaseAdapter {
    private final Context mContext;
    private final HomeGridListener mListener;
    private final List<HomeMenuItem> mItems;

    public DevsFragmentGridAdapter(Context context, HomeGridListener listener, List<HomeMenuItem> items) {
        mContext = context;
        mListener = listener;
        mItems = items;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid; getItem assumes a non-null list, which holds because
        // with a count of 0 no position is ever asked for.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; otherwise a new one is made. Every
        // attribute is set again below because a reused cell still carries the last cell's text,
        // icon and listener.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        HomeMenuItem item = getItem(position);
        // Converts 8 dp to pixels: density 2.0 gives 16 px on every side, and density 1.5 gives
        // 12, since the cast truncates.
        int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
        cell.setPadding(padding, padding, padding, padding);
        cell.setGravity(Gravity.CENTER);
        cell.setText(item.getName());
        // Only the top slot gets a drawable, so the icon sits above the text; 0 in the other slots
        // clears anything left from reuse.
        cell.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconRes(), 0, 0);
        // The listener is set again on each bind so that a reused cell reports its current
        // position and item.
        cell.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.OnHomeGridClick(position, item);
            }
        });
        return cell;
    }
}
