/*
 * Wraps a preview toolbar that is already inflated in an Activity's layout. It finds the eight
 * buttons, the screens layout and three secondary menus, and gives the buttons their background
 * drawables. It keeps each on/off state as a Boolean flag and forwards button clicks to a
 * delegate. The constructor runs findViews, which ends with initToolbar and refreshToolbar, and
 * then setListener, so every view must exist before construction. Each setter stores its flag and
 * then calls the matching refresh method. The landscape flag hides the whole container and stops
 * the secondary menus and the screens layout from being shown.
 */
package com.android.bc.realplay;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.bc.R;

public class PreviewToolbar
{
    /**
     * Log tag used by every error log in this class, including those in the inner click listener.
     */
    private static String TAG = "PreviewToolbar";

    private Activity mActivity;

    /**
     * Parent of all buttons and secondary menus; they are looked up inside it, and hiding it hides
     * all of them.
     */
    private RelativeLayout mToolBarContainer;

    private RelativeLayout mScreensLayout;

    private ImageView mCaptureButton;

    private ImageView mAllPlayButton;

    private ImageView mRecordButton;

    private ImageView mPTZButton;

    private ImageView mCurChannelButton;

    private ImageView mScreensButton;

    private ImageView mStreamButton;

    private ImageView mSoundButton;

    private LinearLayout mToolBarBaseLayout;

    private LinearLayout mToolBarUnderLayout;

    /**
     * The three secondary menus are custom views found inside the container, and each also
     * receives the landscape flag.
     */
    private PreviewScreenSecMenu mPreviewScreenSecMenu;

    private PreviewPTZSecMenu mPreviewPTZSecMenu;

    private PreviewStreamSecMenu mPreviewStreamSecMenu;

    /**
     * Boxed flags: every refresh method checks for null, logs, and then leaves the view as it was.
     */
    private Boolean mIsRecording;

    /**
     * Read by the refresh methods to decide whether showing a menu or the screens layout is
     * allowed; true blocks showing.
     */
    private Boolean mIsLandscape;

    private Boolean mIsScreenSecondMenuShow;

    private Boolean mIsStreamSecondMenuShow;

    private Boolean mIsPTZSecondMenuShow;

    private Boolean mIsAllOpen;

    private Boolean mIsCurOpen;

    private Boolean mIsSoundOpen;

    private Boolean mIsOneChannel;

    private IPreviewToolbarDelegate mPreviewToolbarDelegate;

    /**
     * findViews must run before setListener because setListener attaches listeners to the button
     * fields that findViews fills.
     */
    public PreviewToolbar(Activity activity) {
        mActivity = activity;
        findViews();
        setListener();
    }

