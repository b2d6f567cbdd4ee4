/*
 * Turns touches on the PTZ overlay into direction, zoom and tap callbacks on a delegate, and
 * animates eight arrow frames to match. The constructor looks up the overlay and its eight frames,
 * gives each frame an arrow background and installs one touch listener on the overlay. A
 * one-finger drag becomes a clockwise bearing and then one of eight direction codes. PTZRunnable
 * delivers that code through a Handler, either at once or, when the app client reports speed
 * control, after 250 ms with a speed taken from the drag length. A two-finger gesture sends zoom
 * codes through scaleAction. The listener acts only after setIsPTZMode(true).
 */
package com.android.bc.realplay;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.bc.R;
import com.android.bc.global.GlobalApplication;
import com.android.bc.util.Utility;

import java.util.ArrayList;

public class PTZTouchControl {
    private final static String TAG = "PTZTouchControl";

    public static final int ZOOM_MODE_IN  = 0;
    public static final int ZOOM_MODE_OUT = 1;
    public static final int ZOOM_MODE_NONE= 2;
    public static final int TOUCH_MODE_DRAG   = 0;
    public static final int TOUCH_MODE_SCALE  = 1;
    public static final int TOUCH_MODE_NONE   = 2;
    /**
     * Pixel threshold shared by drag and pinch. A drag must move at least this far from the
     * touch-down point before it picks a direction. The Utility.spacing value must change by more
     * than this before a zoom is sent.
     */
    public static final int CAN_CONTROL_DEFAULT_SPACE = 20;

    /**
     * Index i in this list and in both background lists addresses the same frame, so the three
     * must keep the same order and length. setZoomInBg and setZoomOutBg index this list by the
     * background list's size.
     */
    private ArrayList<FrameLayout> mDirectionList;
    private ArrayList<Integer> mDirectionZoomInBGList;
    private ArrayList<Integer> mDirectionZoomOutBGList;

    /**
     * Created in findViews on the constructing thread, so that thread needs a Looper, and every
     * posted PTZRunnable runs there.
     */
    private Handler mHandler;
    /**
     * Holds the delayed command last posted in speed mode, so a later move or
     * ACTION_UP/ACTION_CANCEL can remove it; commands posted in the non-speed branch are not
     * stored here.
     */
    private PTZRunnable mRunnable;

    private Activity  mActivity;
    /**
     * Boxed and null until setIsPTZMode is called; onTouch unboxes it, so it must be set before
     * the first touch reaches the overlay.
     */
    private Boolean   mIsPTZMode;

    private RelativeLayout mPTZPopFrameLayout;

    private FrameLayout mPTZDirUp;
    private FrameLayout mPTZDirDown;
    private FrameLayout mPTZDirLeft;
    private FrameLayout mPTZDirRight;

    private FrameLayout mPTZDirUpLeft;
    private FrameLayout mPTZDirUpRight;
    private FrameLayout mPTZDirDownLeft;
    private FrameLayout mPTZDirDownRight;

    private IPTZPopTouchDelegate mDelegate;

    // Construction
    public PTZTouchControl(Context context) {
        // The context must be an Activity whose content view already holds ptz_direction_layout,
        // because findViews looks the views up straight away.
        mActivity = (Activity) context;

        // findViews must run before setListener, which attaches to the overlay that findViews
        // finds.
        findViews();
        setListener();
    }

