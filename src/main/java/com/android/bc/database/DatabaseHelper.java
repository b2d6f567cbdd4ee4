/*
 * Keeps device and channel records in a local SQLite database and moves devices saved in an older,
 * separate database file into it. The constructor opens the database, and during that call
 * SQLiteOpenHelper runs onCreate to build both tables or onUpgrade to run the migration. Both
 * migration paths, onUpgrade and upDateDb, read the old device rows, point mDatabase at the target
 * database and pass the devices to updateTables. updateTables rebuilds the device table through
 * DeviceInfoAdapter, moves channel rows to the new device ids and rebuilds the channel table.
 * After that the old device table is dropped and the last-device preferences are cleared, which is
 * why updateTables reads getLastDevice before that step.
 */
package com.android.bc.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;

import java.util.ArrayList;

/**
 * SQLiteOpenHelper subclass whose field mDatabase is the database that every reader and the
 * rebuild code act on. It is set by the main constructor, by onCreate, and by each migration path
 * before it calls updateTables.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Name of the SharedPreferences file that holds the last-used device. The other LAST_TIME_
     * values are keys inside that file; getLastDevice reads them and both migration paths wipe
     * them.
     */
    public static String LAST_TIME_DEVICE_MANAGER = "last_time_device_manager";
    public static String LAST_TIME_DEVICE_NAME = "last_time_device_name";
    public static String LAST_TIME_DEVICE_ID = "last_time_device_id";
    public static String LAST_TIME_DEVICE_IP_ADDRESS = "last_time_device_ipaddress";
    public static String LAST_TIME_DEVICE_PORT = "last_time_device_port";
    public static String LAST_TIME_DEVICE_PASSWORD = "last_time_device_password";
    public static String LAST_TIME_DEVICE_SUERNAME = "last_time_device_username";
    public static String LAST_TIME_DEVICE_CHANNEL_NUMBER = "last_time_device_channelnum";
    public static String LAST_TIME_DEVICE_CHANNEL_COUNT = "last_time_device_channelcount";
    public static String LAST_TIME_DEVICE_UID = "last_time_device_uid";
    public static String LAST_TIME_IS_OPENDEVICE = "last_time_open_device";
    public static String LAST_TIME_DEVICE_MODE = "last_time_device_mode";

    /**
     * Needed for the preference file and for opening the old database file; only the
     * single-argument constructor sets it.
     */
    private Context mContext;

    /**
     * Device table schema. TABLE_DEVICE_KEY_ID is the AUTOINCREMENT key that channel rows refer to
     * through their deviceID column.
     */
    public static final String TABLE_DEVICE_INFO = "deviceinfo";
    public static final String TABLE_DEVICE_KEY_ID = "_id";
    public static final String TABLE_DEVICE_KEY_NAME = "nDeviceName";
    public static final String TABLE_DEVICE_KEY_ADDR = "nDeviceAddr";
    public static final String TABLE_DEVICE_KEY_PORT = "nDevicePort";
    public static final String TABLE_DEVICE_KEY_UID = "nDeviceUid";
    public static final String TABLE_DEVICE_KEY_EMAIL = "nDeviceEmail";
    public static final String TABLE_DEVICE_KEY_LOGIN_NAME = "nDeviceLoginName";
    public static final String TABLE_DEVICE_KEY_PASSWORD = "nDevicePassWord";
    public static final String TABLE_DEVICE_KEY_CHANNEL_COUNT = "nChannelCount";
    public static final String TABLE_DEVICE_KEY_REGMODE = "nRegMode";
    public static final String TABLE_DEVICE_KEY_ISPUSHON = "nIsPushOn";
    public static final String TABLE_DEVICE_KEY_DEVICE_TYPE = "nDeviceType";
    public static final String TABLE_DEVICE_KEY_PUSH_UID = "nPushUID";
    public static final String TABLE_DEVICE_KEY_PUSH_HANDLE = "nPushHandle";
    public static final String TABLE_DEVICE_KEY_PUSH_UID_KEY = "nPushUIDKey";
    public static final String TABLE_DEVICE_KEY_DEVICE_STYLE = "nDeviceStyle";

    public static final String TABLE_UID_INFO = "uidinfo";
    public static final String TABLE_UID_LINE_ID = "_id";
    public static final String TABLE_UID_DEVICE_ID = "deviceID";
    public static final String TABLE_UID_UID = "uid";
    public static final String TABLE_UID_IS_SEL = "isSel";

    /**
     * Channel table schema. Each row ties a channel number to a device through deviceID, which
     * holds the device's _id even though the column is declared text.
     */
    public static final String TABLE_CHANNEL_INFO = "channelinfo";
    public static final String TABLE_CHANNEL_LINE_ID = "_id";
    public static final String TABLE_CHANNEL_DEVICE_ID = "deviceID";
    public static final String TABLE_CHANNEL_CHANNEL_ID = "channelID";
    public static final String TABLE_CHANNEL_ISLIVE_SEL = "isSel";
    public static final String TABLE_CHANNEL_ISALARM_SEL = "isAlarmSel";
    public static final String TABLE_CHANNEL_STREAM_SEL = "streamSel";

    /**
     * Target database for getOldDeivceData, getOldChannelData, updateTables and
     * remapChannelDeviceIds. Each of them reads this field directly, so it must be set before they
     * run.
     */
    private SQLiteDatabase mDatabase;

    public final String TAG="DatabaseHelper";
    public DatabaseHelper(Context context) {
        // SQLiteOpenHelper compares the version given here with the version stored in the file. A
        // new file leads to onCreate and a lower stored version leads to onUpgrade, and both
        // happen during the getWritableDatabase call below.
        super(context, "swann.db", null, 23);
        Log.e(TAG, "new helper ! db name : " + "swann.db" + "db version : " + 23);
        // Must be set before getWritableDatabase, because onUpgrade can run inside that call and
        // it opens the old database and the preferences through mContext.
        mContext = context;
        // If onCreate ran during this call, it has already set mDatabase to this same open
        // database.
        mDatabase = getWritableDatabase();
    }

    /**
     * Opens a named database at a given version without setting mContext or mDatabase; the
     * migration code uses it only to reach the old file. Opening a file that has no schema runs
     * onCreate on this helper, which creates empty device and channel tables in that file.
     */
    public DatabaseHelper(Context context, String dbname, int version) {
        super(context, dbname, null, version);
    }

    /**
     * Creates the device table with the current column set. Any failure, such as the table already
     * existing, is caught and dropped without logging, so an existing table and its rows stay as
     * they are.
     */
    public void createDeviceInfoTable(SQLiteDatabase mSQLiteDatabase) {
        try {
            mSQLiteDatabase.execSQL("CREATE TABLE " + TABLE_DEVICE_INFO + " ("
                    + TABLE_DEVICE_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + TABLE_DEVICE_KEY_NAME + " text not null, "
                    + TABLE_DEVICE_KEY_ADDR + " text, "
                    + TABLE_DEVICE_KEY_PORT + " text, "
                    + TABLE_DEVICE_KEY_UID + " text , "
                    + TABLE_DEVICE_KEY_EMAIL + " text, "
                    + TABLE_DEVICE_KEY_LOGIN_NAME + " text, "
                    + TABLE_DEVICE_KEY_PASSWORD + " text, "
                    + TABLE_DEVICE_KEY_CHANNEL_COUNT + " INTEGER, "
                    + TABLE_DEVICE_KEY_REGMODE + " INTEGER, "
                    + TABLE_DEVICE_KEY_ISPUSHON + " text, "
                    + TABLE_DEVICE_KEY_DEVICE_TYPE + " INTEGER, "
                    + TABLE_DEVICE_KEY_PUSH_UID + " text, "
                    + TABLE_DEVICE_KEY_PUSH_HANDLE + " INTEGER, "
                    + TABLE_DEVICE_KEY_PUSH_UID_KEY + " text, "
                    + TABLE_DEVICE_KEY_DEVICE_STYLE + " text" + ");");
        } catch (Exception mException) {
        }
    }

    /**
     * Creates the channel table. Unlike the device table, a failure here is logged with its stack
     * trace before being ignored.
     */
    public void createChannelsTable(SQLiteDatabase mSQLiteDatabase) {
        try {
            Log.e(TAG, "createChannelsTable create");
            // Every channel field except the row id is stored as text, yet getOldChannelData reads
            // deviceID, channelID and the three selection flags back with getInt.
            mSQLiteDatabase.execSQL("CREATE TABLE "
                    + TABLE_CHANNEL_INFO + " ("
                    + TABLE_CHANNEL_LINE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + TABLE_CHANNEL_DEVICE_ID + " text not null, "
                    + TABLE_CHANNEL_CHANNEL_ID + " text, "
                    + TABLE_CHANNEL_ISLIVE_SEL + " text, "
                    + TABLE_CHANNEL_ISALARM_SEL + " text, "
                    + TABLE_CHANNEL_STREAM_SEL + " text" + ");");
        } catch (Exception mException) {
            Log.e(TAG, "create channel table fialed!");
            mException.printStackTrace();
        }
    }


    /**
     * The two calls handle their failures separately, so one table can end up created without the
     * other.
     */
    private void createTables(SQLiteDatabase mSQLiteDatabase) {
        createDeviceInfoTable(mSQLiteDatabase);
        createChannelsTable(mSQLiteDatabase);
    }

    /**
     * Runs inside getWritableDatabase when the file is new. mDatabase is taken from the argument
     * because the constructor has not yet assigned the field at that point.
     */
    @Override
    public void onCreate(SQLiteDatabase mSQLiteDatabase) {
        Log.i(TAG, "openDb onCreate");
        mDatabase = mSQLiteDatabase;
        createTables(mSQLiteDatabase);
    }

    /**
     * Migrates device data from the old database into the current one.
     */
    public void firstUpdate() {
        // Takes the target from this helper instead of from mDatabase, because upDateDb assigns
        // mDatabase only once it knows there are devices to copy.
        SQLiteDatabase newDatabase = getWritableDatabase();
        upDateDb(newDatabase);
    }

    /**
     * Copies devices from the old database into the given database; when any were found,
     * the old device table is dropped and the last-device preferences are cleared.
     */
    public void upDateDb(SQLiteDatabase newDatabase) {
        // Opens the old database file at version 1 through the second constructor. If that file
        // has no tables yet, opening it creates empty ones, so the existence check below passes
        // but the query returns no rows and the list stays empty.
        SQLiteDatabase oldDB = new DatabaseHelper(mContext, "swann_ver1.db", 1).getWritableDatabase();
        ArrayList<Device> tmpDeviceInfoList = new ArrayList<Device>();

        // tabbleIsExist returns false when the table is missing or the check itself fails; in
        // either case no query runs and the list stays empty.
        if (tabbleIsExist(oldDB, TABLE_DEVICE_INFO)) {
            try {
                // Selects every column of every row, but only the columns the old layout may carry
                // are copied. Email, the push fields, device type and style are never set on the
                // Device, and no id is read.
                Cursor mCursor = oldDB.query(TABLE_DEVICE_INFO,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null);

                if (mCursor != null) {
                    // moveToFirst returns false for an empty table, which skips the do-while so no
                    // empty Device is added.
                    if (mCursor.moveToFirst()) {
                        do {
                            Device deviceInfo = new Device();
                            // getColumnIndex returns -1 when the old table lacks a column, and
                            // then that setter is skipped. For example, an old file without
                            // nRegMode leaves the login type unset, and that matters later because
                            // refreshNewDeviceInfos compares login types before anything else.
                            int columnIndex = -1;

                            columnIndex = mCursor.getColumnIndex(TABLE_DEVICE_KEY_NAME);
                            if (columnIndex != -1) {
                                String deviceName = mCursor.getString(columnIndex);
                                deviceInfo.setDeviceName(deviceName);
                            }

                            columnIndex = mCursor.getColumnIndex(TABLE_DEVICE_KEY_ADDR);
                            if (columnIndex != -1) {
                                String deviceAddr = mCursor.getString(columnIndex);
                                deviceInfo.setDeviceIp(deviceAddr);
                            }

                            columnIndex = mCursor.getColumnIndex(TABLE_DEVICE_KEY_PORT);
                            if (columnIndex != -1) {
                                String devicePort = mCursor.getString(columnIndex);
                                deviceInfo.setDevicePort(devicePort);
                            }

                            columnIndex = mCursor.getColumnIndex(TABLE_DEVICE_KEY_UID);
                            if (columnIndex != -1) {
                                String deviceUid = mCursor.getString(columnIndex);
                                deviceInfo.setDeviceUid(deviceUid);
                            }

                            columnIndex = mCursor.getColumnIndex(TABLE_DEVICE_KEY_LOGIN_NAME);
                            if (columnIndex != -1) {
                                String loginName = mCursor.getString(columnIndex);
                                deviceInfo.setUserName(loginName);
                            }

                            columnIndex = mCursor.getColumnIndex(TABLE_DEVICE_KEY_PASSWORD);
                            if (columnIndex != -1) {
                                String loginPassWord = mCursor.getString(columnIndex);
                                deviceInfo.setPassword(loginPassWord);
                            }

                            columnIndex = mCursor.getColumnIndex(TABLE_DEVICE_KEY_CHANNEL_COUNT);
                            if (columnIndex != -1) {
                                int channelCount = mCursor.getInt(columnIndex);
                                deviceInfo.setChannelCount(channelCount);
                            }

                            columnIndex = mCursor.getColumnIndex(TABLE_DEVICE_KEY_REGMODE);
                            if (columnIndex != -1) {
                                int regMode = mCursor.getInt(columnIndex);
                                deviceInfo.setLoginType(regMode);
                            }
                            // Each row read adds one Device, in the order the query returns them.
                            tmpDeviceInfoList.add(deviceInfo);
                        } while (mCursor.moveToNext());
                    }
                }
                mCursor.close();
            } catch (SQLiteException mSQLiteException) {
                Log.e("DeviceInfoAdapter", "Query device info failed: " + mSQLiteException.toString());
            }
        }

        // Rebuilds only when at least one old device was read. Otherwise it just closes the old
        // database and leaves the current tables, the old table and the preferences untouched.
        if (tmpDeviceInfoList.isEmpty() == true) {
            oldDB.close();
        } else {
            // updateTables and the readers it calls all act on mDatabase, so the field is pointed
            // at the caller's database first.
            mDatabase = newDatabase;

            updateTables(tmpDeviceInfoList);

            // The old device table is dropped only after updateTables has copied its devices. A
            // later call then finds no table and takes the empty path above.
            oldDB.execSQL("DROP TABLE IF EXISTS " + TABLE_DEVICE_INFO + ";");

            // The whole last-device preference file is cleared only after updateTables, which
            // still reads it through getLastDevice to build channels for that device.
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DatabaseHelper.LAST_TIME_DEVICE_MANAGER, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.clear();
            editor.commit();
        }
    }

    /**
     * Reads the old devices the same way as upDateDb, but runs for any oldVersion and newVersion.
     * It always rebuilds the tables, drops the old device table and clears the preferences, even
     * when no old devices were found.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e(TAG, "onUpgrade !!!!!!");
        // mContext is already set here because the single-argument constructor assigns it before
        // calling getWritableDatabase, which is where this method runs.
        SQLiteDatabase oldDB = new DatabaseHelper(mContext, "swann_ver1.db", 1).getWritableDatabase();
        ArrayList<Device> tmpDeviceInfoList = new ArrayList<Device>();

        if (tabbleIsExist(oldDB, TABLE_DEVICE_INFO)) {
            try {
                Cursor mCursor = oldDB.query(TABLE_DEVICE_INFO,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null);

                if (mCursor != null) {
                    if (mCursor.moveToFirst()) {
                        do {
                            Device deviceInfo = new Device();
                            int columnIndex = -1;

                            columnIndex = mCursor.getColumnIndex(TABLE_DEVICE_KEY_NAME);
                            if (columnIndex != -1) {
                                String deviceName = mCursor.getString(columnIndex);
                                deviceInfo.setDeviceName(deviceName);
                            }

                            columnIndex = mCursor.getColumnIndex(TABLE_DEVICE_KEY_ADDR);
                            if (columnIndex != -1) {
                                String deviceAddr = mCursor.getString(columnIndex);
                                deviceInfo.setDeviceIp(deviceAddr);
                            }

                            columnIndex = mCursor.getColumnIndex(TABLE_DEVICE_KEY_PORT);
                            if (columnIndex != -1) {
                                String devicePort = mCursor.getString(columnIndex);
                                deviceInfo.setDevicePort(devicePort);
                            }

                            columnIndex = mCursor.getColumnIndex(TABLE_DEVICE_KEY_UID);
                            if (columnIndex != -1) {
                                String deviceUid = mCursor.getString(columnIndex);
                                deviceInfo.setDeviceUid(deviceUid);
                            }

                            columnIndex = mCursor.getColumnIndex(TABLE_DEVICE_KEY_LOGIN_NAME);
                            if (columnIndex != -1) {
                                String loginName = mCursor.getString(columnIndex);
                                deviceInfo.setUserName(loginName);
                            }

                            columnIndex = mCursor.getColumnIndex(TABLE_DEVICE_KEY_PASSWORD);
                            if (columnIndex != -1) {
                                String loginPassWord = mCursor.getString(columnIndex);
                                deviceInfo.setPassword(loginPassWord);
                            }

                            columnIndex = mCursor.getColumnIndex(TABLE_DEVICE_KEY_CHANNEL_COUNT);
                            if (columnIndex != -1) {
                                int channelCount = mCursor.getInt(columnIndex);
                                deviceInfo.setChannelCount(channelCount);
                            }

                            columnIndex = mCursor.getColumnIndex(TABLE_DEVICE_KEY_REGMODE);
                            if (columnIndex != -1) {
                                int regMode = mCursor.getInt(columnIndex);
                                deviceInfo.setLoginType(regMode);
                            }
                            tmpDeviceInfoList.add(deviceInfo);
                        } while (mCursor.moveToNext());
                    }
                }
                mCursor.close();
            } catch (SQLiteException mSQLiteException) {
                Log.e("DeviceInfoAdapter", "Query device info failed: " + mSQLiteException.toString());
            }
        }

        // db is the database being upgraded. When this runs from the constructor, mDatabase has
        // not been assigned yet, so it is set here before updateTables reads it.
        mDatabase = db;

        // With an empty list, updateTables still rebuilds both tables from the current rows,
        // giving devices new ids and moving channel rows to them.
        updateTables(tmpDeviceInfoList);

        // Runs even when the old table was never there; IF EXISTS keeps that case from failing.
        oldDB.execSQL("DROP TABLE IF EXISTS " + TABLE_DEVICE_INFO+";");

        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DatabaseHelper.LAST_TIME_DEVICE_MANAGER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Returns whether a table with exactly this name, after trimming spaces, exists in the
     * database's catalog. A null name, an error during the query and a zero count all give false.
     */
    public boolean tabbleIsExist(SQLiteDatabase db, String tableName) {
        boolean result = false;
        if (tableName == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            // sqlite_master has one row per schema object. The type filter leaves out other object
            // kinds such as indexes, and the name is bound as a parameter.
            String sql = "select count(*) as c from Sqlite_master" + "  where type ='table' and name = ? ";
            cursor = db.rawQuery(sql, new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }

        } catch (Exception e) {
        } finally {
            // The cursor is closed in finally, so it is released on the exception path too.
            if (cursor != null) {
                if (!cursor.isClosed())
                    cursor.close();
            }
        }
        return result;
    }

    /**
     * Reads every device row from mDatabase, unlike the migration readers, which use the old file,
     * and includes the row id and all newer columns. A missing table or a query error gives an
     * empty list, which updateTables treats as zero current devices.
     */
    public ArrayList<Device> getOldDeivceData() {
        ArrayList<Device> tmpDeviceInfoList = new ArrayList<Device>();

        if (tabbleIsExist(mDatabase, TABLE_DEVICE_INFO)) {
            try {
                Cursor mCursor = mDatabase.query(TABLE_DEVICE_INFO, null, null, null, null, null, null);
                if (mCursor != null) {
                    if (mCursor.moveToFirst()) {
                        do {
                            Device deviceInfo = new Device();
                            int columnIndex = -1;

                            // The _id is kept on the Device so that updateTables can pair it with
                            // the id the device receives after the table is rebuilt.
                            columnIndex = mCursor.getColumnIndex(TABLE_DEVICE_KEY_ID);
                            if (columnIndex != -1) {
                                int deviceId = Integer.valueOf(mCursor.getInt(columnIndex));
                                deviceInfo.setDeviceId(deviceId);
                            }

                            columnIndex = mCursor.getColumnIndex(TABLE_DEVICE_KEY_NAME);
                            if (columnIndex != -1) {
                                String deviceName = mCursor.getString(columnIndex);
                                deviceInfo.setDeviceName(deviceName);
                            }

                            columnIndex = mCursor.getColumnIndex(TABLE_DEVICE_KEY_ADDR);
                            if (columnIndex != -1) {
                                String deviceAddr = mCursor.getString(columnIndex);
                                deviceInfo.setDeviceIp(deviceAddr);
                            }

                            columnIndex = mCursor.getColumnIndex(TABLE_DEVICE_KEY_PORT);
                            if (columnIndex != -1) {
                                String devicePort = mCursor.getString(columnIndex);
                                deviceInfo.setDevicePort(devicePort);
                            }

                            columnIndex = mCursor.getColumnIndex(TABLE_DEVICE_KEY_UID);
                            if (columnIndex != -1) {
                                String deviceUid = mCursor.getString(columnIndex);
                                deviceInfo.setDeviceUid(deviceUid);
                            }

                            columnIndex = mCursor.getColumnIndex(TABLE_DEVICE_KEY_EMAIL);
                            if (columnIndex != -1) {
                                String deviceEmail = mCursor.getString(columnIndex);
                                deviceInfo.setDeviceEmail(deviceEmail);
                            }

                            columnIndex = mCursor.getColumnIndex(TABLE_DEVICE_KEY_LOGIN_NAME);
                            if (columnIndex != -1) {
                                String loginName = mCursor.getString(columnIndex);
                                deviceInfo.setUserName(loginName);
                            }

                            columnIndex = mCursor.getColumnIndex(TABLE_DEVICE_KEY_PASSWORD);
                            if (columnIndex != -1) {
                                String loginPassWord = mCursor.getString(columnIndex);
                                deviceInfo.setPassword(loginPassWord);
                            }

                            columnIndex = mCursor.getColumnIndex(TABLE_DEVICE_KEY_CHANNEL_COUNT);
                            if (columnIndex != -1) {
                                int channelCount = mCursor.getInt(columnIndex);
                                deviceInfo.setChannelCount(channelCount);
                            }

                            columnIndex = mCursor.getColumnIndex(TABLE_DEVICE_KEY_REGMODE);
                            if (columnIndex != -1) {
                                int regMode = mCursor.getInt(columnIndex);
                                deviceInfo.setLoginType(regMode);
                            }

                            // nIsPushOn is a text column but is read with getInt; only a value of
                            // 1 turns push on, and anything else gives false.
                            columnIndex = mCursor.getColumnIndex(TABLE_DEVICE_KEY_ISPUSHON);
                            if (columnIndex != -1) {
                                int isPushOn = mCursor.getInt(columnIndex);
                                deviceInfo.setIsPushOn(1 == isPushOn);
                            }

                            // Column names and setters cross over here: nDeviceType goes to
                            // setArmType, and nDeviceStyle below goes to setDeviceType. Any code
                            // that writes these columns has to keep the same pairing for a rebuild
                            // to preserve them.
                            columnIndex = mCursor.getColumnIndex(TABLE_DEVICE_KEY_DEVICE_TYPE);
                            if (columnIndex != -1) {
                                int deviceType = mCursor.getInt(columnIndex);
                                deviceInfo.setArmType(deviceType);
                            }

                            columnIndex = mCursor.getColumnIndex(TABLE_DEVICE_KEY_PUSH_UID);
                            if (columnIndex != -1) {
                                String pushUID = mCursor.getString(columnIndex);
                                deviceInfo.setPushUID(pushUID);
                            }


                            columnIndex = mCursor.getColumnIndex(TABLE_DEVICE_KEY_PUSH_HANDLE);
                            if (columnIndex != -1) {
                                int pushHandle = mCursor.getInt(columnIndex);
                                deviceInfo.setPushHandle(pushHandle);
                            }

                            columnIndex = mCursor.getColumnIndex(TABLE_DEVICE_KEY_PUSH_UID_KEY);
                            if (columnIndex != -1) {
                                String pushUIDKey = mCursor.getString(columnIndex);
                                deviceInfo.setPushUIDKey(pushUIDKey);
                            }

                            columnIndex = mCursor.getColumnIndex(TABLE_DEVICE_KEY_DEVICE_STYLE);
                            if (columnIndex != -1) {
                                String deviceStyle = mCursor.getString(columnIndex);
                                deviceInfo.setDeviceType(deviceStyle);
                            }
                            tmpDeviceInfoList.add(deviceInfo);
                        } while (mCursor.moveToNext());
                    }
                }
                mCursor.close();
            } catch (SQLiteException mSQLiteException) {
                Log.e("DeviceInfoAdapter", "Query device info failed: " + mSQLiteException.toString());
            }
        }
        return tmpDeviceInfoList;
    }

    /**
     * Reads every channel row from mDatabase as Channel objects. updateTables calls it after
     * remapChannelDeviceIds, so the device ids it returns are already the new ones.
     */
    public ArrayList<Channel> getOldChannelData() {
        ArrayList<Channel> tmpChannelInfoList = new ArrayList<Channel>();

        if (tabbleIsExist(mDatabase, TABLE_CHANNEL_INFO)) {
            try {
                Cursor mCursor = mDatabase.query(TABLE_CHANNEL_INFO,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null);

                if (mCursor != null) {
                    if (mCursor.moveToFirst()) {
                        do {
                            int columnIndex = -1;
                            int deviceId = -1;
                            int channelId = -1;

                            // deviceID and channelID are required. If either column is missing,
                            // continue jumps to the do-while condition, so the row is skipped and
                            // the loop moves on to the next one.
                            columnIndex = mCursor.getColumnIndex(TABLE_CHANNEL_DEVICE_ID);
                            if (columnIndex != -1) {
                                deviceId = Integer.valueOf(mCursor.getInt(columnIndex));
                            } else {
                                continue;
                            }

                            columnIndex = mCursor.getColumnIndex(TABLE_CHANNEL_CHANNEL_ID);
                            if (columnIndex != -1) {
                                channelId = Integer.valueOf(mCursor.getInt(columnIndex));
                            } else {
                                continue;
                            }
                            Channel channel = new Channel(deviceId, channelId);

                            // The three flags are optional; when a column is missing, the Channel
                            // keeps whatever its constructor gave it.
                            columnIndex = mCursor.getColumnIndex(TABLE_CHANNEL_ISLIVE_SEL);
                            if (columnIndex != -1) {
                                int isSel = Integer.valueOf(mCursor.getInt(columnIndex));
                                channel.setIsSelected(isSel);
                            }

                            columnIndex = mCursor.getColumnIndex(TABLE_CHANNEL_ISALARM_SEL);
                            if (columnIndex != -1) {
                                int isAlarmSel = Integer.valueOf(mCursor.getInt(columnIndex));
                                channel.setIsAlarmSelected(isAlarmSel);
                            }

                            columnIndex = mCursor.getColumnIndex(TABLE_CHANNEL_STREAM_SEL);
                            if (columnIndex != -1) {
                                int streamSel = Integer.valueOf(mCursor.getInt(columnIndex));
                                channel.setStreamType(streamSel);
                            }

                            tmpChannelInfoList.add(channel);
                        } while (mCursor.moveToNext());
                    }
                }
                mCursor.close();
            } catch (SQLiteException mSQLiteException) {
                Log.e("DeviceInfoAdapter", "Query device info failed: " + mSQLiteException.toString());
            }
        }
        return tmpChannelInfoList;
    }

    /**
     * Returns newChannels, filled in place only when it is empty. When there are no stored
     * channels and the last-used device matches a device in dbDeviceInfos, one selected Channel is
     * added for each channel of that device. A null device or a null list gives null.
     */
    public ArrayList<Channel> refreshNewChannelInfos(Device deviceInfo, ArrayList<Channel> newChannels, ArrayList<Device> dbDeviceInfos) {
        if (deviceInfo == null || newChannels == null) {
            return null;
        }

        if (newChannels.isEmpty() == true) {// no stored channels: build them from the matching device
            Boolean find = false;
            // A match needs the same login type, then an equal IP for IP login or an equal UID for
            // UID login; any other login type never matches. The first match wins and copies its
            // database id into deviceInfo, so the caller's Device is changed.
            for (int j = 0; j < dbDeviceInfos.size(); j++) {
                Device dbDeviceInfo = dbDeviceInfos.get(j);
                if (deviceInfo.getLoginType() == dbDeviceInfo.getLoginType()) {
                    if (deviceInfo.getLoginType() == Device.LOGIN_TYPE_IP) {
                        if (deviceInfo.getDeviceIp().equals(dbDeviceInfo.getDeviceIp())) {
                            deviceInfo.setDeviceId(dbDeviceInfo.getDeviceId());
                            find = true;
                            break;
                        }
                    } else if (deviceInfo.getLoginType() == Device.LOGIN_TYPE_UID) {
                        if (deviceInfo.getDeviceUid().equals(dbDeviceInfo.getDeviceUid())) {
                            deviceInfo.setDeviceId(dbDeviceInfo.getDeviceId());
                            find = true;
                            break;
                        }
                    }
                }
            }

            if (find == true) {
                // Example: a last device with channel count 4 that matches a stored device with id
                // 2 yields channels (2,0), (2,1), (2,2) and (2,3), each marked selected. A count
                // of 0, which is the value when the preference is missing, adds nothing.
                for (int i = 0; i < deviceInfo.getChannelCount(); i++) {
                    Channel channel = new Channel();
                    channel.setDeviceId(deviceInfo.getDeviceId());
                    channel.setChannelId(i);
                    channel.setIsSelected(1);
                    newChannels.add(channel);
                }
            }
            return newChannels;
        }
        return newChannels;
    }

    /**
     * Appends to newTableDeviceinfo every old device that has no match in it, and returns that
     * same list. The current devices therefore keep the leading positions, which updateTables
     * relies on. A null argument gives null.
     */
    public ArrayList<Device> refreshNewDeviceInfos(ArrayList<Device> oldTableDeviceInfo, ArrayList<Device> newTableDeviceinfo) {
        if (oldTableDeviceInfo == null || newTableDeviceinfo == null) {
            return null;
        }
        for (int i = 0; i < oldTableDeviceInfo.size(); i++) {
            Device oldDeviceInfo = oldTableDeviceInfo.get(i);
            Boolean find = false;
            // The inner loop runs over the list as it grows, so each old device is also compared
            // with old devices appended before it. Two old entries with the same IP therefore
            // produce only one added device.
            for (int j = 0; j < newTableDeviceinfo.size(); j++) {
                Device newDeviceInfo = newTableDeviceinfo.get(j);
                // Devices with a login type other than IP or UID never match, so each of them is
                // appended.
                if (oldDeviceInfo.getLoginType() == newDeviceInfo.getLoginType()) {
                    if (oldDeviceInfo.getLoginType() == Device.LOGIN_TYPE_IP) {
                        if (oldDeviceInfo.getDeviceIp().equals(newDeviceInfo.getDeviceIp())) {
                            find = true;
                            break;
                        }
                    } else if (oldDeviceInfo.getLoginType() == Device.LOGIN_TYPE_UID) {
                        if (oldDeviceInfo.getDeviceUid().equals(newDeviceInfo.getDeviceUid())) {
                            find = true;
                            break;
                        }
                    }
                }
            }

            if (find == false) {/* keep old devices not found in the new table */
                newTableDeviceinfo.add(oldDeviceInfo);
            }
        }
        return newTableDeviceinfo;
    }

    /**
     * Merges the given old devices into the device table and rebuilds the device
     * and channel tables.
     */
    public void updateTables(ArrayList<Device> tmpDeviceInfos) {
        ArrayList<Device> deviceInfos = getOldDeivceData();//get device info data saved in the current table
        // Counts the devices that came from the current table before the merge appends old ones;
        // entries below this index are current devices whose _id is known.
        int currentDeviceCount = deviceInfos.size();
        ArrayList<Device> diffDevices = refreshNewDeviceInfos(tmpDeviceInfos, deviceInfos);//add old devices which are not saved yet
        // The adapter wraps mDatabase, so it writes into the table that is rebuilt below.
        DeviceInfoAdapter deviceInfoAdapter = new DeviceInfoAdapter(mDatabase);

        // The device table is dropped and recreated, so every device gets a fresh AUTOINCREMENT
        // _id. Channel rows are moved to the new ids below; the last-device preferences that hold
        // the previous ids no longer line up with the new device ids after this step.
        mDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_DEVICE_INFO + ";");//drop tabel and create it

        // Recreated empty right after the drop, before any device is added back.
        createDeviceInfoTable(mDatabase);

        // The devices read from the current table come first. Each one's old and new id are kept
        // in pairs, so its channel rows can follow it to the id its row gets here.
        ArrayList<Object> ids = new ArrayList<Object>();
        // Example: current devices with _id 4 and 7, one appended old device, and addDevice
        // returning 1, 2 and 3. ids becomes [4, 1, 7, 2], and the old device gets id 3 without a
        // pair.
        for (int i = 0; i < diffDevices.size(); i++) {
            int newId = deviceInfoAdapter.addDevice(diffDevices.get(i));
            // Only the first currentDeviceCount entries, the current devices, get a pair, because
            // appended old devices carry no id from this table.
            if (i < currentDeviceCount) {
                ids.add(diffDevices.get(i).getDeviceId());
                ids.add(newId);
            }
        }

        ArrayList<Device> devices = deviceInfoAdapter.getDeviceInfoList();//devices as stored in the rebuilt table
        // Runs before getOldChannelData so that the channels read back already point at the new
        // device ids. When ids is empty, no channel row moves.
        remapChannelDeviceIds(ids);
        ArrayList<Channel> channels = getOldChannelData();


        // Read from the preferences here, before either migration path clears them.
        Device deviceInfo = getLastDevice();
        // devices carries the new ids, so any channels created for a matching last-used device get
        // that device's new id.
        ArrayList<Channel> oldChannles = refreshNewChannelInfos(deviceInfo, channels, devices);


        mDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_CHANNEL_INFO + ";");//drop tabel and create it

        // Recreated empty so that the list below becomes the table's whole content.
        createChannelsTable(mDatabase);

        // Writes back every channel that was read, plus any created for the last device, one row
        // at a time. Each insert has its own catch, so an error is logged and the rest continue.
        int channelCount = oldChannles.size();
        for (int j = 0; j < channelCount; j++) {
            Channel channel = oldChannles.get(j);
            ContentValues mContentValues = deviceInfoAdapter.getChannelDbValues(channel);
            try {
                mDatabase.insert(TABLE_CHANNEL_INFO, null, mContentValues);
            } catch (Exception mException) {
                Log.e("DeviceInfoAdapter", "updateChannelsInfo():  " + mException.toString());
            }
        }
    }

    /**
     * ids holds pairs of an old and a new device id. Channel rows move from the first to the second
     * in one statement, so a new id that equals another device's old id is not moved twice.
     */
    private void remapChannelDeviceIds(ArrayList<Object> ids) {
        // Returns early when there are no pairs, which also avoids building a CASE with no WHEN,
        // or when the channel table is absent.
        if (ids.isEmpty() || !tabbleIsExist(mDatabase, TABLE_CHANNEL_INFO)) {
            return;
        }
        // Adds one WHEN ? THEN ? per pair. For [4, 1, 7, 2] the statement becomes CASE deviceID
        // WHEN ? THEN ? WHEN ? THEN ? ELSE deviceID END with arguments 4, 1, 7, 2. Rows with
        // deviceID 4 become 1, rows with 7 become 2, and the ELSE keeps the rest.
        StringBuilder cases = new StringBuilder();
        for (int i = 0; i < ids.size(); i += 2) {
            cases.append(" WHEN ? THEN ?");
        }
        // ids must hold an even count in old, new order; updateTables always adds both halves of a
        // pair together. The values are bound as arguments, not joined into the SQL text.
        mDatabase.execSQL("UPDATE " + TABLE_CHANNEL_INFO + " SET " + TABLE_CHANNEL_DEVICE_ID + " = CASE "
                + TABLE_CHANNEL_DEVICE_ID + cases + " ELSE " + TABLE_CHANNEL_DEVICE_ID + " END;", ids.toArray());
    }

    /**
     * Rebuilds the last-used device from the preference file, using empty strings for missing text
     * and 0 for missing numbers, so it never returns null. After a migration clears the file,
     * every field holds one of those defaults.
     */
    public Device getLastDevice() {
        Device deviceInfo = new Device();
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DatabaseHelper.LAST_TIME_DEVICE_MANAGER, Context.MODE_PRIVATE);
        deviceInfo.setDeviceName(mSharedPreferences.getString(DatabaseHelper.LAST_TIME_DEVICE_NAME, ""));
        deviceInfo.setDeviceIp(mSharedPreferences.getString(DatabaseHelper.LAST_TIME_DEVICE_IP_ADDRESS, ""));
        deviceInfo.setDevicePort(mSharedPreferences.getString(DatabaseHelper.LAST_TIME_DEVICE_PORT, ""));
        deviceInfo.setUserName(mSharedPreferences.getString(DatabaseHelper.LAST_TIME_DEVICE_SUERNAME, ""));
        deviceInfo.setPassword(mSharedPreferences.getString(DatabaseHelper.LAST_TIME_DEVICE_PASSWORD, ""));
        deviceInfo.setDeviceUid(mSharedPreferences.getString(DatabaseHelper.LAST_TIME_DEVICE_UID, ""));
        // The stored device id is the one the device had before any rebuild.
        // refreshNewChannelInfos replaces it with the id of the matching stored device.
        deviceInfo.setChannelCount(mSharedPreferences.getInt(DatabaseHelper.LAST_TIME_DEVICE_CHANNEL_COUNT, 0));
        deviceInfo.setDeviceId(mSharedPreferences.getInt(DatabaseHelper.LAST_TIME_DEVICE_ID, 0));
        deviceInfo.setLoginType(mSharedPreferences.getInt(DatabaseHelper.LAST_TIME_DEVICE_MODE, 0));

        String deviceName = deviceInfo.getDeviceName();
        String deviceAddr = deviceInfo.getDeviceIp();
        String devicePort = deviceInfo.getDevicePort();
        String userName = deviceInfo.getUserName();
        String PassWord = deviceInfo.getPassword();
        String deviceUid = deviceInfo.getDeviceUid();
        int deviceID = deviceInfo.getDeviceId();
        int deviceChannlCount = deviceInfo.getChannelCount();
        int loginType = deviceInfo.getLoginType();
        boolean isOpenDevice = mSharedPreferences.getBoolean(DatabaseHelper.LAST_TIME_IS_OPENDEVICE, false);
        Log.i(TAG, "getLastDevice deviceName is : " + deviceName);
        Log.i(TAG, "getLastDevice deviceAddr is : " + deviceAddr);
        Log.i(TAG, "getLastDevice devicePort is : " + devicePort);
        Log.i(TAG, "getLastDevice userName is : " + userName);
        // Logs only whether a password is stored, not its value.
        Log.i(TAG, "getLastDevice PassWord is set : " + (PassWord != null && !PassWord.isEmpty()));
        Log.i(TAG, "getLastDevice deviceID is : " + deviceID);
        Log.i(TAG, "getLastDevice deviceChannlCount is : " + deviceChannlCount);
        return deviceInfo;
    }
}
