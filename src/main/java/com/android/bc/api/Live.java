/*
 * Declares static Java entry points into native libraries for camera devices. They cover device,
 * config, live and playback sessions, device settings, PTZ moves, arming, recording, UDP discovery
 * and packet coding, and push registration. Every method except nativeStartLive is native, so
 * results come from the libraries loaded by the static initializer the first time the class is
 * used. Devices, channels, searches and playback sessions are passed as plain ints. Several calls
 * take an Object as their first argument, which is handed straight to native code.
 */
package com.android.bc.api;

public class Live 
{
	/**
	 * Runs once, on first use of the class; if any library cannot be loaded, the initializer
	 * throws UnsatisfiedLinkError and the class is unusable. Libraries load in the order written,
	 * so the first three are already in the process when live loads.
	 */
	static
	{
		System.loadLibrary("BCP2P_API");
		System.loadLibrary("IOTCAPIs");
		System.loadLibrary("RDTAPIs");
		System.loadLibrary("live");
	}
	
	/**
	 * Every member is static, so an instance holds no state and callers use the class name.
	 */
	public Live(){}
	
	/**
	 * nativeInit and nativeRelease take no arguments and act on state kept inside the native
	 * library.
	 */
	public static native void nativeInit();
	
	public static native void nativeRelease();
	
	/**
	 * Takes a timedisp int and a trace file name; nativeTrace then hands one string at a time to
	 * native code.
	 */
	public static native void nativeInitTrace(int timedisp, String trace_file_name);
	
	public static native void nativeTrace(String buf);
	
	//设备控制函数
	public static native boolean nativeSetDeviceReStore(int device);
	
	public static native boolean nativeSetDeviceReboot(int device);
	
	public static native boolean nativeSetDeviceRecordInfos(int device, boolean isEnable, int RecordLenght, int RecordImageQuality, boolean RecordAudioEnable);
	
	/**
	 * Main and sub streams each get the same four settings: an enable flag, an image size, and a
	 * bit rate and frame rate passed as long.
	 */
	public static native boolean nativeSetChannelsEncode(int device, int nChn,
			boolean bMainEnable, int mainImageSize, long mainBitRate, long mainFrameRate,
			boolean bSubEnable, int subImageSize, long subBitRate, long subFrameRate);
	
	/**
	 * Motion areas are sent as seven separate int arrays, along with a detection schedule as raw
	 * bytes and the ring, record and snap flags.
	 */
	public static native boolean nativeSetChannelMd(int device, int channel, 
			boolean enable, int[] area_x, int[] area_y, int[] area_width, int[] area_height, 
			int[] area_sensitivity, int[] area_value,
			byte[] detect_schedule, boolean ring, boolean record, boolean snap);
	
	/**
	 * 设置设备wifi
	 * @param device
	 * @param encryption
	 * @param key
	 * @param keyid
	 * @param authentication
	 * @param channel
	 * @param SSID
	 * @return
	 */
	public static native boolean nativeSetWifiInfos(int device, int encryption, byte[] key, int keyid, 
			int authentication, int channel, String SSID, boolean isManage);
	
	/**
	 * 设置设备密码
	 * @param device
	 * @param old_password
	 * @param new_password
	 * @return
	 */
	public static native boolean nativeSetDevicePassword(int device, String old_password, String new_password);
	
	//获取设备能力集
	public static native int nativeGetDeviceAbility(int device);
	
	//获取设备wifi
	public static native boolean nativeGetDeviceWifiInfos(int device);
	
	//获取设备信息
	public static native boolean nativeGetDeviceSystemInfos(int device);
	
	//获取设备UID信息
	public static native boolean nativeGetDeviceUIDInfos(int device);
	
	//获取设备录像信息
	public static native boolean nativeGetDeviceRecordInfos(int device);
	
	//获取设备硬盘信息
	public static native boolean nativeGetDeviceHDDInfos(int device);
	
	/**
	 * These channel getters take an Object first, unlike the device-level getters above, which
	 * take only the device int.
	 */
	public static native boolean nativeGetChannelsEncode(Object obj, int device, int nChn);
	
	public static native boolean nativeGetChannelMdInfos(Object obj, int device, int channel);
	
	public static native int nativeGetChannelOSDInfos(Object obj, int device, int channel);
	
	/**
	 * The OSD text is passed as bytes rather than a String, so the caller picks the character
	 * encoding before the call.
	 */
	public static native int nativeSetChannelOSD(int device, int channel, byte[] text, boolean enable, int position_x, boolean show_time, int time_model);
	
	public static native boolean nativeGetDeviceEmailInfos(int device);
	
