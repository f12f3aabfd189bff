/*
 * Wraps a family of named device "template" operations for camera channels as RxJava observables.
 * Each operation becomes a body holding the template name, the channel id and an ordered list of
 * key/value maps. sendRequest posts that body through HttpApig.ops to a per-device template URL.
 * The untyped reply is then converted into a model class by mapToType. Composite methods chain
 * calls with flatMap: merging capability data by firmware, deleting alarm areas before posting new
 * ones one by one, looking up the first work-mode task before guard-plan calls, and reading
 * linkage parameters before Api.Imp applies voice or light settings.
 */
package com.huawei.holosens.data.network.api;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.network.request.RequestParamWithUrl;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmConfig;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmTypeEnum;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmTypeItem;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceLightBean;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.heatmap.data.model.HeatMapRecord;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskUtils;
import com.huawei.holosens.ui.devices.smarttask.data.model.EleBicycleInvade;
import com.huawei.holosens.ui.devices.smarttask.data.model.MaskAlarmResp;
import com.huawei.holosens.ui.devices.smarttask.data.model.crowd.HeatMapParam;
import com.huawei.holosens.ui.devices.smarttask.data.model.crowd.HeatMapResp;
import com.huawei.holosens.ui.devices.smarttask.data.model.face.FaceDetectResp;
import com.huawei.holosens.ui.devices.smarttask.data.model.perimeter.BehParamOption;
import com.huawei.holosens.ui.devices.smarttask.data.model.perimeter.CommonAlarmPara;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.SdcCapabilityRequestConfig;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.SdcWorkModeBusinessConfig;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.param.TaskListBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.v1.IgtAlthmInfo;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.v2.SdcCapability;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.AlarmActions;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.AlgoInfo;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.ActionBean;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.AlarmParam;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.AlarmParamListBean;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.GuardTime;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.HeatMapGuardPlanBean;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.HeatMapListBean;
import com.huawei.holosens.ui.mine.linestatistics.data.HumanCountRecord;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.DeviceUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.FuncN;
import rx.subjects.ReplaySubject;

/**
 * The single constant INS holds no fields, so each call builds its own request from values read at
 * that moment from AppUtils and HeaderUtil.
 */
public enum ApiForTemplate {
    INS;


    // 查询人群数量变化（图表）
    public Observable<ResponseData<HumanCountRecord>> getHumanCountRecords(String deviceId, String channelId,
                                                                           int type, long intervalTime, int enterDirection) {
        // Parameters are sent as an ordered list of {key, value} maps built by createKeyValue, not
        // as a flat map, so each entry keeps its place in the list.
        List<Map<String, Object>> map = new ArrayList<>();
        map.add(createKeyValue("table_type", type));
        map.add(createKeyValue("begin_time", intervalTime));
        map.add(createKeyValue("enter_direction", enterDirection));
        // The reply comes back untyped; mapToType re-serialises its data and parses it as
        // HumanCountRecord, keeping any error fields.
        return sendRequest(deviceId, channelId, "GET_SDC_HUMAN_COUNT_RECORD", map).flatMap(mapToType(HumanCountRecord.class));
    }

    // 查询热力图记录（图表）
    public Observable<ResponseData<HeatMapRecord>> getHeatMapRecord(String deviceId, String channelId, int type, long intervalTime
            , int calcMode) {
        // Same request shape as the human-count query, with heat_map_type carrying calcMode in
        // place of the enter direction.
        List<Map<String, Object>> map = new ArrayList<>();
        map.add(createKeyValue("table_type", type));
        map.add(createKeyValue("begin_time", intervalTime));
        map.add(createKeyValue("heat_map_type", calcMode));
        return sendRequest(deviceId, channelId, "GET_SDC_HEAT_MAP_RECORD", map).flatMap(mapToType(HeatMapRecord.class));
    }

    public Observable<ResponseData<SdcCapability>> getTaskAbility(String deviceId, String channelId) {
        // A null parameter list becomes an empty list in buildRequestParam, so the device still
        // receives a template_params field.
        return sendRequest(deviceId, channelId, "GET_TASK_ABILITY_PRO", null).flatMap(mapToType(SdcCapability.class));
    }

    public Observable<ResponseData<EleBicycleInvade>> getElevatorElectromobileAlarm(String deviceId, String channelId) {
        return sendRequest(deviceId, channelId, "GET_SDC_ELEVATOR_ELECTROMOBILE_ALARM_PARA", null).flatMap(mapToType(EleBicycleInvade.class));
    }

    public Observable<ResponseData<IgtAlthmInfo>> getIgtAlgInfo(String deviceId, String channelId) {
        return sendRequest(deviceId, channelId, "GET_SDC_ITGT_ALG_INFO", null).flatMap(mapToType(IgtAlthmInfo.class));
    }

    public Observable<ResponseData<FaceDetectResp>> getTargetDetectAlarmPara(String deviceId, String channelId) {
        return sendRequest(deviceId, channelId, "GET_SDC_TARGET_DETECT_ALARM_PARA", null).flatMap(mapToType(FaceDetectResp.class));
    }

    public Observable<ResponseData<MaskAlarmResp>> getFaceMaskAlarmPara(String deviceId, String channelId) {
        return sendRequest(deviceId, channelId, "GET_SDC_FACE_MASK_ALARM_PARA", null).flatMap(mapToType(MaskAlarmResp.class));
    }

