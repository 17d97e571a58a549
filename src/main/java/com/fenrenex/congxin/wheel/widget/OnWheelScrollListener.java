package com.fenrenex.congxin.wheel.widget;

/**
 * Wheel scrolled listener interface
 * <p>
 * The onScrollingStarted() method is called when wheel view is started scrolling
 * When wheel view is stopped scrolling, the onScrollingFinished() method is called
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling is started
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling is finished
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
