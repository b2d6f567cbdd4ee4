/*
 * A sub-menu view that offers four screen layouts (one, four, nine or sixteen) as image buttons
 * with labels, marks the chosen one and passes clicks to an outside delegate. Construction
 * inflates the layout, binds each button and label, attaches click listeners and picks a mode
 * through setScreenMode. setScreenMode stores the int and refreshes the buttons' selected states
 * through updateScreenSle. Button clicks reach IScreenSecMenuDelegate through the four listener
 * classes. Toolbar events from the parent class reach the same delegate through
 * ScreenToolbarSecMenuImplements. Until setScreenSecMenuDelegate is called, every event is only
 * logged as an error.
 */
package com.android.bc.realplay;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.R;

public class PreviewScreenSecMenu extends PreviewToolbarSecMenu {
    private static final String TAG = "PreviewScreenSecMenu";

    /**
     * Read and written only through getIsLandscape and setIsLandscape, and null until set; no
     * other method here looks at it.
     */
    private Boolean mIsLandscape;

    private IScreenSecMenuDelegate mScreenSecMenuDelegate;

    /**
     * Index of the chosen layout: 0 one, 1 four, 2 nine, 3 sixteen, matching the cases in
     * updateScreenSle. It stays in step with the buttons only when changed through setScreenMode.
     */
    private int mScreenMode;

    private ImageView mOneScreenButton;
    private TextView mOneScreenText;
    private ImageView mFourScreenButton;
    private TextView mFourScreenText;
    private ImageView mNineScreenButton;
    private TextView mNineScreenText;
    private ImageView mSixteenScreenButton;
    private TextView mSixteenScreenText;

    /**
     * Each constructor ends in setContentViews, so all button fields are bound as soon as the
     * object exists.
     */
    public PreviewScreenSecMenu(Context context) {
        super(context);
        setContentViews();
    }

