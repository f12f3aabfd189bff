package com.huawei.holosens.ui.home.search.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Collections;

/**
 * Category list of the video and device search. Each category's rows are a
 * VideoOrDeviceSearchAdapter, so rows can be picked in edit mode and every click is reported to
 * the screen.
 */
public class VideoAndDeviceSearchAdapter extends SearchAdapter {
    private SubSearchAdapter.OnItemClickListener onItemClickListener;

    public VideoAndDeviceSearchAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(SubSearchAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseVH holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder.beans == null || holder.beans.isEmpty()) {
            return;
        }
        String title = holder.titleView.getText().toString();
        VideoOrDeviceSearchAdapter rowAdapter = new VideoOrDeviceSearchAdapter(mContext, title, isEditMode);
        rowAdapter.setGroupId(groupId);
        rowAdapter.setOnItemClickListener(onItemClickListener);
        rowAdapter.setData(Collections.singletonMap(title, holder.beans), keyword);
        holder.cAdapter = rowAdapter;
        holder.contentRv.setAdapter(rowAdapter);
    }
}
