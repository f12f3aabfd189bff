package com.huawei.holosens.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * Plays the notification sound for an incoming message.
 */
public class MsgSoundUtil {
    private final Context mContext;
    private MediaPlayer mRingtone;
    private int mRepeats;

    public MsgSoundUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Plays the system notification sound; times is how often it is repeated after the first
     * play (0 plays it once); each completion starts it again while repeats remain.
     */
    public void play(int soundId, int times) {
        if (mRingtone == null) {
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mRingtone = MediaPlayer.create(mContext, uri, null, new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION).build(), AudioManager.AUDIO_SESSION_ID_GENERATE);
        }
        if (mRingtone != null) {
            mRepeats = times;
            mRingtone.setOnCompletionListener(mp -> {
                if (mRepeats-- > 0) {
                    mp.start();
                }
            });
            mRingtone.start();
        }
    }

    public void release() {
        if (mRingtone != null) {
            mRingtone.release();
            mRingtone = null;
        }
    }
}
