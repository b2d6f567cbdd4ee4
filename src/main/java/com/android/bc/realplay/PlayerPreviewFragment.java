/*
 * Drives a live video preview screen that lays channels out one, four, nine or sixteen to a page,
 * and starts and stops their streams as the user pages, changes layout or taps toolbar buttons.
 * Clicks from the portrait toolbar, the landscape toolbar, the second menus, the player and the
 * PTZ touch layer arrive through inner delegate classes and funnel into shared action methods.
 * Those methods build a Bundle and send it to each channel's Device through sendDeviceMessage; the
 * device calls back through DevicePreviewImplement into one of five BCMessageHandler instances,
 * whose handler classes do the device work and the UI follow-up. Channels and devices notify the
 * fragment as an Observer, and update posts small Runnables to mUIHandler that refresh cell
 * status, frames, record state, stream selection and audio. mControlChannels, mStatusList and
 * mRecordStatusList are parallel lists indexed by cell position, and mCurSelPosition picks the
 * channel that toolbar actions, PTZ and sound apply to.
 */
package com.android.bc.realplay;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.bc.R;
import com.android.bc.api.Live;
import com.android.bc.component.BaseCancelProgressbar;
import com.android.bc.component.BaseControlFragment;
import com.android.bc.component.BitRateBar;
import com.android.bc.component.LiveFrameLayout;
import com.android.bc.component.NormalDialogControl;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.ChannelRemoteManager;
import com.android.bc.devicemanager.DataFrameDesc;
import com.android.bc.devicemanager.Device;
import com.android.bc.devicemanager.EncodeProfile;
import com.android.bc.global.BCAudioPlayer;
import com.android.bc.global.BCMessageHandler;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.info.InfoManager;
import com.android.bc.util.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as the BitRateBar delegate, set in findViews, and as the Observer of every shown Channel
 * and of their Devices; setChannelListChannel and updatePreviewDataViews move these registrations
 * when the channel list changes.
 */
public class PlayerPreviewFragment extends BaseControlFragment implements BitRateBar.IBitRateDelegate,Observer  {

    // Log tags.
    public static String TAG = "PlayerPreviewFragment";

    /**
     * Equal to SCALE_MODE_CHANGE_SCREEN_MODE, so initPreviewView starts with pinch gestures
     * changing the layout rather than zooming the picture.
     */
    public static final int DEFAULT_SCALE_MODE = 0;                     // Default scale mode.

    public static final int DEFAULT_SCREEN_MODE = 1;                    // Default screen mode.

    /**
     * Index 0; initPreviewView and updatePreviewDataViews fall back to it when the selection is
     * out of range for the current channel list.
     */
    public static final int DEFAULT_SEL_INDEX = 0;                      // Default select index.

    /**
     * Delay in milliseconds after a page swipe before ScrollRunnable runs; any new swipe inside
     * this window replaces the pending runnable.
     */
    public static final int SCROLL_WAIT_DEFAULT_TIME = 400;             // Scroll wait run time.

    /**
     * Delay in milliseconds between sending stop commands and the matching start commands in
     * changeScreenModeChannelsPlay and streamChangeAction.
     */
    public static final int STOP_AND_START_DIFFER_TIME = 500;           // Differ stop and start channel time.

    private PreviewToolbar mPreviewToolbar;                             // Preview toolbar.

    private PreviewLandScapeToolBar  mLandscapeToolbar;                 // Landscape toolbar.

    private PTZTouchControl mPTZTouchControl;                           // PTZ touch module.

    private PreviewCustomSelView mPreviewCustomSelView;                 // Preview custom module.

    private PreviewPlayer mPreviewPlayer;                               // Preview player.

    private BitRateBar mBitRateBar;                                     // Bit rate wg.

    private PageIndicatorManger mPageIndicatorManger;                   // Page indicator manger.

    private BaseCancelProgressbar mProgressBar;                         // Cancel progressbar.

    private BCAudioPlayer mAudioPlayer;                                 // Audio player.

    /**
     * Current layout, one of the SCREEN_MODE_* values; findViews sets it to -1 until
     * initPreviewView loads it, and every change through setScreenMode is written to shared
     * preferences.
     */
    private int mScreenMode;                                            // Screen mode.

    /**
     * Cached copy of the stored multi-cell layout that one-screen mode returns to;
     * getFullScreenMode refreshes it from shared preferences on each read.
     */
    private int mFullScreenMode;                                        // Full screen mode

    public  final static int SCREEN_MODE_ONE       = 0;                 // One screen mode.

    public  final static int SCREEN_MODE_FOUR      = 1;                 // Four screen mode

    public  final static int SCREEN_MODE_NINE      = 2;                 // Nine screen mode

    public  final static int SCREEN_MODE_SIXTEEN   = 3;                 // Sixteen screen mode

    /**
     * One of the SCALE_MODE_* values, passed on to the player by setScaleMode; the pinch handlers
     * and liveLayoutOutScale switch between the two.
     */
    private int mScaleMode;                                             // Scale mode.

    public  final static int SCALE_MODE_CHANGE_SCREEN_MODE     = 0;    // Change screen mode for scale.

    public  final static int SCALE_MODE_ELECTRONIC_SCALE        = 1;    // Electronic scale.

    /**
     * Compared against the channel count in the pinch handlers, where a count equal to this value
     * means only one channel is shown.
     */
    public  final static int PLAYER_ROW_ONE        = 1;

    public  final static int PLAYER_ROW_FOUR       = 2;

    public  final static int PLAYER_ROW_NINE       = 3;

    public  final static int PLAYER_ROW_SIXTEEN    = 4;

    /**
     * The boxed Boolean flags below start out null; initPreviewView gives each one a value before
     * any setter or action unboxes it.
     */
    private Boolean mIsPTZSecMenuShow;                                  // PTZ second menu show status.

    private Boolean mIsStreamSecMenuShow;                               // Stream second menu show status.

    private Boolean mIsScreenSecMenuShow;                               // Screen second menu show status.

    private Boolean mIsPTZAuto;                                         // PTZ auto status.

    private Boolean mIsSoundOpen;                                       // Is sound open.

    private Boolean mIsLandscape;                                       // Is screen under landscape status.

    private Boolean mIsOneChannel;                                      // Is only one channel to show.

    private Boolean mIsHasBalanced;                                     // Is support Balanced stream.

    /**
     * Stream selection shown in both stream menus; PreStreamChangeRunnable copies it from the
     * selected channel, and the fluent, balanced and clear actions compare against it to decide
     * whether a restart is needed.
     */
    private int mStreamStatus;                                          // Current stream status.

    /**
     * Index into mControlChannels of the channel that toolbar actions, PTZ and sound apply to;
     * setCurSelPosition only accepts values inside the list.
     */
    private int mCurSelPosition;                                        // Current select position.

    private Boolean mIsHasChannelToShow;                                // Is have channel to show preview.

    /**
     * Drives the all-channels toggle: true makes allPlayClickControl start the current page, false
     * makes it stop it; setStatus and setCurSelPosition recompute it from the current page's
     * statuses.
     */
    private Boolean mIsAllScreenCanOpen;                                // Is all channel can open.

    /**
     * Drives the current-channel toggle in the same way for the selected cell only.
     */
    private Boolean mIsCurScreenCanOpen;                                // Is current channel can open.

    /**
     * Channels in cell order; updatePreviewDataViews rebuilds it with the same length as
     * mStatusList and mRecordStatusList, which is what lets all three be indexed by the same cell
     * position.
     */
    private ArrayList<Channel> mControlChannels;                        // Current control channels.

    /**
     * Each BCMessageHandler handles one command type; DevicePreviewImplement forwards device
     * callbacks to the matching one and findViews attaches the handler class to each.
     */
    private BCMessageHandler mPTZMessageHandler;                        // PTZ message handler.

    private BCMessageHandler mStartChannelsHandler;                     // Start channels message handler.

    private BCMessageHandler mStopChannelsHandler;                      // Stop channels message handler.

    private ArrayList<Integer> mStatusList;                             // Status list for channels.
                                                                        // Each index value means channel
                                                                        // in mControlChannels.get(index).

    private ArrayList<Boolean> mRecordStatusList;                       // Record status list for channel.

    private BCMessageHandler mSetEncodeHandler;

    private BCMessageHandler mGetEncodeHandler;

    /**
     * Cell tapped last while in landscape; singleClickAction toggles the landscape toolbar when
     * the same cell is tapped again.
     */
    private int mLastSelPosition;                                       // Last select position.

    /**
     * Whether the layout was already one screen when a PTZ or stream menu opened; when true,
     * closing the PTZ menu leaves the layout alone instead of returning to the full mode.
     */
    private boolean mIsOneScreenBeforeAction = true;                    // Is one screen before some action (none yet).

    /**
     * Handler used to delay ScrollRunnable; keeping the runnable in mScrollRunnable lets
     * onViewChange cancel a pending page switch.
     */
    private Handler mScrollHandle;                                      // Scroll runnable handler.

    private ScrollRunnable mScrollRunnable;                             // Scroll runnable object.

    /**
     * The function to create preview fragment view.
     *
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Only inflates the layout; the toolbars, player and handlers are created later in
        // findViews, once the activity exists.
        return inflater.inflate(R.layout.player_preview_fragment, container, false);
    }

    /**
     * The function to create preview activity.
     *
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // findViews must run first, because initPreviewView's setters call into the toolbars,
        // player and page indicator it creates, and setListener needs the toolbar sub-menus built
        // by initToolbar.
        findViews();
        initPreviewView();
        setListener();
    }

    /**
     * The function to resume preview page.
     *
     */
    @Override
    public void onResume() {
        // Detects the login type before the branch below reads it to choose between the alarm and
        // the normal channel selection.
        mActivity.detectLoginType();
        // Everything below applies only while the activity reports the preview player as shown;
        // otherwise the page is left idle and only the base class resumes.
        if (mActivity.getIsInPreviewPlayer()) {
            // Start get bit rate.
            mBitRateBar.setIsGetBitRateOpen(true);

            // Update channels.
            ArrayList<Channel> glSelChannels = new ArrayList<Channel>();

            // Alarm logins preview the alarm channel selection; every other login type uses the
            // normal selection.
            if (GlobalApplication.getInstance().getLoginType() == InfoManager.PREVIEW_LOGIN_TYPE_ALARM) {
                glSelChannels = (ArrayList<Channel>)GlobalAppManager.getInstance().getAlarmSelChannels();
            } else {
                glSelChannels = (ArrayList<Channel>)GlobalAppManager.getInstance().getSelChannels();
            }

            // A null or empty selection clears the flag, which also blocks the all-channel and
            // current-channel toggles in allPlayClickControl and curPlayClickControl.
            if (glSelChannels == null || glSelChannels.size() == 0) {
                // Set no channel to show.
                setIsHasChannelToShow(false);
            } else {
                // Set has channel to show.
                setIsHasChannelToShow(true);
            }

            // Cells and observers are rebuilt only when the global data-change flag is set;
            // otherwise the existing mControlChannels are reused as they were at pause.
            if (GlobalApplication.getInstance().getIsPreDataChange()) {
                // Update channel and devices data change .
                updatePreviewDataViews(glSelChannels);
            }

            if (getIsHasChannelToShow()) {
                // Start channels.
                int currentPageIndex = Utility.getSelViewPageIndex(mCurSelPosition, mScreenMode);
                // Restarts the page holding the current selection; startPageChannels leaves out
                // any channel whose getIsCanOpen() is false.
                startPageChannels(currentPageIndex, mScreenMode);
            }
        }

        super.onResume();
    }

    /**
     * When preview page on pause then stop all channels.
     *
     */
    @Override
    public void onPause() {
        if (mActivity.getIsInPreviewPlayer()) {
            // Bit rate polling is turned off first, then every channel is marked closed before the
            // stop command goes out, so each cell shows the closed state even before the device
            // answers.
            mBitRateBar.setIsGetBitRateOpen(false);

            // Stop all channels.
            for (int i = 0; i < mControlChannels.size(); i++) {
                mControlChannels.get(i).setPreviewStatus(Channel.PREVIEW_STATUS_CLOSE);
            }
            sendChannelsCommand(Device.COMMAND_PREVIEW_STOP_CHANNELS,mControlChannels);
        }

        super.onPause();
    }

    /**
     * When need scroll to other screen this class manager.
     *
     */
    public class ScrollRunnable implements Runnable {

        /**
         * Page the selection was on when the swipe began, computed in onViewChange from
         * mCurSelPosition.
         */
        private int oldPageIndex;

        /**
         * Page the player settled on after the swipe.
         */
        private int newPageIndex;

        public ScrollRunnable(int oldPage, int newPage) {
            this.oldPageIndex = oldPage;
            this.newPageIndex = newPage;
        }

        @Override
        public void run() {

            // Page count for the current channel count and layout, used to reject page indexes the
            // player cannot have.
            int pageCount = Utility.getPageCount(mControlChannels.size(), mScreenMode);

            // Negative page indexes and indexes above the page count end the run with no change.
            if (newPageIndex < 0 || newPageIndex > pageCount) {
                return;
            }

            // A swipe that settles back on the same page changes nothing.
            if (oldPageIndex != newPageIndex) {

                // Set current selection index.
                int newPosition = Utility.getPageSize(mScreenMode) * newPageIndex;
                // The selection jumps to the first cell of the new page: with a page size of 4 and
                // new page 2, the selected position becomes 8.
                setCurSelPosition(newPosition);

                // Show toolbar.
                mLandscapeToolbar.showToolbar();

                // Start and stop channels.
                ArrayList<Channel> currentPageChannels = getPageChannels(oldPageIndex, mScreenMode);
                ArrayList<Channel> newPageChannels = getPageChannels(newPageIndex, mScreenMode);
                ArrayList<Channel> stopChannels = new ArrayList<Channel>();
                ArrayList<Channel> startChannels = new ArrayList<Channel>();
                Channel channel;

                // Find stop channels.
                for (int i = 0; i < currentPageChannels.size(); i++) {
                    channel = currentPageChannels.get(i);

                    // In one-screen mode, a channel whose stored stream type is not 0 is stopped
                    // even when closed, so it can be restarted on its stored stream; a type-0
                    // channel, and every channel in multi-cell mode, is stopped only when open.
                    if (mScreenMode == SCREEN_MODE_ONE) {
                        if (channel.getStreamTypeFromDB() != 0) {
                            stopChannels.add(channel);
                        } else {
                            if (channel.getIsChannelOpen()) {
                                stopChannels.add(channel);
                            }
                        }
                    } else {
                        if (channel.getIsChannelOpen()) {
                            stopChannels.add(channel);
                        }
                    }
                }

                // Find start channels.
                for (int i = 0; i < newPageChannels.size(); i++) {
                    channel = newPageChannels.get(i);

                    // In one-screen mode the stored stream type is applied, and a channel not on
                    // type 0 is always restarted; in multi-cell mode only closed channels start,
                    // and all of them on stream type 0.
                    if (mScreenMode == SCREEN_MODE_ONE) {
                        channel.setStreamType(channel.getStreamTypeFromDB());
                        if (channel.getStreamTypeFromDB() != 0) {
                            channel.setStreamType(channel.getStreamTypeFromDB());
                            startChannels.add(channel);
                        } else {
                            if (!channel.getIsChannelOpen()) {
                                startChannels.add(channel);
                            }
                        }
                    } else {
                        if (!channel.getIsChannelOpen()) {
                            channel.setStreamType(0);
                            startChannels.add(channel);
                        }
                    }
                }

                // Set preview status.
                for (int i = 0; i < stopChannels.size(); i++) {
                    channel = stopChannels.get(i);
                    channel.setPreviewStatus(Channel.PREVIEW_STATUS_CLOSE);
                }

                for (int i = 0; i < startChannels.size(); i++) {
                    channel = startChannels.get(i);
                    channel.setPreviewStatus(Channel.PREVIEW_STATUS_OPENING);
                }

                // Stop goes out before start with no delay, unlike changeScreenModeChannelsPlay; a
                // channel in both lists receives both commands.
                sendChannelsCommand(Device.COMMAND_PREVIEW_STOP_CHANNELS, stopChannels);
                sendChannelsCommand(Device.COMMAND_PREVIEW_START_CHANNELS, startChannels);
            }
        }

