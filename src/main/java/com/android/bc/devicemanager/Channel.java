package com.android.bc.devicemanager;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.api.Live;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.playback.PlaybackSelInfo;
import com.android.bc.util.Utility;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Observable;

/**
 * Camera channel information
 */
public class Channel extends Observable implements Parcelable, Cloneable {
    private final String TAG = "Channel";
    // max channel count
    public static final int MAX_CHANNEL_COUNT = 32;
    // 0:fluent 1:balance 2:clear 3:custom
    public static final int CHANNEL_STREAM_FLUENT = 0;
    public static final int CHANNEL_STREAM_BALANCE = 1;
    public static final int CHANNEL_STREAM_CLEAR = 2;
    public static final int CHANNEL_STREAM_CUSTOM = 3;
    // selected status
    public static final int IS_NOT_SELECTED = 0;
    public static final int IS_SELECTED = 1;
    // preview status
    // starting to play
    public static final int PREVIEW_STATUS_NONE = -1;
    // channel is starting
    public static final int PREVIEW_STATUS_OPENING = -2;
    // channel open success
    public static final int PREVIEW_STATUS_OPEN_SUCCESS = -3;
    // channel open failed or channel is stop
    public static final int PREVIEW_STATUS_OPEN_FAILED = -4;
    // channel is close
    public static final int PREVIEW_STATUS_CLOSE = -7;
    // reconnect fail
    public static final int PREVIEW_STATUS_RECONNECT = -5;
    // open time out
    public static final int PREVIEW_STATUS_OPEN_TIME_OUT = -6;
    // waiting video stream
    public static final int PREVIEW_STATUS_WAITING_STREAM = -8;
    // no camera
    public static final int PREVIEW_STATUS_VIDEO_LOST = -9;
    // device is open failed
    public static final int CHANNEL_DEVICE_OPEN_FAILED = 101;
    public static final int CHANNEL_DEVICE_OPENING = 100;
    // playback status
    // starting playback
    public static final int PLAYBACK_STATUS_NONE = 1;
    // playback is opening
    public static final int PLAYBACK_STATUS_OPENING = 2;
    // playback is close
    public static final int PLAYBACK_STATUS_CLOSE = 3;
    // playback is open time out
    public static final int PLAYBACK_STATUS_OPEN_TIME_OUT = 4;
    // playback open failed
    public static final int PLAYBACK_STATUS_OPEN_FAILED = 5;
    // playback open success
    public static final int PLAYBACK_STATUS_OPEN_SUCCESS = 6;
    // waiting playback stream
    public static final int PLAYBACK_STATUS_WAITING_STREAM = 7;
    // record type
    public static final int RECORD_TYPE_PREVIEW = 0;
    public static final int RECORD_TYPE_PLAYBACK = 1;
    // ptz const define
    public static final int CHANNEL_PTZ_SPEED_MIN = 20;
    public static final int CHANNEL_PTZ_SPEED_MAX = 64;
    public static final int CHANNEL_PTZ_SPEED_OTHER = 32;
    // ptz key
    public static final String CHANNEL_PTZ_ACTION_KEY = "CHANNEL_PTZ_ACTION_KEY";
    public static final String CHANNEL_PTZ_SPEED_KEY = "CHANNEL_PTZ_SPEED_KEY";
    // ptz action
    public static final int CHANNEL_PTZ_ACTION_AUTO_OPEN = 0;
    public static final int CHANNEL_PTZ_ACTION_AUTO_CLOSE = 1;
    public static final int CHANNEL_PTZ_ACTION_IRIS_ADD = 2;
    public static final int CHANNEL_PTZ_ACTION_IRIS_REDUCE = 3;
    public static final int CHANNEL_PTZ_ACTION_FOCUS_ADD = 4;
    public static final int CHANNEL_PTZ_ACTION_FOCUS_REDUCE = 5;
    public static final int CHANNEL_PTZ_ACTION_ZOOM_IN = 6;
    public static final int CHANNEL_PTZ_ACTION_ZOOM_OUT = 7;
    public static final int CHANNEL_PTZ_ACTION_STOP = 8;
    public static final int CHANNEL_PTZ_ACTION_DIR_UP_LEFT = 9;
    public static final int CHANNEL_PTZ_ACTION_DIR_UP = 10;
    public static final int CHANNEL_PTZ_ACTION_DIR_UP_RIGHT = 11;
    public static final int CHANNEL_PTZ_ACTION_DIR_LEFT = 12;
    public static final int CHANNEL_PTZ_ACTION_DIR_RIGHT = 13;
    public static final int CHANNEL_PTZ_ACTION_DIR_DOWN_LEFT = 14;
    public static final int CHANNEL_PTZ_ACTION_DIR_DOWN = 15;
    public static final int CHANNEL_PTZ_ACTION_DIR_DOWN_RIGHT = 16;
    // preview data change key
    public static final String PREVIEW_DATA_KEY_CHANGE = "PREVIEW_DATA_KEY_CHANGE";
    public static final String PREVIEW_DATA_FRAME_CHANGE = "PREVIEW_DATA_FRAME_CHANGE";
    public static final String PREVIEW_DATA_FRAME_CHANGE_KEY = "PREVIEW_DATA_FRAME_CHANGE_KEY";
    public static final String PREVIEW_DATA_AUDIO_CHANGE = "PREVIEW_DATA_AUDIO_CHANGE";
    public static final String PREVIEW_DATA_STATUS_CHANGE = "PREVIEW_DATA_STATUS_CHANGE";
    public static final String PREVIEW_DATA_STATUS_CHANGE_KEY = "PREVIEW_DATA_STATUS_CHANGE_KEY";
    public static final String PREVIEW_DATA_IS_RECORD_CHANGE = "PREVIEW_DATA_IS_RECORD_CHANGE";
    public static final String PREVIEW_DATA_IS_RECORD_CHANGE_KEY = "PREVIEW_DATA_IS_RECORD_CHANGE_KEY";
    public static final String PREVIEW_DATA_STREAM_CHANGE = "PREVIEW_DATA_STREAM_CHANGE";

    // playback data change key
    public static final String PLAYBACK_DATA_KEY_CHANGE = "PLAYBACK_DATA_KEY";
    public static final String PLAYBACK_DATA_KEY_STATUS_CHANGE = "PLAYBACK_DATA_KEY_STATUS_CHANGE";
    public static final String PLAYBACK_DATA_CHANGE_STATUS_DATA = "PLAYBACK_DATA_CHANGE_STATUS_DATA";
    public static final String PLAYBACK_DATA_KEY_FRAME_CHANGE = "PLAYBACK_DATA_KEY_FRAME_CHANGE";
    public static final String PLAYBACK_DATA_CHANGE_FRAME_DATA = "PLAYBACK_DATA_CHANGE_FRAME_DATA";
    public static final String PLAYBACK_DATA_KEY_AUDIO_CHANGE = "PLAYBACK_DATA_KEY_AUDIO_CHANGE";
    public static final String PLAYBACK_DATA_KEY_FILES_CHANGE = "PLAYBACK_DATA_KEY_FILES_CHANGE";
    public static final String PLAYBACK_DATA_KEY_IS_RECORD_CHANGE = "PLAYBACK_DATA_KEY_IS_RECORD_CHANGE";
    public static final String PLAYBACK_DATA_CHANGE_IS_RECORD_DATA = "PLAYBACK_DATA_CHANGE_IS_RECORD_DATA";
    public static final String PLAYBACK_DATA_CHANGE_AUDIO_DATA_LENGTH = "PLAYBACK_DATA_CHANGE_AUDIO_DATA_LENGTH";
    public static final String PLAYBACK_DATA_CHANGE_AUDIO_DATA_FRAME = "PLAYBACK_DATA_CHANGE_AUDIO_DATA_FRAME";

