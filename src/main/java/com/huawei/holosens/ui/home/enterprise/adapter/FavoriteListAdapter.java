/*
 * Shows favorite channels in a RecyclerView and keeps selection flags on the FavoriteChannelItem
 * objects, so a row's checkbox is restored from its item on every bind. setData fills the list,
 * and onBindViewHolder binds each row and attaches a tap listener and a long-press handler. A
 * single BubblePopupWindow, built in the constructor, is shared by all rows; each long press
 * rewires its delete button through attachDeleteListener before the popup is shown. In edit mode a
 * tap flips selection instead of opening the item, and the host hears of taps, counts and deletes
 * through OnItemClickListener and the Action3 callback.
 */
package com.huawei.holosens.ui.home.enterprise.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cpiz.android.bubbleview.BubbleLinearLayout;
import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.cpiz.android.bubbleview.BubbleStyle;
import com.bumptech.glide.Glide;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.ui.home.enterprise.data.model.FavoriteChannelItem;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ResUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action3;

public class FavoriteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until the first setData. After that the same list instance is cleared and refilled, so
     * the reference from getData stays current.
     */
    public List<FavoriteChannelItem> items;
    /**
     * Read at bind time to show or hide each row's checkbox, and by ItemClickListener to choose
     * between toggling a row and opening it.
     */
    public boolean editMode;
    /**
     * One popup and layout serve every row. The delete button's listener is replaced on each long
     * press, so a tap deletes only the most recently long-pressed item.
     */
    public BubblePopupWindow bubblePopup;
    public BubbleLinearLayout bubbleLayout;
    public Context context;
    /**
     * Receives "setItemDelete" with the item and its row view from DeleteClickListener.
     */
    public Action3<String, FavoriteChannelItem, View> actionCallback;
    public OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        /**
         * Receives the screen y of a row's bottom edge. True makes the bubble arrow point Up,
         * false makes it point Down.
         */
        boolean hasSpaceBelow(int bottomPosX);

        void onItemClick(FavoriteChannelItem item, int position);

        void onSelectedCountChanged(int onCheckedCount);
    }

    public FavoriteListAdapter(Context context) {
        this.context = context;
        // Runs here so the popup exists before any long press; it needs a non-null context to
        // inflate.
        initBubbleView();
    }

    public final void initBubbleView() {
        // Inflated without a parent, so the root's layout params from the XML are not applied.
        View bubbleView = LayoutInflater.from(context).inflate(R.layout.bubble_system_msg, null);
        bubbleView.setBackgroundResource(R.color.black_363636);
        bubbleLayout = bubbleView.findViewById(R.id.layout_bubble_delete);
        bubblePopup = new BubblePopupWindow(bubbleView, bubbleLayout);
        // Touches outside the popup dismiss it, and disabling clipping lets it extend past the
        // screen edges.
        bubblePopup.setCancelOnTouchOutside(true);
        bubblePopup.setClippingEnabled(false);

    }

    public void setData(List<FavoriteChannelItem> items) {
        // Copies the elements into a list the adapter owns instead of keeping the caller's list.
        if (this.items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void removeItems(List<FavoriteChannelItem> items) {
        // removeAll matches by equals and drops every matching entry; all rows are then rebound.
        this.items.removeAll(items);
        notifyDataSetChanged();
    }

    public List<FavoriteChannelItem> getData() {
        return items;
    }

    /**
     * Counts the checked flags on the items, not the checkbox views, so rows scrolled off screen
     * are included.
     */
    public int getSelectedCount() {
        int count = 0;
        for (FavoriteChannelItem item : items) {
            if (item.isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Each checked item becomes a map with keys device_id and channel_id, in list order; two
     * checked items give a two-element list.
     */
    public List<Map<String, String>> getSelectedChannels() {
        List<Map<String, String>> list = new ArrayList<>();
        for (FavoriteChannelItem item : items) {
            if (item.isChecked()) {
                Map<String, String> map = new HashMap<>();
                map.put("device_id", item.getDeviceId());
                map.put("channel_id", item.getChannelId());
                list.add(map);
            }
        }
        return list;
    }

    /**
     * With an empty list the comparison is 0 == 0, so the method returns true.
     */
    public boolean isAllSelected() {
        return getSelectedCount() == getItemCount();
    }

    @Override
    public int getItemCount() {
        // Returns zero before setData, so RecyclerView can query an adapter that has no data yet.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (!(holder instanceof FavoriteListVH)) {
            return;
        }

        final FavoriteChannelItem item = items.get(position);
        final FavoriteListVH vh = (FavoriteListVH) holder;
        // Must run before bind: setCheckVisible unchecks the box, and bind's updateCheckState then
        // restores it from the item's flag.
        vh.setCheckVisible(editMode);
        vh.bind(item, true);
        // A new listener on each bind captures that bind's position. Data changes call
        // notifyDataSetChanged, which rebinds the rows and attaches new listeners.
        vh.itemView.setOnClickListener(new ItemClickListener(this, vh, item, position));
        vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Points the shared bubble's delete button at this item before the popup is shown.
                showDeleteBubble(FavoriteListAdapter.this, item, vh.itemView);
                int[] location = new int[2];
                // 计算对应的item位置，判断气泡需要展示在item上面还是下面
                vh.itemView.getLocationOnScreen(location);
                // Screen y of the row's bottom edge; a row whose top is at 400 with a height of
                // 120 gives 520.
                int yPos = location[1] + vh.itemView.getHeight();
                // Needs the listener from setOnItemClickListener; this call has no null check.
                boolean showAbove = itemClickListener.hasSpaceBelow(yPos);
                bubblePopup.showArrowTo(vh.itemView, showAbove ? BubbleStyle.ArrowDirection.Up : BubbleStyle.ArrowDirection.Down);
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated with the RecyclerView as parent for layout params but not attached, since
        // RecyclerView attaches rows itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_favorite_spot, viewGroup, false);
        return new FavoriteListVH(itemView);
    }

    public void setEditMode(boolean editMode) {
        // A full rebind makes every row update its checkbox visibility.
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(Context context, OnItemClickListener listener) {
        // Also replaces the adapter's context, but the bubble built in the constructor keeps the
        // original one.
        this.context = context;
        this.itemClickListener = listener;
    }

    /**
     * Only item flags change. No onSelectedCountChanged is sent, so the caller updates its counts
     * itself.
     */
    public void selectAll() {
        for (FavoriteChannelItem item : items) {
            item.setChecked(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Like selectAll, this only clears the flags and does not call onSelectedCountChanged.
     */
    public void clearSelection() {
        for (FavoriteChannelItem item : items) {
            item.setChecked(false);
        }
        notifyDataSetChanged();
    }

    public static class FavoriteListVH extends RecyclerView.ViewHolder {
        public ToggleButton checkBox;
        public ImageView msgIcon;
        public TextView nameText;
        public FrameLayout statusLayout;
        public TextView statusText;
        public TextView formattingText;
        public TextView deviceNameText;
        public RelativeLayout channelInfoLayout;

        public FavoriteListVH(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.tb_select);
            msgIcon = itemView.findViewById(R.id.event_track_iv_msg);
            nameText = itemView.findViewById(R.id.tv_name);
            statusLayout = itemView.findViewById(R.id.device_status);
            statusText = itemView.findViewById(R.id.tv_status);
            formattingText = itemView.findViewById(R.id.tv_formatting_layer);
            deviceNameText = itemView.findViewById(R.id.tv_name_device);
            channelInfoLayout = itemView.findViewById(R.id.channel_info);
        }

        /**
         * The adapter always passes true for update, so status and thumbnail are refreshed on
         * every bind.
         */
        public void bind(FavoriteChannelItem item, boolean update) {
            if (update) {
                bindStatus(item);
            }

            nameText.setText(item.getChannelName());
            bindDeviceName(item.getDeviceName(), item.getChannelId(), item.getDeviceType(), item.getConnectType());
            updateCheckState(item);
        }

        public final void updateCheckState(FavoriteChannelItem item) {
            checkBox.setChecked(item.isChecked());
        }

        public void bindDeviceName(String deviceName, String channelId, String deviceType, int connectType) {
            // This check comes first, so connectType 2 shows the bare device name even when the
            // device type is NVR.
            if (2 == connectType) {
                channelInfoLayout.setVisibility(View.VISIBLE);
                deviceNameText.setText("" + deviceName);
            } else if (DeviceType.isNvr(deviceType)) {
                channelInfoLayout.setVisibility(View.VISIBLE);
                // The favor_name string is formatted with the device name first and the channel id
                // second.
                String displayName = String.format(ResUtils.getString(R.string.favor_name), deviceName, channelId);
                deviceNameText.setText(displayName);
            } else {
                channelInfoLayout.setVisibility(View.GONE);
            }
        }

        public void setCheckVisible(boolean visible) {
            // 重置选择框状态
            checkBox.setChecked(false);
            checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void bindStatus(FavoriteChannelItem item) {
            // The order of checks sets priority: status 0 wins over unallocated, which wins over
            // storage card status 3. Only the last branch can show the formatting text.
            if (item.getChannelStatus() == 0) {
                statusLayout.setVisibility(View.VISIBLE);
                statusText.setText(R.string.device_offline_str);
                formattingText.setVisibility(View.GONE);
            } else if (item.isUnAllocated()) {
                statusLayout.setVisibility(View.VISIBLE);
                statusText.setText(R.string.unallocated);
                formattingText.setVisibility(View.GONE);
            } else {
                if (item.getStorageCardStatus() == 3) {
                    statusLayout.setVisibility(View.GONE);
                    formattingText.setVisibility(View.VISIBLE);
                } else {
                    statusLayout.setVisibility(View.GONE);
                    formattingText.setVisibility(View.GONE);
                }
            }

            // Runs after every branch, so the thumbnail reloads whenever the status is bound.
            AppUtils.loadChannelThumbnail(item.getDeviceId(), item.getChannelId(), msgIcon, null, false, Glide.with(msgIcon));
        }
    }

    /**
     * These static accessors let DeleteClickListener and ItemClickListener read the adapter's
     * state.
     */
    public static boolean isEditMode(FavoriteListAdapter lstAdapter) {
        return lstAdapter.editMode;
    }

    public static OnItemClickListener getItemClickListener(FavoriteListAdapter lstAdapter) {
        return lstAdapter.itemClickListener;
    }

    public static void showDeleteBubble(FavoriteListAdapter lstAdapter, FavoriteChannelItem item, View itemView) {
        lstAdapter.attachDeleteListener(item, itemView);
    }

    public static BubblePopupWindow getBubblePopup(FavoriteListAdapter lstAdapter) {
        return lstAdapter.bubblePopup;
    }

    /**
     * Returns a raw Action3, so the call in DeleteClickListener is unchecked.
     */
    public static Action3 getActionCallback(FavoriteListAdapter lstAdapter) {
        return lstAdapter.actionCallback;
    }

    public void setOnItemActionListener(Action3<String, FavoriteChannelItem, View> actionCallback) {
        this.actionCallback = actionCallback;
    }

    /**
     * Each call replaces the previous listener on the shared tv_delete view.
     */
    public final void attachDeleteListener(FavoriteChannelItem item, View view) {
        ((TextView) bubbleLayout.findViewById(R.id.tv_delete)).setOnClickListener(new DeleteClickListener(this, item, view));
    }
}
