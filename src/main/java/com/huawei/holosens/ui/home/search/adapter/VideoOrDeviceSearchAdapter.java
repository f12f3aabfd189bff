/*
 * Binds each search result, a Channel or a Device, into a row with the keyword highlighted in its
 * name, a subtitle and a check box that shows only when rows are selectable. A click toggles that
 * item in the shared PersonalSearchCache singleton, redraws the row and then reports the item to
 * mOnItemClickListener. No row or list keeps its own check state; every bind reads it back from
 * the cache, so a pick made from another list shows once the row is bound again.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.ui.home.search.PersonalSearchCache;

/**
 * Result list of a video (channel) or smart-device search whose rows can be picked. Picked
 * channels and devices go into PersonalSearchCache, which the search screens hand back to their
 * caller; channels of the group being edited (groupId) are shown but cannot be picked again.
 */
public class VideoOrDeviceSearchAdapter extends SubSearchAdapter {
    /**
     * Fixed at construction; when false the check box is hidden and clicks never change the cache.
     */
    private final boolean selectable;
    /**
     * True by default; setNeedResult(false) makes a click only report the row, even when rows are
     * selectable.
     */
    private boolean needResult = true;
    private String groupId;

    public VideoOrDeviceSearchAdapter(Context context, String type, boolean selectable) {
        super(context, null, 1, type);
        this.selectable = selectable;
    }

    public void setNeedResult(boolean needResult) {
        this.needResult = needResult;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public int getItemCount() {
        // resultList belongs to the superclass; a null list counts as no rows.
        return resultList == null ? 0 : resultList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_select, parent, false);
        return new SelectVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SelectVH vh = (SelectVH) holder;
        Object item = resultList.get(position);
        vh.checkBox.setVisibility(selectable ? View.VISIBLE : View.GONE);
        // Rows are recycled, so the enabled state is reset on each bind; otherwise a row once used
        // for an in-group channel would stay disabled when it later shows a Device.
        vh.itemView.setEnabled(true);
        if (item instanceof Channel) {
            Channel channel = (Channel) item;
            vh.name.setText(highlightKeyword(channel.getChannelName()));
            vh.sub.setText(channel.getParentDeviceName());
            // A null or empty groupId matches no channel. Example: groupId "g1" and a channel
            // whose group id is "g1" shows checked and disabled, whatever the cache holds.
            boolean inGroup = !TextUtils.isEmpty(groupId) && TextUtils.equals(groupId, channel.getGroupId());
            vh.checkBox.setChecked(inGroup || PersonalSearchCache.INS.isChannelChecked(channel));
            vh.itemView.setEnabled(!inGroup && !channel.isUnAllocated());
        } else if (item instanceof Device) {
            Device device = (Device) item;
            vh.name.setText(highlightKeyword(device.getDeviceName()));
            vh.sub.setText(device.getDeviceId());
            vh.checkBox.setChecked(PersonalSearchCache.INS.isDeviceSelected(device.getDeviceId()));
        }
        // The position is read at click time, not at bind time, because rows can move after
        // binding; onRowClick drops the -1 returned for a detached row.
        vh.itemView.setOnClickListener(v -> onRowClick(vh.getAdapterPosition()));
    }

    private void onRowClick(int position) {
        // Rejects -1 and positions past the end left over after the list shrank.
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        Object item = resultList.get(position);
        // Without a result to hand back, a click only reports the row.
        if (selectable && needResult) {
            PersonalSearchCache cache = PersonalSearchCache.INS;
            if (item instanceof Channel) {
                Channel channel = (Channel) item;
                if (cache.isChannelChecked(channel)) {
                    cache.removeChannel(channel);
                } else if (cache.isExceedMaxSelected(1)) {
                    cache.showMaxSelectedTip(mContext, mContext.getString(R.string.video));
                    return;
                } else {
                    cache.putChannel(channel, true);
                }
            } else if (item instanceof Device) {
                String deviceId = ((Device) item).getDeviceId();
                // Devices toggle by id, with no limit check.
                if (cache.isDeviceSelected(deviceId)) {
                    cache.removeDevice(deviceId);
                } else {
                    cache.addSelectedDeviceId(deviceId);
                }
            }
            // Only this row redraws; its check box is recomputed from the cache in
            // onBindViewHolder.
            notifyItemChanged(position);
        }
        // Also reached when the cache was left untouched, for unselectable rows or when needResult
        // is false.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(item);
        }
    }

    /**
     * Holds the three views of item_search_select, looked up once per holder so binding does not
     * search the view tree again.
     */
    static class SelectVH extends RecyclerView.ViewHolder {
        final CheckBox checkBox;
        final TextView name;
        final TextView sub;

        SelectVH(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cb_select);
            name = itemView.findViewById(R.id.tv_name);
            sub = itemView.findViewById(R.id.tv_sub);
        }
    }
}
