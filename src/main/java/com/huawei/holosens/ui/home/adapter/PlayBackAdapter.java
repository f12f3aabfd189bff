/*
 * Binds each ViewRecord as a playback row: a current-time label plus a nested three-column grid
 * that uses the record's own adapter for its thumbnails. In download mode, the round select icon
 * shows whether all children are checked, and a click on it goes to SelectClickListener, which
 * checks or unchecks the whole group.
 */
package com.huawei.holosens.ui.home.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.data.viewmodel.ViewRecord;

import org.jetbrains.annotations.NotNull;

/**
 * 回放适配器
 *
 */
public class PlayBackAdapter extends BaseQuickAdapter<ViewRecord, BaseViewHolder> {
    public PlayBackAdapter() {
        super(R.layout.item_play_back_thumb);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, ViewRecord item) {
        helper.setText(R.id.tv_cur_time, item.getCurrentTime());
        RecyclerView rv = helper.getView(R.id.rv_small_thumb);
        rv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rv.setAdapter(item.getAdapter());

        if (item.isUseForDownload()) {
            // When every child is already downloading or downloaded there is nothing left to pick,
            // so the icon is hidden; otherwise it shows only in edit mode.
            if (item.isAllChildDownloadingOrDownloaded()) {
                helper.setVisible(R.id.iv_selected, false);
            } else {
                helper.setVisible(R.id.iv_selected, item.isEdit());
                helper.setImageResource(R.id.iv_selected, item.isAllChildChecked() ? R.mipmap.ic_checkbox_round_active : R.mipmap.ic_checkbox_round_normal);
            }
            // The click listener is attached even when the icon is hidden.
            helper.getView(R.id.iv_selected).setOnClickListener(new SelectClickListener(this, item, helper));
        }
    }
}
