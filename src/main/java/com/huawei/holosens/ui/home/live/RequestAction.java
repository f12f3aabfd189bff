/*
 * Base class for RxJava Action1 callbacks that keep the PlayData and PlayBackDate they were
 * created for.
 */
package com.huawei.holosens.ui.home.live;

import com.huawei.holosens.ui.home.live.bean.PlayBackDate;
import com.huawei.holosens.ui.home.live.bean.PlayData;

import rx.functions.Action1;

public abstract class RequestAction<T> implements Action1<T> {
    private PlayBackDate mPlayBackDate;
    private PlayData mPlayData;

    public RequestAction(PlayData playData, PlayBackDate playBackDate) {
        this.mPlayBackDate = playBackDate;
        this.mPlayData = playData;
    }

    /**
     * Compares by reference, so it is true only for the very objects passed to the constructor; it
     * overloads Object.equals rather than overriding it.
     */
    public boolean equals(PlayData mPlayData, PlayBackDate mPlayBackDate) {
        return this.mPlayData == mPlayData && this.mPlayBackDate == mPlayBackDate;
    }
}
