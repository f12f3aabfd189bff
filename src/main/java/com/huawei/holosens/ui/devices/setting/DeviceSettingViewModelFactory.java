/*
 * Gives ViewModelProvider a DeviceSettingViewModel built on DeviceSettingRepository.INSTANCE, so
 * every view model this factory makes shares that one repository.
 */
package com.huawei.holosens.ui.devices.setting;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.setting.data.DeviceSettingRepository;

public class DeviceSettingViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts supertypes such as ViewModel itself, which keeps the
        // unchecked cast below valid; any other class throws.
        if (modelClass.isAssignableFrom(DeviceSettingViewModel.class)) {
            return (T) new DeviceSettingViewModel(DeviceSettingRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
