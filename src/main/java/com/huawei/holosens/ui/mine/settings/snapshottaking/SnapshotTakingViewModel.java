/*
 * View model for the snapshot-taking settings screen, covering both the account-wide switch and
 * the state of a single device. Each action method subscribes to a SnapshotTakingRepository
 * Observable and posts the ResponseData into its own MutableLiveData. The screen observes that
 * MutableLiveData through the matching getter. Overlapping calls of one kind post into the same
 * LiveData.
 */
package com.huawei.holosens.ui.mine.settings.snapshottaking;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.model.other.SnapshotSwitchStateBean;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.settings.snapshottaking.data.SnapshotTakingRepository;

public class SnapshotTakingViewModel extends BaseViewModel {
    private SnapshotTakingRepository mSnapshotTakingRepository;

    private MutableLiveData<ResponseData<SnapshotSwitchStateBean>> mDeviceScreenshotState = new MutableLiveData<>();

    private MutableLiveData<ResponseData<Object>> mEnableSwitchResp = new MutableLiveData<>();
    private MutableLiveData<ResponseData<SnapshotSwitchStateBean>> mSwitchStateResp = new MutableLiveData<>();

    public SnapshotTakingViewModel(SnapshotTakingRepository snapshotTakingRepository) {
        mSnapshotTakingRepository = snapshotTakingRepository;
    }

    /**
     * switchValue is passed through as given; the reply, which has no body, appears on
     * getEnableSwitchResp.
     */
    public void enableSwitch(String switchValue) {
        mSnapshotTakingRepository.enableSwitch(switchValue).subscribe(data -> mEnableSwitchResp.postValue(data));
    }

    public LiveData<ResponseData<SnapshotSwitchStateBean>> getDeviceScreenshotState() {
        return mDeviceScreenshotState;
    }

    public LiveData<ResponseData<Object>> getEnableSwitchResp() {
        return mEnableSwitchResp;
    }

    public void getSnapshotTakingSwitchState() {
        mSnapshotTakingRepository.getSwitchState().subscribe(data -> mSwitchStateResp.postValue(data));
    }

    public LiveData<ResponseData<SnapshotSwitchStateBean>> getSwitchStateResp() {
        return mSwitchStateResp;
    }

    /**
     * Per-device query; its result goes to getDeviceScreenshotState, kept separate from the
     * account-wide state in getSwitchStateResp.
     */
    public void queryDeviceScreenshotState(String deviceId) {
        mSnapshotTakingRepository
                .queryDeviceScreenshotState(deviceId)
                .subscribe(data -> mDeviceScreenshotState.postValue(data));
    }
}
