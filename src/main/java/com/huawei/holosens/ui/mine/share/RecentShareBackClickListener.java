/*
 * Forwards a click to the activity's onBackPressed so the top-bar back button returns the same
 * selection result as the system back key.
 */
package com.huawei.holosens.ui.mine.share;

import android.view.View;

class RecentShareBackClickListener implements View.OnClickListener {

    public final RecentShareActivity activity;

    public RecentShareBackClickListener(RecentShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
