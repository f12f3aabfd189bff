package com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.bean;

/**
 * How a tree node is selected: 0 not selected, 1 selected, 2 partly selected (some children),
 * 3 assigned already (fixed).
 */
public class NodeSelectType {
    public static final int NONE = 0;
    public static final int SELECTED = 1;
    public static final int PARTIAL = 2;
    public static final int ASSIGNED = 3;

    private NodeSelectType() {
    }

    /** The type a node gets when it is checked: an assigned node stays assigned. */
    public static int toChecked(int selectType) {
        return selectType == ASSIGNED ? ASSIGNED : SELECTED;
    }
}
