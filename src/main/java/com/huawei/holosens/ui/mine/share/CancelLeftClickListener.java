/*
 * Closes the activity's cancel-share confirmation dialog when its left button is tapped, leaving
 * the share screen open.
 */
package com.huawei.holosens.ui.mine.share;

import android.view.View;

class CancelLeftClickListener implements View.OnClickListener {
    public final ShareTargetActivity activity;

    public CancelLeftClickListener(ShareTargetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.cancelShareDialog.dismiss();
    }
}
