/*
 * Serializable holder for storage card sizes and a disk state code. The three sizes are boxed
 * Long, so their getters return null until a setter or a JSON value fills them. The setters take
 * primitive long, and getDiskState widens the int field to long.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import java.io.Serializable;

public class SdCardInfoBean implements Serializable {

    private Long allSpace;
    private int diskState;
    private Long remainSpace;
    private Long usedSpace;

    public Long getAllSpace() {
        return allSpace;
    }

    public long getDiskState() {
        return diskState;
    }

    public Long getRemainSpace() {
        return remainSpace;
    }

    public Long getUsedSpace() {
        return usedSpace;
    }

    public void setAllSpace(long allSpace) {
        this.allSpace = allSpace;
    }

    public void setDiskState(int diskState) {
        this.diskState = diskState;
    }

    public void setRemainSpace(long remainSpace) {
        this.remainSpace = remainSpace;
    }

    public void setUsedSpace(long usedSpace) {
        this.usedSpace = usedSpace;
    }
}
