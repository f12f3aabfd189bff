/*
 * Gives ViewModelProvider a DeviceListViewModel built on the shared DeviceListRepository.INSTANCE,
 * so every instance it makes works on that one repository.
 */
package com.huawei.holosens.ui.devices.list;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.list.data.DeviceListRepository;

public class DeviceListViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(DeviceListViewModel.class)) {
            return (T) new DeviceListViewModel(DeviceListRepository.INSTANCE);
        }
        // An unrelated class fails fast here, so the provider never receives null.
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
