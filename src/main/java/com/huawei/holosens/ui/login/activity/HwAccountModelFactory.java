/*
 * Gives ViewModelProvider HwAccountViewModel instances built with the no-argument constructor; the
 * provider calls create only when its store holds none for the key.
 */
package com.huawei.holosens.ui.login.activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Builds HwAccountViewModel, or a requested supertype of it; any other class throws.
 */
public class HwAccountModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Passes when HwAccountViewModel.class itself or ViewModel.class is requested.
        if (!modelClass.isAssignableFrom(HwAccountViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
        return (T) new HwAccountViewModel();
    }
}
