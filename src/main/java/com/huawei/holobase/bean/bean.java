package com.huawei.holobase.bean;

import java.io.Serializable;

/**
 * Data of a reply that carries nothing but its code and message.
 */
public class bean implements Serializable {
}
