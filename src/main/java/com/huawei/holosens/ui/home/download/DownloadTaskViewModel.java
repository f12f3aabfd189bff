/*
 * Holds the download list's edit-mode and select-all flags as plain fields; nothing here notifies
 * observers when they change.
 */
package com.huawei.holosens.ui.home.download;

import com.huawei.holosens.business.BaseViewModel;

/**
 * Download view model
 */
public class DownloadTaskViewModel extends BaseViewModel {
    private boolean mInEditMode;
    private boolean mIsCheckAll;

    public boolean isCheckAll() {
        return mIsCheckAll;
    }

    public boolean isInEditMode() {
        return mInEditMode;
    }

    public void setCheckAll(boolean checkAll) {
        mIsCheckAll = checkAll;
    }

    public void setInEditMode(boolean inEditMode) {
        mInEditMode = inEditMode;
    }
}