    public Observable<ResponseData<TaskListBean>> getWorkMode(String deviceId, String channelId) {
        // getGuardTimes and setHeatMapGuardPlans also use this call, to find the uuid of the first
        // task.
        return sendRequest(deviceId, channelId, "GET_SDC_WORK_MODE", null).flatMap(mapToType(TaskListBean.class));
    }

    public Observable<ResponseData<CommonAlarmPara>> getCommonAlarmPara(String deviceId, String channelId, int alarmType) {
        // alarm_type selects which perimeter alarm's parameters are returned;
        // setCommonAlarmParaAndAreas relies on this to read the current areas before replacing
        // them.
        List<Map<String, Object>> map = new ArrayList<>();
        map.add(createKeyValue("alarm_type", alarmType));
        return sendRequest(deviceId, channelId, "GET_SDC_PERIMETRE_COMMON_ALARM_PARA", map).flatMap(mapToType(CommonAlarmPara.class));
    }


    // 设置口罩检测告警开关
    public Observable<ResponseData<Object>> setFaceMaskAlarmPara(String deviceId, String channelId,
                                                                 int enabled, int alarmType, Integer standardMarkEnable) {
        List<Map<String, Object>> map = new ArrayList<>();
        // Unlike the getters, enable and alarm_type are sent as strings here, so callers pass ints
        // and String.valueOf fixes the wire format.
        map.add(createKeyValue("enable", String.valueOf(enabled)));
        map.add(createKeyValue("alarm_type", String.valueOf(alarmType)));
        // 可选参数，为空时不传
        if (standardMarkEnable != null) {
            map.add(createKeyValue("standard_mask", String.valueOf(standardMarkEnable)));
        }
        // The reply is returned untyped because only success or error matters to the caller.
        return sendRequest(deviceId, channelId, "PUT_SDC_FACE_MASK_ALARM_PARA", map);
    }


    /**
     * 从合并后的能力集中解析行为分析参数选项
     */
    public Observable<ResponseData<BehParamOption>> getBehParamOption(@NonNull String deviceId,
                                                                      @NonNull String channelId) {
        // Only behaviour ability is requested in the merge config, so on firmware that still needs
        // merging, the face-mask query is skipped and a null placeholder is zipped in its place.
        return getMergedCapability(deviceId, channelId, SdcCapabilityRequestConfig.createBuilder().addBehAbility().build())
                .flatMap(new Func1<ResponseData<SdcCapability>, Observable<? extends ResponseData<BehParamOption>>>() {
                    @Override
                    public Observable<? extends ResponseData<BehParamOption>> call(ResponseData<SdcCapability> response) {
                        // copyErrorFrom moves the status into a response of the new type, so
                        // errors pass through even though the data types differ.
                        ResponseData<BehParamOption> result = ResponseData.copyErrorFrom(response);
                        if (response.hasError()) {
                            return Observable.just(result);
                        }
                        if (!response.isDataNull()) {
                            // When the capability data is null, the result keeps the copied status
                            // and has no data.
                            result.setData(response.getData().parseOutBehParamOption());
                        }
                        return Observable.just(result);
                    }
                });
    }

    /**
     * Single entry point for raw template calls: every typed getter and setter in this enum goes
     * through here or through buildRequestParam plus HttpApig.ops directly.
     */
    public Observable<ResponseData<Object>> sendRequest(String deviceId, String channelId, @NonNull String templateName,
                                                        List<Map<String, Object>> templateParams) {
        RequestParamWithUrl request = buildRequestParam(deviceId, channelId, templateName, templateParams);
        // TypeToken<Object> makes the data a generic parsed JSON value, which is why callers need
        // mapToType to get a model class.
        return HttpApig.ops.request(request.getUrl(), request, new TypeToken<Object>() {
        }.getType());
    }

    public Observable<ResponseData<BehParamOption>> getBehAppParamOption(String deviceId, String channelId) {
        // On firmware that needs merging, getMergedCapability uses this call to fill in behaviour
        // options that the task ability reply does not carry.
        return sendRequest(deviceId, channelId, "GET_SDC_BEH_APP_PARAM_OPTION", null)
                .flatMap(mapToType(BehParamOption.class));
    }