        public int getOldPageIndex() {
            return oldPageIndex;
        }

        public void setOldPageIndex(int oldPageIndex) {
            this.oldPageIndex = oldPageIndex;
        }

        public int getNewPageIndex() {
            return newPageIndex;
        }

        public void setNewPageIndex(int newPageIndex) {
            this.newPageIndex = newPageIndex;
        }

    }

    /**
     * When preview page start get channels then stop these channels.
     *
     */
    public class PreStopChannelsMessageHandlerImplements implements BCMessageHandler.ISendMessageHandler {

        @Override
        public void beforeHandlerUi(Bundle bundle) {
        }

        /**
         * Stops each listed channel on a device that is open and marks channels whose device is
         * not open as CHANNEL_DEVICE_OPEN_FAILED. errorCode never leaves -1, and afterHandlerUi
         * here does nothing with it.
         */
        @Override
        public int handlerMessage(Bundle bundle) {
            int errorCode = -1;

            if (bundle == null) {
                Log.e(TAG, "(handlerMessage) --- is null");
            } else {
                try {
                    // Same key that sendChannelsCommand uses to pack the per-device channel list.
                    ArrayList<Channel> channels = bundle.getParcelableArrayList("COMMAND_DATA_CHANNEL_LIST_KEY");

                    if (channels == null) {
                        Log.e(TAG, "(handlerMessage) --- channels is null");
                    } else {
                        for (int i = 0; i < channels.size(); i++) {
                            Channel channel = channels.get(i);
                            Device device;

                            // A null channel or a channel without a device is skipped, so one bad
                            // entry does not stop the rest of the list.
                            if (null == channel) {
                                Log.e(TAG, "channel is null!");
                                continue;
                            } else {
                                device = channel.getDevice();
                                if (device == null) {
                                    Log.e(TAG, "device is null!");
                                    continue;
                                }
                            }

                            if (device.getIsDeviceOpen()) {
                                boolean ret = channel.stopChannel();
                                if (ret) {
                                }
                            } else {
                                channel.setPreviewStatus(Channel.CHANNEL_DEVICE_OPEN_FAILED);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return errorCode;
        }

        @Override
        public void afterHandlerUi(int errorCode, Bundle bundle) {
        }
    }

    /**
     * Control preview channels start or stop.
     *
     */
    public class PreStartChannelsMessageHandlerImplements implements BCMessageHandler.ISendMessageHandler {

        @Override
        public void beforeHandlerUi(Bundle bundle) {
        }

        /**
         * Opens each distinct device once, then starts every listed channel whose device ended up
         * open. errorCode stays -1 and afterHandlerUi ignores it.
         */
        @Override
        public int handlerMessage(Bundle bundle) {
            int errorCode = -1;

            if (bundle == null) {
                Log.e(TAG, "(handlerMessage) --- bundle is null");
            } else {
                try {
                    ArrayList<Channel> channels = bundle.getParcelableArrayList("COMMAND_DATA_CHANNEL_LIST_KEY");
                    if (channels == null) {
                        Log.e(TAG, "(handlerMessage) --- channels is null");
                    } else {

                        // Open device.
                        ArrayList<Device> startDevices = getDifferentDevicesByChannels(channels);
                        for (int i = 0; i < startDevices.size(); i++) {
                            Device device = startDevices.get(i);

                            if (device == null) {
                                Log.e(TAG, "(handlerMessage) --- device is null");
                                continue;
                            } else {
                                if (!device.getIsDeviceOpen()) {
                                    device.openDevice();
                                }
                            }
                        }

                        // Start channels.
                        for (int i = 0; i < channels.size(); i++) {
                            Channel channel = channels.get(i);
                            Device startDevice;

                            if (null == channel) {
                                Log.e(TAG, "channel is null!");
                                continue;
                            } else {
                                startDevice = channel.getDevice();
                                if (startDevice == null) {
                                    Log.e(TAG, "(handlerMessage) --- startDevice is null");
                                    continue;
                                }
                            }

                            // A device that still failed to open leaves its channels marked
                            // CHANNEL_DEVICE_OPEN_FAILED instead of starting them.
                            if (startDevice.getIsDeviceOpen()) {

                                // Show unsafe password dialog.
                                showUnSafePasswordDialog(startDevice);

                                // Start channels.
                                if (channel.getIsHasCamera() && channel.startChannel()) {
                                    Channel curChannel = getCurrentSelChannel(mCurSelPosition);
                                    // When the selection is out of range, continue skips the mute
                                    // step for this channel only; later channels in the list are
                                    // still started.
                                    if (curChannel == null) {
                                        Log.e(TAG, "(handlerMessage) --- is null");
                                        continue;
                                    }

                                    if (channel.equals(curChannel)) {
                                        channel.setPreviewSoundMute(!mIsSoundOpen);
                                    } else {
                                        channel.setPreviewSoundMute(true);
                                    }
                                }
                            } else {

                                // Update preview status.
                                channel.setPreviewStatus(Channel.CHANNEL_DEVICE_OPEN_FAILED);
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return errorCode;
        }

        @Override
        public void afterHandlerUi(int errorCode, Bundle bundle) {
        }
    }

    /**
     * Control PTZ action.
     *
     */
    public class PTZMessageHandlerImplements implements BCMessageHandler.ISendMessageHandler {

        @Override
        public void beforeHandlerUi(Bundle bundle) {
        }

        /**
         * Reads the selected channel when the handler runs, not when the action was sent, so a
         * selection change in between redirects the action.
         */
        @Override
        public int handlerMessage(Bundle bundle) {
            int errorCode = -1;

            if (bundle == null) {
                Log.e(TAG, "(handlerMessage) --- is null");
            } else {
                Channel channel = getCurrentSelChannel(mCurSelPosition);
                if (channel == null) {
                    Log.e(TAG, "(handlerMessage) --- channel is null");
                    return errorCode;
                }

                Device device = channel.getDevice();
                if (device == null) {
                    Log.e(TAG, "(handlerMessage) --- device is null");
                    return errorCode;
                }

                // When PTZ is not open on the device, no call is made and the result stays -1.
                if (device.getIsPTZOpen()) {
                    // Missing keys read as 0 from the Bundle, so actions sent by the one-argument
                    // ptzAction run with speed 0.
                    int action = bundle.getInt("CHANNEL_PTZ_ACTION_KEY");
                    int speed = bundle.getInt("CHANNEL_PTZ_SPEED_KEY");

                    // Codes 0 to 8 take no speed: scan start and stop, iris open and close, focus
                    // add and reduce, zoom in and out, and stop. Codes 9 to 16 are the eight move
                    // directions and pass the speed. Each returns 0 when the channel call succeeds
                    // and -1 when it fails.
                    switch (action) {
                    case 0:
                        if (channel.ptzScanStart()) {
                            errorCode = 0;
                        } else {
                            errorCode = -1;
                        }
                        break;
                    case 1:
                        if (channel.ptzScanStop()) {
                            errorCode = 0;
                        } else {
                            errorCode = -1;
                        }
                        break;
                    case 2:
                        if (channel.ptzIrisOpen()) {
                            errorCode = 0;
                        } else {
                            errorCode = -1;
                        }
                        break;
                    case 3:
                        if (channel.ptzIrisClose()) {
                            errorCode = 0;
                        } else {
                            errorCode = -1;
                        }
                        break;
                    case 4:
                        if (channel.ptzFocusAdd()) {
                            errorCode = 0;
                        } else {
                            errorCode = -1;
                        }
                        break;
                    case 5:
                        if (channel.ptzFocusRed()) {
                            errorCode = 0;
                        } else {
                            errorCode = -1;
                        }
                        break;
                    case 6:
                        if (channel.ptzZoomIn()) {
                            errorCode = 0;
                        } else {
                            errorCode = -1;
                        }
                        break;
                    case 7:
                        if (channel.ptzZoomOut()) {
                            errorCode = 0;
                        } else {
                            errorCode = -1;
                        }
                        break;
                    case 8:
                        if (channel.ptzStop()) {
                            errorCode = 0;
                        } else {
                            errorCode = -1;
                        }
                        break;
                    case 9:
                        if (channel.ptzUpLeft(speed)) {
                            errorCode = 0;
                        } else {
                            errorCode = -1;
                        }
                        break;
                    case 10:
                        if (channel.ptzUp(speed)) {
                            errorCode = 0;
                        } else {
                            errorCode = -1;
                        }
                        break;
                    case 11:
                        if (channel.ptzUpRight(speed)) {
                            errorCode = 0;
                        } else {
                            errorCode = -1;
                        }
                        break;
                    case 12:
                        if (channel.ptzLeft(speed)) {
                            errorCode = 0;
                        } else {
                            errorCode = -1;
                        }
                        break;
                    case 13:
                        if (channel.ptzRight(speed)) {
                            errorCode = 0;
                        } else {
                            errorCode = -1;
                        }
                        break;
                    case 14:
                        if (channel.ptzDownLeft(speed)) {
                            errorCode = 0;
                        } else {
                            errorCode = -1;
                        }
                        break;
                    case 15:
                        if (channel.ptzDown(speed)) {
                            errorCode = 0;
                        } else {
                            errorCode = -1;
                        }
                        break;
                    case 16:
                        if (channel.ptzDownRight(speed)) {
                            errorCode = 0;
                        } else {
                            errorCode = -1;
                        }
                        break;
                    // Codes outside 0 to 16 return 0 without any device call.
                    default:
                        errorCode = 0;
                        break;
                    }
                }
            }
            return errorCode;
        }

        @Override
        public void afterHandlerUi(int errorCode, Bundle bundle) {
        }

    }

    /**
     * Show and hide PTZ menu.
     *
     */
    public class PTZSecondMenuImplements implements PreviewPTZSecMenu.IPTZSecMenuDelegate {

        @Override
        public void autoButtonClick(View view) {
            // The menu buttons map onto the codes of PTZMessageHandlerImplements: 0 starts a scan,
            // 2 and 3 drive the iris, 4 and 5 the focus, 6 and 7 the zoom.
            ptzAction(0);
        }

        @Override
        public void irisAddButtonClick(View view) {
            ptzAction(2);
        }

        @Override
        public void irisReduceButtonClick(View view) {
            ptzAction(3);
        }

        @Override
        public void focusAddButtonClick(View view) {
            ptzAction(4);
        }

        @Override
        public void focusReduceButtonClick(View view) {
            ptzAction(5);
        }

        @Override
        public void zoomInButtonClick(View view) {
            ptzAction(6);
        }

        @Override
        public void zoomOutButtonClick(View view) {
            ptzAction(7);
        }

        @Override
        public void upAction(View view) {
            // upAction sends code 8, which the handler runs as ptzStop.
            ptzAction(8);
        }

        @Override
        public void leftButtonClick() {
            ptzSecondMenuHideAction();
        }

        @Override
        public void hideViewAnimationStart() {
        }

        @Override
        public void hideViewAnimationEnd() {
            // The shown flag changes only when the hide or show animation ends, not on the click;
            // setIsPTZSecMenuShow then switches the layout.
            setIsPTZSecMenuShow(false);
        }

        @Override
        public void showViewAnimationStart() {

        }

        @Override
        public void showViewAnimationEnd() {
            setIsPTZSecMenuShow(true);
        }
    }

    /**
     * Show and hide stream second menu.
     *
     */
    public class StreamSecondMenuImplements implements PreviewStreamSecMenu.IStreamSecMenuDelegate {

        @Override
        public void rightButtonClick() {
            // The right button opens the custom encode view by first fetching the selected
            // channel's encode info.
            customStreamClickAction();
        }

        @Override
        public void fluentClick(View view) {
            fluentStreamClickAction();
        }

        @Override
        public void leftButtonClick() {
            streamSecondMenuHideAction();
        }

        @Override
        public void balanceClick(View view) {
            balancedStreamClickAction();
        }

        @Override
        public void hideViewAnimationStart() {

        }

        @Override
        public void hideViewAnimationEnd() {
            // As with the PTZ menu, the flag follows the end of the animation; only the show
            // direction changes the layout, in setIsStreamSecMenuShow.
            setIsStreamSecMenuShow(false);
        }

        @Override
        public void showViewAnimationStart() {

        }

        @Override
        public void showViewAnimationEnd() {
            setIsStreamSecMenuShow(true);
        }

        @Override
        public void clearClick(View view) {
            clearStreamClickAction();
        }
    }

    /**
     * Show and hide screen second menu.
     *
     */
    public class ScreenSecondMenuImplements implements PreviewScreenSecMenu.IScreenSecMenuDelegate {

        @Override
        public void leftButtonClick() {
            // Every button here forwards to the same action method as the landscape screen menu,
            // so both menus change layout alike.
            screenSecondMenuHideAction();
        }

        @Override
        public void oneScreenClick(View view) {
            oneScreenModeAction();
        }

        @Override
        public void fourScreenClick(View view) {
            fourScreenModeAction();
        }

        @Override
        public void nineScreenClick(View view) {
            nineScreenModeAction();
        }

        @Override
        public void sixteenScreenClick(View view) {
            sixteenScreenModeAction();
        }

        @Override
        public void hideViewAnimationStart() {
        }

        @Override
        public void hideViewAnimationEnd() {
            // Animation end updates the flag and both toolbars' screen menu state.
            setIsScreenSecMenuShow(false);
        }

        @Override
        public void showViewAnimationStart() {

        }

        @Override
        public void showViewAnimationEnd() {

            setIsScreenSecMenuShow(true);
        }

    }

    /**
     * the implement of preview toolbar.
     *
     */
    public class PreviewToolbarImplements implements PreviewToolbar.IPreviewToolbarDelegate {

        @Override
        public void toolbarCaptureClick() {
            // Each toolbar button forwards to the same action method as its landscape toolbar
            // counterpart, so both toolbars behave alike.
            captureClickAction();
        }

        @Override
        public void toolbarAllChannelClick() {
            allPlayClickControl();
        }

        @Override
        public void toolbarRecordClick() {
            RecordClickControl();
        }

        @Override
        public void toolbarPTZClick() {
            ptzButtonClickControl();
        }

        @Override
        public void toolbarScreenClick() {
            screenButtonClickControl();
        }

        @Override
        public void toolbarCurChannelClick() {
            curPlayClickControl();
        }

        @Override
        public void toolbarStreamClick() {
            streamButtonClickControl();
        }

        @Override
        public void toolbarSoundClick() {
            soundClickControl();
        }
    }

    /**
     * The implement for PTZ touch pop frame.
     *
     */
    public class PTZPopFrameImplements implements PTZTouchControl.IPTZPopTouchDelegate {

        @Override
        public void directionAction(int actionKey, int speed) {
            // Direction gestures carry a speed through the two-argument ptzAction; scale gestures
            // send a code with no speed.
            ptzAction(actionKey, speed);
        }

        @Override
        public void scaleAction(int actionKey) {
            ptzAction(actionKey);
        }

        @Override
        public void clickAction() {
            // A plain tap on the PTZ layer behaves like a tap on the selected cell, which in
            // landscape toggles the toolbar.
            singleClickAction(mCurSelPosition);
        }
    }

    /**
     * The implement of preview player.
     *
     */
    public class PreviewPlayerImplements implements PreviewPlayer.IPlayerDelegate {

        @Override
        public void liveLayoutDidSingleClick(int index, MotionEvent event) {
            singleClickAction(index);
        }

        @Override
        public void liveLayoutDidDoubleClick(int index, MotionEvent event) {
            doubleClickAction(index);
        }

        @Override
        public void onViewChange(int newPageIndex) {

            // The old page is worked out from the current selection at the time of the swipe,
            // before ScrollRunnable moves the selection.
            int currentPageIndex = Utility.getSelViewPageIndex(mCurSelPosition, mScreenMode);

            // Run the page switch after scrolling settles.
            mScrollHandle.removeCallbacks(mScrollRunnable);
            mScrollRunnable = new ScrollRunnable(currentPageIndex, newPageIndex);
            mScrollHandle.postDelayed(mScrollRunnable, SCROLL_WAIT_DEFAULT_TIME);
        }

        @Override
        public void reconnectViewClick(int index, View reconnectView) {
            // Selects the tapped cell first, so startCurScreenAction then restarts that cell's
            // channel.
            singleClickAction(index);
            startCurScreenAction();
        }

        @Override
        public void scrollLayoutZoomIn() {
            // With no channels, pinching changes nothing.
            int channelCount = mControlChannels.size();

            if (channelCount == 0) {
                return;
            }

            // A lone channel always gets electronic zoom; the switch below still runs after this.
            if (PLAYER_ROW_ONE == channelCount) {
                setScaleMode(SCALE_MODE_ELECTRONIC_SCALE);
            }

            // Pinching in steps the layout down one size, sixteen to nine, nine to four and four
            // to one; in one-screen mode it switches to electronic zoom instead.
            switch (mScreenMode) {
            case SCREEN_MODE_ONE:
                setScaleMode(SCALE_MODE_ELECTRONIC_SCALE);
                break;
            case SCREEN_MODE_FOUR:
                oneScreenModeAction();
                break;

            case SCREEN_MODE_NINE:
                fourScreenModeAction();
                break;

            case SCREEN_MODE_SIXTEEN:
                nineScreenModeAction();
                break;

            default:
                Log.e(TAG, "(scrollLayoutZoomIn) --- screen mode error");
                break;
            }
        }

        @Override
        public void scrollLayoutZoomOut() {
            int channelCount = mControlChannels.size();

            // With zero or one channel there is no layout to grow into, so pinching out is
            // ignored.
            if (channelCount == 0 || PLAYER_ROW_ONE == channelCount) {
                return;
            }

            // Pinching out steps the layout up one size; sixteen is the largest, so pinching out
            // there does nothing.
            switch (mScreenMode) {
            case SCREEN_MODE_ONE:
                fourScreenModeAction();
                break;
            case SCREEN_MODE_FOUR:
                nineScreenModeAction();
                break;

            case SCREEN_MODE_NINE:
                sixteenScreenModeAction();
                break;

            case SCREEN_MODE_SIXTEEN:
                break;

            default:
                Log.e(TAG, "(scrollLayoutZoomOut) --- screen mode error");
                break;
            }
        }

        @Override
        public void liveLayoutOutScale(int index) {
            // Leaving electronic zoom hands pinch gestures back to layout changes.
            setScaleMode(SCALE_MODE_CHANGE_SCREEN_MODE);
        }
    }

    /**
     * The implement of preview landscape toolbar.
     *
     */
    public class PreviewLandscapeToolbarImplements implements PreviewLandScapeToolBar.IPreviewLandscapeToolbarDelegate {

        @Override
        public void captureClick() {
            // The landscape buttons reach the same action methods as the portrait toolbar;
            // touchAction only keeps the landscape toolbar shown.
            captureClickAction();
        }

        @Override
        public void allChannelClick() {
            allPlayClickControl();
        }

        @Override
        public void recordClick() {
            RecordClickControl();
        }

        @Override
        public void touchAction() {
            mLandscapeToolbar.showToolbar();
        }

        @Override
        public void PTZClick() {
            ptzButtonClickControl();
        }

        @Override
        public void screenClick() {
            screenButtonClickControl();
        }

        @Override
        public void curChannelClick() {
            curPlayClickControl();
        }

        @Override
        public void streamClick() {
            streamButtonClickControl();
        }

        @Override
        public void soundClick() {
            soundClickControl();
        }

        /**
         * Drag state kept across the touch events of one gesture: the down point in view
         * coordinates and the view's current bounds.
         */
        float downX = 0;

        float downY = 0;

        float moveX = 0;

        float moveY = 0;

        int left = 0;
        int top = 0;

        int right = 0;
        int bottom = 0;

        @Override
        public Boolean toolbarTouch(View view, MotionEvent event) {
            // The player container's size is the box the dragged toolbar must stay inside.
            int containerWidth, containerHeight;

            containerWidth = mPreviewPlayer.getLivePlayerContainer().getWidth();
            containerHeight = mPreviewPlayer.getLivePlayerContainer().getHeight();

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down event records the finger point and the view's starting bounds that
                // later move events add to.
                downX = event.getX();
                downY = event.getY();

                left = view.getLeft();
                top = view.getTop();

                right = left + view.getWidth();
                bottom = top + view.getHeight();

                break;
            case MotionEvent.ACTION_UP:

                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getX();
                moveY = event.getY();

                // Event coordinates are relative to the dragged view, and view.layout moves the
                // view after each step, so the finger ends up near the down point again and dx and
                // dy are the step since the last move, which left and top add up.
                int dx = (int) (moveX - downX);
                int dy = (int) (moveY - downY);

                left = left + dx;
                top = top + dy;

                right = left + view.getWidth();
                bottom = top + view.getHeight();

                // The bounds are clamped into the container: with container width 1000, view width
                // 200 and left at 900, right would be 1100, so left becomes 800 and right 1000.
                if (left < 0) {
                    left = 0;
                    right = left + view.getWidth();
                }

                if (top < 0) {
                    top = 0;
                    bottom = top + view.getHeight();
                }

                if (right > containerWidth) {
                    left = containerWidth - view.getWidth();
                    right = containerWidth;
                }

                if (bottom > containerHeight) {
                    top = containerHeight - view.getHeight();
                    bottom = containerHeight;
                }

                view.layout(left, top, right, bottom);
                break;

            default:
                break;
            }

            // Returns true for every action, so the toolbar takes the whole gesture.
            return true;
        }
    }

    /**
     * The implement of stream landscape menu.
     *
     */
    public class StreamLandscapeMenuImplements implements PreStreamLandscapeMenu.ILandscapeStreamSecMenuDelegate {

        @Override
        public void fluentClick(View view) {
            // The landscape stream menu reaches the same stream actions as the portrait one, so
            // both menus change streams alike.
            fluentStreamClickAction();
        }

        @Override
        public void balancedClick(View view) {
            balancedStreamClickAction();
        }

        @Override
        public void customClick(View view) {
            customStreamClickAction();
        }

        @Override
        public void closeButtonClick(View view) {
            streamSecondMenuHideAction();
        }

        @Override
        public void touchAction() {
            mLandscapeToolbar.showToolbar();
        }

        @Override
        public void clearClick(View view) {
            clearStreamClickAction();
        }
    }

    /**
     * The implement of screen landscape menu.
     *
     */
    public class ScreenLandscapeMenuImplements implements PreScreenLandscapeMenu.ILandscapeScreenSecMenuDelegate {

        @Override
        public void oneScreenClick(View view) {
            // The landscape screen menu reaches the same layout actions as the portrait screen
            // menu.
            oneScreenModeAction();
        }

        @Override
        public void fourScreenClick(View view) {
            fourScreenModeAction();
        }

        @Override
        public void nineScreenClick(View view) {
            nineScreenModeAction();
        }

        @Override
        public void sixteenScreenClick(View view) {
            sixteenScreenModeAction();
        }

        @Override
        public void closeButtonClick(View view) {
            screenSecondMenuHideAction();
        }

        @Override
        public void touchAction() {
            mLandscapeToolbar.showToolbar();
        }
    }

    /**
     * The implement of PTZ landscape menu.
     *
     */
    public class PTZLandscapeMenuImplements implements PrePTZLandscapeMenu.ILandscapePTZSecMenuDelegate {

        @Override
        public void autoClick(View view) {
            // Same codes as the portrait PTZ menu, so both menus drive the device alike; upAction
            // here again sends 8.
            ptzAction(0);
        }

        @Override
        public void irisAddClick(View view) {
            ptzAction(2);
        }

        @Override
        public void irisRedClick(View view) {
            ptzAction(3);
        }

        @Override
        public void focusAddClick(View view) {
            ptzAction(4);
        }

        @Override
        public void focusRedClick(View view) {
            ptzAction(5);
        }

        @Override
        public void zoomInClick(View view) {
            ptzAction(6);
        }

        @Override
        public void zoomOutClick(View view) {
            ptzAction(7);
        }

        @Override
        public void upAction() {
            ptzAction(8);
        }

        @Override
        public void closeButtonClick(View view) {
            ptzSecondMenuHideAction();
        }

        @Override
        public void touchAction() {
            mLandscapeToolbar.showToolbar();

        }
    }

    /**
     * The implement of preview custom sel view.
     *
     */
    public class CustomImplements implements PreviewCustomSelView.ICustomDelegate {
        @Override
        public void cancelButtonClick() {

        }

        @Override
        public void confirmButtonClick(ChannelRemoteManager.EncodeCurrentSel encodeCurrentSel) {

            // Checks the selection, its device and admin permission before anything changes on
            // screen; any failure returns with the custom view still open.
            if (encodeCurrentSel == null) {
                Log.e(TAG, "(confirmButtonClick) --- encodeCurrentSel is null");
                return;
            }
            Channel channel = getCurrentSelChannel(mCurSelPosition);
            if (channel == null) {
                Log.e(TAG, "(rightButtonClick) --- channel is null");
                return;
            }

            Device device = channel.getDevice();
            if (device == null) {
                Log.e(TAG, "(confirmButtonClick) --- device is null");
                return;
            }

            if (!device.getIsHasAdminPermission()) {
                Toast.makeText(mActivity, R.string.common_no_admin_permission_message, Toast.LENGTH_SHORT).show();
                return;
            }

            // The custom view is hidden and the progress bar shown before sending;
            // PreSetEncodeMessageHandlerImplements hides the progress bar when the device answers.
            mPreviewCustomSelView.hideCustomView();

            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgressBarDesText(R.string.live_page_toolbar_set_stream_config);

            // Main and sub stream settings travel as eight keys that
            // PreSetEncodeMessageHandlerImplements reads back by the same names, so a key renamed
            // on one side alone is read as a default there.
            Bundle bundle = new Bundle();
            bundle.putParcelable("CHANNEL", channel);
            bundle.putBoolean("MAIN_AUDIO", encodeCurrentSel.getMainEncodeSel().getEncodeCFG().getAudio());
            bundle.putInt("MAIN_RESOLUTION", encodeCurrentSel.getMainEncodeSel().getEncodeCFG()
                    .getResolutionID());
            bundle.putLong("MAIN_FRAME_RATE", encodeCurrentSel.getMainEncodeSel().getEncodeCFG()
                    .getFrameRate());
            bundle.putLong("MAIN_BIT_RATE", encodeCurrentSel.getMainEncodeSel().getEncodeCFG().getBitRate());
            bundle.putBoolean("SUB_AUDIO", encodeCurrentSel.getSubEncodeSel().getEncodeCFG().getAudio());
            bundle.putInt("SUB_RESOLUTION", encodeCurrentSel.getSubEncodeSel().getEncodeCFG()
                    .getResolutionID());
            bundle.putLong("SUB_FRAME_RATE", encodeCurrentSel.getSubEncodeSel().getEncodeCFG().getFrameRate());
            bundle.putLong("SUB_BIT_RATE", encodeCurrentSel.getSubEncodeSel().getEncodeCFG().getBitRate());

            // The channel itself also goes in the bundle; the handler opens its device again if it
            // has closed meanwhile.
            sendDeviceMessage(bundle, Device.COMMAND_PREVIEW_SET_ENCODE_INFO, device);

        }

    }

    /**
     * The implement of device preview delegate.
     *
     */
    private class DevicePreviewImplement implements Device.ICommandPreviewDelegate {

        /**
         * Each device callback is forwarded to the matching BCMessageHandler: start channels, stop
         * channels, PTZ, set encode info and get encode info.
         */
        @Override
        public void startChannels(Bundle bundle) {
            mesStartChannelsHandler(bundle);
        }

        @Override
        public void stopChannels(Bundle bundle) {
            mesStopChannelsHandler(bundle);
        }

        @Override
        public void ptzAction(Bundle bundle) {
            mesPTZAction(bundle);
        }

        @Override
        public void setCustomEncodeInfo(Bundle bundle) {
            mesSetEncodeHandler(bundle);
        }

        @Override
        public void getCustomEncodeInfo(Bundle bundle) {
            mesGetEncodeHandler(bundle);
        }
    }

    /**
     * Control preview channels get encode info.
     *
     */
    public class PreGetEncodeMessageHandlerImplements implements BCMessageHandler.ISendMessageHandler {

        @Override
        public void beforeHandlerUi(Bundle bundle) {
        }

        /**
         * Opens the device when closed, then asks the channel for its encode info; the result is 0
         * on success and -1 otherwise, including when the channel or its device is missing.
         */
        @Override
        public int handlerMessage(Bundle bundle) {
            int errorCode = -1;

            if (bundle == null) {
                Log.e(TAG, "(handlerMessage) --- bundle is null");
            } else {
                // Get channel from bundle.
                Channel channel = bundle.getParcelable("CHANNEL");

                if (channel != null) {
                    Device device = channel.getDevice();
                    if (device == null) {
                        // Do nothing.
                    } else {
                        // Open device.
                        if (!device.getIsDeviceOpen()) {
                            device.openDevice();
                        }

                        if (device.getIsDeviceOpen()) {
                            // Do nothing.
                        }

                        // Get encode info.
                        boolean ret = channel.getEncodeInfoSDK();

                        if (ret) {
                            errorCode = 0;
                        } else {
                            errorCode = -1;
                        }

                    }
                }
            }
            return errorCode;
        }

        @Override
        public void afterHandlerUi(int errorCode, Bundle bundle) {
            // Hides the progress bar shown by customStreamClickAction before showing the result.
            mProgressBar.setVisibility(View.GONE);

            switch (errorCode) {
            case -1:
                Toast.makeText(mActivity, R.string.live_page_toolbar_get_stream_config_failed, Toast.LENGTH_SHORT)
                        .show();
                break;

            case 0:
                if (bundle == null) {
                    Log.e(TAG, "(handlerMessage) --- bundle is null");
                } else {
                    // Parse main and sub encode info and clone the values.
                    Channel channel = bundle.getParcelable("CHANNEL");

                    if (channel != null) {
                        // The custom view receives clone() results of the profiles and the current
                        // selection rather than ChannelRemoteManager's own objects.
                        ArrayList<EncodeProfile> cloneEncodeProfiles = new ArrayList<EncodeProfile>();

                        ChannelRemoteManager channelRemoteManager = channel.getChannelRemoteManager();
                        ArrayList<EncodeProfile> encodeProfiles = channelRemoteManager.getEncodeProfiles();
                        for (int i = 0; i < encodeProfiles.size(); i++) {
                            cloneEncodeProfiles.add((EncodeProfile) encodeProfiles.get(i).clone());
                        }

                        ChannelRemoteManager.EncodeCurrentSel encodeCurrentSel = channelRemoteManager.getEncodeCurrentSel();
                        // The stream selection is written onto the manager's object before it is
                        // cloned: 0 when the channel runs stream type 0, otherwise 2.
                        if (channel.getStreamType() == 0) {
                            encodeCurrentSel.setStreamSel(0);
                        } else {
                            encodeCurrentSel.setStreamSel(2);
                        }
                        ChannelRemoteManager.EncodeCurrentSel cloneEncodeCurrentSel = (ChannelRemoteManager.EncodeCurrentSel) encodeCurrentSel.clone();

                        // Set customEncodeInfo to customView.
                        mPreviewCustomSelView.setCustomData(cloneEncodeProfiles, cloneEncodeCurrentSel);

                        // Show custom select view.
                        mPreviewCustomSelView.showCustomView();
                    }
                }

                break;

            // handlerMessage above returns only 0 or -1; this case covers the shared error code.
            case InfoManager.ERROR_DEVICE_OPEN_FAIL:
                Toast.makeText(mActivity, R.string.common_login_failed_dialog_message, Toast.LENGTH_SHORT).show();
                break;

            default:
                Log.e(TAG, "(afterHandlerUi) --- error code");
                break;
            }
        }
    }

    /**
     * Control preview channels set encode info.
     *
     */
    private class PreSetEncodeMessageHandlerImplements implements BCMessageHandler.ISendMessageHandler {

        @Override
        public void beforeHandlerUi(Bundle bundle) {
        }

        /**
         * Reads the eight settings written by confirmButtonClick, opens the device when closed and
         * applies them through setEncodeInfoSDK; 0 on success, -1 otherwise.
         */
        @Override
        public int handlerMessage(Bundle bundle) {
            int errorCode = -1;

            if (bundle == null) {
                Log.e(TAG, "(handlerMessage) --- bundle is null");
            } else {
                // Get main and sub info from bundle.
                boolean mainAudio = bundle.getBoolean("MAIN_AUDIO");
                int mainRes = bundle.getInt("MAIN_RESOLUTION");
                long mainFrame = bundle.getLong("MAIN_FRAME_RATE");
                long mainBit = bundle.getLong("MAIN_BIT_RATE");
                boolean subAudio = bundle.getBoolean("SUB_AUDIO");
                int subRes = bundle.getInt("SUB_RESOLUTION");
                long subFrame = bundle.getLong("SUB_FRAME_RATE");
                long subBit = bundle.getLong("SUB_BIT_RATE");

                // Get channel from bundle.
                Channel channel = bundle.getParcelable("CHANNEL");

                if (channel != null) {
                    Device device = channel.getDevice();
                    if (device == null) {
                        // Do nothing.
                    } else {
                        // Open device.
                        if (!device.getIsDeviceOpen()) {
                            device.openDevice();
                        }

                        if (device.getIsDeviceOpen()) {
                            // Do nothing.
                        }

                        // Set encode info.
                        boolean ret = channel.setEncodeInfoSDK(mainAudio, mainRes, mainFrame, mainBit, subAudio, subRes,
                                subFrame, subBit);

                        if (ret) {
                            errorCode = 0;
                        } else {
                            errorCode = -1;
                        }

                    }
                }
            }
            return errorCode;
        }

        @Override
        public void afterHandlerUi(int errorCode, Bundle bundle) {
            // The progress bar and the custom view are hidden whatever the result; only failures
            // add a toast.
            mProgressBar.setVisibility(View.GONE);

            switch (errorCode) {
            case -1:
                Toast.makeText(mActivity, R.string.live_page_toolbar_set_stream_config_failed, Toast.LENGTH_SHORT)
                        .show();
                break;

            case 0:
                break;

            case InfoManager.ERROR_DEVICE_OPEN_FAIL:
                Toast.makeText(mActivity, R.string.common_login_failed_dialog_message, Toast.LENGTH_SHORT).show();
                break;

            default:
                Log.e(TAG, "(afterHandlerUi) --- error code");
                break;
            }

            // Update custom sel view.
            mPreviewCustomSelView.hideCustomView();
        }
    }

    /**
     * The function to find some class values.
     *
     */
    public void findViews() {

        // The scroll runnable starts as a no-op pair of page 0 to 0, so onViewChange can always
        // remove it before posting a new one.
        mScrollHandle = new Handler();
        mScrollRunnable = new ScrollRunnable(0, 0);

        mPreviewToolbar = new PreviewToolbar(mActivity);
        mLandscapeToolbar = new PreviewLandScapeToolBar(mActivity);
        mPTZTouchControl = new PTZTouchControl(mActivity);
        mPreviewCustomSelView = new PreviewCustomSelView(mActivity);

        mPreviewPlayer = new PreviewPlayer(mActivity);
        mPageIndicatorManger = new PageIndicatorManger(mActivity);

        // Init view delegate.
        mPreviewPlayer.setPlayerDelegate(new PreviewPlayerImplements());
        // Delegates are attached before initToolbar, so the toolbars have their click targets when
        // first built.
        mPTZTouchControl.setPTZPopTouchDelgate(new PTZPopFrameImplements());
        mPreviewToolbar.setPreviewToolbarDelegate(new PreviewToolbarImplements());
        mLandscapeToolbar.setPreviewToolbarDelegate(new PreviewLandscapeToolbarImplements());
        mPreviewCustomSelView.setCustomDelegate(new CustomImplements());

        // Init Main Preview Toolbar.
        mPreviewToolbar.initToolbar();

        // Init Landscape Preview Toolbar.
        mLandscapeToolbar.initToolbar();

        // Init bit rate bar.
        mBitRateBar = (BitRateBar) mActivity.findViewById(R.id.player_preview_bitrate_bar);
        // The fragment itself supplies bit rate values through setBitRateDelegate.
        mBitRateBar.setBitRateDelegate(this);

        // Start get bit rate.
        mBitRateBar.setIsGetBitRateOpen(true);

        // Init user data.
        mControlChannels = new ArrayList<Channel>();
        // Empty lists only; updatePreviewDataViews fills all three to the same length.
        mStatusList = new ArrayList<Integer>();
        mRecordStatusList = new ArrayList<Boolean>();
        mAudioPlayer = new BCAudioPlayer();
        // Each handler gets its own handler class, so device callbacks for different commands run
        // different code.
        mPTZMessageHandler = new BCMessageHandler();
        mStartChannelsHandler = new BCMessageHandler();
        mStopChannelsHandler = new BCMessageHandler();
        mGetEncodeHandler = new BCMessageHandler();
        mSetEncodeHandler = new BCMessageHandler();

        // Set message handler for set and get channels command.
        mPTZMessageHandler.setSendMessageHandler(new PTZMessageHandlerImplements());
        mStartChannelsHandler.setSendMessageHandler(new PreStartChannelsMessageHandlerImplements());
        mStopChannelsHandler.setSendMessageHandler(new PreStopChannelsMessageHandlerImplements());
        mGetEncodeHandler.setSendMessageHandler(new PreGetEncodeMessageHandlerImplements());
        mSetEncodeHandler.setSendMessageHandler(new PreSetEncodeMessageHandlerImplements());

        // Init progressbar.
        mProgressBar = (BaseCancelProgressbar) mActivity.findViewById(R.id.main_activity_container_cancel_progress_bar);

        // Clear screen mode in order to update in function.
        mScreenMode = -1;

        // Clear user temp values.
        mFullScreenMode = -1;
    }

    public void initPreviewView() {

        // Set screenModeFromDb to screenMode.
        int screenMode = getScreenModeFromDb();
        mScreenMode = getFullScreenMode();
        setScreenMode(screenMode);

        // Set IsHasBalance to true.
        mIsHasBalanced = true;

        // Set IsLandscape to false.
        setIsLandscape(false);

        // Set IsAllCanOpen to true.
        setIsAllScreenCanOpen(true);

        // Set IsCurCanOpen to true.
        setIsCurScreenCanOpen(true);

        // Set IsPTZMenuShow to false;
        setIsPTZSecMenuShow(false);

        // Set IsStreamMenuShow to false.
        setIsStreamSecMenuShow(false);

        // Set isScreenMenuShow to false.
        setIsScreenSecMenuShow(false);

        // Set IsPTZAuto to false.
        setIsPTZAuto(false);

        // Set IsSoundOpen to false.
        setIsSoundOpen(false);

        // Set IsOneChannel to true.
        setIsOneChannel(true);

        // Set default scale mode.
        setScaleMode(DEFAULT_SCALE_MODE);

        // Set default stream type to 0.
        setStreamStatus(0);

        // Set default IsOneScreenBeforeAction to false.
        setIsOneScreenBeforeAction(false);

        // Init current control channels.
        ArrayList<Channel> controlChannels = new ArrayList<Channel>();
        // The list is empty, so setCurSelPosition below returns without change; cells and the real
        // selection are built in updatePreviewDataViews.
        setControlChannels(controlChannels);

        // Set currentSelPosition to use observer on channel.
        setCurSelPosition(DEFAULT_SEL_INDEX);
    }

    /**
     * Update live view when dataChange tag change to true .
     *
     */
    public void updatePreviewDataViews(ArrayList<Channel> glSelChannels) {
        // Rebuilds the cells for a new channel selection: detaches old observers, resizes the
        // parallel lists, resets the player and page indicator, then attaches the new channels and
        // their devices.
        if (glSelChannels == null) {

            Log.e(TAG, "(updatePreviewDataViews) --- glSelChannels is null");
        } else {
            ArrayList<Channel> tmpChannels = new ArrayList<Channel>();

            // Update current status by channel changed now .
            if (glSelChannels == null || glSelChannels.size() == 0) {
                tmpChannels.add(new Channel());
            } else {
                for (int i = 0; i < glSelChannels.size(); i++) {
                    tmpChannels.add(glSelChannels.get(i));
                }
            }

            // Clear refresh views
            for (int j = 0; j < mControlChannels.size(); j++) {
                setChannelListChannel(j, null);
            }
            mControlChannels.clear();
            mStatusList.clear();
            mRecordStatusList.clear();

            // The three parallel lists are rebuilt with equal length, filled with nulls and
            // defaults, before any setter indexes them.
            for (int i = 0; i < tmpChannels.size(); i++) {
                mControlChannels.add(null);
                mStatusList.add(Channel.PREVIEW_STATUS_NONE);
                mRecordStatusList.add(false);
            }

            // Refresh current SelPosition when index is out of index.
            if (mCurSelPosition < 0 || mCurSelPosition >= mControlChannels.size()) {
                setCurSelPosition(DEFAULT_SEL_INDEX);
            }

            // Refresh playerView.
            mPreviewPlayer.setChannelCount(mControlChannels.size());
            mPreviewPlayer.setScreenMode(mScreenMode);
            mPreviewPlayer.resetPlayerViews();

            // Refresh IsOneChannel.
            Boolean isOneChannel = (mControlChannels.size() == 1) ? true : false;
            setIsOneChannel(isOneChannel);

            // Refresh pageIndicatorManger.
            int pageCount = Utility.getPageCount(mControlChannels.size(), mScreenMode);
            int curPage = Utility.getSelViewPageIndex(mCurSelPosition, mScreenMode);
            mPageIndicatorManger.updateViews(pageCount, curPage);

            // Add new observer on channel.
            for (int i = 0; i < mControlChannels.size(); i++) {
                // Add new channels.
                setChannelListChannel(i, tmpChannels.get(i));

                // Set status
                setStatus(i, Channel.PREVIEW_STATUS_NONE);
            }

            // Set curPosition to use observer on channel.
            setCurSelPosition(mCurSelPosition);

            // Add new observer on device.
            try {
                // Each distinct device is observed for ability changes; removing the fragment
                // first and adding it again leaves one registration per device.
                ArrayList<Device> devices = getDifferentDevicesByChannels(mControlChannels);
                for (int i = 0; i < devices.size(); i++) {
                    Device tmpDevice = devices.get(i);

                    // Delete observer on device.
                    tmpDevice.deleteObserver(this);

                    // Add new observer on device.
                    tmpDevice.addObserver(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set balanced signal.
            Channel curChannel = getCurrentSelChannel(mCurSelPosition);
            if (curChannel != null) {
                setIsHasBalanced(curChannel.getIsSupExtendStream());
            }

            // A single channel forces one-screen mode, and setScreenMode stores the prior layout
            // as the full mode.
            if (1 == tmpChannels.size()) {
                setScreenMode(SCREEN_MODE_ONE);
            }
        }
    }

    /**
     * Set listeners for second menus and progressbar.
     *
     */
    private void setListener() {
        // Second-menu delegates can only be set after initToolbar has built the menus in
        // findViews.
        mPreviewToolbar.getPreviewPTZSecMenu().setPTZSecMenuDelegate(new PTZSecondMenuImplements());
        mPreviewToolbar.getPreviewStreamSecMenu().setStreamSecMenuDelegate(new StreamSecondMenuImplements());
        mPreviewToolbar.getPreviewScreenSecMenu().setScreenSecMenuDelegate(new ScreenSecondMenuImplements());
        mLandscapeToolbar.getPTZLandscapeMenu().setLandscapePTZSecMenuDelegate(new PTZLandscapeMenuImplements());
        mLandscapeToolbar.getScreenLandscapeMenu()
                .setLandscapeScreenSecMenuDelegate(new ScreenLandscapeMenuImplements());
        mLandscapeToolbar.getStreamLandscapeMenu()
                .setLandscapeStreamSecMenuDelegate(new StreamLandscapeMenuImplements());
        // The cancel view only hides the progress bar; the command already sent still completes
        // and its afterHandlerUi still runs.
        mProgressBar.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Get channel at the given position, or null when out of index.
     *
     */
    private Channel getCurrentSelChannel(int currentSelPosition) {
        Channel selChannel = null;
        // Returns null rather than throwing for an out-of-range position; callers check for null
        // before using the channel.
        if (currentSelPosition >= 0 && currentSelPosition < mControlChannels.size()) {
            selChannel = mControlChannels.get(currentSelPosition);
        } else {
            Log.d(TAG, "(getCurrentSelChannel) --- out of index");
        }
        return selChannel;
    }

    /**
     * Whether the current channel has a camera and is open.
     *
     */
    private Boolean isCanClickable() {
        // True only when the selection exists, has a camera and is open; capture, record, PTZ and
        // stream buttons do nothing otherwise.
        Boolean isCanClick = false;
        Channel selChannel = getCurrentSelChannel(mCurSelPosition);
        if (selChannel == null) {
            Log.e(TAG, "(isCanClickable) --- selChannel is null");
        } else if (!selChannel.getIsHasCamera()) {
            isCanClick = false;
        } else if (selChannel.getIsChannelOpen()) {
            isCanClick = true;
        } else {
            isCanClick = false;
        }
        return isCanClick;
    }

    /**
     * When need change to one screen by some action after dismiss.
     *
     */
    public void hideSecondMenuFromSpecialAction(int currentPosition, int curScreenMode) {
        // Returns to the stored multi-cell layout after a PTZ menu closes, unless the layout was
        // already one screen when the menu opened. Example: opened in four-screen mode, the full
        // mode stored at that switch is four, so closing goes back to four.
        if (!mIsOneScreenBeforeAction) {
            int fullScreenMode = getFullScreenMode();

            if (fullScreenMode != SCREEN_MODE_ONE) {
                screenModeChangeAction(currentPosition, curScreenMode, fullScreenMode);
            }
        }
    }

    /**
     * When need change to full screen by some action on this fragment.
     *
     */
    public void showSecondMenuFromSpecialAction(int currentPosition, int curScreenMode) {

        // Opening a PTZ or stream menu from a multi-cell layout switches to one screen and records
        // that it was not one screen before; setScreenMode stores the old layout as the full mode.
        if (curScreenMode == SCREEN_MODE_ONE) {

            setIsOneScreenBeforeAction(true);
        } else {

            setIsOneScreenBeforeAction(false);

            screenModeChangeAction(currentPosition, curScreenMode, SCREEN_MODE_ONE);
        }
    }

    /**
     * When preview page configuration change .
     *
     * @param configuration
     */
    public void configurationChanged(Configuration configuration) {
        if (configuration == null) {
            Log.e(TAG, "(configurationChanged) --- paramConfiguration is null");
        } else {
            // Both branches refresh the display parameters; landscape hides the portrait toolbar
            // and bit rate bar, portrait shows them again. Other orientations change nothing.
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                GlobalApplication.getInstance().refreshDisplayParam();

                setIsLandscape(true);
                mPreviewToolbar.setToolbarVisible(View.GONE);
                getBitRateBar().setVisibility(View.GONE);
            } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                GlobalApplication.getInstance().refreshDisplayParam();

                setIsLandscape(false);
                mPreviewToolbar.setToolbarVisible(View.VISIBLE);
                getBitRateBar().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * When preview page get reconnect msg then do some action on it.
     *
     * @param errorCode
     * @param bundle
     */
    public void reconnectAction(int errorCode, Bundle bundle) {
        if (bundle == null) {
            Log.e(TAG, "(reconnectAction) --- bundle is null");
        } else {
            try {
                // The device is found by its id from the bundle; a missing id reads as 0 from the
                // Bundle.
                int deviceId = bundle.getInt("COMMAND_DATA_DEVICE_ID_KEY");
                Device device = GlobalAppManager.getInstance().getDeviceByDeviceID(deviceId);

                if (device == null) {
                    Log.e(TAG, "(reconnectAction) --- device is null");
                } else {
                    int currentPage = Utility.getSelViewPageIndex(mCurSelPosition, mScreenMode);
                    ArrayList<Channel> startChannels = new ArrayList<Channel>();
                    ArrayList<Channel> channels = getPageChannels(currentPage, mScreenMode);

                    for (int i = 0; i < channels.size(); i++) {
                        Channel item = channels.get(i);
                        Device channelDevice = item.getDevice();

                        // Only cells of this device on the current page are considered, and only
                        // those whose getIsCanOpen() is false.
                        if (device.equals(channelDevice)) {
                            if (!item.getIsCanOpen()) {
                                startChannels.add(item);
                            }
                        }
                    }

                    // Error code 0 restarts those channels; any other code marks them
                    // CHANNEL_DEVICE_OPEN_FAILED.
                    if (errorCode == 0) {
                        sendChannelsCommand(Device.COMMAND_PREVIEW_START_CHANNELS, startChannels);
                    } else {
                        for (int i = 0; i < startChannels.size(); i++) {
                            Channel item = startChannels.get(i);
                            item.setPreviewStatus(Channel.CHANNEL_DEVICE_OPEN_FAILED);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The function that click the preview single click.
     *
     */
    public void singleClickAction(int selIndex) {
        // Out-of-range indexes only log; the selection and toolbar stay as they are.
        if (selIndex < 0 || mControlChannels.size() <= selIndex) {
            Log.e(TAG, "(singleClickAction) --- out of index");
        } else {
            setCurSelPosition(selIndex);
            if (mIsLandscape) {

                // In landscape, a second tap on the same cell toggles the toolbar and a tap on
                // another cell always shows it.
                if (mLastSelPosition == mCurSelPosition) {

                    if (mLandscapeToolbar.getIsToolbarShow()) {
                        mLandscapeToolbar.hideToolbar();
                    } else {
                        mLandscapeToolbar.showToolbar();
                    }
                } else {
                    mLandscapeToolbar.showToolbar();
                }

                // Set LastSelPosition to CurSelPosition.
                mLastSelPosition = mCurSelPosition;
            }
        }
    }

    /**
     * The function that click the preview double click.
     *
     */
    public void doubleClickAction(int selIndex) {
        if (selIndex < 0 || mControlChannels.size() <= selIndex) {
            Log.e(TAG, "(singleClickAction) --- out of index");
        } else {

            singleClickAction(selIndex);
            // With one channel there is only one layout, so a double tap only selects.
            if (getIsOneChannel()) {

                // Do nothing.
            } else {

                // Change screen mode.
                int oldScreenMode = mScreenMode;
                int newScreenMode;
                if (mScreenMode == SCREEN_MODE_ONE) {
                    // When the stored full mode is itself one screen, four is used, so a double
                    // tap always leaves one-screen mode.
                    if (getFullScreenMode() == SCREEN_MODE_ONE) {
                        newScreenMode = SCREEN_MODE_FOUR;
                    } else {
                        newScreenMode = getFullScreenMode();
                    }

                    // Hide stream menu when leaving one screen mode.
                    if (mIsStreamSecMenuShow) {
                        setIsStreamSecMenuShow(false);
                    }
                } else {
                    newScreenMode = SCREEN_MODE_ONE;
                }

                // The layout is stored first, then channels are stopped and started for the old
                // and new pages around the selected cell.
                if (oldScreenMode != newScreenMode) {
                    setScreenMode(newScreenMode);
                    changeScreenModeChannelsPlay(mCurSelPosition, oldScreenMode, newScreenMode);
                }
            }

        }
    }

    /**
     * PreviewToolbar Action: Screen shot.
     *
     */
    private void captureClickAction() {
        // Nothing happens unless the selected channel has a camera and is open.
        if (isCanClickable()) {
            String showString;
            String sdcardPath = GlobalApplication.getInstance().getSdCardPath();
            Boolean isCaptureSuc = false;
            Channel curChannel = getCurrentSelChannel(mCurSelPosition);

            if (curChannel == null) {
                Log.e(TAG, "(captureClick) --- curChannel is null");
            } else {

                if (GlobalApplication.getInstance().getIsHaveSdCard()) {
                    // The file name is the SD card path string followed directly by the time in
                    // milliseconds and .jpg, for example path + 1234567890123 + .jpg.
                    File file = new File(sdcardPath + System.currentTimeMillis() + ".jpg");
                    Bitmap bitmap = curChannel.getBitmap();

                    // Without an SD card or a current bitmap, isCaptureSuc stays false and the
                    // failure toast is shown.
                    if (bitmap != null) {
                        FileOutputStream fos;
                        try {
                            fos = new FileOutputStream(file);
                            // JPEG at quality 100; any stream error counts as failure.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.close();
                            isCaptureSuc = true;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            isCaptureSuc = false;
                        } catch (IOException e) {
                            e.printStackTrace();
                            isCaptureSuc = false;
                        }
                    }
                }

                if (!isCaptureSuc) {
                    Toast.makeText(mActivity, R.string.common_capture_failed, Toast.LENGTH_SHORT).show();
                } else {

                    // Play sound.
                    GlobalApplication.getInstance().takePictureSound();

                    // Show toast mesage.
                    showString = mActivity.getResources().getString(R.string.common_capture_save_path) + " "
                            + sdcardPath;
                    Toast.makeText(mActivity, showString, Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * PreviewToolbar Action: Start all channels display.
     *
     */
    private void startAllScreenAction() {
        // Starts the page holding the current selection, in the current layout.
        int curPageIndex = Utility.getSelViewPageIndex(mCurSelPosition, mScreenMode);
        startPageChannels(curPageIndex, mScreenMode);
    }

    /**
     * PreviewToolbar Action: close all channels display.
     *
     */
    private void closeAllScreenAction() {
        // Stops every channel on the page holding the current selection, whatever state each one
        // is in.
        int curPageIndex = Utility.getSelViewPageIndex(mCurSelPosition, mScreenMode);
        stopPageChannels(curPageIndex, mScreenMode);
    }

    /**
     * PreviewToolbar Action: Control all channels for start or stop .
     *
     */
    private void allPlayClickControl() {
        if (getIsHasChannelToShow()) {
            // mIsAllScreenCanOpen decides the direction: when any channel on the page is opening
            // or open it is false, so the button stops the page.
            if (mIsAllScreenCanOpen) {
                startAllScreenAction();
            } else {
                closeAllScreenAction();
            }
        }
    }

    /**
     * PreviewToolbar Action: Start current channel display.
     *
     */
    private void startCurScreenAction() {
        if (!Utility.isInList(mCurSelPosition, mControlChannels.size())) {
            Log.e(TAG, "(startCurScreenAction) --- out of index " + mCurSelPosition + " size "
                    + mControlChannels.size());
        } else {
            Channel channel = mControlChannels.get(mCurSelPosition);
            ArrayList<Channel> mesChannels = new ArrayList<Channel>();
            // A channel that cannot be opened is left out, so the list sent may be empty, and
            // sendChannelsCommand then sends nothing.
            if (channel.getIsCanOpen()) {
                mesChannels.add(channel);
                channel.setPreviewStatus(Channel.PREVIEW_STATUS_OPENING);
            }
            sendChannelsCommand(Device.COMMAND_PREVIEW_START_CHANNELS, mesChannels);
        }

    }

    /**
     * PreviewToolbar Action: Close current channel.
     *
     */
    private void stopCurScreenAction() {
        if (!Utility.isInList(mCurSelPosition, mControlChannels.size())) {
            Log.e(TAG, "(stopCurScreenAction) --- out of index " + mCurSelPosition + " size "
                    + mControlChannels.size());
        } else {
            Channel channel = mControlChannels.get(mCurSelPosition);
            // The channel is marked closed before the stop command, as in onPause.
            channel.setPreviewStatus(Channel.PREVIEW_STATUS_CLOSE);
            ArrayList<Channel> mesChannels = new ArrayList<Channel>();
            mesChannels.add(channel);
            sendChannelsCommand(Device.COMMAND_PREVIEW_STOP_CHANNELS, mesChannels);
        }
    }

    /**
     * PreviewToolbar Action: Control current channel for start or stop .
     *
     */
    private void curPlayClickControl() {
        if (getIsHasChannelToShow()) {
            // mIsCurScreenCanOpen decides the direction for the selected cell, as
            // mIsAllScreenCanOpen does for the page.
            if (mIsCurScreenCanOpen) {
                startCurScreenAction();
            } else {
                stopCurScreenAction();
            }
        }
    }

    /**
     * PreviewToolbar Action: start record action.
     *
     */
    private void startRecordAction() {
        String showString;
        Channel curChannel = getCurrentSelChannel(mCurSelPosition);

        if (curChannel == null) {
            Log.e(TAG, "(captureClick) --- curChannel is null");
        } else {

            Boolean isCaptureSuc = false;
            // Recording needs an SD card; the channel's record flag follows the result of
            // startLiveRecord.
            if (GlobalApplication.getInstance().getIsHaveSdCard()) {
                // Start record.
                if (curChannel.startLiveRecord()) {
                    curChannel.setIsRecord(true);
                } else {
                    curChannel.setIsRecord(false);

                    // Start record failed when have sdcard.
                    showString = mActivity.getResources().getString(R.string.live_page_record_start_failed);
                    Toast.makeText(mActivity, showString, Toast.LENGTH_SHORT).show();
                }
            } else {
                // Start record failed when have no sdcard.
                Toast.makeText(mActivity, R.string.common_capture_sdcard_unavailable, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * PreviewToolbar Action: stop record action.
     *
     */
    private void stopRecordAction() {
        String showString;
        Channel curChannel = getCurrentSelChannel(mCurSelPosition);

        if (curChannel == null) {
            Log.e(TAG, "(captureClick) --- curChannel is null");
        } else {
            String stopRet = curChannel.stopLiveRecord();
            // A non-null, non-empty result is taken as the saved file path and shown in the toast;
            // anything else shows the save failure.
            if (stopRet != null && !"".equals(stopRet)) {
                curChannel.setIsRecord(false);

                // Save record successful.
                showString = mActivity.getResources().getString(R.string.common_capture_save_path) + " " + stopRet;
                Toast.makeText(mActivity, showString, Toast.LENGTH_SHORT).show();

            } else {
                showString = mActivity.getResources().getString(R.string.live_page_record_save_failed);
                Toast.makeText(mActivity, showString, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * PreviewToolbar Action: Control current channel start or stop record .
     *
     */
    public void RecordClickControl() {
        // The record button toggles on the channel's own record flag, and only while the selected
        // channel is clickable.
        if (isCanClickable()) {
            Channel curChannel = getCurrentSelChannel(mCurSelPosition);
            if (curChannel == null) {
                Log.e(TAG, "(RecordClickControl) --- is null");
            } else {
                if (curChannel.getIsRecord()) {
                    stopRecordAction();
                } else {
                    startRecordAction();
                }
            }
        }
    }

    /**
     * PreviewToolbar Action: Hide ptz second menu.
     *
     */
    private void ptzSecondMenuHideAction() {
        if (mIsPTZSecMenuShow) {
            // The menu is made visible before hideViews, so its hide animation can play; the flag
            // changes when that animation ends.
            mPreviewToolbar.getPreviewPTZSecMenu().setVisibility(View.VISIBLE);
            mPreviewToolbar.getPreviewPTZSecMenu().hideViews();
        }
    }

    /**
     * PreviewToolbar Action: PTZ action for PTZ sdk.
     *
     * @param action
     */
    private void ptzAction(int action) {
        // Without a speed key; PTZMessageHandlerImplements reads the missing speed as 0.
        Bundle bundle = new Bundle();
        bundle.putInt("CHANNEL_PTZ_ACTION_KEY", action);

        sendPTZMessage(bundle);
    }

    /**
     * PreviewToolbar Action: PTZ action Direction for touch action.
     *
     * @param action
     */
    private void ptzAction(int action, int speed) {
        // Direction gestures pass their speed along with the action code.
        Bundle bundle = new Bundle();
        bundle.putInt("CHANNEL_PTZ_ACTION_KEY", action);
        bundle.putInt("CHANNEL_PTZ_SPEED_KEY", speed);

        sendPTZMessage(bundle);
    }

    /**
     * PreviewToolbar Action: PTZ click action.
     *
     */
    private void ptzButtonClickControl() {
        if (isCanClickable()) {
            Channel selChannel = getCurrentSelChannel(mCurSelPosition);
            if (selChannel == null) {
                Log.e(TAG, "(isCanClickable) --- selChannel is null");
            }

            Device device = selChannel.getDevice();
            if (device == null) {
                Log.e(TAG, "(ptzButtonClickControl) --- device is null");
            } else {
                // PTZ needs admin permission on the device; without it a toast is shown and the
                // menu stays closed.
                if (!device.getIsHasAdminPermission()) {
                    Toast.makeText(mActivity, R.string.common_no_admin_permission_message, Toast.LENGTH_SHORT).show();
                } else {
                    // The menu is shown only if not already shown; its show animation end sets the
                    // flag.
                    if (!mIsPTZSecMenuShow) {
                        mPreviewToolbar.getPreviewPTZSecMenu().setVisibility(View.VISIBLE);
                        mPreviewToolbar.getPreviewPTZSecMenu().showViews();
                    }

                }
            }
        }
    }

    /**
     * Send message to device to handler command.
     *
     * @param bundle
     */
    public void sendDeviceMessage(Bundle bundle, int command, Device device) {
        // A null device or bundle drops the command without a log.
        if (device == null || bundle == null) {
            // Do nothing
        } else {
            // A new callback delegate is installed on the device before every command, so device
            // answers come back to this fragment's handlers.
            Device.ICommandPreviewDelegate previewDelegate = new DevicePreviewImplement();
            device.setCommandPreviewDelegate(previewDelegate);

            // The command code rides in the same bundle as the data.
            bundle.putInt("DEVICE_COMMAND_KEY", command);
            device.sendDeviceCommand(bundle);
        }
    }

    /**
     * Create command for PTZ action and send message to device to execute it.
     *
     * @param bundle
     */
    private void sendPTZMessage(Bundle bundle) {
        if (bundle == null) {
            Log.e(TAG, "(sendPTZMessage) --- bundle is null");
        } else {
            Channel channel = getCurrentSelChannel(mCurSelPosition);
            if (channel == null) {
                Log.e(TAG, "(sendPTZMessage) --- channel is null");
            } else {
                Device device = channel.getDevice();
                if (device == null) {
                    Log.e(TAG, "(sendPTZMessage) --- is null");
                } else {
                    // Every PTZ action checks admin permission before it is sent, not only the
                    // menu button.
                    if (!device.getIsHasAdminPermission()) {
                        Toast.makeText(mActivity, R.string.common_no_admin_permission_message, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        sendDeviceMessage(bundle, Device.COMMAND_PTZ_ACTION, device);
                    }
                }
            }
        }
    }

    /**
     * Device handle PTZ command result.
     *
     * @param bundle
     */
    public void mesPTZAction(Bundle bundle) {
        // Hands the device's PTZ callback bundle to the PTZ message handler.
        mPTZMessageHandler.handlerCommandMessage(bundle);
    }

    /**
     * PreviewToolbar Action: Hide screen second menu.
     *
     */
    private void screenSecondMenuHideAction() {
        // Hides only when shown; the flag changes when the hide animation ends.
        if (mIsScreenSecMenuShow) {
            mPreviewToolbar.getPreviewScreenSecMenu().setVisibility(View.VISIBLE);
            mPreviewToolbar.getPreviewScreenSecMenu().hideViews();
        }
    }

    /**
     * PreviewToolbar Action: Show screen second menu.
     *
     */
    private void screenButtonClickControl() {
        // Shows only when hidden; no clickability check, unlike the PTZ and stream buttons.
        if (!mIsScreenSecMenuShow) {
            mPreviewToolbar.getPreviewScreenSecMenu().setVisibility(View.VISIBLE);
            mPreviewToolbar.getPreviewScreenSecMenu().showViews();
        }
    }

    /**
     * Change channels from old screen mode to new screen mode then control it .
     *
     * @param oldScreenMode
     * @param newScreenMode
     */
    private void changeScreenModeChannelsPlay(int curPosition, int oldScreenMode, int newScreenMode) {

        // Get old channels and new channels.
        int oldPageIndex = Utility.getSelViewPageIndex(curPosition, oldScreenMode);
        int newPageIndex = Utility.getSelViewPageIndex(curPosition, newScreenMode);
        ArrayList<Channel> oldPageChannels = getPageChannels(oldPageIndex, oldScreenMode);
        ArrayList<Channel> newPageChannels = getPageChannels(newPageIndex, newScreenMode);

        // Find start channels and stop channels.
        final ArrayList<Channel> startChannels = new ArrayList<Channel>();
        ArrayList<Channel> stopChannels = new ArrayList<Channel>();

        Channel oldItemChannel;
        for (int i = 0; i < oldPageChannels.size(); i++) {
            oldItemChannel = oldPageChannels.get(i);

            // Find stop channels.
            if (newPageChannels.contains(oldItemChannel)) {

                // Contain means maybe need strong stream.
                if (newScreenMode == SCREEN_MODE_ONE || oldScreenMode == SCREEN_MODE_ONE) {
                    if (oldItemChannel.getStreamTypeFromDB() != 0) {
                        stopChannels.add(oldItemChannel);
                    }
                }
            } else {
                oldItemChannel.setPreviewStatus(Channel.PREVIEW_STATUS_CLOSE);
                stopChannels.add(oldItemChannel);
            }
        }

        Channel newItemChannel;
        for (int i = 0; i < newPageChannels.size(); i++) {
            newItemChannel = newPageChannels.get(i);

            // Find start channels.
            if (oldPageChannels.contains(newItemChannel)) {
                if (newScreenMode == SCREEN_MODE_ONE || oldScreenMode == SCREEN_MODE_ONE) {
                    // Contain means need to decide whether to start again.
                    if (newItemChannel.getStreamTypeFromDB() != 0) {
                        newItemChannel.setPreviewStatus(Channel.PREVIEW_STATUS_OPENING);
                        startChannels.add(newItemChannel);
                    } else {

                        // Open on fluent stream if channel not open.
                        if (!newItemChannel.getIsChannelOpen()) {
                            startChannels.add(newItemChannel);
                        }
                    }
                }
            } else {
                // No contain means need start again.
                newItemChannel.setPreviewStatus(Channel.PREVIEW_STATUS_OPENING);
                startChannels.add(newItemChannel);
            }

            // Update stream type.
            if (newScreenMode == SCREEN_MODE_ONE) {
                newItemChannel.setStreamType(newItemChannel.getStreamTypeFromDB());
            } else {
                newItemChannel.setStreamType(0);
            }
        }

        // Stops go out at once; starts follow STOP_AND_START_DIFFER_TIME later, so a channel in
        // both lists is stopped before it is started again.
        sendChannelsCommand(Device.COMMAND_PREVIEW_STOP_CHANNELS, stopChannels);

        /**
         * Delay start new channels with old channel stop
         */
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendChannelsCommand(Device.COMMAND_PREVIEW_START_CHANNELS, startChannels);
            }
        }, STOP_AND_START_DIFFER_TIME);
    }

    /**
     * The function that click the preview screen mode.
     *
     */
    public void screenModeChangeAction(int curPosition, int oldScreenMode, int newScreenMode) {
        // The layout is applied and stored before the channel change, which takes the old and new
        // modes from its arguments.
        setScreenMode(newScreenMode);
        changeScreenModeChannelsPlay(curPosition, oldScreenMode, newScreenMode);
    }

    /**
     * PreviewToolbar Action: One screen mode action.
     *
     */
    private void oneScreenModeAction() {
        // Current position.
        int oldScreenMode = mScreenMode;
        // All four layout actions follow the same pattern: no change when already in that layout,
        // otherwise store the layout and move channels.
        int newScreenMode = SCREEN_MODE_ONE;

        if (oldScreenMode != newScreenMode) {
            setScreenMode(newScreenMode);
            changeScreenModeChannelsPlay(mCurSelPosition, oldScreenMode, newScreenMode);
        }
    }

    /**
     * PreviewToolbar Action: Four screen mode action.
     *
     */
    private void fourScreenModeAction() {
        int oldScreenMode = mScreenMode;
        int newScreenMode = SCREEN_MODE_FOUR;

        if (oldScreenMode != newScreenMode) {
            setScreenMode(newScreenMode);
            changeScreenModeChannelsPlay(mCurSelPosition, oldScreenMode, newScreenMode);
        }
    }

    /**
     * PreviewToolbar Action: Nine screen mode action.
     *
     */
    private void nineScreenModeAction() {
        int oldScreenMode = mScreenMode;
        int newScreenMode = SCREEN_MODE_NINE;

        if (oldScreenMode != newScreenMode) {
            setScreenMode(newScreenMode);
            changeScreenModeChannelsPlay(mCurSelPosition, oldScreenMode, newScreenMode);
        }
    }

    /**
     * PreviewToolbar Action: Sixteen screen mode action.
     *
     */
    private void sixteenScreenModeAction() {
        int oldScreenMode = mScreenMode;
        int newScreenMode = SCREEN_MODE_SIXTEEN;

        if (oldScreenMode != newScreenMode) {
            setScreenMode(newScreenMode);
            changeScreenModeChannelsPlay(mCurSelPosition, oldScreenMode, newScreenMode);
        }
    }

    /**
     * PreviewToolbar Action: Change stream action.
     *
     */
    private void streamChangeAction(final Channel controlChannel, int newStreamStatus) {
        if (controlChannel == null) {
            Log.e(TAG, "(StreamChangeAction) --- controlChannel is null");
        } else {

            // SetStreamSel at DB.
            controlChannel.setStreamTypeInDB(newStreamStatus);

            final ArrayList<Channel> controlChannels = new ArrayList<Channel>();
            controlChannels.add(controlChannel);

            // Stops the channel at once, marks it opening, and restarts it after
            // STOP_AND_START_DIFFER_TIME.
            sendChannelsCommand(Device.COMMAND_PREVIEW_STOP_CHANNELS, controlChannels);

            controlChannel.setPreviewStatus(Channel.PREVIEW_STATUS_OPENING);

            /**
             * Delay start new channels with old channel stop
             */
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendChannelsCommand(Device.COMMAND_PREVIEW_START_CHANNELS, controlChannels);
                }
            }, STOP_AND_START_DIFFER_TIME);
        }

    }

    /**
     * PreviewToolbar Action: Fluent stream button click action.
     *
     */
    private void fluentStreamClickAction() {
        Channel channel = getCurrentSelChannel(mCurSelPosition);
        int newStreamStatus = 0;

        // Status 0 is already fluent, so nothing happens; 1, 2 or 3 restart the selected channel
        // with stored stream 0; any other value only logs.
        switch (mStreamStatus) {
        case 0:
            break;
        case 1:
            streamChangeAction(channel, newStreamStatus);
            break;
        case 2:
            streamChangeAction(channel, newStreamStatus);
            break;
        case 3:
            streamChangeAction(channel, newStreamStatus);
            break;
        default:
            Log.e(TAG, "(fluentStreamClickAction) --- error stream");
            break;
        }
    }

    /**
     * PreviewToolbar Action: Balanced stream button click action.
     *
     */
    private void balancedStreamClickAction() {
        Channel channel = getCurrentSelChannel(mCurSelPosition);
        int newStreamStatus = 1;

        // Same pattern with stream 1: a restart unless the status is already 1.
        switch (mStreamStatus) {
        case 0:
            streamChangeAction(channel, newStreamStatus);
            break;
        case 1:
            break;
        case 2:
            streamChangeAction(channel, newStreamStatus);
            break;
        case 3:
            streamChangeAction(channel, newStreamStatus);
            break;
        default:
            Log.e(TAG, "(balancedStreamClickAction) --- error stream");
            break;
        }
    }

    /**
     * PreviewToolbar Action: Clear stream button click action.
     *
     */
    private void clearStreamClickAction() {
        Channel channel = getCurrentSelChannel(mCurSelPosition);
        int newStreamStatus = 2;

        // Same pattern with stream 2: a restart unless the status is already 2.
        switch (mStreamStatus) {
        case 0:
            streamChangeAction(channel, newStreamStatus);
            break;
        case 1:
            streamChangeAction(channel, newStreamStatus);
            break;
        case 2:
            break;
        case 3:
            streamChangeAction(channel, newStreamStatus);
            break;
        default:
            Log.e(TAG, "(clearStreamClickAction) --- error stream");
            break;
        }
    }

    /**
     * The function to get encode info for the custom stream view.
     *
     */
    private void customStreamClickAction() {
        Channel channel = getCurrentSelChannel(mCurSelPosition);

        if (channel == null) {
            Log.e(TAG, "(customStreamClickAction) --- channel is null");
        } else {
            Device device = channel.getDevice();
            if (device == null) {
                Log.e(TAG, "(customStreamClickAction) --- is null");
            } else {

                // Get encode info.
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgressBarDesText(R.string.live_page_toolbar_get_stream_config);

                // Get current channel encode info .
                Bundle bundle = new Bundle();
                bundle.putParcelable("CHANNEL", channel);
                sendDeviceMessage(bundle, Device.COMMAND_PREVIEW_GET_ENCODE_INFO, device);
            }
        }
    }

    /**
     * PreviewToolbar Action: Hide stream second menu.
     *
     */
    private void streamSecondMenuHideAction() {
        if (mIsStreamSecMenuShow) {
            mPreviewToolbar.getPreviewStreamSecMenu().setVisibility(View.VISIBLE);
            mPreviewToolbar.getPreviewStreamSecMenu().hideViews();
        }
    }

    /**
     * PreviewToolbar Action: Show stream button click action
     *
     */
    private void streamButtonClickControl() {
        // Opens the stream menu only when the selected channel is clickable and the menu is not
        // shown yet.
        if (isCanClickable()) {
            if (!mIsStreamSecMenuShow) {
                mPreviewToolbar.getPreviewStreamSecMenu().setVisibility(View.VISIBLE);
                mPreviewToolbar.getPreviewStreamSecMenu().showViews();
            }
        }
    }

    /**
     * PreviewToolbar Action: Show or stop voice frame data.
     *
     */
    private void soundClickControl() {
        // Toggles sound through setIsSoundOpen, which also starts or stops audio playback and
        // updates mute on every channel.
        if (mIsSoundOpen) {
            setIsSoundOpen(false);
        } else {
            setIsSoundOpen(true);

        }
    }

    public Boolean getIsStreamSecMenuShow() {
        return mIsStreamSecMenuShow;
    }

    public void setIsStreamSecMenuShow(Boolean isStreamSecMenuShow) {
        mIsStreamSecMenuShow = isStreamSecMenuShow;

        // The balanced option is refreshed from the selected channel each time the flag changes.
        Channel channel = getCurrentSelChannel(mCurSelPosition);

        if (channel != null) {
            setIsHasBalanced(channel.getIsSupExtendStream());
        }

        // Update toolbar UI
        mPreviewToolbar.setIsStreamSecondMenuShow(isStreamSecMenuShow);

        // Update landscape toolbar UI.
        mLandscapeToolbar.setIsStreamSecondMenuShow(isStreamSecMenuShow);

        // Only opening switches the layout to one screen; closing the stream menu leaves the
        // layout as it is.
        if (isStreamSecMenuShow) {
            showSecondMenuFromSpecialAction(mCurSelPosition, mScreenMode);
        }
    }

    public Boolean getIsScreenSecMenuShow() {
        return mIsScreenSecMenuShow;
    }

    public void setIsScreenSecMenuShow(Boolean isScreenSecMenuShow) {
        // Only mirrors the flag onto both toolbars; no layout change.
        mIsScreenSecMenuShow = isScreenSecMenuShow;

        // Update toolbar UI
        mPreviewToolbar.setIsScreenSecondMenuShow(isScreenSecMenuShow);

        // Update landscape toolbar UI.
        mLandscapeToolbar.setIsScreenSecondMenuShow(isScreenSecMenuShow);
    }

    public Boolean getIsPTZSecMenuShow() {
        return mIsPTZSecMenuShow;
    }

    public void setIsPTZSecMenuShow(Boolean isPTZSecMenuShow) {
        mIsPTZSecMenuShow = isPTZSecMenuShow;

        // Update toolbar UI
        mPreviewToolbar.setIsPTZSecondMenuShow(isPTZSecMenuShow);

        // Update landscape toolbar UI.
        mLandscapeToolbar.setIsPTZSecondMenuShow(isPTZSecMenuShow);

        // Update ptz touch gesture
        mPTZTouchControl.setIsPTZMode(mIsPTZSecMenuShow);
        if (mIsPTZSecMenuShow) {
            showSecondMenuFromSpecialAction(mCurSelPosition, mScreenMode);
        } else {
            hideSecondMenuFromSpecialAction(mCurSelPosition, mScreenMode);
        }
    }

    public int getScaleMode() {
        return mScaleMode;
    }

    public void setScaleMode(int scaleMode) {

        mScaleMode = scaleMode;
        // The player is told at once, so the next pinch follows the new mode.
        mPreviewPlayer.setScaleMode(mScaleMode);
    }

    public Boolean getIsSoundOpen() {
        return mIsSoundOpen;
    }

    public void setIsSoundOpen(Boolean isSoundOpen) {
        mIsSoundOpen = isSoundOpen;

        // Update toolbar UI.
        mPreviewToolbar.setIsSoundOpen(mIsSoundOpen);

        // Update landscape toolbar UI.
        mLandscapeToolbar.setIsSoundOpen(mIsSoundOpen);

        // The audio player starts or stops with the flag; PreAudioChangeRunnable feeds it only
        // while the flag is on.
        if (mIsSoundOpen) {
            mAudioPlayer.startPlay();
        } else {
            mAudioPlayer.stopPlay();
        }

        Channel item;
        // Only the selected channel follows the flag; every other channel stays muted, so at most
        // one channel is heard.
        for (int i = 0; i < mControlChannels.size(); i++) {

            item = mControlChannels.get(i);

            // Set mute all other channel.
            if (i == mCurSelPosition) {
                item.setPreviewSoundMute(!mIsSoundOpen);
            } else {
                item.setPreviewSoundMute(true);
            }
        }
    }

    public Boolean getIsLandscape() {
        return mIsLandscape;
    }

    public void setIsLandscape(Boolean isLandscape) {
        // Pushes the orientation to the player, page indicator and both toolbars.
        mIsLandscape = isLandscape;

        // Update playerView.
        mPreviewPlayer.setIsLandscape(mIsLandscape);

        // Update pageIndicatorManger.
        mPageIndicatorManger.setIsLandscape(mIsLandscape);

        // Update preview toolbar.
        mPreviewToolbar.setIsLandscape(mIsLandscape);

        // Update landscape toolbar.
        mLandscapeToolbar.setIsLandscape(mIsLandscape);

    }

    public ArrayList<Integer> getStatuss() {
        return mStatusList;
    }

    public void setStatuss(ArrayList<Integer> statuss) {
        mStatusList = statuss;
    }

    public ArrayList<Boolean> getRecordStatusList() {
        return mRecordStatusList;
    }

    public void setRecordStatusList(ArrayList<Boolean> recordStatusList) {
        mRecordStatusList = recordStatusList;
    }

    public int getStatus(int index) {
        // Returns 1 when the index is out of range.
        int status = 1;

        if (Utility.isInList(index, mStatusList.size())) {
            status = mStatusList.get(index);
        } else {
            Log.e(TAG, "(getStatus) --- index is out of index");
        }

        return status;
    }

    public void setStatus(int index, int status) {

        if (Utility.isInList(index, mStatusList.size())) {
            // Stores the status, then updates the cell at the same index in the player, so the
            // player's cell list must be at least as long as mStatusList.
            mStatusList.set(index, status);

            LiveFrameLayout liveFrameLayout = mPreviewPlayer.getLiveFrameLayouts().get(index);
            // The cell text comes from getStringByStatus for this channel and status.
            String statusString = getStringByStatus(mControlChannels.get(index),status);

            liveFrameLayout.setDescriptionText(statusString);
            liveFrameLayout.updateShowViewByStatus(status);

            // Update IsAllCanOpen.
            if (getIsAllCanOpen(mStatusList)) {
                setIsAllScreenCanOpen(true);
            } else {
                setIsAllScreenCanOpen(false);
            }

            // Update IsCanOpen.
            if (getIsCanOpen(mStatusList, mCurSelPosition)) {
                setIsCurScreenCanOpen(true);
            } else {
                setIsCurScreenCanOpen(false);
            }

        } else {
            Log.e(TAG, "(setStatus) --- index is out of index");
        }

    }

    public Boolean getRecordStatus(int index) {
        Boolean status = false;

        if (Utility.isInList(index, mRecordStatusList.size())) {
            status = mRecordStatusList.get(index);
        } else {
            Log.e(TAG, "(getRecordStatus) --- index is out of index");
        }

        return status;
    }

    public void setRecordStatus(int index, Boolean status) {

        if (Utility.isInList(index, mRecordStatusList.size())) {
            // Stores the flag and updates the record mark on that cell.
            mRecordStatusList.set(index, status);

            LiveFrameLayout liveFrameLayout = mPreviewPlayer.getLiveFrameLayouts().get(index);

            liveFrameLayout.updateRecordSignalByRecordStatus(status);

            // Update landscape toolbar record view.
            mLandscapeToolbar.setIsRecording(status);

        } else {
            Log.e(TAG, "(getRecordStatus) --- index is out of index");
        }

    }

    public Boolean getIsHasBalanced() {
        return mIsHasBalanced;
    }

    /**
     * Set whether the balanced stream option is shown in the stream menus.
     *
     * @param isHasBalanced
     */
    public void setIsHasBalanced(Boolean isHasBalanced) {
        // Shows or hides the balanced option in both stream menus.
        mIsHasBalanced = isHasBalanced;

        // Update UI
        mPreviewToolbar.getPreviewStreamSecMenu().setIsBalanceShow(mIsHasBalanced);

        // Update landscape toolbar UI.
        mLandscapeToolbar.getStreamLandscapeMenu().setIsShowBalanced(mIsHasBalanced);
    }

    public Boolean getIsOneChannel() {
        return mIsOneChannel;
    }

    public void setIsOneChannel(Boolean isOneChannel) {
        mIsOneChannel = isOneChannel;

        // A shown screen menu is closed whenever the channel count flag is set.
        if (mIsScreenSecMenuShow) {
            setIsScreenSecMenuShow(false);
        }

        // Update toolbar UI
        mPreviewToolbar.setIsOneChannel(mIsOneChannel);

        // Update landscape toolbar UI.
        mLandscapeToolbar.setIsOneChannel(mIsOneChannel);
    }

    public Boolean getIsHasChannelToShow() {
        return mIsHasChannelToShow;
    }

    public void setIsHasChannelToShow(Boolean isHasChannelToShow) {
        // Set only in onResume; the all-channel and current-channel toggles check it.
        mIsHasChannelToShow = isHasChannelToShow;
    }

    public Boolean getIsAllCanOpen(ArrayList<Integer> statusList) {
        Boolean isAllCanOpen = true;

        if (statusList != null) {
            // Checks only the current page: in four-screen mode with selection 5, the start is
            // page 1 times 4, so cells 4 to 7, cut at the list size.
            int pageSize = Utility.getPageSize(mScreenMode);
            int curPageStart = Utility.getSelViewPageIndex(mCurSelPosition, mScreenMode)
                    * Utility.getPageSize(mScreenMode);
            // One channel that cannot open makes the result false; an empty range leaves it true.
            for (int i = curPageStart; i < curPageStart + pageSize && i < mControlChannels.size(); i++) {
                if (getIsCanOpen(statusList, i)) {
                    isAllCanOpen = true;
                } else {
                    isAllCanOpen = false;
                    break;
                }
            }
        } else {
            Log.e(TAG, "(updateIsAllCanOpen) --- statusList is null");
        }
        return isAllCanOpen;
    }

    public Boolean getIsCanOpen(ArrayList<Integer> statusList, int curPosition) {
        // A null list or an out-of-range position reads as true.
        Boolean isCanOpen = true;
        if (statusList == null) {
            Log.e(TAG, "(getIsCanOpen) --- statusList is null");
        } else {
            if (!Utility.isInList(curPosition, statusList.size())) {
                Log.e(TAG, "(getIsCanOpen) --- out of index " + curPosition);
            } else {
                int status = statusList.get(curPosition);
                // channel's status is: open, opening
                if (Channel.PREVIEW_STATUS_OPENING == status || Channel.PREVIEW_STATUS_WAITING_STREAM == status || Channel.PREVIEW_STATUS_OPEN_SUCCESS == status) {
                    isCanOpen = false;
                } else {
                    isCanOpen = true;
                }
            }
        }

        return isCanOpen;
    }

    public Boolean getIsAllScreenCanOpen() {
        return mIsAllScreenCanOpen;
    }

    public void setIsAllScreenCanOpen(Boolean isAllScreenCanOpen) {
        mIsAllScreenCanOpen = isAllScreenCanOpen;
        mPreviewToolbar.setIsAllOpen(mIsAllScreenCanOpen);

        // Update landscape toolbar UI.
        mLandscapeToolbar.setIsAllOpen(mIsAllScreenCanOpen);
    }

    public Boolean getIsCurScreenCanOpen() {
        return mIsCurScreenCanOpen;
    }

    public void setIsCurScreenCanOpen(Boolean isCurScreenCanOpen) {
        mIsCurScreenCanOpen = isCurScreenCanOpen;
        mPreviewToolbar.setIsCurOpen(mIsCurScreenCanOpen);

        // Update landscape toolbar UI.
        mLandscapeToolbar.setIsCurOpen(mIsCurScreenCanOpen);
    }

    public int getCurSelPosition() {
        return mCurSelPosition;
    }

    public void setCurSelPosition(int curSelPosition) {
        // Out-of-range positions are ignored, including every position while the list is empty.
        if (curSelPosition < 0 || curSelPosition >= mControlChannels.size()) {
            // Do nothing.
        } else {

            mCurSelPosition = curSelPosition;

            // Update playerView.
            mPreviewPlayer.setCurSelIndex(mCurSelPosition);

            // Update pageIndicatorManger.
            int currentPageIndex = Utility.getSelViewPageIndex(mCurSelPosition, mScreenMode);
            int pageCount = Utility.getPageCount(mControlChannels.size(), mScreenMode);
            mPageIndicatorManger.updateViews(pageCount, currentPageIndex);

            // Update IsCanOpen.
            Boolean isCanOpen = getIsCanOpen(mStatusList, mCurSelPosition);
            // Both open flags are recomputed for the new selection and its page.
            setIsCurScreenCanOpen(isCanOpen);

            // Update IsAllCanOpen.
            Boolean isAllCanOpen = getIsAllCanOpen(mStatusList);
            setIsAllScreenCanOpen(isAllCanOpen);

            // Update recordStatus.
            setRecordStatus(mCurSelPosition, getRecordStatus(mCurSelPosition));

            Channel channel = getCurrentSelChannel(mCurSelPosition);
            if (channel != null) {
                setIsHasBalanced(channel.getIsSupExtendStream());
            }

            Channel item;
            // Only the new selection follows mIsSoundOpen; null slots are skipped with a log.
            for (int i = 0; i < mControlChannels.size(); i++) {

                item = mControlChannels.get(i);
                if (item == null) {
                    Log.e(TAG, "(setCurSelPosition) --- item is null" + i);
                } else {

                    // Set mute all other channel.
                    if (i == mCurSelPosition) {
                        item.setPreviewSoundMute(!mIsSoundOpen);
                    } else {
                        item.setPreviewSoundMute(true);
                    }
                }
            }
        }
    }

    public int getLastSelPosition() {
        return mLastSelPosition;
    }

    public void setLastSelPosition(int lastSelPosition) {
        mLastSelPosition = lastSelPosition;
    }

    public ArrayList<Channel> getControlChannels() {
        return mControlChannels;
    }

    public void setControlChannels(ArrayList<Channel> controlChannels) {
        this.mControlChannels = controlChannels;
    }

    public Boolean getIsPTZAuto() {
        return mIsPTZAuto;
    }

    public void setIsPTZAuto(Boolean isPTZAuto) {
        this.mIsPTZAuto = isPTZAuto;

        // Update ptz auto button
        mPreviewToolbar.getPreviewPTZSecMenu().refreshPTZAutoButton(mIsPTZAuto);
    }

    public PreviewPlayer getPreviewPlayer() {
        return mPreviewPlayer;
    }

    public PreviewToolbar getPreviewToolbar() {
        return mPreviewToolbar;
    }

    public BitRateBar getBitRateBar() {
        return mBitRateBar;
    }

    /**
     * control the passive of get bit rate.
     *
     * @see BitRateBar.IBitRateDelegate
     */
    @Override
    public void setBitRateDelegate() {

        // Total bit rate is read from native code only when the player exists; otherwise 0 is
        // shown.
        long total = 0;

        if (mPreviewPlayer != null) {
            total = Live.nativeGetBitrate();
        }

        if (mBitRateBar != null) {
            mBitRateBar.setTotalBitRate(total);
        }
    }

    public int getScreenModeFromDb() {
        // Returns four when nothing is stored and one when reading shared preferences throws.
        int screenMode = SCREEN_MODE_ONE;

        try {
            SharedPreferences sharedPreferences = mActivity.getSharedPreferences("share_swann",
                    Context.MODE_PRIVATE);

            screenMode = sharedPreferences.getInt("ChChoose_Mode",
                    SCREEN_MODE_FOUR);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return screenMode;
    }

    public int getScreenMode() {
        return mScreenMode;
    }

    public void setScreenMode(int screenMode) {

        // Remember the previous mode as full screen mode when switching to one screen.
        if (screenMode == SCREEN_MODE_ONE) {
            setFullScreenMode(mScreenMode);
        }

        mScreenMode = screenMode;

        // Update shared data.
        try {
            SharedPreferences sharedPreferences = mActivity.getSharedPreferences("share_swann",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();

            sharedPreferencesEditor.putInt("ChChoose_Mode", mScreenMode);
            // commit writes synchronously, so the stored layout is current when the next read
            // happens.
            sharedPreferencesEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Update playerView
        mPreviewPlayer.setScreenMode(mScreenMode);
        // Player cells are rebuilt for the new layout before the page indicator and both screen
        // menus are updated.
        mPreviewPlayer.resetPlayerViews();

        // Update pageIndicatorManger.
        int pageCount = Utility.getPageCount(mControlChannels.size(), mScreenMode);
        int currentPage = Utility.getSelViewPageIndex(mCurSelPosition, mScreenMode);
        mPageIndicatorManger.updateViews(pageCount, currentPage);

        // Update screen secondMenu UI.
        mPreviewToolbar.getPreviewScreenSecMenu().setScreenMode(mScreenMode);

        // Update landscape screenSecondMenu UI.
        mLandscapeToolbar.getScreenLandscapeMenu().setScreenMode(mScreenMode);

    }

    public int getFullScreenMode() {
        try {
            SharedPreferences sharedPreferences = mActivity.getSharedPreferences("share_swann",
                    Context.MODE_PRIVATE);

            // Returns four when nothing is stored; when reading throws, the last cached value is
            // returned, -1 if none was read yet.
            int beforeOneModeChoose = sharedPreferences.getInt(
                    "SHARE_FILE_KEY_BEFORE_CHCHOOSE_MODE", SCREEN_MODE_FOUR);
            mFullScreenMode = beforeOneModeChoose;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mFullScreenMode;
    }

    public void setFullScreenMode(int fullScreenMode) {
        // Stores the full mode in the cache and in shared preferences.
        mFullScreenMode = fullScreenMode;

        // Update shared data.
        try {
            SharedPreferences sharedPreferences = mActivity.getSharedPreferences("share_swann",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();

            sharedPreferencesEditor.putInt("SHARE_FILE_KEY_BEFORE_CHCHOOSE_MODE", mFullScreenMode);
            sharedPreferencesEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The log reads the value back through getFullScreenMode, which also refreshes
        // mFullScreenMode from storage.
        Log.d(TAG, "(setFullScreenMode) --- " + getFullScreenMode());
    }

    public int getStreamStatus() {
        return mStreamStatus;
    }

    public void setStreamStatus(int streamStatus) {
        // Shows the same stream selection in both stream menus.
        mStreamStatus = streamStatus;

        // Update UI
        mPreviewToolbar.getPreviewStreamSecMenu().setStreamSel(mStreamStatus);

        // Update landscape stream menu UI.
        mLandscapeToolbar.getStreamLandscapeMenu().setStreamStatus(mStreamStatus);
    }

    public boolean isOneScreenBeforeAction() {
        return mIsOneScreenBeforeAction;
    }

    public void setIsOneScreenBeforeAction(boolean isOneScreenBeforeAction) {
        mIsOneScreenBeforeAction = isOneScreenBeforeAction;
    }

    public static String getClassName() {
        return TAG;
    }

    /**
     * Set channel data in channelList and move the observer from the old
     * channel to the new one.
     *
     * @param channelListIndex
     * @param channel
     */
    public void setChannelListChannel(int channelListIndex, Channel channel) {

        // An out-of-range index only logs before the list is read.
        if (!Utility.isInList(channelListIndex, mControlChannels.size())) {
            Log.e(TAG, "(setChannelListChannel) --- channelListIndex is out of index");
        }

        Channel saveChannel = mControlChannels.get(channelListIndex);

        // The same channel again changes nothing; otherwise the fragment stops observing the old
        // channel, stores the new one and observes it, so each cell's channel has exactly one
        // registration from here.
        if (saveChannel != null && saveChannel.equals(channel)) {
            // No need to change.
        } else {
            // Delete old observer on channel
            if (saveChannel != null) {
                saveChannel.deleteObserver(this);
            }

            // Set new channel
            mControlChannels.set(channelListIndex, channel);

            // Regist new observer on channel.
            if (channel != null) {
                channel.addObserver(this);
            }
        }
    }

    /**
     * Handler observer channel notify.
     *
     */
    public class PreFrameChangeRunnable implements Runnable {

        /**
         * Bundle from the notification; only checked for null, not read.
         */
        Bundle bundle;

        Channel mChannel;

        public PreFrameChangeRunnable(Bundle bundle, Channel channel) {
            this.bundle = bundle;
            mChannel = channel;
        }

        @Override
        public void run() {
            if (bundle == null || mChannel == null) {
                Log.e(TAG, "(run) --- bundle or mChannel is null");
            } else {
                int channelId = mChannel.getChannelId();
                int deviceId = mChannel.getDeviceId();
                // Looks the cell up by device and channel id at run time, since the list may have
                // changed since the notification was posted.
                int channelIndex = Utility.getIndexInChannelList(deviceId, channelId, mControlChannels);

                if (-1 == channelIndex) {
                    Log.e(TAG, "(run) --- not found channel");
                } else {
                    // Find channel index.
                    Channel changeChannel = mControlChannels.get(channelIndex);
                    if (changeChannel == null) {
                        Log.e(TAG, "(run) --- changeChannel is null");
                    } else {

                        // Mark as started once a frame arrives while loading stream.
                        if (Channel.PREVIEW_STATUS_WAITING_STREAM == getStatus(channelIndex)) {
                            if (changeChannel.getBitmap() != null) {
                                changeChannel.setPreviewStatus(Channel.PREVIEW_STATUS_OPEN_SUCCESS);
                            }

                        }

                        LiveFrameLayout liveFrameLayout = mPreviewPlayer.getLiveFrameLayouts().get(channelIndex);
                        // The cell shows the channel's current bitmap, which may be null.
                        liveFrameLayout.setBitmap(changeChannel.getBitmap());
                    }

                }
            }
        }

        public Bundle getBundle() {
            return bundle;
        }

        public void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }
    }

    public class PreStatusChangeRunnable implements Runnable {

        Bundle bundle;

        Channel mChannel;

        public PreStatusChangeRunnable(Bundle bundle, Channel channel) {
            this.bundle = bundle;
            mChannel = channel;
        }

        @Override
        public void run() {

            if (bundle == null || mChannel == null) {
                Log.e(TAG, "(run) --- bundle is null");
            } else {
                int channelId = mChannel.getChannelId();
                int deviceId = mChannel.getDeviceId();
                // Same id lookup as the frame runnable.
                int channelIndex = Utility.getIndexInChannelList(deviceId, channelId, mControlChannels);

                if (-1 == channelIndex) {
                    Log.e(TAG, "(run) --- not found channel");
                } else {
                    Channel changeChannel = mControlChannels.get(channelIndex);
                    // Copies the channel's status at run time into the cell, so a late runnable
                    // still shows the latest status.
                    int status = changeChannel.getPreviewStatus();
                    setStatus(channelIndex, status);
                }
            }

        }

        public Bundle getBundle() {
            return bundle;
        }

        public void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }
    }



    public class PreDeviceAbilityChangeRunnable implements Runnable {

        Bundle bundle;

        Device mDevice;

        public PreDeviceAbilityChangeRunnable(Bundle bundle, Device device) {
            this.bundle = bundle;
            mDevice = device;
        }

        @Override
        public void run() {

            if (bundle == null || mDevice == null) {
                Log.e(TAG, "(run) --- bundle or device is null");
            } else {
                // Any observed device's ability change refreshes the balanced option from the
                // selected channel, whichever device changed.
                Channel channel = getCurrentSelChannel(mCurSelPosition);
                if (channel == null) {
                    Log.e(TAG, "(run) --- channel is null");
                    return;
                }

                setIsHasBalanced(channel.getIsSupExtendStream());
            }

        }

        public Bundle getBundle() {
            return bundle;
        }

        public void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }
    }

    public class PreStreamChangeRunnable implements Runnable {

        Bundle bundle;

        Channel mChannel;

        public PreStreamChangeRunnable(Bundle bundle, Channel channel) {
            this.bundle = bundle;
            mChannel = channel;
        }

        @Override
        public void run() {

            if (bundle == null || mChannel == null) {
                Log.e(TAG, "(run) --- bundle or channel is null");
            } else {

                // Ids are compared rather than objects, so the update applies only when the
                // changed channel is the selected one.
                int channelId = mChannel.getChannelId();
                int deviceId = mChannel.getDeviceId();

                Channel curChannel = getCurrentSelChannel(mCurSelPosition);

                if (curChannel == null) {
                    Log.e(TAG, "(run) --- curChannel is null");
                } else {
                    if (curChannel.getChannelId() == channelId && curChannel.getDeviceId() == deviceId) {

                        // Set stream sel.
                        setStreamStatus(curChannel.getStreamType());
                    }
                }
            }

        }

        public Bundle getBundle() {
            return bundle;
        }

        public void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }
    }

    public class PreRecordChangeRunnable implements Runnable {

        Bundle bundle;

        Channel mChannel;

        public PreRecordChangeRunnable(Bundle bundle, Channel channel) {
            this.bundle = bundle;
            mChannel = channel;
        }

        @Override
        public void run() {

            if (bundle == null || mChannel == null) {
                Log.e(TAG, "(run) --- bundle or channel is null");
            } else {
                int channelId = mChannel.getChannelId();
                int deviceId = mChannel.getDeviceId();
                // Same id lookup; the cell's record mark and the landscape record view follow the
                // channel's record flag.
                int channelIndex = Utility.getIndexInChannelList(deviceId, channelId, mControlChannels);

                if (-1 == channelIndex) {
                    Log.e(TAG, "(run) --- not found channel");
                } else {
                    // Find channel index.
                    Channel changeChannel = mControlChannels.get(channelIndex);
                    Boolean status = changeChannel.getIsRecord();

                    setRecordStatus(channelIndex, status);
                }
            }

        }

        public Bundle getBundle() {
            return bundle;
        }

        public void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }
    }

    public class PreAudioChangeRunnable implements Runnable {

        Bundle bundle;

        DataFrameDesc dataFrameDesc;

        public PreAudioChangeRunnable(Bundle bundle, DataFrameDesc dataFrameDesc) {
            this.bundle = bundle;
            this.dataFrameDesc = dataFrameDesc;
        }

        @Override
        public void run() {
            if (bundle == null || dataFrameDesc == null) {
                Log.e(TAG, "(run) --- bundle or dataFrameDesc is null");
            } else {
                getIsCanOpen(mStatusList, mCurSelPosition);

                // Play or stop audio.
                if (mIsSoundOpen && mActivity.getIsInPreviewPlayer()) {
                    mAudioPlayer.addAudioData(dataFrameDesc);
                }
            }

        }
    }

    /**
     * Get the channels shown on the given page for the given screen mode.
     *
     * @param pageIndex
     * @param screenMode
     */
    public ArrayList<Channel> getPageChannels(int pageIndex, int screenMode) {
        ArrayList<Channel> startChannels = new ArrayList<Channel>();

        // Returns the channels of one page, cut at the list end: with a page size of 4, page 1 and
        // six channels, it returns cells 4 and 5.
        int pageSize = Utility.getPageSize(screenMode);
        int curPageStart = pageIndex * pageSize;

        for (int i = curPageStart; i < curPageStart + pageSize && i < mControlChannels.size(); i++) {
            Channel item = mControlChannels.get(i);
            startChannels.add(item);
        }

        return startChannels;
    }

    public void startPageChannels(int pageIndex, int screenMode) {

        // Update channel as open state.
        ArrayList<Channel> pageChannels = getPageChannels(pageIndex, screenMode);
        ArrayList<Channel> startChannels = new ArrayList<Channel>();
        Channel item;

        for (int i = 0; i < pageChannels.size(); i++) {
            item = pageChannels.get(i);

            // Only channels whose getIsCanOpen() is true are marked opening and started.
            if (item.getIsCanOpen()) {
                // Set channel open state.
                item.setPreviewStatus(Channel.PREVIEW_STATUS_OPENING);

                // Set StreamType.
                if (screenMode == SCREEN_MODE_ONE) {
                    item.setStreamType(item.getStreamTypeFromDB());
                } else {
                    item.setStreamType(0);
                }
                startChannels.add(item);
            }
        }

        sendChannelsCommand(Device.COMMAND_PREVIEW_START_CHANNELS,startChannels);
    }

    public void stopPageChannels(int pageIndex, int screenMode) {

        // Update channel as stop state.
        ArrayList<Channel> stopChannels = getPageChannels(pageIndex, screenMode);
        Channel item;

        for (int i = 0; i < stopChannels.size(); i++) {
            item = stopChannels.get(i);

            // Set channel stop state.
            item.setPreviewStatus(Channel.PREVIEW_STATUS_CLOSE);
        }

        sendChannelsCommand(Device.COMMAND_PREVIEW_STOP_CHANNELS,stopChannels);
    }

    public void showUnSafePasswordDialog(Device device) {
        // The dialog needs both the global flag and the device's unsafe-password state.
        if (device == null) {
            Log.e(TAG, "(showUnSafePasswordDialog) --- device is null");
            return;
        }
        // Show the dialog once while the flag is set and the password is unsafe.
        if (GlobalApplication.getInstance().getIsWanToShowUnsafePassDialog() && device.getIsUnsafePassword()) {

            // Set dialog message and show it.
            String defaultString = mActivity.getResources().getString(R.string.live_page_unsafe_password_dialog_message);
            // The message is set at once; showing the dialog and clearing the global flag happen
            // later on mUIHandler, so the flag is cleared only when the dialog is shown.
            mActivity.getNormalDailogControl().setMessage(defaultString);
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mActivity.getNormalDailogControl().showDialog();
                    GlobalApplication.getInstance().setIsWanToShowUnsafePassDialog(false);

                    // Set dialog listener.
                    mActivity.getNormalDailogControl().setDialogDelegate(new NormalDialogControl.DialogDelegate() {

                        @Override
                        public void okClick(View view) {
                            mActivity.getNormalDailogControl().hideDialog();
                        }

                        @Override
                        public void cancelClick(View view) {
                            mActivity.getNormalDailogControl().hideDialog();
                        }
                    });
                }
            });
        }
    }

    public String getStringByStatus(Channel channel, int status) {
        String noChannelSelString = "";
        String statusString = "";

        // Returns an empty string when getResources() throws, before any resource is read.
        try {
            getResources();
        } catch (Exception e) {
            return "";
        }

        noChannelSelString = getResources().getString(R.string.live_player_cell_no_channel);

        if (channel == null) {
            Log.e(TAG, "(getStringByStatus) ---channel is null");
            statusString = noChannelSelString;
        } else {
            String resCommonString = getResources().getString(R.string.live_player_cell_normal);
            Device device = channel.getDevice();
            if (device == null) {
                Log.e(TAG, "(getStringByStatus) --- device is null");
                statusString = noChannelSelString;
            } else {
                // The channel number shown is the id plus 1, so channel id 0 appears as 1,
                // followed by the device name.
                String commonString = String.format(resCommonString, channel.getChannelId() + 1, channel.getDevice()
                        .getDeviceName());

                // Closed and open-success show the channel and device name; other known statuses
                // show their own text; NONE and unknown statuses show the no-channel text.
                switch (status) {
                case Channel.PREVIEW_STATUS_VIDEO_LOST:
                    statusString = getResources().getString(R.string.live_player_cell_camera_lost);
                    break;

                case Channel.PREVIEW_STATUS_WAITING_STREAM:
                    statusString = getResources().getString(R.string.live_player_cell_loading_stream);
                    break;

                case Channel.PREVIEW_STATUS_CLOSE:
                    statusString = commonString;
                    break;

                case Channel.PREVIEW_STATUS_OPEN_TIME_OUT:
                    statusString = getResources().getString(R.string.live_player_cell_time_out);
                    break;

                case Channel.PREVIEW_STATUS_RECONNECT:
                    statusString = getResources().getString(R.string.live_player_cell_reconnecting);
                    break;

                case Channel.PREVIEW_STATUS_OPEN_FAILED:
                    statusString = getResources().getString(R.string.live_player_cell_open_failed);
                    break;

                case Channel.PREVIEW_STATUS_OPEN_SUCCESS:
                    statusString = commonString;
                    break;

                case Channel.PREVIEW_STATUS_OPENING:
                    statusString = getResources().getString(R.string.live_player_cell_opening);
                    break;

                case Channel.PREVIEW_STATUS_NONE:
                    statusString = noChannelSelString;
                    break;

                case Channel.CHANNEL_DEVICE_OPENING:
                    statusString = getResources().getString(R.string.live_player_cell_login);
                    break;

                case Channel.CHANNEL_DEVICE_OPEN_FAILED:
                    statusString = getResources().getString(R.string.live_player_cell_login_failed);
                    break;

                default:
                    statusString = noChannelSelString;
                    break;
                }
            }
        }

        return statusString;
    }

    /**
     * According channels to get open channel's device.
     *
     */
    public ArrayList<Device> getDifferentDevicesByChannels(ArrayList<Channel> channels) {
        // Collects each distinct device once, in first-seen order, using the device's equals;
        // channels without a device are skipped.
        Device device;
        ArrayList<Device> tmpDevices = new ArrayList<Device>();

        if (channels == null) {
            Log.e(TAG, "(showUnSafePasswordDialog) --- channels is null");
        } else {

            // Find not repeat device.
            for (int i = 0; i < channels.size(); i++) {
                Channel channel = channels.get(i);
                device = channel.getDevice();

                if (device == null) {
                    Log.e(TAG, "(showUnSafePasswordDialog) --- is null");
                    continue;
                }

                if (!tmpDevices.contains(device)) {
                    tmpDevices.add(device);
                }
            }
        }
        return tmpDevices;
    }

    /**
     * Handler channel start or stop function in handler thread.
     *
     * @param bundle
     */
    public void mesStartChannelsHandler(Bundle bundle) {
        // Hands the device's start-channels callback bundle to its message handler; the three
        // below do the same for stop and for get and set encode info.
        mStartChannelsHandler.handlerCommandMessage(bundle);
    }

    public void mesStopChannelsHandler(Bundle bundle) {
        mStopChannelsHandler.handlerCommandMessage(bundle);
    }

    public void mesGetEncodeHandler(Bundle bundle) {
        mGetEncodeHandler.handlerCommandMessage(bundle);
    }

    public void mesSetEncodeHandler(Bundle bundle) {
        mSetEncodeHandler.handlerCommandMessage(bundle);
    }

    /**
     * Splits channels by device and sends one command per device: channels A1, B1 and A2 give one
     * bundle with A1 and A2 for device A and one with B1 for device B. An empty list sends
     * nothing.
     */
    public void sendChannelsCommand(int command, ArrayList<Channel> channels) {
        ArrayList<Device> devices;

        if (channels == null) {
            Log.e(TAG, "(sendChannelsCommand) --- channels is null");
        } else {
            devices = getDifferentDevicesByChannels(channels);
            for (int i = 0; i < devices.size(); i++) {
                ArrayList<Channel> controlChannels = new ArrayList<Channel>();
                Device device = devices.get(i);

                // Get specific device which those channel.
                for (int j = 0; j < channels.size(); j++) {
                    Channel channelItem = channels.get(j);
                    Device channelDevice = channelItem.getDevice();
                    if (device.equals(channelDevice)) {
                        controlChannels.add(channelItem);
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("COMMAND_DATA_CHANNEL_LIST_KEY", controlChannels);
                sendDeviceMessage(bundle, command, device);
            }
        }
    }

    /**
     * Deal whit the change data from Channel.
     *
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data == null || observable == null) {
            Log.e(TAG, "(update) --- data or observable is null");
        } else {
            // Channel notifications carry a change key; each known key posts its own runnable to
            // mUIHandler, and a missing key is ignored.
            if (observable instanceof Channel) {
                Channel changeChannel = (Channel) observable;
                Bundle bundle = (Bundle) data;
                String dateName = bundle.getString("PREVIEW_DATA_KEY_CHANGE");

                if (dateName == null) {
                    // Do nothing.
                } else if ("PREVIEW_DATA_FRAME_CHANGE".equals(dateName)) {
                    mUIHandler.post(new PreFrameChangeRunnable(bundle, changeChannel));

                } else if ("PREVIEW_DATA_AUDIO_CHANGE".equals(dateName)) {

                    // Audio frames are taken only from the selected channel and cloned when the
                    // notification arrives.
                    if (changeChannel.equals(getCurrentSelChannel(mCurSelPosition))) {
                        mUIHandler.post(new PreAudioChangeRunnable(bundle, (DataFrameDesc) changeChannel
                                .getPreviewAudioFrame().clone()));
                    }

                } else if ("PREVIEW_DATA_STATUS_CHANGE".equals(dateName)) {
                    mUIHandler.post(new PreStatusChangeRunnable(bundle, changeChannel));

                } else if ("PREVIEW_DATA_STREAM_CHANGE".equals(dateName)) {
                    mUIHandler.post(new PreStreamChangeRunnable(bundle, changeChannel));
                } else if ("PREVIEW_DATA_IS_RECORD_CHANGE".equals(dateName)) {
                    mUIHandler.post(new PreRecordChangeRunnable(bundle, changeChannel));
                } else {
                    Log.e(TAG, "(update) --- error key value");
                }
            } else if (observable instanceof Device) {
                // Device notifications use their own key; only the callback-info value is acted
                // on, by refreshing the balanced option.
                Bundle bundle = (Bundle) data;
                Device device = (Device) observable;
                String dateName = bundle.getString("DEVICE_DATA_CHANGE_KEY");

                if (dateName == null) {
                    Log.e(TAG, "(update) --- dateName is null");
                } else if ("DEVICE_DATA_CHANGE_VALUE_CALL_BACK_INFO".equals(dateName)) {
                    mUIHandler.post(new PreDeviceAbilityChangeRunnable(bundle, device));
                }
            } else {
                Log.e(TAG, "(update) --- observable is error");
            }
        }
    }

}
