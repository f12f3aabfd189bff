/*
 * Drives the device or channel "about" screen. getDataFromIntent reads a DevBean or ChannelBean
 * from the launching Intent, then starts requests for device detail, channel info and firmware
 * version, and hands each result to the NewDeviceAboutUI callbacks. The two beans and the chosen
 * upgrade package, currentCheckBean, are state shared by every method, so getDataFromIntent must
 * run first. updataVersion and startUpdate also depend on checkVersionUodate having picked a
 * package. Every request treats response code 1000 as success; for other codes a message is shown
 * only when ErrorUtil recognises the code.
 */
package com.huawei.holosens.presenter.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.ChannelInfo;
import com.huawei.holobase.bean.CmdResout;
import com.huawei.holobase.bean.CmdResoutDevCheckUpdate;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevInfoBean;
import com.huawei.holobase.bean.SIPInfoBean;
import com.huawei.holobase.bean.UpdateBean;
import com.huawei.holobase.bean.UpdateCheckBean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.NewDeviceEditNameActivity;
import com.huawei.holosens.main.fragment.device.ParameterEditActivity;
import com.huawei.holosens.presenter.UI.NewDeviceAboutUI;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.SendCmdInterfaceUtils;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

public class NewDeviceAboutPresenter {
    private NewDeviceAboutUI aboutUI;
    private ChannelBean channelBean;
    private DevBean devBean;
    /**
     * Read from shared preferences in getDataFromIntent and sent as enterprise_id with every
     * request made here.
     */
    private String enterpriseId; // 企业id

    /**
     * Assigned only in the version-check callback and never reset, so it keeps the last match. It
     * stays null until a matching package arrives; updataVersion checks it for null and
     * startUpdate reads it.
     */
    UpdateCheckBean.CheckBean currentCheckBean = null; // 用户更新的包

    public NewDeviceAboutPresenter(NewDeviceAboutUI aboutUI) {
        this.aboutUI = aboutUI;
    }

    public void getDataFromIntent(Intent intent) {
        enterpriseId = MySharedPreference.getString("current_enterprirse");

        devBean = (DevBean) intent.getSerializableExtra("dev_bean");
        channelBean = (ChannelBean) intent.getSerializableExtra("channel_bean");

        // A device opened directly always loads its detail, but the firmware check runs only when
        // it is not a GB28181 device.
        if (devBean != null) {
            aboutUI.setDeviceViewStatus(devBean);
            getDeviceDetail();
            if (!devBean.isGB28181Device()) {
                checkVersionUodate();
            }
        }

        // For a GB28181 channel, a minimal DevBean is built from the channel's device id and types
        // so that getDeviceDetail can query the parent device. From then on devBean is non-null
        // for such channels, so showOffline reads this synthetic bean's status rather than the
        // channel's. Other channels keep devBean null, which makes checkVersionUodate take its
        // channel path.
        if (channelBean != null) {
            aboutUI.setChannelViewStatus(channelBean);
            if (channelBean.isGB28181Device()) {
                devBean = new DevBean(channelBean.getDevice_id(), "");
                devBean.setDevice_type(channelBean.getDevice_type());
                devBean.setConnect_type(channelBean.getConnect_type());
                getDeviceDetail();
            } else {
                getHwCHannelInfo();
                checkVersionUodate();
            }
        }
    }

    /**
     * 获取华为通道信息
     */
    private void getHwCHannelInfo() {
        // The query carries the enterprise, device and channel ids, plus a header built from the
        // stored token.
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("enterprise_id", enterpriseId);
        map.put("device_id", channelBean.getDevice_id());
        map.put("channel_id", channelBean.getChannel_id());
        param.putAll(map);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(aboutUI.getActivity()).getHwCHannelInfo(param)
            .subscribe(new Action1<ResponseData<ChannelInfo>>() {
                @Override
                public void call(ResponseData<ChannelInfo> modelResponseData) {
                    // On code 1000 the ChannelInfo payload goes straight to the UI; unrecognised
                    // error codes are silently ignored.
                    if (modelResponseData.getCode() == 1000) {
                        ChannelInfo channelInfo = modelResponseData.getData();
                        aboutUI.showChannelInfo(channelInfo);
                    } else {
                        if (ErrorUtil.CheckError(modelResponseData.getCode())) {
                            aboutUI.showMsg(ErrorUtil.getInstance().getErrorValue(modelResponseData.getCode()));
                        }
                    }
                }
            });
    }

