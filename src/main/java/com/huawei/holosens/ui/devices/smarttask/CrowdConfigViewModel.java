/*
 * Loads and saves crowd-analysis settings of a device channel: leave-station detection through
 * CrowdConfigRepository, and heat-map, people-counting and generic template requests through
 * ApiForTemplate.INS. setCrowdConfig is the only method that subscribes itself, posting its result
 * into setConfigResult. The other methods return Observables that do nothing until the caller
 * subscribes.
 */
package com.huawei.holosens.ui.devices.smarttask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.api.ApiForTemplate;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.smarttask.data.CrowdConfigRepository;
import com.huawei.holosens.ui.devices.smarttask.data.model.LeaveStationAlarmBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.PutConfigResponse;
import com.huawei.holosens.ui.devices.smarttask.data.model.crowd.HeatMapParam;
import com.huawei.holosens.ui.devices.smarttask.data.model.crowd.HumanCountParam;
import com.huawei.holosens.utils.JsonUtil;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class CrowdConfigViewModel extends BaseViewModel {
    private CrowdConfigRepository mRepo;
    private MutableLiveData<ResponseData<PutConfigResponse>> putConfigResponse = new MutableLiveData<>();
    private final MutableLiveData<ResponseData<Object>> setConfigResult = new MutableLiveData<>();

    public CrowdConfigViewModel(CrowdConfigRepository repo) {
        mRepo = repo;
    }

    public LiveData<ResponseData<PutConfigResponse>> getConfigResponse() {
        return putConfigResponse;
    }

    /**
     * Left unsubscribed, so the caller chooses its threads and its own handling of the result.
     */
    public Observable<ResponseData<LeaveStationAlarmBean>> requestLeaveStationConfig(BaseRequestParam param,
                                                                 String deviceId, String algoType, String intelligentName) {
        return mRepo.requestLeaveStationConfig(param, deviceId, algoType, intelligentName);
    }

    public Observable<ResponseData<PutConfigResponse>> setLeaveStationConfig(BaseRequestParam param,
                                            String setCrowdConfig) {
        return mRepo.setLeaveStationConfig(param, setCrowdConfig);
    }

    public LiveData<ResponseData<Object>> getSetConfigResult() {
        return setConfigResult;
    }

    /** Saves a crowd config through its template (see CrowdConfigType.getSetMap). */
    public void setCrowdConfig(String deviceId, String channelId, String templateName,
                               List<Map<String, Object>> params) {
        // The template name picks the device command, and params carries its fields; any response,
        // successful or not, is posted as it comes.
        ApiForTemplate.INS.sendRequest(deviceId, channelId, templateName, params)
                .subscribe(setConfigResult::postValue);
    }

    /** The channel's heat-map parameters (GET_SDC_HEAT_MAP_PARA). */
    public Observable<ResponseData<HeatMapParam>> getHeatMapParam(String deviceId, String channelId) {
        return ApiForTemplate.INS.getHeatMapParam(deviceId, channelId);
    }

    /** The channel's people-counting parameters (GET_SDC_HUMAN_COUNT_PARA); error fields are kept. */
    public Observable<ResponseData<HumanCountParam>> getHumanCountParam(String deviceId, String channelId) {
        // The template is sent with no parameters and the response data arrives untyped, so it is
        // turned back into JSON and parsed as HumanCountParam.
        return ApiForTemplate.INS.sendRequest(deviceId, channelId, "GET_SDC_HUMAN_COUNT_PARA", null).map(response -> {
            // Copying the error fields first means a failed call still yields a result, one whose
            // data is null.
            ResponseData<HumanCountParam> result = ResponseData.copyErrorFrom(response);
            // Parsing is skipped when there is no data, so data stays null and only the copied
            // error fields are set.
            if (!response.isDataNull()) {
                result.setData(JsonUtil.fromJson(JsonUtil.toJson(response.getData()), HumanCountParam.class));
            }
            return result;
        });
    }
}
