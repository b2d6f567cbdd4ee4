/*
 * Stand-in for the push service's client library (com.google.android.gcm), written for this
 * project because no registry serves it. It has only the members the app calls. There is no push
 * server: registering makes a registration id on this machine, and a message arrives as an intent
 * com.google.android.c2dm.intent.RECEIVE delivered to the app's receiver or service.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * What PushManager asks of the push client: whether pushes can reach the app, and its push id,
 * made here, kept in the app's preferences and handed to its GCMIntentService as a reply.
 */
public final class GCMRegistrar {
    /** The actions the app's receiver takes (its manifest names them): a push, and a reply. */
    static final String ACTION_PUSH = "com.google.android.c2dm.intent.RECEIVE";
    static final String ACTION_REPLY = "com.google.android.c2dm.intent.REGISTRATION";

    /** Extras of a reply: the push id made, or the push id dropped. */
    static final String EXTRA_PUSH_ID = "push_id";
    static final String EXTRA_DROPPED_PUSH_ID = "dropped_push_id";

    private static final String PREFERENCES = "push";
    private static final String KEY_PUSH_ID = "push_id";

    private GCMRegistrar() {
    }

    /** This machine always has the stand-in's push service, so no phone is refused. */
    public static void checkDevice(Context context) {
    }

    /** Throws IllegalStateException unless the app has a receiver that a push can reach. */
    public static void checkManifest(Context context) {
        // Unlike the library, which also checks the manifest's permissions, this only looks for a
        // receiver of pushes.
        Intent push = new Intent(ACTION_PUSH).setPackage(context.getPackageName());
        if (context.getPackageManager().queryBroadcastReceivers(push, 0).isEmpty()) {
            throw new IllegalStateException("No receiver for " + ACTION_PUSH);
        }
    }

    /** Makes and keeps a new push id, and replies with it. */
    public static void register(Context context, String... senderIds) {
        // Unlike the library, no request leaves the phone. The id is made here and the reply is
        // sent at once.
        String pushId = UUID.randomUUID().toString();
        setRegistrationId(context, pushId);
        reply(context, EXTRA_PUSH_ID, pushId);
    }

    /** Drops the push id, and replies with the one dropped. */
    public static void unregister(Context context) {
        String pushId = getRegistrationId(context);
        setRegistrationId(context, "");
        reply(context, EXTRA_DROPPED_PUSH_ID, pushId);
    }

    /** The push id kept, or "" when there is none. */
    public static String getRegistrationId(Context context) {
        return preferences(context).getString(KEY_PUSH_ID, "");
    }

    public static boolean isRegistered(Context context) {
        return getRegistrationId(context).length() > 0;
    }

    private static void setRegistrationId(Context context, String pushId) {
        preferences(context).edit().putString(KEY_PUSH_ID, pushId).commit();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Broadcasts a reply to the app's own receiver, as a push service would. */
    private static void reply(Context context, String extra, String pushId) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(ACTION_REPLY).setPackage(packageName).addCategory(packageName);
        context.sendBroadcast(intent.putExtra(extra, pushId));
    }
}
