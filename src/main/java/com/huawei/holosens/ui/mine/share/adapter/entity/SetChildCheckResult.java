package com.huawei.holosens.ui.mine.share.adapter.entity;

/**
 * What DeviceSectionNode.setChildChecked did: the device's check state (NOT_CHECKED,
 * PARTIAL_CHECKED or ALL_CHECKED; above NOT_CHECKED the device is expanded to show its checked
 * channels) and the quota of channels still left to check.
 */
public class SetChildCheckResult {
    private final int expanded;

    private final int remainCount;

    public SetChildCheckResult(int expanded, int remainCount) {
        this.expanded = expanded;
        this.remainCount = remainCount;
    }

    public int getExpanded() {
        return expanded;
    }

    public int getRemainCount() {
        return remainCount;
    }
}
