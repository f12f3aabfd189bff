/*
 * Binds Channel records into ChannelListAdapter.VH rows and opens live view when a row is tapped.
 * Each row shows the channel name (or a fallback), its channel id, its model, an offline or
 * unallocated badge, and an image read from local cache. A tap first runs handleClicked, which
 * checks the app version, management permission and channel state. It then either shows a toast or
 * starts JumpLiveBroadUtil with the comma-separated id list given through setChannelIdList and
 * this channel's position in that list. After that, the optional item listener is notified.
 */
package com.huawei.holosens.ui.devices.list.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableAdapter;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.JumpLiveBroadUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

/**
 * NvrChannelListAdapter.
 */
public class NvrChannelListAdapter extends IndexableAdapter<Channel, ChannelListAdapter.VH> {
    /**
     * Used for string resources and toasts, and handed to JumpLiveBroadUtil.
     */
    private final Context mContext;
    private LayoutInflater mInflater;
    /**
     * Comma-separated device channel ids for the whole list, set by setChannelIdList. getIndex
     * splits it on clicks, and it is also passed unchanged to JumpLiveBroadUtil.
     */
    private String mChannelIdList;

    /**
     * Package-private and may stay null; the click handler checks it before calling onImageClick.
     */
    ChannelListAdapter.OnItemClickListener mOnItemClickListener;

    /**
     * Constructor.
     *
     * @param context context
     */
    public NvrChannelListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getItemCount() {
        // items is inherited from IndexableAdapter; a null list shows as an empty list.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelListAdapter.VH holder, int position) {
        // This is only reached when items is non-null, since getItemCount reports 0 items for a
        // null list.
        Channel data = items.get(position);
        String channelName = data.getChannelName();
        // isEmpty treats both null and "" as missing, so either shows the no_channel_name text.
        if (TextUtils.isEmpty(channelName)) {
            holder.tvName.setText(mContext.getString(R.string.no_channel_name));
        } else {
            holder.tvName.setText(channelName);
        }
        holder.mTvChannelId.setText(mContext.getString(R.string.nvr_channel_list_channel_id, data.getChannelId()));
        String channelModel = data.getChannelModel();
        // A null or whitespace-only model clears the text explicitly, because a recycled holder
        // would otherwise keep the previous row's model.
        if (channelModel != null && channelModel.trim().length() > 0) {
            holder.tvSN.setText(mContext.getString(R.string.device_model_format, channelModel));
        } else {
            holder.tvSN.setText("");
        }
        bindImage(holder, data);

        // The listener is set again on every bind so that the captured Channel always matches the
        // row now shown in this holder.
        setListener(holder, position, data);
    }

    /**
     * setChannelIdList set the all channel id list
     *
     * @param channelIdList channelIdList
     */
    public void setChannelIdList(String channelIdList) {
        // Expected as plain comma-separated ids, for example "a,b,c". getIndex compares pieces
        // exactly, so spaces around commas stop a match.
        mChannelIdList = channelIdList;
    }

    private void setListener(@NonNull ChannelListAdapter.VH holder, int position, Channel videoChannelInfoBean) {
        holder.mRlItemChannel.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                // The item listener is called after handleClicked even when handleClicked only
                // showed a toast and did not open live view.
                handleClicked(videoChannelInfoBean);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onImageClick(v, videoChannelInfoBean);
                }
            }
        });
    }

    /**
     * 设置item点击回调
     */
    public void setOnItemClickListener(ChannelListAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ChannelListAdapter.VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_channel, parent, false);
        ChannelListAdapter.VH vh = new ChannelListAdapter.VH(view);
        // Every holder from this adapter shows the channel id row that onBindViewHolder fills.
        vh.setChannelIdVisibility(View.VISIBLE);
        return vh;
    }

    final void handleClicked(Channel data) {
        // The personal version skips the permission check. Otherwise the channel must have
        // management opened, or a not-granted toast is shown.
        if (AppUtils.isPersonalVersion() || data.isManagementOpened()) {
            // An unallocated channel only gets a toast, and no live view is opened.
            if ("UNALLOCATED".equals(data.getChannelState())) {
                ToastUtils.show(mContext, R.string.channel_no_ipc);
                return;
            }
            // Live view gets the id list, a title string, two zero arguments, and this channel's
            // index, then jumps with the parent device id, the channel id, and whether the model
            // counts as IpcE.
            new JumpLiveBroadUtil(mChannelIdList, mContext, mContext.getString(R.string.video_spot_preview), 0, 0,
                    getIndex(data, mChannelIdList))
                    .jumpSwitchViewActivity(data.getParentDeviceId(), data.getChannelId(),
                            DeviceType.isIpcE(data.getChannelModel()));
        } else {
            ToastUtils.show(mContext, R.string.channel_management_not_grant);
        }
    }

    /**
     * Matches on getDeviceChannelId, not getChannelId. For the list "d1,d2,d3" and id "d2" it
     * returns 1. An id not in the list returns 0, the same as the first entry.
     */
    private int getIndex(Channel data, String channelIdList) {
        int index = 0;
        String[] channelArray = channelIdList.split(",");
        for (int i = 0; i < channelArray.length; i++) {
            if (channelArray[i].equals(data.getDeviceChannelId())) {
                return i;
            }
        }

        return index;
    }

    /**
     * 根据通道状态显示离线/未分配标识，并从本地缓存加载通道图片
     *
     * @param holder item
     * @param channel channel
     */
    private void bindImage(@NonNull ChannelListAdapter.VH holder, Channel channel) {
        // Both badges are set on every bind so recycled holders show the right state. INVISIBLE
        // keeps their layout space. A null or unknown state hides both.
        if ("OFFLINE".equals(channel.getChannelState())) {
            holder.tvOffline.setVisibility(View.VISIBLE);
            holder.tvUnallocated.setVisibility(View.INVISIBLE);
        } else if ("UNALLOCATED".equals(channel.getChannelState())) {
            holder.tvOffline.setVisibility(View.INVISIBLE);
            holder.tvUnallocated.setVisibility(View.VISIBLE);
        } else {
            holder.tvOffline.setVisibility(View.INVISIBLE);
            holder.tvUnallocated.setVisibility(View.INVISIBLE);
        }
        // The cached image is found by the parent device id together with the channel id.
        AppUtils.readImageFromLocalCache(channel.getParentDeviceId(), channel.getChannelId(), holder.iv);
    }
}
