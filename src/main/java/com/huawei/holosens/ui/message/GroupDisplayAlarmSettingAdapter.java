/*
 * Backs a selectable channel list for choosing which channels push alarms to a group's shared
 * display. setAdapterData seeds the selection from each channel's display-alarm flag. Taps,
 * selectAll and unSelectAll then keep two things in step: each Channel's own selected flag and
 * selectedList, which syncSelectedList matches by device channel id. Channels shared by others are
 * shown dimmed and disabled with a tag, and are never added or toggled. setData2Search only swaps
 * the shown items, so a selection made before a search survives it.
 */
package com.huawei.holosens.ui.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 群组分享大屏告警推送设置适配器
 *
 */
public class GroupDisplayAlarmSettingAdapter extends IndexableAdapter<Channel, RecyclerView.ViewHolder> {
    private Context mContext;

    /**
     * Null until setAdapterData runs, and the bind, tap and select-all paths need it to be
     * non-null.
     */
    private List<Channel> selectedList;

    private List<Channel> allChannels;

    /**
     * Package-private so ItemViewClickListener can reach it; it must be set before any tap,
     * because onClick calls it without a null check.
     */
    OnItemClickListener mOnItemClickListener;

    public GroupDisplayAlarmSettingAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Matches by device channel id rather than by object, so a different Channel instance with the
     * same id counts as the same entry. Adding does nothing when the id is already present, and
     * removing drops only the first match.
     */
    final void syncSelectedList(Channel channel, boolean selected) {
        if (selected) {
            boolean alreadyIn = false;
            for (Channel candidate : selectedList) {
                if (candidate.getDeviceChannelId().equals(channel.getDeviceChannelId())) {
                    alreadyIn = true;
                    break;
                }
            }
            if (!alreadyIn) {
                selectedList.add(channel);
            }
        } else {
            for (Iterator<Channel> iterator = selectedList.iterator(); iterator.hasNext(); ) {
                Channel candidate = iterator.next();
                if (candidate.getDeviceChannelId().equals(channel.getDeviceChannelId())) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * When items is null this returns a new empty list, so writes to it never reach the adapter.
     */
    public List<Channel> getDatas() {
        return items == null ? new ArrayList<>() : items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public int getSelectedItemCount() {
        return selectedList == null ? 0 : selectedList.size();
    }

    public List<Channel> getSelectedItems() {
        // Otherwise the live selectedList itself is returned, so the caller sees later toggles and
        // its own edits change the selection.
        return selectedList == null ? new ArrayList<>() : selectedList;
    }

    /**
     * Channels shared by others count as selected because they can never be toggled. An empty list
     * returns true. items must not be null here.
     */
    public boolean isSelectedAll() {
        for (Channel channel : items) {
            if (!channel.isSelected() && !channel.isOtherShare()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ViewHolder mViewHolder = (ViewHolder) holder;
        // The checked state comes from selectedList, not from the channel's selected flag.
        mViewHolder.itemCheckBox.setChecked(selectedList.contains(items.get(position)));
        mViewHolder.tvItemName.setText(items.get(position).getChannelName());
        // The sn_number string is a format pattern that receives the device channel id;
        // Locale.ROOT keeps the formatting independent of the device locale.
        mViewHolder.tvItemSn.setText(String.format(Locale.ROOT, mContext.getResources().getString(R.string.sn_number), items.get(position).getDeviceChannelId()));
        Glide.with(mViewHolder.itemView).load(items.get(position).getThumbnailUrl()).centerCrop().placeholder(R.mipmap.channel_default_thumbnail).into(mViewHolder.ivCover);
        if (items.get(position).isOtherShare()) {
            // 非自己的通道不能设置大屏告警推送，显示标识
            mViewHolder.mShareTag.setVisibility(View.VISIBLE);
            mViewHolder.itemView.setEnabled(false);
            mViewHolder.itemView.setAlpha(0.4f);
        } else {
            mViewHolder.mShareTag.setVisibility(View.GONE);
            mViewHolder.itemView.setEnabled(true);
            mViewHolder.itemView.setAlpha(1f);
            mViewHolder.itemView.setOnClickListener(new ItemViewClickListener(this, mViewHolder, position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selete_video_spot, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Only channels currently in items are affected, so after a search this selects just the
     * filtered rows.
     */
    public void selectAll() {
        //不处理非本人的推屏设置
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isOtherShare()) {
                items.get(i).setSelected(true);
                syncSelectedList(items.get(i), true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 设置展示数据源
     *
     * @param allChannels 展示的通道数据源
     */
    public void setAdapterData(List<Channel> allChannels) {
        // A null list leaves both the items and the selection unchanged.
        if (allChannels == null) {
            return;
        }
        this.allChannels = allChannels;
        setData(allChannels);
        // The list is cleared rather than replaced, so a reference taken earlier from
        // getSelectedItems still tracks the current selection.
        if (selectedList != null) {
            selectedList.clear();
        } else {
            selectedList = new ArrayList<>();
        }
        for (Channel channel : allChannels) {
            // For example, with flags true, true and false where the first channel is shared by
            // others, only the second channel is selected. Channels that fail the test keep
            // whatever selected flag they already had.
            if (channel.isDisplayAlarm() && !channel.isOtherShare()) {
                channel.setSelected(true);
                selectedList.add(channel);
            }
        }
    }

    public void setData2Search(List<Channel> updateList) {
        if (updateList == null) {
            return;
        }
        setData(updateList);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void unSelectAll() {
        //不处理非本人的推屏设置
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isOtherShare()) {
                items.get(i).setSelected(false);
                syncSelectedList(items.get(i), false);
            }
        }
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(Channel channel);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public CheckBox itemCheckBox;
        public ImageView ivCover;
        public TextView tvItemName;
        public TextView tvItemSn;
        public RelativeLayout mShareTag;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_cover);
            itemCheckBox = itemView.findViewById(R.id.cb_item);
            tvItemName = itemView.findViewById(R.id.tv_name);
            tvItemSn = itemView.findViewById(R.id.tv_sn);
            mShareTag = itemView.findViewById(R.id.rl_share_tag);
        }
    }
}
