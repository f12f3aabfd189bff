package com.huawei.holosens.ui.home.live.bean;

/**
 * Posted on "multi_view_visible": how many items the shown group has.
 */
public class MultiViewVisibleBean {
    private String groupId;
    private int itemCount;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }
}
