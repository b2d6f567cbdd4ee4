/*
 * Wraps one SQLite database that holds the device list. openDB builds a DatabaseHelper, takes its
 * writable database and gives it to a DeviceInfoAdapter, which does every table read and write.
 * The public data methods delegate to that adapter. getDeviceInfoList and addDevice call openDB
 * first when the flag is false, while the other data methods use the adapter directly and need
 * openDB to have succeeded already.
 */
package com.android.bc.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;

import java.util.ArrayList;

public class DBEngine {

    public static final String TAG="DBEngine";

    private SQLiteDatabase mDB;

    private DatabaseHelper mDatabaseHelper;

    private Context mContext;

    private DeviceInfoAdapter mDeviceInfoAdapter;

    /**
     * Set true only at the end of a successful openDB and set false by closeDB; while it is true,
     * openDB returns true without building a new helper.
     */
    private boolean mIsDbOpened = false;

    public DBEngine(Context context) {
        mContext = context;
    }

    public boolean isDBOpened() {
        return mIsDbOpened;
    }

    /**
     * Changes only the flag; nothing is opened or closed.
     */
    public void setDBOpened(boolean value) {
        mIsDbOpened = value;
    }
    public ArrayList<Device> getDeviceInfoList() {
        if (!isDBOpened()) {
            openDB();
        }
        return mDeviceInfoAdapter.getDeviceInfoList();
    }

    public boolean openDB() {
        boolean status = true;

        Log.i(TAG, "openDB()---------->>>>>>>>>>>>>>>>>>>");
        if (!isDBOpened()) {
            mDatabaseHelper = new DatabaseHelper(mContext);
            if (mDatabaseHelper == null) {
                status = false;
            } else {
                mDB = mDatabaseHelper.getWritableDatabase();
                if (mDB == null) {
                    status = false;
                } else {
                    mDeviceInfoAdapter =new DeviceInfoAdapter(mDB);
                    if (null == mDeviceInfoAdapter) {
                        mDatabaseHelper.close();
                        status = false;
                    } else {
                        setDBOpened(true);
                    }
                }
            }
        }
        return status;
    }

    public void closeDB() {
        Log.i(TAG, "closeDB()---------->>>>>>>>>>>>>>>>>>>");
        if (isDBOpened()) {
            // Closing the helper closes the database the adapter holds, so data calls after this
            // need openDB to run again, which builds a new adapter.
            mDatabaseHelper.close();
            setDBOpened(false);
        }
    }

    /**
     * On success the insert's row id becomes the device's id, e.g. a returned 7 sets id 7, which
     * updateDevice and removeDevice later match against _id; null input or a failed insert returns
     * -1 and leaves the device unchanged.
     */
    public int addDevice(Device deviceInfo) {
        if (!isDBOpened()) {
            openDB();
        }
        int result = -1;
        if (deviceInfo == null) {
            Log.e(TAG,"addDevice mDeviceInfo is null !!!");
            return result;
        }
        result = mDeviceInfoAdapter.addDevice(deviceInfo);
        Log.e(TAG,"add ID  " + result);
        if (-1 == result) {
            Log.e(TAG,"mDeviceInfoAdapter.addDevice fail !!!");
        } else {
            deviceInfo.setDeviceId( result);
        }
        return result;
    }

    /**
     * Always reports true; the adapter's result is not passed on.
     */
    public boolean removeDevice(int deviceId) {
        mDeviceInfoAdapter.removeDevice(deviceId);
        return true;
    }

    public boolean updateDevice(Device deviceInfo) {
        boolean result = true;
        if (deviceInfo == null) {
            result = false;
        } else {
            result = mDeviceInfoAdapter.updateDevice(deviceInfo);
            Log.e(TAG,"mdevice update " + result);
        }
        return result;
    }

    public boolean updatechannelInfo(Channel channel) {
        boolean result = true;
        if (channel == null) {
            result = false;
        } else {
            result = mDeviceInfoAdapter.updatechannelInfo(channel);
            Log.e(TAG,"channel update " + result);
        }
        return result;
    }

    public void updateChannelsSel() {
        mDeviceInfoAdapter.updateChannelsSelInfo();
    }

    public ArrayList<Channel> getSelChannels() {
        return mDeviceInfoAdapter.getSelChannels();
    }

    public Channel getDBChannelInfo(int deviceId, int channelId) {
        return mDeviceInfoAdapter.getDBChannelInfo(deviceId,channelId);
    }

    public ArrayList<Channel> getAlarmSelChannels() {
        return mDeviceInfoAdapter.getAlarmSelChannels();
    }

    /**
     * Null until openDB has run.
     */
    public DatabaseHelper getDatabaseHelper() {
        return mDatabaseHelper;
    }
}
