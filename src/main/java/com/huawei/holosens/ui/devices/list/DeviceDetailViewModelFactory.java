/*
 * Gives ViewModelProvider a DeviceDetailViewModel built on the shared
 * DeviceDetailRepository.INSTANCE, so every instance it makes works on that one repository.
 */
package com.huawei.holosens.ui.devices.list;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.list.data.DeviceDetailRepository;

public class DeviceDetailViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts supertypes such as ViewModel, and those requests still
        // receive a DeviceDetailViewModel.
        if (modelClass.isAssignableFrom(DeviceDetailViewModel.class)) {
            return (T) new DeviceDetailViewModel(DeviceDetailRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
