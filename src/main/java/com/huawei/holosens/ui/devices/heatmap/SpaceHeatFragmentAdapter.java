package com.huawei.holosens.ui.devices.heatmap;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.List;

/**
 * The type Space heat fragment adapter.
 * 为热力图创建快照和热力图Fragment的数据对象类
 */
public class SpaceHeatFragmentAdapter extends FragmentStateAdapter {
    public List<Pair<Channel, Integer>> channels;
    public final String dimension;

    /**
     * Instantiates a new Space heat fragment adapter.
     *
     * @param fragment  the fragment
     * @param dimension the dimension
     */
    public SpaceHeatFragmentAdapter(@NonNull Fragment fragment, String dimension) {
        super(fragment);
        this.dimension = dimension;
    }

    /**
     * Sets channels.
     *
     * @param channels the channels
     */
    public void setChannels(List<Pair<Channel, Integer>> channels) {
        this.channels = channels;
        // Rebinds every page after the list is replaced.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Each page finds its channel by this index, so page order must match the channel list
        // order.
        return new SpaceHeatFragment(position, dimension);
    }

    @Override
    public int getItemCount() {
        return ArrayUtil.getSize(channels);
    }

    @Override
    public long getItemId(int position) {
        // The default id is the position, so an existing page is kept when a different channel
        // moves into its position.
        return super.getItemId(position);
    }
}
