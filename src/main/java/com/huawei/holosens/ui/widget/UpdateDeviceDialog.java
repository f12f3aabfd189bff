/*
 * Builds a firmware-upgrade prompt dialog whose texts and button mode are set through chained
 * setters before it is shown. onCreate inflates the layout, finds its views, fills them from the
 * stored fields and attaches the click listeners. show() refills the views each time, so values
 * set between shows appear on the next show. Clicks pass through two listener classes that read
 * the dialog's callback field at click time, so the callback can be set after showing.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.huawei.holosens.R;

/**
 * Description:    设备升级提示对话框 <p>
 */
public class UpdateDeviceDialog extends Dialog {
    /**
     * When true, refreshView hides the cancel button and the divider, leaving only the confirm
     * button.
     */
    private boolean isSingle = false;
    private boolean showContent = false;
    private String title;
    private String message;
    private String version;
    private String size;
    private String vendor;
    private TextView titleTv;
    private TextView messageTv;
    private TextView versionTv;
    private TextView negtiveBn;
    private TextView positiveBn;
    private View midLine;
    /**
     * Package-visible so the click listener classes can read it; while it is null, clicks do
     * nothing.
     */
    OnClickBottomListener onClickBottomListener;
    @LayoutRes
    private int layoutResId = R.layout.dialog_update;

    public UpdateDeviceDialog(Context context) {
        super(context, R.style.UpdateDialog);
    }

    /**
     * The given layout must contain every view id looked up in initView, because refreshView uses
     * those views without null checks.
     */
    public UpdateDeviceDialog(Context context, @LayoutRes int resLayout) {
        super(context, R.style.UpdateDialog);
        this.layoutResId = resLayout;
    }

    /**
     * 按钮点击事件回调方法
     */
    public interface OnClickBottomListener {
        /**
         * 点击确定按钮事件
         */
        void onPositiveClick();

        /**
         * 点击取消按钮事件
         */
        void onNegtiveClick();
    }

    private void initEvent() {
        positiveBn.setOnClickListener(new UpdateDevicePositiveClickListener(this));
        // 设置取消按钮被点击后，向外界提供监听
        negtiveBn.setOnClickListener(new UpdateDeviceNegativeClickListener(this));
    }

    private void initView() {
        negtiveBn = (TextView) findViewById(R.id.btn_negative);
        positiveBn = (TextView) findViewById(R.id.event_track_btn_positive);
        titleTv = (TextView) findViewById(R.id.title);
        versionTv = (TextView) findViewById(R.id.version);
        messageTv = (TextView) findViewById(R.id.message);
        midLine = findViewById(R.id.dialog_custom_midline);
    }

    /**
     * 更新版本信息
     */
    private void refreshView() {
        // Empty or null fields are skipped, so the layout's own text, or text from an earlier
        // show, stays in place.
        if (!TextUtils.isEmpty(version)) {
            // With vendor "V" and version "2.1" the label reads "V 2.1"; without a vendor it reads
            // "2.1".
            versionTv.setText(TextUtils.isEmpty(vendor) ? version : vendor + " " + version);
        }
        if (!TextUtils.isEmpty(message)) {
            messageTv.setText(message);
        }
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        if (!isSingle) {
            negtiveBn.setVisibility(View.VISIBLE);
            midLine.setVisibility(View.VISIBLE);
        } else {
            midLine.setVisibility(View.GONE);
            negtiveBn.setVisibility(View.GONE);
        }
    }

    public String getMessage() {
        return message;
    }

    public String getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }

    /**
     * 是否只显示单个按钮
     *
     * @return 只显示确定按钮时为 true
     */
    public boolean isSingle() {
        return isSingle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must exist before refreshView and initEvent use them, which is why this order
        // is needed.
        setContentView(layoutResId);
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        initView();
        refreshView();
        initEvent();
    }

    public UpdateDeviceDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Alias that stores into the same message field.
     */
    public UpdateDeviceDialog setContent(String message) {
        return setMessage(message);
    }

    public UpdateDeviceDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public UpdateDeviceDialog setShowContent(boolean isShow) {
        this.showContent = isShow;
        return this;
    }

    public UpdateDeviceDialog setSingle(boolean isSingle) {
        this.isSingle = isSingle;
        return this;
    }

    public UpdateDeviceDialog setSize(String size) {
        this.size = size;
        return this;
    }

    public UpdateDeviceDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public UpdateDeviceDialog setVersion(String version) {
        this.version = version;
        return this;
    }

    /**
     * Who made the new firmware; shown before the version.
     */
    public UpdateDeviceDialog setVendor(String vendor) {
        this.vendor = vendor;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // On the first show, super.show() has already run onCreate, so the views exist here; later
        // shows apply setter changes made since.
        refreshView();
    }
}
