/*
 * Shows SwitchPlayItems in play-view holders that share one width and height, and marks the item
 * at playIndex as selected. A full bind sets selection, size and content.
 * notifyItemChanged(position, flag) moves playIndex and sends a boolean payload that rebinds only
 * the selection state. Detaching a holder pauses it.
 */
package com.huawei.holosens.ui.home.live.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.live.bean.SwitchPlayItem;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public class SwitchPlayViewAdapter extends RecyclerView.Adapter<PlayBaseViewHolder> {
    private List<SwitchPlayItem> mData;
    private int width;
    private int height;
    /**
     * Index of the item drawn as selected on a full bind; it is set by the constructor and by
     * notifyItemChanged(int, int).
     */
    private int playIndex;

    public SwitchPlayViewAdapter(List<SwitchPlayItem> data, int width, int height, int playIndex) {
        this.width = width;
        this.height = height;
        this.mData = data;
        this.playIndex = playIndex;
    }

    public SwitchPlayItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void notifyItemChanged(int position, int isClickAdapter) {
        playIndex = position;
        // The int becomes a boolean payload, so any nonzero value selects. E.g.
        // notifyItemChanged(2, 1) sets playIndex to 2 and rebinds item 2 with payload true; the
        // previously selected item is not rebound here.
        notifyItemChanged(position, isClickAdapter != 0);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<SwitchPlayItem> data) {
        // Copies the input first, so passing mData itself does not lose its items when mData is
        // cleared below.
        List<SwitchPlayItem> items = new ArrayList<>(data);
        if (mData == null) {
            mData = new ArrayList<>();
        } else {
            mData.clear();
        }
        mData.addAll(items);
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // Every holder is rebound so that changeSize applies the new dimensions.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PlayBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new SwitchViewHolder(inflater.inflate(R.layout.item_switch_view, parent, false));
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull PlayBaseViewHolder holder) {
        // Pauses the holder as it leaves the window; the cast relies on every holder coming from
        // onCreateViewHolder.
        Timber.d("onViewDetachedFromWindow time : %s", System.currentTimeMillis());
        ((SwitchViewHolder) holder).pause();
    }

    @Override
    public void onBindViewHolder(@NotNull PlayBaseViewHolder holder, int position, @NotNull List<Object> payloads) {
        // With no payload, RecyclerView's default forwards to the two-argument bind for a full
        // rebind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        // Only the first payload is read, and it must be the Boolean sent by
        // notifyItemChanged(int, int). Selection comes from it, not from playIndex, and the size
        // is not reapplied.
        Object payload = payloads.get(0);
        SwitchViewHolder switchViewHolder = (SwitchViewHolder) holder;
        SwitchPlayItem item = mData.get(position);
        item.setSelected((boolean) payload);
        switchViewHolder.itemView.setClickable(false);
        switchViewHolder.bindItem(item);
    }

    @Override
    public void onBindViewHolder(@NonNull PlayBaseViewHolder holder, int position) {
        Timber.d("onBindViewHolder time : %s", System.currentTimeMillis());
        SwitchPlayItem item = mData.get(position);
        SwitchViewHolder switchViewHolder = (SwitchViewHolder) holder;
        item.setSelected(position == playIndex);
        switchViewHolder.bindItem(item);
        switchViewHolder.changeSize(width, height);
        switchViewHolder.itemView.setClickable(false);
    }
}
