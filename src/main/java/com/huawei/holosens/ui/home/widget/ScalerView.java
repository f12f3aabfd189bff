/*
 * Holds the zoom slider and shows it temporarily. showSlider makes the view visible and starts a
 * one-second interval that hides it again about five seconds later. Each new show first cancels
 * the running timer, so the countdown restarts. Slider scroll changes go to the attached
 * ScalerController.
 */
package com.huawei.holosens.ui.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ScreenUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ScalerView extends RelativeLayout {
    /**
     * Same 136dp travel that ScalerController uses.
     */
    public final int mMaxSliderMarginTop = ScreenUtils.dip2px(136f);
    private SliderView mSliderView;
    private Subscription mInterval;

    public ScalerView(Context context) {
        super(context);
        init();
    }

    public ScalerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View containerView = inflater.inflate(R.layout.viewgroup_scaler_view, this, true);
        mSliderView = containerView.findViewById(R.id.slider_view);
        mSliderView.setParentView(this);
        // A start offset of 136 / 8 = 17dp is the boundary between steps 0 and 1, which is 60dp
        // per hour.
        mSliderView.scrollTo(0, (int) (-mMaxSliderMarginTop / 8f));
    }

    private void setStopTimer() {
        stopTimer();
        // The first tick is emitted immediately with value 0, so the tick with value 5 arrives
        // after about five seconds.
        mInterval = Observable.interval(0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long time) {
                        if (time >= 5) {
                            setVisibility(GONE);
                            stopTimer();
                        }
                    }
                });
    }

    public void attachController(ScalerController controller) {
        mSliderView.setOnScrollChangeListener(controller);
    }

    public void hide() {
        setVisibility(GONE);
        stopTimer();
    }

    public void resetSliderMarginTop() {
        // Returns the slider to the same 17dp start as in init, without showing it.
        mSliderView.scrollTo(0, (int) (-mMaxSliderMarginTop / 8f));
    }

    public void showSlider() {
        setVisibility(VISIBLE);
        setStopTimer();
    }

    public void stopTimer() {
        if (mInterval != null) {
            mInterval.unsubscribe();
            mInterval = null;
        }
    }

    public void resetSliderMarginTop(double marginTop) {
        // A negative scroll moves the slider down by marginTop; showing it also restarts the hide
        // timer.
        mSliderView.scrollTo(0, (int) -marginTop);
        showSlider();
    }

}
