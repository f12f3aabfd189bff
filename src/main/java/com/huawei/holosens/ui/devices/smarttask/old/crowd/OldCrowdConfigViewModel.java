/*
 * Thin view model that passes leave-station config queries and updates to the shared
 * CrowdConfigRepository singleton, adding the current user id to each. It keeps no state besides
 * the repository reference and returns the repository's Observables for the caller to subscribe
 * to.
 */
package com.huawei.holosens.ui.devices.smarttask.old.crowd;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.smarttask.data.CrowdConfigRepository;
import com.huawei.holosens.ui.devices.smarttask.data.model.LeaveStationAlarmBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.PutConfigResponse;

import rx.Observable;

public class OldCrowdConfigViewModel extends BaseViewModel {
    public final CrowdConfigRepository repository = CrowdConfigRepository.INSTANCE;

    public Observable<ResponseData<LeaveStationAlarmBean>> queryLeaveStationAlarm(BaseRequestParam param, String deviceId,
                                                                                  String channelId) {
        // The user id is read from LocalStore under "user_id" on every call rather than cached in
        // a field.
        return repository.requestLeaveStationConfig(param, LocalStore.INSTANCE.getString("user_id"), deviceId, channelId);
    }

    public Observable<ResponseData<PutConfigResponse>> putConfig(BaseRequestParam param) {
        return repository.setLeaveStationConfig(param, LocalStore.INSTANCE.getString("user_id"));
    }
}
