/*
 * Shows more-actions rows for a device-list entry and forwards each tap to the listener. When
 * isChannel is false the rows are edit, assign, rename, move and cancel. When it is true, assign
 * and move are left out, giving edit, rename and cancel. Only cancel closes the dialog; after an
 * action tap the caller has to dismiss it.
 */
package com.huawei.holosens.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.huawei.holosens.R;

/**
 * More actions of a device row: edit, assign, rename and move; a channel offers edit and rename.
 */
public class DevMoreDialog extends Dialog {
    /**
     * Fixed at construction and read when onCreate builds the rows, so a different set of rows
     * needs a new dialog.
     */
    private final boolean isChannel;
    private OnClickBottomListener onClickBottomListener;

    public DevMoreDialog(Context context, boolean isChannel) {
        super(context, R.style.UpdateDialog);
        this.isChannel = isChannel;
    }

    public interface OnClickBottomListener {
        void onDevEdit();

        void onAssignmentClick();

        void onRenameClick();

        void onMoveClick();
    }

    /**
     * The listener is read on each tap, so it may be set before or after the dialog is shown;
     * while it is null, the action rows do nothing.
     */
    public DevMoreDialog setOnClickBottomListener(OnClickBottomListener listener) {
        this.onClickBottomListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = SelectRows.column(getContext());
        SelectRows.add(layout, getContext().getString(R.string.edit), v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onDevEdit();
            }
        });
        // The two conditional rows are tested separately so that rename stays between assign and
        // move for a device.
        if (!isChannel) {
            SelectRows.add(layout, getContext().getString(R.string.assign_device), v -> {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onAssignmentClick();
                }
            });
        }
        SelectRows.add(layout, getContext().getString(R.string.rename), v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onRenameClick();
            }
        });
        if (!isChannel) {
            SelectRows.add(layout, getContext().getString(R.string.move), v -> {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onMoveClick();
                }
            });
        }
        SelectRows.add(layout, getContext().getString(R.string.cancel), v -> dismiss());
        setContentView(layout);
        SelectRows.toBottom(getWindow());
    }
}
