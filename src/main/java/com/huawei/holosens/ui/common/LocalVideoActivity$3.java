package com.huawei.holosens.ui.common;

import android.view.MotionEvent;
import android.view.View;

import com.huawei.holosens.ui.discovery.video.MediaVideoFragment;

class LocalVideoActivity$3 implements MediaVideoFragment.OnTouchListener {
    public final LocalVideoActivity activity;

    public LocalVideoActivity$3(LocalVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTouch(View v, MotionEvent event) {
        this.activity.showViews();
    }
}
