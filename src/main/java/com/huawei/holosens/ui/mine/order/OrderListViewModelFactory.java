/*
 * Creates OrderListViewModel with its no-argument constructor, so unlike the other factories it
 * passes in no repository; any class that OrderListViewModel is not assignable to throws.
 */
package com.huawei.holosens.ui.mine.order;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class OrderListViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(OrderListViewModel.class)) {
            return (T) new OrderListViewModel();
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
