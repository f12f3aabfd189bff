/*
 * Shows a node tree as a flat, indented RecyclerView list with expand/collapse and tri-state check
 * marks. Data arrives through setData, addDataAll or the addData overloads; each clears node
 * children, rebuilds mAllNodes with TreeHelper.getSortedNodes using mDefaultExpandLevel, and
 * derives mVisibleNodes, the list that adapter positions index. Checking walks down to IPC/channel
 * leaves, which subclasses observe through onLeafChecked, then recomputes parent states upward.
 * mChecker, when set, can veto a change, and subclasses bind rows through the four-argument
 * onBindViewHolder.
 */
package com.huawei.holosens.ui.home.live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.ui.home.live.PickCache;
import com.huawei.holosens.ui.home.live.util.Checker;
import com.huawei.holosens.ui.home.live.util.TreeHelper;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public abstract class TreeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<Node> mAllNodes;
    public List<Node> mVisibleNodes;
    public Context mContext;
    public Checker mChecker;
    /**
     * Never changes after construction; it is passed through to the subclass bind for every row.
     */
    private int mMode;
    /**
     * The addData overloads that take a level overwrite this, so later calls without a level reuse
     * the last one.
     */
    private int mDefaultExpandLevel;

    public TreeRecyclerAdapter(Context context, int expandLevel, int mode) {
        mContext = context;
        mDefaultExpandLevel = expandLevel;
        mMode = mode;
    }

    /**
     * Returns true when the node is itself an IPC/channel, has no children, or has a direct
     * IPC/channel child with status 0. Only direct children are examined, not deeper levels.
     */
    private boolean hasNoCheckedSDCOrChannelChild(Node node) {
        if (node.isChannel() || node.isIPC() || node.getChildren() == null || node.getChildren().size() == 0) {
            return true;
        }

        for (Node child : node.getChildren()) {
            if (child.isIPC() || child.isChannel()) {
                if (child.getCheckStatus() == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    public List<Node> getAllNodes() {
        if (mAllNodes == null) {
            mAllNodes = new ArrayList<>();
        }
        return mAllNodes;
    }

    public void addData(int position, List<Node> nodes, int defaultExpandLevel) {
        mDefaultExpandLevel = defaultExpandLevel;
        notifyData(position, nodes);
    }

    /**
     * Null or empty input changes nothing. With a position, the nodes whose pid equals the id of
     * the visible node at that position are dropped, and the new nodes are inserted at that index
     * of the kept list. Children are cleared on every kept node because getSortedNodes rebuilds
     * the links.
     */
    private void notifyData(int position, List<Node> nodes) {
        if (nodes == null || nodes.size() == 0) {
            return;
        }
        // Without a position there is no root whose old children must be replaced
        String rootId = position != RecyclerView.NO_POSITION ? mVisibleNodes.get(position).getId() : null;
        List<Node> list = new ArrayList<>();
        for (int i = 0; i < getAllNodes().size(); i++) {
            Node node = mAllNodes.get(i);
            node.getChildren().clear();
            // With NO_POSITION, rootId is null, but the short-circuit means equals is never called
            // on it.
            if (position == RecyclerView.NO_POSITION || !rootId.equals(node.getPid())) {
                list.add(node);
            }
        }
        if (position != RecyclerView.NO_POSITION) {
            list.addAll(position, nodes);
        } else {
            list.addAll(nodes);
        }
        mAllNodes = list;
        /**
         * 设置节点数据
         */
        mAllNodes = TreeHelper.getSortedNodes(mAllNodes, mDefaultExpandLevel);
        mVisibleNodes = TreeHelper.filterVisibleNode(mAllNodes);

        notifyDataSetChanged();
    }

    /**
     * Clearing and then appending with NO_POSITION replaces the whole tree.
     */
    public void addDataAll(List<Node> data, int defaultExpandLevel) {
        getAllNodes().clear();
        addData(RecyclerView.NO_POSITION, data, defaultExpandLevel);
    }

    /**
     * Only status 1 counts, so parents in the mixed state 2 are left out; mAllNodes must already
     * be set.
     */
    public List<Node> getSelectedNode() {
        List<Node> selectedList = new ArrayList<>();
        for (int index = 0; index < mAllNodes.size(); index++) {
            Node node = mAllNodes.get(index);
            if (node.getCheckStatus() == 1) {
                selectedList.add(node);
            }
        }

        return selectedList;
    }

    @Override
    public int getItemCount() {
        return mVisibleNodes == null ? 0 : mVisibleNodes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        Node node = mVisibleNodes.get(position);
        //通过节点来控制item项
        int marginSize = 50, iconSize = 50;
        // Indents by level: level 0 gets 50 px of left padding, and level 2 gets 50*2+50 = 150 px.
        int paddingSize = iconSize * node.getLevel() + marginSize;
        holder.itemView.setPadding(paddingSize, 0, marginSize, 0);
        onBindViewHolder(node, holder, position, mMode);
    }

    public abstract void onBindViewHolder(Node node, RecyclerView.ViewHolder holder, int position, int mode);

    /**
     * Only non-leaf nodes toggle; visibility is recomputed from mAllNodes so that the children of
     * collapsed nodes drop out.
     */
    public void pureExpandOrCollapse(int position) {
        if (mVisibleNodes == null || mVisibleNodes.size() == 0) {
            return;
        }
        Node n = mVisibleNodes.get(position);
        if (n != null && !n.isLeaf()) {
            n.setExpand(!n.isExpand());
            mVisibleNodes = TreeHelper.filterVisibleNode(mAllNodes);
            notifyDataSetChanged();
        }
    }

    /**
     * For pageType 0 the incoming status is turned into a toggle before it is applied to the
     * subtree; other page types apply the status as given.
     */
    public void setChecked(Node node, int status, int pageType, boolean isBatch) {
        if (pageType == 0) {
            // Blocked when the checker refuses or no SDC/channel child is left unchecked
            boolean blocked = (mChecker != null && !mChecker.canCheck(true, false))
                    || !hasNoCheckedSDCOrChannelChild(node);
            // Unblocked: status 1 becomes 0, and 0 or 2 becomes 1. Blocked: 0 becomes 1, and 1 or
            // 2 becomes 0.
            if (blocked ? status != 0 : status == 1) {
                status = 0;
            } else {
                status = 1;
            }
        }
        setChildChecked(node, status, isBatch);
        StringBuilder sb = new StringBuilder();
        for (Node child : node.getChildren()) {
            sb.append(child.getName()).append(" checked : ").append(child.getCheckStatus() == 1);
        }
        Timber.d("pick : %s", sb.toString());
        notifyDataSetChanged();
    }

    /**
     * Recurses to the leaves; only IPC/channel leaves change. Each such leaf asks the checker,
     * skips PickCache base nodes and skips when already at the target status, so onLeafChecked
     * fires only on a real change. Every changed leaf then recomputes its ancestors up to the
     * root.
     */
    public <T> void setChildChecked(Node node, int status, boolean isBatch) {
        if (!node.isLeaf()) {
            for (Node child : node.getChildren()) {
                setChildChecked(child, status, isBatch);
            }
        } else if (node.isIPC() || node.isChannel()) {
            if (mChecker == null || mChecker.canCheck(status == 1, true)) {
                if (PickCache.INS.isBaseNode(node)) {
                    return;
                }
                if (node.getCheckStatus() == status) {
                    return;
                }
                node.setCheckStatus(status);
                onLeafChecked(node, status, isBatch);
                if (node.getParent() != null) {
                    setNodeParentChecked(node.getParent());
                }
            }
        }
    }

    public abstract void onLeafChecked(Node node, int status, boolean isBatch);

    /**
     * A child in state 2, or a mix of 1 and 0, makes the parent 2; children [1,1] give 1, and all
     * 0 or no children give 0. The walk repeats up through each ancestor.
     */
    private void setNodeParentChecked(Node parent) {
        boolean hasUnchecked = false;
        boolean hasChecked = false;
        for (Node node : parent.getChildren()) {
            if (node.getCheckStatus() == 1) {
                hasChecked = true;
            } else if (node.getCheckStatus() == 0) {
                hasUnchecked = true;
            } else if (node.getCheckStatus() == 2) {
                hasChecked = true;
                hasUnchecked = true;
                break;
            }
        }
        if (hasChecked && hasUnchecked) {
            parent.setCheckStatus(2);
        } else if (hasChecked) {
            parent.setCheckStatus(1);
        } else {
            parent.setCheckStatus(0);
        }
        if (parent.getParent() != null) {
            setNodeParentChecked(parent.getParent());
        }
    }

    /**
     * Fully replaces the tree; the cleared old list is discarded, because mAllNodes is reassigned
     * to the sorted result.
     */
    public void setData(List<Node> list) {
        if (mAllNodes == null) {
            mAllNodes = new ArrayList<>();
        } else {
            mAllNodes.clear();
        }
        for (Node node : list) {
            node.getChildren().clear();
        }
        /**
         * 设置节点数据
         */
        mAllNodes = TreeHelper.getSortedNodes(list, mDefaultExpandLevel);
        mVisibleNodes = TreeHelper.filterVisibleNode(mAllNodes);
        notifyDataSetChanged();
    }

    /**
     * Uses the current mDefaultExpandLevel instead of taking a new one.
     */
    public void addData(int position, List<Node> nodes) {
        notifyData(position, nodes);
    }

    public void addData(List<Node> nodes) {
        addData(nodes, mDefaultExpandLevel);
    }

    public void addData(Node node) {
        addData(node, mDefaultExpandLevel);
    }

    public void addData(Node node, int defaultExpandLevel) {
        List<Node> nodes = new ArrayList<>();
        nodes.add(node);
        addData(nodes, defaultExpandLevel);
    }

    public void addData(List<Node> nodes, int defaultExpandLevel) {
        mDefaultExpandLevel = defaultExpandLevel;
        notifyData(RecyclerView.NO_POSITION, nodes);
    }

    /**
     * Sets the subtree directly to 1 or 0 with no toggle logic; mChecker is still consulted for
     * each leaf.
     */
    public void setChecked(Node node, boolean isChecked, boolean isBatch) {
        setChildChecked(node, isChecked ? 1 : 0, isBatch);
        StringBuilder sb = new StringBuilder();
        for (Node child : node.getChildren()) {
            sb.append(child.getName()).append(" checked : ").append(child.getCheckStatus() == 1);
        }
        Timber.d("pick : %s", sb.toString());
        notifyDataSetChanged();
    }
}
