/*
 * Base subscriber that records the target object and playback date a request was made for, so its
 * callback can check both against the current ones.
 */
package com.huawei.holosens.ui.home.live;

import com.huawei.holosens.ui.home.live.bean.PlayBackDate;
import com.huawei.holosens.ui.home.live.bean.RecycleIndicator;

public abstract class RequestSubscriber<T> extends CommonSubscriber<T> {
    public final PlayBackDate playBackDate;

    public final Object requestTarget;

    public RequestSubscriber(Object target, PlayBackDate date, RecycleIndicator indicator) {
        super(indicator);
        this.playBackDate = date;
        this.requestTarget = target;
    }

    public PlayBackDate getPlayBackDate() {
        return this.playBackDate;
    }

    public boolean isStale(Object target, PlayBackDate date) {
        // Both checks compare by reference, so an equal but distinct object still counts as stale.
        return requestTarget != target || playBackDate != date;
    }
}
