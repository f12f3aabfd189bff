/*
 * Supplies the four pages of the heat map view pager in the fixed order day, week, month, year,
 * each a fragment built for the matching Calendar field constant. A heat map type of 0 yields
 * space heat map fragments, and any other value yields time heat map fragments.
 */
package com.huawei.holosens.ui.devices.heatmap;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.Calendar;

public class ContentFragmentAdapter extends FragmentStateAdapter {

  /**
   * Fixed at four to match the cases in createFragment; a larger count would make createFragment
   * throw.
   */
  private int mItemCount = 4;
  private final int mHeatMapType;

  public ContentFragmentAdapter(@NonNull Fragment fragment, int heatMapType) {
    super(fragment);
    mHeatMapType = heatMapType;
  }

  private Fragment getFragment(int dateDimension) {
    // heat map type 0 is the space heat map
    return mHeatMapType == 0
        ? new SpaceHeatMapContentFragment(dateDimension)
        : new TimeHeatMapContentFragment(dateDimension);
  }

  @NonNull
  @Override
  public Fragment createFragment(int position) {
    switch (position) {
      case 0:
        return getFragment(Calendar.DATE);
      case 1:
        return getFragment(Calendar.WEEK_OF_MONTH);
      case 2:
        return getFragment(Calendar.MONTH);
      case 3:
        return getFragment(Calendar.YEAR);
      default:
        throw new IllegalArgumentException("invalid position");
    }
  }

  @Override
  public int getItemCount() {
    return mItemCount;
  }
}
