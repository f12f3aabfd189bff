/*
 * Bridges the alarm voice and alarm light screens to AlarmVoiceRepository. Each request method
 * subscribes to one repository observable and pushes the emitted ResponseData into its own
 * MutableLiveData, which the screen reads through a matching getter. No state is shared beyond
 * those holders, and nothing is cached or combined between calls. Callers either observe a holder
 * before requesting or rely on LiveData handing a new observer its latest value. Calling a request
 * again replaces that value with whichever response arrives last.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.alarmvoice.data.AlarmVoiceRepository;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmConfig;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceLightBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceListBean;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.TextToVoiceResult;

import rx.functions.Action1;

public class AlarmVoiceViewModel extends BaseViewModel {
    /**
     * Supplied at construction and used by every request method; nothing here checks it for null.
     */
    private AlarmVoiceRepository repo;
    /**
     * Each holder belongs to exactly one request method and one getter, so the get and set results
     * for voice and for light can be observed independently.
     */
    private MutableLiveData<ResponseData<AlarmVoiceListBean>> alarmVoiceListResult =
            new MutableLiveData<>();
    private MutableLiveData<ResponseData<AlarmVoiceBean>> alarmVoiceBeanResult =
            new MutableLiveData<>();
    private MutableLiveData<ResponseData<AlarmVoiceLightBean>> getAlarmVoiceConfigResult =
            new MutableLiveData<>();
    /**
     * Set, delete and add results carry an untyped ResponseData, so observers get no parsed
     * payload from these holders.
     */
    private MutableLiveData<ResponseData> setAlarmVoiceConfigResult =
            new MutableLiveData<>();
    private MutableLiveData<ResponseData<AlarmVoiceLightBean>> getAlarmLightConfigResult =
            new MutableLiveData<>();
    private MutableLiveData<ResponseData> setAlarmLightConfigResult =
            new MutableLiveData<>();

    private MutableLiveData<ResponseData> deleteVoiceResult =
            new MutableLiveData<>();

    private MutableLiveData<ResponseData> addVoiceResult =
            new MutableLiveData<>();

    private MutableLiveData<ResponseData<TextToVoiceResult>> textToVoiceResult =
            new MutableLiveData<>();

    public AlarmVoiceViewModel(AlarmVoiceRepository repo) {
        this.repo = repo;
    }

    /**
     * Only the onNext path is subscribed, and the subscription is not stored, so it cannot be
     * cancelled from here. LiveData's setValue must run on the main thread, so the repository
     * observable has to emit there.
     */
    public void getAlarmVoiceDetail(String domainCode, int channelId, String alarmId) {
        repo.getAlarmVoiceDetail(domainCode, channelId, alarmId)
                .subscribe(new Action1<ResponseData<AlarmVoiceBean>>() {
                    @Override
                    public void call(ResponseData<AlarmVoiceBean> alarmVoiceBeanResponseData) {
                        // Overwrites any earlier detail result, so an observer sees only the most
                        // recent response.
                        alarmVoiceBeanResult.setValue(alarmVoiceBeanResponseData);
                    }
                });
    }

    public void getAlarmVoiceList(String domainCode, int channelId) {
        repo.getAlarmVoiceList(domainCode, channelId)
                .subscribe(new Action1<ResponseData<AlarmVoiceListBean>>() {
                    @Override
                    public void call(ResponseData<AlarmVoiceListBean> alarmVoiceListBeanResponseData) {
                        alarmVoiceListResult.setValue(alarmVoiceListBeanResponseData);
                    }
                });
    }

    /**
     * Voice and light config reads share the AlarmVoiceLightBean type but post to separate
     * holders, so a read for one does not fire the other's observers.
     */
    public void getAlarmVoiceConfig(String domainCode, int channelId, String setUpIp) {
        repo.getAlarmVoiceConfig(domainCode, channelId, setUpIp)
                .subscribe(new Action1<ResponseData<AlarmVoiceLightBean>>() {
                    @Override
                    public void call(ResponseData<AlarmVoiceLightBean> alarmVoiceLightBeanResponseData) {
                        getAlarmVoiceConfigResult.setValue(alarmVoiceLightBeanResponseData);
                    }
                });
    }

    /**
     * Passes the whole AlarmConfig through unchanged, and the response is posted as is for the
     * caller to inspect.
     */
    public void setAlarmVoiceConfig(String domainCode, AlarmConfig config) {
        repo.setAlarmVoiceConfig(domainCode, config)
                .subscribe(new Action1<ResponseData>() {
                    @Override
                    public void call(ResponseData alarmVoiceLightBeanResponseData) {
                        setAlarmVoiceConfigResult.setValue(alarmVoiceLightBeanResponseData);
                    }
                });
    }

    public void getAlarmLightConfig(String domainCode, int channelId, String setUpIp) {
        repo.getAlarmLightConfig(domainCode, channelId, setUpIp)
                .subscribe(new Action1<ResponseData<AlarmVoiceLightBean>>() {
                    @Override
                    public void call(ResponseData<AlarmVoiceLightBean> alarmVoiceLightBeanResponseData) {
                        getAlarmLightConfigResult.setValue(alarmVoiceLightBeanResponseData);
                    }
                });
    }

    /**
     * Mirrors setAlarmVoiceConfig but calls the light endpoint and posts to
     * setAlarmLightConfigResult.
     */
    public void setAlarmLightConfig(String domainCode, AlarmConfig config) {
        repo.setAlarmLightConfig(domainCode, config)
                .subscribe(new Action1<ResponseData>() {
                    @Override
                    public void call(ResponseData alarmVoiceLightBeanResponseData) {
                        setAlarmLightConfigResult.setValue(alarmVoiceLightBeanResponseData);
                    }
                });
    }

    public void deleteVoice(String domainCode, int channelId, String voiceId) {
        // channelId is turned into text for this repository call, so 3 becomes "3", while the
        // other requests pass it as an int.
        repo.deleteVoice(domainCode, String.valueOf(channelId), voiceId)
                .subscribe(new Action1<ResponseData>() {
                    @Override
                    public void call(ResponseData deleteVoiceBean) {
                        deleteVoiceResult.setValue(deleteVoiceBean);
                    }
                });
    }

    /**
     * All five strings go straight to the repository with no checks here, so null or empty values
     * reach it unchanged.
     */
    public void addVoice(String domainCode, String name, String description, String type, String content) {
        repo.addVoice(domainCode, name, description, type, content)
                .subscribe(new Action1<ResponseData>() {
                    @Override
                    public void call(ResponseData addVoiceBeanResponseData) {
                        addVoiceResult.setValue(addVoiceBeanResponseData);
                    }
                });
    }

    /**
     * The conversion result is not returned. It arrives later through textToVoiceResult, so
     * observe that holder to receive it.
     */
    public void textToVoice(String domainCode, String text) {
        repo.textToVoice(domainCode, text)
                .subscribe(new Action1<ResponseData<TextToVoiceResult>>() {
                    @Override
                    public void call(ResponseData<TextToVoiceResult> textToVoiceResultResponseData) {
                        textToVoiceResult.setValue(textToVoiceResultResponseData);
                    }
                });
    }

    /**
     * Getters return the mutable holders themselves, so observers attach directly, and any caller
     * holding one could also post into it.
     */
    public MutableLiveData<ResponseData<AlarmVoiceListBean>> getAlarmVoiceListResult() {
        return alarmVoiceListResult;
    }

    public MutableLiveData<ResponseData<AlarmVoiceBean>> getAlarmVoiceBeanResult() {
        return alarmVoiceBeanResult;
    }

    public MutableLiveData<ResponseData<AlarmVoiceLightBean>> getAlarmVoiceConfigResult() {
        return getAlarmVoiceConfigResult;
    }

    public MutableLiveData<ResponseData> getSetAlarmVoiceConfigResult() {
        return setAlarmVoiceConfigResult;
    }

    public MutableLiveData<ResponseData<AlarmVoiceLightBean>> getAlarmLightConfigResult() {
        return getAlarmLightConfigResult;
    }

    public MutableLiveData<ResponseData> getSetAlarmLightConfigResult() {
        return setAlarmLightConfigResult;
    }

    public MutableLiveData<ResponseData> getDeleteVoiceResult() {
        return deleteVoiceResult;
    }

    public MutableLiveData<ResponseData> getAddVoiceResult() {
        return addVoiceResult;
    }

    /**
     * A new observer immediately receives the last posted conversion, if any, even from an earlier
     * request.
     */
    public MutableLiveData<ResponseData<TextToVoiceResult>> getTextToVoiceResult() {
        return textToVoiceResult;
    }
}