    public Observable<ResponseData<SdcCapability>> getMergedCapability(String deviceId, String channelId,
                                                                       SdcCapabilityRequestConfig config) {
        // Channel info is fetched first because its firmware string decides whether the capability
        // reply is complete or must be merged with other queries.
        return Api.Imp.getHoloChannelInfo(deviceId, channelId)
                .flatMap(new Func1<ResponseData<HoloChannelInfo>, Observable<ResponseData<SdcCapability>>>() {
                    @Override
                    public Observable<ResponseData<SdcCapability>> call(ResponseData<HoloChannelInfo> channelInfoResponse) {
                        if (channelInfoResponse.hasError()) {
                            return Observable.just(ResponseData.copyErrorFrom(channelInfoResponse));
                        }
                        // A successful reply without channel info becomes code 501 with no data.
                        if (channelInfoResponse.isDataNull()) {
                            ResponseData<SdcCapability> executorResponse = new ResponseData<>();
                            executorResponse.setCode(501);
                            return Observable.just(executorResponse);
                        }
                        HoloChannelInfo channelInfo = channelInfoResponse.getData();
                        // An unallocated channel fails early with a fixed error code and message,
                        // and no device request is sent.
                        if (channelInfo.isUnAllocated()) {
                            ResponseData<SdcCapability> executorResponse = new ResponseData<>();
                            executorResponse.setErrorCode("IVM.20000044");
                            executorResponse.setErrorMsg("The channel was unallocated.");
                            return Observable.just(executorResponse);
                        }
                        // Firmware passes only if it is at least version 10 or a special LG build;
                        // any other firmware gets an unsupported-request error with device code
                        // SDC.3.
                        if (!DeviceUtil.isSdcVersionAtLeast10(channelInfo.getFirmware())
                                && !DeviceUtil.isSpecialLgVersion(channelInfo.getFirmware())) {
                            ResponseData<SdcCapability> executorResponse = new ResponseData<>();
                            executorResponse.setErrorCode("IVM.90000010");
                            executorResponse.setDeviceErrorCode("SDC.3");
                            executorResponse.setErrorMsg("Unsupported request");
                            return Observable.just(executorResponse);
                        }
                        // The task ability request is only built here; it is not sent until the
                        // returned or zipped observable is subscribed.
                        Observable<ResponseData<SdcCapability>> capabilityObservable = getTaskAbility(deviceId, channelId);
                        // Firmware at least version 10 returns the task ability reply unchanged.
                        // Past this line, the earlier check means the firmware is the special LG
                        // build, which needs the merge below.
                        if (DeviceUtil.isSdcVersionAtLeast10(channelInfo.getFirmware())) {
                            return capabilityObservable;
                        }
                        // Observable.just(null) emits one null item so zip still gets exactly one
                        // value from each source when a query is not requested; mergeResponses
                        // treats null as not requested.
                        Observable<ResponseData<BehParamOption>> behAbilityObservable = config.isMergeBehAbility()
                                ? getBehAppParamOption(deviceId, channelId)
                                : Observable.just(null);
                        Observable<ResponseData<MaskAlarmResp>> maskAlarmObservable = config.isMergeMaskAlarmAbility()
                                ? getFaceMaskAlarmPara(deviceId, channelId)
                                : Observable.just(null);
                        // zip waits for one reply from each of the three sources and combines them
                        // in one step.
                        return Observable.zip(capabilityObservable, behAbilityObservable, maskAlarmObservable, (resultResponse,
                                                                                                                behAbilityResponse, maskAlarmResponse) ->
                                mergeResponses(resultResponse, behAbilityResponse, maskAlarmResponse));
                    }

                    // Order of checks: the base reply is returned as-is when it failed, has no
                    // data, or when either extra query reports not-supported. Otherwise an error
                    // from the behaviour query wins over one from the mask query, and only then is
                    // data merged into the base capability.
                    private ResponseData<SdcCapability> mergeResponses(ResponseData<SdcCapability> resultResponse,
                                                                       ResponseData<BehParamOption> behAbilityResponse,
                                                                       ResponseData<MaskAlarmResp> maskAlarmResponse) {
                        boolean behError;
                        boolean maskError;
                        // A null reply means that query was not requested, so it counts neither as
                        // not-supported nor as an error.
                        behError = (behAbilityResponse != null)
                                && (DevErrorUtil.INSTANCE.isNotSupported(behAbilityResponse.getDeviceErrorCode()));
                        maskError = (maskAlarmResponse != null)
                                && (DevErrorUtil.INSTANCE.isNotSupported(maskAlarmResponse.getDeviceErrorCode()));
                        boolean notSupportBehOrMask = behError || maskError;
                        if (resultResponse.hasError() || resultResponse.isDataNull() || notSupportBehOrMask) {
                            return resultResponse;
                        }
                        if (behAbilityResponse != null && behAbilityResponse.hasError()) {
                            return ResponseData.copyErrorFrom(behAbilityResponse);
                        }
                        if (maskAlarmResponse != null && maskAlarmResponse.hasError()) {
                            return ResponseData.copyErrorFrom(maskAlarmResponse);
                        }
                        SdcCapability resultCapability =
                                resultResponse.getData();
                        if (behAbilityResponse != null && !behAbilityResponse.isDataNull()) {
                            // The base SdcCapability object is changed in place, so the
                            // resultResponse returned below carries the merged data.
                            resultCapability.mergeBehAbility(behAbilityResponse.getData());
                        }
                        if (maskAlarmResponse != null && !maskAlarmResponse.isDataNull()) {
                            // Any non-null mask reply counts as proof the device supports
                            // face-mask detection; only its presence is used, not its contents.
                            resultCapability.addFaceMaskAbilityIfAbsent();
                        }
                        // Runs on every successful merge, after the behaviour and mask steps.
                        resultCapability.removeMotorBikeDetectionIfNeeded();
                        return resultResponse;
                    }
                });
    }

    /**
     * For example, deviceId "D1" gives the URL "/v1/<current user id>/devices/D1/template" with
     * template_name, channel_id and template_params in the body.
     */
    public final RequestParamWithUrl buildRequestParam(String deviceId, String channelId, String templateName,
                                                       List<Map<String, Object>> templateParams) {
        Map<String, Object> body = new HashMap<>();
        // enterprise_id is added only for enterprise accounts; other users send the body without
        // it.
        if (AppUtils.isEnterpriseUser()) {
            body.put("enterprise_id", AppUtils.getEnterpriseId());
        }
        body.put("template_name", templateName);
        body.put("channel_id", channelId);
        // A null list becomes an empty list here, so templates without parameters are sent with an
        // empty template_params.
        body.put("template_params", templateParams == null ? Collections.emptyList() : templateParams);

        // The user id comes from AppUtils at call time, so a request built before an account
        // switch holds the old id.
        String url = "/v1/{user_id}/devices/{device_id}/template".replace("{user_id}", AppUtils.getUserId())
                .replace("{device_id}", deviceId);

        return new RequestParamWithUrl(HeaderUtil.getHeaders(), body, url);
    }

