/*
 * Handles a tap on the delete bubble for one long-pressed row.
 * FavoriteListAdapter.attachDeleteListener creates a new one on each long press.
 */
package com.huawei.holosens.ui.home.enterprise.adapter;

import android.view.View;

import com.huawei.holosens.ui.home.enterprise.data.model.FavoriteChannelItem;

class DeleteClickListener implements View.OnClickListener {
    private final FavoriteListAdapter adapter;
    private final FavoriteChannelItem item;
    private final View view;

    public DeleteClickListener(FavoriteListAdapter lstAdapter, FavoriteChannelItem item, View lstView) {
        this.adapter = lstAdapter;
        this.item = item;
        this.view = lstView;
    }

    @Override
    public void onClick(View v) {
        // Dismisses the popup first, then sends "setItemDelete" with the item and its row view to
        // the adapter's action callback.
        FavoriteListAdapter.getBubblePopup(adapter).dismiss();
        FavoriteListAdapter.getActionCallback(adapter).call("setItemDelete", item, view);
    }
}
