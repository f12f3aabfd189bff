/*
 * Wraps the native player, downloader and intercom calls of the Jni class in static methods that
 * log each call to a file through FileUtil.saveJniFunction. Most wrappers record the caller frame
 * from the stack trace, time the native call with System.nanoTime and log parameters and results,
 * masking account and key as "***". Calls that open a session (connect, playback, record queries,
 * downloads, intercom) return a native id, and dispatchSdkEvents registers each positive id with
 * SDKEventManager under the application id. Other methods take that id to show, pause, record,
 * snapshot or configure the session; capture and record paths are built from LocalStore values and
 * AppConsts roots.
 */
package com.dratelor.jvplay;

import android.text.format.DateFormat;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.alibaba.fastjson.JSON;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.FileUtil;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class PlayUtil {

    /**
     * Returns the native init code unchanged and only logs it, so callers must check the value
     * themselves.
     */
    public static int init(Object obj) {
        int res = Jni.holosensPlayerInit(obj);
        FileUtil.saveJniFunction("PlayUtil " + DateUtil.getCurrentTime() + "init:initRes=%s", res);
        return res;
    }

    public static int getPlaybackRecordDates(String ip, int port, int channel, String account, String key, String applicationId) {
        // The frame at index 3 is logged as the caller; which frame that is depends on how the
        // runtime fills the trace, so moving these lines into a shared helper would shift the
        // logged caller by one frame.
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String callerInfo = stackTraceElement.getClassName() + ":" + stackTraceElement.getLineNumber() + "#" + stackTraceElement.getMethodName();
        String logParams = "PlayUtil getPlaybackRecordDates";
        // Account and key go to the native call in the clear but are replaced by "***" in the log,
        // so credentials never reach the log file from here.
        FileUtil.saveJniFunction(logParams + " \tparams: %s, %s, %s, %s, %s\tcaller: %s", ip, port, channel, "***", "***", callerInfo);
        long start = System.nanoTime();
        int playerId = Jni.holosensPlayerQueryRecordDates(ip, port, channel, account, key);
        // The elapsed time is taken before dispatchSdkEvents, so the logged duration covers only
        // the native query, not the event registration.
        long time = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        dispatchSdkEvents(playerId, applicationId);
        FileUtil.saveJniFunction(logParams + " spend " + time + " ms\tresult : %s", playerId);
        return playerId;
    }

    /**
     * Same flow as getPlaybackRecordDates but asks the native layer for the record list; the
     * returned id is registered for events when positive.
     */
    public static int getPlaybackRecordList(String ip, int port, int channel, String account, String key, String applicationId) {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String callerInfo = stackTraceElement.getClassName() + ":" + stackTraceElement.getLineNumber() + "#" + stackTraceElement.getMethodName();
        String logParams = "PlayUtil getPlaybackRecordList";
        FileUtil.saveJniFunction(logParams + " \tparams: %s, %s, %s, %s, %s\tcaller: %s", ip, port, channel, "***", "***", callerInfo);
        long start = System.nanoTime();
        int playerId = Jni.holosensPlayerQueryRecords(ip, port, channel, account, key);
        long time = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        dispatchSdkEvents(playerId, applicationId);
        FileUtil.saveJniFunction(logParams + " spend " + time + " ms\tresult : %s", playerId);
        return playerId;
    }

    /**
     * Opens a live connection and returns the native player id; a zero or negative id is returned
     * as is and is not registered with SDKEventManager.
     */
    public static int connect(String ip, int port, int channel, String applicationId) {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String callerInfo = stackTraceElement.getClassName() + ":" + stackTraceElement.getLineNumber() + "#" + stackTraceElement.getMethodName();
        String logParams = "PlayUtil connect";
        FileUtil.saveJniFunction(logParams + " \tparams: %s, %s, %s\tcaller: %s", ip, port, channel, callerInfo);
        long start = System.nanoTime();
        int playerId = Jni.holosensPlayerConnect(ip, port, channel);
        dispatchSdkEvents(playerId, applicationId);
        // Unlike the record queries, the duration here is computed after dispatchSdkEvents, so it
        // includes the time spent registering the id.
        FileUtil.saveJniFunction(logParams + " " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + " ms\tresult : %s", playerId);
        return playerId;
    }

    /**
     * The log line is written after the native call, so it records the call only once the native
     * hide has returned.
     */
    public static void hide(int playerId) {
        Jni.holosensPlayerHide(playerId);
        FileUtil.saveJniFunction("PlayUtil pause:playerId=" + playerId);
    }

    /**
     * Fills the whole surface frame from origin 0,0: a holder whose frame is 1080x607 leads to
     * holosensPlayerShow(id, surface, 0, 0, 1080, 607).
     */
    public static void show(int playerId, SurfaceHolder holder) {
        Surface surface = holder.getSurface();
        int x = 0, y = 0;
        int width = holder.getSurfaceFrame().width();
        int height = holder.getSurfaceFrame().height();
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String callerInfo = stackTraceElement.getClassName() + ":" + stackTraceElement.getLineNumber() + "#" + stackTraceElement.getMethodName();
        String logParams = "PlayUtil show";
        String params = "params: player id = %s, surface = %s, %s, %s, %s, %s";
        FileUtil.saveJniFunction(logParams + " \t" + params + "\tcaller: %s", playerId, surface, x, y, width, height, callerInfo);
        long start = System.nanoTime();
        Jni.holosensPlayerShow(playerId, surface, x, y, width, height);
        FileUtil.saveJniFunction(logParams + " spend " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + " ms\tresult : %s", "");
    }

    /**
     * Same native call as show, but the caller picks the drawing rectangle, for example to draw a
     * zoomed or offset region inside the surface.
     */
    public static void scaleShow(int playerId, SurfaceHolder surfaceHolder, int x, int y, int width, int height) {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String callerInfo = stackTraceElement.getClassName() + ":" + stackTraceElement.getLineNumber() + "#" + stackTraceElement.getMethodName();
        String logParams = "PlayUtil scaleShow";
        FileUtil.saveJniFunction(logParams + " \tparams: %s, %s, %s, %s, %s, %s\tcaller: %s", playerId, surfaceHolder.getSurface(), x, y, width, height, callerInfo);
        long start = System.nanoTime();
        Jni.holosensPlayerShow(playerId, surfaceHolder.getSurface(), x, y, width, height);
        FileUtil.saveJniFunction(logParams + " spend " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + " ms\tresult : %s", "");
    }

    /**
     * No timing or caller frame is logged here; only the time stamp and player id are written.
     */
    public static void resume(int playerId) {
        Jni.holosensPlayerResume(playerId);
        FileUtil.saveJniFunction("PlayUtil " + DateUtil.getCurrentTime() + "resume:playerId=%s", playerId);
    }

    /**
     * A native result of 0 counts as success and anything else as failure; the log records "ok" or
     * "error" to match.
     */
    public static boolean hasResolution(int playerId) {
        int res = Jni.holosensPlayerGetDevResolutionInfo(playerId);
        FileUtil.saveJniFunction("PlayUtil " + DateUtil.getCurrentTime() + "getResolution:playerId=" + playerId + ";status=" + (res == 0 ? "ok" : "error"));
        return res == 0;
    }

    /**
     * Builds the nested map {"meta":{"video":{"resolution_level":level}}}; for level 2 the JSON
     * sent is {"meta":{"video":{"resolution_level":2}}}.
     */
    public static boolean setResolution(int playerId, int level) {
        Map<String, Map<String, Integer>> metas = new HashMap<>(1);
        Map<String, Integer> video = new HashMap<>(1);
        video.put("resolution_level", level);

        metas.put("video", video);

        Map<String, Map<String, Map<String, Integer>>> map = new HashMap<>(1);
        map.put("meta", metas);

        // fastjson turns the nested maps into one JSON string, which is the only form the native
        // stream-parameter call accepts here.
        String settingJson = JSON.toJSONString(map);
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String callerInfo = stackTraceElement.getClassName() + ":" + stackTraceElement.getLineNumber() + "#" + stackTraceElement.getMethodName();
        String logParams = "PlayUtil setResolution";
        FileUtil.saveJniFunction(logParams + " \tparams: %s, %s\tcaller: %s", playerId, level, callerInfo);
        long start = System.nanoTime();
        int res = Jni.holosensPlayerSetStreamParam(playerId, settingJson);
        FileUtil.saveJniFunction(logParams + " spend " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + " ms\tresult : %s", res);
        // Returns true only when the native call returns 0.
        return res == 0;
    }

    public static void pause(int playerId) {
        Jni.holosensPlayerPause(playerId);
        FileUtil.saveJniFunction("PlayUtil " + DateUtil.getCurrentTime() + "pause:playerId=%s", playerId);
    }

    /**
     * The float is passed through without range checks, so any clamping is left to the native
     * layer.
     */
    public static void adjustAudioVolume(int playerId, float volume) {
        Jni.holosensPlayerAdjustAudioVolume(playerId, volume);
        FileUtil.saveJniFunction("PlayUtil " + DateUtil.getCurrentTime() + "adjustAudioVolume:playerId=" + playerId + ";gain=" + volume);
    }

    /**
     * The boolean is mapped to an int for the native mute call: true becomes 1 and false becomes
     * 0.
     */
    public static void switchAudio(int playerId, boolean enable) {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String callerInfo = stackTraceElement.getClassName() + ":" + stackTraceElement.getLineNumber() + "#" + stackTraceElement.getMethodName();
        long start = System.nanoTime();
        Jni.holosensPlayerMute(playerId, enable ? 1 : 0);
        FileUtil.saveJniFunction("PlayUtil switchAudio " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + "ms params: %s, %s callerInfo : %s", playerId, enable, callerInfo);
    }

    public static void adjustVoiceVolume(int playerId, float volume) {
        Jni.holosensPlayerAdjustVoiceVolume(playerId, volume);
        FileUtil.saveJniFunction("PlayUtil " + DateUtil.getCurrentTime() + "adjustVoiceVolume:playerId=" + playerId + ";gain=" + volume);
    }

    /**
     * Starts intercom on the given channel and returns its native id; positive ids are registered
     * for SDK events like player ids.
     */
    public static int startCall(String p2p_info, int channel, String applicationId) {
        int playerId = Jni.holosensPlayerIntercomStart(p2p_info, channel);
        dispatchSdkEvents(playerId, applicationId);
        FileUtil.saveJniFunction("PlayUtil " + DateUtil.getCurrentTime() + "startCall:playerId=" + playerId + ";channel=" +
                channel + ";p2p_info = " + p2p_info);
        return playerId;
    }

    /**
     * The time string is passed to the native skip call unparsed; seekTo uses the same native call
     * with a number turned into a string.
     */
    public static void playAtTime(int playerId, String time) {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String callerInfo = stackTraceElement.getClassName() + ":" + stackTraceElement.getLineNumber() + "#" + stackTraceElement.getMethodName();
        String logParams = "PlayUtil playAtTime";
        FileUtil.saveJniFunction(logParams + " \tparams: %s, %s\tcaller: %s", playerId, time, callerInfo);
        long start = System.nanoTime();
        Jni.holosensPlayerSkip(playerId, time);
        FileUtil.saveJniFunction(logParams + " spend "
                + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + " ms\tresult : %s", "");
    }

    /**
     * Sets the native log path and level; the values are logged but not checked.
     */
    public static void configLog(String logPath, int logLevel) {
        Jni.holosensPlayerLogConfig(logPath, logLevel);
        FileUtil.saveJniFunction("PlayUtil " + DateUtil.getCurrentTime() + "configLog:log_path=" + logPath + ";log_level=" + logLevel);
    }

    /**
     * Unlike connect and the record queries, the port arrives here as a String and is passed to
     * the native downloader unchanged.
     */
    public static int startDownload(String ip, String portStr, int channel, String account, String key,
                                    int duration, String applicationId) {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String callerInfo = stackTraceElement.getClassName() + ":" + stackTraceElement.getLineNumber() + "#" + stackTraceElement.getMethodName();
        String logParams = "PlayUtil startDownload";
        FileUtil.saveJniFunction(logParams + " \tparams: %s, %s, %s, %s, %s, %s\tcaller: %s", ip, portStr, channel, "***", "***", duration, callerInfo);
        long start = System.nanoTime();
        int playerId = Jni.holosensDownloaderStart(ip, portStr, channel, account, key, duration);
        // A positive downloader id is registered with SDKEventManager under the application id,
        // the same as player ids.
        dispatchSdkEvents(playerId, applicationId);
        FileUtil.saveJniFunction(logParams + " spend " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + " ms\tresult : %s", playerId);
        return playerId;
    }

    /**
     * Shared by every method that opens a native session; it is public, so other code can register
     * ids obtained elsewhere.
     */
    public static void dispatchSdkEvents(int playerId, String applicationId) {
        // Zero and negative ids are taken as failed opens and are skipped, so SDKEventManager only
        // ever sees positive ids.
        if (playerId <= 0) {
            return;
        }
        SDKEventManager sdkEventManager = SDKEventManager.INSTANCE;
        // The receiver is bound to the id before the id is added to the application's list, and
        // the manager state is logged after both steps.
        sdkEventManager.bindReceiver(playerId, applicationId);
        sdkEventManager.addId(applicationId, playerId);
        sdkEventManager.logState();
    }

    /**
     * Cancels the download session with this id; the log records only the duration, not a native
     * result.
     */
    public static void cancelDownload(int playerId) {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String callerInfo = stackTraceElement.getClassName() + ":" + stackTraceElement.getLineNumber() + "#" + stackTraceElement.getMethodName();
        String logParams = "PlayUtil cancelDownload";
        FileUtil.saveJniFunction(logParams + " params: %s \tcaller: %s", playerId, callerInfo);
        long start = System.nanoTime();
        Jni.holosensDownloaderCancel(playerId);
        FileUtil.saveJniFunction(logParams + " spend " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + " ms");
    }

    /**
     * Returns the native result of setting the download record path, which is also logged with the
     * path.
     */
    public static int setRecordPath(String path) {
        long start = System.nanoTime();
        int res = Jni.holosensDownloaderSetRecordPath(path);
        long time = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        FileUtil.saveJniFunction("PlayUtil " + DateUtil.getCurrentTime() + "holosensDownloaderSetRecordPath: result=" + res + ", path=" + path);
        return res;
    }

    /**
     * Passes the period in seconds and the time-stamp print flag straight to the native call.
     */
    public static void getAvStream(int playerId, int periodSec, boolean isPrintTimeStamp) {
        long start = System.nanoTime();
        Jni.holosensPlayerGetAvStream(playerId, periodSec, isPrintTimeStamp);
        long time = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        FileUtil.saveJniFunction("PlayUtil " + DateUtil.getCurrentTime() + "holosensPlayerGetAvStream:playerId=" + playerId + ", periodSec=" + periodSec + ", enable" + isPrintTimeStamp);
    }

    /**
     * The speed value goes to the native layer unchanged; no range check is made here.
     */
    public static void changePlaySpeed(int playerId, int speed) {
        Jni.holosensPlayerSetSpeed(playerId, speed);
        FileUtil.saveJniFunction("PlayUtil " + DateUtil.getCurrentTime() + "changePlaySpeed:playerId=" + playerId + ", speed=" + speed);
    }

    /**
     * The pause and resume pair log the same way, with caller frame and duration; neither returns
     * a native result.
     */
    public static void pauseDownload(int playerId) {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String callerInfo = stackTraceElement.getClassName() + ":" + stackTraceElement.getLineNumber() + "#" + stackTraceElement.getMethodName();
        String logParams = "PlayUtil pauseDownload";
        FileUtil.saveJniFunction(logParams + " \tparams: %s\tcaller: %s", playerId, callerInfo);
        long start = System.nanoTime();
        Jni.holosensDownloaderPause(playerId);
        FileUtil.saveJniFunction(logParams + " spend " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + " ms\tresult : %s", "");
    }

    public static void resumeDownload(int playerId) {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String callerInfo = stackTraceElement.getClassName() + ":" + stackTraceElement.getLineNumber() + "#" + stackTraceElement.getMethodName();
        String logParams = "PlayUtil resumeDownload";
        FileUtil.saveJniFunction(logParams + " \tparams: %s\tcaller: %s", playerId, callerInfo);
        long start = System.nanoTime();
        Jni.holosensDownloaderResume(playerId);
        FileUtil.saveJniFunction(logParams + " spend " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + " ms\tresult : %s", "");
    }

    /**
     * Builds VIDEO_PATH/user_id/current_enterprirse/ipAddress/date/rtspPath, removing separators
     * from rtspPath so it is a single folder: "/live/ch1" becomes "livech1".
     */
    public static void startRecord(int playerId, String ipAddress, String rtspPath) {
        String path = AppConsts.VIDEO_PATH
                + LocalStore.INSTANCE.getString("user_id") + File.separator
                + LocalStore.INSTANCE.getString("current_enterprirse") + File.separator
                + ipAddress + File.separator + DateUtil.getCurrentDateSimple() + File.separator
                + rtspPath.replace(File.separator, "");
        // The directory is created before the native call so the recorder has a folder to write
        // into.
        FileUtil.createDirectory(path);
        int type = 0;//默认0
        // The path has no trailing separator here, unlike capture, and the fixed tag "video" is
        // passed with it.
        Jni.holosensPlayerRecordStart(playerId, type, path, "video");
        FileUtil.saveJniFunction("PlayUtil " + DateUtil.getCurrentTime() + "startRecord:playerId = %s, path = %s", playerId, path);
    }

    /**
     * The clock starts before the native stop, so the logged time measures only the stop call.
     */
    public static void stopRecord(int playerId) {
        long start = System.nanoTime();
        Jni.holosensPlayerRecordStop(playerId);
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String callerInfo = stackTraceElement.getClassName() + ":" + stackTraceElement.getLineNumber() + "#" + stackTraceElement.getMethodName();
        FileUtil.saveJniFunction("PlayUtil stopRecord " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + "ms params: %s result: \tcaller: %s", playerId, callerInfo);
    }

    /**
     * Takes the id returned by startCall; stopping is logged with only the time stamp and id.
     */
    public static void stopCall(int cId) {
        Jni.holosensPlayerIntercomStop(cId);
        FileUtil.saveJniFunction("PlayUtil " + DateUtil.getCurrentTime() + "stopCall:callId=%s", cId);
    }

    /**
     * Logs the caller frame first so that a disconnect that blocks still leaves a trace of who
     * asked for it.
     */
    public static void disconnect(int playerId) {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String callerInfo = stackTraceElement.getClassName() + ":" + stackTraceElement.getLineNumber() + "#" + stackTraceElement.getMethodName();
        String logParams = "PlayUtil disconnect";
        FileUtil.saveJniFunction(logParams + " params: %s \tcaller: %s", playerId, callerInfo);
        long start = System.nanoTime();
        Jni.holosensPlayerDisconnect(playerId);
        FileUtil.saveJniFunction(logParams + " spend " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + " ms, result : %s", "");
    }

    /**
     * Stops the download with no timing or caller frame, unlike cancelDownload and pauseDownload.
     */
    public static void stopDownload(int playerId) {
        Jni.holosensDownloaderStop(playerId);
        FileUtil.saveJniFunction("PlayUtil " + DateUtil.getCurrentTime() + "stopDownload:playerId=" + playerId);
    }

    /**
     * Opens playback of one named record file and returns the native player id, registered for
     * events when positive.
     */
    public static int connectPlayback(String ip, int port, int channel, String fileName, String applicationId) {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String callerInfo = stackTraceElement.getClassName() + ":" + stackTraceElement.getLineNumber() + "#" + stackTraceElement.getMethodName();
        String logParams = "PlayUtil connectPlayback";
        FileUtil.saveJniFunction(logParams + " \tparams: %s, %s, %s, %s\tcaller: %s", ip, port, channel, fileName, callerInfo);
        long start = System.nanoTime();
        int playerId = Jni.holosensPlayerPlayRecord(ip, port, channel, fileName);
        long time = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        dispatchSdkEvents(playerId, applicationId);
        FileUtil.saveJniFunction(logParams + " spend " + time + " ms\tresult : %s", playerId);
        return playerId;
    }

    /**
     * Same folder layout as startRecord but under CAPTURE_PATH and with a trailing separator, so
     * the file name can be appended directly.
     */
    public static String capture(int playerId, String ipAddress, String rtspPath) {
        String path = AppConsts.CAPTURE_PATH
                + LocalStore.INSTANCE.getString("user_id") + File.separator
                + LocalStore.INSTANCE.getString("current_enterprirse") + File.separator
                + ipAddress + File.separator + DateUtil.getCurrentDateSimple() + File.separator
                + rtspPath.replace(File.separator, "") + File.separator;
        String ext = ".jpg";
        // The file name comes from the wall-clock time, for example 14:05:09 gives "14-05-09.jpg",
        // so two captures in the same second in the same folder get the same name.
        String time = String.valueOf(DateFormat.format("HH-mm-ss", Calendar.getInstance(Locale.CHINA)));
        String fileName = time + ext;
        FileUtil.createDirectory(path);
        Jni.holosensPlayerSnapshot(playerId, 0, path + fileName);
        FileUtil.saveJniFunction("PlayUtil " + DateUtil.getCurrentTime() + "capture : playerId = %s, 截图保持路径：%s，文件名：%s", playerId, path, fileName);
        // Returns the full file path given to the native snapshot, so callers can open the image
        // afterwards.
        return path + fileName;
    }

    /**
     * Does nothing unless the stored preference snapshot_taking_switch is true.
     */
    public static void scene(int playerId, String ip, String channel) {
        boolean snapshotTakingSwitch = AppDatabase.getInstance().getPreferenceDao().getBoolean("snapshot_taking_switch");
        if (snapshotTakingSwitch) {
            File dir = new File(AppConsts.SCENE_PATH);
            // The directory is created only if it is missing, unlike capture and pauseCapture,
            // which call createDirectory each time.
            if (!dir.exists()) {
                FileUtil.createDirectory(AppConsts.SCENE_PATH + File.separator);
            }

            // The name comes only from ip and channel, so each call for the same pair writes to
            // the same file.
            String fileName = String.format(Locale.ROOT, AppConsts.SCENE_PATH_FORMAT, ip, channel);
            Jni.holosensPlayerSnapshot(playerId, 0, fileName);
            FileUtil.saveJniFunction("PlayUtil " + DateUtil.getCurrentTime() + "scene:playerId=" + playerId + ";filePath=" + fileName);
        }
    }

    /**
     * Writes to Timber instead of the JNI log file, so this call does not appear in the
     * saveJniFunction log.
     */
    public static void switchIntercomMute(int playerId, boolean enable) {
        Jni.holosensPlayerIntercomMute(playerId, enable);
        Timber.e("PlayUtil switchIntercomMute enable:%s", enable);
    }

    public static void setIntelligentMode(int playerId, boolean enable) {
        // The map holds the fixed event_type and event_state values plus set_app_result, which is
        // "yes" when enable is true and "no" otherwise.
        Map<String, Object> settingObj = new HashMap<>();
        settingObj.put("event_type", 10);
        settingObj.put("event_state", 0);
        settingObj.put("set_app_result", enable ? "yes" : "no");
        String settingJson = JSON.toJSONString(settingObj);
        FileUtil.saveJniFunction("PlayUtil " + DateUtil.getCurrentTime() + "setIntelligentMode:playerId=" + playerId + ";setting= %s", settingJson);

        // The same map is serialized a second time; this string is what is logged with the caller
        // frame and sent to the native call.
        String settingParams = JSON.toJSONString(settingObj);
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String callerInfo = stackTraceElement.getClassName() + ":" + stackTraceElement.getLineNumber() + "#" + stackTraceElement.getMethodName();
        String logParams = "PlayUtil setIntelligentMode";
        FileUtil.saveJniFunction(logParams + " \tparams: %s, %s\tcaller: %s", playerId, settingParams, callerInfo);

        long start = System.nanoTime();
        Jni.holosensPlayerSetAppResult(playerId, settingParams);
        long time = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        FileUtil.saveJniFunction(logParams + " spend " + time + " ms\tresult : %s", "");
    }

    public static void enableTlvOverlay(int playerId, boolean enable) {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String callerInfo = stackTraceElement.getClassName() + ":" + stackTraceElement.getLineNumber() + "#" + stackTraceElement.getMethodName();
        long start = System.nanoTime();
        Jni.holosensPlayerTlvOverlayEnable(playerId, enable);
        long time = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        FileUtil.saveJniFunction("PlayUtil enableTlvOverlay " + time + "ms params: %s, %s callerInfo : %s", playerId, enable, callerInfo);
    }

    /**
     * The ratio value goes to the native call unchanged and is logged with the caller frame.
     */
    public static void showWithRatio(int playerId, int ratio) {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String callerInfo = stackTraceElement.getClassName() + ":" + stackTraceElement.getLineNumber() + "#" + stackTraceElement.getMethodName();
        String logParams = "PlayUtil showWithRation";
        FileUtil.saveJniFunction(logParams + " \tparams: %s, %s\tcaller: %s", playerId, ratio, callerInfo);
        long start = System.nanoTime();
        Jni.holosensPlayerRatio(playerId, ratio);
        FileUtil.saveJniFunction(logParams + " spend "
                + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + " ms\tresult : %s", "");
    }

    /**
     * The native result is only logged and never returned, so callers cannot see whether setting
     * the attribute worked.
     */
    public static void setP2pAttr(String attr) {
        int result = Jni.holosensPlayerSetOctcAttr(attr);
        FileUtil.saveJniFunction("PlayUtil " + DateUtil.getCurrentTime() + ", result : " + result + " setAttrToSDKForP2P:attr=" + attr);
    }

    /**
     * Draws the player into the given surface (null: decode without drawing) at the given size.
     */
    public static void setSurface(int playerId, Surface surface, int width, int height) {
        // Draws from origin 0,0 at the given width and height, like show, but takes the Surface
        // and size directly instead of a SurfaceHolder.
        Jni.holosensPlayerShow(playerId, surface, 0, 0, width, height);
        FileUtil.saveJniFunction("PlayUtil " + DateUtil.getCurrentTime() + "setSurface:playerId=" + playerId + ";size=" + width + "x" + height);
    }

    /**
     * Turns one player option (type) on or off.
     */
    public static void configPlayer(int playerId, int type, boolean enable) {
        // The JSON is built by string concatenation of the boolean, giving {"enable":true} or
        // {"enable":false}.
        Jni.holosensPlayerSetParam(playerId, type, "{\"enable\":" + enable + "}");
        FileUtil.saveJniFunction("PlayUtil " + DateUtil.getCurrentTime() + "configPlayer:playerId=" + playerId + ";type=" + type + ";enable=" + enable);
    }

    /**
     * Sends a control command (8: PTZ) with its JSON to the play window.
     */
    public static int jf_play_ctrl(int cmd, int playerId, String json) {
        // The parameters reach the native call in a different order than this method takes them:
        // player id first, then the command.
        int result = Jni.holosensPlayerSetParam(playerId, cmd, json);
        FileUtil.saveJniFunction("PlayUtil " + DateUtil.getCurrentTime() + "jf_play_ctrl:cmd=" + cmd + ";playerId=" + playerId + ";json=" + json + ";result=" + result);
        return result;
    }

    /**
     * Snapshots the paused frame to PAUSE_IMG_PATH_FORMAT (device id, channel id), the picture a
     * paused player shows; the files are deleted when the player screen closes.
     */
    public static void pauseCapture(int playerId, String deviceId, String channelId) {
        // The folder is created on every call, before the snapshot is written.
        FileUtil.createDirectory(AppConsts.PAUSE_IMG_PATH);
        String fileName = String.format(Locale.ROOT, AppConsts.PAUSE_IMG_PATH_FORMAT, deviceId, channelId);
        Jni.holosensPlayerSnapshot(playerId, 0, fileName);
        FileUtil.saveJniFunction("PlayUtil " + DateUtil.getCurrentTime() + "pauseCapture:playerId=" + playerId + ";filePath=" + fileName);
    }

    /**
     * Seeks a local file to offset milliseconds from its start.
     */
    public static void seekTo(int playerId, int offset) {
        // The millisecond offset is turned into a decimal string, for example 1500 becomes "1500",
        // for the same native skip used by playAtTime.
        Jni.holosensPlayerSkip(playerId, String.valueOf(offset));
        FileUtil.saveJniFunction("PlayUtil " + DateUtil.getCurrentTime() + "seekTo:playerId=%s;offset=%s", playerId, offset);
    }
}
