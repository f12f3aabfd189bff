package com.huawei.holosens.ui.home.live.player;

import android.os.Handler;
import android.os.Looper;

import com.huawei.holosens.ui.home.live.bean.PlayItem;

/**
 * Counts the seconds a playback seek has been waiting on the item's delay time, so that
 * PlayItem.reachMaxDelayTime lets progress through after a few seconds without a matching
 * time position.
 */
public class CountDownTimer {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final PlayItem mPlayItem;
    private int mSeconds;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mSeconds++;
            mPlayItem.setDelayTime(mSeconds);
            if (!mPlayItem.reachMaxDelayTime()) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public CountDownTimer(PlayItem playItem) {
        mPlayItem = playItem;
    }

    public void start() {
        mHandler.removeCallbacks(mTick);
        mSeconds = 0;
        mPlayItem.resetDelayTime();
        mHandler.postDelayed(mTick, 1000);
    }

    public void stop() {
        mHandler.removeCallbacks(mTick);
    }
}
