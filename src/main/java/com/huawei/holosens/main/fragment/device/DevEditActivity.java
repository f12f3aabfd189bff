/*
 * Shows the settings of one device, or of one channel on a device, and changes them: name, serial,
 * type, firmware, MAC address, the encryption switch, the OSD switch, firmware upgrade and reboot.
 * The launching intent chooses between the device and channel modes. Each request carries the
 * stored token in its headers, and most go through AppImpl.sendCmd with a method name, a param
 * object, a device id and a channel id. When the screen opens, the info request leads to the
 * update check while the encryption and OSD reads run alongside it; three flags record which
 * branches have answered, and the loading indicator is dismissed once all three are set. Switch
 * and name changes send the edited bean back to the device and then re-read it, and a read-only
 * mode greys out the controls and removes their click handling.
 */
package com.huawei.holosens.main.fragment.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.huawei.holobase.bean.CMDChannelBean;
import com.huawei.holobase.bean.CMDDeviceInfo;
import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.ChannelInfo;
import com.huawei.holobase.bean.CmdResout;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevInfo;
import com.huawei.holobase.bean.OsdBean;
import com.huawei.holobase.bean.RebootBean;
import com.huawei.holobase.bean.UpdateBean;
import com.huawei.holobase.bean.UpdateCheckBean;
import com.huawei.holobase.bean.isDevHtmlExistBean;
import com.huawei.holobase.view.TipDialog;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.commons.WebViewActivity;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.MarqueTextView;
import com.huawei.holosens.view.UpdateDialog;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import rx.functions.Action1;

/**
 * onCreate passes this activity to the top bar as its listener, and initView registers it on the
 * rows and switches, so taps on all of these arrive in onClick, including the top bar's left_btn
 * and right_btn.
 */
public class DevEditActivity extends BaseActivity {

    private RelativeLayout mAboutDevLay;
    private RelativeLayout mRebootLayout;
    private RelativeLayout mNameLay;
    private RelativeLayout mFirwareLayout;
    private RelativeLayout mOsdLayout;
    private RelativeLayout mDeEncodeLayout;
    private MarqueTextView mDevName;
    private TextView mDevSn;
    private TextView mDevType;
    private TextView mFirmware;
    private TextView mMac;
    private ImageView mEnDecImg;
    private ImageView mOsdImg;
    private RelativeLayout mMacLayout;
    private TextView mVersion;

    /**
     * Only one of mDevBean and mChannelBean is set, chosen by isDev in onCreate; every method
     * branches on isDev before using either of them, so the other one stays null.
     */
    private DevBean mDevBean;
    private ChannelBean mChannelBean;
    /**
     * OSD parameters read by getOsd. Only the first attr entry is read or changed here. The field
     * is null until a read succeeds, and setOsd and the OSD switch return early while it is null.
     */
    private OsdBean mOsd;

    /**
     * mDevInfo is filled only in device mode and mChannelInfo only in channel mode, each by its
     * info request; the about row and the name editor read them.
     */
    private DevInfo mDevInfo;
    /**
     * Parsed result of dev_get_info. setDeviceInfo sends this whole object back with its changes,
     * so nothing can be written before this read has succeeded.
     */
    private CMDDeviceInfo mCmdDeviceInfo;
    private ChannelInfo mChannelInfo;
    /**
     * The update package chosen by showCheckUpdateInfo. When no package matches it stays null, and
     * a tap on the version row then does nothing.
     */
    private UpdateCheckBean.CheckBean mCheckBean;

    /**
     * True when the screen was opened for a whole device and false for a single channel. It
     * chooses the bean, the info request and the channel id sent with each command.
     */
    private boolean isDev;
    /**
     * Read-only mode. initView removes click handling, and the switch renderers pick the disabled
     * images.
     */
    private boolean onlyLookUp;
    private UpdateDialog mDialog;
    /**
     * Set when a name editor returns RESULT_OK, so onBackPressed can report the change to the
     * caller.
     */
    private boolean isEditNameSuccess;

