/*
 * Builds a bottom-anchored dialog with up to three option rows, an optional hint line and a cancel
 * button, and reports the user's pick as an integer code through one Action1 callback. Callers
 * chain the setters, which only store labels, flags, type and hint counts in fields. show() lets
 * the first showing run onCreate, which inflates the layout and looks up the views, and then
 * refreshViews copies the stored state onto them. Cancel only dismisses; the rows report 1 to 3,
 * and the hint link reports 4 through SelectBottomDialogSpan.
 */
package com.huawei.holosens.ui.mine.departmanagement.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ResUtils;

import rx.functions.Action1;

import timber.log.Timber;

public class SelectBottomDialog extends Dialog implements View.OnClickListener {
    public LinearLayout btn1Layout;
    public TextView btn1Text;
    public View btn1Divider;
    public TextView btn2Text;
    public View btn2Divider;
    public TextView btn3Text;
    public TextView hintText;
    public boolean btn1Enabled;
    public boolean btn2Visible;
    public boolean btn3Visible;
    public boolean hintVisible;
    public String btn1Label;
    public String btn2Label;
    public String btn3Label;
    /**
     * Substituted into the hint template by refreshViews, managerNum first and totalNum second.
     */
    public int managerNum;
    public int totalNum;

    public int type;              //1：仅展示按钮1，2：仅展示按钮1和按钮2

    /**
     * Receives 1, 2 or 3 from the option rows and 4 from the hint link; it is never called on
     * cancel, and while it is null those taps do nothing.
     */
    public Action1<Integer> clickListener;

    public SelectBottomDialog(Context context) {
        super(context, R.style.UpdateDialog);
    }

