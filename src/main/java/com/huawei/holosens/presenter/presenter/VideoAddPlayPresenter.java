/*
 * Builds a channel's recording schedule from the weekdays and time range chosen on screen, and
 * saves it to the server. getDataFromIntent must run first: it stores the device and channel ids,
 * hands the incoming plan and position to the UI, and makes sure playBeans holds a plan with a
 * list. addDiyPlayToServer checks the times and lets buildPlayBeans rewrite that list. It then
 * serialises the list as a single non-all-day plan, sends it, and restores the list when the
 * answer arrives. addAllPlayToBeans replaces the list locally with a full-day section for every
 * weekday.
 */
package com.huawei.holosens.presenter.presenter;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.huawei.holobase.bean.ChannelBindRecordPlan;
import com.huawei.holobase.bean.TimeSection;
import com.huawei.holobase.bean.VideoPlayResultBean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.bean.videoplay.SetChannelRecordPlanReq;
import com.huawei.holosens.presenter.UI.VideoAddPlayUI;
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
 * 添加录制计划
 */

public class VideoAddPlayPresenter {

    private VideoAddPlayUI playUI;
    private String deviceID;
    private String channelID;
    /**
     * The plan being edited; after getDataFromIntent it is never null, and its section list is the
     * one buildPlayBeans adds to and removes from.
     */
    private ChannelBindRecordPlan playBeans;
    private int selectedPostion;

    public VideoAddPlayPresenter(VideoAddPlayUI playUI) {
        this.playUI = playUI;
    }

    public void getDataFromIntent(Intent intent) {
        deviceID = intent.getStringExtra("deviceId");
        channelID = intent.getStringExtra("channelId");
        playBeans = (ChannelBindRecordPlan) intent.getSerializableExtra("playbeans");
        // Falls back to -10 when the extra is absent; the value is only passed on to the UI.
        selectedPostion = intent.getIntExtra("selectedPostion", -10);
        if (null != playBeans) {
            playUI.setPlayData(playBeans, selectedPostion);
        } else {
            // Without an incoming plan the UI always gets -10, whatever position was passed, and
            // an empty plan with an empty list is created so later calls can add sections to it.
            playUI.setPlayData(playBeans, -10);
            playBeans = new ChannelBindRecordPlan();
            List<TimeSection> time_sections = new ArrayList<TimeSection>();
            playBeans.setTime_sections(time_sections);
        }
    }

