/*
 * Models a device's connection state as enum constants that forward open and close requests to a
 * handler attached with setDeviceStateHandler. The handler is stored in a field of each constant,
 * and each enum constant is a single shared instance, so a handler set on a constant is seen by
 * every caller of that constant until it is replaced. With no handler, open() logs and returns -1,
 * and close() logs and returns false.
 */
package com.android.bc.devicemanager;

import android.util.Log;

public enum DeviceStateEnum implements DeviceStateInterface
{
    /**
     * Already connected: open() returns the handler's loginRetValue() instead of calling the
     * handler's open(), so this state reports a stored result rather than opening again.
     */
    DEVICE_OPEN_SUCCESS {
        @Override
        public int open() {
            if (mDeviceStateHandler == null)
            {
                Log.e(TAG, "(open) --- mDeviceStateHandler is null");
                return -1;
            }else {
                return mDeviceStateHandler.loginRetValue();
            }
        }

        @Override
        public boolean close() {
            if (mDeviceStateHandler == null)
            {
                Log.e(TAG, "(close) --- mDeviceStateHandler is null");
                return false;
            }else {
                return mDeviceStateHandler.close();
            }
        }
    },
    /**
     * The failed, closed and password-error states each pass open() on to the handler's open(), so
     * opening from any of them runs the handler's open path again.
     */
    DEVICE_OPEN_FAILED {
        @Override
        public int open() {
            if (mDeviceStateHandler == null)
            {
                Log.e(TAG, "(open) --- mDeviceStateHandler is null");
                return -1;
            }else {
                return mDeviceStateHandler.open();
            }
        }

        @Override
        public boolean close() {
            if (mDeviceStateHandler == null)
            {
                Log.e(TAG, "(close) --- mDeviceStateHandler is null");
                return false;
            }else {
                return mDeviceStateHandler.close();
            }
        }
    },
    DEVICE_CLOSED {
        @Override
        public int open() {
            if (mDeviceStateHandler == null)
            {
                Log.e(TAG, "(open) --- is null");
                return -1;
            }else {
                return mDeviceStateHandler.open();
            }
        }

        @Override
        public boolean close() {
            if (mDeviceStateHandler == null)
            {
                Log.e(TAG, "(close) --- mDeviceStateHandler is null");
                return false;
            }else {
                return mDeviceStateHandler.close();
            }
        }
    },
    DEVICE_PASSWORD_ERROR {
        @Override
        public int open() {
            if (mDeviceStateHandler == null)
            {
                Log.e(TAG, "(open) --- mDeviceStateHandler is null");
                return -1;
            }else {
                return mDeviceStateHandler.open();
            }
        }

        @Override
        public boolean close() {
            if (mDeviceStateHandler == null)
            {
                Log.e(TAG, "(close) --- mDeviceStateHandler is null");
                return false;
            }else {
                return mDeviceStateHandler.close();
            }
        }
    },
    /**
     * Behaves like DEVICE_OPEN_SUCCESS: open() returns loginRetValue(), so a request made while in
     * this state never reaches the handler's open().
     */
    DEVICE_OPENING {
        @Override
        public int open() {
            if (mDeviceStateHandler == null)
            {
                Log.e(TAG, "(open) --- mDeviceStateHandler is null");
                return -1;
            }else {
                return mDeviceStateHandler.loginRetValue();
            }
        }

        @Override
        public boolean close() {
            if (mDeviceStateHandler == null)
            {
                Log.e(TAG, "(close) --- mDeviceStateHandler is null");
                return false;
            }else {
                return mDeviceStateHandler.close();
            }
        }
    };

    private static final String TAG = "DeviceStateEnum";
    /**
     * Each constant has its own slot, which stays null until setDeviceStateHandler is called on
     * that constant.
     */
    DeviceStateHandlerInterface mDeviceStateHandler;

    /**
     * Callback that the state constants forward to; open() and loginRetValue() return ints that go
     * straight back to the caller, and close() returns a boolean.
     */
    public interface DeviceStateHandlerInterface {
        int open();
        int loginRetValue();
        boolean close();
    }

    public DeviceStateHandlerInterface getDeviceStateHandler()
    {
        return mDeviceStateHandler;
    }

    public void setDeviceStateHandler(DeviceStateHandlerInterface aDeviceStateHandler)
    {
        mDeviceStateHandler = aDeviceStateHandler;
    }
}