    /**
     * 检查版本是否有升级
     */
    private void checkVersionUodate() {
        // A device-level check sends channel id "-1"; a channel check sends its parent device id
        // and its own channel id.
        String deviceId;
        String channelId;
        if (devBean != null) {
            deviceId = devBean.getDevice_id();
            channelId = "-1";
        } else {
            deviceId = channelBean.getDevice_id();
            channelId = channelBean.getChannel_id();
        }
        SendCmdInterfaceUtils.getInstanse()
            .checkDeviceVersion(enterpriseId, deviceId, channelId)
            .subscribe(new Action1<ResponseData<CmdResoutDevCheckUpdate>>() {
                @Override
                public void call(ResponseData<CmdResoutDevCheckUpdate> modelResponseData) {
                    if (modelResponseData.getCode() == 1000) {
                        // A success code with no data leaves the UI untouched, and no version is
                        // set.
                        if (modelResponseData.getData() != null) {
                            UpdateCheckBean updateCheckBean = modelResponseData.getData().getResult();
                            if (updateCheckBean != null && updateCheckBean.getPackages() != null) {
                                // Channel selection runs in two passes. The first takes a package
                                // for this channel that is currently updating; failing that, the
                                // second takes the first package for this channel whose filetype
                                // is 0. For example, with packages [ch "2" filetype 1 updating, ch
                                // "2" filetype 0] and channel "2", the first pass picks the first
                                // package. Without the updating flag, the second pass picks the
                                // other.
                                if (devBean == null) {//说明是通道
                                    aboutUI.setVersion(0);
                                    boolean isNeedUpdata = false;
                                    for (UpdateCheckBean.CheckBean checkBean : updateCheckBean.getPackages()) {
                                        //如果返回的数据，并且数据中获取了正在升级的对象
                                        if (TextUtils.equals(checkBean.getChannel_id(), channelBean.getChannel_id())
                                            && checkBean.isUpdating()) {
                                            currentCheckBean = checkBean;
                                            isNeedUpdata = true;
                                            break;
                                        }
                                    }
                                    if (!isNeedUpdata) {
                                        for (UpdateCheckBean.CheckBean checkBean : updateCheckBean.getPackages()) {
                                            if (TextUtils.equals(checkBean.getChannel_id(), channelBean.getChannel_id())
                                                && checkBean.getFiletype() == 0) {
                                                currentCheckBean = checkBean;
                                                break;
                                            }
                                        }
                                    }
                                    // If nothing matched, currentCheckBean is still null or holds
                                    // an earlier match, and it is passed to the UI as is. The
                                    // return keeps the channel case away from the device logic
                                    // below.
                                    aboutUI.showCheckUpdateInfo(currentCheckBean, true);
                                    return;
                                }
                                //NVR设备取第一个非通道的包
                                if (devBean.isDeviceNVR()) {
                                    for (UpdateCheckBean.CheckBean checkBean : updateCheckBean.getPackages()) {
                                        if (!checkBean.isIschannel()) {
                                            currentCheckBean = checkBean;
                                            break;
                                        }
                                    }
                                } else {
                                    // Non-NVR devices take the first package; an empty list leaves
                                    // currentCheckBean unchanged.
                                    if (updateCheckBean.getPackages().size() > 0) {
                                        currentCheckBean = updateCheckBean.getPackages().get(0);
                                    }
                                }
                                aboutUI.showCheckUpdateInfo(currentCheckBean, true);
                            } else {
                                // A missing result or package list resets the version display to 0
                                // without any message.
                                aboutUI.setVersion(0);
                                return;
                            }
                        }
                    } else {
                        // The version display is reset only when the error code is recognised;
                        // otherwise nothing changes on screen.
                        if (ErrorUtil.CheckError(modelResponseData.getCode())) {
                            aboutUI.showMsg(ErrorUtil.getInstance().getErrorValue(modelResponseData.getCode()));
                            aboutUI.setVersion(0);
                        }
                    }
                }
            });
    }