    // Methods
    private void findViews() {
        mHandler = new Handler();
        // Placeholder so that removeCallbacks on ACTION_UP has a non-null target even before any
        // drag has posted a command.
        mRunnable = new PTZRunnable(0, 0);

        mPTZPopFrameLayout = (RelativeLayout)mActivity.findViewById(R.id.ptz_direction_layout);

        mPTZDirUp       = (FrameLayout)mPTZPopFrameLayout.findViewById(R.id.frame_direction_up);
        mPTZDirUpLeft   = (FrameLayout)mPTZPopFrameLayout.findViewById(R.id.frame_direction_upleft);
        mPTZDirLeft     = (FrameLayout)mPTZPopFrameLayout.findViewById(R.id.frame_direction_left);
        mPTZDirDownLeft = (FrameLayout)mPTZPopFrameLayout.findViewById(R.id.frame_direction_leftdown);
        mPTZDirDown     = (FrameLayout)mPTZPopFrameLayout.findViewById(R.id.frame_direction_down);
        mPTZDirDownRight= (FrameLayout)mPTZPopFrameLayout.findViewById(R.id.frame_direction_downright);
        mPTZDirRight    = (FrameLayout)mPTZPopFrameLayout.findViewById(R.id.frame_direction_right);
        mPTZDirUpRight  = (FrameLayout)mPTZPopFrameLayout.findViewById(R.id.frame_direction_upright);

        // Zoom-in backgrounds, one per slot of mDirectionList, each frame getting the arrow
        // drawable of its own direction.
        mDirectionZoomInBGList = new ArrayList<Integer>();
        mDirectionZoomInBGList.add(R.drawable.arrow_up_list);
        mDirectionZoomInBGList.add(R.drawable.arrow_down_list);
        mDirectionZoomInBGList.add(R.drawable.arrow_left_list);
        mDirectionZoomInBGList.add(R.drawable.arrow_right_list);
        mDirectionZoomInBGList.add(R.drawable.arrow_left_up_list);
        mDirectionZoomInBGList.add(R.drawable.arrow_left_down_list);
        mDirectionZoomInBGList.add(R.drawable.arrow_right_up_list);
        mDirectionZoomInBGList.add(R.drawable.arrow_right_down_list);

        // Zoom-out backgrounds put the opposite arrow in each slot, e.g. the up frame gets
        // arrow_down_list and the up-left frame gets arrow_right_down_list.
        mDirectionZoomOutBGList = new ArrayList<Integer>();
        mDirectionZoomOutBGList.add(R.drawable.arrow_down_list);
        mDirectionZoomOutBGList.add(R.drawable.arrow_up_list);
        mDirectionZoomOutBGList.add(R.drawable.arrow_right_list);
        mDirectionZoomOutBGList.add(R.drawable.arrow_left_list);
        mDirectionZoomOutBGList.add(R.drawable.arrow_right_down_list);
        mDirectionZoomOutBGList.add(R.drawable.arrow_right_up_list);
        mDirectionZoomOutBGList.add(R.drawable.arrow_left_down_list);
        mDirectionZoomOutBGList.add(R.drawable.arrow_left_up_list);

        mDirectionList = new ArrayList<FrameLayout>();
        mDirectionList.add(mPTZDirUp);
        mDirectionList.add(mPTZDirDown);
        mDirectionList.add(mPTZDirLeft);
        mDirectionList.add(mPTZDirRight);
        mDirectionList.add(mPTZDirUpLeft);
        mDirectionList.add(mPTZDirDownLeft);
        mDirectionList.add(mPTZDirUpRight);
        mDirectionList.add(mPTZDirDownRight);

        // Giving every frame a background here is what lets showDirectionByView and
        // stopAllAnimation cast getBackground() to AnimationDrawable later; that cast needs these
        // drawables to inflate as AnimationDrawable.
        setZoomInBg();
    }

    public void setZoomInBg() {
        for (int i = 0; i < mDirectionZoomInBGList.size(); i++) {
            FrameLayout item = mDirectionList.get(i);
            item.setBackgroundResource(mDirectionZoomInBGList.get(i));
        }
    }

    public void setZoomOutBg() {
        for (int i = 0; i < mDirectionZoomOutBGList.size(); i++) {
            FrameLayout item = mDirectionList.get(i);
            item.setBackgroundResource(mDirectionZoomOutBGList.get(i));
        }
    }