	/**
	 * Mixes types: email_enable and image_enable are booleans, while SSL_enable and
	 * attach_image_enable are ints.
	 */
	public static native boolean nativeSetDeviceEmailInfos(int device, boolean email_enable, String smtp_server, int smtp_port, 
			String user_name, String user_passwd, String To_address1, String To_address2, String Subject, int SSL_enable, 
			int attach_image_enable, boolean image_enable);
	
	/**
	 * Takes no device or channel, so it reads a value held by the native library rather than one
	 * per session.
	 */
	public static native int nativeGetBitrate(); 
	
	public static native int nativeGetChannelStreamInfos(int device, int channel);
	
	public static native int nativeGetDeviceType(int device);
	
	//报警布防
	public static native int nativeGetArmTypeFromServer(int device);
	
	public static native int nativeSetUpdate(int device);
	
	//Decode UDP JSON
	public static native byte[] nativeDecodeUDPPacket(byte[] data, int length);
	
	//Push Device And Cloud
	public static native String nativeGetPushUID(int device);
	
	/**
	 * Together with nativeGetPushUID, these read the push UID, key and handle for one device; the
	 * handle comes back as an int.
	 */
	public static native String nativeGetPushUIDKey(int device);
	
	public static native int nativeGetPushHandle(int device);
	
	/**
	 * Adding and removing a push token both take the device and the token string.
	 */
	public static native int nativeAddPushTokenToServer(int device, String TokenID);
	
	public static native int nativeGetUserInfo(int device);
	
	public static native int nativeRemovePushTokenFromServer(int device, String TokenID);
	
	//新iFrame
	public static native int nativeSupportIFrameReplay(int device);
	
	/**
	 * The playback and preview variants take a channel, while the two support checks take only the
	 * device.
	 */
	public static native int nativeSetDeviceIFramePlayback(int device, int channel);
	
	public static native int nativeSetDeviceIFramePreview(int device, int channel);
	
	public static native int nativeDeviceIsSupIframe(int device);
	
	//UDP发现
	public static native int nativeDeviceSearchOpen(Object obj);
	
	/**
	 * Start, stop and close take no arguments, so they act on search state held by the native
	 * library after nativeDeviceSearchOpen; only nativeIsSearchOpen takes an int.
	 */
	public static native int nativeDeviceSearchStart();
	
	public static native int nativeDeviceSearchStop();
	
	public static native int nativeDeviceSearchClose();
	
	public static native int nativeIsSearchOpen(int search);
	
	//编码
	public static native byte[] nativeEncodeUDPPacket(String data);
	
	//设备服务端连接
	public static native int nativeOpenDevice(Object obj, String uid, String user_name, String user_passwd, String check_code, int cloud_mode, int server_type);
	
	/**
	 * Closing and the open check take only the device int; nativeOpenDevice above is the call that
	 * takes the UID, credentials, cloud mode and server type.
	 */
	public static native int nativeCloseDevice(int device);
	
	public static native int nativeIsDeviceOpen(int device);
	
	/**
	 * nativeStartLive is a shortcut for this call that always passes 1 as type.
	 */
	public static native int nativeStartLiveWithType(Object obj, int device, int channel, int type);
	/**
	 * @param obj 回调函数input
	 * @param device 设备ID
	 * @param channel 通道号（从0开始）
	 * @return
	 */
	public static int nativeStartLive(Object obj, int device, int channel)
	{
		// For example, nativeStartLive(cb, 3, 0) forwards to nativeStartLiveWithType(cb, 3, 0, 1)
		// and returns its int unchanged.
		return nativeStartLiveWithType(obj, device, channel, 1);
	}
	
	/**
	 * 停止直播
	 * @param device
	 * @param channel
	 * @return
	 */
	public static native int nativeStopLive(int device, int channel);
	
	/**
	 * 直播是否打开
	 * @param device
	 * @param channel
	 * @return
	 */
	public static native int nativeIsChannelOpen(int device, int channel);
	
	/**
	 * 关闭配置连接
	 * @param channel
	 * @return
	 */
	public static native int nativeCloseConfig(int channel);
	
	/**
	 * 打开配置连接
	 * @param device
	 * @return
	 */
	public static native int nativeOpenConfig(int device);
	
	/**
	 * Takes the device, as nativeOpenConfig does, whereas nativeCloseConfig's argument is named
	 * channel.
	 */
	public static native int nativeIsOpenConfig(int device);
	

	/**
	 * 关闭所有的连接
	 * @return
	 */
	public static native int nativeCloseAllLive();
	
	/**
	 * 控制静音
	 * @param device
	 * @param channel
	 * @return
	 */
	public static native int nativeLiveMute(int device, int channel, boolean isOpen);
	
