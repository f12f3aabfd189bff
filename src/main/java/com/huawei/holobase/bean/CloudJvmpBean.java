/*
 * Empty apart from Serializable: there are no fields, so nothing is stored on an instance.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

public class CloudJvmpBean implements Serializable {
}
