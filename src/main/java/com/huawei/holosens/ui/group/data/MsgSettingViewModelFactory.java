/*
 * Lets a ViewModelProvider build the message setting view model by passing the repository into its
 * constructor, which the default factory cannot do.
 */
package com.huawei.holosens.ui.group.data;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Builds MsgSettingViewModel on the shared repository instance; any other class throws.
 */
public class MsgSettingViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Supertypes pass as well, so a request for ViewModel.class yields a MsgSettingViewModel.
        if (!modelClass.isAssignableFrom(MsgSettingViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
        // This cast holds because the check above makes MsgSettingViewModel assignable to T.
        return (T) new MsgSettingViewModel(MsgSettingRepository.INSTANCE);
    }
}
