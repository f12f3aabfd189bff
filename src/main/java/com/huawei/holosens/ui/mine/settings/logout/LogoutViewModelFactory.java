/*
 * Builds LogoutViewModel over the shared LogoutRepository instance whenever the requested class is
 * LogoutViewModel or a supertype of it; every other class ends in an IllegalArgumentException.
 */
package com.huawei.holosens.ui.mine.settings.logout;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import com.huawei.holosens.ui.mine.settings.logout.data.LogoutRepository;

public class LogoutViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(LogoutViewModel.class)) {
            return (T) new LogoutViewModel(LogoutRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
