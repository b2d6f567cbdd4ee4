package com.android.bc.calendar;

/**
 * Told when the user starts moving a WheelView and when the wheel has come to rest on an item.
 * Setting the current item from code sends neither.
 */
public interface OnWheelScrollListener {
    /**
     * The wheel was dragged or flung from rest.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * The wheel has snapped to an item; getCurrentItem() now returns that item.
     */
    void onScrollingFinished(WheelView wheel);
}
