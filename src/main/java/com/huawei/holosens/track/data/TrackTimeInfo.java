/*
 * Holds a tracked page's class name and its entry time string, as pushed onto and popped off the
 * tracking stacks.
 */
package com.huawei.holosens.track.data;

import androidx.annotation.NonNull;

public class TrackTimeInfo {
    private String mClassName;
    private String mStartTime;

    public String getClassName() {
        return mClassName;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setClassName(String className) {
        mClassName = className;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    @NonNull
    @Override
    public String toString() {
        return "{Start: " + mStartTime + " sec}";
    }

    /**
     * Aliases that write the same two fields as setClassName and setStartTime.
     */
    public void setPageName(String pageName) {
        setClassName(pageName);
    }

    public void setEnterTime(String enterTime) {
        setStartTime(enterTime);
    }
}
