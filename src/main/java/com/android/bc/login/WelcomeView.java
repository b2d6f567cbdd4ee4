/*
 * Paints a black full-screen background with a centred logo whose alpha rises frame by frame on a
 * worker thread. The view must be hosted by WelcomeActivity, because both constructors cast the
 * context to it and the thread calls its methods afterwards. The thread writes currentLogo,
 * currentX, currentY and currentAlpha and then calls onDraw on a locked canvas, so onDraw paints
 * whatever those fields hold. The closing decision is posted to the main looper.
 */
package com.android.bc.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.bc.R;
import com.android.bc.global.GlobalApplication;

public class WelcomeView extends SurfaceView implements SurfaceHolder.Callback{
	WelcomeActivity activity;
	Paint paint;
	/**
	 * The screen size is read once from GlobalApplication when the view is built; it sizes the
	 * background and centres the logo.
	 */
	int screenWidth = GlobalApplication.getInstance().getScreenWidth();
	int screenHeight = GlobalApplication.getInstance().getScreenHeight();
	Bitmap[] logos;
	Bitmap currentLogo;
	int currentX;
	int currentY;
	int sleepSpan=50;
	int currentAlpha=0;
	
	/*
	 * WelcomeView constructor
	 */
	public WelcomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity=(WelcomeActivity) context;
		SurfaceHolder holder = this.getHolder();
		holder.addCallback(this);
		this.paint=new Paint();
		this.paint.setAntiAlias(true);
		logos = new Bitmap[1];
        logos[0]=BitmapFactory.decodeResource(activity.getResources(), R.drawable.bnkjs);
	}
	
	public WelcomeView(Context context){
		super(context);
		activity=(WelcomeActivity) context;
		SurfaceHolder holder = this.getHolder();
		holder.addCallback(this);
		this.paint=new Paint();
		this.paint.setAntiAlias(true);
		logos = new Bitmap[1];
        logos[0]=BitmapFactory.decodeResource(activity.getResources(), R.drawable.bnkjs);	
	}
  
	@Override
    public void onDraw(Canvas canvas) {
	    paint.setColor(Color.BLACK);
	    paint.setAlpha(255);
	    canvas.drawRect(0, 0, this.screenWidth, this.screenHeight, paint);
	    if(currentLogo!=null){
	      paint.setAlpha(currentAlpha);
	      canvas.drawBitmap(currentLogo, currentX, currentY, paint);
	    }
	}
  
	@Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

	// Fade the logo in, then show the password dialog or continue to the main screen
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		new Thread()
		{
			@Override
			@SuppressLint("WrongCall")
			public void run()  {
				for(Bitmap bm:logos){
					currentLogo=bm;
					// Centring example: on a 1080-pixel-wide screen with a 400-pixel logo,
					// currentX is 540 - 200 = 340.
					currentX=(screenWidth/2 - bm.getWidth()/2);
					currentY=(screenHeight/2 - bm.getHeight()/2);
						
					// Alpha steps through 10, 20, ... 250, so each logo takes 25 frames, about
					// 1.25 s of 50 ms sleeps plus drawing time.
					for(int i=10;i<255;i+=10)
					{
						currentAlpha=i;
						if(currentAlpha<0){
							currentAlpha=0;
						}
						SurfaceHolder myholder = getHolder();
						// lockCanvas can return null. onDraw then throws, the empty catch swallows
						// the exception and the frame is skipped, and finally unlocks only a real
						// canvas.
						Canvas canvas = myholder.lockCanvas();
						try {
							synchronized (myholder) {
								onDraw(canvas);
		                    }
						}catch(Exception e) {
						}
						finally  {
							if (canvas != null)  {
		                        myholder.unlockCanvasAndPost(canvas);
		                    }
						}
						try
						{
							if(i==255)
								Thread.sleep(3000);
							Thread.sleep(sleepSpan);
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
					}
				}
				// Showing the dialog and starting an activity touch views, so this step must run
				// on the UI thread rather than on the worker.
				Handler handler=new Handler(activity.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						//password set ?
						Boolean isSetLocalPassword = GlobalApplication.getInstance().getLocalPasswordManager().getIsSetPassword();
		                if(isSetLocalPassword){
		                	activity.getPasswordDialog().showDialog();
		                }
		                else{
							activity.startLoadingActivity();
		                }
					}
				});
			}  
		}.start();  
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
