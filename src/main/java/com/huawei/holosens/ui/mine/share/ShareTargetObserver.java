/*
 * Receives each grouped result map from the view model, counts it toward closing the loading
 * dialog, and either shows the empty view or hands the groups to the list adapter.
 */
package com.huawei.holosens.ui.mine.share;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import java.util.List;
import java.util.Map;

class ShareTargetObserver implements Observer<Map<String, List<Object>>> {

    public final ShareTargetActivity activity;

    public ShareTargetObserver(ShareTargetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Map<String, List<Object>> resp) {
        activity.tryDismissLoading();
        if (activity.noResult(resp)) {
            return;
        }
        // The display mode passed is 2 while the search box is empty and 3 otherwise.
        activity.shareTargetAdapter.setData(resp, TextUtils.isEmpty(activity.mSearch.getText().toString()) ?
                2 :
                3);
        activity.shareTargetAdapter.setSearchKeyword(activity.keyword);
        // Section adapters are fetched again later on the UI thread, so the click listeners land
        // on the adapters the new data produced.
        activity.rvShareTarget.post(new Runnable() {
            @Override
            public void run() {
                activity.adapterMap = activity.shareTargetAdapter.getAdapterMap();
                activity.setStrangerAdapter();
                activity.setRecentAdapter();
            }
        });
    }
}
