package com.huawei.holosens.ui.mine.share;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.ui.devices.channel.data.VideoChannelRepository;

/**
 * Builds ShareSelectChannelVM, or a requested supertype of it, on the shared repository instance;
 * any other class throws.
 */
public class ShareSelectChannelVMFactory implements ViewModelProvider.Factory {

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (!modelClass.isAssignableFrom(ShareSelectChannelVM.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
        return (T) new ShareSelectChannelVM(VideoChannelRepository.INSTANCE);
    }
}
