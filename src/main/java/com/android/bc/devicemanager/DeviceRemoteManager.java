/*
 * Keeps one device's remote settings in memory: wireless, system, recording and email settings, a
 * disk list, encoding profiles and an identifier. Each group of settings lives in its own nested
 * type with getters and setters. The constructor gives every holder a default object, so the
 * getters return non-null values until a setter replaces them. clone() copies the manager and then
 * swaps each held object and list for new ones built from clone() calls, so edits to the copy do
 * not reach the original's nested objects. Static helpers turn stored numbers (post-record time,
 * record duration, email interval code) into display text using string resources.
 */
package com.android.bc.devicemanager;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.android.bc.R;
import com.android.bc.global.GlobalApplication;
import com.android.bc.util.Utility;

import java.util.ArrayList;

/**
 * Holds one device's remote settings. Cloning gives a deep copy of them.
 */
public class DeviceRemoteManager implements Cloneable
{
    private static final String TAG = "DeviceRemoteManager";

    /**
     * Each value is a minute count times 60: POS_RECORD_10 is 600, POS_RECORD_5 is 300,
     * POS_RECORD_2 is 120 and POS_RECORD_1 is 60.
     */
    public static final int POS_RECORD_10 = 10 * 60;
    public static final int POS_RECORD_5 = 5 * 60;
    public static final int POS_RECORD_2 = 2 * 60;
    public static final int POS_RECORD_1 = 1 * 60;

    /**
     * A second set of post-record choices, kept as the plain values 60, 30 and 15 with no factor
     * applied, unlike the POS_RECORD_ set.
     */
    public static final int IPC_POS_RECORD_60 = 60;
    public static final int IPC_POS_RECORD_30 = 30;
    public static final int IPC_POS_RECORD_15 = 15;

    /**
     * Record duration choices; getRecordDurString appends the localized minute word to whatever
     * number it is given, so 45 becomes "45 " followed by that word.
     */
    public static final int RECORD_DURATION_30 = 30;
    public static final int RECORD_DURATION_45 = 45;
    public static final int RECORD_DURATION_60 = 60;

    /**
     * These are codes, not durations: getEmailIntervalString maps 3 to "30" seconds, 6 to 1
     * minute, 30 to 5 minutes and 60 to 10 minutes, and EmailInfo starts at INTERVAL_30_SEC.
     */
    public static final int INTERVAL_30_SEC = 3;
    public static final int INTERVAL_1_MIN = 6;
    public static final int INTERVAL_5_MIN = 30;
    public static final int INTERVAL_10_MIN = 60;

    /**
     * Nested settings holders; the constructor and the field initializer make each one non-null,
     * and clone() replaces each with a copy.
     */
    private BCWifiInfo mWifiInfo;
    private SystemInfo mSystemInfo;

    private ArrayList<EncodeProfile> mEncodeProfiles = new ArrayList<>();
    /**
     * Device identifier; it starts as an empty string, and clone() lets the copy share the same
     * String, which cannot change.
     */
    private String mUID;
    private Record mRecord;
    private EmailInfo mEmailInfo;
    /**
     * Disk list; clone() accepts a null list here and gives the copy an empty list instead.
     */
    private ArrayList<HDDInfo> mHDDs;

    /**
     * Record and EmailInfo are inner classes, so creating them here ties them to this instance;
     * the other holders are static nested classes.
     */
    public DeviceRemoteManager()
    {
        mRecord = new Record();
        mEmailInfo = new EmailInfo();
        mWifiInfo = new BCWifiInfo();
        mSystemInfo = new SystemInfo();
        mHDDs = new ArrayList<HDDInfo>();
        mUID = "";
    }

    /**
     * Starts from Object.clone, which copies field references only, then swaps every nested holder
     * and list for newly cloned ones. Without these swaps the copy and the original would share
     * the same Record, EmailInfo, wifi, system, disk and profile objects, and a setter called
     * through one would show up in the other.
     */
    @Override
    public Object clone()
    {
        DeviceRemoteManager deviceRemoteManager = null;
        try
        {
            // This must run before the setters below, which act on the copy rather than on this.
            deviceRemoteManager = (DeviceRemoteManager)super.clone();
        } catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }

