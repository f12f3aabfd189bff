package com.huawei.holosens.utils;

public class UniversalVPAdapter {

}
