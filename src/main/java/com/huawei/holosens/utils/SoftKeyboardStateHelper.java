package com.huawei.holosens.utils;

import android.view.View;

import java.util.ArrayList;

/**
 * Watches a view's layout for the soft keyboard opening and closing. The detection is
 * SoftKeyboardHelper's; this registers it on the view and takes listeners by the names the
 * screens use.
 */
public class SoftKeyboardStateHelper extends SoftKeyboardHelper {
    public interface SoftKeyboardStateListener extends SoftKeyboardHelper.SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();

        @Override
        default void onKeyboardShown(int keyboardHeight) {
            onSoftKeyboardOpened(keyboardHeight);
        }

        @Override
        default void onKeyboardHidden() {
            onSoftKeyboardClosed();
        }
    }

    public SoftKeyboardStateHelper(View view) {
        rootView = view;
        listeners = new ArrayList<>();
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.remove(listener);
    }
}
