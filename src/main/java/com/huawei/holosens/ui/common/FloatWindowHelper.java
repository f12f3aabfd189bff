package com.huawei.holosens.ui.common;

public final class FloatWindowHelper {
    public static final FloatWindowHelper INSTANCE = new FloatWindowHelper();

}
