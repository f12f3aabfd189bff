/*
 * Holds the NVR channels repository given to its constructor and declares nothing else of its own.
 */
package com.huawei.holosens.ui.devices.list;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.ui.devices.list.data.NVRChannelsRepository;

/**
 * Channel list page presentation model
 */
public class ChannelListViewModel extends BaseViewModel {
    private NVRChannelsRepository mRepo;

    public ChannelListViewModel(NVRChannelsRepository repo) {
        this.mRepo = repo;
    }
}
