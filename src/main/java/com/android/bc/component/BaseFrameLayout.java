/*
 * Shows one video channel's frames as a bitmap on a surface view, with overlays for loading,
 * reconnecting, video lost, recording and a description strip, and lets the user pinch-zoom and
 * drag the frame. setBitmap passes each frame to the surface view, and updateViewMatrix stretches
 * it to fill the view. That fitted matrix becomes the baseline that zooming may not go below and
 * that recoverView returns to. onTouchEvent builds a current matrix from a snapshot taken at
 * pointer-down, uses mTouchMode to tell a drag from a zoom, and pushes the result to the surface
 * view. Taps, reconnect clicks and zoom-out resets go to an IPlayerFrameTouchDelegate, and channel
 * status codes pick which overlay shows.
 */
package com.android.bc.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.devicemanager.Channel;
import com.android.bc.util.Utility;

public class BaseFrameLayout extends BaseLayout{
    private static final String TAG = "BaseFrameLayout";

    private BCSurfaceView mSurfaceView;
    private ImageView mProgressbar;

    private TextView mRecordSignal;
    private ImageView mReconnectView;
    private ImageView mVideoLost;
    private RelativeLayout mDescriptionLayout;
    private TextView mDescriptionView;
    private LiveViewBord mBordView;

    /**
     * Latest frame. It is null until setBitmap is called, and while it is null onTouchEvent
     * ignores drag and zoom and updateViewMatrix fits nothing.
     */
    private Bitmap mBitmap;

    private LinearLayout mStreamLayout;
    private TextView mStreamText;
    private ImageView mStreamCheckBox;

    /**
     * These flags only drive updateStreamLayout and updateStreamCheckbox, so those must be called
     * after the setters for a change to show on screen.
     */
    private boolean mIsHasSubStream;
    private boolean mIsUsSubStream;

    private int mIndex;

    private GestureDetector mGestureDetector;
    private Context mContext;

    private IPlayerFrameTouchDelegate mPlayerFrameTouchDelegate;

    /**
     * mMatrix is what the surface view shows. mPointDownMatrix is the snapshot each gesture step
     * starts from. mInitMatrix is the fitted matrix from updateViewMatrix, which recoverView
     * returns to and zoom may not shrink below.
     */
    private Matrix mMatrix;
    private Matrix mPointDownMatrix;
    private Matrix mInitMatrix;
    private PointF mStartPointF;
    private PointF mMiddlePointF;
    /**
     * Set to drag by ACTION_DOWN, to zoom by a second pointer with enough spacing, and back to
     * none when any pointer lifts.
     */
    private int mTouchMode;
    static final int TOUCH_MODE_NONE = 0;
    static final int TOUCH_MODE_DRAG = 1;
    static final int TOUCH_MODE_ZOOM = 2;

    /**
     * mOldDist is the spacing at second-pointer-down. The other three hold the last zoom step's
     * ratio, snapshot scale and baseline scale, and ACTION_POINTER_UP reads them to decide whether
     * to call recoverView.
     */
    private float mOldDist;
    private float mChangeScale;
    private float mScale;
    private float mInitScale;

    /**
     * Upper bound on the snapshot scale times the step ratio; a growing step that would pass it is
     * dropped.
     */
    public static final int FRAME_SCALE_MAX = 100;

    public static final int FRAME_MODE_PREVIEW = 0;
    public static final int FRAME_MODE_PLAYBACK = 1;

    public static final float REPLAY_ITEM_WIDTH_SCALE = 0.5f;

    /**
     * Bitmap and view sizes from the last fit. updateViewMatrix refits only when one of them
     * changes.
     */
    private float mSaveBitmapWidth;
    private float mSaveBitmapHeight;
    private float mSaveViewWidth;
    private float mSaveViewHeight;

    public BaseFrameLayout(Context context) {
        super(context);
        findViews(context);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews(context);
    }

