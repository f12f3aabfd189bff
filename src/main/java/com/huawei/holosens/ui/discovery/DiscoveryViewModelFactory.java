/*
 * Lets a ViewModelProvider build the discovery view model by passing the repository into its
 * constructor. The provider calls create only when its store holds no instance yet.
 */
package com.huawei.holosens.ui.discovery;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.discovery.data.DiscoveryRepository;

/**
 * Builds DiscoveryViewModel on the shared repository instance; any other class throws.
 */
public class DiscoveryViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The check passes for DiscoveryViewModel and for any supertype of it, so asking for
        // ViewModel.class also returns a DiscoveryViewModel.
        if (!modelClass.isAssignableFrom(DiscoveryViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
        // This unchecked cast holds because the check above makes DiscoveryViewModel assignable to
        // T.
        return (T) new DiscoveryViewModel(DiscoveryRepository.INSTANCE);
    }
}