    public Observable<ResponseData<AlarmActions>> getAlarmActions(String deviceId, String channelId) {
        // Used by callers that need alarm action data in typed form.
        return sendRequest(deviceId, channelId, "GET_SDC_ALARM_ACTION", null).flatMap(mapToType(AlarmActions.class));
    }

    public Observable<ResponseData<AlarmParamListBean>> getAlarmParamList(String deviceId, String channelId, String name, String appName) {
        List<Map<String, Object>> map = new ArrayList<>();
        // Filters the alarm parameter list by algorithm name and app name; buildAlarmVoiceLight
        // passes its tag as the name.
        map.add(createKeyValue("name", name));
        map.add(createKeyValue("app_name", appName));
        return sendRequest(deviceId, channelId, "GET_SDC_ALARM_PAAS_ALARM_PARA", map).flatMap(mapToType(AlarmParamListBean.class));
    }

    /**
     * channelId is an int here and is turned into a string for the template requests.
     */
    public Observable<ResponseData<AlarmVoiceLightBean>> getAlarmVoiceLight(String deviceId, int channelId, String alarmType
            , boolean audioOrLight, String appName) {

        // 告警类型无对应枚举时，先按 appName 查找算法名称
        if (ArrayUtil.isEmpty(AlarmTypeEnum.getAlarmTypesByEn(alarmType))) {
            // Alarm types without an enum entry are looked up by app name: every alarm parameter
            // entry is fetched without filters, and the name of the first entry whose source app
            // name equals appName becomes the tag.
            return getAlarmParams2(deviceId, String.valueOf(channelId))
                    .flatMap(new Func1<ResponseData<AlarmParamListBean>, Observable<? extends ResponseData<AlarmVoiceLightBean>>>() {
                        @Override
                        public Observable<? extends ResponseData<AlarmVoiceLightBean>> call(ResponseData<AlarmParamListBean> alarmParamList) {
                            ResponseData<AlarmVoiceLightBean> result = new ResponseData<>();
                            // On failure, only the code and error code are copied, not the error
                            // message.
                            if (alarmParamList.isFailed()) {
                                result.setCode(alarmParamList.getCode());
                                result.setErrorCode(alarmParamList.getErrorCode());
                                return Observable.just(result);
                            } else {
                                if (alarmParamList.isDataNull() || ArrayUtil.isEmpty(alarmParamList.getData().getAlarmParams())) {
                                    // A successful reply with no alarm parameters becomes code
                                    // 4000 with no data.
                                    result.setCode(4000);
                                    return Observable.just(result);
                                } else {
                                    // If no entry matches appName, tag keeps this initial value
                                    // and is still passed to buildAlarmVoiceLight.
                                    String tag = "";
                                    for (AlarmParam param : alarmParamList.getData().getAlarmParams()) {
                                        if (!appName.equals(param.getSourceParam().getAppName())) {
                                            continue;
                                        }
                                        tag = param.getSourceParam().getName();
                                        break;
                                    }
                                    //获取详细配置参数
                                    return buildAlarmVoiceLight(deviceId,
                                            channelId, tag, audioOrLight, appName);
                                }
                            }
                        }
                    });
        }
        // Known alarm types skip the lookup and use the alarm type string itself as the tag.
        return buildAlarmVoiceLight(deviceId,
                channelId, alarmType, audioOrLight, appName);
    }

    /**
     * Queries app information for a single app, named by app_name.
     */
    public Observable<ResponseData<AlgoInfo>> getAlgoInfo(String deviceId, String channelId, String appName) {
        List<Map<String, Object>> map = new ArrayList<>();
        map.add(createKeyValue("app_name", appName));
        return sendRequest(deviceId, channelId, "GET_GATEWAY_APP_INFO", map).flatMap(mapToType(AlgoInfo.class));
    }

    /**
     * Same template as getAlarmParamList but with no name or app_name filter, so it asks for all
     * alarm parameter entries of the channel.
     */
    public Observable<ResponseData<AlarmParamListBean>> getAlarmParams2(String deviceId, String channelId) {
        return sendRequest(deviceId, channelId, "GET_SDC_ALARM_PAAS_ALARM_PARA", null).flatMap(mapToType(AlarmParamListBean.class));
    }

    public Observable<ResponseData<List<GuardTime>>> getGuardTimes(String deviceId, String channelId) {
        // Guard plans are keyed by task uuid, so the work mode is read first and the uuid of its
        // first task is used.
        return getWorkMode(deviceId, channelId).flatMap(new Func1<ResponseData<TaskListBean>, Observable<ResponseData<List<GuardTime>>>>() {
            @Override
            public Observable<ResponseData<List<GuardTime>>> call(ResponseData<TaskListBean> taskList) {
                // A non-success work-mode reply is passed on as an error of the guard-time type.
                if (!taskList.isSuccess()) {
                    return Observable.just(ResponseData.copyErrorFrom(taskList));
                }
                if (taskList.isDataNull() || taskList.getData().isTaskEmpty()) {
                    ResponseData<List<GuardTime>> result = new ResponseData<>();
                    // No work-mode data or no tasks gives code 4000 with no data, and the
                    // guard-plan request is not sent.
                    result.setCode(4000);
                    return Observable.just(result);
                }
                String uuid = taskList.getData().getFirstTaskInfo().getUuid();
                List<Map<String, Object>> parames = new ArrayList<>();
                parames.add(createKeyValue("uuid", uuid));
                RequestParamWithUrl request = buildRequestParam(deviceId, channelId, "GET_SDC_HEAT_MAP_GUARD_PLAN", parames);
                // This call asks HttpApig for HeatMapListBean instead of Object, so
                // convertToGuardTimes can check the data with instanceof.
                return HttpApig.ops.request(request.getUrl(), request, new TypeToken<HeatMapListBean>() {
                }.getType()).flatMap(new Func1<ResponseData<Object>, Observable<? extends ResponseData<List<GuardTime>>>>() {
                    @Override
                    public Observable<? extends ResponseData<List<GuardTime>>> call(ResponseData<Object> response) {
                        return convertToGuardTimes(response);
                    }
                });
            }
        });
    }


