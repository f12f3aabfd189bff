/*
 * Holds the do-not-disturb alarm switch settings, account-wide and per channel, together with the
 * edit state of the settings screen. There are two request/save paths: requestUserAlarmSwitch,
 * requestChannelAlarmSwitch and their set counterparts post only code-1000 answers to alarmSwitch
 * and setDoNotDisturbResp, while fetchAlarmSwitch and updateAlarmSwitch post every answer to
 * mAlarmSwitchResult and mUpdateResult. Time lists from successful reads are sorted in place
 * before posting. A MediatorLiveData merges the toggle and time-list edit flags into one "has
 * edited" signal.
 */
package com.huawei.holosens.ui.home;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.data.DoNotDisturbRepo;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;

import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

public class DoNotDistrubViewModel extends BaseViewModel {
    private DoNotDisturbRepo cRepo;
    private MutableLiveData<ResponseData<AlarmSwitch>> alarmSwitch = new MutableLiveData<>();
    private MutableLiveData<ResponseData> setDoNotDisturbResp = new MutableLiveData<>();
    /**
     * Set only through setDeleteMode, on the main thread, because it uses setValue.
     */
    private MutableLiveData<Boolean> mIsDeleteMode = new MutableLiveData<>();
    private MutableLiveData<Boolean> mHasEditedTbLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> mHasEditedTimeListLiveData = new MutableLiveData<>();
    /**
     * Turns true on any emission from either edit source; only hasEdited can set another value.
     */
    private MediatorLiveData<Boolean> mHasEditedLiveData = new MediatorLiveData<>();
    private MutableLiveData<ResponseData<AlarmSwitch>> mAlarmSwitchResult = new MutableLiveData<>();
    private MutableLiveData<ResponseData> mUpdateResult = new MutableLiveData<>();

    public DoNotDistrubViewModel(DoNotDisturbRepo Crepo) {
        this.cRepo = Crepo;
        // The value each source emits is ignored, so even hasEditedToggleBtn(false) marks the
        // screen as edited.
        mHasEditedLiveData.addSource(mHasEditedTbLiveData, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                mHasEditedLiveData.setValue(true);
            }
        });
        mHasEditedLiveData.addSource(mHasEditedTimeListLiveData, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                mHasEditedLiveData.setValue(true);
            }
        });
    }

    public MutableLiveData<ResponseData<AlarmSwitch>> getAlarmSwitch() {
        return alarmSwitch;
    }

    public MutableLiveData<ResponseData> getSetDoNotDisturbResp() {
        return setDoNotDisturbResp;
    }

    public MutableLiveData<Boolean> isDeleteMode() {
        return mIsDeleteMode;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.mIsDeleteMode.setValue(deleteMode);
    }

    public void requestUserAlarmSwitch() {
        // Answers with a code other than 1000 are dropped, so observers of alarmSwitch see nothing
        // on failure.
        cRepo.requestUserAlarmSwitch().subscribe(new Action1<ResponseData<AlarmSwitch>>() {
            @Override
            public void call(ResponseData<AlarmSwitch> alarmSwitchResponseData) {
                if (alarmSwitchResponseData.getCode() == 1000) {
                    // Logs the full switch data at error level on every successful read.
                    Timber.e(alarmSwitchResponseData.getData().toString());
                    List timeListDTOS = alarmSwitchResponseData.getData().getTimeList();
                    if (timeListDTOS != null) {
                        // The raw List is sorted by natural order, so its elements must be
                        // Comparable, or Collections.sort throws ClassCastException.
                        Collections.sort(timeListDTOS);
                    }

                    alarmSwitch.postValue(alarmSwitchResponseData);
                }
            }
        });
    }

    public void setUserAlarmSwitch(AlarmSwitch alarmSwitch) {
        // Only successful saves are posted; a failed save leaves setDoNotDisturbResp unchanged.
        cRepo.setUserAlarmSwitch(alarmSwitch).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> objectResponseData) {
                if (objectResponseData.getCode() == 1000) {
                    setDoNotDisturbResp.postValue(objectResponseData);
                }
            }
        });
    }

    public void requestChannelAlarmSwitch(String channelId) {
        // Same filtering and in-place sort as requestUserAlarmSwitch, without the log line, and it
        // posts to the same alarmSwitch LiveData.
        cRepo.requestChannelAlarmSwitch(channelId).subscribe(new Action1<ResponseData<AlarmSwitch>>() {
            @Override
            public void call(ResponseData<AlarmSwitch> alarmSwitchResponseData) {
                if (alarmSwitchResponseData.getCode() == 1000) {
                    List timeListDTOS = alarmSwitchResponseData.getData().getTimeList();
                    if (timeListDTOS != null) {
                        Collections.sort(timeListDTOS);
                    }
                    alarmSwitch.postValue(alarmSwitchResponseData);
                }
            }
        });
    }

    public void setChannelAlarmSwitch(AlarmSwitch alarmSwitch, String channelId) {
        // Success-only posting, sharing setDoNotDisturbResp with setUserAlarmSwitch.
        cRepo.setChannelAlarmSwitch(alarmSwitch, channelId).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> responseData) {
                if (responseData.getCode() == 1000) {
                    setDoNotDisturbResp.postValue(responseData);
                }
            }
        });
    }

    /**
     * Writes the merged flag directly, so the caller can set false, which the source observers
     * never do.
     */
    public void hasEdited(boolean edited) {
        mHasEditedLiveData.setValue(edited);
    }

    /**
     * Any value passed here ends up as true in hasEditedLiveData.
     */
    public void hasEditedToggleBtn(Boolean b) {
        mHasEditedTbLiveData.setValue(b);
    }

    /**
     * Same as hasEditedToggleBtn, for time-list edits.
     */
    public void hasEditedTimeList(Boolean b) {
        mHasEditedTimeListLiveData.setValue(b);
    }

    public MediatorLiveData<Boolean> hasEditedLiveData() {
        return mHasEditedLiveData;
    }

    public MutableLiveData<ResponseData<AlarmSwitch>> getAlarmSwitchResult() {
        return mAlarmSwitchResult;
    }

    public MutableLiveData<ResponseData> getUpdateResult() {
        return mUpdateResult;
    }

    /**
     * Reads the switch kept under a channel key ("0/0" for the account-wide one). Every answer is
     * posted, failures included, so the settings screens can show the error; a successful time list
     * is sorted as in requestChannelAlarmSwitch.
     */
    public void fetchAlarmSwitch(String channelKey) {
        cRepo.requestChannelAlarmSwitch(channelKey).subscribe(new Action1<ResponseData<AlarmSwitch>>() {
            @Override
            public void call(ResponseData<AlarmSwitch> responseData) {
                // These checks let a failed answer, or one without data or a time list, reach the
                // post below without being dereferenced.
                if (responseData.getCode() == 1000 && responseData.getData() != null
                        && responseData.getData().getTimeList() != null) {
                    List timeListDTOS = responseData.getData().getTimeList();
                    Collections.sort(timeListDTOS);
                }
                mAlarmSwitchResult.postValue(responseData);
            }
        });
    }

    /**
     * Saves the switch under a channel key; every answer is posted to getUpdateResult.
     */
    public void updateAlarmSwitch(AlarmSwitch alarmSwitch, String channelKey) {
        // Uses mUpdateResult, separate from setDoNotDisturbResp, so observers of one never receive
        // the other's answers.
        cRepo.setChannelAlarmSwitch(alarmSwitch, channelKey).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> responseData) {
                mUpdateResult.postValue(responseData);
            }
        });
    }

}