    public void findViews() {
        // These three come from the activity, so its content view must already be set; every later
        // lookup goes through mToolBarContainer, which must be found first.
        mToolBarContainer = (RelativeLayout) mActivity.findViewById(R.id.player_preview_tool_container);
        mToolBarBaseLayout = (LinearLayout) mActivity.findViewById(R.id.player_preview_toolbar_layout);
        mToolBarUnderLayout = (LinearLayout) mActivity.findViewById(R.id.preview_toolbar_underbar_layout);

        mCaptureButton = (ImageView) mToolBarContainer.findViewById(R.id.preview_toolbar_capture_button);
        mCaptureButton.setBackgroundResource(R.drawable.toolbar_captrue_selector);

        mAllPlayButton = (ImageView) mToolBarContainer.findViewById(R.id.preview_toolbar_all_button);
        // This open-state background is replaced right away: initToolbar sets mIsAllOpen to false,
        // and refreshAllPlayButton then applies the close selector.
        mAllPlayButton.setBackgroundResource(R.drawable.toolbar_all_chs_open_selector);

        mRecordButton = (ImageView) mToolBarContainer.findViewById(R.id.preview_toolbar_record_button);
        mRecordButton.setBackgroundResource(R.drawable.toolbar_record_ctrl_selctor);

        mPTZButton = (ImageView) mToolBarContainer.findViewById(R.id.preview_toolbar_ptz_button);
        mPTZButton.setBackgroundResource(R.drawable.toolbar_ptz_ctrl_selctor);

        mCurChannelButton = (ImageView) mToolBarContainer.findViewById(R.id.preview_toolbar_cur_button);
        mCurChannelButton.setBackgroundResource(R.drawable.toolbar_cur_ch_open_selctor);

        mSoundButton = (ImageView) mToolBarContainer.findViewById(R.id.preview_toolbar_sound_button);
        mSoundButton.setBackgroundResource(R.drawable.toolbar_sound_off_selctor);

        mScreensButton = (ImageView) mToolBarContainer.findViewById(R.id.preview_toolbar_screen_button);
        mScreensLayout = (RelativeLayout) mToolBarContainer.findViewById(R.id.preview_toolbar_screen_layout);
        mScreensButton.setBackgroundResource(R.drawable.toolbar_chs_choose_selctor);

        mStreamButton = (ImageView) mToolBarContainer.findViewById(R.id.preview_toolbar_stream_button);
        mStreamButton.setBackgroundResource(R.drawable.toolbar_stream_ctrl_selector);

        // The casts need these ids to be declared with these custom classes in the layout,
        // otherwise a ClassCastException is thrown here.
        mPreviewPTZSecMenu = (PreviewPTZSecMenu) mToolBarContainer.findViewById(R.id.player_preview_toolbar_ptz_sec_menu);
        mPreviewStreamSecMenu = (PreviewStreamSecMenu) mToolBarContainer.findViewById(
            R.id.player_preview_toolbar_stream_sec_menu);
        mPreviewScreenSecMenu = (PreviewScreenSecMenu) mToolBarContainer.findViewById(
            R.id.player_preview_toolbar_screens_sec_menu);
        // Resets every flag and redraws, so the toolbar starts closed, muted and with no secondary
        // menu.
        initToolbar();
    }

    /**
     * mIsLandscape and mIsOneChannel are reset too, but refreshToolbar does not apply them, so the
     * container and the screens layout keep the visibility the layout gave them.
     */
    public void initToolbar() {
        mIsOneChannel = false;
        mIsLandscape = false;
        mIsAllOpen = false;
        mIsCurOpen = false;
        mIsSoundOpen = false;
        mIsRecording = false;
        mIsScreenSecondMenuShow = false;
        mIsStreamSecondMenuShow = false;
        mIsPTZSecondMenuShow = false;
        refreshToolbar();
    }

    /**
     * Reapplies six flags to their views; mIsOneChannel and mIsRecording are not reapplied here.
     * In landscape a true menu flag leaves that menu's own visibility unchanged, but the menus sit
     * inside the container, which setIsLandscape makes GONE.
     */
    public void refreshToolbar() {
        refreshAllPlayButton(mIsAllOpen);
        refreshCurPlayButton(mIsCurOpen);
        refreshSoundButton(mIsSoundOpen);
        refreshIsScreenSecMenuShow(mIsScreenSecondMenuShow);
        refreshIsStreamSecMenuShow(mIsStreamSecondMenuShow);
        refreshIsPTZSecMenuShow(mIsPTZSecondMenuShow);
    }

    /**
     * One listener instance serves all eight buttons and dispatches on the clicked view's id.
     */
    public void setListener() {
        ToolBarButtonClickListener toolBarButtonClickListener = new ToolBarButtonClickListener();
        mCaptureButton.setOnClickListener(toolBarButtonClickListener);
        mPTZButton.setOnClickListener(toolBarButtonClickListener);
        mAllPlayButton.setOnClickListener(toolBarButtonClickListener);
        mCurChannelButton.setOnClickListener(toolBarButtonClickListener);
        mSoundButton.setOnClickListener(toolBarButtonClickListener);
        mScreensButton.setOnClickListener(toolBarButtonClickListener);
        mStreamButton.setOnClickListener(toolBarButtonClickListener);
        mRecordButton.setOnClickListener(toolBarButtonClickListener);
    }

