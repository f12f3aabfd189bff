package com.huawei.holosens.utils.finger;

public class FingerUtil {

}
