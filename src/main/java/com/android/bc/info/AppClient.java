/*
 * Reads the host application's visible label once, at construction, and turns it into per-app
 * behaviour flags and resource names. The constructor stores the Context and caches the label in
 * mAppName, and the other methods read that cached value. getAppSubFileName matches the label
 * case-sensitively against the APP_NAME_ constants to get a short lowercase name.
 * getAppSDcardRootPath, getBrocastName, getDBName and getShareFileName build paths and identifiers
 * from that name. An empty or unmatched label makes each method log an error and return a fixed
 * default.
 */
package com.android.bc.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class AppClient {
	/**
	 * Must be set before mAppName is computed, because getAppName reads it; a null Context makes
	 * the constructor throw.
	 */
	private Context mContext = null;
	/**
	 * Filled once in the constructor and never reassigned, so later label changes are not seen.
	 */
	private String mAppName = null;
	
	public static final String TAG = "AppClient";
	public static final String APP_NAME_OHTER = "APP NAME OHTER";
	public static final String APP_NAME_STREAMVIEW = "StreamView";
	public static final String APP_NAME_SWANN = "SwannView Link";
	public static final String APP_NAME_REOLINK = "ReoLink";
	public static final String APP_NAME_AMCREST = "Amcrest Link";
	public static final String APP_NAME_QCAM = "QCam Link";
	public static final String APP_NAME_IVIEW = "iView NVR";
	public static final String APP_NAME_XENTA = "Xenta";
	public static final String APP_NAME_GAVIEW = "GAView";
	
	public AppClient(Context context){
		mContext = context;
		mAppName = getAppName();
	}
	/**
	 * Queries PackageManager for this package's own info and loads its application label. If the
	 * lookup fails, it prints the stack trace and returns "", which the other methods treat as the
	 * error case.
	 */
	public String getAppName()
	{
		String appName = "";
		PackageInfo packageInfo = null;
		try {
			packageInfo = mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0);
			appName =packageInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appName;
	}
	/**
	 * Defaults to true. Only a label equal to APP_NAME_STREAMVIEW yields false, and an empty label
	 * keeps the default.
	 */
	public Boolean getIsPreviewCloseStream()
	{
		Boolean isCloseStream = true;
		if(mAppName == null || "".equals(mAppName))
		{
			Log.e(TAG, "get appName error");
			return isCloseStream;
		}
		if(mAppName.equals(APP_NAME_STREAMVIEW))
		{
			isCloseStream = false;
		}
		return isCloseStream;
	}
	public Boolean getIsPTZControlSpeed()
	{
		Boolean isPTZControlSpped = false;
		if(mAppName == null || "".equals(mAppName))
		{
			Log.e(TAG, "get appName error");
			return isPTZControlSpped;
		}
		if(mAppName.equals(APP_NAME_SWANN))
		{
			isPTZControlSpped = true;
		}
		return isPTZControlSpped;
	}
	public Boolean getIsUseHelpString()
	{
		Boolean isUseHelpString = true;
		if(mAppName == null || "".equals(mAppName))
		{
			Log.e(TAG, "get appName error");
			return isUseHelpString;
		}
		if(mAppName.equals(APP_NAME_SWANN))
		{
			isUseHelpString = false;
		}
		return isUseHelpString;
	}
	/**
	 * Returns false only when the cached label is empty; any non-empty label, known or not, yields
	 * true.
	 */
	public Boolean getIsShowDeviceSearchBtn()
	{
		Boolean isShowSearchBtn = false;
		if(mAppName == null || "".equals(mAppName))
		{
			Log.e(TAG, "get appName error");
			return isShowSearchBtn;
		}
		if(true)
		{
			isShowSearchBtn = true;
		}
		return isShowSearchBtn;
	}
	public Boolean isSupportUnsafePassword()
	{
		Boolean isSupportUnsafePsw = true;
		if(mAppName == null || "".equals(mAppName))
		{
			Log.e(TAG, "get appName error");
			return isSupportUnsafePsw;
		}
		if(mAppName.equals(APP_NAME_STREAMVIEW))
		{
			isSupportUnsafePsw = false;
		}
		return isSupportUnsafePsw;
	}
	/**
	 * Returns "12345", the same value as InfoManager.DEFAULT_DEVICE_PASSWORD, for any non-empty
	 * label except APP_NAME_REOLINK, which gets "". An empty label also gives "", so callers
	 * cannot tell those two cases apart.
	 */
	public String getDefaultPasswrod()
	{
		String defaultString = "";
		if(mAppName == null || "".equals(mAppName))
		{
			Log.e(TAG, "get appName error");
			return defaultString;
		}
		if(!mAppName.equals(APP_NAME_REOLINK))
		{
			defaultString = "12345";
		}
		else
		{
			defaultString = "";
		}
		return defaultString;
	}
	
	/**
	 * The comparisons use exact equals, so a label differing only in case or spacing falls to the
	 * last branch. APP_NAME_OHTER gets the same "" as an unknown label, and "" is the sentinel
	 * that the four builders below test for.
	 */
	public String getAppSubFileName()
	{
		String subFileName = "";
		if(mAppName == null || "".equals(mAppName))
		{
			Log.e(TAG, "get appName error");
			return subFileName;
		}
		if(mAppName.equals(APP_NAME_STREAMVIEW))
		{
			subFileName = "streamview";
		}else if(mAppName.equals(APP_NAME_SWANN))
		{
			subFileName = "swann";
		}else if(mAppName.equals(APP_NAME_REOLINK))
		{
			subFileName = "reolink";
		}else if(mAppName.equals(APP_NAME_AMCREST))
		{
			subFileName = "amcrest";
		}else if(mAppName.equals(APP_NAME_QCAM))
		{
			subFileName = "qcam";
		}else if(mAppName.equals(APP_NAME_IVIEW))
		{
			subFileName = "iview";
		}else if(mAppName.equals(APP_NAME_XENTA))
		{
			subFileName = "xenta";
		}else if(mAppName.equals(APP_NAME_GAVIEW))
		{
			subFileName = "gaview";
		}else if(mAppName.equals(APP_NAME_OHTER))
		{
			subFileName = "";
			Log.e(TAG, "get appName error");
		}else
		{
			subFileName = "";
			Log.e(TAG, "get appName error");
		}
		return subFileName;
	}
	/**
	 * For example, sub name "streamview" becomes "/streamview/"; an empty sub name yields ""
	 * rather than "//".
	 */
	public String getAppSDcardRootPath()
	{
		String rootPath = "";
		String appSubName = getAppSubFileName();
		if("".equals(appSubName))
		{
			rootPath = "";
			Log.e(TAG, "get app sub file name error");
		}
		else
		{
			rootPath = "/" + appSubName + "/";
		}
		return rootPath;
	}

	/**
	 * For example, sub name "streamview" gives "com.mcu.streamview.alarm.action", and an unknown
	 * label gives "".
	 */
	public String getBrocastName()
	{
		String brocastName = "";
		String appSubName = getAppSubFileName();
		if("".equals(appSubName))
		{
			brocastName = "";
			Log.e(TAG, "get app sub file name error");
		}
		else
		{
			brocastName = "com.mcu." + appSubName + ".alarm.action";
		}
		return brocastName;
	}	
	/**
	 * For example, "streamview" gives "streamview.db", and with "share_" the next method gives
	 * "share_streamview".
	 */
	public String getDBName()
	{
		String dbName = "";
		String appSubName = getAppSubFileName();
		if("".equals(appSubName))
		{
			dbName = "";
			Log.e(TAG, "get app sub file name error");
		}
		else
		{
			dbName = appSubName + ".db";
		}
		return dbName;
	}
	public String getShareFileName()
	{
		String sharFileName = "";
		String appSubName = getAppSubFileName();
		if("".equals(appSubName))
		{
			sharFileName = "";
			Log.e(TAG, "get app sub file name error");
		}
		else
		{
			sharFileName = "share_" + appSubName;
		}
		return sharFileName;
	}
}
