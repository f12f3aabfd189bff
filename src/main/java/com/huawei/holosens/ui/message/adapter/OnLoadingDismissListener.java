/*
 * A single method, so a lambda can implement it.
 */
package com.huawei.holosens.ui.message.adapter;

/**
 * 列表加载骨架消失后的回调
 */
public interface OnLoadingDismissListener {
    void onDismiss();
}