    /**
     * index is fixed at 1, and alg_mode comes before the business parameters that the config
     * supplies as ready-made key/value maps.
     */
    public Observable<ResponseData<Object>> setWorkMode(String deviceId, String channelId, @NonNull SdcWorkModeBusinessConfig sdcWorkModeBusinessConfig) {
        List<Map<String, Object>> tempList = new ArrayList<>();
        tempList.add(createKeyValue("index", 1));
        tempList.add(createKeyValue("alg_mode", sdcWorkModeBusinessConfig.getAlgoMode()));
        tempList.addAll(sdcWorkModeBusinessConfig.getBusinessParamMap());
        return sendRequest(deviceId, channelId, "SET_SDC_WORK_MODE", tempList);
    }

    public Observable<ResponseData<Object>> setAlarmPaasParam(String deviceId, String channelId,
                                                              @NonNull AlarmParam alarmParam) {
        List<Map<String, Object>> tempList = new ArrayList<>();
        // index is sent as the string "1" here, while setWorkMode sends the number 1.
        tempList.add(createKeyValue("index", "1"));
        // Guard times go as a JSON string inside the value, not as a nested structure.
        tempList.add(createKeyValue("alarm_param_guard_time", new Gson().toJson(alarmParam.getGuardTimes())));
        // name and app_name are sent only when the parameter has a source; without one, only index
        // and guard times are posted.
        if (alarmParam.getSourceParam() != null) {
            tempList.add(createKeyValue("name", alarmParam.getSourceParam().getName()));
            tempList.add(createKeyValue("app_name", alarmParam.getSourceParam().getAppName()));
        }
        return sendRequest(deviceId, channelId, "POST_SDC_ALARM_PAAS_ALARM_PARA", tempList);
    }

    public Observable<ResponseData<HeatMapParam>> getHeatMapParam(String deviceId, String channelId) {
        return sendRequest(deviceId, channelId, "GET_SDC_HEAT_MAP_PARA", null)
                .flatMap(new Func1<ResponseData<Object>, Observable<? extends ResponseData<HeatMapParam>>>() {
                    @Override
                    public Observable<? extends ResponseData<HeatMapParam>> call(ResponseData<Object> response) {
                        // The status is copied before parsing, so error replies pass through with
                        // no data.
                        ResponseData<HeatMapParam> result = ResponseData.copyErrorFrom(response);
                        if (!response.isDataNull()) {
                            // The data is re-serialised and parsed as HeatMapResp; only its inner
                            // HeatMapParam is returned to the caller.
                            HeatMapResp heatMapResp = JsonUtil.fromJson(JsonUtil.toJson(response.getData()), HeatMapResp.class);
                            // If parsing yields null, the result keeps the copied status and has
                            // no data.
                            if (heatMapResp != null) {
                                result.setData(heatMapResp.getHeatMapParam());
                            }
                        }
                        return Observable.just(result);
                    }
                });
    }


    public Observable<ResponseData<Object>> setHeatMapGuardPlans(String deviceId, String channelId
            , List<HeatMapGuardPlanBean> heatMapGuardPlanBeans) {
        // Uses the same first-task uuid lookup as getGuardTimes, so plans are written to the task
        // that reads return.
        return getWorkMode(deviceId, channelId).flatMap(new Func1<ResponseData<TaskListBean>, Observable<ResponseData<Object>>>() {
            @Override
            public Observable<ResponseData<Object>> call(ResponseData<TaskListBean> taskList) {
                if (!taskList.isSuccess()) {
                    return Observable.just(ResponseData.copyErrorFrom(taskList));
                }
                if (taskList.isDataNull() || taskList.getData().isTaskEmpty()) {
                    // No tasks yields ResponseData.of(4000) and nothing is sent.
                    return Observable.just(ResponseData.of(4000));
                }
                String uuid = taskList.getData().getFirstTaskInfo().getUuid();
                List<Map<String, Object>> parames = new ArrayList<>();
                parames.add(createKeyValue("uuid", uuid));
                // The whole plan list is sent as one JSON string under heat_map_guard_plan.
                parames.add(createKeyValue("heat_map_guard_plan", new Gson().toJson(heatMapGuardPlanBeans)));
                return sendRequest(deviceId, channelId, "SET_SDC_HEAT_MAP_GUARD_PLANS", parames);
            }
        });
    }

    /**
     * SDC设置目标检测算法告警参数
     */
    public Observable<ResponseData<Object>> setTargetDetectAlarmPara(String deviceId, String channelId
            , List<Map<String, Object>> parames) {
        // The caller builds the full parameter list; it is passed to sendRequest unchanged.
        return sendRequest(deviceId, channelId, "SET_SDC_TARGET_DETECT_ALARM_PARA", parames);
    }

