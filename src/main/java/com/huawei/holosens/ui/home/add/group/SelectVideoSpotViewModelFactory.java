/*
 * Creates a SelectVideoSpotViewModel with a new repository, for use with ViewModelProvider.
 */
package com.huawei.holosens.ui.home.add.group;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.home.add.group.data.SelectVideoSpotRepository;

public class SelectVideoSpotViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Also accepts any supertype of SelectVideoSpotViewModel that is requested, since the
        // check is isAssignableFrom.
        if (modelClass.isAssignableFrom(SelectVideoSpotViewModel.class)) {
            //noinspection unchecked
            return (T) new SelectVideoSpotViewModel(SelectVideoSpotRepository.newInstance());
        }
        // Any other class requested from this factory fails here.
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
