package com.huawei.holosens.utils;

public class PhoneInfoCheck {

}