    /**
     * 获取设备详情
     */
    private void getDeviceDetail() {
        // Requires devBean to be non-null: it is either the bean from the Intent or the synthetic
        // one built for a GB28181 channel. The device's GB28181 flag is forwarded to getDevDetail
        // along with the params.
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("enterprise_id", enterpriseId);
        map.put("device_id", devBean.getDevice_id());
        param.putAll(map);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(aboutUI.getContext())
            .getDevDetail(param, devBean.isGB28181Device())
            .subscribe(new Action1<ResponseData<DevInfoBean>>() {
                @Override
                public void call(ResponseData<DevInfoBean> modelResponseData) {
                    if (modelResponseData.getCode() == 1000) {
                        DevInfoBean devInfoBean = modelResponseData.getData();
                        aboutUI.showDeviceInfo(devInfoBean);
                    } else {
                        if (ErrorUtil.CheckError(modelResponseData.getCode())) {
                            aboutUI.showMsg(ErrorUtil.getInstance().getErrorValue(modelResponseData.getCode()));
                        }
                    }
                }
            });
    }

    /**
     * 跳转到参数编辑界面
     */
    public void skipToParamEditPage() {
        Intent intent = new Intent(aboutUI.getContext(), ParameterEditActivity.class);
        // IS_CHANNEL tells the target page which of the two bean extras to read. The channel wins
        // whenever one is present, even for a GB28181 channel that also has a synthetic devBean.
        if (channelBean == null) {
            intent.putExtra("IS_CHANNEL", false);
            intent.putExtra("dev_bean", devBean);
        } else {
            intent.putExtra("IS_CHANNEL", true);
            intent.putExtra("channel_bean", channelBean);
        }
        aboutUI.getActivity().startActivity(intent);
    }

    /**
     * 请求sipInfo
     */
    public void requestSipInfo() {
        // The loading indicator is dismissed in the callback before the code is checked, so it
        // closes for every response that arrives.
        aboutUI.showLoadding(false);
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("enterprise_id", enterpriseId);
        // The channel's device id takes precedence. When both beans are null, only the enterprise
        // id is sent.
        if (channelBean != null) {
            map.put("device_id", channelBean.getDevice_id());
        } else if (devBean != null) {
            map.put("device_id", devBean.getDevice_id());
        }
        param.putAll(map);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(aboutUI.getContext())
            .getDeviceSip(param)
            .subscribe(new Action1<ResponseData<SIPInfoBean>>() {
                @Override
                public void call(ResponseData<SIPInfoBean> modelResponseData) {
                    aboutUI.dismiss();
                    if (modelResponseData.getCode() == 1000) {
                        // The dialog receives devBean, which is the synthetic bean for GB28181
                        // channels and null for other channels.
                        aboutUI.sipInfoDialog(devBean, modelResponseData.getData());
                    } else {
                        if (ErrorUtil.CheckError(modelResponseData.getCode())) {
                            aboutUI.showMsg(ErrorUtil.getInstance().getErrorValue(modelResponseData.getCode()));
                        }
                    }
                }
            });
    }

    /**
     * 设备或通道离线时提示并返回true
     */
    public boolean showOffline() {
        // Status 1 counts as online. The device bean is checked first; when it is null,
        // channelBean must be non-null or this throws.
        if (devBean != null) {
            if (devBean.getDevice_status() != 1) {
                aboutUI.showMsg(aboutUI.getActivity().getString(R.string.device_offlone));
                return true;
            }
        } else {
            if (channelBean.getChannel_status() != 1) {
                aboutUI.showMsg(aboutUI.getActivity().getString(R.string.device_offlone));
                return true;
            }
        }
        return false;
    }

