package com.android.bc.devicemanager;

import java.util.ArrayList;

/**
 * The push server's reply to a SendInfo query: the session ID it answers and the devices it
 * lists.
 */
public class ReceiveInfo
{
    private static final String TAG = "ReceiveInfo";

    private String mUUID;
    /**
     * Starts empty and is never null. Devices are added through the list that the getter returns,
     * since there is no setter.
     */
    private ArrayList<UDPDeviceInfo> mUdpDeviceInfos = new ArrayList<UDPDeviceInfo>();

    public void setUUID(String uuid)
    {
        mUUID = uuid;
    }

    /**
     * The session of the reply; it matches the UUID of the SendInfo it answers.
     */
    public String getUUID()
    {
        return mUUID;
    }

    public ArrayList<UDPDeviceInfo> getUdpDeviceInfos()
    {
        return mUdpDeviceInfos;
    }
}
