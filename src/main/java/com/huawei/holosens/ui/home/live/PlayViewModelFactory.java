/*
 * Builds the two view models of this screen and hands them their singleton repositories, which are
 * constructor arguments a default factory cannot supply; any other class gets an
 * IllegalArgumentException.
 */
package com.huawei.holosens.ui.home.live;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.home.data.LiveBroadRepository;
import com.huawei.holosens.ui.home.data.SwitchPlayRepository;
import com.huawei.holosens.ui.devices.list.data.DeviceDetailRepository;

public class PlayViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also accepts a requested class that is a supertype of PlayViewModel;
        // the cast to T is unchecked.
        if (modelClass.isAssignableFrom(PlayViewModel.class)) {
            return (T) new PlayViewModel((LiveBroadRepository.INSTANCE));
        }
        if (modelClass.isAssignableFrom(MultiViewViewModel.class)) {
            return (T) new MultiViewViewModel(SwitchPlayRepository.INSTANCE, DeviceDetailRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
