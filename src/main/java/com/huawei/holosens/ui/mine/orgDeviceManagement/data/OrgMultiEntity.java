/*
 * Base for mixed list rows: each subclass reports one of these four constants as its view type.
 */
package com.huawei.holosens.ui.mine.orgDeviceManagement.data;

public abstract class OrgMultiEntity {
    public static final int ORG = 1;
    public static final int USER = 2;
    public static final int ORG_SIZE = 3;
    public static final int USER_SIZE = 4;

    public abstract int getItemViewType();
}
