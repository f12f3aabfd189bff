/*
 * Closes the given channel list activity when the clicked view has id event_track_fl_left, and
 * ignores clicks from views with any other id.
 */
package com.huawei.holosens.ui.devices.list;

import android.view.View;

import com.huawei.holosens.R;

class BackClickListener implements View.OnClickListener {
    public final ChannelListActivity activity;

    public BackClickListener(ChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.event_track_fl_left) {
            activity.finish();
        }
    }
}
