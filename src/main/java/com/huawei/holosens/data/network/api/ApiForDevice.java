package com.huawei.holosens.data.network.api;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.model.record.DelCloudRecordResults;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.CMDHeatMapBgParam;
import com.huawei.holosens.ui.home.data.model.OrganizationPath;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.LinkedHashMap;
import java.util.List;

import rx.Observable;

/**
 * 设备相关
 */
public enum ApiForDevice {
    /**
     * A single-constant enum serves as the process-wide instance.
     */
    INSTANCE;

    /**
     * 请求通道抓拍图片（base64）
     *
     * @param deviceId
     * @param channelID
     * @return
     */
    public Observable<ResponseData<CmdResult<Object>>> requestSnapPic(String deviceId, int channelID) {
        // The snapshot size is fixed at 352x288 whatever the channel's resolution. The channel id
        // goes both inside the param and as the last sendCmd argument.
        CMDHeatMapBgParam param = new CMDHeatMapBgParam();
        param.setChannel_id(channelID);
        param.setWidth(352);
        param.setHeight(288);
        LinkedHashMap<String, Object> map = new LinkedHashMap();
        map.put("method", "snapshot_get_base64");
        map.put("param", JSON.toJSON(param));

        String enterpriseNumber = LocalStore.INSTANCE.getString("current_enterprirse");
        int usertype = LocalStore.INSTANCE.getInt("user_type");
        return SendCmdInterfaceUtils.getInstanse()
                .sendCmd(map, usertype, enterpriseNumber, deviceId, String.valueOf(channelID));
    }

    /**
     * The organizations of the current enterprise that a device sits under, from the top down.
     */
    public Observable<ResponseData<OrganizationPath>> queryDeviceOrgPath(String deviceId) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        map.put("device_id", deviceId);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return HttpOld.ops.post("/v2/eudms/devices/query_device_org_path", param,
                new TypeToken<OrganizationPath>() {
                }.getType());
    }

    /**
     * Deletes cloud recordings of one channel; the answer tells, per record, whether it went.
     */
    public Observable<ResponseData<DelCloudRecordResults>> deleteCloudRecords(String deviceId, String channelId,
            List<String> recordIds) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("record_ids", recordIds);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/devices/{device_id}/channels/{channel_id}/cloud-records/batch-delete"
                .replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                .replace("{device_id}", deviceId)
                .replace("{channel_id}", channelId);
        return HttpNorth.ops.post(url, param, new TypeToken<DelCloudRecordResults>() {
        }.getType());
    }
}
