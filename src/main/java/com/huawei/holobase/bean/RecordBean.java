/*
 * An empty serializable type with no fields or methods declared here.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

public class RecordBean implements Serializable {
}
