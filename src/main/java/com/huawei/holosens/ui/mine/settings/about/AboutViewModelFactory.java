/*
 * Supplies AboutViewModel on the single AboutRepository instance when the requested class is
 * AboutViewModel or one of its supertypes, and throws IllegalArgumentException for any other
 * class.
 */
package com.huawei.holosens.ui.mine.settings.about;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import com.huawei.holosens.ui.mine.settings.about.data.AboutRepository;

public class AboutViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(AboutViewModel.class)) {
            return (T) new AboutViewModel(AboutRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
