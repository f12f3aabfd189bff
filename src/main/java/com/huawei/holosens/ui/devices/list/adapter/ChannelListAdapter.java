/*
 * Lists a device's channels in an index-bar list. Each row shows the name, the serial or device
 * id, an offline or unallocated tag and a cached preview image. Each bind attaches new image and
 * text click listeners that carry the channel and its position, and these call back into
 * handleImageClicked and handleTextClicked. Both handlers build a comma-separated window of at
 * most 500 channel ids around the tapped row, plus the tapped channel's index in that window. The
 * image handler then opens the live preview and the text handler opens the channel detail screen.
 */
package com.huawei.holosens.ui.devices.list.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.devices.channel.ChannelDetailActivity;
import com.huawei.holosens.ui.widget.RoundedImageView;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableAdapter;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.JumpLiveBroadUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.List;

/**
 * 通道管理 适配器
 *
 */
public class ChannelListAdapter extends IndexableAdapter<Channel, ChannelListAdapter.VH> {
    private LayoutInflater mInflater;
    /**
     * Upper bound on how many channel ids go into the window passed to the preview or detail
     * screen.
     */
    private final int LOAD_NUM = 500;
    /**
     * Package-visible so the click listener classes can notify it after the adapter's own
     * handling; it may be null.
     */
    OnItemClickListener mOnItemClickListener;
    private Context mContext;

    public ChannelListAdapter(@NonNull Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    /**
     * Empties the list; the index bar is told through the data set observer.
     */
    public void clearData() {
        setData(null);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        Channel channel = items.get(position);
        String channelName = channel.getChannelName();
        if (TextUtils.isEmpty(channelName)) {
            holder.tvName.setText(mContext.getString(R.string.no_channel_name));
        } else {
            holder.tvName.setText(channelName);
        }


        String channelSN = channel.getChannelDeviceId();
        // Blank or whitespace-only ids clear the text so a recycled row shows no stale value.
        // Channels using the HOLO protocol label the id as a serial number; all others label it as
        // a device id.
        if (channelSN == null || channelSN.trim().length() <= 0) {
            holder.tvSN.setText("");
        } else if ("HOLO".equalsIgnoreCase(channel.getAccessProtocol())) {
            holder.tvSN.setText(mContext.getString(R.string.device_sn_number, channelSN));
        } else {
            holder.tvSN.setText(mContext.getString(R.string.device_id, channelSN));
        }
        String channelState = channel.getChannelState();
        // At most one tag is visible. The other is set INVISIBLE rather than GONE, so it keeps its
        // space in the layout.
        if ("OFFLINE".equals(channelState)) {
            holder.tvOffline.setVisibility(View.VISIBLE);
            holder.tvUnallocated.setVisibility(View.INVISIBLE);
        } else if ("UNALLOCATED".equals(channelState)) {
            holder.tvOffline.setVisibility(View.INVISIBLE);
            holder.tvUnallocated.setVisibility(View.VISIBLE);
        } else {
            holder.tvOffline.setVisibility(View.INVISIBLE);
            holder.tvUnallocated.setVisibility(View.INVISIBLE);
        }
        AppUtils.readImageFromLocalCache(channel.getParentDeviceId(), channel.getChannelId(), holder.iv);
        // Listeners are replaced on every bind, so the captured position and channel match the row
        // being bound.
        setListener(holder, position, channel);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_channel, parent, false);
        return new VH(view);
    }

    /**
     * The image and the text container carry event_track ids, which is what lets the click
     * tracking step pass their taps to the tracking filter.
     */
    public static class VH extends RecyclerView.ViewHolder {
        public RoundedImageView iv;
        public TextView tvName;
        public TextView tvSN;
        public TextView mTvChannelId;

        public TextView tvOffline;
        public TextView tvUnallocated;
        public LinearLayout llTextContainer;
        //布局
        public RelativeLayout mRlItemChannel;

        public VH(@NonNull View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.event_track_iv_image);
            tvName = itemView.findViewById(R.id.tv_channel_name);
            mTvChannelId = itemView.findViewById(R.id.tv_channel_id);
            tvSN = itemView.findViewById(R.id.tv_sn_num);
            llTextContainer = itemView.findViewById(R.id.event_track_ll_text_container);
            tvOffline = itemView.findViewById(R.id.tv_offline);
            tvUnallocated = itemView.findViewById(R.id.tv_unallocated);
            mRlItemChannel = itemView.findViewById(R.id.rl_item_channel);
        }

