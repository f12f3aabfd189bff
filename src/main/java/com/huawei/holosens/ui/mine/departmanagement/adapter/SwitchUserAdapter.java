/*
 * Lists users as checkable rows showing name, role and status, and keeps each row's selection in
 * its UserItemBean rather than in the views. setUserItems fills a list owned by the adapter. A tap
 * on a row goes through RowClickListener, which flips that item's checked flag, mirrors it on the
 * checkbox and reports the item and the new selected total to the OnItemClickListener. selectAll
 * and deselectAll change the flags and redraw, and getSelectedCount and getSelectedUserNames read
 * the flags back.
 */
package com.huawei.holosens.ui.mine.departmanagement.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.departmanagement.data.UserItemBean;
import com.huawei.holosens.utils.ResUtils;

import com.huawei.holosens.utils.aop.IgnoreClick;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SwitchUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * Owned by the adapter and refilled in place by setUserItems. It stays null until the first
     * non-null list is set.
     */
    public List<UserItemBean> userItems;

    public OnItemClickListener onItemClickListener;

    public SwitchUserAdapter(Context context) {
        this.context = context;
    }

    /**
     * These static accessors give RowClickListener the adapter's current list and listener at the
     * moment of a tap.
     */
    public static List<UserItemBean> getUserItems(SwitchUserAdapter adapter) {
        return adapter.userItems;
    }

    public static OnItemClickListener getOnItemClickListener(SwitchUserAdapter adapter) {
        return adapter.onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Despite the name, this collects the user ID of each checked item, in list order.
     */
    public List<String> getSelectedUserNames() {
        List<String> selectedUsers = new ArrayList<>();
        for (UserItemBean userItem : userItems) {
            if (userItem.isChecked()) {
                selectedUsers.add(userItem.getUserId());
            }
        }
        return selectedUsers;
    }

    /**
     * Counts checked items in one pass. For example, three users with the first and last checked
     * give 2, and a null or empty list gives 0.
     */
    public int getSelectedCount() {
        if (userItems == null || userItems.isEmpty()) {
            return 0;
        }

        int count = 0;
        for (int i = 0; i < userItems.size(); i++) {
            if (userItems.get(i).isChecked()) {
                count++;
            }
        }

        return count;
    }

    /**
     * Roles 1 and 3 show the role label and role 2 hides it. Any other role returns an empty
     * string and leaves the label's visibility as it was.
     */
    public final String getRoleText(int roleId, VH vh) {
        if (roleId == 1) {
            vh.tvUserRole.setVisibility(View.VISIBLE);
            return ResUtils.getString(R.string.company_manager);
        } else if (roleId == 2) {
            vh.tvUserRole.setVisibility(View.GONE);
            return ResUtils.getString(R.string.company_member);
        } else if (roleId == 3) {
            vh.tvUserRole.setVisibility(View.VISIBLE);
            return ResUtils.getString(R.string.department_manager);
        } else {
            return "";
        }
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_switch_user, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        UserItemBean userItem = userItems.get(position);

        if (holder instanceof VH) {
            VH vh = (VH) holder;
            vh.tvUserName.setText(userItem.getUserName());
            vh.tvUserRole.setText(getRoleText(userItem.getRole(), vh));
            bindUserState(vh.tvUserState, userItem);

            // The row listener stores this bind's position, so a tap toggles the item that held
            // that position when the row was bound.
            vh.itemView.setOnClickListener(new RowClickListener(this, position, vh));

            // 初始化checkbox的选中状态
            vh.checkbox.setChecked(userItems.get(position).isChecked()); // 根据该用户是否被选中设置checkbox状态
        }
    }

    /**
     * Only items not yet checked are changed. One full redraw then refreshes every checkbox from
     * the model.
     */
    public void selectAll() {
        if (userItems == null || userItems.isEmpty()) {
            return;
        }

        for (int i = 0; i < userItems.size(); i++) {
            if (!userItems.get(i).isChecked()) {
                userItems.get(i).setChecked(true);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Works like selectAll but clears every flag. A null or empty list is left alone, with no
     * redraw.
     */
    public void deselectAll() {
        if (userItems == null || userItems.isEmpty()) {
            return;
        }

        for (int i = 0; i < userItems.size(); i++) {
            if (userItems.get(i).isChecked()) {
                userItems.get(i).setChecked(false);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return userItems == null ? 0 : userItems.size();
    }

    /**
     * A null argument is ignored and the current rows stay. Otherwise the entries are copied into
     * the adapter's own list, so adding to or removing from the caller's list has no effect until
     * the next call.
     */
    public void setUserItems(List<UserItemBean> userItems) {
        if (userItems == null) {
            return;
        }
        if (this.userItems == null) {
            this.userItems = new ArrayList<>();
        } else {
            this.userItems.clear();
        }
        this.userItems.addAll(userItems);
        notifyDataSetChanged();
    }

    /**
     * Status 0, 1 and 2 select gray, blue and red text. Other values only log and keep the
     * previous color, while the text always comes from getUserStatusText.
     */
    public final void bindUserState(TextView state, UserItemBean userItem) {
        switch (userItem.getUserStatus()) {
            case 0:
                state.setTextColor(ResUtils.getColor(R.color.gray_8C8C8C));
                break;
            case 1:
                state.setTextColor(ResUtils.getColor(R.color.customer_blue_1));
                break;
            case 2:
                state.setTextColor(ResUtils.getColor(R.color.red_1));
                break;
            default:
                Timber.d("Unexpected case reached");
        }
        state.setText(userItem.getUserStatusText());
    }

    public interface OnItemClickListener {
        void onItemClick(UserItemBean userItem, int userSelectedCount);
    }

    /**
     * Holds the four row views, looked up once for each inflated item_switch_user layout.
     */
    public static class VH extends RecyclerView.ViewHolder {
        public TextView tvUserName;

        public TextView tvUserRole;

        public TextView tvUserState;

        public CheckBox checkbox;

        public VH(@NonNull View itemView) {
            super(itemView);
            tvUserName = itemView.findViewById(R.id.tv_user_name);
            tvUserRole = itemView.findViewById(R.id.tv_user_role);
            tvUserState = itemView.findViewById(R.id.tv_user_state);
            checkbox = itemView.findViewById(R.id.checkbox);
        }
    }

    static class RowClickListener implements View.OnClickListener {
        public final SwitchUserAdapter adapter;
        public final int position;
        public final SwitchUserAdapter.VH vh;

        public RowClickListener(SwitchUserAdapter adapter, int position, SwitchUserAdapter.VH vh) {
            this.adapter = adapter;
            this.position = position;
            this.vh = vh;
        }

        @Override
        @IgnoreClick
        public void onClick(View view) {
            // Toggles the model first, then sets the checkbox directly so the row updates without
            // a rebind. For example, with one user checked, checking another reports a count of 2.
            boolean isSelected = SwitchUserAdapter.getUserItems(this.adapter).get(this.position).isChecked();
            SwitchUserAdapter.getUserItems(this.adapter).get(this.position).setChecked(!isSelected);
            this.vh.checkbox.setChecked(!isSelected);
            SwitchUserAdapter.getOnItemClickListener(this.adapter).onItemClick(SwitchUserAdapter.getUserItems(this.adapter).get(this.position), this.adapter.getSelectedCount());
        }
    }
}
