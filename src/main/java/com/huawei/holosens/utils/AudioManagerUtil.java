/*
 * Switches call audio between the loudspeaker and the earpiece through the system AudioManager,
 * looking the service up from the given context on every call.
 */
package com.huawei.holosens.utils;

import android.content.Context;
import android.media.AudioManager;

import timber.log.Timber;

/**
 * 语音管理类
 */
public class AudioManagerUtil {
    public static boolean isSpeakerphoneOn(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isSpeakerphoneOn();
    }

    public static void setSpeakerPhoneOn(Context context, boolean isOn) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        Timber.d("setSpeakerPhoneOn : %s", isOn);
        // Speaker on uses normal mode and re-applies the music stream's current volume; speaker
        // off uses communication mode, which routes sound to the earpiece, and raises the
        // voice-call stream to its maximum.
        if (isOn) {
            audioManager.setSpeakerphoneOn(true);// 打开扬声器
            audioManager.setMode(AudioManager.MODE_NORMAL);
            Timber.d("current volume : %s", audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            // Flag 0 changes the volume without showing the system volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
        } else {
            audioManager.setSpeakerphoneOn(false);//关闭扬声器
            // 把声音设定成Earpiece（听筒）出来，设定为通话模式
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            Timber.d("max volume : %s", audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
        }
    }
}