        public void setChannelIdVisibility(int p) {
            mTvChannelId.setVisibility(p);
        }
    }

    /**
     * 通道在通道id列表中的索引，找不到时为0
     */
    private int getIndex(Channel channel, String channelList) {
        // Compares against getDeviceChannelId, the same id that getStringChannelList writes.
        // Example: for "a,b,c" and a channel whose id is b, the result is 1.
        String[] channelIds = channelList.split(",");
        for (int i = 0; i < channelIds.length; i++) {
            String channelId = channelIds[i];
            if (channelId.equals(channel.getDeviceChannelId())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 通道id集合
     */
    private void getStringChannelList(StringBuilder channelListBuilder, List<Channel> items, int position) {
        int size = items.size();
        int index = getStartChannel(size - 1, position);
        // Copies up to LOAD_NUM ids, starting at getStartChannel's result, each followed by a
        // comma. Example: 3 channels give "a,b,c," here.
        for (int i = 0; index < size && i < LOAD_NUM; index++, i++) {
            channelListBuilder.append(items.get(index).getDeviceChannelId());
            channelListBuilder.append(",");
        }
        // Removes the trailing comma left by the loop.
        channelListBuilder.deleteCharAt(channelListBuilder.length() - 1);
    }

    /**
     * 图片点击处理
     */
    final void handleImageClicked(Channel channel, int position) {
        // A user_type of 1 restricts preview to channels whose management is opened; other user
        // types skip this check.
        boolean hasChannelManagePermission = (LocalStore.INSTANCE.getInt("user_type", 0) == 1);
        if (hasChannelManagePermission && !channel.isManagementOpened()) {
            ToastUtils.show(mContext, R.string.channel_management_not_grant);
            return;
        }
        // Unallocated channels are refused with a toast and nothing opens.
        if ("UNALLOCATED".equals(channel.getChannelState())) {
            ToastUtils.show(mContext, R.string.channel_no_ipc);
            return;
        }
        StringBuilder channelListBuilder = new StringBuilder();
        getStringChannelList(channelListBuilder, items, position);
        // The window string is searched again by getIndex, so the index passed on is the tapped
        // channel's position inside the window, not in the full list.
        JumpLiveBroadUtil jumpLiveBroadUtil = new JumpLiveBroadUtil(channelListBuilder.toString(), mContext, mContext.getString(R.string.video_spot_preview),
                0, 0, getIndex(channel, channelListBuilder.toString()));
        jumpLiveBroadUtil.jumpSwitchViewActivity(channel.getParentDeviceId(), channel.getChannelId(), DeviceType.isIpcE(channel.getChannelModel()));
    }

    /**
     * 文字点击处理
     */
    final void handleTextClicked(Channel channel, int position) {
        // Unlike the image path, no management check applies here; only unallocated channels are
        // refused.
        if ("UNALLOCATED".equals(channel.getChannelState())) {
            ToastUtils.show(mContext, R.string.channel_no_ipc);
            return;
        }
        Intent intent = new Intent(mContext, ChannelDetailActivity.class);
        intent.putExtra("parent_device_id", channel.getParentDeviceId());
        intent.putExtra("channel_id", channel.getChannelId());
        StringBuilder channelListBuilder = new StringBuilder();
        getStringChannelList(channelListBuilder, items, position);
        // The detail screen receives the same window of ids, and the tapped channel's index goes
        // under chat_index.
        intent.putExtra("channel_list", channelListBuilder.toString());
        // 在channelListBuilder中定位的索引位置
        intent.putExtra("chat_index", getIndex(channel, channelListBuilder.toString()));
        mContext.startActivity(intent);
    }

    private void setListener(@NonNull VH holder, int position, Channel channel) {
        holder.llTextContainer.setOnClickListener(new ChannelTextClickListener(this, channel, position));
        holder.iv.setOnClickListener(new ChannelImageClickListener(this, channel, position));
    }

    /**
     * 根据索引获取通道开始位置
     *
     * @param max 最大值索引
     * @return 开始位置的index
     */
    private int getStartChannel(int max, int position) {
        // left and right split the 500-id window around the tapped row into 249 rows before it and
        // 250 after.
        int left = 249;
        int right = LOAD_NUM - 250;
        // A list of at most LOAD_NUM channels fits whole, so the window starts at 0.
        if (max < LOAD_NUM) {
            return 0;
        }
        int start = position - left;
        if (start < 0) {
            return 0;
        } else if (start >= 0 && max - position >= right) {
            return start;
        } else {
            // Near the end of the list, the window is shifted back so that it ends on the last
            // channel. Example with 1000 channels (max 999): position 600 gives 351, covering rows
            // 351 to 850; position 900 gives 500, covering rows 500 to 999; position 100 gives 0.
            return max - LOAD_NUM + 1;
        }
    }

    /**
     * Notified after the adapter's own handling of a text or image tap, including when the adapter
     * refused the tap with a toast.
     */
    public interface OnItemClickListener {
        void onTextClick(View view, Channel channel);

        void onImageClick(View view, Channel channel);
    }
}
