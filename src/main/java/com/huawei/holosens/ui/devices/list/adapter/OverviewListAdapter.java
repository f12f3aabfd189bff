/*
 * Shows a list of strings as rows, each with the string as its title and the same triangle icon.
 * setData replaces the whole list and redraws every row.
 */
package com.huawei.holosens.ui.devices.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;

import java.util.List;

/**
 * 概览列表
 *
 */
public class OverviewListAdapter extends RecyclerView.Adapter<OverviewListAdapter.ViewHolderItem> {
    private List<String> data;

    /**
     * Stored but not read; binding uses the holder view's own context instead.
     */
    private Context context;

    public OverviewListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setData(List<String> data) {
        // Null is ignored, so the previous list stays and no refresh happens.
        if (data == null) {
            return;
        }
        this.data = data;
        // Refreshes every row, with no diff against the old list.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull OverviewListAdapter.ViewHolderItem holder, int position) {
        // 名称
        holder.titleView.setText(data.get(position));
        // 箭头
        holder.imgThumb.setImageDrawable(holder.itemView.getContext().getResources().getDrawable(R.mipmap.icon_triangle));
    }

    @NonNull
    @Override
    public OverviewListAdapter.ViewHolderItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brief_view, parent, false);
        return new OverviewListAdapter.ViewHolderItem(view);
    }

    public static class ViewHolderItem extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView imgThumb;

        public ViewHolderItem(View itemView) {
            super(itemView);
            // Both views are looked up in the item_brief_view layout that onCreateViewHolder
            // inflates.
            titleView = itemView.findViewById(R.id.characteristic_name);
            imgThumb = itemView.findViewById(R.id.triangle_btn);
        }
    }
}