    /**
     * LinkedHashMap keeps "key" before "value", so each entry serialises in that order; for
     * example createKeyValue("uuid", "u1") becomes {"key":"uuid","value":"u1"}.
     */
    public final Map<String, Object> createKeyValue(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("key", key);
        map.put("value", value);
        return map;
    }

    /**
     * Returns a function for flatMap that converts an untyped reply into ResponseData<R>; each
     * typed getter in this enum ends with it.
     */
    public final <R> Func1<ResponseData<Object>, ? extends Observable<ResponseData<R>>> mapToType(final Class<R> type) {
        return new Func1<ResponseData<Object>, Observable<ResponseData<R>>>() {
            @Override
            public Observable<ResponseData<R>> call(ResponseData<Object> response) {
                // Code and error fields are copied first, so a failed reply keeps its status even
                // though its data is dropped.
                ResponseData<R> result = ResponseData.copyErrorFrom(response);
                if (!response.isDataNull()) {
                    // The generic data is written back to JSON and parsed into type, which turns
                    // generic maps and lists into the model class.
                    String responseStr = JsonUtil.toJson(response.getData());
                    result.setData(JsonUtil.fromJson(responseStr, type));
                }
                return Observable.just(result);
            }
        };
    }

    /**
     * Replaces a perimeter alarm's areas: the current parameters are read, any existing areas are
     * deleted, and then each list in newReqParams is posted in order.
     */
    @SafeVarargs
    public final Observable<ResponseData<Object>> setCommonAlarmParaAndAreas(String deviceId, String channelId,
                                                                             int alarmTypeInt,
                                                                             List<Map<String, Object>>... newReqParams) {
        return getCommonAlarmPara(deviceId, channelId, alarmTypeInt)
                .flatMap(new Func1<ResponseData<CommonAlarmPara>, Observable<ResponseData<Object>>>() {
                    @Override
                    public Observable<ResponseData<Object>> call(ResponseData<CommonAlarmPara> commonAlarmParaResponse) {
                        // A failed read stops the whole process with no delete or post.
                        if (commonAlarmParaResponse.hasError()) {
                            return Observable.just(ResponseData.copyErrorFrom(commonAlarmParaResponse));
                        }
                        if (commonAlarmParaResponse.isDataNull()) {
                            // With no current data, nothing is deleted or posted and
                            // ResponseData.of("") is returned.
                            return Observable.just(ResponseData.of(""));
                        }
                        CommonAlarmPara commonAlarmPara = commonAlarmParaResponse.getData();
                        if (commonAlarmPara.isAreaEmpty()) {
                            // With no areas and no new parameters, there is nothing to do, so a
                            // success reply (code 1000, IVM.0) is built locally and no request is
                            // sent.
                            if (newReqParams.length == 0) {
                                ResponseData<Object> result = ResponseData.of(1000);
                                result.setErrorCode("IVM.0");
                                result.setErrorMsg("Success");
                                return Observable.just(result);
                            }
                            // With no existing areas the delete step is skipped and posting starts
                            // at index 0.
                            return postCommonAlarmChain(deviceId, channelId,
                                    "POST_SDC_PERIMETRE_COMMON_ALARM_PARA", 0, newReqParams);
                        }
                        // 先删除已有区域，再逐个提交新参数
                        List<Map<String, Object>> deleteParams = SmartTaskUtils
                                .buildDelAreaParams(commonAlarmPara.getToDelIndexesJson(), commonAlarmPara.getAlarmType());
                        // The delete has to finish first; the posts run only inside its flatMap
                        // and only when it succeeds.
                        return sendRequest(deviceId, channelId, "DEL_SDC_PERIMETRE_COMMON_ALARM_AREAS", deleteParams)
                                .flatMap(new Func1<ResponseData<Object>,
                                        Observable<ResponseData<Object>>>() {
                                    @Override
                                    public Observable<ResponseData<Object>> call(ResponseData<Object>
                                                                                         todo2Response) {
                                        // A failed delete is returned as-is and no new parameters
                                        // are posted.
                                        if (!todo2Response.isSuccess()) {
                                            return Observable.just(todo2Response);
                                        }
                                        if (newReqParams == null || newReqParams.length == 0) {
                                            return Observable.just(todo2Response);
                                        }
                                        return postCommonAlarmChain(deviceId, channelId,
                                                "POST_SDC_PERIMETRE_COMMON_ALARM_PARA", 0, newReqParams);
                                    }
                                });
                    }
                });
    }

