/*
 * A list entry of type 4 that carries only a size count; it matches OrgItemSizeBean except for its
 * item type.
 */
package com.huawei.holosens.ui.mine.departmanagement.data;

public class UserItemSizeBean extends OrgMultiEntity {

    public int size;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public int getItemType() {
        return 4;
    }
}
