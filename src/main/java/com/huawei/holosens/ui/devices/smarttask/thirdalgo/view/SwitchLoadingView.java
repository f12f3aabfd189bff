package com.huawei.holosens.ui.devices.smarttask.thirdalgo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Switch;

import androidx.annotation.Nullable;

/**
 * A run switch that turns into a spinner while its algorithm is being started or stopped: disabled
 * means an operation is in progress. Taps go to the view itself, so the list's child click
 * listener receives them.
 */
public class SwitchLoadingView extends FrameLayout {
    private final Switch mSwitch;
    private final ProgressBar mProgressBar;

    public SwitchLoadingView(Context context) {
        this(context, null);
    }

    public SwitchLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mSwitch = new Switch(context);
        mSwitch.setClickable(false);
        mSwitch.setFocusable(false);
        addView(mSwitch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mProgressBar = new ProgressBar(context);
        mProgressBar.setVisibility(GONE);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setChecked(boolean checked) {
        mSwitch.setChecked(checked);
    }

    public boolean isChecked() {
        return mSwitch.isChecked();
    }

    /** Disabled shows the spinner in place of the switch. */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mSwitch.setVisibility(enabled ? VISIBLE : GONE);
        mProgressBar.setVisibility(enabled ? GONE : VISIBLE);
    }
}