    /**
     * BaseLayout's constructor has already run and set mLayoutInflater, which this inflate needs.
     * This private method does not override BaseLayout's private findViews, so both run.
     */
    private void findViews(Context context){

        mInflateLayout = mLayoutInflater.inflate(R.layout.frame_layout, null, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(mInflateLayout, params);

        // The inflated layout must be added before initViews looks its children up by id.
        initViews();

        mContext = context;
        mGestureDetector = new GestureDetector(context, new LiveLayoutGestureListener());
        setLongClickable(true);
    }

    public void initViews() {
        mSurfaceView = (BCSurfaceView)findViewById(R.id.frame_surface_view);
        mProgressbar = (ImageView)findViewById(R.id.frame_progressbar);
        mRecordSignal = (TextView)findViewById(R.id.frame_record_signal);
        mReconnectView = (ImageView)findViewById(R.id.frame_reconnect_image);
        mDescriptionLayout = (RelativeLayout)findViewById(R.id.frame_info_layout);
        mDescriptionView = (TextView)findViewById(R.id.frame_info_text);
        mBordView = (LiveViewBord) findViewById(R.id.frame_layout_bord);
        mStreamLayout = (LinearLayout)findViewById(R.id.frame_stream_sel_layout);
        mStreamText = (TextView)findViewById(R.id.frame_stream_sel_text);
        mStreamCheckBox = (ImageView)findViewById(R.id.frame_stream_sel_check);
        mVideoLost = (ImageView)findViewById(R.id.frame_video_lost_image);

        // Default text until setDescriptionText replaces it.
        mDescriptionView.setText(R.string.remote_playback_cell_status_no_channel);

        mMatrix = new Matrix();
        mPointDownMatrix = new Matrix();
        mInitMatrix = new Matrix();
        mTouchMode = TOUCH_MODE_NONE;
        mStartPointF = new PointF();
        mMiddlePointF = new PointF();
        mOldDist = 0f;

        mIsHasSubStream = false;
        mIsUsSubStream = true;

        mSaveBitmapWidth = 0;
        mSaveBitmapHeight = 0;
        mSaveViewWidth = 0;
        mSaveBitmapHeight = 0;

        mScale = 0f;
        mInitScale = 0f;
        mChangeScale = 0f;

        // Stays -1 until setIndex assigns a value.
        mIndex = -1;

        // Starts on the reconnect overlay with the surface hidden, until a status update or
        // setSurfaceVisible changes it.
        setLiveNoView();
        setListener();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Fed first with every event, so taps and double taps are detected even when the delegate
        // blocks touch or no frame is loaded.
        mGestureDetector.onTouchEvent(event);

        if(mPlayerFrameTouchDelegate == null) {
            Log.e(TAG, "(onTouch) --- mPlayerFrameTouchDelegate is null");
            return true;
        }

        // Without a frame there is no rectangle to keep inside the view, so drag and zoom are
        // skipped.
        if(!mPlayerFrameTouchDelegate.isViewCanTouch() || mBitmap == null)
            return true;

        // saveRec is the frame in its own pixels. controlRect receives it mapped through a
        // candidate matrix, which shows where the frame would land.
        RectF saveRec = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        RectF controlRect = new RectF(saveRec);

        // ACTION_MASK strips the pointer index, so POINTER_DOWN and POINTER_UP match whichever
        // finger caused them.
        switch (event.getAction()&MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_POINTER_DOWN:
                // Zoom starts only when Utility.spacing returns more than 10; otherwise the drag
                // mode set by ACTION_DOWN stays.
                mOldDist = Utility.spacing(event);

                if (mOldDist > 10f) {
                    PointF point = Utility.getMidPoint(event);
                    mMiddlePointF.set(point);
                    mTouchMode = TOUCH_MODE_ZOOM;
                    // The snapshot makes every zoom step scale from the pose at pointer-down
                    // rather than from the previous step.
                    mPointDownMatrix.set(mMatrix);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                mTouchMode = TOUCH_MODE_NONE;

                // These values come from the last zoom step and are stored before its limit check.
                // So a step rejected for falling below mInitScale still makes this true, and
                // lifting a finger snaps back to the fitted view. Before any zoom all three are 0,
                // and 0 < 0 is false.
                if(mScale*mChangeScale < mInitScale) {
                    recoverView();
                }
                break;

            case MotionEvent.ACTION_UP:
                mTouchMode = TOUCH_MODE_NONE;
                break;

            case MotionEvent.ACTION_DOWN:
                // Each touch starts as a drag from the current matrix and touch point.
                mPointDownMatrix.set(mMatrix);
                mStartPointF.set(event.getX(), event.getY());
                mTouchMode = TOUCH_MODE_DRAG;
                break;

            case MotionEvent.ACTION_MOVE:

                if(TOUCH_MODE_DRAG == mTouchMode) {

                    float xMove = event.getX() - mStartPointF.x;
                    float yMove = event.getY() - mStartPointF.y;

                    mMatrix.set(mPointDownMatrix);
                    mMatrix.postTranslate(xMove, yMove);
                    // The trial translation shows where the frame edges would end up before the
                    // move is accepted.
                    mMatrix.mapRect(controlRect, saveRec);

                    // An axis is frozen when the moved frame would expose a surface edge. Example:
                    // a frame spanning x 0 to 200 over a surface spanning 0 to 100 moved by +30
                    // gets left 30 ≥ 0, so xMove becomes 0. A move of -30 gives right 170 > 100,
                    // so that move is kept.
                    if(controlRect.left >= mSurfaceView.getLeft()) {
                        xMove = 0;
                    }
                    if(controlRect.top >= mSurfaceView.getTop()) {
                        yMove = 0;
                    }
                    if(controlRect.right <= mSurfaceView.getRight()) {
                        xMove = 0;
                    }
                    if(controlRect.bottom <= mSurfaceView.getBottom()) {
                        yMove = 0;
                    }

                    // Applies the allowed move and rebases the snapshot and start point, so the
                    // next ACTION_MOVE adds only the motion since this one.
                    mMatrix.set(mPointDownMatrix);
                    mMatrix.postTranslate(xMove, yMove);
                    mPointDownMatrix.set(mMatrix);
                    mStartPointF.set(event.getX(), event.getY());

                    getSurfaceView().setImageMatrix(mMatrix);

                    return true;
                } else if(TOUCH_MODE_ZOOM == mTouchMode) {

                    // Steps whose spacing is 20 or less are skipped and leave the matrix as it is.
                    if(event.getPointerCount() >= 2) {
                        float newDist = Utility.spacing(event);

                        if(newDist > 20f) {

                            // The ratio is taken against the spacing at pointer-down and applied
                            // to the snapshot, so steps do not compound. Example: snapshot scale 2
                            // with spacing 100 at pointer-down and 60 now gives a ratio of 0.6 and
                            // a result of 1.2.
                            mChangeScale = newDist/mOldDist;
                            mScale = Utility.getMatrixXScale(mPointDownMatrix);
                            mInitScale = Utility.getMatrixXScale(mInitMatrix);

                            // Scale limit
                            float oldScale = Utility.getMatrixXScale(mPointDownMatrix);
                            // Rejects growth past FRAME_SCALE_MAX and any result under the fitted
                            // scale. With a fitted scale of 1.5, the 1.2 above is rejected and the
                            // shown matrix stays put. Because of the mChangeScale > 1 test,
                            // shrinking from above the maximum is still allowed.
                            if((oldScale*mChangeScale > FRAME_SCALE_MAX&& mChangeScale > 1) || mScale*mChangeScale < mInitScale) {
                                return true;
                            }

                            mMatrix.set(mPointDownMatrix);
                            // Scales around the midpoint saved at pointer-down.
                            mMatrix.postScale(mChangeScale, mChangeScale, mMiddlePointF.x, mMiddlePointF.y);

                            float xMove = 0;
                            float yMove = 0;
                            // Shrinking can open a gap at an edge, and the frame is shifted back
                            // by that gap; a left edge landing 12 past the surface left gives an
                            // xMove of -12. If both sides of an axis show a gap, the right or
                            // bottom check runs last and wins.
                            mMatrix.mapRect(controlRect, saveRec);

                            if(controlRect.left >= mSurfaceView.getLeft()) {
                                xMove = mSurfaceView.getLeft() - controlRect.left;
                            }
                            if(controlRect.top >= mSurfaceView.getTop()) {
                                yMove = mSurfaceView.getTop() - controlRect.top;
                            }
                            if(controlRect.right <= mSurfaceView.getRight()) {
                                xMove = mSurfaceView.getRight() - controlRect.right;
                            }
                            if(controlRect.bottom <= mSurfaceView.getBottom()) {
                                yMove = mSurfaceView.getBottom() - controlRect.bottom;
                            }

                            mMatrix.postTranslate(xMove, yMove);
                        }

                        // Runs even when a small spacing skipped the step, re-sending the current
                        // matrix.
                        getSurfaceView().setImageMatrix(mMatrix);
                    }
                }
                break;
        }

        // Returning true keeps this view the target of the rest of the gesture, including when
        // nothing was done.
        return true;
    }

    public void setListener() {
        // The delegate also receives this frame, so one delegate can serve many frames and tell
        // them apart.
        mReconnectView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mPlayerFrameTouchDelegate == null) {
                    Log.e(TAG, "(onClick) --- mPlayerFrameTouchDelegate is null");
                    return ;
                }
                mPlayerFrameTouchDelegate.reconnectViewClick(BaseFrameLayout.this, v);
            }
        });
    }

    /**
     * Reached when a pinch ends below the fitted scale. The delegate is told before the view snaps
     * back to the fitted matrix.
     */
    public void recoverView() {
        if(mPlayerFrameTouchDelegate == null) {
            Log.e(TAG, "(onTouch) --- mPlayerFrameTouchDelegate is null");
        } else {
            mPlayerFrameTouchDelegate.liveLayoutOutScale(this);
        }

        getSurfaceView().setImageMatrix(mInitMatrix);
        mMatrix.set(mInitMatrix);
        mTouchMode = TOUCH_MODE_NONE;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits on every size change of the layout.
        updateViewMatrix(w, h);
    }

    public void updateViewMatrix(float width, float height) {
        float bitmapWidth;
        float bitmapHeight;
        float scaleX, scaleY;
        Matrix matrix;

        matrix = new Matrix();

        float viewWidth = width;
        // The description strip's height is taken off the height the frame is fitted to.
        float viewHeight = height - mDescriptionView.getHeight();

        // With no frame, the cached bitmap size is zeroed, so the next bitmap counts as a change
        // and is fitted.
        if(mBitmap == null) {
            mSaveBitmapHeight = 0;
            mSaveBitmapWidth = 0;
            mSaveViewWidth = 0;
            mSaveBitmapHeight = 0;
        } else {
            bitmapHeight = mBitmap.getHeight();
            bitmapWidth = mBitmap.getWidth();

            // Refits only on a size change. Otherwise every per-frame setBitmap would wipe the
            // user's zoom and drag.
            if(bitmapHeight != mSaveBitmapHeight || bitmapWidth != mSaveBitmapWidth
                    || viewWidth != mSaveViewWidth || viewHeight != mSaveViewHeight) {

                mSaveBitmapHeight = bitmapHeight;
                mSaveBitmapWidth = bitmapWidth;
                mSaveViewWidth = viewWidth;
                mSaveViewHeight = viewHeight;

                // X and Y are scaled separately, so the frame fills the area without keeping its
                // aspect ratio. Example: 640x360 into 1080x660 gives 1.6875 by 1.8333.
                scaleX = viewWidth/bitmapWidth;
                scaleY = viewHeight/bitmapHeight;

                matrix.postScale(scaleX, scaleY);
                mSurfaceView.setImageMatrix(matrix);
                mMatrix.set(matrix);

                // The fitted matrix becomes the baseline for zoom limits and recoverView. The
                // snapshot is reset too, so the next gesture step starts from it.
                mInitMatrix.set(matrix);

                mPointDownMatrix.set(matrix);
            }
        }
    }

    /**
     * Shows the same overlay set as setReConnectedVisible(true).
     */
    public void setLiveNoView() {
        setBaseProgressVisible(false);
        getSurfaceView().setVisibility(INVISIBLE);
        getReconnectView().setVisibility(VISIBLE);
        getVideoLost().setVisibility(GONE);
    }

    /**
     * Each of these setters shows its own overlay on true and hides the others, while false hides
     * only its own. The Boolean is unboxed, so callers must pass a non-null value.
     */
    public void setSurfaceVisible(Boolean isVisible) {

        if(isVisible == true) {
            setBaseProgressVisible(false);
            getSurfaceView().setVisibility(VISIBLE);
            getReconnectView().setVisibility(INVISIBLE);
            getVideoLost().setVisibility(GONE);
        } else {
            getSurfaceView().setVisibility(INVISIBLE);
        }

    }

    public void setReConnectedVisible(Boolean isVisible) {

        if(isVisible == true) {
            setBaseProgressVisible(false);
            getSurfaceView().setVisibility(INVISIBLE);
            getReconnectView().setVisibility(View.VISIBLE);
            getVideoLost().setVisibility(GONE);
        } else {
            getReconnectView().setVisibility(View.GONE);
        }

    }

    public void setVideoLostVisible(Boolean isVisible) {

        if(isVisible == true) {
            setBaseProgressVisible(false);
            getSurfaceView().setVisibility(INVISIBLE);
            getReconnectView().setVisibility(GONE);
            getVideoLost().setVisibility(View.VISIBLE);
        } else {
            getVideoLost().setVisibility(View.GONE);
        }

    }

    public void setLiveProgressVisible(Boolean isVisible) {

        if(isVisible == true) {
            setBaseProgressVisible(true);
            getSurfaceView().setVisibility(INVISIBLE);
            getReconnectView().setVisibility(INVISIBLE);
            getVideoLost().setVisibility(GONE);
        } else {
            setBaseProgressVisible(false);
        }
    }

    /**
     * The visibility check keeps the animation from being started or stopped twice. The progress
     * bar's background must be an AnimationDrawable, or the cast throws.
     */
    public void setBaseProgressVisible(Boolean isVisible) {
        if(isVisible == true) {
            if (getProgressBar().getVisibility() != View.VISIBLE) {
                getProgressBar().setVisibility(View.VISIBLE);
                AnimationDrawable animationDrawable = (AnimationDrawable) getProgressBar().getBackground();
                animationDrawable.start();
            }
        } else {
            if(INVISIBLE != getProgressBar().getVisibility()) {
                getProgressBar().setVisibility(INVISIBLE);
                AnimationDrawable animationDrawable = (AnimationDrawable) getProgressBar().getBackground();
                animationDrawable.stop();
            }
        }
    }

    /**
     * Independent of the other overlays; updateShowViewByStatus never changes it.
     */
    public void updateRecordSignalByRecordStatus(boolean isVisible) {
        if(isVisible == true)
            getRecordSignal().setVisibility(View.VISIBLE);
        else
            getRecordSignal().setVisibility(GONE);
    }

    // Maps a player status code to the matching overlay
    public void updateShowViewByStatus(int status) {
        // Statuses fall into three outcomes. Opening, reconnecting and waiting show the progress
        // overlay, open success shows the surface, and closed, failed, timed out, none and any
        // unlisted code show the reconnect overlay.
        switch (status) {
            case Channel.PREVIEW_STATUS_VIDEO_LOST:
                setVideoLostVisible(true);
                break;
            case Channel.PREVIEW_STATUS_WAITING_STREAM:
                setLiveProgressVisible(true);
                break;
            case Channel.PREVIEW_STATUS_CLOSE:
                setReConnectedVisible(true);
                break;
            case Channel.PREVIEW_STATUS_OPEN_TIME_OUT:
                setReConnectedVisible(true);
                break;
            case Channel.PREVIEW_STATUS_RECONNECT:
                setLiveProgressVisible(true);
                break;
            case Channel.PREVIEW_STATUS_OPEN_FAILED:
                setReConnectedVisible(true);
                break;
            case Channel.PREVIEW_STATUS_OPEN_SUCCESS:
                setSurfaceVisible(true);
                break;
            case Channel.PREVIEW_STATUS_OPENING:
                setLiveProgressVisible(true);
                break;
            case Channel.PREVIEW_STATUS_NONE:
                setReConnectedVisible(true);
                break;
            case Channel.PLAYBACK_STATUS_NONE:
                setReConnectedVisible(true);
                break;
            case Channel.PLAYBACK_STATUS_OPENING:
                setLiveProgressVisible(true);
                break;
            case Channel.PLAYBACK_STATUS_CLOSE:
                setReConnectedVisible(true);
                break;
            case Channel.PLAYBACK_STATUS_OPEN_TIME_OUT:
                setReConnectedVisible(true);
                break;
            case Channel.PLAYBACK_STATUS_OPEN_FAILED:
                setReConnectedVisible(true);
                break;
            case Channel.PLAYBACK_STATUS_OPEN_SUCCESS:
                setSurfaceVisible(true);
                break;
            case Channel.PLAYBACK_STATUS_WAITING_STREAM:
                setLiveProgressVisible(true);
                break;
            case Channel.CHANNEL_DEVICE_OPENING:
                setLiveProgressVisible(true);
                break;
            case Channel.CHANNEL_DEVICE_OPEN_FAILED:
                setReConnectedVisible(true);
                break;
            default:
                setReConnectedVisible(true);
        }
    }

    /**
     * Reads the flag as last set; setIsHasSubStream alone changes nothing on screen.
     */
    public void updateStreamLayout() {
        if(mIsHasSubStream == true)
            mStreamLayout.setVisibility(VISIBLE);
        else
            mStreamLayout.setVisibility(GONE);
    }

    public void updateStreamCheckbox() {

        if(mIsUsSubStream == true)
            mStreamCheckBox.setSelected(true);
        else
            mStreamCheckBox.setSelected(false);
    }

    /**
     * Playback uses black text on a transparent strip and preview uses white text on the preview
     * colour, while an unknown mode keeps the current text colour. Every mode hides the stream
     * selector, so updateStreamLayout must run afterwards to show it.
     */
    public void updateFrameByMode(int playerMode) {
        switch (playerMode) {
            case BaseFrameLayout.FRAME_MODE_PLAYBACK: {
                mDescriptionView.setTextColor(getResources().getColor(R.color.black));
                mDescriptionLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                mStreamLayout.setVisibility(GONE);

                break;

            }

            case BaseFrameLayout.FRAME_MODE_PREVIEW: {
                mDescriptionView.setTextColor(getResources().getColor(R.color.white));
                mDescriptionLayout.setBackgroundColor(getResources().getColor(R.color.preview_text_bg_color));
                mStreamLayout.setVisibility(GONE);

                break;

            }

            default:
                mDescriptionLayout.setBackgroundColor(getResources().getColor(R.color.preview_text_bg_color));
                mStreamLayout.setVisibility(GONE);
                Log.e(TAG, "(updateFrameByMode) --- no sel mode");

                break;

        }
    }

    public void setDescriptionText(int description) {
        getDescriptionView().setText(description);
    }

    public void setDescriptionText(String description) {
        getDescriptionView().setText(description);

        View imageView = new View(getContext());
        imageView.getMatrix();
    }

    public BCSurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    public ImageView getProgressBar() {
        return mProgressbar;
    }

    public TextView getRecordSignal() {
        return mRecordSignal;
    }

    public ImageView getReconnectView() {
        return mReconnectView;
    }

    public RelativeLayout getDescriptionLayout() {
        return mDescriptionLayout;
    }

    public TextView getDescriptionView() {
        return mDescriptionView;
    }

    public LiveViewBord getBordView() {
        return mBordView;
    }

    public LinearLayout getStreamLayout() {
        return mStreamLayout;
    }

    public TextView getStreamText() {
        return mStreamText;
    }

    public ImageView getStreamCheckBox() {
        return mStreamCheckBox;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Called for each new frame. The surface gets the bitmap, and updateViewMatrix keeps the
     * current zoom unless the bitmap or view size changed.
     */
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        getSurfaceView().setImageBitmap(mBitmap);
        updateViewMatrix(getWidth(), getHeight());
    }

    public ImageView getVideoLost() {
        return mVideoLost;
    }

    public static String getTAG() {
        return TAG;
    }

    public boolean isHasSubStream() {
        return mIsHasSubStream;
    }

    public void setIsHasSubStream(boolean isHasSubStream) {
        mIsHasSubStream = isHasSubStream;
    }

    public boolean isUsSubStream() {
        return mIsUsSubStream;
    }

    public void setIsUsSubStream(boolean isUsSubStream) {
        mIsUsSubStream = isUsSubStream;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    /**
     * Without a delegate, touches only log, taps only log and reconnect clicks are ignored.
     */
    public void setOnPlayerTouchDelegate(IPlayerFrameTouchDelegate delegate) {
        mPlayerFrameTouchDelegate = delegate;
    }

    /**
     * Every callback receives the frame view, so one delegate can serve several frames.
     * isViewCanTouch is asked on every touch event; false blocks drag and zoom but not taps.
     */
    public interface IPlayerFrameTouchDelegate {
        Boolean isViewCanTouch();
        void liveLayoutDidSingleClick(View view, MotionEvent motionEvent);
        void liveLayoutDidDoubleClick(View view, MotionEvent motionEvent);
        void liveLayoutOutScale(View view);
        void reconnectViewClick(View frame, View reconnectView);
    }

    /**
     * onSingleTapConfirmed fires only after GestureDetector rules out a double tap, so a double
     * tap is not also reported as a single tap.
     */
    public class LiveLayoutGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if(mPlayerFrameTouchDelegate == null) {
                Log.e(TAG, "(onSingleTapConfirmed) --- mPlayerFrameTouchDelegate is null");
                return super.onSingleTapConfirmed(e);
            }
            mPlayerFrameTouchDelegate.liveLayoutDidSingleClick(BaseFrameLayout.this, e);
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {

            if(mPlayerFrameTouchDelegate == null) {
                Log.e(TAG, "(onDoubleTap) --- mPlayerFrameTouchDelegate is null");
                return super.onDoubleTap(e);
            }

            mPlayerFrameTouchDelegate.liveLayoutDidDoubleClick(BaseFrameLayout.this, e);

            return super.onDoubleTap(e);
        }
    }


}
