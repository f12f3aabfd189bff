/*
 * Gives ViewModelProvider a DeviceBasicInfoViewModel built on the shared
 * DeviceBasicInfoRepository.INSTANCE, so every instance it makes works on that one repository.
 */
package com.huawei.holosens.ui.devices.list;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.list.data.DeviceBasicInfoRepository;

public class DeviceBasicInfoViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(DeviceBasicInfoViewModel.class)) {
            return (T) new DeviceBasicInfoViewModel(DeviceBasicInfoRepository.INSTANCE);
        }
        // Any other ViewModel class fails here, so this factory can't quietly serve a screen that
        // expects a different ViewModel.
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
