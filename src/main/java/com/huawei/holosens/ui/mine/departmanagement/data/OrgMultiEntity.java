package com.huawei.holosens.ui.mine.departmanagement.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the mixed organization list: org 1, user 2, org size header 3, user size header 4.
 */
public abstract class OrgMultiEntity implements MultiItemEntity {
    public static final int ORG = 1;
    public static final int USER = 2;
    public static final int ORG_SIZE = 3;
    public static final int USER_SIZE = 4;
}
