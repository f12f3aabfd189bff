package com.huawei.holobasic.utils;

/**
 * Version code and name of the installed package: the program's APKVersionCodeUtils under the
 * older package name.
 */
public class APKVersionCodeUtils extends com.huawei.holosens.utils.APKVersionCodeUtils {
}