    /**
     * Sends reqParams one after another from index onward, each only after the previous reply
     * arrives. For example, with three lists, index 0 is sent, then 1, then 2; the reply to list 2
     * is what reaches the subscriber.
     */
    @SafeVarargs
    public final Observable<ResponseData<Object>> postCommonAlarmChain(String deviceId, String channelId,
                                                                       String templateName, int index,
                                                                       List<Map<String, Object>>... reqParams) {
        // getOrDefault returns null for a missing or null list at index, which gives code 501 and
        // nothing is sent.
        List<Map<String, Object>> item = ArrayUtil.getOrDefault(reqParams, index, null);
        if (item == null) {
            ResponseData<Object> result = new ResponseData<>();
            result.setCode(501);
            return Observable.just(result);
        }
        // The last list's reply is returned directly, with no further step.
        if (index == reqParams.length - 1) {
            return sendRequest(deviceId, channelId, templateName, item);
        } else {
            return sendRequest(deviceId, channelId, templateName, item)
                    .flatMap(new Func1<ResponseData<Object>,
                            Observable<? extends ResponseData<Object>>>() {
                        @Override
                        public Observable<? extends ResponseData<Object>> call(ResponseData<Object> stringResponseData) {
                            // The reply to an intermediate post is not inspected; it only starts
                            // the next post.
                            if (index + 1 >= reqParams.length) {
                                return Observable.just(stringResponseData);
                            }
                            // Recursion moves one index forward for each reply, so at most one
                            // post is in flight at a time.
                            return postCommonAlarmChain(deviceId, channelId, templateName, index + 1, reqParams);
                        }
                    });
        }
    }

    /**
     * 转换成守护时间
     */
    @NonNull
    public final Observable<ResponseData<List<GuardTime>>> convertToGuardTimes(ResponseData<Object> response) {
        // Status fields are copied first, so an error reply returns with no data and no
        // conversion.
        ResponseData<List<GuardTime>> result = ResponseData.copyErrorFrom(response);
        if (response.hasError()) {
            return Observable.just(result);
        }
        // Data that is not a HeatMapListBean is treated like an empty plan and gives an empty
        // list.
        HeatMapListBean heatMapListBean = (response.getData() instanceof HeatMapListBean) ?
                (HeatMapListBean) response.getData() : null;
        if (heatMapListBean != null && heatMapListBean.getHeatMapGuardPlanBeans() != null) {
            List<GuardTime> guardTimes = new ArrayList<>();
            for (HeatMapGuardPlanBean item : heatMapListBean.getHeatMapGuardPlanBeans()) {
                int weekDay = item.getWeekDay();
                List<GuardTime> times = item.getGuardTimes();
                // Days outside 0..6, and days without a time list, are skipped and add no entries.
                if (weekDay < 0 || weekDay > 6 || times == null) {
                    continue;
                }
                // 转换到服务器指定的period [0x01=周一， 0x02=周二，0x04=周三，0x08=周四，0x10=周五，0x20=周六，0x40=周日]
                int day = (weekDay == 0) ? 6 : weekDay - 1;
                int newPeriod = 0x01 << day;
                for (GuardTime guardTime : times) {
                    // The GuardTime objects from the reply are changed in place and reused, not
                    // copied.
                    guardTime.setPeriod(newPeriod);
                    // Each entry is marked as a repeating, enabled slot for its single day.
                    guardTime.setCycle(1);
                    guardTime.setEnable(1);
                    guardTimes.add(guardTime);
                }
            }
            result.setData(guardTimes);
            return Observable.just(result);
        }
        // 无守护计划时返回空列表
        result.setData(new ArrayList<>());
        return Observable.just(result);
    }

    /**
     * 设置现场告警 (声光告警)
     *
     * @param config         区域配置基本参数
     * @param alarmTypes     每个区域绑定的告警类型
     * @param audioOrLight   是否是声音
     */
    public Observable<ResponseData<Object>> applyAlarmParams(final AlarmConfig config,
                                                             final ArrayList<AlarmTypeItem> alarmTypes,
                                                             boolean audioOrLight) {
        // Builds one apply request per alarm type and combines their results into a single reply.
        List<Observable<ResponseData<Object>>> apis = new ArrayList<>();

        for (AlarmTypeItem alarmTypeItem : alarmTypes) {
            String alarmType = alarmTypeItem.getAlarmType();
            // Types without an enum entry use their own type string as the app name; known types
            // use "itgtSaas".
            String appName = AlarmTypeEnum.getAlarmTypeByEn(alarmType) == null ? alarmType : "itgtSaas";
            apis.add(applyAlarmParam(config, alarmTypeItem, audioOrLight, appName));
        }
        // zip waits for one result from each apply call before combining them.
        return Observable.zip(apis, new FuncN<ResponseData<Object>>() {
            @Override
            public ResponseData<Object> call(Object... args) {
                for (Object arg : args) {
                    ResponseData<Object> result = (ResponseData<Object>) arg;
                    // The first result whose code is not 1000, in the order of alarmTypes, decides
                    // the error returned; the results are checked in that order.
                    if (result.getCode() != 1000) {
                        return ResponseData.copyErrorFrom(result);
                    }
                }
                // Only when every result has code 1000 does the caller get a new 1000 reply with
                // no data.
                ResponseData<Object> finalResult = new ResponseData<>();
                finalResult.setCode(1000);
                return finalResult;
            }
        });
    }

