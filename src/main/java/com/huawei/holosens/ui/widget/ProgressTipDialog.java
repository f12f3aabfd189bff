/*
 * Shows a cancel/confirm prompt with an optional title, message, image and horizontal progress
 * bar. Builder-style setters only store values in fields and return this. onCreate inflates the
 * layout, binds the views, copies the fields into them through refreshView and wires the buttons.
 * show() runs refreshView again after super.show(), so values set between shows appear on the next
 * show. Button clicks reach onClickBottomListener through PositiveClickListener and
 * NegativeClickListener.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ScreenUtils;

/**
 * 弹窗-取消-确认提示框
 */
public class ProgressTipDialog extends Dialog {
    /**
     * Divider that refreshView hides together with the negative button in single-button mode.
     */
    private View columnLineView;

    /**
     * 操作的监听接口
     */
    public interface OnClickBottomListener {

        /**
         * 取消按钮被点击时
         */
        void onNegativeClick();

        /**
         * 确认按钮被点击时
         */
        void onPositiveClick();
    }
    /**
     * Public so the two click listener classes can read it. They read it at click time, so it can
     * be set after the dialog is shown.
     */
    public OnClickBottomListener onClickBottomListener;
    //显示进度条
    private final boolean mShowProgress;
    private RelativeLayout mRlDialogContent;
    private Button negtiveBn, positiveBn;
    private TextView titleTv, messageTv;
    private ImageView imageIv;
    /**
     * -1 marks an unset image or colour resource id, in which case refreshView leaves that view's
     * default.
     */
    private int imageResId = -1;
    private int positiveResId = -1;
    private int negtiveResId = -1;
    private boolean isSingle = false;
    private String message;
    private String title;
    private String negtive;
    private String positive;
    private boolean showProgress = false;

    public ProgressTipDialog(Context context, boolean showProgress) {
        super(context, R.style.TipDialog);
        mShowProgress = showProgress;
    }

    /**
     * Must run after initView, since it uses the bound buttons.
     */
    private void initEvent() {
        positiveBn.setOnClickListener(new PositiveClickListener(this));

        negtiveBn.setOnClickListener(new NegativeClickListener(this));
    }

    private void initView() {
        mRlDialogContent = findViewById(R.id.rl_dialog_content);
        negtiveBn = findViewById(R.id.negtive);
        positiveBn = findViewById(R.id.positive);
        titleTv = findViewById(R.id.title);
        messageTv = findViewById(R.id.message);
        imageIv = findViewById(R.id.image);
        columnLineView = findViewById(R.id.column_line);
        if (mShowProgress) {
            // Height is written into the existing layout params before the dialog is first laid
            // out, which happens after onCreate.
            mRlDialogContent.getLayoutParams().height = ScreenUtils.dip2px(191);
            positiveBn.setTextColor(getContext().getColor(R.color.black));
        } else {
            mRlDialogContent.getLayoutParams().height = ScreenUtils.dip2px(184);
        }
    }

    /**
     * Copies every field into the views, so it needs initView to have bound them first.
     */
    private void refreshView() {
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(message)) {
            messageTv.setVisibility(View.VISIBLE);
            messageTv.setText(message);
        } else {
            messageTv.setVisibility(View.GONE);
        }

        // Null or empty text falls back to the built-in labels.
        if (!TextUtils.isEmpty(positive)) {
            positiveBn.setText(positive);
        } else {
            positiveBn.setText("确定");
        }

        if (!TextUtils.isEmpty(negtive)) {
            negtiveBn.setText(negtive);
        } else {
            negtiveBn.setText("取消");
        }

        // Runs after initView, so a colour resource set here overrides the black applied when
        // mShowProgress is true.
        if (positiveResId != -1) {
            positiveBn.setTextColor(getContext().getColor(positiveResId));
        }

        if (negtiveResId != -1) {
            negtiveBn.setTextColor(getContext().getColor(negtiveResId));
        }

        if (imageResId != -1) {
            imageIv.setImageResource(imageResId);
            imageIv.setVisibility(View.VISIBLE);
        } else {
            imageIv.setVisibility(View.GONE);
        }

        // Single mode leaves only the positive button visible.
        if (isSingle) {
            columnLineView.setVisibility(View.GONE);
            negtiveBn.setVisibility(View.GONE);
        } else {
            negtiveBn.setVisibility(View.VISIBLE);
            columnLineView.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.horizontal_progress_bar).setVisibility(showProgress ? View.VISIBLE : View.GONE);
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getMessage() {
        return message;
    }

    public String getNegtive() {
        return negtive;
    }

    public int getNegtiveResId() {
        return negtiveResId;
    }

    public String getPositive() {
        return positive;
    }

    public int getPositiveResId() {
        return positiveResId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSingle() {
        return isSingle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_progress_tip_dialog);
        setCanceledOnTouchOutside(false);
        initView();
        refreshView();
        initEvent();
    }

    /**
     * Only stores the value; the image appears on the next refreshView, at the next show().
     */
    public ProgressTipDialog setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }

    public ProgressTipDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public ProgressTipDialog setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    public ProgressTipDialog setNegtiveResId(int negtiveResId) {
        this.negtiveResId = negtiveResId;
        return this;
    }

    public ProgressTipDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public ProgressTipDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    /**
     * Unlike the other setters, it colours the button at once, and does nothing before onCreate
     * has bound it. A later refreshView replaces this colour when positiveResId is set.
     */
    public void setPositiveColor(int color) {
        if (positiveBn != null) {
            positiveBn.setTextColor(color);
        }
    }

    public ProgressTipDialog setPositiveColorResId(int positiveResId) {
        this.positiveResId = positiveResId;
        return this;
    }

    public ProgressTipDialog setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return this;
    }

    public ProgressTipDialog setSingle(boolean isSingle) {
        this.isSingle = isSingle;
        return this;
    }

    public ProgressTipDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // Reapplies the stored fields so setter calls made while the dialog was hidden take
        // effect.
        refreshView();
    }
}
