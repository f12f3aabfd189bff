package com.huawei.holosens.ui.mine.share.adapter.entity;

/**
 * The state of a keyword search over the device tree: whether every matching channel is checked,
 * and whether nothing matched at all.
 */
public class SearchResultBean {
    private final boolean allSelected;

    private final boolean empty;

    public SearchResultBean(boolean allSelected, boolean empty) {
        this.allSelected = allSelected;
        this.empty = empty;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public boolean isEmpty() {
        return empty;
    }
}
