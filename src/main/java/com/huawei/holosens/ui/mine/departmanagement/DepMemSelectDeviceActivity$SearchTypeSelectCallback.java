/*
 * Receives the position chosen in the search-type popup and passes it to the activity, where 0
 * selects org search and 1 selects device search; a null choice is ignored.
 */
package com.huawei.holosens.ui.mine.departmanagement;

import rx.functions.Action1;

class DepMemSelectDeviceActivity$SearchTypeSelectCallback implements Action1<Integer> {
    public final DepMemSelectDeviceActivity activity;

    @Override
    public void call(Integer position) {
        if (position == null) {
            return;
        }
        DepMemSelectDeviceActivity.updateSearchType(activity, position);
    }

    public DepMemSelectDeviceActivity$SearchTypeSelectCallback(DepMemSelectDeviceActivity activity) {
        this.activity = activity;
    }
}
