/*
 * Receives push messages through the GCM library and turns each one into either a request to drop
 * the push on the server or an alarm shown to the user. onMessage moves its work onto the main
 * thread. There it reads the alarm extras and checks that the device is known by its handle and
 * has push turned on. If either check fails, it asks the server, on a new thread, to remove the
 * push. An accepted alarm is written into the shared NotifyInfo held by the app's notify manager.
 * sendAlarmBrocast or sendNotify then reads that object back, so its fields must be filled before
 * either is called.
 */
package com.android.bc;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.login.WelcomeActivity;
import com.android.bc.notifymanager.NotifyInfo;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService 
{
	/**
	 * Read once, when the class is initialized, from the application's push manager, so the
	 * application instance and its push manager must already exist before this service class
	 * loads.
	 */
	public static final String SENDERID =  GlobalApplication.getInstance().getPushManager().getSenderID();

	/**
	 * 构造函数
	 */
	public GCMIntentService()
	{
		super(SENDERID);
	}
	
	/**
	 * 错误
	 */
	@Override
	protected void onError(Context context, String arg1) 
	{
		Log.v("GCMIntentService", "onError"+"错误");
	}

	/**
	 * 收到消息
	 */
	@Override
	protected void onMessage(final Context context, final Intent intent) 
	{
		Log.e("GCMBaseIntentService", "onMessage");
		// onMessage is called by the GCM base service off the main thread, and posting here makes
		// the block below run on the main thread after onMessage returns.
		Handler handler = new Handler(Looper.getMainLooper());
		/**
		 * 添加通知
		 */
		handler.post(new Runnable() 
		{
			public void run()
			{
				Log.e("GCMBaseIntentService", intent.toString());
				String alert = intent.getStringExtra("alert");
				String sound = intent.getStringExtra("sound");
				String UID = intent.getStringExtra("UID");
				String ALMTYPE = intent.getStringExtra("ALMTYPE");
				String ALMCHN = intent.getStringExtra("ALMCHN");
				String pushHandle = intent.getStringExtra("handle");
				String pushUIDKey = intent.getStringExtra("UK");
				String alarmName = intent.getStringExtra("ALMNAME");
				String devName = intent.getStringExtra("DEVNAME");
				
				Log.e("GCMBaseIntentService", "alert"+alert+"sound"+sound+"UID"+UID+"ALMTYPE"+
						ALMTYPE+"ALMCHN"+ALMCHN+"alarmName"+alarmName+"devName"+devName);
				
				// Stays -100 when the handle extra is missing or not a number: for "abc" or null,
				// Integer.valueOf throws NumberFormatException, which is caught, and -100 then
				// goes to isDeviceExistByHandle.
				int iPushHandle = -100;
				try
				{
					iPushHandle = Integer.valueOf(pushHandle);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				Boolean isRemovePush = false;
				
				//判断当前客户端中是否有pushHandle设备
				final int pushHandleValue = iPushHandle;
				// Copied into final locals so the removal thread's Runnable can capture them.
				final String pushUIDKeyValue = pushUIDKey;
				// A handle with no matching device in the client means the push is removed rather
				// than shown.
				if (!GlobalAppManager.getInstance().isDeviceExistByHandle(iPushHandle))
				{
					//PushHandle该设备不存在
					//删除该PushHandle
					isRemovePush = true;
				}
				else 
				{
					//判断Push是否开启
					Device device = GlobalAppManager.getInstance().getDeviceByPushUID(UID);
					// This branch looks the device up by its push UID, not by the handle checked
					// above.
					if (!device.getIsPushOn())
					{
						//Push没有打开，删除Push
						isRemovePush = true;
					}
				}
				
				if (isRemovePush)
				{
					// The removal is a network call, so it runs on its own thread instead of the
					// main thread this block runs on.
					new Thread(new Runnable() 
					{ 
						public void run()
						{
							Device.UDPRemovePushFromServer(UID, pushHandleValue, pushUIDKeyValue);
						} 
					}).start();
				}
				else if(!isRemovePush)
				{
					// The same NotifyInfo object is overwritten for every accepted message, so
					// only the latest alarm's values are kept; the handle is stored as the raw
					// string, not the parsed int.
					NotifyInfo notifyInfo = GlobalApplication.getInstance().getNotifyManager().getNotifyInfo();
					notifyInfo.setAlert(alert);
					notifyInfo.setSound(sound);
					notifyInfo.setUID(UID);
					notifyInfo.setAlmType(ALMTYPE);
					notifyInfo.setAlmChn(ALMCHN);
					notifyInfo.setPushHandle(pushHandle);
					notifyInfo.setPushUIDKEY(pushUIDKey);
					notifyInfo.setDevName(devName);
					notifyInfo.setAlarmName(alarmName);
					
					// When getIsTopActivity is true the running UI is told by broadcast; otherwise
					// a status-bar notification is posted.
					if(GlobalApplication.getInstance().getIsTopActivity(context))
					{
						Log.e("GCMBaseIntentService", "send brocast");
						sendAlarmBrocast(context);
					}else
					{
						Log.e("GCMBaseIntentService", "send notify");
						sendNotify(context);
					}
				}
				
			}
		});
	}

	/**
	 * 注册成功
	 */
	@Override
	protected void onRegistered(Context context, String arg1) 
	{
		Log.v("GCMIntentService", "onRegistered"+"注册完成");
	}
	
	/**
	 * 取消注册
	 */
	@Override
	protected void onUnregistered(Context arg0, String arg1) 
	{
		Log.v("GCMIntentService", "onUnregistered"+"注销注册");
	}
	
	/**
	 * 发送广播提醒界面
	 * @param context
	 */
	private void sendAlarmBrocast(Context context)
	{
		// Reads back the NotifyInfo filled in onMessage, so its extras match the message just
		// accepted.
		NotifyInfo notifyInfo = GlobalApplication.getInstance().getNotifyManager().getNotifyInfo();		//获取的报警信息
		if(null != notifyInfo)
		{
		    Intent intent = new Intent();
		    intent.setAction("com.mcu.swann.alarm.action");
		    // Limiting the broadcast to this app's own package keeps other apps from receiving the
		    // alarm extras.
		    intent.setPackage(context.getPackageName());
		    intent.putExtra("UID", notifyInfo.getUID());
		    intent.putExtra("ALMTYPE", notifyInfo.getAlmType());
		    intent.putExtra("ALMCHN", notifyInfo.getAlmChn());
		    intent.putExtra("PushHandle", notifyInfo.getPushHandle());
		    intent.putExtra("PushUIDKey", notifyInfo.getPushUIDKEY());
		    intent.putExtra("ALMNAME", notifyInfo.getAlarmName());
		    intent.putExtra("DEVNAME", notifyInfo.getDevName());
		    
		    sendBroadcast(intent);
		}
	}

	/******************创建消息通知******************/
	private void sendNotify(final Context context) 
	{
		NotifyInfo notifyInfo = GlobalApplication.getInstance().getNotifyManager().getNotifyInfo();		//获取的报警信息
		if(null != notifyInfo)
		{
		    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		    //定义Notification的各种属性
		    String alert = notifyInfo.getAlert();
		    // A null alert becomes an empty string, which is used both as ticker text and as the
		    // notification's content text.
		    if(null == alert)
		    {
		        alert = "";
		    }
		
		    // The when value of 0 passed here is replaced by the current time further down.
		    Notification notification =new Notification(notifyInfo.getResIconID(),
		                                alert,0);     //icon,tickerText, when
		    // Auto-cancel removes the notification once the user taps it.
		    notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		    if(notifyInfo.getIsHaveVibrate())
		    {
		        notification.defaults |= Notification.DEFAULT_VIBRATE;         //震动
		    }
		
		    if(notifyInfo.getIsHaveSound())
		    {
		        notification.defaults |= Notification.DEFAULT_SOUND;           //声音
		    }
		
		    notification.ledARGB = Color.BLUE;
		    notification.ledOnMS = 5000;                                        //闪光时间，毫秒
		
		    /************根据是否设置本地密码选择启动界面************/
		    boolean isSetLocalPassword = GlobalApplication.getInstance().getLocalPasswordManager().getIsSetPassword();
		    Intent intent = null;
		    // With a local password set, the tap opens WelcomeActivity first; otherwise it goes
		    // straight to MainActivity.
		    if (isSetLocalPassword)
		    {
		    	//设置密码
		    	intent = new Intent(this.getBaseContext(), WelcomeActivity.class);
		    } 
		    else 
		    {
		    	intent = new Intent(this.getBaseContext(), MainActivity.class);
		    }
		    
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// setFlags replaces any existing flags with CLEAR_TASK, and the next two lines add to
			// it; CLEAR_TASK only takes effect together with NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		//关闭其他Activity
		
		    long when=System.currentTimeMillis();
		    notification.when = when;
		
		    CharSequence contentTitle = notifyInfo.getTitle();
		
		    // Marks the launch as coming from a notification, next to the same alarm extras the
		    // broadcast carries.
		    intent.putExtra("IsFromNotify", true);
		    intent.putExtra("UID", notifyInfo.getUID());
		    intent.putExtra("ALMTYPE", notifyInfo.getAlmType());
		    intent.putExtra("ALMCHN", notifyInfo.getAlmChn());
		    intent.putExtra("PushHandle", notifyInfo.getPushHandle());
		    intent.putExtra("PushUIDKey", notifyInfo.getPushUIDKEY());
		    intent.putExtra("ALMNAME", notifyInfo.getAlarmName());
		    intent.putExtra("DEVNAME", notifyInfo.getDevName());
		
		    // Request code 0 together with FLAG_UPDATE_CURRENT means a later alarm replaces the
		    // extras of the existing pending intent instead of creating a second one.
		    PendingIntent contentIntent = PendingIntent.getActivity(this.getBaseContext(),
		                                  0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		    notification.setLatestEventInfo(this.getBaseContext(), contentTitle, alert, contentIntent);
		    // Every alarm is posted with id 0, so a new alarm replaces the one already shown, and
		    // cancelNotification clears it by that same id.
		    notificationManager.notify(0, notification);
		}
	}
	
	/**
	 * 删除Notification
	 */
	public void cancelNotification() 
	{
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(0);
	}

	@Override
	public void onStart(Intent intent, int startId) 
	{
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}

}
