package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.huawei.holosens.R;

public class ClearMessageDialog extends Dialog {
    private Button btnNegtive;
    private Button btnPositive;
    private TextView tvMessage;
    /**
     * Package-private so the button listeners read it at click time. When it is null both buttons
     * do nothing, and neither button dismisses the dialog by itself.
     */
    OnClickBottonListener onClickBottonListener;

    public ClearMessageDialog(Context context) {
        super(context, R.style.TipDialog);
    }

    private void initEvent() {
        btnPositive.setOnClickListener(new ClearMessageDialog$1(this));

        btnNegtive.setOnClickListener(new ClearMessageDialog$2(this));
    }


    private void initView() {
        btnNegtive = findViewById(R.id.btn_negative);
        btnPositive = findViewById(R.id.btn_positive);
        tvMessage = findViewById(R.id.tv_message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clear_message);
        //点击空白区域禁止返回（禁止空白区域点击取消）
        setCanceledOnTouchOutside(false);
        // Views are bound only here, during the first show(). setMessage and the text setters must
        // therefore run after show(), or they hit null views.
        initView();
        initEvent();
    }

    public void setMessage(String message) {
        tvMessage.setText(message);

    }

    public void setNegtiveBtnText(String text) {
        btnNegtive.setText(text);

    }

    public void setOnClickBottomListener(OnClickBottonListener onClickBottomListener) {
        this.onClickBottonListener = onClickBottomListener;
    }

    public void setPositiveBtnText(String text) {
        btnPositive.setText(text);
    }


    public interface OnClickBottonListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    @Override
    public void show() {
        super.show();
    }

    public void setPositiveBtnText(String text, @ColorInt int color) {
        btnPositive.setText(text);
        btnPositive.setTextColor(color);
    }

    public void setMessageText(String message) {
        setMessage(message);
    }

    public void setContentText(String message) {
        setMessage(message);
    }

    public void setNegativeText(String text) {
        setNegtiveBtnText(text);
    }

    public void setPositiveText(String text) {
        setPositiveBtnText(text);
    }

    /**
     * The confirming button's text and colour (e.g. a red "Delete").
     */
    public void setTitleWithColor(String text, @ColorInt int color) {
        setPositiveBtnText(text, color);
    }
}
