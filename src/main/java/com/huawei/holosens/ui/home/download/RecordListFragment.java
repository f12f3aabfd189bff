/*
 * Shows recorded clips as thumbnails on the download screen and switches between the thumbnail
 * grid, an empty view and a loading view. A host pushes record data, download tasks and loading
 * states in. thumbView is bound in initView and used by most other methods, so they need the view
 * to exist first. The fragment is thumbView's callback, and the time-picker click it reports opens
 * a dialog whose chosen time filters the thumbnails. Thumbnails are refreshed each time the page
 * resumes.
 */
package com.huawei.holosens.ui.home.download;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.huawei.holosens.R;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.common.LoadingView;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.home.data.viewmodel.ViewRecord;
import com.huawei.holosens.ui.home.live.bean.RecordData;
import com.huawei.holosens.ui.home.live.player.LoadingStatus;
import com.huawei.holosens.ui.home.live.view.dialog.TimePickDialog;
import com.huawei.holosens.ui.home.widget.PlayBackEmptyView;
import com.huawei.holosens.ui.home.widget.ThumbView;

import java.util.List;

import rx.functions.Action3;

public class RecordListFragment extends BaseFragment implements  ThumbView.Callback {
    public ThumbView thumbView;
    public PlayBackEmptyView emptyView;
    public LoadingView loadingView;

    @Override
    public int layoutId() {
        return R.layout.fragment_download_record_list;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @PageTrackPoint
    @Override
    public void onResume() {
        super.onResume();
        refreshThumbs();
    }

    @Override
    public void initView(View view) {
        thumbView =  view.findViewById(R.id.thumb_view);
        // Registers this fragment so the thumbnail view's time-picker click reaches
        // onPickTimeClickListener.
        thumbView.setCallback(this);
        thumbView.setBottomBlank(24);
        emptyView = view.findViewById(R.id.ev_play_back);
        loadingView = view.findViewById(R.id.lv_loading);
    }

    public void refreshThumbs() {
        thumbView.notifyChange();
    }

    public void addDownloadTasks(@NonNull List<DownloadTask> taskList) {
        for (DownloadTask downloadTask : taskList) {
            // Tasks are added one at a time in list order, and an empty list changes nothing.
            thumbView.addDownloadTask(downloadTask);
        }
    }

    public void showRecordData(RecordData recordData) {
        // Only the cleaned records are converted; a same-date result is appended to the current
        // thumbnails, while a new date replaces them.
        List<ViewRecord> viewRecords = Record.toViewRecords(recordData.getCleanRecords(), true);
        // If conversion yields nothing, the grid is hidden and the empty view is shown instead.
        if (viewRecords.size() > 0) {
            if (recordData.isSameDate()) {
                thumbView.addData(viewRecords);
            } else {
                thumbView.initData(viewRecords);
            }
            thumbView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            thumbView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void clearThumbs() {
        thumbView.setThumbs(null);
    }

    public void updateLoadingStatus(LoadingStatus loadingStatus) {
        // Failure hides both the grid and the empty view so only the error and its retry task
        // remain; the other states touch only the loading view and leave visibility as it was.
        if (loadingStatus.isFail()) {
            thumbView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            loadingView.showError(loadingStatus.getMsg(), loadingStatus.getRetryTask());
        } else if (loadingStatus.isBeginRequest()) {
            loadingView.showLoading();
        } else if (loadingStatus.isRequestSuccess()) {
            loadingView.requestSuccess();
        }
    }

    @Override
    public void onPickTimeClickListener() {
        Bundle args = new Bundle();
        // Only the hours thumbView offers can be picked, with the minute fixed at 0, the dialog
        // starting at 0:00 and limited to hour and minute.
        int[] hours = thumbView.getHours();
        int[] minutes = new int[] {0};
        args.putIntArray("hours", hours);
        args.putIntArray("minutes", minutes);
        args.putInt("hour", 0);
        args.putInt("minute", 0);
        args.putBoolean("only_hour_minute", true);

        TimePickDialog timePickDialog = TimePickDialog.newInstance(args);
        timePickDialog.setCallback(new Action3<DialogFragment, Boolean, String>() {
            @Override
            public void call(DialogFragment dialogFragment, Boolean result, String filterTime) {
                dialogFragment.dismiss();
                // A cancelled pick still closes the dialog but leaves the current filter in place.
                if (result) {
                    thumbView.setFilterView(filterTime);
                }
            }
        });
        timePickDialog.show(getFragmentManager(), "");
    }
}
