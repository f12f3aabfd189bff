/*
 * Keeps a window of chats in data, with head as the offset of its first row in the full cached
 * list, and asks its listener for more rows from onBindViewHolder. The screen reports scroll
 * direction through setScrollDirection; binding an edge row sets pageRequested and calls
 * onNextPage or onPrevPage, and the next setData or addData clears the flag so another page can be
 * asked for. addData placed before the window moves head back by the page size, placed after it
 * extends getTail. A long press opens one lazily built bubble whose three entries pass an action
 * string, the chat and the row view to bubbleCallback.
 */
package com.huawei.holosens.ui.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cpiz.android.bubbleview.BubbleLinearLayout;
import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.cpiz.android.bubbleview.BubbleStyle;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Chat;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action3;

/**
 * Chat list of the home tab. It shows a window of the cached chats: head is the offset of its
 * first row, getTail the offset just after its last. Binding the last row while scrolling down
 * asks for the next page, binding the first row while scrolling up (with rows before head) for
 * the previous one. A long press offers pin, mark unread and delete through the bubble callback.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ChatVH> {
    private final Context context;
    /**
     * getData hands out this same list, so changes a caller makes to it reach the rows without any
     * notification.
     */
    private final List<Chat> data = new ArrayList<>();
    /**
     * Offset of data.get(0) within the full chat list; only addData with before set lowers it,
     * never below 0.
     */
    private int head;
    private boolean scrollingUp;
    /**
     * Set when a page is asked for and cleared by the next setData or addData, so binding the edge
     * row again while a page is on its way does not ask twice.
     */
    private boolean pageRequested;
    private OnItemClickListener onItemClickListener;
    private Action3<String, Chat, View> bubbleCallback;
    private BubblePopupWindow bubblePopup;
    private BubbleLinearLayout bubbleLayout;

    public HomeAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setBubbleCallback(Action3<String, Chat, View> bubbleCallback) {
        this.bubbleCallback = bubbleCallback;
    }

    /**
     * True while the list moves towards its start.
     */
    public void setScrollDirection(boolean scrollingUp) {
        this.scrollingUp = scrollingUp;
    }

    public List<Chat> getData() {
        return data;
    }

    public int getHead() {
        return head;
    }

    public int getTail() {
        // Example: head 40 with 20 rows gives a tail of 40 + 20 = 60.
        return head + data.size();
    }

    /**
     * Replaces the rows of the current window; head stays where it is.
     */
    public void setData(List<Chat> chats) {
        data.clear();
        if (chats != null) {
            data.addAll(chats);
        }
        pageRequested = false;
        notifyDataSetChanged();
    }

    /**
     * Adds a page before the window (previous page) or after it (next page).
     */
    public void addData(List<Chat> chats, boolean before) {
        // Cleared even for an empty page, so the next edge bind may ask again; an empty page
        // changes neither data nor head.
        pageRequested = false;
        if (chats == null || chats.isEmpty()) {
            return;
        }
        if (before) {
            data.addAll(0, chats);
            // Example: head 40 and a 20-chat page give head 20; a 30-chat page would give -10,
            // held at 0 by the max.
            head = Math.max(0, head - chats.size());
            // Rows go in at the top, so the rows already shown move down by the page size and
            // RecyclerView can keep the view steady.
            notifyItemRangeInserted(0, chats.size());
        } else {
            int start = data.size();
            data.addAll(chats);
            notifyItemRangeInserted(start, chats.size());
        }
    }

    /**
     * Shows a chat's new name after it was renamed in the chat screen.
     */
    public void refreshChatInfo(String itemId, int type, String chatName, String title) {
        for (int i = 0; i < data.size(); i++) {
            Chat chat = data.get(i);
            // Id and type must both match; the loop does not stop at the first hit, so every row
            // of that chat is updated, and an empty title or name keeps the old value.
            if (TextUtils.equals(chat.getItemId(), itemId) && chat.getType() == type) {
                if (!TextUtils.isEmpty(title)) {
                    chat.setTitle(title);
                }
                if (!TextUtils.isEmpty(chatName)) {
                    chat.setDeviceTitle(chatName);
                }
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public ChatVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChatVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChatVH holder, int position) {
        Chat chat = data.get(position);
        holder.titleText.setText(chat.getTitle());
        holder.subtitleText.setText(chat.getSubtitle());
        holder.timeText.setText(chat.getTime());
        holder.unreadText.setVisibility(chat.getUnreadAmount() > 0 ? View.VISIBLE : View.GONE);
        holder.unreadText.setText(String.valueOf(chat.getUnreadAmount()));
        holder.topMark.setVisibility(chat.isTop() ? View.VISIBLE : View.GONE);
        // Loading through Glide into the ImageView ties the request to that view, so a recycled
        // row's earlier load is replaced by this one.
        Glide.with(holder.thumbnail).load(chat.getImgUrl()).placeholder(R.mipmap.channel_default_thumbnail)
                .into(holder.thumbnail);

        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read at click time, since rows shift when a page is inserted
                // before them.
                onItemClickListener.onItemClick(chat, holder.getBindingAdapterPosition(), chat.getTitle());
            }
        });
        holder.thumbnail.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // Only a channel chat has a picture of its own to open.
                String deviceChannelId = chat.getType() == 0 ? chat.getItemId() : null;
                // The device id is the part of the channel id before its first slash; for other
                // chat types both ids are null and deviceId is passed as an empty string.
                String deviceId = deviceChannelId == null ? null : deviceChannelId.split("/")[0];
                onItemClickListener.onImageClick(v, deviceChannelId, chat.getTitle(), deviceId == null ? "" : deviceId,
                        chat.getType(), holder.getBindingAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            showBubble(chat, holder.itemView);
            return true;
        });
        // Paging is driven by binding, which happens as rows scroll into view.
        requestPageIfAtEdge(position);
    }

    private void requestPageIfAtEdge(int position) {
        if (onItemClickListener == null || pageRequested) {
            return;
        }
        // Example: with head 0, scrolling up never asks for a previous page since nothing lies
        // before the window; with head 20 binding row 0 does.
        if (!scrollingUp && position == data.size() - 1) {
            pageRequested = true;
            onItemClickListener.onNextPage();
        } else if (scrollingUp && position == 0 && head > 0) {
            pageRequested = true;
            onItemClickListener.onPrevPage();
        }
    }

    private void showBubble(Chat chat, View anchor) {
        // Popup and layout are built on the first long press and reused afterwards; each press
        // only rebinds the label and the three click targets.
        if (bubblePopup == null) {
            View bubbleView = LayoutInflater.from(context).inflate(R.layout.bubble_home_chat, null);
            bubbleLayout = bubbleView.findViewById(R.id.layout_bubble_chat);
            bubblePopup = new BubblePopupWindow(bubbleView, bubbleLayout);
            bubblePopup.setCancelOnTouchOutside(true);
            bubblePopup.setClippingEnabled(false);
        }
        ((TextView) bubbleLayout.findViewById(R.id.tv_msg_top)).setText(chat.isTop() ? R.string.cancel_top : R.string.set_top);
        bindBubbleAction(R.id.tv_msg_top, "setMsgTop", chat, anchor);
        bindBubbleAction(R.id.tv_msg_unread, "setMsgUnread", chat, anchor);
        bindBubbleAction(R.id.tv_msg_delete, "setMsgDelete", chat, anchor);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // getDirection gets the row's bottom in screen coordinates; true, or no listener at all,
        // points the arrow up so the bubble opens below the row.
        boolean below = onItemClickListener == null || onItemClickListener.getDirection(location[1] + anchor.getHeight());
        bubblePopup.showArrowTo(anchor, below ? BubbleStyle.ArrowDirection.Up : BubbleStyle.ArrowDirection.Down);
    }

    private void bindBubbleAction(int viewId, String action, Chat chat, View anchor) {
        bubbleLayout.findViewById(viewId).setOnClickListener(v -> {
            // The popup closes first; the action string then tells bubbleCallback which of the
            // three entries was chosen.
            bubblePopup.dismiss();
            if (bubbleCallback != null) {
                bubbleCallback.call(action, chat, anchor);
            }
        });
    }

    /**
     * After onNextPage or onPrevPage, no further page is asked for until setData or addData is
     * called.
     */
    public interface OnItemClickListener {
        /**
         * Whether there is room for the bubble below a row whose bottom is at position (screen y).
         */
        boolean getDirection(int position);

        void onItemClick(Chat chatBean, int index, String title);

        void onImageClick(View view, String deviceChannelId, String chatName, String deviceId, int type, int position);

        void onNextPage();

        void onPrevPage();
    }

    static final class ChatVH extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView titleText;
        final TextView subtitleText;
        final TextView timeText;
        final TextView unreadText;
        final View topMark;

        ChatVH(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_thumbnail);
            titleText = itemView.findViewById(R.id.tv_title);
            subtitleText = itemView.findViewById(R.id.tv_subtitle);
            timeText = itemView.findViewById(R.id.tv_time);
            unreadText = itemView.findViewById(R.id.tv_unread);
            topMark = itemView.findViewById(R.id.iv_top);
        }
    }
}
