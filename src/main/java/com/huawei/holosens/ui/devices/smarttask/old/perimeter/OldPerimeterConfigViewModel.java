package com.huawei.holosens.ui.devices.smarttask.old.perimeter;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.data.PerimeterConfigRepository;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterConfigBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterType;
import com.huawei.holosens.ui.devices.smarttask.old.PerimeterNewType;
import com.huawei.holosens.utils.AppUtils;

import rx.functions.Action1;

/**
 * Item-left, item-removed and electric-bicycle perimeter configs of the older smart-task screens.
 * The edition with the REST config interface (AppUtils.isNewConfigInterface) reads a
 * PerimeterConfigBean; the other reads the device command's CmdResult. Each read goes to the stream
 * its screen observes: Detail opens a config screen, Region refreshes a status row, and the guard
 * plan's Result/Config streams carry the same reads for the alarm list.
 */
public class OldPerimeterConfigViewModel extends BaseViewModel {
    private final PerimeterConfigRepository repo = PerimeterConfigRepository.INSTANCE;

    private final MutableLiveData<ResponseData<PerimeterConfigBean>> itemLeftConfigDetail = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<PerimeterConfigBean>> itemRemoveConfigDetail = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<PerimeterConfigBean>> eleBicycleConfigDetail = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<PerimeterConfigBean>> itemLeftConfigRegion = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<PerimeterConfigBean>> itemRemoveConfigRegion = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<PerimeterConfigBean>> eleBicycleConfigRegion = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<CmdResult<Object>>> itemLeftDetectDetail = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<CmdResult<Object>>> itemRemoveDetectDetail = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<CmdResult<Object>>> eleBicycleDetectDetail = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<CmdResult<Object>>> itemLeftDetectRegion = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<CmdResult<Object>>> itemRemoveDetectRegion = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<CmdResult<Object>>> eleBicycleDetectRegion = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<PerimeterConfigBean>> abandonResult = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<PerimeterConfigBean>> removedResult = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<PerimeterConfigBean>> motorBikeResult = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<CmdResult<Object>>> abandonConfig = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<CmdResult<Object>>> removedConfig = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<CmdResult<Object>>> motorBikeConfig = new MutableLiveData<>();

