/*
 * Feeds a RecyclerView of play cells, choosing the cell kind from each PlayItem's getType(). Type
 * 1 maps to a live channel holder, 2 to playback, 3 to loading, and every other value to the empty
 * holder. Cell width and height come from setItemSize and are applied only when a holder is
 * created.
 */
package com.huawei.holosens.ui.home.live.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.live.bean.PlayItem;

import java.util.List;

public class PlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<PlayItem> mData;
    /**
     * -1 until setItemSize is called; it is passed straight into layout params, where -1 equals
     * MATCH_PARENT.
     */
    private int mItemWidth = -1;
    private int mItemHeight = -1;

    public PlayAdapter(List<PlayItem> data) {
        this.mData = data;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null list, an out-of-range position or a null item all map to -1, which selects the
        // empty holder.
        if (mData == null || mData.size() <= 0 || position >= mData.size()) {
            return -1;
        }

        return mData.get(position) == null ? -1 : mData.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed here and must match the type used in onCreateViewHolder for this
        // holder, or the cast below fails.
        int viewType = getItemViewType(position);
        // The list is non-null here, since getItemCount returns 0 for a null list and no bind
        // happens.
        PlayItem item = mData.get(position);
        if (viewType == 1) {
            ((PlayChannelViewHolder) holder).bindItem(item);
        } else if (viewType == 2) {
            ((PlaybackViewHolder) holder).bindItem(item);
        } else if (viewType == 3) {
            ((PlayLoadingViewHolder) holder).bindItem(item);
        } else {
            ((PlayEmptyViewHolder) holder).bindItem(item);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        PlayBaseViewHolder viewHolder;
        if (viewType == 1) {
            viewHolder = new PlayChannelViewHolder(
                layoutInflater.inflate(R.layout.item_play_channel, parent, false));
            ((PlayChannelViewHolder) viewHolder).changeSize(mItemWidth, mItemHeight);
            return viewHolder;
        } else if (viewType == 2) {
            viewHolder = new PlaybackViewHolder(
                layoutInflater.inflate(R.layout.item_play_back_channel, parent, false));
            ((PlaybackViewHolder) viewHolder).changeSize(mItemWidth, mItemHeight);
            return viewHolder;
        } else if (viewType == 3) {
            viewHolder = new PlayLoadingViewHolder(
                layoutInflater.inflate(R.layout.item_play_loading, parent, false));
            ((PlayLoadingViewHolder) viewHolder).changeSize(mItemWidth, mItemHeight);
            return viewHolder;
        } else {
            viewHolder = new PlayEmptyViewHolder(
                layoutInflater.inflate(R.layout.item_play_empty, parent, false));
            ((PlayEmptyViewHolder) viewHolder).changeSize(mItemWidth, mItemHeight);
            return viewHolder;
        }
    }

    /**
     * Holders that already exist keep their old size, because changeSize is only called from
     * onCreateViewHolder.
     */
    public void setItemSize(int itemWidth, int itemHeight) {
        mItemWidth = itemWidth;
        mItemHeight = itemHeight;
    }
}
