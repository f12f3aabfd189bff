/*
 * Loads one channel's recording schedule from the server, shows it, and changes it through three
 * writes that all go to the same record-plan path. getDataFromIntent must be called first: it sets
 * the device and channel ids that every URL and request body uses, and it triggers the first load.
 * addAllPlayToServer switches the channel to an all-day plan, clearEmptyPlay deletes the channel's
 * plan, and deleteVideoPlay drops one weekday from the shown plan and saves the rest. Each
 * successful write reloads through getVideoPlayFromNet, so the UI shows the server's copy.
 * skipAddVideoPlayPage opens the screen that adds or edits sections.
 */
package com.huawei.holosens.presenter.presenter;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.huawei.holobase.bean.ChannelBindRecordPlan;
import com.huawei.holobase.bean.TimeSection;
import com.huawei.holobase.bean.VideoPlayResultBean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.bean.videoplay.ChannelOfRecordPlan;
import com.huawei.holosens.bean.videoplay.DeleteChannelRecordPlanReq;
import com.huawei.holosens.bean.videoplay.SetChannelRecordPlanReq;
import com.huawei.holosens.main.fragment.device.DeviceAddPlayActivity;
import com.huawei.holosens.presenter.UI.VideoPlayUI;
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

/**
 * 选择录制计划
 */

public class VideoPlayPresenter {

    private VideoPlayUI playUI;
    /**
     * Set by getDataFromIntent; until then both ids are null and would be concatenated as "null"
     * into the load URL.
     */
    private String deviceID;
    private String channelID;

    public VideoPlayPresenter(VideoPlayUI playUI){
        this.playUI = playUI;
    }

    /**
     * Reads the ids and loads the plan at once, so the screen's first display comes from this
     * call.
     */
    public void getDataFromIntent(Intent intent) {
        deviceID = intent.getStringExtra("deviceId");
        channelID = intent.getStringExtra("channelId");

        getVideoPlayFromNet();
    }

    /**
     * Unlike the writes, this path names the device and channel in the URL, and the request
     * carries only headers.
     */
    public void getVideoPlayFromNet() {
        playUI.showLoadding();

        BaseRequestParam baseRequestParam = new BaseRequestParam();
        String enterpriseId = MySharedPreference.getString("current_enterprirse");
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        String url = "/v1/internal/eudms/" + enterpriseId + "/devices/" + deviceID + "/channels/" + channelID + "/record-plan";
        AppImpl.getInstance(playUI.getContext()).getVideoPlayFromNet(url, baseRequestParam).subscribe(new Action1<ResponseData<ChannelBindRecordPlan>>() {
            @Override
            public void call(ResponseData<ChannelBindRecordPlan> responseBean) {
                playUI.dismiss();
                // Code 1000 hands the plan to the UI even when the returned data is null.
                if (responseBean.getCode() == 1000) {

                    ChannelBindRecordPlan recordPlanBeans = responseBean.getData();
                    playUI.setPlayData(recordPlanBeans);

                } else if (responseBean.getCode() != 222222222 && responseBean.getData() == null) {
                    // Reached only when the code is neither 1000 nor 222222222 and no data came
                    // back; the UI is told to clear the plan. Any other result leaves the screen
                    // as it was.
                    playUI.clearPlaySuccess();

                }
            }
        });
    }

