/*
 * Groups playback records in a set ordered newest start time first and shows them through a
 * SmallThumbAdapter, tracking which single child item is checked. The adapter is built lazily from
 * a snapshot of the set on the first getAdapter call. onItemChecked, reset and resetPreChild all
 * go through that adapter, so getAdapter must have run before them.
 */
package com.huawei.holosens.ui.home.data.viewmodel;

import com.huawei.holosens.ui.home.adapter.SmallThumbAdapter;
import com.huawei.holosens.ui.home.data.model.Record;

import java.util.ArrayList;
import java.util.TreeSet;

public class ViewRecord {
    /**
     * Descending by start time; two records with equal start times compare as equal, so adding the
     * second one leaves the set unchanged.
     */
    private final TreeSet<Record> mSortedRecords = new TreeSet<>((r1, r2) -> r2.getStartTime().compareTo(r1.getStartTime()));

    private boolean mIsChecked;

    private SmallThumbAdapter mAdapter;

    private String mCurrentTime;

    /**
     * -1 means no child is checked; reset and resetPreChild return early on it.
     */
    private int mCheckedChildPosition = -1;

    private void buildAdapter() {
        // Copies the set as it is now, so records added after the adapter exists do not appear in
        // it.
        ArrayList<Record> records = new ArrayList<>(mSortedRecords);
        mAdapter = new SmallThumbAdapter(this, records);
    }

    public void addRecord(Record record) {
        mSortedRecords.add(record);
    }

    public SmallThumbAdapter getAdapter() {
        if (mAdapter == null) {
            buildAdapter();
        }
        return mAdapter;
    }

    public int getCheckedChildPosition() {
        return mCheckedChildPosition;
    }

    public String getCurrentTime() {
        return mCurrentTime;
    }

    public boolean isAllChildChecked() {
        for (Record record : mSortedRecords) {
            // Records that are downloading or downloaded count as done even when unchecked; an
            // empty set yields true.
            if (!record.isDownloading() && !record.isDownloaded() && !record.isChecked()) {
                return false;
            }
        }
        return true;
    }

    public boolean isAllChildDownloadingOrDownloaded() {
        for (Record record : mSortedRecords) {
            if (!record.isDownloading() && !record.isDownloaded()) {
                return false;
            }
        }
        return true;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public boolean isEdit() {
        return mSortedRecords.first() != null && mSortedRecords.first().isEdit();
    }

    public boolean isUseForDownload() {
        return mSortedRecords.first() != null && mSortedRecords.first().isUseForDownload();
    }

    public void onItemChecked(int position) {
        mIsChecked = true;
        mCheckedChildPosition = position;
        mAdapter.getItem(mCheckedChildPosition).setChecked(true);
    }

    public void reset() {
        if (mCheckedChildPosition == -1) {
            return;
        }
        mIsChecked = false;
        mAdapter.getItem(mCheckedChildPosition).setChecked(false);
        mAdapter.notifyItemChanged(mCheckedChildPosition, "reset");
        mCheckedChildPosition = -1;
    }

    public void resetPreChild() {
        if (mCheckedChildPosition == -1) {
            return;
        }
        mAdapter.getItem(mCheckedChildPosition).setChecked(false);
        // Unlike reset, this keeps mCheckedChildPosition and mIsChecked, so onItemChecked can
        // replace the position afterwards.
        mAdapter.notifyItemChanged(mCheckedChildPosition, "reset");
    }

    public void setChecked(boolean checked) {
        mIsChecked = checked;
    }

    public void setCurrentTime(String currentTime) {
        mCurrentTime = currentTime;
    }
}
