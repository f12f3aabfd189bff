/*
 * A list entry of type 3 that carries only a size count, set through setSize.
 */
package com.huawei.holosens.ui.mine.departmanagement.data;

public class OrgItemSizeBean extends OrgMultiEntity {

    public int size;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public int getItemType() {
        return 3;
    }
}
