/*
 * Keeps one NotifyInfo for a Context. The one-argument constructor creates a default NotifyInfo,
 * the two-argument one keeps the caller's object as given, and getNotifyInfo returns that same
 * object.
 */
package com.android.bc.notifymanager;

import android.content.Context;

public class NotifyManager {
    private final static String TAG     = "NotifyManager";

    private NotifyInfo          mNotifyInfo;
    private Context             mContext;

    public NotifyManager(Context context) {
        this.mContext = context;
        this.mNotifyInfo = new NotifyInfo();
    }

    public NotifyManager(Context context,NotifyInfo obj) {
        this.mContext = context;
        this.mNotifyInfo = obj;
    }

    public NotifyInfo getNotifyInfo() {
        return this.mNotifyInfo;
    }
}
