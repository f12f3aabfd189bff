/*
 * Shows a device's SIP access details in a modal dialog that lets the user copy them all or close
 * it. Callers chain setDeviceId and setSipInfo, then call show. refreshView copies the stored
 * values into the text views, and the setType flag picks which group of SIPInfoBean getters feeds
 * the views. Copying reads the text back from those views, so the clipboard always matches what is
 * displayed.
 */
package com.huawei.holosens.ui.devices.list.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.data.model.SIPInfoBean;
import com.huawei.holosens.utils.ToastUtils;

import timber.log.Timber;

public class SIPInfoDialog extends Dialog implements View.OnClickListener {
    private TextView tvDeviceId;
    private TextView tvSipId;
    private TextView tvChannelSipId;
    private TextView tvSipIp;
    private TextView tvSipPort;
    private TextView tvCopyAll;
    private TextView tvConfirm;
    private String deviceId;
    private Context context;
    private SIPInfoBean sipInfo;
    private ClipboardManager clipboardManager;
    /**
     * When true, refreshView reads the sip_server getters; when false, it reads the server and
     * access getters plus the bean's device id.
     */
    private boolean setType;

    public SIPInfoDialog(@NonNull Context context) {
        super(context, R.style.UpdateDialog);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sip_info);
        setCanceledOnTouchOutside(false);
        initView();
        // Fills the views once they exist; show() runs refreshView again so later show calls
        // reflect values set since the first one.
        refreshView();
        initEvent();
    }

    private void initView() {
        tvDeviceId = (TextView) findViewById(R.id.tv_device_id);
        tvSipId = (TextView) findViewById(R.id.tv_sip_id);
        tvChannelSipId = (TextView) findViewById(R.id.tv_channel_sip_id);
        tvSipIp = (TextView) findViewById(R.id.tv_sip_ip);
        tvSipPort = (TextView) findViewById(R.id.tv_sip_port);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvCopyAll = (TextView)findViewById(R.id.btn_copy_all);
    }

    private void initEvent() {
        tvConfirm.setOnClickListener(this);
        tvCopyAll.setOnClickListener(this);
    }

    /**
     * Writes the directly set device id first, so the bean's device id can replace it in the false
     * branch; with a null sipInfo only the device id is filled.
     */
    private void refreshView() {
        setTextView(tvDeviceId, deviceId);
        if (sipInfo == null) {
            return;
        }
        if (setType){
            setTextView(tvSipId, sipInfo.getSip_server_id());
            setTextView(tvChannelSipId, sipInfo.getSip_server_domain());
            setTextView(tvSipIp, sipInfo.getSip_server());
            setTextView(tvSipPort, sipInfo.getSip_port());
        }else {
            setTextView(tvSipId, sipInfo.getServer_id());
            setTextView(tvChannelSipId, sipInfo.getServer_domain());
            setTextView(tvSipIp, sipInfo.getAccess_gw());
            setTextView(tvSipPort, sipInfo.getAccess_port());
            // the device id from the SIP info overrides the one set directly
            setTextView(tvDeviceId, sipInfo.getDevice_id());
        }


    }

    /**
     * Null or empty values leave the view unchanged, so it keeps its layout text or a value from
     * an earlier refresh instead of being cleared.
     */
    private void setTextView(TextView tv, String value) {
        if (!TextUtils.isEmpty(value)) {
            tv.setText(value);
        }
    }

    public SIPInfoDialog setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    /**
     * Only stores the values; nothing reaches the views until the dialog is shown again.
     */
    public SIPInfoDialog setSipInfo(SIPInfoBean sipInfo, boolean setType) {
        this.sipInfo = sipInfo;
        this.setType = setType;
        return this;
    }

    @Override
    public void show() {
        // On the first call, super.show() triggers onCreate, which already refreshes; the extra
        // refresh matters for repeat shows of the same dialog.
        super.show();
        refreshView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_copy_all:
                doCopy();
                break;
            case R.id.tv_confirm:
                dismiss();
                break;
            default:
                Timber.i("unknown view id.");
        }
    }

    /**
     * For example, title "Port" with value "80" appends "Port:80\n", and an empty value appends
     * "Port:\n", so each of the five lines is always present.
     */
    private void appendLine(StringBuilder builder, String title, String value) {
        builder.append(title);
        builder.append(":");
        if (!TextUtils.isEmpty(value)) {
            builder.append(value);
        }
        builder.append("\n");
    }

    /**
     * Fetches the clipboard service on the first copy and reuses it afterwards.
     */
    private void doCopy() {
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        StringBuilder builder = new StringBuilder();
        appendLine(builder, this.context.getString(R.string.scan_camera_add_manual_device_id), tvDeviceId.getText().toString());
        appendLine(builder, this.context.getString(R.string.add_device_params_sip_id), tvSipId.getText().toString());
        appendLine(builder, this.context.getString(R.string.add_device_channel_sip_id), tvChannelSipId.getText().toString());
        appendLine(builder, this.context.getString(R.string.add_device_params_sip_ip), tvSipIp.getText().toString());
        appendLine(builder, this.context.getString(R.string.add_device_params_sip_port), tvSipPort.getText().toString());
        // "Label" is only the clip's description; the pasted text is the five-line string built
        // above.
        ClipData clipData = ClipData.newPlainText("Label", builder.toString());
        clipboardManager.setPrimaryClip(clipData);
        ToastUtils.show(this.context, context.getString(R.string.param_copy_success));
    }
}
