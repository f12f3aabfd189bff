// Stand-in for the older native camera SDK (com.dratelor.Jni, a native library for Android
// devices only). No device can be reached from here: a connect of a play window to a stream
// address the cloud stand-in handed out (jvmp://, in the connect's MTS list, the address of the
// channel asked, or its JVMP URL) opens a player on it through the player stand-in
// (com.dratelor.jvplay.Jni), which reports the link coming up and the first key frame as the
// player does, and answers the player's id; closing the window's stream closes that player. Other
// connects, stream and playback calls answer -1 or false ("no device"), decoding answers false,
// set-up calls succeed and do nothing.
package com.dratelor;

import android.content.Context;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Jni {

    /** Error code of every call that needs a device. */
    public static final int NO_DEVICE = -1;

    private static final Pattern STREAM = Pattern.compile("jvmp://[^\"\\s]+");
    /** Play window to the id of the player open on it. */
    private static final Map<Integer, Integer> WINDOWS = new ConcurrentHashMap<>();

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
        return open(window, jvmpUrl, 1);
    }

    public static int connectByMtsJvmp(int window, int type, int channel, String ip, int port, String user,
            String pwd, int netType, String group, int connectType, int timeout, Surface surface, boolean audio,
            String snapshotPath, int a, int b, boolean c, String sn, int mode, String mts, String token,
            String jvmpUrl, String workingKey) {
        return open(window, jvmpUrl == null || jvmpUrl.isEmpty() ? mts : jvmpUrl, channel);
    }

    public static int connectOnlyByMtsJvmp(int window, int type, int channel, String ip, int port, String user,
            String pwd, int netType, String group, int connectType, int timeout, Surface surface, boolean audio,
            String snapshotPath, int a, int b, boolean c, String sn, int mode, String mts, String token,
            String jvmpUrl, String workingKey) {
        return open(window, jvmpUrl == null || jvmpUrl.isEmpty() ? mts : jvmpUrl, channel);
    }

    public static int mtsChangeStream(int window, int stream) {
        return NO_DEVICE;
    }

    public static int octStreamOpen(int window, int channel, int stream, int onlyKeyFrame) {
        return NO_DEVICE;
    }

    public static int octStreamClose(int window) {
        Integer player = WINDOWS.remove(window);
        if (player == null) {
            return NO_DEVICE;
        }
        com.dratelor.jvplay.Jni.holosensPlayerDisconnect(player);
        return 0;
    }

    /** A player on the window for the channel-th (from 1) stream address the connect info names, or -1. */
    private static int open(int window, String connectInfo, int channel) {
        List<String> streams = new ArrayList<>();
        Matcher m = STREAM.matcher(connectInfo == null ? "" : connectInfo);
        while (m.find()) {
            streams.add(m.group().replace("\\u003d", "=").replace("\\u0026", "&")); // as a JSON text escapes them
        }
        if (channel < 1 || channel > streams.size()) {
            return NO_DEVICE;
        }
        int player = com.dratelor.jvplay.Jni.holosensPlayerConnect(streams.get(channel - 1), 0, channel);
        Integer before = player > 0 ? WINDOWS.put(window, player) : null;
        if (before != null) {
            com.dratelor.jvplay.Jni.holosensPlayerDisconnect(before);
        }
        return player;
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
