package com.huawei.holosens.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.holosens.R;

public class StartUpPermissionDialog extends Dialog {
    private TextView mSettingTv;
    private ImageView mClose;
    OnStartUpClickListener onClickListener;

    public StartUpPermissionDialog(Context context) {
        super(context, R.style.UpdateDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up the buttons, or findViewById finds
        // nothing.
        setContentView(R.layout.layout_startup_dialog);

        // Stretches the dialog window to fill the screen in both directions.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        // A touch outside the window does not dismiss the dialog.
        setCanceledOnTouchOutside(false);
        // initView must run before initEvent, which attaches listeners to the views it found.
        initView();
        refreshView();
        initEvent();
    }

    private void initEvent() {
        mSettingTv.setOnClickListener(new StartUpPermissionDialog$1(this));
        mClose.setOnClickListener(new StartUpPermissionDialog$2(this));
    }

    private void initView() {
        mSettingTv = findViewById(R.id.btn_setting);
        mClose = findViewById(R.id.close);
    }

    /**
     * Returns this so it can be chained before show(). With no listener set, both buttons do
     * nothing.
     */
    public StartUpPermissionDialog setOnStartUpClickListener(OnStartUpClickListener onStartUpClickListener) {
        onClickListener = onStartUpClickListener;
        return this;
    }

    @Override
    public void show() {
        super.show();
        refreshView();
    }

    private void refreshView() {
    }

    public interface OnStartUpClickListener {
        void onSetting();

        void onClose();
    }
}
