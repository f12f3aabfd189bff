/*
 * Gives ViewModelProvider a VideoChannelViewModel built on the shared
 * VideoChannelRepository.INSTANCE, so every instance it makes works on that one repository.
 */
package com.huawei.holosens.ui.devices.channel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.channel.data.VideoChannelRepository;

public class VideoChannelViewModelFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(VideoChannelViewModel.class)) {
            // The unchecked cast holds because the test above ensured T is VideoChannelViewModel
            // or one of its supertypes.
            return (T) new VideoChannelViewModel(VideoChannelRepository.INSTANCE);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
