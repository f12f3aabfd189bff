/*
 * Handles a tap on a favorite row. In edit mode it toggles selection and reports the new count;
 * otherwise it opens the item through the adapter's listener.
 */
package com.huawei.holosens.ui.home.enterprise.adapter;

import android.view.View;

import com.huawei.holosens.ui.home.enterprise.data.model.FavoriteChannelItem;

class ItemClickListener implements View.OnClickListener {
    private final FavoriteListAdapter adapter;
    private final FavoriteListAdapter.FavoriteListVH holder;
    private final FavoriteChannelItem item;
    private final int position;

    public ItemClickListener(FavoriteListAdapter lstAdapter, FavoriteListAdapter.FavoriteListVH vh, FavoriteChannelItem item, int position) {
        this.adapter = lstAdapter;
        this.holder = vh;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (FavoriteListAdapter.isEditMode(adapter)) {
            // Flips the checkbox first, then copies its new state to the item so the view and the
            // model stay in step.
            holder.checkBox.setChecked(!holder.checkBox.isChecked());
            item.setChecked(holder.checkBox.isChecked());
            if (FavoriteListAdapter.getItemClickListener(adapter) != null) {
                // The count covers the whole list, not just this row.
                FavoriteListAdapter.getItemClickListener(adapter).onSelectedCountChanged(adapter.getSelectedCount());
            }
        } else {
            if (FavoriteListAdapter.getItemClickListener(adapter) != null) {
                // position is the index from the bind that created this listener.
                FavoriteListAdapter.getItemClickListener(adapter).onItemClick(item, position);
            }
        }
    }
}
