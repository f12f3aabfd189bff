/*
 * Watches global layout changes of a root view to infer whether the soft keyboard is up, and tells
 * the listeners when that state flips. rootView and listeners must both be assigned before the
 * first layout callback.
 */
package com.huawei.holosens.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.List;

public class SoftKeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    public boolean keyboardVisible;

    public View rootView;

    public List<SoftKeyboardStateListener> listeners;

    public interface SoftKeyboardStateListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }

    public final void notifyKeyboardHidden() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }

    public final void notifyKeyboardShown(int keyboardHeight) {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardShown(keyboardHeight);
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        // The hidden height is the full root height minus the visible frame: a root of 2000 with
        // 1200 visible gives 800, which is reported as the keyboard height.
        int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);

        // Listeners are notified only when the state changes. A difference of exactly 100 px
        // changes nothing, and keyboardVisible stops repeat calls on every layout pass.
        if (!keyboardVisible && heightDiff > 100) {
            keyboardVisible = true;
            notifyKeyboardShown(heightDiff);
        } else if (keyboardVisible && heightDiff < 100) {
            keyboardVisible = false;
            notifyKeyboardHidden();
        }
    }
}
