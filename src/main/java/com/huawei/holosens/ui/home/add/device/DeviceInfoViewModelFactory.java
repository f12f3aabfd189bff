package com.huawei.holosens.ui.home.add.device;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.home.add.device.data.DevInfoRepository;

/**
 * Creates DeviceInfoViewModel for ViewModelProvider and passes it the shared DevInfoRepository
 * instance. Any requested class that DeviceInfoViewModel cannot be assigned to throws
 * IllegalArgumentException.
 */
public class DeviceInfoViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(DeviceInfoViewModel.class)) {
            return (T) new DeviceInfoViewModel(DevInfoRepository.INSTANCE);
        }

        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
