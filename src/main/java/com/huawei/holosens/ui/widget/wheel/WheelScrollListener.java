package com.huawei.holosens.ui.widget.wheel;

/**
 * Wheel scrolled listener interface.
 */
public interface WheelScrollListener {
    /**
     * Scrolling started
     *
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Scrolling ended
     *
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