    // device id
    private int mDeviceId;
    // channel id
    private int mChannelId;
    // channel name
    private String mChannelName;
    // preview audio frame
    private DataFrameDesc mPreviewAudioFrame;
    // preview video frame
    private DataFrameDesc mPreviewVideoFrame;
    // playback audio frame
    private DataFrameDesc mPlaybackAudioFrame;
    // playback video frame
    private DataFrameDesc mPlaybackVideoFrame;
    //preview status
    private int mPreviewStatus;
    // playback status
    private int mPlaybackStatus;
    // is channel open
    private boolean mIsChannelOpen;
    // is select
    private int mIsSelected;
    // is alarm select
    private int mIsAlarmSel;
    // stream select
    private int mStreamType;
    // preview is record
    private Boolean mIsPreviewRecord;
    // playback is record
    private Boolean mIsPlaybackRecord;
    // frame bitmap
    private Bitmap mBitmap;
    // playback frame bitmap
    private Bitmap mPlaybackBitmap;
    // is support extend stream
    private Boolean mIsSupExtendStream;
    // channel remote setting
    private ChannelRemoteManager mChannelRemoteManager;
    // playback file information
    private ArrayList<RemoteFileInfo> mRemoteFiles = new ArrayList<RemoteFileInfo>();
    // current playback file index
    private int mCurPlaybackFileIndex;
    // main thread handler
    private Handler mUIHandler;
    // ptz speed
    private int mPTZSpeed;

    public Channel() {
        mDeviceId = -1;
        mChannelId = -1;
        init();
    }

    public Channel(int deviceId, int channelId) {
        mDeviceId = deviceId;
        mChannelId = channelId;
        init();
    }

    /**
     * init function
     */
    public void init() {
        // Handler() binds to the Looper of the constructing thread, so a Channel must be created
        // on a thread with a Looper. The Runnables posted from the frame and file callbacks run on
        // that thread.
        mUIHandler = new Handler();
        mIsSelected = IS_NOT_SELECTED;
        mIsAlarmSel = IS_NOT_SELECTED;
        mStreamType = CHANNEL_STREAM_FLUENT;
        mIsPreviewRecord = false;
        mIsPlaybackRecord = false;
        mIsChannelOpen = false;
        mPTZSpeed = CHANNEL_PTZ_SPEED_OTHER;
        // Channel numbers are shown 1-based and padded to two digits. Channel id 0 gives "01" and
        // id 9 gives "10". The default constructor leaves the id at -1, which gives "00".
        String channelNum = String.format("%02d", mChannelId + 1);
        String tipChannel = GlobalApplication.getInstance().getBaseContext()
                .getResources().getString(R.string.common_channel);
        mChannelName = tipChannel + " " + channelNum;
        mChannelRemoteManager = new ChannelRemoteManager();
        mPreviewAudioFrame = new DataFrameDesc();
        mPreviewVideoFrame = new DataFrameDesc();
        mPlaybackAudioFrame = new DataFrameDesc();
        mPlaybackVideoFrame = new DataFrameDesc();
    }

