/*
 * Wraps a full-screen progress overlay that already sits in the MainActivity layout. The
 * constructor looks up its views by id, gives the image an animation background and installs a
 * touch listener. Callers set the description text or container background, then call
 * setVisibility. That call raises the overlay above the main container's other children and starts
 * or stops the frame animation. The mIsProgressBarVisible flag is written only by setVisibility
 * and read by the touch listener, so touches are swallowed while the overlay shows and passed
 * through otherwise.
 */
package com.android.bc.component;

import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.MainActivity;
import com.android.bc.R;

public class BaseProgressBar {

    private RelativeLayout mProgressBarLayout;
    private RelativeLayout mProgressBarContainer;
    private RelativeLayout mProgressBarDesLayout;
    private TextView mProgressBarDesTextView;
    private ImageView mProgressBarImage;
    private MainActivity mBaseActivity;

    /**
     * Boxed flag starting false; setVisibility keeps it in step with the overlay, and onTouch
     * returns it.
     */
    private Boolean mIsProgressBarVisible = false;

    public BaseProgressBar(MainActivity baseActivity) {
        this.mBaseActivity = baseActivity;

        // findViews must run before setListener, because the listener is attached to
        // mProgressBarLayout, which stays null until it is looked up.
        findViews();
        setListener();
    }

    public void findViews() {
        mProgressBarLayout = (RelativeLayout)mBaseActivity.findViewById(R.id.base_activity_progressbar_layout);
        mProgressBarContainer = (RelativeLayout)mBaseActivity.findViewById(R.id.base_progress_container);
        mProgressBarDesLayout = (RelativeLayout)mBaseActivity.findViewById(R.id.base_progress_description_layout);
        mProgressBarDesTextView = (TextView)mBaseActivity.findViewById(R.id.base_progress_description);
        // The image found here is then given the animation drawable as its background;
        // setVisibility casts that background to AnimationDrawable, so it must stay an animation
        // resource.
        mProgressBarImage = (ImageView)mBaseActivity.findViewById(R.id.base_progressbar_image);
        // noinspection ConstantConditions
        mProgressBarImage.setBackgroundResource(R.drawable.progresss_animation);
    }

    public RelativeLayout getProgressBarLayout() {
        return mProgressBarLayout;
    }

    public RelativeLayout getProgressBarContainer() {
        return mProgressBarContainer;
    }

    public TextView getProgressBarDesText() {
        return mProgressBarDesTextView;
    }

    public ImageView getProgressBarImage() {
        return mProgressBarImage;
    }

    public Boolean getIsProgressBarVisible() {
        return this.mIsProgressBarVisible;
    }

    public void setProgressBarDesText(int resid) {
        this.mProgressBarDesTextView.setText(resid);
    }

    public void setProgressBarDesText(String progressDeString) {
        this.mProgressBarDesTextView.setText(progressDeString);
    }

    public void setProgressBarContainerBg(int resid) {
        this.mProgressBarContainer.setBackgroundResource(resid);
    }

    private void setListener() {
        mProgressBarLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so while the overlay is visible taps cannot
                // reach views underneath it.
                return mIsProgressBarVisible;
            }
        });
    }

    public void showProgressBarMode() {
        mProgressBarDesLayout.setVisibility(View.VISIBLE);
    }

    public void setVisibility(int visible) {
        // The overlay is brought to the front on every call, whatever the value, so it draws and
        // receives touches ahead of its siblings.
        mBaseActivity.getMainContainer().bringChildToFront(mProgressBarLayout);

        // A value other than VISIBLE, INVISIBLE or GONE matches no case, so the layout, animation
        // and flag stay unchanged.
        switch (visible) {
            case View.VISIBLE:
                mProgressBarLayout.setVisibility(View.VISIBLE);
                ((AnimationDrawable)mProgressBarImage.getBackground()).start();
                mIsProgressBarVisible = true;
                break;
            case View.INVISIBLE:
                mProgressBarLayout.setVisibility(View.INVISIBLE);
                ((AnimationDrawable)mProgressBarImage.getBackground()).stop();
                mIsProgressBarVisible = false;
                break;
            case View.GONE:
                mProgressBarLayout.setVisibility(View.GONE);
                ((AnimationDrawable)mProgressBarImage.getBackground()).stop();
                mIsProgressBarVisible = false;
                break;
        }
    }
}
