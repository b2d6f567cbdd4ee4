/*
 * Stand-in for the push service's client library (com.google.android.gcm), written for this
 * project because no registry serves it. It has only the members the app calls.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Passes each push broadcast (a message or a registration reply) on to the app's
 * GCMBaseIntentService, whose class getGCMIntentServiceClassName names.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "GCMBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!GCMRegistrar.ACTION_PUSH.equals(action)
                && !GCMRegistrar.ACTION_REPLY.equals(action)) {
            Log.w(TAG, "Ignoring action " + action);
            return;
        }
        String className = getGCMIntentServiceClassName(context);
        Intent serviceIntent = new Intent(intent);
        serviceIntent.setClassName(context.getPackageName(), className);
        // Unlike the library, no wake lock is taken before the service starts.
        context.startService(serviceIntent);
    }

    /**
     * Returns the class name of the service that handles the broadcasts; by default
     * &lt;package&gt;.GCMIntentService.
     */
    protected String getGCMIntentServiceClassName(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }
}
