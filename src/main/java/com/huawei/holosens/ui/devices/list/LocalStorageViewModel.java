/*
 * Exposes one LiveData to which both the query result and the set result are posted, so a single
 * observer handles both. Repository Observables are subscribed here, and each response is
 * forwarded with postValue, which delivers it to observers on the main thread.
 */
package com.huawei.holosens.ui.devices.list;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.LocalStorageRepository;
import com.huawei.holosens.ui.devices.list.data.model.LocalStorageBean;

import rx.Observable;
import rx.functions.Action1;

public class LocalStorageViewModel extends ViewModel {
    private LocalStorageRepository mLocalStorageRepository;
    private MutableLiveData<ResponseData<LocalStorageBean>> mLocalStorageInfo = new MutableLiveData<>();

    public LocalStorageViewModel(LocalStorageRepository localStorageRepository) {
        mLocalStorageRepository = localStorageRepository;
    }
    
    public LiveData<ResponseData<LocalStorageBean>> getCurrentRecordMode(){
        return mLocalStorageInfo;
    }

    /**
     * The result arrives only through getCurrentRecordMode; this method returns nothing.
     */
    public void queryCurrentRecordMode(String deviceId, String channelId) {
        mLocalStorageRepository.queryCurrentRecordMode(deviceId, channelId).subscribe(new Action1<ResponseData<LocalStorageBean>>() {
            @Override
            public void call(ResponseData<LocalStorageBean> response) {
                mLocalStorageInfo.postValue(response);
            }
        });
    }

    /**
     * Returns the repository Observable directly, so a caller subscribing to it gets the response
     * without the LiveData being updated.
     */
    public Observable<ResponseData<LocalStorageBean>> queryCurrentRecordModeWithObservable(String deviceId, String channelId) {
        return mLocalStorageRepository.queryCurrentRecordMode(deviceId, channelId);
    }

    public void setCurrentRecordMode(String deviceId, String channelId, String recordMode) {
        mLocalStorageRepository.setCurrentRecordMode(deviceId, channelId, recordMode).subscribe(new Action1<ResponseData<LocalStorageBean>>() {
            @Override
            public void call(ResponseData<LocalStorageBean> response) {
                // Writes the requested mode into the response data, so the observer draws the mode
                // that was just set. A response with null data is posted unchanged, and the
                // activity then shows its unknown-error toast.
                if (response.getData() != null) {
                    response.getData().setRecordMode(recordMode);
                }
                mLocalStorageInfo.postValue(response);
            }
        });
    }
}
