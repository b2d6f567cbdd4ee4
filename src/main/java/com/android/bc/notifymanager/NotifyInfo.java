/*
 * Plain holder for one push notification. It keeps the icon, title, alert text, sound and vibrate
 * flags, and the alarm fields UID, alarm type, alarm channel, push handle, push UID key, alarm
 * name and device name; these are the same fields WelcomeActivity forwards as extras. Each setter
 * stores its argument without checks, and each getter returns the stored reference.
 */
package com.android.bc.notifymanager;

import com.android.bc.R;

public class  NotifyInfo   
{ 
    /**
     * A drawable resource id; the no-argument constructor sets it to the notification icon.
     */
    private int                mResIconID;
    private  String            mTitle;
    private  String            mAlert;
    /**
     * Boxed Boolean, so a setter can store null; unboxing the getter's result then throws a
     * NullPointerException.
     */
    private  Boolean           mIsHaveSound;
    private  Boolean           mIsHaveVibrate;
    private  String            mSound;
    private  String            mUID;
    private  String            mAlmType;
    private  String            mAlmChn;
    private  String            mPushHandle;
    private  String            mPushUIDKEY;
    private  String            mAlarmName;
    private  String            mDevName;


    /**
     * Defaults are the notify icon, a fixed title, sound and vibrate on, and empty strings for the
     * text and alarm fields. mUID is never assigned here and stays null, so getUID returns null
     * until setUID is called.
     */
    public NotifyInfo()
    {
        this.mResIconID  = R.drawable.notify_icon;
        this.mTitle      = "homecam";
        this.mAlert      = "";
        this.mIsHaveSound   =  true;
        this.mIsHaveVibrate =  true;
        this.mSound         =  "";
        this.mAlmType       =  "";
        this.mAlmChn        =  "";
        this.mPushHandle    =  "";
        this.mPushUIDKEY    =  "";
        this.mAlarmName     =  "";
        this.mDevName       =  "";
    }
    
    /**
     * Takes every field except vibrate as an argument, and vibrate is always set to true. Watch
     * the argument order: sound comes before UID, and sIsHaveSound sits between the alarm channel
     * and the push handle.
     */
    public NotifyInfo(int     iResIconID,   String sTitle,  String sAlert,String sSound,String sUID,String sAlmType,String sAlmChn,Boolean sIsHaveSound,String sPushHandle,String sPushUIDKey,String sAlarmName,String sDevName)
    {
        this.mResIconID = iResIconID;
        this.mTitle     = sTitle;
        this.mAlert     = sAlert;
        this.mSound     = sSound;
        this.mUID       = sUID;
        this.mAlmType   = sAlmType;
        this.mAlmChn    = sAlmChn;
        this.mIsHaveSound =  sIsHaveSound;
        this.mIsHaveVibrate =  true;
        this.mPushHandle   = sPushHandle;
        this.mPushUIDKEY   = sPushUIDKey;
        this.mAlarmName    = sAlarmName;
        this.mDevName      = sDevName;
    }
    
    
    public void setResIconID(int iResIconID)
    {
        this.mResIconID = iResIconID;
    }
    
    public int getResIconID()
    {
        return this.mResIconID;
    }
    
    
    public void setTitle(String sTitle)
    {
        this.mTitle = sTitle;
    }
    
    public String getTitle()
    {
        return this.mTitle;
    }
    
    
    public  void setUID(String sUID)  
    { 
        this.mUID = sUID;
    } 
    
    
    public  String getUID()
    {
        return this.mUID;
    }
    
    
    public void setSound(String sSound)
    {
        this.mSound = sSound;
    }
    
    
    public String  getSound()
    {
        return  this.mSound;
    }
    
    
    public void setAlmType(String sAlmType)
    {
        this.mAlmType = sAlmType;
    }
    
    
    public String  getAlmType()
    {
        return  this.mAlmType;
    }
    
    
    public void setAlmChn(String sAlmChn)
    {
        this.mAlmChn = sAlmChn;
    }
    
    
    public String  getAlmChn()
    {
        return  this.mAlmChn;
    }
    
    
    public void setPushHandle(String sPushHandle)
    {
        this.mPushHandle   = sPushHandle;
    }
    
    
    public String  getPushHandle()
    {
        return  this.mPushHandle;
    }
    
    
    public void setPushUIDKEY(String sPushUIDKEY)
    {
        this.mPushUIDKEY   = sPushUIDKEY;
    }
    
    
    public String  getPushUIDKEY()
    {
        return  this.mPushUIDKEY;
    }
    
    
    public void setAlarmName(String sAlarmName)
    {
        this.mAlarmName    = sAlarmName;
    }
    
    
    public String  getAlarmName()
    {
        return  this.mAlarmName;
    }
    
    
    public void setDevName(String sDevName)
    {
        this.mDevName  = sDevName;
    }
    
    
    public String getDevName()
    {
        return  this.mDevName;
    }
    

    /**
     * Stores the push content as the alert text.
     */
    public void setAlert(String  pushContent)
    {
        this.mAlert   = pushContent;
    }
    
    
    public String getAlert()
    {
        return this.mAlert;
    }
    
    
    public void setIsHaveSound(Boolean IsHaveSound)
    {
        this.mIsHaveSound  = IsHaveSound;
    }
    
    
    public Boolean getIsHaveSound()
    {
        return this.mIsHaveSound;
    }


    /**
     * Unlike the other setters, this one returns the value it just stored.
     */
    public Boolean setIsHaveVibrate(Boolean IsHaveVibrate)
    {
        this.mIsHaveVibrate = IsHaveVibrate;
        return this.mIsHaveVibrate;
    }


    public Boolean getIsHaveVibrate()
    {
        return this.mIsHaveVibrate;
    }

}
