// Stand-in for the native video player and downloader SDK (com.dratelor.jvplay.Jni, a native
// library for Android devices only). No camera's stream can be reached from here: a connect or an
// intercom whose connect info names a stream address the cloud handed out (jvmp://) opens a player
// that reports, as the native player does through the event receiver's OnEvent, the link coming up
// and the first key frame; snapshots and recordings of an open player are written as files where
// asked; a download of a span over such a link writes the span's file into the folder given. A query
// over such a link answers, as event 1 (days) or 2 (list), from the recordings the camera behind it
// holds in the cloud stand-in's state (LiveRoutes.deviceRecords), and a playback over it plays
// those recordings. A call that names no such address answers -1 ("no device"); the other calls do
// nothing.
package com.dratelor.jvplay;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Surface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.cloud.LiveRoutes;

public class Jni {

    /** Error code of every call that needs a device. */
    public static final int NO_DEVICE = -1;

    private static volatile Object sEventReceiver;
    private static final Pattern STREAM = Pattern.compile("jvmp://[^\"\\s]+");
    /** A stream address names the device and the channel: jvmp://host/device/channel?... */
    private static final Pattern LINK = Pattern.compile("jvmp://[^/\"\\s]+/([^/\"\\s]+)/([^/?\"\\s]+)");
    private static final Pattern SPAN_START = Pattern.compile("\"start_time\":\"([^\"]+)\"");
    private static final Pattern SPAN_END = Pattern.compile("\"end_time\":\"([^\"]+)\"");
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    /** Open players and intercoms: id to the stream address. */
    private static final Map<Integer, String> OPEN = new ConcurrentHashMap<>();
    /** Events go out after the call returns and the caller has bound the id, as the native threads do. */
    private static final ScheduledExecutorService EVENTS = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "jvplay-events");
        t.setDaemon(true);
        return t;
    });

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

    /**
     * As PlayUtil calls it: ip is the link info, account and key the first and last day (RFC 3339).
     * The days in between on which the camera holds recordings are reported as event 1.
     */
    public static int holosensPlayerQueryRecordDates(String ip, int port, int channel, String account, String key) {
        List<String[]> held = held(ip);
        if (held == null) {
            return NO_DEVICE;
        }
        TreeSet<String> days = new TreeSet<>();
        for (String[] r : held) {
            for (String t : r) {
                String day = time(t, 10);
                if (day.compareTo(time(account, 10)) >= 0 && day.compareTo(time(key, 10)) <= 0) {
                    days.add("\"" + day + "\"");
                }
            }
        }
        int id = NEXT_ID.getAndIncrement();
        report(1, id, 0, "{\"error\":{\"errorcode\":0},\"result\":{\"dates\":[" + String.join(",", days) + "]}}");
        return id;
    }

    /** As above, with account and key the span's start and end: its recordings, in time order, as event 2. */
    public static int holosensPlayerQueryRecords(String ip, int port, int channel, String account, String key) {
        List<String[]> held = held(ip);
        if (held == null) {
            return NO_DEVICE;
        }
        StringBuilder list = new StringBuilder();
        for (String[] r : held) {
            if (r[1].compareTo(time(account, 19)) >= 0 && r[0].compareTo(time(key, 19)) <= 0) {
                list.append(list.length() == 0 ? "" : ",").append("{\"begin_time\":\"").append(r[0])
                        .append("\",\"end_time\":\"").append(r[1]).append("\",\"file_name\":\"")
                        .append(r[0].replaceAll("\\D", "")).append(".mp4\",\"file_size\":1024,\"type\":\"normal\"}");
            }
        }
        int id = NEXT_ID.getAndIncrement();
        report(2, id, 0, "{\"error\":{\"errorcode\":0},\"result\":{\"records\":[" + list + "]}}");
        return id;
    }

    /** The recordings of the camera behind the stream address the link info names, or null when it names none. */
    private static List<String[]> held(String linkInfo) {
        Matcher m = linkInfo == null ? null : LINK.matcher(linkInfo);
        if (m == null || !m.find()) {
            return null;
        }
        List<String[]> held = LiveRoutes.deviceRecords(m.group(1), m.group(2));
        held.sort(Comparator.comparing(r -> r[0]));
        return held;
    }

    /** An RFC 3339 time as "yyyy-MM-dd HH:mm:ss", cut to length. */
    private static String time(String t, int length) {
        String plain = t == null ? "" : t.replace('T', ' ');
        return plain.substring(0, Math.min(length, plain.length()));
    }

    public static int holosensPlayerConnect(String ip, int port, int channel) {
        int id = open(ip);
        if (id > 0) {
            report(0, id, 1, "");
            report(0, id, 7, "");
        }
        return id;
    }

    /** Playback over such a link from a time (fileName): it plays on when the camera holds a recording ending after it. */
    public static int holosensPlayerPlayRecord(String ip, int port, int channel, String fileName) {
        List<String[]> held = held(ip);
        boolean holds = held != null && held.stream().anyMatch(r -> r[1].compareTo(time(fileName, 19)) > 0);
        return holds ? holosensPlayerConnect(ip, port, channel) : NO_DEVICE;
    }

    public static int holosensPlayerIntercomStart(String p2pInfo, int channel) {
        int id = open(p2pInfo);
        if (id > 0) {
            report(6, id, 1, "");
        }
        return id;
    }

    /**
     * As the downloader service calls it: ip is the link info, port the span as JSON and account the
     * folder. The span's file is written there, then the progress and the end are reported.
     */
    public static int holosensDownloaderStart(String ip, String port, int channel, String account, String key, int duration) {
        Matcher from = SPAN_START.matcher(port == null ? "" : port);
        Matcher to = SPAN_END.matcher(port == null ? "" : port);
        int id = account == null || !from.find() || !to.find() ? NO_DEVICE : open(ip);
        if (id <= 0) {
            return NO_DEVICE;
        }
        File dir = new File(account);
        dir.mkdirs();
        String name = "record_" + from.group(1).replaceAll("[ :]", "-") + "_" + to.group(1).replaceAll("[ :]", "-") + ".mp4";
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(new byte[1024]);
            if (sRecordList != null) {
                // Fields 6 (1: complete), 12 (folder) and 14 (file) are the ones the app reads.
                String[] line = new String[15];
                java.util.Arrays.fill(line, "");
                line[6] = "1";
                line[12] = dir.getAbsolutePath();
                line[14] = name;
                try (FileOutputStream list = new FileOutputStream(sRecordList, true)) {
                    list.write((String.join(";", line) + "\n").getBytes());
                }
            }
        } catch (IOException e) {
            report(5, id, 3, "");
            return id;
        }
        report(8, id, 0, "{\"error\":{\"errorcode\":0},\"result\":{\"progress\":\"100\"}}");
        report(0, id, 8, "");
        return id;
    }

    /** The list the downloader keeps of the files it wrote, one line each. */
    public static int holosensDownloaderSetRecordPath(String path) {
        sRecordList = path;
        return 0;
    }

    private static volatile String sRecordList;

    public static int holosensPlayerGetDevResolutionInfo(int playerId) {
        return NO_DEVICE;
    }

    public static int holosensPlayerSetStreamParam(int playerId, String json) {
        return OPEN.containsKey(playerId) ? 0 : NO_DEVICE;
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

    /** An open player goes on from that time and reports its play position. */
    public static void holosensPlayerSkip(int playerId, String time) {
        if (OPEN.containsKey(playerId)) {
            report(3, playerId, 0, "{\"result\":{\"time_pos\":\"" + time + "\"}}");
        }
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
        if (OPEN.remove(callId) != null) {
            report(6, callId, 3, "");
        }
    }

    public static void holosensPlayerGetAvStream(int playerId, int periodSec, boolean printTimeStamp) {
    }

    /** The stream goes into a file in the folder asked; the file's path comes with the "created" event. */
    public static void holosensPlayerRecordStart(int playerId, int type, String path, String name) {
        String stream = OPEN.get(playerId);
        if (stream == null) {
            report(5, playerId, 3, "");
            return;
        }
        File file = new File(path, name + "_" + System.currentTimeMillis() + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(stream.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            RECORDING.put(playerId, file.getPath());
            report(5, playerId, 2, file.getPath());
        } catch (IOException e) {
            report(5, playerId, 3, file.getPath());
        }
    }

    public static void holosensPlayerRecordStop(int playerId) {
        if (RECORDING.remove(playerId) != null) {
            report(5, playerId, 4, "");
        }
    }

    /** The current frame of an open player, one plain picture, as a JPEG at the path asked. */
    public static void holosensPlayerSnapshot(int playerId, int type, String path) {
        if (!OPEN.containsKey(playerId)) {
            return;
        }
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        try (FileOutputStream out = new FileOutputStream(path)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // nothing is written; the caller does not check either
        }
    }

    public static void holosensPlayerSetAppResult(int playerId, String json) {
    }

    public static void holosensPlayerTlvOverlayEnable(int playerId, boolean enable) {
    }

    public static void holosensPlayerDisconnect(int playerId) {
        OPEN.remove(playerId);
        RECORDING.remove(playerId);
    }

    private static final Map<Integer, String> RECORDING = new ConcurrentHashMap<>();

    /** A player for the stream address the connect info names, or -1 when it names none. */
    private static int open(String connectInfo) {
        Matcher m = connectInfo == null ? null : STREAM.matcher(connectInfo);
        if (m == null || !m.find()) {
            return NO_DEVICE;
        }
        int id = NEXT_ID.getAndIncrement();
        OPEN.put(id, m.group());
        return id;
    }

    private static void report(int type, int id, int state, String json) {
        Object receiver = sEventReceiver;
        if (receiver == null) {
            return;
        }
        EVENTS.schedule(() -> {
            try {
                receiver.getClass().getMethod("OnEvent", int.class, int.class, int.class, String.class)
                        .invoke(receiver, id, type, state, json);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }, 100, TimeUnit.MILLISECONDS);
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
