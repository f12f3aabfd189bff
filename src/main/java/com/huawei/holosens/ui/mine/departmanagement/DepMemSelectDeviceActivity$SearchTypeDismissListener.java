/*
 * Puts back the arrow image the search-type bar shows while the popup is closed; onSearchTypeClick
 * swaps that image when it opens the popup.
 */
package com.huawei.holosens.ui.mine.departmanagement;

import android.widget.PopupWindow;

import com.huawei.holosens.R;

class DepMemSelectDeviceActivity$SearchTypeDismissListener implements PopupWindow.OnDismissListener {
    public final DepMemSelectDeviceActivity activity;

    @Override
    public void onDismiss() {
        activity.searchTypeArrow.setImageResource(R.mipmap.icon_alarm_type_more);
    }

    public DepMemSelectDeviceActivity$SearchTypeDismissListener(DepMemSelectDeviceActivity activity) {
        this.activity = activity;
    }
}
