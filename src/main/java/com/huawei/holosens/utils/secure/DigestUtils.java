package com.huawei.holosens.utils.secure;

public class DigestUtils {

}
