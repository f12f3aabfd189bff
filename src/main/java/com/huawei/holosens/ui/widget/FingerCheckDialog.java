/*
 * The views are looked up in onCreate. Every tip setter first calls ensureCreated, which runs
 * create() and so onCreate while mLayout is still null; this lets tips and getLayout work before
 * the dialog is shown. Each state sets the tip text and shows the positive button only for failure
 * and waiting. The click lambdas read the listener field when clicked, so it may be set before or
 * after creation.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.holosens.R;

/**
 * The fingerprint scan prompt: a fingerprint icon, a tip that follows the scan (waiting, failed,
 * attempts left, too many attempts) and two buttons. The buttons and the icon only forward to the
 * listener.
 */
public class FingerCheckDialog extends Dialog {
    private LinearLayout mLayout;
    private ImageView mFingerImage;
    private TextView mTipText;
    private TextView mNegativeButton;
    private TextView mPositiveButton;
    private OnClickBottomListener onClickBottomListener;

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegativeClick();

        void onImageViewClick();
    }

    public FingerCheckDialog(Context context) {
        super(context, R.style.FingerDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_finger_check);
        // Touches outside the dialog do not cancel it.
        setCanceledOnTouchOutside(false);
        mLayout = findViewById(R.id.ll_finger_check);
        mFingerImage = findViewById(R.id.iv_finger_check);
        mTipText = findViewById(R.id.tv_finger_check_tip);
        mNegativeButton = findViewById(R.id.cancel_btn);
        mPositiveButton = findViewById(R.id.sure_btn);
        mPositiveButton.setOnClickListener(v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onPositiveClick();
            }
        });
        mNegativeButton.setOnClickListener(v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onNegativeClick();
            }
        });
        mFingerImage.setOnClickListener(v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onImageViewClick();
            }
        });
        // Each creation starts at the ask-for-a-finger tip with the positive button hidden.
        resetView();
    }

    public FingerCheckDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        // Returns this so the call can be chained after the constructor.
        return this;
    }

    /**
     * The box that shakes on a failed scan.
     */
    public View getLayout() {
        ensureCreated();
        return mLayout;
    }

    private void ensureCreated() {
        // mLayout marks that onCreate has run. Inside onCreate, resetView comes after mLayout is
        // assigned, so this check does not call create() again.
        if (mLayout == null) {
            create();
        }
    }

    private void setTip(String tip, boolean showRetryButton) {
        ensureCreated();
        mTipText.setText(tip);
        // GONE rather than INVISIBLE, so the hidden button takes up no space.
        mPositiveButton.setVisibility(showRetryButton ? View.VISIBLE : View.GONE);
    }

    /**
     * The first state: asks for a finger.
     */
    public void resetView() {
        setTip(getContext().getString(R.string.finger_check_tip), false);
    }

    public void handlerFail() {
        setTip(getContext().getString(R.string.finger_check_fail), true);
    }

    /**
     * After a failed scan: how many attempts are left.
     */
    public void retry(int times) {
        // finger_retry_times is a format string whose placeholder is filled by times.
        setTip(getContext().getString(R.string.finger_retry_times, times), false);
    }

    public void handlerTimesLimit() {
        setTip(getContext().getString(R.string.fingerprint_sensor_disabled), false);
    }

    public void handlerWaiting() {
        setTip(getContext().getString(R.string.finger_check_waiting), true);
    }
}
