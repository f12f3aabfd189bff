/*
 * Assembles a dialog in code from the values collected by Builder. create adds an optional title
 * row and an optional content view, then a second column holding the buttons, negative before
 * positive. A button is added only when its text is not null. Each button either calls its
 * listener with the dialog and its DialogInterface button constant, or just dismisses when it has
 * no listener.
 */
package com.huawei.holosens.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.holosens.R;

/**
 * A dialog built from a title, a content view and up to two buttons; a button with a null text is
 * left out.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.UpdateDialog);
    }

    /**
     * Values may be set in any order; only create reads them, and each call of create builds a new
     * dialog.
     */
    public static class Builder {
        private final Context context;
        /**
         * Starts at 0, so the buttons are stacked unless setViewStyle(1) is called.
         */
        private int viewStyle;
        private CharSequence title;
        private View contentView;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 1 lays the buttons out in a row under the content; any other value stacks them.
         */
        public Builder setViewStyle(int viewStyle) {
            this.viewStyle = viewStyle;
            return this;
        }

        public Builder setTitle(int titleRes) {
            this.title = context.getText(titleRes);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textRes), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textRes), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            LinearLayout root = SelectRows.column(context);
            if (title != null) {
                // The title is added only when it is set, as a row with no click listener.
                SelectRows.add(root, title, null);
            }
            if (contentView != null) {
                root.addView(contentView);
            }
            LinearLayout buttons = SelectRows.column(context);
            // The orientation must be set before addButton runs, because addButton reads it to
            // decide the button widths.
            buttons.setOrientation(viewStyle == 1 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            // The negative button is added first, so it comes before the positive one in both the
            // row and the stacked layout.
            if (negativeText != null) {
                addButton(buttons, dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            }
            if (positiveText != null) {
                addButton(buttons, dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            }
            // The button column is added even when both texts are null, in which case it is empty.
            root.addView(buttons);
            dialog.setContentView(root);
            return dialog;
        }

        private void addButton(LinearLayout buttons, CustomDialog dialog, CharSequence text,
                               DialogInterface.OnClickListener listener, int which) {
            TextView button = SelectRows.add(buttons, text, v -> {
                // When a listener is set, the tap does not dismiss the dialog, so the listener
                // must dismiss it if it should close. which is BUTTON_NEGATIVE (-2) or
                // BUTTON_POSITIVE (-1).
                if (listener != null) {
                    listener.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            });
            if (buttons.getOrientation() == LinearLayout.HORIZONTAL) {
                // Zero width with weight 1 gives every button an equal share of the row, so two
                // buttons take half the row each. These params replace the ones the row was added
                // with.
                button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            }
        }
    }
}
