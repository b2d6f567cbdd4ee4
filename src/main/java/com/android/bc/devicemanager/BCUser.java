/*
 * Holds one user account record as plain fields with getters and setters. Nothing is validated or
 * derived, so each value reads back exactly as it was set. Every String field starts as an empty
 * string and every int as 0. The fields are only ints and Strings, so a clone shares nothing
 * mutable with its source.
 */
package com.android.bc.devicemanager;

public class BCUser implements Cloneable
{
    private static final String TAG = "BCUser";
    /**
     * Priority levels. A new object's mPriority of 0 equals USER_PRIORITY_GUEST, but setPriority
     * accepts any int.
     */
    public static final int USER_PRIORITY_GUEST = 0;
    public static final int USER_PRIORITY_ADMIN = 1;
    private int mBootPwd;
    private String mLocalRight;
    private String mMacAddr;
    private int mMagicNum;
    private String mOldIpcRight;
    private String mPassword;
    private int mPriority;
    private int mUerSetState;
    private String mUserIp;
    private String mUserName;

    public BCUser()
    {
        mBootPwd = 0;
        mLocalRight = "";
        mMacAddr = "";
        mMagicNum = 0;
        mOldIpcRight = "";
        mPassword = "";
        mPriority = 0;
        mUerSetState = 0;
        mUserIp = "";
        mUserName = "";
    }

    /**
     * Makes a shallow copy through Object.clone. On an exception it prints the stack trace and
     * returns null, so callers must be ready for null.
     */
    @Override
    public Object clone()
    {
        BCUser bcuser = null;
        try
        {
            bcuser = (BCUser) super.clone();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return bcuser;
    }

    public int getBootPwd()
    {
        return mBootPwd;
    }

    public void setBootPwd(int BootPwd)
    {
        this.mBootPwd = BootPwd;
    }

    public String getLocalRight()
    {
        return mLocalRight;
    }

    public void setLocalRight(String LocalRight)
    {
        this.mLocalRight = LocalRight;
    }

    public String getMacAddr()
    {
        return mMacAddr;
    }

    /**
     * The parameter has the same name as the field, so the explicit this is needed for the
     * assignment to reach the field.
     */
    public void setMacAddr(String mMacAddr)
    {
        this.mMacAddr = mMacAddr;
    }

    public int getMagicNum()
    {
        return mMagicNum;
    }

    public void setMagicNum(int MagicNum)
    {
        this.mMagicNum = MagicNum;
    }

    public String getOldIpcRight()
    {
        return mOldIpcRight;
    }

    public void setOldIpcRight(String OldIpcRight)
    {
        this.mOldIpcRight = OldIpcRight;
    }

    public String getPassword()
    {
        return mPassword;
    }

    public void setPassword(String Password)
    {
        this.mPassword = Password;
    }

    public int getPriority()
    {
        return mPriority;
    }

    public void setPriority(int Priority)
    {
        this.mPriority = Priority;
    }

    public int getUerSetState()
    {
        return mUerSetState;
    }

    public void setUerSetState(int UerSetState)
    {
        this.mUerSetState = UerSetState;
    }

    public String getUserIp()
    {
        return mUserIp;
    }

    public void setUserIp(String UserIp)
    {
        this.mUserIp = UserIp;
    }

    public String getUserName()
    {
        return mUserName;
    }

    /**
     * Setters accept null, which replaces the empty-string default, so getters may return null
     * after such a call.
     */
    public void setUserName(String UserName)
    {
        this.mUserName = UserName;
    }
}
