/*
 * RecyclerView adapter for a flattened group, device and channel tree, built on HomeDevOrgAdapter.
 * getNodeViewType assigns each node a view type. onCreateViewHolder inflates one of three layouts
 * and attaches click listeners once per holder, and bindNode fills the views. Because the
 * listeners are attached at creation, they look up the holder's current position when clicked.
 * Groups and parent devices report expand clicks, and leaf rows report reminder clicks.
 */
package com.huawei.holosens.ui.message.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.ui.home.enterprise.adapter.HomeDevOrgAdapter;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.utils.ScreenUtils;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import timber.log.Timber;

public class GroupDeviceTreeAdapter extends HomeDevOrgAdapter {
    public GroupDeviceTreeAdapter(Context context, int orientation, int maxLevel, boolean editing) {
        super(context, orientation, maxLevel, editing);
    }

    @Override
    public void bindClickListeners(RecyclerView.ViewHolder holder, int position, int type, OnItemClickListener onItemClickListener, OnOptionClickListener onOptionClickListener) {
        // Groups load their devices, devices with channels expand, and a camera or channel opens
        // its reminder settings.
        View.OnClickListener expandOrCollapseClickListener = v -> {
            // The listener outlives any single binding, so the position is read when the click
            // happens. getBindingAdapterPosition returns -1 while the holder is unbound, and the
            // range check below skips that case.
            int pos = holder.getBindingAdapterPosition();
            if (onItemClickListener == null || pos < 0 || pos >= getNodes().size()) {
                return;
            }
            // Group rows report onGroupClick, and every other row using this listener (the NVR
            // rows) reports onDeviceClick.
            if (holder instanceof GroupVH) {
                onItemClickListener.onGroupClick(pos, getNodes().get(pos));
            } else {
                onItemClickListener.onDeviceClick(pos, getNodes().get(pos));
            }
        };
        View.OnClickListener previewListener = v -> {
            int pos = holder.getBindingAdapterPosition();
            if (onItemClickListener != null && pos >= 0 && pos < getNodes().size()) {
                onItemClickListener.onReminderClick(pos, getNodes().get(pos));
            }
        };

        // On group rows only the container is clickable, while NVR rows and device rows take
        // clicks on the whole item.
        if (type == 5 && holder instanceof GroupVH) {
            GroupVH groupVH = (GroupVH) holder;
            groupVH.orgContainer.setOnClickListener(expandOrCollapseClickListener);
        } else if (type == 2 && holder instanceof NvrVH) {
            NvrVH nvrVH = (NvrVH) holder;
            nvrVH.itemView.setOnClickListener(expandOrCollapseClickListener);
        } else if (holder instanceof DevViewHolder) {
            DevViewHolder devViewHolder = (DevViewHolder) holder;
            devViewHolder.itemView.setOnClickListener(previewListener);
        } else {
            Timber.d("Unexpected case reached");
        }
    }

    @Override
    public void bindNode(Node node, RecyclerView.ViewHolder viewHolder, int position, int type) {
        // Dispatch goes by holder class, not by the type argument, so a row is bound according to
        // the layout it was created with.
        if (viewHolder instanceof GroupVH) {
            bindGroupViewHolder(node, (GroupVH) viewHolder, type);
        } else if (viewHolder instanceof NvrVH) {
            bindNvrViewHolder(node, (NvrVH) viewHolder, type);
        } else if (viewHolder instanceof IpcVH) {
            bindIpcViewHolder(node, (IpcVH) viewHolder, type);
        } else {
            Timber.d("Unexpected case reached");
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View layout;
        // View types 3 and 4 fall through to the same IPC layout.
        if (viewType == 5) {
            layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_group, parent, false);
            holder = new GroupVH(layout);
        } else if (viewType == 2) {
            layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dev_org_nvr, parent, false);
            holder = new NvrVH(layout);
        } else {
            layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dev_org_ipc, parent, false);
            holder = new IpcVH(layout);
        }
        // Position -1 is passed because the listeners find their position at click time.
        bindClickListeners(holder, -1, viewType, mItemClickListener, mOptionClickListener);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return getNodeViewType(getNodes().get(position));
    }

    // 5: group, 2: node with children (NVR layout), 3/4: leaf device or channel (IPC layout)
    private int getNodeViewType(Node node) {
        // Root is checked first, so a group with no children is still type 5. A leaf whose data is
        // a Channel gives 4, and any other leaf gives 3.
        if (node.isRoot()) {
            return 5;
        } else if (node.isLeaf()) {
            if (node.getData() instanceof Channel) {
                return 4;
            } else {
                return 3;
            }
        } else {
            return 2;
        }
    }

    public final void bindGroupViewHolder(Node node, GroupVH viewHolder, int type) {
        Group group = (Group) node.getData();
        // The icon follows the node's current expand state and is set on every bind, so a recycled
        // holder never keeps a stale icon.
        if (node.isExpand()) {
            viewHolder.expandIcon.setImageResource(R.drawable.ic_icon_16px_icon_open_normal);
        } else {
            viewHolder.expandIcon.setImageResource(R.drawable.ic_icon_16px_icon_close_normal);

        }
        // The name width is the screen width minus a fixed dp_28 offset minus the node's indent.
        // For example, a 1080 px screen, an 84 px offset and a 40 px indent give 956 px.
        int maxGroupNameWidth = ScreenUtils.getScreenWidth() - mContext.getResources().getDimensionPixelOffset(R.dimen.dp_28) - getIndent(node);
        viewHolder.groupNameView.setMaxWidth(maxGroupNameWidth);
        viewHolder.groupNameView.setText(group.getGroupName());

        // Swipe is turned off only when the type is 2. Other types leave the menu's swipe setting
        // as it was.
        if (type == 2) {
            viewHolder.swipeMenu.setSwipeEnable(false);
        }
    }

    /**
     * Holds the views of the group row layout, looked up once when the holder is created.
     */
    public static final class GroupVH extends RecyclerView.ViewHolder {
        public ImageView expandIcon;
        public TextView groupNameView;
        public RelativeLayout orgContainer;
        public SwipeMenuLayout swipeMenu;

        public GroupVH(@NonNull View itemView) {
            super(itemView);
            expandIcon = itemView.findViewById(R.id.iv_expand);
            groupNameView = itemView.findViewById(R.id.tv_group_name);
            orgContainer = itemView.findViewById(R.id.rl_org_container);
            swipeMenu = itemView.findViewById(R.id.swipeMenu);
        }
    }
}
