package com.huawei.holobasic.utils;

/**
 * The older version's screen helper; converts through the program's ScreenUtils.
 */
public class ScreenUtils {
    public static int dip2px(int dpValue) {
        return com.huawei.holosens.utils.ScreenUtils.dip2px(dpValue);
    }
}
