/*
 * Shows the target group selection screen. onCreate inflates the device-info confirmation layout,
 * sets a top bar with a close icon and the select-group title, and then calls initView, which sets
 * nothing up. The SurfaceHolder callbacks are empty, so surface events leave the screen unchanged.
 */
package com.huawei.holosens.ui.home.add.manual;

import android.os.Bundle;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;

/**
 * 目标组选择页面
 */
public class TargetGroupSelectActivity extends BaseActivity implements SurfaceHolder.Callback {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dev_info_confirm);
        getTopBarView().setTopBar(R.drawable.ico_24px_ico_shikuang_close, -1, R.string.manual_add_select_group, this);
        initView();
    }

    private void initView() {

    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {

    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {

    }
}
