package com.huawei.holobase.bean;

/**
 * The older client's OrgMultiEntity: the program's bean of the same shape, under the older package name.
 */
public abstract class OrgMultiEntity extends com.huawei.holosens.ui.mine.orgDeviceManagement.data.OrgMultiEntity {
}
