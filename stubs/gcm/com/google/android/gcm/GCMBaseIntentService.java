/*
 * Stand-in for the push service's client library (com.google.android.gcm), written for this
 * project because no registry serves it. It has only the members the app calls.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Service that GCMBroadcastReceiver starts for each push broadcast. On its worker thread it
 * hands a message to onMessage and a registration reply to onRegistered, onUnregistered or
 * onError.
 */
public abstract class GCMBaseIntentService extends IntentService {
    private static final String TAG = "GCMBaseIntentService";

    /**
     * @param senderIds the senders the app registers with; replies come from this machine, so
     *            they are not checked against them
     */
    protected GCMBaseIntentService(String... senderIds) {
        super(TAG);
    }

    /** A message pushed to the app; its data are the intent's extras. */
    protected abstract void onMessage(Context context, Intent intent);

    /** Registration or unregistration failed with the given error id. */
    protected abstract void onError(Context context, String errorId);

    /** The app got the given registration id. */
    protected abstract void onRegistered(Context context, String registrationId);

    /** The given registration id is no longer valid. */
    protected abstract void onUnregistered(Context context, String registrationId);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (GCMRegistrar.INTENT_REGISTRATION.equals(action)) {
            handleRegistration(context, intent);
        }
        else if (GCMRegistrar.INTENT_RECEIVE.equals(action)) {
            onMessage(context, intent);
        }
        else {
            Log.w(TAG, "Ignoring action " + action);
        }
    }

    private void handleRegistration(Context context, Intent intent) {
        String error = intent.getStringExtra(GCMRegistrar.EXTRA_ERROR);
        String unregistered = intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED);
        String registrationId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
        if (error != null) {
            Log.v(TAG, "Registration error: " + error);
            onError(context, error);
        }
        else if (unregistered != null) {
            GCMRegistrar.setRegistrationId(context, "");
            onUnregistered(context, unregistered);
        }
        else if (registrationId != null) {
            GCMRegistrar.setRegistrationId(context, registrationId);
            onRegistered(context, registrationId);
        }
        else {
            Log.w(TAG, "Registration reply without result");
        }
    }
}
