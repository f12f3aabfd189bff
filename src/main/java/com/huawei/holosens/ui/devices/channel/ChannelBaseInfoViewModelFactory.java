/*
 * Gives ViewModelProvider a ChannelBaseInfoViewModel built on the shared
 * ChannelBaseInfoRepository.INSTANCE, so every instance it makes works on that one repository.
 */
package com.huawei.holosens.ui.devices.channel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.channel.data.ChannelBaseInfoRepository;

public class ChannelBaseInfoViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(ChannelBaseInfoViewModel.class)) {
            return (T) new ChannelBaseInfoViewModel(ChannelBaseInfoRepository.INSTANCE);
        }
        // Any class that ChannelBaseInfoViewModel can't be assigned to ends here, so the provider
        // never gets null back.
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
