/*
 * Adapts a list of GridViewGroup items to a RecyclerView grid. Each item picks one of three row
 * layouts through its own view type: a normal group name, an add entry, or an expand/collapse
 * toggle. The host fills the rows with setData, moves the highlight with setSelectedPosition and
 * flips the toggle state with setExpanded. Each row tap goes to the OnItemClickListener as that
 * row's view type and position. The selected index and the expanded flag are the state shared
 * between these setters and binding.
 */
package com.huawei.holosens.ui.home.add.device.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.add.data.model.GridViewGroup;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.util.ArrayList;
import java.util.List;

public class DeviceChannelSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_ADD = 2;
    private static final int VIEW_TYPE_EXPAND = 3;
    /**
     * Internal list filled by setData. It stays null until the first setData call, and
     * getItemCount treats null as zero rows.
     */
    public List<GridViewGroup> groups;
    /**
     * Adapter position of the highlighted row. Binding compares it directly with each row's
     * position, so a value outside the list highlights nothing.
     */
    public int selectedPosition;
    /**
     * Read only when the expand row is bound, so a change appears only after that row is rebound.
     */
    public boolean expanded;

    public void setOnClickBottomListener(OnItemClickListener clickBottomListener) {
        this.clickBottomListener = clickBottomListener;
    }

    /**
     * The click listener of every row calls this with no null check, so it has to be set before
     * any row can be tapped.
     */
    public OnItemClickListener clickBottomListener;

    public final void refreshSelected() {
        // The bounds check lets callers pass a stale or -1 index without notifying a row that does
        // not exist. For example, 5 on a 3-item list is ignored.
        if (groups != null && selectedPosition >= 0 && selectedPosition < groups.size()) {
            notifyItemChanged(selectedPosition);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<GridViewGroup> gridViewGroups, int selectGroupId) {
        // After the first call the same list is reused, and the caller's items are copied into it.
        // Later changes to the caller's list do not reach the adapter.
        if (groups == null) {
            this.groups = new ArrayList<>();
        } else {
            groups.clear();
        }
        groups.addAll(gridViewGroups);
        // The value is stored as an adapter position and is never looked up among the groups.
        selectedPosition = selectGroupId;
        notifyDataSetChanged();
    }

    public void setExpanded(boolean expanded) {
        // Stores the flag without notifying, so the caller has to refresh the expand row (or the
        // data) before the icon and label change.
        this.expanded = expanded;
    }

    /**
     * Expands or collapses the grid; the view model posts the matching list.
     */
    public void setAllChecked(boolean expanded) {
        setExpanded(expanded);
    }

    public void setAllSelected(boolean expanded) {
        setExpanded(expanded);
    }

    public void setSelected(int position) {
        setSelectedPosition(position);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public final void bindExpandViewHolder(ExpandViewHolder holder) {
        Drawable drawable;
        // When expanded, the row shows the collapse label with its icon. When collapsed, it shows
        // the more label with the other icon.
        if (expanded) {
            drawable = App.getContext().getDrawable(R.drawable.ic_icon_16px_list_icon_shouqi);
            holder.expandText.setText(ResUtils.getString(R.string.collapse));
        } else {
            drawable = App.getContext().getDrawable(R.drawable.ic_icon_16px_list_icon_xiala);
            holder.expandText.setText(ResUtils.getString(R.string.more));
        }
        holder.expandIcon.setImageDrawable(drawable);
    }

    public final void bindGroupViewHolder(ViewHolder holder, int position) {
        holder.groupName.setText(groups.get(position).getName());
        if (this.selectedPosition == position) {
            Drawable drawable = ResUtils.getDrawable(R.drawable.bg_group_grid_item_selected);
            holder.groupName.setBackground(drawable);
            holder.groupName.setTextColor(ResUtils.getColor(R.color.blue_minor_btn));
        } else {
            Drawable unselectedDrawable = ResUtils.getDrawable(R.drawable.bg_group_grid_item_unselected);
            holder.groupName.setBackground(unselectedDrawable);
            holder.groupName.setTextColor(ResUtils.getColor(R.color.text_gray_5));
        }
    }

    public void setSelectedPosition(int selectGroupId) {
        // The old row is refreshed before the index changes and the new row after it, so both
        // repaint. Moving from 2 to 4 rebinds row 2 as unselected and row 4 as selected.
        refreshSelected();
        this.selectedPosition = selectGroupId;
        refreshSelected();
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Avoids indexing when there are no groups; otherwise each item supplies its own view
        // type.
        if (ArrayUtil.isEmpty(groups)) {
            return VIEW_TYPE_NORMAL;
        }
        return groups.get(position).getViewType();
    }

    /**
     * @param holder   当前条目view
     * @param position 索引值
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        int viewType = getItemViewType(position);
        // Add rows have no bind branch and keep what their layout inflates. The instanceof checks
        // keep a holder of the wrong class from being cast.
        if (viewType == VIEW_TYPE_NORMAL && holder instanceof ViewHolder) {
            bindGroupViewHolder((ViewHolder) holder, position);
        } else if (viewType == VIEW_TYPE_EXPAND && holder instanceof ExpandViewHolder) {
            bindExpandViewHolder((ExpandViewHolder) holder);
        }
        // The listener captures the view type and position as they were at this bind. Its first
        // argument is therefore the view type and its second is the bound position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @IgnoreClick
            @Override
            public void onClick(View v) {
                clickBottomListener.onItemClick(viewType, position);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Add rows reuse ViewHolder, so groupName is looked up in the add layout as well. Any type
        // other than add or expand falls back to the normal layout.
        if (viewType == VIEW_TYPE_ADD) {
            View itemView = inflater.inflate(R.layout.item_group_grid_add, parent, false);
            return new ViewHolder(itemView);
        } else if (viewType == VIEW_TYPE_EXPAND) {
            View expandView = inflater.inflate(R.layout.item_group_grid_expand, parent, false);
            return new ExpandViewHolder(expandView);
        } else {
            View itemView = inflater.inflate(R.layout.item_group_grid_normal, parent, false);
            return new ViewHolder(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, int selectGroupId);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView groupName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            groupName = itemView.findViewById(R.id.tv_group_name);
        }
    }

    public static class ExpandViewHolder extends RecyclerView.ViewHolder {
        public TextView expandText;
        public ImageView expandIcon;

        public ExpandViewHolder(@NonNull View itemView) {
            super(itemView);
            expandText = itemView.findViewById(R.id.tv_expand);
            expandIcon = itemView.findViewById(R.id.iv_expand_icon);
        }
    }
}
