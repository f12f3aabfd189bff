package com.huawei.holosens.ui.devices.smarttask.guardplan;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Builds GuardPlanViewModel, or a requested supertype of it, on the shared repository instance; any other class
 * throws.
 */
public class GuardPlanViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (!modelClass.isAssignableFrom(GuardPlanViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
        return (T) new GuardPlanViewModel(GuardPlanRepository.INSTANCE);
    }
}
