/*
 * Loads the perimeter region for the current play item and tracks whether perimeter detection is
 * on for the current channel. openPerimeter rejects unsupported types and fetches the channel's
 * firmware first if it is empty. loadPerimeterConfig then uses the firmware to choose between the
 * alarm-parameter request and the device-command request. Each path either stores a
 * PerimeterRegionBean on the PlayItem and calls notifyPerimeterChanged, or clears a region of the
 * same type and posts a message. For status, refreshPerimeterStatus uses the firmware to pick the
 * task-list query or the status command, and both write perimeterEnabled.
 */
package com.huawei.holosens.ui.home.live;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.model.PerimeterConst;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.AlarmRegion;
import com.huawei.holosens.ui.devices.smarttask.data.model.ChannelIntelligent;
import com.huawei.holosens.ui.devices.smarttask.data.model.SmartStatusResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterStatisticsBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.perimeter.CommonAlarmPara;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.param.TaskListBean;
import com.huawei.holosens.ui.home.live.bean.PerimeterRegionBean;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.utils.DeviceUtil;
import com.huawei.holosens.utils.HoloOptional;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.List;

/**
 * 周界业务
 */
public class PerimeterViewModel extends LiveBaseViewModel {
    /**
     * Set only by the two status queries: true when an enabled perimeter feature is found, false
     * on any error, empty reply or no match.
     */
    public final MutableLiveData<Boolean> perimeterEnabled = new MutableLiveData<>();


    /**
     * 开启周界
     */
    public void openPerimeter(String type) {
        // With no channel there is nothing to query, so it returns without a message.
        Channel channel = getChannel();
        if (channel == null) {
            return;
        }

        PlayItem item = getPlayItem();
        int alarmType = PerimeterConst.getAlarmType(type);
        // Before showing the message, any drawn region of this same type is removed so that no
        // leftover lines remain on screen.
        if (isPerimeterUnsupported(channel, alarmType)) {
            clearPerimeterRegion(item, type);
            common.messageData().setValue(ResUtils.getString(R.string.not_support_perimeter_task));
            return;
        }

        // The firmware decides which load path is used, so a known firmware goes straight on and
        // an empty one is fetched first.
        if (!TextUtils.isEmpty(channel.getFirmware())) {
            loadPerimeterConfig(item, channel, type);
            return;
        }

        // 固件版本号为空时, 重新请求通道信息获取固件版本号
        Api.Imp.getHoloChannelInfo(channel.getParentDeviceId(), channel.getChannelId()).subscribe(
                new CatchErrorSubscriber<ResponseData<HoloChannelInfo>>() {
                    @Override
                    public void onNext(ResponseData<HoloChannelInfo> response) {
                        // On error, or on success with no data, nothing is loaded and the firmware
                        // stays empty.
                        if (response.hasError()) {
                            ToastUtils.showError(response, message -> common.messageData().setValue(message));
                            return;
                        }

                        if (response.isDataNull()) {
                            return;
                        }
                        HoloChannelInfo holoChannelInfo = response.getData();
                        // Caching the firmware on the channel lets later calls skip this fetch.
                        channel.setFirmware(holoChannelInfo.getFirmware());
                        loadPerimeterConfig(item, channel, type);
                    }
                });
    }

    /**
     * This single firmware check drives the load path, the support rule, the error mapping and the
     * status query path.
     */
    public final boolean isNewFirmware(String firmware) {
        return DeviceUtil.isSdcVersionSupported(firmware);
    }

    public final void loadPerimeterConfig(@NonNull PlayItem item, @NonNull Channel channel,
            @NonNull String type) {
        if (isNewFirmware(channel.getFirmware())) {
            // 新版本固件通过告警参数获取周界
            loadPerimeterAlarmPara(item, channel, type);
        } else {
            // Firmware that fails the SDC version check uses the device-command request.
            loadPerimeterByCmd(item, channel, type);
        }
    }

    /**
     * The loading text is set before branching, so the parking case shows it here and again inside
     * loadPerimeterAlarmPara.
     */
    public final void loadPerimeterByCmd(@NonNull PlayItem item, @NonNull Channel channel,
            @NonNull String type) {
        String deviceId = channel.getParentDeviceId();
        String channelId = channel.getChannelId();
        // 打开周界
        common.loading().setValue(ResUtils.getString(R.string.loading));

        // Parking always goes through the alarm-parameter request, even on older firmware.
        if (TextUtils.equals(type, "parking")) {
            loadPerimeterAlarmPara(item, channel, type);
            return;
        }

        // items、electric 类型直接以类型作为命令下发
        (isSpecialAlarmType(type) ? common.service().sendCmd(deviceId, channelId, type, null)
                : common.service().sendCmd(deviceId, channelId, "perimeter_detect_get", type))
                .subscribe(new CommonRequestSubscriber<ResponseData<CmdResult<Object>>, PlayItem>(item,
                getIndicator()) {
            @Override
            public void onSuccess(ResponseData<CmdResult<Object>> response) {
                // Nothing is updated, not even the loading text, when isStale reports true for the
                // current play item.
                if (isStale(getPlayItem())) {
                    return;
                }
                // 停止加载框
                common.loading().setValue("");
                // The loading text is cleared before handling, so it also disappears on the error
                // and empty outcomes.
                handlePerimeterResponse(type, response);
            }
        });
    }

