package com.huawei.holosens.ui.devices.smarttask.perimeter;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.smarttask.data.PerimeterConfigRepository;

/**
 * Builds PerimeterConfigViewModel, or a requested supertype of it, on the shared repository instance; any other
 * class throws.
 */
public class PerimeterConfigViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (!modelClass.isAssignableFrom(PerimeterConfigViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
        return (T) new PerimeterConfigViewModel(PerimeterConfigRepository.INSTANCE);
    }
}
