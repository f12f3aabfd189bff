package com.huawei.holosens.ui.home.search.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Flat list view of a tree of nodes. allNodes holds every node handed in; visibleNodes the ones
 * whose ancestors are all expanded, in tree order. Nodes are linked to their parents by parent id
 * when they come in.
 * After a reset or a keyword change the next result replaces the list (refresh mode); when the
 * keyword changes while results are shown, those results are first narrowed locally to the new
 * keyword (filter mode) until the new result arrives.
 */
public abstract class TreeRecyclerBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int MODE_REFRESH = 0;
    private static final int MODE_APPEND = 1;
    private static final int MODE_FILTER = 2;

    public final Context context;
    public final int paddingStart;
    public int levelIndent;
    public int baseIndent;
    public int extraIndent;
    public List<Node> allNodes = new ArrayList<>();
    public List<Node> visibleNodes = new ArrayList<>();
    private int mode = MODE_REFRESH;
    private RecyclerView recyclerView;
    private String filterKeyword;

    public TreeRecyclerBaseAdapter(Context context, int paddingStart) {
        this.context = context;
        this.paddingStart = paddingStart;
    }

    public abstract void onBindNode(Node node, RecyclerView.ViewHolder holder, int position);

    public List<Node> getAllNodes() {
        return allNodes;
    }

    public List<Node> getVisibleNodes() {
        return visibleNodes;
    }

    public List<Node> getNodes() {
        return visibleNodes;
    }

    public boolean isRefreshMode() {
        return mode == MODE_REFRESH;
    }

    public boolean isFilterMode() {
        return mode == MODE_FILTER;
    }

    /**
     * Multi-view (several live pictures) is offered only by adapters that say so.
     */
    public boolean isMultiViewSupported() {
        return false;
    }

    public void reset() {
        mode = MODE_REFRESH;
        filterKeyword = null;
        setNodes(new ArrayList<>());
    }

    /**
     * The results shown belong to the old keyword: with results on screen they are narrowed to
     * the new one at once, otherwise the next result simply replaces the list.
     */
    public void onKeywordChanged() {
        mode = allNodes.isEmpty() ? MODE_REFRESH : MODE_FILTER;
    }

    /**
     * Shows only the nodes whose name contains keyword (ignoring case), with the ancestors that
     * lead to them expanded. An empty keyword shows the whole tree again.
     */
    public void filter(String keyword) {
        filterKeyword = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
        List<Node> result = new ArrayList<>();
        for (Node node : allNodes) {
            if (node.getParent() == null) {
                collectMatching(node, result);
            }
        }
        visibleNodes = result;
        notifyDataSetChanged();
    }

    private boolean collectMatching(Node node, List<Node> out) {
        int index = out.size();
        boolean matched = TextUtils.isEmpty(filterKeyword)
                || (node.getName() != null && node.getName().toLowerCase(Locale.ROOT).contains(filterKeyword));
        List<Node> below = new ArrayList<>();
        boolean childMatched = false;
        for (Node child : node.getChildren()) {
            childMatched |= collectMatching(child, below);
        }
        if (matched || childMatched) {
            out.add(index, node);
            if (childMatched) {
                node.setExpanded(true);
                out.addAll(below);
            }
            return true;
        }
        return false;
    }

    /**
     * Replaces the whole tree.
     */
    public void setNodes(List<Node> nodes) {
        allNodes = new ArrayList<>(nodes);
        link(allNodes);
        visibleNodes = computeVisible(allNodes);
        notifyDataSetChanged();
    }

    public void setNodes(List<Node> nodes, boolean scrollToTop) {
        setNodes(nodes);
        if (scrollToTop && recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * A new result: replaces the list and leaves refresh or filter mode.
     */
    public void setData(List<Node> nodes) {
        setNodes(nodes);
        mode = MODE_APPEND;
        onDataChanged(allNodes, false);
        onNodesLoaded(nodes, false);
    }

    /**
     * The next page of a result, appended at the end.
     */
    public void addData(List<Node> nodes) {
        allNodes.addAll(nodes);
        link(allNodes);
        visibleNodes = computeVisible(allNodes);
        mode = MODE_APPEND;
        notifyDataSetChanged();
        onDataChanged(nodes, true);
        onNodesLoaded(nodes, false);
    }

    /**
     * Gives the node at position the children the user asked for; expand also opens it.
     */
    public void insertChildren(int position, List<Node> children, boolean expand) {
        if (position < 0 || position >= visibleNodes.size()) {
            return;
        }
        Node parent = visibleNodes.get(position);
        int allIndex = allNodes.indexOf(parent) + 1;
        for (Node child : children) {
            if (!allNodes.contains(child)) {
                allNodes.add(allIndex++, child);
            }
            if (!parent.getChildren().contains(child)) {
                parent.getChildren().add(child);
            }
            child.setParent(parent);
        }
        if (expand) {
            parent.setExpanded(true);
        }
        visibleNodes = computeVisible(allNodes);
        notifyDataSetChanged();
        onNodesLoaded(children, true);
    }

    public void addChildNodes(int position, List<Node> children, boolean expand) {
        insertChildren(position, children, expand);
    }

    public void addChildNodes(int position, List<Node> children) {
        insertChildren(position, children, false);
    }

    public void toggleExpand(int position) {
        if (position < 0 || position >= visibleNodes.size()) {
            return;
        }
        Node node = visibleNodes.get(position);
        node.setExpanded(!node.isExpand());
        visibleNodes = computeVisible(allNodes);
        notifyDataSetChanged();
    }

    /**
     * Checks or unchecks node with everything below it; the ancestors recount their state.
     */
    public void setNodeSelected(Node node, boolean isChecked) {
        setCheckedDown(node, isChecked);
        for (Node parent = node.getParent(); parent != null; parent = parent.getParent()) {
            parent.refreshCheckState();
        }
        notifyDataSetChanged();
    }

    private static void setCheckedDown(Node node, boolean isChecked) {
        node.setChecked(isChecked ? 1 : 0);
        for (Node child : node.getChildren()) {
            setCheckedDown(child, isChecked);
        }
    }

    /**
     * Called with the nodes of each new result (loadMore: a further page).
     */
    public void onDataChanged(List<Node> nodes, boolean loadMore) {
    }

    /**
     * Called after nodes came in; fromUser is true when the user opened a node.
     */
    public void onNodesLoaded(List<Node> list, boolean fromUser) {
    }

    public int getItemOffset(Node node) {
        return levelIndent * node.getLevel() + baseIndent + extraIndent;
    }

    @Override
    public int getItemCount() {
        return visibleNodes.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(visibleNodes.get(position), holder, position);
    }

    public void onBindViewHolder(Node node, RecyclerView.ViewHolder holder, int position) {
        bindNode(node, holder, position);
    }

    public void bindNode(Node node, RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setPaddingRelative(paddingStart + getItemOffset(node), holder.itemView.getPaddingTop(),
                holder.itemView.getPaddingEnd(), holder.itemView.getPaddingBottom());
        onBindNode(node, holder, position);
    }

    private static void link(List<Node> nodes) {
        Map<String, Node> byId = new HashMap<>();
        for (Node node : nodes) {
            byId.put(node.getId(), node);
        }
        for (Node node : nodes) {
            Node parent = byId.get(node.getParentId());
            if (parent != null && parent != node && node.getParent() == null) {
                node.setParent(parent);
                if (!parent.getChildren().contains(node)) {
                    parent.getChildren().add(node);
                }
            }
        }
    }

    private static List<Node> computeVisible(List<Node> nodes) {
        List<Node> result = new ArrayList<>();
        for (Node node : nodes) {
            if (node.getParent() == null || !nodes.contains(node.getParent())) {
                result.add(node);
                addOpenSubtree(node, result);
            }
        }
        return result;
    }

    private static void addOpenSubtree(Node node, List<Node> out) {
        if (!node.isExpand()) {
            return;
        }
        for (Node child : node.getChildren()) {
            out.add(child);
            addOpenSubtree(child, out);
        }
    }
}