    /**
     * Each flag adds one section for that weekday with the UI's current start and end time;
     * nothing is sent if checkTime fails.
     */
    public void addDiyPlayToServer(boolean isMonday, boolean isTuesday, boolean isWednesday, boolean isThursday, boolean isFriday, boolean isSaturday, boolean isSunday) {

        if (!playUI.checkTime()) {
            playUI.showMsg("\u7ed3\u675f\u65f6\u95f4\u4e0d\u80fd\u65e9\u4e8e\u5f00\u59cb\u65f6\u95f4");
            return;
        }

        playUI.showLoadding();
        // The copy is taken before buildPlayBeans changes the list; it holds the same TimeSection
        // objects, not clones.
        final List<TimeSection> savedSections = new ArrayList<>(playBeans.getTime_sections());
        buildPlayBeans(isMonday, isTuesday, isWednesday, isThursday, isFriday, isSaturday, isSunday);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();

        ChannelBindRecordPlan recordPlan = new ChannelBindRecordPlan();
        recordPlan.setDevice_id(deviceID);
        recordPlan.setChannel_id(channelID);
        recordPlan.setAll_day(false);
        // The request plan shares playBeans' list, so its content is fixed only when it is turned
        // into JSON below.
        recordPlan.setTime_sections(playBeans.getTime_sections());

        List<ChannelBindRecordPlan> channels = new ArrayList<>();
        channels.add(recordPlan);
        SetChannelRecordPlanReq setPlay = new SetChannelRecordPlanReq();
        setPlay.setPlans(channels);
        String json = JSONObject.toJSON(setPlay).toString();
        paramsMap.put("put_params_key", json);

        baseRequestParam.putAll(paramsMap);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        // VideoPlayPresenter uses the same enterprise-wide record-plan path for its writes; the
        // device and channel travel in the body, not the URL.
        String url = "/v1/internal/eudms/" + MySharedPreference.getString("current_enterprirse") + "/devices/channels/record-plan";
        AppImpl.getInstance(playUI.getContext()).addAllPlayToServer(url, baseRequestParam).subscribe(new Action1<ResponseData<VideoPlayResultBean>>() {
            @Override
            public void call(ResponseData<VideoPlayResultBean> responseBean) {
                playUI.dismiss();
                // The request already holds its own list, so the held sections go back to how
                // they were before this save and a later save starts from them again.
                playBeans.setTime_sections(savedSections);
                if (responseBean.getCode() == 1000) {
                    VideoPlayResultBean videoPlayResultBean = responseBean.getData();
                    if (null != videoPlayResultBean) {

                        // A zero or negative failure count closes the page; otherwise only the
                        // first channel result's code is shown, and it belongs to the one plan
                        // this request carries.
                        if (videoPlayResultBean.getFailed_num() <= 0) {
                            playUI.showMsg(playUI.getContext().getString(R.string.devset_success));
                            playUI.closedPage();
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
     * Called only from addDiyPlayToServer after the time check; it first handles the section the
     * UI marks as selected, then appends new ones in Monday-to-Sunday order.
     */
    private void buildPlayBeans(boolean isMonday, boolean isTuesday, boolean isWednesday, boolean isThursday, boolean isFriday, boolean isSaturday, boolean isSunday) {
        TimeSection orignBeans = playUI.getSeleteBean();
        if (orignBeans != null) {
            for (int i = 0; i < playBeans.getTime_sections().size(); i++) {
                TimeSection selectBeans = playBeans.getTime_sections().get(i);
                // The selected object is removed through the list's remove(Object) once any entry
                // shares its day_of_week; with no selection the list is left as it is.
                if (orignBeans.getDay_of_week() == selectBeans.getDay_of_week()) {
                    playBeans.getTime_sections().remove(orignBeans);
                }
            }
        }

        String starTime = playUI.getStartTime();
        String endTime = playUI.getEndTime();

        // Weekday numbers run from 1 for Monday to 7 for Sunday; choosing three days with 08:00:00
        // to 18:00:00 adds three sections carrying those same two strings.
        if (isMonday) {
            TimeSection monday = new TimeSection();
            monday.setDay_of_week(1);
            monday.setStart_time(starTime);
            monday.setEnd_time(endTime);
            playBeans.getTime_sections().add(monday);
        }

        if (isTuesday) {
            TimeSection tuesday = new TimeSection();
            tuesday.setDay_of_week(2);
            tuesday.setStart_time(starTime);
            tuesday.setEnd_time(endTime);
            playBeans.getTime_sections().add(tuesday);
        }

        if (isWednesday) {
            TimeSection wednesday = new TimeSection();
            wednesday.setDay_of_week(3);
            wednesday.setStart_time(starTime);
            wednesday.setEnd_time(endTime);
            playBeans.getTime_sections().add(wednesday);
        }

        if (isThursday) {
            TimeSection thursday = new TimeSection();
            thursday.setDay_of_week(4);
            thursday.setStart_time(starTime);
            thursday.setEnd_time(endTime);
            playBeans.getTime_sections().add(thursday);
        }

        if (isFriday) {
            TimeSection friday = new TimeSection();
            friday.setDay_of_week(5);
            friday.setStart_time(starTime);
            friday.setEnd_time(endTime);
            playBeans.getTime_sections().add(friday);
        }

        if (isSaturday) {
            TimeSection saturday = new TimeSection();
            saturday.setDay_of_week(6);
            saturday.setStart_time(starTime);
            saturday.setEnd_time(endTime);
            playBeans.getTime_sections().add(saturday);
        }

        if (isSunday) {
            TimeSection sunday = new TimeSection();
            sunday.setDay_of_week(7);
            sunday.setStart_time(starTime);
            sunday.setEnd_time(endTime);
            playBeans.getTime_sections().add(sunday);
        }
    }

    /**
     * Changes only the held plan and sends nothing. It needs getDataFromIntent to have run so
     * playBeans is not null. It drops any earlier sections, leaving seven entries for days 1 to 7.
     */
    public void addAllPlayToBeans() {
        List<TimeSection> sections = new ArrayList<>();

        for (int i = 1; i < 8; i++) {
            TimeSection timeSection = new TimeSection();
            timeSection.setDay_of_week(i);
            timeSection.setStart_time("00:00:00");
            timeSection.setEnd_time("23:59:59");
            sections.add(timeSection);
        }

        playBeans.setTime_sections(sections);
    }
}
