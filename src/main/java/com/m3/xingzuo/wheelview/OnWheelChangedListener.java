/*
 * Receives paired callbacks from WheelView: one start, then one finish, for each movement.
 */
package com.m3.xingzuo.wheelview;

/**
 * Told when a wheel starts moving (drag, fling or animated selection) and when it has settled on
 * an item.
 */
public interface OnWheelChangedListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
