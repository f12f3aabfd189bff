/*
 * Turns a caller-built list of OrgMultiEntity rows into views and reports taps through one
 * listener. Each row's view type is the entity's own item type, which picks one of two layouts.
 * onBindViewHolder then branches on the entity's class: the two header kinds return early, and
 * organization and user rows share the action and tap wiring. Callbacks pass the row's bound
 * position, which the screen maps back to a row with getEntity. Folding is not done here:
 * orgExpanded only picks the header sign, and the screen rebuilds the list when it is told of a
 * fold tap.
 */
package com.huawei.holosens.ui.mine.departmanagement.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemSizeBean;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgMultiEntity;
import com.huawei.holosens.ui.mine.departmanagement.data.RoleUsersBean;
import com.huawei.holosens.ui.mine.departmanagement.data.UserItemBean;
import com.huawei.holosens.ui.mine.departmanagement.data.UserItemSizeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of one organization: a header with the number of sub-organizations (a tap folds
 * them), the sub-organizations, a header with the number of users, the users. Mode 0 manages the
 * organization (a "more" button on each row, long click for the row's menu, a user who has not
 * joined can be invited again), mode 1 picks a user for a device, mode 2 picks the organization
 * users are moved to (only organizations react).
 */
public class OrgMemberAdapter extends RecyclerView.Adapter<OrgMemberAdapter.Holder> {
    public static final int MODE_ORGANIZATION_SETTING = 0;
    public static final int MODE_CASCADE_SETTING = 1;
    public static final int MODE_SWITCH_DEPARTMENT = 2;

    /**
     * Fixed at construction. It decides whether the action button shows, whether rows take long
     * clicks, and which callbacks a row tap reports.
     */
    private final int mode;
    /**
     * Starts empty, so the count is 0 until setItems is called.
     */
    private List<OrgMultiEntity> items = new ArrayList<>();
    /**
     * Read only when the organizations header is bound, to choose between "-" and "+".
     */
    private boolean orgExpanded = true;
    private RoleUsersBean roleUsers;
    private OnOrganizationListener listener;

    public OrgMemberAdapter(int mode) {
        this.mode = mode;
    }

    public void setOnOrganizationListener(OnOrganizationListener listener) {
        this.listener = listener;
    }

