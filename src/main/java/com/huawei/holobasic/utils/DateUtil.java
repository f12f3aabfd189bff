package com.huawei.holobasic.utils;

/**
 * The older version's date helpers: the program's DateUtil under the older package name.
 */
public class DateUtil extends com.huawei.holosens.utils.DateUtil {
}
