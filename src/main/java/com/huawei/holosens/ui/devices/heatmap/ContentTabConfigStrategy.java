/*
 * Gives each tab of a TabLayoutMediator a custom text view labelled from the array_time_range
 * string array, which is read once in the constructor. The label is picked by tab position, so the
 * array needs an entry for every page position.
 */
package com.huawei.holosens.ui.devices.heatmap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.holosens.R;

public class ContentTabConfigStrategy implements TabLayoutMediator.TabConfigurationStrategy {

  private final String[] mTabStrArray;
  private final Context mContext;

  public ContentTabConfigStrategy(@NonNull Context context) {
    mContext = context;
    mTabStrArray = context.getResources().getStringArray(R.array.array_time_range);
  }

  private View getTabItem(int position) {
    // Inflated without a parent, so the layout's root parameters are not applied, which is why
    // wrap-content parameters are set by hand.
    TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.device_tab_item, null);
    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    textView.setText(mTabStrArray[position]);
    textView.setLayoutParams(layoutParams);
    return textView;
  }

  @Override
  public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
    tab.setCustomView(getTabItem(position));
  }
}
