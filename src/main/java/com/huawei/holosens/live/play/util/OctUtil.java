/*
 * Wraps the native Jni calls that connect a playback window to a camera channel, switch, open or
 * close its stream, and push remote configuration. Each method takes a window handle, either a
 * Glass number or an int from the caller. Channel numbers are sent one higher than the channel
 * index the caller holds: octOpenLiveStream documents its input as 0-based, and the native calls
 * receive it plus one. Connecting chooses between a plain JvmpConnect with the channel's Jvmp URL
 * and a fuller Mts-based connect, depending on whether the parent device reports GB28181. Native
 * results are logged and mostly returned unchanged; changeStream reduces them to a boolean.
 */
package com.huawei.holosens.live.play.util;

import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.huawei.holobasic.consts.AppConsts;
import com.huawei.holobasic.utils.FileUtil;
import com.huawei.holosens.bean.Channel;
import com.huawei.holosens.bean.Device;
import com.huawei.holosens.live.play.bean.Glass;
import com.dratelor.Jni;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OCT相关工具类
 */
public class OctUtil {

    private static final String TAG = "OctUtil";

    public static final int OCT_DEFAULT_STREAM = 2;

    /**
     * 用Glass直接播放
     *
     * @param glass
     * @param surface
     */
    public static int connectC2Device(Glass glass, Surface surface) {
        // Both the device and the channel come from the glass. A null channel, or a channel with
        // no parent, makes these calls throw NullPointerException.
        Device device = glass.getChannel().getParent();
        Channel channel = glass.getChannel();
        int result;
        // GB28181 devices connect with the channel's Jvmp URL alone. All other devices take the
        // Mts path below, which also sends credentials, serial number, Mts value, token and work
        // key.
        if (device.isGB28181Device()) {
            result = Jni.JvmpConnect(glass.getNo(), channel.getJvmpUrl(), surface);
        } else {
            // 连接c2，并指定截图保存路径
            int mHandle = glass.getNo();
            // The snapshot path is SCENE_PATH + serial + "_" + channel + ".jpg", so serial AB12 on
            // channel 0 gives AB12_0.jpg. The directory is created first so that the path exists
            // before the native connect receives it.
            String path = AppConsts.SCENE_PATH + channel.getParent().getSn()
                    + "_" + channel.getChannel() + ".jpg";
            FileUtil.createDirectory(AppConsts.SCENE_PATH);
            // The channel is sent 1-based. A null Jvmp URL or work key is replaced with an empty
            // string before it reaches native code. The other literal arguments are fixed settings
            // that pass through unchanged.
            result = Jni.connectByMtsJvmp(mHandle, 1, channel.getChannel() + 1, "", 0,
                    device.getUser(), device.getPwd(), 0, "", 1, 5, surface, false, path, 1, 3, true,
                    device.getSn(), 2, channel.getMts(), channel.getToken(), channel.getJvmpUrl() == null
                            ? "" : channel.getJvmpUrl(), channel.getWorkIngKey() == null ? ""
                            : channel.getWorkIngKey());
        }
        Log.e("function=connect", "connectC2Device: " + result);
        return result;
    }

    /**
     * Skips all device and channel lookup and connects the handle straight to the given URL,
     * returning the native result as is.
     */
    public static int connectC2DeviceByJvmp(int handle, String jvmpUrl, Surface surface) {
        Log.e(TAG, "connectC2DeviceByJvmp:" + "stream=" + jvmpUrl);
        return Jni.JvmpConnect(handle, jvmpUrl, surface);
    }

    /**
     * 连接设备，不绑定画面
     *
     * @param handle
     * @param sn
     * @param channel
     * @return 连接结果，参数无效时为-1
     */

    public static int connectC2Device(int handle, String sn, Channel channel,boolean withSurface) {
        // A blank serial or a null channel returns -1 before any native call is made.
        if (TextUtils.isEmpty(sn) || channel == null) {
            return -1;
        }
        int cameraConnectRes;
        // When withSurface is true, the channel's Jvmp URL is connected with a null Surface and
        // the parent device is never read. This branch therefore still works for a channel with no
        // parent.
        if (withSurface) {
            cameraConnectRes = Jni.JvmpConnect(handle, channel.getJvmpUrl(), null);
            return cameraConnectRes;
        }
        Device device = channel.getParent();
        if (device == null)
            return -1;

        // Same split as the Glass overload, but with no Surface, no snapshot path and empty user
        // and password. The sn argument, not the device's own serial, identifies the device.
        if (device.isGB28181Device()) {
            cameraConnectRes = Jni.JvmpConnect(handle, channel.getJvmpUrl(), null);
        }else {
            cameraConnectRes = Jni.connectOnlyByMtsJvmp(handle, 1,
                    channel.getChannel() + 1, "", 0, "", "", 0, "", 1, 5, null,
                    false, null, 1, 3, true, sn,
                    2, channel.getMts(), channel.getToken(), channel.getJvmpUrl() == null
                            ? "" : channel.getJvmpUrl(), channel.getWorkIngKey() == null ? "" :
                    channel.getWorkIngKey());
        }
        return cameraConnectRes;
    }

