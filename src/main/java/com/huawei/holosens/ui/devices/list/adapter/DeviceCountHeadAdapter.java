/*
 * Supplies a single header row for the device list that shows the online device count and the
 * total count, each formatted through a string resource. setCount stores the two numbers, and
 * onBindViewHolder writes them into the header's two text views.
 */
package com.huawei.holosens.ui.devices.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.HeaderAdapter;

/**
 * 设备管理 设备数量统计头
 *
 */
public class DeviceCountHeadAdapter extends HeaderAdapter<DeviceCountHeadAdapter.VH> {
    private LayoutInflater layoutInflater;
    private Context context;
    private int onlineCount = 0;
    private int count = 0;

    public DeviceCountHeadAdapter(@NonNull Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the values and makes no notify call, so the header shows them on its next bind.
     */
    public void setCount(int onlineCount, int count) {
        this.onlineCount = onlineCount;
        this.count = count;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.tvOnlineCount.setText(context.getString(R.string.device_single_num, onlineCount));
        holder.tvCount.setText(context.getString(R.string.device_count_slash_start, count));
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_device_count_head, parent, false);
        return new VH(view);
    }

    @Override
    public int getItemCount() {
        // There is always exactly one header row, even when both counts are 0.
        return 1;
    }

    public static class VH extends RecyclerView.ViewHolder {
        public TextView tvOnlineCount;
        public TextView tvCount;

        public VH(@NonNull View itemView) {
            super(itemView);
            tvOnlineCount = itemView.findViewById(R.id.tv_head_online_count);
            tvCount = itemView.findViewById(R.id.tv_head_count);
        }
    }
}
