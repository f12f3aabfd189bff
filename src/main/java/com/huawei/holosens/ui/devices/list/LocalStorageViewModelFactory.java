/*
 * Gives ViewModelProvider a LocalStorageViewModel built on the shared
 * LocalStorageRepository.INSTANCE, so every instance it makes works on that one repository.
 */
package com.huawei.holosens.ui.devices.list;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.list.data.LocalStorageRepository;

public class LocalStorageViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(LocalStorageViewModel.class)) {
            // The cast is unchecked, but the test above already ensured T is LocalStorageViewModel
            // or a supertype of it.
            return (T) new LocalStorageViewModel(LocalStorageRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
