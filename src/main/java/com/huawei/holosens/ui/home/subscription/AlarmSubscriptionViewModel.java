/*
 * Loads the alarm types a user can subscribe to and submits changes, exposing both results as
 * LiveData for a screen to observe. requestData turns the repository's subscription response into
 * a full, ordered list of selectable alarm types by laying server states over the app's known type
 * list. submit forwards the chosen channels and type lists unchanged. Neither method returns its
 * result, so callers read results only through getmRequestResp and getmSubmitResp.
 */
package com.huawei.holosens.ui.home.subscription;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.live.bean.AlarmTypeBean;
import com.huawei.holosens.ui.home.subscription.data.AlarmSubscriptionRepository;
import com.huawei.holosens.ui.home.subscription.data.model.AlarmSubscriptionBean;
import com.huawei.holosens.ui.home.subscription.data.model.AlarmSubscriptionResp;
import com.huawei.holosens.ui.home.subscription.data.model.SelectableAlarmTypeBean;
import com.huawei.holosens.ui.message.data.model.ChannelItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class AlarmSubscriptionViewModel extends BaseViewModel {
    /**
     * Supplies both the query and the submit observables; set once by the constructor.
     */
    private AlarmSubscriptionRepository mRepo;
    /**
     * Receives one posted value per requestData emission; its data is set only when the code is
     * 1000 and the alarm list is non-empty.
     */
    private MutableLiveData<ResponseData<List<SelectableAlarmTypeBean>>> mRequestResp = new MutableLiveData<>();
    private MutableLiveData<ResponseData> mSubmitResp = new MutableLiveData<>();

    public AlarmSubscriptionViewModel(AlarmSubscriptionRepository repository) {
        this.mRepo = repository;
    }

    public MutableLiveData<ResponseData<List<SelectableAlarmTypeBean>>> getmRequestResp() {
        return this.mRequestResp;
    }

    public MutableLiveData<ResponseData> getmSubmitResp() {
        return this.mSubmitResp;
    }

    public void requestData(@Nullable String deviceId, @Nullable String channelId) {
        mRepo.request(deviceId,channelId)
                .flatMap(new Func1<ResponseData<AlarmSubscriptionResp>, Observable<ResponseData<List<SelectableAlarmTypeBean>>>>() {
                    @Override
                    public Observable<ResponseData<List<SelectableAlarmTypeBean>>> call(ResponseData<AlarmSubscriptionResp> responseData) {
                        // Only the code and error code are copied, so failure responses still
                        // reach observers with their codes but no data.
                        ResponseData<List<SelectableAlarmTypeBean>> responseData2 = new ResponseData<>();
                        responseData2.setCode(responseData.getCode());
                        responseData2.setErrorCode(responseData.getErrorCode());
                        // Merging happens only on code 1000 with at least one server alarm; an
                        // empty server list yields a response with no data rather than a list of
                        // defaults.
                        if (responseData.getCode() == 1000 && responseData.getData() != null && responseData.getData().getmAlarms() != null && !responseData.getData().getmAlarms().isEmpty()) {
                            ArrayList arrayList = new ArrayList();
                            List<AlarmSubscriptionBean> alarms = responseData.getData().getmAlarms();
                            // Server state per type; if a type appears twice, the later entry
                            // wins.
                            HashMap hashMap = new HashMap();
                            for (AlarmSubscriptionBean alarmSubscriptionBean : alarms) {
                                hashMap.put(alarmSubscriptionBean.getmType(), alarmSubscriptionBean.getmState());
                            }
                            // The app's type list, not the server's, decides which rows appear, so
                            // types the server returns but the app lacks are dropped.
                            for (AlarmTypeBean alarmTypeBean : AlarmTypeSource.INSTANCE.getAlarmTypeList()) {
                                // perimeter_alarm is skipped whatever its case, unknown only on an
                                // exact match.
                                if (!"perimeter_alarm".equalsIgnoreCase(alarmTypeBean.getAlarmType()) && !alarmTypeBean.getAlarmType().equals("unknown")) {
                                    String state = (String) hashMap.get(alarmTypeBean.getAlarmType());
                                    if (state == null) {
                                        // 未返回的类型：查询指定设备/通道时默认全部订阅，否则默认未订阅
                                        state = (deviceId != null || channelId != null) ? "ALL" : "NONE";
                                    }
                                    arrayList.add(new SelectableAlarmTypeBean(alarmTypeBean, state));
                                }
                            }

                            // 设备离线、通道离线排在最前面
                            for (int i = 0; i < arrayList.size(); i++) {
                                // Moving device_offline to index 0 shifts earlier items right, so
                                // the item now at i is its former neighbour, and that item is
                                // tested next. Example: [A, B, device_offline, C, channel_offline]
                                // becomes [device_offline, A, B, C, channel_offline] at i=2, then
                                // [device_offline, channel_offline, A, B, C] at i=4.
                                if ("device_offline".equalsIgnoreCase(((SelectableAlarmTypeBean)arrayList.get(i)).getAlarmType())) {
                                    arrayList.add(0, (SelectableAlarmTypeBean)arrayList.remove(i));
                                }
                                if ("channel_offline".equalsIgnoreCase(((SelectableAlarmTypeBean)arrayList.get(i)).getAlarmType())) {
                                    arrayList.add(1, (SelectableAlarmTypeBean)arrayList.remove(i));
                                }
                            }
                            responseData2.setData(arrayList);
                        }
                        return Observable.just(responseData2);
                    }
                }).subscribe(new Action1<ResponseData<List<SelectableAlarmTypeBean>>>() {
                    @Override
                    public void call(ResponseData<List<SelectableAlarmTypeBean>> responseData2) {
                        // postValue hands the value to the main thread, so this works whichever
                        // thread the repository emits on.
                        AlarmSubscriptionViewModel.this.mRequestResp.postValue(responseData2);
                    }
                });
    }

    public void submit(List<ChannelItem> channelItems,List<String> subscribed,List<String> unsubscribed) {
        // The response is posted unchanged with no code check here, so observers must inspect it
        // themselves.
        mRepo.submit(channelItems,subscribed,unsubscribed).subscribe(new Action1<ResponseData>() {
            @Override
            public void call(ResponseData responseData) {
                AlarmSubscriptionViewModel.this.mSubmitResp.postValue(responseData);
            }
        });
    }
}
