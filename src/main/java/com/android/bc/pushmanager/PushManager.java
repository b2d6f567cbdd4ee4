/*
 * Wraps the GCM registrar to obtain, cache and drop this device's push registration ID for a given
 * context. registerApp first checks device and manifest support, returning the
 * PUSH_NOT_SUPPORT_ERROR marker if either check throws, then either starts registration with the
 * sender ID from GCMIntentService or reuses the stored ID. getRegisterID registers lazily when its
 * cached value is empty and then rereads the ID from the registrar. The sender ID field is only
 * stored and returned; registration uses the constant.
 */
package com.android.bc.pushmanager;

import android.content.Context;
import android.util.Log;

import com.android.bc.GCMIntentService;
import com.google.android.gcm.GCMRegistrar;

public class PushManager {
    private static final String TAG = "PushManager";
    public static final String PUSH_NOT_SUPPORT_ERROR = "PUSH_NOT_SUPPORT_ERROR";

    private Context mContext;
    private String mSenderID = "";
    private String mRegisterID = "";

    public PushManager(Context context) {
        mContext = context;
        mSenderID = "";
        mRegisterID = "";
    }

    public PushManager(Context context, String sendID, String regID) {
        mContext = context;
        mSenderID = sendID;
        mRegisterID = regID;
    }

    public String registerApp() {
        // Same text as PUSH_NOT_SUPPORT_ERROR, so callers can compare the result against that
        // constant.
        String pushID = "PUSH_NOT_SUPPORT_ERROR";

        try {
            GCMRegistrar.checkDevice(mContext);
        }
        catch (UnsupportedOperationException ex) {

            return pushID;
        }

        try {
            GCMRegistrar.checkManifest(mContext);
        }
        catch (Exception ex) {

            return pushID;
        }

        // An empty string from the registrar means the device is not registered yet.
        mRegisterID = GCMRegistrar.getRegistrationId(mContext);

        if (mRegisterID.equals("")) {
            GCMRegistrar.register(mContext, GCMIntentService.SENDERID);
            Log.v(TAG, "\u662f\u5426\u6ce8\u518c: " + GCMRegistrar.isRegistered(mContext) + "\u6ce8\u518cID : " + GCMRegistrar.getRegistrationId(mContext));
            // Registration completes through the GCM service, so the ID reread here can still be
            // empty, and then the empty string is returned.
            mRegisterID = GCMRegistrar.getRegistrationId(mContext);
            pushID = mRegisterID;
        }
        else {
            Log.v(TAG, "Already registered : " + mRegisterID);
            pushID = mRegisterID;
        }

        return pushID;
    }

    public void unRegisterApp() {
        if (GCMRegistrar.isRegistered(mContext)) {
            GCMRegistrar.unregister(mContext);
        }
    }

    public void setRegisterID(String RegisterID) {
        mRegisterID = RegisterID;
    }

    /**
     * Registers only when the cached ID is null or empty, passing the unsupported marker straight
     * through. Otherwise the ID is refreshed from the registrar, replacing any value from
     * setRegisterID. Any exception clears the cache: UnsupportedOperationException yields the
     * marker, and other exceptions are printed and the empty string is returned.
     */
    public String getRegisterID() {
        try {
            if (mRegisterID == null || mRegisterID.equals("")) {
                if (PUSH_NOT_SUPPORT_ERROR.equals(registerApp())) {
                    return PUSH_NOT_SUPPORT_ERROR;
                }
            }

            if (mRegisterID == null || mRegisterID.equals("")) {
                Log.e(TAG, "get a empty registerID!");
            }
            else {
                Log.e(TAG, "RegisterID is " + mRegisterID);
            }

            mRegisterID = GCMRegistrar.getRegistrationId(mContext);
        }
        catch (Exception exc) {
            mRegisterID = "";
            if (exc instanceof UnsupportedOperationException) {
                return PUSH_NOT_SUPPORT_ERROR;
            }
            else {
                exc.printStackTrace();
            }
        }

        return mRegisterID;
    }

    public void setSenderID(String sendID) {
        mSenderID = sendID;
    }

    public String getSenderID() {
        return mSenderID;
    }
}