    public PreviewScreenSecMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentViews();
    }

    public PreviewScreenSecMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContentViews();
    }

    /**
     * Inflates the menu layout, adds it to the inherited container, then looks up each button and
     * label pair, giving the button its background drawable and the label its text.
     */
    public void setContentViews(){
        mInflateLayout = mLayoutInflater.inflate(R.layout.player_preview_toolbar_screen_sec_menu,null,false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT in both directions makes the inflated content fill the container.
        getContextContainer().addView(mInflateLayout,layoutParams);

        mOneScreenButton = (ImageView)mInflateLayout.findViewById(R.id.preview_toolbar_one_screen_button);
        mOneScreenText = (TextView)mInflateLayout.findViewById(R.id.preview_toolbar_one_screen_text);
        mOneScreenButton.setBackgroundResource(R.drawable.preview_ch_choose_one_selector);
        mOneScreenText.setText(R.string.live_page_toolbar_screen_one);

        mFourScreenButton = (ImageView)mInflateLayout.findViewById(R.id.preview_toolbar_four_screen_button);
        mFourScreenText = (TextView)mInflateLayout.findViewById(R.id.preview_toolbar_four_screen_text);
        mFourScreenButton.setBackgroundResource(R.drawable.preview_ch_choose_four_selector);
        mFourScreenText.setText(R.string.live_page_toolbar_screen_four);

        mNineScreenButton = (ImageView)mInflateLayout.findViewById(R.id.preview_toolbar_nine_screen_button);
        mNineScreenText = (TextView)mInflateLayout.findViewById(R.id.preview_toolbar_nine_screen_text);
        mNineScreenButton.setBackgroundResource(R.drawable.preview_ch_choose_nine_selector);
        mNineScreenText.setText(R.string.live_page_toolbar_screen_nine);

        mSixteenScreenButton = (ImageView)mInflateLayout.findViewById(R.id.preview_toolbar_sixteen_screen_button);
        mSixteenScreenText = (TextView)mInflateLayout.findViewById(R.id.preview_toolbar_sixteen_screen_text);
        mSixteenScreenButton.setBackgroundResource(R.drawable.preview_ch_choose_sixteen_selector);
        mSixteenScreenText.setText(R.string.live_page_toolbar_screen_sixteen);

        setTitle(R.string.live_page_toolbar_screen_title);

        // Selects the four-screen button before listeners exist; initViews below then moves the
        // mode to 0, so a freshly built menu reports mode 0 with the one-screen button selected.
        setScreenMode(1);

        // Listeners are attached only after the lookups above, because they are set on the button
        // fields bound there.
        setViewsListener();

        initViews();
    }

    /**
     * Resets the choice to mode 0, the one-screen layout; public so a caller can restore that
     * default later.
     */
    public void initViews(){
        setScreenMode(0);
    }

    private void setViewsListener() {
        mOneScreenButton.setOnClickListener(new ScreenOneClickListener());
        mFourScreenButton.setOnClickListener(new ScreenFourClickListener());
        mNineScreenButton.setOnClickListener(new ScreenNineClickListener());
        mSixteenScreenButton.setOnClickListener(new ScreenSixteenClickListener());
    }

    /**
     * Passes the clicked view on unchanged; with no delegate set the click is dropped after an
     * error log. The four listener classes differ only in which delegate method they call.
     */
    public class ScreenOneClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if(mScreenSecMenuDelegate != null){
                mScreenSecMenuDelegate.oneScreenClick(v);
            }else{
                Log.e(TAG,"(onClick) --- mScreenSecMenuDelegate is null");
            }
        }
    }

    public class ScreenFourClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if(mScreenSecMenuDelegate != null){
                mScreenSecMenuDelegate.fourScreenClick(v);
            }else{
                Log.e(TAG,"(onClick) --- mScreenSecMenuDelegate is null");
            }
        }
    }


    public class ScreenNineClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if(mScreenSecMenuDelegate != null){
                mScreenSecMenuDelegate.nineScreenClick(v);
            }else{
                Log.e(TAG,"(onClick) --- mScreenSecMenuDelegate is null");
            }
        }
    }

    public class ScreenSixteenClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if(mScreenSecMenuDelegate != null){
                mScreenSecMenuDelegate.sixteenScreenClick(v);
            }else{
                Log.e(TAG,"(onClick) --- mScreenSecMenuDelegate is null");
            }
        }
    }

    /**
     * Receives every event of this menu: the four layout clicks, plus the left button and the show
     * and hide animation phases that the parent toolbar relays through
     * ScreenToolbarSecMenuImplements.
     */
    public interface IScreenSecMenuDelegate{
        public void oneScreenClick(View v);
        public void fourScreenClick(View v);
        public void nineScreenClick(View v);
        public void sixteenScreenClick(View v);
        public void leftButtonClick();
        public void hideViewAnimationEnd();
        public void hideViewAnimationStart();
        public void showViewAnimationStart();
        public void showViewAnimationEnd();
    }

    /**
     * Bridges the parent's IToolbarSecMenuDelegate to IScreenSecMenuDelegate. Each method calls
     * the same-named delegate method when a delegate is set, otherwise it logs an error.
     */
    public class ScreenToolbarSecMenuImplements implements IToolbarSecMenuDelegate{
        @Override
        public void rightButtonClick() {

        }

        @Override
        public void leftButtonClick() {
            if(mScreenSecMenuDelegate != null){
                mScreenSecMenuDelegate.leftButtonClick();
            }else{
                Log.e(TAG,"(leftButtonClick) --- mPTZSecMenuDelegate is null");
            }
        }

        @Override
        public void hideViewAnimationStart() {
            if(mScreenSecMenuDelegate != null){
                mScreenSecMenuDelegate.hideViewAnimationStart();
            }else{
                Log.e(TAG,"(hideViewAnimationStart) --- mPTZSecMenuDelegate is null");
            }
        }

        @Override
        public void hideViewAnimationEnd() {
            if(mScreenSecMenuDelegate != null){
                mScreenSecMenuDelegate.hideViewAnimationEnd();
            }else{
                Log.e(TAG,"(hideViewAnimationEnd) --- mPTZSecMenuDelegate is null");
            }
        }

        @Override
        public void showViewAnimationStart() {
            if(mScreenSecMenuDelegate != null){
                mScreenSecMenuDelegate.showViewAnimationStart();
            }else{
                Log.e(TAG,"(showViewAnimationStart) --- mPTZSecMenuDelegate is null");
            }
        }

        @Override
        public void showViewAnimationEnd() {
            if(mScreenSecMenuDelegate != null){
                mScreenSecMenuDelegate.showViewAnimationEnd();
            }else{
                Log.e(TAG,"(showViewAnimationEnd) --- mPTZSecMenuDelegate is null");
            }
        }
    }

    /**
     * Sets exactly one of the four buttons selected; for example, updateScreenSle(2) selects only
     * the nine-screen button. It does not change mScreenMode.
     */
    public void updateScreenSle(int screenMode){
        switch (screenMode){
            case 0:
                mOneScreenButton.setSelected(true);
                mFourScreenButton.setSelected(false);
                mNineScreenButton.setSelected(false);
                mSixteenScreenButton.setSelected(false);
                break;
            case 1:
                mOneScreenButton.setSelected(false);
                mFourScreenButton.setSelected(true);
                mNineScreenButton.setSelected(false);
                mSixteenScreenButton.setSelected(false);
                break;
            case 2:
                mOneScreenButton.setSelected(false);
                mFourScreenButton.setSelected(false);
                mNineScreenButton.setSelected(true);
                mSixteenScreenButton.setSelected(false);
                break;
            case 3:
                mOneScreenButton.setSelected(false);
                mFourScreenButton.setSelected(false);
                mNineScreenButton.setSelected(false);
                mSixteenScreenButton.setSelected(true);
                break;
            // Any value outside 0 to 3, such as -1 or 7, gives the same state as 0, with the
            // one-screen button selected. If the value came through setScreenMode, mScreenMode
            // still holds it.
            default:
                mOneScreenButton.setSelected(true);
                mFourScreenButton.setSelected(false);
                mNineScreenButton.setSelected(false);
                mSixteenScreenButton.setSelected(false);
                break;
        }
    }

    public Boolean getIsLandscape() {
        return mIsLandscape;
    }

    public void setIsLandscape(Boolean isLandscape) {
        mIsLandscape = isLandscape;
    }

    public int getScreenMode() {
        return mScreenMode;
    }

    /**
     * Stores the mode before refreshing, so getScreenMode agrees with the buttons afterwards.
     */
    public void setScreenMode(int screenMode) {
        this.mScreenMode = screenMode;
        updateScreenSle(screenMode);
    }

    /**
     * Each call replaces the delegate and installs a new adapter on the parent. The adapter reads
     * mScreenMode's sibling field mScreenSecMenuDelegate when an event arrives, so the latest
     * delegate receives all events.
     */
    public void setScreenSecMenuDelegate(IScreenSecMenuDelegate screenSecMenuDelegate) {
        this.mScreenSecMenuDelegate = screenSecMenuDelegate;
        setToolbarSecMenuDelegate(new ScreenToolbarSecMenuImplements());
    }
}
