/*
 * Base adapter for lists whose items carry a selected flag; it keeps selectedList in step with
 * those flags. Within this class, setItemSelected is the one method that sets a flag and adds or
 * removes the item. selectAll and setSelectMode loop over it and then refresh, while replacing
 * data prunes or clears the list.
 */
package com.huawei.holosens.ui.mine.share.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.ui.mine.share.data.model.SelectableBean;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class SelectableAdapter<T extends SelectableBean> extends BaseQuickAdapter<T, BaseViewHolder> {
    /**
     * Public and mutable; additions made outside setItemSelected skip its duplicate check.
     */
    public List<T> selectedList = new ArrayList<>();

    public boolean isSelectMode;

    public Context context;

    public SelectableAdapter(int layoutResId, @Nullable List<T> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    public int getSelectedItemCount() {
        return selectedList.size();
    }

    public boolean isAllSelected() {
        // False for an empty list, where 0 would otherwise equal 0.
        return selectedList.size() > 0 && selectedList.size() == getData().size();
    }

    public boolean isItemSelected(int pos) {
        return getItem(pos).isSelected();
    }

    public List<T> getSelectedList() {
        return selectedList;
    }

    public boolean isSelectMode() {
        return isSelectMode;
    }

    @Override
    public void setData(int index, T data) {
        // The replaced item leaves the selection, but the new item is not added even if its flag
        // is set.
        if (getData() != null && index < getData().size()) {
            T temp = getData().get(index);
            selectedList.remove(temp);
        }
        super.setData(index, data);
    }

    @Override
    public void setNewInstance(@Nullable List<T> list) {
        super.setNewInstance(list);
        // Cleared after the swap; flags on the new items are not read into the list.
        selectedList.clear();
    }

    @Override
    public void setNewData(@Nullable List<T> list) {
        super.setNewData(list);
        selectedList.clear();
    }

    public void selectAll() {
        // Acts as a toggle: when every item is selected all are cleared, otherwise all are
        // selected, so 3 of 5 selected becomes 5 of 5.
        boolean selectAll = isAllSelected();
        for (int i = 0, length = getData().size(); i < length; i++) {
            if (selectAll) {
                setItemSelected(i, false);
            } else {
                setItemSelected(i, true);
            }
        }
        notifyDataSetChanged();
    }

    public void setSelectMode(boolean mode) {
        isSelectMode = mode;
        // Leaving select mode clears every selection; entering it leaves selections as they are.
        if (!isSelectMode) {
            for (int i = 0, length = getData().size(); i < length; i++) {
                setItemSelected(i, false);
            }
        }
        notifyDataSetChanged();
    }

    public void setItemSelected(int index, boolean selected) {
        T selectAble = getItem(index);
        selectAble.setSelected(selected);
        if (selected) {
            // The contains check stops an item from being listed twice when it is selected again.
            if (!selectedList.contains(selectAble)) {
                selectedList.add(selectAble);
            }
        } else {
            selectedList.remove(selectAble);
        }
    }


}
