/*
 * Exposes one device's detail and control operations to the UI as LiveData. Most methods subscribe
 * to a DeviceDetailRepository observable and push the response into a dedicated MutableLiveData,
 * which callers read through the matching getter; for example, getRotateInfo fills what
 * getRotateInfoResp returns. Delete and firmware-update calls report through an Action2 callback
 * of a success flag and a code instead, and the two target-identify methods hand the raw
 * Observable back to the caller. Code 1000 counts as success throughout. queryDevicePath chains a
 * detail request into an organization-path request, but only in enterprise mode.
 */
package com.huawei.holosens.ui.devices.list;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.DeviceDetailRepository;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.DelDevChannels;
import com.huawei.holosens.ui.devices.list.data.model.DevInfo;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBeanWrapper;
import com.huawei.holosens.ui.devices.list.data.model.DevWifiInfo;
import com.huawei.holosens.ui.devices.list.data.model.GetTargetsAuthVo;
import com.huawei.holosens.ui.devices.list.data.model.LightSwitchListBean;
import com.huawei.holosens.ui.devices.list.data.model.RotationAngleBean;
import com.huawei.holosens.ui.devices.list.data.model.SetTargetsAuthRet;
import com.huawei.holosens.ui.devices.list.data.model.UpdateBean;
import com.huawei.holosens.ui.devices.list.data.model.UpdateCheckBean;
import com.huawei.holosens.ui.devices.organization.data.OrganizationTreeRepository;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.WholePathBean;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Action2;

/**
 * 设备详情
 */
public class DeviceDetailViewModel extends BaseViewModel {
    private MutableLiveData<ResponseData<DevInfo>> mDevInfo;

    private MutableLiveData<ResponseData<DevInfoBean>> mDevDetail;
    private MutableLiveData<UpdateCheckBean> mUpdateCheckBean;

    private MutableLiveData<ResponseData<CmdResult<Object>>> mUpdateResult;

    /**
     * Shared by reboot and rebootEnterpriseDevice, so an observer of getRebootResult sees the
     * outcome of whichever ran last and cannot tell the two apart.
     */
    private MutableLiveData<ResponseData<CmdResult<Object>>> rebootResult;
    private MutableLiveData<ResponseData<CmdResult<Object>>> getAbilityResult;

    private MutableLiveData<ResponseData<RotationAngleBean>> mRotationAngleBean;
    private MutableLiveData<ResponseData<Bean>> mRotation180;
    private MutableLiveData<ResponseData<LightSwitchListBean>> mLightSwitchListBean;
    private MutableLiveData<ResponseData<Object>> mLightSwitch;
    private MutableLiveData<ResponseData<DevWifiInfo>> mDevWifiInfo;
    private MutableLiveData<ResponseData<Bean>> mVerifyCodeRet;
    private MutableLiveData<ResponseData<Bean>> mResetDeviceResp;

    private DeviceDetailRepository mRepo;

    public DeviceDetailViewModel(DeviceDetailRepository repo) {
        mDevInfo = new MutableLiveData<>();
        mDevDetail = new MutableLiveData<>();
        mUpdateCheckBean = new MutableLiveData<>();
        mUpdateResult = new MutableLiveData<>();

        rebootResult = new MutableLiveData<>();
        getAbilityResult = new MutableLiveData<>();

        mRotationAngleBean = new MutableLiveData<>();
        mRotation180 = new MutableLiveData<>();
        mLightSwitchListBean = new MutableLiveData<>();
        mLightSwitch = new MutableLiveData<>();
        mDevWifiInfo = new MutableLiveData<>();
        mVerifyCodeRet = new MutableLiveData<>();

        mResetDeviceResp = new MutableLiveData<>();

        mRepo = repo;
    }

    /**
     * Maps a response onto the callback: code 1000 gives (true, -1), and any other code gives
     * (false, code); for example, code 2001 gives (false, 2001). Both delete methods report
     * through it.
     */
    private void processResponseAction2(ResponseData inRet, Action2<Boolean, Integer> callback) {
        if (inRet.getCode() == 1000) {
            callback.call(true, -1);
        } else {
            callback.call(false, inRet.getCode());
        }
    }

