package com.huawei.holosens.utils;

public class AppFrontBackHelper {

}
