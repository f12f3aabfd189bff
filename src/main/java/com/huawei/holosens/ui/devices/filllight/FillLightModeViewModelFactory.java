/*
 * Gives ViewModelProvider a FillLightModeViewModel built on the shared
 * FillLightModeRepository.INSTANCE, so every instance it makes works on that one repository.
 */
package com.huawei.holosens.ui.devices.filllight;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.filllight.data.FillLightModeRepository;

public class FillLightModeViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also matches a request for ViewModel or any other supertype, and that
        // request gets a FillLightModeViewModel too.
        if (modelClass.isAssignableFrom(FillLightModeViewModel.class)) {
            return (T) new FillLightModeViewModel(FillLightModeRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
