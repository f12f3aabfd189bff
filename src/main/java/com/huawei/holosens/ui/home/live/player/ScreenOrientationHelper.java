/*
 * Watches the device angle and, once the phone is physically turned to a target angle, hands
 * orientation control back to the system and stops listening. setOrientation picks the target and
 * enables the listener. onOrientationChanged does nothing while the system auto-rotate setting is
 * off.
 */
package com.huawei.holosens.ui.home.live.player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

/**
 * screen orientation helper
 *
 */
public class ScreenOrientationHelper extends OrientationEventListener {
    private Activity mActivity;

    // mOrientation value -> 0,90, 180, 270
    private int mOrientation;

    public ScreenOrientationHelper(Activity activity, int rate) {
        super(activity, rate);
        this.mActivity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        //  判断手机朝向
        if (orientation == -1) {
            // 手机平放时，检测不到有效的角度
            return;
        }
        // 根据屏幕自动旋转设置判断
        boolean isScreenRotateAutoOpen = true;
        // 获取系统自动旋转设置
        try {
            // A missing setting leaves auto-rotate treated as on. A value of 0 means auto-rotate
            // is off, so the requested orientation is left as it is.
            int flag = Settings.System.getInt(mActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            if (flag == 0) {
                isScreenRotateAutoOpen = false;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        if (!isScreenRotateAutoOpen) {
            return;
        }

        // 左右翻转的角度
        if (mOrientation == 0 && (orientation > 350 || orientation < 10)) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            disable();
        } else if (mOrientation == 180 && orientation > 170 && orientation < 190) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            disable();
        } else if (mOrientation == 90 && orientation > 80 && orientation < 100) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            disable();
        } else if (mOrientation == 270 && orientation > 260 && orientation < 280) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            disable();
        }
    }

    /**
     * mode 0 or 1   0 is  landscape   1 is portrait
     */
    public void setOrientation(int mode) {
        // Other mode values keep the previous target but still enable the listener.
        if (mode == 0) {
            mOrientation = 270;
        } else if (mode == 1) {
            mOrientation = 0;
        }
        enable();
    }
}
