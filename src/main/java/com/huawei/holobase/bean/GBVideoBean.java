package com.huawei.holobase.bean;

import java.io.Serializable;

public class GBVideoBean implements Serializable {
}
