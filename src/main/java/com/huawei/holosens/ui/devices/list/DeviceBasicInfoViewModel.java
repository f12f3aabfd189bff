/*
 * Runs device-management requests through a DeviceBasicInfoRepository and hands each reply to the
 * UI through a dedicated MutableLiveData exposed by a getter. The requests cover firmware version
 * checks, upgrade status, detail and triggering, GB28181 edits, SIP info, the device
 * characteristic code, password status, and SD card info and formatting. Each request method
 * subscribes to the repository Observable and calls setValue in the callback. setValue must run on
 * the main thread, so those Observables have to deliver there. A later reply overwrites the
 * earlier one in the same LiveData. getDeviceInfo differs: it hands its Observable straight to the
 * caller.
 */
package com.huawei.holosens.ui.devices.list;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.DeviceBasicInfoRepository;
import com.huawei.holosens.ui.devices.list.data.DeviceDetailRepository;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.DeviceCharacteristic;
import com.huawei.holosens.ui.devices.list.data.model.DevicePasswordBean;
import com.huawei.holosens.ui.devices.list.data.model.DeviceUpgradeContentBean;
import com.huawei.holosens.ui.devices.list.data.model.SdCardInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.UpdateBean;
import com.huawei.holosens.ui.devices.list.data.model.UpdateCheckBean;
import com.huawei.holosens.ui.devices.list.data.model.UpdateRetryBean;
import com.huawei.holosens.ui.devices.list.data.model.UpgradeStatus;
import com.huawei.holosens.ui.home.data.model.SIPInfoBean;
import com.huawei.holosens.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class DeviceBasicInfoViewModel extends BaseViewModel {

    /**
     * Supplied through the constructor and used by every request method except getDeviceInfo.
     */
    private DeviceBasicInfoRepository repo;
    private MutableLiveData<ResponseData<CmdResult<UpdateCheckBean>>> updateCheckResult = new MutableLiveData<>(); //小与服务端,版本检测
    private MutableLiveData<ResponseData<UpgradeStatus>> updateStatus = new MutableLiveData<>();//升级状态
    private MutableLiveData<ResponseData<CmdResult<Object>>> mUpdateResult = new MutableLiveData<>();//升级结果

    public MutableLiveData<ResponseData<Object>> getEditGB28181DeviceResult() {
        return editGB28181DeviceResult;
    }

    /**
     * Shared by both branches of editGB28181Device, so an observer sees the same stream whether a
     * rename or a status/level change produced the value.
     */
    private MutableLiveData<ResponseData<Object>> editGB28181DeviceResult = new MutableLiveData<>();

    public MutableLiveData<ResponseData<SIPInfoBean>> getSIPInfo() {
        return SIPInfo;
    }


    private MutableLiveData<ResponseData<SIPInfoBean>> SIPInfo = new MutableLiveData<>();//sip信息

    public MutableLiveData<ResponseData<DeviceUpgradeContentBean>> getUpgradeDetailStr() {
        return upgradeDetailStr;
    }

    private MutableLiveData<ResponseData<DeviceUpgradeContentBean>> upgradeDetailStr = new MutableLiveData<>();//升级详情

    public MutableLiveData<ResponseData<DeviceCharacteristic>> getDeviceCharacteristicResponse() {
        return deviceCharacteristic;
    }

    private MutableLiveData<ResponseData<DeviceCharacteristic>> deviceCharacteristic = new MutableLiveData<>();//设备特征码

    /**
     * Filled only by requestDevicePasswordStatus and read through getDevicePasswordStatus.
     */
    private MutableLiveData<ResponseData<DevicePasswordBean>> devicePasswordBean = new MutableLiveData<>();//设备密码状态

    public MutableLiveData<ResponseData<SdCardInfoBean>> getStorageCardInfo() {
        return sdCardInfoBean;
    }

    private MutableLiveData<ResponseData<SdCardInfoBean>> sdCardInfoBean = new MutableLiveData<>();//sd卡信息
    private MutableLiveData<ResponseData<Object>> formatSdCard = new MutableLiveData<>();//格式化sd卡
    public MutableLiveData<ResponseData<DevicePasswordBean>> getDevicePasswordStatus() {
        return devicePasswordBean;
    }

    public MutableLiveData<ResponseData<Object>> getFormatSdCard() {
        return formatSdCard;
    }



    public MutableLiveData<ResponseData<CmdResult<UpdateCheckBean>>> getUpdateCheckResult() {
        return updateCheckResult;
    }

    public MutableLiveData<ResponseData<UpgradeStatus>> getUpdateStatus() {
        return updateStatus;
    }

    public MutableLiveData<ResponseData<CmdResult<Object>>> getUpdateResult() {
        return mUpdateResult;
    }



    public DeviceBasicInfoViewModel(DeviceBasicInfoRepository repo) {
        this.repo = repo;
    }

    /**
     * The reply lands in updateCheckResult, which observers read through getUpdateCheckResult.
     */
    public void checkVersionUpdate(String deviceId_, String ver) {
        repo.checkVersionUpdate(deviceId_, ver).subscribe(updateCheckBeanResponseData -> {
            updateCheckResult.setValue(updateCheckBeanResponseData);
        });

    }

    /**
     * 设备详情（能力集等），直接返回请求
     */
    public Observable<ResponseData<DevInfoBean>> getDeviceInfo(String deviceId, boolean needCache) {
        // Nothing is subscribed here; the request depends on the caller subscribing, and needCache
        // is forwarded unchanged.
        return DeviceDetailRepository.INSTANCE.requestDeviceDetail(deviceId, needCache);
    }

    /**
     * 整机升级到指定版本：按重试升级下发，通道号 -1
     */
    public void upgradeDevice(String deviceId, String version) {
        // Only the device id is set because the device branch of updateFirmware reads nothing else
        // from this bean; checkBean may be null for the same reason.
        DevInfoBean devInfoBean = new DevInfoBean();
        devInfoBean.setDeviceId(deviceId);
        updateFirmware(true, version, devInfoBean, null);
    }

    /**
     * Replies land in updateStatus; repeated polls each replace the previous value.
     */
    public void queryUpgradeStatus(String deviceId_, String ver) {
        repo.queryUpgradeStatus(deviceId_, ver).subscribe(updateCheckBeanResponseData -> {
            updateStatus.setValue(updateCheckBeanResponseData);
        });
    }

    /**
     * isDevice picks the payload. When true, an UpdateRetryBean gets the device id and a channel
     * id from StringUtils.parseInt(updateVer, -1). When false, an UpdateBean gets one package
     * built from checkBean's channel flag and parsed channel id. Exactly one payload is non-null
     * when passed to the repository, alongside the enterprise, device id and updateVer.
     */
    public void updateFirmware(boolean isDevice, String updateVer, DevInfoBean devInfoBean, UpdateCheckBean.CheckBean checkBean) {
        String deviceId_ = devInfoBean.getDeviceId();
        // The enterprise comes from local storage under this exact key and is sent with both
        // upgrade modes.
        String enterprise = LocalStore.INSTANCE.getString("current_enterprirse");
        UpdateRetryBean updateRetryBean = null;
        UpdateBean updateBean = null;
        if (isDevice) {
            updateRetryBean = new UpdateRetryBean();
            updateRetryBean.setChannel_id(StringUtils.parseInt(updateVer, -1));
            updateRetryBean.setDevice_id(deviceId_);
        } else {
            updateBean = new UpdateBean();
            List<UpdateBean.Update> packages = new ArrayList<>();
            // In this branch checkBean must be non-null, or this line throws.
            packages.add(new UpdateBean.Update(checkBean.isIschannel(), StringUtils.parseInt(checkBean.getChannel_id(), -1)));
            updateBean.setPackages(packages);
        }
        // Both modes report into the same mUpdateResult, read through getUpdateResult.
        repo.updateFirmware(isDevice, enterprise, deviceId_, updateVer, updateRetryBean, updateBean).subscribe(updateCheckBeanResponseData -> {
            mUpdateResult.setValue(updateCheckBeanResponseData);
        });

    }
    public void editGB28181Device(String deviceId, String name, String sipStatus, String gbLeveStr) {
        // A non-null name means a rename only: sipStatus and gbLeveStr are ignored. A null name
        // sends the SIP status and level with a null name instead.
        if (name != null) {
            repo.editGB28181DeviceName(deviceId,name).subscribe(objectResponseData -> {
                editGB28181DeviceResult.setValue(objectResponseData);
            });
        } else {
            repo.editGB28181Device(deviceId, null, sipStatus, gbLeveStr).subscribe(objectResponseData -> {
                editGB28181DeviceResult.setValue(objectResponseData);
            });
        }

    }

    public void requestSIPInfo(String devId) {
        // The reply lands in SIPInfo, exposed by getSIPInfo.
        repo.requestSIPInfo(devId).subscribe(sipInfoBeanResponseData -> {
            SIPInfo.setValue(sipInfoBeanResponseData);
        });
    }

    public void getFirmwareUpgradeDetail(String devId, String ver) {
        // The reply lands in upgradeDetailStr, exposed by getUpgradeDetailStr.
        repo.getFirmwareUpgradeDetail(devId, ver).subscribe(devInfoResponseData -> {
            upgradeDetailStr.setValue(devInfoResponseData);
        });
    }

    public void getDeviceCharacteristicDetail(String devId) {
        // The reply lands in deviceCharacteristic, exposed by getDeviceCharacteristicResponse.
        repo.getDeviceCharacteristicDetail(devId).subscribe(deviceCharacteristicResponseData -> {
            deviceCharacteristic.setValue(deviceCharacteristicResponseData);
        });
    }

    public void requestDevicePasswordStatus(String devId ,String deviceName,String devicePassword,int confirmPassword) {
        // All four arguments are forwarded unchanged, including the int confirmPassword.
        repo.requestDevicePasswordStatus(devId,deviceName,devicePassword,confirmPassword).subscribe(deviceCharacteristicResponseData -> {
            devicePasswordBean.setValue(deviceCharacteristicResponseData);
        });
    }

    public void requestStorageCardInfo(String devId, int channelId) {
        // Info for the given channel lands in sdCardInfoBean, exposed by getStorageCardInfo.
        repo.requestStorageCardInfo(devId,channelId).subscribe(sdCardInfoBeanResponseData -> {
            sdCardInfoBean.setValue(sdCardInfoBeanResponseData);
        });
    }
    public void requestFormatSdCard(String devId, int channelId) {
        // The format reply lands in formatSdCard, separate from the card-info stream, so observers
        // of getStorageCardInfo do not see it.
        repo.requestFormatSdCard(devId,channelId).subscribe(sdCardInfoBeanResponseData -> {
            formatSdCard.setValue(sdCardInfoBeanResponseData);
        });
    }
}
