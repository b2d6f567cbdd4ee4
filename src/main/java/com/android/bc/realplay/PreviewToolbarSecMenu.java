/*
 * Provides a secondary menu panel for the preview toolbar that slides in and out. Each constructor
 * inflates a layout holding a navigation bar (left button, title, right button) and a content
 * container, then routes the bar's clicks to an optional delegate. showViews and hideViews animate
 * the view's y between 0 and its bottom edge over ANIMATION_TIME ms and notify the delegate at the
 * start and end of each animation. refreshIsSecondMenuShow picks one of the two from a Boolean.
 * Every delegate call site checks for null and logs instead, so the panel works without a
 * delegate. The panel consumes all touches.
 */
package com.android.bc.realplay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.component.BaseLayout;

public class PreviewToolbarSecMenu extends BaseLayout {
    private static final String TAG = "PreviewToolbarSecMenu";
    private RelativeLayout      mNavigationBarContainer;
    private RelativeLayout      mNavigationLeftButton;
    private ImageView           mLeftImage;
    private RelativeLayout      mNavigationRightButton;
    private ImageView           mRightImage;
    private TextView            mNavigationTitle;
    protected RelativeLayout    mContextContainer;

    private IToolbarSecMenuDelegate mToolbarSecMenuDelegate;

    /**
     * Duration in milliseconds, shared by the show and hide animations.
     */
    public static final int     ANIMATION_TIME       = 300;

    public PreviewToolbarSecMenu(Context context) {
        super(context);
        // All three constructors run the same setup after super, so the inherited mLayoutInflater
        // must already be usable once the superclass constructor returns.
        setContextViews();
    }