    /**
     * clone function
     * @return channel object
     */
    public Object clone() {
        // The frames, the remote file list and the remote manager are deep-copied. Bitmaps, the
        // handler and the observer state stay shared with the original. Any exception is printed
        // and null is returned.
        Channel cloneChannel = null;
        try {
            cloneChannel = (Channel) super.clone();
            if(mPreviewAudioFrame != null){
                cloneChannel.setPreviewAudioFrame((DataFrameDesc) mPreviewAudioFrame.clone());
            }
            if(mPreviewVideoFrame != null){
                cloneChannel.setPreviewVideoFrame((DataFrameDesc) mPreviewVideoFrame.clone());
            }
            if(mPlaybackAudioFrame != null){
                cloneChannel.setPlaybackAudioFrame((DataFrameDesc) mPlaybackAudioFrame.clone());
            }
            if(mPlaybackVideoFrame != null){
                cloneChannel.setPlaybackVideoFrame((DataFrameDesc) mPlaybackVideoFrame.clone());
            }
            ArrayList<RemoteFileInfo> tmpArray = new ArrayList<RemoteFileInfo>();
            for(int i = 0; i < getRemoteFiles().size(); ++i){
                RemoteFileInfo remoteFileInfo = getRemoteFiles().get(i);
                tmpArray.add((RemoteFileInfo) remoteFileInfo.clone());
            }
            cloneChannel.setRemoteFiles(tmpArray);
            // getChannelRemoteManager never returns null, so a channel without a manager clones a
            // fresh one.
            cloneChannel.setChannelRemoteManager((ChannelRemoteManager)getChannelRemoteManager().clone());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneChannel;
    }

    /**
     * Weather the status of Observer object is changed
     *
     * @return true if the status of Observer object is changed;otherwise false
     */
    @Override
    public boolean hasChanged() {
        // Observable only delivers notifyObservers() while hasChanged() is true, so returning true
        // here makes every notifyObservers() call in this class reach observers without a
        // setChanged() call. clearChanged() has no lasting effect.
        return true;
    }

    /**
     * Android's Observable asks hasChanged() before it notifies; a plain Java one reads only its
     * own flag, which is set here, under the lock, so that no notification is lost.
     */
    @Override
    public void notifyObservers(Object data) {
        synchronized (this) {
            setChanged();
            super.notifyObservers(data);
        }
    }
    /**
     * get frame bitmap
     * @return frame bitmap
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * set frame bitmap
     * @param bitmap
     */
    public synchronized void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /**
     * get playback bitmap
     * @return playback bitmap
     */
    public Bitmap getPlaybackBitmap() {
        return mPlaybackBitmap;
    }

    /**
     * set playback bitmap
     * @param bitmap
     */
    public synchronized void setPlaybackBitmap(Bitmap bitmap) {
        mPlaybackBitmap = bitmap;
    }

    /**
     * set channel remote manager
     * @param channelRemoteManager
     */
    public void setChannelRemoteManager(ChannelRemoteManager channelRemoteManager) {
        mChannelRemoteManager = channelRemoteManager;
    }

    /**
     * get channel remote manager
     * @return channel remote manager
     */
    public ChannelRemoteManager getChannelRemoteManager() {
        // A missing manager yields a new instance that is not stored, so changes made to it are
        // lost.
        return mChannelRemoteManager == null ? new ChannelRemoteManager() : mChannelRemoteManager;
    }

    /**
     * get channel is playback open
     * @return channel's playback is open
     */
    public Boolean getIsPlayBackOpen() {
        // The native layer returns a negative value for "not open". Zero and above mean open.
        int isOpening = Live.nativeIsPlaybackOpen(mDeviceId, mChannelId);
        return isOpening >= 0;
    }

    /**
     * get channel is open
     * @return channel's preview is open
     */
    public Boolean getIsChannelOpen() {
        int isOpening = Live.nativeIsChannelOpen(mDeviceId, mChannelId);
        return isOpening >= 0;
    }

    /**
     * get device id
     * @return device id
     */
    public int getDeviceId() {
        return mDeviceId;
    }

    /**
     * set device id
     * @param deviceID
     */
    public void setDeviceId(int deviceID) {
        mDeviceId = deviceID;
    }

    /**
     * get device
     * @return device
     */
    public Device getDevice() {
       return GlobalAppManager.getInstance().getDeviceByDeviceID(mDeviceId);
    }

    /**
     * get channel id
     * @return channel id
     */
    public int getChannelId() {
        return mChannelId;
    }

    /**
     * set channel id
     * @param channelId
     */
    public void setChannelId(int channelId) {
        mChannelId = channelId;
    }

    /**
     * get channel name
     * @return channel name
     */
    public String getChannelName() {
        return mChannelName;
    }

    /**
     * set channel name
     * @param channelName
     */
    public void setChannelName(String channelName) {
        mChannelName = channelName;
    }

    /**
     * get preview audio frame
     * @return preview audio frame
     */
    public DataFrameDesc getPreviewAudioFrame() {
        return mPreviewAudioFrame;
    }

    /**
     * set preview audio frame
     * @param previewAudioFrame
     */
    public void setPreviewAudioFrame(DataFrameDesc previewAudioFrame) {
        mPreviewAudioFrame = previewAudioFrame;
    }

    /**
     * get preview video frame
     * @return preview video frame
     */
    public DataFrameDesc getPreviewVideoFrame() {
        return mPreviewVideoFrame;
    }

    /**
     * set preview video frame
     * @param previewVideoFrame
     */
    public void setPreviewVideoFrame(DataFrameDesc previewVideoFrame) {
        mPreviewVideoFrame = previewVideoFrame;
    }

    /**
     * get playback audio frame
     * @return playback audio frame
     */
    public DataFrameDesc getPlaybackAudioFrame() {
        return mPlaybackAudioFrame;
    }

    /**
     * set playback audio frame
     * @param playBackaudioFrame
     */
    public void setPlaybackAudioFrame(DataFrameDesc playBackaudioFrame) {
        mPlaybackAudioFrame = playBackaudioFrame;
    }

    /**
     * get playback video frame
     * @return playback video frame
     */
    public DataFrameDesc getPlaybackVideoFrame() {
        return mPlaybackVideoFrame;
    }

    /**
     * set playback video frame
     * @param playbackVideoFrame
     */
    public void setPlaybackVideoFrame(DataFrameDesc playbackVideoFrame) {
        mPlaybackVideoFrame = playbackVideoFrame;
    }

    /**
     * get channel have camera or not
     * @return true if the channel has camera;otherwise false
     */
    public Boolean getIsHasCamera() {
        // Despite its name, this variable holds "camera present", the negation of
        // getIsCameraLost(). It stays false when the device cannot be found.
        Boolean isCameraLost = false;
        Device device = getDevice();
        if (device == null) {
        } else {
            ChannelContentInfo channelContentInfo = device.getChannelContentTable()
                    .get(mChannelId);
            // if camera is not lost then return true;otherwise return false
            isCameraLost = !channelContentInfo.getIsCameraLost();
        }
        return isCameraLost;
    }

    /**
     * set channel is support extend stream or not
     * @param isSupExtendStream
     */
    public void setIsSupExtendStream(Boolean isSupExtendStream) {
        mIsSupExtendStream = isSupExtendStream;
    }

    /**
     * set channel preview sound turn on
     * @param isMute
     */
    public int setPreviewSoundMute(Boolean isMute) {
        int setRet = -1;
        if (null == isMute){
            Log.e(TAG, "(setPreviewSoundMute) --- isMute is null");
        } else {
            setRet = Live.nativeLiveMute(mDeviceId, mChannelId, isMute);
        }
        return setRet;
    }

    /**
     * set channel playback sound turn on
     * @param isMute
     */
    public int setPlaybackSoundMute(Boolean isMute) {
        int setRet = -1;
        if (null == isMute){
            Log.e(TAG, "(setPlaybackSoundMute) --- isMute is null");
        } else {
            setRet = Live.nativePlaybackMute(mDeviceId, mChannelId, isMute);
        }
        return setRet;
    }

    /**
     * get ipc device support main and sub stream or not
     * @return true if support main and sub stream
     */
    public Boolean getIsSupExtendStream() {
        // The native answer is used only for non-IPC devices. IPC devices always report support.
        // The result is cached in mIsSupExtendStream as a side effect, and a missing device gives
        // false without touching the cache.
        Boolean isSupStream = false;
        isSupStream = Live.nativeSupportExtenStream(mDeviceId, mChannelId);
        Device device = getDevice();
        if (null == device) {
            Log.e(TAG, "getIsSupExtenStream device is null");
            isSupStream = false;
        } else {
            // if NVR is not support main and sub stream,but IPC is support 
            if (device.getIsIPCDevice()) {
                mIsSupExtendStream = true;
            } else {
                mIsSupExtendStream = isSupStream;
            }
            isSupStream = mIsSupExtendStream;
        }
        return isSupStream;
    }

    /**
     * set is channel record video
     * @param isRecord
     */
    public void setIsRecord(Boolean isRecord) {
        mIsPreviewRecord = isRecord;
        Bundle bundle = new Bundle();
        bundle.putString(PREVIEW_DATA_KEY_CHANGE, PREVIEW_DATA_IS_RECORD_CHANGE);
        notifyObservers(bundle);
    }

    /**
     * get channel is record
     * @return
     */
    public Boolean getIsRecord(){
        return mIsPreviewRecord;
    }

    /**
     * set playback is record
     * @param isRecord
     */
    public void setIsPlaybackRecord(Boolean isRecord) {
        mIsPlaybackRecord = isRecord;
        Bundle bundle = new Bundle();
        bundle.putString(PLAYBACK_DATA_KEY_CHANGE, PLAYBACK_DATA_KEY_IS_RECORD_CHANGE);
        bundle.putBoolean(PLAYBACK_DATA_CHANGE_IS_RECORD_DATA, mIsPlaybackRecord);
        notifyObservers(bundle);
    }

    /**
     * get palyback is record
     * @return
     */
    public Boolean getIsPlaybackRecord () {
        return mIsPlaybackRecord;
    }

    /**
     * get current playback file index
     * @return current file index
     */
    public int getCurPlaybackFileIndex() {
        return mCurPlaybackFileIndex;
    }

    /**
     * set current playback file index
     * @param curPlaybackFileIndex
     */
    public void setCurPlaybackFileIndex(int curPlaybackFileIndex) {
        mCurPlaybackFileIndex = curPlaybackFileIndex;
    }

    /**
     * get playback files info
     * @return playback files info
     */
    public ArrayList<RemoteFileInfo> getRemoteFiles() {
        return mRemoteFiles;
    }

    /**
     * set playback files info
     * @param remoteFiles
     */
    public void setRemoteFiles(ArrayList<RemoteFileInfo> remoteFiles) {
        this.mRemoteFiles = remoteFiles;
    }

    /**
     * set channel preview status
     * @param status
     */
    public void setPreviewStatus(int status) {
        // Every status is replaced by PREVIEW_STATUS_VIDEO_LOST while getIsHasCamera() is false.
        // That method also returns false when the device lookup yields null, so in that case
        // CHANNEL_DEVICE_OPEN_FAILED is stored as VIDEO_LOST as well. Observers are notified in
        // both branches.
        if(!getIsHasCamera()){
            mPreviewStatus = PREVIEW_STATUS_VIDEO_LOST;
        } else {
            mPreviewStatus = status;
        }
        Bundle bundle = new Bundle();
        bundle.putString(PREVIEW_DATA_KEY_CHANGE, PREVIEW_DATA_STATUS_CHANGE);
        notifyObservers(bundle);
    }

    /**
     * get channel preview status
     * @return channel preview status
     */
    public int getPreviewStatus() {
        return mPreviewStatus;
    }

    /**
     * set channel playback status
     * @param playbackStatus
     */
    public void setPlaybackStatus(int playbackStatus) {
        mPlaybackStatus = playbackStatus;
        Bundle bundle = new Bundle();
        bundle.putString(PLAYBACK_DATA_KEY_CHANGE, PLAYBACK_DATA_KEY_STATUS_CHANGE);
        bundle.putInt(PLAYBACK_DATA_CHANGE_STATUS_DATA, mPlaybackStatus);
        notifyObservers(bundle);
    }

    /**
     * get channel playback status
     * @return channel playback status
     */
    public int getPlaybackStatus() {
        return mPlaybackStatus;
    }

    /**
     * set channel selected or not
     * @param isSelected
     */
    public void setIsSelected(int isSelected) {
        mIsSelected = isSelected;
    }

    /**
     * get channel is selected
     * @return channel is selected
     */
    public int getIsSelected() {
        return mIsSelected;
    }

    /**
     * set channel alarm is selected
     * @param isSelected
     */
    public void setIsAlarmSelected(int isSelected) {
        mIsAlarmSel = isSelected;
    }

    /**
     * get channel alarm is selected
     * @return channel alarm is selected
     */
    public int getIsAlarmSelected() {
        return mIsAlarmSel;
    }

    /**
     * set stream type into database
     * @param streamSel
     */
    public void setStreamTypeInDB(int streamSel) {
        // Channel ids of MAX_CHANNEL_COUNT (32) or more are neither stored nor written to the
        // database. setStreamType applies the same bound.
        if (mChannelId < MAX_CHANNEL_COUNT) {
            setStreamType(streamSel);
            GlobalAppManager.getInstance().updateChannel(this);
        }
    }

    /**
     * get stream type from database
     * @return channel's stream type
     */
    public int getStreamTypeFromDB() {
        // A channel with no database record falls back to FLUENT.
        int streamSel = CHANNEL_STREAM_FLUENT;
        Channel channel = GlobalAppManager.getInstance().getDBChannelInfo(mDeviceId, mChannelId);
        if (null == channel) {
            streamSel = CHANNEL_STREAM_FLUENT;
        } else {
            streamSel = channel.getStreamType();
        }
        return streamSel;
    }

    /**
     * set channel get stream type
     * @param streamSel
     */
    public void setStreamType(int streamSel) {
        if (mChannelId < MAX_CHANNEL_COUNT) {
            mStreamType = streamSel;
            Bundle bundle = new Bundle();
            bundle.putString(PREVIEW_DATA_KEY_CHANGE, PREVIEW_DATA_STREAM_CHANGE);
            notifyObservers(bundle);
        }
    }

    /**
     * get stream type for preview
     * @return channel stream type for preview
     */
    public int getStreamType() {
        return mStreamType;
    }

    /**
     * start channel preview
     * @return channel preview start or not
     */
    public Boolean startChannel() {
        Boolean isSuccess = false;
        if (getDevice() != null && getDevice().getIsDeviceOpen()) {
            int channelSel = 1;
            // Maps the stored stream type to the selector passed to nativeStartLiveWithType.
            // FLUENT gives 1. CLEAR gives 0 and sets the I-frame preview flag to 1. BALANCE gives
            // 2 when extended streams are supported, otherwise 0, and sets the flag to 0. CUSTOM
            // keeps the initial 1 and leaves the flag untouched.
            if (getStreamType() == CHANNEL_STREAM_FLUENT) {
                channelSel = 1;
            } else if (CHANNEL_STREAM_CLEAR == getStreamType()) {
                channelSel = 0;
                Live.nativeSetDeviceIFramePreview(mDeviceId, 1);
            } else if (CHANNEL_STREAM_BALANCE == getStreamType()) {
                if (getIsSupExtendStream()) {
                    channelSel = 2;
                } else {
                    channelSel = 0;
                }
                Live.nativeSetDeviceIFramePreview(mDeviceId, 0);
            }
            // When the native side reports the channel already open, no new start is issued. The
            // status moves to WAITING_STREAM and the call counts as a success.
            if (getIsChannelOpen()) {
                setPreviewStatus(PREVIEW_STATUS_WAITING_STREAM);
                isSuccess = true;
            } else {
            	int ret = Live.nativeStartLiveWithType(this, mDeviceId, mChannelId, channelSel);
            	isSuccess = ret < 0 ? false : true;
                if (isSuccess) {
                    Log.i(TAG, "start live " + mChannelId + " sucessed!!streamSel is " + getStreamType());
                } else {
                    Log.i(TAG, "start live " + mChannelId + " failed!!streamSel is" + getStreamType());
                }
            }
        } else {
            // With no device or a closed device, nothing is started. The status change here
            // notifies observers, but see setPreviewStatus for the VIDEO_LOST override.
            setPreviewStatus(CHANNEL_DEVICE_OPEN_FAILED);
        }
        return isSuccess;
    }

    /**
     * stop channel preview
     * @return channel preview is stop or not
     */
    public Boolean stopChannel() {
    	Boolean isSuccess = false;
        // if device is not null and already login
        if (getDevice() != null && getDevice().getIsDeviceOpen()) {
            // if this channel is record,then stop the record.
        	if (mIsPreviewRecord) {
        		stopLiveRecord();
    		}
        	int ret = Live.nativeStopLive(mDeviceId, mChannelId);
        	isSuccess = ret >= 0 ? true : false;
        }
        return isSuccess;
    }

    /**
     * get preview can open
     * @return preview can open
     */
    public Boolean getIsCanOpen() {
        Boolean isCanOpen = false;
        // Only OPENING, WAITING_STREAM and OPEN_SUCCESS block a new open. Every other value,
        // including NONE, CLOSE, the failure codes and VIDEO_LOST, allows one.
        switch (mPreviewStatus) {
        case PREVIEW_STATUS_OPENING:
        	isCanOpen = false;
        	break;
    	case PREVIEW_STATUS_WAITING_STREAM:
    		isCanOpen = false;
    		break;
    	case PREVIEW_STATUS_OPEN_SUCCESS:
    		isCanOpen = false;
    		break;
    	default:
    		isCanOpen = true;
    		break;
        }
        return isCanOpen;
    }

    /**
     * get record file start time string
     * @param recordType: 0:preview  1:playback
     * @return file start time string
     */
    public String getRecordStartTime(int recordType) {
        Device device = getDevice();
        String recordSDCardSavePath = "";
        String prefix = "";
        // Returns a file path prefix, not a time. An unknown record type returns an empty string
        // before the device is used.
        if (RECORD_TYPE_PREVIEW == recordType) {
            // preview record
            prefix = "preview_";
        } else if (RECORD_TYPE_PLAYBACK == recordType) {
            // playback record
            prefix = "playback_";
        } else {
            // error record type
            Log.e(TAG, "(getRecordStartTime) --- error type");
            return "";
        }
        String deviceName = "";
        // The path is the SD card path, then "preview_" or "playback_", then the device name.
        // Non-IPC devices also get "_CH" and the 1-based channel number passed through
        // Utility.oneToZeroOne.
        recordSDCardSavePath = GlobalApplication.getInstance().getSdCardPath() + prefix;
        if (device.getIsIPCDevice()) {
            deviceName = device.getDeviceName();
        } else {
            deviceName = device.getDeviceName() + "_CH" + Utility.oneToZeroOne((getChannelId() + 1));
        }
        recordSDCardSavePath += deviceName;
        return recordSDCardSavePath;
    }

    /**
     * start channel preview record
     * @return true if channel preview record start success;otherwise false
     */
    public Boolean startLiveRecord() {
        String recordPath = getRecordStartTime(RECORD_TYPE_PREVIEW);
        // This method does not change mIsPreviewRecord. stopChannel only stops a recording when
        // that flag has been set through setIsRecord.
        boolean ret = Live.nativeStartLiveRecord(recordPath, mDeviceId, mChannelId, getStreamType());
        return ret;
    }

    /**
     * stop channel preview record
     * @return record file save path
     */
    public String stopLiveRecord() {
        String filePath = "";
        // On a null native result the returned path is "". In every case the record flag is
        // cleared and observers are notified.
        byte[] stopPath = Live.nativeStopLiveRecord(mDeviceId, mChannelId);
        if(null != stopPath) {
            try {
                filePath = new String(stopPath);
            } catch (Exception e) {
            }
        } else {
            Log.e(TAG, "(stopLiveRecord) --- record failed");
        }
        setIsRecord(false);
        return filePath;
    }

    /**
     * channel ptz stop
     * @return true if ptz stop success;otherwise false
     */
    public Boolean ptzStop() {
        Boolean isSuccess = false;
        int ret = Live.nativePTZStop(mDeviceId, mChannelId, mPTZSpeed);
        isSuccess = ret >= 0 ? true : false;
        return isSuccess;
    }

    /**
     * ptz up
     * @return ture if ptz up success;otherwise false
     */
    public Boolean ptzUp(int speed) {
        // Directional moves store their speed in mPTZSpeed. Later zoom, focus, iris, scan and stop
        // calls reuse the last stored speed, which starts at CHANNEL_PTZ_SPEED_OTHER (32) after
        // init().
        mPTZSpeed = speed;
        int ret = Live.nativePTZUp(mDeviceId, mChannelId, mPTZSpeed);
        return ret >= 0 ? true : false;
    }

    /**
     * ptz up left
     * @return ture if ptz up left success;otherwise false
     */
    public Boolean ptzUpLeft(int speed) {
        mPTZSpeed = speed;
        int ret = Live.nativePTZUpLeft(mDeviceId, mChannelId, mPTZSpeed);
        return ret >= 0 ? true : false;
    }

    /**
     * ptz left
     * @return ture if ptz left success;otherwise false
     */
    public Boolean ptzLeft(int speed) {
        mPTZSpeed = speed;
        int ret = Live.nativePTZLeft(mDeviceId, mChannelId, mPTZSpeed);
        return ret >= 0 ? true : false;
    }

    /**
     * ptz up right
     * @return ture if ptz up right success;otherwise false
     */
    public Boolean ptzUpRight(int speed) {
        mPTZSpeed = speed;
        int ret = Live.nativePTZUpRight(mDeviceId, mChannelId, mPTZSpeed);
        return ret >= 0 ? true : false;
    }

    /**
     * ptz down
     * @return ture if ptz down success;otherwise false
     */
    public Boolean ptzDown(int speed) {
        mPTZSpeed = speed;
        int ret = Live.nativePTZDown(mDeviceId, mChannelId, mPTZSpeed);
        return ret >= 0 ? true : false;
    }

    /**
     * ptz down left
     * @return ture if ptz down left success;otherwise false
     */
    public Boolean ptzDownLeft(int speed) {
        mPTZSpeed = speed;
        int ret = Live.nativePTZDownLeft(mDeviceId, mChannelId, mPTZSpeed);
        return ret >= 0 ? true : false;
    }

    /**
     * ptz down right
     * @return ture if ptz down right success;otherwise false
     */
    public Boolean ptzDownRight(int speed) {
        mPTZSpeed = speed;
        int ret = Live.nativePTZDownRight(mDeviceId, mChannelId, mPTZSpeed);
        return ret >= 0 ? true : false;
    }

    /**
     * ptz right
     * @return ture if ptz right success;otherwise false
     */
    public Boolean ptzRight(int speed) {
        mPTZSpeed = speed;
        int ret = Live.nativePTZRight(mDeviceId, mChannelId, mPTZSpeed);
        return ret >= 0 ? true : false;
    }

    /**
     * ptz focus red
     * @return ture if ptz focus red success;otherwise false
     */
    public Boolean ptzFocusRed() {
        int ret = Live.nativePTZFocusRed(mDeviceId, mChannelId, mPTZSpeed);
        return ret >= 0 ? true : false;
    }

    /**
     * ptz focus add
     * @return ture if ptz focus add success;otherwise false
     */
    public Boolean ptzFocusAdd() {
        int ret = Live.nativePTZFocusAdd(mDeviceId, mChannelId, mPTZSpeed);
        return ret >= 0 ? true : false;
    }

    /**
     * ptz iris open
     * @return ture if ptz iris open success;otherwise false
     */
    public Boolean ptzIrisOpen() {
        int ret = Live.nativePTZIrisOpen(mDeviceId, mChannelId, mPTZSpeed);
        return ret >= 0 ? true : false;
    }

    /**
     * ptz iris close
     * @return ture if ptz iris close success;otherwise false
     */
    public Boolean ptzIrisClose() {
        int ret = Live.nativePTZIrisClose(mDeviceId, mChannelId, mPTZSpeed);
        return ret >= 0 ? true : false;
    }

    /**
     * ptz scan tour start
     * @return ture if ptz scan tour start success;otherwise false
     */
    public Boolean ptzScanStart() {
        int ret = Live.nativePTZScanStart(mDeviceId, mChannelId, mPTZSpeed);
        return ret >= 0 ? true : false;
    }

    /**
     * ptz scan tour stop
     * @return ture if ptz scan tour stop success;otherwise false
     */
    public Boolean ptzScanStop() {
        int ret = Live.nativePTZScanStop(mDeviceId, mChannelId, mPTZSpeed);
        return ret >= 0 ? true : false;
    }

    /**
     * ptz zoom in
     * @return ture if ptz zoom in success;otherwise false
     */
    public Boolean ptzZoomIn() {
        int ret = Live.nativePTZZoomIn(mDeviceId, mChannelId, mPTZSpeed);
        return ret >= 0 ? true : false;
    }

    /**
     * ptz zoom out
     * @return ture if ptz zoom out success;otherwise false
     */
    public Boolean ptzZoomOut() {
        int ret = Live.nativePTZZoomOut(mDeviceId, mChannelId, mPTZSpeed);
        return ret >= 0 ? true : false;
    }

    /**
     * ptz preset set 
     * @param num : preset point
     * @return ture if ptz preset set success;otherwise false
     */
    public Boolean ptzPresetSet(int num) {
        // The preset number is passed where the other PTZ calls pass a speed. The stored speed is
        // not used here.
        int ret = Live.nativePTZPresetSet(mDeviceId, mChannelId, num);
        return ret >= 0 ? true : false;
    }

    /**
     * ptz preset to point num
     * @param num : preset point
     * @return ture if ptz preset invoke  success;otherwise false
     */
    public Boolean ptzPresetInvoke(int num) {
        int ret = Live.nativePTZPresetInvoke(mDeviceId, mChannelId, num);
        return ret >= 0 ? true : false;
    }

    /**
     * start playback video record
     * @return true if playback video record start success;otherwise false
     */
    public Boolean startPlaybackRecord() {
        Boolean isSuccess = false;
        String recordPath = getRecordStartTime(RECORD_TYPE_PLAYBACK);
        isSuccess = Live.nativeStartPlaybackRecord(recordPath, mDeviceId,
                mChannelId, 1);
        // The playback record flag, and its notification carrying the flag value, is set only when
        // the native start succeeds.
        if (isSuccess) {
            setIsPlaybackRecord(true);
        }
        return isSuccess;
    }

    /**
     * stop playback video record
     * @return record file save path
     */
    public String stopPlaybackRecord() {
        String filePath = "";
        byte[] stopPath = Live.nativeStopPlaybackRecord(mDeviceId, mChannelId);
        if(null != stopPath) {
            try {
                filePath = new String(stopPath);
            } catch (Exception e) {
            }
        } else {
            Log.e(TAG, "(stopPlaybackRecord) --- record failed");
        }
        // The flag is cleared and observers are notified even when the native stop returned null.
        // The caller then receives "".
        setIsPlaybackRecord(false);
        return filePath;
    }

    /**
     * start search remote file
     * @param playbackSelInfo 
     * @return true if start search remote success;otherwise false
     */
    public Boolean RFSSearchStart(PlaybackSelInfo playbackSelInfo) {
        if (null == playbackSelInfo) {
            Log.e(TAG, "playbackSelInfo is null!");
            return false;
        }

        Boolean isStart = false;
        int ret = -1;
        if (mRemoteFiles != null) {
            // The list is emptied before a new search because playbackRFSCallback appends each
            // found file to it.
            mRemoteFiles.clear();
        }
        Calendar startCalendar = playbackSelInfo.getStartCalendar();
        Calendar endCalendar = playbackSelInfo.getEndCalendar();
        // Calendar.MONTH is zero-based, so 1 is added to send months as 1 to 12. For example,
        // January is sent as 1.
        ret = Live.nativeRFSSearchStart(this, mDeviceId, mChannelId, startCalendar.get(Calendar.YEAR),
                startCalendar.get(Calendar.MONTH) + 1, startCalendar.get(Calendar.DAY_OF_MONTH),
                startCalendar.get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE),
                startCalendar.get(Calendar.SECOND), endCalendar.get(Calendar.YEAR),
                endCalendar.get(Calendar.MONTH) + 1, endCalendar.get(Calendar.DAY_OF_MONTH),
                endCalendar.get(Calendar.HOUR_OF_DAY), endCalendar.get(Calendar.MINUTE),
                endCalendar.get(Calendar.SECOND));
        isStart = ret >= 0 ? true : false;
        return isStart;
    }