    /**
     * 设置现场告警 (声光告警)
     *
     * @param config         区域配置基本参数
     * @param alarmTypeItem 告警类型里的单项(算法事件)
     * @param audioOrLight   是否是声音
     */
    public final Observable<ResponseData<Object>> applyAlarmParam(final AlarmConfig config, final AlarmTypeItem alarmTypeItem
            , final boolean audioOrLight, final String appName) {
        // The ReplaySubject lets the chain start right away and still hands its result to
        // subscribers that attach later, such as the zip in applyAlarmParams.
        ReplaySubject<ResponseData<Object>> retVal = ReplaySubject.create();
        // The current linkage parameters are read first, because the voice or light setter needs
        // the AlarmParamListBean stored into config.
        getAlarmVoiceLight(config.getDeviceId(), config.getChannelId(), alarmTypeItem.getAlarmType(), audioOrLight, appName)
                .flatMap(new Func1<ResponseData<AlarmVoiceLightBean>, Observable<ResponseData<Object>>>() {
                    @Override
                    public Observable<ResponseData<Object>> call(ResponseData<AlarmVoiceLightBean> result) {

                        // buildAlarmVoiceLight sets code 1000 on success, so only that case goes
                        // on to the Api.Imp setter; any other code is copied into an error reply.
                        if (result.getCode() == 1000) {
                            AlarmVoiceLightBean data = result.getData();
                            // config is changed here before the setter is called, so the setter
                            // sees the parameter list just read.
                            config.setAlarmParamListBean(data.getAlarmParamListBean());
                            // audioOrLight picks the voice setter when true and the light setter
                            // when false, both keyed by the item's alarm type.
                            return audioOrLight ? Api.Imp.setAlarmVoiceConfig(alarmTypeItem.getAlarmType(), config)
                                    : Api.Imp.setAlarmLightConfig(alarmTypeItem.getAlarmType(), config);
                        } else {
                            return Observable.just(ResponseData.copyErrorFrom(result));
                        }
                    }
                })
                .subscribe(new CatchErrorSubscriber<ResponseData<Object>>() {
                               @Override
                               public void onNext(ResponseData<Object> result) {
                                   retVal.onNext(result);
                               }

                               @Override
                               public void onError(Throwable e) {
                                   // Errors from the chain are passed to the subject so
                                   // subscribers see them.
                                   retVal.onError(e);
                               }
                           }
                );
        // asObservable hides the subject, so callers cannot push values into it.
        return retVal.asObservable();
    }


    /********************************Start* 联动 * 开始  ***************************************/

    /**
     * 获取联动信息
     */
    public final Observable<ResponseData<AlarmVoiceLightBean>> buildAlarmVoiceLight(String deviceId, final int channel, String tag, final boolean audioOrLight, final String appName) {


        // Reads the alarm parameter entries filtered by tag and appName, then builds the
        // voice/light state from the first entry's action list.
        return getAlarmParamList(deviceId, String.valueOf(channel), tag, appName)
                .flatMap(new Func1<ResponseData<AlarmParamListBean>, Observable<? extends ResponseData<AlarmVoiceLightBean>>>() {
                    @Override
                    public Observable<? extends ResponseData<AlarmVoiceLightBean>> call(
                            ResponseData<AlarmParamListBean> alarmParamResponse) {
                        // A non-success reply is copied into an error of the voice/light type.
                        if (!alarmParamResponse.isSuccess()) {
                            return Observable.just(ResponseData.copyErrorFrom(alarmParamResponse));
                        }
                        // From here on the reply is always code 1000, even when no entries or
                        // actions exist.
                        ResponseData<AlarmVoiceLightBean> finalResponse = new ResponseData<>();
                        finalResponse.setCode(1000);
                        AlarmVoiceLightBean alarmVoiceLightBean = new AlarmVoiceLightBean();
                        // Both switches start as CLOSE; only the action for the requested kind can
                        // open one.
                        alarmVoiceLightBean.setAudioSwitch("CLOSE");
                        alarmVoiceLightBean.setTwinkleSwitch("CLOSE");
                        if (alarmParamResponse.getData() != null && !ArrayUtil.isEmpty(alarmParamResponse.getData().getAlarmParams())
                                && !ArrayUtil.isEmpty(alarmParamResponse.getData().getAlarmParams().get(0).getAction())) {
                            List<ActionBean> action_paramList = alarmParamResponse.getData().getAlarmParams().get(0).getAction();
                            // The lookup depends on ActionBean equality against a bean built from
                            // only the action name, "audios" for voice or "twinkle" for light.
                            int index = action_paramList.indexOf(new ActionBean(audioOrLight ? "audios" : "twinkle"));
                            if (index != -1) {
                                ActionBean bean = action_paramList.get(index);
                                if (audioOrLight) {
                                    alarmVoiceLightBean.setAudioSwitch("OPEN");
                                    // The file name and play count come from the action's
                                    // parameter map under "audios" and "audiocount".
                                    HashMap<String, String> param = bean.getParam().getParamMap(true);
                                    alarmVoiceLightBean.setFileName(param.get("audios"));
                                    alarmVoiceLightBean.setAudioCount(param.get("audiocount"));
                                } else {
                                    alarmVoiceLightBean.setTwinkleSwitch("OPEN");
                                    HashMap<String, String> param = bean.getParam().getParamMap(true);
                                    // For light, the flash frequency comes from the action
                                    // parameter's name, while the duration comes from its "time"
                                    // entry.
                                    alarmVoiceLightBean.setTwinkle_fre(bean.getParam().getName());
                                    alarmVoiceLightBean.setTwinkleTime(param.get("time"));
                                }
                            }
                            // The raw parameter list is attached so applyAlarmParam can copy it
                            // into the AlarmConfig before applying changes.
                            alarmVoiceLightBean.setAlarmParamListBean(alarmParamResponse.getData());
                            finalResponse.setData(alarmVoiceLightBean);
                            return Observable.just(finalResponse);
                        } else {
                            // With no entries or no actions, both switches stay CLOSE, and the
                            // list (possibly null) is still attached with code 1000.
                            alarmVoiceLightBean.setAlarmParamListBean(alarmParamResponse.getData());
                            finalResponse.setData(alarmVoiceLightBean);
                            return Observable.just(finalResponse);
                        }
                    }
                });
    }
}