    private void setListener() {
        // A single PTZDirFrameOnTouchListener on the overlay keeps all drag and pinch state for
        // the control.
        mPTZPopFrameLayout.setOnTouchListener(new PTZDirFrameOnTouchListener());
    }

    // Hide every direction arrow
    private void setAllInvisible() {
        for (int i = 0; i < mDirectionList.size(); i++) {
            FrameLayout item = mDirectionList.get(i);
            // INVISIBLE rather than GONE keeps each frame's space in the layout.
            if (item.getVisibility() == View.VISIBLE) {
                item.setVisibility(View.INVISIBLE);
            } else if (View.INVISIBLE == item.getVisibility()){
                // Already invisible, nothing to do
            } else if (View.GONE == item.getVisibility()) {
                item.setVisibility(View.INVISIBLE);
            } else {
                Log.e(TAG, "(setAllInvisible) --- error types");
            }
        }
    }

    // Sends a PTZ direction command with a speed to the delegate
    public class PTZRunnable implements Runnable{
        /**
         * Public fields with matching accessors; run() reads them when it executes, so a change
         * made before a delayed post fires is what gets sent.
         */
        public int mPtzCommand;
        public int mPtzSpeed;

        public PTZRunnable(int ptzCommand, int speed) {
            this.mPtzCommand = ptzCommand;
            this.mPtzSpeed = speed;
        }

        @Override
        public void run() {
            // The delegate is read when the command runs, not when it is posted, so a delegate set
            // or cleared in the meantime decides the outcome.
            if (mDelegate != null) {
                mDelegate.directionAction(mPtzCommand, mPtzSpeed);
            } else {
                Log.e(TAG, "(onTouch) --- mDelegate is null");
            }
        }

        public int getPtzSpeed() {
            return mPtzSpeed;
        }

        public void setPtzSpeed(int ptzSpeed) {
            this.mPtzSpeed = ptzSpeed;
        }

        public int getPtzCommand() {
            return mPtzCommand;
        }

        public void setPtzCommand(int ptzCommand) {
            this.mPtzCommand = ptzCommand;
        }
    }

    /**
     * Shows and starts the animation of the one frame equal to view, and hides and stops every
     * other frame, so only one arrow is visible during a drag. A view not in mDirectionList hides
     * all eight.
     */
    public void showDirectionByView(FrameLayout view) {
        if (null == view) {
            Log.e(TAG, "(setShowDirectionByView) --- view is null");
            return;
        }

        for (int i = 0; i < mDirectionList.size(); i++) {
            FrameLayout viewItem = mDirectionList.get(i);
            AnimationDrawable viewAnimation = (AnimationDrawable)viewItem.getBackground();

            if (viewItem.equals(view)) {
                viewItem.setVisibility(View.VISIBLE);
                viewAnimation.start();
            } else {
                viewItem.setVisibility(View.INVISIBLE);
                viewAnimation.stop();
            }
        }
    }

    /**
     * Called on ACTION_UP and ACTION_CANCEL to clear both the single drag arrow and the eight zoom
     * arrows.
     */
    private void stopAllAnimation(){
        for (int i = 0; i < mDirectionList.size(); i++) {
            FrameLayout frameItem = mDirectionList.get(i);
            frameItem.setVisibility(View.INVISIBLE);
            AnimationDrawable viewAnimation = (AnimationDrawable)frameItem.getBackground();
            viewAnimation.stop();
        }
    }

    /**
     * Swaps in the zoom-in backgrounds first, so the frames animate the new drawables, then shows
     * all eight at once, unlike a drag, which shows one.
     */
    private void zoomInAnimation(){
        setZoomInBg();
        for (int i = 0; i < mDirectionList.size(); i++) {
            FrameLayout viewItem = mDirectionList.get(i);
            AnimationDrawable viewAnimation = (AnimationDrawable)viewItem.getBackground();
            viewItem.setVisibility(View.VISIBLE);
            viewAnimation.start();
        }
    }

