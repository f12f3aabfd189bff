package com.huawei.holosens.ui.home.enterprise.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.R;

/**
 * Always exactly one row, showing the total device count and the online count. updateCounts
 * redraws only that row.
 */
public class HomeDevSummaryAdapter extends RecyclerView.Adapter<HomeDevSummaryAdapter.VH> {
    public int deviceCount;
    public String onlineCount = "0";

    @Override
    public @NonNull VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_enterprise_home_dev_summary, parent, false);
        return new VH(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // The total is shown through the slash_num string format. The online count is plain text
        // and stays "0" until the first update.
        holder.cameraCountText.setText(App.getContext().getString(R.string.slash_num, deviceCount));
        holder.onlineCountText.setText(onlineCount);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public void updateCounts(int totalCount, int onlineCount) {
        deviceCount = totalCount;
        this.onlineCount = String.valueOf(onlineCount);
        notifyItemChanged(0);
    }

    public static class VH extends RecyclerView.ViewHolder {
        public TextView cameraCountText;
        public TextView onlineCountText;

        public VH(@NonNull View itemView) {
            super(itemView);
            cameraCountText = itemView.findViewById(R.id.tv_camera_count);
            onlineCountText = itemView.findViewById(R.id.tv_online_count);
        }
    }
}
