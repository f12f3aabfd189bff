/*
 * Hands the ViewModelProvider a new LoginDeviceViewModel wired to the one LoginDeviceRepository
 * instance; a requested class that is neither LoginDeviceViewModel nor a supertype of it throws
 * IllegalArgumentException.
 */
package com.huawei.holosens.ui.mine.settings.logindevicemanage;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import com.huawei.holosens.ui.mine.settings.logindevicemanage.data.LoginDeviceRepository;

public class LoginDeviceViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(LoginDeviceViewModel.class)) {
            return (T) new LoginDeviceViewModel(LoginDeviceRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
