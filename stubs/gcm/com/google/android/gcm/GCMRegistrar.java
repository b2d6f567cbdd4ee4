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
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Registers the app for pushes and keeps its registration id in SharedPreferences.
 */
public final class GCMRegistrar {
    private static final String TAG = "GCMRegistrar";

    /** Action of a pushed message. */
    static final String INTENT_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    /** Action of a registration reply. */
    static final String INTENT_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    /** Permission a receiver must demand so that only the push service can reach it. */
    static final String PERMISSION_SEND = "com.google.android.c2dm.permission.SEND";
    /** The app's own permission is its package name followed by this. */
    static final String PERMISSION_C2D_MESSAGE_SUFFIX = ".permission.C2D_MESSAGE";

    /** Extras of a registration reply. */
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /**
     * Throws UnsupportedOperationException when the device's Android is too old for pushes
     * (before 2.2).
     */
    public static void checkDevice(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            throw new UnsupportedOperationException("Device must be at least API level "
                    + Build.VERSION_CODES.FROYO + " (is " + Build.VERSION.SDK_INT + ")");
        }
    }

    /**
     * Throws IllegalStateException unless the app declares the permission
     * &lt;package&gt;.permission.C2D_MESSAGE and a receiver that demands PERMISSION_SEND and takes
     * both the RECEIVE and the REGISTRATION action with the package name as category.
     */
    public static void checkManifest(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        String permission = packageName + PERMISSION_C2D_MESSAGE_SUFFIX;
        try {
            packageManager.getPermissionInfo(permission, 0);
        }
        catch (NameNotFoundException e) {
            throw new IllegalStateException("Application does not define permission " + permission);
        }

        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_RECEIVERS);
        }
        catch (NameNotFoundException e) {
            throw new IllegalStateException("Could not get receivers for package " + packageName);
        }
        Set<String> allowedReceivers = new HashSet<String>();
        if (packageInfo.receivers != null) {
            for (ActivityInfo receiver : packageInfo.receivers) {
                if (PERMISSION_SEND.equals(receiver.permission)) {
                    allowedReceivers.add(receiver.name);
                }
            }
        }
        if (allowedReceivers.isEmpty()) {
            throw new IllegalStateException("No receiver allowed to receive " + PERMISSION_SEND);
        }
        checkReceiver(context, allowedReceivers, INTENT_REGISTRATION);
        checkReceiver(context, allowedReceivers, INTENT_RECEIVE);
    }

    private static void checkReceiver(Context context, Set<String> allowedReceivers, String action) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        intent.addCategory(packageName);
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        for (ResolveInfo receiver : receivers) {
            if (allowedReceivers.contains(receiver.activityInfo.name)) {
                return;
            }
        }
        throw new IllegalStateException("No receiver for action " + action + " with category "
                + packageName + " among " + allowedReceivers);
    }

    /**
     * Makes a new registration id, stores it and hands it to the app as a registration reply,
     * which its receiver passes on to its service's onRegistered.
     */
    public static void register(Context context, String... senderIds) {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No sender id given");
        }
        String regId = UUID.randomUUID().toString();
        setRegistrationId(context, regId);
        Log.v(TAG, "Registered with sender " + senderIds[0]);
        Intent intent = new Intent(INTENT_REGISTRATION);
        intent.putExtra(EXTRA_REGISTRATION_ID, regId);
        sendReply(context, intent);
    }

    /**
     * Forgets the registration id and tells the app's service through onUnregistered.
     */
    public static void unregister(Context context) {
        String regId = getRegistrationId(context);
        setRegistrationId(context, "");
        Intent intent = new Intent(INTENT_REGISTRATION);
        intent.putExtra(EXTRA_UNREGISTERED, regId);
        sendReply(context, intent);
    }

    /**
     * Returns the stored registration id, or "" when not registered.
     */
    public static String getRegistrationId(Context context) {
        return getPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static boolean isRegistered(Context context) {
        return getRegistrationId(context).length() > 0;
    }

    static void setRegistrationId(Context context, String regId) {
        getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Broadcasts a reply to the app's own receivers, as the push service does. */
    private static void sendReply(Context context, Intent intent) {
        String packageName = context.getPackageName();
        intent.setPackage(packageName);
        intent.addCategory(packageName);
        context.sendBroadcast(intent);
    }
}