    /**
     * stop search remote file
     */
    public void RFSsearchStop() {
        // The stop takes only the device id, not the channel.
        Live.nativeRFSSearchStop(mDeviceId);
    }

    /**
     * get playback file index by file name from palyback sever
     * @param fileName
     * @param remoteFileInfoList: playback file info list
     * @return file index in list or -1
     */
    public int getPlaybackFileIndexByFileName(String fileName,
            ArrayList<RemoteFileInfo> remoteFileInfoList) {
        int index = -1;
        // Returns -1 for null input or when no name matches. On duplicate names the first match
        // wins.
        if (null == fileName || null == remoteFileInfoList) {
            Log.e(TAG, "(getPlaybackFileIndexByFileName) --- fileName is null");
            return index;
        }
        for (int i = 0; i < remoteFileInfoList.size(); ++i) {
            String itemFileName = remoteFileInfoList.get(i).getFileName();
            if (itemFileName.equals(fileName)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * get current playback file info
     * @return current playback file info
     */
    public RemoteFileInfo getCurPlaybackFileInfo() {
        RemoteFileInfo remoteFileInfo = null;
        int index = getCurPlaybackFileIndex();
        // An index outside the current list is treated as "no file". The index field starts at 0
        // and is used directly as a list position when it is in range.
        if (index >= 0 && index < mRemoteFiles.size()) {
            remoteFileInfo = mRemoteFiles.get(index);
        }
        return remoteFileInfo;
    }

    /**
     * open playback in input time point
     * @param filename
     * @param startTime
     * @param isUseSubStream : NVR need set sub stream flag
     * @return true if open plaback success;otherwise false
     */
    public Boolean openPlayBack(String filename, Calendar startTime, boolean isUseSubStream) {
        if (null == startTime) {
            Log.e(TAG, "startTime time is null!");
            return false;
        }
        boolean isSuccess = false;
        if (!GlobalApplication.getInstance().ensureSDCardAccess()) {
            return isSuccess;
        }
        Device device = getDevice();
        if (device == null) {
            return isSuccess;
        }
        int isSubStream = 0;
        // The sub-stream request is honoured only when the device reports sub-stream recording.
        // Otherwise 0 is always sent.
        if (device.getDeviceAbilityInfo().getHasSubStreamRecord()) {
            isSubStream = isUseSubStream ? 1 : 0;
        } else {
            isSubStream = 0;
        }

        // The I-frame flag is set and the device seek is issued before the native open, so both
        // are in effect when playback opens.
        Live.nativeSetDeviceIFramePreview(mDeviceId, 1);

        device.seekPlayBack(startTime, mChannelId);
        int ret = Live.nativePlayBackOpen(filename, GlobalApplication
                .getInstance().getPlaybackFilePath(), mDeviceId, mChannelId,
                isSubStream);
        isSuccess = ret >= 0 ? true : false;
        if (isSuccess) {
            // The current index changes only when the opened file is in mRemoteFiles. Otherwise
            // the previous index is kept.
            int curIndex = getPlaybackFileIndexByFileName(filename, mRemoteFiles);
            if (-1 != curIndex) {
                setCurPlaybackFileIndex(curIndex);
            }
            Log.i(TAG, "openPlayBack success!");
        } else {
            Log.i(TAG, "openPlayBack failed!");
        }
        return isSuccess;
    }

    /**
     * start play back
     * @return true if start play back success otherwise fasle
     */
    public Boolean startPlayback() {
        Boolean isSuccess = false;
        if (getDevice() != null && getDevice().getIsDeviceOpen()) {
            // Playback status is not changed here. A missing or closed device sets the preview
            // status instead.
            int ret = Live.nativePlayBackStart(this, mDeviceId, mChannelId);
            isSuccess = ret < 0 ? false : true;
            if (isSuccess) {
                Log.i(TAG, "startPlayBack success!");
            } else {
                Log.e(TAG, "startPlayBack failed!");
            }
        } else {
            setPreviewStatus(CHANNEL_DEVICE_OPEN_FAILED);
        }
        return isSuccess;
    }

    /**
     * close current playback in current channel
     * @return true if close playback success;otherwise false
     */
    public Boolean closePlayBack() {
        Boolean isSuccess = false;
        // Any playback recording is stopped before the close. The result is always true whatever
        // the native close does.
        if (mIsPlaybackRecord) {
            stopPlaybackRecord();
        }
        Live.nativePlayBackClose(mDeviceId, mChannelId);
        // NOTE: close playback all is return true
        isSuccess = true;
        return isSuccess;
    }

    /**
     * get OSD info 
     * @return true if get OSD info success;otherwise false
     */
    public Boolean getOSDInfo() {
        Boolean isSuccess = false;
        // Success means a non-negative native result. The OSD data itself arrives through
        // OSDCallback.
        isSuccess = Live.nativeGetChannelOSDInfos(this, mDeviceId, mChannelId) >= 0 ? true : false;
        return isSuccess;
    }

    /**
     * set channel OSD
     * @param channelName
     * @param isNameDis
     * @param namePos
     * @param isDateDis
     * @param datePos
     * @return true if set OSD success;otherwise false
     */
    public Boolean setOSD(String channelName, Boolean isNameDis, int namePos,
            Boolean isDateDis, int datePos) {
        byte[] daySoleAry = new byte[0];
        try {
            // The name is sent GBK-encoded, matching the GBK decoding in OSDCallback. If the
            // encoding is unavailable, an empty byte array is sent.
            daySoleAry = channelName.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int ret = Live.nativeSetChannelOSD(mDeviceId, mChannelId,
                daySoleAry, isNameDis, namePos, isDateDis, datePos);
        return ret >= 0 ? true : false;
    }

    /**
     * get channel Motion Detection info
     * @return true if get Motion Detection info success;otherwise false
     */
    public boolean getMDInfo() {
        return Live.nativeGetChannelMdInfos(this, mDeviceId, mChannelId);
    }

    /**
     * set channel md info
     * @param detecEnable 
     * @param startHourAry
     * @param startMinAry
     * @param endHourAry
     * @param endMinAry
     * @param sensitiviesAry
     * @param timeTable
     * @param recordChannels
     * @return true if set channel md info success;otherwise false
     */
    public boolean setMDInfo(boolean detecEnable,  int[] startHourAry, int[] startMinAry, 
            int[] endHourAry, int[] endMinAry, int[] sensitiviesAry, int[] timeTable, 
            byte[] recordChannels, boolean isSendEmail, boolean isAudioWarning, boolean isSendPush) {
        return Live.nativeSetChannelMd(mDeviceId, mChannelId, detecEnable, startHourAry, startMinAry,
                endHourAry, endMinAry, sensitiviesAry, timeTable, recordChannels, isSendEmail,
                isAudioWarning, isSendPush);
    }

    /**
     * get encode info from sdk
     * @return true if get encode info success;otherwise false
     */
    public Boolean getEncodeInfoSDK() {
        // Profiles are cleared first because channelAbilitysCallback appends one EncodeProfile per
        // callback during the native fetch.
        mChannelRemoteManager.getEncodeProfiles().clear();
        return Live.nativeGetChannelsEncode(this, mDeviceId, mChannelId);
    }

    /**
     * device set encode information
     * @param mainAudio
     * @param mainResolutionID
     * @param mainFrame
     * @param mainBit
     * @param subAudio
     * @param subResolutionID
     * @param subFrame
     * @param subBit
     * @return true if device set encode success;otherwise false
     */
    public Boolean setEncodeInfoSDK(boolean mainAudio, int mainResolutionID, long mainFrame,
            long mainBit, boolean subAudio, int subResolutionID, long subFrame, long subBit) {
        return Live.nativeSetChannelsEncode(mDeviceId, mChannelId, mainAudio, mainResolutionID,
                mainFrame, mainBit, subAudio, subResolutionID, subFrame, subBit);
    }
    /*
     * Function : previewFrameCallback
     * ****************************************************************/
    public void previewFrameCallback(int[] frame, int width, int height, int length, long pts) {
        // Frames with a null buffer or a non-positive width or height are dropped without
        // notifying observers.
        if (width > 0 && height > 0 && null != frame) {
            mPreviewVideoFrame.setPts(pts);
            mPreviewVideoFrame.getVideoFrameDesc().setHeight(height);
            mPreviewVideoFrame.getVideoFrameDesc().setWidth(width);
            mPreviewVideoFrame.setLength(length);
            Bitmap tmpBitmap = null;
            try {
                // If ARGB_8888 cannot be allocated, ARGB_4444 is tried. It needs 2 instead of 4
                // bytes per pixel, so 1920x1080 takes 4,147,200 bytes instead of 8,294,400.
                tmpBitmap = Bitmap.createBitmap(frame, width, height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                try {
                   tmpBitmap = Bitmap.createBitmap(frame, width, height, Bitmap.Config.ARGB_4444);
                } catch (OutOfMemoryError innerE) {
                    // If both allocations fail, the bitmap stays null and is still stored and
                    // announced below. The toast and the preview shutdown are posted to the
                    // handler's thread, because Toast must be shown from a Looper thread.
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Device device = getDevice();
                            if (null != device) {
                                MainActivity appMainAvtivity = GlobalApplication.getInstance()
                                        .getMainActivity();
                                String oomErrorHint = appMainAvtivity.getResources().getString(
                                        R.string.app_out_of_memory_error);
                                Toast.makeText(appMainAvtivity, oomErrorHint, Toast.LENGTH_SHORT)
                                        .show();
                                ArrayList<Channel> channels = new ArrayList<Channel>();
                                channels.add(Channel.this);
                                setPreviewStatus(PREVIEW_STATUS_CLOSE);
                                // stop preview of this channel
                                device.sendDeviceCommand(Device.COMMAND_PREVIEW_STOP_CHANNELS, channels);
                            }
                        }
                    });
                }
            }
            // Observers are notified of every accepted frame, including one whose bitmap could not
            // be created.
            setBitmap(tmpBitmap);
            Bundle bundle = new Bundle();
            bundle.putString(PREVIEW_DATA_KEY_CHANGE, PREVIEW_DATA_FRAME_CHANGE);
            notifyObservers(bundle);
        }
    }

    /*
     * Function : playbackFrameCallback
     * ****************************************************************/
    public void playbackFrameCallback(int[] frame, int width, int height, int pts) {
        if (width > 0 && height > 0 && null != frame) {
            mPlaybackVideoFrame.setPts(pts);
            mPlaybackVideoFrame.getVideoFrameDesc().setWidth(width);
            mPlaybackVideoFrame.getVideoFrameDesc().setHeight(height);
            Bitmap tmpBitmap = null;
            try {
                tmpBitmap = Bitmap.createBitmap(frame, width, height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                try {
                    tmpBitmap = Bitmap.createBitmap(frame, width, height, Bitmap.Config.ARGB_4444);
                } catch (OutOfMemoryError innerE) {
                    // As in the preview path, a failed allocation leaves a null playback bitmap
                    // that is still stored and announced. Playback is closed on the handler's
                    // thread.
                    tmpBitmap = null;
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Device device = getDevice();
                            if (null != device) {
                                MainActivity appMainAvtivity = GlobalApplication.getInstance()
                                        .getMainActivity();
                                String oomErrorHint = appMainAvtivity.getResources().getString(
                                        R.string.app_out_of_memory_error);
                                Toast.makeText(appMainAvtivity, oomErrorHint, Toast.LENGTH_SHORT)
                                        .show();
                                setPlaybackStatus(PLAYBACK_STATUS_CLOSE);
                                // stop playback
                                device.sendDeviceCommand(Device.COMMAND_PLAYBACK_CLOSE_CHANNEL);
                            }
                        }
                    });
                }
            }
            setPlaybackBitmap(tmpBitmap);
            Bundle bundle = new Bundle();
            bundle.putString(PLAYBACK_DATA_KEY_CHANGE, PLAYBACK_DATA_KEY_FRAME_CHANGE);
            // The int pts is stored and read back as a long for the bundle.
            bundle.putLong(PLAYBACK_DATA_CHANGE_FRAME_DATA, mPlaybackVideoFrame.getPts());
            notifyObservers(bundle);
        }
    }

