package com.huawei.holosens.utils;

import com.huawei.holosens.App;

/**
 * The authority of the app's FileProvider: the package name with ".fileprovider".
 */
public class ProviderUtil {
    private ProviderUtil() {
    }

    public static String getAuthority() {
        return App.getContext().getPackageName() + ".fileprovider";
    }

    public static String getProviderPath() {
        return getAuthority();
    }

    public static String getFileProviderAuthority() {
        return getAuthority();
    }
}