    /**
     * 跳转到编辑命名界面
     * 修改设备 或 通道  名称
     */
    public void skipToEditNamePage(String name) {
        // -10 means neither bean is set. The codes 0, 1 and 2 are the deviceType values that
        // NewDeviceEditNamePresenter switches on. A channel overrides the device value, so a
        // GB28181 channel with its synthetic devBean still gets 2.
        int deviceType = -10;
        if (devBean != null) {
            if (devBean.isDeviceNVR()) {
                deviceType = 0;
            } else {
                deviceType = 1;
            }
        }
        if (channelBean != null) {
            deviceType = 2;
        }

        // Device renames pass "0" as the channel id; the channel path passes the channel's own
        // ids.
        if (devBean != null && channelBean == null) {
            NewDeviceEditNameActivity.launch(
                aboutUI.getActivity(),
                devBean.getDevice_id(),
                "0",
                deviceType,
                name);
        } else if (channelBean != null) {
            NewDeviceEditNameActivity.launch(aboutUI.getActivity(),
                channelBean.getDevice_id(),
                channelBean.getChannel_id(),
                deviceType,
                name);
        }
    }

    /**
     * 更新版本
     */
    public void updataVersion() {
        // The confirmation dialog appears only when a package was selected and that package
        // reports that an update is needed.
        if (currentCheckBean == null) return;
        if (!currentCheckBean.isNeed_update()) return;
        aboutUI.showUpdateVersionDialog(currentCheckBean.getVersion());
    }

    /**
     * 开始更新
     * cmd协议，升级设备
     */
    public void startUpdate() {
        // Uses the same id choice as checkVersionUodate: "-1" for a device, or the channel's own
        // id.
        String deviceId;
        String channelId;
        if (devBean != null) {
            deviceId = devBean.getDevice_id();
            channelId = "-1";
        } else {
            deviceId = channelBean.getDevice_id();
            channelId = channelBean.getChannel_id();
        }

        UpdateBean updateBean = new UpdateBean();
        List<UpdateBean.Update> list = new ArrayList<>();
        // The package's channel id must be numeric. If it is not, the exception is printed and the
        // request goes out with an empty package list. A null currentCheckBean here throws a
        // NullPointerException.
        try {
            list.add(new UpdateBean.Update(currentCheckBean.isIschannel(),
                Integer.parseInt(currentCheckBean.getChannel_id())));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        updateBean.setPackages(list);
        SendCmdInterfaceUtils.getInstanse()
            .updateDeviceVersion(enterpriseId, deviceId, channelId, updateBean)
            .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                @Override
                public void call(ResponseData<CmdResout<Object>> modelResponseData) {
                    if (modelResponseData.getCode() == 1000) {
                        if (modelResponseData.getData() != null) {
                            if (modelResponseData.getData().getError() != null) {//取得返回的error对象，有错误说明调用接口出现异常
                                // An errorcode of 0 inside the command result is reported as
                                // success. Non-zero codes are shown through DevErrorUtil when it
                                // knows them, and as the generic failure text otherwise.
                                if (modelResponseData.getData().getError().getErrorcode() == 0) {
                                    aboutUI.showMsg(aboutUI.getActivity().getString(R.string.opration_success));
                                } else {
                                    if (DevErrorUtil.CheckError(modelResponseData.getData().getError().getErrorcode())) {
                                        aboutUI.showMsg(DevErrorUtil.getInstance()
                                            .getErrorValue(modelResponseData.getData().getError().getErrorcode()));
                                    } else {
                                        aboutUI.showMsg(aboutUI.getActivity().getString(R.string.opration_fail));
                                    }
                                }
                            } else {
                                // Without an error object, the command's own code is looked up in
                                // DevErrorUtil, and unrecognised codes fall back to the generic
                                // failure text.
                                if (DevErrorUtil.CheckError(modelResponseData.getData().getCode())) {
                                    aboutUI.showMsg(DevErrorUtil.getInstance().
                                        getErrorValue(modelResponseData.getData().getCode()));
                                } else {
                                    aboutUI.showMsg(aboutUI.getActivity().getString(R.string.opration_fail));
                                }
                            }
                        } else {
                            aboutUI.showMsg(aboutUI.getActivity().getString(R.string.opration_fail));
                        }

                    } else {
                        // Transport-level failures use ErrorUtil rather than DevErrorUtil, and
                        // they always show some message, unlike the other requests in this class.
                        if (ErrorUtil.CheckError(modelResponseData.getCode())) {
                            aboutUI.showMsg(ErrorUtil.getInstance().getErrorValue(modelResponseData.getCode()));
                        } else {
                            aboutUI.showMsg(aboutUI.getActivity().getString(R.string.opration_fail));
                        }
                    }
                }
            });
    }
}
