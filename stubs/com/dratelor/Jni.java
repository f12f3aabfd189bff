// Stand-in for the older native camera SDK (com.dratelor.Jni, a native library for Android
// devices only). No device can be reached from here: connects, stream and playback calls answer
// -1 or false ("no device"), decoding answers false, set-up calls succeed and do nothing.
package com.dratelor;

import android.content.Context;
import android.view.Surface;

public class Jni {

    /** Error code of every call that needs a device. */
    public static final int NO_DEVICE = -1;

    private Jni() {
    }

    public static boolean init(Context context, int port, String logPath, String localIp, int type, String extra) {
        return true;
    }

    public static void enableLog(boolean enable) {
    }

    public static String getVersion() {
        return "";
    }

    public static boolean sendBytes(int window, byte type, byte[] data, int length) {
        return false;
    }

    public static int JvmpConnect(int window, String jvmpUrl, Surface surface) {
        return NO_DEVICE;
    }

    public static int connectByMtsJvmp(int window, int type, int channel, String ip, int port, String user,
            String pwd, int netType, String group, int connectType, int timeout, Surface surface, boolean audio,
            String snapshotPath, int a, int b, boolean c, String sn, int mode, String mts, String token,
            String jvmpUrl, String workingKey) {
        return NO_DEVICE;
    }

    public static int connectOnlyByMtsJvmp(int window, int type, int channel, String ip, int port, String user,
            String pwd, int netType, String group, int connectType, int timeout, Surface surface, boolean audio,
            String snapshotPath, int a, int b, boolean c, String sn, int mode, String mts, String token,
            String jvmpUrl, String workingKey) {
        return NO_DEVICE;
    }

    public static int mtsChangeStream(int window, int stream) {
        return NO_DEVICE;
    }

    public static int octStreamOpen(int window, int channel, int stream, int onlyKeyFrame) {
        return NO_DEVICE;
    }

    public static int octStreamClose(int window) {
        return NO_DEVICE;
    }

    public static int octRemoteConfig(int window, int a, int b, String json, int length) {
        return NO_DEVICE;
    }

    public static int octRecFileDateList(int window, int channel, int stream, String json) {
        return NO_DEVICE;
    }

    public static int octRecFileList(int window, int channel, int stream, String date, int count) {
        return NO_DEVICE;
    }

    public static int octPrecisePlayBack(int window, int channel, String json) {
        return NO_DEVICE;
    }

    public static int octSetPrecisePlayBackPos(int window, String time) {
        return NO_DEVICE;
    }

    public static int octSetPrecisePlayBackSpeed(int window, int speed) {
        return NO_DEVICE;
    }

    public static int octPreciseDisPlayBack(int window) {
        return NO_DEVICE;
    }

    public static int JvmpSetPlayBackSpeed(int window, String speed) {
        return NO_DEVICE;
    }

    public static int JvmpSetPlayBackTime(int window, String time) {
        return NO_DEVICE;
    }

    public static boolean decodeJavToJpeg(String srcPath, String dstPath, String key, String iv) {
        return false;
    }
}
