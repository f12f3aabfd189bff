/*
 * Binds each download task to an item_download_task row, showing channel, start and end times, and
 * a progress bar whose content depends on whether the task is downloading, failed or in another
 * state. Row taps toggle selection only while the shared view model reports edit mode. The checked
 * state is kept in DownloadTaskWrap.INSTANCE rather than in the task. Delete and retry taps do no
 * work here; they post the task on LiveEventBus keys for observers to handle.
 */
package com.huawei.holosens.ui.home.download;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.aop.SingleClick;
import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * Download task adapter.
 */
public class DownloadTaskAdapter extends BaseQuickAdapter<DownloadTask, BaseViewHolder> {
    /**
     * Edit mode is read at bind time to set checkbox and retry visibility, and again at tap time
     * to decide whether a tap selects.
     */
    final DownloadTaskViewModel mViewModel;

    public DownloadTaskAdapter(DownloadTaskViewModel viewModel) {
        super(R.layout.item_download_task);
        mViewModel = viewModel;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, DownloadTask task) {
        holder.setText(R.id.tv_channel_name, task.getChannelName());
        // Downloading rows show live time status and progress. Failed rows show duration and
        // status text separately. Any other state shows a combined "duration/status" text.
        if (DownloadStatus.isDownloading(task)) {
            holder.setText(R.id.tv_duration_progress, task.getTimeStatus());
            holder.setText(R.id.tv_status, "");
            DownloadProgressBar downloadProgressBar = holder.getView(R.id.dpb_progress);
            downloadProgressBar.setProgress(task.getProgress());
        } else if (DownloadStatus.isDownloadFail(task)) {
            holder.setText(R.id.tv_duration_progress, String.format("%s", task.getDuration()));
            holder.setText(R.id.tv_status, task.getDownloadStatusStr());
            DownloadProgressBar downloadProgressBar = holder.getView(R.id.dpb_progress);
            // The bar is reset to 0 because a recycled view may still hold another task's
            // progress.
            downloadProgressBar.setProgress(0);
        } else {
            holder.setText(R.id.tv_duration_progress, String.format("%s/%s", task.getDuration(), task.getDownloadStatusStr()));
            holder.setText(R.id.tv_status, "");
            DownloadProgressBar downloadProgressBar = holder.getView(R.id.dpb_progress);
            downloadProgressBar.setProgress(0);
        }

        // The listener is reattached on every bind and captures this task, so a recycled row never
        // toggles the previous task.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick(100L)
            public void onClick(View v) {
                if (mViewModel.isInEditMode()) {
                    DownloadTaskWrap downloadTaskWrap = DownloadTaskWrap.INSTANCE;
                    boolean isChecked = downloadTaskWrap.isChecked(task);
                    downloadTaskWrap.setChecked(task, !isChecked);
                    // Only this row's icon is updated, without notifying the adapter; the next
                    // bind re-derives it from DownloadTaskWrap.
                    holder.setImageResource(R.id.iv_selected, !isChecked ? R.mipmap.ic_checkbox_round_active : R.mipmap.ic_checkbox_round_normal);
                    // The value posted is 1 on both check and uncheck, so it signals a change
                    // rather than a count.
                    LiveEventBus.get("download_task_to_delete_count", Integer.class).post(1);
                }
            }
        });

        if (mViewModel.isInEditMode()) {
            holder.setVisible(R.id.iv_selected, true);
            holder.setImageResource(R.id.iv_selected, DownloadTaskWrap.INSTANCE.isChecked(task) ? R.mipmap.ic_checkbox_round_active : R.mipmap.ic_checkbox_round_normal);
        } else {
            // Gone rather than invisible, so the icon takes no space outside edit mode.
            holder.setGone(R.id.iv_selected, true);
        }
        holder.setText(R.id.tv_end_time, String.format("%s", task.getEndTime()));
        holder.setText(R.id.tv_start_time, String.format("%s", task.getStartTime()));
        holder.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveEventBus.get("play_back_delete_download_task", DownloadTask.class).post(task);
            }
        });
        if (DownloadStatus.isDownloadFail(task)) {
            // The retry icon shows only for failed tasks outside edit mode.
            holder.setVisible(R.id.iv_retry, !mViewModel.isInEditMode());
            holder.getView(R.id.iv_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveEventBus.get("play_back_retry_download", DownloadTask.class).post(task);
                }
            });
        } else {
            // This branch also hides a retry icon left visible by a recycled failed row.
            holder.setGone(R.id.iv_retry, true);
        }
    }
}
