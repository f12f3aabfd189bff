package com.huawei.holobasic.utils;

/**
 * The older version's screen helpers: the program's ScreenUtils under the older package name.
 */
public class ScreenUtils extends com.huawei.holosens.utils.ScreenUtils {
}
