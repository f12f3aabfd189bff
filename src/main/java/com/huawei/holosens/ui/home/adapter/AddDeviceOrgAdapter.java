/*
 * Feeds a TreeRecyclerBaseAdapter with organization nodes, opening shallow levels as they arrive,
 * and binds each visible row to a name and an expand arrow. Taps and long presses are resolved to
 * the node at the holder's current position in visibleNodes and handed to one OnItemClickListener.
 * The adapter itself neither expands nor selects anything, so the screen decides what a tap does,
 * for example fetching a level and passing it to addChildren. selectMode is only stored here and
 * read back by the screen.
 */
package com.huawei.holosens.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.search.adapter.TreeRecyclerBaseAdapter;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.utils.ScreenUtils;

import java.util.List;

/**
 * Organization tree of the "new device group" and "move devices" screens. A tap opens or loads a
 * level, a long press picks the organization (selectMode 0: create a group under it, otherwise
 * move the devices into it).
 */
public class AddDeviceOrgAdapter extends TreeRecyclerBaseAdapter {
    /**
     * Nodes whose level is below this value arrive expanded; with 1, only nodes of level 0 are
     * open.
     */
    private final int defaultExpandLevel;
    private final int collapsedIcon;
    private final int expandedIcon;
    /**
     * Kept for the screen's long-press handling; no method of this adapter branches on it.
     */
    private int selectMode;
    private OnItemClickListener<Node> onItemClickListener;

    public AddDeviceOrgAdapter(Context context, int defaultExpandLevel, int collapsedIcon, int expandedIcon,
                               int paddingStart) {
        super(context, paddingStart);
        this.defaultExpandLevel = defaultExpandLevel;
        this.collapsedIcon = collapsedIcon;
        this.expandedIcon = expandedIcon;
        // levelIndent and baseIndent belong to the base adapter; here each tree level indents by
        // 16 dp on top of a 12 dp base, converted to pixels once.
        levelIndent = ScreenUtils.dpToPx(16.0F);
        baseIndent = ScreenUtils.dpToPx(12.0F);
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public int getSelectMode() {
        return selectMode;
    }

    public void setOnItemClickListener(OnItemClickListener<Node> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<Node> getData() {
        return getAllNodes();
    }

    /**
     * Levels up to defaultExpandLevel open as soon as they come in.
     */
    @Override
    public void setData(List<Node> nodes) {
        // The flag is set before super.setData, so the base adapter already receives these nodes
        // open.
        for (Node node : nodes) {
            if (node.getLevel() < defaultExpandLevel) {
                node.setExpanded(true);
            }
        }
        super.setData(nodes);
    }

    public void addChildren(int position, List<Node> children) {
        // A level fetched after a tap enters the tree here, under the node at position; the false
        // argument is passed to the base adapter unchanged.
        insertChildren(position, children, false);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_device_org, parent, false);
        OrgVH holder = new OrgVH(view);
        view.setOnClickListener(v -> {
            // The position is read at click time, not bind time, and checked against visibleNodes,
            // because rows shift or vanish as levels open and close; a holder being removed
            // reports NO_POSITION (-1), and the tap is dropped.
            int position = holder.getBindingAdapterPosition();
            if (onItemClickListener != null && position >= 0 && position < visibleNodes.size()) {
                onItemClickListener.onItemClick(position, visibleNodes.get(position));
            }
        });
        view.setOnLongClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (onItemClickListener != null && position >= 0 && position < visibleNodes.size()) {
                onItemClickListener.onItemLongClick(position, visibleNodes.get(position));
            }
            // Returning true consumes the long press, so the plain click listener does not also
            // fire for the same touch.
            return true;
        });
        return holder;
    }

    @Override
    public void onBindNode(Node node, RecyclerView.ViewHolder holder, int position) {
        OrgVH orgVH = (OrgVH) holder;
        orgVH.nameText.setText(node.getName());
        if (node.isLeaf()) {
            // INVISIBLE rather than GONE keeps the arrow's space, so names of leaves and branches
            // line up.
            orgVH.expandIcon.setVisibility(View.INVISIBLE);
        } else {
            orgVH.expandIcon.setVisibility(View.VISIBLE);
            orgVH.expandIcon.setImageResource(node.isExpand() ? expandedIcon : collapsedIcon);
        }
    }

    /**
     * Both callbacks get the visible row index and its node; the index is only valid until the
     * tree's visible rows change.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);

        void onItemLongClick(int position, T data);
    }

    static final class OrgVH extends RecyclerView.ViewHolder {
        final ImageView expandIcon;
        final TextView nameText;

        OrgVH(@NonNull View itemView) {
            super(itemView);
            expandIcon = itemView.findViewById(R.id.iv_expand);
            nameText = itemView.findViewById(R.id.tv_org_name);
        }
    }
}
