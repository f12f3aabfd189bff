/*
 * Shows a modal dialog with a title, a message and two buttons, built from a fixed layout and
 * dialog style. The constructor inflates the layout and caches its views in fields. Callers then
 * fill or restyle those views through the setters, or reach them through the getters to change
 * them directly.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;

public class CancelConfirmDialog extends Dialog implements View.OnClickListener {
    private TextView title;
    private TextView content;
    private TextView leftBtn;
    private TextView rightBtn;
    private RelativeLayout titleElement;
    private Context context;

    public CancelConfirmDialog(@NonNull Context context) {
        super(context, R.style.UpdateDialog);

        this.context = context;
        // The layout must be set before initView runs, because findViewById searches the inflated
        // content; otherwise every field would be null and each setter would throw a
        // NullPointerException.
        setContentView(R.layout.cancel_confirm_dialog);
        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        title = findViewById(R.id.tv_title);
        content = findViewById(R.id.tv_content);
        leftBtn = findViewById(R.id.tv_cancel_btn);
        rightBtn = findViewById(R.id.tv_confirm_btn);
        titleElement = findViewById(R.id.rl_cancel_confirm_dialog_title_element);
    }

    public TextView getContent() {
        return content;
    }

    public TextView getLeftBtn() {
        return leftBtn;
    }

    public TextView getRightBtn() {
        return rightBtn;
    }

    public TextView getTitle() {
        return title;
    }

    public RelativeLayout getTitleElement() {
        return titleElement;
    }

    @Override
    public void onClick(View v) {

    }

    public void setContentText(String text) {
        this.content.setText(text);
    }

    /**
     * Size is in scaled pixels, the unit TextView.setTextSize(float) uses.
     */
    public void setContextTextSize(float size) {
        this.content.setTextSize(size);
    }

    public void setLeftText(String text) {
        this.leftBtn.setText(text);
    }

    public void setLeftTextColor(int resId) {
        this.leftBtn.setTextColor(resId);
    }

    public void setRightText(String text) {
        this.rightBtn.setText(text);
    }

    public void setRightTextColor(int resId) {
        this.rightBtn.setTextColor(resId);
    }

    /**
     * Only replaces the reference that getTitleElement returns; the view shown in the dialog stays
     * as it was.
     */
    public void setTitleElement(RelativeLayout titleElement) {
        this.titleElement = titleElement;
    }

    public void setTitleText(String text) {
        this.title.setText(text);
    }
}