        // Record, EmailInfo and SystemInfo clone shallowly, which is enough because their fields
        // are ints, Strings and Booleans; BCWifiInfo also copies its BCUdid list.
        deviceRemoteManager.setRecord((Record)this.getRecord().clone());
        deviceRemoteManager.setEmailInfo((EmailInfo)this.getEmailInfo().clone());
        deviceRemoteManager.setWifiInfo((BCWifiInfo)this.getWifiInfo().clone());
        deviceRemoteManager.setSystemInfo((SystemInfo)this.getSystemInfo().clone());

        // Builds a new list rather than reusing this one, so adding or removing disks on the copy
        // leaves the original list unchanged; a null list on this side gives the copy an empty
        // list, not null.
        ArrayList<HDDInfo> deviceHDDs = new ArrayList<>();
        ArrayList<HDDInfo> thisHDDs = this.getHDDList();
        if (thisHDDs != null)
        {
            HDDInfo deviceHDD;
            for (int i = 0; i < thisHDDs.size(); i++)
            {
                deviceHDD = (HDDInfo) thisHDDs.get(i).clone();
                deviceHDDs.add(deviceHDD);
            }
        }

        deviceRemoteManager.setHDDInfoList(deviceHDDs);

        // Each EncodeProfile goes through its own clone(), so the copy's list holds those results
        // in the same order; an empty list gives an empty list.
        ArrayList<EncodeProfile> deviceEncodeProfiles = new ArrayList<>();
        for (int i = 0; i < this.getEncodeProfiles().size(); i++)
        {
            EncodeProfile encodeProfile = this.getEncodeProfiles().get(i);
            deviceEncodeProfiles.add((EncodeProfile)encodeProfile.clone());
        }

        deviceRemoteManager.setEncodeProfiles(deviceEncodeProfiles);

