/*
 * Holds a set of device values: a serial number string, counts of channels, disks and ports, PTZ
 * and SD card presence, per-channel types, int ability codes, a device type and a user version.
 * setDeviceCallbackInfo assigns every field in one call and derives mBPTZ from the PTZ mode. The
 * single-field setters each change one value, with no such derivation. clone copies the channel
 * type array, so the copy's array can be edited apart from the source.
 */
package com.android.bc.devicemanager;

import android.util.Log;

/**
 * @FileName: DeviceCallbackInfo.java
 * @Function: {device callback info}
 */

public class DeviceCallbackInfo implements Cloneable
{
    private static final String TAG = "DeviceCallbackInfo";

    /**
     * Values for mUserVersion. The constructor starts at USER_VERSION_OLD, but the setters accept
     * any int.
     */
    public static final int USER_VERSION_OLD = 0;   // old version
    public static final int USER_VERSION_NEW = 1;   // new version

    private String mSerialNumberString;
    /**
     * These boxed Booleans start false. Setters accept null, and unboxing null throws
     * NullPointerException.
     */
    private Boolean mCanPush;
    private int mAlarmOutPortNum;
    private int mDiskNum;
    private int mChannelNum;
    private int mStartChannel;
    private int mAudioChannelNum;
    private int mIPChannelNum;
    private Boolean mBSDCard;
    private Boolean mBPTZ;
    /**
     * The constructor does not set this field, so a new object holds the Java default of 0, which
     * agrees with mBPTZ starting false.
     */
    private int mPTZMode;
    /**
     * Held by reference. setChannelTypes and setDeviceCallbackInfo keep the caller's array, and
     * getChannelTypes returns that same array, so an edit on either side shows up in this object.
     */
    private int[] mChannelTypes;
    private int mNorm;
    private int m485;
    /**
     * Ability values are kept as ints here, unlike the Boolean flags in DeviceAbilityInfo. Any int
     * is stored as given.
     */
    private int mIFramePreview;
    private int mIFrameReplay;
    private int mFDAbility;
    private int mVTAbility;
    private int mIDAbility;
    private int mEmailTestAbility;
    private int mRecFileScheduleAbility;
    private int mDownloadCutAbility;
    private int mNotransFrame;
    private String mDeviceType;
    private int mUserVersion;

    public DeviceCallbackInfo()
    {
        mSerialNumberString = "";
        mCanPush = false;
        mAlarmOutPortNum = 0;
        mDiskNum = 0;
        mChannelNum = 0;
        mStartChannel = 0;
        mAudioChannelNum = 0;
        mIPChannelNum = 0;
        mBSDCard = false;
        mBPTZ = false;
        // The default is an array of four zeros, so getChannelTypes does not return null on a new
        // object and clone has an array to copy.
        mChannelTypes = new int[4];
        mNorm = 0;
        m485 = 0;
        mIFramePreview = 0;
        mIFrameReplay = 0;
        mFDAbility = 0;
        mVTAbility = 0;
        mIDAbility = 0;
        mEmailTestAbility = 0;
        mRecFileScheduleAbility = 0;
        mDownloadCutAbility = 0;
        mNotransFrame = 0;
        mDeviceType = "";
        mUserVersion = USER_VERSION_OLD;
    }

