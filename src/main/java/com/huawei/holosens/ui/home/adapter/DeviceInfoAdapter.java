package com.huawei.holosens.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a device's channels with name and serial. Clicking a rename row reports its position to
 * the listener.
 */
public class DeviceInfoAdapter extends RecyclerView.Adapter<DeviceInfoAdapter.ViewHolder> {
    @SuppressWarnings("unused")
    private static final int REQUEST_CHANNEL_NAME = 113;

    /**
     * Package-private so the click listener class can read it at click time. It must be set before
     * a rename row is clicked, because the listener calls it without a null check.
     */
    OnItemClickListener mOnItemClickListener;
    private List<Channel> mChannelData;
    private String mDeviceType;
    private Context mContext;

    public DeviceInfoAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_own_video_spot, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        setView(holder, position, mChannelData.get(position).getChannelName(), mChannelData.get(position).getChannelDeviceId(), mChannelData.get(position).getParentDeviceId());
    }

    private void setView(ViewHolder holder, int position, String recorderName, String sn, String parentSn) {
        holder.recorderName.setText(recorderName);
        // IPC devices show the parent device serial, and other types show the channel's own device
        // id.
        if (DeviceType.isIpc(mDeviceType)) {
            holder.snNumber.setText(parentSn);
        } else {
            holder.snNumber.setText(sn);
        }
        // Multi-eye devices hide the rename row, so no listener is attached.
        if (DeviceType.isMultipleEyes(mDeviceType)) {
            holder.videoNameElement.setVisibility(View.GONE);
        } else {
            // The position is captured at bind time and changes only when the row is rebound.
            holder.videoNameElement.setOnClickListener(new DeviceInfoAdapter$1(this, position));
        }
    }

    public List<Channel> getChannelData() {
        return mChannelData;
    }

    public String getChannelId(int channelPos) {
        return mChannelData.get(channelPos).getChannelId();
    }

    /**
     * Requires setData to have run first, because the list is null until then.
     */
    public List<String> getChannelNames() {
        List<String> names = new ArrayList<>();
        for (Channel channel : mChannelData) {
            names.add(channel.getChannelName());
        }
        return names;
    }

    @Override
    public int getItemCount() {
        // Zero until the first setData call.
        return mChannelData == null ? 0 : mChannelData.size();
    }

    /**
     * A null list is ignored and keeps both the current rows and the device type. Channels are
     * added to the adapter's own list, so later changes to the caller's list are not shown.
     */
    public void setData(List<Channel> channels, String deviceType) {
        if (channels == null) {
            return;
        }
        if (mChannelData != null) {
            mChannelData.clear();
        } else {
            mChannelData = new ArrayList<>(channels.size());
        }

        mChannelData.addAll(channels);
        mDeviceType = deviceType;
        notifyDataSetChanged();
    }

    public void setItemRecorderName(String name, int idx) {
        // Ignored while the list is empty or unset, but an idx past the end still throws. Nothing
        // is notified, so the row keeps its old name until it is rebound.
        if (mChannelData != null && mChannelData.size() != 0) {
            mChannelData.get(idx).setChannelName(name);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout videoNameElement;
        public TextView recorderName;
        public TextView snNumber;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            recorderName = itemView.findViewById(R.id.video_spot_name);
            snNumber = itemView.findViewById(R.id.video_spot_sn);
            videoNameElement = itemView.findViewById(R.id.change_video_name_element);
        }
    }
}
