/*
 * Builds a column from the three option texts given by the caller plus a cancel row. Tapping any
 * option first dismisses the dialog and then hands that row's own text to the matching
 * onOperNClick. Cancel only dismisses. The listener is read at tap time, so it may be set before
 * or after the dialog is shown.
 */
package com.huawei.holosens.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.huawei.holosens.R;

/**
 * Bottom sheet with three options and a cancel row; a tap on an option closes it and reports the
 * option's text.
 */
public class CommonThreeSelectDialog extends Dialog {
    /**
     * The three texts are final and set only in the constructor, so the rows cannot change once
     * the dialog exists.
     */
    private final String oper1;
    private final String oper2;
    private final String oper3;
    private OnClickBottomListener onClickBottomListener;

    public CommonThreeSelectDialog(Context context, String oper1, String oper2, String oper3) {
        super(context, R.style.UpdateDialog);
        this.oper1 = oper1;
        this.oper2 = oper2;
        this.oper3 = oper3;
    }

    public interface OnClickBottomListener {
        void onOper1Click(String content);

        void onOper2Click(String content);

        void onOper3Click(String content);
    }

    public CommonThreeSelectDialog setOnClickBottomListener(OnClickBottomListener listener) {
        this.onClickBottomListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = SelectRows.column(getContext());
        SelectRows.add(layout, oper1, v -> {
            // Dismissing comes before the listener check, so a tap closes the sheet even with a
            // null listener.
            dismiss();
            if (onClickBottomListener != null) {
                onClickBottomListener.onOper1Click(oper1);
            }
        });
        SelectRows.add(layout, oper2, v -> {
            dismiss();
            if (onClickBottomListener != null) {
                onClickBottomListener.onOper2Click(oper2);
            }
        });
        SelectRows.add(layout, oper3, v -> {
            dismiss();
            if (onClickBottomListener != null) {
                onClickBottomListener.onOper3Click(oper3);
            }
        });
        // Cancel closes the dialog and reports nothing to the listener.
        SelectRows.add(layout, getContext().getString(R.string.cancel), v -> dismiss());
        setContentView(layout);
        SelectRows.toBottom(getWindow());
    }
}
