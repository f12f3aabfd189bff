package com.huawei.holosens.ui.common;

import android.content.Context;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.huawei.holosens.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Floating views over every app (push banners and incoming-call screens), in the overlay window.
 * Nothing shows while the user has not allowed the app to draw over other apps.
 */
public final class FloatWindowHelper {
    public static final FloatWindowHelper INSTANCE = new FloatWindowHelper();

    private final List<View> mViews = new ArrayList<>();

    private FloatWindowHelper() {
    }

    private WindowManager windowManager() {
        return (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * A banner across the top of the screen.
     */
    public void addView(View view) {
        addView(view, false);
    }

    /**
     * fullScreen covers the whole screen (a call), otherwise a banner at the top.
     */
    public void addView(View view, boolean fullScreen) {
        if (mViews.contains(view) || !Settings.canDrawOverlays(App.getContext())) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                fullScreen ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        windowManager().addView(view, params);
        mViews.add(view);
    }

    public void removeView(View view) {
        if (mViews.remove(view)) {
            windowManager().removeViewImmediate(view);
        }
    }

    /**
     * Removes every floating view.
     */
    public void clear() {
        for (View view : new ArrayList<>(mViews)) {
            removeView(view);
        }
    }
}
