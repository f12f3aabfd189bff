/*
 * Applies the select-all checkbox to the search results: the box's checked state after the click
 * decides whether every search item is checked or unchecked. The activity's shared checked-node
 * set is then rebuilt from both lists, so the confirm buttons follow.
 */
package com.huawei.holosens.ui.mine.departmanagement;

import android.view.View;

import com.huawei.holosens.utils.aop.IgnoreClick;

class DepMemSelectDeviceActivity$SearchSelectAllClickListener implements View.OnClickListener {
    public final DepMemSelectDeviceActivity activity;
    @Override
    @IgnoreClick
    public void onClick(View v) {
        if (DepMemSelectDeviceActivity.getSelectAllCheckBox(activity).isChecked()) {
            DepMemSelectDeviceActivity.getSearchAdapter(activity).checkAll();
        } else {
            DepMemSelectDeviceActivity.getSearchAdapter(activity).uncheckAll();
        }
        DepMemSelectDeviceActivity.refreshCheckedNodes(activity);
    }

    public DepMemSelectDeviceActivity$SearchSelectAllClickListener(DepMemSelectDeviceActivity activity) {
        this.activity = activity;
    }
}
