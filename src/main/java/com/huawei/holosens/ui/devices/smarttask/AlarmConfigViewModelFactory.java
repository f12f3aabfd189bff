package com.huawei.holosens.ui.devices.smarttask;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.smarttask.data.AlarmConfigRepository;

/**
 * Builds AlarmConfigViewModel, or a requested supertype of it, on the shared repository instance; any other class
 * throws.
 */
public class AlarmConfigViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (!modelClass.isAssignableFrom(AlarmConfigViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
        return (T) new AlarmConfigViewModel(AlarmConfigRepository.INSTANCE);
    }
}
