package com.huawei.holosens.utils;

import com.huawei.holosens.App;

/**
 * Toasts for code that has no context at hand: shows through ToastUtils with the application
 * context.
 */
public class ToastUtilsB {
    private ToastUtilsB() {
    }

    public static void show(String text) {
        ToastUtils.show(App.getContext(), text);
    }

    public static void show(int resId) {
        ToastUtils.show(App.getContext(), resId);
    }
}
