/*
 * Drives the landscape toolbar of a video preview screen. It binds eight buttons, a first-level
 * menu and three second-level menu views from the activity's layout, and keeps one Boolean flag
 * per state alongside them. Each setter stores its flag and then calls the matching refresh
 * method, which turns the flag into a selected state or a visibility; refreshToolbar reapplies
 * every flag at once. Clicks and touches are forwarded to a single delegate, and in landscape each
 * showToolbar call restarts a five-second timer that hides the toolbar again. initToolbar must run
 * before the refresh methods, because every flag starts as null.
 */
package com.android.bc.realplay;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.bc.R;

public class PreviewLandScapeToolBar {
    private final static String TAG = "PreviewLandScapeToolBar";
    /**
     * Delay in milliseconds before the posted runnable hides the toolbar; each showToolbar call
     * restarts it.
     */
    private final static int TOOL_BAR_HIDE_TIME = 5000;

    private Activity mActivity;
    private RelativeLayout mToolBarContainer;       // 工具栏
    private ImageButton mCaptureButton;             // 抓拍按钮
    private ImageButton mPTZButton;                 // 云台按钮
    private ImageButton mAllPlayButton;             // 全通道关闭按钮
    private ImageButton mCurPlayButton;             // 单通道关闭按钮
    private ImageButton mSoundButton;               // 声音按钮
    private ImageButton mScreenButton;              // 分屏按钮
    private ImageButton mRecordButton;              // 录像按钮
    private ImageButton mStreamButton;              // 码流按钮
    private LinearLayout mFirstMenuContainer;       // 一级菜单
    /**
     * Only returned by getIsOneChannel; the view change in setIsOneChannel uses the argument, not
     * this field.
     */
    private Boolean mIsOneChannel;                  // 是否为单通道

    /**
     * Second menus, the first menu and showToolbar make views visible only when this is true,
     * while refreshIsOneChannel shows the screen button only when it is false. The hiding paths
     * never check it.
     */
    private Boolean mIsLandscape;
    /**
     * Holds the last requested first-menu state, not the view's visibility:
     * setIsFirstMenuShow(true) sets it even when refreshIsFirstMenuShow keeps the menu hidden
     * because landscape is off or a second menu is open.
     */
    private Boolean mIsFirstMenuShow;               // 一级菜单显示
    /**
     * refreshIsFirstMenuShow reads these three flags together: the first menu can be shown only
     * while all three are false.
     */
    private Boolean mIsScreenSecondMenuShow;
    private Boolean mIsStreamSecondMenuShow;
    private Boolean mIsPTZSecondMenuShow;

    private Boolean mIsAllOpen;
    private Boolean mIsCurOpen;
    private Boolean mIsSoundOpen;
    private Boolean mIsRecording;
    /**
     * Set only by showToolbar and hideToolbar, not by initToolbar, so getIsToolbarShow returns
     * null until one of them has run.
     */
    private Boolean mIsToolbarShow;
    private IPreviewLandscapeToolbarDelegate mPreviewToolbarDelegate;
    private Handler mShowToolbarHandler;
    private ShowToolBarRunnable mShowToolBarRunnable;

    private PreStreamLandscapeMenu mStreamLandscapeMenu;
    private PreScreenLandscapeMenu mScreenLandscapeMenu;
    private PrePTZLandscapeMenu mPTZLandscapeMenu;

