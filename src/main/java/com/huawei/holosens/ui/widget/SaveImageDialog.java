package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.huawei.holosens.R;

/**
 * A bottom sheet offering to save the picture shown (btn_save) or cancel (btn_cancel). A tap on
 * either closes it and is passed to the listener with the button.
 */
public class SaveImageDialog extends Dialog {
    private final onViewClickListener mListener;

    public interface onViewClickListener {
        void onClick(View view);
    }

    public SaveImageDialog(Context context, onViewClickListener listener) {
        super(context, R.style.DialogBottomUp);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_save_image);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        View.OnClickListener clickListener = view -> {
            dismiss();
            if (mListener != null) {
                mListener.onClick(view);
            }
        };
        findViewById(R.id.btn_save).setOnClickListener(clickListener);
        findViewById(R.id.btn_cancel).setOnClickListener(clickListener);
    }
}