    /**
     * Completion flags for the three startup branches: info and update check, encryption read, and
     * OSD read. Each callback sets its own flag and dismisses the loader only if the other two are
     * already true. The flags are never cleared, so later refreshes find them set.
     */
    private boolean mRequestUpdateSuccess = false;
    private boolean mRequestEncodeSuccess = false;
    private boolean mRequestOsdSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_edit);

        // The extras must be read before initView, because initView branches on isDev and
        // onlyLookUp and dereferences the bean chosen here.
        onlyLookUp = getIntent().getBooleanExtra("only_look_up", false);
        isDev = getIntent().getBooleanExtra("edit_from_dev", false);
        if (isDev) {
            mDevBean = (DevBean) getIntent().getSerializableExtra("dev_bean");
        } else {
            mChannelBean = (ChannelBean) getIntent().getSerializableExtra("channel_bean");
        }

        getTopBarView().setTopBarBackgroundResource(R.color.white);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.watch, this);
        getTopBarView().setTitleColor(getResources().getColor(R.color.subtitle));

        // Shows the loading indicator. Only the branch callbacks dismiss it, once all three flags
        // are true.
        loading(false);

        // initView already starts the OSD and dev_get_info requests, so those go out before the
        // info request below.
        initView();

        if (isDev) {
            getDevInfo();
        } else {
            getChannelInfo();
        }
    }

    private void initView() {
        mDevName = $(R.id.dev_edit_name);
        mDevSn = $(R.id.dev_edit_sn);
        mDevType = $(R.id.dev_edit_type);
        mFirmware = $(R.id.dev_edit_firmware);
        mMac = $(R.id.dev_edit_mac);
        mMacLayout = $(R.id.macLay);
        mEnDecImg = $(R.id.img_dev_edit_encode_decode);
        mOsdImg = $(R.id.img_dev_edit_osd);
        mVersion = $(R.id.tv_version);
        mFirwareLayout = $(R.id.versionLay);
        mOsdLayout = $(R.id.osdLay);
        mRebootLayout = $(R.id.rebootLay);
        mDeEncodeLayout = $(R.id.de_encodeLay);
        mNameLay = $(R.id.nameLay);
        mAboutDevLay = $(R.id.aboutLay);

        mOsdImg.setOnClickListener(this);
        mEnDecImg.setOnClickListener(this);
        mRebootLayout.setOnClickListener(this);
        mNameLay.setOnClickListener(this);
        mAboutDevLay.setOnClickListener(this);

        // NVR devices get no OSD or reboot row. Setting the OSD flag here stands in for the OSD
        // read that is never made; without it dismissLoading would never be reached for an NVR.
        if (isDev) {
            if (mDevBean.isDeviceNVR()) {
                mOsdLayout.setVisibility(View.GONE);
                mRequestOsdSuccess = true;
                mRebootLayout.setVisibility(View.GONE);
            } else {
                mOsdLayout.setVisibility(View.VISIBLE);
                mRebootLayout.setVisibility(View.VISIBLE);
                getOsd();
            }

            // The encryption row appears only in device mode, and getDeviceInfo answers through
            // the encryption flag.
            mDeEncodeLayout.setVisibility(View.VISIBLE);
            mDevBean.getOnline_state();
            getDeviceInfo();
        } else {
            // Channels skip the encryption read, so its flag is set now; the OSD read and the info
            // and update chain still have to answer.
            mOsdLayout.setVisibility(View.VISIBLE);
            mDeEncodeLayout.setVisibility(View.GONE);
            mRequestEncodeSuccess = true;
            mRebootLayout.setVisibility(View.VISIBLE);
            mChannelBean.getChannel_state();
            getOsd();
        }

        // This runs after the mode branches, so read-only mode overrides the reboot row visibility
        // set above. versionLay has no listener yet at this point, and showCheckUpdateInfo may
        // attach one later, which is why onClick checks onlyLookUp again.
        if (onlyLookUp) {
            mRebootLayout.setVisibility(View.GONE);
            mFirwareLayout.setOnClickListener(null);
            mOsdImg.setOnClickListener(null);
            mOsdImg.setImageResource(R.mipmap.ic_switch_off_disable);
            mEnDecImg.setOnClickListener(null);
            mEnDecImg.setImageResource(R.mipmap.ic_switch_off_disable);
            mNameLay.setOnClickListener(null);
        }
    }

    /**
     * Returns true after showing a toast when the device's online_state, or the channel's
     * channel_state, differs from 1. For example, a state of 0 shows the toast, and the callers in
     * onClick then return without acting.
     */
    private boolean showOffline() {
        if (isDev) {
            if (mDevBean.getOnline_state() != 1) {
                ToastUtils.show(this, R.string.device_offlone);
                return true;
            }
        } else {
            if (mChannelBean.getChannel_state() != 1) {
                ToastUtils.show(this, R.string.device_offlone);
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the info endpoint for the device by device_id. On success showInfo fills the views and
     * starts the update check, and that check sets the update flag.
     */
    private void getDevInfo() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramSet = new LinkedHashMap<>();
        paramSet.put("device_id", mDevBean.getDevice_id());
        baseRequestParam.putAll(paramSet);
        String token = MySharedPreference.getString("token");
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(token));
        AppImpl.getInstance(mActivity).getDevInfo(baseRequestParam).subscribe(new Action1<ResponseData<DevInfo>>() {
            @Override
            public void call(ResponseData<DevInfo> responseData) {
                if (responseData.getCode() == 1000) {
                    mDevInfo = responseData.getData();
                    showInfo();
                } else {
                    if (ErrorUtil.CheckError(responseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                    }
                    // A failed info request never reaches getUpdateInfo, so the update branch is
                    // marked done here to keep the loader from waiting on it.
                    mRequestUpdateSuccess = true;
                    if (mRequestEncodeSuccess && mRequestOsdSuccess) {
                        dismissLoading();
                    }
                }
            }
        });
    }

    /**
     * Channel counterpart of getDevInfo. It sends both device_id and channel_id, and it follows
     * the same success and failure path through showChannelInfo.
     */
    private void getChannelInfo() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramSet = new LinkedHashMap<>();
        paramSet.put("device_id", mChannelBean.getDevice_id());
        paramSet.put("channel_id", mChannelBean.getChannel_id());
        baseRequestParam.putAll(paramSet);
        String token = MySharedPreference.getString("token");
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(token));
        AppImpl.getInstance(mActivity).getChannelInfo(baseRequestParam).subscribe(new Action1<ResponseData<ChannelInfo>>() {
            @Override
            public void call(ResponseData<ChannelInfo> responseData) {
                if (responseData.getCode() == 1000) {
                    mChannelInfo = responseData.getData();
                    showChannelInfo();
                } else {
                    if (ErrorUtil.CheckError(responseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                    }
                    // Same reasoning as in getDevInfo: no update check follows a failure, so the
                    // branch is closed here.
                    mRequestUpdateSuccess = true;
                    if (mRequestEncodeSuccess && mRequestOsdSuccess) {
                        dismissLoading();
                    }
                }
            }
        });
    }

    /**
     * Fills the views from mDevInfo and then starts the update check. Because of this call, the
     * update request is made only after a successful info reply.
     */
    private void showInfo() {
        mDevName.setText(mDevInfo.getDevice_name());
        // A TextView scrolls as a marquee only while it is selected, so the long name scrolls
        // instead of being cut off.
        mDevName.setSelected(true);
        mDevSn.setText(mDevInfo.getDevice_id());
        // Only the displayed type changes. For example, a device_type of "IPC-A1" is shown as
        // "SDC-A1".
        mDevType.setText(mDevInfo.getDevice_type().replace("IPC", "SDC"));
        mFirmware.setText(mDevInfo.getFirmware());
        mDevName.setSelected(true);
        mMac.setText(mDevInfo.getMac());
        getUpdateInfo();

        // The about row appears only when the manufacture value, upper-cased with the ROOT locale,
        // equals one fixed string; an empty or null value hides it.
        if (!TextUtils.isEmpty(mDevInfo.getManufacture()) && mDevInfo.getManufacture().toUpperCase(Locale.ROOT).equals("HUAWEI")) {
            mAboutDevLay.setVisibility(View.VISIBLE);
        } else {
            mAboutDevLay.setVisibility(View.GONE);
        }
    }

    /**
     * Channel version of showInfo. It uses the channel name, hides the MAC row, and then starts
     * the same update check.
     */
    private void showChannelInfo() {
        mDevName.setText(mChannelInfo.getChannel_name());
        // The serial text joins the device id, a hyphen, the channel id and a literal "1". For
        // example, device "D9" with channel "2" gives "D9-21".
        mDevSn.setText(mChannelInfo.getDevice_id() + "-" + mChannelInfo.getChannel_id() + "1");
        mDevType.setText(mChannelInfo.getDevice_type().replace("IPC", "SDC"));
        mFirmware.setText(mChannelInfo.getFirmware());
        mMac.setText(mChannelInfo.getMac() == null ? "" : mChannelInfo.getMac());
        mMacLayout.setVisibility(View.GONE);
        getUpdateInfo();

        if (!TextUtils.isEmpty(mChannelInfo.getManufacture()) && mChannelInfo.getManufacture().toUpperCase(Locale.ROOT).equals("HUAWEI")) {
            mAboutDevLay.setVisibility(View.VISIBLE);
        } else {
            mAboutDevLay.setVisibility(View.GONE);
        }
    }

    //---------------------------------------关于设备 start-----------------------------------------

    private void isDevHtmlExist(String model) {
        // Asks the server whether a detail page exists for the given model. If is_exist is 1 it
        // opens that page in WebViewActivity; any other value shows a "no page" toast.
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramSet = new LinkedHashMap<>();
        paramSet.put("model", model);
        baseRequestParam.putAll(paramSet);
        String token = MySharedPreference.getString("token");
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(token));
        AppImpl.getInstance(mActivity).isDevHtmlExit(baseRequestParam).subscribe(new Action1<ResponseData<isDevHtmlExistBean>>() {
            @Override
            public void call(ResponseData<isDevHtmlExistBean> responseData) {
                if (responseData.getCode() == 1000) {
                    if (responseData.getData().getIs_exist() == 1) {
                        Intent intent = new Intent(DevEditActivity.this, WebViewActivity.class);
                        // REORDER_TO_FRONT brings a WebViewActivity that is already in the task to
                        // the front instead of stacking a second one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        String url;
                        // Pages are grouped in an SDC or an NVR folder on a fixed download host.
                        // Channels always use the SDC folder, and the page name is the model
                        // followed by ".html".
                        if (isDev) {
                            if (!mDevBean.isDeviceNVR()) {
                                url = "http://download.example/device-detail/SDC/" + mDevInfo.getModel() + ".html";
                            } else {
                                url = "http://download.example/device-detail/NVR/" + mDevInfo.getModel() + ".html";
                            }
                        } else {
                            url = "http://download.example/device-detail/SDC/" + mChannelInfo.getModel() + ".html";
                        }
                        // web_name is passed as a string resource id, not as resolved text.
                        intent.putExtra("web_name", R.string.dev_edit_about_dev);
                        intent.putExtra("url", url);
                        intent.putExtra("quick_back", true);
                        startActivity(intent);
                    } else {
                        ToastUtils.show(DevEditActivity.this, R.string.dev_edit_about_dev_no);
                    }
                } else {
                    if (ErrorUtil.CheckError(responseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                    }
                }
            }
        });
    }

    //---------------------------------------关于设备 end-------------------------------------------

    //---------------------------------------解密start-----------------------------------------
    private void getDeviceInfo() {
        // Reads the device parameters with the dev_get_info command; they include the name and the
        // encryption flag. Device mode sends channel "0", and channel mode sends the channel's own
        // id.
        String deviceId;
        String channel_id;
        if (isDev) {
            deviceId = mDevBean.getDevice_id();
            channel_id = "0";
        } else {
            deviceId = mChannelBean.getDevice_id();
            channel_id = mChannelBean.getChannel_id();
        }
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("method", "dev_get_info");
        linkedHashMap.put("param", "{}");
        baseRequestParam.putAll(linkedHashMap);
        String token = MySharedPreference.getString("token");
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(token));
        AppImpl.getInstance(mActivity).sendCmd(baseRequestParam, deviceId, String.valueOf(channel_id)).subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
            @Override
            public void call(ResponseData<CmdResout<Object>> cmdResoutResponseData) {
                if (cmdResoutResponseData.getCode() == 1000) {
                    // A success reply with no data leaves mCmdDeviceInfo as it was, and the switch
                    // is not redrawn.
                    if (cmdResoutResponseData.getData() != null) {
                        // 将 实体类 使用gson 转换成json字符串
                        Gson gson = new Gson();
                        // getResult() arrives as an untyped Object, so it is written back to JSON
                        // and parsed again to get a typed CMDDeviceInfo.
                        String json = gson.toJson(cmdResoutResponseData.getData().getResult());
                        mCmdDeviceInfo = gson.fromJson(json, CMDDeviceInfo.class);
                        showEncrypt();
                    }
                } else {
                    if (ErrorUtil.CheckError(cmdResoutResponseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(cmdResoutResponseData.getCode()));
                    }
                }
                // The encryption branch counts as answered in every outcome, including errors and
                // empty data, so the loader cannot hang on this request.
                mRequestEncodeSuccess = true;
                if (mRequestUpdateSuccess && mRequestOsdSuccess) {
                    dismissLoading();
                }
            }
        });
    }

    /**
     * Draws the encryption switch from mCmdDeviceInfo. It picks the on or off image, and the
     * disabled variant of each in read-only mode, and does nothing before the first successful
     * read.
     */
    private void showEncrypt() {
        if (mCmdDeviceInfo != null) {
            if (mCmdDeviceInfo.isEncrypt_enable()) {
                if (onlyLookUp) {
                    mEnDecImg.setImageResource(R.mipmap.ic_switch_on_disable);
                } else {
                    mEnDecImg.setImageResource(R.mipmap.ic_switch_on);
                }
            } else {
                if (onlyLookUp) {
                    mEnDecImg.setImageResource(R.mipmap.ic_switch_off_disable);
                } else {
                    mEnDecImg.setImageResource(R.mipmap.ic_switch_off);
                }
            }
        }
    }

    /**
     * Writes mCmdDeviceInfo back with dev_set_info after putting the given name into it. The
     * encryption toggle and the name save in onClick both reach the device through this method.
     */
    private void setDeviceInfo(String name) {
        if (mCmdDeviceInfo == null) {
            return;
        }
        String deviceId;
        String channel_id;
        if (isDev) {
            deviceId = mDevBean.getDevice_id();
            channel_id = "0";
        } else {
            deviceId = mChannelBean.getDevice_id();
            channel_id = mChannelBean.getChannel_id();
        }
        mCmdDeviceInfo.setName(name);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("method", "dev_set_info");
        // fastjson converts the whole bean into a JSON object, so every field read earlier is sent
        // back, not only the name.
        linkedHashMap.put("param", JSONObject.toJSON(mCmdDeviceInfo));
        baseRequestParam.putAll(linkedHashMap);
        String token = MySharedPreference.getString("token");
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(token));
        AppImpl.getInstance(mActivity).sendCmd(baseRequestParam, deviceId, String.valueOf(channel_id)).subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
            @Override
            public void call(ResponseData<CmdResout<Object>> cmdResoutResponseData) {
                if (cmdResoutResponseData.getCode() == 1000) {
                    ToastUtils.show(mActivity, R.string.save_success);
                } else {
                    if (ErrorUtil.CheckError(cmdResoutResponseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(cmdResoutResponseData.getCode()));
                    }
                    // After a failure the device is read again, so the switch image and
                    // mCmdDeviceInfo match the device's real state instead of the optimistic
                    // change.
                    getDeviceInfo();
                }
            }
        });
    }

    //---------------------------------------解密end-------------------------------------------

    //---------------------------------------升级start-----------------------------------------

    private void getUpdateInfo() {
        // Sends dev_update_check. Device mode uses channel "-1" here, while the other device-mode
        // commands use "0".
        String deviceId;
        String channel_id;
        if (isDev) {
            deviceId = mDevBean.getDevice_id();
            channel_id = "-1";
        } else {
            deviceId = mChannelBean.getDevice_id();
            channel_id = mChannelBean.getChannel_id();
        }
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("method", "dev_update_check");
        linkedHashMap.put("param", "{}");
        baseRequestParam.putAll(linkedHashMap);
        String token = MySharedPreference.getString("token");
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(token));
        AppImpl.getInstance(mActivity).sendCmd(baseRequestParam, deviceId, String.valueOf(channel_id)).subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
            @Override
            public void call(ResponseData<CmdResout<Object>> cmdResoutResponseData) {
                if (cmdResoutResponseData.getCode() == 1000) {
                    if (cmdResoutResponseData.getData() != null) {
                        // 将 实体类 使用gson 转换成json字符串
                        Gson gson = new Gson();
                        String json = gson.toJson(cmdResoutResponseData.getData().getResult());
                        UpdateCheckBean checkBean = gson.fromJson(json, UpdateCheckBean.class);
                        // Parsed the same way as in getDeviceInfo, through a Gson round-trip of
                        // the untyped result.
                        showCheckUpdateInfo(checkBean);
                    }
                } else {
                    if (ErrorUtil.CheckError(cmdResoutResponseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(cmdResoutResponseData.getCode()));
                    }
                    // On an error the row shows the "already latest" state, and mCheckBean keeps
                    // whatever value it had.
                    setVersion(0);
                }

                // This callback is only reached through showInfo() or showChannelInfo(), which request
                // the update check once the info call succeeds. A failed info call sets this flag
                // itself. The loading indicator therefore also waits for that info request.
                mRequestUpdateSuccess = true;
                if (mRequestEncodeSuccess && mRequestOsdSuccess) {
                    dismissLoading();
                }
            }
        });
    }

    // 0: already latest, 1: new version available, 2: updating
    private void setVersion(int version) {
        // Any value other than 0, 1 or 2 leaves the version label unchanged.
        switch (version) {
            case 0:
                mVersion.setText(R.string.already_version);
                mVersion.setTextColor(getResources().getColor(R.color.main));
                mVersion.setBackground(getResources().getDrawable(R.mipmap.bg_version_already));
                break;
            case 1:
                mVersion.setText(R.string.new_version);
                mVersion.setTextColor(getResources().getColor(R.color.white));
                mVersion.setBackground(getResources().getDrawable(R.mipmap.bg_version_new));
                break;
            case 2:
                mVersion.setText(R.string.updateing_version);
                mVersion.setTextColor(getResources().getColor(R.color.white));
                mVersion.setBackground(getResources().getDrawable(R.mipmap.bg_version_updating));
                break;
        }
    }

    /**
     * Chooses mCheckBean from the packages of the check reply, sets the version label, and decides
     * whether tapping the version row stays enabled.
     */
    private void showCheckUpdateInfo(UpdateCheckBean checkBean) {
        if (checkBean != null && checkBean.getPackages() != null) {

            // Channel path. The row starts as "latest" and clickable, and each package whose
            // channel_id equals this channel's id then decides the state. The loop keeps going
            // after a match that is not updating, so a later match replaces an earlier one.
            if (!isDev) {
                setVersion(0);
                findViewById(R.id.versionLay).setOnClickListener(this);
                for (UpdateCheckBean.CheckBean checkBean1 : checkBean.getPackages()) {
                    if (TextUtils.equals(checkBean1.getChannel_id(), mChannelBean.getChannel_id())) {
                        mCheckBean = checkBean1;
                        // An update already in progress wins at once: the row stops taking clicks
                        // and the remaining packages are not examined.
                        if (mCheckBean.isUpdating()) {
                            setVersion(2);
                            findViewById(R.id.versionLay).setOnClickListener(null);
                            return;
                        } else if (mCheckBean.isNeed_update()) {
                            setVersion(1);
                        } else {
                            // The row stays clickable only when a new version is available.
                            setVersion(0);
                            findViewById(R.id.versionLay).setOnClickListener(null);
                        }
                    }
                }
            } else {
                // NVR devices take the last package that is not a channel package, and other
                // devices take the first package. An empty list leaves mCheckBean as it was.
                if (mDevBean.isDeviceNVR()) {
                    for (UpdateCheckBean.CheckBean bean : checkBean.getPackages()) {
                        if (!bean.isIschannel()) {
                            mCheckBean = bean;
                        }
                    }
                } else {
                    if (checkBean.getPackages().size() > 0) {
                        mCheckBean = checkBean.getPackages().get(0);
                    }
                }

                if (mCheckBean != null && mCheckBean.isUpdating()) {
                    setVersion(2);
                } else if (mCheckBean != null && mCheckBean.isNeed_update()) {
                    setVersion(1);
                    // In device mode the row listener is attached only when an update is needed;
                    // the updating and latest states attach nothing here.
                    findViewById(R.id.versionLay).setOnClickListener(this);
                } else {
                    setVersion(0);
                }
            }
        } else {
            // A missing reply or package list shows "latest" but keeps the row clickable. The
            // click handler then returns early while mCheckBean is null.
            setVersion(0);
            findViewById(R.id.versionLay).setOnClickListener(this);
        }
    }

    /**
     * Sends dev_update_start for the package in mCheckBean. It is called only from the upgrade
     * dialog, which onClick opens only when mCheckBean is set and needs an update.
     */
    private void startUpdate() {
        String deviceId;
        String channel_id;
        if (isDev) {
            deviceId = mDevBean.getDevice_id();
            channel_id = "-1";
        } else {
            deviceId = mChannelBean.getDevice_id();
            // Channel mode addresses the command with the package's channel id, not the channel
            // bean's, and the two match after the channel loop in showCheckUpdateInfo.
            channel_id = mCheckBean.getChannel_id();
        }

        UpdateBean bean = new UpdateBean();
        List<UpdateBean.Update> updateList = new ArrayList<>();
        // The package list holds a single entry built from the package's channel flag and its
        // numeric channel id, for example channel_id "3" becomes 3.
        try {
            updateList.add(new UpdateBean.Update(mCheckBean.isIschannel(), Integer.parseInt(mCheckBean.getChannel_id())));
        } catch (NumberFormatException e) {
            // If the channel id is not numeric, the exception is printed and the request still
            // goes out with an empty package list.
            e.printStackTrace();
        }
        bean.setPackages(updateList);

        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("method", "dev_update_start");
        linkedHashMap.put("param", JSONObject.toJSON(bean));
        baseRequestParam.putAll(linkedHashMap);
        String token = MySharedPreference.getString("token");
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(token));
        AppImpl.getInstance(mActivity).sendCmd(baseRequestParam, deviceId, String.valueOf(channel_id)).subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
            @Override
            public void call(ResponseData<CmdResout<Object>> cmdResoutResponseData) {
                if (cmdResoutResponseData.getCode() == 1000) {
                    ToastUtils.show(mActivity, R.string.opration_success);
                } else {
                    if (ErrorUtil.CheckError(cmdResoutResponseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(cmdResoutResponseData.getCode()));
                    }
                }
            }
        });
    }

    //---------------------------------------升级end--------------------------------------------

    //---------------------------------------重启start-----------------------------------------

    private void reboot() {
        // Sends dev_reboot for the device or for the channel, using the same channel id in the
        // RebootBean payload and in the command address. It is reached only after the confirmation
        // dialog.
        String deviceId;
        String channel_id;
        if (isDev) {
            deviceId = mDevBean.getDevice_id();
            channel_id = "0";
        } else {
            deviceId = mChannelBean.getDevice_id();
            channel_id = mChannelBean.getChannel_id();
        }

        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("method", "dev_reboot");
        linkedHashMap.put("param", JSONObject.toJSON(new RebootBean(0, channel_id)));
        baseRequestParam.putAll(linkedHashMap);
        String token = MySharedPreference.getString("token");
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(token));
        AppImpl.getInstance(mActivity).sendCmd(baseRequestParam, deviceId, String.valueOf(channel_id)).subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
            @Override
            public void call(ResponseData<CmdResout<Object>> cmdResoutResponseData) {
                if (cmdResoutResponseData.getCode() == 1000) {
                    ToastUtils.show(mActivity, R.string.opration_success);
                } else {
                    if (ErrorUtil.CheckError(cmdResoutResponseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(cmdResoutResponseData.getCode()));
                    }
                }
            }
        });
    }

    //---------------------------------------重启end-------------------------------------------

    //---------------------------------------osd start-----------------------------------------
    private void getOsd() {
        // Reads the OSD parameters with osd_get_param, with the channel id in a CMDChannelBean as
        // the payload. It runs at startup except for NVR devices, and again after each OSD save.
        String deviceId;
        String channel_id;
        if (isDev) {
            deviceId = mDevBean.getDevice_id();
            channel_id = "0";
        } else {
            deviceId = mChannelBean.getDevice_id();
            channel_id = mChannelBean.getChannel_id();
        }

        CMDChannelBean channelBean = new CMDChannelBean(channel_id);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("method", "osd_get_param");
        linkedHashMap.put("param", JSONObject.toJSON(channelBean));
        baseRequestParam.putAll(linkedHashMap);
        String token = MySharedPreference.getString("token");
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(token));
        AppImpl.getInstance(mActivity).sendCmd(baseRequestParam, deviceId, String.valueOf(channel_id)).subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
            @Override
            public void call(ResponseData<CmdResout<Object>> cmdResoutResponseData) {
                if (cmdResoutResponseData.getCode() == 1000) {
                    // As with the encryption read, a success reply with no data keeps the old mOsd
                    // and does not redraw the switch.
                    if (cmdResoutResponseData.getData() != null) {
                        // 将 实体类 使用gson 转换成json字符串
                        Gson gson = new Gson();
                        String json = gson.toJson(cmdResoutResponseData.getData().getResult());
                        mOsd = gson.fromJson(json, OsdBean.class);
                        showOsd();
                    }
                } else {
                    if (ErrorUtil.CheckError(cmdResoutResponseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(cmdResoutResponseData.getCode()));
                    }
                }
                // The OSD branch counts as answered whatever the outcome.
                mRequestOsdSuccess = true;
                if (mRequestUpdateSuccess && mRequestEncodeSuccess) {
                    dismissLoading();
                }
            }
        });
    }

    /**
     * Changes the first OSD attr entry and sends the whole mOsd with osd_set_param. The name and
     * time overlays are both set to the same enable value.
     */
    private void setOsd(String name, boolean enable) {
        if (mOsd == null) {
            return;
        }
        String deviceId;
        String channel_id;
        if (isDev) {
            deviceId = mDevBean.getDevice_id();
            channel_id = "0";
        } else {
            deviceId = mChannelBean.getDevice_id();
            channel_id = mChannelBean.getChannel_id();
        }

        mOsd.getAttr().get(0).setName(name);
        mOsd.getAttr().get(0).setName_enable(enable);
        mOsd.getAttr().get(0).setTime_enable(enable);
        CMDChannelBean channelBean = new CMDChannelBean(isDev ? "0" : channel_id);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("method", "osd_set_param");
        // The full OSD bean read earlier is sent, so the other attr entries go back to the device
        // unchanged.
        linkedHashMap.put("param", JSONObject.toJSON(mOsd));
        baseRequestParam.putAll(linkedHashMap);
        String token = MySharedPreference.getString("token");
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(token));
        AppImpl.getInstance(mActivity).sendCmd(baseRequestParam, deviceId, String.valueOf(channel_id)).subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
            @Override
            public void call(ResponseData<CmdResout<Object>> cmdResoutResponseData) {
                if (cmdResoutResponseData.getCode() == 1000) {
                    ToastUtils.show(mActivity, R.string.save_success);
                    // The OSD is read again after success and after failure, so the switch image
                    // matches the device and not the optimistic flip made in onClick.
                    getOsd();
                } else {
                    if (ErrorUtil.CheckError(cmdResoutResponseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(cmdResoutResponseData.getCode()));
                    }
                    getOsd();
                }
            }
        });
    }

    /**
     * Draws the OSD switch from the name_enable value of the first attr entry, in the same image
     * scheme as showEncrypt.
     */
    private void showOsd() {
        if (mOsd != null) {
            if (mOsd.getAttr().get(0).isName_enable()) {
                if (onlyLookUp) {
                    mOsdImg.setImageResource(R.mipmap.ic_switch_on_disable);
                } else {
                    mOsdImg.setImageResource(R.mipmap.ic_switch_on);
                }
            } else {
                if (onlyLookUp) {
                    mOsdImg.setImageResource(R.mipmap.ic_switch_off_disable);
                } else {
                    mOsdImg.setImageResource(R.mipmap.ic_switch_off);
                }
            }
        }
    }

    //---------------------------------------osd end-------------------------------------------

    private void showRebootDialog(Context context) {
        // Asks for confirmation before rebooting. Only the positive button sends the command, and
        // both buttons close the dialog.
        TipDialog dialog = new TipDialog(mActivity);
        dialog.setTitle(context.getResources().getString(R.string.dev_edit_reboot)).setPositive(context.getResources().getString(R.string.dev_reboot))
                .setNegtive(getResources().getString(R.string.cancel)).setMessage(context.getResources().getString(R.string.dev_edit_reboot_info)).setSingle(false)
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        reboot();
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                    }
                }).show();
    }


    @Override
    public void onBackPressed() {
        // The caller receives RESULT_OK only when a name editor reported success; otherwise
        // finish() leaves the default result.
        if (isEditNameSuccess) {
            setResult(RESULT_OK, new Intent());
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dev_edit_name:
                // A tap on the name text only shows the offline toast, while the nameLay row below
                // opens the editor.
                showOffline();
                break;
            case R.id.img_dev_edit_encode_decode:
                if (showOffline()) {
                    return;
                }
                if (mCmdDeviceInfo == null) {
                    return;
                }
                // The switch image and the local encryption flag change before the device answers.
                // A failed setDeviceInfo() re-reads the device info, which restores them.
                if (!mCmdDeviceInfo.isEncrypt_enable()) {
                    mEnDecImg.setImageResource(R.mipmap.ic_switch_on);
                    mCmdDeviceInfo.setEncrypt_enable(true);
                } else {
                    mEnDecImg.setImageResource(R.mipmap.ic_switch_off);
                    mCmdDeviceInfo.setEncrypt_enable(false);
                }
                setDeviceInfo(mCmdDeviceInfo.getName());
                break;
            case R.id.img_dev_edit_osd:
                if (showOffline()) {
                    return;
                }
                if (mOsd == null) {
                    return;
                }
                // The OSD switch image is flipped before the request. setOsd() writes the new
                // state into mOsd, and the OSD is re-read once the save answers.
                if (mOsd.getAttr().get(0).isName_enable()) {
                    mOsdImg.setImageResource(R.mipmap.ic_switch_off);
                    setOsd(mOsd.getAttr().get(0).getName(), false);
                } else {
                    mOsdImg.setImageResource(R.mipmap.ic_switch_on);
                    setOsd(mOsd.getAttr().get(0).getName(), true);
                }
                break;
            case R.id.rebootLay:
                if (showOffline()) {
                    return;
                }
                showRebootDialog(this);
                break;

            // Opens the name editor. It needs the device to be online and mOsd loaded, except for
            // NVR devices, which have no OSD; the OSD is passed along so that the editor can
            // rename the overlay as well.
            case R.id.nameLay:
                if (showOffline()) {
                    return;
                }
                if (isDev) {
                    if (!mDevBean.isDeviceNVR() && mOsd == null) {
                        ToastUtils.show(this, "没有获取到osd");
                        return;
                    }
                } else {
                    if (mOsd == null) {
                        ToastUtils.show(this, "没有获取到osd");
                        return;
                    }
                }
                // Device mode also needs mDevInfo and mCmdDeviceInfo loaded. Request code 1000
                // marks the device editor and 1001 the channel editor in onActivityResult.
                if (isDev) {
                    if (mDevInfo == null || mCmdDeviceInfo == null) {
                        return;
                    }
                    Intent intent1 = new Intent(this, DevNameEditActivity.class);
                    intent1.putExtra("dev_info", mDevInfo);
                    intent1.putExtra("dev_cmd_info", mCmdDeviceInfo);
                    intent1.putExtra("dev_osd", mOsd);
                    startActivityForResult(intent1, 1000);
                } else {
                    if (mChannelInfo == null || mOsd == null) {
                        return;
                    }
                    Intent intent1 = new Intent(this, ChannelNameEditActivity.class);
                    intent1.putExtra("channel_info", mChannelInfo);
                    intent1.putExtra("dev_osd", mOsd);
                    startActivityForResult(intent1, 1001);
                }
                break;
            case R.id.recordTypeLay:
                startActivity(new Intent(this, RecordTypeActivity.class));
                break;
            // Opens the detail page for the model shown on this screen; the row is visible only
            // after the info reply has passed the manufacturer check.
            case R.id.aboutLay:
                if (isDev) {
                    isDevHtmlExist(mDevInfo.getModel());
                } else {
                    isDevHtmlExist(mChannelInfo.getModel());
                }
                break;

            case R.id.left_btn:
                onBackPressed();
                break;
            // Saves the name currently shown. NVR devices update only the device info, other
            // devices update both the device info and the OSD name, and channels update only the
            // OSD. Each OSD write keeps the current name_enable value, and an empty name sends
            // nothing.
            case R.id.right_btn:
                if (showOffline()) {
                    return;
                }
                if (isDev) {
                    if (mDevBean.isDeviceNVR()) {
                        if (!TextUtils.isEmpty(mDevName.getText().toString())) {
                            String name = mDevName.getText().toString();
                            setDeviceInfo(name);
                        }
                    } else {
                        if (!TextUtils.isEmpty(mDevName.getText().toString())) {
                            String name = mDevName.getText().toString();
                            setDeviceInfo(name);
                            setOsd(name, mOsd.getAttr().get(0).isName_enable());
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(mDevName.getText().toString())) {
                        String name = mDevName.getText().toString();
                        setOsd(name, mOsd.getAttr().get(0).isName_enable());
                    }
                }
                break;
            case R.id.versionLay:
                if (showOffline()) {
                    return;
                }
                // Checked here because showCheckUpdateInfo can attach this listener again after
                // initView has removed it in read-only mode.
                if (onlyLookUp) {
                    return;
                }
                if (mCheckBean == null) {
                    return;
                }
                // The updating state is recognised from the label text that setVersion(2) puts on
                // the row.
                if (TextUtils.equals(mVersion.getText(), getResources().getString(R.string.updateing_version))) {
                    ToastUtils.show(this, R.string.updating_version_tip);
                    return;
                }
                // The upgrade dialog opens only when the chosen package reports that it needs an
                // update.
                if (mCheckBean.isNeed_update()) {
                    showDialog();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful rename both sources are read again: the info request refreshes the
        // shown name, and dev_get_info or the OSD read refreshes the beans that the next edit will
        // send.
        switch (requestCode) {
            case 1000: {
                if (resultCode == RESULT_OK) {
                    isEditNameSuccess = true;
                    getDevInfo();
                    getDeviceInfo();
                }
                break;
            }
            case 1001: {
                if (resultCode == RESULT_OK) {
                    isEditNameSuccess = true;
                    getChannelInfo();
                    getOsd();
                }
                break;
            }
        }
    }

    //显示升级对话框
    private void showDialog() {
        // Builds the upgrade confirmation with the target version after a fixed prefix string. The
        // positive button starts the update and closes the dialog.
        mDialog = new UpdateDialog(mActivity);
        String ver = getResources().getString(R.string.update_version) + mCheckBean.getVersion();
        mDialog.setMessage(getResources().getString(R.string.dev_edit_update_info))
                .setVersion(ver)
                .setSingle(false).setOnClickBottomListener(new UpdateDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                startUpdate();
                mDialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {
                mDialog.dismiss();
            }

        }).show();
    }
}
