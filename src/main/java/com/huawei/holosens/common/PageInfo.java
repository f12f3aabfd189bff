package com.huawei.holosens.common;

/**
 * Offset paging: each page asks for mLimit items from mOffset; the first page starts at 0.
 */
public class PageInfo {
    public final int mLimit;
    public int mOffset;

    public PageInfo(int limit) {
        mLimit = limit;
        mOffset = 0;
    }

    public boolean isFirstPage() {
        return mOffset == 0;
    }

    public void nextPage() {
        mOffset += mLimit;
    }
}
