/*
 * ViewModelProvider factory that connects the alarm record view model to the repository singleton.
 */
package com.huawei.holosens.ui.message.devicemsg.data;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Builds DeviceAlarmRecordViewModel on the shared repository instance; any other class throws.
 */
public class DeviceAlarmRecordViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also lets a supertype such as ViewModel itself pass and receive this
        // model.
        if (!modelClass.isAssignableFrom(DeviceAlarmRecordViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
        return (T) new DeviceAlarmRecordViewModel(DeviceAlarmRecordRepository.INSTANCE);
    }
}
