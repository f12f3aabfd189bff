/*
 * Shows the about panel for either a whole device or a single channel. The two bindData overloads
 * fill the same name, serial, type, MAC, firmware, model and maker rows, and hide the serial and
 * MAC rows when those values are empty. The version badge has three states set by setVersion.
 * showCheckUpdateInfo picks the state from an update check result and can switch taps on the
 * version row on or off. A version tap checks the presenter's offline state, then either shows an
 * "updating" toast or asks the presenter to update, and showUpdateVersionDialog lets the user
 * confirm the presenter's startUpdate call. Name taps open the presenter's edit page, and
 * setDeviceName refreshes the label afterwards.
 */
package com.huawei.holosens.view.device;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.holobase.bean.ChannelInfo;
import com.huawei.holobase.bean.DevInfoBean;
import com.huawei.holobase.bean.UpdateCheckBean;
import com.huawei.holobase.view.TipDialog;
import com.huawei.holosens.R;
import com.huawei.holosens.presenter.presenter.NewDeviceAboutPresenter;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.UpdateDialog;

/**
 * description:关于视图
 **/
public class HWDeviceAboutView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    /**
     * Must be set through setAboutPresenter before the version or name rows are tapped, because
     * onClick calls it without a null check.
     */
    private NewDeviceAboutPresenter aboutPresenter;
    private RelativeLayout rlName, rlSn, rlType, rlVersion, rlMac;
    private TextView textViewName, textViewSn, textViewType, textViewVersion,
            textViewFirmWare, textViewMac, textViewModel, textViewMan;
    // 防止快速重复点击
    private long lastClickTime = 0;
    /**
     * Looked up in initView, but not written by any method here.
     */
    private TextView textViewAccessType;

    public void setAboutPresenter(NewDeviceAboutPresenter aboutPresenter) {
        this.aboutPresenter = aboutPresenter;
    }

    public HWDeviceAboutView(Context context) {
        this(context, null);
    }

    public HWDeviceAboutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // The layout must be inflated before setListener attaches the click handlers to its
        // widgets.
        initView();
        initData();
        setListener();
    }

    /**
     * 设置监听
     */
    private void setListener() {
        // Only the version and name rows are wired here. The access-type label and icon get their
        // listeners in initView.
        rlVersion.setOnClickListener(this);
        textViewName.setOnClickListener(this);
        rlName.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Uses the same 500 ms repeat filter as the GB28181 panel: a tap 400 ms after the last
        // accepted one is ignored and does not reset the mark.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > 500) {
            lastClickTime = currentTime;
        } else {
            return;
        }
        switch (v.getId()) {
            case R.id.versionLay:
                // 离线设备不能编辑
                if (aboutPresenter.showOffline()) {
                    // Exits without acting whenever the presenter's showOffline returns true.
                    return;
                }
                // 正在升级提示查看升级进度
                if (TextUtils.equals(textViewVersion.getText(), getResources().getString(R.string.updateing_version))) {
                    // The "updating" state is read back from the badge text that setVersion(2)
                    // writes, so that string resource and this check must stay the same.
                    ToastUtils.show(mContext, R.string.updating_version_tip);
                } else {
                    aboutPresenter.updataVersion();
                }
                break;
            // Tapping either the name label or its row opens the same edit page.
            case R.id.dev_edit_name:
            case R.id.nameLay:
                // 离线设备不能编辑
                if (aboutPresenter.showOffline()) {
                    return;
                }
                // The current label text is passed on trimmed, so surrounding spaces never reach
                // the edit page.
                String name = textViewName.getText().toString().trim();
                aboutPresenter.skipToEditNamePage(name);
                break;
            case R.id.iv_access_type:
            case R.id.access_type:
                explainDialog(mContext.getString(R.string.access_type), mContext.getString(R.string.access_type_tip));
                break;
            default:
                break;
        }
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

    /**
     * 初始化view
     */
    private void initView() {
        // Passing this as the root attaches the inflated layout as children of this LinearLayout.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_deviceabout_hw, this);
        rlName = rootView.findViewById(R.id.nameLay);
        textViewName = rootView.findViewById(R.id.dev_edit_name);
        rlSn = rootView.findViewById(R.id.snLay);
        textViewSn = rootView.findViewById(R.id.dev_edit_sn);
        rlType = rootView.findViewById(R.id.typeLay);
        textViewType = rootView.findViewById(R.id.dev_edit_type);
        rlVersion = rootView.findViewById(R.id.versionLay);
        textViewVersion = rootView.findViewById(R.id.tv_version);
        textViewFirmWare = rootView.findViewById(R.id.dev_edit_firmware);
        rlMac = rootView.findViewById(R.id.macLay);
        textViewMac = rootView.findViewById(R.id.dev_edit_mac);
        textViewModel = rootView.findViewById(R.id.dev_edit_devicemodel);
        textViewMan = rootView.findViewById(R.id.dev_edit_manufacture);
        // Both the access-type label and its icon open the same explanation dialog.
        rootView.findViewById(R.id.access_type).setOnClickListener(this);
        rootView.findViewById(R.id.iv_access_type).setOnClickListener(this);
        textViewAccessType = rootView.findViewById(R.id.tv_access_type);
    }

    /**
     * 设置数据
     *
     * @param bean
     */
    public void bindData(DevInfoBean bean) {
        textViewName.setText(bean.getDevice_name());
        textViewName.setSelected(true);
        // The serial row is hidden when the id is empty and shown again otherwise, so rebinding
        // the view with new data also restores a row that an earlier bind hid.
        if (TextUtils.isEmpty(bean.getDevice_id())) {
            rlSn.setVisibility(GONE);
        } else {
            textViewSn.setText(bean.getDevice_id());
            rlSn.setVisibility(VISIBLE);
        }
        // The device type must be non-null. Every "IPC" in it is displayed as "SDC".
        textViewType.setText(bean.getDevice_type().replace("IPC", "SDC"));
        if (TextUtils.isEmpty(bean.getMac())) {
            rlMac.setVisibility(GONE);
        } else {
            textViewMac.setText(bean.getMac());
            rlMac.setVisibility(VISIBLE);
        }
        textViewFirmWare.setText(bean.getFirmware());
        textViewModel.setText(bean.getModel());
        textViewMan.setText(bean.getManufacture());
    }


    /**
     * 设置数据
     *
     * @param bean
     */
    public void bindData(ChannelInfo bean) {
        // Fills the same rows as the DevInfoBean overload, but puts the channel name in the name
        // label.
        textViewName.setText(bean.getChannel_name());
        textViewName.setSelected(true);
        if (TextUtils.isEmpty(bean.getDevice_id())) {
            rlSn.setVisibility(GONE);
        } else {
            textViewSn.setText(bean.getDevice_id());
            rlSn.setVisibility(VISIBLE);
        }
        textViewType.setText(bean.getDevice_type().replace("IPC", "SDC"));
        if (TextUtils.isEmpty(bean.getMac())) {
            rlMac.setVisibility(GONE);
        } else {
            textViewMac.setText(bean.getMac());
            rlMac.setVisibility(VISIBLE);
        }
        textViewFirmWare.setText(bean.getFirmware());
        textViewModel.setText(bean.getModel());
        textViewMan.setText(bean.getManufacture());
    }

    /**
     * 更新检测结果
     *
     * @param checkBean
     */
    public void showCheckUpdateInfo(UpdateCheckBean.CheckBean checkBean, boolean full) {
        // Updating wins over need-update. A bean with both flags set shows state 2 and returns
        // early, so row clickability is left as it was.
        if (checkBean != null && checkBean.isUpdating()) {
            setVersion(2);
            return;
        } else if (checkBean != null && checkBean.isNeed_update()) {
            setVersion(1);
        } else {
            // A null bean, or one that needs no update, shows the "already latest" state.
            setVersion(0);
        }
        // When full is false the version row stops taking taps until a later check passes true.
        rlVersion.setClickable(full);
    }

    /**
     * 设置升级  状态
     *
     * @param index
     */
    public void setVersion(int index) {
        // Index 0 means latest, 1 means upgrade available and 2 means upgrading. Any other value
        // leaves the badge unchanged.
        switch (index) {
            case 0:
                // 已是最新
                textViewVersion.setText(R.string.already_version);
                textViewVersion.setTextColor(getResources().getColor(R.color.main));
                textViewVersion.setBackground(getResources().getDrawable(R.mipmap.bg_version_already));
                break;
            case 1:
                // 可升级
                textViewVersion.setText(R.string.new_version);
                textViewVersion.setTextColor(getResources().getColor(R.color.white));
                textViewVersion.setBackground(getResources().getDrawable(R.mipmap.bg_version_new));
                break;
            case 2:
                // 正在升级
                textViewVersion.setText(R.string.updateing_version);
                textViewVersion.setTextColor(getResources().getColor(R.color.white));
                textViewVersion.setBackground(getResources().getDrawable(R.mipmap.bg_version_updating));
                break;
            default:
                break;
        }
    }

    /**
     * 显示升级提示框
     *
     * @param version
     */
    public void showUpdateVersionDialog(String version) {
        // 显示升级提示框
        final UpdateDialog mDialog = new UpdateDialog(getContext());
        // The version string is appended directly after the "new version" resource text, with no
        // separator added.
        String msg = getResources().getString(R.string.update_version_new) + version;
        mDialog.setMessage(getResources().getString(R.string.dev_edit_update_info)).
                setVersion(msg).
                setSingle(false).
                setOnClickBottomListener(new UpdateDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // The update is started through the presenter before the dialog closes.
                        // Cancelling only closes the dialog.
                        aboutPresenter.startUpdate();
                        mDialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                        mDialog.dismiss();
                    }
                }).show();
    }

    /**
     * 设置名称
     *
     * @param name
     */
    public void setDeviceName(String name) {
        // Changes only the label text, and leaves the selected state set by bindData as it is.
        textViewName.setText(name);
    }

    /**
     * 设置数据
     */
    private void initData() {
    }
}
