package com.huawei.holosens.view;

/**
 * The older screens' name for the program's load-more footer
 * {@link com.huawei.holosens.ui.devices.frequency.CustomLoadMoreView}.
 */
public class CustomLoadMoreView extends com.huawei.holosens.ui.devices.frequency.CustomLoadMoreView {
}
