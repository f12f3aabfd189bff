package com.huawei.holobase.bean;

/**
 * The older client's OsdBean: the program's bean of the same shape, under the older package name.
 */
public class OsdBean extends com.huawei.holosens.ui.devices.list.data.model.OsdBean {
}
