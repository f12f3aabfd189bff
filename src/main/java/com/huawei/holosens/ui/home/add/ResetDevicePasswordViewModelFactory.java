/*
 * Creates the reset-device-password ViewModel for ViewModelProvider and passes it the shared
 * DevicePasswordRepository instance. Any requested class that ResetDevicePasswordViewModel cannot
 * be assigned to throws IllegalArgumentException.
 */
package com.huawei.holosens.ui.home.add;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.home.add.data.DevicePasswordRepository;

public class ResetDevicePasswordViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(ResetDevicePasswordViewModel.class)) {
            return (T) new ResetDevicePasswordViewModel(DevicePasswordRepository.INSTANCE);
        }

        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
