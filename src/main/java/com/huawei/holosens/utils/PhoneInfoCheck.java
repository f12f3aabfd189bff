package com.huawei.holosens.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

/**
 * Phone-maker specifics: the push channel of the brand and the screen where fingerprints are
 * enrolled.
 */
public class PhoneInfoCheck {
    /**
     * token_type of the push token: 1 for HMS push (Huawei and Honor phones), 0 for the app's own
     * push channel.
     */
    public static final int PUSH_TYPE_OWN = 0;
    public static final int PUSH_TYPE_HMS = 1;

    private final Context mContext;
    private final String mBrand;

    private PhoneInfoCheck(Context context, String brand) {
        mContext = context;
        mBrand = brand == null ? "" : brand.toLowerCase(Locale.ROOT);
    }

    public static PhoneInfoCheck getInstance(Context context, String brand) {
        return new PhoneInfoCheck(context, brand);
    }

    public static int getPushType() {
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
        return brand.contains("huawei") || brand.contains("honor") ? PUSH_TYPE_HMS : PUSH_TYPE_OWN;
    }

    /**
     * Opens the system screen to enroll a fingerprint, else the security settings.
     */
    public void startFingerprint() {
        Intent intent = new Intent(Settings.ACTION_FINGERPRINT_ENROLL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(mContext.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
