/*
 * Builds device command requests for recordings, device info, OSD overlay, reboot and firmware
 * update, and returns each as an RxJava Observable from AppImpl. Most methods share one path. A
 * LinkedHashMap gets a "method" name from the constants below and usually a "param" value made
 * from a bean by fastjson's JSONObject.toJSON. The map is copied into a BaseRequestParam and
 * headers are added from HeaderUtil.createHeader with the stored "token". The request then goes to
 * devSendCmd with the enterprise, device and channel ids plus a route string. The singleton is the
 * only shared state, so the methods can be called in any order.
 */
package com.huawei.holosens.utils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.holobase.bean.CMDChannelBean;
import com.huawei.holobase.bean.CMDGBOsdGetBean;
import com.huawei.holobase.bean.CMDGBOsdSetBean;
import com.huawei.holobase.bean.CloudJvmpBean;
import com.huawei.holobase.bean.CmdResout;
import com.huawei.holobase.bean.CmdResoutDevCheckUpdate;
import com.huawei.holobase.bean.GBVideoBean;
import com.huawei.holobase.bean.GBVideoListBean;
import com.huawei.holobase.bean.OSDInfoBean;
import com.huawei.holobase.bean.OsdBean;
import com.huawei.holobase.bean.RebootBean;
import com.huawei.holobase.bean.RebootGBBean;
import com.huawei.holobase.bean.UpdateBean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.base.BaseApplication;
import com.huawei.holosens.bean.HwDeviceInfo;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.LinkedHashMap;

import rx.Observable;

public class SendCmdInterfaceUtils {
    //回看录像查询
    private static final String RECORD_DATE_LIST_GET = "record_date_list_get";
    private static final String RECORD_LIST_GET = "record_list_get";

    /**
     * Passed as the last devSendCmd argument by the two record queries only; every other device
     * command here passes SET_INFO instead.
     */
    private static final String PLAYBACK = "playback";

    //设备获取能力和设置能力
    private static final String DEV_GET_INFO = "dev_get_info";
    /**
     * DEV_GET_INFO and DEV_SET_INFO go into the body's "method" key, not into the route argument,
     * which stays SET_INFO for both.
     */
    private static final String DEV_SET_INFO = "dev_set_info";

    //设置osd:
    private static final String SET_INFO = "set_info";
    /**
     * Shared by setOsdInfo, setChannelOsdInfo and setGBOsdInfo; only the bean placed under "param"
     * differs between them.
     */
    private static final String OSD_SET_PARAM = "osd_set_param";
    /**
     * Shared by getOsdInfo and getGBOsdInfo, which differ only in the bean used for "param".
     */
    private static final String OSD_GET_PARAM = "osd_get_param";

    //设备重启
    private static final String DEV_REBOOT = "dev_reboot";

    //设备升级
    private static final String DEV_UPDATE_CHECK = "dev_update_check";
    /**
     * DEV_UPDATE_CHECK is sent through devSendCmdDevUpdate, while DEV_UPDATE_START goes through
     * the plain devSendCmd like the other commands.
     */
    private static final String DEV_UPDATE_START = "dev_update_start";


    /**
     * Created lazily by getInstanse; the class keeps no other fields, so one instance serves every
     * caller.
     */
    private static SendCmdInterfaceUtils instanse = null;

    private SendCmdInterfaceUtils() {
    }

