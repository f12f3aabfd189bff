/*
 * Builds device command requests and sends them through Api.Imp, choosing between two endpoints.
 * Most methods put a "method" name, and usually a "param" payload, into an ordered map. That map
 * is copied into a BaseRequestParam along with a header made from the stored token. The request
 * then goes to Api.Imp.sendCmd when the user type is 0, or to Api.Imp.devSendCmd with an
 * enterprise id and SET_INFO when it is 1. The user type and enterprise come from the caller, from
 * LocalStore or from AppUtils, depending on the method. Most branching methods log any other user
 * type with Timber.wtf and return null instead of an Observable. Each call passes a Gson TypeToken
 * type that names the CmdResult, CmdResOut or UpgradeStatus shape wanted for the response.
 */
package com.huawei.holosens.ui.devices;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.CmdResOut;
import com.huawei.holosens.ui.devices.list.data.model.CMDChannelBean;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.HwDeviceInfo;
import com.huawei.holosens.ui.devices.list.data.model.OSDInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.OsdBean;
import com.huawei.holosens.ui.devices.list.data.model.RebootBean;
import com.huawei.holosens.ui.devices.list.data.model.RebootGBBean;
import com.huawei.holosens.ui.devices.list.data.model.UpdateBean;
import com.huawei.holosens.ui.devices.list.data.model.UpdateCheckBean;
import com.huawei.holosens.ui.devices.list.data.model.UpdateRetryBean;
import com.huawei.holosens.ui.devices.list.data.model.UpgradeStatus;
import com.huawei.holosens.ui.devices.smarttask.data.model.SmartAbilityResult;
import com.huawei.holosens.ui.mine.linestatistics.data.StatisticBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import rx.Observable;

import timber.log.Timber;

/**
 * Reached through one lazily created instance; it has no instance fields, so that one object
 * serves every caller.
 */
public class SendCmdInterfaceUtils {
    /**
     * Created on the first getInstanse call and returned unchanged afterwards.
     */
    private static SendCmdInterfaceUtils instanse;

    /**
     * Each of these strings is sent as the "method" entry of a request, naming the command to run.
     */
    private static final String DEV_UPDATE_CHECK = "dev_update_check";
    private static final String DEV_UPDATE_START = "dev_update_start";
    private static final String DEV_UPDATE_RESTART = "dev_update_restart";
    private static final String DEV_REBOOT = "dev_reboot";
    private static final String DEV_GET_INFO = "dev_get_info";
    private static final String DEV_SET_INFO = "dev_set_info";

    private static final String OSD_GET_PARAM = "osd_get_param";
    private static final String OSD_SET_PARAM = "osd_set_param";

    // 单项统计
    private static final String PEOPLE_COUNT_YEAR = "people_count_year";
    /**
     * Used by getDayData and getRangData respectively; getYearData uses PEOPLE_COUNT_YEAR.
     */
    private static final String PEOPLE_COUNT_DAY = "people_count_day";
    private static final String PEOPLE_COUNT_DAYS = "people_count_days";
    private static final String RECORD_DATE_LIST_GET = "record_date_list_get";
    private static final String RECORD_LIST_GET = "record_list_get";
    private static final String PLAYBACK = "playback";
    /**
     * Passed to every devSendCmd call in this class, whatever command the request carries.
     */
    private static final String SET_INFO = "set_info";


