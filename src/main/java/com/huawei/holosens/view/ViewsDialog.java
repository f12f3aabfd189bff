/*
 * Builds a name prompt dialog in code: a title row, a single-line name field, a tip row that
 * starts hidden, and a row of equal-width buttons. Title, single mode and listener must be set
 * before the first show, since onCreate reads them once. Content and the tip can still change
 * later. Until the field exists, getName returns the stored content.
 */
package com.huawei.holosens.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.holosens.R;

/**
 * Asks for a view's name: a title, the name field, a length tip shown on demand, and OK (and
 * Cancel unless single).
 */
public class ViewsDialog extends Dialog {
    private String mTitle;
    private String mContent;
    private boolean mSingle;
    private EditText mName;
    private TextView mLimitTip;
    private OnClickBottomListener onClickBottomListener;

    public ViewsDialog(Context context) {
        super(context, R.style.UpdateDialog);
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    public ViewsDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public ViewsDialog setSingle(boolean single) {
        mSingle = single;
        return this;
    }

    public ViewsDialog setOnClickBottomListener(OnClickBottomListener listener) {
        onClickBottomListener = listener;
        return this;
    }

    public void setContent(String content) {
        mContent = content;
        // Before onCreate the field does not exist yet; the value is kept in mContent and put into
        // the field when it is built.
        if (mName != null) {
            mName.setText(content);
        }
    }

    public String getName() {
        // Before the first show this returns the content as set, e.g. setContent("Hall") then
        // getName() gives "Hall".
        return mName == null ? mContent : mName.getText().toString();
    }

    public void showLimitTip() {
        if (mLimitTip != null) {
            mLimitTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = SelectRows.column(getContext());
        // The title row has no click listener.
        SelectRows.add(layout, mTitle, null);
        mName = new EditText(getContext());
        mName.setSingleLine(true);
        mName.setText(mContent);
        layout.addView(mName);
        mLimitTip = SelectRows.add(layout, getContext().getString(R.string.views_name_limit), null);
        mLimitTip.setVisibility(View.GONE);
        LinearLayout buttons = SelectRows.column(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // In single mode only the OK button is added, and it then fills the row alone.
        if (!mSingle) {
            // Width 0 with weight 1 splits the row evenly, so Cancel and OK each take half.
            SelectRows.add(buttons, getContext().getString(R.string.cancel), v -> {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        SelectRows.add(buttons, getContext().getString(R.string.sure), v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onPositiveClick();
            }
        }).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        layout.addView(buttons);
        setContentView(layout);
    }

    @Override
    public void show() {
        super.show();
        // Dialog.show runs onCreate on the first show, so the field exists here; each show resets
        // the field to the last set content and hides the tip, dropping whatever was typed before.
        if (mName != null) {
            mName.setText(mContent);
            mLimitTip.setVisibility(View.GONE);
        }
    }
}
