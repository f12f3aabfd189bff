/*
 * Supplies each tab's custom view for the TabLayoutMediator. The labels are read once from a
 * string array resource, and each tab gets a freshly inflated layout whose text view shows the
 * label at that position.
 */
package com.huawei.holosens.ui.discovery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.holosens.R;

class DiscoveryTabConfigStrategy implements TabLayoutMediator.TabConfigurationStrategy {
    private Context mContext;
    private final String[] mTabStrArray;

    public DiscoveryTabConfigStrategy(Context context) {
        this.mContext = context;
        mTabStrArray = context.getResources().getStringArray(R.array.discovery_tab);
    }

    @SuppressLint("InflateParams")
    private View getTabItemView(int position) {
        // Inflating with a null parent drops the root's layout parameters; the view is attached
        // when the tab takes it as its custom view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.discovery_item_view, null);
        TextView textView = view.findViewById(R.id.textview);
        // The position must be below the array length, so a page without a matching label throws
        // ArrayIndexOutOfBoundsException.
        textView.setText(mTabStrArray[position]);
        return view;
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        tab.setCustomView(getTabItemView(position));
    }
}