    /**
     * Like zoomInAnimation but with the opposite-arrow backgrounds; ACTION_POINTER_UP restores the
     * zoom-in set afterwards.
     */
    private void zoomOutAnimation(){
        setZoomOutBg();
        for (int i = 0; i < mDirectionList.size(); i++) {
            FrameLayout viewItem = mDirectionList.get(i);
            AnimationDrawable viewAnimation = (AnimationDrawable)viewItem.getBackground();
            viewItem.setVisibility(View.VISIBLE);
            viewAnimation.start();
        }
    }

    // Getters and setters
    public Boolean getIsPTZMode() {
        return mIsPTZMode;
    }

    public void setIsPTZMode(Boolean isPTZMode) {
        this.mIsPTZMode = isPTZMode;
        // GONE takes the whole overlay out of layout and touch handling while PTZ mode is off; a
        // null argument throws on unboxing.
        if (mIsPTZMode) {
            mPTZPopFrameLayout.setVisibility(View.VISIBLE);
        } else {
            mPTZPopFrameLayout.setVisibility(View.GONE);
        }
    }

    // Callbacks for the touch actions on the PTZ layer
    public interface IPTZPopTouchDelegate {
        void clickAction();
        void directionAction(int command, int speed);
        void scaleAction(int action);
    }
    public void setPTZPopTouchDelgate(IPTZPopTouchDelegate ptzPopTouchDelgate){
        // Replaces any earlier delegate; every callback path checks for null and only logs when
        // none is set.
        mDelegate = ptzPopTouchDelgate;
    }

    // Inside class
    private class PTZDirFrameOnTouchListener implements View.OnTouchListener {
        // Touch position
        float downX    = 0;
        float downY    = 0;
        /**
         * moveX/moveY hold the latest drag point; the drag vector is always measured from the
         * touch-down point, not from the previous move.
         */
        float moveX    = 0;
        float moveY    = 0;
        float upX      = 0;
        float upY      = 0;

        // Scale action
        float oldDistance    = 0;
        /**
         * oldDistance is the Utility.spacing value at the second finger's touch or at the last
         * zoom sent; newDistance is the latest value.
         */
        float newDistance    = 0;

        // Screen status
        int touchMode = TOUCH_MODE_NONE;
        /**
         * Remembers the last zoom sent in this pinch, so the same zoom is not sent again on every
         * move event.
         */
        int zoomMode  = ZOOM_MODE_NONE;

        /**
         * Reset to 0 on each ACTION_DOWN. The first move past the threshold computes a speed of at
         * least 20, so it always differs and posts a command in speed mode.
         */
        int PTZSpeed = 0;          // 0-64
        int getPTZSpeed = 0;
        /**
         * ptzDirection starts at 0, then holds the sector code of the latest move (9 to 16) or 8
         * after a lift; lastPtzDirection is the code last posted. Neither is reset on ACTION_DOWN.
         */
        int ptzDirection = 0;
        int lastPtzDirection = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // With PTZ mode off the event is left unconsumed, so nothing below runs.
            if (!mIsPTZMode) {
                return false;
            }

            // Masking strips the pointer index bits, so second-finger events match
            // ACTION_POINTER_DOWN/UP whichever pointer index they carry.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // First finger
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    // Every gesture starts as a drag; only a second finger switches it to scale.
                    touchMode = TOUCH_MODE_DRAG;
                    PTZSpeed = 0;
                    break;
                // Second finger
                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDistance = Utility.spacing(event);
                    touchMode = TOUCH_MODE_SCALE;
                    break;
                // Second finger release
                case MotionEvent.ACTION_POINTER_UP:
                    if (mDelegate != null) {
                        // Sent whenever a finger lifts while another stays down, with the same
                        // value 8 that the final lift sends.
                        mDelegate.scaleAction(8);
                    } else {
                        Log.e(TAG, "(onTouch) --- mDelegate is null");
                    }
                    // Restores the zoom-in backgrounds that a zoom-out may have swapped in, so a
                    // later drag shows each frame's own arrow.
                    setZoomInBg();
                    ptzDirection = 8;
                    // Dropping to TOUCH_MODE_NONE rather than back to drag means the finger still
                    // down moves nothing until a new ACTION_DOWN.
                    touchMode = TOUCH_MODE_NONE;
                    zoomMode = ZOOM_MODE_NONE;
                    break;
            // First finger up, or the gesture cancelled
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    upX = event.getX();
                    upY = event.getY();

