/*
 * Toggles a whole playback group for download when its select icon is clicked. Each child that is
 * neither downloading nor downloaded is checked or unchecked and put into or removed from the
 * shared DownloadTaskWrap queue. The nested grid is then refreshed, and the net change in checked
 * children is posted on the play_back_download_count event.
 */
package com.huawei.holosens.ui.home.adapter;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.home.data.viewmodel.ViewRecord;
import com.huawei.holosens.ui.home.download.DownloadTask;
import com.huawei.holosens.ui.home.download.DownloadTaskWrap;
import com.huawei.holosens.utils.aop.SingleClick;
import com.jeremyliao.liveeventbus.LiveEventBus;

class SelectClickListener implements View.OnClickListener {
    public final PlayBackAdapter adapter;
    public final ViewRecord viewRecord;
    public final BaseViewHolder holder;

    public SelectClickListener(PlayBackAdapter adapter, ViewRecord viewRecord, BaseViewHolder holder) {
        this.adapter = adapter;
        this.viewRecord = viewRecord;
        this.holder = holder;
    }

    @SingleClick(100L)
    @Override
    public void onClick(View v) {
        if (viewRecord.isChecked()) {
            viewRecord.setChecked(false);
            // Counts only children that were checked before, so the negative delta matches what
            // was really unchecked: 5 eligible with 2 checked posts -2.
            int checkedCount = 0;
            for (Record record : viewRecord.getAdapter().getData()) {
                if (!record.isDownloading() && !record.isDownloaded()) {
                    // Removal runs for every eligible child, checked or not.
                    DownloadTaskWrap.INSTANCE.remove(DownloadTask.from(record));
                    if (record.isChecked()) {
                        checkedCount++;
                    }
                    record.setChecked(false);
                }
            }
            viewRecord.getAdapter().notifyDataSetChanged();
            LiveEventBus.get("play_back_download_count", Integer.class).post(-checkedCount);
        } else {
            viewRecord.setChecked(true);
            int addCount = 0;
            for (Record record : viewRecord.getAdapter().getData()) {
                if (!record.isDownloading() && !record.isDownloaded()) {
                    DownloadTaskWrap.INSTANCE.put(DownloadTask.from(record));
                    // Only children not yet checked add to the count, so already checked ones are
                    // not counted twice: 5 eligible with 2 checked posts 3.
                    if (!record.isChecked()) {
                        addCount++;
                    }
                    record.setChecked(true);
                }
            }
            viewRecord.getAdapter().notifyDataSetChanged();
            LiveEventBus.get("play_back_download_count", Integer.class).post(addCount);
        }

        // The icon follows the group flag just set, not a recount of the children.
        holder.setImageResource(R.id.iv_selected, viewRecord.isChecked() ? R.mipmap.ic_checkbox_round_active : R.mipmap.ic_checkbox_round_normal);
    }
}