    public PreviewToolbarSecMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContextViews();
    }

    public PreviewToolbarSecMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContextViews();
    }

    private void setContextViews() {
        // Inflated with a null root, so the layout root's own params are dropped; addView then
        // attaches it filling this view on both axes.
        mInflateLayout = mLayoutInflater.inflate(R.layout.player_preview_toolbar_base_sec_menu,
                null, false);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(mInflateLayout, lp);

        mNavigationBarContainer = (RelativeLayout) mInflateLayout
                .findViewById(R.id.preview_toolbar_navigation_bar);
        mNavigationLeftButton = (RelativeLayout) mInflateLayout
                .findViewById(R.id.preview_toolbar_sec_left_layout);
        mLeftImage = (ImageView) mInflateLayout.findViewById(R.id.preview_toolbar_sec_left_image);
        mNavigationRightButton = (RelativeLayout) mInflateLayout
                .findViewById(R.id.preview_toolbar_sec_right_layout);
        mRightImage = (ImageView) mInflateLayout.findViewById(R.id.preview_toolbar_sec_right_image);
        mNavigationTitle = (TextView) mInflateLayout.findViewById(R.id.preview_toolbar_sec_title);
        mContextContainer = (RelativeLayout) mInflateLayout
                .findViewById(R.id.player_preview_tool_sec_menu_container);

        // Listeners are attached only after every lookup; if the layout lacks one of these ids,
        // the field is null and setViewsListener fails on it.
        setViewsListener();
    }

    private void setViewsListener() {
        // set the left button
        mNavigationBarContainer.setOnClickListener(new LeftButtonClickListener());
        mNavigationLeftButton.setOnClickListener(new LeftButtonClickListener());
        mNavigationRightButton.setOnClickListener(new RightButtonClickListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true unconditionally, so every touch on the panel, including on areas with no
        // clickable child, stops here instead of reaching views beneath it.
        return true;
    }

    public void hideViews() {
        if(mToolbarSecMenuDelegate != null){
            mToolbarSecMenuDelegate.hideViewAnimationStart();
        } else {
            Log.e(TAG, "(hideViews) --- mToolbarSecMenuDelegate is null");
        }
        
        AnimatorSet animatorSet = new AnimatorSet();
        // getBottom is the layout position and is unaffected by animating y. Each call therefore
        // slides by the same distance: a panel laid out from 0 to 400 moves from y=0 to y=400,
        // fully below its own area.
        int translateFrom = this.getBottom();
        ObjectAnimator animHideMenu = ObjectAnimator.ofFloat(this, "y", new float[] { 0.0f,
                (float) translateFrom });
        animHideMenu.setDuration(ANIMATION_TIME);
        animHideMenu.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator anim) {
                super.onAnimationEnd(anim);
                // INVISIBLE rather than GONE keeps the view laid out, so getBottom still gives the
                // same value when showViews runs next.
                PreviewToolbarSecMenu.this.setVisibility(View.INVISIBLE);
                if(mToolbarSecMenuDelegate != null){
                    mToolbarSecMenuDelegate.hideViewAnimationEnd();
                } else {
                    Log.e(TAG, "(hideViews) --- mToolbarSecMenuDelegate is null");
                }
            };
        });
        animatorSet.play(animHideMenu);
        animatorSet.start();
    }

    public void showViews() {
        if(mToolbarSecMenuDelegate != null){
            mToolbarSecMenuDelegate.showViewAnimationStart();
        } else {
            Log.e(TAG, "(showViews) --- mToolbarSecMenuDelegate is null");
        }
        
        AnimatorSet ViewsAnim = new AnimatorSet();
        int translateFrom = this.getBottom();
        // Made visible before the animator starts so the slide-in is drawn from its first frame;
        // the end listener sets VISIBLE again.
        PreviewToolbarSecMenu.this.setVisibility(View.VISIBLE);
        // The reverse of hideViews: y goes from the bottom offset back to 0, the parent's top
        // edge.
        ObjectAnimator ptzAnim = ObjectAnimator.ofFloat(this, "y", new float[] {
                (float) translateFrom, 0.0f });
        ptzAnim.setDuration(ANIMATION_TIME);
        ptzAnim.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator anim) {
                super.onAnimationEnd(anim);
                PreviewToolbarSecMenu.this.setVisibility(View.VISIBLE);
                if(mToolbarSecMenuDelegate != null){
                    mToolbarSecMenuDelegate.showViewAnimationEnd();
                } else {
                    Log.e(TAG, "(showViews) --- mToolbarSecMenuDelegate is null");
                }
            };
        });
        ViewsAnim.play(ptzAnim);
        ViewsAnim.start();
    }

    /**
     * A null Boolean is logged and ignored. Neither branch checks the current visibility, so
     * passing true twice runs the show animation twice.
     */
    public void refreshIsSecondMenuShow(Boolean isSecMenuShow) {
        if (null == isSecMenuShow) {
            Log.e(TAG, "(refreshIsSecondMenuShow) --- isSecMenuShow is null");
        } else {
            if (isSecMenuShow) {
                showViews();
            } else {
                hideViews();
            }
        }
    }

    public void setTitle(String title) {
        mNavigationTitle.setText(title);
    }

    public void setTitle(int title) {
        // TextView treats this int as a string resource id, not as a number to display.
        mNavigationTitle.setText(title);
    }

    public void setLeftBackground(int res) {
        // Sets the image view's background, not its image source, so whatever the layout sets as
        // src stays drawn on top.
        mLeftImage.setBackgroundResource(res);
    }

    public void setRightBackground(int res) {
        mRightImage.setBackgroundResource(res);
    }

    // This is a template listener, U can modify it by implementing more
    // functions inside.
    public class LeftButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The delegate is read at click time, so one set after construction still receives
            // clicks.
            if(mToolbarSecMenuDelegate != null){
                mToolbarSecMenuDelegate.leftButtonClick();
            } else {
                Log.e(TAG, "(onClick) --- mToolbarSecMenuDelegate is null");
            }
        }
    }

    public class RightButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(mToolbarSecMenuDelegate != null){
                mToolbarSecMenuDelegate.rightButtonClick();
            } else {
                Log.e(TAG, "(onClick) --- mToolbarSecMenuDelegate is null");
            }
        }
    }

    /**
     * @return the mNavigationBarContainer
     */
    public RelativeLayout getNavigationBarContainer() {
        return mNavigationBarContainer;
    }

    /**
     * @return the mNavigationLeftButton
     */
    public RelativeLayout getNavigationLeftButton() {
        return mNavigationLeftButton;
    }

    /**
     * @return the mNavigationRightButton
     */
    public RelativeLayout getNavigationRightButton() {
        return mNavigationRightButton;
    }

    /**
     * @return the mNavigationTitle
     */
    public TextView getNavigationTitle() {
        return mNavigationTitle;
    }

    /**
     * @return the mContextContainer
     */
    public RelativeLayout getContextContainer() {
        // Exposes the panel's content area so callers can place their own views into it;
        // subclasses reach it directly through the protected field.
        return mContextContainer;
    }

    /**
     * @param iToolbarSecMenuDelegate the iToolbarSecMenuDelegate to set
     */
    public void setToolbarSecMenuDelegate(IToolbarSecMenuDelegate iToolbarSecMenuDelegate) {
        // Passing null is allowed; every use site then logs an error instead of calling back.
        this.mToolbarSecMenuDelegate = iToolbarSecMenuDelegate;
    }

    /**
     * The two start callbacks run synchronously inside showViews/hideViews before the animator
     * starts; the end callbacks run from the animator's end listener after the visibility is set.
     */
    public interface IToolbarSecMenuDelegate{
        /* 
         * when toolbar is hiding,give a notification that be responsible for setting the unclickable
         * and so on
         * 
         */
        void hideViewAnimationStart();
        /*
         * after the toolbar is hiding,give a notification that be responsible for setting the clickable
         * and so on
         * 
         */
        void hideViewAnimationEnd();
        /*
         * when toolbar is showing,give a notification that be responsible for setting the unclickable and
         * so on
         * 
         */
        void showViewAnimationStart();
        /*
         * after the toolbar is showing,give a notification that be responsible for setting the clickable 
         * and so on
         * 
         */
        void showViewAnimationEnd();
        /**
         * Fired both by the left button and by taps on the rest of the navigation bar.
         */
        void leftButtonClick();
        void rightButtonClick();
    }
}
