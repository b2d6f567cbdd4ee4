/*
 * Keeps one process-wide, in-memory list of Device objects loaded from DBEngine, and sends add,
 * remove and update calls to both the database and that list. It also drives a native device
 * search and shows its results in fragments of MainActivity. init(Context) must run before the
 * delegating methods: it opens the database and then builds the private DeviceManager from the
 * stored device list. Search commands arrive as Bundles through sendCtrlMes and are handled on a
 * HandlerThread that is started lazily; each one calls the native open/start or stop/close entry
 * points or forwards to a fragment. Search hits come back through deviceSearchCallback, which
 * posts to the activity's handler and appends devices not seen before to the shared search list.
 */
package com.android.bc.global;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.android.bc.MainActivity;
import com.android.bc.api.Live;
import com.android.bc.database.DBEngine;
import com.android.bc.deviceconfig.DeviceConfigListFragment;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.remoteConfig.DeviceSearchFragment;
import com.android.bc.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class GlobalAppManager {
    /**
     * These command strings are compared against the "DEVICE_COMMAND_KEY" value of each Bundle
     * handled by GlHandlerThread.handleMessage.
     */
    public static String COMMAND_DEVICE_LIST_SEARCH_OPEN = "COMMAND_DEVICE_LIST_SEARCH_OPEN";
    public static String COMMAND_DEVICE_LIST_SEARCH_CLOSE = "COMMAND_DEVICE_LIST_SEARCH_CLOSE";
    public static String COMMAND_DEVICE_SEARCH_OPEN = "COMMAND_DEVICE_SEARCH_OPEN";
    public static String COMMAND_DEVICE_SEARCH_CLOSE = "COMMAND_DEVICE_SEARCH_CLOSE";

    /**
     * handleMessage stores the result of handleDeviceSearchOpen (0 or -1) under this key before
     * handing the same Bundle to the list fragment.
     */
    public static String BUNDLE_KEY_ERROR_CODE = "BUNDLE_KEY_ERROR_CODE";

    /**
     * getInstance creates this lazily and destroyDeviceMnager clears it. The next getInstance then
     * yields a fresh manager with no database or device list until init is called again.
     */
    private static GlobalAppManager singleton = null;
    private DBEngine mDBEngine;
    private String TAG = "GlobalAppManager";
    private DeviceManager mDeviceManager;

    /**
     * getHandler creates the thread and the handler together. quitThread nulls only the handler,
     * so the next getHandler call starts a new thread.
     */
    private GlHandlerThread mGlHandlerThread;
    private Handler mGlHandler;

    /**
     * The first three values are the same as the literals returned by isDeviceHostExist (-1, 0,
     * 1).
     */
    public static final int DEVICE_EXIST_NOT_EXIST = -1;
    public static final int DEVICE_EXIST_IP_EXIST = 0;
    public static final int DEVICE_EXIST_UID_EXIST = 1;
    public static final int DEVICE_EXIST_EMAIL_EXIST = 2;

    /**
     * Holds the saved-device list, the search-result list, and the devices and channels picked for
     * editing or playback. Every lookup is a linear scan that returns the first match.
     */
    private class DeviceManager {
        private ArrayList<Device> mListDevices = new ArrayList<Device>();
        private ArrayList<Device> mSearchDevices;
        private Device mEdittingDevice;
        private Device mTmpDevice;
        private Channel mEdittingChannel;
        private Channel mTmpChannel;
        private Channel mRemoteSelChannel;

        /**
         * Copies the entries into its own ArrayList, so later adds and removes here do not change
         * the caller's list; the Device objects themselves are shared.
         */
        public DeviceManager(List<Device> listDeviceInfoList) {
            for (Device device : listDeviceInfoList) {
                mListDevices.add(device);
            }

            mSearchDevices = new ArrayList<Device>();
        }

        /**
         * Returns the live list, not a copy, so changes made by callers act directly on the
         * manager's state.
         */
        public ArrayList<Device> getDeviceList() {
            return mListDevices;
        };

        public ArrayList<Device> getSearchDevices() {
            return mSearchDevices;
        }

        /**
         * Replaces the reference, so a list previously obtained from getSearchDevices no longer
         * reflects later additions.
         */
        public void setSearchDevice(ArrayList<Device> devices) {
            mSearchDevices = devices;
        }

        public int getDevicesCount() {
            return mListDevices.size();
        }

        public boolean isDeviceExist(int deviceID) {
            boolean find = false;
            for (Device device : mListDevices) {
                if (device.getDeviceId() == deviceID) {
                    find = true;
                    break;
                }
            }

            return find;
        }

        /**
         * Only the IDs are compared, so a different Device object with an existing ID counts as
         * present; addDevice relies on this to skip duplicates.
         */
        public boolean isDeviceExist(Device device) {
            boolean find = false;
            for (Device oneDevice : mListDevices) {
                if (oneDevice.getDeviceId() == device.getDeviceId()) {
                    find = true;
                    break;
                }
            }

            return find;
        }

        public boolean isDeviceExistByHandle(int pushHandle) {
            boolean find = false;
            for (Device device : mListDevices) {
                if (device.getPushHandle() == pushHandle) {
                    find = true;
                    break;
                }
            }

            return find;
        }

        public boolean isDeviceExist(String deviceUID) {
            boolean find = false;
            for (Device device : mListDevices) {
                if (device.getDeviceUid().equals(deviceUID)) {
                    find = true;
                    break;
                }
            }

            return find;
        }

        public int isDeviceHostExist(Device device) {
            int isExist = -1;
            if (device != null) {
                for (Device oneDevice : mListDevices) {
                    if (oneDevice.getDeviceId() == device.getDeviceId())
                        continue;

                    if (oneDevice.getDeviceIp().equalsIgnoreCase(device.getDeviceIp())
                            && !device.getDeviceIp().equals("")
                            && oneDevice.getDevicePort().equals(device.getDevicePort())) {
                        isExist = 0;
                        break;
                    }

                    if (oneDevice.getDeviceUid().equalsIgnoreCase(device.getDeviceUid())
                            && !device.getDeviceUid().equals("")) {
                        isExist = 1;
                        break;
                    }
                }
            }
            return isExist;
        }

        public void addDevice(Device device) {
            mListDevices.add(device);
        }

        /**
         * If no device has the ID, theDevice stays null, and remove(null) leaves the list
         * unchanged as long as it holds no null entries.
         */
        public void removeDevice(int deviceID) {
            Device theDevice = null;
            for (Device device : mListDevices) {
                if (device.getDeviceId() == deviceID) {
                    theDevice = device;
                    break;
                }
            }
            mListDevices.remove(theDevice);
        }

        /**
         * An index out of range is ignored instead of throwing IndexOutOfBoundsException.
         */
        public void removeDeviceAtIndex(int index) {
            if (index < 0 || index >= mListDevices.size())
                return;

            mListDevices.remove(index);
        }

        /**
         * Copies login info into the stored instance with the same ID rather than replacing it, so
         * other holders of that object see the change. An unknown ID is only logged.
         */
        public void updateDevice(Device device) {
            if (device == null) {
                return;
            }

            int deviceID = device.getDeviceId();
            Device glDevice = getDeviceByDeviceID(deviceID);

            if (glDevice == null) {
                Log.e(TAG, "(updateDevice) --- glDevice is null");
                return;
            }

            glDevice.updateLoginInfo(device);
        }

        public void updateChannel(Channel channel) {
            if (channel == null) {
                return;
            }

            Device glDevice = getDeviceByChannel(channel);

            if (glDevice == null) {
                Log.e(TAG, "(updateChannel) --- glDevice is null");
                return;
            }

            getChannelByChannel(channel);
            @SuppressWarnings("unused")
            Channel channel1 = (Channel) channel.clone();
        }

        public void updateChannelsSelInfo(List<Device> devices) {

            for (int i = 0; i < mListDevices.size(); i++) {
                Device device = mListDevices.get(i);
                for (int j = 0; j < devices.size(); j++) {
                    if (device.getDeviceId() != devices.get(j).getDeviceId()) {

                        for (int k = 0; k < device.getChannelCount(); k++) {
                            device.getChannelList().get(k).setIsSelected(0);
                        }

                    }
                    else {
                        for (int k = 0; k < device.getChannelCount(); k++) {

                            device.getChannelList().get(k).setIsSelected(1);
                        }
                    }
                }
            }
        }

        /**
         * A device is added once, when its first channel with selection flag 1 is found; isFound
         * stops the same device being added again for later selected channels. The order follows
         * the saved list.
         */
        public List<Device> getSelDevices() {
            ArrayList<Device> devices = new ArrayList<Device>();

            for (Device device : mListDevices) {
                Boolean isFound = false;
                for (int i = 0; i < device.getChannelCount(); i++) {
                    if (!isFound && device.getChannelList().get(i).getIsSelected() == 1) {
                        devices.add(device);
                        isFound = true;
                        continue;
                    }
                }
            }
            return devices;
        }

        /**
         * Walks up to getChannelCount() entries of each device and leaves out null channels.
         */
        public ArrayList<Channel> getAllChannels() {
            ArrayList<Channel> channels = new ArrayList<Channel>();
            for (Device device : mListDevices) {
                for (int i = 0; i < device.getChannelCount(); i++) {
                    Channel channel = device.getChannelList().get(i);
                    if (channel != null)
                        channels.add(channel);
                }
            }
            return channels;
        }

        /**
         * Clears the flag in memory only. The database copy is written separately through
         * updateChannelsSelInfo on the outer class.
         */
        public void setAllChannelsNotSel() {
            for (Device device : mListDevices) {
                for (int i = 0; i < device.getChannelCount(); i++) {
                    Channel channel = device.getChannelList().get(i);
                    if (channel != null && channel.getIsSelected() == 1)
                        channel.setIsSelected(0);
                }
            }
        }

        public void setAllChannelsAlarmNotSel() {
            for (Device device : mListDevices) {
                for (int i = 0; i < device.getChannelCount(); i++) {
                    Channel channel = device.getChannelList().get(i);
                    if (channel != null && channel.getIsAlarmSelected() == 1)
                        channel.setIsAlarmSelected(0);
                }
            }
        }

        public List<Device> getOpenedDevices() {
            ArrayList<Device> devices = new ArrayList<Device>();

            for (Device device : mListDevices) {
                if (device.getIsDeviceOpen()) {
                    devices.add(device);
                }
            }

            return devices;
        }

        /**
         * Unlike the count-based loops above, this walks the whole channel list of each device.
         */
        public List<Channel> getOpenedChannels() {
            ArrayList<Channel> channels = new ArrayList<Channel>();

            for (Device device : mListDevices) {
                for (Channel channel : device.getChannelList()) {
                    if (channel.getIsChannelOpen()) {
                        channels.add(channel);
                    }
                }
            }

            return channels;
        }

        /**
         * Returns null for an index out of range, so callers can test for null instead of catching
         * exceptions.
         */
        public Device getDeviceAtIndex(int index) {
            return (index >= 0 && index < mListDevices.size()) ? mListDevices.get(index) : null;
        }

        public Device getDeviceByDeviceID(int deviceID) {
            Device theDevice = null;
            for (Device device : mListDevices) {
                if (device.getDeviceId() == deviceID) {
                    theDevice = device;
                    break;
                }
            }
            return theDevice;

        }

        /**
         * Matches on the channel's device ID. The channel must not be null, because its ID is read
         * without a check.
         */
        public Device getDeviceByChannel(Channel channel) {
            Device theDevice = null;
            for (Device device : mListDevices) {
                if (device.getDeviceId() == channel.getDeviceId()) {
                    theDevice = device;
                    break;
                }
            }
            return theDevice;
        }

        public Device getDeviceByUID(String deviceUID) {
            Device theDevice = null;
            for (Device device : mListDevices) {
                if (device.getDeviceUid().equals(deviceUID)) {
                    theDevice = device;
                    break;
                }
            }
            return theDevice;
        }

        public Device getDeviceByPushUID(String pushUID) {
            Device theDevice = null;
            for (Device device : mListDevices) {
                if (device.getPushUID().equals(pushUID)) {
                    theDevice = device;
                    break;
                }
            }
            return theDevice;
        }

        public Device getDeviceByIP(String deviceIP) {
            Device theDevice = null;
            for (Device device : mListDevices) {
                if (device.getDeviceIp().equals(deviceIP)) {
                    theDevice = device;
                    break;
                }
            }
            return theDevice;
        }

        public Device getDeviceByEmail(String deviceEmail) {
            Device theDevice = null;
            for (Device device : mListDevices) {
                if (device.getDeviceEmail().equals(deviceEmail)) {
                    theDevice = device;
                    break;
                }
            }
            return theDevice;
        }

        /**
         * channelID is passed as a position to getChannelAtPosition, so it is treated as an index
         * into the device's channels.
         */
        public Channel getChannelByIndex(int devicePosition, int channelID) {
            Device device = getDeviceAtIndex(devicePosition);
            return (device == null) ? null : device.getChannelAtPosition(channelID);
        }

        public Channel getChannelByDeviceIdAndChannelId(int deviceId, int channelID) {
            Device device = getDeviceByDeviceID(deviceId);
            return (device == null) ? null : device.getChannelAtPosition(channelID);
        }

        /**
         * Maps a Channel (possibly a copy) to the stored instance with the same device ID and
         * channel ID. Returns null when the channel is null or its device is not saved.
         */
        public Channel getChannelByChannel(Channel channel) {
            Channel channel1 = null;
            if (channel != null) {
                Device device = getDeviceByDeviceID(channel.getDeviceId());
                if (device != null) {
                    channel1 = device.getChannelAtPosition(channel.getChannelId());
                }
            }
            return channel1;
        }

        /**
         * Returns -1 when the ID is absent, matching the "not found" value of isDeviceHostExist.
         */
        public int getDevicePosition(int deviceID) {
            for (int i = 0; i < mListDevices.size(); i++) {
                Device device = mListDevices.get(i);
                if (device.getDeviceId() == deviceID) {
                    return i;
                }
            }

            return -1;
        }

        /**
         * These references are shared between screens through the outer setters. Nothing in this
         * class clears them, so they stay set until overwritten.
         */
        public void setEdittingDevice(Device device) {
            mEdittingDevice = device;
        }

        public Device getEdittingDevice() {
            return mEdittingDevice;
        }

        public void setTmpDevice(Device device) {
            mTmpDevice = device;
        }

        public Device getTmpDevice() {
            return mTmpDevice;
        }

        public void setEdittingChannel(Channel edittingChannel) {
            mEdittingChannel = edittingChannel;
        }

        public Channel getEdittingChannel() {
            return mEdittingChannel;
        }

        public void setTmpChannel(Channel tmpChannel) {
            mTmpChannel = tmpChannel;
        }

        public Channel getTmpChannel() {
            return mTmpChannel;
        }

        /**
         * The channel is resolved once, when this is called; later changes to the device list do
         * not update mRemoteSelChannel.
         */
        public void setRemotePlayBackChannel(int deviceIndex, int channelID) {
            mRemoteSelChannel = getChannelByIndex(deviceIndex, channelID);
        }

        public Channel getRemoteSelChannel() {
            return mRemoteSelChannel;
        }
    };

    private GlobalAppManager() {
    }

    /**
     * The first call creates the instance. Its database and device manager stay null until
     * init(Context) runs.
     */
    public static GlobalAppManager getInstance() {
        if (singleton == null) {
            singleton = new GlobalAppManager();
        }

        return singleton;
    }

    public DeviceManager getDeviceManager() {
        return mDeviceManager;
    }

    public DBEngine getDbEngine() {
        return mDBEngine;
    }

    /**
     * Opens the database only once; repeated init calls reuse the open DBEngine.
     */
    private void initDB(Context context) {
        if (mDBEngine == null) {
            mDBEngine = new DBEngine(context);
            mDBEngine.openDB();
        }
    }

    public void closeDB() {
        if (mDBEngine != null) {
            mDBEngine.closeDB();
        }
    }

    /**
     * Throws if initDB has not opened the database. firstUpdate runs on the database helper before
     * the stored device list is read into a new DeviceManager.
     */
    private void initDeviceManager() throws Exception {
        if (mDBEngine == null) {
            throw new Exception("未初始化数据库。");
        }

        mDBEngine.getDatabaseHelper().firstUpdate();
        mDeviceManager = new DeviceManager(mDBEngine.getDeviceInfoList());
    }

    /**
     * Any failure in initDeviceManager is only printed. mDeviceManager then stays null, and the
     * delegating methods below would throw NullPointerException.
     */
    public void init(Context context) {
        initDB(context);

        try {
            initDeviceManager();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the database and drops the singleton, so the next getInstance needs a new init call.
     */
    public void destroyDeviceMnager() {
        closeDB();

        singleton = null;
    }

    /**
     * The first call starts the thread and binds the handler to its looper, with the thread itself
     * as the Callback, so every message runs GlHandlerThread.handleMessage on that thread.
     * HandlerThread.getLooper waits until the looper is ready.
     */
    public Handler getHandler() {
        if (mGlHandler == null) {
            mGlHandlerThread = new GlHandlerThread("GlHandlerThread");
            mGlHandlerThread.start();

            mGlHandler = new Handler(mGlHandlerThread.getLooper(), mGlHandlerThread);
        }

        return mGlHandler;
    }

    /**
     * Looper.quit discards pending messages. The handler is nulled so the next getHandler call
     * starts a new thread rather than posting to a dead looper.
     */
    public void quitThread() {
        if (mGlHandlerThread != null) {
            Log.i(TAG, "quitDeviceThread");
            mGlHandlerThread.getLooper().quit();
            mGlHandler = null;
        }
    }

    /**
     * Returns the live list held by DeviceManager.
     */
    public List<Device> getDeviceList() {

        return mDeviceManager.getDeviceList();
    }

    /**
     * Keeps only devices whose channel count is not 0, in list order.
     */
    public List<Device> getAlivibleDevices() {
        List<Device> alivibleDevices = new ArrayList<Device>();
        for (int i = 0; i < getDeviceList().size(); i++) {
            if (getDeviceList().get(i).getChannelCount() != 0) {
                alivibleDevices.add(getDeviceList().get(i));
            }
        }

        return alivibleDevices;

    }

    /**
     * Calls getAlivibleDevices again on every iteration, which rebuilds the filtered list each
     * time. Example: devices with 4, 0 and 2 channels give 6 channels, the 4 first.
     */
    public List<Channel> getAlivibleChannels() {
        List<Channel> alivibleChannels = new ArrayList<Channel>();
        for (int i = 0; i < getAlivibleDevices().size(); i++) {
            for (int j = 0; j < getAlivibleDevices().get(i).getChannelCount(); j++) {
                alivibleChannels.add(getAlivibleDevices().get(i).getChannelList().get(j));
            }
        }

        return alivibleChannels;
    }

    public ArrayList<Device> getSearchDevices() {
        return mDeviceManager.getSearchDevices();
    }

    public int getDevicesCount() {
        return mDeviceManager.getDevicesCount();
    }

    public boolean isDeviceExist(int deviceID) {
        return mDeviceManager.isDeviceExist(deviceID);
    }

    public boolean isDeviceExist(Device device) {
        return mDeviceManager.isDeviceExist(device);
    }

    public boolean isDeviceExist(String deviceUID) {
        return mDeviceManager.isDeviceExist(deviceUID);
    }

    public boolean isDeviceExistByHandle(int devicePushHandle) {
        return mDeviceManager.isDeviceExistByHandle(devicePushHandle);
    }

    public int isDeviceHostExist(Device device) {
        return mDeviceManager.isDeviceHostExist(device);
    }

    /**
     * Writes to the database first and then adds to memory. A device whose ID is already in the
     * list is skipped entirely.
     */
    public void addDevice(Device device) {

        if (isDeviceExist(device) == false) {
            mDBEngine.addDevice(device);
            mDeviceManager.addDevice(device);
        }

    }

    /**
     * The database row is removed even if the ID is not in the in-memory list.
     */
    public void removeDevice(int deviceID) {
        mDBEngine.removeDevice(deviceID);
        mDeviceManager.removeDevice(deviceID);
    }

    /**
     * getDeviceAtIndex is used both for the range check and to find the ID for the database
     * delete; an index out of range does nothing.
     */
    public void removeDeviceAtIndex(int index) {
        Device device = mDeviceManager.getDeviceAtIndex(index);
        if (device != null) {
            mDBEngine.removeDevice(device.getDeviceId());
            mDeviceManager.removeDeviceAtIndex(index);
        }
    }

    /**
     * synchronized on this manager, so database and memory updates from different threads are not
     * interleaved.
     */
    public synchronized void updateDevice(Device device) {
        mDBEngine.updateDevice(device);
        mDeviceManager.updateDevice(device);
    }

    public synchronized void updateChannel(Channel channel) {
        mDBEngine.updatechannelInfo(channel);
        mDeviceManager.updateChannel(channel);
    }

    /**
     * Only the database is updated here; the in-memory channel flags are not read or changed by
     * this call.
     */
    public void updateChannelsSelInfo() {
        mDBEngine.updateChannelsSel();
    }

    public void setAllChannelsNotSel() {
        mDeviceManager.setAllChannelsNotSel();
    }

    public void setAllChannelsAlarmNotSel() {
        mDeviceManager.setAllChannelsAlarmNotSel();
    }

    public List<Device> getSelDevices() {
        return mDeviceManager.getSelDevices();
    }

    public ArrayList<Channel> getAllChannels() {
        return mDeviceManager.getAllChannels();
    }

    /**
     * The list comes from the database rather than from the in-memory channels, so it reflects
     * only what has been stored.
     */
    public List<Channel> getSelChannels() {
        return mDBEngine.getSelChannels();
    }

    public Channel getDBChannelInfo(int getDeviceID, int getChannelId) {
        return mDBEngine.getDBChannelInfo(getDeviceID, getChannelId);
    }

    public List<Channel> getAlarmSelChannels() {
        return mDBEngine.getAlarmSelChannels();
    }

    public List<Device> getOpenedDevices() {
        return mDeviceManager.getOpenedDevices();
    }

    public List<Channel> getOpenedChannels() {
        return mDeviceManager.getOpenedChannels();
    }

    public Device getDeviceAtIndex(int index) {
        return mDeviceManager.getDeviceAtIndex(index);
    }

    public Device getDeviceByDeviceID(int deviceID) {
        return mDeviceManager.getDeviceByDeviceID(deviceID);
    }

    public Device getDeviceByChannel(Channel channel) {
        return mDeviceManager.getDeviceByChannel(channel);
    }

    public Device getDeviceByUID(String UID) {
        return mDeviceManager.getDeviceByUID(UID);
    }

    public Device getDeviceByPushUID(String pushUID) {
        return mDeviceManager.getDeviceByPushUID(pushUID);
    }

    public Device getDeviceByIP(String IP) {
        return mDeviceManager.getDeviceByIP(IP);
    }

    public Device getDeviceByEmail(String email) {
        return mDeviceManager.getDeviceByEmail(email);
    }

    public Channel getChannelByIndex(int devicePosition, int channelID) {
        return mDeviceManager.getChannelByIndex(devicePosition, channelID);
    }

    public Channel getChannelByDeviceIdAndChannelId(int deviceID, int channelID) {
        return mDeviceManager.getChannelByDeviceIdAndChannelId(deviceID, channelID);
    }

    public Channel getChannlByChannel(Channel channel) {
        return mDeviceManager.getChannelByChannel(channel);
    }

    public int getDevicePosition(int deviceID) {
        return mDeviceManager.getDevicePosition(deviceID);
    }

    public void setEditDevice(Device device) {
        mDeviceManager.setEdittingDevice(device);
    }

    public Device getEditDevice() {
        return mDeviceManager.getEdittingDevice();
    }

    public void setEditChannel(Channel channel) {
        mDeviceManager.setEdittingChannel(channel);
    }

    public Channel getEditChannel() {
        return mDeviceManager.getEdittingChannel();
    }

    /**
     * 既定设备搜索相关
     */
    public Boolean deviceSearchOpen() {
        // Passes this manager to the native layer. Any non-negative native return counts as
        // success.
        return Live.nativeDeviceSearchOpen(this) >= 0;
    }

    public Boolean deviceSearchStart() {
        Boolean retBoolean = Live.nativeDeviceSearchStart() >= 0;
        if (retBoolean) {
        }

        return retBoolean;
    }
    public Boolean deviceSearchStop() {
        return Live.nativeDeviceSearchStop() >= 0;
    }

    public Boolean deviceSearchClose() {
        Boolean retBoolean = Live.nativeDeviceSearchClose() >= 0;
        if (retBoolean) {
        }

        return retBoolean;
    }

    /**
     * Returns 0 only when both open and start succeed. Start is not attempted if open fails, and
     * any exception is mapped to -1.
     */
    public int handleDeviceSearchOpen(Bundle bundle) {
        try {
            if (getInstance().deviceSearchOpen() == true) {
                if (getInstance().deviceSearchStart() == true) {
                    return 0;
                }
            }

            return -1;

        } catch (Exception e) {

            return -1;
        }

    }

    /**
     * Stop is called before close and their boolean results are ignored; -1 is returned only when
     * one of them throws.
     */
    public int handleDeviceSearchClose(Bundle bundle) {
        try {
            getInstance().deviceSearchStop();
            getInstance().deviceSearchClose();

        } catch (Exception e) {

            return -1;

        }

        return 0;
    }

    /**
     * 设备搜索
     * @param deviceName 设备名称
     * @param ip 设备IP
     * @param uid 设备UID
     * @param deviceType 设备类型
     * @param port 设备端口
     * @param channelCount 设备通道数
     */
    public void deviceSearchCallback(final byte[] deviceName, final String ip, final String uid,
            final String deviceType, final int port, final int channelCount) {

        // The work is posted onto MainActivity's handler, so the search list and the fragments are
        // updated on that handler's thread rather than the caller's.
        final MainActivity activity = GlobalApplication.getInstance().getMainActivity();

        activity.getHandler().post(new Runnable() {

            @Override
            public void run() {

                // A hit with no name, IP or UID is dropped.
                if (deviceName == null || ip == null || uid == null) {
                    return;
                }

                String name = "";
                try {
                    // The name bytes are decoded as GBK; if decoding fails the name stays empty.
                    name = new String(deviceName, "GBK");
                } catch (Exception e) {

                }

                String portStirng = "";
                try {
                    portStirng = String.valueOf(port);
                } catch (Exception e) {

                }

                Device device = new Device();
                device.setDeviceName(name);
                device.setDeviceIp(ip);
                device.setDeviceType(deviceType);

                //设置登陆模式
                if (!uid.equals("") && uid != null) {
                    device.setLoginType(Device.LOGIN_TYPE_UID);
                }
                else {
                    device.setLoginType(Device.LOGIN_TYPE_IP);
                }

                // A UID that Utility.flitUID rejects (returns null) drops the whole hit.
                String flitUid = Utility.flitUID(uid);
                if (flitUid == null) {
                    Log.e(TAG, "flitUid error ");
                    return;
                }
                device.setDeviceUid(flitUid);
                device.setDevicePort(portStirng);
                device.setChannelCount(channelCount);

                // Duplicates are detected by IP only. A later hit with the same IP but a different
                // UID is ignored.
                Boolean isInList = false;

                for (int i = 0; i < GlobalAppManager.this.mDeviceManager.getSearchDevices().size(); i++) {
                    Device itemDevice = GlobalAppManager.this.mDeviceManager.getSearchDevices()
                            .get(i);
                    if (device.getDeviceIp().equals(itemDevice.getDeviceIp())) {
                        isInList = true;
                        break;
                    }
                }

                if (isInList == false) {
                    // Only a new device is stored and reported. DeviceConfigListFragment gets just
                    // that device, while DeviceSearchFragment gets the whole search list.
                    // Fragments that are not attached are skipped.
                    GlobalAppManager.this.mDeviceManager.getSearchDevices().add(device);
                    FragmentManager fragmentManager = activity.getFragmentManager();

                    if (fragmentManager == null) {
                        Log.e(TAG, "(run) --- fragmentManager is null");
                    }
                    else {

                        DeviceConfigListFragment deviceConfigListFragment =
                                (DeviceConfigListFragment) fragmentManager
                                        .findFragmentByTag(DeviceConfigListFragment.getClassName());

                        if (deviceConfigListFragment != null) {
                            deviceConfigListFragment.uiAfterSearchCallback(device);
                        }

                        DeviceSearchFragment searchFragment =
                                (DeviceSearchFragment) fragmentManager
                                        .findFragmentByTag(DeviceSearchFragment.getClassName());
                        if (searchFragment != null) {
                            searchFragment.updateSearchCallback(mDeviceManager.getSearchDevices());
                        }

                    }

                }

            }
        });

    }

    /**
     * A null bundle is ignored. The Bundle must carry a string under "DEVICE_COMMAND_KEY", because
     * handleMessage reads it to choose the command.
     */
    public void sendCtrlMes(Bundle bundle) {
        if (bundle != null) {
            Message msg = new Message();
            msg.setData(bundle);

            getHandler().sendMessage(msg);
        }
    }

    /**
     * Serves both as the background thread and as the Callback of mGlHandler, so it decides how
     * every sent message is handled.
     */
    private class GlHandlerThread extends HandlerThread implements Handler.Callback {

        public GlHandlerThread(String name) {
            super(name);
        }

        /**
         * Each command check runs on its own, in order. When the fragment a command needs is not
         * attached, the command is logged and the method returns early. Every path returns false.
         */
        @Override
        public boolean handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String command = bundle.getString("DEVICE_COMMAND_KEY");

            MainActivity activity = GlobalApplication.getInstance().getMainActivity();

            if (command.equals(COMMAND_DEVICE_LIST_SEARCH_OPEN)) {
                FragmentManager fragmentManager = activity.getFragmentManager();
                DeviceConfigListFragment deviceConfigListFragment =
                        (DeviceConfigListFragment) fragmentManager
                                .findFragmentByTag(DeviceConfigListFragment.getClassName());

                if (deviceConfigListFragment == null) {
                    Log.e(TAG, "deviceConfigListFragment is null!");
                    return false;
                }

                // The native open/start result is written into the same Bundle, so the fragment
                // reads it under BUNDLE_KEY_ERROR_CODE.
                int erroCode = handleDeviceSearchOpen(bundle);
                bundle.putInt(BUNDLE_KEY_ERROR_CODE, erroCode);

                deviceConfigListFragment.uiAfterDeviceListSearchOpen(bundle);
            }

            if (command.equals(COMMAND_DEVICE_LIST_SEARCH_CLOSE)) {
                FragmentManager fragmentManager = activity.getFragmentManager();
                DeviceConfigListFragment deviceConfigListFragment =
                        (DeviceConfigListFragment) fragmentManager
                                .findFragmentByTag(DeviceConfigListFragment.getClassName());

                if (deviceConfigListFragment == null) {
                    Log.e(TAG, "deviceConfigListFragment is null!");
                    return false;
                }


                // The close result is discarded, so the fragment gets the Bundle without an error
                // code.
                handleDeviceSearchClose(bundle);

                deviceConfigListFragment.uiAfterDeviceListSearchClose(bundle);
            }

            // The two device-search commands make no native calls here; they only forward the
            // Bundle to DeviceSearchFragment.
            if (command.equals(COMMAND_DEVICE_SEARCH_OPEN)) {
                FragmentManager fragmentManager = activity.getFragmentManager();
                DeviceSearchFragment playerPlaybackFragment =
                        (DeviceSearchFragment) fragmentManager
                                .findFragmentByTag((DeviceSearchFragment.getClassName()));

                if (playerPlaybackFragment == null) {
                    Log.e(TAG, "playerPreviewFragment is null!");
                    return false;
                }


            playerPlaybackFragment.mesDeviceSearchOpen(bundle);
            }

            if (command.equals(COMMAND_DEVICE_SEARCH_CLOSE)) {
                FragmentManager fragmentManager = activity.getFragmentManager();
                DeviceSearchFragment playerPlaybackFragment =
                        (DeviceSearchFragment) fragmentManager
                                .findFragmentByTag((DeviceSearchFragment.getClassName()));

                if (playerPlaybackFragment == null) {
                    Log.e(TAG, "playerPreviewFragment is null!");
                    return false;
                }

                playerPlaybackFragment.mesDeviceSearchClose(bundle);
            }

            return false;
        }
    }
}
