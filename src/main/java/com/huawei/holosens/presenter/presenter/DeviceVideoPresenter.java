/*
 * Loads and saves cloud recording settings for one device channel on behalf of a DeviceVideoUI.
 * getDataFromIntent stores the device and channel IDs from the launching Intent, then fetches the
 * time policy and the record configuration; every later request and page jump uses those two
 * fields, so it must run first. Each request adds the token header, builds a URL under the current
 * enterprise, shows the view's loading state and dismisses it in the callback. Both write requests
 * send a one-element JSON body under "put_params_key". They update the view only when the server
 * reports no failed channels.
 */
package com.huawei.holosens.presenter.presenter;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.huawei.holobase.bean.TimePolicy;
import com.huawei.holobase.bean.VideoKeepTimeBean;
import com.huawei.holobase.bean.VideoPlayResultBean;
import com.huawei.holobase.bean.VideoStreamTypeBean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.bean.videoplay.ChannelRecordConfig;
import com.huawei.holosens.bean.videoplay.ChannelTimePolicy;
import com.huawei.holosens.bean.videoplay.SetRecordConfigReq;
import com.huawei.holosens.bean.videoplay.SetTimePolicyReq;
import com.huawei.holosens.main.fragment.device.DeviceSelectTimeActivity;
import com.huawei.holosens.main.fragment.device.DeviceVideoPlayActivity;
import com.huawei.holosens.presenter.UI.DeviceVideoUI;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.IVMErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

public class DeviceVideoPresenter {
    /**
     * Every callback reports to this view, and its Context also feeds AppImpl.getInstance.
     */
    private DeviceVideoUI videoUI;

    /**
     * 设备id
     */
    private String deviceID;

    /**
     * 通道id
     */
    private String channelID;

    public DeviceVideoPresenter(DeviceVideoUI _videoUI) {
        videoUI = _videoUI;
    }

    public void getDataFromIntent(Intent data) {
        // A missing extra leaves the field null, which string concatenation writes as "null" into
        // the request URLs.
        deviceID = data.getStringExtra("deviceId");
        channelID = data.getStringExtra("channelId");

        //获取设置的云端时间
        getKeepTimeFromNet();

        //获取视频流类型
        getStreamTypeFromNet();
    }

    /**
     * 获取视频流类型
     */
    private void getStreamTypeFromNet() {
        // Dismissed at the start of the callback whatever the response code.
        videoUI.showLoadding();
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        // Example: enterprise E, device D, channel C gives
        // /v1/internal/eudms/E/devices/D/channels/C/record-config; E is read from the
        // "current_enterprirse" preference key.
        String url = "/v1/internal/eudms/" + MySharedPreference.getString("current_enterprirse")
                + "/devices/" + deviceID
                + "/channels/" + channelID + "/record-config";
        AppImpl.getInstance(videoUI.getContext()).getStreamTypeFromNet(url, baseRequestParam).subscribe(new Action1<ResponseData<VideoStreamTypeBean>>() {
            @Override
            public void call(ResponseData<VideoStreamTypeBean> resData) {
                videoUI.dismiss();
                // 1000 is the success code throughout this class; the returned stream type goes
                // straight to the view.
                if (resData.getCode() == 1000) {
                    VideoStreamTypeBean objData = resData.getData();
                    videoUI.setStreamType(objData.getStream_type());
                } else {
                    // The boolean from CheckError is ignored here, so any feedback for a failed
                    // read depends on CheckError itself.
                    ErrorUtil.CheckError(resData.getCode());
                }
            }
        });
    }

    private void getKeepTimeFromNet() {
        videoUI.showLoadding();
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        // Same path shape as the record-config read, ending in time-policy instead.
        String url = "/v1/internal/eudms/" + MySharedPreference.getString("current_enterprirse")
                + "/devices/" + deviceID
                + "/channels/" + channelID + "/time-policy";
        AppImpl.getInstance(videoUI.getContext()).getKeepTimeFromNet(url, baseRequestParam).subscribe(new Action1<ResponseData<VideoKeepTimeBean>>() {
            @Override
            public void call(ResponseData<VideoKeepTimeBean> resData) {
                videoUI.dismiss();
                if (resData.getCode() == 1000) {
                    VideoKeepTimeBean objData = resData.getData();
                    videoUI.setKeepTimeData(objData);
                } else {
                    ErrorUtil.CheckError(resData.getCode());
                }
            }
        });
    }

    public void skipVideoPlayPage() {
        DeviceVideoPlayActivity.launch(videoUI.getActivity(), deviceID, channelID);
    }

    public void skipVideoTimePage() {
        // Forwards both IDs; 1001 is passed through as the fourth argument of
        // DeviceSelectTimeActivity.launch.
        DeviceSelectTimeActivity.launch(videoUI.getActivity(), deviceID, channelID, 1001);
    }


