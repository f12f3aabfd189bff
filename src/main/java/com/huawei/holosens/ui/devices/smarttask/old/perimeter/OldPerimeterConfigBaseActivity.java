package com.huawei.holosens.ui.devices.smarttask.old.perimeter;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.ui.base.BaseActivity;

/**
 * Shared part of the older region and line config screens: the device, channel and detect mode
 * they were opened for (read on creation; a screen may read them again itself), and the current
 * screen orientation, kept up to date for the landscape-only controls.
 */
public class OldPerimeterConfigBaseActivity extends BaseActivity {
    public String deviceId;
    public int channelId;
    public String detectMode;
    public int screenOrientation = Configuration.ORIENTATION_PORTRAIT;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The channel id defaults to 0 when the extra is absent.
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getIntExtra("channel_id", 0);
        detectMode = getIntent().getStringExtra("detect_mode");
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        screenOrientation = newConfig.orientation;
    }
}
