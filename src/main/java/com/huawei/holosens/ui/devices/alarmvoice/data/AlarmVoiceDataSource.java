/*
 * Passes each alarm voice and alarm light request straight to Api.Imp and returns that call's rx
 * Observable unchanged, so subscribers choose the threads and handle the errors. It keeps no
 * state, and newInstance just creates a fresh object; AlarmVoiceRepository holds the one it uses.
 */
package com.huawei.holosens.ui.devices.alarmvoice.data;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmConfig;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmTypeItem;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceLightBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceListBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.TextToVoiceResult;

import java.util.ArrayList;

import rx.Observable;

public class AlarmVoiceDataSource {
    public static AlarmVoiceDataSource newInstance() {
        return new AlarmVoiceDataSource();
    }

    public Observable<ResponseData<Object>> addVoice(String deviceId, String voiceID, String voiceName, String voiceUrl, String voiceTime) {
        return Api.Imp.addVoice(deviceId, voiceID, voiceName, voiceUrl, voiceTime);
    }

    /**
     * Applies one config to a list of alarm types in a single request; isSetLight is passed
     * through to Api.Imp unchanged. It returns a raw ResponseData, unlike the other calls here.
     */
    public Observable<ResponseData> batchSetAlarmVoiceConfig(AlarmConfig alarmVoiceConfig, ArrayList<AlarmTypeItem> items, boolean isSetLight) {
        return Api.Imp.batchSetAlarmVoiceConfig(alarmVoiceConfig, items, isSetLight);
    }

    /**
     * The IDs and names go over as single strings, exactly as the caller passes them.
     */
    public Observable<ResponseData<Object>> deleteVoice(String deviceId, String voiceIDs, String voiceNames) {
        return Api.Imp.deleteVoice(deviceId, voiceIDs, voiceNames);
    }

    /**
     * The light and voice config reads use the same Api.Imp.getAlarmVoiceConfig call and differ
     * only in the last flag: false here, true in getAlarmVoiceConfig.
     */
    public Observable<ResponseData<AlarmVoiceLightBean>> getAlarmLightConfig(String deviceId, int channelId, String alarmType) {
        return Api.Imp.getAlarmVoiceConfig(deviceId,channelId, alarmType, false);
    }

    public Observable<ResponseData<AlarmVoiceLightBean>> getAlarmVoiceConfig(String deviceId, int channelId, String alarmType) {
        return Api.Imp.getAlarmVoiceConfig(deviceId,channelId, alarmType, true);
    }

    /**
     * Identifies the voice by both its numeric ID and its URL, passed together to one request.
     */
    public Observable<ResponseData<AlarmVoiceBean>> getAlarmVoiceDetail(String deviceId, int voiceId, String voiceUrl) {
        return Api.Imp.getAlarmVoiceDetail(deviceId, voiceId,voiceUrl);
    }

    public Observable<ResponseData<AlarmVoiceListBean>> getAlarmVoiceList(String deviceId, int channelId) {
        return Api.Imp.getAlarmVoiceList(deviceId, channelId);
    }

    public Observable<ResponseData<Object>> setAlarmLightConfig(String deviceId, AlarmConfig alarmVoiceConfig) {
        return Api.Imp.setAlarmLightConfig(deviceId,alarmVoiceConfig);
    }

    public Observable<ResponseData<Object>> setAlarmVoiceConfig(String deviceId, AlarmConfig alarmVoiceConfig) {
        return Api.Imp.setAlarmVoiceConfig(deviceId,alarmVoiceConfig);
    }

    /**
     * Sends the text and the voice type as given; the result comes back as a TextToVoiceResult.
     */
    public Observable<ResponseData<TextToVoiceResult>> textToVoice(String text, String voiceType) {
        return Api.Imp.textToVoice(text,voiceType);
    }
}
