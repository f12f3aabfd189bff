/*
 * Gives ViewModelProvider a DeviceVideoSetViewModel bound to the shared
 * DeviceVideoSetRepository.INSTANCE, and rejects other requested classes.
 */
package com.huawei.holosens.ui.devices.recordingplan;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.recordingplan.data.DeviceVideoSetRepository;

public class DeviceVideoSetViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // A supertype request such as ViewModel.class also passes this check.
        if (modelClass.isAssignableFrom(DeviceVideoSetViewModel.class)) {
            return (T) new DeviceVideoSetViewModel(DeviceVideoSetRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
