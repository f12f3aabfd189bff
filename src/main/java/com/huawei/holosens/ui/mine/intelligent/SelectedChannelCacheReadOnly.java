/*
 * Read-only snapshot of a SelectedChannelCache: it copies the channels and cap once at
 * construction, and its add and remove methods throw. Later changes to the source cache are not
 * reflected in it.
 */
package com.huawei.holosens.ui.mine.intelligent;

import com.huawei.holosens.data.local.db.dao.Channel;

import java.util.Collections;
import java.util.List;

public class SelectedChannelCacheReadOnly extends SelectedChannelCache {
    public SelectedChannelCacheReadOnly(SelectedChannelCache cache) {
        // The source's channels are copied now, so the snapshot stays fixed when the source
        // changes.
        super(cache.getChannels(), cache.getMaxCount());
    }

    public static SelectedChannelCacheReadOnly wrap(SelectedChannelCache cache) {
        return new SelectedChannelCacheReadOnly(cache);
    }

    @Override
    public void addChannel(Channel channel) {
        // Mutation is refused, so holders of the snapshot cannot change the selection.
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Channel> getChannels() {
        // The fresh copy is also wrapped as unmodifiable, so the returned list cannot be changed
        // by its holder.
        return Collections.unmodifiableList(super.getChannels());
    }

    @Override
    public void removeChannel(Channel channel) {
        throw new UnsupportedOperationException();
    }
}
