/*
 * Maps Device and Channel objects to rows of the deviceinfo and channelinfo tables of the
 * SQLiteDatabase given at construction, and maps rows back to objects. Device rows are inserted,
 * updated and deleted by their _id, while channel rows are keyed by the deviceID and channelID
 * pair. Channel selection is written by rebuilding channelinfo from the device list held by
 * GlobalAppManager. The selection readers scan the whole table and return Channel objects taken
 * from that same global device list, with the stored flags and stream type set on them. Failures
 * are logged and reported as -1, false, or an empty or partial result.
 */
package com.android.bc.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoAdapter {
    private static final String TAG = "DeviceInfoAdapter";

    /**
     * Every query and write goes through this database; the adapter itself never opens or closes
     * it, DBEngine does.
     */
    private SQLiteDatabase mDb;

    public DeviceInfoAdapter(SQLiteDatabase db) {
        mDb = db;
    }

    /**
     * The column names here must match those read back in getDeviceInfoList. A null device gives
     * an empty ContentValues. nIsPushOn stores the boolean as 1 or 0, and getDeviceInfoList turns
     * only 1 back into true. The _id column is not written, so an insert gets a new id and an
     * update keeps the existing one.
     */
    private ContentValues getDeviceDbValues(Device deviceInfo) {
        ContentValues mDeviceDbValues = new ContentValues();
        if (deviceInfo != null) {
            mDeviceDbValues.put("nDeviceName", deviceInfo.getDeviceName());
            mDeviceDbValues.put("nDeviceAddr", deviceInfo.getDeviceIp());
            mDeviceDbValues.put("nDevicePort", deviceInfo.getDevicePort());
            mDeviceDbValues.put("nDeviceLoginName", deviceInfo.getUserName());
            mDeviceDbValues.put("nDevicePassWord", deviceInfo.getPassword());
            mDeviceDbValues.put("nChannelCount", deviceInfo.getChannelCount());
            mDeviceDbValues.put("nDeviceUid", deviceInfo.getDeviceUid());
            mDeviceDbValues.put("nDeviceEmail", deviceInfo.getDeviceEmail());
            mDeviceDbValues.put("nRegMode", deviceInfo.getLoginType());
            mDeviceDbValues.put("nIsPushOn", (deviceInfo.getIsPushOn())?1:0);
            mDeviceDbValues.put("nDeviceType", deviceInfo.getArmType());
            mDeviceDbValues.put("nPushUID", deviceInfo.getPushUID());
            mDeviceDbValues.put("nPushHandle", deviceInfo.getPushHandle());
            mDeviceDbValues.put("nPushUIDKey", deviceInfo.getPushUIDKey());
            mDeviceDbValues.put("nDeviceStyle", deviceInfo.getDeviceType());
        }
        return mDeviceDbValues;
    }

    /**
     * Builds a channelinfo row and needs a non-null channel; updatechannelInfo checks for null
     * before calling. The five values go into columns declared as text by updateChannelsSelInfo
     * and are read back with getInt by the query methods.
     */
    public ContentValues getChannelDbValues(Channel channel) {
        ContentValues mDeviceDbValues = new ContentValues();
        mDeviceDbValues.put("deviceID", channel.getDeviceId());
        mDeviceDbValues.put("channelID", channel.getChannelId());
        mDeviceDbValues.put("isSel", channel.getIsSelected());
        mDeviceDbValues.put("isAlarmSel", channel.getIsAlarmSelected());
        mDeviceDbValues.put("streamSel", channel.getStreamType());
        return mDeviceDbValues;
    }

    /**
     * mDb.insert returns the new row id, or -1 when the insert fails, and the long is narrowed to
     * int. A thrown exception is logged and also gives -1, which DBEngine takes as failure.
     */
    public int addDevice(Device deviceInfo) {
        ContentValues mContentValues = getDeviceDbValues(deviceInfo);

        int result = -1;
        try {
            result = (int) mDb.insert("deviceinfo", null, mContentValues);
        } catch (Exception e){
            Log.e(TAG, "addDevice():  " + e.toString());
        }

        return result;
    }

    /**
     * Deletes the device row whose _id matches, then all channelinfo rows with that deviceID via
     * removeChannelSel. SQLiteDatabase.delete returns a row count of zero or more, so delRet > -1
     * holds whenever no exception is thrown, and a deviceID that matches nothing still yields
     * true. The result of removeChannelSel is not folded in.
     */
    public boolean removeDevice(int deviceID) {
        boolean result = true;
        try {
            int delRet = 0;
            delRet += mDb.delete("deviceinfo", "_id=?", new String[] { String.valueOf(deviceID) });
            removeChannelSel(deviceID);
            if (delRet > -1) {
                result = true;
            } else {
                result = false;
                Log.e(TAG, "removeDevice fail !!!!!!");
            }
        } catch (Exception e){
            Log.e(TAG, "removeDevice(): " + e.toString());
            result = false;
        }
        return result;
    }

    /**
     * The device must already carry the _id assigned by addDevice, and every column from
     * getDeviceDbValues is overwritten on that row. The result is true only when at least one row
     * changed, so an id with no row gives false.
     */
    public boolean updateDevice(Device deviceInfo) {
        boolean result = false;
        ContentValues mInitialValues = getDeviceDbValues(deviceInfo);
        String recordValue;
        try {
            recordValue = Integer.toString(deviceInfo.getDeviceId());
            if (mDb.update("deviceinfo",
                    mInitialValues, "_id=?",
                    new String[] { recordValue }) > 0) {
                result = true;
            }
        } catch (Exception e){
            Log.e(TAG, "updateDevice(): " + e.toString());
            result = false;
        }
        return result;
    }

    /**
     * Matches on both deviceID and channelID. The row must already exist, because nothing is
     * inserted here and updateChannelsSelInfo is what creates channel rows. Example: channel 2 of
     * device 5 updates the row with deviceID 5 and channelID 2 and returns true; if the table has
     * no such row the result is false.
     */
    public boolean updatechannelInfo(Channel channel) {
        boolean result = false;
        if (channel == null) {
            result = false;
        } else {
            ContentValues mInitialValues = getChannelDbValues(channel);
            String deivceValue;
            String channelValue;
            try {
                deivceValue = Integer.toString(channel.getDeviceId());
                channelValue = Integer.toString(channel.getChannelId());
                if (mDb.update("channelinfo",
                        mInitialValues, "deviceID=? and channelID=?",
                        new String[] { deivceValue, channelValue }) > 0) {
                    result = true;
                }
            } catch (Exception e){
                Log.e(TAG, "updatechannelInfo(): " + e.toString());
                result = false;
            }
        }
        return result;
    }

    // Rebuilds the channel table from the channels of all known devices.
    public void updateChannelsSelInfo() {
        // Dropping and recreating the table clears every earlier row and restarts _id numbering,
        // so the selection state stored afterwards is exactly what the in-memory Channel objects
        // hold at call time.
        try {
            mDb.execSQL("DROP TABLE IF EXISTS channelinfo;");
            mDb.execSQL("CREATE TABLE channelinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, deviceID text not null, channelID text, isSel text, isAlarmSel text, streamSel text);");
            // Example: two devices with channel counts 4 and 8 give 12 rows. The stored channel
            // count is the loop bound, so each device's channel list is read at indices 0 to count
            // minus 1.
            List<Device> devices = GlobalAppManager.getInstance().getDeviceList();
            int deviceLen = devices.size();
            if (0 != deviceLen) {
                for (int i = 0; i < deviceLen; i++) {
                    Device device = devices.get(i);
                    int channelLen = device.getChannelCount();
                    if (0 != channelLen) {
                        for (int j = 0; j < channelLen; j++) {
                            if (j < channelLen) {
                                Channel chan = device.getChannelList().get(j);
                                ContentValues mContentValues = getChannelDbValues(chan);
                                // A failed insert for one channel is logged and the loop moves on
                                // to the next one; any other exception, such as one from the drop
                                // or create, ends the rebuild at the outer catch.
                                try {
                                    mDb.insert("channelinfo", null, mContentValues);
                                } catch (Exception e) {
                                    Log.e(TAG, "updateChannelsInfo():  " + e.toString());
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every channelinfo row for the device. As in removeDevice, delete never returns a
     * value below zero, so false comes only from an exception.
     */
    public Boolean removeChannelSel(int deviceID) {
        boolean result = true;
        try {
            int delRet = 0;
            delRet += mDb.delete("channelinfo", "deviceID=?", new String[] { String.valueOf(deviceID) });
            if (delRet > -1) {
                result = true;
            } else {
                result = false;
                Log.e(TAG, "removeDevice fail !!!!!!");
            }
        } catch (Exception e){
            Log.e(TAG, "removeDevice(): " + e.toString());
            result = false;
        }
        return result;
    }

    /**
     * Scans every channelinfo row and keeps those whose isSel column reads 1. A column missing
     * from the cursor leaves its value at 0, so such a row counts as unselected.
     */
    public ArrayList<Channel> getSelChannels() {
        ArrayList<Channel> tmpChannelInfoList = new ArrayList<Channel>();
        try {
            Cursor mCursor = mDb.query("channelinfo", null, null, null, null, null, null);
            if (mCursor != null && mCursor.moveToFirst()) {
                do {
                    int deviceID = 0;
                    int channelID = 0;
                    int chanIsSel = 0;
                    int streamType = 0;
                    int deviceIDRet;
                    int channelIDRet;
                    int chanIsSelRet;
                    int streamTypeRet;

                    deviceIDRet = mCursor.getColumnIndex("deviceID");
                    if (deviceIDRet != -1) {
                        deviceID = Integer.valueOf(mCursor.getInt(deviceIDRet));
                    }
                    channelIDRet = mCursor.getColumnIndex("channelID");
                    if (channelIDRet != -1) {
                        channelID = Integer.valueOf(mCursor.getInt(channelIDRet));
                    }
                    chanIsSelRet = mCursor.getColumnIndex("isSel");
                    if (chanIsSelRet != -1) {
                        chanIsSel = Integer.valueOf(mCursor.getInt(chanIsSelRet));
                    }
                    streamTypeRet = mCursor.getColumnIndex("streamSel");
                    if (streamTypeRet != -1) {
                        streamType = Integer.valueOf(mCursor.getInt(streamTypeRet));
                    }

                    // Returns the Channel object from the global device's list rather than a new
                    // one, after setting its selection flag and stream type, so callers and the
                    // device list share the same instance.
                    if(chanIsSel == 1){
                    Device dev = GlobalAppManager.getInstance().getDeviceByDeviceID(deviceID);
                    // A selected row for a device that is no longer in the global list ends the
                    // scan and returns only the channels collected before that row.
                    if(dev == null){
                        return tmpChannelInfoList;
                    }

                    // channelID indexes the device's channel list directly, so the stored channel
                    // id is treated as the list position; Utility.isInList, given the list size,
                    // decides whether that index is used.
                    if(Utility.isInList(channelID, dev.getChannelList().size())){
                        Channel tmpChan = GlobalAppManager.getInstance().getDeviceByDeviceID(deviceID).getChannelList().get(channelID);
                        tmpChan.setIsSelected(chanIsSel);
                        tmpChan.setStreamType(streamType);
                        tmpChannelInfoList.add(tmpChan);
                    }
                    }
                } while (mCursor.moveToNext());
            }
            mCursor.close();
        } catch (SQLiteException e) {
            Log.e(TAG, "Query device info failed: " + e.toString());
        }
        return tmpChannelInfoList;
    }


    /**
     * Same scan as getSelChannels, but keyed on the isAlarmSel column; a matching channel gets its
     * alarm flag and stream type set.
     */
    public ArrayList<Channel> getAlarmSelChannels() {
        ArrayList<Channel> tmpChannelInfoList = new ArrayList<Channel>();
        try {
            Cursor mCursor = mDb.query("channelinfo", null, null, null, null, null, null);
            if (mCursor != null && mCursor.moveToFirst()) {
                do {
                    int deviceID = 0;
                    int channelID = 0;
                    int chanIsSel = 0;
                    int streamType = 0;
                    int deviceIDRet;
                    int channelIDRet;
                    int chanIsSelRet;
                    int streamTypeRet;

                    deviceIDRet = mCursor.getColumnIndex("deviceID");
                    if (deviceIDRet != -1) {
                        deviceID = Integer.valueOf(mCursor.getInt(deviceIDRet));
                    }
                    channelIDRet = mCursor.getColumnIndex("channelID");
                    if (channelIDRet != -1) {
                        channelID = Integer.valueOf(mCursor.getInt(channelIDRet));
                    }
                    chanIsSelRet = mCursor.getColumnIndex("isAlarmSel");
                    if (chanIsSelRet != -1) {
                        chanIsSel = Integer.valueOf(mCursor.getInt(chanIsSelRet));
                    }
                    streamTypeRet = mCursor.getColumnIndex("streamSel");
                    if (streamTypeRet != -1) {
                        streamType = Integer.valueOf(mCursor.getInt(streamTypeRet));
                    }

                    if(chanIsSel == 1){
                        Device dev = GlobalAppManager.getInstance().getDeviceByDeviceID(deviceID);
                        if(dev == null){
                            return tmpChannelInfoList;
                        }

                        // The bound here is the device's stored channel count rather than the list
                        // size. continue inside the do-while jumps to the moveToNext test, so an
                        // out-of-range row is skipped and not repeated. Example: with a count of
                        // 4, a channelID of 4 or -1 is skipped, while 0 to 3 are used.
                        if(channelID < 0 || channelID >= dev.getChannelCount()){
                            continue;
                        }
                        Channel tmpChan = GlobalAppManager.getInstance().getDeviceByDeviceID(deviceID).getChannelList().get(channelID);
                        tmpChan.setIsAlarmSelected(chanIsSel);
                        tmpChan.setStreamType(streamType);
                        tmpChannelInfoList.add(tmpChan);
                    }
                } while (mCursor.moveToNext());
            }
            mCursor.close();
        } catch (SQLiteException e) {
            Log.e(TAG, "Query device info failed: " + e.toString());
        }
        return tmpChannelInfoList;
    }

    /**
     * Returns a new Channel carrying the stored isSel, isAlarmSel and streamSel values for the
     * given device and channel. The whole table is scanned with no WHERE clause and the comparison
     * is done in Java. If several rows match, the last one read wins; if none match, the Channel
     * keeps its default values. The device and channel ids are not set on the result.
     */
    public Channel getDBChannelInfo(int getDeviceID, int getChannelId) {

        Channel tmpChannel = new Channel();
        try {
            Cursor mCursor = mDb.query("channelinfo", null, null, null, null, null, null);
            if (mCursor != null && mCursor.moveToFirst()) {
                do {
                    int deviceID = 0;
                    int channelID = 0;
                    int isSel = 0;
                    int alarmSel = 0;
                    int streamType = 0;
                    int deviceIDRet;
                    int channelIDRet;
                    int chanIsSelRet;
                    int chanAlarmIsSelRet;
                    int streamTypeRet;

                    deviceIDRet = mCursor.getColumnIndex("deviceID");
                    if (deviceIDRet != -1) {
                        deviceID = Integer.valueOf(mCursor.getInt(deviceIDRet));
                    }
                    channelIDRet = mCursor.getColumnIndex("channelID");
                    if (channelIDRet != -1) {
                        channelID = Integer.valueOf(mCursor.getInt(channelIDRet));
                    }
                    chanIsSelRet = mCursor.getColumnIndex("isSel");
                    if (chanIsSelRet != -1) {
                        isSel = Integer.valueOf(mCursor.getInt(chanIsSelRet));
                    }
                    chanAlarmIsSelRet = mCursor.getColumnIndex("isAlarmSel");
                    if (chanAlarmIsSelRet != -1) {
                        alarmSel = Integer.valueOf(mCursor.getInt(chanAlarmIsSelRet));
                    }
                    streamTypeRet = mCursor.getColumnIndex("streamSel");
                    if (streamTypeRet != -1) {
                        streamType = Integer.valueOf(mCursor.getInt(streamTypeRet));
                    }
                    if(getDeviceID == deviceID && getChannelId == channelID){
                        tmpChannel.setIsSelected(isSel);
                        tmpChannel.setIsAlarmSelected(alarmSel);
                        tmpChannel.setStreamType(streamType);
                    }
                } while (mCursor.moveToNext());
            }
            mCursor.close();
        } catch (SQLiteException e) {
            Log.e(TAG, "Query channel info failed: " + e.toString());
        }
        return tmpChannel;
    }

    /**
     * Builds one new Device per deviceinfo row, in cursor order, with its id taken from _id so
     * that later updateDevice and removeDevice calls find the same row. A column absent from the
     * cursor leaves that field at whatever new Device() sets.
     */
    public ArrayList<Device> getDeviceInfoList() {
        ArrayList<Device> tmpDeviceInfoList = new ArrayList<Device>();
        try {
            Cursor mCursor = mDb.query("deviceinfo", null, null, null, null, null, null);
            if (mCursor != null && mCursor.moveToFirst()) {
                do {
                    Device deviceInfo = new Device();
                    int deviceIdRet;
                    int deviceNameRet;
                    int deviceAddrRet;
                    int devicePortRet;
                    int deviceUidRet;
                    int deviceEmailRet;
                    int loginNameRet;
                    int loginPassWordRet;
                    int channelCountRet;
                    int regModeRet;
                    int isPushOnRet;
                    int deviceTypeRet;
                    int pushUIDRet;
                    int devicePushHandleRet;
                    int UIDKeyRet;
                    int deviceStyelRet;
                    deviceIdRet = mCursor.getColumnIndex("_id");
                    if (deviceIdRet != -1) {
                        int tmpValue = Integer.valueOf(mCursor.getInt(deviceIdRet));
                        deviceInfo.setDeviceId(tmpValue);
                    }
                    deviceNameRet = mCursor.getColumnIndex("nDeviceName");
                    if (deviceNameRet != -1) {
                        String tmpValue = mCursor.getString(deviceNameRet);
                        deviceInfo.setDeviceName(tmpValue);
                    }
                    deviceAddrRet = mCursor.getColumnIndex("nDeviceAddr");
                    if (deviceAddrRet != -1) {
                        String tmpValue = mCursor.getString(deviceAddrRet);
                        deviceInfo.setDeviceIp(tmpValue);
                    }
                    devicePortRet = mCursor.getColumnIndex("nDevicePort");
                    if (devicePortRet != -1) {
                        String tmpValue = mCursor.getString(devicePortRet);
                        deviceInfo.setDevicePort(tmpValue);
                    }
                    deviceUidRet = mCursor.getColumnIndex("nDeviceUid");
                    if (deviceUidRet != -1) {
                        String tmpValue = mCursor.getString(deviceUidRet);
                        deviceInfo.setDeviceUid(tmpValue);
                    }
                    deviceEmailRet = mCursor.getColumnIndex("nDeviceEmail");
                    if (deviceEmailRet != -1) {
                        String tmpValue = mCursor.getString(deviceEmailRet);
                        deviceInfo.setDeviceEmail(tmpValue);
                    }
                    loginNameRet = mCursor.getColumnIndex("nDeviceLoginName");
                    if (loginNameRet != -1) {
                        String tmpValue = mCursor.getString(loginNameRet);
                        deviceInfo.setUserName(tmpValue);
                    }
                    loginPassWordRet = mCursor.getColumnIndex("nDevicePassWord");
                    if (loginPassWordRet != -1) {
                        String tmpValue = mCursor.getString(loginPassWordRet);
                        deviceInfo.setPassword(tmpValue);
                    }
                    channelCountRet = mCursor.getColumnIndex("nChannelCount");
                    if (channelCountRet != -1) {
                        int tmpValue = mCursor.getInt(channelCountRet);
                        deviceInfo.setChannelCount(tmpValue);
                    }
                    regModeRet = mCursor.getColumnIndex("nRegMode");
                    if (regModeRet != -1) {
                        int tmpValue = mCursor.getInt(regModeRet);
                        deviceInfo.setLoginType(tmpValue);
                    }
                    isPushOnRet = mCursor.getColumnIndex("nIsPushOn");
                    if (isPushOnRet != -1) {
                        int tmpValue = mCursor.getInt(isPushOnRet);
                        // Only a stored 1 turns push on; 0 or any other number gives false.
                        deviceInfo.setIsPushOn(1 == tmpValue ? true : false);
                    }
                    deviceTypeRet = mCursor.getColumnIndex("nDeviceType");
                    if (deviceTypeRet != -1) {
                        int tmpValue = mCursor.getInt(deviceTypeRet);
                        deviceInfo.setArmType(tmpValue);
                    }

                    pushUIDRet = mCursor.getColumnIndex("nPushUID");
                    if (pushUIDRet != -1) {
                        String tmpValue = mCursor.getString(pushUIDRet);
                        deviceInfo.setPushUID(tmpValue);
                    }

                    devicePushHandleRet = mCursor.getColumnIndex("nPushHandle");
                    if (devicePushHandleRet != -1) {
                        // nPushHandle is read as an int, while the other push fields are read as
                        // strings.
                        int tmpValue = mCursor.getInt(devicePushHandleRet);
                        deviceInfo.setPushHandle(tmpValue);
                    }

                    UIDKeyRet = mCursor.getColumnIndex("nPushUIDKey");
                    if (UIDKeyRet != -1) {
                        String tmpValue = mCursor.getString(UIDKeyRet);
                        deviceInfo.setPushUIDKey(tmpValue);
                    }
                    deviceStyelRet = mCursor.getColumnIndex("nDeviceStyle");
                    if (deviceStyelRet != -1) {
                        String tmpValue = mCursor.getString(deviceStyelRet);
                        deviceInfo.setDeviceType(tmpValue);
                    }
                    tmpDeviceInfoList.add(deviceInfo);
                } while (mCursor.moveToNext());
            }
            // An SQLiteException, for example when the table is missing, is logged and the list
            // built so far is returned.
            mCursor.close();
        } catch (SQLiteException e) {
            Log.e(TAG, "Query device info failed: " + e.toString());
        }
        return tmpDeviceInfoList;
    }

}
