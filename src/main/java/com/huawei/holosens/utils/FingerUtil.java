package com.huawei.holosens.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;

import com.huawei.holosens.App;

/**
 * The device's fingerprint sensor: whether it exists, has fingerprints enrolled and sits behind
 * a secure lock screen, and a scan with the caller's callback.
 */
public class FingerUtil {
    private static FingerUtil sInstance;

    protected final FingerprintManager mFingerprintManager;
    protected final KeyguardManager mKeyguardManager;

    protected FingerUtil(Context context) {
        mFingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    }

    public static synchronized FingerUtil getInstance() {
        if (sInstance == null) {
            sInstance = new FingerUtil(App.getContext());
        }
        return sInstance;
    }

    /**
     * True when the device has a fingerprint sensor.
     */
    public boolean isHardFinger() {
        return mFingerprintManager != null && mFingerprintManager.isHardwareDetected();
    }

    /**
     * True when at least one fingerprint is enrolled.
     */
    public boolean isHaveHandler() {
        return mFingerprintManager != null && mFingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * True when the lock screen is protected (PIN, pattern or password).
     */
    public boolean isWindowSafe() {
        return mKeyguardManager != null && mKeyguardManager.isKeyguardSecure();
    }

    /**
     * True when a fingerprint scan can be used: sensor, secure lock screen and fingerprints.
     */
    public boolean judgeFingerprintIsCorrect() {
        return isHardFinger() && isWindowSafe() && isHaveHandler();
    }

    public void authenticate(FingerprintManager.CryptoObject crypto, CancellationSignal cancel, int flags,
                             FingerprintManager.AuthenticationCallback callback, Handler handler) {
        if (mFingerprintManager != null) {
            mFingerprintManager.authenticate(crypto, cancel, flags, callback, handler);
        }
    }

    /**
     * Stops a running scan.
     */
    public void cannelFinger(CancellationSignal cancel) {
        if (cancel != null && !cancel.isCanceled()) {
            cancel.cancel();
        }
    }
}
