package com.huawei.holosens.ui.home.data.model;

import com.huawei.holosens.ui.home.adapter.TaskStatus;

/**
 * Count of the handled tasks over every status, with the first status that holds any (null when
 * none was asked for).
 */
public class TaskCount {
    private final int mCount;
    private final TaskStatus mFirstStatus;

    public TaskCount(int count, TaskStatus firstStatus) {
        mCount = count;
        mFirstStatus = firstStatus;
    }

    public int getCount() {
        return mCount;
    }

    public TaskStatus getFirstStatus() {
        return mFirstStatus;
    }
}
