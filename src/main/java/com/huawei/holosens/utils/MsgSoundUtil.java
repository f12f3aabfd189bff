package com.huawei.holosens.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * Plays the notification sound for an incoming message.
 */
public class MsgSoundUtil {
    private final Context mContext;
    private Ringtone mRingtone;

    public MsgSoundUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Plays the system notification sound; times is how often it is repeated after the first
     * play (0 plays it once).
     */
    public void play(int soundId, int times) {
        if (mRingtone == null) {
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mRingtone = RingtoneManager.getRingtone(mContext, uri);
        }
        if (mRingtone != null) {
            mRingtone.setLooping(times > 0);
            mRingtone.play();
        }
    }

    public void release() {
        if (mRingtone != null) {
            mRingtone.stop();
            mRingtone = null;
        }
    }
}
