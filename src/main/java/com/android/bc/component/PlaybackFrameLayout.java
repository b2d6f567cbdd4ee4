package com.android.bc.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.devicemanager.Channel;
import com.android.bc.playback.PlayerPlaybackFragment;
import com.android.bc.util.Utility;

/**
 * Layout that shows one playback stream: a zoomable and draggable image, status overlays and a
 * stream switch. Child views are only looked up in initViews, so that must run before any setter,
 * updater or touch handling that uses them.
 */
public class PlaybackFrameLayout extends FrameLayout {
    /**
     * TAG
     */
    private static final String TAG = "PlaybackFrameLayout";

    /**
     * no touch mode
     */
    static final int TOUCH_MODE_NONE = 0;
    /**
     * drag mode
     */
    static final int TOUCH_MODE_DRAG = 1;
    /**
     * zoom mode
     */
    static final int TOUCH_MODE_ZOOM = 2;

    /**
     * Upper bound for the x scale of the image matrix while pinch zooming. Spreading the fingers
     * further is ignored once one more step would pass it.
     */
    public static final int FRAME_SCALE_MAX = 100;

    /**
     * playback surfaceview
     */
    private BCSurfaceView mSurfaceView;

    /**
     * playback progress bar
     */
    private ImageView mProgressbar;

    /**
     * playback recsinal img
     */
    private TextView mRecordSignal;

    /**
     * playback reconnect img
     */
    private ImageView mReconnectView;

    /**
     * playback description info
     */
    private AlwaysMarqueeTextView mDescriptionView;

    /**
     * layout border
     */
    private FrameLayout mBordView;

    /**
     * the layout which at the left bottom of the view
     */
    private LinearLayout mStreamLayout;

    /**
     * the text view at the stream view
     */
    private TextView mStreamText;

    /**
     * the imageview which is used to switch stream state
     */
    private ImageView mStreamCheckBox;

    /**
     * current bitmap
     */
    private Bitmap mBitmap;

    /**
     * bitmap matrix of the image to drag
     */
    private Matrix mMatrix;

    /**
     * the matrix for the pointdown to drag
     */
    private Matrix mPointDownMatrix;

    /**
     * the initmatrix for the surfaceview
     */
    private Matrix mInitMatrix;

    /**
     * gesture detector feeding the layout gesture listener
     */
    private GestureDetector mGestureDetector;

    /**
     * the delegate of the playback layout
     */
    private IOnPlaybackTouchDelegate mPlaybackTouchDelegate;

    /**
     * touch mode
     */
    private int mTouchMode;

    /**
     * Touch point
     */
    private PointF mStartPointF;
    /**
     * Midpoint of the two fingers when zoom began; the scale is applied around it. mOldDist is the
     * finger spacing at that moment, the divisor for every later zoom step.
     */
    private PointF mMiddlePointF;
    private float mOldDist;


    /**
     * Context
     */
    private Context mContext;

    // if the camera has sub stream
    private boolean mIsHasSubStream;
    // if the current is substream
    private boolean mIsUsSubStream;

    /**
     * Bitmap and view sizes used by the last updateImageSize call, so the init matrix is rebuilt
     * only when one of them changes.
     */
    private float mSaveBitmapWidth;
    private float mSaveBitmapHeight;
    private float mSaveViewWidth;
    private float mSaveViewHeight;

    public PlaybackFrameLayout(Context context) {
        super(context);
        findViews(context);
    }

    public PlaybackFrameLayout(Context context, AttributeSet attrs){
        super(context,attrs);
        findViews(context);
    }
    /**
     * find Views
     * @param context context
     */
    public void findViews(Context context) {
        mContext=context;
        // The detector only feeds double taps to the delegate; drag and zoom are handled by the
        // touch listener itself.
        mGestureDetector = new GestureDetector(mContext, new LiveLayoutGestureListener());
        setListener();
    }

