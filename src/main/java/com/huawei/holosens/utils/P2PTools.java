package com.huawei.holosens.utils;

public class P2PTools {

}
