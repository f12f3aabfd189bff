/*
 * Wraps a single size count as a list row of view type ORG_SIZE, so a count line can sit among
 * organization rows.
 */
package com.huawei.holosens.ui.mine.orgDeviceManagement.data;

public class OrgItemSizeBean extends OrgMultiEntity {
    private int mSize;

    public int getSize() {
        return mSize;
    }

    public void setSize(int size) {
        mSize = size;
    }

    @Override
    public int getItemViewType() {
        return ORG_SIZE;
    }
}
