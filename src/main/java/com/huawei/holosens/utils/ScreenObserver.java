/*
 * Forwards screen-on and screen-off broadcasts from the given context to one listener. The first
 * requestScreenStateUpdate registers the receiver; later calls only swap the listener.
 * stopScreenStateUpdate unregisters it, and a later request registers again.
 */
package com.huawei.holosens.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells the listener when the screen turns on and off.
 */
public class ScreenObserver {
    private final Context mContext;
    private ScreenStateListener mListener;
    private BroadcastReceiver mReceiver;

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();
    }

    public ScreenObserver(Context context) {
        mContext = context;
    }

    /**
     * Registers for screen on/off changes.
     */
    public void requestScreenStateUpdate(ScreenStateListener listener) {
        // Stored before the null check and read on every broadcast, so a repeat call takes effect
        // without a second registration.
        mListener = listener;
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                        mListener.onScreenOn();
                    } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                        mListener.onScreenOff();
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            mContext.registerReceiver(mReceiver, filter);
        }
    }

    public void stopScreenStateUpdate() {
        if (mReceiver != null) {
            // Nulling the field after unregistering makes a second stop a no-op and lets a later
            // request register anew.
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
}
