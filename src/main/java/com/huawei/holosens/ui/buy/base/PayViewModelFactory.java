package com.huawei.holosens.ui.buy.base;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class PayViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(PayViewModel.class)) {
            return (T) new PayViewModel();
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
