/*
 * Tells the GCM broadcast receiver to hand incoming GCM intents to GCMIntentService for handling.
 */
package com.android.bc;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class BCGCMReceiver extends GCMBroadcastReceiver
{
	@Override
    protected String getGCMIntentServiceClassName(Context context) 
	{
		return GCMIntentService.class.getName();
	}

}
