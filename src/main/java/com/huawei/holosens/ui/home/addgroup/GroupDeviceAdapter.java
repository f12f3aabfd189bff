/*
 * Lists channels in a RecyclerView and keeps selection as a flag on each Channel object, so rows
 * always rebind from the data rather than holding state themselves. The mode given at construction
 * decides on every bind whether a row forwards taps to onChannelClick (2), only displays (0), or
 * toggles its channel's selection (any other value). Selection changes in bulk through selectAll,
 * deselectAll and selectChannels, or per row through SelectToggleClickListener, which reports the
 * new selected count to the registered listener. Each change ends in notifyDataSetChanged.
 * setChannels must run before the bulk methods, which iterate the held list directly.
 */
package com.huawei.holosens.ui.home.addgroup;

import com.bumptech.glide.Glide;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.widget.RoundedImageView;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;
import com.huawei.holosens.utils.aop.IgnoreClick;

public class GroupDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Receives selection counts and channel clicks; while null, both kinds of event are dropped.
   */
  public OnItemClickListener itemClickListener;
  /**
   * Created by the first setChannels and afterwards cleared and refilled, so callers' lists are
   * copied element by element rather than kept.
   */
  public List<Channel> channels;
  public int mode;

  /**
   * Only the mode is kept; the context is not stored.
   */
  public GroupDeviceAdapter(Context mContext, int mode) {
    this.mode = mode;
  }

  public void selectAll() {
    for (Channel channel : channels) {
      channel.setSelected(true);
    }
    notifyDataSetChanged();
  }

  /**
   * Counts flags on the held channels; a null or empty list gives 0.
   */
  public int getSelectedCount() {
    if (channels == null || channels.isEmpty()) {
      return 0;
    }

    int count = 0;
    for (Channel channel : channels) {
      if (channel.isSelected()) {
        count++;
      }
    }
    return count;
  }

  /**
   * Builds a fresh list in adapter order on each call, so the caller may change it without
   * touching the held list; the Channel objects themselves are shared.
   */
  public List<Channel> getSelectedChannels() {
    List<Channel> selectedChannels = new ArrayList<>();
    for (Channel channel : channels) {
      if (channel.isSelected()) {
        selectedChannels.add(channel);
      }
    }
    return selectedChannels;
  }

  @SuppressLint("NotifyDataSetChanged")
  public void selectChannels(List<Channel> channels) {
    if (AppUtils.isEmpty(channels)) {
      return;
    }

    for (Channel channel : this.channels) {
      if (channels.contains(channel)) {
        channel. setSelected(true);
      } else {
        channel. setSelected(false);
      }
    }

    notifyDataSetChanged();
  }

  /**
   * Zero items also gives true, since 0 == 0; callers that need an unchecked state for an empty
   * list must test that case first.
   */
  public boolean isAllSelected() {
    return getItemCount() == getSelectedCount();
  }

  @SuppressLint("NotifyDataSetChanged")
  public void removeChannels(List<Channel> channels) {
    if (ArrayUtil.isEmpty(channels) || ArrayUtil.isEmpty(this.channels)) {
      return;
    }

    for (Channel channel : channels) {
      this.channels.remove(channel);
    }
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return channels == null ? 0 : channels.size();
  }

  /**
   * A null argument is treated as an empty list, which clears the adapter.
   */
  public void setChannels(List<Channel> channels) {
    if (channels == null) {
      channels = new ArrayList<>();
    }

    if (this.channels == null) {
      this.channels = new ArrayList<>();
    } else {
      this.channels.clear();
    }

    this.channels.addAll(channels);
    notifyDataSetChanged();
  }

  public void deselectAll() {
    for (Channel channel : channels) {
      channel.setSelected(false);
    }
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // onCreateViewHolder only builds GroupDeviceListVH, so this guard passes for every holder it
    // made.
    if (!(holder instanceof GroupDeviceListVH)) {
      return;
    }

    GroupDeviceListVH vh = (GroupDeviceListVH) holder;
    Channel channel = channels.get(position);
    vh.bind(channel);
    // Holders are recycled, so visibility is reset on every bind; without this, a row last bound
    // in selection mode would keep its toggle layout showing.
    vh.groupDeviceLayout.setVisibility(View.GONE);
    vh.emptySpace.setVisibility(View.VISIBLE);
    vh.toggleButton.setChecked(channel.isSelected());
    // Mode 2 forwards item clicks, mode 0 binds display only, any other mode toggles selection
    if (mode == 2) {
      vh.itemView.setOnClickListener(new ChannelClickListener(this, channel));
      return;
    } else if (mode == 0) {
      return;
    }

    // In selection mode the toggle is made non-clickable so that a tap anywhere on the row,
    // including the toggle, goes through the single row listener.
    vh.groupDeviceLayout.setVisibility(View.VISIBLE);
    vh.emptySpace.setVisibility(View.GONE);
    vh.toggleButton.setClickable(false);
    vh.itemView.setOnClickListener(new SelectToggleClickListener(this, vh, channel));
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_device, parent, false);
    return new GroupDeviceListVH(view);
  }

  public void setOnItemClickListener(OnItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  /**
   * onChannelClick has an empty default, so a listener that only needs counts implements one
   * method.
   */
  public interface OnItemClickListener {
    void onSelectionChanged(int selectedCount);
    default void onChannelClick(Channel channel) {}
  }

  public static class GroupDeviceListVH extends RecyclerView.ViewHolder {
    public ToggleButton toggleButton;
    public RelativeLayout groupDeviceLayout;
    public TextView nameView;
    public View emptySpace;
    public TextView snView;
    public TextView itemNameView;
    public RoundedImageView coverImage;
    public RelativeLayout channelInfoLayout;

    public GroupDeviceListVH(@NonNull View itemView) {
      super(itemView);
      toggleButton = itemView.findViewById(R.id.group_device_toggle_btn);
      groupDeviceLayout = itemView.findViewById(R.id.rl_group_device);
      nameView = itemView.findViewById(R.id.tv_name_device);
      emptySpace = itemView.findViewById(R.id.group_device_empty_space);
      snView = itemView.findViewById(R.id.tv_group_device_sn);
      itemNameView = itemView.findViewById(R.id.tv_group_device_item_name);
      coverImage = itemView.findViewById(R.id.iv_group_item_url);
      channelInfoLayout = itemView.findViewById(R.id.channel_info);

      // These starting states are overwritten in onBindViewHolder.
      emptySpace.setVisibility(View.GONE);
      toggleButton.setVisibility(View.VISIBLE);
    }

    public void bind(Channel channel) {
      loadCover(channel);
      itemNameView.setText(channel.getChannelName());
      snView.setText(channel.getParentDeviceId());
      bindNvrName(channel.getParentDeviceName(), channel.getChannelId(), channel.getParentDeviceType(),
          channel.getAccessProtocol());
      bindSelection(channel);
    }

    public final void bindSelection(Channel channel) {
      toggleButton.setChecked(channel.isSelected());
    }

    /**
     * For NVR device types, the channel info row is shown and filled with the favor_name format
     * using the device name and channel id; for any other type it is hidden.
     */
    public void bindNvrName(String name, String channelId, String deviceType, String accessProtocol) {
      if (DeviceType.isNvr(deviceType)) {
        channelInfoLayout.setVisibility(View.VISIBLE);
        String nvrName = String.format(ResUtils.getString(R.string.favor_name), name, channelId);
        nameView.setText(nvrName);
      } else {
        channelInfoLayout.setVisibility(View.GONE);
      }
    }

    public void loadCover(Channel channel) {
      // The Glide request manager is tied to the cover view, so the load follows that view's
      // lifecycle.
      AppUtils.loadChannelThumbnail(channel.getParentDeviceId(), channel.getChannelId(), coverImage,
          channel.getThumbnailUrl(), false, Glide.with(coverImage));
    }
  }

    /**
     * Forwards a row tap in mode 2 to the adapter's listener with the channel bound to that row.
     */
    static class ChannelClickListener implements View.OnClickListener {
        public final GroupDeviceAdapter adapter;
        public final Channel channel;

        public ChannelClickListener(final GroupDeviceAdapter adapter, final Channel channel) {
            this.adapter = adapter;
            this.channel = channel;
        }

        @Override
        public void onClick(final View view) {

            if (this.adapter.itemClickListener != null) {
                this.adapter.itemClickListener.onChannelClick(this.channel);
            }
        }
    }

    static class SelectToggleClickListener implements View.OnClickListener {
        public final GroupDeviceAdapter adapter;
        public final GroupDeviceAdapter.GroupDeviceListVH vh;
        public final Channel channel;

        public SelectToggleClickListener(final GroupDeviceAdapter adapter, final GroupDeviceAdapter.GroupDeviceListVH vh,
                final Channel channel) {
            this.adapter = adapter;
            this.vh = vh;
            this.channel = channel;
        }

        @Override
        @IgnoreClick
        public void onClick(final View view) {

            this.vh.toggleButton.setChecked(!this.vh.toggleButton.isChecked());
            this.channel.setSelected(this.vh.toggleButton.isChecked());
            if (this.adapter.itemClickListener != null) {
                this.adapter.itemClickListener.onSelectionChanged(this.adapter.getSelectedCount());
            }
            this.adapter.notifyDataSetChanged();
        }
    }
}
