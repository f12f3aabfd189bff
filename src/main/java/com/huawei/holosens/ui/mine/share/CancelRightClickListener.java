/*
 * Leaves the share-target screen when the cancel dialog's right button is tapped, reporting
 * RESULT_OK to the caller rather than a cancel result.
 */
package com.huawei.holosens.ui.mine.share;

import android.app.Activity;
import android.view.View;

class CancelRightClickListener implements View.OnClickListener {

    public final ShareTargetActivity activity;

    public CancelRightClickListener(ShareTargetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
