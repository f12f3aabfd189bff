package com.huawei.holosens.ui.devices.smarttask;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.smarttask.data.CrowdConfigRepository;

/**
 * Builds CrowdConfigViewModel, or a requested supertype of it, on the shared repository instance; any other class
 * throws.
 */
public class CrowdConfigViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (!modelClass.isAssignableFrom(CrowdConfigViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
        return (T) new CrowdConfigViewModel(CrowdConfigRepository.INSTANCE);
    }
}
