package com.huawei.holosens.ui.common;

import android.content.pm.ActivityInfo;

import rx.functions.Action1;

class LocalVideoActivity$2 implements Action1<Boolean> {
    public final LocalVideoActivity activity;

    public LocalVideoActivity$2(LocalVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Boolean isFullScreen) {
        if (isFullScreen) {
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }
}
