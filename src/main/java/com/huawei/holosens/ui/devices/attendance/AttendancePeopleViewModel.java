/*
 * Loads the face groups for a channel and the target people for a group through the repository,
 * posting each response into its own LiveData for observers. Both loads subscribe with
 * CatchErrorSubscriber, so only emitted responses reach the LiveData; errors go to that subscriber
 * instead.
 */
package com.huawei.holosens.ui.devices.attendance;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.model.peoplemg.FaceGroupListBean;
import com.huawei.holosens.data.model.peoplemg.Targets;
import com.huawei.holosens.data.network.request.ResponseData;

public class AttendancePeopleViewModel extends BaseViewModel {

    public MutableLiveData<ResponseData<FaceGroupListBean>> faceGroupLiveData = new MutableLiveData<>();

    public MutableLiveData<ResponseData<Targets>> targetsLiveData = new MutableLiveData<>();

    private AttendanceRepository repository;

    public AttendancePeopleViewModel(AttendanceRepository repository) {
        this.repository = repository;
    }

    public MutableLiveData<ResponseData<FaceGroupListBean>> getFaceGroupLiveData() {
        return faceGroupLiveData;
    }

    public MutableLiveData<ResponseData<Targets>> getTargetsLiveData() {
        return targetsLiveData;
    }

    public void loadFaceGroups(String channelId) {
        repository.getFaceGroupList(channelId).subscribe(new CatchErrorSubscriber<ResponseData<FaceGroupListBean>>() {
            @Override
            public void onNext(ResponseData<FaceGroupListBean> responseData) {
                // postValue lets the response be delivered from whatever thread the repository
                // emits on.
                faceGroupLiveData.postValue(responseData);
            }
        });
    }

    public void loadTargets(String groupId, long time) {
        // The time is sent as its decimal string, so 1234 becomes "1234".
        repository.getTargets(groupId, String.valueOf(time)).subscribe(new CatchErrorSubscriber<ResponseData<Targets>>() {
            @Override
            public void onNext(ResponseData<Targets> responseData) {
                targetsLiveData.postValue(responseData);
            }
        });
    }

}
