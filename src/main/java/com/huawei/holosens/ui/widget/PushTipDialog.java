/*
 * Shows a push-notification tip that a tap outside cannot dismiss. Its message is parsed from an
 * HTML string resource, and its go and close buttons forward to onPositiveClick and
 * onNegativeClick of an optional listener. onCreate sets the text, then initView wires the
 * buttons. With no listener set, taps on either button do nothing.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.aop.SingleClick;

public class PushTipDialog extends Dialog {

    /**
     * Public, and also set through the chaining setter. It is read at click time, so it can be
     * replaced after the dialog is shown.
     */
    public OnClickBottomListener onClickBottomListener;

    public PushTipDialog(Context context) {
        super(context, R.style.TipDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_push_tip);
        TextView pushTipMsg = findViewById(R.id.push_tip_msg);
        String pushTip = getContext().getString(R.string.push_tip_alter);
        // Html.fromHtml turns the markup in the string resource into styled text, so the tags are
        // not shown.
        pushTipMsg.setText(Html.fromHtml(pushTip));
        setCanceledOnTouchOutside(false);

        initView();
    }

    private void initView() {
        findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {

            @SingleClick
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {

            @SingleClick
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegativeClick();
                }
            }
        });
    }

    public PushTipDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    @Override
    public void show() {
        super.show();
    }


    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegativeClick();
    }

}
