package com.huawei.holosens.ui.devices.smarttask.alarmplan.data;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Builds AlarmPlanConfigViewModel, or a requested supertype of it, on the shared repository instance; any other class
 * throws.
 */
public class AlarmPlanConfigViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (!modelClass.isAssignableFrom(AlarmPlanConfigViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
        return (T) new AlarmPlanConfigViewModel(AlarmPlanConfigRepository.INSTANCE);
    }
}
