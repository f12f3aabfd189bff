/*
 * Shows the soft keyboard for the activity's searchInput whenever the search words view is tapped,
 * which reopens it after dismissKeyboard has hidden it.
 */
package com.huawei.holosens.ui.home.search;

import android.view.View;

import com.huawei.holosens.ui.base.BaseActivity;

class SearchWordsClickListener implements View.OnClickListener {
    private final EnterpriseSearchBaseActivity activity;

    SearchWordsClickListener(EnterpriseSearchBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        BaseActivity.showKeyboard(activity, activity.searchInput);
    }
}