        return deviceRemoteManager;
    }

    /**
     * Stores the caller's list object itself, so later changes the caller makes to that list show
     * up here too.
     */
    public void setEncodeProfiles(ArrayList<EncodeProfile> aEncodeProfiles)
    {
        mEncodeProfiles = aEncodeProfiles;
    }

    public ArrayList<EncodeProfile> getEncodeProfiles()
    {
        return mEncodeProfiles;
    }

    public void setDeviceUID(String aUID)
    {
        mUID = aUID;
    }

    public String getDeviceUID()
    {
        return mUID;
    }

    public Record getRecord()
    {
        return mRecord;
    }

    public void setRecord(Record aRecord)
    {
        mRecord = aRecord;
    }

    public EmailInfo getEmailInfo()
    {
        return mEmailInfo;
    }

    public void setEmailInfo(EmailInfo aEmailInfo)
    {
        mEmailInfo = aEmailInfo;
    }

    public BCWifiInfo getWifiInfo()
    {
        return mWifiInfo;
    }

    public void setWifiInfo(BCWifiInfo aWifiInfo)
    {
        mWifiInfo = aWifiInfo;
    }

    public SystemInfo getSystemInfo()
    {
        return mSystemInfo;
    }

    public void setSystemInfo(SystemInfo aSystemInfo)
    {
        mSystemInfo = aSystemInfo;
    }

    /**
     * Returns the live list, not a copy, so changes made through it change this manager's state.
     */
    public ArrayList<HDDInfo> getHDDList()
    {
        return mHDDs;
    }

    public void setHDDInfoList(ArrayList<HDDInfo> aHDDList)
    {
        mHDDs = aHDDList;
    }

    /**
     * Returns an empty string and logs when context is null; otherwise it returns whatever
     * Utility.secondToTrueTime makes from postRecord.
     */
    public static String getPostRecordString(Context context, int postRecord)
    {
        String string = "";
        if (context == null)
        {
            Log.e(TAG, "(getPostRecordString) --- context is null");
        } else {
            string = Utility.secondToTrueTime(context, postRecord);
        }
        return string;
    }

    /**
     * Does not check whether recordSel is one of the RECORD_DURATION_ values: any int is joined to
     * the localized minute word with one space, so 60 gives "60 " followed by that word. It reads
     * resources through the GlobalApplication instance, so that instance must already exist.
     */
    public static String getRecordDurString(int recordSel)
    {
        String recordDurStr = "";
        Resources resources =GlobalApplication.getInstance().getBaseContext().getResources();
        String minute = resources.getString(R.string.recording_page_minute);
        recordDurStr = recordSel + " " + minute;
        return recordDurStr;
    }

    /**
     * Maps an interval code to display text. The number is fixed in code and only the unit word
     * comes from resources, so INTERVAL_5_MIN gives "5 " followed by the minute word. Any other
     * code, including 0, is logged and gives an empty string.
     */
    public static String getEmailIntervalString(int interval)
    {
        String suffix = "";
        Resources resources = GlobalApplication.getInstance().getBaseContext().getResources();
        String minute = resources.getString(R.string.email_settings_page_minute);
        String second = resources.getString(R.string.email_settings_page_second);

        switch (interval)
        {
            case INTERVAL_30_SEC:
                suffix = "30" + " " + second;
                break;

            case INTERVAL_1_MIN:
                suffix = 1 + " " + minute;
                break;

            case INTERVAL_5_MIN:
                suffix = 5 + " " + minute;
                break;

            case INTERVAL_10_MIN:
                suffix = 10 + " " + minute;
                break;

            default:
                Log.e(TAG, "(getEmailIntervalString) --- error type");
                break;
        }
        return suffix;
    }

    /**
     * Text description of the device. The no-argument constructor sets seven fields to empty
     * strings; mSerialNo is set only through setSerialNo, starts null and is left out of the
     * seven-argument constructor and toString.
     */
    public static class SystemInfo implements Cloneable
    {
        private String mDeviceName;
        private String mModel;
        private String mBuildNo;
        private String mHwNo;
        private String mCfgVer;
        private String mFwVer;
        private String mDetails;
        private String mSerialNo;

        public SystemInfo()
        {
            mDeviceName = "";
            mModel = "";
            mBuildNo = "";
            mHwNo = "";
            mCfgVer = "";
            mFwVer = "";
            mDetails = "";
        }

        public SystemInfo(String aDeviceName, String aModel, String aBuildNo, String aHwNo,
                           String aCfgVer, String aFwVer, String aDetails)
        {
            mDeviceName = aDeviceName;
            mModel = aModel;
            mBuildNo = aBuildNo;
            mHwNo = aHwNo;
            mCfgVer = aCfgVer;
            mFwVer = aFwVer;
            mDetails = aDetails;
        }

        /**
         * Field-by-field copy; every field is a String, so the copy can be changed through setters
         * without touching the original.
         */
        @Override
        public Object clone()
        {
            SystemInfo systemInfo = null;
            try
            {
                systemInfo = (SystemInfo)super.clone();
            } catch (CloneNotSupportedException e)
            {
                e.printStackTrace();
            }
            return systemInfo;
        }

        public void setDeviceName(String aDeviceName)
        {
            mDeviceName = aDeviceName;
        }

        public String getDeviceName()
        {
            return mDeviceName;
        }

        public void setModel(String aModel)
        {
            mModel = aModel;
        }

        public String getModel()
        {
            return mModel;
        }

        public void setBuildNo(String aBuildNo)
        {
            mBuildNo = aBuildNo;
        }

        public String getBuildNo()
        {
            return mBuildNo;
        }

        public void setHwNo(String aHwNo)
        {
            mHwNo = aHwNo;
        }

        public String getHwNo()
        {
            return mHwNo;
        }

        public void setCfgVer(String aCfgVer)
        {
            mCfgVer = aCfgVer;
        }

        public String getCfgVer()
        {
            return mCfgVer;
        }

        public void setFwVer(String aFwVer)
        {
            mFwVer = aFwVer;
        }

        public String getFwVer()
        {
            return mFwVer;
        }

        public void setDetails(String aDetails)
        {
            mDetails = aDetails;
        }

        public String getDetails()
        {
            return mDetails;
        }

        public String getSerialNo()
        {
            return mSerialNo;
        }

        public void setSerialNo(String serialNo)
        {
            mSerialNo = serialNo;
        }

        @Override
        public String toString()
        {
            return "mDeviceName: " + mDeviceName
                    + " mModel: " + mModel
                    + " mBuildNo " + mBuildNo
                    + " mHwNo " + mHwNo
                    + " mCfgVer " + mCfgVer
                    + " mFwVer " + mFwVer
                    + " mDetails " + mDetails;
        }
    }

    /**
     * Wireless settings plus a list of BCUdid entries. The no-argument constructor sets the int
     * settings to -1 and the strings to empty. mListSize is stored as given and is never derived
     * from mUdidList.size().
     */
    public static class BCWifiInfo implements Cloneable
    {
        /**
         * Signal levels ordered from strongest (0) to weakest (4); getSignalMode returns one of
         * them.
         */
        public static final int SIGNAL_REALLY_GOOD = 0;
        public static final int SIGNAL_GOOD = 1;
        public static final int SIGNAL_NORMAL = 2;
        public static final int SIGNAL_BAD = 3;
        public static final int SIGNAL_BADLY = 4;

        private int mMode;
        private String mSSid;
        private int mChannelIndex;
        private int mEncryptType;
        private int mAuthmod;
        private String mPassword;

        private ArrayList<BCUdid> mUdidList;
        private int mListSize;

        public BCWifiInfo()
        {
            mMode = -1;
            mSSid = "";
            mChannelIndex = -1;
            mEncryptType = -1;
            mAuthmod = -1;
            mPassword = "";

            mUdidList = new ArrayList<>();
            mListSize = 0;
        }

        /**
         * Keeps the passed list object itself, not a copy, and takes aListSize as given.
         */
        public BCWifiInfo(int aMode, String aSSid, int aChannelIndex, int aEncryptType,
                            int aAuthmod, String aPassword, ArrayList<BCUdid> aUdidList, int aListSize)
        {
            mMode = aMode;
            mSSid = aSSid;
            mChannelIndex = aChannelIndex;
            mEncryptType = aEncryptType;
            mAuthmod = aAuthmod;
            mPassword = aPassword;


            mUdidList = aUdidList;
            mListSize = aListSize;
        }

        /**
         * Sorts an RSSI value into bands 10 units wide, with the upper bound included: 0 to -39 is
         * SIGNAL_REALLY_GOOD, -40 to -49 is SIGNAL_GOOD, -50 to -59 is SIGNAL_NORMAL and -60 to
         * -69 is SIGNAL_BAD. Anything else keeps the starting value SIGNAL_BADLY; that covers -70
         * and below and also any positive value such as 5. No fields are read, so the result
         * depends only on rssi.
         */
        public int getSignalMode(int rssi)
        {
            int signal = SIGNAL_BADLY;
            if (rssi <= 0 && rssi > -40)
            {
                signal = SIGNAL_REALLY_GOOD;
            } else if (rssi <= -40 && rssi > -50)
            {
                signal = SIGNAL_GOOD;
            } else if (rssi <= -50 && rssi > -60)
            {
                signal = SIGNAL_NORMAL;
            } else if (rssi <= -60 && rssi > -70)
            {
                signal = SIGNAL_BAD;
            }

            return signal;
        }

        /**
         * Makes a shallow copy first, then gives the copy a new list of cloned BCUdid entries so
         * that both the list and its entries belong to the copy alone; the Strings and ints need
         * no extra work.
         */
        @Override
        public Object clone()
        {
            BCWifiInfo bcWifiInfo = null;
            try
            {
                bcWifiInfo = (BCWifiInfo)super.clone();
            } catch (CloneNotSupportedException e)
            {
                e.printStackTrace();
            }


            ArrayList<BCUdid> udids = new ArrayList<>();
            BCUdid udid;
            // Reads from this object's list; bcWifiInfo points at that same list until setUdidList
            // below replaces it.
            for (int i = 0; i < getUdidList().size(); i++)
            {
                udid = (BCUdid) getUdidList().get(i).clone();
                udids.add(udid);
            }

            bcWifiInfo.setUdidList(udids);

            return bcWifiInfo;
        }

        public void setMode(int aMode)
        {
            mMode = aMode;
        }

        /**
         * Returns "AP" only for mode 1; 0, the default -1 and any other value give "Station".
         */
        public String getModeString()
        {
            String mode = "Station";
            if (0 == mMode)
            {
                mode = "Station";
            } else if (1 == mMode)
            {
                mode = "AP";
            }
            else
            {
                mode = "Station";
            }
            return mode;
        }

        public int getMode()
        {
            return mMode;
        }

        public void setChannelIndex(int aChannelIndex)
        {
            mChannelIndex = aChannelIndex;
        }

        public int getChannelIndex()
        {
            return mChannelIndex;
        }

        public void setEncryptType(int aEncryptType)
        {
            mEncryptType = aEncryptType;
        }

        public int getEncryptType()
        {
            return mEncryptType;
        }

        public void setUdidList(ArrayList<BCUdid> aUdidList)
        {
            mUdidList = aUdidList;
        }

        public ArrayList<BCUdid> getUdidList()
        {
            return mUdidList;
        }

        public void setAuthmod(int aAuthmod)
        {
            mAuthmod = aAuthmod;
        }

        public int getAuthmod()
        {
            return mAuthmod;
        }

        public void setListSize(int aListSize)
        {
            mListSize = aListSize;
        }

        public int getListSize()
        {
            return mListSize;
        }

        public void setSSid(String aSSid)
        {
            mSSid = aSSid;
        }

        public String getSSid()
        {
            return mSSid;
        }

        public void setPassword(String aPassword)
        {
            mPassword = aPassword;
        }

        public String getPassword()
        {
            return mPassword;
        }

        @Override
        public String toString()
        {
            return "mMode: " + mMode
                    + " mSSid: " + mSSid
                    + " mChannelIndex " + mChannelIndex
                    + " mEncryptType " + mEncryptType
                    + " mAuthmod " + mAuthmod
                    + " mPassword " + mPassword;
        }
    }

    /**
     * One entry in the wifi list, holding a signal number and a text id; both are immutable
     * values, so the shallow clone() is a full copy.
     */
    public static class BCUdid implements Cloneable
    {
        private int mSignal;
        private String mUdid;

        public BCUdid()
        {
            mSignal = 0;
            mUdid = "";
        }

        @Override
        public Object clone()
        {
            BCUdid bcUdid = null;
            try
            {
                bcUdid = (BCUdid)super.clone();
            } catch (CloneNotSupportedException e)
            {
                e.printStackTrace();
            }
            return bcUdid;
        }

        public void setSignal(int aSignal)
        {
            mSignal = aSignal;
        }

        public int getSignal()
        {
            return mSignal;
        }

        public void setUdid(String aUdid)
        {
            mUdid = aUdid;
        }

        public String getUdid()
        {
            return mUdid;
        }
    }


    /**
     * Disk state; the defaults mark the disk as formatted and mounted, with zero capacity and zero
     * free space.
     */
    public static class HDDInfo implements Cloneable
    {
        private String mHDDLabel;
        private int mHDDCapacity;
        /**
         * These flags are Boolean objects, not primitives; the defaults are true.
         */
        private Boolean mHDDFormat;
        private Boolean mHDDMount;
        private int mHDDFreeSpace;

        public HDDInfo()
        {
            mHDDLabel = "";
            mHDDCapacity = 0;
            mHDDFormat = true;
            mHDDMount = true;
            mHDDFreeSpace = 0;
        }

        public HDDInfo(String aHDDLabel, int aHDDCapacity, Boolean aHDDFormat, Boolean aHDDMount,
                        int aHDDFreeSpace)
        {
            mHDDLabel = aHDDLabel;
            mHDDCapacity = aHDDCapacity;
            mHDDFormat = aHDDFormat;
            mHDDMount = aHDDMount;
            mHDDFreeSpace = aHDDFreeSpace;
        }

        /**
         * Shallow copy, which is enough because the fields are a String, ints and Booleans, and
         * the copy can replace them without affecting the original.
         */
        @Override
        public Object clone()
        {
            HDDInfo hddInfo = null;
            try
            {
                hddInfo = (HDDInfo)super.clone();
            } catch (CloneNotSupportedException e)
            {
                e.printStackTrace();
            }
            return hddInfo;
        }

        public void setHDDLabel(String aHDDLabel)
        {
            mHDDLabel = aHDDLabel;
        }

        public String getHDDLabel()
        {
            return mHDDLabel;
        }

        public void setHDDCapacity(int aHDDCapacity)
        {
            mHDDCapacity = aHDDCapacity;
        }

        public int getHDDCapacity()
        {
            return mHDDCapacity;
        }

        public void setHDDFormat(Boolean aHDDFormat)
        {
            mHDDFormat = aHDDFormat;
        }

        public Boolean getHDDFormat()
        {
            return mHDDFormat;
        }

        public void setHDDMount(Boolean aHDDMount)
        {
            mHDDMount = aHDDMount;
        }

        public Boolean getHDDMount()
        {
            return mHDDMount;
        }

        public void setHDDFreeSpace(int aHDDFreeSpace)
        {
            mHDDFreeSpace = aHDDFreeSpace;
        }

        public int getHDDFreeSpace()
        {
            return mHDDFreeSpace;
        }
    }

    /**
     * Inner (non-static) class, so creating one needs an enclosing DeviceRemoteManager, as the
     * outer constructor provides. The defaults turn overwrite and pre-record on and set
     * post-record time and duration to zero.
     */
    public class Record implements Cloneable
    {
        private Boolean mIsOverWrite;
        private Boolean mIsPreRecord;
        private int mPostRecord;
        private int mRecordDur;

        public Record()
        {
            mIsOverWrite = true;
            mIsPreRecord = true;
            mPostRecord = 0;
            mRecordDur = 0;
        }

        /**
         * Shallow copy; every field is an int or a Boolean, so the copy stands on its own.
         */
        @Override
        public Object clone()
        {
            Record record = null;
            try
            {
                record = (Record)super.clone();
            } catch (CloneNotSupportedException e)
            {
                e.printStackTrace();
            }
            return record;
        }

        public void setIsOverWrite(Boolean aIsOverWrite)
        {
            mIsOverWrite = aIsOverWrite;
        }

        public Boolean getIsOverWrite()
        {
            return mIsOverWrite;
        }

        public void setIsPreRecord(Boolean aIsPreRecord)
        {
            mIsPreRecord = aIsPreRecord;
        }

        public Boolean getIsPreRecord()
        {
            return mIsPreRecord;
        }

        public int getPostRecord()
        {
            return mPostRecord;
        }

        public void setPostRecord(int postRecord)
        {
            this.mPostRecord = postRecord;
        }

        public int getRecordDur()
        {
            return mRecordDur;
        }

        public void setRecordDur(int recordDur)
        {
            mRecordDur = recordDur;
        }

        @Override
        public String toString()
        {
            return "isOver: " + mIsOverWrite
                    + " packTime: " + mPostRecord
                    + " postTime " + mRecordDur
                    + " isPre " + mIsPreRecord;
        }
    }

    /**
     * Inner class holding the mail server, the sender, up to three recipient addresses and alert
     * settings; the port is kept as a String. The no-argument constructor turns SSL on, sets
     * mAttachType to 1, picks picture attachments without text and sets the interval code
     * INTERVAL_30_SEC.
     */
    public class EmailInfo implements Cloneable
    {
        /**
         * Values for mPictureAttachType; mAttachType is a separate int, and its default of 1 is
         * not tied to these constants.
         */
        public static final int EMAIL_ATTACHMENT_PIC_WITHOUT_TEXT = 0;
        public static final int EMAIL_ATTACHMENT_PIC_WITH_TEXT = 1;

        private Boolean mIsEnableSSl;
        private int mAttachType;
        private String mSMTPServer;
        private String mSMTPPort;
        private String mSenderAddress;
        private String mPassword;
        private String mRecAdd1;
        private String mRecAdd2;
        private String mRecAdd3;
        private int mInterval;

        /**
         * mIsSupportTextType starts false; mPictureAttachType takes one of the EMAIL_ATTACHMENT_
         * values.
         */
        private Boolean mIsSupportTextType;
        private int mPictureAttachType;

        public EmailInfo()
        {
            mIsEnableSSl = true;
            mAttachType = 1;
            mSMTPServer = "";
            mSMTPPort = "";
            mSenderAddress = "";
            mPassword = "";
            mRecAdd1 = "";
            mRecAdd2 = "";
            mRecAdd3 = "";
            mIsSupportTextType = false;
            mPictureAttachType = EMAIL_ATTACHMENT_PIC_WITHOUT_TEXT;
            mInterval = INTERVAL_30_SEC;
        }

        public EmailInfo(Boolean aIsEnableSSl, int aAttachType, String aSMTPServer, String aSMTPPort,
                         String aSenderAddress, String aPassword, String aRecAdd1, String aRecAdd2,
                         String aRecAdd3, int aInterval, Boolean aIsSupportTextType, int aPictureAttachType)
        {
            mIsEnableSSl = aIsEnableSSl;
            mAttachType = aAttachType;
            mSMTPServer = aSMTPServer;
            mSMTPPort = aSMTPPort;
            mSenderAddress = aSenderAddress;
            mPassword = aPassword;
            mRecAdd1 = aRecAdd1;
            mRecAdd2 = aRecAdd2;
            mRecAdd3 = aRecAdd3;
            mInterval = aInterval;
            mIsSupportTextType = aIsSupportTextType;
            mPictureAttachType = aPictureAttachType;
        }

        /**
         * Shallow copy; every field is a String, an int or a Boolean, so the copy's setters do not
         * affect the original.
         */
        @Override
        public Object clone()
        {
            EmailInfo emailInfo = null;
            try
            {
                emailInfo = (EmailInfo)super.clone();
            } catch (CloneNotSupportedException e)
            {
                e.printStackTrace();
            }
            return emailInfo;
        }

        public void setIsEnableSSl(Boolean aIsEnableSSl)
        {
            mIsEnableSSl = aIsEnableSSl;
        }

        public Boolean getIsEnableSSl()
        {
            return mIsEnableSSl;
        }

        public void setAttachType(int aAttachType)
        {
            mAttachType = aAttachType;
        }

        public int getAttachType()
        {
            return mAttachType;
        }

        public void setSMTPServer(String aSMTPServer)
        {
            mSMTPServer = aSMTPServer;
        }

        public String getSMTPServer()
        {
            return mSMTPServer;
        }

        public void setSMTPPort(String aSMTPPort)
        {
            mSMTPPort = aSMTPPort;
        }

        public String getSMTPPort()
        {
            return mSMTPPort;
        }

        public void setSenderAddress(String aSenderAddress)
        {
            mSenderAddress = aSenderAddress;
        }

        public String getSenderAddress()
        {
            return mSenderAddress;
        }

        public void setPassword(String aPassword)
        {
            mPassword = aPassword;
        }

        public String getPassword()
        {
            return mPassword;
        }

        public void setRecAdd1(String aRecAdd1)
        {
            mRecAdd1 = aRecAdd1;
        }

        public String getRecAdd1()
        {
            return mRecAdd1;
        }

        public void setRecAdd2(String aRecAdd2)
        {
            mRecAdd2 = aRecAdd2;
        }

        public String getRecAdd2()
        {
            return mRecAdd2;
        }

        public void setRecAdd3(String aRecAdd3)
        {
            mRecAdd3 = aRecAdd3;
        }

        public String getRecAdd3()
        {
            return mRecAdd3;
        }

        /**
         * Takes one of the INTERVAL_ codes; getEmailIntervalString turns that code into text and
         * returns an empty string for any other value.
         */
        public void setInterval(int aInterval)
        {
            mInterval = aInterval;
        }

        public int getInterval()
        {
            return mInterval;
        }

        public void setIsSupportTextType(Boolean aIsSupport)
        {
            mIsSupportTextType = aIsSupport;
        }

        public Boolean getIsSupportTextType()
        {
            return mIsSupportTextType;
        }

        public void setPictureAttachType(int aPicuterType)
        {
            mPictureAttachType = aPicuterType;
        }

        public int getPictureAttachType()
        {
            return mPictureAttachType;
        }

        /**
         * The printed labels differ from the field names: the sender address appears as
         * adrressAccount and the port as portString.
         */
        @Override
        public String toString()
        {
            return "adrressAccount: " + mSenderAddress
                    + " adrrPssw: " + mPassword
                    + " recAddr1 " + mRecAdd1
                    + " recAddr2 " + mRecAdd2
                    + " recAddr3 " + mRecAdd3
                    + " bySmtpServer " + mSMTPServer
                    + " portString " + mSMTPPort
                    + " isSSL " + mIsEnableSSl
                    + " attachType " + mAttachType
                    + " interval " + mInterval
                    + " mIsSupportTextType " + mIsSupportTextType
                    + " mPictureAttachType " + mPictureAttachType;
        }
    }
}
