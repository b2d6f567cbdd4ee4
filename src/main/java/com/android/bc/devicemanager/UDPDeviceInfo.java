package com.android.bc.devicemanager;

/**
 * One device listed in the push server's reply to a query: the &lt;item&gt; of the reply XML.
 */
public class UDPDeviceInfo
{
    private static final String TAG = "UDPDeviceInfo";

    private String mDeviceEmail;
    private String mDeviceUID;
    private String mDeviceName;
    private String mDeviceModel;

    public void setDeviceEmail(String deviceEmail)
    {
        this.mDeviceEmail = deviceEmail;
    }

    /**
     * Null until setDeviceUID is called; no field has a default.
     */
    public String getDeviceUID()
    {
        return mDeviceUID;
    }

    public void setDeviceUID(String deviceUID)
    {
        // Stored as given, with no trimming or check.
        this.mDeviceUID = deviceUID;
    }

    public void setDeviceName(String deviceName)
    {
        this.mDeviceName = deviceName;
    }

    public void setDeviceModel(String deviceModel)
    {
        this.mDeviceModel = deviceModel;
    }
}
