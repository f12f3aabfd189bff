/*
 * Lets a ViewModelProvider build the video screen's view model by passing the repository into its
 * constructor, which the default factory cannot do.
 */
package com.huawei.holosens.ui.discovery.video;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Builds MediaVideoViewModel on the shared repository instance; any other class throws.
 */
public class MediaVideoViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Supertypes pass as well, so a request for ViewModel.class yields a MediaVideoViewModel.
        if (!modelClass.isAssignableFrom(MediaVideoViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
        // This cast holds because the check above makes MediaVideoViewModel assignable to T.
        return (T) new MediaVideoViewModel(MediaVideoRepository.INSTANCE);
    }
}
