/*
 * Adds check handling for tree nodes to the enterprise search list and forwards check changes to a
 * listener. A check request walks down to the leaf nodes. It changes only leaves that are
 * checkable and allowed by the optional Checker, reports each change through dispatchItemClick and
 * lets the node update its parents. The whole list is then redrawn. Check states are ints, with 1
 * read as checked and 0 as unchecked.
 */
package com.huawei.holosens.ui.home.live.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.ui.home.live.util.Checker;
import com.huawei.holosens.ui.home.search.adapter.EnterpriseSearchAdapter;
import com.huawei.holosens.ui.home.search.adapter.EnterpriseSearchBaseAdapter;
import com.huawei.holosens.utils.ArrayUtil;

import timber.log.Timber;

public class SearchViewAdapter extends EnterpriseSearchAdapter {

    public SearchViewAdapter.OnItemClickListener onItemClickListener;

    public Checker checker;

    public SearchViewAdapter(Context context, int layoutId, EnterpriseSearchBaseAdapter.SearchType type) {
        super(context, layoutId, type);
    }

    /**
     * True when the node itself is checkable, or when at least one child is checkable and in state
     * 0; a non-checkable node with no children returns false.
     */
    public final boolean canBeChecked(
            com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node node) {
        if (node.isCheckable()) {
            return true;
        }
        if (ArrayUtil.isEmpty(node.getChildren())) {
            return false;
        }
        for (com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node item
                : node.getChildren()) {
            if (item.isCheckable() && item.getCheckState() == 0) {
                return true;
            }
        }
        return false;
    }

    public void dispatchItemClick(com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node node,
            int position, boolean fromCheckItem) {
        if (this.onItemClickListener != null) {
            this.onItemClickListener.onNodeClick(node, position, fromCheckItem);
        }
    }

    @Override
    public void bindNode(com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node node,
            RecyclerView.ViewHolder holder, int position) {
        // Holders of other view types are left unbound by this adapter.
        if (!(holder instanceof EnterpriseSearchBaseAdapter.SearchViewHolder)) {
            return;
        }
        super.bindNode(node, holder, position);
    }

    public void setNodeChecked(com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node node,
            boolean isChecked, boolean doEvent) {
        applyCheckState(node, isChecked ? 1 : 0, doEvent);
        // Builds a debug line of each direct child's name and whether it ended up checked; it is
        // used only for logging.
        StringBuilder picked = new StringBuilder();
        for (com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node internal
                : node.getChildren()) {
            picked.append(internal.getName()).append(" checked : ").append(internal.getCheckState() == 1);
        }
        Timber.d("pick : %s", picked.toString());
        notifyDataSetChanged();
    }

    public void setChecker(Checker checker) {
        this.checker = checker;
    }

    public void applyCheckState(com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node node,
            int checkState, boolean doEvent) {
        // Recurses down to the leaves, so inner nodes never get a state set directly. A leaf is
        // skipped when it is neither checkable nor partially checkable, when the checker refuses,
        // or when it already has the state, so the listener hears only real changes.
        if (!node.isLeaf()) {
            for (com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node child
                    : node.getChildren()) {
                applyCheckState(child, checkState, doEvent);
            }
            return;
        }
        if (!node.isCheckable() && !node.isPartiallyCheckable()) {
            return;
        }
        if (this.checker != null && !this.checker.canCheck(1 == checkState, true)) {
            return;
        }
        if (node.getCheckState() == checkState) {
            return;
        }
        node.setCheckState(checkState);
        // The listener is told about the change before parent states are recomputed.
        dispatchItemClick(node, checkState, doEvent);
        node.updateParentCheckState();
    }

    public void toggleNodeCheck(com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node node,
            boolean doEvent) {
        int checkState = node.getCheckState();
        int finalCheckState;
        // Both branches turn 0 into 1 and 1 into 0; they differ only for any other state, which
        // the first branch turns into 0 and the second into 1.
        if ((this.checker != null && !this.checker.canCheck(true, false)) || !canBeChecked(node)) {
            finalCheckState = checkState == 0 ? 1 : 0;
        } else {
            finalCheckState = checkState != 1 ? 1 : 0;
        }
        applyCheckState(node, finalCheckState, doEvent);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(SearchViewAdapter.OnItemClickListener onItemClickListener) {
        // Also registered with the base class, since the interface extends its click listener
        // interfaces.
        super.setOnItemOperationListener(onItemClickListener);
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener extends EnterpriseSearchBaseAdapter.OnItemClickListener,
            EnterpriseSearchBaseAdapter.OnCheckedClickListener {

        void onNodeClick(com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node node,
                int childPosition, boolean isCheckButton);
    }
}