	/**
	 * 录像
	 * @param file_path
	 * @param device
	 * @param channel
	 * @return
	 */
	public static native boolean nativeStartLiveRecord(String file_path, int device, int channel, int method);
	
	/**
	 * 结束录像
	 * @param device
	 * @param channel
	 * @return
	 */
	public static native byte[] nativeStopLiveRecord(int device, int channel);
	
	//alarm
	public static native int nativeSetOutArm(int device);
	
	/**
	 * Out and home arming take only the device; nativeSetDisarm also takes an area.
	 */
	public static native int nativeSetHomeArm(int device);
	
	public static native int nativeSetDisarm(int device, int area);
	
	//PTZ
	public static native int nativePTZLeft(int device, int channel, int step);
	
	/**
	 * Every PTZ command, including stop, scan, preset, zoom, focus and iris, takes the same
	 * device, channel and step triple.
	 */
	public static native int nativePTZRight(int device, int channel, int step);
	
	public static native int nativePTZUp(int device, int channel, int step);
	
	public static native int nativePTZDown(int device, int channel, int step);
	
	public static native int nativePTZUpLeft(int device, int channel, int step);
	
	public static native int nativePTZUpRight(int device, int channel, int step);
	
	public static native int nativePTZDownLeft(int device, int channel, int step);
	
	public static native int nativePTZDownRight(int device, int channel, int step);
	
	public static native int nativePTZStop(int device, int channel, int step);
	
	public static native int nativePTZScanStart(int device, int channel, int step);

	public static native int nativePTZScanStop(int device, int channel, int step);
	
	public static native int nativePTZPresetSet(int device, int channel, int step);
	
	public static native int nativePTZPresetDel(int device, int channel, int step);
	
	public static native int nativePTZPresetInvoke(int device, int channel, int step);
	
	public static native int nativePTZZoomIn(int device, int channel, int step);
	
	public static native int nativePTZZoomOut(int device, int channel, int step);
	
	public static native int nativePTZFocusAdd(int device, int channel, int step);
	
	public static native int nativePTZFocusRed(int device, int channel, int step);
	
	public static native int nativePTZIrisOpen(int device, int channel, int step);
	
	public static native int nativePTZIrisClose(int device, int channel, int step);

	/**
	 * PTZ open and close take only the device, with no channel or step.
	 */
	public static native int nativePTZOpen(int device);
	
	public static native int nativePTZClose(int device);
	
	/**
	 * 回放搜索打开
	 * @param device
	 * @return 
	 */
	public static native int nativePlayBackSearchOpen(int device);
	
	//回放搜索关闭
	public static native void nativePlayBackSearchClose(int search);
	
	/**
	 * 回放搜索开始
	 * @param start_year 从2000开始。
	 * @param start_month 从1开始。
	 * @param start_day 从1开始。
	 * @param end_year 从2000开始。
	 * @param end_month 从1开始。
	 * @param end_day 从1开始。
	 */
	public static  native int nativeRFSSearchStart(Object obj, int device, int channel, int type,
			int start_year, int start_month, int start_day, int start_hour, int start_min, int start_sec,
			int end_year, int end_month, int end_day, int end_hour, int end_min);
	
	//回放搜索停止
	public static native void nativeRFSSearchStop(int search);

	//seek
	public static native int nativePlayBackSeek(int playBack, int channel, int hour, int min, int sec, int count, int iframe, int time);

	//playback Mute
	public static native int nativePlaybackMute(int playBack, int channel, boolean isEnable);
	
	//OPEN
	public static native int nativePlayBackOpen(String UID, String Username, int Passwd, int have_key, int three);
	
	/**
	 * Calls after nativePlayBackOpen take a playBack int and a channel; nativePlayBackSeek gives
	 * its target as hour, minute and second plus count, iframe and time.
	 */
	public static native int nativeIsPlaybackOpen(int playBack, int channel);
	
	//START
	public static native int nativePlayBackStart(Object obj, int playBack, int channel);
	
	//Stop
	public static native void nativePlayBackStop(int playBack, int channel);
	
	//Close
	public static native void nativePlayBackClose(int playBack, int channel);
	
	//Pause
	public static native int nativePlayBackPause(int playBack, int channel);

	//Playback record
	public static native boolean nativeStartPlaybackRecord(String file_path, int device, int channel, int method);
	
	/**
	 * Stopping a record returns a byte array, as nativeStopLiveRecord does; starting one takes a
	 * file path and a method int.
	 */
	public static native byte[] nativeStopPlaybackRecord(int device, int channel);
	
	//默认参数
	public static native int nativeToDefaultParam(int device, int channel);

	//是否支持双码流
	public static native boolean nativeSupportExtenStream(int device, int channel);
}
