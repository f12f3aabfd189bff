/*
 * Adapter for the search results of the move-devices screen: it shows a flat or partly expanded
 * list of tree nodes and reports taps to one listener. Each node keeps its own check state as an
 * int, where 1 means checked. Selection queries run over all nodes the base adapter holds, visible
 * or not, through MoveSelectDeviceAdapter's static helpers. Click handlers are set once per holder
 * and look up the row at tap time.
 */
package com.huawei.holosens.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.search.adapter.TreeRecyclerBaseAdapter;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.utils.ScreenUtils;

import java.util.Collection;
import java.util.List;

/**
 * Search results of the "move devices" screen, with the same check boxes as the device tree.
 * A row tap opens the device, a check box tap picks it.
 */
public class MoveSelectDeviceSearchAdapter extends TreeRecyclerBaseAdapter {
    private OnItemClickListener onItemClickListener;
    private String searchKey;

    public MoveSelectDeviceSearchAdapter(Context context) {
        super(context, 0);
        // Indents for the base adapter are converted from dp to pixels, 16 dp per level and 12 dp
        // at the start, so rows indent alike on every screen density.
        levelIndent = ScreenUtils.dpToPx(16.0F);
        baseIndent = ScreenUtils.dpToPx(12.0F);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public List<Node> getData() {
        return getAllNodes();
    }

    /**
     * Flips the node's check state; notify redraws the list.
     */
    public void setNodeChecked(Node node, boolean notify) {
        // Only a value of exactly 1 becomes 0, and any other value becomes 1. For example, 1 gives
        // 0, 0 gives 1 and 2 gives 1.
        node.setChecked(node.getChecked() == 1 ? 0 : 1);
        if (notify) {
            // Passing notify as false lets a caller flip several nodes and redraw only once.
            notifyDataSetChanged();
        }
    }

    public void updateCheckedIds(Collection<String> ids) {
        // Applies the ids to every node, including those hidden under collapsed parents, then
        // redraws the whole list.
        MoveSelectDeviceAdapter.applyCheckedIds(getAllNodes(), ids);
        notifyDataSetChanged();
    }

    public void addChannelNodes(int position, List<Node> channels) {
        insertChildren(position, channels, false);
    }

    public List<String> getAllSelectableIds() {
        return MoveSelectDeviceAdapter.selectableIds(getAllNodes());
    }

    public int getSelectableTotal() {
        // Builds the full id list on each call just to count it, so the cost grows with the number
        // of nodes.
        return getAllSelectableIds().size();
    }

    public List<Node> getCheckedNodes() {
        return MoveSelectDeviceAdapter.checkedNodes(getAllNodes());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_move_select_device, parent, false);
        MoveSelectDeviceAdapter.SelectVH holder = new MoveSelectDeviceAdapter.SelectVH(view);
        view.setOnClickListener(v -> {
            // The position is read at tap time because holders are reused. It is negative when the
            // holder is no longer bound, and the guard drops such taps and any that lie beyond the
            // visible list.
            int position = holder.getBindingAdapterPosition();
            if (onItemClickListener == null || position < 0 || position >= visibleNodes.size()) {
                return;
            }
            Node node = visibleNodes.get(position);
            // A selectable leaf treats a row tap as a check. Any other node, such as a parent or
            // an unselectable one, is opened.
            if (MoveSelectDeviceAdapter.isSelectable(node) && node.isLeaf()) {
                onItemClickListener.onItemCheckClick(position, node);
            } else {
                onItemClickListener.onItemClick(position, node);
            }
        });
        // The check box has its own handler, so its tap always goes to onCheckClick whether or not
        // the node is selectable.
        holder.checkBox.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (onItemClickListener != null && position >= 0 && position < visibleNodes.size()) {
                onItemClickListener.onCheckClick(position, visibleNodes.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindNode(Node node, RecyclerView.ViewHolder holder, int position) {
        ((MoveSelectDeviceAdapter.SelectVH) holder).bind(node);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, Node node);

        void onCheckClick(int position, Node node);

        void onItemCheckClick(int position, Node node);
    }
}