    private SendCmdInterfaceUtils() {
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, lets only one of two threads that both saw null create the object.
     */
    public static SendCmdInterfaceUtils getInstanse() {
        if (instanse == null) {
            synchronized (SendCmdInterfaceUtils.class) {
                if (instanse == null) {
                    instanse = new SendCmdInterfaceUtils();
                }
            }
        }
        return instanse;
    }

    /**
     * Reads the user type from LocalStore, where a missing value counts as 0. enterpriseId is used
     * only on the user type 1 branch. The param is the literal string "{}", not a JSON object.
     */
    public Observable<ResponseData<CmdResult<UpdateCheckBean>>> checkDeviceVersion(String enterpriseId, String deviceCode, String channelId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("method", DEV_UPDATE_CHECK);
        map.put("param", "{}");
        requestParam.putAll(map);
        // The token is read from LocalStore on each call, so a token stored later is picked up by
        // the next request.
        requestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        int userType = LocalStore.INSTANCE.getInt("user_type", 0);

        if (userType == 0) {
            return Api.Imp.sendCmd(requestParam, deviceCode, channelId, new TypeToken<CmdResult<UpdateCheckBean>>() {
            }.getType());
        } else if (userType == 1) {
            return Api.Imp.devSendCmd(requestParam, enterpriseId, deviceCode, channelId, SET_INFO, new TypeToken<CmdResult<UpdateCheckBean>>() {
            }.getType());
        }
        // Neither branch matched, for example when the user type is 2, so the caller gets null and
        // must check for it before subscribing.
        Timber.wtf("unknown userType: %d", userType);
        return null;
    }

    /**
     * The enterprise for user type 1 is read from LocalStore's "current_enterprirse" rather than
     * taken as a parameter.
     */
    public Observable<ResponseData<CmdResult<Object>>> getAbility(String deviceCode, String channelId) {
        JSONObject param = new JSONObject();
        // channelId must be numeric: "12" becomes 12, while "abc" throws NumberFormatException
        // before any request is built.
        param.put("channel_id", Integer.parseInt(channelId));

        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("method", "intelligent_ability_get");
        map.put("param", param);
        requestParam.putAll(map);
        requestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        int userType = LocalStore.INSTANCE.getInt("user_type", 0);
        if (userType == 0) {
            return Api.Imp.sendCmd(requestParam, deviceCode, channelId, new TypeToken<CmdResult<Object>>() {
            }.getType());
        } else if (userType == 1) {
            return Api.Imp.devSendCmd(requestParam, LocalStore.INSTANCE.getString("current_enterprirse"), deviceCode, channelId, SET_INFO, new TypeToken<CmdResult<Object>>() {
            }.getType());
        }
        Timber.wtf("unknown userType: %d", userType);
        return null;
    }

    /**
     * The enterprise and user type are read fresh from LocalStore on each call, and the result is
     * typed with StatisticBean through sendStatisticCmd.
     */
    public Observable<ResponseData<CmdResult<StatisticBean>>> getDayData(String startDate, String deviceCode, int channelId) {
        String enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");

        int userType = LocalStore.INSTANCE.getInt("user_type", 0);
        JSONObject para = new JSONObject();
        try {
            para.put("channel_id", channelId);
            para.put("date", startDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("method", PEOPLE_COUNT_DAY);
        map.put("param", JSON.toJSON(para));
        // The int channel is turned into text for the endpoint; for example, 3 becomes "3".
        return sendStatisticCmd(map, userType, enterpriseId, deviceCode, String.valueOf(channelId));
    }

    /**
     * No "param" entry is added, so the request carries only the method name and the auth header.
     */
    public Observable<ResponseData<CmdResult<Object>>> getHWDeviceInfo(String enterpriseId, String deviceCode, String channelId, int userType) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("method", DEV_GET_INFO);
        return sendCmd(map, userType, enterpriseId, deviceCode, channelId);
    }

    /**
     * The channel is parsed to an int and wrapped in a CMDChannelBean, which fastjson turns into
     * the param object. A non-numeric channelId throws NumberFormatException.
     */
    public Observable<ResponseData<CmdResult<Object>>> getOsdInfo(String enterpriseId, String deviceCode, String channelId, int userType) {
        CMDChannelBean cmdChannelBean = new CMDChannelBean(Integer.parseInt(channelId));
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("method", OSD_GET_PARAM);
        map.put("param", JSON.toJSON(cmdChannelBean));
        return sendCmd(map, userType, enterpriseId, deviceCode, channelId);
    }

    /**
     * 查询设备人流量区间数据
     * 人流量统计：返回起始日期间所有日期的统计数据
     */
    public Observable<ResponseData<CmdResult<StatisticBean>>> getRangData(String startDate, String endDate, String deviceCode, int channelId) {
        // The device is asked for one count per day between startDate and endDate. Both dates are
        // sent unchanged under "start_date" and "end_date".
        String enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");

        int userType = LocalStore.INSTANCE.getInt("user_type", 0);
        JSONObject para = new JSONObject();
        try {
            para.put("channel_id", channelId);
            para.put("start_date", startDate);
            para.put("end_date", endDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("method", PEOPLE_COUNT_DAYS);
        map.put("param", para);
        return sendStatisticCmd(map, userType, enterpriseId, deviceCode, String.valueOf(channelId));
    }

    /**
     * 人流量统计：返回同年份的所有日期和月份的统计数据
     */
    public Observable<ResponseData<CmdResult<StatisticBean>>> getYearData(String startDate, String deviceCode, int channelId) {
        String enterpriseId = LocalStore.INSTANCE.getString("current_enterprirse");

        int userType = LocalStore.INSTANCE.getInt("user_type", 0);
        JSONObject para = new JSONObject();
        try {
            para.put("channel_id", channelId);
            // startDate is sent unchanged under the "year" key, so the caller passes whatever year
            // text the command takes.
            para.put("year", startDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("method", PEOPLE_COUNT_YEAR);
        map.put("param", para);
        return sendStatisticCmd(map, userType, enterpriseId, deviceCode, String.valueOf(channelId));
    }

    /**
     * Skips the user type check and the command map entirely. String.valueOf on a null
     * enterpriseId sends the text "null".
     */
    public Observable<ResponseData<UpgradeStatus>> queryUpgradeStatus(String case_ids, String enterpriseId) {

        return Api.Imp.queryUpgradeStatus(case_ids, String.valueOf(enterpriseId), new TypeToken<UpgradeStatus>() {
        }.getType());
    }

    /**
     * Always uses devSendCmd, whatever the user type. isStartNnvr picks which bean shape becomes
     * the param, and both shapes are built with 0 as the first value.
     */
    public Observable<ResponseData<CmdResult<Object>>> reBootDevice(String case_ids, String enterpriseId, String channelId, boolean isStartNnvr) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();

        map.put("method", DEV_REBOOT);
        if (isStartNnvr) {
            // RebootGBBean takes the channel as text, so this branch never parses it.
            map.put("param", new Gson().toJsonTree(new RebootGBBean(0, channelId)));
        } else {
            // RebootBean takes an int channel, so a non-numeric channelId throws here. Gson's
            // toJsonTree produces the param here, whereas the other methods use fastjson.
            map.put("param", new Gson().toJsonTree(new RebootBean(0, Integer.parseInt(channelId))));
        }

        requestParam.putAll(map);
        requestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        return Api.Imp.devSendCmd(requestParam, case_ids, enterpriseId, String.valueOf(channelId), SET_INFO, new TypeToken<CmdResult<Object>>() {
        }.getType());
    }

    /**
     * Shared sender for methods that only build the map. The caller's map entries are copied into
     * the request, and the response is typed as CmdResult<Object>.
     */
    public Observable<ResponseData<CmdResult<Object>>> sendCmd(LinkedHashMap<String, Object> map, int userType, String enterpriseId, String deviceCode, String channelId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        requestParam.putAll(map);
        if (userType == 0) {
            return Api.Imp.sendCmd(requestParam, deviceCode, channelId, new TypeToken<CmdResult<Object>>() {
            }.getType());
        } else if (userType == 1) {
            return Api.Imp.devSendCmd(requestParam, enterpriseId, deviceCode, channelId, SET_INFO, new TypeToken<CmdResult<Object>>() {
            }.getType());
        }
        Timber.wtf("unknown userType: %d", userType);
        return null;
    }

    /**
     * Same branching as the map-based sendCmd, but the response type names StatisticBean, so the
     * people-count methods get a typed payload.
     */
    public Observable<ResponseData<CmdResult<StatisticBean>>> sendStatisticCmd(LinkedHashMap<String, Object> map, int userType, String enterpriseId, String deviceCode, String channelId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        requestParam.putAll(map);
        if (userType == 0) {
            return Api.Imp.sendCmd(requestParam, deviceCode, channelId, new TypeToken<CmdResult<StatisticBean>>() {
            }.getType());
        } else if (userType == 1) {
            return Api.Imp.devSendCmd(requestParam, enterpriseId, deviceCode, channelId, SET_INFO, new TypeToken<CmdResult<StatisticBean>>() {
            }.getType());
        }
        Timber.wtf("unknown userType: %d", userType);
        return null;
    }


    /**
     * Builds its own request from an OSDInfoBean instead of going through the map-based sendCmd,
     * and takes the user type from the caller.
     */
    public Observable<ResponseData<CmdResult<Object>>> setChannelOsdInfo(String case_ids, String enterpriseId, String channelId, OSDInfoBean osdInfoBean, int userType) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("method", OSD_SET_PARAM);
        map.put("param", JSON.toJSON(osdInfoBean));
        requestParam.putAll(map);
        requestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        if (userType == 0) {
            // String.valueOf leaves a non-null channelId unchanged and turns null into "null".
            return Api.Imp.sendCmd(requestParam, enterpriseId, String.valueOf(channelId), new TypeToken<CmdResult<Object>>() {
            }.getType());
        } else if (userType == 1) {
            return Api.Imp.devSendCmd(requestParam, case_ids, enterpriseId, String.valueOf(channelId), SET_INFO, new TypeToken<CmdResult<Object>>() {
            }.getType());
        }

        Timber.wtf("unknown userType: %d", userType);
        return null;
    }

    /**
     * The HwDeviceInfo bean is converted by fastjson into the param object before the shared
     * sender picks the endpoint.
     */
    public Observable<ResponseData<CmdResult<Object>>> setHWDeviceInfo(String enterpriseId, String deviceCode, String channelId, HwDeviceInfo hwDeviceInfo, int userType) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("method", DEV_SET_INFO);
        map.put("param", JSON.toJSON(hwDeviceInfo));
        return sendCmd(map, userType, enterpriseId, deviceCode, channelId);
    }

    /**
     * Same request shape as setChannelOsdInfo's, but with an OsdBean, and routed through the
     * shared sender.
     */
    public Observable<ResponseData<CmdResult<Object>>> setOsdInfo(String enterpriseId, String deviceCode, String channelId, OsdBean osdInfoBean, int userType) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("method", OSD_SET_PARAM);
        map.put("param", JSON.toJSON(osdInfoBean));
        return sendCmd(map, userType, enterpriseId, deviceCode, channelId);
    }

    public Observable<ResponseData<CmdResult<Object>>> updateDeviceVersion(boolean isRestart, String enterpriseId, String deviceCode, String channelId,
                                                                           UpdateRetryBean updateRetryBean, UpdateBean updateBean) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("method", isRestart ? DEV_UPDATE_RESTART : DEV_UPDATE_START);
        // Only the bean matching isRestart is read, so the other one may be null. For example,
        // isRestart true sends dev_update_restart with updateRetryBean.
        map.put("param", JSON.toJSON(isRestart ? updateRetryBean : updateBean));
        requestParam.putAll(map);
        requestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        // The user type comes from LocalStore here, not from a parameter as in setHWDeviceInfo.
        int userType = LocalStore.INSTANCE.getInt("user_type", 0);
        if (userType == 0) {
            return Api.Imp.sendCmd(requestParam, deviceCode, channelId, new TypeToken<CmdResult<Object>>() {
            }.getType());
        } else if (userType == 1) {
            return Api.Imp.devSendCmd(requestParam, enterpriseId, deviceCode, channelId, SET_INFO, new TypeToken<CmdResult<Object>>() {
            }.getType());
        }
        Timber.wtf("unknown userType: %d", userType);
        return null;
    }

    /**
     * Branches on AppUtils.isPersonalVersion rather than on a user type, so it never returns null.
     * The caller must already have put the method, param and headers into requestBody.
     */
    public Observable<ResponseData<CmdResOut<Object>>> sendCmd(BaseRequestParam requestBody, String enterpriseId, String deviceId, String channelId) {
        if (AppUtils.isPersonalVersion()) {
            return Api.Imp.sendCmd(requestBody, deviceId, channelId, new TypeToken<CmdResOut<Object>>() {
            }.getType());
        } else {
            Type type = new TypeToken<CmdResOut<Object>>() {
            }.getType();
            return Api.Imp.devSendCmd(requestBody, enterpriseId, deviceId, channelId, SET_INFO, type);
        }
    }

    /**
     * The same instance as getInstanse().
     */
    public static SendCmdInterfaceUtils getInstance() {
        // Keeps the misspelled getter working while offering the usual name.
        return getInstanse();
    }

    /*
     * Commands to a device of the signed-in account, in its current enterprise and user type.
     */

    public Observable<ResponseData<CmdResult<Object>>> getDeviceInfo(String deviceCode, String channelId) {
        // The enterprise id and user type are read from AppUtils at call time, so they follow the
        // account that is current when this runs.
        return getHWDeviceInfo(AppUtils.getEnterpriseId(), deviceCode, channelId, AppUtils.getUserType());
    }

    public Observable<ResponseData<CmdResult<Object>>> setDeviceInfo(String deviceCode, String channelId, HwDeviceInfo hwDeviceInfo) {
        return setHWDeviceInfo(AppUtils.getEnterpriseId(), deviceCode, channelId, hwDeviceInfo, AppUtils.getUserType());
    }

    public Observable<ResponseData<CmdResult<Object>>> getOsd(String deviceCode, String channelId) {
        return getOsdInfo(AppUtils.getEnterpriseId(), deviceCode, channelId, AppUtils.getUserType());
    }

    public Observable<ResponseData<CmdResult<Object>>> setOsd(String deviceCode, String channelId, OsdBean osdBean) {
        return setOsdInfo(AppUtils.getEnterpriseId(), deviceCode, channelId, osdBean, AppUtils.getUserType());
    }

    public Observable<ResponseData<CmdResult<Object>>> setChannelOsd(String deviceCode, String channelId, OsdBean osdBean) {
        // Forwards to setOsd with an OsdBean; it does not use setChannelOsdInfo or OSDInfoBean.
        return setOsd(deviceCode, channelId, osdBean);
    }

    /** A command whose request (method, param and headers) the caller has built. */
    public Observable<ResponseData<CmdResult<Object>>> sendCmd(BaseRequestParam requestParam, String deviceCode, String channelId) {
        Type type = new TypeToken<CmdResult<Object>>() {
        }.getType();
        // Any user type other than 0, not only 1, goes to devSendCmd, so this overload never
        // returns null.
        if (AppUtils.getUserType() == 0) {
            return Api.Imp.sendCmd(requestParam, deviceCode, channelId, type);
        }
        return Api.Imp.devSendCmd(requestParam, AppUtils.getEnterpriseId(), deviceCode, channelId, SET_INFO, type);
    }

    public Observable<ResponseData<CmdResult<Object>>> sendCmd(Map<String, Object> map, String deviceCode, String channelId) {
        // The given map is copied into a LinkedHashMap because the shared sender takes that type.
        // The copy keeps the iteration order of the given map.
        return sendCmd(new LinkedHashMap<>(map), AppUtils.getUserType(), AppUtils.getEnterpriseId(), deviceCode, channelId);
    }

    /**
     * The switch state of the channel's intelligent tasks (intelligent_status_get), asked for the
     * abilities the channel reported.
     */
    public Observable<ResponseData<CmdResult<Object>>> querySmartStatus(String deviceCode, String channelId,
                                                                       SmartAbilityResult ability) {
        Map<String, Object> param = new LinkedHashMap<>();
        // The channel id is converted with StringUtils.toInt, passing 0 as its second argument,
        // instead of Integer.parseInt.
        param.put("channel_id", StringUtils.toInt(channelId, 0));
        // A null or empty ability leaves out the "ability" key, so the request asks with only
        // "channel_id".
        if (ability != null && !ability.isEmpty()) {
            param.put("ability", ability.getAbilities());
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("method", "intelligent_status_get");
        map.put("param", param);
        // Routed through the map overload, so the user type and enterprise come from AppUtils. A
        // user type other than 0 or 1 yields null.
        return sendCmd(map, deviceCode, channelId);
    }
}
