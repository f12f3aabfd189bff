/*
 * Supplies ApViewModel, backed by the shared ApRepository.INSTANCE, to ViewModelProvider. Any
 * other requested class raises IllegalArgumentException.
 */
package com.huawei.holosens.ui.devices.ap;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ApViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts supertypes of ApViewModel, so a request for ViewModel
        // itself returns an ApViewModel.
        if (modelClass.isAssignableFrom(ApViewModel.class)) {
            return (T) new ApViewModel(ApRepository.INSTANCE);
        }

        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