    public void checkVersionUpdate(String deviceId, String channelId) {
        mRepo
                .checkVersionUpdate(deviceId, channelId)
                .subscribe(
                        new Action1<ResponseData<CmdResult<UpdateCheckBean>>>() {
                            @Override
                            public void call(ResponseData<CmdResult<UpdateCheckBean>> ret) {
                                // A null or failed response returns without touching
                                // mUpdateCheckBean, so observers get no signal for a failed check
                                // and keep the last successful value.
                                if (null == ret || ret.getCode() != 1000) {
                                    return;
                                }

                                CmdResult<UpdateCheckBean> cmdResult = ret.getData();
                                if (null == cmdResult || null == cmdResult.getResult()) {
                                    return;
                                }

                                mUpdateCheckBean.setValue(cmdResult.getResult());
                            }
                        });
    }

    /**
     * Deletes a batch of device channels; the outcome comes only through callBack, not through any
     * LiveData.
     */
    public void deleteDevice(List<DelDevChannels> delDevChannels, Action2<Boolean, Integer> callBack) {
        mRepo.deleteDevice(delDevChannels).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> responseData) {
                processResponseAction2(responseData, callBack);
            }
        });
    }

    //企业删除设备的方法
    public void deleteEnterpriseDevice(String deviceId, Action2<Boolean, Integer> callBack) {
        // Keyed by device id alone, and reports through callBack the same way as deleteDevice.
        mRepo.deleteEnterpriseDevice(deviceId).subscribe(new Action1<ResponseData<Bean>>() {
            @Override
            public void call(ResponseData<Bean> responseData) {
                processResponseAction2(responseData, callBack);
            }
        });
    }

    public void getAbility(String deviceId, String channelId) {
        mRepo
                .getAbility(deviceId, channelId)
                .subscribe(
                        new Action1<ResponseData<CmdResult<Object>>>() {
                            @Override
                            public void call(ResponseData<CmdResult<Object>> inRet) {
                                // Unlike checkVersionUpdate, the whole response is stored,
                                // failures included, so observers must check the code themselves;
                                // the one-line fetches below work the same way.
                                getAbilityResult.setValue(inRet);
                            }
                        });
    }

    public MutableLiveData<ResponseData<CmdResult<Object>>> getAbilityResult() {
        return getAbilityResult;
    }

    public MutableLiveData<ResponseData<DevInfoBean>> getDevDetail() {
        return mDevDetail;
    }

    public MutableLiveData<ResponseData<DevInfo>> getDevInfo() {
        return mDevInfo;
    }

    public void getDevWifiInfo(String devId, String chnId) {
        mRepo.getDevWifiInfo(devId, chnId).subscribe(data -> mDevWifiInfo.setValue(data));
    }

    public MutableLiveData<ResponseData<DevWifiInfo>> getDevWifiInfoResp() {
        return mDevWifiInfo;
    }

    public void getLightSwitchInfo(String devId, String chnId) {
        mRepo.getLightSwitchInfo(devId, chnId).subscribe(data -> mLightSwitchListBean.setValue(data));
    }

    public MutableLiveData<ResponseData<LightSwitchListBean>> getLightSwitchInfoResp() {
        return mLightSwitchListBean;
    }

    public MutableLiveData<ResponseData<Object>> getLightSwitchResp() {
        return mLightSwitch;
    }

    public MutableLiveData<ResponseData<CmdResult<Object>>> getRebootResult() {
        return rebootResult;
    }

    public MutableLiveData<ResponseData<Bean>> getResetDeviceResp() {
        return mResetDeviceResp;
    }

    public MutableLiveData<ResponseData<Bean>> getRotate180Resp() {
        return mRotation180;
    }

    public void getRotateInfo(String devId, String chnId) {
        mRepo.getRotateInfo(devId, chnId).subscribe(data -> mRotationAngleBean.setValue(data));
    }

    public MutableLiveData<ResponseData<RotationAngleBean>> getRotateInfoResp() {
        return mRotationAngleBean;
    }

    /**
     * Returns the repository observable untouched and stores nothing in LiveData, so the caller
     * subscribes and handles the result.
     */
    public Observable<ResponseData<GetTargetsAuthVo>> getTargetIdentifyProtocol(String devId, String chnId) {
        return mRepo.getTargetIdentifyProtocol(devId, chnId);
    }

    public MutableLiveData<UpdateCheckBean> getUpdateCheckBean() {
        return mUpdateCheckBean;
    }

    public void getVerifyCode(String devId, String chnId) {
        mRepo.getVerifyCode(devId, chnId).subscribe(data -> mVerifyCodeRet.setValue(data));
    }

    public MutableLiveData<ResponseData<Bean>> getVerifyCodeResp() {
        return mVerifyCodeRet;
    }

    public void lightSwitch(String devId, String chnId, String set) {
        mRepo.lightSwitch(devId, chnId, set).subscribe(data -> mLightSwitch.setValue(data));
    }

    public void reboot(String deviceId, int channelId) {
        mRepo
                .reboot(deviceId, channelId)
                .subscribe(
                        new Action1<ResponseData<CmdResult<Object>>>() {
                            @Override
                            public void call(ResponseData<CmdResult<Object>> inRet) {
                                // postValue may be called from any thread and hands the value to
                                // the main thread; rebootEnterpriseDevice below uses setValue,
                                // which must run on the main thread.
                                rebootResult.postValue(inRet);
                            }
                        });
    }

    //重启企业设备
    public void rebootEnterpriseDevice(String enterpriseId, String deviceId, boolean shouldRefresh) {
        mRepo
                .rebootEnterpriseDevice(enterpriseId, deviceId, shouldRefresh)
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> response) {
                        rebootResult.setValue(response);
                    }
                });
    }

    /**
     * 设备详情请求
     */
    public void requestDeviceDetail(String deviceId, boolean shouldRefresh) {
        // shouldRefresh is forwarded unchanged; queryDeviceDetail and queryDevicePath reuse this
        // same repository call but publish elsewhere.
        mRepo
                .requestDeviceDetail(deviceId, shouldRefresh)
                .subscribe(
                        new Action1<ResponseData<DevInfoBean>>() {
                            @Override
                            public void call(ResponseData<DevInfoBean> inRet) {
                                mDevDetail.setValue(inRet);
                            }
                        });
    }

    /**
     * 设备信息请求
     */
    public void requestDeviceInfo(String deviceId) {
        mRepo
                .requestDeviceInfo(deviceId)
                .subscribe(
                        new Action1<ResponseData<DevInfo>>() {
                            @Override
                            public void call(ResponseData<DevInfo> inRet) {
                                mDevInfo.setValue(inRet);
                            }
                        });
    }

    public void resetDevice(String enterpriseId, String deviceId, String generateSecretKey) {
        // generateSecretKey is forwarded as given, and the response arrives through
        // getResetDeviceResp.
        mRepo.resetDevice(enterpriseId, deviceId, generateSecretKey).subscribe(data -> mResetDeviceResp.setValue(data));
    }

    public void rotate180(String devId, String chnId, String set) {
        mRepo.rotate180(devId, chnId, set).subscribe(data -> mRotation180.setValue(data));
    }

    public Observable<ResponseData<SetTargetsAuthRet>> setTargetIdentifyProtocol(String devId, String chnId, List<String> targets) {
        return mRepo.setTargetIdentifyProtocol(devId, chnId, targets);
    }

    //升级
    public void updateFirmware(DevBean bean, UpdateCheckBean.CheckBean checkBean, Action2<Boolean, Integer> action2) {
        String deviceId = bean.getDeviceId();
        // The enterprise id is read from the local store under this key exactly as written;
        // queryDevicePath reads the same key.
        String enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");

        UpdateBean updateBean = new UpdateBean();
        List<UpdateBean.Update> updates = new ArrayList<>();

        // Only one package is sent, built from the checked channel. getChannel_id must hold a
        // decimal integer, because parseInt throws NumberFormatException otherwise, before any
        // request is made.
        UpdateBean.Update update = new UpdateBean.Update(checkBean.isIschannel(), Integer.parseInt(checkBean.getChannel_id()));
        updates.add(update);

        updateBean.setPackages(updates);

        mRepo
                .updateFirmware(enterpriseId, deviceId, "0", updateBean)
                .subscribe(
                        new Action1<ResponseData<CmdResult<Object>>>() {
                            @Override
                            public void call(ResponseData<CmdResult<Object>> inRet) {
                                mUpdateResult.setValue(inRet);
                                // Unlike processResponseAction2, success passes the code itself,
                                // so a successful update reports (true, 1000) rather than (true,
                                // -1).
                                action2.call(inRet.getCode() == 1000, inRet.getCode());
                            }
                        });
    }

    /**
     * Filled by queryDeviceDetail, separately from mDevDetail, which requestDeviceDetail fills
     * with the unwrapped response.
     */
    private final MutableLiveData<ResponseData<DevInfoBeanWrapper>> mDeviceDetail = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<Pair<String, List<String>>>> mDevicePath = new MutableLiveData<>();

    public MutableLiveData<ResponseData<DevInfoBeanWrapper>> getDeviceDetail() {
        return mDeviceDetail;
    }

    /**
     * Each value pairs the device id with the names of the organizations above the device, root
     * first.
     */
    public MutableLiveData<ResponseData<Pair<String, List<String>>>> getDevicePath() {
        return mDevicePath;
    }

    /**
     * The detail of one device, wrapped with whether it was shared with this user.
     */
    public void queryDeviceDetail(String deviceId, boolean isShared, boolean needCache) {
        mRepo.requestDeviceDetail(deviceId, needCache).subscribe(inRet -> {
            // The result takes its status from the source response via copyErrorFrom and gets a
            // wrapper only when data is present; with no data, observers receive that status with
            // null data.
            ResponseData<DevInfoBeanWrapper> data = ResponseData.copyErrorFrom(inRet);
            if (inRet.getData() != null) {
                DevInfoBeanWrapper wrapper = new DevInfoBeanWrapper(inRet.getData());
                wrapper.setShared(isShared);
                data.setData(wrapper);
            }
            mDeviceDetail.setValue(data);
        });
    }

    /**
     * A personal device sits in no organization, so its path is empty; an enterprise device's path
     * is read from its device organization.
     */
    public void queryDevicePath(String deviceId) {
        // Outside enterprise mode the answer is built at once with code 1000 and an empty name
        // list, without any request, and is delivered through setValue before this method returns.
        if (!AppUtils.isEnterprise()) {
            ResponseData<Pair<String, List<String>>> data = ResponseData.of(1000);
            data.setData(new Pair<>(deviceId, new ArrayList<>()));
            mDevicePath.setValue(data);
            return;
        }
        // The detail request supplies the device's organization id. With no detail data the chain
        // stops here and passes the detail's status on as a WholePathBean response, so the path
        // request is skipped.
        mRepo.requestDeviceDetail(deviceId, true).flatMap(detail -> {
            if (detail.getData() == null) {
                return Observable.just(ResponseData.<WholePathBean>copyErrorFrom(detail));
            }
            return OrganizationTreeRepository.INSTANCE.requestDevOrgWholePath(
                    LocalStore.INSTANCE.getString("current_enterprirse"), detail.getData().getDeviceOrgId());
        }).subscribe(pathRet -> {
            ResponseData<Pair<String, List<String>>> data = ResponseData.copyErrorFrom(pathRet);
            List<String> names = new ArrayList<>();
            if (pathRet.getData() != null && pathRet.getData().getAllPath() != null) {
                // allPath is split on '/' and empty pieces are dropped: "/HQ/East/Shop1" gives
                // [HQ, East, Shop1], and a leading, trailing or doubled slash adds no empty name.
                for (String name : pathRet.getData().getAllPath().split("/")) {
                    if (!name.isEmpty()) {
                        names.add(name);
                    }
                }
            }
            // The pair always carries the device id, even on failure, when the name list stays
            // empty, so observers can match each result to its request.
            data.setData(new Pair<>(deviceId, names));
            mDevicePath.setValue(data);
        });
    }
}