    /**
     * The first caller creates the instance while holding the class lock. The second null check
     * stops two threads that both saw null from each creating one. Later calls return the same
     * object without locking.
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
     * Sends RECORD_DATE_LIST_GET with a GBVideoListBean built from channelId, a fixed "0",
     * startTime and endTime, in that order. The times are forwarded as given, with no parsing or
     * checks.
     */
    public Observable<ResponseData<CmdResout<Object>>> getLocalVideoDatas(String enterpriseId, String deviceId, String channelId, String startTime, String endTime) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> mainMap = new LinkedHashMap<String, Object>();
        mainMap.put("method", RECORD_DATE_LIST_GET);
        GBVideoListBean videoDatas = new GBVideoListBean(channelId, "0", startTime, endTime);
        mainMap.put("param", JSONObject.toJSON(videoDatas));
        baseRequestParam.putAll(mainMap);
        // The token is read from MySharedPreference on every call, so a token stored after login
        // is used by the next request without rebuilding anything.
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        // channelId travels twice: inside the param bean and as the devSendCmd routing argument,
        // where it is passed unchanged, even if it is null.
        return AppImpl.getInstance(BaseApplication.getContext()).devSendCmd(baseRequestParam, enterpriseId, deviceId, channelId, PLAYBACK);
    }

    /**
     * Like getLocalVideoDatas but sends RECORD_LIST_GET, and the bean also carries curPage and
     * pageSize unchanged; no range check is made here.
     */
    public Observable<ResponseData<CmdResout<Object>>> getLocalVideos(String enterpriseId, String deviceId, String channelId, String startTime, String endTime, int curPage, int pageSize) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> mainMap = new LinkedHashMap<String, Object>();
        mainMap.put("method", RECORD_LIST_GET);
        GBVideoBean videoDatas = new GBVideoBean(channelId, "0", startTime, endTime, curPage, pageSize);
        mainMap.put("param", JSONObject.toJSON(videoDatas));
        baseRequestParam.putAll(mainMap);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        return AppImpl.getInstance(BaseApplication.getContext()).devSendCmd(baseRequestParam, enterpriseId, deviceId, channelId, PLAYBACK);
    }

    /**
     * Breaks the common pattern: there is no "method"/"param" wrapper, the ids and times are flat
     * keys, protocol is fixed to "jvmp", and the call goes to getLocalVideoUrl with a
     * CloudJvmpBean result.
     */
    public Observable<ResponseData<CloudJvmpBean>> getLocalVideoUrl(String enterpriseId, String deviceId, String channelId, String startTime, String endTime) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> mainMap = new LinkedHashMap<String, Object>();
        mainMap.put("enterprise_id", enterpriseId);
        mainMap.put("channel_id", channelId);
        mainMap.put("device_id", deviceId);
        mainMap.put("start_time", startTime);
        mainMap.put("end_time", endTime);
        mainMap.put("protocol", "jvmp");
        baseRequestParam.putAll(mainMap);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        return AppImpl.getInstance(BaseApplication.getContext()).getLocalVideoUrl(baseRequestParam);
    }

    /**
     * Only "method" is set and no "param" key is added. channelId reaches the request only as the
     * routing argument.
     */
    public Observable<ResponseData<CmdResout<Object>>> getHWDeviceInfo(String enterpriseId, String deviceId, String channelId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> mainMap = new LinkedHashMap<String, Object>();
        mainMap.put("method", DEV_GET_INFO);
        baseRequestParam.putAll(mainMap);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        return AppImpl.getInstance(BaseApplication.getContext()).devSendCmd(baseRequestParam, enterpriseId, deviceId, channelId, SET_INFO);
    }

    public Observable<ResponseData<CmdResout<Object>>> setHWDeviceInfo(String enterpriseId, String deviceId, String channelId, HwDeviceInfo hwDeviceInfo) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> mainMap = new LinkedHashMap<String, Object>();
        mainMap.put("method", DEV_SET_INFO);
        // The whole HwDeviceInfo is converted by JSONObject.toJSON, so every field fastjson
        // serializes on it is sent to the device.
        mainMap.put("param", JSONObject.toJSON(hwDeviceInfo));
        baseRequestParam.putAll(mainMap);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        return AppImpl.getInstance(BaseApplication.getContext()).devSendCmd(baseRequestParam, enterpriseId, deviceId, channelId, SET_INFO);
    }

    public Observable<ResponseData<CmdResout<Object>>> setOsdInfo(String enterpriseId, String deviceId, String channelId, OsdBean fedBean) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> mainMap = new LinkedHashMap<String, Object>();
        mainMap.put("method", OSD_SET_PARAM);
        mainMap.put("param", JSONObject.toJSON(fedBean));
        baseRequestParam.putAll(mainMap);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        // String.valueOf on a String returns the same text, but a null channelId becomes the
        // four-letter string "null" here. The record queries above pass null through as is.
        return AppImpl.getInstance(BaseApplication.getContext()).devSendCmd(baseRequestParam, enterpriseId, deviceId, String.valueOf(channelId), SET_INFO);
    }

    public Observable<ResponseData<CmdResout<Object>>> setChannelOsdInfo(String enterpriseId, String deviceId, String channelId, OSDInfoBean fedBean) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> mainMap = new LinkedHashMap<>();
        mainMap.put("method", OSD_SET_PARAM);
        mainMap.put("param", JSONObject.toJSON(fedBean));
        baseRequestParam.putAll(mainMap);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        return AppImpl.getInstance(BaseApplication.getContext()).devSendCmd(baseRequestParam, enterpriseId, deviceId, String.valueOf(channelId), SET_INFO);
    }

    public Observable<ResponseData<CmdResout<Object>>> getOsdInfo(String enterpriseId, String deviceId, String channelId) {
        // The request body carries only the channel id, wrapped in CMDChannelBean.
        CMDChannelBean channelBean = new CMDChannelBean(channelId);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> mainMap = new LinkedHashMap<String, Object>();
        mainMap.put("method", OSD_GET_PARAM);
        mainMap.put("param", JSONObject.toJSON(channelBean));
        baseRequestParam.putAll(mainMap);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        return AppImpl.getInstance(BaseApplication.getContext()).devSendCmd(baseRequestParam, enterpriseId, deviceId, String.valueOf(channelId), SET_INFO);
    }

    public Observable<ResponseData<CmdResout<Object>>> getGBOsdInfo(String enterpriseId, String deviceId, String channelId) {
        // The GB variant puts both channelId and deviceId into the param bean, unlike getOsdInfo,
        // which sends only the channel.
        CMDGBOsdGetBean gboSdGetBean = new CMDGBOsdGetBean(channelId, deviceId);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> mainMap = new LinkedHashMap<String, Object>();
        mainMap.put("method", OSD_GET_PARAM);
        mainMap.put("param", JSONObject.toJSON(gboSdGetBean));
        baseRequestParam.putAll(mainMap);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        return AppImpl.getInstance(BaseApplication.getContext()).devSendCmd(baseRequestParam, enterpriseId, deviceId, String.valueOf(channelId), SET_INFO);
    }

    public Observable<ResponseData<CmdResout<Object>>> setGBOsdInfo(String enterpriseId, String deviceId, String channelId, String osdX, String osdY, String osdContent, String color) {
        // The bean is built from deviceId and the OSD position, text and color strings; channelId
        // reaches only the routing argument.
        CMDGBOsdSetBean gboSdSetBean = new CMDGBOsdSetBean(deviceId, osdX, osdY, osdContent, color);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> mainMap = new LinkedHashMap<String, Object>();
        mainMap.put("method", OSD_SET_PARAM);
        mainMap.put("param", JSONObject.toJSON(gboSdSetBean));
        baseRequestParam.putAll(mainMap);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        return AppImpl.getInstance(BaseApplication.getContext()).devSendCmd(baseRequestParam, enterpriseId, deviceId, String.valueOf(channelId), SET_INFO);
    }

    public Observable<ResponseData<CmdResout<Object>>> reBootDevice(String enterpriseId, String deviceId, String channelId, boolean isGB) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> mainMap = new LinkedHashMap<String, Object>();
        mainMap.put("method", DEV_REBOOT);
        // isGB only chooses the bean class. Both branches pass the fixed 0 and channelId, and the
        // rest of the request is identical.
        if (isGB) {
            RebootGBBean bean = new RebootGBBean(0, channelId);
            mainMap.put("param", JSONObject.toJSON(bean));
        } else {
            RebootBean bean = new RebootBean(0, channelId);
            mainMap.put("param", JSONObject.toJSON(bean));
        }
        baseRequestParam.putAll(mainMap);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        return AppImpl.getInstance(BaseApplication.getContext()).devSendCmd(baseRequestParam, enterpriseId, deviceId, String.valueOf(channelId), SET_INFO);
    }

    public Observable<ResponseData<CmdResoutDevCheckUpdate>> checkDeviceVersion(String enterpriseId, String deviceId, String channelId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> mainMap = new LinkedHashMap<String, Object>();
        mainMap.put("method", DEV_UPDATE_CHECK);
        // "param" is the literal text "{}" rather than a converted bean. The call goes to
        // devSendCmdDevUpdate, whose result is typed CmdResoutDevCheckUpdate instead of
        // CmdResout<Object>.
        mainMap.put("param", "{}");
        baseRequestParam.putAll(mainMap);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        return AppImpl.getInstance(BaseApplication.getContext()).devSendCmdDevUpdate(baseRequestParam, enterpriseId, deviceId, String.valueOf(channelId), SET_INFO);
    }

    public Observable<ResponseData<CmdResout<Object>>> updateDeviceVersion(String enterpriseId, String deviceId, String channelId, UpdateBean updateBean) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> mainMap = new LinkedHashMap<String, Object>();
        mainMap.put("method", DEV_UPDATE_START);
        // The UpdateBean is converted as given; this method builds no update fields of its own.
        mainMap.put("param", JSONObject.toJSON(updateBean));
        baseRequestParam.putAll(mainMap);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        return AppImpl.getInstance(BaseApplication.getContext()).devSendCmd(baseRequestParam, enterpriseId, deviceId, String.valueOf(channelId), SET_INFO);
    }
}
