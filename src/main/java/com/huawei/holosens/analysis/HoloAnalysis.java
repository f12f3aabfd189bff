package com.huawei.holosens.analysis;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the usage-analytics service (HMS analytics), which is not rebuilt here: it keeps
 * the switches the app sets and sends nothing.
 */
public final class HoloAnalysis {
    public static final HoloAnalysis INSTANCE = new HoloAnalysis();

    private static final String TAG = "HoloAnalysis";

    private Context mContext;
    private boolean mDebug;
    private boolean mEnabled;

    private HoloAnalysis() {
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void enableDebug(Context context) {
        mDebug = true;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        if (mDebug) {
            Log.d(TAG, "analytics " + (enabled ? "enabled" : "disabled"));
        }
    }

    public boolean isEnabled() {
        return mEnabled && mContext != null;
    }
}
