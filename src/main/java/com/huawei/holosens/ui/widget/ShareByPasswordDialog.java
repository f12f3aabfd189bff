/*
 * Builds its views in onCreate, which Dialog runs on the first show. Until then mPasswordInput and
 * mPasswordTip are null, so the getter and the tip setter fall back on defaults or on the stored
 * flag. show() then empties the input and hides the tip each time the dialog opens. Neither button
 * dismisses the dialog; both only call the listener, which must read getName and close or re-show
 * the tip itself.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.holosens.R;

/**
 * Asks for the account password before a share is made or changed. A wrong password shows the
 * tip under the input; the buttons only forward to the listener.
 */
public class ShareByPasswordDialog extends Dialog {
    private EditText mPasswordInput;
    private TextView mPasswordTip;
    private OnClickBottomListener onClickBottomListener;
    /**
     * Keeps the tip state when setPasswordTipVisible is called before the views exist, and
     * onCreate applies it.
     */
    private boolean mPasswordTipVisible;

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    public ShareByPasswordDialog(Context context) {
        super(context, R.style.TipDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_by_password);
        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        mPasswordInput = findViewById(R.id.et_share_password);
        // Masks the input whatever input type the layout gives it.
        mPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPasswordTip = findViewById(R.id.tv_share_password_tip);
        mPasswordTip.setVisibility(mPasswordTipVisible ? View.VISIBLE : View.GONE);
        findViewById(R.id.event_track_positive).setOnClickListener(v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onPositiveClick();
            }
        });
        findViewById(R.id.negative).setOnClickListener(v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onNegativeClick();
            }
        });
    }

    public ShareByPasswordDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    /**
     * The password typed in.
     */
    public String getName() {
        // Returns "" before the first show, while the input does not exist yet.
        return mPasswordInput == null ? "" : mPasswordInput.getText().toString();
    }

    public void setPasswordTipVisible(boolean visible) {
        mPasswordTipVisible = visible;
        // Before onCreate the state is only stored in mPasswordTipVisible.
        if (mPasswordTip != null) {
            mPasswordTip.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void show() {
        // This must run first: on the first showing it runs onCreate, which assigns
        // mPasswordInput, and the reset below would otherwise hit a null field.
        super.show();
        // Each showing starts with an empty input and no tip.
        mPasswordInput.setText("");
        setPasswordTipVisible(false);
    }
}