    /**
     * init view
     */
    public void initViews() {
        mSurfaceView = (BCSurfaceView) findViewById(R.id.live_surfaveview);
        mProgressbar = (ImageView) findViewById(R.id.liveview_progressbar);
        mRecordSignal = (TextView) findViewById(R.id.liveview_recsinal);
        mReconnectView = (ImageView) findViewById(R.id.connet_again_image);
        mDescriptionView = (AlwaysMarqueeTextView) findViewById(R.id.liview_channel_devicename_info);
        mBordView = (FrameLayout) findViewById(R.id.live_layout_bord);
        mStreamLayout =  (LinearLayout) findViewById(R.id.playback_stream_sel_layout);
        mStreamText = (TextView)findViewById(R.id.playback_stream_sel_text) ;
        mStreamCheckBox = (ImageView)findViewById(R.id.playback_stream_sel_check);
        mDescriptionView.setText(R.string.remote_playback_cell_status_no_channel);
        mMatrix = new Matrix();
        mPointDownMatrix = new Matrix();
        mInitMatrix = new Matrix();
        mTouchMode = TOUCH_MODE_NONE;
        mStartPointF = new PointF();
        mMiddlePointF = new PointF();
        mOldDist = 0f;
        mIsHasSubStream = false;
        // A new layout starts on the sub stream but with no sub stream available, so the stream
        // switch stays hidden until setIsHasSubStream and updateStreamLayout are called.
        mIsUsSubStream = true;
        mSaveBitmapWidth = 0;
        mSaveBitmapHeight = 0;
        mSaveViewWidth = 0;
        // This writes mSaveBitmapHeight a second time and never resets mSaveViewHeight.
        mSaveBitmapHeight = 0;
        setLiveNoView();
    }

