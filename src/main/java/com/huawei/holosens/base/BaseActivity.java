package com.huawei.holosens.base;

/**
 * Base of the older version's screens: the program's own BaseActivity (activity stack, top bar,
 * loading dialog, permissions), under the older package name.
 */
public class BaseActivity extends com.huawei.holosens.ui.base.BaseActivity {
}
