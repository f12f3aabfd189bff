/*
 * Creates the download view models, passing the device and channel values given to the constructor
 * into DownloadViewModel together with the shared DownloadRepository instance.
 */
package com.huawei.holosens.ui.home.download;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class DownloadModelFactory implements ViewModelProvider.Factory {
    /**
     * Leaves every field null or zero; DownloadTaskViewModel needs none of them.
     */
    public DownloadModelFactory() {
    }

    public DownloadModelFactory(String deviceId, int videoChannelId, int streamType, String deviceName, String channelId) {
        mDeviceId = deviceId;
        mChannelId = videoChannelId;
        mStreamType = streamType;
        mChannelName = deviceName;
        mGbChannelId = channelId;
    }

    private String mDeviceId;

    private int mChannelId;

    private int mStreamType;

    private String mChannelName;

    private String mGbChannelId;

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // This is checked before DownloadTaskViewModel, so a supertype such as ViewModel.class
        // itself matches here and yields a DownloadViewModel.
        if (modelClass.isAssignableFrom(DownloadViewModel.class)) {
            return (T) new DownloadViewModel(DownloadRepository.INSTANCE, mDeviceId, mChannelId, mStreamType, mChannelName, mGbChannelId);
        }

        if (modelClass.isAssignableFrom(DownloadTaskViewModel.class)) {
            return (T) new DownloadTaskViewModel();
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
