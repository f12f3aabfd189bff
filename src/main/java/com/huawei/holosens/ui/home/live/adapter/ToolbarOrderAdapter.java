/*
 * Shows live-view toolbar tool keys in a RecyclerView and maps each key string to an icon and a
 * label. The adapter reorders the caller's list in place. It keeps a separate snapshot copy that
 * commitOrder and resetOrder refresh. It compares the current order against the default list from
 * OptToolBarLiveView to tell whether the order is still the default. The holder offers elevation
 * helpers for lifting a row.
 */
package com.huawei.holosens.ui.home.live.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.OptToolBarLiveView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * ToolbarOrder Adapter
 *
 */
public class ToolbarOrderAdapter extends RecyclerView.Adapter<ToolbarOrderAdapter.ToolbarOrderHolder> {
    /**
     * A copy made at construction; in this class only commitOrder and resetOrder update it, and
     * edits to order do not.
     */
    public List<String> snapshotOrder;

    /**
     * The same list object the caller passed in, not a copy, so reordering it here is visible to
     * the caller and the reverse.
     */
    public List<String> order;

    /**
     * Fetched once in the constructor and read only by isDefaultOrder.
     */
    public final List<String> defaultOrder;

    /**
     * ToolbarOrderAdapter constructor
     *
     * @param order order
     */
    public ToolbarOrderAdapter(@NonNull List<String> order) {
        this.snapshotOrder = new ArrayList<>(order);
        this.order = order;
        this.defaultOrder = OptToolBarLiveView.getDefaultOrderList();
    }

    /**
     * get order
     *
     * @return order
     */
    public List<String> getOrder() {
        return order;
    }

    @NonNull
    @Override
    public ToolbarOrderAdapter.ToolbarOrderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_toolbar, parent, false);
        ToolbarOrderHolder viewHolder = new ToolbarOrderHolder(view);
        viewHolder.nameView = view.findViewById(R.id.iv_tool_name);
        viewHolder.iconView = view.findViewById(R.id.iv_tool_image);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ToolbarOrderHolder holder, int position) {
        // Index 0 of the pair is the drawable and index 1 is the string resource, the order
        // getToolResIds returns them in.
        int[] toolResIds = getToolResIds(order.get(position));
        holder.iconView.setImageResource(toolResIds[0]);
        holder.nameView.setText(toolResIds[1]);
    }

    /**
     * Maps a tool key to {drawable, string}; for example "SHOT" gives the screenshot icon and
     * label. Matching uses String equals, so keys are case-sensitive.
     */
    public final int[] getToolResIds(@NonNull String name) {
        switch (name) {
            case "MASK_MODE":
                return new int[] {R.drawable.ic_privacy_masking_normal, R.string.privacy_masking};
            case "RECORD":
                return new int[] {R.drawable.ic_record, R.string.recording};
            case "SHOT":
                return new int[] {R.drawable.ic_screen_shot, R.string.screenshot};
            case "DOWNLOAD":
                return new int[] {R.drawable.icon_download_normal, R.string.download};
            case "PTZ":
                return new int[] {R.drawable.ic_cloud_ops, R.string.cloud_platform};
            case "TALK":
                return new int[] {R.drawable.ic_speak, R.string.alarm_talk};
            case "COLLECT":
                return new int[] {R.drawable.ic_favorite, R.string.favorite};
            case "TLV_OVERLAY":
                return new int[] {R.drawable.ic_tlv_overlay_normal, R.string.detect_frame};
            case "DETECT_AREA":
                return new int[] {R.drawable.ic_icon_24px_video_icon_detection_enable, R.string.detect_area};
            default:
                Timber.d("unknown tool");
                // Unrecognised keys are logged and yield -1 for both entries.
                return new int[] {-1, -1};
        }
    }

    @Override
    public int getItemCount() {
        return order.size();
    }

    /**
     * reset order
     */
    @SuppressLint("NotifyDataSetChanged")
    public void resetOrder() {
        // Clears and refills the existing list rather than assigning a new one, so the caller's
        // reference keeps seeing the reset. The snapshot is then synced, so the reset also counts
        // as committed.
        order.clear();
        for (String s : OptToolBarLiveView.getDefaultOrderList()) {
            order.add(s);
        }
        snapshotOrder.clear();
        snapshotOrder.addAll(order);
        notifyDataSetChanged();
    }

    /**
     * Determine whether the current adapter is in default order state
     *
     * @return boolean
     */
    public boolean isDefaultOrder() {
        // Lists of different length cannot match. Otherwise keys are compared position by
        // position, so the same tools in another order return false.
        if (order.size() != defaultOrder.size()) {
            return false;
        }

        for (int i = 0; i < order.size(); i++) {
            if (!order.get(i).equals(defaultOrder.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Commit current order changes, which will be used as original order in subsequent comparisons
     */
    public void commitOrder() {
        snapshotOrder.clear();
        snapshotOrder.addAll(order);
    }

    /**
     * ToolbarOrderHolder
     *
     */
    public static class ToolbarOrderHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public ImageView iconView;

        public ToolbarOrderHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Lifts the row while it is dragged.
         */
        public void raiseElevation() {
            // Converts 8 dp to pixels; at a density of 3.0 the row gets 24 px of elevation.
            itemView.setElevation(8 * itemView.getResources().getDisplayMetrics().density);
        }

        public void resetElevation() {
            itemView.setElevation(0);
        }
    }
}
