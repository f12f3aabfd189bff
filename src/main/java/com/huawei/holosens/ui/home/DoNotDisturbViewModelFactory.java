package com.huawei.holosens.ui.home;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.home.data.DoNotDisturbRepo;

/**
 * Builds DoNotDistrubViewModel with the shared repository. Rejects any class that
 * DoNotDistrubViewModel is not assignable to.
 */
public class DoNotDisturbViewModelFactory implements ViewModelProvider.Factory {
    @Override
    @NonNull
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(DoNotDistrubViewModel.class)) {
            return  (T) new DoNotDistrubViewModel(DoNotDisturbRepo.INSTANCE);
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
