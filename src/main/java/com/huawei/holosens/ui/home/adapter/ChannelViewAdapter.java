/*
 * Keeps its own copy of the channel list and maps it to two row types: one placeholder row that
 * reuses the supplied emptyView when the list is empty, and channel cards otherwise. Binding of a
 * card is handed to ChannelViewVH, which builds on the device card holder of DeviceViewAdapter and
 * reads its shared snapshot switch. Each clickable part of a card forwards to the
 * OnItemClickListener, whose methods all do nothing by default, so a screen overrides only the
 * ones it handles.
 */
package com.huawei.holosens.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel cards: the home tab's channel list (one column) and a group's channel view in one or two
 * columns. A card shows the channel's name, cover state and cloud storage state; its picture opens
 * live view, its more button the channel menu. With an empty view set, an empty list shows that
 * view as its only row.
 */
public class ChannelViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_CHANNEL = 1;

    /**
     * Chooses between the one- and two-column card layout and is passed on to every holder; it
     * cannot change after construction.
     */
    public final boolean doubleColumn;
    /**
     * Backs the single placeholder row; getItemCount never asks for more than one such row, so one
     * view instance is enough.
     */
    public View emptyView;
    public List<Channel> channels = new ArrayList<>();
    public OnItemClickListener itemClickListener;
    public Context context;

    public ChannelViewAdapter() {
        // With no empty view, an empty list shows no rows at all.
        this(false, null);
    }

    public ChannelViewAdapter(boolean doubleColumn, View emptyView) {
        this.doubleColumn = doubleColumn;
        this.emptyView = emptyView;
    }

    /**
     * Cover pictures of personal channels show only while snapshots are on; the switch is shared
     * with the device cards.
     */
    public static void setPersonalSnapshotOpened(boolean opened) {
        DeviceViewAdapter.setPersonalSnapshotOpened(opened);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemClickListener(Context context, OnItemClickListener listener) {
        this.context = context;
        this.itemClickListener = listener;
    }

    public void setData(List<Channel> list) {
        setChannels(list);
    }

    public void setChannels(List<Channel> list) {
        // The list is copied, so later changes to the caller's list do not reach the adapter; null
        // becomes an empty list.
        channels = list == null ? new ArrayList<>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public List<Channel> getChannels() {
        return channels;
    }

    /**
     * Empties the list without notifying; the adapter is detached when this is called.
     */
    public void clear() {
        channels.clear();
    }

    @Override
    public int getItemCount() {
        // Example: no channels with an emptyView gives 1 row, no channels without one gives 0
        // rows, 5 channels give 5 rows.
        if (ArrayUtil.isEmpty(channels)) {
            return emptyView == null ? 0 : 1;
        }
        return channels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the list, not the position: while the list is empty its one row is
        // the placeholder, otherwise every row is a channel.
        return ArrayUtil.isEmpty(channels) ? TYPE_EMPTY : TYPE_CHANNEL;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return new GroupEmptyVH(emptyView);
        }
        int layout = doubleColumn ? R.layout.item_double_column_channel_view : R.layout.item_channel_view;
        return new ChannelViewVH(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false), doubleColumn);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The placeholder holder needs no binding, and channels.get would fail on the empty list
        // it stands for.
        if (!(holder instanceof ChannelViewVH)) {
            return;
        }
        ChannelViewVH vh = (ChannelViewVH) holder;
        // channel is captured by the listeners below, which are set anew on every bind, so a
        // recycled holder always reports the channel bound last.
        Channel channel = channels.get(position);
        vh.bindChannel(channel);
        vh.thumbnailView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // The one id handed over is the channel's own, at index 0 of that list.
                itemClickListener.onThumbnailClicked(channel.getDeviceChannelId(), 0, channel);
                // One thumbnail tap is reported to two callbacks, so a screen can answer it
                // through either; a screen overriding both gets both calls, in this order.
                itemClickListener.onLiveClick(channel.getDeviceChannelId(), 0, channel);
            }
        });
        vh.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // A tap on the rest of the card reports the channel id with type 0.
                itemClickListener.onMessageClicked(channel.getDeviceChannelId(), 0);
            }
        });
        vh.moreView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onMoreBtnClicked(channel);
                // Like the thumbnail, the more button reports to two callbacks in turn.
                itemClickListener.onMoreClick(channel);
            }
        });
        vh.cloudStorageStateLayout.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onCloudStorageClick(channel);
            }
        });
    }

    /**
     * Each screen answers the clicks it offers.
     */
    public interface OnItemClickListener {
        default void onThumbnailClicked(String deviceChannelId, int position, Channel channel) {
        }

        default void onMessageClicked(String itemId, int type) {
        }

        default void onMoreBtnClicked(Channel channel) {
        }

        default void onCloudStorageClick(Channel channel) {
        }

        default void onLiveClick(String deviceChannelId, int previewType, Channel channel) {
        }

        default void onMoreClick(Channel channel) {
        }
    }

    public static class ChannelViewVH extends DeviceViewAdapter.DeviceViewVH {
        public ChannelViewVH(@NonNull View itemView, boolean doubleColumn) {
            super(itemView, doubleColumn);
        }

        /**
         * Name, pin state and cloud storage state are bound first; updateCoverVisibility then
         * reports whether the cover area is shown at all.
         */
        public void bindChannel(Channel channel) {
            setDeviceName(channel.getChannelName());
            updateTopCard(channel.isTop());
            bindCloudStorageState(channel);
            boolean coverShown = updateCoverVisibility(channel.isOnline(), channel.getStorageCardStatus(), channel.getMaskMode());
            // A picture is loaded only when the cover is shown and the channel is shared or
            // personal snapshots are on; otherwise the default thumbnail is set, which also
            // replaces a picture left on a recycled holder.
            if (coverShown && (channel.isSharedChannel() || DeviceViewAdapter.isPersonalSnapshotOpened())) {
                loadThumbnail(channel.getDeviceChannelId(), channel.getThumbnailUrl(),
                        !channel.isOnline() || channel.getStorageCardStatus() == 3);
            } else {
                thumbnailView.setImageResource(R.mipmap.channel_default_thumbnail);
            }
        }
    }
}
