/*
 * Confirmation dialog with a title and two buttons, shown at full width and not cancelled by a
 * touch outside it. Its views are found in onCreate, which runs on the first show, so the text,
 * color and gravity setters need a shown dialog. Only setTitle may be called earlier, because the
 * title is stored and applied in initView. Button clicks go to an optional OnClickBottomListener,
 * and neither button dismisses the dialog itself.
 */
package com.huawei.holosens.ui.mine.settings.logindevicemanage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;

/**
 * 删除弹窗.
 */
public class DeleteDialog extends Dialog {
    private TextView negtiveBn;

    private TextView positiveBn;

    private TextView mTitle;

    /**
     * Optional; while it is null, button clicks do nothing.
     */
    private OnClickBottomListener onClickBottomListener;

    /**
     * Holds the title from setTitle so that a title set before onCreate is still shown.
     */
    private String titleStr;

    public DeleteDialog(@NonNull Context context) {
        super(context, R.style.UpdateDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The window is made as wide as the screen, and its height follows the content; the
        // attributes are written back so the change takes effect.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);
        initView();
        initEvent();
    }

    public DeleteDialog setNegativeText(String text) {
        negtiveBn.setText(text);
        return this;
    }

    public DeleteDialog setNegativeTextColor(int colorId) {
        // colorId is a color resource id, which is resolved to a color value through the context.
        int color = getContext().getColor(colorId);
        negtiveBn.setTextColor(color);
        return this;
    }

    public DeleteDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public DeleteDialog setPositiveText(String text) {
        positiveBn.setText(text);
        return this;
    }

    public DeleteDialog setPositiveTextColor(int colorId) {
        int color = getContext().getColor(colorId);
        positiveBn.setTextColor(color);
        return this;
    }

    public DeleteDialog setTitle(String title) {
        this.titleStr = title;
        // Before onCreate the view is still null, so only titleStr is kept, and initView applies
        // it later.
        if (mTitle != null) {
            mTitle.setText(title);
        }
        return this;
    }

    public DeleteDialog setTitleGravity(int gravity) {
        // Uses the title view directly, so call this only after the dialog has been shown.
        mTitle.setGravity(gravity);
        return this;
    }

    public DeleteDialog setNegativeText(int id) {
        negtiveBn.setText(id);
        return this;
    }

    public DeleteDialog setPositiveText(int id) {
        positiveBn.setText(id);
        return this;
    }

    private int getLayoutId() {
        return R.layout.dialog_delete;
    }

    /**
     * The listener is read at click time, so a listener set after the dialog is shown is still
     * used.
     */
    private void initEvent() {
        positiveBn.setOnClickListener(
                v -> {
                    if (onClickBottomListener != null) {
                        onClickBottomListener.onPositiveClick();
                    }
                });

        negtiveBn.setOnClickListener(
                v -> {
                    if (onClickBottomListener != null) {
                        onClickBottomListener.onNegativeClick();
                    }
                });
    }

    private void initView() {
        negtiveBn = findViewById(R.id.btn_negative);
        positiveBn = findViewById(R.id.btn_positive);
        mTitle = findViewById(R.id.title);
        // A null or empty stored title leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(titleStr)) {
            mTitle.setText(titleStr);
        }
    }

    /**
     * OnClickBottomListener.
     */
    public interface OnClickBottomListener {
        /**
         * positive click.
         */
        void onPositiveClick();

        /**
         * negative click.
         */
        void onNegativeClick();
    }
}
