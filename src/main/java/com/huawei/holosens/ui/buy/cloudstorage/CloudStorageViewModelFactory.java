package com.huawei.holosens.ui.buy.cloudstorage;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class CloudStorageViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(CloudStorageViewModel.class)) {
            return (T) new CloudStorageViewModel();
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
