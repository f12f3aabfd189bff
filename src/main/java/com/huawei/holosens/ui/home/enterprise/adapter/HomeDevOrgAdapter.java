/*
 * Keeps two lists of tree nodes. nodes holds the rows on screen in order, with each open node
 * followed directly by its shown descendants; allNodes holds every node handed in, shown or not.
 * Expanding and collapsing move nodes in and out of the shown list using parent links and each
 * node's open flag, while setNodes, appendNodes and addChildNodes also feed allNodes. cutNodes and
 * restoreCutNodes let a caller lift the tail of the rows, append a page, and put the tail back
 * after it. Click listeners are attached once per holder and look up the tapped row's node when
 * clicked; bindNodeView and bindFixedNodeListeners reuse the same binding for a pinned copy
 * outside the list.
 */
package com.huawei.holosens.ui.home.enterprise.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.utils.ScreenUtils;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Device tree of the enterprise home: organizations, NVRs with their channels, and IPCs, shown as
 * one flat list of the visible nodes. A node's children are handed in with addChildNodes and shown
 * or hidden with toggle; collapsing hides every visible descendant.
 * View types: 1 organization, 2 device with channels (NVR), 3 single-channel device (IPC),
 * 4 channel.
 */
public class HomeDevOrgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context mContext;
    public final int orientation;
    /**
     * Deepest level that is still indented further; 0 means no limit.
     */
    public final int maxLevel;
    /**
     * Org rows offer move, rename and delete only while editing is allowed.
     */
    public final boolean editing;
    /**
     * Both indents are converted from dp to pixels once at construction; getIndent combines them.
     */
    public final int levelIndent;
    public final int baseIndent;
    /**
     * onCreateViewHolder passes the current listener values into each holder's click listeners. A
     * listener set after holders exist is therefore not seen by those holders.
     */
    public OnItemClickListener mItemClickListener;
    public OnOptionClickListener mOptionClickListener;
    public Fragment fragment;
    /**
     * Rows on screen, in order. Every change made here is followed by the matching RecyclerView
     * notification.
     */
    private List<Node> nodes = new ArrayList<>();
    /**
     * Every node handed in through setNodes, appendNodes or addChildNodes. Expanding, collapsing,
     * cutting and restoring leave it unchanged.
     */
    private List<Node> allNodes = new ArrayList<>();
    /**
     * Built from editing; callers fetch it with getBindConfig to pass to bindNodeView.
     */
    private final BindConfig bindConfig;

    public HomeDevOrgAdapter(Context context, int orientation, int maxLevel) {
        this(context, orientation, maxLevel, true);
    }

    public HomeDevOrgAdapter(Context context, int orientation, int maxLevel, boolean editing) {
        this.mContext = context;
        this.orientation = orientation;
        this.maxLevel = maxLevel;
        this.editing = editing;
        this.levelIndent = ScreenUtils.dpToPx(16.0F);
        this.baseIndent = ScreenUtils.dpToPx(12.0F);
        this.bindConfig = new BindConfig(editing);
    }

    /**
     * The string has two arguments, online and total; the online count starting at index start
     * is coloured, e.g. "(3/10)" with start 1 colours "3".
     */
    public static SpannableString formatCountText(int strResId, int start, int onlineCount, int cameraCount) {
        // The coloured span covers as many characters as the online count has digits. For example,
        // online 12 with start 1 colours indices 1 and 2.
        String text = App.getContext().getString(strResId, String.valueOf(onlineCount), String.valueOf(cameraCount));
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(App.getContext().getColor(R.color.green_1)), start,
                start + String.valueOf(onlineCount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.mOptionClickListener = listener;
    }

    /**
     * Returns the live list, not a copy. A caller that changes it must notify the adapter itself.
     */
    public List<Node> getNodes() {
        return nodes;
    }

    public List<Node> getAllNodes() {
        return allNodes;
    }

    public BindConfig getBindConfig() {
        return bindConfig;
    }

    /**
     * Replaces the whole tree with top-level nodes.
     */
    public void setNodes(List<Node> newNodes) {
        // Both fields get fresh copies, so the caller's list and the two fields can change
        // independently. Only the given nodes are shown, even ones already flagged open, until an
        // expand inserts their children.
        nodes = new ArrayList<>(newNodes);
        allNodes = new ArrayList<>(newNodes);
        notifyDataSetChanged();
    }

    /**
     * Appends nodes at the end of the visible list, e.g. the next page of an org's devices after
     * everything below that org was cut.
     */
    public void appendNodes(List<Node> list) {
        // The owner is the last shown node that is open and has children, found by scanning from
        // the end. With no such node, nothing is linked to a parent.
        Node owner = null;
        for (int i = nodes.size() - 1; i >= 0 && owner == null; i--) {
            if (nodes.get(i).isExpand() && !nodes.get(i).isLeaf()) {
                owner = nodes.get(i);
            }
        }
        for (Node node : list) {
            // A node is linked only when its parentId equals the owner's id and it is not already
            // a child. Appending the same page twice therefore keeps the owner's children single,
            // though the rows are still added again.
            if (owner != null && owner.getId().equals(node.getParentId()) && !owner.getChildren().contains(node)) {
                owner.getChildren().add(node);
                node.setParent(owner);
            }
        }
        // For example, with 4 rows shown and 3 nodes appended, rows 4 to 6 are added and notified
        // as one range.
        int start = nodes.size();
        nodes.addAll(list);
        allNodes.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * Gives the node at position its children, shown by the next toggle. Position -1 adds the
     * nodes at the end of the top level.
     */
    public void addChildNodes(int position, List<Node> children) {
        // Any out-of-range position, not only -1, takes this path. The nodes get no parent link
        // and are shown at once.
        if (position < 0 || position >= nodes.size()) {
            int start = nodes.size();
            nodes.addAll(children);
            allNodes.addAll(children);
            notifyItemRangeInserted(start, children.size());
            return;
        }
        Node parent = nodes.get(position);
        if (parent.isExpand()) {
            // Already open: the old children give way to the new ones in place.
            removeVisibleDescendants(position);
        }
        // Old children leave allNodes and the child list before the new ones are linked, so
        // repeating the call with the same page does not double them.
        allNodes.removeAll(parent.getChildren());
        parent.getChildren().clear();
        for (Node child : children) {
            child.setParent(parent);
            parent.getChildren().add(child);
        }
        allNodes.addAll(children);
        // An open parent gets its new subtree inserted right under it and a full refresh, since
        // the removed and inserted counts can differ. A closed parent only rebinds its own row and
        // shows the children on the next toggle.
        if (parent.isExpand()) {
            nodes.addAll(position + 1, visibleSubtree(parent));
            notifyDataSetChanged();
        } else {
            notifyItemChanged(position);
        }
    }

    /**
     * Removes and returns every visible node below position, so that paged children can be
     * appended right under it. withSelf also takes the node at position.
     */
    public List<Node> cutNodes(int position, boolean withSelf) {
        // For example, with 5 rows, position 1 and withSelf false, rows 2 to 4 are removed and
        // returned. A start equal to the size yields an empty list; a start below 0 or past the
        // size returns an empty list with no notification.
        int from = withSelf ? position : position + 1;
        if (from < 0 || from > nodes.size()) {
            return new ArrayList<>();
        }
        // The tail is copied before the sublist view is cleared, because clearing the view also
        // empties anything that still refers to it.
        List<Node> tail = new ArrayList<>(nodes.subList(from, nodes.size()));
        nodes.subList(from, nodes.size()).clear();
        notifyItemRangeRemoved(from, tail.size());
        return tail;
    }

    /**
     * Puts nodes taken by cutNodes back at the end of the visible list.
     */
    public void restoreCutNodes(List<Node> cut) {
        if (cut == null || cut.isEmpty()) {
            return;
        }
        // Restored rows go after whatever was appended since the cut, not back at their old index.
        // For example, cut 3 rows, append a page of 2, then restore: the 3 rows follow the 2.
        // allNodes is not touched.
        int start = nodes.size();
        nodes.addAll(cut);
        notifyItemRangeInserted(start, cut.size());
    }

    public void toggle(int position) {
        if (position < 0 || position >= nodes.size()) {
            return;
        }
        if (nodes.get(position).isExpand()) {
            collapse(position);
        } else {
            expand(position);
        }
    }

    public void expandOrCollapse(int position) {
        toggle(position);
    }

    public void collapseNode(int position) {
        collapse(position);
    }

    /**
     * Precondition: position is a shown row whose node is closed. There is no range check here,
     * and expanding an already open node would insert its subtree a second time.
     */
    public void expand(int position) {
        Node node = nodes.get(position);
        node.setExpanded(true);
        // Children left open keep their flag while hidden, so reopening restores their own open
        // subtrees. For example, an org whose open NVR had two channels shows the NVR and both
        // channels again.
        List<Node> subtree = visibleSubtree(node);
        nodes.addAll(position + 1, subtree);
        notifyItemChanged(position);
        notifyItemRangeInserted(position + 1, subtree.size());
    }

    public void collapse(int position) {
        if (position < 0 || position >= nodes.size()) {
            return;
        }
        // Descendants are removed before the flag is cleared, and the notifications name the
        // node's row and the run of rows that followed it.
        int removed = removeVisibleDescendants(position);
        nodes.get(position).setExpanded(false);
        notifyItemChanged(position);
        notifyItemRangeRemoved(position + 1, removed);
    }

    /**
     * Counts the run of rows right after position whose parent chain reaches the node, stopping at
     * the first row outside it. This relies on descendants being shown contiguously under their
     * ancestor. Returns the number of rows removed.
     */
    private int removeVisibleDescendants(int position) {
        Node node = nodes.get(position);
        int end = position + 1;
        while (end < nodes.size() && isDescendant(nodes.get(end), node)) {
            end++;
        }
        nodes.subList(position + 1, end).clear();
        return end - position - 1;
    }

    private static boolean isDescendant(Node node, Node ancestor) {
        // Walks parent links up to the root and compares ancestors by identity; a node is never
        // its own descendant.
        for (Node p = node.getParent(); p != null; p = p.getParent()) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    /**
     * The children of node, each followed by its own visible subtree when it is open.
     */
    private static List<Node> visibleSubtree(Node node) {
        // Recursion enters only open children, so a closed node's subtree is skipped however deep
        // it goes.
        List<Node> result = new ArrayList<>();
        for (Node child : node.getChildren()) {
            result.add(child);
            if (child.isExpand()) {
                result.addAll(visibleSubtree(child));
            }
        }
        return result;
    }

    public int getIndent(Node node) {
        int level = node.getLevel();
        // Levels past maxLevel share one indent. For example, with maxLevel 2 a level-3 node gets
        // baseIndent plus two levelIndents, 12 dp + 32 dp in pixels.
        if (maxLevel > 0 && level > maxLevel) {
            level = maxLevel;
        }
        return baseIndent + levelIndent * level;
    }

    @Override
    public int getItemCount() {
        return nodes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getNodeType(nodes.get(position));
    }

    public int getNodeType(Node node) {
        // The order of checks matters. An org is type 1 whatever its data, and a Channel is 4
        // before any device test. A Device not reporting isLeaf is 2; everything else, including a
        // leaf Device and unknown data, is 3.
        if (node.isOrg()) {
            return 1;
        }
        if (node.getData() instanceof Channel) {
            return 4;
        }
        if (node.getData() instanceof Device && !node.isLeaf()) {
            return 2;
        }
        return 3;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Types 3 and 4 both fall to the IPC layout, and so both get the preview click listener.
        if (viewType == 1) {
            holder = new OrgVH(inflater.inflate(R.layout.item_dev_org_org, parent, false));
        } else if (viewType == 2) {
            holder = new NvrVH(inflater.inflate(R.layout.item_dev_org_nvr, parent, false));
        } else {
            holder = new IpcVH(inflater.inflate(R.layout.item_dev_org_ipc, parent, false));
        }
        // Position -1 makes each listener read the holder's current position when tapped, so a
        // recycled holder needs no new listeners on rebind.
        bindClickListeners(holder, -1, viewType, mItemClickListener, mOptionClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Node node = nodes.get(position);
        // Only the left padding changes, to the node's indent; the other paddings stay as the
        // layout set them.
        holder.itemView.setPadding(getIndent(node), holder.itemView.getPaddingTop(),
                holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
        bindNode(node, holder, position, getItemViewType(position));
    }

    /**
     * Binds a node to a holder outside the list, e.g. the pinned copy of the org being scrolled.
     */
    public void bindNodeView(Node node, RecyclerView.ViewHolder holder, int position, BindConfig config) {
        bindNode(node, holder, position, getNodeType(node));
        // Runs after bindNode so that, for an org row, config.optionsEnabled overrides the swipe
        // state that bindOrgViewHolder set from editing.
        if (holder instanceof OrgVH) {
            ((OrgVH) holder).swipeMenu.setSwipeEnable(config.optionsEnabled);
        }
    }

    public void bindNode(Node node, RecyclerView.ViewHolder holder, int position, int type) {
        if (holder instanceof OrgVH) {
            bindOrgViewHolder(node, (OrgVH) holder);
        } else if (holder instanceof NvrVH) {
            bindNvrViewHolder(node, (NvrVH) holder, type);
        } else if (holder instanceof IpcVH) {
            bindIpcViewHolder(node, (IpcVH) holder, type);
        }
    }

    public final void bindOrgViewHolder(Node node, OrgVH holder) {
        DevOrgBean org = (DevOrgBean) node.getData();
        holder.expandIcon.setImageResource(node.isExpand() ? R.drawable.ic_icon_16px_icon_open_normal
                : R.drawable.ic_icon_16px_icon_close_normal);
        holder.nameText.setText(org.getDeviceOrgName());
        holder.countText.setText(formatCountText(R.string.device_count_str_format, 1,
                org.getCameraOnlineCount(), org.getCameraCount()));
        // Swiping to the move, rename and delete buttons follows the adapter-wide editing flag.
        holder.swipeMenu.setSwipeEnable(editing);
    }

    public final void bindNvrViewHolder(Node node, NvrVH holder, int type) {
        holder.expandIcon.setImageResource(node.isExpand() ? R.drawable.ic_icon_16px_icon_open_normal
                : R.drawable.ic_icon_16px_icon_close_normal);
        bindDevice(node, holder);
    }

    public final void bindIpcViewHolder(Node node, IpcVH holder, int type) {
        bindDevice(node, holder);
    }

    /**
     * For a Device, unregistered takes precedence over online. A Channel shows only online or
     * offline, and any other data shows the node's name with an empty state.
     */
    private void bindDevice(Node node, DevViewHolder holder) {
        Object data = node.getData();
        if (data instanceof Device) {
            Device device = (Device) data;
            holder.nameText.setText(device.getDeviceName());
            holder.stateText.setText(device.isUnregistered() ? R.string.device_unregister
                    : device.isOnline() ? R.string.online : R.string.offline);
        } else if (data instanceof Channel) {
            Channel channel = (Channel) data;
            holder.nameText.setText(channel.getChannelName());
            holder.stateText.setText(channel.isOnline() ? R.string.online : R.string.offline);
        } else {
            holder.nameText.setText(node.getName());
            holder.stateText.setText("");
        }
    }

    /**
     * Listeners read the holder's current position when clicked; position is the one the holder
     * is bound to only for holders outside the list.
     */
    public void bindClickListeners(RecyclerView.ViewHolder holder, int position, int type,
                                   OnItemClickListener onItemClickListener, OnOptionClickListener onOptionClickListener) {
        // Org rows share one listener across the container and three buttons, told apart inside it
        // by view identity. NVR rows react to a tap anywhere, and every other row gets the preview
        // listener.
        View.OnClickListener expandListener = getExpandClickListener(holder, position, onItemClickListener, onOptionClickListener);
        if (holder instanceof OrgVH) {
            OrgVH orgVH = (OrgVH) holder;
            orgVH.orgContainer.setOnClickListener(expandListener);
            orgVH.moveButton.setOnClickListener(expandListener);
            orgVH.renameButton.setOnClickListener(expandListener);
            orgVH.deleteButton.setOnClickListener(expandListener);
        } else if (holder instanceof NvrVH) {
            holder.itemView.setOnClickListener(expandListener);
        } else {
            holder.itemView.setOnClickListener(getPreviewClickListener(holder, position, onItemClickListener));
        }
    }

    public View.OnClickListener getExpandClickListener(RecyclerView.ViewHolder holder, int position,
                                                       OnItemClickListener onItemClickListener, OnOptionClickListener onOptionClickListener) {
        return v -> {
            // A fixed position from a pinned copy is used as given. Otherwise the holder's binding
            // position is read; a holder no longer bound gives -1, and the tap is ignored.
            int pos = position >= 0 ? position : holder.getBindingAdapterPosition();
            if (pos < 0 || pos >= nodes.size()) {
                return;
            }
            Node node = nodes.get(pos);
            if (holder instanceof OrgVH) {
                OrgVH orgVH = (OrgVH) holder;
                // A tap on the container only reports the org and leaves the swipe menu as it is.
                // Any button first closes the menu, even when no option listener is set.
                if (v == orgVH.orgContainer) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onOrgClick(pos, node);
                    }
                    return;
                }
                orgVH.swipeMenu.quickClose();
                if (onOptionClickListener == null) {
                    return;
                }
                if (v == orgVH.moveButton) {
                    onOptionClickListener.onMoveDevice(pos, node);
                } else if (v == orgVH.renameButton) {
                    onOptionClickListener.onRenameOrg(pos, node);
                } else {
                    onOptionClickListener.onDeleteOrg(pos, node);
                }
            } else if (onItemClickListener != null) {
                // An unregistered device is routed to onUnregisteredClick instead of onNvrClick.
                if (node.getData() instanceof Device && ((Device) node.getData()).isUnregistered()) {
                    onItemClickListener.onUnregisteredClick(pos, node);
                } else {
                    onItemClickListener.onNvrClick(pos, node);
                }
            }
        };
    }

    public View.OnClickListener getPreviewClickListener(RecyclerView.ViewHolder holder, int position,
                                                        OnItemClickListener onItemClickListener) {
        return v -> {
            int pos = position >= 0 ? position : holder.getBindingAdapterPosition();
            if (pos < 0 || pos >= nodes.size() || onItemClickListener == null) {
                return;
            }
            Node node = nodes.get(pos);
            Object data = node.getData();
            // Exactly one of the channel, unregistered or device callbacks runs, and onNodeClick
            // follows it, so the listener receives two calls per tap.
            if (data instanceof Channel) {
                onItemClickListener.onChannelClick(pos, node);
            } else if (data instanceof Device && ((Device) data).isUnregistered()) {
                onItemClickListener.onUnregisteredClick(pos, node);
            } else {
                onItemClickListener.onDeviceClick(pos, node);
            }
            onItemClickListener.onNodeClick(pos, node);
        };
    }

    /**
     * Listeners of the pinned copy of an org or NVR row; position is the row's index in the list.
     */
    public void bindFixedNodeListeners(RecyclerView.ViewHolder holder, int position, int addSpace,
                                       OnItemClickListener onItemClickListener, OnOptionClickListener onOptionClickListener) {
        // Holders other than org rows are passed as type 2, but bindClickListeners chooses
        // listeners by holder class. The fixed position is read at tap time, so bind again after
        // rows above the pinned one are added or removed.
        bindClickListeners(holder, position, holder instanceof OrgVH ? 1 : 2, onItemClickListener, onOptionClickListener);
    }

    /**
     * What bindNodeView shows beyond the node itself.
     */
    public static final class BindConfig {
        /**
         * Read only by bindNodeView; the adapter's own instance starts from editing.
         */
        public final boolean optionsEnabled;

        public BindConfig(boolean optionsEnabled) {
            this.optionsEnabled = optionsEnabled;
        }
    }

    /**
     * Every method has an empty default, so a listener overrides only what it needs. This adapter
     * calls onOrgClick, onNvrClick, onUnregisteredClick, onDeviceClick, onChannelClick and
     * onNodeClick.
     */
    public interface OnItemClickListener {
        default void onDeviceClick(int position, Node node) {
        }

        default void onUnregisteredClick(int position, Node node) {
        }

        default void onOrgClick(int position, Node node) {
        }

        default void onNvrClick(int position, Node node) {
        }

        default void onChannelClick(int position, Node node) {
        }

        default void onNodeClick(int position, Node node) {
        }

        default void onCheckBoxClick(int position, Node node) {
        }

        default void onGroupClick(int position, Node node) {
        }

        default void onArrowClick(int position, Node node) {
        }

        default void onMoreClick(int position, Node node) {
        }

        /**
         * A camera or channel row of a reminder device tree: open its reminder settings.
         */
        default void onReminderClick(int position, Node node) {
        }
    }

    /**
     * Called from an org row's swipe buttons, after the menu has been closed.
     */
    public interface OnOptionClickListener {
        void onMoveDevice(int position, Node node);

        void onDeleteOrg(int position, Node node);

        void onRenameOrg(int position, Node node);
    }

    public static final class OrgVH extends RecyclerView.ViewHolder {
        public ImageView expandIcon;
        public TextView nameText;
        public TextView countText;
        public View orgContainer;
        public SwipeMenuLayout swipeMenu;
        public TextView moveButton;
        public TextView renameButton;
        public TextView deleteButton;

        /**
         * Each view is looked up once. An id missing from the inflated layout leaves that field
         * null.
         */
        public OrgVH(@NonNull View itemView) {
            super(itemView);
            expandIcon = itemView.findViewById(R.id.iv_expand);
            nameText = itemView.findViewById(R.id.tv_org_name);
            countText = itemView.findViewById(R.id.tv_camera_count);
            orgContainer = itemView.findViewById(R.id.rl_org_container);
            // The pinned copy is included under another id, so the row itself may be the menu.
            swipeMenu = itemView instanceof SwipeMenuLayout ? (SwipeMenuLayout) itemView
                    : itemView.findViewById(R.id.swipeMenu);
            moveButton = itemView.findViewById(R.id.btn_move);
            renameButton = itemView.findViewById(R.id.btn_rename);
            deleteButton = itemView.findViewById(R.id.btn_delete);
        }
    }

    /**
     * Name and state views shared by NVR and IPC rows, so that bindDevice serves both.
     */
    public abstract static class DevViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView stateText;

        public DevViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_device_name);
            stateText = itemView.findViewById(R.id.tv_device_state);
        }
    }

    public static final class NvrVH extends DevViewHolder {
        public ImageView expandIcon;

        public NvrVH(@NonNull View itemView) {
            super(itemView);
            expandIcon = itemView.findViewById(R.id.iv_expand);
        }
    }

    /**
     * Used for types 3 and 4; it has no expand icon, so bindIpcViewHolder shows only name and
     * state.
     */
    public static final class IpcVH extends DevViewHolder {
        public IpcVH(@NonNull View itemView) {
            super(itemView);
        }
    }
}