    /**
     * An all-day plan is sent with an empty section list, so the server gets no weekday ranges at
     * all; the local plan is not touched and is replaced by the reload on success.
     */
    public void addAllPlayToServer() {
        playUI.showLoadding();
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();

        ChannelBindRecordPlan recordPlan = new ChannelBindRecordPlan();
        recordPlan.setDevice_id(deviceID);
        recordPlan.setChannel_id(channelID);
        recordPlan.setAll_day(true);
        recordPlan.setTime_sections(new ArrayList<TimeSection>());

        List<ChannelBindRecordPlan> channels = new ArrayList<>();
        channels.add(recordPlan);
        SetChannelRecordPlanReq setPlay = new SetChannelRecordPlanReq();
        setPlay.setPlans(channels);
        // The plan is wrapped in a list of plans under put_params_key, the same body shape
        // VideoAddPlayPresenter uses for its saves.
        String json = JSONObject.toJSON(setPlay).toString();
        paramsMap.put("put_params_key", json);

        baseRequestParam.putAll(paramsMap);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        String url = "/v1/internal/eudms/" + MySharedPreference.getString("current_enterprirse") + "/devices/channels/record-plan";
        AppImpl.getInstance(playUI.getContext()).addAllPlayToServer(url, baseRequestParam).subscribe(new Action1<ResponseData<VideoPlayResultBean>>() {
            @Override
            public void call(ResponseData<VideoPlayResultBean> responseBean) {

                playUI.dismiss();
                if (responseBean.getCode() == 1000) {
                    VideoPlayResultBean videoPlayResultBean = responseBean.getData();
                    if (null != videoPlayResultBean) {

                        // No failed channels means success: a message, then a fresh load so the UI
                        // reflects the server.
                        if(videoPlayResultBean.getFailed_num() <= 0){
                            playUI.showMsg(playUI.getContext().getString(R.string.devset_success));
                            getVideoPlayFromNet();
                        } else {
                            List<VideoPlayResultBean.ChannelResult> channelResults = videoPlayResultBean.getChannels();
                            // Only the first channel result is read; the request holds exactly one
                            // plan.
                            int errorCode = channelResults.get(0).getResult().getCode();
                            ToastUtils.show(playUI.getContext(), IVMErrorUtil.getInstance().getErrorValue(errorCode));
                        }
                    }
                } else if (ErrorUtil.CheckError(responseBean.getCode())) {
                    playUI.dismiss();
                    ToastUtils.show(playUI.getContext(), ErrorUtil.getInstance().getErrorValue(responseBean.getCode()));
                }
            }
        });
    }

    /**
     * Forwards the ids, the plan and the chosen position to DeviceAddPlayActivity.launch along
     * with 1001.
     */
    public void skipAddVideoPlayPage(ChannelBindRecordPlan recordPlanBeans, int selectPosition) {
        DeviceAddPlayActivity.launch(playUI.getActivity(), deviceID, channelID, recordPlanBeans, selectPosition, 1001);
    }

    /**
     * Deletes the channel's plan rather than sending an empty one: the body is a
     * DeleteChannelRecordPlanReq naming only device and channel. It is sent through
     * AppImpl.clearEmptyPlay to the same path the saves use.
     */
    public void clearEmptyPlay() {
        playUI.showLoadding();
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();

        ChannelOfRecordPlan recordPlan = new ChannelOfRecordPlan();
        recordPlan.setChannel_id(channelID);
        recordPlan.setDevice_id(deviceID);
        List<ChannelOfRecordPlan> recordPlans = new ArrayList<>();
        recordPlans.add(recordPlan);

        DeleteChannelRecordPlanReq deleteChannel = new DeleteChannelRecordPlanReq();
        deleteChannel.setChannels(recordPlans);
        String json = JSONObject.toJSON(deleteChannel).toString();
        paramsMap.put("put_params_key", json);

        baseRequestParam.putAll(paramsMap);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        String url = "/v1/internal/eudms/" + MySharedPreference.getString("current_enterprirse") + "/devices/channels/record-plan";
        AppImpl.getInstance(playUI.getContext()).clearEmptyPlay(url, baseRequestParam).subscribe(new Action1<ResponseData<VideoPlayResultBean>>() {
            @Override
            public void call(ResponseData<VideoPlayResultBean> responseBean) {
                playUI.dismiss();
                if (responseBean.getCode() == 1000) {
                    VideoPlayResultBean videoPlayResultBean = responseBean.getData();
                    if (null != videoPlayResultBean) {

                        if(videoPlayResultBean.getFailed_num() <= 0){
                            // On success the delete message is shown and the plan reloaded;
                            // failures report the first channel's code as in the other writes.
                            playUI.showMsg(playUI.getContext().getString(R.string.delete_success));
                            getVideoPlayFromNet();
                        } else {
                            List<VideoPlayResultBean.ChannelResult> channelResults = videoPlayResultBean.getChannels();
                            int errorCode = channelResults.get(0).getResult().getCode();
                            ToastUtils.show(playUI.getContext(), IVMErrorUtil.getInstance().getErrorValue(errorCode));
                        }

                    }
                } else if (ErrorUtil.CheckError(responseBean.getCode())) {
                    ToastUtils.show(playUI.getContext(), ErrorUtil.getInstance().getErrorValue(responseBean.getCode()));
                }
            }
        });
    }

