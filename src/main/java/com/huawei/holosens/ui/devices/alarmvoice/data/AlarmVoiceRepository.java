/*
 * Offers the alarm voice and light calls through a single shared object. INSTANCE builds one
 * AlarmVoiceDataSource when the enum class initializes, and each method hands its arguments to
 * that data source and returns its Observable unchanged. Callers go through
 * AlarmVoiceRepository.INSTANCE instead of creating data sources of their own.
 */
package com.huawei.holosens.ui.devices.alarmvoice.data;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmConfig;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmTypeItem;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceLightBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceListBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.TextToVoiceResult;

import java.util.ArrayList;

import rx.Observable;

/**
 * The JVM creates INSTANCE only once, during enum class initialization, so every caller shares the
 * same data source.
 */
public enum AlarmVoiceRepository {
    /* 枚举类单例 */
    INSTANCE(AlarmVoiceDataSource.newInstance());

    /**
     * Final and set only by the constructor, so no call can swap the data source once the
     * singleton exists.
     */
    private final AlarmVoiceDataSource dataSource;

    AlarmVoiceRepository(AlarmVoiceDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Observable<ResponseData<Object>> addVoice(String deviceId, String voiceID, String voiceName, String voiceUrl, String voiceTime) {
        return dataSource.addVoice(deviceId, voiceID, voiceName, voiceUrl, voiceTime);
    }

    /**
     * The raw ResponseData return type matches the data source method this forwards to.
     */
    public Observable<ResponseData> batchSetAlarmVoiceConfig(AlarmConfig alarmVoiceConfig, ArrayList<AlarmTypeItem> items, boolean isSetLight) {
        return dataSource.batchSetAlarmVoiceConfig(alarmVoiceConfig, items, isSetLight);
    }

    public Observable<ResponseData<Object>> deleteVoice(String deviceId, String voiceIDs, String voiceNames) {
        return dataSource.deleteVoice(deviceId, voiceIDs, voiceNames);
    }

    /**
     * Light and voice config reads stay as separate methods here, although the data source maps
     * both to one API call with a different flag.
     */
    public Observable<ResponseData<AlarmVoiceLightBean>> getAlarmLightConfig(String deviceId, int channelId, String alarmType) {
        return dataSource.getAlarmLightConfig(deviceId, channelId,alarmType);
    }

    public Observable<ResponseData<AlarmVoiceLightBean>> getAlarmVoiceConfig(String deviceId, int channelId, String alarmType) {
        return dataSource.getAlarmVoiceConfig(deviceId, channelId,alarmType);
    }

    public Observable<ResponseData<AlarmVoiceBean>> getAlarmVoiceDetail(String deviceId, int voiceId, String voiceUrl) {
        return dataSource.getAlarmVoiceDetail(deviceId, voiceId,voiceUrl);
    }

    public Observable<ResponseData<AlarmVoiceListBean>> getAlarmVoiceList(String deviceId, int channelId) {
        return dataSource.getAlarmVoiceList(deviceId, channelId);
    }

    public Observable<ResponseData<Object>> setAlarmLightConfig(String deviceId, AlarmConfig alarmVoiceConfig) {
        return dataSource.setAlarmLightConfig(deviceId,alarmVoiceConfig);
    }

    public Observable<ResponseData<Object>> setAlarmVoiceConfig(String deviceId, AlarmConfig alarmVoiceConfig) {
        return dataSource.setAlarmVoiceConfig(deviceId,alarmVoiceConfig);
    }

    public Observable<ResponseData<TextToVoiceResult>> textToVoice(String text, String voiceType) {
        return dataSource.textToVoice(text,voiceType);
    }
}
