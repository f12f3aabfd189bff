/*
 * Shows face groups in a RecyclerView in one of two modes chosen by setData. In mode 0 (filter),
 * each row toggles a checkbox whose state lives in mCheckBoxMap, keyed by row position, and
 * checkedAllItem, getCheckedItems and getCheckedNumber all read that map. In any other mode, rows
 * hide the checkbox and count, and a tap reports the row position and group id.
 * setOnItemClickListener must be called before the first tap, because both click handlers call the
 * listener without a null check.
 */
package com.huawei.holosens.ui.devices.frequency.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PeopleGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter's own list, which setData refills in place; getFaceList hands out this live
     * list.
     */
    private List<FaceGroup> mFaceList;

    private final Context mContext;

    OnItemClickListener mOnItemClickListener;

    /**
     * 0 means filter mode; every other value means group selection.
     */
    private int mDisplayMode;

    /**
     * Maps row position to its checked flag. Only setData in mode 0 rebuilds it; other modes leave
     * it as it was, or null if it was never built.
     */
    Map<Integer, Boolean> mCheckBoxMap;

    public PeopleGroupAdapter(Context context) {
        mContext = context;
    }

    /**
     * 过滤人员通过选中框对应的状态
     * @param holder
     * @param position
     */
    private void handleFilter(ViewHolder holder, int position) {
        // Unboxes the stored flag, so the map must hold an entry for every bound position, which
        // resetSelectedItem provides after setData.
        holder.mCbItem.setChecked(mCheckBoxMap.get(position));
        holder.mItemElement.setOnClickListener(new View.OnClickListener() {
            @IgnoreClick
            @Override
            public void onClick(View v) {
                // Flips this row's flag using the position captured at bind time; every change
                // here rebinds all rows through notifyDataSetChanged.
                mCheckBoxMap.put(position, !mCheckBoxMap.get(position));
                int selectedNum = getCheckedNumber();
                notifyDataSetChanged();
                // The second argument is the checked count, not a position: after tapping row 1 of
                // {0:true,1:false}, it passes 2.
                mOnItemClickListener.onItemClick(holder.mCbItem, selectedNum);
            }
        });
    }

    /**
     * 选择人员组对应的处理方法
     * @param holder
     * @param position
     */
    private void handleSelectGroup(ViewHolder holder, int position, long groupId) {
        holder.mCbItem.setVisibility(View.GONE);
        holder.mItemNumber.setVisibility(View.GONE);
        holder.mItemElement.setOnClickListener(new View.OnClickListener() {
            @IgnoreClick
            @Override
            public void onClick(View v) {
                notifyDataSetChanged();
                mOnItemClickListener.onItemClick(holder.mCbItem, position, groupId);
            }
        });
    }

    /**
     * 全选或全取消选择当前所有item
     */
    public void checkedAllItem() {
        // Does nothing when no map has been built or the map is empty.
        if (mCheckBoxMap == null || mCheckBoxMap.isEmpty()) {
            return;
        }
        Set<Map.Entry<Integer, Boolean>> entrySet = mCheckBoxMap.entrySet();
        // 是否包含未选中的元素
        boolean userUnSelected = false;
        // 检测是否存在未选中的元素
        for (Map.Entry<Integer, Boolean> entry : entrySet) {
            if (!entry.getValue()) {
                userUnSelected = true;
                break;
            }
        }
        // 存在未选中元素时全部选中，已全选时全部取消选中
        for (Map.Entry<Integer, Boolean> entry : entrySet) {
            // Example: {0:true,1:false} becomes all true, while {0:true,1:true} becomes all false.
            entry.setValue(userUnSelected);
        }
        getCheckedNumber();
        notifyDataSetChanged();
    }

    /**
     * 获取列表中选中的项目信息
     * @return 选中的项目信息
     */
    public List<FaceGroup> getCheckedItems() {
        List<FaceGroup> checkedItems = new ArrayList<>();
        if (mCheckBoxMap == null || mCheckBoxMap.isEmpty()) {
            return checkedItems;
        }
        // Map keys index mFaceList directly; the results follow HashMap iteration order, which is
        // not guaranteed to match list order.
        for (Map.Entry<Integer, Boolean> entry : mCheckBoxMap.entrySet()) {
            if (entry.getValue()) {
                checkedItems.add(mFaceList.get(entry.getKey()));
            }
        }
        return checkedItems;
    }

    /**
     * 获取当前选中的项目数量
     */
    public int getCheckedNumber() {
        if (mCheckBoxMap == null || mCheckBoxMap.isEmpty()) {
            return 0;
        }
        int selectedNumber = 0;
        for (Map.Entry<Integer, Boolean> entry : mCheckBoxMap.entrySet()) {
            if (entry.getValue()) {
                if (selectedNumber <= mCheckBoxMap.size()) {
                    ++selectedNumber;
                }
            }
        }
        return selectedNumber;
    }

    public List<FaceGroup> getFaceList() {
        return mFaceList;
    }

    @Override
    public int getItemCount() {
        return mFaceList == null ? 0 : mFaceList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        FaceGroup faceGroup = mFaceList.get(position);
        viewHolder.mItemName.setText(faceGroup.getName());
        // Picks the cover by comparing the group name with localized string resources, so only
        // exact matches get a special icon; any other name gets the common icon.
        if (faceGroup.getName().equals(mContext.getString(R.string.black_list))) {
            viewHolder.mItemCover.setImageResource(R.mipmap.icon_32px_heimingdan);
        }
        else if (faceGroup.getName().equals(mContext.getString(R.string.white_list))) {
            viewHolder.mItemCover.setImageResource(R.mipmap.icon_32px_baimingdan);
        }
        else if (faceGroup.getName().equals(mContext.getString(R.string.stranger))) {
            viewHolder.mItemCover.setImageResource(R.mipmap.icon_32px_stranger);
        }
        else {
            viewHolder.mItemCover.setImageResource(R.mipmap.icon_32px_common);
        }
        // Each bind reassigns the click listener, so the handler matches the current mode and
        // position.
        if (mDisplayMode == 0) {
            handleFilter(viewHolder, position);
        }
        else {
            handleSelectGroup(viewHolder, position, faceGroup.getGroupId());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_account, parent, false);
        return new ViewHolder(view);
    }

    /**
     * 用于列表过滤条件中保持选中状态
     * @param selectedItems
     */
    public void resetSelectedItem(List<FaceGroup> selectedItems) {
        // Marks row i checked when any selected group has the same getId(). For example, rows [id
        // 1, id 2] with selected [id 2] give {0:false,1:true}. mCheckBoxMap must already exist.
        for (int i = 0; i < mFaceList.size(); i++) {
            boolean isSelected = false;
            for (FaceGroup faceGroup : selectedItems) {
                if (faceGroup.getId() == mFaceList.get(i).getId()) {
                    mCheckBoxMap.put(i, true);
                    isSelected = true;
                    break;
                }
            }
            if (!isSelected) {
                mCheckBoxMap.put(i, false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 设置列表显示的数据
     * @param faceGroups -- 列表原始数据
     * @param selectedItems -- 已选中item
     * @param displayMode -- 列表显示模式（过滤或选组）
     */
    public void setData(List<FaceGroup> faceGroups, List<FaceGroup> selectedItems, int displayMode) {
        // Clears and refills the adapter's own list, so later edits to the caller's list do not
        // change the rows.
        if (mFaceList != null) {
            mFaceList.clear();
        }
        else {
            mFaceList = new ArrayList<>(faceGroups.size());
        }
        mFaceList.addAll(faceGroups);
        mDisplayMode = displayMode;
        // 过滤模式初始化选中状态记录表
        if (displayMode == 0) {
            // A fresh map drops flags from earlier data, whose positions would point at different
            // groups.
            mCheckBoxMap = new HashMap<>();
            resetSelectedItem(selectedItems);
        }
        notifyDataSetChanged();
    }

    /**
     * Filter mode calls the two-argument form; group selection calls the three-argument form,
     * passing the group id as the long.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, long item);

        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CheckBox mCbItem;

        public ImageView mItemCover;

        public TextView mItemName;

        public TextView mItemNumber;

        public ImageView mMarginTop;

        public ImageView mMarginBottom;

        public LinearLayout mItemElement;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mCbItem = (CheckBox) itemView.findViewById(R.id.cb_item);
            mItemName = (TextView) itemView.findViewById(R.id.tv_item_name);
            mItemNumber = (TextView) itemView.findViewById(R.id.tv_item_number);
            mItemCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            mItemElement = (LinearLayout) itemView.findViewById(R.id.share_item_element);
            mMarginTop = (ImageView) itemView.findViewById(R.id.iv_item_share_margin_top);
            mMarginBottom = (ImageView) itemView.findViewById(R.id.iv_item_share_margin_bottom);
        }
    }
}
