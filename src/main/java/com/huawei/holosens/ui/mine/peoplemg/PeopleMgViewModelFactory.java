package com.huawei.holosens.ui.mine.peoplemg;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.mine.peoplemg.data.PeopleMgRepository;

/**
 * Builds PeopleMgViewModel, or a requested supertype of it, on the shared repository instance; any
 * other class throws.
 */
public class PeopleMgViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (!modelClass.isAssignableFrom(PeopleMgViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
        return (T) new PeopleMgViewModel(PeopleMgRepository.INSTANCE);
    }
}
