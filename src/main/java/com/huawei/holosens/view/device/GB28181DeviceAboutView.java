/*
 * Shows the about panel of a device: access type, connection code, serial number, device type and
 * maker, all filled from one DevInfoBean by bindData. Taps go through a shared onClick that drops
 * repeats within 500 ms. The info icons open one-button explanation dialogs, and the edit link is
 * handed to the presenter. The SIP row asks the presenter for SIP data until setSipDialogData has
 * built a dialog, and reopens that cached dialog after that. setAboutPresenter must be called
 * before the edit link or SIP row is tapped, because onClick uses the presenter without a null
 * check.
 */
package com.huawei.holosens.view.device;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevInfoBean;
import com.huawei.holobase.bean.SIPInfoBean;
import com.huawei.holobase.view.TipDialog;
import com.huawei.holosens.R;
import com.huawei.holosens.presenter.presenter.NewDeviceAboutPresenter;
import com.huawei.holosens.utils.ToastUtils;

/**
 * description:关于视图
 **/
public class GB28181DeviceAboutView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private TextView textViewType;
    private TextView textViewCode;
    private NewDeviceAboutPresenter aboutPresenter;
    private TextView textViewEdit;
    private TextView textViewNumber;
    private TextView textViewDeviceType, textViewMaker;
    private ImageView imageViewCode;
    private ImageView imageViewType;
    private RelativeLayout rlSip;
    // 防止快速重复点击
    private long lastClickTime = 0;
    /**
     * Built and cached by setSipDialogData. While it is null, a SIP row tap requests data instead
     * of showing a dialog.
     */
    private Dialog sipInfoDialog;

    public void setAboutPresenter(NewDeviceAboutPresenter aboutPresenter) {
        this.aboutPresenter = aboutPresenter;
    }

    public GB28181DeviceAboutView(Context context) {
        this(context, null);
    }

    public GB28181DeviceAboutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // initView must run before setListener, which attaches this view to the widgets that
        // initView looks up.
        initView();
        initData();
        setListener();
    }

    /**
     * 设置监听
     */
    private void setListener() {
        imageViewType.setOnClickListener(this);
        imageViewCode.setOnClickListener(this);
        textViewEdit.setOnClickListener(this);
        rlSip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap counts only if more than 500 ms have passed since the last accepted tap, and
        // rejected taps do not move the mark. For example, with the last accepted tap at 1000, a
        // tap at 1400 is dropped and a tap at 1501 is handled.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > 500) {
            lastClickTime = currentTime;
        } else {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_access_type:
                explainDialog(mContext.getString(R.string.access_type), mContext.getString(R.string.access_type_tip));
                break;
            case R.id.iv_connect_code:
                explainDialog(mContext.getString(R.string.connect_code), mContext.getString(R.string.connect_code_tip));
                break;
            case R.id.tv_parameter_edit:
                aboutPresenter.skipToParamEditPage();
                break;
            case R.id.layout_sip:
                // The first tap asks the presenter for SIP data. Once setSipDialogData has built
                // the dialog, later taps only show it again.
                if (sipInfoDialog == null) {
                    aboutPresenter.requestSipInfo();
                } else {
                    sipInfoDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Passing this as the root attaches the inflated layout as children of this LinearLayout.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_deviceabout_gb28181, this);
        textViewType = rootView.findViewById(R.id.tv_access_type);
        textViewCode = rootView.findViewById(R.id.tv_connect_code);
        textViewEdit = rootView.findViewById(R.id.tv_parameter_edit);
        textViewNumber = rootView.findViewById(R.id.tv_serial_number);
        textViewDeviceType = rootView.findViewById(R.id.tv_device_type);
        textViewMaker = rootView.findViewById(R.id.tv_device_makers);
        imageViewType = rootView.findViewById(R.id.iv_access_type);
        imageViewCode = rootView.findViewById(R.id.iv_connect_code);
        rlSip = rootView.findViewById(R.id.layout_sip);
    }

    /**
     * 设置数据
     *
     * @param bean
     */
    public void bindData(DevInfoBean bean) {
        textViewCode.setText(bean.getEncoding());
        textViewNumber.setText(bean.getDevice_id());
        // The device type must be non-null because replace is called on it. Each "IPC" in it is
        // shown as "SDC", so "IPC-A" displays as "SDC-A".
        textViewDeviceType.setText(bean.getDevice_type().replace("IPC", "SDC"));
        textViewMaker.setText(bean.getManufacture());
    }

    /**
     * @param title:标题
     * @param msg:说明
     */
    private void explainDialog(String title, String msg) {
        // Builds a new single-button dialog on each call. Both bottom callbacks just dismiss it.
        TipDialog tipDialog = new TipDialog(mContext);
        tipDialog.setTitle(title).setMessage(msg)
                .setPositive(mContext.getString(R.string.I_know)).setSingle(true)
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        tipDialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                        tipDialog.dismiss();
                    }
                }).show();
    }

    public void setSipDialogData(DevBean bean, SIPInfoBean sipBean) {
        // Each call creates a fresh dialog and replaces the cached one, so the newest SIP data is
        // what later taps reopen.
        final Dialog dialog = new Dialog(mContext, R.style.UpdateDialog);
        sipInfoDialog = dialog;
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_sip_info, null);
        TextView mTvSipIp = v.findViewById(R.id.tv_sip_ip);
        TextView mTvSipPort = v.findViewById(R.id.tv_sip_port);
        TextView mTvSipId = v.findViewById(R.id.tv_sip_id);
        TextView mTvChannelSipId = v.findViewById(R.id.tv_channel_sip_id);
        TextView btnCopy = v.findViewById(R.id.btn_copy);
        TextView textViewDeviceId = v.findViewById(R.id.tv_sip_deviceid);
        LinearLayout mChannelSipLayout = v.findViewById(R.id.ll_copy_channel);
        TextView btnConfirm = v.findViewById(R.id.tv_confirm);
        btnCopy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a "label:value" text with one line per field, in this order: SIP id, SIP
                // address and port, then the optional channel SIP id, then the device id.
                StringBuilder sb = new StringBuilder();
                sb.append(mContext.getString(R.string.add_device_params_sip_id)).append(":").append(mTvSipId.getText().toString()).append("\n")
                        .append(mContext.getString(R.string.add_device_params_sip_ip)).append(":").append(mTvSipIp.getText().toString()).append("\n")
                        .append(mContext.getString(R.string.add_device_params_sip_port)).append(":").append(mTvSipPort.getText().toString());
                // The channel SIP id line is copied only when its row is visible in the dialog
                // layout.
                if (mChannelSipLayout.getVisibility() == VISIBLE) {
                    sb.append("\n")
                            .append(mContext.getString(R.string.add_device_channel_sip_id)).append(":").append(mTvChannelSipId.getText().toString());
                }
                sb.append("\n")
                        .append(mContext.getString(R.string.add_device_params_sip_deviceid)).append(":").append(textViewDeviceId.getText().toString());
                // Puts the assembled text on the system clipboard as plain text and confirms the
                // copy with a toast.
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", sb.toString());
                cm.setPrimaryClip(mClipData);
                ToastUtils.show(mContext, mContext.getString(R.string.param_copy_success));
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The server address is written only when it is non-empty. Otherwise the address view
        // keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(sipBean.getSip_server())) {
            mTvSipIp.setText(sipBean.getSip_server());
        }
        mTvSipPort.setText(sipBean.getSip_port());
        mTvSipId.setText(sipBean.getSip_server_id());
        mTvChannelSipId.setText(sipBean.getSip_server_domain());
        textViewDeviceId.setText(bean.getDevice_id());
        // The content is set only after every field is filled, and the dialog is then shown
        // straight away.
        sipInfoDialog.setContentView(v);
        sipInfoDialog.show();
    }

    /**
     * 设置数据
     */
    private void initData() {
    }
}
