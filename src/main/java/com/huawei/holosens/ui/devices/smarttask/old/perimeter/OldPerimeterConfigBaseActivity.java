package com.huawei.holosens.ui.devices.smarttask.old.perimeter;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.utils.ScreenUtils;

/**
 * Shared part of the older region and line config screens: the device, channel and detect mode
 * they were opened for (read on creation; a screen may read them again itself), and the current
 * screen orientation, kept up to date for the landscape-only controls; the 16:9 drawing area
 * (areaRegionLayout, areaWidth x areaHeight pixels) and the factors from device coordinates
 * (0..65535) to its pixels (scaleX, scaleY).
 */
public class OldPerimeterConfigBaseActivity extends BaseActivity {
    public String deviceId;
    public int channelId;
    public String detectMode;
    public int screenOrientation = Configuration.ORIENTATION_PORTRAIT;
    public FrameLayout areaRegionLayout;
    public int areaWidth;
    public int areaHeight;
    public float scaleX = 1;
    public float scaleY = 1;
    public View tipsView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadBaseData();
    }

    public void loadBaseData() {
        // The channel id defaults to 0 when the extra is absent.
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getIntExtra("channel_id", 0);
        detectMode = getIntent().getStringExtra("detect_mode");
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        screenOrientation = newConfig.orientation;
        boolean portrait = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE;
        getTopBarView().setVisibility(portrait ? View.VISIBLE : View.GONE);
        if (areaRegionLayout != null) {
            setupAreaRegion(portrait);
        }
    }

    /** Portrait add, reset, delete and full-screen buttons, handled in the screen's onClick. */
    public void initBaseViews() {
        for (int id : new int[] {R.id.tv_portrait_add, R.id.tv_portrait_reset, R.id.iv_portrait_delete,
                R.id.iv_portrait_full_screen}) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    /** Fits the largest 16:9 box in the screen (its width in portrait) and sizes the drawing area to it. */
    public void setupAreaRegion(boolean portrait) {
        int sb = portrait ? ScreenUtils.getScreenWidth() : ScreenUtils.sHeightPixels;
        int sl = portrait ? ScreenUtils.getScreenHeight() : ScreenUtils.sWidthPixels;
        if (sb * 0.5625F > sl) {
            areaWidth = (int) (sl / 0.5625F);
            areaHeight = sl;
        } else {
            areaWidth = sb;
            areaHeight = (int) (sb * 0.5625F);
        }
        scaleX = areaWidth / 65535F;
        scaleY = areaHeight / 65535F;
        ViewGroup.LayoutParams params = areaRegionLayout.getLayoutParams();
        params.width = areaWidth;
        params.height = areaHeight;
        areaRegionLayout.setLayoutParams(params);
    }

    /** Shows the drawing tips (a screen may change their text or hide them). */
    public void showNotFullTips() {
        tipsView = findViewById(R.id.layout_tip);
        tipsView.setVisibility(View.VISIBLE);
    }
}
