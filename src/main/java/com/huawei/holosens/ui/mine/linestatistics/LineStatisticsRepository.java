/*
 * Works out whether a people-flow feature is switched on for a channel and emits the answer as an
 * integer status. fetchChannelStatus chooses the path: shared channels and unrecognized feature
 * names return 1 at once, while crowd_heatmap and crowd_line each split on whether the firmware
 * passes the SDC version check. Newer firmware is queried through the template API, reading either
 * heat map parameters or the work mode task list. Older firmware is queried through a device
 * command whose status list is searched by feature name. All paths share the codes 1 (query not
 * finished), 2 (state unknown), 3 (on) and 4 (off).
 */
package com.huawei.holosens.ui.mine.linestatistics;

import android.text.TextUtils;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.api.ApiForTemplate;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskUtils;
import com.huawei.holosens.ui.devices.smarttask.data.model.ChannelIntelligent;
import com.huawei.holosens.ui.devices.smarttask.data.model.SmartStatusResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.crowd.HeatMapParam;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.param.TaskListBean;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.DeviceUtil;
import com.huawei.holosens.utils.JsonUtil;

import rx.Observable;
import rx.functions.Func1;

public enum LineStatisticsRepository {
    INSTANCE;

    public Observable<Integer> fetchChannelStatus(Channel channel, String feature) {
        if (channel.isSharedChannel()) {
            // Shared channels are never queried and always report 1.
            return Observable.just(1);
        }

        String deviceId = channel.getParentDeviceId();
        String channelId = channel.getChannelId();
        // Computed once and passed down, so both feature paths rely on the same firmware check.
        boolean newVersion = DeviceUtil.isSdcVersionSupported(channel.getFirmware());

        if ("crowd_heatmap".equals(feature)) {
            return fetchHeatMapStatus(deviceId, channelId, newVersion);
        } else if ("crowd_line".equals(feature)) {
            return fetchLineStatus(deviceId, channelId, newVersion);
        }

        // Any other feature name also yields 1 without a request.
        return Observable.just(1);
    }


    public final Observable<Integer> fetchHeatMapStatus(String deviceId, String channelId, boolean newVersion) {
        if (newVersion) {
            return queryHeatMapEnable(deviceId, channelId);
        }
        return querySmartStatus(deviceId, channelId, "crowd_heatmap");
    }

    /**
     * 查询热力图开启状态
     *
     * @param deviceId  设备ID
     * @param channelId 通道ID
     * @return 2-开启状态未知 3-开启 4-未开启
     */
    public final Observable<Integer> queryHeatMapEnable(String deviceId, String channelId) {
        return ApiForTemplate.INS.getHeatMapParam(deviceId, channelId).flatMap(new Func1<ResponseData<HeatMapParam>, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(ResponseData<HeatMapParam> heatMapParamResponseData) {
                // A device error code or a missing body both give 2, so 3 or 4 come only from a
                // HeatMapParam that was actually returned.
                if (DevErrorUtil.INSTANCE.isDeviceError(heatMapParamResponseData.getDeviceErrorCode()) ||
                        heatMapParamResponseData.isDataNull()) {
                    return Observable.just(2);
                }

                return Observable.just(heatMapParamResponseData.getData().isEnable() ? 3 : 4);
            }
        });
    }

    /**
     * 查询 旧规则（热力图、客流线的开启状态）
     *
     * @param deviceId  deviceId
     * @param channelId channelId
     * @return 1-查询未完成 2-开启状态未知 3-开启 4-未开启
     */
    public final Observable<Integer> querySmartStatus(String deviceId, String channelId, String feature) {
        // The status command is sent with a null third argument; the caller's feature name then
        // selects one entry from the returned status list.
        return SendCmdInterfaceUtils.getInstance().querySmartStatus(deviceId, channelId, null)
                .flatMap(new Func1<ResponseData<CmdResult<Object>>, Observable<? extends Integer>>() {
                    @Override
                    public Observable<? extends Integer> call(ResponseData<CmdResult<Object>> objectResponseData) {
                        if (objectResponseData.isDataNull() || objectResponseData.getData().getResult() == null) {
                            return Observable.just(1);
                        }

                        // The result arrives as an untyped object, so it is serialized to JSON and
                        // read back as SmartStatusResult to obtain typed fields.
                        String json = JsonUtil.toJson(objectResponseData.getData().getResult());
                        SmartStatusResult statusResult = JsonUtil.fromJson(json, SmartStatusResult.class);
                        if (statusResult == null || statusResult.getStatus() == null) {
                            return Observable.just(2);
                        }

                        ChannelIntelligent result = null;
                        // The first entry whose name equals the feature wins; later duplicates are
                        // ignored.
                        for (ChannelIntelligent intelligent : statusResult.getStatus()) {
                            if (TextUtils.equals(intelligent.getName(), feature)) {
                                result = intelligent;
                                break;
                            }
                        }

                        if (result == null) {
                            // 任务状态未知，判定为开启状态未知
                            return Observable.just(2);
                        }

                        // enable true 即开启状态
                        return Observable.just(result.isEnable() ? 3 : 4);
                    }
                });
    }

    /**
     * 查询客流计数任务的开启状态
     *
     * @param deviceId  设备ID
     * @param channelId 通道ID
     * @return 1-查询未完成 2-开启状态未知 3-开启 4-未开启
     */
    public final Observable<Integer> queryTaskStatus(String deviceId, String channelId) {
        return ApiForTemplate.INS.getWorkMode(deviceId, channelId).flatMap(new Func1<ResponseData<TaskListBean>, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(ResponseData<TaskListBean> taskListBeanResponseData) {
                // This platform error code maps to 1 and is checked before the device error test,
                // so it takes priority over it.
                if (("IVM.20000030").equals(taskListBeanResponseData.getErrorCode())) {
                    return Observable.just(1);
                }

                if (DevErrorUtil.INSTANCE.isDeviceError(taskListBeanResponseData.getDeviceErrorCode())) {
                    return Observable.just(2);
                }
                TaskListBean taskListBean = taskListBeanResponseData.getData();
                // A humanCount or a targetStatistic task in the work mode list counts as on; with
                // neither present the status is 4.
                boolean isOpen = SmartTaskUtils.containsTaskType(taskListBean, "humanCount") ||
                        SmartTaskUtils.containsTaskType(taskListBean, "targetStatistic");
                return Observable.just(isOpen ? 3 : 4);
            }
        });
    }

    /**
     * 查询 客流计数的开启状态
     *
     * @param deviceId  设备ID
     * @param channelId 通道ID
     * @return 1-查询未完成 2-开启状态未知 3-开启 4-未开启
     */
    public final Observable<Integer> fetchLineStatus(String deviceId, String channelId, boolean newVersion) {
        if (newVersion) {
            return queryTaskStatus(deviceId, channelId);
        }
        return querySmartStatus(deviceId, channelId, "crowd_line");
    }
}
