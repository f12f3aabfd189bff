/*
 * Tip dialog that cannot be closed by touching outside it: onCreate inflates the layout returned
 * by getLayoutId, then looks up the OK button and makes it dismiss the dialog.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.huawei.holosens.R;

/**
 * 录制提示弹窗
 */
public class RecordingTipDialog extends Dialog {
    public Button okButton;

    public RecordingTipDialog(Context context) {
        super(context, R.style.TipDialog);
    }

    public void initViews() {
        okButton = this.findViewById(R.id.btn_ok);
    }

    public void bindListeners() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run after setContentView because findViewById finds nothing before a
        // layout is set, and bindListeners in turn needs okButton to be non-null.
        this.setContentView(getLayoutId());
        this.setCanceledOnTouchOutside(false);
        initViews();
        bindListeners();
    }

    public int getLayoutId() {
        return R.layout.dialog_recording_tips;
    }
}
