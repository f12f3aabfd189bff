/*
 * Builds the version-info view model on the shared repository singleton when a ViewModelProvider
 * asks for it; any unrelated class makes create throw IllegalArgumentException.
 */
package com.huawei.holosens.ui.mine.settings.versioninfo;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import com.huawei.holosens.ui.mine.settings.versioninfo.data.VersionInfoRepository;

public class VersionInfoViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts ViewModel itself or any supertype of VersionInfoViewModel.
        if (modelClass.isAssignableFrom(VersionInfoViewModel.class)) {
            return (T) new VersionInfoViewModel(VersionInfoRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