    /** One read of a type's config, into the bean stream or the command stream by edition. */
    private void query(PerimeterNewType type, String deviceId, String channelId,
                       MutableLiveData<ResponseData<PerimeterConfigBean>> beanData,
                       MutableLiveData<ResponseData<CmdResult<Object>>> cmdData) {
        PerimeterType perimeterType = PerimeterType.valueOf(type.name());
        String userId = LocalStore.INSTANCE.getString("user_id");
        int requestId = nextRequestId();
        if (AppUtils.isNewConfigInterface()) {
            addSubscription(requestId, repo.requestPerimeterConfigs(perimeterType, userId, deviceId, channelId)
                    .subscribe(new Action1<ResponseData<PerimeterConfigBean>>() {
                        @Override
                        public void call(ResponseData<PerimeterConfigBean> data) {
                            beanData.postValue(data);
                        }
                    }));
        } else {
            addSubscription(requestId, repo.requestPerimeterConfigs2(perimeterType, userId, deviceId, channelId)
                    .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                        @Override
                        public void call(ResponseData<CmdResult<Object>> data) {
                            cmdData.postValue(data);
                        }
                    }));
        }
    }

    public void queryItemLeftDetail(PerimeterNewType type, String deviceId, String channelId) {
        query(type, deviceId, channelId, itemLeftConfigDetail, itemLeftDetectDetail);
    }

    public void queryItemRemoveDetail(PerimeterNewType type, String deviceId, String channelId) {
        query(type, deviceId, channelId, itemRemoveConfigDetail, itemRemoveDetectDetail);
    }

    public void queryEleBicycleDetail(PerimeterNewType type, String deviceId, String channelId) {
        query(type, deviceId, channelId, eleBicycleConfigDetail, eleBicycleDetectDetail);
    }

    public void queryItemLeftRegion(PerimeterNewType type, String deviceId, String channelId) {
        query(type, deviceId, channelId, itemLeftConfigRegion, itemLeftDetectRegion);
    }

    public void queryItemRemoveRegion(PerimeterNewType type, String deviceId, String channelId) {
        query(type, deviceId, channelId, itemRemoveConfigRegion, itemRemoveDetectRegion);
    }

    public void queryEleBicycleRegion(PerimeterNewType type, String deviceId, String channelId) {
        query(type, deviceId, channelId, eleBicycleConfigRegion, eleBicycleDetectRegion);
    }

    public void queryItemLeftConfig(PerimeterNewType type, String deviceId, String channelId) {
        query(type, deviceId, channelId, abandonResult, abandonConfig);
    }

    public void queryItemRemoveConfig(PerimeterNewType type, String deviceId, String channelId) {
        query(type, deviceId, channelId, removedResult, removedConfig);
    }

    public void queryEleBicycleConfig(PerimeterNewType type, String deviceId, String channelId) {
        query(type, deviceId, channelId, motorBikeResult, motorBikeConfig);
    }

    public MutableLiveData<ResponseData<PerimeterConfigBean>> getItemLeftConfigDetail() {
        return itemLeftConfigDetail;
    }

    public MutableLiveData<ResponseData<PerimeterConfigBean>> getItemRemoveConfigDetail() {
        return itemRemoveConfigDetail;
    }

    public MutableLiveData<ResponseData<PerimeterConfigBean>> getEleBicycleConfigDetail() {
        return eleBicycleConfigDetail;
    }

    public MutableLiveData<ResponseData<PerimeterConfigBean>> getItemLeftConfigRegion() {
        return itemLeftConfigRegion;
    }

    public MutableLiveData<ResponseData<PerimeterConfigBean>> getItemRemoveConfigRegion() {
        return itemRemoveConfigRegion;
    }

    public MutableLiveData<ResponseData<PerimeterConfigBean>> getEleBicycleConfigRegion() {
        return eleBicycleConfigRegion;
    }

    public MutableLiveData<ResponseData<CmdResult<Object>>> getItemLeftDetectDetail() {
        return itemLeftDetectDetail;
    }

    public MutableLiveData<ResponseData<CmdResult<Object>>> getItemRemoveDetectDetail() {
        return itemRemoveDetectDetail;
    }

    public MutableLiveData<ResponseData<CmdResult<Object>>> getEleBicycleDetectDetail() {
        return eleBicycleDetectDetail;
    }

    public MutableLiveData<ResponseData<CmdResult<Object>>> getItemLeftDetectRegion() {
        return itemLeftDetectRegion;
    }

    public MutableLiveData<ResponseData<CmdResult<Object>>> getItemRemoveDetectRegion() {
        return itemRemoveDetectRegion;
    }

    public MutableLiveData<ResponseData<CmdResult<Object>>> getEleBicycleDetectRegion() {
        return eleBicycleDetectRegion;
    }

    public MutableLiveData<ResponseData<PerimeterConfigBean>> getAbandonResult() {
        return abandonResult;
    }

    public MutableLiveData<ResponseData<PerimeterConfigBean>> getRemovedResult() {
        return removedResult;
    }

    public MutableLiveData<ResponseData<PerimeterConfigBean>> getMotorBikeResult() {
        return motorBikeResult;
    }

    public MutableLiveData<ResponseData<CmdResult<Object>>> getAbandonConfig() {
        return abandonConfig;
    }

    public MutableLiveData<ResponseData<CmdResult<Object>>> getRemovedConfig() {
        return removedConfig;
    }

    public MutableLiveData<ResponseData<CmdResult<Object>>> getMotorBikeConfig() {
        return motorBikeConfig;
    }
}