    /**
     * Must run after setContentView, which onCreate does first; the cancel button is wired here
     * but kept in no field.
     */
    public final void initViews() {
        btn1Layout = findViewById(R.id.ll_btn_1);
        btn1Text = findViewById(R.id.tv_btn_1);
        btn2Text = findViewById(R.id.tv_btn_2);
        btn3Text = findViewById(R.id.tv_btn_3);
        btn1Divider = findViewById(R.id.view_btn1_divider);
        btn2Divider = findViewById(R.id.view_btn2_divider);
        hintText = findViewById(R.id.tv_btn_1_hint);
        findViewById(R.id.ll_btn_1).setOnClickListener(this);
        findViewById(R.id.tv_btn_2).setOnClickListener(this);
        findViewById(R.id.tv_btn_3).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    /**
     * Reads every configuration field and needs the views from initViews; setters called while the
     * dialog is showing take effect only on the next show().
     */
    public final void refreshViews() {
        // Every visibility set in this block is overwritten by the flag-based lines below, so the
        // lasting effect of type is which labels get written.
        if (type == 2) {
            btn3Text.setVisibility(View.GONE);
            btn1Text.setText(btn1Label);
            btn2Text.setText(btn2Label);
            btn2Divider.setVisibility(View.GONE);
        } else if (type == 1) {
            btn2Text.setVisibility(View.GONE);
            btn3Text.setVisibility(View.GONE);
            btn1Text.setText(btn1Label);
            btn1Divider.setVisibility(View.GONE);
            btn2Divider.setVisibility(View.GONE);
        } else {
            btn1Text.setText(btn1Label);
            btn2Text.setText(btn2Label);
            btn3Text.setText(btn3Label);
            btn1Text.setVisibility(View.VISIBLE);
            btn2Text.setVisibility(View.VISIBLE);
            btn3Text.setVisibility(View.VISIBLE);
        }
        // The row is hidden only when button 1 is disabled and no hint is shown; for example,
        // btn1Enabled false with hintVisible true keeps the row visible but disabled and grey.
        btn1Layout.setVisibility(!btn1Enabled && !hintVisible ? View.GONE : View.VISIBLE);
        btn1Divider.setVisibility(!btn1Enabled && !hintVisible ? View.GONE : View.VISIBLE);
        btn1Layout.setEnabled(btn1Enabled);
        btn1Text.setTextColor(btn1Enabled ? getContext().getColor(R.color.black_0F1015) : getContext().getColor(R.color.gray_11));
        btn2Text.setVisibility(btn2Visible ? View.VISIBLE : View.GONE);
        btn2Divider.setVisibility(btn2Visible ? View.VISIBLE : View.GONE);
        // Grey never shows for buttons 2 and 3, since they are gone whenever their flag is false.
        btn2Text.setTextColor(btn2Visible ? getContext().getColor(R.color.black_0F1015) : getContext().getColor(R.color.gray_11));
        btn3Text.setVisibility(btn3Visible ? View.VISIBLE : View.GONE);
        btn3Text.setTextColor(btn3Visible ? getContext().getColor(R.color.black_0F1015) : getContext().getColor(R.color.gray_11));
        hintText.setVisibility(hintVisible ? View.VISIBLE : View.GONE);

        String hintTemplate = getContext().getString(R.string.set_enterprise_manager_hint);
        // This local shadows the hintText field, which is why the next lines use this.hintText.
        String hintText = String.format(hintTemplate, managerNum, totalNum);
        SpannableString spannableString = highlightHint(hintText);
        this.hintText.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        this.hintText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Marks the text from the first "h" through the last "m" as a blue clickable link.
     */
    public final SpannableString highlightHint(String title) {
        SpannableString ss = new SpannableString(title);
        int start = title.indexOf("h");
        int end = title.lastIndexOf("m");

        // 添加点击事件监听器
        ClickableSpan clickableSpan = new SelectBottomDialogSpan(this);
        // end + 1 makes the last "m" part of the span: with "h" at 4 and the last "m" at 9, the
        // span covers indices 4 to 9.
        ss.setSpan(clickableSpan, start, end + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ResUtils.getColor(R.color.blue_4)), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    @Override
    public void show() {
        // The first show() runs onCreate, so the views exist before refreshViews touches them.
        super.show();
        refreshViews();
    }

    /**
     * Like the setters below, this stores values and returns this for chaining without touching
     * any view.
     */
    public SelectBottomDialog setHintParams(boolean hintVisible, int managerNum, int totalNum) {
        this.hintVisible = hintVisible;
        this.managerNum = managerNum;
        this.totalNum = totalNum;
        return this;
    }

    public SelectBottomDialog setType(int type) {
        this.type = type;
        return this;
    }

    public SelectBottomDialog setClickListener(Action1<Integer> clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public SelectBottomDialog setBtn1Enabled(boolean enabled) {
        this.btn1Enabled = enabled;
        return this;
    }

    public SelectBottomDialog setBtn1Label(String label) {
        this.btn1Label = label;
        return this;
    }

    public SelectBottomDialog setBtn2Visible(boolean visible) {
        this.btn2Visible = visible;
        return this;
    }

    public SelectBottomDialog setBtn2Label(String label) {
        this.btn2Label = label;
        return this;
    }

    public SelectBottomDialog setBtn3Visible(boolean visible) {
        this.btn3Visible = visible;
        return this;
    }

    public SelectBottomDialog setBtn3Label(String label) {
        this.btn3Label = label;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_bottom);
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // With both dimensions MATCH_PARENT the window covers the screen and the bottom gravity
        // places the content.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        // Outside taps do not close the dialog; only the cancel button dismisses it.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Clicks on the three options leave the dialog open; closing it after a pick is up to the
        // listener.
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.ll_btn_1:
                if (clickListener != null) {
                    clickListener.call(1);
                }
                break;
            case R.id.tv_btn_2:
                if (clickListener != null) {
                    clickListener.call(2);
                }
                break;
            case R.id.tv_btn_3:
                if (clickListener != null) {
                    clickListener.call(3);
                }
                break;
            default:
                // Only the four views wired in initViews use this listener, so this branch just
                // logs.
                Timber.d("Unexpected position clicked");
                break;
        }
    }
}