    /**
     * 切换设备码流
     *
     * @param handle
     * @param channel
     * @param stream
     */
    public static boolean changeStream(int handle, int channel, int stream) {

        int closeRes= -1;
        int openRes = -1;

        boolean success = false;

        // The close must return exactly 0 before the open is tried. Otherwise openRes stays -1 and
        // the method reports false.
        closeRes = Jni.octStreamClose(handle);

        if(closeRes == 0){
            openRes = Jni.octStreamOpen(handle, channel + 1, stream, 0);
            // Only a positive open result counts as success. For example, close 0 then open 5
            // gives true, close 0 then open 0 gives false, and close -2 gives false without any
            // open.
            if(openRes > 0){
                success = true;
            }
        }

        Log.e(TAG, "octChangeStream:" +
                "stream=" + stream + ";closeRes=" + closeRes + ";openRes=" + openRes);

        return success;
    }

    /**
     * The native switch result is only logged, so the caller cannot learn whether the switch
     * succeeded.
     */
    public static void mtsChangeStream(int handle, int stream) {
        Log.e(TAG, "octChangeStream:" + "stream=" + stream + ";changeRes="
                + Jni.mtsChangeStream(handle, stream));
    }

    /**
     * oct远程参数配置
     *
     * @param handle mHandle
     * @param configJson 配置内容
     */
    public static void octRemoteConfig(final int handle, final String configJson) {

        // The native call runs on a new thread, so this method returns at once. Its result is only
        // logged, and any exception, including the NullPointerException from a null configJson, is
        // printed and swallowed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Re-reads the default-charset bytes as UTF-8. The length passed on is the
                    // UTF-8 byte count, not the char count, so two CJK characters count as 6.
                    String jsonString = new String(configJson.getBytes(), "UTF-8");
                    int res = Jni.octRemoteConfig(handle, 0, 1, jsonString,
                            jsonString.getBytes("UTF-8").length);
                    Log.v(TAG, "octRemoteConfig_thread:" + "window=" + handle + ";configJson="
                            + jsonString + ";res=" + res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Counts each char in the range U+0391 to U+FFE5 as 3 and every other char as 1, so "ab中"
     * gives 5. A null value throws NullPointerException.
     */
    public static int length(String value) {
        int valueLength = 0;
        String chinese = "[\u0391-\uFFE5]";
        /* 获取字段值的长度，如果含中文字符，则每个中文字符长度为3，否则为1 */
        for (int i = 0; i < value.length(); i++) {
            /* 获取一个字符 */
            String temp = value.substring(i, i + 1);
            /* 判断是否为中文字符 */
            if (temp.matches(chinese)) {
                /* 中文字符长度为3 */
                valueLength += 3;
            } else {
                /* 其他字符长度为1 */
                valueLength += 1;
            }
        }
        return valueLength;
    }

    /**
     * Same scan as length, but a char in the range counts as 2, so "ab中" gives 4.
     */
    public static int length2(String value) {
        int valueLength = 0;
        String chinese = "[\u0391-\uFFE5]";
        /* 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1 */
        for (int i = 0; i < value.length(); i++) {
            /* 获取一个字符 */
            String temp = value.substring(i, i + 1);
            /* 判断是否为中文字符 */
            if (temp.matches(chinese)) {
                /* 中文字符长度为2 */
                valueLength += 2;
            } else {
                /* 其他字符长度为1 */
                valueLength += 1;
            }
        }
        return valueLength;
    }


    /**
     * 打开oct实时流
     *
     * @param handle 端口
     * @param channelNo 通道编号（从0开始）
     * @param subStream 码流编号
     * @param onlyKeyFrame 是否只取关键帧
     * @return
     */
    public static int octOpenLiveStream(int handle, int channelNo, int subStream, int onlyKeyFrame) {
        // Converts the 0-based channel index to the 1-based number the native call receives, so
        // channel 0 is sent as 1.
        int channel = channelNo + 1;
        int result = Jni.octStreamOpen(handle, channel, subStream, onlyKeyFrame);
        Log.e(TAG, "octOpenLiveStream:" + "window=" + handle + ";channel=" + channel
                + ";subStream=" + subStream + ";onlyKeyFrame=" + onlyKeyFrame + ";result=" + result);
        return result;
    }

    /**
     * 关闭oct实时流
     *
     * @param handle
     * @return
     */
    public static int octCloseLiveStream(int handle) {
        int result = Jni.octStreamClose(handle);
        Log.e(TAG, "octCloseLiveStream:" + "result=" + result);
        return result;
    }

    /**
     * Builds an object of the form {"channelid": channel}. The checked JSONException is caught and
     * printed, and the object is returned either way.
     */
    private static JSONObject getBaseParamsJSONObject(int channel) {
        JSONObject paramJSONObject = new JSONObject();
        try {
            paramJSONObject.put("channelid", channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramJSONObject;
    }
}
