/*
 * Drives the remote playback screen for one channel. It binds a player view, a toolbar and a time
 * seek bar to the channel in the global playback selection, and turns toolbar taps, seek-bar drags
 * and reconnect clicks into start, seek and close commands sent through that channel's device.
 * Each command's work and its UI follow-up go to one of three BCMessageHandler instances built in
 * findViews. The fragment observes the Channel and its Device and posts each notification as a
 * Runnable on mUIHandler, which updates status text, seek-bar time, frame bitmap, audio and record
 * state. The current status sets mIsCanOpen, which picks between the open and close paths
 * everywhere; frame callbacks are ignored during a seek, and a 20-second watchdog closes playback
 * when frames stop.
 */
package com.android.bc.playback;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.bc.R;
import com.android.bc.component.BaseControlFragment;
import com.android.bc.component.LiveFrameLayout;
import com.android.bc.component.PlayBackSeekBar;
import com.android.bc.component.PlaybackFrameLayout;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.DataFrameDesc;
import com.android.bc.devicemanager.Device;
import com.android.bc.devicemanager.RemoteFileInfo;
import com.android.bc.global.BCAudioPlayer;
import com.android.bc.global.BCMessageHandler;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.info.InfoManager;
import com.android.bc.player.PlayerFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;

public class PlayerPlaybackFragment extends BaseControlFragment implements Observer,
                                                                           PlaybackFrameLayout.IOnPlaybackTouchDelegate,
                                                                           PlayBackToolbar.IPlaybackToolBarDelegate,
                                                                           PlayBackSeekBar.IPBSeekBarInterface {

    public static final int PLAYER_PAGE_INDICATOR_HEIGHT = 25;
    // 20秒收不到帧回调则关闭回放
    public static final int FRAME_WAIT_TIME = 20 * 1000;
    // 拖动结束后1秒的等待间隔
    public static final int SEEK_WAIT_INTERVAL = 1 * 1000;
    public static String TAG = "PlayerPlaybackFragment";
    /**
     * Bundle key written by sendPlaybackMes and read back in PlaybackCloseHandler.afterHandlerUi;
     * when false the close leaves the channel status alone, which is how a close followed at once
     * by a start keeps the OPENING status.
     */
    public static final String SHOW_STATUS_UI_KEY = "SHOW_STATUS_UI_KEY";
    private PlayBackPlayer mPlaybackPlayer;
    private PlayBackToolbar mPlaybackToolBar;
    private PlayBackSeekBar mPlaybackSeekBar;
    private Channel mChannel;
    /**
     * Last status applied by setPlayebackStatus, one of Channel's PLAYBACK_STATUS_* or
     * CHANNEL_DEVICE_* codes; FrameChangeRunnable compares against it to decide whether a frame
     * still has to promote the channel to OPEN_SUCCESS.
     */
    private int mPlaybackStatus;
    private boolean mIsRecording;
    private boolean mIsHasSubStream;
    private boolean mIsUseSubStream;
    private boolean mIsSoundOpen;
    /**
     * True unless the status is OPENING, WAITING_STREAM or OPEN_SUCCESS, so false means a session
     * is active or starting. It chooses open versus close in playCtrlBtnClick and gates close,
     * seek handling, reconnect and audio output.
     */
    private boolean mIsCanOpen;
    private boolean mIsLandScape;
    /**
     * Gate checked by FrameChangeRunnable before it moves the seek bar or shows a frame; cleared
     * by seekStart and seekStop, set again by SeekWaitRunnable and both scale callbacks.
     */
    private boolean mIsWantToGetData;
    private BCAudioPlayer mBcAudioPlayer;
    /**
     * Both Runnables are created once and reused, so removeCallbacks with the same instance
     * cancels the pending run before each new postDelayed.
     */
    private FrameWaitRunnable mFrameWaitRunnable;
    private SeekWaitRunnable mSeekRunnable;
    /**
     * Its own Handler for the seek delay, so removing the seek callback does not touch anything
     * queued on mUIHandler.
     */
    private Handler mSeekHandle;
    /**
     * One handler per command kind; DevicePlaybackImplement forwards each device callback to the
     * matching one.
     */
    private BCMessageHandler mPbOpenHandler;
    private BCMessageHandler mPbCloseHandler;
    private BCMessageHandler mPbSeekHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.player_playback_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findViews must come first: it creates the player, toolbar and seek bar that setListener
        // attaches delegates and click listeners to.
        findViews();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "(onResume) --- playback is in playback" + mActivity.getIsInPlaybackPlayer());
        // Acts only while the activity shows the playback player; when no channel is selected the
        // view is reset to its empty state, while a selected channel is left as it was.
        if (mActivity.getIsInPlaybackPlayer()) {
            Channel curChannel = GlobalApplication.getInstance().getPlaybackSelInfo().getGlChannel();
            if (curChannel == null) {
                initPlaybackView();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the player closes any active or opening session; closePlaybackAction does
        // nothing when mIsCanOpen is true.
        if (mActivity.getIsInPlaybackPlayer()) {
            closePlaybackAction();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops both registrations made in setChannel and initPlaybackView, so channel and device
        // notifications stop posting work for this fragment.
        if (mChannel != null) {
            mChannel.deleteObserver(this);
            Device curDevice = mChannel.getDevice();
            if (curDevice != null) {
                curDevice.deleteObserver(this);
            }
        }
    }

    /**
     * Builds every helper object in one pass and ends with initPlaybackView, which needs the seek
     * bar, player and toolbar created here.
     */
    public void findViews() {

        mPbOpenHandler = new BCMessageHandler();
        mPbCloseHandler = new BCMessageHandler();
        mPbSeekHandler = new BCMessageHandler();
        mPbOpenHandler.setSendMessageHandler(new PlaybackOpenHandler());
        mPbCloseHandler.setSendMessageHandler(new PlaybackCloseHandler());
        mPbSeekHandler.setSendMessageHandler(new PlaybackSeekHandler());
        mFrameWaitRunnable = new FrameWaitRunnable();
        mSeekHandle = new Handler();
        mSeekRunnable = new SeekWaitRunnable();
        // Frames are accepted from the start; only a seek turns this gate off.
        mIsWantToGetData = true;
        mBcAudioPlayer = new BCAudioPlayer();
        mPlaybackPlayer = new PlayBackPlayer(mActivity);
        mPlaybackSeekBar = (PlayBackSeekBar) mActivity.findViewById(R.id.playback_tools_time_seek_bar);
        mPlaybackToolBar = new PlayBackToolbar(mActivity);
        // Sound starts off; initPlaybackView applies it through setIsSoundOpen, which stops the
        // audio player and mutes the channel.
        mIsSoundOpen = false;
        initPlaybackView();
    }

    /**
     * Resets the UI and flags, then binds to the globally selected channel. Without a channel the
     * seek bar gets an empty file list and status NONE; with one, the channel is marked closed,
     * the seek bar gets its remote files and starts at the first file's start time, and the
     * fragment registers on the device.
     */
    public void initPlaybackView() {
        mPlaybackSeekBar.initViews();
        mPlaybackPlayer.initPlaybackPlayer();
        mPlaybackToolBar.initPlaybackTool();
        // Assigned directly, so no watchdog or description change happens here; the null-channel
        // branch below applies NONE through setPlayebackStatus, which does update the view.
        mPlaybackStatus = Channel.PLAYBACK_STATUS_NONE;
        mIsRecording = false;
        mIsUseSubStream = true;
        setIsCanOpen(true);
        Channel curChannel = GlobalApplication.getInstance().getPlaybackSelInfo().getGlChannel();
        setChannel(curChannel);
        if (mChannel == null) {
            setPlayebackStatus(Channel.PLAYBACK_STATUS_NONE);
            setIsHasSubStream(false);
            setIsUseSubStream(true);
            ArrayList<RemoteFileInfo> remoteFileInfoArrayList = new ArrayList<>();
            mPlaybackSeekBar.setFileInfos(remoteFileInfoArrayList);
            mPlaybackSeekBar.invalidate();
        } else {
            mChannel.setPlaybackStatus(Channel.PLAYBACK_STATUS_CLOSE);
            Device curDevice = mChannel.getDevice();
            if (curDevice == null) {
                Log.e(TAG, "(initPlaybackView) --- device is null");
                // Returning here also skips the setIsSoundOpen call at the end of the method.
                return;
            }
            setIsHasSubStream(curDevice.getDeviceAbilityInfo().getHasSubStreamRecord());
            // Re-applies the current flag, which is true from the reset above, so the stream
            // checkbox is redrawn after the has-substream change.
            setIsUseSubStream(isUseSubStream());
            // ArrayList.clone is a shallow copy: the seek bar gets its own list, while the
            // RemoteFileInfo entries stay shared with the channel.
            ArrayList<RemoteFileInfo> remoteFileInfoArrayList = (ArrayList<RemoteFileInfo>) mChannel.getRemoteFiles().clone();
            mPlaybackSeekBar.setFileInfos(remoteFileInfoArrayList);
            if (remoteFileInfoArrayList.size() > 0) {
                // The Calendar is cloned so moving the seek bar time cannot change the file's own
                // start time.
                mPlaybackSeekBar.setCurrentTimeDate((Calendar) remoteFileInfoArrayList.get(0).getFileStartTime().clone());
            }
            mPlaybackSeekBar.invalidate();
            try {
                // Removing before adding keeps a single registration when initPlaybackView runs
                // again for the same device.
                curDevice.deleteObserver(this);
                curDevice.addObserver(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Pushes the kept sound choice to the newly bound channel's mute setting.
        setIsSoundOpen(mIsSoundOpen);
    }

    public void setListener() {
        mPlaybackPlayer.getPlaybackFrameLayout().setOnPlaybackTouchDelegate(this);
        mPlaybackToolBar.setPlaybackToolBarDelegate(this);
        mPlaybackSeekBar.setIPBSeekBarInterface(this);
        mPlaybackPlayer.getPlaybackFrameLayout().getReconnectView().setOnClickListener(new PlaybackReConnectedClickListener());
        mPlaybackPlayer.getPlaybackFrameLayout().getStreamLayout().setOnClickListener(new StreamCheckBoxClickListener());
    }

    public void setChannel(Channel curChannel) {
        // Swaps the observed channel only when it differs: the old one loses this observer and the
        // new one, if non-null, gains it. Passing the same channel again changes nothing.
        if (mChannel == null || !mChannel.equals(curChannel)) {
            if (mChannel != null) {
                mChannel.deleteObserver(this);
            }
            mChannel = curChannel;
            if (mChannel != null) {
                mChannel.addObserver(this);
            }
        }
    }

    /**
     * Maps a status to the text shown over the player. A missing channel or device, NONE and any
     * unknown code give the no-channel text; CLOSE and OPEN_SUCCESS both show the channel label;
     * time-out and failure share one message.
     */
    public String getPlaybackStringByStatus(Channel curChannel, int status) {
        String noChannel = getResources().getString(R.string.remote_playback_cell_status_no_channel);
        String description = noChannel;
        if (curChannel == null) {
            Log.e(TAG, "(getPlaybackStringByStatus) ---channel is null");
        } else {
            String descriptionBefore = getResources().getString(R.string.remote_playback_cell_status);
            Device curDevice = curChannel.getDevice();
            if (curDevice == null) {
                Log.e(TAG, "(getPlaybackStringByStatus) --- device is null");
            } else {
                // Channel ids are zero-based but the label is one-based: channel id 0 is formatted
                // as 1, followed by the device name, into the remote_playback_cell_status
                // template.
                String commonDescription = String.format(descriptionBefore, curChannel.getChannelId() + 1, curChannel.getDevice().getDeviceName());
                switch (status) {
                case Channel.PLAYBACK_STATUS_NONE:
                    description = noChannel;
                    break;
                case Channel.PLAYBACK_STATUS_OPENING:
                    description = getResources().getString(R.string.remote_playback_cell_status_opening);
                    break;
                case Channel.PLAYBACK_STATUS_CLOSE:
                case Channel.PLAYBACK_STATUS_OPEN_SUCCESS:
                    description = commonDescription;
                    break;
                case Channel.PLAYBACK_STATUS_OPEN_TIME_OUT:
                case Channel.PLAYBACK_STATUS_OPEN_FAILED:
                    description = getResources().getString(R.string.remote_playback_cell_status_open_failed);
                    break;
                case Channel.PLAYBACK_STATUS_WAITING_STREAM:
                    description = getResources().getString(R.string.remote_playback_cell_status_loading_stream);
                    break;
                case Channel.CHANNEL_DEVICE_OPENING:
                    description = getResources().getString(R.string.remote_playback_cell_login);
                    break;
                case Channel.CHANNEL_DEVICE_OPEN_FAILED:
                    description = getResources().getString(R.string.remote_playback_cell_login_failed);
                    break;
                default:
                    description = noChannel;
                    break;
                }
            }
        }
        return description;
    }

    /**
     * Opens the file that the seek bar reports for its position, starting at the seek bar's
     * current time and with the chosen stream. Returns false when the channel or that file is
     * missing.
     */
    public boolean openPlayback(Channel channel, boolean isUseSubstream) {
        boolean isOpenVodSucess = false;
        if (channel == null) {
            Log.e(TAG, "(openPlayback) --- is null");
        } else {
            RemoteFileInfo remoteFileInfo = mPlaybackSeekBar.getPlaybackFileInfo();
            if (remoteFileInfo == null) {
                Log.e(TAG, "(openPlayback) --- remoteFileInfo is null");
            } else {
                isOpenVodSucess = channel.openPlayBack(remoteFileInfo.getFileName(), mPlaybackSeekBar.getCurrentTimeDate(), isUseSubstream);
            }
        }
        return isOpenVodSucess;
    }

    /**
     * Runs the open sequence: log the device in if needed, open the file, start it, then apply
     * mute. Returns 0 on success, ERROR_DEVICE_OPEN_FAIL when the device stays closed, and -1
     * otherwise, including when playback is already open. PlaybackOpenHandler.afterHandlerUi
     * branches on these three codes.
     */
    public int startPlayback(Channel channel) {
        int errorCode = -1;
        if (channel == null) {
            Log.e(TAG, "(startPlayback) --- channel is null");
        } else {
            Device curDevice = GlobalAppManager.getInstance().getDeviceByChannel(mChannel);
            if (curDevice == null) {
            } else {
                // openDevice is tried once; the open flag is then read again to decide whether
                // login worked.
                if (!curDevice.getIsDeviceOpen()) {
                    curDevice.openDevice();
                }
                if (curDevice.getIsDeviceOpen()) {
                    if (!mChannel.getIsPlayBackOpen()) {
                        openPlayback(mChannel, isUseSubStream());
                        // Whether the open worked is read from the channel's flag, not from the
                        // value openPlayback returns.
                        if (mChannel.getIsPlayBackOpen()) {
                            if (mChannel.startPlayback()) {
                                // Each new session starts muted or not according to the fragment's
                                // sound toggle.
                                mChannel.setPlaybackSoundMute(!mIsSoundOpen);
                                errorCode = 0;
                            } else {
                                // A file that opens but will not start is closed again, so the
                                // next attempt begins from a closed channel and the result stays
                                // -1.
                                mChannel.closePlayBack();
                            }
                        }
                    }
                } else {
                    // 设备登录失败
                    errorCode = InfoManager.ERROR_DEVICE_OPEN_FAIL;
                }
            }
        }
        return errorCode;
    }

    public void sendPlaybackMes(int handleId, Channel channel) {
        if (channel == null) {
        } else {
            // The two-argument form always asks for status UI updates on close; a null channel
            // sends nothing.
            sendPlaybackMes(handleId, channel, true);
        }
    }

    // handleId: 30002 打开回放, 30003 回放跳转, 30004 关闭回放
    public void sendPlaybackMes(int handleId, Channel channel, boolean showStatusUI) {
        // Packs the command id and UI flag into a Bundle and sends it through the channel's
        // device, first installing a fresh DevicePlaybackImplement as the device's playback
        // delegate so its start, seek and close callbacks land in this fragment's handlers. A
        // missing channel or device sends nothing.
        if (channel == null) {
        } else {
            Device curDevice = channel.getDevice();
            if (curDevice == null) {
            } else {
                Bundle data = new Bundle();
                data.putInt("DEVICE_COMMAND_KEY", handleId);
                data.putBoolean(SHOW_STATUS_UI_KEY, showStatusUI);
                curDevice.setCommandPlaybackDelegate(new DevicePlaybackImplement());
                curDevice.sendDeviceCommand(data);
            }
        }
    }

    public static String getClassName() {
        return TAG;
    }

    /**
     * Capture and record are allowed only while the channel reports playback open; with no channel
     * the answer is false.
     */
    public boolean getIsCanClick() {
        Boolean isCanClick = false;
        if (mChannel == null) {
        } else if (mChannel.getIsPlayBackOpen()) {
            isCanClick = true;
        } else {
        }
        return isCanClick;
    }

    /**
     * Saves the channel's current playback bitmap as a JPEG at quality 100, named by
     * System.currentTimeMillis() in the playback folder, then shows the folder path. Without a
     * channel or SD card only the failure toast appears; stream errors are printed.
     */
    public void takePlaybackScreenshot(Channel channel) {
        if (channel == null) {
            Toast.makeText(mActivity, R.string.common_capture_failed, Toast.LENGTH_SHORT).show();
        } else {
            if (GlobalApplication.getInstance().getIsHaveSdCard()) {
                File capFile = new File(GlobalApplication.getInstance().getPlaybackFilePath(), System.currentTimeMillis() + ".jpg");
                // Creates the playback folder on first use; if it still cannot be created, the
                // FileOutputStream below throws FileNotFoundException, which is only printed.
                capFile.getParentFile().mkdirs();
                try {
                    FileOutputStream fos = new FileOutputStream(capFile);
                    Bitmap existBm = channel.getPlaybackBitmap();
                    if (existBm != null){
                        existBm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    }
                    fos.close();
                    String showString = mActivity.getResources().getString(R.string.common_capture_save_path) + " " + GlobalApplication.getInstance().getPlaybackFilePath();
                    Toast.makeText(mActivity, showString, Toast.LENGTH_SHORT).show();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(mActivity, R.string.common_capture_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void captureBtnClick() {
        // The shutter sound plays before the file is written, and only while playback is open.
        if (getIsCanClick()) {
            GlobalApplication.getInstance().takePictureSound();
            takePlaybackScreenshot(mChannel);
        } else {
        }
    }

    /**
     * Acts only when mIsCanOpen. If the seek bar time falls inside a recorded file, that file is
     * opened at that time; otherwise the time jumps to the start of the next file, which is
     * opened. With neither, nothing is sent. OPENING is set on the channel before the start
     * command goes out.
     */
    public void openPlaybackAction() {
        if (mIsCanOpen) {
            if (mChannel == null) {
                Log.e(TAG, "(playbackOpenAction) --- mChannel is null");
            } else {
                Device curDevice = mChannel.getDevice();
                if (curDevice == null) {
                } else {
                    boolean isInList = mPlaybackSeekBar.getIsInFileList(mPlaybackSeekBar.getCurrentTimeDate(), mPlaybackSeekBar.getmFileInfos());
                    RemoteFileInfo curFileInfo = mPlaybackSeekBar.getCurrentTimeFileInfo();
                    RemoteFileInfo nextFileInfo = mPlaybackSeekBar.getNextFileFileInfo();
                    if (isInList) {
                        if (curFileInfo != null) {
                            mChannel.setPlaybackStatus(Channel.PLAYBACK_STATUS_OPENING);
                            sendPlaybackMes(Device.COMMAND_PLAYBACK_START_CHANNEL, mChannel);
                        } else {
                        }
                    } else {
                        if (nextFileInfo != null) {
                            mPlaybackSeekBar.setCurrentTimeDate((Calendar) nextFileInfo.getFileStartTime().clone());
                            mPlaybackSeekBar.invalidate();
                            mChannel.setPlaybackStatus(Channel.PLAYBACK_STATUS_OPENING);
                            sendPlaybackMes(Device.COMMAND_PLAYBACK_START_CHANNEL, mChannel);
                        } else {
                        }
                    }
                }
            }
        }
    }

    public void closePlaybackAction() {
        // Acts only when a session is active or opening, that is when mIsCanOpen is false.
        if (mIsCanOpen) {
        } else {
            if (mChannel == null) {
                Log.e(TAG, "(closePlaybackAction) --- mChannel is null");
            } else {
                Device curDevice = mChannel.getDevice();
                if (curDevice == null) {
                } else {
                    mChannel.setPlaybackStatus(Channel.PLAYBACK_STATUS_CLOSE);
                    sendPlaybackMes(Device.COMMAND_PLAYBACK_CLOSE_CHANNEL, mChannel);
                }
            }
        }
    }

    /**
     * Toggles main and sub stream and reopens: a close with status UI off, so the OPENING status
     * set here survives, followed by a start whose startPlayback reads the new flag through
     * isUseSubStream.
     */
    public void playbackStreamClick() {
        if (mChannel == null) {
            Log.e(TAG, "(playbackStreamClick) --- mChannel is null");
        } else {
            if (isUseSubStream()) {
                setIsUseSubStream(false);
            } else {
                setIsUseSubStream(true);
            }
            mChannel.setPlaybackStatus(Channel.PLAYBACK_STATUS_OPENING);
            sendPlaybackMes(Device.COMMAND_PLAYBACK_CLOSE_CHANNEL, mChannel, false);
            sendPlaybackMes(Device.COMMAND_PLAYBACK_START_CHANNEL, mChannel);
        }
    }

    /**
     * One button both starts and stops, picked by mIsCanOpen.
     */
    public void playCtrlBtnClick() {
        if (mIsCanOpen) {
            openPlaybackAction();
        } else {
            closePlaybackAction();
        }
    }

    public void playRecordBtnClick() {
        // Recording is only toggled while playback is open; the channel's own record flag decides
        // start or stop.
        if (getIsCanClick()) {
            if (mChannel == null) {
                Log.e(TAG, "(playRecordBtnClick) --- mChannel is null");
            } else {
                if (mChannel.getIsPlaybackRecord()) {
                    stopRecordAction();
                } else {
                    startRecordAction();
                }
            }
        } else {
        }
    }

    /**
     * Needs the SD-card flag; the channel's record flag follows the start result, and a failed
     * start shows a toast.
     */
    private void startRecordAction() {
        Channel curChannel = mChannel;
        if (curChannel == null) {
            Log.e(TAG, "(captureClick) --- curChannel is null");
        } else {
            Boolean isValidSdcard = false;
            isValidSdcard = GlobalApplication.getInstance().getIsHaveSdCard();
            if (isValidSdcard) {
                if (curChannel.startPlaybackRecord()) {
                    curChannel.setIsPlaybackRecord(true);
                } else {
                    curChannel.setIsPlaybackRecord(false);
                    String showString = mActivity.getResources().getString(R.string.live_page_record_start_failed);
                    Toast.makeText(mActivity, showString, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mActivity, R.string.common_capture_sdcard_unavailable, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void stopRecordAction() {
        Channel curChannel = mChannel;
        if (curChannel == null) {
            Log.e(TAG, "(captureClick) --- curChannel is null");
        } else {
            // The channel's record flag is cleared only when a non-empty path comes back; the
            // toast shows that path after the save-path label.
            String recordPath = curChannel.stopPlaybackRecord();
            // An empty path means the record save failed.
            if (!"".equals(recordPath)) {
                curChannel.setIsPlaybackRecord(false);
                String showString = mActivity.getResources().getString(R.string.common_capture_save_path) + " " + recordPath;
                Toast.makeText(mActivity, showString, Toast.LENGTH_SHORT).show();
            } else {
                String showString = mActivity.getResources().getString(R.string.live_page_record_save_failed);
                Toast.makeText(mActivity, showString, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void playSoundBtnClick() {
        // The sound button's background is swapped here, before setIsSoundOpen refreshes the rest
        // of the toolbar.
        if (mIsSoundOpen) {
            mPlaybackToolBar.getSoundButton().setBackgroundResource(R.drawable.playback_sound_off_selector);
            setIsSoundOpen(false);
        } else {
            mPlaybackToolBar.getSoundButton().setBackgroundResource(R.drawable.playback_sound_on_selector);
            setIsSoundOpen(true);
        }
    }

    public boolean isSoundOpen() {
        return mIsSoundOpen;
    }

    /**
     * Applies the sound flag to the toolbar, the audio player and the channel, where mute is the
     * inverse of the flag; with no channel only the toolbar and audio player change.
     */
    public void setIsSoundOpen(boolean isSoundOpen) {
        mIsSoundOpen = isSoundOpen;
        mPlaybackToolBar.setIsSoundOpen(mIsSoundOpen);
        mPlaybackToolBar.refreshPlaybackTool();
        if (mIsSoundOpen) {
            mBcAudioPlayer.startPlay();
        } else {
            mBcAudioPlayer.stopPlay();
        }
        if (mChannel == null) {
        } else {
            mChannel.setPlaybackSoundMute(!mIsSoundOpen);
        }
    }

    public PlayBackPlayer getPlayBackPlayer() {
        return mPlaybackPlayer;
    }

    public PlayBackToolbar getPlayBackToolbar() {
        return mPlaybackToolBar;
    }

    public int getPlayebackStatus() {
        return mPlaybackStatus;
    }

    /**
     * Central status sink for the fragment. Every call cancels the frame watchdog and re-arms it
     * only for WAITING_STREAM, so a stream that never delivers a frame is closed after 20 s. The
     * description text and overlay views follow the new status.
     */
    public void setPlayebackStatus(int playebackStatus) {
        this.mPlaybackStatus = playebackStatus;
        mUIHandler.removeCallbacks(mFrameWaitRunnable);
        if (Channel.PLAYBACK_STATUS_WAITING_STREAM == mPlaybackStatus) {
            mUIHandler.postDelayed(mFrameWaitRunnable, FRAME_WAIT_TIME);
        }
        String description = getPlaybackStringByStatus(mChannel, mPlaybackStatus);
        mPlaybackPlayer.getPlaybackFrameLayout().setDescriptionText(description);
        mPlaybackPlayer.getPlaybackFrameLayout().updateShowViewByStatus(mPlaybackStatus);
        // Seek-bar changes are allowed only while waiting for the stream or open.
        boolean canModiy = Channel.PLAYBACK_STATUS_OPEN_SUCCESS == mPlaybackStatus || Channel.PLAYBACK_STATUS_WAITING_STREAM == mPlaybackStatus;
        mPlaybackSeekBar.setIsPlaybackOpen(canModiy);
        // Example: OPEN_FAILED or CLOSE gives true and re-enables the play action, while OPENING
        // gives false so a second tap during an open takes the close path.
        setIsCanOpen(Channel.PLAYBACK_STATUS_OPEN_SUCCESS != mPlaybackStatus && Channel.PLAYBACK_STATUS_WAITING_STREAM != mPlaybackStatus &&
                     Channel.PLAYBACK_STATUS_OPENING != mPlaybackStatus);
    }

    public boolean isIsWantoGetData() {
        return mIsWantToGetData;
    }

    public void setIsWantoGetData(boolean mIsWantToGetData) {
        this.mIsWantToGetData = mIsWantToGetData;
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    /**
     * Mirrors the channel's record state on the player overlay and toolbar; PBRecordChangeRunnable
     * feeds it.
     */
    public void setIsRecording(boolean isRecording) {
        mIsRecording = isRecording;
        mPlaybackPlayer.getPlaybackFrameLayout().updateRecordSignalByRecordStatus(mIsRecording);
        mPlaybackToolBar.setIsRecording(mIsRecording);
        mPlaybackToolBar.refreshPlaybackTool();
    }

    public boolean isHasSubStream() {
        return mIsHasSubStream;
    }

    /**
     * Shows or hides the stream choice; PBAbilityChangeRunnable calls it again when the device
     * reports new abilities.
     */
    public void setIsHasSubStream(boolean mIsHasSubStream) {
        this.mIsHasSubStream = mIsHasSubStream;
        mPlaybackPlayer.getPlaybackFrameLayout().setIsHasSubStream(this.mIsHasSubStream);
        mPlaybackPlayer.getPlaybackFrameLayout().updateStreamLayout();
    }

    public boolean isUseSubStream() {
        return mIsUseSubStream;
    }

    /**
     * Only stores and shows the choice; it takes effect the next time startPlayback opens a file.
     */
    public void setIsUseSubStream(boolean isUseSubStream) {
        mIsUseSubStream = isUseSubStream;
        mPlaybackPlayer.getPlaybackFrameLayout().setIsUsSubStream(mIsUseSubStream);
        mPlaybackPlayer.getPlaybackFrameLayout().updateStreamCheckbox();
    }

    public boolean isCanOpen() {
        return mIsCanOpen;
    }

    public void setIsCanOpen(boolean isCanOpen) {
        mIsCanOpen = isCanOpen;
        mPlaybackToolBar.setIsPlaybackCanOpen(mIsCanOpen);
        mPlaybackToolBar.refreshPlaybackTool();
    }

    public boolean isLandScape() {
        return mIsLandScape;
    }

    public void setIsLandScape(boolean isLandScape) {
        // The player receives the orientation so it can size itself before configPlayBack asks it
        // to refresh.
        this.mIsLandScape = isLandScape;
        mPlaybackPlayer.setIsLandScape(this.mIsLandScape);
    }

    /**
     * @param observable 可观察对象
     * @param data       数据对象
     */
    @Override
    public void update(Observable observable, Object data) {
        // Runs on whatever thread notifies the observable, so each branch posts a Runnable to
        // mUIHandler instead of touching views here. Channel notifications carry their kind under
        // PLAYBACK_DATA_KEY, device ones under DEVICE_DATA_CHANGE_KEY.
        if (data == null || observable == null) {
            Log.e(TAG, "(update) --- data or observable is null");
        } else {
            String dateName = ((Bundle) data).getString("PLAYBACK_DATA_KEY");
            if (observable instanceof Channel) {
                Bundle bundle = (Bundle) data;
                dateName = bundle.getString("PLAYBACK_DATA_KEY");
                if (dateName == null) {
                    return;
                }
                Channel channel = (Channel) observable;
                if (dateName.equals("PLAYBACK_DATA_KEY_FRAME_CHANGE")) {
                    mUIHandler.post(new FrameChangeRunnable(bundle));
                } else if (dateName.equals("PLAYBACK_DATA_KEY_STATUS_CHANGE")) {
                    mUIHandler.post(new StatusChangeRunnable(bundle));
                } else if (dateName.equals("PLAYBACK_DATA_KEY_FILES_CHANGE")) {
                    mUIHandler.post(new PBFilesChangeRunnable(bundle));
                } else if (dateName.equals("PLAYBACK_DATA_KEY_IS_RECORD_CHANGE")) {
                    mUIHandler.post(new PBRecordChangeRunnable(bundle));
                } else if (dateName.equals("PLAYBACK_DATA_KEY_AUDIO_CHANGE")) {
                    // The audio frame is cloned now, on the notifying thread, so the posted
                    // Runnable plays the frame from this notification rather than whatever the
                    // channel holds when it runs.
                    mUIHandler.post(new PBAudioChangeRunnable(bundle, (DataFrameDesc) channel.getPlaybackAudioFrame().clone()));
                } else {
                    Log.e(TAG, "(update) --- error data");
                }
            } else if (observable instanceof Device) {
                Bundle bundle = (Bundle) data;
                final Device curDevice = (Device) observable;
                dateName = bundle.getString("DEVICE_DATA_CHANGE_KEY");
                if (dateName == null) {
                    Log.e(TAG, "(update) --- dateName is null");
                } else {
                    if ("DEVICE_DATA_CHANGE_VALUE_CALL_BACK_INFO".equals(dateName)) {
                        // Only the callback-info change is handled; other device data keys are
                        // ignored.
                        mUIHandler.post(new PBAbilityChangeRunnable(bundle));
                    }

                }
            } else {
                Log.e(TAG, "(update) --- observable is error");
            }
        }
    }

    // Method from IPBSeekBarInterface
    @Override
    public int seekStart(Calendar seekCalendar) {
        // 不获取回调数据
        int errorCode = 0;
        // Stops FrameChangeRunnable from moving the seek bar time while the user drags; seekStop
        // turns it back on 1 s after release.
        mIsWantToGetData = false;
        return errorCode;
    }

    @Override
    public int seekMove(Calendar seekCalendar) {
        // Nothing happens during the drag; the target is acted on in seekStop.
        return 0;
    }

    @Override
    public int seekStop(Calendar seekCalendar) {
        /**踏步并开始请求发送请求*/
        int errorCode = -1;
        // On release: restart the 1 s gate timer, then, only with a session active, decide how to
        // reach the new time. Inside a recorded file it seeks when that file is the one already
        // open, otherwise closes quietly and starts the other file. Outside any file it moves to
        // the next file's start and seeks or reopens the same way, or closes when there is none.
        // Exceptions are printed and -1 is returned on every path.
        try {
            mSeekHandle.removeCallbacks(mSeekRunnable);
            mIsWantToGetData = false;
            mSeekHandle.postDelayed(mSeekRunnable, SEEK_WAIT_INTERVAL);
            if (mIsCanOpen) {
            } else {
                if (mChannel == null) {
                    Log.e(TAG, "(seekStop) --- is null");
                } else {
                    Device curDevice = GlobalAppManager.getInstance().getDeviceByChannel(mChannel);
                    if (curDevice == null) {
                        Log.e(TAG, "(seekStop) --- device is null");
                    } else {
                        boolean isInList = mPlaybackSeekBar.getIsInFileList(seekCalendar, mPlaybackSeekBar.getmFileInfos());
                        RemoteFileInfo openedRemoteFileInfo = mChannel.getCurPlaybackFileInfo();
                        RemoteFileInfo curFileInfo = mPlaybackSeekBar.getCurrentTimeFileInfo();
                        RemoteFileInfo nextFileInfo = mPlaybackSeekBar.getNextFileFileInfo();
                        if (isInList) {
                            // Without both a file under the seek bar and an opened file there is
                            // nothing to compare, so no command is sent.
                            if ((curFileInfo == null) || (openedRemoteFileInfo == null)) {
                            } else {
                                boolean isInSameFile = curFileInfo.getFileName().equals(openedRemoteFileInfo.getFileName());
                                if (isInSameFile) {
                                    // Same file: the seek handler takes its target time from the
                                    // seek bar's current time.
                                    sendPlaybackMes(Device.COMMAND_PLAYBACK_SEEK_CHANNEL, mChannel);
                                } else {
                                    mChannel.setPlaybackStatus(Channel.PLAYBACK_STATUS_OPENING);
                                    // The close passes showStatusUI false so its follow-up step
                                    // does not overwrite the OPENING status set just before; the
                                    // start then opens the new file.
                                    sendPlaybackMes(Device.COMMAND_PLAYBACK_CLOSE_CHANNEL, mChannel, false);
                                    sendPlaybackMes(Device.COMMAND_PLAYBACK_START_CHANNEL, mChannel);
                                }
                            }
                        } else {
                            /**若不为空跳转至下一个文件的头*/
                            if (nextFileInfo == null) {
                                mChannel.setPlaybackStatus(Channel.PLAYBACK_STATUS_CLOSE);
                                sendPlaybackMes(Device.COMMAND_PLAYBACK_CLOSE_CHANNEL, mChannel);
                            } else {
                                boolean isTheSameFile = nextFileInfo.getFileName().equals(openedRemoteFileInfo.getFileName());
                                // The next file's cloned start time becomes the seek bar time,
                                // which the seek or start handler then reads as its target.
                                mPlaybackSeekBar.setCurrentTimeDate((Calendar) nextFileInfo.getFileStartTime().clone());
                                mPlaybackSeekBar.invalidate();
                                if (isTheSameFile) {
                                    sendPlaybackMes(Device.COMMAND_PLAYBACK_SEEK_CHANNEL, mChannel);
                                } else {
                                    mChannel.setPlaybackStatus(Channel.PLAYBACK_STATUS_OPENING);
                                    sendPlaybackMes(Device.COMMAND_PLAYBACK_CLOSE_CHANNEL, mChannel, false);
                                    sendPlaybackMes(Device.COMMAND_PLAYBACK_START_CHANNEL, mChannel);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorCode;
    }

    @Override
    public int scaleStart() {
        // 请求获取回调数据
        int errorCode = 0;
        // Zooming the time scale turns frame handling back on at once, without the 1 s delay a
        // drag gets.
        mIsWantToGetData = true;
        return errorCode;
    }

    @Override
    public int scaleMove() {
        return 0;
    }

    @Override
    public int scaleEnd() {
        // 请求获取回调数据
        int errorCode = 0;
        mIsWantToGetData = true;
        return errorCode;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    // Method from IPlaybackToolBarDelegate
    @Override
    public void playbackToolRecordClick(View view) {
        // Toolbar taps forward to the same actions used by the other entry points.
        playRecordBtnClick();
    }

    @Override
    public void playbackToolCtrlClick(View view) {
        playCtrlBtnClick();
    }

    @Override
    public void playbackToolSoundClick(View view) {
        playSoundBtnClick();
    }

    @Override
    public void playbackToolCaptureClick(View view) {
        captureBtnClick();
    }

    // Method from IOnPlaybackTouchDelegate
    @Override
    public void liveLayoutDidDoubleClick(PlaybackFrameLayout layout, MotionEvent event) {
        if (layout == null) {
        } else {
            // Double tap and the out-of-scale callback both call recoverView on a non-null layout.
            layout.recoverView();
        }
    }

    @Override
    public void liveLayoutDidSingleClick(LiveFrameLayout layout, MotionEvent event) {
    }

    @Override
    public void liveLayoutOutScale(PlaybackFrameLayout layout, MotionEvent event) {
        if (layout == null) {
        } else {
            layout.recoverView();
        }
    }

    @Override
    public int getLiveLayoutPosition(LiveFrameLayout layout) {
        return 0;
    }

    /**
     * Landscape swaps window flags to fullscreen and hides the navigation bar, toolbar and seek
     * bar; portrait reverses each step. Display params are refreshed after the flags change and
     * before the player learns its orientation, and the player refresh comes last. Other
     * orientation values change nothing, as does a missing player fragment.
     */
    public void configPlayBack(Configuration paramConfiguration) {
        PlayerFragment playerFragment = mActivity.getPlayerFragment();
        if ((playerFragment == null) || (getPlayBackToolbar() == null)) {
            Log.e(TAG, "playerFragment is null");
        } else {
            if (paramConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 设置成全屏
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); // 清除非全屏标志
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏标志
                GlobalApplication.getInstance().refreshDisplayParam();
                setIsLandScape(true);
                playerFragment.getNavigationBar().setVisibility(View.GONE);
                getPlayBackToolbar().setToolBarVisible(View.GONE);
                mPlaybackSeekBar.setVisibility(View.GONE);
                mPlaybackPlayer.refreshPlaybackPlayer();
            } else if (paramConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // 设置成非全屏
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 清除全屏标志
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); // 设置非全屏标志
                GlobalApplication.getInstance().refreshDisplayParam();
                setIsLandScape(false);
                playerFragment.getNavigationBar().setVisibility(View.VISIBLE);
                getPlayBackToolbar().setToolBarVisible(View.VISIBLE);
                mPlaybackSeekBar.setVisibility(View.VISIBLE);
                mPlaybackPlayer.refreshPlaybackPlayer();
            }
        }

    }

    /**
     * Handles a device reconnect result: on 0 with a session active or opening it resends the
     * start command; on any other code the channel is marked as device login failed. The device id
     * in the bundle must map to a known device, otherwise nothing happens; exceptions are printed.
     */
    public void reconnectAction(int errorCode, Bundle bundle) {
        if (bundle == null) {
            Log.e(TAG, "(reconnectAction) --- bundle is null");
        } else {
            try {
                int deviceId = bundle.getInt("COMMAND_DATA_DEVICE_ID_KEY");
                Device curDevice = GlobalAppManager.getInstance().getDeviceByDeviceID(deviceId);
                if (curDevice == null) {
                    Log.e(TAG, "(reconnectAction) --- device is null");
                } else {
                    if (0 == errorCode) {
                        if (mIsCanOpen) {
                        } else {
                            sendPlaybackMes(Device.COMMAND_PLAYBACK_START_CHANNEL, mChannel);
                        }
                    } else {
                        mChannel.setPlaybackStatus(Channel.CHANNEL_DEVICE_OPEN_FAILED);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**=========================================================发送命令操作回放相关命令=================================================*/

    private class DevicePlaybackImplement implements Device.ICommandPlaybackDelegate {
        /**
         * Each callback hands the device's bundle to the BCMessageHandler for that command kind.
         */
        @Override
        public void startChannel(Bundle bundle) {
            mesPlaybackStartChannel(bundle);
        }

        @Override
        public void seekChannel(Bundle bundle) {
            mesPlaybackSeekChannel(bundle);
        }

        @Override
        public void closeChannel(Bundle bundle) {
            mesPlaybackCloseChannel(bundle);
        }
    }

    /**
     * These three entry points are reached from DevicePlaybackImplement and each feed one handler.
     */
    public void mesPlaybackStartChannel(Bundle bundle) {
        mPbOpenHandler.handlerCommandMessage(bundle);
    }

    public void mesPlaybackSeekChannel(Bundle bundle) {
        mPbSeekHandler.handlerCommandMessage(bundle);
    }

    public void mesPlaybackCloseChannel(Bundle bundle) {
        mPbCloseHandler.handlerCommandMessage(bundle);
    }

    /**
     * Open command: handlerMessage runs startPlayback, and afterHandlerUi turns its code into a
     * channel status.
     */
    private class PlaybackOpenHandler implements BCMessageHandler.ISendMessageHandler {
        @Override
        public void beforeHandlerUi(Bundle bundle) {
        }

        @Override
        public int handlerMessage(Bundle bundle) {
            // Stays -1 when no channel is selected or startPlayback throws, which afterHandlerUi
            // reports as OPEN_FAILED.
            int mResult = -1;
            try {
                if (mChannel == null) {
                    /**没有通道选中*/
                } else {
                    mResult = startPlayback(mChannel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mResult;
        }

        @Override
        public void afterHandlerUi(int mResult, Bundle bundle) {
            if (mChannel == null) {
            } else {
                // A result of 0 leads to WAITING_STREAM, not OPEN_SUCCESS; OPEN_SUCCESS comes from
                // FrameChangeRunnable once a frame bitmap arrives. Codes other than 0, -1 and
                // ERROR_DEVICE_OPEN_FAIL fall back to NONE.
                if (0 == mResult) {
                    mChannel.setPlaybackStatus(Channel.PLAYBACK_STATUS_WAITING_STREAM);
                } else if (-1 == mResult) {
                    mChannel.setPlaybackStatus(Channel.PLAYBACK_STATUS_OPEN_FAILED);
                } else if (InfoManager.ERROR_DEVICE_OPEN_FAIL == mResult) {
                    mChannel.setPlaybackStatus(Channel.CHANNEL_DEVICE_OPEN_FAILED);
                } else {
                    mChannel.setPlaybackStatus(Channel.PLAYBACK_STATUS_NONE);
                }
            }
        }
    }

    private class PlaybackCloseHandler implements BCMessageHandler.ISendMessageHandler {
        @Override
        public void beforeHandlerUi(Bundle bundle) {
        }

        @Override
        public int handlerMessage(Bundle bundle) {
            // 0 only when the channel reports a successful close; anything else, including an
            // exception, stays -1.
            int mResult = -1;
            try {
                if (mChannel == null) {
                    Log.e(TAG, "(handlePlaybackCloseChannel) --- mChannel is null");
                } else {
                    if (mChannel.closePlayBack()) {
                        mResult = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mResult;
        }

        @Override
        public void afterHandlerUi(int mResult, Bundle bundle) {
            if (mChannel == null) {
                Log.e(TAG, "(run) --- mChannel is null");
            } else {
                // A close always clears the channel's record flag.
                if (mChannel.getIsPlaybackRecord()) {
                    mChannel.setIsPlaybackRecord(false);
                }
                // With the UI flag every result ends in CLOSE; without it the status is left for
                // the start command that follows.
                Boolean isShowUI = bundle.getBoolean(SHOW_STATUS_UI_KEY);
                if (isShowUI) {
                    if (0 == mResult) {
                        mChannel.setPlaybackStatus(Channel.PLAYBACK_STATUS_CLOSE);
                    } else if (-1 == mResult) {
                        mChannel.setPlaybackStatus(Channel.PLAYBACK_STATUS_CLOSE);
                    } else {
                        mChannel.setPlaybackStatus(Channel.PLAYBACK_STATUS_CLOSE);
                    }
                }
            }

        }
    }

    private class PlaybackSeekHandler implements BCMessageHandler.ISendMessageHandler {
        @Override
        public void beforeHandlerUi(Bundle bundle) {
        }

        @Override
        public int handlerMessage(Bundle bundle) {
            // Stops any recording, makes sure the device is logged in, then seeks only when the
            // seek bar time lies within the opened file's start and end, both inclusive. Returns 0
            // on success, ERROR_DEVICE_OPEN_FAIL when login fails and -1 otherwise; afterHandlerUi
            // does not read this value.
            int mResult = -1;
            try {
                if (mChannel == null) {
                    /**没有通道选中*/
                } else {
                    if (mChannel.getIsPlaybackRecord()) {
                        mChannel.stopPlaybackRecord();
                    }
                    Device curDevice = GlobalAppManager.getInstance().getDeviceByChannel(mChannel);
                    if (curDevice == null) {
                    } else {
                        if (!curDevice.getIsDeviceOpen()) {
                            curDevice.openDevice();
                        }
                        if (!curDevice.getIsDeviceOpen()) {
                            mResult = InfoManager.ERROR_DEVICE_OPEN_FAIL;
                        } else {
                            Calendar seekTime = mPlaybackSeekBar.getCurrentTimeDate();
                            RemoteFileInfo openedRemoteFileInfo = mChannel.getCurPlaybackFileInfo();
                            Calendar startTime = openedRemoteFileInfo.getFileStartTime();
                            Calendar endTime = openedRemoteFileInfo.getFileEndTime();
                            // Example: for a file from 10:00:00 to 10:30:00, a seek time of
                            // 10:30:00 is neither before the start nor after the end and is sent,
                            // while 10:30:01 is skipped and leaves -1.
                            if (seekTime.before(startTime) || seekTime.after(endTime)) {
                            } else {
                                if (curDevice.seekPlayBack(seekTime, mChannel.getChannelId())) {
                                    mResult = 0;
                                } else {
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mResult;
        }

        @Override
        public void afterHandlerUi(int mResult, Bundle bundle) {
            if (mChannel == null) {
                Log.e(TAG, "(run) --- mChannel is null");
            } else {
                // Clears the channel's record flag after a seek, matching the recording stopped in
                // handlerMessage.
                if (mChannel.getIsPlaybackRecord()) {
                    mChannel.setIsPlaybackRecord(false);
                }
            }
        }
    }

    /********************************************************end********************************************************************/

    public class FrameWaitRunnable implements Runnable {

        @Override
        public void run() {
            // Runs only when no accepted frame has arrived for FRAME_WAIT_TIME; it marks the
            // channel closed and sends the close command with status UI.
            if (mChannel == null) {
                Log.e(TAG, "(run) --- mChannel is null");
            } else {
                mChannel.setPlaybackStatus(Channel.PLAYBACK_STATUS_CLOSE);
                sendPlaybackMes(Device.COMMAND_PLAYBACK_CLOSE_CHANNEL, mChannel);
            }
        }

    };

    /**
     * Posted on mSeekHandle by seekStop, 1 s after each release.
     */
    public class SeekWaitRunnable implements Runnable {

        @Override
        public void run() {
            // 拖动完1秒后才获取真正的回调数据
            mIsWantToGetData = true;
        }
    }

    public class PBFilesChangeRunnable implements Runnable {
        Bundle bundle;

        public PBFilesChangeRunnable(Bundle bundle) {
            this.bundle = bundle;
        }

        @Override
        public void run() {
            // Hands the channel's own file list to the seek bar, where initPlaybackView passes a
            // copy.
            if (mChannel == null || bundle == null) {
                Log.e(TAG, "(run) ---mChannel is null");
            } else {
                mPlaybackSeekBar.setFileInfos(mChannel.getRemoteFiles());
                mPlaybackSeekBar.invalidate();
            }
        }

        public Bundle getBundle() {
            return bundle;
        }

        public void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }
    }

    public class PBAbilityChangeRunnable implements Runnable {
        Bundle bundle;

        public PBAbilityChangeRunnable(Bundle bundle) {
            this.bundle = bundle;
        }

        @Override
        public void run() {
            // Re-reads the device's substream-record ability and updates the stream controls.
            if (mChannel == null || bundle == null) {
                Log.e(TAG, "(run) ---mChannel is null");
            } else {
                Device curDevice = mChannel.getDevice();
                if (curDevice == null) {
                    Log.e(TAG, "(run) --- device is null");

                } else {
                    setIsHasSubStream(curDevice.getDeviceAbilityInfo().getHasSubStreamRecord());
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

    public class StatusChangeRunnable implements Runnable {
        private Bundle bundle;

        public StatusChangeRunnable(Bundle bundle) {
            this.bundle = bundle;
        }

        @Override
        public void run() {
            // Routes channel status notifications into setPlayebackStatus, which drives the
            // watchdog, text and mIsCanOpen.
            if (mChannel == null || bundle == null) {
                Log.e(TAG, "(run) ---mChannel is null");
            } else {
                int status = bundle.getInt("PLAYBACK_DATA_CHANGE_STATUS_DATA");
                setPlayebackStatus(status);
            }
        }

        public Bundle getBundle() {
            return bundle;
        }

        public void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }
    }

    public class FrameChangeRunnable implements Runnable {
        private Bundle bundle;

        public FrameChangeRunnable(Bundle bundle) {
            this.bundle = bundle;
        }

        @Override
        public void run() {
            // Turns one frame notification into a seek bar time, a displayed bitmap and possibly a
            // file switch or close.
            if (mChannel == null || bundle == null) {
                Log.e(TAG, "(run) ---mChannel is null");
            } else {
                Device curDevice = mChannel.getDevice();
                if (curDevice == null) {
                    Log.e(TAG, "(run) --- device is null");
                } else {
                    // Ignored while the seek gate is off; each accepted frame pushes the watchdog
                    // back another 20 s.
                    if (mIsWantToGetData) {
                        mUIHandler.removeCallbacks(mFrameWaitRunnable);
                        mUIHandler.postDelayed(mFrameWaitRunnable, FRAME_WAIT_TIME);
                        long pbStamp = bundle.getLong("PLAYBACK_DATA_CHANGE_FRAME_DATA");
                        Calendar openCalendar = curDevice.getCurPlaybackOpenCalendar();
                        Calendar tempCalendar;
                        if (openCalendar == null) {
                            Log.e(TAG, "(run) ---openCalendar is null");
                        } else {
                            RemoteFileInfo remoteFileInfo = mPlaybackSeekBar.getFileInfoByCalendar(openCalendar);
                            if (remoteFileInfo == null) {
                                Log.e(TAG, "(run) --- remoteFileInfo is null");
                            } else {
                                // Devices flagged as unable to seek count the frame stamp from the
                                // file's start instead of from the time the playback was opened
                                // at.
                                if (mChannel.getDevice().getCanNotSupportPlaybackSeek()) {
                                    tempCalendar = (Calendar) remoteFileInfo.getFileStartTime().clone();
                                } else {
                                    tempCalendar = (Calendar) openCalendar.clone();
                                }
                                // The stamp is treated as milliseconds: 65400 gives 65 s after
                                // integer division drops 400 ms, so a playback opened at 10:00:00
                                // shows 10:01:05.
                                int stampTime = (int) (pbStamp / 1000);
                                tempCalendar.add(Calendar.SECOND, stampTime);
                                Calendar endCalendar = (Calendar) remoteFileInfo.getFileEndTime().clone();
                                // The last five seconds count as the file's end: for a file ending
                                // 10:30:00, any computed time from 10:29:55 on switches to the
                                // next file, or closes playback when there is none.
                                endCalendar.add(Calendar.SECOND, -5);
                                if (tempCalendar.compareTo(endCalendar) >= 0) {
                                    RemoteFileInfo nextFileInfo = mPlaybackSeekBar.getNextFileFileInfo();
                                    if (nextFileInfo == null) {
                                        mChannel.setPlaybackStatus(Channel.PLAYBACK_STATUS_CLOSE);
                                        sendPlaybackMes(Device.COMMAND_PLAYBACK_CLOSE_CHANNEL, mChannel);
                                    } else {
                                        Calendar startCalendar = nextFileInfo.getFileStartTime();
                                        // The next file's start replaces the computed time and is
                                        // written to the seek bar just below.
                                        tempCalendar = (Calendar) startCalendar.clone();
                                        mChannel.setPlaybackStatus(Channel.PLAYBACK_STATUS_OPENING);
                                        sendPlaybackMes(Device.COMMAND_PLAYBACK_CLOSE_CHANNEL, mChannel, false);
                                        sendPlaybackMes(Device.COMMAND_PLAYBACK_START_CHANNEL, mChannel);
                                    }
                                }
                                mPlaybackSeekBar.setCurrentTimeDate(tempCalendar);
                                mPlaybackSeekBar.invalidate();
                                mPlaybackPlayer.getPlaybackFrameLayout().setBitmap(mChannel.getPlaybackBitmap());
                                // The first frame with a bitmap promotes the channel to
                                // OPEN_SUCCESS; later frames skip this because the fragment's
                                // status is already OPEN_SUCCESS.
                                if (Channel.PLAYBACK_STATUS_OPEN_SUCCESS == getPlayebackStatus()) {
                                } else {
                                    if (mChannel.getPlaybackBitmap() == null) {

                                    } else {
                                        mChannel.setPlaybackStatus(Channel.PLAYBACK_STATUS_OPEN_SUCCESS);
                                    }
                                }
                            }
                        }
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

    public class PBAudioChangeRunnable implements Runnable {
        Bundle bundle;

        public PBAudioChangeRunnable(Bundle bundle, DataFrameDesc dataFrameDesc) {
            this.bundle = bundle;
            this.dataFrameDesc = dataFrameDesc;
        }

        DataFrameDesc dataFrameDesc;

        @Override
        public void run() {
            if (dataFrameDesc == null || bundle == null) {
                Log.e(TAG, "(run) ---mChannel is null");
            } else {
                if (mBcAudioPlayer == null) {
                    Log.e(TAG, "(update) --- mBcAudioPlayer is null");
                } else {
                    // Audio is queued only with sound on, the playback player showing and a
                    // session active or opening; otherwise the frame is dropped.
                    if (mIsSoundOpen && mActivity.getIsInPlaybackPlayer() && !mIsCanOpen) {
                        mBcAudioPlayer.addAudioData(dataFrameDesc);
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

    public class PBRecordChangeRunnable implements Runnable {
        Bundle bundle;

        public PBRecordChangeRunnable(Bundle bundle) {
            this.bundle = bundle;
        }

        @Override
        public void run() {
            if (mChannel == null || bundle == null) {
                Log.e(TAG, "(run) ---mChannel is null");
            } else {
                // Bundle.getBoolean gives false when the key is missing, so a notification without
                // it shows recording as off.
                Boolean isRecording = bundle.getBoolean("PLAYBACK_DATA_CHANGE_IS_RECORD_DATA");
                if (isRecording == null) {
                } else {
                    setIsRecording(isRecording);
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

    public class PlaybackReConnectedClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The reconnect view reuses the play and stop toggle, so with playback closed it
            // reopens at the seek bar time.
            playCtrlBtnClick();
        }
    }

    public class StreamCheckBoxClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Tapping the stream choice switches stream and reopens the current file.
            playbackStreamClick();
        }
    }
}
