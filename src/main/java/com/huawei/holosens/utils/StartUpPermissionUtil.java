package com.huawei.holosens.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Leads the user to the system screen where the app may be allowed to start by itself: the app's
 * details page in the settings.
 */
public class StartUpPermissionUtil {
    private StartUpPermissionUtil() {
    }

    public static void startToAutoStartSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
