package com.huawei.holobase.bean;

import java.io.Serializable;

/**
 * Row of the older device trees; each kind of row gives its own view type.
 */
public abstract class DevMultiEntity implements Serializable {
    public abstract int getItemViewType();
}