    /**
     * This works on the current play item from getPlayItem, not on the item the request was
     * started for.
     */
    public final void handlePerimeterResponse(String type, ResponseData<CmdResult<Object>> response) {
        PlayItem item = getPlayItem();
        if (item == null) {
            return;
        }

        // Only code 1000 counts as success here; any other code is shown as an error.
        if (response.getCode() != 1000) {
            ToastUtils.showError(response, message -> common.messageData().setValue(message));
            return;
        }

        CmdResult<Object> data = response.getData();
        // 数据为 null，表示接口不支持或者没有设置区域，此时区域痕迹需要清除
        if (data == null || data.getResult() == null) {
            clearPerimeterRegion(item, type);
            // 未设置周界区域
            common.messageData().setValue(ResUtils.getString(R.string.not_set_or_support_perimeter_area));
            return;
        }

        // Serializing the untyped result and parsing it again turns the generic Object into a
        // PerimeterStatisticsBean.
        Gson gson = new Gson();
        PerimeterStatisticsBean perimeterStatisticsBean = gson.fromJson(gson.toJson(data),
                PerimeterStatisticsBean.class);

        List<AlarmRegion> regions = perimeterStatisticsBean.getResult().getRegion();
        // An empty region list is treated the same as a null result: the region is cleared and the
        // not-set message is shown.
        if (regions == null || regions.size() <= 0) {
            clearPerimeterRegion(item, type);
            // 未设置周界区域
            common.messageData().setValue(ResUtils.getString(R.string.not_set_or_support_perimeter_area));
            return;
        }
        item.setPerimeterRegionBean(PerimeterRegionBean.from(type, perimeterStatisticsBean));
        notifyPerimeterChanged();
    }

    public LiveData<Boolean> getPerimeterEnabledLiveData() {
        return perimeterEnabled;
    }

    /**
     * 通道的周界能力中找不到对应周界功能时，表示周界功能不支持了；
     * 旧版本固件下 3、4、9 类型始终视为支持
     */
    public final boolean isPerimeterUnsupported(@NonNull Channel channel, int type) {
        // A null ability list counts as no restriction. Example: with ability [1, 2] and new
        // firmware, type 4 is unsupported. On old firmware, type 4 is still allowed because 4 is
        // exempt, while type 5 is unsupported.
        boolean notInAbility = channel.getPerimeterAbility() != null
                && !channel.getPerimeterAbility().contains(type);
        if (isNewFirmware(channel.getFirmware())) {
            return notInAbility;
        }

        return notInAbility && (type != 3 && type != 4 && type != 9);
    }

    /**
     * 判断是否为周界任务
     *
     * @param taskListBean 任务列表
     * @return 是周界
     */
    public final boolean isPerimeterTask(TaskListBean taskListBean) {
        // Only the first task is checked. It must have alg mode 7 and an open behaviorDetect
        // business, and a null or empty bean gives false.
        return taskListBean != null && !taskListBean.isBusinessEmpty()
                && taskListBean.getFirstTaskInfo().getAlgMode() == 7
                && taskListBean.getFirstTaskInfo().isBusinessOpen("behaviorDetect");
    }

    public final boolean isSpecialAlarmType(String type) {
        // This is a substring match, so any type containing "items" or "electric" qualifies; type
        // must not be null.
        return type.contains("items") || type.contains("electric");
    }