    /**
     * The activity's content view must already contain preview_landscape_toolbar; otherwise
     * findViewById returns null and the lookups on the container throw. Every flag stays null
     * until initToolbar runs.
     */
    public PreviewLandScapeToolBar(Activity activity){
        mActivity = activity;

        // new Handler() binds to the current thread's Looper, so the constructor must run on a
        // thread that has one, such as the main thread.
        mShowToolbarHandler = new Handler();
        mShowToolBarRunnable = new ShowToolBarRunnable();

        mToolBarContainer = (RelativeLayout)mActivity.findViewById(R.id.preview_landscape_toolbar);
        mFirstMenuContainer = (LinearLayout)mActivity.findViewById(R.id.preview_landscape_first_menu);

        // Buttons and menus are looked up inside the toolbar container, not the whole activity, so
        // they must be its descendants.
        mCaptureButton = (ImageButton)mToolBarContainer.findViewById(R.id.preview_landscape_capture);
        mPTZButton = (ImageButton)mToolBarContainer.findViewById(R.id.preview_landscape_ptz);
        mAllPlayButton = (ImageButton)mToolBarContainer.findViewById(R.id.preview_landscape_stop_all);
        mCurPlayButton = (ImageButton)mToolBarContainer.findViewById(R.id.preview_landscape_stop_cur);
        mStreamButton = (ImageButton)mToolBarContainer.findViewById(R.id.preview_landscape_stream);
        mScreenButton = (ImageButton)mToolBarContainer.findViewById(R.id.preview_landscape_screen);
        mRecordButton = (ImageButton)mToolBarContainer.findViewById(R.id.preview_landscape_record);
        mSoundButton = (ImageButton)mToolBarContainer.findViewById(R.id.preview_landscape_sound);

        // These casts throw ClassCastException if the layout declares these ids with a different
        // view type.
        mPTZLandscapeMenu = (PrePTZLandscapeMenu)mToolBarContainer.findViewById(R.id.preview_landscape_ptz_sec_menu);
        mScreenLandscapeMenu = (PreScreenLandscapeMenu)mToolBarContainer.findViewById(R.id.preview_landscape_screen_sec_menu);
        mStreamLandscapeMenu = (PreStreamLandscapeMenu)mToolBarContainer.findViewById(R.id.preview_landscape_stream_sec_menu);

        // Backgrounds are set here in code; the refresh methods later toggle setSelected on the
        // all-play, cur-play, sound and record buttons.
        mCaptureButton.setBackgroundResource(R.drawable.landscape_capture_selector);
        mPTZButton.setBackgroundResource(R.drawable.landscape_ptz_selector);
        mAllPlayButton.setBackgroundResource(R.drawable.landscape_stop_all_selector);
        mCurPlayButton.setBackgroundResource(R.drawable.landscape_stop_cur_selector);
        mSoundButton.setBackgroundResource(R.drawable.landscape_sound_selecotr);
        mRecordButton.setBackgroundResource(R.drawable.landscape_record_selector);
        mStreamButton.setBackgroundResource(R.drawable.landscape_quality_selector);
        mScreenButton.setBackgroundResource(R.drawable.landscape_ch_choose_selector);

        // Must come after the lookups, since it attaches listeners to every button found above.
        setListener();
    }


    /**
     * Resets every flag except mIsToolbarShow and reapplies them. With mIsLandscape false, the
     * menu refreshes can only hide views, so setIsLandscape(true) is needed afterwards to show
     * anything. mIsFirstMenuShow ends up true, not false, because each second-menu refresh with
     * false calls setIsFirstMenuShow(true). The screen button's visibility is left untouched,
     * because refreshIsOneChannel is not called.
     */
    public void initToolbar() {
        mIsOneChannel = false;
        mIsLandscape = false;
        mIsFirstMenuShow = false;

        mIsAllOpen = false;
        mIsCurOpen = false;
        mIsSoundOpen = false;
        mIsRecording = false;
        mIsScreenSecondMenuShow = false;
        mIsStreamSecondMenuShow = false;
        mIsPTZSecondMenuShow = false;

        // Runs only after every flag has been assigned, because the first-menu refresh unboxes
        // mIsLandscape and the three second-menu flags.
        refreshToolbar();
    }

    // 刷新按钮状态
    public void refreshToolbar() {
        // The second menus are refreshed last, in the order PTZ, screen, stream. Each false flag
        // requests the first menu, which appears only once all three flags are false. Example in
        // landscape with only the stream flag true: the PTZ and screen refreshes hide their menus
        // and request the first menu, refreshIsFirstMenuShow sees the stream flag and leaves it as
        // it is, then the stream refresh shows its own menu and hides the first menu.
        refreshAllPlayButton(mIsAllOpen);
        refreshCurPlayButton(mIsCurOpen);
        refreshSoundButton(mIsSoundOpen);
        refreshRecordButton(mIsRecording);
        refreshIsPTZSecMenuShow(mIsPTZSecondMenuShow);
        refreshIsScreenSecMenuShow(mIsScreenSecondMenuShow);
        refreshIsStreamSecMenuShow(mIsStreamSecondMenuShow);
    }

