package com.android.bc.devicemanager;

/**
 * What each device state does when the device is asked to open or close.
 */
public interface DeviceStateInterface
{
    /**
     * Returns the login result.
     */
    int open();

    /**
     * What true means is up to each state; nothing here sets a rule for repeated calls.
     */
    boolean close();
}