    /**
     * Assigns every field in one call, following the parameter order rather than the field order.
     * Only mBPTZ is computed, and channelTypes is stored without copying. Arguments must come in
     * exactly this order: many adjacent parameters are ints, so a swapped pair still compiles.
     */
    public void setDeviceCallbackInfo(String cSerialNumber,
                                      Boolean bSDCard,
                                      int ptzMode,
                                      Boolean canPush,
                                      int[] channelTypes,
                                      int iAlarmOutPortNum,
                                      int iDiskNum,
                                      int iChannelNum,
                                      int iStartChannel,
                                      int iAudioChannelNum,
                                      int iIPChannelNum,
                                      int iNorm,
                                      int i485,
                                      int iIFramePreview,
                                      int iIFrameReplay,
                                      int iFDAbility,
                                      int iVTAbility,
                                      int iIDAbility,
                                      int iEmailTestAbility,
                                      int iRecFileScheduleAbility,
                                      int iDownloadCutAbility,
                                      int iNotransFrame,
                                      String deviceType,
                                      int userVersion)
    {
        this.mSerialNumberString = cSerialNumber;
        this.mCanPush = canPush;
        this.mAlarmOutPortNum = iAlarmOutPortNum;
        this.mDiskNum = iDiskNum;
        this.mChannelNum = iChannelNum;
        this.mStartChannel = iStartChannel;
        this.mAudioChannelNum = iAudioChannelNum;
        this.mIPChannelNum = iIPChannelNum;
        this.mBSDCard = bSDCard;
        // Any positive mode means PTZ is present. For example, ptzMode 2 gives mBPTZ true and
        // mPTZMode 2, while 0 or -1 gives false, with the mode itself still stored.
        this.mBPTZ = (ptzMode > 0);
        this.mPTZMode = ptzMode;
        // Stored by reference, so this object sees any later change the caller makes to the array.
        this.mChannelTypes = channelTypes;
        this.mNorm = iNorm;
        this.m485 = i485;
        this.mIFramePreview = iIFramePreview;
        this.mIFrameReplay = iIFrameReplay;
        this.mFDAbility = iFDAbility;
        this.mVTAbility = iVTAbility;
        this.mIDAbility = iIDAbility;
        this.mEmailTestAbility = iEmailTestAbility;
        this.mRecFileScheduleAbility = iRecFileScheduleAbility;
        this.mDownloadCutAbility = iDownloadCutAbility;
        this.mNotransFrame = iNotransFrame;
        this.mDeviceType = deviceType;
        this.mUserVersion = userVersion;
    }

