/*
 * Reads and writes alarm configurations through the HttpOld client: three perimeter-style alarms
 * (items left, items removed, electric bicycle) and the leave-station alarm. The perimeter calls
 * map a PerimeterNewType to its own alarm path and reject every other value; the leave-station
 * calls use one fixed path. The put calls and getLeaveStationAlarm send the BaseRequestParam the
 * caller built. getPerimeterConfig instead builds its own request carrying a token header read
 * from LocalStore. The reads pass device and channel as a query string appended to the path.
 */
package com.huawei.holosens.data.network.api;

import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.smarttask.data.model.LeaveStationAlarmBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.PutConfigResponse;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterConfigBean;
import com.huawei.holosens.ui.devices.smarttask.old.PerimeterNewType;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;

import rx.Observable;

public enum ApiForOldVersionItg {
    INS;

    public Observable<ResponseData<PutConfigResponse>> putPerimeterConfig
            (PerimeterNewType perimeterType, BaseRequestParam request){
        // Each case either sets url or throws, so the empty start value never reaches the request.
        String url = "";
        switch (perimeterType){
            case ITEM_LEFT:
                url = "/v1/udms/{user_id}/alarms/items-left";
                break;
            case ITEM_REMOVE:
                url = "/v1/udms/{user_id}/alarms/items-removed";
                break;
            case ELE_BICYCLE:
                url = "/v1/udms/{user_id}/alarms/electric-bicycle";
                break;
            default:
                // Any enum constant not listed fails here before a request is made; a null
                // perimeterType throws NullPointerException at the switch instead.
                throw new IllegalArgumentException("invalid perimeter type");
        }
        url = url.replace("{user_id}", AppUtils.getUserId());
        return HttpOld.ops.put(url,
                request,
                new TypeToken<PutConfigResponse>() {
                }.getType());
    }

    public Observable<ResponseData<LeaveStationAlarmBean>> getLeaveStationAlarm
            (BaseRequestParam requestParam, String deviceId, String channelId){
        // Device and channel go into the URL, not into requestParam; for example, ids d1 and 3
        // give .../alarms/leave-station?device_id=d1&channel_id=3.
        String url = "/v1/udms/{user_id}/alarms/leave-station".replace("{user_id}", AppUtils.getUserId()) + "?device_id=" + deviceId + "&channel_id=" + channelId;
        return HttpOld.ops.get(url, requestParam, new TypeToken<LeaveStationAlarmBean>() {}.getType());
    }

    public Observable<ResponseData<PerimeterConfigBean>> getPerimeterConfig(PerimeterNewType perimeterType, String deviceId, String channelId){
        String url = "";
        switch (perimeterType){
            case ITEM_LEFT:
                url = "/v1/udms/{user_id}/alarms/items-left";
                break;
            case ITEM_REMOVE:
                url = "/v1/udms/{user_id}/alarms/items-removed";
                break;
            case ELE_BICYCLE:
                url = "/v1/udms/{user_id}/alarms/electric-bicycle";
                break;
            default:
                throw new IllegalArgumentException("invalid perimeter type");
        }
        BaseRequestParam request = new BaseRequestParam();
        // Unlike the put calls, the headers are built here from the token stored under "token" in
        // LocalStore, so the read needs that value to have been saved.
        request.putAllHeader(HeaderUtil.getTokenHeaders(LocalStore.INSTANCE.getString("token")));
        // The {user_id} part is filled before the query is appended, keeping the ids out of the
        // replace.
        url = url.replace("{user_id}", AppUtils.getUserId()) + "?device_id=" + deviceId + "&channel_id=" + channelId;
        return HttpOld.ops.get(url, request, new TypeToken<PerimeterConfigBean>() {
        }.getType());
    }

    public Observable<ResponseData<PutConfigResponse>> putLeaveStationConfig(BaseRequestParam requestParam) {
        // Same path as getLeaveStationAlarm, written with PUT; the config travels only in the
        // caller's requestParam.
        String url = "/v1/udms/{user_id}/alarms/leave-station".replace("{user_id}", AppUtils.getUserId());
        return HttpOld.ops.put(url, requestParam, new TypeToken<PutConfigResponse>() {}.getType());
    }
}
