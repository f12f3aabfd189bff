/*
 * Builds a dialog whose texts and captcha image can be set before or after it is shown. Each
 * setter stores its value and calls refreshView, which writes to the views only once onCreate has
 * found them, and onCreate ends by applying whatever was stored. Its three taps go to one
 * OnClickBottomListener. The dialog itself neither closes nor checks the typed code on a tap, so
 * the listener decides what follows and reads the code back through getInputCode.
 */
package com.huawei.holosens.ui.mine.departmanagement.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.huawei.holosens.R;

/**
 * Asks for the text of an image captcha before an invitation is sent again. A tap on the image
 * asks for a new one.
 */
public class CaptchaCodeDialog extends Dialog {
    private TextView titleView;
    private TextView messageView;
    private ImageView captchaImage;
    private EditText codeInput;
    private TextView positiveButton;
    private TextView negativeButton;
    private String titleText;
    private CharSequence message;
    private String positiveText;
    private String negativeText;
    private String captcha;
    private OnClickBottomListener onClickBottomListener;

    public CaptchaCodeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_captcha_code);
        // A touch outside the dialog leaves it open.
        setCanceledOnTouchOutside(false);
        titleView = findViewById(R.id.tv_dialog_title);
        messageView = findViewById(R.id.tv_dialog_message);
        captchaImage = findViewById(R.id.iv_captcha);
        codeInput = findViewById(R.id.et_captcha);
        positiveButton = findViewById(R.id.btn_positive);
        negativeButton = findViewById(R.id.btn_negative);
        // The listener is read at tap time, so it may be set after the dialog is shown; with no
        // listener set, taps on either button or the image do nothing.
        positiveButton.setOnClickListener(v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onPositiveClick();
            }
        });
        negativeButton.setOnClickListener(v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onNegativeClick();
            }
        });
        captchaImage.setOnClickListener(v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onNeutralClick();
            }
        });
        // Applies the values set before the dialog was created; without this call, setters used
        // before show() would never reach the views.
        refreshView();
    }

    private void refreshView() {
        // Views are found only in onCreate, so until then the setters just store their values.
        if (titleView == null) {
            return;
        }
        titleView.setText(titleText);
        messageView.setText(message);
        // Empty or null button text leaves the button's current text in place.
        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText);
        }
        // An empty captcha leaves the image as it was, so the previous captcha stays until a new
        // one is set.
        if (!TextUtils.isEmpty(captcha)) {
            Glide.with(captchaImage).load(captcha).centerInside().into(captchaImage);
        }
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
        refreshView();
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        refreshView();
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        refreshView();
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        refreshView();
    }

    /** Shows the captcha image found at this address. */
    public void setCaptcha(String captcha) {
        this.captcha = captcha;
        refreshView();
    }

    /**
     * Before onCreate there is no input to clear, so this does nothing.
     */
    public void resetInput() {
        if (codeInput != null) {
            codeInput.setText("");
        }
    }

    public String getInputCode() {
        // Returns an empty string before the dialog is created; after that, the typed text with
        // leading and trailing whitespace removed, e.g. " ab12 " gives "ab12".
        return codeInput == null ? "" : codeInput.getText().toString().trim();
    }

    public void setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegativeClick();

        /** The captcha image was tapped: a new captcha is wanted. */
        void onNeutralClick();
    }
}
