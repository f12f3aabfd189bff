/*
 * Closes the search activity it was built with whenever the view it is attached to, the back
 * button in bindListeners, is clicked.
 */
package com.huawei.holosens.ui.home.search;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    private final EnterpriseSearchBaseActivity activity;

    BackClickListener(EnterpriseSearchBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
