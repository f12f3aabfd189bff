/*
 * Shows a bottom-aligned, full-width dialog. The capture and album buttons call the optional
 * listener and leave the dialog open, while cancel only dismisses it. The click lambdas read the
 * listener field when clicked, so it may be set before or after the dialog is shown.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.huawei.holosens.R;

/**
 * A bottom sheet to pick a photo: take one with the camera, pick one from the album, or cancel.
 */
public class SelectPhotoDialog extends Dialog {
    /**
     * Stays null until set, and while null the capture and album taps do nothing.
     */
    private OnClickBottomListener onClickBottomListener;

    public interface OnClickBottomListener {
        void onCaptureClick();

        void onAlbumClick();
    }

    public SelectPhotoDialog(Context context) {
        super(context, R.style.DialogBottomUp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_photo);
        Window window = getWindow();
        // getWindow can be null, so the window is adjusted only when present: it sits at the
        // bottom and spans the full width.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The dialog stays open here, so the caller decides whether to dismiss it.
        findViewById(R.id.btn_capture).setOnClickListener(v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onCaptureClick();
            }
        });
        findViewById(R.id.btn_album).setOnClickListener(v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onAlbumClick();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * Returns this so the call can be chained before show(), for example new
     * SelectPhotoDialog(ctx).setOnClickBottomListener(l).show().
     */
    public SelectPhotoDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }
}
