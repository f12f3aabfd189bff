/*
 * Listens to an IndicatorSeekBar and, on release, sets the owning AlarmDetailActivity's task text
 * style from the bar's progress. The release call is routed through TrackSeekingAspect as a
 * closure holding this listener, the bar and the join point. The closure's run then calls
 * onStopTrackingTouch_aroundBody0. Start and seeking events do nothing.
 */
package com.huawei.holosens.ui.home;

import com.huawei.holosens.track.TrackSeekingAspect;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AlarmDetailActivity$TaskSeekChangeListener implements OnSeekChangeListener {
    /**
     * Static description of onStopTrackingTouch, set once by ajc$preClinit and used for every
     * release.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    public final AlarmDetailActivity activity;

    static {
        ajc$preClinit();
    }

    public AlarmDetailActivity$TaskSeekChangeListener(AlarmDetailActivity alarmDetailActivity) {
        this.activity = alarmDetailActivity;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AlarmDetailActivity.java", AlarmDetailActivity$TaskSeekChangeListener.class);
        ajc$tjp_0 = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onStopTrackingTouch", "com.huawei.holosens.ui.home.AlarmDetailActivity$TaskSeekChangeListener", "com.warkiz.widget.IndicatorSeekBar", "seekBar", "", "void"), 333);
    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, indicatorSeekBar);
        // The order of the state array here must match the casts in
        // AlarmDetailActivity$TaskSeekChangeListener$AjcClosure1.run.
        TrackSeekingAspect.aspectOf().aroundJoinClickPoint(new AlarmDetailActivity$TaskSeekChangeListener$AjcClosure1(new Object[]{this, indicatorSeekBar, point}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Only release changes the style; touching down and dragging are ignored.
     */
    @Override
    public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
    }

    @Override
    public void onSeeking(SeekParams seekParams) {
    }

    public static final void onStopTrackingTouch_aroundBody0(AlarmDetailActivity$TaskSeekChangeListener listener, IndicatorSeekBar indicatorSeekBar, JoinPoint joinPoint) {
        // Integer division drops the remainder: progress 49 gives 0, 75 gives 1 and 100 gives 2.
        listener.activity.setTaskTextStyle(indicatorSeekBar.getProgress() / 50);
    }
}
