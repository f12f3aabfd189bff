/*
 * Builds ExtensionViewModel, or a requested supertype of it, on the shared ExtensionRepository
 * instance; asking for any other class throws IllegalArgumentException.
 */
package com.huawei.holosens.ui.mine.extension;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import com.huawei.holosens.ui.mine.extension.data.ExtensionRepository;

public class ExtensionViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(ExtensionViewModel.class)) {
            // Each call makes a new ViewModel, but all of them share one repository.
            return (T) new ExtensionViewModel(ExtensionRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
