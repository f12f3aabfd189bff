package com.huawei.holobase.bean;

import java.io.Serializable;

public class CMDChannelBean implements Serializable {
}