    /**
     * set the touch listener of the layout
     */
    public void setListener(){
        // The layout must be long clickable to keep receiving the rest of a gesture after
        // ACTION_DOWN.
        setLongClickable(true);
        setOnTouchListener(new OnTouchListener() {
            // x scale after the last zoom step, and the initial x scale
            float xScale = 0;
            float xInitScale = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                mGestureDetector.onTouchEvent(event);
                // With no bitmap, touches are still consumed and still reach the gesture detector,
                // but nothing moves.
                if (null != mBitmap) {
                    RectF saveRec = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                    RectF controlRect = new RectF(saveRec);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            // primary point event
                            mPointDownMatrix.set(getSurfaceView().getImageMatrix());
                            mStartPointF.set(event.getX(), event.getY());
                            mTouchMode = TOUCH_MODE_DRAG;
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            // sencondary point event
                            mOldDist = Utility.spacing(event);
                            // The second finger starts a zoom only when the two fingers are more
                            // than 10 px apart. This also keeps mOldDist away from zero, since it
                            // is later used as a divisor.
                            if (mOldDist > 10f) {
                                PointF point = Utility.getMidPoint(event);
                                mMiddlePointF.set(point);
                                mTouchMode = TOUCH_MODE_ZOOM;
                                mPointDownMatrix.set(getSurfaceView().getImageMatrix());
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            mTouchMode = TOUCH_MODE_NONE;
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            mTouchMode = TOUCH_MODE_NONE;
                            // If the last zoom step left the image smaller than its fitted size,
                            // the delegate is told about it and the event stops here. Otherwise
                            // control falls through into ACTION_MOVE, which handles the lift as
                            // one more move.
                            if (xScale < xInitScale) {
                                if (mPlaybackTouchDelegate != null) {
                                    mPlaybackTouchDelegate.liveLayoutOutScale(PlaybackFrameLayout.this, event);
                                    break;
                                }
                            }
                        case MotionEvent.ACTION_MOVE:
                            if (TOUCH_MODE_DRAG == mTouchMode) {
                                float dx = event.getX() - mStartPointF.x;
                                float dy = event.getY() - mStartPointF.y;
                                mMatrix.set(mPointDownMatrix);
                                mMatrix.postTranslate(dx, dy);
                                mMatrix.mapRect(controlRect, saveRec);

                                // Each axis stops moving as soon as either edge of the image has
                                // come inside the view. For example, if the left edge is already
                                // at or past the view's left edge, no horizontal shift is applied
                                // on this event.
                                if (controlRect.left >= mSurfaceView.getLeft())
                                    dx = 0;
                                if (controlRect.top >= mSurfaceView.getTop()) {
                                    dy = 0;
                                }
                                if (controlRect.right <= mSurfaceView.getRight()) {
                                    dx = 0;
                                }
                                if (controlRect.bottom <= mSurfaceView.getBottom()) {
                                    dy = 0;
                                }
                                mMatrix.set(mPointDownMatrix);
                                mMatrix.postTranslate(dx, dy);
                                // The clamped result becomes the new base and the current point
                                // becomes the new start. Each move then adds only the step since
                                // the last event, so a clamp on one axis does not cause a jump
                                // later.
                                mPointDownMatrix.set(mMatrix);
                                mStartPointF.set(event.getX(), event.getY());
                                getSurfaceView().setImageMatrix(mMatrix);
                            } else if (TOUCH_MODE_ZOOM == mTouchMode && event.getPointerCount() >= 2) {
                                float newDist = Utility.spacing(event);
                                if (newDist > 10f) {
                                    // The ratio is taken against the spacing when the zoom began,
                                    // and it is applied to the matrix saved at that moment. For
                                    // example, a spacing of 200 px against 100 px at pointer down
                                    // gives twice the starting scale.
                                    float mScale = newDist / mOldDist;
                                    float nCurrent = Utility.getMatrixXScale(mPointDownMatrix);
                                    float nTemp = nCurrent * mScale;
                                    // Only growth is blocked at the maximum, so the user can still
                                    // shrink back from past the limit.
                                    if (nTemp > FRAME_SCALE_MAX && mScale > 1) {
                                        return true;
                                    }
                                    // The fitted scale from updateImageSize is the floor; a step
                                    // below it is dropped without changing the matrix.
                                    xInitScale = Utility.getMatrixXScale(mInitMatrix);
                                    if (nTemp < xInitScale) {
                                        return true;
                                    }

                                    mMatrix.set(mPointDownMatrix);
                                    mMatrix.postScale(mScale, mScale, mMiddlePointF.x, mMiddlePointF.y);

                                    xScale = Utility.getMatrixXScale(mMatrix);
                                    float dx = 0;
                                    float dy = 0;
                                    mMatrix.mapRect(controlRect, saveRec);
                                    // After scaling, any gap between an image edge and the
                                    // matching view edge is closed by shifting the image back. The
                                    // right and bottom checks run last, so they win when the image
                                    // is smaller than the view on an axis.
                                    if (controlRect.left >= mSurfaceView.getLeft())
                                        dx = mSurfaceView.getLeft() - controlRect.left;
                                    if (controlRect.top >= mSurfaceView.getTop())
                                        dy = mSurfaceView.getTop() - controlRect.top;
                                    if (controlRect.right <= mSurfaceView.getRight())
                                        dx = mSurfaceView.getRight() - controlRect.right;
                                    if (controlRect.bottom <= mSurfaceView.getBottom())
                                        dy = mSurfaceView.getBottom() - controlRect.bottom;
                                    mMatrix.postTranslate(dx, dy);
                                }
                                getSurfaceView().setImageMatrix(mMatrix);
                            }
                            break;
                    }
                }
                return true;
            }
        });
    }

    /**
     * recover view
     */
    public void recoverView() {

        // Returns the image to the fitted matrix from updateImageSize and ends any drag or zoom.
        mSurfaceView.setImageMatrix(mInitMatrix);
        mMatrix.set(mInitMatrix);
        mTouchMode=TOUCH_MODE_NONE;
    }
    /**
     * set the delegate of the playbacklayout
     * @param playerPlaybackFragment delegate playbackfragment
     */
    public void setOnPlaybackTouchDelegate(PlayerPlaybackFragment playerPlaybackFragment){
        mPlaybackTouchDelegate = playerPlaybackFragment;
    }

    /**
     * when layout changed, update image size
     * @param w  w
     * @param h  h
     * @param oldw  oldw
     * @param oldh  oldh
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The description bar's height is taken off the usable height, so the image fits the area
        // above or below it.
        updateImageSize(w, h - mDescriptionView.getHeight());
    }

    /**
     * Convert and compute image size
     * @param viewWidth Preview image width
     * @param viewHeight Preview image height
     */
    public void updateImageSize(float viewWidth, float viewHeight) {
        if (mBitmap == null) {
            mSaveBitmapHeight = 0;
            mSaveBitmapWidth = 0;
            mSaveViewWidth = 0;
            mSaveBitmapHeight = 0;
        } else {
            Matrix matrix = new Matrix();
            float bitmapHeight = mBitmap.getHeight();
            float bitmapWidth = mBitmap.getWidth();
            // Refitting only happens when a size changes. Otherwise a new frame of the same size
            // would undo the user's zoom and drag.
            if (bitmapHeight != mSaveBitmapHeight || bitmapWidth != mSaveBitmapWidth || viewWidth != mSaveViewWidth || viewHeight != mSaveViewHeight) {
                mSaveBitmapHeight = bitmapHeight;
                mSaveBitmapWidth = bitmapWidth;
                mSaveViewWidth = viewWidth;
                mSaveViewHeight = viewHeight;

                // The image is stretched to fill the view on each axis independently, so the
                // aspect ratio is not kept. For example, a 1280x720 bitmap in a 640x480 view gives
                // scale factors of 0.5 and about 0.667.
                float scaleX = viewWidth / bitmapWidth;
                float scaleY = viewHeight / bitmapHeight;
                matrix.postScale(scaleX, scaleY);
                mSurfaceView.setImageMatrix(matrix);
                mInitMatrix.set(matrix);
            }
        }
    }

    /**
     * by the status to send messages to the UI
     * @param status status
     */
    public void updateShowViewByStatus(int status){
        // Status codes without their own case fall through to the next labelled action: 3 and 4
        // show the reconnect view, and 7 shows the progress view. Unknown codes also show the
        // reconnect view.
        switch(status){
            case Channel.PLAYBACK_STATUS_OPENING:
                setLiveProgressVisible(true);
                break;
            case Channel.PLAYBACK_STATUS_NONE:
                setReConnectedVisible(true);
                break;
            case Channel.PLAYBACK_STATUS_CLOSE:

            case Channel.PLAYBACK_STATUS_OPEN_TIME_OUT:

            case Channel.PLAYBACK_STATUS_OPEN_FAILED:

                setReConnectedVisible(true);
                break;
            case Channel.CHANNEL_DEVICE_OPEN_FAILED:
                setReConnectedVisible(true);
                break;
            case Channel.PLAYBACK_STATUS_OPEN_SUCCESS:
                setSurfaceVisible(true);
                break;
            case Channel.PLAYBACK_STATUS_WAITING_STREAM:

            case Channel.CHANNEL_DEVICE_OPENING:
                setLiveProgressVisible(true);
                break;
            default:
                setReConnectedVisible(true);
                break;
        }
    }

    /**
     * set the checkimg
     */
    public void updateStreamCheckbox() {
        if (mIsUsSubStream) {
            mStreamCheckBox.setSelected(true);
        } else {
            mStreamCheckBox.setSelected(false);
        }
    }

    /**
     * set the layout of the stream check box
     */
    public void updateStreamLayout() {
        if (mIsHasSubStream) {
            mStreamLayout.setVisibility(View.VISIBLE);
        } else {
            mStreamLayout.setVisibility(View.GONE);
        }
    }

    /**
     * If it is recording at this channel,
     * the method is to show the red dot in the upper right corner,
     * otherwise it will disappear
     * @param isRecording isRecording
     */
    public void updateRecordSignalByRecordStatus(boolean isRecording) {
        if (isRecording) {
            getRecordSignal().setVisibility(View.VISIBLE);
        } else {
            getRecordSignal().setVisibility(View.GONE);
        }
    }

    /**
     * set the visibility of the surfaveview
     * @param isVisible 设置是否可见
     */
    public void setSurfaceVisible(Boolean isVisible){
        if(isVisible){
            setBaseProgressVisible(false);
            getSurfaceView().setVisibility(View.VISIBLE);
            getSurfaceView().setImageBitmap(null);
            getReconnectView().setVisibility(View.INVISIBLE);
        }else {
            getSurfaceView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * set the visibility of the progressar
     * @param isVisible isVisible
     */
    public void setLiveProgressVisible(Boolean isVisible) {
        if (isVisible) {
            setBaseProgressVisible(true);
            getSurfaceView().setVisibility(View.INVISIBLE);
            getSurfaceView().setImageBitmap(null);
            getReconnectView().setVisibility(View.INVISIBLE);
        }else {
            setBaseProgressVisible(false);
        }
    }

    /**
     * set the visibility of the progressimg
     * @param isVisible 设置是否可见
     */
    public void setBaseProgressVisible(Boolean isVisible) {
        if (isVisible) {
            // The visibility check keeps the frame animation from being restarted or stopped more
            // than once. The background must be an AnimationDrawable, or the cast throws.
            if(View.VISIBLE != getProgressBar().getVisibility()) {
                getProgressBar().setVisibility(View.VISIBLE);
                ((AnimationDrawable) (getProgressBar().getBackground())).start();
            }
        } else {
            if (View.INVISIBLE != getProgressBar().getVisibility()) {
                getProgressBar().setVisibility(View.INVISIBLE);
                ((AnimationDrawable) (getProgressBar().getBackground())).stop();
            }
        }
    }

    /**
     * set the visibility of the reconnect view
     * @param isVisible isVisible
     */
    public void setReConnectedVisible(Boolean isVisible) {
        if (isVisible) {
            setBaseProgressVisible(false);
            getSurfaceView().setVisibility(View.INVISIBLE);
            getSurfaceView().setImageBitmap(null);
            getReconnectView().setVisibility(View.VISIBLE);
        } else {
            getReconnectView().setVisibility(View.GONE);
        }
    }

    /**
     * set the description
     * @param descriptionStr description
     */
    public void setDescriptionText(int descriptionStr){
        getDescriptionView().setText(descriptionStr);
    }

    /**
     * set the description
     * @param descriptionStr description
     */
    public void setDescriptionText(String descriptionStr){
        getDescriptionView().setText(descriptionStr);
    }

    /**
     * reset the view to the no-video state
     */
    public void setLiveNoView(){
        setBaseProgressVisible(false);
        getSurfaceView().setVisibility(View.INVISIBLE);
        getReconnectView().setVisibility(View.VISIBLE);
        getSurfaceView().setImageBitmap(null);
    }

    /**
     * get the surfaceview
     * @return surfaceview
     */
    public BCSurfaceView getSurfaceView() {
        return mSurfaceView;
    }
    /**
     * get the progressbar
     * @return progressbar
     */
    public ImageView getProgressBar() {
        return mProgressbar;
    }
    /**
     * get the recordsignal
     * @return rec signal
     */
    public TextView getRecordSignal() {
        return mRecordSignal;
    }
    /**
     * get the reconnectview
     * @return the reconnect view
     */
    public ImageView getReconnectView() {
        return mReconnectView;
    }
    /**
     * get the descriptionview
     * @return descriptionview
     */
    public TextView getDescriptionView() {
        return mDescriptionView;
    }
    /**
     * get the bordView
     * @return bord of the view
     */
    public FrameLayout getBordView() {
        return mBordView;
    }
    /**
     * @return get the stream layout
     */
    public LinearLayout getStreamLayout(){
        return mStreamLayout;
    }
    /**
     * @return get the stream text
     */
    public TextView getStreamText(){
        return mStreamText;
    }
    /**
     * @return get the stream checkbox
     */
    public ImageView getStreamCheckBox(){
        return mStreamCheckBox;
    }
    /**
     * @return the current bitmap
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }
    /**
     * set the current bitmap
     * @param bitmap bitmap to set
     */
    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
        getSurfaceView().setImageBitmap(mBitmap);
        // A new bitmap may have a new size, so the fitted matrix is checked again here with the
        // same height rule as onSizeChanged.
        updateImageSize(getWidth(),getHeight()-mDescriptionView.getHeight());
    }

    /**
     * @return tag
     */
    public static String getTAG() {
        return TAG;
    }

    /**
     * LiveLayout Gesturelistener
     */
    public class LiveLayoutGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super .onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if(null!=mPlaybackTouchDelegate){
                mPlaybackTouchDelegate.liveLayoutDidDoubleClick(PlaybackFrameLayout.this,e);
            }
            return super.onDoubleTap(e);
        }

    }

    /**
     * Delegate interface
     */
    public interface IOnPlaybackTouchDelegate {
        /**
         * The first two methods take a LiveFrameLayout and are never called from this class.
         */
        int getLiveLayoutPosition(LiveFrameLayout liveFrameLayout);
        void liveLayoutDidSingleClick(LiveFrameLayout liveFrameLayout, MotionEvent event);
        void liveLayoutDidDoubleClick(PlaybackFrameLayout liveFrameLayout, MotionEvent event);
        void liveLayoutOutScale(PlaybackFrameLayout liveFrameLayout, MotionEvent event);
    }

    /**
     * @return if the sub stream is exist
     */
    public boolean isHasSubStream() {
        return mIsHasSubStream;
    }

    /**
     * set if the sub stream is exist
     * @param isHasSubStream isHasSubStream
     */
    public void setIsHasSubStream(boolean isHasSubStream) {
        mIsHasSubStream = isHasSubStream;
    }

    /**
     * @return if the current stream is sub stream
     */
    public boolean isUsSubStream() {
        return mIsUsSubStream;
    }

    /**
     * set if the current stream is sub stream
     * @param isUsSubStream isUsSubStream
     */
    public void setIsUsSubStream(boolean isUsSubStream) {
        mIsUsSubStream = isUsSubStream;
    }
}
