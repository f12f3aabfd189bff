package com.huawei.holosens.ui.mine.departmanagement.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cpiz.android.bubbleview.BubbleLinearLayout;
import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.cpiz.android.bubbleview.BubbleStyle;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.utils.ScreenUtils;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the users of one device. The row button reports onCancelShare, while the long-press bubble
 * reports onCancelAssign.
 */
public class UserManagementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;

    public OnItemClickListener editClickListener;

    public BubblePopupWindow popupWindow;

    public BubbleLinearLayout bubbleLayout;

    public TextView cancelShareText;

    public List<DevInfoBean.DevInfoUser> users;

    /**
     * The bubble popup is built once here and shared by every row. A long press only rebinds its
     * click target and moves it.
     */
    public UserManagementAdapter(Context context) {
        this.context = context;
        initPopupWindow();
    }

    public static OnItemClickListener getEditClickListener(UserManagementAdapter adapter) {
        return adapter.editClickListener;
    }

    public static BubblePopupWindow getPopupWindow(UserManagementAdapter adapter) {
        return adapter.popupWindow;
    }

    /**
     * The popup is dismissed only after the listener has run. The listener must be set through
     * setOnEditClickListener first, or this throws a NullPointerException.
     */
    private void cancelAssign(DevInfoBean.DevInfoUser user, View v) {
        editClickListener.onCancelAssign(user);
        popupWindow.dismiss();
    }

    public void initPopupWindow() {
        View bubbleView = LayoutInflater.from(context).inflate(R.layout.bubble_cancel_share, null);
        cancelShareText = bubbleView.findViewById(R.id.tv_cancel_share);
        cancelShareText.setText(R.string.cancel_assign);
        bubbleLayout = bubbleView.findViewById(R.id.bubble_cancel_share_layout);
        // This 50dp matches the space that onLongClick requires below a row before it points the
        // arrow up.
        bubbleLayout.setMinimumHeight(ScreenUtils.dpToPx(50.0F));
        popupWindow = new BubblePopupWindow(bubbleView, bubbleLayout);
        popupWindow.j(true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setFocusable(false);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_user_management, parent, false);
        return new VH(view);
    }

    /**
     * This rebinds the shared bubble so a tap cancels the user that was long-pressed last. It must
     * run before the popup is shown.
     */
    public void showCancelPopup(DevInfoBean.DevInfoUser user) {
        bubbleLayout.findViewById(R.id.bubble_cancel_share_layout).setOnClickListener(v -> cancelAssign(user, v));
    }

    @Override
    public int getItemCount() {
        // Before the first setUsers call, the list counts as empty.
        return users == null ? 0 : users.size();
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the items are copied into a list
     * the adapter owns, so later changes to the caller's list are not shown until setUsers is
     * called again.
     */
    public void setUsers(List<DevInfoBean.DevInfoUser> users) {
        if (users == null) {
            return;
        }
        if (this.users == null) {
            this.users = new ArrayList<>();
        } else {
            this.users.clear();
        }
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (!(holder instanceof VH)) {
            return;
        }
        final DevInfoBean.DevInfoUser user = users.get(position);
        VH userHolder = (VH) holder;
        // Swipe is turned off, so the button and the long press are the only ways to act on a row.
        userHolder.swipeMenuLayout.setSwipeEnable(false);
        userHolder.nameView.setText(user.getNickname());
        userHolder.actionButton.setText(R.string.cancel_assign);
        userHolder.actionButton.setOnClickListener(new AssignCancelClickListener(this, user));
        userHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showCancelPopup(user);
                int[] locations = new int[2];
                // The row's screen position comes from holder.itemView, but the height comes from
                // v, the long-pressed item layout.
                holder.itemView.getLocationOnScreen(locations);
                int y = locations[1];
                int bottom = y + v.getHeight();
                BubbleStyle.ArrowDirection direction;
                // For example, with a screen 2000px high, a row bottom at 1900 and 50dp being
                // 150px, only 100px is free, so the arrow is Down.
                if (ScreenUtils.getScreenHeight() - bottom >= ScreenUtils.dpToPx(50.0F)) {
                    direction = BubbleStyle.ArrowDirection.Up;
                } else {
                    direction = BubbleStyle.ArrowDirection.Down;
                }
                popupWindow.k(holder.itemView, direction);
                // Returning true consumes the long press, so no click on the same view follows it.
                return true;
            }
        });
    }

    public void setOnEditClickListener(OnItemClickListener listener) {
        this.editClickListener = listener;
    }

    public interface OnItemClickListener {
        void onCancelAssign(DevInfoBean.DevInfoUser user);

        void onCancelShare(DevInfoBean.DevInfoUser user);
    }

    public static class VH extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView actionButton;
        public LinearLayout itemLayout;
        public SwipeMenuLayout swipeMenuLayout;

        public VH(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_user_name);
            actionButton = itemView.findViewById(R.id.btn_edit);
            itemLayout = itemView.findViewById(R.id.ll_item_element);
            swipeMenuLayout = itemView.findViewById(R.id.swipeMenu);
        }
    }
}