                    // A lift within 10 px of the touch-down point counts as a tap; a cancel never
                    // does. The stop steps below still run after the tap.
                    if (MotionEvent.ACTION_UP == (event.getAction() & MotionEvent.ACTION_MASK)
                            && Math.abs(upX - downX) < 10 && Math.abs(upY - downY) < 10) {
                        if (mDelegate != null) {
                            mDelegate.clickAction();
                        } else {
                            Log.e(TAG, "(onTouch) --- mDelegate is null");
                        }
                    } 
                    // Stop the animation and the PTZ action
                    stopAllAnimation();
                    // Removes only the delayed speed-mode command held in mRunnable;
                    // scaleAction(8) then follows, even after a plain drag.
                    mHandler.removeCallbacks(mRunnable);
                    if (mDelegate != null) {
                        mDelegate.scaleAction(8);
                    } else {
                        Log.e(TAG, "(onTouch) --- mDelegate is null");
                    }
                    // Setting both codes to 8 means the first sector of the next drag (9 to 16)
                    // always counts as a change and posts a command.
                    ptzDirection = 8;
                    lastPtzDirection = ptzDirection;

                    touchMode = TOUCH_MODE_NONE;
                    zoomMode  = ZOOM_MODE_NONE;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (touchMode == TOUCH_MODE_DRAG) {
                        moveX = event.getX();
                        moveY = event.getY();

                        float bearing = 0;

                            // Straight-line distance of the current point from the touch-down
                            // point; moves nearer than 20 px are consumed without choosing a
                            // direction or speed.
                            float distance = FloatMath.sqrt((moveY - downY) * (moveY - downY)
                                    + (moveX - downX) * (moveX - downX));

                            if (distance < CAN_CONTROL_DEFAULT_SPACE) {
                                return true;
                            }

                            // Scale the speed with the drag distance, from 20 up to 64
                            float speedRange = 44;
                            // Half the shorter side of the overlay is the drag that reaches top
                            // speed. Example: an 800 x 600 view gives 300, so a 150 px drag yields
                            // 20 + 44/300*150 = 42, and 300 px or more is clamped to 64. A side
                            // under 2 px gives 0; the float division then yields infinity, which
                            // the int cast turns into Integer.MAX_VALUE and the clamp turns into
                            // 64.
                            int realSpeedRange = Math.min(v.getWidth() / 2, v.getHeight() / 2);
                            getPTZSpeed = (int)(20 + speedRange / realSpeedRange * distance);

                            if (getPTZSpeed > 64) {
                                getPTZSpeed = 64;
                            } else if (getPTZSpeed < 20) {
                                getPTZSpeed = 20;
                            }

                        // Could not be divisor zero
                        if((moveX - downX) !=0){
                            // The absolute ratio folds the vector into one quadrant; atan gives
                            // its angle from the horizontal, and each branch maps it to a
                            // clockwise bearing from up, in the range 0 to 360.
                            float vDivHValue = Math.abs((moveY - downY)/(moveX - downX));
                            // A purely horizontal drag (dy == 0) matches none of the four
                            // branches, so bearing stays 0, no sector below is chosen and
                            // ptzDirection keeps its previous value.
                            final Double arctanValue = Math.atan(vDivHValue);

                            // 右上
                            if ((moveY - downY) < 0 && (moveX - downX) > 0) {
                                // Screen y grows downward, so dy < 0 is upward. Example: dx = 30
                                // and dy = -30 give atan(1) = 45 degrees and a bearing of 90 - 45
                                // = 45, which lands in the up-right sector.
                                bearing = (float)(90 - Math.toDegrees(arctanValue));

                            // 右下
                            } else if ((moveY - downY) > 0 && (moveX - downX) > 0) {
                                // Lower right gives 90 + angle, which approaches 180 for a steep
                                // downward drag.
                                bearing = (float)(90 - Math.toDegrees(-arctanValue));

                            // 左下
                            } else if ((moveY - downY) > 0 && (moveX - downX) < 0) {
                                // Lower left gives 270 - angle, running from 270 for a level drag
                                // toward 180 for a straight-down one.
                                bearing = 180 + (float)(90 - Math.toDegrees(arctanValue));

                            // 左上
                            } else if ((moveY - downY) < 0 && (moveX - downX) < 0) {
                                // Upper left gives 270 + angle, reaching 360 for a straight-up
                                // drag.
                                bearing = 180 + (float)(90 - Math.toDegrees(-arctanValue));

                            }
                        // Cannot be divisor zero
                        } else {
                            // 下
                            if ((moveX - downX) == 0 && (moveY - downY) >= 0) {
                                // A purely vertical drag maps to 180 (down) or 360 (up); dy == 0
                                // cannot reach here, since the distance check above has already
                                // returned.
                                bearing = 180;
                            // 上
                            } else if ((moveX - downX) == 0 && (moveY - downY) < 0) {
                                bearing = 360;
                            }
                        }

                        // 聚焦到上
                        if (bearing > 0 && bearing <= 22.5 || bearing > 337.5 && bearing <= 360) {
                            // Each 45-degree sector centred on a compass point picks one frame and
                            // one code: up 10, up-right 11, right 13, down-right 16, down 15,
                            // down-left 14, left 12, up-left 9. Bearing 0 falls in no sector.
                            // Staying in the same sector only re-shows its frame;
                            // showDirectionByView walks all eight frames only when the sector
                            // changes.
                            if (ptzDirection != 10) {
                                showDirectionByView(mPTZDirUp);
                            } else {
                                mPTZDirUp.setVisibility(View.VISIBLE);
                            }
                            ptzDirection = 10;
                        // 聚焦到右上
                        } else if (bearing > 22.5 && bearing <= 67.5) {
                            if (ptzDirection != 11) {
                                showDirectionByView(mPTZDirUpRight);
                            } else {
                                mPTZDirUpRight.setVisibility(View.VISIBLE);
                            }
                            ptzDirection = 11;
                        // 聚焦到右
                        } else if (bearing > 67.5 && bearing <= 112.5) {
                            if (ptzDirection != 13) {
                                showDirectionByView(mPTZDirRight);
                            } else {
                                mPTZDirRight.setVisibility(View.VISIBLE);
                            }
                            ptzDirection = 13;
                        // 聚焦到右下
                        } else if (bearing > 112.5 && bearing <= 157.5) {
                            if (ptzDirection != 16) {
                                showDirectionByView(mPTZDirDownRight);
                            } else {
                                mPTZDirDownRight.setVisibility(View.VISIBLE);
                            }
                            ptzDirection = 16;
                        // 聚焦到下
                        } else if (bearing > 157.5 && bearing <= 202.5) {
                            if (ptzDirection != 15) {
                                showDirectionByView(mPTZDirDown);
                            } else {
                                mPTZDirDown.setVisibility(View.VISIBLE);
                            }
                            ptzDirection = 15;
                        // 聚焦到下左
                        } else if (bearing > 202.5 && bearing <= 247.5) {
                            if (ptzDirection != 14) {
                                showDirectionByView(mPTZDirDownLeft);
                            } else {
                                mPTZDirDownLeft.setVisibility(View.VISIBLE);
                            }
                            ptzDirection = 14;
                        // 聚焦到左
                        } else if (bearing > 247.5 && bearing <= 292.5) {
                            if (ptzDirection != 12) {
                                showDirectionByView(mPTZDirLeft);
                            } else {
                                mPTZDirLeft.setVisibility(View.VISIBLE);
                            }
                            ptzDirection = 12;
                        // 聚焦到左上
                        } else if (bearing > 292.5 && bearing <= 337.5) {
                            if (ptzDirection != 9) {
                                showDirectionByView(mPTZDirUpLeft);
                            } else {
                                mPTZDirUpLeft.setVisibility(View.VISIBLE);
                            }
                            ptzDirection = 9;
                        }

                        // Start the runnable, and also change the speed according to the distance
                        if (GlobalApplication.getInstance().getAppClient().getIsPTZControlSpeed()) {
                            // In speed mode, a change of speed or of direction cancels the pending
                            // command and reposts one 250 ms later. Rapid moves therefore send only
                            // the last speed and direction.
                            if (PTZSpeed != getPTZSpeed || lastPtzDirection != ptzDirection) {
                                 PTZSpeed = getPTZSpeed;
                                // Replace the pending PTZ command with the new speed
                                mHandler.removeCallbacks(mRunnable);
                                // A fresh runnable is posted rather than the old one's fields
                                // being changed, so mRunnable holds the latest command posted.
                                mRunnable = new PTZRunnable(ptzDirection, PTZSpeed);
                                mHandler.postDelayed(mRunnable, 250);
                                lastPtzDirection = ptzDirection;
                            }
                        } else {
                            if (lastPtzDirection != ptzDirection) {
                                // Post the PTZ command through the handler
                                mHandler.post(new PTZRunnable(ptzDirection, 32));
                                lastPtzDirection = ptzDirection;
                            }
                        }

                    } else if (touchMode == TOUCH_MODE_SCALE) {
                        newDistance = Utility.spacing(event);

                        // Zoom in ( <--  --> )
                        if (newDistance > oldDistance && (newDistance - oldDistance) > CAN_CONTROL_DEFAULT_SPACE
                                && zoomMode != ZOOM_MODE_IN) {
                            zoomMode = ZOOM_MODE_IN;
                            oldDistance = newDistance;
                            if (mDelegate != null) {
                                // Example: with oldDistance 200, a spread to 225 passes the 20
                                // threshold, sends 6 and moves the baseline to 225. Spreading on
                                // to 260 sends nothing more because zoomMode is already IN, while
                                // pinching back to 200 sends 7.
                                mDelegate.scaleAction(6);
                            } else {
                                Log.e(TAG, "(onTouch) --- mDelegate is null");
                            }

                            zoomInAnimation();

                        // Zoom out (--> <--)
                        } else if (newDistance < oldDistance && (oldDistance - newDistance) > CAN_CONTROL_DEFAULT_SPACE
                                && zoomMode != ZOOM_MODE_OUT) {
                            zoomMode = ZOOM_MODE_OUT;
                            oldDistance = newDistance;
                            if (mDelegate != null) {
                                mDelegate.scaleAction(7);
                            } else {
                                Log.e(TAG, "(onTouch) --- mDelegate is null");
                            }

                            zoomOutAnimation();
                        } else if (newDistance == oldDistance && zoomMode != ZOOM_MODE_NONE) {
                            // Only an exactly equal value clears zoomMode, which then allows the
                            // same zoom to be sent again after a further change past the
                            // threshold.
                            zoomMode = ZOOM_MODE_NONE;
                        }
                        // The spacing is compared with the one at the second finger's touch or at
                        // the last zoom, so a slow pinch adds up to the threshold.
                    }
                    break;

                default:
            }

            // Here return true, that make control listener to listen to the touch action
            return true;
        }
    }

}
