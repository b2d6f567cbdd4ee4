/*
 * Draws a spinning progress image on a surface from a background thread. Each time the surface is
 * created, a new thread runs the drawing loop; destroying the surface clears the run flag, so the
 * loop ends after its current frame. The image is decoded once, then scaled to the view size each
 * time the loop starts.
 */
package com.android.bc.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;

import com.android.bc.R;
import com.android.bc.global.GlobalApplication;

public class ProgressSurfaceView extends BCAnimationSurfaceView {
	private final static String TAG = "RotateSurfaceView";
	private Bitmap mProgressImg;
	private DrawAnimationRunnable mDrawAnimationRunnable;
	private final static int ROTATE_ANGLE = 30;
	private final static int DRAWING_PERIOD = 50;
	/**
	 * Rotation in degrees, from 0 to 330 in steps of 30, kept across runs so a restarted spinner
	 * resumes from its last angle.
	 */
	private int rotate = 0;

	public ProgressSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mProgressImg = BitmapFactory.decodeResource(GlobalApplication.getInstance().getResources(), R.drawable.progress_1);
		mDrawAnimationRunnable = new DrawAnimationRunnable();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mDrawAnimationRunnable == null) {
			mDrawAnimationRunnable = new DrawAnimationRunnable();
		}
		// Reset to true because surfaceDestroyed left the reused runnable stopped.
		mDrawAnimationRunnable.setRunFlag(true);
		mAnimationThread = new Thread(mDrawAnimationRunnable);
		if (mAnimationThread != null) {
			mAnimationThread.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mDrawAnimationRunnable != null) {
			mDrawAnimationRunnable.setRunFlag(false);
		}
		mAnimationThread = null;
	}

	public class DrawAnimationRunnable implements Runnable {
		private boolean isRunning = true;

		public void setRunFlag(boolean runFlag) {
			isRunning = runFlag;
		}

		public boolean getRunFlag() {
			return isRunning;
		}

		@Override
		public void run() {
			// Size is read once per run, so the scaled copy keeps it until the surface is
			// recreated; a zero size falls back to the image's own size.
			mWidth = getWidth();
			mHeight = getHeight();
			if (mWidth == 0 || mHeight == 0) {
				Log.d(TAG, "(setUseDefaultAnimation) --- width is 0,use default width" );
				mWidth = mProgressImg.getWidth();
				mHeight = mProgressImg.getHeight();
			}
			Bitmap copyProgressImg = Bitmap.createScaledBitmap(mProgressImg, mWidth, mHeight, true);
			while (isRunning) {
				try {
					Canvas mCanvas = mHolder.lockCanvas(new Rect(0, 0, mWidth, mHeight));
					// With no canvas the loop sleeps here and again in finally, waiting two
					// periods before retrying.
					if (mCanvas == null) {
						try {
							Thread.sleep(DRAWING_PERIOD);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
					mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					mPaint.setAntiAlias(true);
					mPaint.setFilterBitmap(true);
					Matrix matrix = new Matrix();
					// At 30 degrees every 50 ms, one turn takes 12 frames, or 600 ms; 330 plus 30
					// wraps to 0.
					rotate += ROTATE_ANGLE;
					rotate = rotate % 360;
					matrix.postRotate(rotate, mWidth / 2, mHeight / 2);
					mCanvas.drawBitmap(copyProgressImg, matrix, mPaint);
					mHolder.unlockCanvasAndPost(mCanvas);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						Thread.sleep(DRAWING_PERIOD);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}
}
