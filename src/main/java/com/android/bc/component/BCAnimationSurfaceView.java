package com.android.bc.component;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Transparent SurfaceView that a subclass animates from its own thread. It registers itself as
 * the holder's callback; subclasses start and stop mAnimationThread in surfaceCreated and
 * surfaceDestroyed and draw through mHolder with mPaint.
 */
public abstract class BCAnimationSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
    private static final String TAG = "BCAnimationSurfaceView";

    protected SurfaceHolder mHolder;
    protected Paint mPaint;
    protected Thread mAnimationThread;
    protected int mWidth;
    protected int mHeight;

    public BCAnimationSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mPaint = new Paint();
        mHolder = getHolder();
        mHolder.addCallback(this);
        // The surface sits above the window so that its cleared pixels show what lies beneath.
        setZOrderOnTop(true);
        // With a transparent format, pixels cleared by the animation show the views beneath.
        mHolder.setFormat(PixelFormat.TRANSPARENT);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        // The size is kept for drawing from the animation thread; it stays 0 until the first
        // surfaceChanged.
        mWidth = width;
        mHeight = height;
    }
}
