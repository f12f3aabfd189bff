package com.huawei.holosens.ui.devices.smarttask;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Builds FaceGroupVipConfigViewModel, or a requested supertype of it, on the shared repository instance; any other class
 * throws.
 */
public class FaceGroupVipConfigViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (!modelClass.isAssignableFrom(FaceGroupVipConfigViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
        return (T) new FaceGroupVipConfigViewModel(FaceGroupVipConfigRepository.INSTANCE);
    }
}
