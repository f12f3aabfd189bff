/*
 * allNodes holds the whole tree in depth-first order, each parent before its subtree. visibleNodes
 * is rebuilt from it by refreshVisible after every structural or expand change, and it is what
 * RecyclerView positions index. Positions given to expand, toggleExpand, addChildren and the
 * listeners are positions in the visible list. Check state lives on the Node objects themselves:
 * the adapter flips it, spreads it with syncCheckedState, mirrors it into an optional caller-owned
 * set, and reports the count of top-level checked nodes. Node equality is by id, so indexOf and
 * contains match on id.
 */
package com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.OnTreeNodeCheckedChangeListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * The organization tree of devices as a flat list: a row for every node whose ancestors are all
 * expanded, indented by its level. In check mode each row has a check box; checking a node checks
 * everything below it and recounts its ancestors. In delete mode each row has a delete icon.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    public static final int MODE_DELETE = 1;
    public static final int MODE_CHECK = 3;

    private final Context context;
    /**
     * The base start padding in pixels, to which the per-level indent is added.
     */
    private final int paddingStart;
    /**
     * Shown while a node is collapsed; iconCollapse is shown while it is expanded.
     */
    private final int iconExpand;
    private final int iconCollapse;
    private final int mode;
    private List<Node> allNodes = new ArrayList<>();
    private List<Node> visibleNodes = new ArrayList<>();
    /**
     * Owned by the caller. Only onCheckClicked adds to it or removes from it; when it is null,
     * nothing is mirrored.
     */
    private Set<Node> checkedNodeSet;
    private OnTreeNodeCheckedChangeListener checkedChangeListener;
    private OnItemClickListener<Node> onItemClickListener;

    public RecyclerViewAdapter(Context context, int paddingStart, int iconExpand, int iconCollapse, int mode) {
        this.context = context;
        this.paddingStart = paddingStart;
        this.iconExpand = iconExpand;
        this.iconCollapse = iconCollapse;
        this.mode = mode;
    }

    public void setCheckedNodeSet(Set<Node> checkedNodeSet) {
        this.checkedNodeSet = checkedNodeSet;
    }

    public void setCheckedChangeListener(OnTreeNodeCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public void setOnItemClickListener(OnItemClickListener<Node> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** Replaces the whole tree with these root nodes (and whatever hangs below them). */
    public void setNodes(List<Node> nodes) {
        // nodes must not be null. The old tree is dropped entirely rather than merged.
        allNodes = new ArrayList<>();
        for (Node node : nodes) {
            // This gives preorder. A root A with children B (which holds C) and D yields A, B, C,
            // D.
            addWithSubtree(node, allNodes);
        }
        refreshVisible();
    }

    private static void addWithSubtree(Node node, List<Node> out) {
        out.add(node);
        for (Node child : node.getChildren()) {
            addWithSubtree(child, out);
        }
    }

    public List<Node> getNodes() {
        // This returns the live list. Each refresh replaces it with a new list, so a reference
        // kept by a caller goes stale.
        return visibleNodes;
    }

    public List<Node> getData() {
        return visibleNodes;
    }

    public List<Node> getAllNodes() {
        return allNodes;
    }

    /** Hangs children under the visible node at position; a checked parent checks them too. */
    public void addChildren(int position, List<Node> children) {
        if (position < 0 || position >= visibleNodes.size()) {
            return;
        }
        Node parent = visibleNodes.get(position);
        // Children are inserted right after the parent in allNodes. Display order still follows
        // getChildren, because refreshVisible walks children from their parent.
        int index = allNodes.indexOf(parent) + 1;
        for (Node child : children) {
            // contains compares ids, so a child whose id is already under this parent is skipped,
            // and passing the same list twice adds nothing.
            if (parent.getChildren().contains(child)) {
                continue;
            }
            child.setParent(parent);
            parent.getChildren().add(child);
            // A new child takes on its parent's checked state unless it is assigned.
            if (parent.isChecked() && !child.isAssigned()) {
                child.setCheckState(Node.CHECKED);
            }
            List<Node> subtree = new ArrayList<>();
            addWithSubtree(child, subtree);
            // Each subtree goes in as one block, and index moves past it. With the parent at 4 and
            // a child that has two descendants, the child lands at 5 to 7 and the next child
            // starts at 8.
            allNodes.addAll(index, subtree);
            index += subtree.size();
        }
        refreshVisible();
    }

    public void expand(int position) {
        if (position >= 0 && position < visibleNodes.size()) {
            // Only this node opens; its descendants keep their own expanded flags.
            visibleNodes.get(position).setExpanded(true);
            refreshVisible();
        }
    }

    public void toggleExpand(int position) {
        if (position >= 0 && position < visibleNodes.size()) {
            Node node = visibleNodes.get(position);
            // Collapsing closes the whole subtree through Node.setExpanded, so expanding again
            // shows only one level.
            node.setExpanded(!node.isExpanded());
            refreshVisible();
        }
    }

    public void toggle(int position) {
        toggleExpand(position);
    }

    /** Checks the organizations and devices the ids name (they keep the assigned look). */
    public void setSelectedIds(Collection<String> orgIds, Collection<String> deviceIds) {
        // Both collections must be non-null. Organization nodes are matched against orgIds and all
        // others against deviceIds. Matching nodes are only ever set to checked; nodes that are
        // not named keep their state.
        for (Node node : allNodes) {
            boolean selected = node.isOrg() ? orgIds.contains(node.getId()) : deviceIds.contains(node.getId());
            if (selected) {
                node.setCheckState(Node.CHECKED);
            }
        }
        notifyDataSetChanged();
    }

    /** Gives a node checked elsewhere (the search list) the same state here. */
    public void syncCheckedNode(Node node) {
        // The lookup is by id, so it finds this adapter's node even when the search list holds a
        // different object with the same id.
        int index = allNodes.indexOf(node);
        if (index >= 0) {
            Node own = allNodes.get(index);
            // If it is the same object, the state is already in place. Only a separate copy is
            // updated, and then its children and ancestors are recounted.
            if (own != node) {
                own.setCheckState(node.getCheckState());
                own.syncCheckedState();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The checked nodes. topOnly leaves out nodes whose parent is checked too, so a checked
     * organization stands for everything in it.
     */
    public List<Node> getCheckedNodes(boolean topOnly) {
        List<Node> result = new ArrayList<>();
        for (Node node : allNodes) {
            if (!node.isChecked()) {
                continue;
            }
            // Suppose organization O is checked along with its devices D1 and D2. With topOnly the
            // result is [O]; without it, [O, D1, D2]. Only the direct parent is tested.
            if (topOnly && node.getParent() != null && node.getParent().isChecked()) {
                continue;
            }
            result.add(node);
        }
        return result;
    }

    private void refreshVisible() {
        List<Node> result = new ArrayList<>();
        for (Node node : allNodes) {
            // A root is a node with no parent, or one whose parent is not in allNodes by id. Each
            // root is followed by its open descendants.
            if (node.getParent() == null || !allNodes.contains(node.getParent())) {
                result.add(node);
                addOpenChildren(node, result);
            }
        }
        visibleNodes = result;
        notifyDataSetChanged();
    }

    private static void addOpenChildren(Node node, List<Node> out) {
        // A collapsed node hides everything below it. The children of an expanded node follow in
        // getChildren order.
        if (!node.isExpanded()) {
            return;
        }
        for (Node child : node.getChildren()) {
            out.add(child);
            addOpenChildren(child, out);
        }
    }

    private void onCheckClicked(Node node) {
        // Assigned nodes are ignored here. Their check box is also disabled at bind.
        if (node.isAssigned()) {
            return;
        }
        // Only CHECKED counts as checked, so an unchecked or partly checked node becomes checked,
        // and a checked node becomes unchecked.
        node.setCheckState(node.isChecked() ? Node.UNCHECKED : Node.CHECKED);
        // This pushes the new state to every non-assigned descendant, then recounts the ancestors,
        // which may turn a parent checked or partly checked.
        node.syncCheckedState();
        // Only the clicked node enters or leaves the set. Descendants changed by the sync are not
        // added.
        if (checkedNodeSet != null) {
            if (node.isChecked()) {
                checkedNodeSet.add(node);
            } else {
                checkedNodeSet.remove(node);
            }
        }
        notifyDataSetChanged();
        if (checkedChangeListener != null) {
            // The listener gets the clicked node, the number of top-level checked nodes, and the
            // node's camera count.
            checkedChangeListener.onCheckChange(node, getCheckedNodes(true).size(), node.getCameraCount());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_org_device_tree, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Node node = visibleNodes.get(position);
        // The indent is 16 dp per level converted to whole pixels. At density 2.75 that gives 44
        // px per level, so a level-2 node gets 88 px added to paddingStart.
        int indent = (int) (16 * context.getResources().getDisplayMetrics().density) * node.getLevel();
        // The start padding is set on every bind, so a reused row never keeps the indent of
        // another level.
        holder.itemView.setPaddingRelative(paddingStart + indent, holder.itemView.getPaddingTop(),
                holder.itemView.getPaddingEnd(), holder.itemView.getPaddingBottom());
        holder.name.setText(node.getName());
        boolean expandable = !node.isLeaf() && node.isExpandable();
        // INVISIBLE rather than GONE keeps the name in the same column whether or not a row has an
        // icon.
        holder.expandIcon.setVisibility(expandable ? View.VISIBLE : View.INVISIBLE);
        holder.expandIcon.setImageResource(node.isExpanded() ? iconCollapse : iconExpand);
        holder.count.setVisibility(node.isOrg() ? View.VISIBLE : View.GONE);
        holder.count.setText(node.getCameraOnlineCount() + "/" + node.getCameraCount());
        holder.checkBox.setVisibility(mode == MODE_CHECK ? View.VISIBLE : View.GONE);
        // An assigned node shows ticked but cannot be changed. A partly checked node shows
        // unticked.
        holder.checkBox.setChecked(node.isChecked() || node.isAssigned());
        holder.checkBox.setEnabled(!node.isAssigned());
        // The lambda captures the node bound now; the next bind replaces it.
        holder.checkBox.setOnClickListener(v -> onCheckClicked(node));
        // The delete icon appears only on level-0 rows, and only in delete mode.
        holder.deleteIcon.setVisibility(mode == MODE_DELETE && node.getLevel() == 0 ? View.VISIBLE : View.GONE);
        holder.deleteIcon.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onDeleteClick(holder.getBindingAdapterPosition(), node);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                int adapterPosition = holder.getBindingAdapterPosition();
                onItemClickListener.onItemSelected(adapterPosition, node);
                // onItemSelected comes before onItemClick. The adapter never expands a node on
                // tap; the listener must call toggleExpand or expand itself.
                onItemClickListener.onItemClick(adapterPosition, node);
            }
        });
    }

    @Override
    public int getItemCount() {
        return visibleNodes.size();
    }

    /**
     * Row callbacks: a tap on a row (onItemSelected first, then onItemClick) and a tap on the
     * delete icon.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(int position, T node);

        default void onItemSelected(int position, T node) {
        }

        default void onDeleteClick(int position, T node) {
        }
    }

    /**
     * The five views are looked up once for each inflated row and then reused on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView expandIcon;
        final CheckBox checkBox;
        final TextView name;
        final TextView count;
        final ImageView deleteIcon;

        ViewHolder(View itemView) {
            super(itemView);
            expandIcon = itemView.findViewById(R.id.iv_expand);
            checkBox = itemView.findViewById(R.id.cb_node);
            name = itemView.findViewById(R.id.tv_node_name);
            count = itemView.findViewById(R.id.tv_node_count);
            deleteIcon = itemView.findViewById(R.id.iv_node_delete);
        }
    }
}