    /**
     * true removes the screens layout with GONE. false shows it only in portrait; in landscape it
     * keeps its current visibility. For example, with mIsLandscape true and false passed in,
     * nothing changes.
     */
    public void refreshIsOneChannel(Boolean isOneChannel) {
        if (isOneChannel == null) {
            Log.e(TAG, "(refreshIsIpc) --- isIpc is null");
        } else {
            if (isOneChannel) {
                mScreensLayout.setVisibility(View.GONE);
            } else {
                if (!mIsLandscape) {
                    mScreensLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Chooses between the open and close selectors; null only logs, so the previous background
     * stays.
     */
    public void refreshAllPlayButton(Boolean isOpen) {
        if (isOpen == null) {
            Log.e(TAG, "(refreshAllPlayButton) --- isOpen is null");
        } else {
            if (isOpen) {
                mAllPlayButton.setBackgroundResource(R.drawable.toolbar_all_chs_open_selector);
            } else {
                mAllPlayButton.setBackgroundResource(R.drawable.toolbar_all_chs_close_selector);
            }
        }
    }

    /**
     * Same pattern as refreshAllPlayButton for the current-channel button; the log text names the
     * other method but the logic only touches mCurChannelButton.
     */
    public void refreshCurPlayButton(Boolean isOpen) {
        if (isOpen == null) {
            Log.e(TAG, "(refreshAllPlayButton) --- isOpen is null");
        } else {
            if (isOpen) {
                mCurChannelButton.setBackgroundResource(R.drawable.toolbar_cur_ch_open_selctor);
            } else {
                mCurChannelButton.setBackgroundResource(R.drawable.toolbar_cur_ch_close_selctor);
            }
        }
    }

    /**
     * true applies the sound-on selector and false the sound-off one; null is logged and ignored.
     */
    public void refreshSoundButton(Boolean isOpen) {
        if (isOpen == null) {
            Log.e(TAG, "(refreshAllPlayButton) --- isOpen is null");
        } else {
            if (isOpen) {
                mSoundButton.setBackgroundResource(R.drawable.toolbar_sound_on_selector);
            } else {
                mSoundButton.setBackgroundResource(R.drawable.toolbar_sound_off_selctor);
            }
        }
    }

    /**
     * Hiding always applies INVISIBLE, which keeps the menu's layout space, unlike GONE. Showing
     * is skipped entirely in landscape.
     */
    public void refreshIsPTZSecMenuShow(Boolean isShowSecondMenu) {
        if (isShowSecondMenu == null) {
            Log.e(TAG, "(refreshPTZSecMenu) --- isShowSecondMenu is null");
        } else {
            if (isShowSecondMenu) {
                if (!mIsLandscape) {
                    mPreviewPTZSecMenu.setVisibility(View.VISIBLE);
                }
            } else {
                mPreviewPTZSecMenu.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Same show and hide rules as the PTZ menu, applied to the stream menu.
     */
    public void refreshIsStreamSecMenuShow(Boolean isShowSecondMenu) {
        if (isShowSecondMenu == null) {
            Log.e(TAG, "(refreshStreamSecMenu) --- isShowSecondMenu is null");
        } else {
            if (isShowSecondMenu) {
                if (!mIsLandscape) {
                    mPreviewStreamSecMenu.setVisibility(View.VISIBLE);
                }
            } else {
                mPreviewStreamSecMenu.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Same show and hide rules as the PTZ menu, applied to the screens menu.
     */
    public void refreshIsScreenSecMenuShow(Boolean isShowSecondMenu) {
        if (isShowSecondMenu == null) {
            Log.e(TAG, "(refreshScreenSecMenu) --- isShowSecondMenu is null");
        } else {
            if (isShowSecondMenu) {
                if (!mIsLandscape) {
                    mPreviewScreenSecMenu.setVisibility(View.VISIBLE);
                }
            } else {
                mPreviewScreenSecMenu.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Expects one of the View visibility constants; 0 is the value of View.VISIBLE. Any other int
     * is logged and the container is left unchanged.
     */
    public void setToolbarVisible(int type) {
        if (0 == type) {
            mToolBarContainer.setVisibility(View.VISIBLE);
        } else if (View.INVISIBLE == type) {
            mToolBarContainer.setVisibility(View.INVISIBLE);
        } else if (View.GONE == type) {
            mToolBarContainer.setVisibility(View.GONE);
        } else {
            Log.e(TAG, "(setToolbarVisible) --- type error");
        }
    }

    public RelativeLayout getToolBarContainer() {
        return mToolBarContainer;
    }

    public LinearLayout getToolBarBaseLayout() {
        return mToolBarBaseLayout;
    }

    public ImageView getCaptureButton() {
        return mCaptureButton;
    }

    public ImageView getAllPlayButton() {
        return mAllPlayButton;
    }

    public ImageView getRecordButton() {
        return mRecordButton;
    }

    public LinearLayout getToolBarUnderLayout() {
        return mToolBarUnderLayout;
    }

    public ImageView getPTZButton() {
        return mPTZButton;
    }

    public ImageView getCurChannelButton() {
        return mCurChannelButton;
    }

    public ImageView getScreensButton() {
        return mScreensButton;
    }

    public ImageView getStreamButton() {
        return mStreamButton;
    }

    public ImageView getSoundButton() {
        return mSoundButton;
    }

    public Boolean getIsRecording() {
        return mIsRecording;
    }

    /**
     * Only stores the flag; no view is redrawn, so the record button's look does not change here.
     */
    public void setIsRecording(Boolean isRecording) {
        mIsRecording = isRecording;
    }

    public PreviewScreenSecMenu getPreviewScreenSecMenu() {
        return mPreviewScreenSecMenu;
    }

    public PreviewPTZSecMenu getPreviewPTZSecMenu() {
        return mPreviewPTZSecMenu;
    }

    public PreviewStreamSecMenu getPreviewStreamSecMenu() {
        return mPreviewStreamSecMenu;
    }

    public Boolean getIsLandscape() {
        return mIsLandscape;
    }

    /**
     * The flag is stored and passed to the three menus before refreshToolbar runs, because the
     * refresh methods read mIsLandscape. Landscape makes the container GONE, and portrait makes it
     * VISIBLE again.
     */
    public void setIsLandscape(Boolean isLandscape) {
        mIsLandscape = isLandscape;
        mPreviewScreenSecMenu.setIsLandscape(isLandscape);
        mPreviewPTZSecMenu.setIsLandscape(isLandscape);
        mPreviewStreamSecMenu.setIsLandscape(isLandscape);
        if (mIsLandscape) {
            setToolbarVisible(View.GONE);
        } else {
            setToolbarVisible(View.VISIBLE);
        }
        refreshToolbar();
    }

    public Boolean getIsScreenSecondMenuShow() {
        return mIsScreenSecondMenuShow;
    }

    /**
     * Stores and redraws at once; showing has no visible effect while mIsLandscape is true.
     */
    public void setIsScreenSecondMenuShow(Boolean isScreenSecondMenuShow) {
        mIsScreenSecondMenuShow = isScreenSecondMenuShow;
        refreshIsScreenSecMenuShow(mIsScreenSecondMenuShow);
    }

    public Boolean isOneChannel() {
        return mIsOneChannel;
    }

    /**
     * refreshToolbar does not reapply this flag, so the screens layout visibility changes only
     * when this setter is called.
     */
    public void setIsOneChannel(Boolean isOneChannel) {
        mIsOneChannel = isOneChannel;
        refreshIsOneChannel(isOneChannel);
    }

    public Boolean getIsAllOpen() {
        return mIsAllOpen;
    }

    /**
     * Stores the flag and swaps the all-channel button between its open and close selectors.
     */
    public void setIsAllOpen(Boolean isAllOpen) {
        mIsAllOpen = isAllOpen;
        refreshAllPlayButton(mIsAllOpen);
    }

    public Boolean getIsCurOpen() {
        return mIsCurOpen;
    }

    /**
     * Stores the flag and swaps the current-channel button background to match it.
     */
    public void setIsCurOpen(Boolean isCurOpen) {
        mIsCurOpen = isCurOpen;
        refreshCurPlayButton(mIsCurOpen);
    }

    public Boolean getIsSoundOpen() {
        return mIsSoundOpen;
    }

    /**
     * Stores the flag and swaps the sound button between its on and off selectors.
     */
    public void setIsSoundOpen(Boolean isSoundOpen) {
        mIsSoundOpen = isSoundOpen;
        refreshSoundButton(mIsSoundOpen);
    }

    public Boolean getIsPTZSecondMenuShow() {
        return mIsPTZSecondMenuShow;
    }

    /**
     * Stores the flag and shows or hides the PTZ menu under the landscape rule.
     */
    public void setIsPTZSecondMenuShow(Boolean isPTZSecondMenuShow) {
        mIsPTZSecondMenuShow = isPTZSecondMenuShow;
        refreshIsPTZSecMenuShow(mIsPTZSecondMenuShow);
    }

    public Boolean getIsStreamSecondMenuShow() {
        return mIsStreamSecondMenuShow;
    }

    /**
     * Stores the flag and shows or hides the stream menu under the landscape rule.
     */
    public void setIsStreamSecondMenuShow(Boolean isStreamSecondMenuShow) {
        mIsStreamSecondMenuShow = isStreamSecondMenuShow;
        refreshIsStreamSecMenuShow(mIsStreamSecondMenuShow);
    }

    /**
     * The delegate may stay null; clicks are then only logged. It is read at click time, so
     * setting it after construction still takes effect.
     */
    public void setPreviewToolbarDelegate(IPreviewToolbarDelegate previewToolbarDelegate) {
        mPreviewToolbarDelegate = previewToolbarDelegate;
    }

    /**
     * One argument-free callback per button. The implementer decides what a click means and can
     * report the new state back through the setters, which redraw the buttons.
     */
    public interface IPreviewToolbarDelegate
    {
        public void toolbarCaptureClick();

        public void toolbarAllChannelClick();

        public void toolbarRecordClick();

        public void toolbarPTZClick();

        public void toolbarCurChannelClick();

        public void toolbarScreenClick();

        public void toolbarStreamClick();

        public void toolbarSoundClick();
    }

    /**
     * Inner, non-static class, so it reads the outer mPreviewToolbarDelegate each time a click
     * arrives.
     */
    public class ToolBarButtonClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            // Ids of views other than the eight toolbar buttons match no case and are ignored.
            switch (v.getId()) {
                // Each case forwards the click to the matching delegate callback, or logs when no
                // delegate is set.
                case R.id.preview_toolbar_capture_button:
                    if (mPreviewToolbarDelegate != null) {
                        mPreviewToolbarDelegate.toolbarCaptureClick();
                    } else {
                        Log.e(TAG, "(onClick) --- mPreviewToolbarDelegate is null");
                    }
                    break;
                case R.id.preview_toolbar_all_button:
                    if (mPreviewToolbarDelegate != null) {
                        mPreviewToolbarDelegate.toolbarAllChannelClick();
                    } else {
                        Log.e(TAG, "(onClick) --- mPreviewToolbarDelegate is null");
                    }
                    break;
                case R.id.preview_toolbar_record_button:
                    if (mPreviewToolbarDelegate != null) {
                        mPreviewToolbarDelegate.toolbarRecordClick();
                    } else {
                        Log.e(TAG, "(onClick) --- mPreviewToolbarDelegate is null");
                    }
                    break;
                case R.id.preview_toolbar_ptz_button:
                    if (mPreviewToolbarDelegate != null) {
                        mPreviewToolbarDelegate.toolbarPTZClick();
                    } else {
                        Log.e(TAG, "(onClick) --- mPreviewToolbarDelegate is null");
                    }
                    break;
                case R.id.preview_toolbar_screen_button:
                    if (mPreviewToolbarDelegate != null) {
                        mPreviewToolbarDelegate.toolbarScreenClick();
                    } else {
                        Log.e(TAG, "(onClick) --- mPreviewToolbarDelegate is null");
                    }
                    break;
                case R.id.preview_toolbar_cur_button:
                    if (mPreviewToolbarDelegate != null) {
                        mPreviewToolbarDelegate.toolbarCurChannelClick();
                    } else {
                        Log.e(TAG, "(onClick) --- mPreviewToolbarDelegate is null");
                    }
                    break;

                case R.id.preview_toolbar_stream_button:
                    if (mPreviewToolbarDelegate != null) {
                        mPreviewToolbarDelegate.toolbarStreamClick();
                    } else {
                        Log.e(TAG, "(onClick) --- mPreviewToolbarDelegate is null");
                    }
                    break;

                case R.id.preview_toolbar_sound_button:
                    if (mPreviewToolbarDelegate != null) {
                        mPreviewToolbarDelegate.toolbarSoundClick();
                    } else {
                        Log.e(TAG, "(onClick) --- mPreviewToolbarDelegate is null");
                    }
                    break;
            }
        }
    }
}
