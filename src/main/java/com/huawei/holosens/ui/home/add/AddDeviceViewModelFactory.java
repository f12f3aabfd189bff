/*
 * Creates the add-device ViewModel for ViewModelProvider and hands it the shared
 * AddDeviceRepository instance. A requested class that AddDeviceViewModel cannot be assigned to
 * throws IllegalArgumentException.
 */
package com.huawei.holosens.ui.home.add;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.home.add.data.AddDeviceRepository;

public class AddDeviceViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(AddDeviceViewModel.class)) {
            return (T) new AddDeviceViewModel(AddDeviceRepository.INSTANCE);
        }

        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
