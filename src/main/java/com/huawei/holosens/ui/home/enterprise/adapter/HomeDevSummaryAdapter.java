/*
 * Backs the summary row of the enterprise home list. setCameraCount stores the totals and rebinds
 * the row, and binding formats them and wires the move-device button inside the swipe menu. The
 * last bound holder is kept so closeSwipeMenu can shut that menu from outside the adapter.
 */
package com.huawei.holosens.ui.home.enterprise.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

/**
 * Always exactly one row, showing the total device count and the online count. setCameraCount
 * redraws only that row.
 */
public class HomeDevSummaryAdapter extends RecyclerView.Adapter<HomeDevSummaryAdapter.VH> {
    /**
     * Formatted with slash_num through the application context on each bind.
     */
    public int deviceCount;
    /**
     * Stored as text so binding can set it directly. It is "0" until setCameraCount is called.
     */
    public String onlineCount = "0";
    public View.OnClickListener moveDeviceListener;
    /**
     * The last holder bound. It is null until the first bind, which is why closeSwipeMenu checks
     * it.
     */
    public VH holder;

    @Override
    public @NonNull VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_enterprise_home_dev_summary, parent, false);
        return new VH(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.cameraCountText.setText(App.getContext().getString(R.string.slash_num, deviceCount));
        holder.onlineCountText.setText(onlineCount);
        holder.moveDeviceButton.setOnClickListener(v -> {
            // Closes the swipe menu before forwarding the tap. If no listener is set, the tap only
            // closes the menu.
            holder.swipeMenu.quickClose();
            if (moveDeviceListener != null) {
                moveDeviceListener.onClick(v);
            }
        });
        this.holder = holder;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public void setCameraCount(int totalCount, int onlineCount) {
        deviceCount = totalCount;
        // Converted to text once here rather than on every bind.
        this.onlineCount = String.valueOf(onlineCount);
        notifyItemChanged(0);
    }

    public void setMoveDeviceListener(View.OnClickListener moveDeviceListener) {
        this.moveDeviceListener = moveDeviceListener;
    }

    /**
     * Closes the row's swipe menu, e.g. once the row scrolls under the pinned summary bar.
     */
    public void closeSwipeMenu() {
        if (holder != null) {
            holder.swipeMenu.quickClose();
        }
    }

    public static class VH extends RecyclerView.ViewHolder {
        public TextView cameraCountText;
        public TextView onlineCountText;
        public SwipeMenuLayout swipeMenu;
        public TextView moveDeviceButton;

        public VH(@NonNull View itemView) {
            super(itemView);
            cameraCountText = itemView.findViewById(R.id.tv_camera_count);
            onlineCountText = itemView.findViewById(R.id.tv_online_count);
            swipeMenu = itemView.findViewById(R.id.swipeMenu);
            moveDeviceButton = itemView.findViewById(R.id.btn_move_device);
        }
    }
}
