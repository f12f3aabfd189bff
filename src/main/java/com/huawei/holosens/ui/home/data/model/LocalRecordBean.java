package com.huawei.holosens.ui.home.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a device's local recordings, with the count over all pages.
 */
public class LocalRecordBean {
    @SerializedName("total_count")
    private int mTotalCount;
    @SerializedName("file_list")
    private List<LocalRecordListBean> mFileList;

    public int getTotalCount() {
        return mTotalCount;
    }

    public List<LocalRecordListBean> getFileList() {
        return mFileList;
    }
}