    /*
     * Function : previewAudioCallback
     * ****************************************************************/
    public void previewAudioCallback(byte[] frame, int length, int hasAAC, int sampleRate,
            int profile, int channels) {
        // The audio fields are written under the frame object's lock, so a reader holding the same
        // lock sees one complete frame. A null frame is not rejected here, unlike in
        // playbackAudioCallback.
        synchronized (mPreviewAudioFrame) {
            mPreviewAudioFrame.setMedia(frame);
            mPreviewAudioFrame.setLength(length);
            mPreviewAudioFrame.getAudioInfo().setHasAAC(hasAAC);
            mPreviewAudioFrame.getAudioInfo().setSampleRate(sampleRate);
            mPreviewAudioFrame.getAudioInfo().setProfile(profile);
            mPreviewAudioFrame.getAudioInfo().setChannels(channels);
        }

        Bundle bundle = new Bundle();
        bundle.putString(PREVIEW_DATA_KEY_CHANGE, PREVIEW_DATA_AUDIO_CHANGE);
        notifyObservers(bundle);
    }

    /*
     * Function : playbackAudioCallback
     * ****************************************************************/
    public void playbackAudioCallback(byte[] frame, int length, int hasAAC, int sampleRate,
            int profile, int channels) {
        if (null == frame) {
            Log.e(TAG, "(playbackAudioCallback) --- frame is null");
            return;
        }
        mPlaybackAudioFrame.setMedia(frame);
        mPlaybackAudioFrame.setLength(length);
        mPlaybackAudioFrame.getAudioInfo().setHasAAC(hasAAC);
        mPlaybackAudioFrame.getAudioInfo().setSampleRate(sampleRate);
        mPlaybackAudioFrame.getAudioInfo().setProfile(profile);
        mPlaybackAudioFrame.getAudioInfo().setChannels(channels);

        Bundle bundle = new Bundle();
        bundle.putString(PLAYBACK_DATA_KEY_CHANGE, PLAYBACK_DATA_KEY_AUDIO_CHANGE);
        notifyObservers(bundle);
    }

