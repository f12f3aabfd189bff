/*
 * Reruns the keyword search on every change to the search box, then, on a later UI-thread pass,
 * rebinds the activity's section adapters and recomputes its selection.
 */
package com.huawei.holosens.ui.mine.share;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
    public final ShareTargetActivity activity;

    public SearchTextWatcher(ShareTargetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.keyword = s.toString();
        activity.shareTargetVM.search(activity.keyword);
        activity.shareTargetAdapter.setSearchKeyword(activity.keyword);
        // Posted so that getAdapterMap is read after the current message finishes, and the
        // stranger and recent click listeners go onto whatever section adapters the map then
        // holds.
        activity.rvShareTarget.post(new Runnable() {
            @Override
            public void run() {
                activity.adapterMap = activity.shareTargetAdapter.getAdapterMap();
                activity.setStrangerAdapter();
                activity.setRecentAdapter();
                activity.getResultList();
                activity.shareTargetVM.refreshData();
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
