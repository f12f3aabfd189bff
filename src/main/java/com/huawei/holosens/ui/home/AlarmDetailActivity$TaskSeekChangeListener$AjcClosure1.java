/*
 * Carries the arguments of one onStopTrackingTouch call so that TrackSeekingAspect can run the
 * listener's body through run. run casts state slots 0, 1 and 2 back to the listener, the seek bar
 * and the join point. Its own args parameter is not read.
 */
package com.huawei.holosens.ui.home;

import com.warkiz.widget.IndicatorSeekBar;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AlarmDetailActivity$TaskSeekChangeListener$AjcClosure1 extends AroundClosure {
    public AlarmDetailActivity$TaskSeekChangeListener$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AlarmDetailActivity$TaskSeekChangeListener.onStopTrackingTouch_aroundBody0((AlarmDetailActivity$TaskSeekChangeListener) state[0], (IndicatorSeekBar) state[1], (JoinPoint) state[2]);
        return null;
    }
}
