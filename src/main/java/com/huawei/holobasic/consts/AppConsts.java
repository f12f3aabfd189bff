package com.huawei.holobasic.consts;

/**
 * The older version's folder and file constants: the same paths as the program's own
 * AppConsts, under the older package name.
 */
public class AppConsts extends com.huawei.holosens.common.AppConsts {
}
