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
 * hands a message to onMessage and a registration reply to onRegistered or onUnregistered.
 */
public abstract class GCMBaseIntentService extends IntentService {
    private static final String TAG = "GCMBaseIntentService";

    /**
     * @param senderIds the senders the app registers with; replies come from this machine, so
     *            they are not checked against them
     */
    protected GCMBaseIntentService(String... senderIds) {
        // Unlike the library, which keeps the sender ids, this drops them.
        super(TAG);
    }

    /** A message pushed to the app; its data are the intent's extras. */
    protected abstract void onMessage(Context context, Intent intent);

    /** Registration or unregistration failed with the given error id (no reply here says so). */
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
        if (GCMRegistrar.ACTION_REPLY.equals(action)) {
            handleReply(context, intent);
        }
        else if (GCMRegistrar.ACTION_PUSH.equals(action)) {
            onMessage(context, intent);
        }
        else {
            Log.w(TAG, "Ignoring action " + action);
        }
    }

    private void handleReply(Context context, Intent intent) {
        String dropped = intent.getStringExtra(GCMRegistrar.EXTRA_DROPPED_PUSH_ID);
        String pushId = intent.getStringExtra(GCMRegistrar.EXTRA_PUSH_ID);
        if (dropped != null) {
            onUnregistered(context, dropped);
        }
        else if (pushId != null) {
            onRegistered(context, pushId);
        }
        else {
            Log.w(TAG, "Reply without a push id");
        }
    }
}
