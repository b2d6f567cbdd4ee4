/*
 * Extends ViewPager so that paging gestures are intercepted only while an ILiveScrollDelegate is
 * set and its isCanScroll returns true. Two-finger pinches become zoom-in or zoom-out calls on
 * that delegate. onInterceptTouchEvent tracks a touch mode (drag, scale or none) and measures the
 * finger spacing when a second pointer goes down and again when one lifts, then compares the two
 * against a threshold of 10. Both touch handlers catch IllegalArgumentException thrown by
 * ViewPager and report the event as not handled. A getter and setter let other code read or
 * overwrite the touch mode.
 */
package com.android.bc.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.android.bc.util.Utility;

public class ScrollPageView extends ViewPager{
    private static final String TAG = "ScrollPageView";
    public static final int SCREEN_INDEX_DEFAULT = 0;
    /**
     * Smallest change in finger spacing, in the units Utility.spacingTwoPoint returns, that counts
     * as a zoom.
     */
    public static final int CAN_SCALE_DEFAULT_DX = 10;
    public static final int ZOOM_MODE_IN = 0;
    public static final int ZOOM_MODE_OUT = 1;
    public static final int ZOOM_MODE_NONE = 2;
    public static final int TOUCH_MODE_DRAG = 0;
    public static final int TOUCH_MODE_SCALE = 1;
    public static final int TOUCH_MODE_NONE = 2;

    public static final int SCROLL_STATUS_STAY = 0;
    public static final int SCROLL_STATUS_START_SCROLL = 1;
    public static final int SCROLL_STATUS_SCROLL_POINT_UP = 2;

    public interface ILiveScrollDelegate {
        void scrollLayoutZoomIn();
        void scrollLayoutZoomOut();
        Boolean isCanScroll();
    }
    /**
     * Spacing captured when the second finger lands and again at pointer up; the two are compared
     * on pointer up to pick the zoom direction.
     */
    private float mOldTouchDistance;
    private float mNewTouchDistance;
    /**
     * Last zoom direction; it is reset to none at the end of every pointer up and up event.
     */
    private int mTouchZoomMode;
    private int mTouchTouchMode;
    private ILiveScrollDelegate mScrollDelegate;

    public ScrollPageView(Context context) {
        super(context);
        init(context);
    }

    public ScrollPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        if (context == null) {
            Log.e(TAG, "(init) --- context is null");
        } else {
            mOldTouchDistance = 0;
            mNewTouchDistance = 0;
            mTouchTouchMode = TOUCH_MODE_NONE;
            mTouchZoomMode = ZOOM_MODE_NONE;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;
        try {
            // With no delegate, or while it reports that scrolling is off, result stays false, so
            // the pager never takes the touch and child views receive it.
            if (mScrollDelegate != null) {
                if (mScrollDelegate.isCanScroll()) {
                    // ACTION_MASK drops the pointer-index bits, so secondary pointer down and up
                    // events match their cases.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            mTouchTouchMode = TOUCH_MODE_DRAG;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if ((mTouchTouchMode != TOUCH_MODE_DRAG) && (mTouchTouchMode == TOUCH_MODE_SCALE)) {}
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            // A second finger landing starts a pinch, and its starting spacing is
                            // kept for the comparison on pointer up.
                            mOldTouchDistance = Utility.spacingTwoPoint(event);
                            mTouchTouchMode = TOUCH_MODE_SCALE;
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            mNewTouchDistance = Utility.spacingTwoPoint(event);
                            // Example: spacing 100 at pointer down and 150 at pointer up gives
                            // dDistance 50, which is above 10, so zoom in. 100 then 105 gives 5
                            // and no call. 100 then 60 gives -40, with an absolute value of 40, so
                            // zoom out.
                            float dDistance = mNewTouchDistance - mOldTouchDistance;
                            if (mNewTouchDistance > mOldTouchDistance
                                    && java.lang.Math.abs(dDistance) > CAN_SCALE_DEFAULT_DX && mTouchZoomMode != ZOOM_MODE_IN) {
                                mTouchZoomMode = ZOOM_MODE_IN;
                                if (mScrollDelegate != null) {
                                    mScrollDelegate.scrollLayoutZoomIn();
                                } else {
                                    Log.e(TAG, "(onInterceptTouchEvent) --- mScrollDelegate is null");
                                }
                            } else if (mNewTouchDistance < mOldTouchDistance
                                    && java.lang.Math.abs(dDistance) > CAN_SCALE_DEFAULT_DX && mTouchZoomMode != ZOOM_MODE_OUT) {
                                mTouchZoomMode = ZOOM_MODE_OUT;
                                if (mScrollDelegate != null) {
                                    mScrollDelegate.scrollLayoutZoomOut();
                                } else {
                                    Log.e(TAG, "(onInterceptTouchEvent) --- mScrollDelegate is null");
                                }
                            } else if (mNewTouchDistance == mOldTouchDistance && mTouchZoomMode != ZOOM_MODE_NONE) {
                                mTouchZoomMode = ZOOM_MODE_NONE;
                            }
                            // Zoom and touch modes return to none after every pointer up, so each
                            // pinch past the threshold triggers exactly one delegate call.
                            mOldTouchDistance = mNewTouchDistance;
                            mTouchTouchMode = TOUCH_MODE_NONE;
                            mTouchZoomMode = ZOOM_MODE_NONE;
                            break;
                        case MotionEvent.ACTION_UP:
                            mTouchTouchMode = TOUCH_MODE_NONE;
                            mTouchZoomMode = ZOOM_MODE_NONE;
                            break;
                        default:
                            break;
                    }
                    // ViewPager's own interception runs only on the enabled path, after the pinch
                    // bookkeeping above.
                    result = super.onInterceptTouchEvent(event);
                }
            } else {
                Log.e(TAG, "(onInterceptTouchEvent) --- mScrollDelegate is null");
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            // Any IllegalArgumentException from ViewPager's handling is printed, and the event is
            // reported as not consumed.
            result = super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public void setLiveScrollDelegate(ILiveScrollDelegate delegate) {
        mScrollDelegate = delegate;
    }

    public int getTouchTouchMode() {
        return mTouchTouchMode;
    }

    /**
     * Lets outside code overwrite the touch mode; the next ACTION_DOWN, when scrolling is allowed,
     * sets it back to drag.
     */
    public void setTouchTouchMode(int touchMode) {
        mTouchTouchMode = touchMode;
    }

}
