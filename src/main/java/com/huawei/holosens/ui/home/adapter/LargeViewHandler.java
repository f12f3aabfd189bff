/*
 * Switches a RecyclerView between device and channel lists, using the Alt adapter of each pair on
 * large screens and the regular one otherwise. showDevices and showChannels fill the chosen
 * adapter, empty both adapters of the other kind, adjust the column count and attach the adapter
 * if needed. updateSpanCount uses two columns only on a large screen with items, and adds or
 * removes the spacing decoration together with that change, so the decoration is attached only
 * while the span is 2. syncAdapterData moves the data of the attached adapter to the adapter
 * matching the current screen type when they differ.
 */
package com.huawei.holosens.ui.home.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ResUtils;

import java.util.List;

import timber.log.Timber;

/**
 * 列表视图处理类
 */
public class LargeViewHandler {
    public final RecyclerView recyclerView;
    public final DeviceViewAdapter deviceAdapter;
    public final DeviceViewAdapter deviceAdapterAlt;
    public final ChannelViewAdapter channelAdapter;
    public final ChannelViewAdapter channelAdapterAlt;
    // 双列时的格子间距
    public GridSpaceItemDecoration spaceDecoration;

    public LargeViewHandler(RecyclerView recyclerView, DeviceViewAdapter deviceAdapter, DeviceViewAdapter deviceAdapterAlt, ChannelViewAdapter channelAdapter, ChannelViewAdapter channelAdapterAlt) {
        this.recyclerView = recyclerView;
        this.deviceAdapter = deviceAdapter;
        this.deviceAdapterAlt = deviceAdapterAlt;
        this.channelAdapter = channelAdapter;
        this.channelAdapterAlt = channelAdapterAlt;

        // One instance is created and reused, so the same object can be added and later removed.
        spaceDecoration = new GridSpaceItemDecoration(2,
                ResUtils.getDimen(R.dimen.dp_19), ResUtils.getDimen(R.dimen.dp_6));
        // If the grid already starts with two columns, the decoration is attached now to match the
        // rule in updateSpanCount.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager
                && ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount() == 2) {
            recyclerView.addItemDecoration(spaceDecoration);
        }
    }

    /**
     * 更新spanCount
     *
     * @param itemCount item数量
     */
    public final void updateSpanCount(int itemCount) {
        // 大屏且有数据时列表双列
        int spanCount = AppUtils.isLargeScreen() && itemCount != 0 ? 2 : 1;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Layout managers other than GridLayoutManager are left untouched.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            // The decoration changes only when the span actually changes, so it is never added
            // twice. For example, on a large screen with 5 items the span goes from 1 to 2 and the
            // decoration is added; with 0 items it goes from 2 to 1 and the decoration is removed.
            if (manager.getSpanCount() != spanCount) {
                if (spanCount == 2) {
                    recyclerView.addItemDecoration(spaceDecoration);
                } else {
                    recyclerView.removeItemDecoration(spaceDecoration);
                }
                manager.setSpanCount(spanCount);
            }
        }
    }

    /**
     * 刷新列表视图
     */
    public void refreshAdapter() {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示通道列表
     *
     * @param channels 通道列表
     */
    public void showChannels(List<Channel> channels) {
        ChannelViewAdapter adapter = AppUtils.isLargeScreen() ? channelAdapterAlt : channelAdapter;
        adapter.setChannels(channels);
        // Both device adapters are emptied, whichever one was attached before.
        deviceAdapter.clearDevices();
        deviceAdapterAlt.clearDevices();
        // An empty list yields a single column even on a large screen.
        updateSpanCount(channels.size());
        // The adapter is swapped only when a different one is attached.
        if (adapter != recyclerView.getAdapter()) {
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * 显示设备列表
     *
     * @param devices 设备列表
     */
    public void showDevices(List<Device> devices) {
        DeviceViewAdapter adapter = AppUtils.isLargeScreen() ? deviceAdapterAlt : deviceAdapter;
        adapter.setDevices(devices);
        // Both channel adapters are emptied, mirroring showChannels.
        channelAdapter.clear();
        channelAdapterAlt.clear();
        updateSpanCount(devices.size());
        if (adapter != recyclerView.getAdapter()) {
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * 同步列表数据
     */
    public void syncAdapterData() {

        // Syncing applies only to grid layouts.
        if (!(recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }

        // The current mode decides which adapter kind should be attached; a mismatch is logged and
        // nothing is synced.
        if (AppUtils.isDeviceMode()) {
            if (!(recyclerView.getAdapter() instanceof DeviceViewAdapter)) {
                Timber.v("except DeviceViewAdapter but not.");
                return;
            }

            // 视图列表数据同步
            DeviceViewAdapter target = AppUtils.isLargeScreen() ? deviceAdapterAlt : deviceAdapter;
            DeviceViewAdapter cache = (DeviceViewAdapter) recyclerView.getAdapter();

            // When the attached adapter is not the one for the current screen type, its devices
            // are re-shown through showDevices. That call fills the target adapter and attaches
            // it.
            if (!target.equals(cache)) {
                showDevices(cache.getDevices());
            }

        } else {
            if (!(recyclerView.getAdapter() instanceof ChannelViewAdapter)) {
                Timber.v("except ChannelViewAdapter but not.");
                return;
            }

            ChannelViewAdapter target = AppUtils.isLargeScreen() ? channelAdapterAlt : channelAdapter;

            // 视图列表数据同步
            ChannelViewAdapter cache = (ChannelViewAdapter) recyclerView.getAdapter();
            // Same as the device branch: the attached adapter's channels are moved to the adapter
            // for the current screen type.
            if (!target.equals(cache)) {
                showChannels(cache.getChannels());
            }
        }
    }
}
