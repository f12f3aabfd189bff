/*
 * Builds FavoriteViewModel on the shared FavoriteRepository.INSTANCE for ViewModelProvider. A
 * requested class to which FavoriteViewModel is not assignable causes IllegalArgumentException.
 */
package com.huawei.holosens.ui.home.enterprise;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.home.enterprise.data.FavoriteRepository;

public class FavoriteViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(FavoriteViewModel.class)) {
            return (T) new FavoriteViewModel(FavoriteRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
