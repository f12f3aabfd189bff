package com.huawei.holosens.utils;

public final class CrashHandler {
    public static final CrashHandler INSTANCE = new CrashHandler();

}
