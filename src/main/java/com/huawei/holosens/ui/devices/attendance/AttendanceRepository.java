/*
 * Builds the device command requests behind the attendance screens and returns them as RxJava
 * observables from Api.Imp. requestData sends an attendance_summary command whose reply carries a
 * session id, and getSignInList pages through that session's records with an attendance_export
 * command. Two blocking wrappers wait for the first emission of these same observables. Two
 * further methods fetch a device's face groups and the targets of one group. The enum has a single
 * instance and keeps no state of its own.
 */
package com.huawei.holosens.ui.devices.attendance;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;
import com.huawei.holosens.data.model.peoplemg.FaceGroupListBean;
import com.huawei.holosens.data.model.peoplemg.Targets;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.attendance.model.AttendanceRuleBean;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public enum AttendanceRepository {

    INSTANCE;

    /**
     * 请求人脸考勤结果
     *
     * @param parentDeviceId 设备Id
     * @param channelId      通道号
     * @param signInTime     上班时间
     * @param signBackTime   下班时间
     *
     * @return CmdResult
     */
    public Observable<ResponseData<CmdResult<Object>>> requestData(String parentDeviceId, String channelId, List<FaceGroup> groups,
            String signInTime, String signBackTime, String startDate, String endDate) {
        // A JSONException is only printed, so the command still goes out with whatever fields were
        // put before the failure.
        JSONObject param = new JSONObject();
        try {
            param.put("channel_id", channelId);

            List<Long> groupIds = new ArrayList<>();
            for (FaceGroup group : groups) {
                // Group ids are sent as numbers. Long.valueOf throws NumberFormatException for a
                // non-numeric id, and the JSONException catch does not take it.
                groupIds.add(Long.valueOf(group.getId()));
            }
            param.put("groups_id", groupIds.toArray(new Long[0])); // 人员分组ID
            // All seven days are sent in every request, whatever the selection.
            param.put("work_day", new String[]{"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"}); // 传入英文名称
            param.put("sign_in", signInTime);
            param.put("sign_back", signBackTime);
            param.put("start_date", startDate);
            param.put("end_date", endDate);
            param.put("report_type", "all");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("method", "attendance_summary");
        body.put("param", param);
        requestParam.putAll(body);

        // 添加header
        String token = LocalStore.INSTANCE.getString("token");
        requestParam.putAllHeader(HeaderUtil.createHeader(token));
        // The anonymous TypeToken subclass keeps the generic CmdResult<Object> type for the
        // response parser, because erased generics cannot be named any other way.
        return Api.Imp.sendCmd(requestParam, parentDeviceId, channelId, new TypeToken<CmdResult<Object>>() {
        }.getType());
    }

    /**
     * Requests one page of a summary session's records. The page is 1-based, as the view model
     * sends it, and channelId goes into the body as a number but into the command target as a
     * string.
     */
    public Observable<ResponseData<CmdResult<Object>>> getSignInList(String sessionId,
            String parentDeviceId, int channelId, int page, int pageSize, String recordType) {
        JSONObject param = new JSONObject();
        try {
            param.put("session_id", sessionId);
            param.put("channel_id", channelId);
            param.put("page", page);
            param.put("page_size", pageSize);
            param.put("record_type", recordType);
            param.put("sort", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseRequestParam requestParam = new BaseRequestParam();

        Map<String, Object> body = new LinkedHashMap<>();
        body.put("method", "attendance_export");
        body.put("param", param);
        requestParam.putAll(body);
        // 添加header
        Map<String, Object> header = new HashMap<>();
        String accessToken = LocalStore.INSTANCE.getString("token");
        // Here the header is built by hand as a bearer Authorization from the stored token, rather
        // than by HeaderUtil as in requestData.
        header.put("Authorization", "Bearer " + accessToken);
        requestParam.putAllHeader(header);

        return Api.Imp.sendCmd(requestParam, parentDeviceId, String.valueOf(channelId), new TypeToken<CmdResult<Object>>() {
        }.getType());
    }

    /**
     * The face groups (target groups) of a device.
     */
    public Observable<ResponseData<FaceGroupListBean>> getFaceGroupList(String deviceId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAll(new LinkedHashMap<>());
        requestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        // The stored user id is put into the path, and the device id is added as a query
        // parameter.
        String url = "/v1/{user_id}/target-groups".replace("{user_id}", LocalStore.INSTANCE.getString("user_id"))
                + "?device_id=" + deviceId;
        return Api.Imp.getFaceGroup(url, requestParam);
    }

    /**
     * The people (targets) of one face group of a device.
     */
    public Observable<ResponseData<Targets>> getTargets(String deviceId, String groupId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> param = new LinkedHashMap<>();
        param.put("device_id", deviceId);
        param.put("group_id", groupId);
        // enterprise_id is sent only outside personal mode.
        if (!AppUtils.isPersonal()) {
            param.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        requestParam.putAll(param);
        requestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        return Api.Imp.getTargets(AppUtils.getUserId(), requestParam);
    }

    /**
     * requestData for a rule's device, groups and work times, waited for; the export service
     * calls it on its worker thread.
     */
    public ResponseData<CmdResult<Object>> requestAttendanceSummary(String channelId, String startDate, String endDate,
            AttendanceRuleBean rule) {
        // Blocks the calling thread until the first response. toBlocking().first() rethrows an
        // error from the observable and throws if it completes with no item, so this must not run
        // on the main thread.
        return requestData(rule.getDeviceId(), channelId, rule.getFaceGroups(), rule.getBeginTime2(), rule.getEndTime2(),
                startDate, endDate).toBlocking().first();
    }

    /**
     * getSignInList, waited for; the export service calls it on its worker thread.
     */
    public ResponseData<CmdResult<Object>> requestSignInRecords(String sessionId, String parentDeviceId, int channelId,
            int page, int pageSize, String recordType) {
        // The same blocking rule as requestAttendanceSummary applies; the caller passes the
        // session id from a summary reply.
        return getSignInList(sessionId, parentDeviceId, channelId, page, pageSize, recordType).toBlocking().first();
    }
}