    public final void loadPerimeterAlarmPara(@NonNull PlayItem item, @NonNull Channel channel,
            @NonNull String type) {
        String deviceId = channel.getParentDeviceId();
        String channelId = channel.getChannelId();
        // 打开周界
        common.loading().setValue(ResUtils.getString(R.string.loading));
        // The alarm type comes from the same PerimeterConst mapping used for the support check in
        // openPerimeter.
        common.service().getAlarmPara(deviceId, channelId, PerimeterConst.getAlarmType(type)).subscribe(
                new CommonRequestSubscriber<ResponseData<CommonAlarmPara>, PlayItem>(item, getIndicator()) {
                    @Override
                    public void onSuccess(ResponseData<CommonAlarmPara> response) {
                        if (isStale(getPlayItem())) {
                            return;
                        }

                        // 停止加载框
                        common.loading().setValue("");

                        PlayItem item = getPlayItem();
                        if (item == null) {
                            return;
                        }
                        // Error code IVM.90000010 on older firmware is shown as "not set or not
                        // supported", while every other failure goes through ToastUtils.
                        if (!response.isSuccess()) {
                            if ("IVM.90000010".equals(response.getErrorCode())
                                    && !isNewFirmware(channel.getFirmware())) {
                                common.messageData().setValue(ResUtils.getString(R.string.not_set_or_support_perimeter_area));
                            } else {
                                ToastUtils.showError(response, message -> common.messageData().setValue(message));
                            }
                            return;
                        }
                        // A null body or an empty area clears the region of this type and shows
                        // the not-set message.
                        if (response.isDataNull() || response.getData().isAreaEmpty()) {
                            clearPerimeterRegion(item, type);
                            // 未设置周界区域
                            common.messageData().setValue(ResUtils.getString(R.string.not_setting_perimeter_area));
                            return;
                        }

                        CommonAlarmPara commonAlarmPara = response.getData();
                        item.setPerimeterRegionBean(PerimeterRegionBean.from(type, commonAlarmPara));

                        notifyPerimeterChanged();
                    }
                });
    }

    /**
     * When the item holds no region, nothing happens.
     */
    public final void clearPerimeterRegion(PlayItem item, String type) {
        HoloOptional.of(item.getPerimeterRegionBean()).ifPresent(
                perimeterRegionBean -> clearRegionIfMatch(type, item, perimeterRegionBean));
    }

    private void clearRegionIfMatch(String type, PlayItem item, PerimeterRegionBean perimeterRegionBean) {
        // The region is cleared only if its stored type matches, so a region drawn for another
        // type stays. TextUtils.equals also treats two nulls as equal.
        if (TextUtils.equals(type, perimeterRegionBean.getType())) {
            item.setPerimeterRegionBean(null);
            // 清除区域及其画线
            notifyPerimeterChanged();
        }
    }

    /**
     * 查询周界开启状态
     *
     * @param channel 需要查询周界开启状态的摄像头
     */
    public void queryPerimeterStatus(@NonNull Channel channel) {
        String deviceId = channel.getParentDeviceId();
        String channelId = channel.getChannelId();
        // The status command result is checked against the current channel, not the play item.
        SendCmdInterfaceUtils.getInstance().queryStatus(deviceId, channelId).subscribe(
                new CommonRequestSubscriber<ResponseData<CmdResult<Object>>, Channel>(channel, getIndicator()) {
                    @Override
                    public void onSuccess(ResponseData<CmdResult<Object>> response) {
                        if (isStale(getChannel())) {
                            return;
                        }

                        if (!response.isSuccess()) {
                            perimeterEnabled.setValue(false);
                            return;
                        }

                        if (response.getData() == null || response.getData().getResult() == null) {
                            perimeterEnabled.setValue(false);
                            return;
                        }

                        Gson gson = new Gson();
                        // The untyped result is serialized and parsed again to get a
                        // SmartStatusResult.
                        String jsonString = gson.toJson(response.getData().getResult());

                        SmartStatusResult smartStatusResult = gson.fromJson(jsonString, SmartStatusResult.class);
                        if (smartStatusResult == null || smartStatusResult.getStatus() == null) {
                            perimeterEnabled.setValue(false);
                            return;
                        }

                        // The first enabled entry whose name contains "perimeter" sets true and
                        // stops the loop; if none is found, the value falls through to false.
                        for (ChannelIntelligent status : smartStatusResult.getStatus()) {
                            if (status.getName() != null && status.isEnable()
                                    && status.getName().contains("perimeter")) {
                                perimeterEnabled.setValue(true);
                                return;
                            }
                        }
                        perimeterEnabled.setValue(false);
                    }
                });
    }

    public void refreshPerimeterStatus() {
        Channel channel = getChannel();
        if (channel == null) {
            // Unlike openPerimeter, a missing channel here is reported as a data error.
            common.messageData().setValue(ResUtils.getString(R.string.data_error));
            return;
        }

        // New firmware reads the task list, and older firmware uses the status command.
        if (isNewFirmware(channel.getFirmware())) {
            queryPerimeterTaskList(channel);
        } else {
            queryPerimeterStatus(channel);
        }
    }

    public void queryPerimeterTaskList(@NonNull Channel channel) {
        common.service().getTaskList(channel.getParentDeviceId(), channel.getChannelId()).subscribe(
                new CommonRequestSubscriber<ResponseData<TaskListBean>, Channel>(channel, getIndicator()) {
                    @Override
                    public void onSuccess(ResponseData<TaskListBean> response) {
                        if (isStale(getChannel())) {
                            return;
                        }
                        if (!response.isSuccess()) {
                            perimeterEnabled.setValue(false);
                            return;
                        }
                        // isPerimeterTask returns false for null data, so a success with no body
                        // still sets false.
                        perimeterEnabled.setValue(isPerimeterTask(response.getData()));
                    }
                });
    }
}
