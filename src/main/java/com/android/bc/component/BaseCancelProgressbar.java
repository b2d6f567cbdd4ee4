/*
 * A progress overlay inflated from base_cancel_progress_layout through BCLayout, holding an image,
 * a description text, a cancel image and a ProgressSurfaceView animation. Callers fill the text
 * and reach the child views through the getters. setVisibility forwards VISIBLE, INVISIBLE and
 * GONE to the animation view and records the result in mIsProgressBarVisible. The touch listener
 * returns that same flag, so touches are consumed only while the overlay is showing, and
 * getIsProgressBarVisible reports it.
 */
package com.android.bc.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.R;

public class BaseCancelProgressbar extends BCLayout
{

    private static String TAG = "BaseCancelProgressbar";

    private RelativeLayout mContainerLayout;
    private ImageView mProgressView;
    private TextView mDescripteView;
    private ImageView mCancelView;

    private ProgressSurfaceView mProgressAnimationSurfaceView;

    /**
     * Written only by setVisibility and read by the touch listener and getIsProgressBarVisible; it
     * starts out false.
     */
    private Boolean mIsProgressBarVisible = false;

    public BaseCancelProgressbar(Context context)
    {
        super(context, R.layout.base_cancel_progress_layout);
    }

    public BaseCancelProgressbar(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet, R.layout.base_cancel_progress_layout);
    }

    @Override
    public void findViews()
    {
        super.findViews();
        mContainerLayout = (RelativeLayout) mInflateLayout.findViewById(R.id.base_progress_container);
        mProgressView = (ImageView) mInflateLayout.findViewById(R.id.base_progressbar_image);
        mDescripteView = (TextView) mInflateLayout.findViewById(R.id.base_progress_description);
        mCancelView = (ImageView) mInflateLayout.findViewById(R.id.base_progressbar_cancle_image);
        // The animation view is kept separately so setVisibility can switch it together with the
        // overlay.
        mProgressAnimationSurfaceView = (ProgressSurfaceView)mInflateLayout.findViewById(R.id.base_progressbar_animation);
    }

    public RelativeLayout getContainerLayout()
    {
        return mContainerLayout;
    }

    public ImageView getProgressView()
    {
        return mProgressView;
    }

    public TextView getDescripteView()
    {
        return mDescripteView;
    }

    public ImageView getCancelView()
    {
        return mCancelView;
    }
    
    public Boolean getIsProgressBarVisible()
    {
        return mIsProgressBarVisible;
    }

    public void setProgressBarDesText(String progressDeString)
    {
        mDescripteView.setText(progressDeString);
    }

    public void setProgressBarDesText(int stringRes)
    {
        mDescripteView.setText(stringRes);
    }

    public void setProgressBarContainerBg(int resid)
    {
        mDescripteView.setBackgroundResource(resid);
    }

    @Override
    public void setListener()
    {
        super.setListener();
        setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // While the overlay is visible, true consumes the touch so views underneath don't
                // receive it; once hidden, the touch passes through.
                return mIsProgressBarVisible;
            }

        });
    }
    
    @Override
    public void setVisibility(int visibility)
    {
        // The container's visibility changes first, then the animation view and the flag are
        // brought into line with it.
        super.setVisibility(visibility);
        switch (visibility)
        {
            case VISIBLE:
                // The animation surface gets the same visibility value as the overlay, so it is
                // shown and hidden together with it.
                mProgressAnimationSurfaceView.setVisibility(VISIBLE);
                mIsProgressBarVisible = true;
                break;
            case INVISIBLE:
                mProgressAnimationSurfaceView.setVisibility(INVISIBLE);
                mIsProgressBarVisible = false;
                break;
            case GONE:
                mProgressAnimationSurfaceView.setVisibility(GONE);
                mIsProgressBarVisible = false;
                break;
            // Other values change neither the animation view nor the flag.
            default:
                break;
        }
    }
}
