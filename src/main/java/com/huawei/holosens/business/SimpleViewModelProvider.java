package com.huawei.holosens.business;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

/**
 * Gets the view model of the given class scoped to the owner, creating it on first use.
 */
public final class SimpleViewModelProvider {

    private SimpleViewModelProvider() {
    }

    @NonNull
    public static <T extends ViewModel> T get(@NonNull ViewModelStoreOwner owner, @NonNull Class<T> modelClass) {
        return new ViewModelProvider(owner).get(modelClass);
    }
}
