package com.huawei.holosens.ui.home.add.data.model;

/**
 * One cell of the group grid on the add/move-channel pages: a group (view type 1), the "add group"
 * cell (2) or the expand/collapse cell (3).
 */
public class GridViewGroup {
    public static final int VIEW_TYPE_NORMAL = 1;
    public static final int VIEW_TYPE_ADD = 2;
    public static final int VIEW_TYPE_EXPAND = 3;

    private String groupId;
    private String name;
    private int viewType;

    public GridViewGroup(String groupId, String name, int viewType) {
        this.groupId = groupId;
        this.name = name;
        this.viewType = viewType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