    public void setItems(List<OrgMultiEntity> items) {
        // A null list becomes an empty one. Any other list is kept as given, not copied, so later
        // edits to it show only after a notify.
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    public void setData(List<OrgMultiEntity> items) {
        setItems(items);
    }

    /**
     * Positions come from the listener callbacks. A position outside the list throws, as List.get
     * does.
     */
    public OrgMultiEntity getEntity(int position) {
        return items.get(position);
    }

    public boolean isOrgExpanded() {
        return orgExpanded;
    }

    public void setOrgExpanded(boolean orgExpanded) {
        // Nothing is redrawn here. The header sign changes at its next bind, for example after
        // setItems.
        this.orgExpanded = orgExpanded;
    }

    /** The manager quota, shown on the users header. */
    public void setRoleUsers(RoleUsersBean roleUsers) {
        this.roleUsers = roleUsers;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The entity reports its own type, which onCreateViewHolder compares against the
        // OrgMultiEntity constants.
        return items.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // ORG and USER rows get the member layout. Every other type, including both size headers,
        // gets the size layout, which is bound only through name and action.
        int layout = viewType == OrgMultiEntity.ORG || viewType == OrgMultiEntity.USER
                ? R.layout.item_org_member : R.layout.item_org_member_size;
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        OrgMultiEntity entity = items.get(position);
        View itemView = holder.itemView;
        // Holders are reused, so a header row could otherwise keep a long-click listener left from
        // an earlier organization or user row.
        itemView.setOnLongClickListener(null);
        if (entity instanceof OrgItemSizeBean) {
            // A size of 3 shows as the department label followed by " (3)".
            holder.name.setText(itemView.getContext().getString(R.string.org_department) + " ("
                    + ((OrgItemSizeBean) entity).getSize() + ")");
            holder.action.setText(orgExpanded ? "-" : "+");
            holder.action.setVisibility(View.VISIBLE);
            // The whole header row takes the tap. onRefresh is called before
            // onOrganizationFoldClick.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onRefresh();
                    listener.onOrganizationFoldClick();
                }
            });
            return;
        }
        if (entity instanceof UserItemSizeBean) {
            String text = itemView.getContext().getString(R.string.member) + " ("
                    + ((UserItemSizeBean) entity).getSize() + ")";
            if (roleUsers != null) {
                // With size 5, current count 2 and max count 10, the text is the member label,
                // then " (5)  2/10".
                text += "  " + roleUsers.getCurrentCount() + "/" + roleUsers.getMaxCount();
            }
            holder.name.setText(text);
            boolean canSwitch = mode == MODE_ORGANIZATION_SETTING;
            holder.action.setText(R.string.switch_department);
            holder.action.setVisibility(canSwitch ? View.VISIBLE : View.GONE);
            holder.action.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSwitchClick();
                }
            });
            // The users header row itself does not react to taps. Clearing the listener drops one
            // left on a reused holder.
            itemView.setOnClickListener(null);
            return;
        }
        if (entity instanceof OrgItemBean) {
            OrgItemBean org = (OrgItemBean) entity;
            holder.name.setText(org.getOrgName());
            // Shows active users over all users, for example "3/8".
            holder.state.setText(org.getActiveUserTotal() + "/" + org.getUserTotal());
        } else {
            UserItemBean user = (UserItemBean) entity;
            holder.name.setText(user.getUserName());
            holder.state.setText(user.getUserStatusText());
        }
        boolean user = entity instanceof UserItemBean;
        // A user who has not joined yet can be invited again; other rows get the "more" menu.
        boolean reinvite = user && mode == MODE_ORGANIZATION_SETTING && ((UserItemBean) entity).isDisabled();
        holder.action.setText(reinvite ? R.string.invite_again : R.string.more);
        holder.action.setVisibility(mode == MODE_ORGANIZATION_SETTING ? View.VISIBLE : View.GONE);
        holder.action.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            // The position is read at click time, so rows inserted or removed above do not shift
            // it. It is passed on as is, even when it is RecyclerView.NO_POSITION.
            int adapterPosition = holder.getBindingAdapterPosition();
            if (reinvite) {
                listener.onUserItemClick(adapterPosition);
            } else {
                listener.onItemMoreClick(adapterPosition);
            }
        });
        itemView.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            int adapterPosition = holder.getBindingAdapterPosition();
            // When picking a target organization, taps on user rows are ignored and taps on
            // organization rows report only onOrganizationClick.
            if (mode == MODE_SWITCH_DEPARTMENT) {
                if (!user) {
                    listener.onOrganizationClick(adapterPosition);
                }
                return;
            }
            // In the other modes onItemClick always comes first, then onMemberClick or
            // onOrganizationClick depending on the row kind.
            listener.onItemClick(adapterPosition);
            if (user) {
                listener.onMemberClick(adapterPosition);
            } else {
                listener.onOrganizationClick(adapterPosition);
            }
        });
        if (mode == MODE_ORGANIZATION_SETTING) {
            itemView.setOnLongClickListener(v -> {
                if (listener != null) {
                    listener.onItemLongClick(holder.getBindingAdapterPosition());
                }
                // The long press is consumed even when there is no listener, so no ordinary click
                // follows it.
                return true;
            });
        }
    }

    /**
     * What the rows report. Each screen listens to the callbacks it needs.
     */
    public interface OnOrganizationListener {
        /**
         * Every callback has an empty default, so a screen overrides only the ones it uses.
         */
        default void onItemClick(int position) {
        }

        default void onItemLongClick(int position) {
        }

        default void onItemMoreClick(int position) {
        }

        /** A user who has not joined is invited again. */
        default void onUserItemClick(int position) {
        }

        /** The users header's switch-department action. */
        default void onSwitchClick() {
        }

        /** The organizations header was tapped: the list is rebuilt folded or unfolded. */
        default void onRefresh() {
        }

        default void onOrganizationClick(int position) {
        }

        default void onMemberClick(int position) {
        }

        default void onOrganizationChecked(int position) {
        }

        default void onMemberChecked(int position) {
        }

        default void onAllChecked() {
        }

        default void onOrganizationFoldClick() {
        }
    }

    /**
     * The three views are looked up once for each inflated row and then reused on every bind.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView state;
        final TextView action;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_member_name);
            state = itemView.findViewById(R.id.tv_member_state);
            action = itemView.findViewById(R.id.tv_member_action);
        }
    }
}
