/*
 * Shows a bottom-anchored dialog holding a switch that starts at the given checked state, with a
 * different title at 16sp when showException is set. Outside taps do not close it. The confirm
 * button dismisses it and then reports the switch state to the result callback.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.holosens.R;

import rx.functions.Action1;

public class HiAnalyticsDialog extends Dialog {

    public final boolean showException;

    public final boolean checked;

    public OptionItemView switchView;

    public Button positiveButton;

    public Action1<Boolean> resultCallback;

    public HiAnalyticsDialog(Context context, boolean checked, boolean showException) {
        super(context, R.style.FingerDialog);
        this.checked = checked;
        this.showException = showException;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_hianalytics_dialog);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(false);
        bindViews();
        bindListeners();
        // Set after setContentView, so the window spans the full width with content height.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public final void bindViews() {
        TextView titleView = findViewById(R.id.title);
        if (showException) {
            titleView.setText(R.string.join_hianalytics_exception);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        positiveButton = findViewById(R.id.positive);
        switchView = findViewById(R.id.oiv_hianalytics_switch);
        switchView.setChecked(checked);
    }

    /**
     * The callback receives the switch state at the moment of the click; with no callback, the
     * click only dismisses.
     */
    private void onPositiveClick(View view) {
        dismiss();
        if (resultCallback != null) {
            resultCallback.call(switchView.isChecked());
        }
    }

    public final void bindListeners() {
        switchView.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips the switch, but the new state is reported only on confirm.
                switchView.setChecked(!switchView.isChecked());
            }
        });
        positiveButton.setOnClickListener(this::onPositiveClick);
    }

    /**
     * 设置按下确认键时将开关状态回调
     *
     * @param callback 回调
     */
    public void setResultCallback(Action1<Boolean> callback) {
        this.resultCallback = callback;
    }
}