    /*
     * Function : playbackRFSCallback
     * ****************************************************************/
    public void playbackRFSCallback(String fileName, String type, String startTime, String endTime,
            int fileSize) {
        // The values are copied into finals so the posted Runnable can use them. The file is added
        // on the handler's thread, not the native callback thread.
        final String tmpName = fileName;
        final String tmpType = type;
        final String tmpStartTime = startTime;
        final String tmpEndTime = endTime;
        final int tmpFileSize = fileSize;
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null == mRemoteFiles) {
                    Log.e(TAG, "(run) --- mRemoteFiles is null");
                } else {
                    // An entry whose start or end time cannot be parsed is dropped, and observers
                    // are not notified of it.
                    Calendar startCalendar = Utility.getCalendarByString(tmpStartTime);
                    if (null == startCalendar) {
                        Log.e(TAG, "(run) --- startCalendar is null");
                    } else {
                        Calendar endCalendar = Utility.getCalendarByString(tmpEndTime);
                        if (null == endCalendar) {
                            Log.e(TAG, "(run) --- endCalendar is null");
                        } else {
                            RemoteFileInfo remoteFileInfo = new RemoteFileInfo();
                            remoteFileInfo.setFileName(tmpName);
                            remoteFileInfo.setFileType(tmpType);
                            remoteFileInfo.setFileSize(tmpFileSize);
                            remoteFileInfo.setFileStartTime(startCalendar);
                            remoteFileInfo.setFileEndTime(endCalendar);
                            mRemoteFiles.add(remoteFileInfo);
                            Bundle bundle = new Bundle();
                            bundle.putString(PLAYBACK_DATA_KEY_CHANGE, PLAYBACK_DATA_KEY_FILES_CHANGE);
                            notifyObservers(bundle);
                        }
                    }
                }
            }
        });
    }
    /*
     * Function : OSDCallback
     * ****************************************************************/
    public void OSDCallback(byte[] channelName, boolean isDisplayName, int namePosition,
            boolean isDisPlayDate, int datePosition) {
        String name = "";
        try{
            // Decoding failure leaves the name empty, and the other OSD fields are still updated.
            name = new String(channelName, "GBK");
        }catch(Exception ex){
        }
        mChannelRemoteManager.getOSDData().setChannelName(name);
        mChannelRemoteManager.getOSDData().setIsDisplayName(isDisplayName);
        mChannelRemoteManager.getOSDData().setNamePosition(namePosition);
        mChannelRemoteManager.getOSDData().setIsDisPlayDate(isDisPlayDate);
        mChannelRemoteManager.getOSDData().setDatePosition(datePosition);
    }

    /*
     * Function : mdCallback
     * ****************************************************************/
    public void mdCallback(boolean isEnable, byte[] startHourAry, byte[] startMinAry,
            byte[] endHourAry, byte[] endMinAry, byte[] sensitivityAry, int[] timeTableAry,
            byte[] recordChannels, boolean isSendEmail, boolean isAudioWarning, boolean isSendPush) {
        ChannelRemoteManager.MDetector mdDetector = mChannelRemoteManager.getMDDetector();
        mdDetector.setIsEnable(isEnable);
        mdDetector.setIsSendEmail(isSendEmail);
        mdDetector.setIsAudioWarning(isAudioWarning);
        mdDetector.setIsSendPush(isSendPush);
        mdDetector.getSensitivities().clear();
        // The loop length comes from startHourAry. The other four arrays must be at least that
        // long, and their bytes are passed on as they are.
        for (int i = 0; i < startHourAry.length; ++i) {
            Sensitivity sensitivity = new Sensitivity();
            sensitivity.setStartHour(startHourAry[i]);
            sensitivity.setStartMin(startMinAry[i]);
            sensitivity.setEndHour(endHourAry[i]);
            sensitivity.setEndMin(endMinAry[i]);
            sensitivity.setSensitivity(sensitivityAry[i]);
            mdDetector.getSensitivities().add(sensitivity);
        }

        mdDetector.setRecordChannels(recordChannels);
        mdDetector.setTimeTable(timeTableAry);
    }

    /**
     * channel the channel recording encode data callback
     * @param mainResolution
     * @param resolution
     * @param mainResIndex
     * @param resIndex
     * @param mainDefFrameRate
     * @param mainDefBitRate
     * @param mainFrameRates
     * @param mainBitRates
     * @param subDefFrameRate
     * @param subDefBitRate
     * @param subFrameRates
     * @param subBitRates
     */
    public void channelAbilitysCallback(String mainResolution, String resolution, int mainResIndex,
            int resIndex, long mainDefFrameRate, long mainDefBitRate, long[] mainFrameRates,
            long[] mainBitRates, long subDefFrameRate, long subDefBitRate, long[] subFrameRates,
            long[] subBitRates) {
        // Any null input drops the whole callback, so no profile is added.
        if (null == mainFrameRates || null == mainBitRates || null == subFrameRates
                || null == subBitRates || null == mainResolution || null == resolution) {
            Log.e(TAG, "something is null;");
            return;
        }
        // An empty resolution name also drops the callback, and nothing is logged.
        if (mainResolution.equals("") || resolution.equals("")) {
            return;
        }
        ArrayList<Long> mainRates = new ArrayList<Long>();
        ArrayList<Long> mainBites = new ArrayList<Long>();
        ArrayList<Long> subRates = new ArrayList<Long>();
        ArrayList<Long> subBites = new ArrayList<Long>();
        for (int i = 0; i < mainFrameRates.length; ++i) {
            mainRates.add(mainFrameRates[i]);
        }
        for (int i = 0; i < mainBitRates.length; ++i) {
            mainBites.add(mainBitRates[i]);
        }
        for (int i = 0; i < subFrameRates.length; ++i) {
            subRates.add(subFrameRates[i]);
        }
        for (int i = 0; i < subBitRates.length; ++i) {
            subBites.add(subBitRates[i]);
        }
        EncodeProfile.ResolutionProfile mainProfile = new EncodeProfile.ResolutionProfile(mainResIndex,
                mainResolution, mainDefFrameRate, mainDefBitRate, mainRates, mainBites);
        EncodeProfile.ResolutionProfile subProfile = new EncodeProfile.ResolutionProfile(resIndex,
                resolution, subDefFrameRate, subDefBitRate, subRates, subBites);
        EncodeProfile encodeProfile = new EncodeProfile(mainProfile, subProfile);
        // Each callback appends one main/sub profile pair. The list is cleared only in
        // getEncodeInfoSDK.
        mChannelRemoteManager.getEncodeProfiles().add(encodeProfile);
    }

    /**
     * channel current encode data callback
     */
    public void currentEncodeCallback(int mainRes, int mainFrame, int mainBitRate, boolean mainAudio,
            int subRes, int subFrame, int subBitRate, boolean subAudio) {
        mChannelRemoteManager.getEncodeCurrentSel().getMainEncodeSel().getEncodeCFG()
                .setResolutionID(mainRes);
        mChannelRemoteManager.getEncodeCurrentSel().getMainEncodeSel().getEncodeCFG()
                .setFrameRate(mainFrame);
        mChannelRemoteManager.getEncodeCurrentSel().getMainEncodeSel().getEncodeCFG()
                .setBitRate(mainBitRate);
        mChannelRemoteManager.getEncodeCurrentSel().getMainEncodeSel().getEncodeCFG()
                .setAudio(mainAudio);

        mChannelRemoteManager.getEncodeCurrentSel().getSubEncodeSel().getEncodeCFG()
                .setResolutionID(subRes);
        mChannelRemoteManager.getEncodeCurrentSel().getSubEncodeSel().getEncodeCFG()
                .setFrameRate(subFrame);
        mChannelRemoteManager.getEncodeCurrentSel().getSubEncodeSel().getEncodeCFG()
                .setBitRate(subBitRate);
        mChannelRemoteManager.getEncodeCurrentSel().getSubEncodeSel().getEncodeCFG()
                .setAudio(subAudio);
    }

    /***********************************************
     * Parcelable implementation
     ***********************************************/
    public static final Parcelable.Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }

        @Override
        public Channel createFromParcel(Parcel source) {
            // Reads the two ints in the same order writeToParcel writes them. A change to one side
            // must be mirrored in the other.
            int deviceId = source.readInt();
            int channelId = source.readInt();
            GlobalAppManager appManager = GlobalAppManager.getInstance();
            Device device = appManager.getDeviceByDeviceID(deviceId);
            // Returns the Channel instance already held by the device, not a new object, so a
            // parcel carries only identity. State set on the sender's copy but not held by the
            // device's channel is not transferred.
            return device.getChannelAtPosition(channelId);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the ids are written. createFromParcel rebuilds the channel by looking these ids up
        // in GlobalAppManager.
        dest.writeInt(mDeviceId);
        dest.writeInt(mChannelId);
    }


}
