/*
 * Builds and sends the device commands behind the heat map pages and returns the replies as RxJava
 * observables. The time and space queries put a method name and a JSON tree of CMDHeatMapParam
 * into a BaseRequestParam and attach headers built from the stored token. They send these through
 * Api.Imp.sendCmd, which needs an explicit Gson type for the generic CmdResult reply. queryHeatMap
 * also maps that loosely typed reply into a HeatMapRecord, while the record query and the snapshot
 * request pass straight to other API singletons. As a single-constant enum it keeps no fields, so
 * every call builds its own request.
 */
package com.huawei.holosens.ui.devices.heatmap.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.api.ApiForDevice;
import com.huawei.holosens.data.network.api.ApiForTemplate;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.heatmap.data.model.CMDHeatMapParam;
import com.huawei.holosens.ui.devices.heatmap.data.model.CMDHeatMapTimeRes;
import com.huawei.holosens.ui.devices.heatmap.data.model.HeatMapRecord;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

import rx.Observable;
import rx.functions.Func1;

/**
 * Responsible for data network request of heatmap
 */
public enum HeatMapRepository {
    /**
     * This is the only instance, and callers reach the methods through HeatMapRepository.INSTANCE.
     */
    INSTANCE;

    public Observable<ResponseData<CmdResult<Object>>>
    requestSpaceHeatMap(BaseRequestParam baseRequestParam, String deviceId, String channelId) {
        // The anonymous TypeToken subclass keeps the generic argument, which a plain class literal
        // would lose, so Gson can build CmdResult<Object>.
        Type type = new TypeToken<CmdResult<Object>>() {}.getType();
        return Api.Imp.sendCmd(baseRequestParam, deviceId, channelId, type);
    }

    public Observable<ResponseData<CmdResult<Object>>>
    requestTimeHeatMap(BaseRequestParam param, String deviceId, String channelId) {
        Type type = new TypeToken<CmdResult<Object>>() {}.getType();
        return Api.Imp.sendCmd(param, deviceId, channelId, type);
    }

    public Observable<ResponseData<CmdResult<Object>>> requestSnapPic(String deviceId, String channelId) {
        // Integer.parseInt throws NumberFormatException when channelId is not a decimal integer,
        // and it does so before any observable exists.
        return ApiForDevice.INSTANCE.requestSnapPic(deviceId, Integer.parseInt(channelId));
    }

    /**
     * Time heat map of a channel whose firmware has no record query: the heatmap_time command for
     * the dimension (day, week, month, year) starting at time, its table put into a record.
     */
    public Observable<ResponseData<HeatMapRecord>> queryHeatMap(Channel channel, String dimension, String time) {
        CMDHeatMapParam cmdHeatMapParam = new CMDHeatMapParam();
        // Channel keeps its id as a string but the command needs an int, so the id is converted
        // with StringUtils.toInt, passing 0 as its default.
        cmdHeatMapParam.setChannelId(StringUtils.toInt(channel.getChannelId(), 0));
        cmdHeatMapParam.setType(dimension);
        cmdHeatMapParam.setStartTime(time);
        BaseRequestParam param = new BaseRequestParam();
        // Insertion order is kept, so method comes before param when the entries are copied into
        // the request.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("method", "heatmap_time");
        params.put("param", new Gson().toJsonTree(cmdHeatMapParam));
        param.putAll(params);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return requestTimeHeatMap(param, channel.getParentDeviceId(), channel.getChannelId())
                .map(new Func1<ResponseData<CmdResult<Object>>, ResponseData<HeatMapRecord>>() {
                    @Override
                    public ResponseData<HeatMapRecord> call(ResponseData<CmdResult<Object>> response) {
                        // The result starts as a copy of the reply's error state, so a failed
                        // reply, or one with no result, still reaches the subscriber without data.
                        ResponseData<HeatMapRecord> result = ResponseData.copyErrorFrom(response);
                        if (response.isSuccess() && response.getData() != null && response.getData().getResult() != null) {
                            Gson gson = new Gson();
                            // The result arrives as a generic Object tree, so it is written back
                            // to JSON and parsed again to get the typed CMDHeatMapTimeRes.
                            CMDHeatMapTimeRes timeRes = gson.fromJson(gson.toJson(response.getData().getResult()),
                                    CMDHeatMapTimeRes.class);
                            HeatMapRecord record = new HeatMapRecord();
                            record.parse2TimeTable(timeRes.getData());
                            result.setData(record);
                        }
                        return result;
                    }
                });
    }

    /**
     * Heat map record kept by the device (table type, begin time in seconds, calculation mode).
     */
    public Observable<ResponseData<HeatMapRecord>> queryDeviceHeatMap(String deviceId, String channelId, int type,
                                                                    long time, int calcMode) {
        return ApiForTemplate.INS.getHeatMapRecord(deviceId, channelId, type, time, calcMode);
    }

    /**
     * Space heat table of a channel: the heatmap_space command for the dimension starting at time.
     */
    public Observable<ResponseData<CmdResult<Object>>> queryHeatMapTable(String deviceId, int channelId, String type,
                                                                        String time) {
        CMDHeatMapParam cmdHeatMapParam = new CMDHeatMapParam();
        cmdHeatMapParam.setChannelId(channelId);
        cmdHeatMapParam.setType(type);
        cmdHeatMapParam.setStartTime(time);
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("method", "heatmap_space");
        params.put("param", new Gson().toJsonTree(cmdHeatMapParam));
        param.putAll(params);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        // The int channel id goes back to a string for the send call, and the raw CmdResult is
        // returned unmapped for the caller to parse.
        return requestSpaceHeatMap(param, deviceId, String.valueOf(channelId));
    }
}
