/*
 * Records which optional features a device supports, together with the user name they belong to.
 * The features are public Boolean flags and int values, each with a matching getter and setter.
 * Every flag starts false, every int 0 and the name empty, so an object not yet filled in reports
 * nothing as supported. Because the fields are public, direct writes and setter calls change the
 * same state. clone copies all of it.
 */
package com.android.bc.devicemanager;

/**
 * @FileName: DeviceAbilityInfo.java
 * @Function: {ability info}
 */

public class DeviceAbilityInfo implements Cloneable
{
    private static final String TAG = "DeviceAbilityInfo";

    public String mUserName;
    /**
     * These are boxed Booleans. The constructor sets each one to false, but a setter or a direct
     * write can store null, and unboxing null throws NullPointerException.
     */
    public Boolean mIFramePreview;
    public Boolean mIFrameReplay;
    public Boolean mFDAbility;
    public Boolean mVTAbility;
    public Boolean mIDAbility;
    public Boolean mEmailTestAbility;
    public Boolean mRecFileScheduleAbility;
    public Boolean mDownloadCutAbility;
    public Boolean mNotransFrame;
    public Boolean mRfAlarmAbility;  // RF 报警参数能力
    public Boolean mSubStreamRecord;  // 从码流录像
    /**
     * These are kept as ints rather than flags, so values other than 0 and 1 are stored as given.
     * All of them start at 0.
     */
    public int mAutoUpdate;
    public int mPushAlarm;
    public int mFtp;
    public int mFtpTest;
    public int mEmail;
    public int mWifi;
    public int mRecord;
    public int mWifiTest;

    public DeviceAbilityInfo()
    {
        mUserName = "";

        mIFramePreview = false;
        mIFrameReplay = false;
        mFDAbility = false;
        mVTAbility = false;
        mIDAbility = false;
        mEmailTestAbility = false;
        mRecFileScheduleAbility = false;
        mDownloadCutAbility = false;
        mNotransFrame = false;
        mRfAlarmAbility = false;
        mSubStreamRecord = false;

        mAutoUpdate = 0;
        mPushAlarm = 0;
        mFtp = 0;
        mFtpTest = 0;
        mEmail = 0;
        mWifi = 0;
        mRecord = 0;
        mWifiTest = 0;
    }

    /**
     * super.clone copies every field. They are Strings, immutable Booleans and ints, so the copy
     * and the source stay independent. Null is returned only if super.clone throws.
     */
    @Override
    public Object clone()
    {
        DeviceAbilityInfo abilityInfo = null;
        try
        {
            abilityInfo = (DeviceAbilityInfo) super.clone();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return abilityInfo;
    }

    public String getUserName()
    {
        return mUserName;
    }

    /**
     * Accepts null, which replaces the empty-string default.
     */
    public void setUserName(String userName)
    {
        this.mUserName = userName;
    }

    public Boolean getIFramePreview()
    {
        return mIFramePreview;
    }

    /**
     * Each Boolean setter only assigns its own field; it changes no other flag and no int.
     */
    public void setIFramePreview(Boolean IFramePreview)
    {
        this.mIFramePreview = IFramePreview;
    }

    public Boolean getIFrameReplay()
    {
        return mIFrameReplay;
    }

    public void setIFrameReplay(Boolean IFrameReplay)
    {
        this.mIFrameReplay = IFrameReplay;
    }

    public Boolean getFDAbility()
    {
        return mFDAbility;
    }

    public void setFDAbility(Boolean FDAbility)
    {
        this.mFDAbility = FDAbility;
    }

    public Boolean getVTAbility()
    {
        return mVTAbility;
    }

    public void setVTAbility(Boolean VTAbility)
    {
        this.mVTAbility = VTAbility;
    }

    public Boolean getIDAbility()
    {
        return mIDAbility;
    }

    public void setIDAbility(Boolean IDAbility)
    {
        this.mIDAbility = IDAbility;
    }

    public Boolean getEmailTestAbility()
    {
        return mEmailTestAbility;
    }

    public void setEmailTestAbility(Boolean emailTestAbility)
    {
        this.mEmailTestAbility = emailTestAbility;
    }

    public Boolean getRecFileScheduleAbility()
    {
        return mRecFileScheduleAbility;
    }

    public void setRecFileScheduleAbility(Boolean recFileScheduleAbility)
    {
        this.mRecFileScheduleAbility = recFileScheduleAbility;
    }

    public Boolean getDownloadCutAbility()
    {
        return mDownloadCutAbility;
    }

    public void setDownloadCutAbility(Boolean downloadCutAbility)
    {
        this.mDownloadCutAbility = downloadCutAbility;
    }

    public Boolean getNotransFrame()
    {
        return mNotransFrame;
    }

    public void setNotransFrame(Boolean notransFrame)
    {
        this.mNotransFrame = notransFrame;
    }

    public Boolean getRfAlarmAbility()
    {
        return mRfAlarmAbility;
    }

    public void setRfAlarmAbility(Boolean rfAlarmAbility)
    {
        this.mRfAlarmAbility = rfAlarmAbility;
    }

    /**
     * The getter and setter for mSubStreamRecord use the name HasSubStreamRecord; no separate
     * field sits behind that name.
     */
    public Boolean getHasSubStreamRecord()
    {
        return mSubStreamRecord;
    }

    public void setHasSubStreamRecord(Boolean bSubStreamRecord)
    {
        this.mSubStreamRecord = bSubStreamRecord;
    }

    public int getAutoUpdate()
    {
        return mAutoUpdate;
    }

    /**
     * There is no range check: any int, negatives included, is stored and read back unchanged.
     */
    public void setAutoUpdate(int autoUpdate)
    {
        this.mAutoUpdate = autoUpdate;
    }

    public int getPushAlarm()
    {
        return mPushAlarm;
    }

    public void setPushAlarm(int pushAlarm)
    {
        this.mPushAlarm = pushAlarm;
    }

    public int getFtp()
    {
        return mFtp;
    }

    public void setFtp(int ftp)
    {
        this.mFtp = ftp;
    }

    public int getFtpTest()
    {
        return mFtpTest;
    }

    public void setFtpTest(int ftpTest)
    {
        this.mFtpTest = ftpTest;
    }

    public int getEmail()
    {
        return mEmail;
    }

    public void setEmail(int email)
    {
        this.mEmail = email;
    }

    public int getWifi()
    {
        return mWifi;
    }

    public void setWifi(int wifi)
    {
        this.mWifi = wifi;
    }

    public int getRecord()
    {
        return mRecord;
    }

    public void setRecord(int record)
    {
        this.mRecord = record;
    }

    public int getWifiTest()
    {
        return mWifiTest;
    }

    /**
     * Like the other int setters, this one only assigns its field and leaves the Boolean flags
     * untouched.
     */
    public void setWifiTest(int wifiTest)
    {
        this.mWifiTest = wifiTest;
    }

}