    /**
     * super.clone makes a shallow copy, so without the array copy below both objects would share
     * one mChannelTypes. The other fields are primitives, Strings or Booleans and need no copy.
     */
    @Override
    public Object clone()
    {
        DeviceCallbackInfo deviceCallbackInfo = null;
        try
        {
            deviceCallbackInfo = (DeviceCallbackInfo) super.clone();
            if (deviceCallbackInfo == null)
            {
                Log.e(TAG, "(clone) --- deviceCallbackInfo is null");
            }
            else
            {
                // Copies the source array element by element: a source of {1, 0, 2, 0} gives the
                // clone its own {1, 0, 2, 0}. If mChannelTypes is null, the length read throws and
                // the catch prints it. The shallow copy, already assigned, is then returned
                // holding a null array.
                int channelType[] = new int[mChannelTypes.length];
                for (int i = 0; i < mChannelTypes.length; i++)
                {
                    channelType[i] = mChannelTypes[i];
                }
                deviceCallbackInfo.setChannelTypes(channelType);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // Null only when super.clone itself throws, because the copy is assigned before the array
        // work starts.
        return deviceCallbackInfo;
    }

    public String getSerialNumberString()
    {
        return mSerialNumberString;
    }

    public void setSerialNumberString(String SerialNumberString)
    {
        this.mSerialNumberString = SerialNumberString;
    }

    public Boolean getCanPush()
    {
        return mCanPush;
    }

    public void setCanPush(Boolean CanPush)
    {
        this.mCanPush = CanPush;
    }

    public int getAlarmOutPortNum()
    {
        return mAlarmOutPortNum;
    }

    public void setAlarmOutPortNum(int AlarmOutPortNum)
    {
        this.mAlarmOutPortNum = AlarmOutPortNum;
    }

    public int getDiskNum()
    {
        return mDiskNum;
    }

    public void setDiskNum(int DiskNum)
    {
        this.mDiskNum = DiskNum;
    }

    public int getChannelNum()
    {
        return mChannelNum;
    }

    public void setChannelNum(int ChannelNum)
    {
        this.mChannelNum = ChannelNum;
    }

    public int getStartChannel()
    {
        return mStartChannel;
    }

    public void setStartChannel(int mStartChannel)
    {
        this.mStartChannel = mStartChannel;
    }

    public int getAudioChannelNum()
    {
        return mAudioChannelNum;
    }

    public void setAudioChannelNum(int AudioChannelNum)
    {
        this.mAudioChannelNum = AudioChannelNum;
    }

    public int getIPChannelNum()
    {
        return mIPChannelNum;
    }

    public void setIPChannelNum(int IPChannelNum)
    {
        this.mIPChannelNum = IPChannelNum;
    }

    public Boolean getBSDCard()
    {
        return mBSDCard;
    }

    public void setBSDCard(Boolean BSDCard)
    {
        this.mBSDCard = BSDCard;
    }

    public Boolean getBPTZ()
    {
        return mBPTZ;
    }

    /**
     * setBPTZ and setPTZMode each change only their own field, unlike setDeviceCallbackInfo. After
     * calling one of them alone, mBPTZ and mPTZMode > 0 may no longer agree.
     */
    public void setBPTZ(Boolean BPTZ)
    {
        this.mBPTZ = BPTZ;
    }

    public int getPTZMode()
    {
        return mPTZMode;
    }

    public void setPTZMode(int PTZMode)
    {
        this.mPTZMode = PTZMode;
    }

    public int[] getChannelTypes()
    {
        return mChannelTypes;
    }

    /**
     * Replaces the array reference without copying it; clone later reads this array's length.
     */
    public void setChannelTypes(int[] ChannelTypes)
    {
        this.mChannelTypes = ChannelTypes;
    }

    public int getNorm()
    {
        return mNorm;
    }

    public void setNorm(int Norm)
    {
        this.mNorm = Norm;
    }

    public int getM485()
    {
        return m485;
    }

    public void setM485(int i485)
    {
        this.m485 = i485;
    }

    public int getIFramePreview()
    {
        return mIFramePreview;
    }

    public void setIFramePreview(int IFramePreview)
    {
        this.mIFramePreview = IFramePreview;
    }

    public int getIFrameReplay()
    {
        return mIFrameReplay;
    }

    public void setIFrameReplay(int IFrameReplay)
    {
        this.mIFrameReplay = IFrameReplay;
    }

    public int getFDAbility()
    {
        return mFDAbility;
    }

    public void setFDAbility(int FDAbility)
    {
        this.mFDAbility = FDAbility;
    }

    public int getVTAbility()
    {
        return mVTAbility;
    }

    public void setVTAbility(int VTAbility)
    {
        this.mVTAbility = VTAbility;
    }

    public int getIDAbility()
    {
        return mIDAbility;
    }

    public void setIDAbility(int IDAbility)
    {
        this.mIDAbility = IDAbility;
    }

    /**
     * This getter for mEmailTestAbility is named getEmailTestAbality, so a search for the setter's
     * name will not find it.
     */
    public int getEmailTestAbality()
    {
        return mEmailTestAbility;
    }

    public void setEmailTestAbility(int EmailTest)
    {
        this.mEmailTestAbility = EmailTest;
    }

    public int getRecFileScheduleAbility()
    {
        return mRecFileScheduleAbility;
    }

    public void setRecFileScheduleAbility(int recFileScheduleAbility)
    {
        this.mRecFileScheduleAbility = recFileScheduleAbility;
    }

    public int getDownloadCutAbility()
    {
        return mDownloadCutAbility;
    }

    public void setDownloadCutAbility(int downloadCutAbility)
    {
        this.mDownloadCutAbility = downloadCutAbility;
    }

    public int getNotransFrame()
    {
        return mNotransFrame;
    }

    public void setNotransFrame(int notransFrame)
    {
        this.mNotransFrame = notransFrame;
    }

    public String getDeviceType()
    {
        return mDeviceType;
    }

    public void setDeviceType(String DeviceType)
    {
        this.mDeviceType = DeviceType;
    }

    /**
     * Compare the result against USER_VERSION_OLD (0) and USER_VERSION_NEW (1); the setter stores
     * any other value unchanged.
     */
    public int getUserVersion()
    {
        return mUserVersion;
    }

    /**
     * The parameter has the same name as the field, so the explicit this is needed for the
     * assignment to reach the field.
     */
    public void setUserVersion(int mUserVersion)
    {
        this.mUserVersion = mUserVersion;
    }

}
