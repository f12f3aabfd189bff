// Stand-in for the native video player and downloader SDK (com.dratelor.jvplay.Jni, a native
// library for Android devices only). No camera or stream can be reached from here: every call
// that would open a player, a query or a download answers -1 ("no device"), the others do nothing.
package com.dratelor.jvplay;

import android.view.Surface;

public class Jni {

    /** Error code of every call that needs a device. */
    public static final int NO_DEVICE = -1;

    private static volatile Object sEventReceiver;

    private Jni() {
    }

    public static int holosensPlayerInit(Object eventReceiver) {
        sEventReceiver = eventReceiver;
        return 0;
    }

    public static int holosensPlayerLogConfig(String logPath, int logLevel) {
        return 0;
    }

    public static int holosensPlayerSetParam(int playerId, int type, String json) {
        return 0;
    }

    public static int holosensPlayerSetOctcAttr(String attr) {
        return 0;
    }

    public static int holosensPlayerQueryRecordDates(String ip, int port, int channel, String account, String key) {
        return NO_DEVICE;
    }

    public static int holosensPlayerQueryRecords(String ip, int port, int channel, String account, String key) {
        return NO_DEVICE;
    }

    public static int holosensPlayerConnect(String ip, int port, int channel) {
        return NO_DEVICE;
    }

    public static int holosensPlayerPlayRecord(String ip, int port, int channel, String fileName) {
        return NO_DEVICE;
    }

    public static int holosensPlayerIntercomStart(String p2pInfo, int channel) {
        return NO_DEVICE;
    }

    public static int holosensDownloaderStart(String ip, String port, int channel, String account, String key, int duration) {
        return NO_DEVICE;
    }

    public static int holosensDownloaderSetRecordPath(String path) {
        return 0;
    }

    public static int holosensPlayerGetDevResolutionInfo(int playerId) {
        return NO_DEVICE;
    }

    public static int holosensPlayerSetStreamParam(int playerId, String json) {
        return NO_DEVICE;
    }

    public static int holosensUtlAesDecryptFile(int type, String srcPath, String key, String iv, String dstPath) {
        return NO_DEVICE;
    }

    public static void holosensPlayerShow(int playerId, Surface surface, int x, int y, int width, int height) {
    }

    public static void holosensPlayerHide(int playerId) {
    }

    public static void holosensPlayerResume(int playerId) {
    }

    public static void holosensPlayerPause(int playerId) {
    }

    public static void holosensPlayerSkip(int playerId, String time) {
    }

    public static void holosensPlayerSetSpeed(int playerId, int speed) {
    }

    public static void holosensPlayerRatio(int playerId, int ratio) {
    }

    public static void holosensPlayerAdjustAudioVolume(int playerId, float volume) {
    }

    public static void holosensPlayerAdjustVoiceVolume(int playerId, float volume) {
    }

    public static void holosensPlayerMute(int playerId, int mute) {
    }

    public static void holosensPlayerIntercomMute(int playerId, boolean mute) {
    }

    public static void holosensPlayerIntercomStop(int callId) {
    }

    public static void holosensPlayerGetAvStream(int playerId, int periodSec, boolean printTimeStamp) {
    }

    public static void holosensPlayerRecordStart(int playerId, int type, String path, String name) {
    }

    public static void holosensPlayerRecordStop(int playerId) {
    }

    public static void holosensPlayerSnapshot(int playerId, int type, String path) {
    }

    public static void holosensPlayerSetAppResult(int playerId, String json) {
    }

    public static void holosensPlayerTlvOverlayEnable(int playerId, boolean enable) {
    }

    public static void holosensPlayerDisconnect(int playerId) {
    }

    public static void holosensDownloaderPause(int playerId) {
    }

    public static void holosensDownloaderResume(int playerId) {
    }

    public static void holosensDownloaderCancel(int playerId) {
    }

    public static void holosensDownloaderStop(int playerId) {
    }
}