    /**
     * A null value is logged and leaves the button unchanged; true marks the button selected and
     * false clears it. The cur-play, sound and record refreshes follow the same pattern.
     */
    public void refreshAllPlayButton(Boolean isOpen) {
        if(isOpen == null) {
            Log.e(TAG, "(refreshAllPlayButton) --- isOpen is null");
        } else if(isOpen != null && isOpen) {
            mAllPlayButton.setSelected(true);
        } else {
            mAllPlayButton.setSelected(false);
        }
    }

    public void refreshCurPlayButton(Boolean isOpen) {
        if(isOpen == null) {
            Log.e(TAG, "(refreshAllPlayButton) --- isOpen is null");
        } else if(isOpen != null && isOpen) {
            mCurPlayButton.setSelected(true);
        } else {
            mCurPlayButton.setSelected(false);
        }
    }

    /**
     * True hides the screen button with GONE. False shows it only when not in landscape; in
     * landscape its visibility stays as it was. Because it unboxes mIsLandscape, initToolbar or
     * setIsLandscape must run first.
     */
    public void refreshIsOneChannel(Boolean isIpc){
        if(isIpc == null) {
            Log.e(TAG, "(refreshIsIpc) --- isIpc is null");
        } else if(isIpc) {
            mScreenButton.setVisibility(View.GONE);
        } else {
            if(!mIsLandscape){
                mScreenButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void refreshSoundButton(Boolean isOpen) {
        if(isOpen == null) {
            Log.e(TAG, "(refreshAllPlayButton) --- isOpen is null");
        } else if(isOpen != null && isOpen) {
            mSoundButton.setSelected(true);
        } else {
            mSoundButton.setSelected(false);
        }
    }

    public void refreshRecordButton(Boolean isRecording) {
        if(isRecording == null) {
            Log.e(TAG, "(refreshRecordButton) --- isRecording is null");
        } else if(isRecording != null && isRecording) {
            mRecordButton.setSelected(true);
        } else {
            mRecordButton.setSelected(false);
        }
    }

    /**
     * True shows the PTZ menu and hides the first menu, but only in landscape. In portrait nothing
     * changes, yet the stored flag stays true, so a later setIsLandscape(true) shows the menu
     * through refreshToolbar. False always hides the menu and requests the first menu, which
     * appears only if neither of the other second-menu flags is set.
     */
    public void refreshIsPTZSecMenuShow(Boolean isShowSecondMenu) {
        if(isShowSecondMenu == null) {
            Log.e(TAG, "(refreshPTZSecMenu) --- isShowSecondMenu is null");
        } else if (isShowSecondMenu) {
            if(mIsLandscape) {
                mPTZLandscapeMenu.setVisibility(View.VISIBLE);
                setIsFirstMenuShow(false);
            }
        } else {
            setIsFirstMenuShow(true);
            mPTZLandscapeMenu.setVisibility(View.INVISIBLE);
        }
    }

    // 刷新码流二级菜单状态
    public void refreshIsStreamSecMenuShow(Boolean isShowSecondMenu) {
        if(isShowSecondMenu == null) {
            Log.e(TAG, "(refreshStreamSecMenu) --- isShowSecondMenu is null");
        } else if (isShowSecondMenu) {
            if(mIsLandscape) {
                mStreamLandscapeMenu.setVisibility(View.VISIBLE);
                setIsFirstMenuShow(false);
            }
        } else {
            mStreamLandscapeMenu.setVisibility(View.INVISIBLE);
            setIsFirstMenuShow(true);
        }
    }

    /**
     * Same rules as the PTZ refresh, applied to the screen menu.
     */
    public void refreshIsScreenSecMenuShow(Boolean isShowSecondMenu) {
        if(isShowSecondMenu == null) {
            Log.e(TAG, "(refreshScreenSecMenu) --- isShowSecondMenu is null");
        } else if (isShowSecondMenu) {
            if(mIsLandscape) {
                mScreenLandscapeMenu.setVisibility(View.VISIBLE);
                setIsFirstMenuShow(false);
            }
        } else {
            mScreenLandscapeMenu.setVisibility(View.INVISIBLE);
            setIsFirstMenuShow(true);
        }
    }

    // 刷新一级菜单是否显示
    public void refreshIsFirstMenuShow(Boolean isShow) {
        if(isShow == null) {
            Log.e(TAG, "(refreshIsFirstMenuShow) --- isShow is null");
        } else if(isShow) {
            if(mIsLandscape && !mIsScreenSecondMenuShow && !mIsPTZSecondMenuShow && !mIsStreamSecondMenuShow) {
                mFirstMenuContainer.setVisibility(View.VISIBLE);
            }
        } else {
            mFirstMenuContainer.setVisibility(View.INVISIBLE);
        }
    }

    // 设置工具栏可见性
    private void setToolbarVisible(int mode) {
        if(mode == View.VISIBLE) {
            mToolBarContainer.setVisibility(View.VISIBLE);
        } else if(View.INVISIBLE == mode) {
            mToolBarContainer.setVisibility(View.INVISIBLE);
        } else if (View.GONE == mode) {
            mToolBarContainer.setVisibility(View.GONE);
        } else {
            Log.e(TAG, "(setToolbarVisible) --- type error");
        }
    }

    // 隐藏工具栏
    public void hideToolbar() {
        // Does not remove a pending hide runnable; if that runnable runs later, it only hides the
        // toolbar again. setIsLandscape(false) also comes here.
        mIsToolbarShow = false;
        setToolbarVisible(View.INVISIBLE);
    }

    // 显示工具栏
    public void showToolbar() {
        // Only acts in landscape, so calls made in portrait are ignored. Removing the pending
        // callback before posting restarts the countdown: calls at 0 s and 3 s hide the toolbar at
        // 8 s, not at 5 s.
        if(mIsLandscape) {
            mIsToolbarShow = true;
            setToolbarVisible(View.VISIBLE);
            mShowToolbarHandler.removeCallbacks(mShowToolBarRunnable);
            mShowToolbarHandler.postDelayed(mShowToolBarRunnable, TOOL_BAR_HIDE_TIME);
        }
    }

    /**
     * One listener instance is shared by all eight buttons and dispatches on view id. The
     * container gets a touch listener that restarts the hide timer. Calling this again replaces
     * both with new instances.
     */
    public void setListener() {
        ToolBarButtonClickListener toolBarButtonClickListener = new ToolBarButtonClickListener();
        mCaptureButton.setOnClickListener(toolBarButtonClickListener);
        mPTZButton.setOnClickListener(toolBarButtonClickListener);
        mAllPlayButton.setOnClickListener(toolBarButtonClickListener);
        mCurPlayButton.setOnClickListener(toolBarButtonClickListener);
        mSoundButton.setOnClickListener(toolBarButtonClickListener);
        mScreenButton.setOnClickListener(toolBarButtonClickListener);
        mStreamButton.setOnClickListener(toolBarButtonClickListener);
        mRecordButton.setOnClickListener(toolBarButtonClickListener);
        mToolBarContainer.setOnTouchListener(new OnLandscapeTouchListener());
    }


    /**
     * The views returned here and below can be changed directly. Those changes are not recorded in
     * the Boolean flags, so a later refreshToolbar may overwrite them.
     */
    public PreStreamLandscapeMenu getStreamLandscapeMenu(){
        return mStreamLandscapeMenu;
    }

    public PreScreenLandscapeMenu getScreenLandscapeMenu(){
        return mScreenLandscapeMenu;
    }

    public PrePTZLandscapeMenu getPTZLandscapeMenu() {
        return  mPTZLandscapeMenu;
    }

    public ImageButton getRecordButton() {
        return mRecordButton;
    }

    public ImageButton getSoundButton() { return mSoundButton; }

    public ImageButton getScreenButton() {
        return mScreenButton;
    }

    public ImageButton getStreamButton() {
        return mStreamButton;
    }

    public ImageButton getCurPlayButton() { return mCurPlayButton; }

    public ImageButton getAllPlayButton() {
        return mAllPlayButton;
    }

    public ImageButton getPTZButton() {
        return mPTZButton;
    }

    public ImageButton getCaptureButton() {
        return mCaptureButton;
    }

    public LinearLayout getFirstMenuContainer() { return mFirstMenuContainer; }

    public RelativeLayout getToolBarContainer() {return mToolBarContainer; }


    public Boolean getIsLandscape(){
        return mIsLandscape;
    }

    /**
     * The argument must be non-null, because the if statement unboxes it. The value is passed to
     * the three second menus first. Then the toolbar is shown, which starts the hide timer, or
     * hidden. Finally refreshToolbar reapplies every flag, so second menus whose flags were set in
     * portrait appear now.
     */
    public void setIsLandscape(Boolean isLandscape) {
        mIsLandscape = isLandscape;
        mStreamLandscapeMenu.setIsLandScape(isLandscape);
        mScreenLandscapeMenu.setIsLandscape(isLandscape);
        mPTZLandscapeMenu.setIsLandsacape(isLandscape);
        if(mIsLandscape) {
            showToolbar();
        } else {
            hideToolbar();
        }
        refreshToolbar();
    }

    public Boolean getIsOneChannel() {
        return mIsOneChannel;
    }

    public void setIsOneChannel(Boolean isOneChannel) {
        mIsOneChannel = isOneChannel;
        refreshIsOneChannel(isOneChannel);
    }

    public Boolean getIsAllOpen() {
        return mIsAllOpen;
    }

    /**
     * Like the other setters below, it stores the flag before refreshing the view from the
     * argument. A null value is stored, but the refresh only logs it.
     */
    public void setIsAllOpen(Boolean isAllOpen) {
        mIsAllOpen = isAllOpen;
        refreshAllPlayButton(isAllOpen);
    }

    public Boolean getIsCurOpen() { return mIsCurOpen; }

    public void setIsCurOpen(Boolean isCurOpen) { mIsCurOpen = isCurOpen; refreshCurPlayButton(isCurOpen);}

    public Boolean getIsSoundOpen() { return mIsSoundOpen; }

    public void setIsSoundOpen(Boolean isSoundOpen) { mIsSoundOpen = isSoundOpen; refreshSoundButton(isSoundOpen);}

    public Boolean getIsRecording() {
        return mIsRecording;
    }

    public void setIsRecording(Boolean isRecording) {
        mIsRecording = isRecording;
        refreshRecordButton(isRecording);
    }

    public Boolean getIsPTZSecondMenuShow() {
        return mIsPTZSecondMenuShow;
    }

    /**
     * The flag is stored before the refresh so that refreshIsFirstMenuShow reads the new value.
     * Otherwise, clearing this flag in landscape would still see it as true and keep the first
     * menu hidden.
     */
    public void setIsPTZSecondMenuShow(Boolean isPTZSecondMenuShow) {
        mIsPTZSecondMenuShow = isPTZSecondMenuShow;
        refreshIsPTZSecMenuShow(isPTZSecondMenuShow);
    }

    public Boolean getIsStreamSecondMenuShow() {
        return mIsStreamSecondMenuShow;
    }

    public void setIsStreamSecondMenuShow(Boolean isStreamSecondMenuShow) {
        mIsStreamSecondMenuShow = isStreamSecondMenuShow;
        refreshIsStreamSecMenuShow(isStreamSecondMenuShow);
    }

    public Boolean getIsScreenSecondMenuShow() {
        return mIsScreenSecondMenuShow;
    }

    public void setIsScreenSecondMenuShow(Boolean isScreenSecondMenuShow) {
        mIsScreenSecondMenuShow = isScreenSecondMenuShow;
        refreshIsScreenSecMenuShow(isScreenSecondMenuShow);
    }

    public Boolean getIsFirstMenuShow() {
        return mIsFirstMenuShow;
    }

    /**
     * Passing true does not force the menu to show; the conditions in refreshIsFirstMenuShow
     * decide.
     */
    public void setIsFirstMenuShow(Boolean isFirstMenuShow) {
        mIsFirstMenuShow = isFirstMenuShow;
        refreshIsFirstMenuShow(isFirstMenuShow);
    }

    public Boolean getIsToolbarShow() {
        return mIsToolbarShow;
    }


    /**
     * Without a delegate, clicks and touches are only logged, and touches are reported as not
     * consumed. The listeners read this field on each event, so replacing it takes effect
     * immediately.
     */
    public void setPreviewToolbarDelegate(IPreviewLandscapeToolbarDelegate previewToolbarDelegate) {
        mPreviewToolbarDelegate = previewToolbarDelegate;
    }

    // 监听
    public class ToolBarButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // touchAction is called on every click, before the button-specific callback. With no
            // delegate, the error is logged twice: here and in the case branch.
            if(mPreviewToolbarDelegate != null) {
                mPreviewToolbarDelegate.touchAction();
            } else {
                Log.e(TAG, "(onClick) --- mPreviewToolbarDelegate is null");
            }

            switch (view.getId()) {
                case R.id.preview_landscape_capture:
                    if(mPreviewToolbarDelegate != null) {
                        mPreviewToolbarDelegate.captureClick();
                    } else {
                        Log.e(TAG, "(onClick) --- mPreviewToolbarDelegate is null");
                    }
                    break;

                case R.id.preview_landscape_ptz:
                    if(mPreviewToolbarDelegate != null) {
                        mPreviewToolbarDelegate.PTZClick();
                    } else {
                        Log.e(TAG, "(onClick) --- mPreviewToolbarDelegate is null");
                    }
                    break;

                case R.id.preview_landscape_stop_all:
                    if(mPreviewToolbarDelegate != null) {
                        mPreviewToolbarDelegate.allChannelClick();
                    } else {
                        Log.e(TAG, "(onClick) --- mPreviewToolbarDelegate is null");
                    }
                    break;

                case R.id.preview_landscape_stop_cur:
                    if(mPreviewToolbarDelegate != null) {
                        mPreviewToolbarDelegate.curChannelClick();
                    } else {
                        Log.e(TAG, "(onClick) --- mPreviewToolbarDelegate is null");
                    }
                    break;

                case R.id.preview_landscape_sound:
                    if(mPreviewToolbarDelegate != null) {
                        mPreviewToolbarDelegate.soundClick();
                    } else {
                        Log.e(TAG, "(onClick) --- mPreviewToolbarDelegate is null");
                    }
                    break;

                case R.id.preview_landscape_screen:
                    if(mPreviewToolbarDelegate != null) {
                        mPreviewToolbarDelegate.screenClick();
                    } else {
                        Log.e(TAG, "(onClick) --- mPreviewToolbarDelegate is null");
                    }
                    break;

                case R.id.preview_landscape_stream:
                    if(mPreviewToolbarDelegate != null) {
                        mPreviewToolbarDelegate.streamClick();
                    } else {
                        Log.e(TAG, "(onClick) --- mPreviewToolbarDelegate is null");
                    }
                    break;

                case R.id.preview_landscape_record:
                    if(mPreviewToolbarDelegate != null) {
                        mPreviewToolbarDelegate.recordClick();
                    } else {
                        Log.e(TAG, "(onClick) --- mPreviewToolbarDelegate is null");
                    }
                    break;

                default:
                    // Reached only if this listener is attached to a view other than the eight
                    // buttons.
                    Log.e(TAG, "(onClick) --- id is not found");
            }
        }
    }

    public interface IPreviewLandscapeToolbarDelegate {
        void captureClick();
        void PTZClick();
        void allChannelClick();
        void curChannelClick();
        void soundClick();
        void screenClick();
        void streamClick();
        void recordClick();
        void touchAction();
        /**
         * The returned value becomes onTouch's result after unboxing, so returning true consumes
         * the touch event on the container.
         */
        Boolean toolbarTouch(View v, MotionEvent ev);
    }

    public class OnLandscapeTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Any touch event on the container, including move and up, restarts the hide countdown
            // while in landscape.
            showToolbar();

            // Defaults to false, so without a delegate the event is not consumed and goes on to
            // other handlers.
            Boolean touchReturn = false;
            if(mPreviewToolbarDelegate != null) {
                touchReturn = mPreviewToolbarDelegate.toolbarTouch(v, event);
            } else {
                Log.e(TAG, "(onClick) --- mPreviewToolbarDelegate is null");
            }
            return touchReturn;
        }
    }

    /**
     * Runs when the posted delay expires and hides the toolbar; showToolbar cancels it and posts
     * it again on each call.
     */
    public class ShowToolBarRunnable implements Runnable {
        @Override
        public void run() {
            hideToolbar();
        }
    }
}