    /**
     * 增加云端时间
     */
    public void addKeepTimeToServer() {
        videoUI.showLoadding();
        BaseRequestParam baseRequestParam = new BaseRequestParam();

        //设置到post参数中
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();

        //新建录制时间策略
        TimePolicy p = new TimePolicy();
        //保存时间
        p.setStorage_days(0);
        //录像类型
        p.setStorage_type("PLAN_RECORD");

        //新建通道时间策略
        ChannelTimePolicy channelTimePolicy = new ChannelTimePolicy();
        //设备id
        channelTimePolicy.setDevice_id(deviceID);
        //通道id
        channelTimePolicy.setChannel_id(channelID);
        //保存的的通道策略集合
        List<TimePolicy> lst_policy = new ArrayList<>();
        //增加到集合中
        lst_policy.add(p);
        // The request carries exactly one policy for this channel: storage_days 0 and storage_type
        // PLAN_RECORD.
        channelTimePolicy.setTime_policies(lst_policy);

        //创建时间策略保存信息
        SetTimePolicyReq setTimePolicyReq = new SetTimePolicyReq();
        // Only one ChannelTimePolicy is sent, so on failure the callback reads the result at index
        // 0.
        List<ChannelTimePolicy> channelTimePolicies = new ArrayList<>();
        channelTimePolicies.add(channelTimePolicy);
        setTimePolicyReq.setChannel_time_policies(channelTimePolicies);
        //转换成字符串
        String postParams = JSONObject.toJSON(setTimePolicyReq).toString();

        //得到key
        String key = "put_params_key";

        //放到map集合中
        paramMap.put(key, postParams);

        // The serialized JSON is the single body parameter, sent together with the token header.
        baseRequestParam.putAll(paramMap);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        // Unlike the reads, this URL names no device or channel; those travel inside the JSON
        // body.
        String url = "/v1/internal/eudms/" + MySharedPreference.getString("current_enterprirse") + "/devices/channels/time-policy";
        AppImpl.getInstance(videoUI.getContext()).addKeepTimeToServer(url, baseRequestParam).subscribe(new Action1<ResponseData<VideoPlayResultBean>>() {
            @Override
            public void call(ResponseData<VideoPlayResultBean> resData) {
                videoUI.dismiss();
                // Success needs both code 1000 and failed_num <= 0; with null data, loading is
                // dismissed but nothing is shown.
                if (resData.getCode() == 1000) {
                    VideoPlayResultBean objData = resData.getData();
                    if (objData != null) {
                        if (objData.getFailed_num() <= 0) {
                            videoUI.showMsg(videoUI.getContext().getString(R.string.devset_success));
                            // The view updates its keep-time status only after the server
                            // confirms.
                            videoUI.setKeepTimeViewStatus();
                        } else {
                            // Example: failed_num 1 means the one channel sent failed, so its
                            // result code at index 0 is mapped to text through IVMErrorUtil.
                            VideoPlayResultBean.ChannelResult channelResult = objData.getChannels().get(0);
                            String errDesc = IVMErrorUtil.getInstance().getErrorValue(channelResult.getResult().getCode());
                            ToastUtils.show(videoUI.getContext(), errDesc);
                        }
                    }
                } else if (ErrorUtil.CheckError(resData.getCode())) {
                    // For non-1000 codes, a message is shown only when CheckError returns true.
                    videoUI.showMsg(ErrorUtil.getInstance().getErrorValue(resData.getCode()));
                }
            }
        });
    }

    /**
     * streamType is final so the callback can report the same value back to the view after
     * success.
     */
    public void setStreamType(final String streamType) {
        videoUI.showLoadding();
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        //设置到post参数中
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();

        // A single ChannelRecordConfig for this channel carries the new stream type.
        ChannelRecordConfig channelRecordConfig = new ChannelRecordConfig();
        channelRecordConfig.setChannel_id(channelID);
        channelRecordConfig.setDevice_id(deviceID);
        channelRecordConfig.setStream_type(streamType);

        List<ChannelRecordConfig> channelRecordConfigList = new ArrayList<>();
        channelRecordConfigList.add(channelRecordConfig);

        SetRecordConfigReq setRecordConfigReq = new SetRecordConfigReq();
        setRecordConfigReq.setChannel_record_configs(channelRecordConfigList);
        //转换成字符串
        String postParams = JSONObject.toJSON(setRecordConfigReq).toString();
        //得到key
        String key = "put_params_key";
        //放到map集合中
        paramMap.put(key, postParams);
        // Same body convention as addKeepTimeToServer: the serialized SetRecordConfigReq under
        // "put_params_key".
        baseRequestParam.putAll(paramMap);

        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        // Enterprise-level record-config endpoint; the target device and channel are named in the
        // body.
        String url = "/v1/internal/eudms/" + MySharedPreference.getString("current_enterprirse") + "/devices/channels/record-config";

        AppImpl.getInstance(videoUI.getContext()).setStreamType(url, baseRequestParam).subscribe(new Action1<ResponseData<VideoPlayResultBean>>() {
            @Override
            public void call(ResponseData<VideoPlayResultBean> resData) {
                videoUI.dismiss();
                if (resData.getCode() == 1000) {
                    VideoPlayResultBean objData = resData.getData();
                    if (objData != null) {
                        if (objData.getFailed_num() <= 0) {
                            videoUI.showMsg(videoUI.getContext().getString(R.string.devset_success));
                            // A rejected change never reaches setStreamType, so the view only
                            // learns values the server accepted.
                            videoUI.setStreamType(streamType);
                        } else {
                            // Only one config was sent, so index 0 holds its result.
                            VideoPlayResultBean.ChannelResult channelResult = objData.getChannels().get(0);
                            String errDesc = IVMErrorUtil.getInstance().getErrorValue(channelResult.getResult().getCode());
                            ToastUtils.show(videoUI.getContext(), errDesc);
                        }
                    }
                } else if (ErrorUtil.CheckError(resData.getCode())) {
                    videoUI.showMsg(ErrorUtil.getInstance().getErrorValue(resData.getCode()));
                }
            }
        });
    }
}
