/*
 * Builds on TreeRecyclerBaseAdapter and keeps no selection of its own: checked state lives in each
 * Node, written by setCheckedIds and read by binding and getCheckedNodes. The static helpers walk
 * getAllNodes rather than visibleNodes, and treat a node as selectable when it holds a Device, or
 * a DevBean with no parent device id. A check box tap works out the toggled state and passes it to
 * the listener without changing the node, so the box returns to the stored state on the next bind
 * unless the screen answers with setCheckedIds.
 */
package com.huawei.holosens.ui.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.home.search.adapter.TreeRecyclerBaseAdapter;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.OnTreeNodeCheckedChangeListener;
import com.huawei.holosens.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Device tree of the "move devices" screen: devices (and their channels, shown for reference)
 * with a check box on every device. The screen keeps the selected ids and hands them back with
 * setCheckedIds; a check box tap is only reported, as status 1 (check) or 0 (uncheck).
 */
public class MoveSelectDeviceAdapter extends TreeRecyclerBaseAdapter {
    private OnTreeNodeCheckedChangeListener checkedChangeListener;
    private OnNodeClickListener onNodeClickListener;

    public MoveSelectDeviceAdapter(Context context, int paddingStart, int extraIndent) {
        super(context, paddingStart);
        // extraIndent, levelIndent and baseIndent belong to the base adapter; the caller's extra
        // indent is kept, and the other two are fixed at 16 dp per level over a 12 dp base.
        this.extraIndent = extraIndent;
        levelIndent = ScreenUtils.dpToPx(16.0F);
        baseIndent = ScreenUtils.dpToPx(12.0F);
    }

    public void setCheckedChangeListener(OnTreeNodeCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public void setOnNodeClickListener(OnNodeClickListener onNodeClickListener) {
        this.onNodeClickListener = onNodeClickListener;
    }

    /**
     * Narrows the tree to the nodes matching keyword; an empty keyword shows all of it again.
     */
    public void setKeyword(String keyword) {
        filter(keyword);
    }

    public List<Node> getData() {
        return getAllNodes();
    }

    public void setCheckedIds(Collection<String> ids) {
        // Ids of nodes that are not selectable are ignored, and a null collection unchecks every
        // device; the whole list is redrawn because any row may have changed.
        applyCheckedIds(getAllNodes(), ids);
        notifyDataSetChanged();
    }

    public List<String> getSelectableIds() {
        // Ids come from getAllNodes in list order, not from the rows currently shown.
        return selectableIds(getAllNodes());
    }

    public int getSelectableCount() {
        // Builds the full id list anew on each call just to count it.
        return getSelectableIds().size();
    }

    public List<Node> getCheckedNodes() {
        return checkedNodes(getAllNodes());
    }

    /** A device row: a device, or a device of the org list (a channel row names its parent device). */
    static boolean isSelectable(Node node) {
        // && binds tighter than ||, so a Device node always qualifies and a DevBean only without a
        // parent device id. Example: a DevBean with an empty deviceParentId is a device row; one
        // with a parent id is a channel row and gets no check box.
        return node.getData() instanceof Device || node.getData() instanceof DevBean
                && TextUtils.isEmpty(((DevBean) node.getData()).getDeviceParentId());
    }

    static void applyCheckedIds(List<Node> nodes, Collection<String> ids) {
        for (Node node : nodes) {
            if (isSelectable(node)) {
                // Each selectable node is set to 1 or 0 outright, so devices missing from ids lose
                // any earlier check; other nodes keep their value.
                node.setChecked(ids != null && ids.contains(node.getId()) ? 1 : 0);
            }
        }
    }

    static List<String> selectableIds(List<Node> nodes) {
        List<String> ids = new ArrayList<>();
        for (Node node : nodes) {
            if (isSelectable(node)) {
                ids.add(node.getId());
            }
        }
        return ids;
    }

    static List<Node> checkedNodes(List<Node> nodes) {
        List<Node> checked = new ArrayList<>();
        for (Node node : nodes) {
            // Only the value 1 counts as checked; any other value is left out.
            if (isSelectable(node) && node.getChecked() == 1) {
                checked.add(node);
            }
        }
        return checked;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_move_select_device, parent, false);
        SelectVH holder = new SelectVH(view);
        view.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            // Same guard as the check box below: the position is read at click time and a removed
            // or out-of-range row is ignored.
            if (onNodeClickListener != null && position >= 0 && position < visibleNodes.size()) {
                onNodeClickListener.onNodeClick(position, visibleNodes.get(position));
            }
        });
        holder.checkBox.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (checkedChangeListener != null && position >= 0 && position < visibleNodes.size()) {
                Node node = visibleNodes.get(position);
                // Reports the opposite of the node's stored state, 1 becoming 0 and 0 becoming 1,
                // with 0 always passed as the second argument; the node itself is left unchanged.
                checkedChangeListener.onCheckChange(node, 0, node.getChecked() == 1 ? 0 : 1);
            }
        });
        return holder;
    }

    @Override
    public void onBindNode(Node node, RecyclerView.ViewHolder holder, int position) {
        ((SelectVH) holder).bind(node);
    }

    public interface OnNodeClickListener {
        void onNodeClick(int position, Node node);
    }

    static final class SelectVH extends RecyclerView.ViewHolder {
        final CheckBox checkBox;
        final ImageView expandIcon;
        final TextView nameText;

        SelectVH(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cb_select);
            expandIcon = itemView.findViewById(R.id.iv_expand);
            nameText = itemView.findViewById(R.id.tv_name);
        }

        void bind(Node node) {
            nameText.setText(node.getName());
            // Channel rows keep an INVISIBLE box, so their names stay aligned with device rows.
            checkBox.setVisibility(isSelectable(node) ? View.VISIBLE : View.INVISIBLE);
            // Set on every bind, so a recycled holder or a box toggled by a tap shows the node's
            // stored state; setChecked does not fire the click listener, so binding reports
            // nothing.
            checkBox.setChecked(node.getChecked() == 1);
            if (node.isLeaf()) {
                expandIcon.setVisibility(View.INVISIBLE);
            } else {
                expandIcon.setVisibility(View.VISIBLE);
                expandIcon.setImageResource(node.isExpand() ? R.drawable.ic_icon_16px_icon_open_normal
                        : R.drawable.ic_icon_16px_icon_close_normal);
            }
        }
    }
}
