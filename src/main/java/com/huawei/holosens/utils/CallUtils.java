/*
 * Helpers for call screens: two volatile flags that other threads can read for call display state,
 * a check for whether the keyguard currently restricts input, and a call that lets an activity
 * window keep the screen on, wake it and show over the lock screen.
 */
package com.huawei.holosens.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.holosens.App;

public class CallUtils {
    public static volatile boolean sIsShowCalling;
    public static volatile boolean sIsOneTouchCalling;

    /**
     * 当前是否是锁屏状态。
     *
     * @return boolen
     */
    public static boolean isLockStatus() {
        KeyguardManager mKeyguardManager = (KeyguardManager) App.getContext().getSystemService(Context.KEYGUARD_SERVICE);
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * 当前 Activity 覆盖锁屏
     *
     * @param window Activity 的顶级窗口对象
     */
    public static void showWhenLock(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }
}