    /**
     * Changes the caller's plan object in place, removing every section for the given weekday,
     * then saves what remains as a non-all-day plan. A null section, a null plan, a null list or
     * an empty list returns without any request.
     */
    public void deleteVideoPlay(ChannelBindRecordPlan recordPlanBeans, TimeSection section) {
        if (section == null) {
            return;
        }

        if (recordPlanBeans != null && recordPlanBeans.getTime_sections() != null) {
            if (recordPlanBeans.getTime_sections().size() > 0) {
                TimeSection timeSection;
                // Stepping i back after a removal keeps the element that slid into slot i from
                // being skipped; with days [1, 1, 3] and section day 1, both day-1 entries go and
                // [3] stays.
                for (int i = 0; i < recordPlanBeans.getTime_sections().size(); i++) {
                    timeSection = recordPlanBeans.getTime_sections().get(i);
                    // Null entries are skipped and left in the list.
                    if (timeSection != null && timeSection.getDay_of_week() == section.getDay_of_week()) {
                        recordPlanBeans.getTime_sections().remove(timeSection);
                        i--;
                    }
                }

                {
                    // The save runs even if no section matched or the list is now empty; in the
                    // latter case the server receives a plan with no sections.
                    playUI.showLoadding();
                    BaseRequestParam baseRequestParam = new BaseRequestParam();
                    LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();
                    ChannelBindRecordPlan recordPlan = new ChannelBindRecordPlan();
                    recordPlan.setDevice_id(deviceID);
                    recordPlan.setChannel_id(channelID);
                    recordPlan.setAll_day(false);
                    // The request shares the already-trimmed list, so the UI's plan object and the
                    // body agree on what was sent.
                    recordPlan.setTime_sections(recordPlanBeans.getTime_sections());

                    List<ChannelBindRecordPlan> channels = new ArrayList<>();
                    channels.add(recordPlan);
                    SetChannelRecordPlanReq setPlay = new SetChannelRecordPlanReq();
                    setPlay.setPlans(channels);
                    String json = JSONObject.toJSON(setPlay).toString();
                    paramsMap.put("put_params_key", json);

                    baseRequestParam.putAll(paramsMap);
                    baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
                    String url = "/v1/internal/eudms/" + MySharedPreference.getString("current_enterprirse") + "/devices/channels/record-plan";
                    // Uses the same save call as addAllPlayToServer; on success it shows the
                    // delete message and reloads, replacing the locally trimmed plan with the
                    // server's.
                    AppImpl.getInstance(playUI.getContext()).addAllPlayToServer(url, baseRequestParam).subscribe(new Action1<ResponseData<VideoPlayResultBean>>() {
                        @Override
                        public void call(ResponseData<VideoPlayResultBean> responseBean) {
                            playUI.dismiss();
                            if (responseBean.getCode() == 1000) {
                                VideoPlayResultBean videoPlayResultBean = responseBean.getData();
                                if (null != videoPlayResultBean) {

                                    if(videoPlayResultBean.getFailed_num() <= 0){
                                        playUI.showMsg(playUI.getContext().getString(R.string.delete_success));
                                        getVideoPlayFromNet();
                                    } else {
                                        List<VideoPlayResultBean.ChannelResult> channelResults = videoPlayResultBean.getChannels();
                                        int errorCode = channelResults.get(0).getResult().getCode();
                                        ToastUtils.show(playUI.getContext(), IVMErrorUtil.getInstance().getErrorValue(errorCode));
                                    }

                                }
                            } else if (ErrorUtil.CheckError(responseBean.getCode())) {
                                playUI.dismiss();
                                ToastUtils.show(playUI.getContext(), ErrorUtil.getInstance().getErrorValue(responseBean.getCode()));


                            }
                        }
                    });

                }

            }


        }


    }
}
