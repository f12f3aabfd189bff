/*
 * Plays one of three ring-stream sounds together with vibration, using one lazily built SoundPool
 * held in static state. The first play() builds the pool and queues the three raw resources,
 * mapping each MSG_SOUND_* key to its sample ID. Loading finishes asynchronously, so play() waits
 * once for a second if the load counter has not reached three. Volume follows the ring stream's
 * current-to-maximum ratio, and each new sound first stops the previous stream and vibration
 * through release().
 */
package com.huawei.holosens.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.huawei.holosens.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 电话铃声工具类
 */
public class CallSoundUtil {
    public final static int MSG_SOUND_ALARM = 1;
    public final static int MSG_SOUND_CAT = 2;
    public final static int MSG_SOUND_ONE_TOUCH_CALL = 3;
    private static final String TAG = "MsgSoundUtil";
    private static SoundPool sp = null;
    /**
     * Maps each MSG_SOUND_* constant to the sample ID returned by load.
     */
    private static Map<Integer, Integer> map;
    /**
     * ID of the most recently started stream; release() stops only this one.
     */
    private static int streamID;
    private static boolean isLoadComplete = false;
    /**
     * Counts load callbacks whatever their status, so a failed load also counts toward three.
     */
    private static int loadedCount = 0;
    private static boolean isInit = false;
    private static boolean isPause = false;

    private static void initSoundpool() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // 设置播放音频属性
            SoundPool.Builder builder = new SoundPool.Builder();
            // 多个音频同时播放的最大音频流
            builder.setMaxStreams(5);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            // 设置音频流的合适属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_RING);
            builder.setAudioAttributes(attrBuilder.build());
            sp = builder.build();
        } else {
            // 第一个参数：int maxStreams：SoundPool对象的最大并发流数
            // 第二个参数：int streamType：AudioManager中描述的音频流类型
            // 第三个参数：int srcQuality：采样率转换器的质量。 目前没有效果。 使用0作为默认值。
            sp = new SoundPool(5, AudioManager.STREAM_RING, 5);
        }
        // The listener is set before initSounds calls load, so no completion callback is missed;
        // initSoundpool must run first.
        sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // This is set only once all three samples have finished loading.
                if (++loadedCount >= 3) {
                    isLoadComplete = true;
                }
            }
        });
    }

    private static void initSounds(Context context) {
        map = new HashMap<Integer, Integer>();
        // 通过load()方法将其中一个声音加载到SoundPool对象之中
        map.put(MSG_SOUND_ALARM, sp.load(context, R.raw.alarm, 0));
        map.put(MSG_SOUND_CAT, sp.load(context, R.raw.cat, 0));
        map.put(MSG_SOUND_ONE_TOUCH_CALL, sp.load(context, R.raw.one_touch_call, 0));
        isInit = true;
    }

    public static void play(Context context, final int msgSound, final int loop) {
        if (!isInit) {
            initSoundpool();
            initSounds(context);
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);// 实例化AudioManager对象
        float audioMaxVolum = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);// 返回当前AudioManager对象的最大音量值
        float audioCurrentVolum = audioManager
                .getStreamVolume(AudioManager.STREAM_RING);// 返回当前AudioManager对象的音量值
        StringBuilder sb = new StringBuilder();
        sb.append("audioCurrentVolum=").append(audioCurrentVolum)
                .append(";audioMaxVolum=").append(audioMaxVolum);
        // For example, a ring volume of 3 out of 7 gives about 0.43, used for both left and right
        // channels.
        final float audioRatio = audioCurrentVolum / audioMaxVolum;// 返回当前音量占最大音量的比例，用于设置soundpool的音量大小
        sb = new StringBuilder();
        sb.append("audioRatio=").append(audioRatio).append(", loadComplete=").append(isLoadComplete);
        try {
            // The sleep blocks the calling thread. After the single wait, the sound plays whether
            // or not loading has finished.
            if (!isLoadComplete) {
                Thread.sleep(1000);
                play(context, msgSound, loop, audioRatio);
            } else {
                play(context, msgSound, loop, audioRatio);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void release() {
        //完全停止播放
        VibratorUtil.stop();
        if (sp != null) {
            sp.stop(streamID);
        }
    }

    private static void play(Context context, int msgSound, final int loop, float audioRatio) {
        // Stopping the previous stream and vibration first means only one ring is active at a
        // time.
        release();
        VibratorUtil.vibrate(context, true);
        // msgSound must be one of the three constants, since a missing key unboxes null and
        // throws. Priority is 1, loop comes from the caller, and rate 1 is normal speed.
        streamID = sp.play(map.get(msgSound), audioRatio, audioRatio, 1, loop, 1);
        StringBuilder sb = new StringBuilder();
        sb.append("play: res=").append(streamID);
    }
}
