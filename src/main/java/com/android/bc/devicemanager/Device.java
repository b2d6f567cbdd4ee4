package com.android.bc.devicemanager;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.api.Live;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.util.Utility;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Observable;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Observers receive a Bundle whose DEVICE_DATA_CHANGE_KEY entry tells a state change apart from a
 * callback-info change. clone deep-copies the nested info objects and lists, but Object.clone
 * copies every other field by reference. That includes the handler, the handler thread, all
 * delegates and the observer list inherited from Observable, so a clone notifies and posts to the
 * same parties as the original.
 */
public class Device extends Observable implements Parcelable, Cloneable {

    /**
     * 创建自定义的一个HandlerThread.
     */
    private class DeviceHandlerThread extends HandlerThread implements Handler.Callback {
        /**
         * getDeviceHandler passes a name that ends with the device id, so device 7 runs on a
         * thread named DeviceHandlerThread7 and the per-device threads can be told apart.
         */
        public DeviceHandlerThread(String name) {
            super(name);
        }

        /**
         * Runs on this HandlerThread's looper for every message posted through getDeviceHandler,
         * so the commands for one device are handled one after another in posting order and may
         * block without freezing the UI. The command code comes from the message Bundle; a Bundle
         * without DEVICE_COMMAND_KEY yields 0 from getInt, matches no case and lands in the
         * default branch. The whole Bundle goes to the chosen delegate unchanged, so any data keys
         * the sender added travel with it.
         */
        @Override
        public boolean handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            int command = bundle.getInt(Device.DEVICE_COMMAND_KEY);
            // Only the reconnect case uses this, and it needs GlobalApplication to hold a main
            // activity at the moment the message is handled.
            MainActivity mainActivity = GlobalApplication.getInstance().getMainActivity();
            switch (command) {
                // 处理提示更新.
                case Device.COMMAND_DEVICE_UPDATE: {
                    // Runs updateDevice on this thread; it may log in first, so it can block until
                    // the native open returns.
                    updateDevice();
                    break;
                }

                // 处理关闭设备.
                case Device.COMMAND_CLOSE_DEVICE: {
                    // Closes through the state machine on this thread, so a close queued behind
                    // other commands runs only after they finish.
                    closeDevice();
                    break;
                }

                // 处理设备重连.
                case Device.COMMAND_DEVICE_RECONNECT:
                    // Reconnect goes to MainActivity rather than to a delegate. The Bundle built
                    // in deviceReconnectCallback carries the device id under
                    // COMMAND_DATA_DEVICE_ID_KEY, so the activity can find the device.
                    mainActivity.mesReconnectDevice(bundle);
                    break;

                // 处理预览开始多通道请求
                case Device.COMMAND_PREVIEW_START_CHANNELS: {
                    // Every delegate case follows this pattern. If no screen has registered the
                    // matching delegate, the command is logged and dropped, not queued or retried.
                    // A screen must therefore set its delegate before it posts commands it expects
                    // to be served.
                    if (null == mCommandPreviewDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandPreviewDelegate is null");
                    } else {
                        mCommandPreviewDelegate.startChannels(bundle);
                    }
                    break;
                }
                // 处理预览关闭多通道请求
                case Device.COMMAND_PREVIEW_STOP_CHANNELS: {
                    if (null == mCommandPreviewDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandPreviewDelegate is null");
                    } else {
                        mCommandPreviewDelegate.stopChannels(bundle);
                    }
                    break;
                }
                // 处理预览PTZ操作请求
                case Device.COMMAND_PTZ_ACTION: {
                    if (null == mCommandPreviewDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandPreviewDelegate is null");
                    } else {
                        mCommandPreviewDelegate.ptzAction(bundle);
                    }
                    break;
                }
                // 处理预览设置请求
                case Device.COMMAND_PREVIEW_SET_ENCODE_INFO: {
                    if (null == mCommandPreviewDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandPreviewDelegate is null");
                    } else {
                        mCommandPreviewDelegate.setCustomEncodeInfo(bundle);
                    }
                    break;
                }
                // 处理预览获取请求
                case Device.COMMAND_PREVIEW_GET_ENCODE_INFO: {
                    if (null == mCommandPreviewDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandPreviewDelegate is null");
                    } else {
                        mCommandPreviewDelegate.getCustomEncodeInfo(bundle);
                    }
                    break;
                }

                // 回放界面点击搜索.
                case Device.COMMAND_PLAYBACK_SEARCH_FILES: {
                    // Search has its own delegate, separate from the one that serves start, seek
                    // and close below, so the search screen and the player can register
                    // independently.
                    if (null == mCommandPlaybackSearchDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandPlaybackDelegate is null");
                    } else {
                        mCommandPlaybackSearchDelegate.searchFiles(bundle);
                    }
                    break;
                }
                // 处理播放开始请求.
                case Device.COMMAND_PLAYBACK_START_CHANNEL: {
                    if (null == mCommandPlaybackDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandPlaybackDelegate is null");
                    } else {
                        mCommandPlaybackDelegate.startChannel(bundle);
                    }
                    break;
                }
                // 处理播放seek请求.
                case Device.COMMAND_PLAYBACK_SEEK_CHANNEL: {
                    if (null == mCommandPlaybackDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandPlaybackDelegate is null");
                    } else {
                        mCommandPlaybackDelegate.seekChannel(bundle);
                    }
                    break;
                }
                // 处理播放关闭请求.
                case Device.COMMAND_PLAYBACK_CLOSE_CHANNEL: {
                    if (null == mCommandPlaybackDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandPlaybackDelegate is null");
                    } else {
                        mCommandPlaybackDelegate.closeChannel(bundle);
                    }
                    break;
                }

                // 处理设备列表登录并且预览请求.
                case Device.COMMAND_DEVICE_LIST_SAVE_DEVICE: {
                    // The ten device-list commands from here down to the password change all go to
                    // one delegate. Whichever screen last called setCommandDeviceListDelegate
                    // serves all of them.
                    if (null == mCommandDeviceListDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandDeviceListDelegate is null");
                    } else {
                        mCommandDeviceListDelegate.loginAndGotoPreview(bundle);
                    }
                    break;
                }
                // 处理设备列表处理尝试登录请求.
                case Device.COMMAND_DEVICE_LIST_TRY_TO_OPEN_DEVICE:
                    if (null == mCommandDeviceListDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandDeviceListDelegate is null");
                    } else {
                        mCommandDeviceListDelegate.tryToLogin(bundle);
                    }
                    break;
                // 处理设备列表处理登录并且跳转到配置界面请求.
                case Device.COMMAND_CONFIG_SAVE_DEVICE: {
                    if (null == mCommandDeviceListDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandDeviceListDelegate is null");
                    } else {
                        mCommandDeviceListDelegate.loginAndGotoConfig(bundle);
                    }
                    break;
                }
                // 设备列表处理登录并且跳转到无线配置界面请求.
                case Device.COMMAND_CONFIG_WIFI_DEVICE: {
                    if (null == mCommandDeviceListDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandDeviceListDelegate is null");
                    } else {
                        mCommandDeviceListDelegate.loginAndGotoWifi(bundle);
                    }
                    break;
                }
                // 处理设备列表处理登录并且跳转到报警界面请求.
                case Device.COMMAND_CONFIG_ALARM_DEVICE: {
                    if (null == mCommandDeviceListDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandDeviceListDelegate is null");
                    } else {
                        mCommandDeviceListDelegate.loginAndGotoAlarm(bundle);
                    }
                    break;
                }
                // 处理设备列表删除设备请求.
                case Device.COMMAND_DEVICE_REMOVE_DEVICE: {
                    if (null == mCommandDeviceListDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandDeviceListDelegate is null");
                    } else {
                        mCommandDeviceListDelegate.removeDevice(bundle);
                    }
                    break;
                }
                // 处理设备列表报警类型刷新请求.
                case Device.COMMAND_DEVICE_REFRESH_ARM_TYPE: {
                    if (null == mCommandDeviceListDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandDeviceListDelegate is null");
                    } else {
                        mCommandDeviceListDelegate.getRFMode(bundle);
                    }
                    break;
                }
                // 处理设备列表推送更新消息.
                case Device.COMMAND_DEVICE_PUSH: {
                    if (null == mCommandDeviceListDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandDeviceListDelegate is null");
                    } else {
                        mCommandDeviceListDelegate.pushControl(bundle);
                    }
                    break;
                }
                // 设备列表处理设置RF模式请求.
                case Device.COMMAND_DEVICE_SET_ARM: {
                    if (null == mCommandDeviceListDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandDeviceListDelegate is null");
                    } else {
                        mCommandDeviceListDelegate.setRFMode(bundle);
                    }
                    break;
                }
                // 处理设备列表远程更改密码操作.
                case Device.COMMAND_DEVICE_CHANGE_PASSWORD: {
                    if (null == mCommandDeviceListDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandDeviceListDelegate is null");
                    } else {
                        mCommandDeviceListDelegate.modifyRemotePassword(bundle);
                    }
                    break;
                }

                // 处理编辑界面点击保存请求.
                case Device.COMMAND_EDIT_SAVE_DEVICE: {
                    // The edit screen's save, preview and password commands share
                    // mCommandDeviceEditViewDelegate. Its password change has the same method name
                    // as the device-list one but reaches a different delegate through a different
                    // command code.
                    if (null == mCommandDeviceEditViewDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandDeviceEditViewDelegate is null");
                    } else {
                        mCommandDeviceEditViewDelegate.saveDevice(bundle);
                    }
                    break;
                }
                // 处理编辑界面处理登录并且跳转到预览界面请求.
                case Device.COMMAND_EDIT_START_PREVIEW: {
                    if (null == mCommandDeviceEditViewDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandDeviceEditViewDelegate is null");
                    } else {
                        mCommandDeviceEditViewDelegate.loginAndGotoPreview(bundle);
                    }
                    break;
                }
                // 处理远程更改密码操作.
                case Device.COMMAND_EDIT_CHANGE_PASSWORD: {
                    if (null == mCommandDeviceEditViewDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandDeviceEditViewDelegate is null");
                    } else {
                        mCommandDeviceEditViewDelegate.modifyRemotePassword(bundle);
                    }
                    break;
                }

                // 处理OSD查询界面获取OSD信息请求.
                case Device.COMMAND_REMOTE_OSD_GET: {
                    if (null == mCommandOSDViewDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandOSDViewDelegate is null");
                    } else {
                        mCommandOSDViewDelegate.getOSDInfo(bundle);
                    }
                    break;
                }
                // 处理OSD查询界面设置OSD信息请求.
                case Device.COMMAND_REMOTE_OSD_SET: {
                    if (null == mCommandOSDViewDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandOSDViewDelegate is null");
                    } else {
                        mCommandOSDViewDelegate.setOSDInfo(bundle);
                    }
                    break;
                }
                // 处理编码查询界面获取码流信息请求.
                case Device.COMMAND_REMOTE_ENCODE_GET: {
                    if (null == mCommandEncodeViewDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandOSDViewDelegate is null");
                    } else {
                        mCommandEncodeViewDelegate.getEncodeInfo(bundle);
                    }
                    break;
                }
                // 处理码流查询界面设置码流信息请求.
                case Device.COMMAND_REMOTE_ENCODE_SET: {
                    if (null == mCommandEncodeViewDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandEncodeViewDelegate is null");
                    } else {
                        mCommandEncodeViewDelegate.setEncodeInfo(bundle);
                    }
                    break;
                }
                // 处理录像查询界面获取录像信息请求.
                case Device.COMMAND_REMOTE_RECORD_GET: {
                    if (null == mCommandRecordViewDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandRecordViewDelegate is null");
                    } else {
                        mCommandRecordViewDelegate.getRecordInfo(bundle);
                    }
                    break;
                }
                // 处理录像查询界面设置录像信息请求.
                case Device.COMMAND_REMOTE_RECORD_SET: {
                    if (null == mCommandRecordViewDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandRecordViewDelegate is null");
                    } else {
                        mCommandRecordViewDelegate.setRecordInfo(bundle);
                    }
                    break;
                }
                // 处理邮件查询界面获取邮件信息请求.
                case Device.COMMAND_REMOTE_EMAIL_GET: {
                    if (null == mCommandEmailViewDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandEmailViewDelegate is null");
                    } else {
                        mCommandEmailViewDelegate.getEmailInfo(bundle);
                    }
                    break;
                }
                // 处理邮件查询界面设置邮件信息请求.
                case Device.COMMAND_REMOTE_EMAIL_SET: {
                    if (null == mCommandEmailViewDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandEmailViewDelegate is null");
                    } else {
                        mCommandEmailViewDelegate.setEmailInfo(bundle);
                    }
                    break;
                }
                // 处理硬盘管理界面获取硬盘信息请求.
                case Device.COMMAND_REMOTE_DEVICE_GET: {
                    // COMMAND_REMOTE_DEVICE_GET is served by the HDD delegate's getHddInfo, not by
                    // a separate device-info delegate.
                    if (null == mCommandHDDViewDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandHDDViewDelegate is null");
                    } else {
                        mCommandHDDViewDelegate.getHddInfo(bundle);
                    }
                    break;
                }
                // 处理系统信息界面获取系统信息请求.
                case Device.COMMAND_REMOTE_SYSTEM_GET: {
                    if (null == mCommandSystemViewDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandSystemViewDelegate is null");
                    } else {
                        mCommandSystemViewDelegate.getSystemInfo(bundle);
                    }
                    break;
                }
                // 处理wifi界面获取wifi信息请求.
                case Device.COMMAND_REMOTE_WIFI_GET: {
                    if (null == mCommandWifiViewDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandWifiViewDelegate is null");
                    } else {
                        mCommandWifiViewDelegate.getWifiInfo(bundle);
                    }
                    break;
                }
                // 处理wifi界面设置wifi信息请求.
                case Device.COMMAND_REMOTE_WIFI_SET: {
                    if (null == mCommandWifiViewDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandWifiViewDelegate is null");
                    } else {
                        mCommandWifiViewDelegate.setWifiInfo(bundle);
                    }
                    break;
                }
                // 处理移动侦测界面设置移动信息请求.
                case Device.COMMAND_REMOTE_MD_SET: {
                    if (null == mCommandMdViewDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandMdViewDelegate is null");
                    } else {
                        mCommandMdViewDelegate.setMotionDetectInfo(bundle);
                    }
                    break;
                }
                // 处理移动侦测界面获取移动信息请求.
                case Device.COMMAND_REMOTE_MD_GET: {
                    if (null == mCommandMdViewDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandMdViewDelegate is null");
                    } else {
                        mCommandMdViewDelegate.getMotionDetectInfo(bundle);
                    }
                    break;
                }
                // 处理设备重启.
                case Device.COMMAND_REMOTE_REBOOT: {
                    // Reboot and restore both reach the config view delegate, with the posted
                    // Bundle unchanged.
                    if (null == mCommandConfigViewDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandConfigViewDelegate is null");
                    } else {
                        mCommandConfigViewDelegate.rebootDevice(bundle);
                    }
                    break;
                }
                // 处理设备恢复出厂设置.
                case Device.COMMAND_REMOTE_RESTORE: {
                    if (null == mCommandConfigViewDelegate) {
                        Log.e(TAG, "(handleMessage) --- mCommandConfigViewDelegate is null");
                    } else {
                        mCommandConfigViewDelegate.restoreDevice(bundle);
                    }
                    break;
                }

                // Unknown codes are only logged. That includes the 0 read from a Bundle that lacks
                // DEVICE_COMMAND_KEY.
                default:
                    Log.e(TAG, "(handleMessage) --- error command" + command);
                    break;
            }
            // Returning false lets Handler fall through to its own handleMessage, which does
            // nothing for a plain Handler, so no message is acted on twice.
            return false;
        }
    }

    public static final int BC_EVENT_STATE_NONE = 0x00;
    public static final int BC_EVENT_STATE_WAITING = 0x01;
    public static final int BC_EVENT_STATE_SUCCESS = 0x02;
    public static final int BC_EVENT_STATE_FAIL = 0x03;
    public static final int BC_EVENT_STATE_TIMEOUT = 0x04;
    public static final int BC_CAMERA_STATE_MISS = 0x05;

    // 登录方式, IP.
    public static final int LOGIN_TYPE_IP = 0x00;
    // 登录方式, UID.
    public static final int LOGIN_TYPE_UID = 0x01;

    // 设备用户权限, ADMIN.
    public static final int DEVICE_USER_TYPE_ADMIN = 0x00;
    // 设备用户权限, Guest.
    public static final int DEVICE_USER_TYPE_GUEST = 0x01;

    // 登录成功.
    public final static int DEVICE_LOGIN_RET_SUCCESS = 0x00;
    // 登录密码错误.
    public final static int DEVICE_LOGIN_RET_NOT_MATCH_PSW = 0xFFFFFFFE;
    // 登录失败.
    public final static int DEVICE_LOGIN_RET_FAILED = 0xFFFFFFFF;

    // RF Mode : Arm.
    public final static int DEVICE_RF_MODE_ARM = 0x00;
    // RF Mode : Home.
    public final static int DEVICE_RF_MODE_HOME = 0x01;
    // RF Mode : Disarm.
    public final static int DEVICE_RF_MODE_DISARM = 0x02;

    // 支持RF.
    public final static int DEVICE_SUPPORT_RF = 0x01;
    // 支持Push但是不支持RF.
    public final static int DEVICE_SUPPORT_PUSH_NOT_RF = 0x02;
    // 没有RF和Push.
    public final static int DEVICE_NO_ARM = 0;

    // 设备的最大重连次数.
    public static final int DEVICE_RECONNECT_MAX_COUNT = 3;
    // 设备的重连间隔.
    public static final int DEVICE_RECONNECT_INTERVAL = 4000;

    // 设备类型-非IPC 类型.
    public final static String DEVICE_TYPE_DVR = "E_BC_DEVICE_TYPE_DVR";
    /**
     * getIsIPCDevice counts these three strings and DEVICE_TYPE_DVR as non-IPC. A new type string
     * must join one of its two lists; otherwise it falls into the logged fallback and is still
     * treated as non-IPC.
     */
    public final static String DEVICE_TYPE_NVR = "E_BC_DEVICE_TYPE_NVR";
    public final static String DEVICE_TYPE_WIFI_NVR = "E_BC_DEVICE_TYPE_WIFI_NVR";
    public final static String DEVICE_TYPE_BUTT = "E_BC_DEVICE_TYPE_BUTT";
    // 设备类型-IPC 类型.
    public final static String DEVICE_TYPE_IPC = "E_BC_DEVICE_TYPE_IPC";
    /**
     * getIsIPCDevice checks the IPC group. The two Wi-Fi IPC strings are also the only ones
     * getIsWifiDevice accepts, and every comparison is exact and case-sensitive.
     */
    public final static String DEVICE_TYPE_WIFI_IPC = "E_BC_DEVICE_TYPE_WIFI_IPC";
    public final static String DEVICE_TYPE_NXP_IPC = "E_BC_DEVICE_TYPE_NXP_IPC";
    public final static String DEVICE_TYPE_WIFI_SOLO_IPC = "E_BC_DEVICE_TYPE_WIFI_SOLO_IPC";

    /**
     * Receive timeout in milliseconds for both UDP exchanges, cast to int for setSoTimeout. With a
     * silent server, each exchange resends after every timeout. It gives up at the third timeout,
     * after about 9 s, having sent four datagrams in all, and returns false.
     */
    public static final long UDP_SEND_TIMEOUT = 3 * 1000;

    /**
     * Email attachment kinds. emailGetCallback stores whatever attachType the native side reports
     * into EmailInfo without checking it against these.
     */
    public static final int EMAIL_ATTACH_TYPE_NO = 0;
    public static final int EMAIL_ATTACH_TYPE_PICTURE = 1;
    public static final int EMAIL_ATTACH_TYPE_VIDEO = 2;
    // Tag for debug
    protected static final String TAG = "Device";

    /**
     * Initial value of mPassword for a new device. getIsUnsafePassword compares passwords against
     * the same text written as a literal, so the two must change together.
     */
    public static final String DEVICE_DEFAULT_PASSWORD = "12345";

    /**
     * Prefix for each device's handler thread name; getDeviceHandler appends mDeviceID as it is
     * when the thread starts.
     */
    public static final String DEVICE_HANDLER_THREAD_NAME = "DeviceHandlerThread";
    // Keys for Command
    public static final String DEVICE_COMMAND_KEY = "DEVICE_COMMAND_KEY";
    /**
     * Bundle keys for command payloads. sendDeviceCommand with a channel list stores the list
     * under COMMAND_DATA_CHANNEL_LIST_KEY, and deviceReconnectCallback stores the id under
     * COMMAND_DATA_DEVICE_ID_KEY. The other keys are for senders that build their own Bundle.
     */
    public static final String COMMAND_DATA_DEVICE_KEY = "COMMAND_DATA_DEVICE_KEY";
    public static final String COMMAND_DATA_CHANNEL_KEY = "COMMAND_DATA_CHANNEL_KEY";
    public static final String COMMAND_DATA_CHANNEL_LIST_KEY = "COMMAND_DATA_CHANNEL_LIST_KEY";
    public static final String COMMAND_DATA_DEVICE_LIST_KEY = "COMMAND_DATA_DEVICE_LIST_KEY";
    public static final String COMMAND_DATA_DEVICE_ID_KEY = "COMMAND_DATA_DEVICE_ID_KEY";

    /**
     * 设备基础操作命令:提示更新.
     */
    public static final int COMMAND_DEVICE_UPDATE = 0x2711;
    /**
     * 设备基础操作命令:关闭设备.
     */
    public static final int COMMAND_CLOSE_DEVICE = 0x2712;
    /**
     * 设备基础操作命令:重连设备.
     */
    public static final int COMMAND_DEVICE_RECONNECT = 0x2713;

    /**
     * 预览操作命令:开始多通道.
     */
    public static final int COMMAND_PREVIEW_START_CHANNELS = 0x4E21;
    /**
     * 预览操作命令:关闭多通道.
     */
    public static final int COMMAND_PREVIEW_STOP_CHANNELS = 0x4E22;
    /**
     * 预览操作命令: PTZ操作.
     */
    public static final int COMMAND_PTZ_ACTION = 0x4E23;
    /**
     * 预览操作命令: 主动设置设备预览码流.
     */
    public static final int COMMAND_PREVIEW_SET_ENCODE_INFO = 0x4E24;
    /**
     * 预览操作命令: 主动获取设备预览码流.
     */
    public static final int COMMAND_PREVIEW_GET_ENCODE_INFO = 0x4E25;

    /**
     * 设备基础操作命令:搜索文件.
     */
    public static final int COMMAND_PLAYBACK_SEARCH_FILES = 0x7531;
    /**
     * 设备基础操作命令:开始通道回放.
     */
    public static final int COMMAND_PLAYBACK_START_CHANNEL = 0x7532;
    /**
     * 设备基础操作命令:跳跃通道回放.
     */
    public static final int COMMAND_PLAYBACK_SEEK_CHANNEL = 0x7533;
    /**
     * 设备基础操作命令:关闭通道回放.
     */
    public static final int COMMAND_PLAYBACK_CLOSE_CHANNEL = 0x7534;

    /**
     * 设备列表操作命令:登录并且预览.
     */
    public static final int COMMAND_DEVICE_LIST_SAVE_DEVICE = 0x9C41;
    /**
     * 设备列表操作命令:尝试登录.
     */
    public static final int COMMAND_DEVICE_LIST_TRY_TO_OPEN_DEVICE = 0x9C42;
    /**
     * 设备列表操作命令:登录并且进入配置界面.
     */
    public static final int COMMAND_CONFIG_SAVE_DEVICE = 0x9C43;
    /**
     * 设备列表操作命令:登录并且进入无线配置界面.
     */
    public static final int COMMAND_CONFIG_WIFI_DEVICE = 0x9C44;
    /**
     * 设备列表操作命令:登录并且进入报警界面.
     */
    public static final int COMMAND_CONFIG_ALARM_DEVICE = 0x9C45;
    /**
     * 设备列表操作命令:删除设备列表.
     */
    public static final int COMMAND_DEVICE_REMOVE_DEVICE = 0x9C46;
    /**
     * 设备列表操作命令:刷新RFMode.
     */
    public static final int COMMAND_DEVICE_REFRESH_ARM_TYPE = 0x9C47;
    /**
     * 设备列表操作命令:更新push信息.
     */
    public static final int COMMAND_DEVICE_PUSH = 0x9C48;
    /**
     * 设备列表操作命令:设置RF模式.
     */
    public static final int COMMAND_DEVICE_SET_ARM = 0x9C49;
    /**
     * 设备列表操作命令:远程更改密码.
     */
    public static final int COMMAND_DEVICE_CHANGE_PASSWORD = 0x9C4A;

    /**
     * 编辑界面操作命令:保存设备.
     */
    public static final int COMMAND_EDIT_SAVE_DEVICE = 0xC351;
    /**
     * 编辑界面操作命令:开始预览.
     */
    public static final int COMMAND_EDIT_START_PREVIEW = 0xC352;
    /**
     * 编辑界面操作命令:远程更改密码.
     */
    public static final int COMMAND_EDIT_CHANGE_PASSWORD = 0xC353;

    /**
     * 远程设置:获取OSD信息.
     */
    public static final int COMMAND_REMOTE_OSD_GET = 0xEA61;
    /**
     * 远程设置:设置OSD信息.
     */
    public static final int COMMAND_REMOTE_OSD_SET = 0xEA62;
    /**
     * 远程设置:获取预览码流信息.
     */
    public static final int COMMAND_REMOTE_ENCODE_GET = 0xEA63;
    /**
     * 远程设置:设置预览码流信息.
     */
    public static final int COMMAND_REMOTE_ENCODE_SET = 0xEA64;
    /**
     * 远程设置:获取录像信息.
     */
    public static final int COMMAND_REMOTE_RECORD_GET = 0xEA65;
    /**
     * 远程设置:设置录像信息.
     */
    public static final int COMMAND_REMOTE_RECORD_SET = 0xEA66;
    /**
     * 远程设置:获取邮件信息.
     */
    public static final int COMMAND_REMOTE_EMAIL_GET = 0xEA67;
    /**
     * 远程设置:设置邮件信息.
     */
    public static final int COMMAND_REMOTE_EMAIL_SET = 0xEA68;
    /**
     * 远程设置:获取设备信息.
     */
    public static final int COMMAND_REMOTE_DEVICE_GET = 0xEA69;
    /**
     * 远程设置:获取系统信息.
     */
    public static final int COMMAND_REMOTE_SYSTEM_GET = 0xEA6A;
    /**
     * 远程设置:获取WIFI信息.
     */
    public static final int COMMAND_REMOTE_WIFI_GET = 0xEA6B;
    /**
     * 远程设置:设置WIFI信息.
     */
    public static final int COMMAND_REMOTE_WIFI_SET = 0xEA6C;
    /**
     * 远程设置:设置移动侦测信息.
     */
    public static final int COMMAND_REMOTE_MD_SET = 0xEA6D;
    /**
     * 远程设置:获取移动侦测信息.
     */
    public static final int COMMAND_REMOTE_MD_GET = 0xEA6E;
    /**
     * 远程设置:远程重启设备.
     */
    public static final int COMMAND_REMOTE_REBOOT = 0xEA6F;
    /**
     * 远程设置:远程恢复出厂设置.
     */
    public static final int COMMAND_REMOTE_RESTORE = 0xEA70;

    /**
     * Unparcelling does not rebuild a Device. It reads back the single int that writeToParcel
     * wrote and returns whatever GlobalAppManager holds for that id. Every receiver therefore
     * shares the managed instance, and a device that was never added to the manager cannot be
     * recovered this way.
     */
    public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>() {
        @Override
        public Device[] newArray(int Size) {
            return new Device[Size];
        }

        @Override
        public Device createFromParcel(Parcel source) {
            // 将Parcel对象中的数据读出来
            int deviceId = source.readInt();
            return GlobalAppManager.getInstance().getDeviceByDeviceID(deviceId);
        }
    };

    /**
     * Each interface below groups the commands that one screen serves. handleMessage sends
     * reconnects to MainActivity, not to this delegate; this one is reachable only through its
     * getter and setter.
     */
    public interface ICommandDeviceDelegate {
        void reconnectDevice(Bundle bundle);
    }

    /**
     * Preview commands: handleMessage calls one method per code and passes the posted Bundle
     * through. deviceRealPlayCallback also posts COMMAND_PREVIEW_STOP_CHANNELS here, with a
     * one-channel list, when a channel fails or times out.
     */
    public interface ICommandPreviewDelegate {
        void startChannels(Bundle bundle);

        void stopChannels(Bundle bundle);

        void ptzAction(Bundle bundle);

        void setCustomEncodeInfo(Bundle bundle);

        void getCustomEncodeInfo(Bundle bundle);
    }

    /**
     * Playback control, kept apart from ICommandPlaybackSearchDelegate so that search and play can
     * be served by different objects.
     */
    public interface ICommandPlaybackDelegate {
        void startChannel(Bundle bundle);

        void seekChannel(Bundle bundle);

        void closeChannel(Bundle bundle);
    }

    public interface ICommandPlaybackSearchDelegate {
        void searchFiles(Bundle bundle);
    }

    /**
     * One object serves ten command codes: save, try-open, config, Wi-Fi, alarm, remove, refresh
     * arm type, push, set arm and password. Each method receives the Bundle posted with its code.
     */
    public interface ICommandDeviceListDelegate {
        void tryToLogin(Bundle bundle);

        void loginAndGotoPreview(Bundle bundle);

        void loginAndGotoConfig(Bundle bundle);

        void loginAndGotoWifi(Bundle bundle);

        void loginAndGotoAlarm(Bundle bundle);

        void removeDevice(Bundle bundle);

        void getRFMode(Bundle bundle);

        void pushControl(Bundle bundle);

        void setRFMode(Bundle bundle);

        void modifyRemotePassword(Bundle bundle);
    }

    /**
     * Edit screen commands. loginAndGotoPreview and modifyRemotePassword repeat the device-list
     * names but are reached only through the edit command codes.
     */
    public interface ICommandDeviceEditViewDelegate {
        void saveDevice(Bundle bundle);

        void loginAndGotoPreview(Bundle bundle);

        void modifyRemotePassword(Bundle bundle);
    }

    /**
     * Each remote-setting interface pairs a get with a set, except HDD and system info, which only
     * read. Each method is reached from one COMMAND_REMOTE_* code in handleMessage.
     */
    public interface ICommandOSDViewDelegate {
        void getOSDInfo(Bundle bundle);

        void setOSDInfo(Bundle bundle);
    }

    public interface ICommandEncodeViewDelegate {
        void getEncodeInfo(Bundle bundle);

        void setEncodeInfo(Bundle bundle);
    }

    public interface ICommandRecordViewDelegate {
        void getRecordInfo(Bundle bundle);

        void setRecordInfo(Bundle bundle);
    }

    public interface ICommandEmailViewDelegate {
        void getEmailInfo(Bundle bundle);

        void setEmailInfo(Bundle bundle);
    }

    public interface ICommandHDDViewDelegate {
        void getHddInfo(Bundle bundle);
    }

    public interface ICommandSystemViewDelegate {
        void getSystemInfo(Bundle bundle);
    }

    public interface ICommandWifiViewDelegate {
        void getWifiInfo(Bundle bundle);

        void setWifiInfo(Bundle bundle);
    }

    public interface ICommandMdViewDelegate {
        void getMotionDetectInfo(Bundle bundle);

        void setMotionDetectInfo(Bundle bundle);
    }

    /**
     * Reboot and restore have no get counterpart. handleMessage reaches them through
     * COMMAND_REMOTE_REBOOT and COMMAND_REMOTE_RESTORE.
     */
    public interface ICommandConfigViewDelegate {
        void rebootDevice(Bundle bundle);

        void restoreDevice(Bundle bundle);
    }

    // 设备id号
    private int mDeviceID = -101;
    // 通道个数
    private int mChannelCount = 0;
    // 登录类型
    private int mLoginType = LOGIN_TYPE_UID;
    // 设备名字
    private String mDeviceName = "My Device";
    // IP地址
    private String mDeviceIp = "";
    // 端口号
    private String mDevicePort = "9000";
    // Password
    private String mPassword = DEVICE_DEFAULT_PASSWORD;
    // UserName
    private String mUserName = "admin";
    // DeviceUid
    private String mDeviceUid = "";
    // 设备邮件
    private String mDeviceEmail = "";
    // 是否开启推送信息
    private Boolean mIsPushOn = false;
    // 添加到服务器上的Push UID
    private String mPushUID = "";
    // 添加到服务器上的Push Handle
    private int mPushHandle = -1;
    // 添加到服务器上的Push UID Key
    private String mPushUIDKey = "";
    // 报警类型
    private int mArmType = 0;
    // 设备类型
    private String mDeviceType = DEVICE_TYPE_DVR;
    // 是否开启PTZ
    private Boolean mIsPTZOpen = false;
    // 是否开启配置
    private Boolean mIsConfigOpen = false;
    // 是否需要重连
    private Boolean mShouldReconnect = false;
    // 判断是否曾经尝试登录过
    private Boolean mHasEverLogin = false;
    // 判断是否显示报警Icon
    private Boolean mIsShowAlarmView = false;
    // 判断SDK是否不支持回放的seek
    private Boolean mCanNotSupportPlaybackSeek = false;
    // 设备报警当前模式.
    private int mRFMode = DEVICE_RF_MODE_DISARM;
    // Device Handler
    private Handler mDeviceHandler;
    /**
     * Created together with mDeviceHandler by getDeviceHandler on first use. quitDeviceThread
     * stops its looper but keeps this reference, and the next getDeviceHandler call replaces it
     * with a newly started thread.
     */
    private DeviceHandlerThread mDeviceHandlerThread;
    // 登录的返回值, 默认为失败.
    private int mLoginRet = DEVICE_LOGIN_RET_FAILED;

    // 远程设备参数.
    private DeviceRemoteManager mDeviceRemoteManager = new DeviceRemoteManager();
    // Receive Info （UID）
    private ReceiveInfo mReceiveInfo = new ReceiveInfo();
    // 设备登录后的回调信息.
    private DeviceCallbackInfo mDeviceCallbackInfo = new DeviceCallbackInfo();
    // 设备能力表.
    private DeviceAbilityInfo mDeviceAbilityInfo = new DeviceAbilityInfo();
    // 通道对象数组
    private ArrayList<Channel> mChannels = new ArrayList<Channel>();
    // 目前回放所在的时间线，回放时使用.
    private Calendar mCurPlaybackOpenCalendar = Calendar.getInstance();
    // 用户列表
    private ArrayList<BCUser> mUserList = new ArrayList<BCUser>();
    // 当前设备状态.
    private DeviceStateEnum mState;
    // 保存通道当前信息.
    private ArrayList<ChannelContentInfo> mChannelContentTable;

    /**
     * Constructor
     */
    public Device() {
        // A new device starts as DEVICE_OPEN_FAILED. The device list shows the login-failed text
        // until the first open changes the state, and openDevice's first call is dispatched by
        // this state.
        mState = DeviceStateEnum.DEVICE_OPEN_FAILED;

        // 初始化通道表.
        mChannelContentTable = new ArrayList<ChannelContentInfo>();
        // The content table always has 32 entries, indexed 0 to 31, whatever mChannelCount is.
        // deviceCameraCallback rejects channel ids outside that range, and clone copies all 32
        // entries.
        for (int i = 0; i < 32; i++) {
            ChannelContentInfo channelContentInfo = new ChannelContentInfo();
            channelContentInfo.setChannelIndex(i);
            mChannelContentTable.add(channelContentInfo);
        }
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() {
        // Starts as null and is returned as it stands, so an exception from any nested clone
        // returns a half-built copy or null.
        Device deviceClone = null;
        try {
            deviceClone = (Device) super.clone();
            if (null == deviceClone) {
                Log.e(TAG, "(clone) --- deviceClone is null");
            } else if (null == mDeviceRemoteManager) {
                Log.e(TAG, "(clone) --- mDeviceRemoteManager is null");
            } else {
                // Each nested object is cloned only if every earlier one was non-null. If
                // mDeviceCallbackInfo is null, for example, the log line runs and the remaining
                // fields, channel lists included, stay shared with the original.
                deviceClone.setDeviceRemoteManager((DeviceRemoteManager)mDeviceRemoteManager
                        .clone());
                if (null == mDeviceCallbackInfo) {
                    Log.e(TAG, "(clone) --- mDeviceCallbackInfo is null");
                } else {
                    deviceClone.setDeviceCallbackInfo((DeviceCallbackInfo)mDeviceCallbackInfo
                            .clone());
                    if (null == mDeviceAbilityInfo) {
                        Log.e(TAG, "(clone) --- mDeviceAbilityInfo is null");
                    } else {
                        deviceClone.setDeviceAbilityInfo((DeviceAbilityInfo)mDeviceAbilityInfo
                                .clone());
                        // Channels, users and the content table are rebuilt as new lists of
                        // element clones, so adding, removing or editing entries on the copy
                        // leaves the original's lists alone.
                        ArrayList<Channel> channels = new ArrayList<Channel>();
                        for (int i = 0; i < mChannels.size(); i++) {
                            channels.add((Channel)mChannels.get(i).clone());
                        }
                        deviceClone.setChannels(channels);
                        ArrayList<BCUser> users = new ArrayList<BCUser>();
                        for (int i = 0; i < mUserList.size(); i++) {
                            users.add((BCUser)mUserList.get(i).clone());
                        }
                        deviceClone.setUserList(users);
                        ArrayList<ChannelContentInfo> channelContentInfo = new ArrayList<ChannelContentInfo>();
                        for (int i = 0; i < mChannelContentTable.size(); i++) {
                            channelContentInfo.add((ChannelContentInfo)mChannelContentTable.get(i)
                                    .clone());
                        }
                        deviceClone.setChannelContentTable(channelContentInfo);
                        // The playback Calendar is copied too. seekPlayBack stores the caller's
                        // Calendar by reference, so a shared object would move both devices'
                        // playback time.
                        if (null == mCurPlaybackOpenCalendar) {
                            Log.e(TAG, "(clone) --- mCurPlaybackOpenCalendar is null");
                        } else {
                            deviceClone
                                    .setCurPlaybackOpenCalendar((Calendar)mCurPlaybackOpenCalendar
                                            .clone());
                        }
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return deviceClone;
    }

    /*
     * (non-Javadoc)
     * @see java.util.Observable#hasChanged()
     */
    @Override
    public boolean hasChanged() {
        // Always reporting a change means notifyObservers never skips delivery because setChanged
        // was not called, on either Observable implementation.
        return true;
    }

    /**
     * Android's Observable asks hasChanged() before it notifies; a plain Java one reads only its
     * own flag, which is set here, under the lock, so that no notification is lost.
     */
    @Override
    public void notifyObservers(Object data) {
        synchronized (this) {
            setChanged();
            super.notifyObservers(data);
        }
    }

    /**
     * 从设备中获取用户类型.
     * 
     * @return 用户类型.
     */
    public int getUserType() {
        // 判断版本号.
        boolean isNewVersion;
        // The user version reported in deviceOpenCallback picks the rule. Version 1 grants admin
        // only if some user in mUserList has priority 1; any other version always grants admin.
        // For example, version 1 with priorities [0, 2] gives guest, and the same list with
        // version 0 gives admin. Version 1 with an empty list gives guest, as happens before
        // deviceGetUserInfoItemCallback has filled it.
        if (1 == mDeviceCallbackInfo.getUserVersion()) {
            isNewVersion = true;
        } else {
            isNewVersion = false;
        }

        // 判断是否存在优先级为1的用户.
        Boolean isPriority = false;
        for (int i = 0; i < mUserList.size(); i++) {
            BCUser user = mUserList.get(i);
            if (1 == user.getPriority()) {
                isPriority = true;
                break;
            }
        }
        // 获取用户类型.
        int userType;
        if (isNewVersion) {
            if (isPriority) {
                userType = DEVICE_USER_TYPE_ADMIN;
            } else {
                userType = DEVICE_USER_TYPE_GUEST;
            }
        } else {
            userType = DEVICE_USER_TYPE_ADMIN;
        }
        return userType;
    }

    /**
     * 获取设备当前状态的字符串,提供给设备列表使用.
     * 
     * @param context context
     * @param state 设备状态
     * @return 用于界面显示的字符串描述
     */
    public String getStatusString(Context context, DeviceStateEnum state) {
        // Maps the state passed in, not mState. A null context or an unknown state returns the
        // empty string, and DEVICE_CLOSED shows the same login-failed text as DEVICE_OPEN_FAILED.
        String deviceStatus = "";
        if (context == null) {
            Log.e(TAG, "(getStatusString) --- is null");
        } else {
            Resources resources = context.getResources();
            switch (state) {
                case DEVICE_OPENING:
                    deviceStatus = resources.getString(R.string.devices_page_device_status_logining);
                    break;
                case DEVICE_PASSWORD_ERROR:
                    deviceStatus = resources
                            .getString(R.string.devices_page_device_status_username_psw_error);
                    break;
                case DEVICE_OPEN_FAILED:
                    deviceStatus = resources
                            .getString(R.string.devices_page_device_status_login_failed);
                    break;
                case DEVICE_OPEN_SUCCESS:
                    deviceStatus = resources
                            .getString(R.string.devices_page_device_status_login_succeeded);
                    break;
                case DEVICE_CLOSED:
                    deviceStatus = resources
                            .getString(R.string.devices_page_device_status_login_failed);
                    break;
                default:
                    Log.e(TAG, "(getStatusString) --- error state");
                    break;
            }
        }
        return deviceStatus;
    }

    /**
     * 退出当前线程.
     */
    public void quitDeviceThread() {
        // Looper.quit discards messages still queued, so commands posted but not yet handled are
        // lost. Setting the handler to null makes the next getDeviceHandler start a fresh thread.
        // If no thread was ever created, nothing happens.
        if (null != mDeviceHandlerThread) {
            mDeviceHandlerThread.getLooper().quit();
            mDeviceHandler = null;
        }
    }

    /**
     * 用来查询设备是否有Sd卡.
     * 
     * @return boolean
     */
    public Boolean getIsHasSdcard() {
        Boolean isShow = Boolean.valueOf(false);
        // Non-IPC devices always report storage. For an IPC device the answer comes from
        // deviceOpenCallback data: true for an SD card flag or a disk count above zero. Before
        // that callback runs, the result reflects whatever DeviceCallbackInfo holds by default.
        if (getIsIPCDevice()) {
            isShow = getDeviceCallbackInfo().getBSDCard()
                    || getDeviceCallbackInfo().getDiskNum() > 0;
        } else {
            isShow = true;
        }
        return isShow;
    }

    /**
     * 判断设备是否为wifi设备.
     * 
     * @return 是否为wifi设备
     */
    public Boolean getIsWifiDevice() {
        // Only the two Wi-Fi IPC strings count; DEVICE_TYPE_WIFI_NVR is not treated as a Wi-Fi
        // device here.
        return DEVICE_TYPE_WIFI_IPC.equals(getDeviceType())
                || DEVICE_TYPE_WIFI_SOLO_IPC.equals(getDeviceType());
    }

    /**
     * 根据不同的设备类型, 判断设备是否为IPC, 以提供给主界面来使用.
     * 
     * @return 是否为IPC
     */
    public Boolean getIsIPCDevice() {
        Boolean isIpcDevice = Boolean.valueOf(false);

        // Type strings are compared exactly. A null or unknown mDeviceType matches neither list,
        // is logged and is treated as non-IPC, so getIsHasSdcard returns true and
        // getIsUnsafePassword returns false for such a device.
        if (DEVICE_TYPE_DVR.equals(mDeviceType) || DEVICE_TYPE_NVR.equals(mDeviceType)
                || DEVICE_TYPE_WIFI_NVR.equals(mDeviceType) || DEVICE_TYPE_BUTT.equals(mDeviceType)) {
            isIpcDevice = false;
        } else if (DEVICE_TYPE_IPC.equals(mDeviceType) || DEVICE_TYPE_WIFI_IPC.equals(mDeviceType)
                || DEVICE_TYPE_NXP_IPC.equals(mDeviceType)
                || DEVICE_TYPE_WIFI_SOLO_IPC.equals(mDeviceType)) {

            isIpcDevice = true;
        } else {
            isIpcDevice = false;
            Log.e(TAG, "getDeviceStyle is invalid!");
        }
        return isIpcDevice;
    }

    /**
     * 获取是否是不安全的密码.
     * 
     * @return 若admin,ipc，且密码为空或者12345，则返回true
     */
    public Boolean getIsUnsafePassword() {
        Boolean isUnsafe = false;

        // When the app client does not support the check, every device gets false. Otherwise the
        // result is true only when all of these hold: the user name is admin in any letter case,
        // the device is IPC, and the password is empty or the default. A null user name or
        // password fails equalsIgnoreCase and is not flagged.
        if (!GlobalApplication.getInstance().getAppClient().isSupportUnsafePassword()) {
            isUnsafe = false;
        } else if ("admin".equalsIgnoreCase(getUserName())
                && getIsIPCDevice()
                && (("").equalsIgnoreCase(getPassword()) || ("12345").equalsIgnoreCase(getPassword()))) {
            isUnsafe = true;
        }

        return isUnsafe;
    }

    /**
     * 判断是否有Admin相关的权限.
     * 
     * @return 是否具备 Admin 权限.
     */
    public Boolean getIsHasAdminPermission() {
        Boolean isHasPermission = Boolean.valueOf(false);

        // getUserType only ever returns the admin or guest constant, so the default branch only
        // covers user types added later.
        switch (getUserType()) {
            case DEVICE_USER_TYPE_ADMIN:
                isHasPermission = true;
                break;
            case DEVICE_USER_TYPE_GUEST:
                isHasPermission = false;
                break;
            default: {
                isHasPermission = false;
                Log.e(TAG, "(getIsHasAdminPermission) --- error user type");
                break;
            }
        }

        return isHasPermission;
    }

    /**
     * 获取设备是否可用.
     * 
     * @return 设备是否可用
     */
    public Boolean getIsAvailable() {
        // A device counts as available once refreshChannelCount has set a positive channel count.
        // The count alone decides; whether the device is open does not matter.
        return getChannelCount() > 0;
    }

    /**
     * 重构当前设备的通道个数, 同时修改通道Channel列表的大小.
     * 
     * @param channelCount 新的通道个数
     */
    public void refreshChannelCount(int channelCount) {
        // 重新设置设备的通道个数.
        mChannelCount = channelCount;
        // 修改通道个数.
        for (int i = mChannels.size(); i < channelCount; i++) {
            // Growing appends new Channel objects after the existing ones, so channels already
            // present keep their state.
            Channel channel = new Channel();
            mChannels.add(channel);
        }
        // 清理冗余.
        for (; mChannels.size() > channelCount;) {
            // Shrinking drops channels from the end. A negative count empties the list and leaves
            // mChannelCount negative, so getIsAvailable returns false.
            mChannels.remove(mChannels.size() - 1);
        }
        // 对当前所有的通道进行通道名称的初始化.
        for (int i = 0; i < mChannels.size(); i++) {
            // Every channel, old and new, is renumbered from 0, stamped with the current mDeviceID
            // and renamed, so custom channel names are overwritten. Channel id 0 becomes the
            // common_channel text plus 01, and id 11 becomes that text plus 12.
            Channel channel = mChannels.get(i);
            channel.setChannelId(i);
            channel.setDeviceId(mDeviceID);
            // %02d pads to two digits, so positions 1 to 9 read 01 to 09, while 100 and above
            // print all their digits.
            String channelIndex2 = String.format("%02d", channel.getChannelId() + 1);
            String channelString = GlobalApplication.getInstance().getBaseContext().getResources()
                    .getString(R.string.common_channel);
            String channelName = channelString + " " + channelIndex2;
            channel.setChannelName(channelName);
        }
    }

    /**
     * 根据通道的Index来获取通道对象.
     * 
     * @param index 通道Index
     * @return Channel
     */
    public Channel getChannelAtPosition(int index) {
        Channel channel = null;
        // An index that Utility.isInList rejects for the current list size returns null after a
        // log line. Callers such as the native callbacks must handle null.
        if (!Utility.isInList(index, mChannels.size())) {
            Log.e(TAG, "(getChannelAtPosition) --- out of index");
        } else {
            channel = mChannels.get(index);
        }
        return channel;
    }

    /**
     * 获得当前选中的通道列表.如果没有选中的通道则返回空列表.
     * 
     * @return 通道列表
     */
    public ArrayList<Channel> getSelectedChannels() {
        ArrayList<Channel> channels = new ArrayList<Channel>();
        for (Channel tmpChannel : mChannels) {
            // Selection is an int flag on each Channel, with 1 meaning selected, and null entries
            // are skipped. The result is a new list, so removing from it does not deselect
            // anything.
            if (null != tmpChannel && 1 == tmpChannel.getIsSelected()) {
                channels.add(tmpChannel);
            }
        }
        return channels;
    }

    /**
     * 获得当前选择的通道的个数.
     * 
     * @return 选中的通道个数
     */
    public int getSelectedChannelCount() {
        // getSelectedChannels always returns a list, so the count is its size, which is 0 when
        // nothing is selected.
        ArrayList<Channel> channels = getSelectedChannels();
        int count;
        if (null == channels) {
            count = 0;
        } else {
            count = channels.size();
        }
        return count;
    }

    /**
     * 设备重连函数.
     * 
     * @return 是否重连成功
     */
    public Boolean reconnectAction() {
        // 是否重连成功.
        Boolean isReconnect = Boolean.valueOf(false);
        // Blocks the calling thread. It closes first so the native side starts clean, then tries
        // openDevice up to DEVICE_RECONNECT_MAX_COUNT times, sleeping 4000 ms after every failed
        // attempt, the last one included. Three failures mean three logins plus 12 s of sleep
        // before false is returned. Any exception, including an interrupt during the sleep, ends
        // the loop and returns the result so far.
        try {
            // 关闭设备.
            closeDevice();
            // 重复次数.
            int reconnectCount = 0;
            while (reconnectCount < DEVICE_RECONNECT_MAX_COUNT) {
                // 开启设备.
                openDevice();
                // 判断设备是否重连成功.
                if (getIsDeviceOpen()) {
                    isReconnect = true;
                    break;
                }
                reconnectCount++;
                Log.d(TAG, "(reconnectAction) --- count " + reconnectCount);
                // The delay is written inline with the same value as DEVICE_RECONNECT_INTERVAL, so
                // changing that constant does not change this wait.
                Thread.sleep(4000);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return isReconnect;
    }

    /**
     * 更新登录参数.
     * 
     * @param newDevice 新设备
     */
    public void updateLoginInfo(Device newDevice) {
        // 基本设备信息更新.
        setDeviceName(newDevice.getDeviceName());
        // Only the eight login fields are copied. The device id, channel count, push registration
        // and cached remote info stay as they are, and the new values take effect at the next
        // open.
        setLoginType(newDevice.getLoginType());
        setDeviceIp(newDevice.getDeviceIp());
        setDevicePort(newDevice.getDevicePort());
        setDeviceUid(newDevice.getDeviceUid());
        setUserName(newDevice.getUserName());
        setPassword(newDevice.getPassword());
        setDeviceEmail(newDevice.getDeviceEmail());

        // 判断当前设备的所有通道DeviceID是否所同步.
        for (int i = 0; i < getChannelList().size(); i++) {
            // Channels are pointed at newDevice's id while this device keeps its own mDeviceID. If
            // this device's id is 3 and the new one is 5, every channel reports 5 and getDeviceId
            // still returns 3.
            Channel channel = getChannelList().get(i);
            if (null == channel) {
                Log.e(TAG, "(updateLoginInfo) --- channel is null");
            } else if (channel.getDeviceId() != newDevice.getDeviceId()) {
                channel.setDeviceId(newDevice.getDeviceId());
            }
        }
    }

    /**
     * 向server发送信息.
     * 
     * @param deviceEmail 当前设备Email
     * @return 查询是否成功
     */
    public Boolean sendQueryToServer(String deviceEmail) {
        // Returns false when the socket cannot be created, because UDPQuery rejects a null socket,
        // and when the exchange throws an IO or XML error. On success the devices found are in
        // mReceiveInfo, which UDPResponse overwrites with each parsed reply.
        Boolean queryRet = false;
        // 发送消息的包.
        SendInfo sendInfo = new SendInfo("push.vendor.example", 9100, deviceEmail);
        // 创建UDP Socket.
        DatagramSocket UDPSocket = null;
        try {
            UDPSocket = new DatagramSocket();
        }catch (SocketException e1) {
            e1.printStackTrace();
        }
        try {
            queryRet = UDPQuery(UDPSocket, sendInfo);
        }catch (IOException e) {
            e.printStackTrace();
        }catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        if (queryRet) {
            Log.i(TAG, "UDP query success!!");
        } else {
            Log.e(TAG, "UDP query failed!!");
        }
        return queryRet;
    }

    /**
     * UDP查询接口.
     * 
     * @param UDPSocket UDP socket
     * @param sendInfo 查询信息
     * @return 是否成功
     * @throws IOException IOException
     * @throws XmlPullParserException XmlPullParserException
     */
    private Boolean UDPQuery(DatagramSocket UDPSocket, SendInfo sendInfo) throws IOException,
            XmlPullParserException {
        // Sends one query and hands the wait to UDPResponse. The datagram carries the natively
        // encoded XML bytes, not the text, and replies get the matching native decode in
        // parserReceiveXMl. DNS lookup and send errors propagate as IOException to
        // sendQueryToServer, which catches them.
        if ((null == UDPSocket) || (null == sendInfo)) {
            Log.e(TAG, "(UDPQuery) --- UDPSocket is null");
            return false;
        }

        String sendMessage = sendInfo.getQueryXml();
        // A SendInfo that produces no XML ends the query with false before anything is sent.
        if (null == sendMessage) {
            return false;
        }

        // 创建发送方的ip地址
        InetAddress serverAddress = InetAddress.getByName(sendInfo.getServerAddress());
        // 加密消息
        byte[] bytePack = Live.nativeEncodeUDPPacket(sendMessage);
        // 创建发送的UDP消息内容，包括字节流，内容长度，发送方地址，发送方端口号
        DatagramPacket queryPacket = new DatagramPacket(bytePack, bytePack.length, serverAddress,
                sendInfo.getServerPort());
        // 发送消息设置超时时间为3s
        UDPSocket.setSoTimeout((int)UDP_SEND_TIMEOUT);
        // 发送消息
        UDPSocket.send(queryPacket);

        // The timeout set above limits each receive in UDPResponse; it does not limit the send.
        return UDPResponse(UDPSocket, queryPacket, sendInfo);
    }

    /**
     * UDP查询返回接口.
     * 
     * @param UDPSocket UDP socket
     * @param queryPacket queryPacket
     * @param sendInfo 发送信息
     * @return 是否查询成功
     * @throws IOException IOException
     * @throws XmlPullParserException XmlPullParserException
     */
    private Boolean UDPResponse(DatagramSocket UDPSocket, DatagramPacket queryPacket,
            SendInfo sendInfo) throws IOException, XmlPullParserException {
        if (null == UDPSocket || null == queryPacket || null == sendInfo) {
            Log.e(TAG, "(UDPResponse) --- is null");
            return false;
        }

        // 是否响应成功
        Boolean retBoolean = false;
        // 判断是否成功.
        Boolean isRunning = true;
        // 重复次数.
        int resendCount = 0;
        // 接收消息的数据结构
        byte[] byteRecMessage = new byte[1024];
        // Replies are read into a fixed 1024-byte buffer. A longer datagram is cut to that size
        // and may then fail XML parsing.
        DatagramPacket receivePacket = new DatagramPacket(byteRecMessage, byteRecMessage.length);

        // 等待消息返回
        while (isRunning) {
            // A fresh DatagramPacket is made before each receive because receive shrinks a
            // packet's length to the datagram it got. Reusing one packet would cap later replies
            // at the first reply's size.
            try {
                // 收到的客户端发来的UDP信息
                receivePacket = new DatagramPacket(byteRecMessage, byteRecMessage.length);
                // 接收信息
                UDPSocket.receive(receivePacket);
                // 字节流
                byte[] recieveByte = receivePacket.getData();
                // 字节流内容长度
                int pakLength = receivePacket.getLength();
                // 解析消息
                mReceiveInfo = parserReceiveXMl(recieveByte, pakLength);

            }catch (SocketTimeoutException e) {
                // Only timeouts count toward the limit. Each timeout resends the same query, and
                // the third closes the socket and returns false. Replies whose session does not
                // match keep the loop waiting without counting.
                resendCount++;
                Log.e(TAG, "time is out , resendTime " + resendCount);

                UDPSocket.send(queryPacket);

                if (resendCount >= 3) {
                    UDPSocket.close();
                    return false;
                }
            }

            // 判断是否收到正确的UUID.
            if (null == mReceiveInfo) {
                // A reply with no session, or with no complete device, leaves mReceiveInfo null
                // and the loop keeps waiting.
                retBoolean = false;
            } else if (mReceiveInfo.getUUID().equals(sendInfo.getUUID())) {
                // Success needs the reply's session text to equal the UUID that sendInfo reports.
                // This ties the reply to this query rather than to an earlier one.
                isRunning = false;
                retBoolean = true;
            } else {
                Log.e(TAG, "can not find uuid");
                retBoolean = false;
            }
        }
        UDPSocket.close();
        return retBoolean;
    }

    /**
     * 解析Query到的UDP包.
     * 
     * @param receiveByte 接受到的bytes
     * @param pakLength 包的长度
     * @return Push信息
     * @throws XmlPullParserException XmlParse异常
     * @throws IOException IO异常
     */
    public ReceiveInfo parserReceiveXMl(byte[] receiveByte, int pakLength)
            throws XmlPullParserException, IOException {
        // Decodes one reply and builds a ReceiveInfo from it. Null input gives null, and XML
        // errors propagate to the caller.
        if (null == receiveByte) {
            return null;
        }

        ReceiveInfo receiveInfo = null;
        // 解密消息
        byte[] decodeBuffer = Live.nativeDecodeUDPPacket(receiveByte, pakLength);
        // 转换成消息
        String receiveMessage = new String(decodeBuffer, "utf-8");
        // 创建PullParserFactory实例对象XmlPullParserFactory
        XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
        xmlPullParserFactory.setNamespaceAware(true);
        // XmlPullParser是接口, 使用工厂方法(newInstance())创建, 再调用setInput设置给定的输入流
        XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
        // 以字符流作为解析器的输入
        StringReader xmlReader = new StringReader(receiveMessage);
        if (null == xmlPullParser) {
            return null;
        }

        // 为Pull解析器设置流
        xmlPullParser.setInput(xmlReader);

        // Holds the current item. An item start tag creates it, and the e-mail, uid and
        // device_name tags after it fill it. model_name both fills it and appends it to the
        // ReceiveInfo, so model_name must come last in each item, and an item without one is
        // dropped. For example, session S followed by an item with uid U and model_name M yields
        // one device, with UID U and model M, under session S.
        UDPDeviceInfo udpDeviceInfo = null;
        // 获得事件类型
        int eventType = xmlPullParser.getEventType();
        // 当前事件类型不是文档解析中止
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                // 文档解析开始
                case XmlPullParser.START_DOCUMENT: {
                    break;
                }
                // 读到开始标签
                case XmlPullParser.START_TAG: {
                    @SuppressWarnings("unused")
                    String testTagName = xmlPullParser.getName();
                    // 读到session标签, 表示接收到了一个UDP包.
                    if (xmlPullParser.getName().equals("session")) {
                        // 生成一个ReceiveInfo类型对象.
                        receiveInfo = new ReceiveInfo();
                        // nextText reads the element's text and leaves the parser on its end tag,
                        // so the next() at the bottom of the loop moves past it. A later session
                        // tag starts a new ReceiveInfo and drops any devices collected so far.
                        String session = xmlPullParser.nextText();
                        receiveInfo.setUUID(session);
                    }
                    // Only the item tag is matched ignoring case; session, e-mail, uid,
                    // device_name and model_name must match exactly.
                    if (xmlPullParser.getName().equalsIgnoreCase("item")) {
                        udpDeviceInfo = new UDPDeviceInfo();
                    }
                    // 读到e-mail标签, 获取设备的邮件信息.
                    if (xmlPullParser.getName().equals("e-mail")) {
                        String email = xmlPullParser.nextText();
                        udpDeviceInfo.setDeviceEmail(email);
                    }
                    // 读到uid标签, 获取UDPDeviceInfo的UID信息.
                    if (xmlPullParser.getName().equals("uid")) {
                        String UID = xmlPullParser.nextText();
                        udpDeviceInfo.setDeviceUID(UID);
                    }
                    // 读到device_name标签, 获取UDPDeviceInfo的DeviceName.
                    if (xmlPullParser.getName().equals("device_name")) {
                        String deviceName = xmlPullParser.nextText();
                        udpDeviceInfo.setDeviceName(deviceName);
                    }
                    // 读到model_name标签, 在获取UDPDeviceInfo的基础上, 将UDPDeviceInfo信息保存到ReceiveInfo中.
                    if (xmlPullParser.getName().equals("model_name")) {
                        String deviceModel = xmlPullParser.nextText();
                        udpDeviceInfo.setDeviceModel(deviceModel);
                        // Appending needs a session tag earlier in the reply, because receiveInfo
                        // is created only there.
                        receiveInfo.getUdpDeviceInfos().add(udpDeviceInfo);
                    }
                    break;
                }
                // 读到结束标签
                case XmlPullParser.END_TAG: {
                    break;
                }
                default:
                    break;
            }
            // 获得下一个事件类型
            eventType = xmlPullParser.next();
        }
        // A reply with no session, or with a session but no device, comes back as null, which
        // UDPResponse treats as no answer.
        if (null == receiveInfo || receiveInfo.getUdpDeviceInfos().size() == 0) {
            receiveInfo = null;
        }
        return receiveInfo;
    }

    /**
     * 解析Push服务器返回的rspcode.
     * 
     * @param receiveByte 接受到字节流
     * @param pakLength 字节流长度
     * @return Boolean
     * @throws XmlPullParserException XmlPullParserException
     * @throws IOException IOException
     */
    public static Boolean parserPushXMl(byte[] receiveByte, int pakLength)
            throws XmlPullParserException, IOException {
        // Static, so UDPRemovePushFromServer can call it without a device. It returns true as soon
        // as an rspcode element reads 0. Any other value keeps the scan going, and a reply with no
        // rspcode of 0 ends with false.
        if (null == receiveByte) {
            return false;
        }

        // 解密消息
        byte[] decodeBuffer = Live.nativeDecodeUDPPacket(receiveByte, pakLength);
        // 转换成消息
        String receiveMessage = new String(decodeBuffer, "utf-8");
        // 创建PullParserFactory实例对象XmlPullParserFactory
        XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
        xmlPullParserFactory.setNamespaceAware(true);
        // XmlPullParser是接口, 使用工厂方法(newInstance())创建, 再调用setInput设置给定的输入流
        XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
        // 以字符流作为解析器的输入
        StringReader xmlReader = new StringReader(receiveMessage);
        if (null == xmlPullParser) {
            return false;
        }

        // 为Pull解析器设置流
        xmlPullParser.setInput(xmlReader);

        // 获得事件类型
        int eventType = xmlPullParser.getEventType();
        // 当前事件类型不是文档解析中止
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                // 文档解析开始
                case XmlPullParser.START_DOCUMENT:
                    break;
                // 读到开始标签
                case XmlPullParser.START_TAG: {
                    // 读到rspcode标签, 返回码为0表示成功.
                    if (xmlPullParser.getName().equals("rspcode")) {
                        String rspCodeString = xmlPullParser.nextText();
                        // Integer.valueOf throws NumberFormatException for text that is not a
                        // plain integer, surrounding whitespace included. That exception is
                        // unchecked and is not declared here.
                        int rspCode = Integer.valueOf(rspCodeString);
                        if (rspCode == 0) {
                            return true;
                        }
                    }
                    break;
                }
                // 读到结束标签
                case XmlPullParser.END_TAG:
                    break;
                default:
                    break;
            }
            // 获得下一个事件类型
            eventType = xmlPullParser.next();
        }

        return false;
    }

    /**
     * 查询SDK中设备信息, 设备是否打开.
     * 
     * @return 设备是否打开
     */
    public Boolean getIsDeviceOpen() {
        Boolean isOpen = Boolean.valueOf(false);
        // 调用NDK, 返回设备是否开启的结果.
        int result = Live.nativeIsDeviceOpen(mDeviceID);
        if (result < 0) {
            isOpen = false;
        } else {
            isOpen = true;
        }
        return isOpen;
    }

    // ------------------ NormalState -------------------------
    /**
     * 打开设备.
     * 
     * @return 是否成功
     */
    public int openDevice() {
        // Marks the device as tried before the state handles the call, so getHasEverLogin is true
        // even when the open fails.
        mHasEverLogin = true;
        // A fresh state handler is attached before each open, so whichever DeviceStateEnum value
        // is current delegates back to this device's openDeviceProcess. The constants share that
        // field with every device, so no other device may attach its own in between.
        synchronized (DeviceStateEnum.class) {
            mState.setDeviceStateHandler(this.new DeviceStateImplement());
            return mState.open();
        }
    }

    /**
     * 关闭设备.
     * 
     * @return 是否成功
     */
    public Boolean closeDevice() {
        // Uses the same lock and a fresh handler, as openDevice does. Java monitors are reentrant,
        // so openDeviceProcess can call this while openDevice still holds the lock.
        synchronized (DeviceStateEnum.class) {
            mState.setDeviceStateHandler(this.new DeviceStateImplement());
            return mState.close();
        }
    }

    // ------------------ StateHandler -------------------------
    /**
     * 状态处理需要实现的所有业务代码.
     */
    private class DeviceStateImplement implements DeviceStateEnum.DeviceStateHandlerInterface {
        /**
         * Adapter handed to DeviceStateEnum so that a state's open, close and login-result queries
         * run this device's own processes. A new one is created for each call, under the lock.
         */
        @Override
        public int open() {
            return openDeviceProcess();
        }

        @Override
        public boolean close() {
            return closeDeviceProcess();
        }

        @Override
        public int loginRetValue() {
            return getLoginRet();
        }
    }

    /**
     * 打开设备后执行的业务逻辑.
     * 
     * @return 是否成功
     */
    public int openDeviceProcess() {
        // Sets the flag here too, because this method is public and can run without openDevice.
        mHasEverLogin = true;

        // If the native side already reports the device open, nothing is redone: the method
        // returns the last stored login result and leaves the state untouched.
        int ret = getLoginRet();
        // Inside, DEVICE_OPENING is published before the native login, which can take a while, so
        // observers can show the logging-in text meanwhile.
        if (!getIsDeviceOpen()) {
            // 登录过程中设备保持Opening状态.
            setState(DeviceStateEnum.DEVICE_OPENING);
            if (getLoginType() == LOGIN_TYPE_IP) {
                // IP and UID logins pass the same arguments except the address: the IP string for
                // an IP login, the UID for a UID login. In both, this device is the callback
                // target.
                ret = Live.nativeOpenDevice(this, getDeviceIp(), getDevicePort(), getUserName(),
                        getPassword(), getDeviceId(), getLoginType());
            } else if (LOGIN_TYPE_UID == getLoginType()) {
                ret = Live.nativeOpenDevice(this, getDeviceUid(), getDevicePort(), getUserName(),
                        getPassword(), getDeviceId(), getLoginType());
            } else {
                // Any other login type skips the native call and returns the previous login
                // result.
                Log.e(TAG, "(openDeviceProcess) --- error login type!");
                return ret;
            }

            // Stored before branching so that DeviceStateImplement.loginRetValue reports this
            // attempt.
            mLoginRet = ret;
            // 如果ret < 0 表示登录失败.
            if (ret < 0) {
                // On failure the native handle is closed first. That close may itself publish
                // DEVICE_OPEN_FAILED, so the specific result is set afterwards and wins:
                // DEVICE_PASSWORD_ERROR for a wrong password, DEVICE_OPEN_FAILED for any other
                // negative result.
                closeDevice();
                if (DEVICE_LOGIN_RET_NOT_MATCH_PSW == ret) {
                    setState(DeviceStateEnum.DEVICE_PASSWORD_ERROR);
                } else {
                    setState(DeviceStateEnum.DEVICE_OPEN_FAILED);
                }
            } else {
                // After a good login, config must be open before the push check below. Users and
                // abilities are requested before success is published.
                openConfig();
                // 获取用户信息.
                getDeviceUserInfo();
                // 获取设备能力表.
                getDeviceAbility();
                // Push registration is tried only when config is open, the arm type is 0 and push
                // is off. The arm type is whatever deviceAblilityCallback last computed.
                // Exceptions from addPushToServer are swallowed, so a push failure never fails the
                // login.
                if (getIsConfigOpen()) {
                    // 如果没有开启PUSH或没添加到服务器则尝试添加
                    if (0 == getArmType() && !getIsPushOn()) {
                        Boolean pushRet = false;
                        try{
                            pushRet = addPushToServer();
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                        // On success the device is handed to GlobalAppManager, so the push state
                        // is kept with the saved device list.
                        if (pushRet) {
                            setIsPushOn(true);
                            // 更新本地设备列表中的设备信息
                            GlobalAppManager.getInstance().updateDevice(this);
                        }
                    }
                } else {
                    Log.e(TAG, "config is fail");
                }

                // PTZ is opened best effort: the result is stored in mIsPTZOpen but does not
                // affect the login result.
                openPTZ();

                // 根据I帧回放的支持情况设置I帧回放.
                if (Live.nativeSupportIFrameReplay(getDeviceId()) == 0) {
                    // Runs only when the native support query returned 0, and switches I-frame
                    // playback on for this device with argument 1; any other query result leaves
                    // it alone.
                    Live.nativeSetDeviceIFramePlayback(getDeviceId(), 1);
                }

                // IP登录且没有UID时, 从设备获取UID并改为UID登录.
                if (getLoginType() == LOGIN_TYPE_IP && getDeviceUid().equals("") && getUIDInfoRemote()) {
                    // Reached only for an IP login with no saved UID whose remote UID request
                    // succeeded. If getUIDInfoCallback stored a non-empty UID, the device switches
                    // to UID login with it, so the next open uses the UID.
                    String getUID = getDeviceRemoteManager().getDeviceUID();
                    if (null != getUID && !getDeviceRemoteManager().getDeviceUID().equals("")) {
                        setLoginType(LOGIN_TYPE_UID);
                        setDeviceUid(getDeviceRemoteManager().getDeviceUID());
                    }
                }
                // Success is published last, after all the setup above, so an observer reacting to
                // DEVICE_OPEN_SUCCESS sees config, PTZ and the login type already set.
                setState(DeviceStateEnum.DEVICE_OPEN_SUCCESS);
            }
        }
        return ret;
    }

    /**
     * 关闭设备时, 需要处理的业务逻辑.
     * 
     * @return 设备是否关闭
     */
    public Boolean closeDeviceProcess() {
        Boolean isClose = Boolean.valueOf(false);
        // Streams are torn down only when the device is open. Each channel closes playback first
        // if it is open, then stops preview, and config and PTZ close after all channels.
        if (getIsDeviceOpen()) {
            // 停止所有的预览通道.
            if (null != mChannels) {
                Iterator<Channel> it = mChannels.iterator();
                while (it.hasNext()) {
                    Channel channel = it.next();
                    if (null != channel) {
                        // 当回放正在打开时, 关闭回放通道.
                        if (channel.getIsPlayBackOpen()) {
                            channel.closePlayBack();
                        }
                        // 停止预览通道.
                        channel.stopChannel();
                    }
                }
            }

            // 关闭配置选项.
            closeConfig();
            // 关闭PTZ.
            closePTZ();
        }

        // The native close runs whether or not the device was open, so calling this on a closed
        // device is allowed. Any result other than -1 publishes DEVICE_OPEN_FAILED and returns
        // false. A result of -1 returns true and leaves the state as it was.
        int ret = Live.nativeCloseDevice(getDeviceId());
        if (ret != -1) {
            isClose = false;
            setState(DeviceStateEnum.DEVICE_OPEN_FAILED);
            Log.i(TAG, "close device sucessed!!");
        } else {
            isClose = true;
            Log.e(TAG, "close device failed!!");
        }
        return isClose;
    }

    // ------------------ Loged State -------------------------
    /**
     * 使能PTZ操作, 要设备登录成功后才能执行.
     * 
     * @return 是否成功
     */
    public Boolean openPTZ() {
        // The flag follows the native result: a non-negative result opens PTZ, and a negative one
        // leaves it marked closed.
        int ret = Live.nativePTZOpen(mDeviceID);
        if (ret >= 0) {
            mIsPTZOpen = true;
        } else {
            mIsPTZOpen = false;
        }
        return mIsPTZOpen;
    }

    /**
     * 禁止PTZ操作.
     * 
     * @return 是否打开失败
     */
    public Boolean closePTZ() {
        // Returns the flag, not success: false once the native close succeeds, and true if it
        // failed and PTZ is still marked open.
        int ret = Live.nativePTZClose(mDeviceID);
        if (ret >= 0) {
            mIsPTZOpen = false;
        } else {
            mIsPTZOpen = true;
        }
        return mIsPTZOpen;
    }

    /**
     * 开启设备的回放搜索.
     * 
     * @return 是否成功
     */
    public Boolean openPlayBackSearch() {
        // A non-negative native result means the search session opened.
        int ret = Live.nativePlayBackSearchOpen(mDeviceID);
        return ret >= 0;
    }

    /**
     * 关闭回放搜索.
     */
    public void closePlayBackSearch() {
        Live.nativePlayBackSearchClose(mDeviceID);
        return;
    }

    /**
     * 获取当前搜索的开启状态.
     * 
     * @return 是否开启
     */
    public Boolean getIsPlayBackSearchOpen() {
        int ret = Live.nativeIsSearchOpen(mDeviceID);
        return ret >= 0;
    }

    /**
     * 当回放时间移动后. 对移动后的Calendar时间进行保存.
     * 
     * @param seekBcCalendar SDK格式的时间
     * @param channelId ChannelId
     * @return 是否成功
     */
    public Boolean seekPlayBack(Calendar seekBcCalendar, int channelId) {
        // A null time fails at once, and nothing is stored.
        if (null == seekBcCalendar) {
            return false;
        }
        Boolean b;
        // When hasSeekCallback has reported that seek is unsupported, only the stored time moves,
        // and true is returned without any native call.
        if (getCanNotSupportPlaybackSeek()) {
            setCurPlaybackOpenCalendar(seekBcCalendar);
            b = true;
        } else {
            // Calendar.MONTH counts from 0, so one is added: January goes out as 1 and December as
            // 12. The other fields are passed as read, with HOUR_OF_DAY giving 0 to 23.
            int ret = Live.nativePlayBackSeek(mDeviceID, channelId, seekBcCalendar.get(Calendar.YEAR),
                    seekBcCalendar.get(Calendar.MONTH) + 1,
                    seekBcCalendar.get(Calendar.DAY_OF_MONTH),
                    seekBcCalendar.get(Calendar.HOUR_OF_DAY),
                    seekBcCalendar.get(Calendar.MINUTE), seekBcCalendar.get(Calendar.SECOND));
            if (ret >= 0) {
                // The Calendar is stored by reference, and only after a successful seek, so the
                // caller must not reuse that object for another time.
                setCurPlaybackOpenCalendar(seekBcCalendar);
                Log.i(TAG, "seekPlayBack success!");
            } else {
                Log.e(TAG, "seekPlayBack failed!");
            }
            b = ret >= 0;
        }
        return b;
    }

    /**
     * 远程更改密码.
     * 
     * @param newPassword 新密码
     * @return 是否成功
     */
    public Boolean remoteModifyDevicePassword(String newPassword) {
        // Changes the password for mUserName on the device only. mPassword keeps the old value, so
        // the caller must also call setPassword, or the next login here sends the old password.
        return Live.nativeSetDevicePassword(mDeviceID, mUserName, newPassword);
    }

    // ------------------ Config State -------------------------
    /**
     * 打开配置项, 在设备登录后才能打开.
     * 
     * @return 配置是否打开
     */
    public Boolean openConfig() {
        // Config must be open before push and remote settings work; the flag mirrors the native
        // result.
        int ret = Live.nativeOpenConfig(mDeviceID);
        if (ret >= 0) {
            mIsConfigOpen = true;
        } else {
            mIsConfigOpen = false;
        }
        return mIsConfigOpen;
    }

    /**
     * 判断是否开启config项. 开启后才能操作Push
     * 
     * @return 是否开启
     */
    public Boolean getIsConfigOpen() {
        // Asks the native side on every call and refreshes the cached flag, so it also reflects a
        // config that was closed elsewhere.
        int ret = Live.nativeIsOpenConfig(mDeviceID);
        if (ret >= 0) {
            mIsConfigOpen = true;
        } else {
            mIsConfigOpen = false;
        }
        return mIsConfigOpen;
    }

    /**
     * 关闭当前的配置项, 设备登录后才需要执行该操作.
     * 
     * @return 配置项是否关闭
     */
    public Boolean closeConfig() {
        // Like closePTZ, this returns the flag: false after a successful close, and true if the
        // close failed.
        int ret = Live.nativeCloseConfig(mDeviceID);
        if (ret >= 0) {
            mIsConfigOpen = false;
        } else {
            mIsConfigOpen = true;
        }
        return mIsConfigOpen;
    }

    /**
     * 添加UID到push 服务器上.
     * 
     * @throws Exception 异常
     * @return 是否成功
     */
    public Boolean addPushToServer() throws Exception {
        // Registers the app's push id for this device. It returns false without a native call when
        // the id is null, empty or the not-supported marker string.
        Boolean addBoolean = Boolean.valueOf(false);
        // 取到用于Push的RegisterID
        String registerID = GlobalApplication.getInstance().getPushManager().getRegisterID();
        if (null == registerID || "".equals(registerID)) {
            Log.e(TAG, "(addPushToServer) --- registerID is null");
            return false;
        }

        if ("PUSH_NOT_SUPPORT_ERROR".equals(registerID)) {
            return false;
        }

        // On success, push is marked on. The native push UID, handle and key are saved only when
        // all three look valid: both strings non-empty and the handle not -1. Otherwise the
        // previously saved values stay. These three values are the arguments
        // UDPRemovePushFromServer takes.
        int ret = Live.nativeAddPushTokenToServer(mDeviceID, registerID);
        if (ret < 0) {
            addBoolean = false;
        } else {
            addBoolean = true;
            // 设置为开启状态.
            setIsPushOn(true);

            // 获得SDK向服务器注册的UID等信息. 并记录
            String pushUID = getNativePushUID();
            int pushHandle = getNativePushHandle();
            String pushUIDKey = getNativePushUIDKey();
            if (!"".equals(pushUID) && -1 != pushHandle && !"".equals(pushUIDKey)) {
                setPushUID(pushUID);
                setPushHandle(pushHandle);
                setPushUIDKey(pushUIDKey);
            }
        }
        return addBoolean;
    }

    /**
     * 获取Native的Push的UID.
     * 
     * @return push的UID
     */
    public String getNativePushUID() {
        return Live.nativeGetPushUID(mDeviceID);
    }

    /**
     * 获取Native的Push的Handle.
     * 
     * @return push的Handle
     */
    public int getNativePushHandle() {
        return Live.nativeGetPushHandle(mDeviceID);
    }

    /**
     * 获取Native的Push的UIDKeys.
     * 
     * @return push的UIDKeys
     */
    public String getNativePushUIDKey() {
        return Live.nativeGetPushUIDKey(mDeviceID);
    }

    /**
     * 通过UDP通知server取消该UID的推送.
     * 
     * @return 是否修改成功
     * @param pushUID pushUID
     * @param pushHandle pushHandle
     * @param UIDKey UIDKey
     */
    public static Boolean UDPRemovePushFromServer(String pushUID, int pushHandle, String UIDKey) {
        // Static, so it can cancel a registration from saved values without a Device. It builds a
        // cancel request with a fresh random session, sends it to a fixed push host and port, and
        // returns what parserPushXMl reads from the first reply.
        Boolean queryRet = false;

        // 创建UDP Socket.
        DatagramSocket UDPSocket = null;
        try {
            UDPSocket = new DatagramSocket();
        }catch (SocketException e) {
            e.printStackTrace();
        }

        try {
            // The random session goes into the request but is not compared with anything in the
            // reply.
            UUID reqUuid = UUID.randomUUID();
            String pushUUID = reqUuid.toString();

            StringBuilder reqBuilder = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            reqBuilder.append("<pms version=\"1.0\">\n");
            reqBuilder.append("<action>cancel</action>\n");
            reqBuilder.append("<session>");
            reqBuilder.append(pushUUID);
            reqBuilder.append("</session>\n");
            reqBuilder.append("<uid>");
            reqBuilder.append(pushUID);
            reqBuilder.append("</uid>\n");
            reqBuilder.append("<uidkey>");
            reqBuilder.append(UIDKey);
            reqBuilder.append("</uidkey>\n");
            reqBuilder.append("<phone>\n");
            reqBuilder.append("<register_handle>");
            reqBuilder.append(pushHandle);
            reqBuilder.append("</register_handle>\n");
            reqBuilder.append("</phone>\n");
            reqBuilder.append("</pms>");

            String sendMessage = reqBuilder.toString();

            if (null == sendMessage) {
                return false;
            }

            // 创建发送方的ip地址
            InetAddress serverAddress = InetAddress.getByName("push.vendor.example");
            // 加密消息
            byte[] bytePack = Live.nativeEncodeUDPPacket(sendMessage);
            // 创建发送的UDP消息内容，包括字节流，内容长度，发送方地址，发送方端口号
            DatagramPacket queryPacket = new DatagramPacket(bytePack, bytePack.length,
                    serverAddress, 9504);
            // 发送消息设置超时时间为3s
            UDPSocket.setSoTimeout((int)UDP_SEND_TIMEOUT);
            // 发送消息
            UDPSocket.send(queryPacket);

            // 判断是否成功.
            Boolean isRunning = true;
            // 重复次数.
            int resendCount = 0;
            // 接收消息的数据结构
            byte[] byteRecMessage = new byte[1024];
            // Waiting works as in UDPResponse: a 1024-byte buffer, a fresh packet per receive, a
            // resend on each timeout, and false after the third timeout.
            DatagramPacket receivePacket = new DatagramPacket(byteRecMessage,
                    byteRecMessage.length);

            // 等待消息返回
            while (isRunning) {
                try {
                    // 收到的客户端发来的UDP信息
                    receivePacket = new DatagramPacket(byteRecMessage, byteRecMessage.length);
                    // 接收信息
                    UDPSocket.receive(receivePacket);
                    // 字节流
                    byte[] recieveByte = receivePacket.getData();
                    // 字节流内容长度
                    int pakLength = receivePacket.getLength();
                    // 解析消息
                    try {
                        // The first datagram received ends the wait, whatever it contains. A reply
                        // that fails to parse leaves queryRet false.
                        queryRet = parserPushXMl(recieveByte, pakLength);
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    }
                    isRunning = false;
                } catch (SocketTimeoutException e) {
                    resendCount++;
                    Log.d(TAG, "time is out , resendTime " + resendCount);

                    UDPSocket.send(queryPacket);

                    if (resendCount >= 3) {
                        UDPSocket.close();
                        return false;
                    }
                }
            }
            UDPSocket.close();
        }catch (IOException e) {
            // IO errors, including an unknown host, end with the false that queryRet still holds.
            e.printStackTrace();
        }
        return queryRet;
    }

    /**
     * 从服务器上删除UID.
     * 
     * @throws Exception 异常
     * @return 是否成功
     */
    public Boolean removePushToServer() throws Exception {
        // Needs the same push register id as addPushToServer. Any native result other than -1
        // counts as removed and turns push off locally.
        Boolean removeBoolean = Boolean.valueOf(false);
        // 取到用于Push的RegisterID
        String registerID = GlobalApplication.getInstance().getPushManager().getRegisterID();
        if (null == registerID || "".equals(registerID)) {
            Log.e(TAG, "registerID is null");
            return false;
        }

        int ret = Live.nativeRemovePushTokenFromServer(mDeviceID, registerID);
        if (ret != -1) {
            removeBoolean = true;
            setIsPushOn(false);
        } else {
            removeBoolean = false;
        }
        return removeBoolean;
    }

    /**
     * 从服务器上获取Alarm的Type.
     * 
     * @return AlarmModel
     */
    public int getAlarmTypeFromServer() {
        // Negative native results are folded to -1, so callers only need to test for -1.
        int ret = Live.nativeGetArmTypeFromServer(mDeviceID);
        if (ret < 0) {
            ret = -1;
        }
        return ret;
    }

    /**
     * 设置RF模式为home.
     * 
     * @return Boolean
     */
    public Boolean setRFModeHome() {
        // Home and arm modes succeed on a non-negative native result.
        int ret = Live.nativeSetHomeArm(mDeviceID);
        return ret >= 0;
    }

    /**
     * 设置RF模式为Out.
     * 
     * @return Boolean
     */
    public Boolean setRFModeArm() {
        int ret = Live.nativeSetOutArm(mDeviceID);
        return ret >= 0;
    }

    /**
     * 设置RF模式为撤防.
     * 
     * @return Boolean
     */
    public Boolean setRFModeDisarm() {
        Boolean setOutBoolean = Boolean.valueOf(false);
        // Disarm first reads the current arm type from the server and passes it on unchanged.
        // Negative values are passed too, because getAlarmTypeFromServer's folding is not applied
        // here.
        int armType = Live.nativeGetArmTypeFromServer(mDeviceID);

        int ret = Live.nativeSetDisarm(mDeviceID, armType);
        setOutBoolean = ret >= 0;
        return setOutBoolean;
    }

    /**
     * 获取设备录像信息.
     * 
     * @return boolean
     */
    public Boolean getRecordInfoSDK() {
        // These SDK wrappers return the native call's own result for this device id and do not
        // touch local fields.
        return Live.nativeGetDeviceRecordInfos(mDeviceID);
    }

    /**
     * 设置设备录像参数.
     * 
     * @param overBool 覆盖已录像
     * @param packTime 每段录像时间长度
     * @param postTime post record
     * @param preBool pre-record
     * @return 是否成功
     */
    public boolean setRecordInfoSDK(boolean overBool, int packTime, int postTime, boolean preBool) {
        return Live.nativeSetDeviceRecordInfos(mDeviceID, overBool, packTime, postTime,
                preBool);
    }

    /**
     * 获取设备的邮件信息.
     * 
     * @return Boolean
     */
    public Boolean getEmailInfoSDK() {
        return Live.nativeGetDeviceEmailInfos(mDeviceID);
    }

    /**
     * 邮件信息设置.
     * 
     * @param isSSL 是否是SSL
     * @param SMTPServer SMTPServer
     * @param SMTPPort SMTPPort
     * @param sendAddress sendAddress
     * @param password password
     * @param recAddress1 recAddress1
     * @param recAddress2 recAddress2
     * @param recAddress3 recAddress3
     * @param isAddPic 是否邮件的 Picture
     * @param interval 间隔时间
     * @param isTest 是否是测试代码
     * @return Boolean
     */
    public boolean setEmailInfoSDK(boolean isSSL, String SMTPServer, int SMTPPort,
            String sendAddress, String password, String recAddress1, String recAddress2,
            String recAddress3, int isAddPic, int interval, boolean isTest) {
        return Live.nativeSetDeviceEmailInfos(mDeviceID, isSSL, SMTPServer, SMTPPort,
                sendAddress, password, recAddress1, recAddress2, recAddress3, isAddPic, interval,
                isTest);
    }

    /**
     * 获取设备硬盘信息.
     * 
     * @return Boolean
     */
    public Boolean getHDDInfoSDK() {
        return Live.nativeGetDeviceHDDInfos(mDeviceID);
    }

    /**
     * 获取设备系统信息.
     * 
     * @return Boolean
     */
    public Boolean getSystemInfoSDK() {
        return Live.nativeGetDeviceSystemInfos(mDeviceID);
    }

    /**
     * 查询设备的UID.
     * 
     * @return 是否成功
     */
    public Boolean getUIDInfoRemote() {
        return Live.nativeGetDeviceUIDInfos(mDeviceID);
    }

    /**
     * 获取当前Device的WiFi信息.
     * 
     * @return 是否成功
     */
    public Boolean getWifiInfo() {
        // The UDID list is cleared before asking because wifiUdidListCallback only appends;
        // without the clear, repeated queries would pile up duplicate entries.
        DeviceRemoteManager.BCWifiInfo wifiInfo = mDeviceRemoteManager.getWifiInfo();
        wifiInfo.getUdidList().clear();
        return Live.nativeGetDeviceWifiInfos(mDeviceID);
    }

    /**
     * 设置当前设备的WIFI信息.
     * 
     * @param ssid String
     * @param password String
     * @param isTest String
     * @return 是否成功
     */
    public Boolean setWifiInfo(String ssid, String password, Boolean isTest) {
        // Mode, channel, authentication and encryption type come from the last values
        // getWifiInfoCallback stored, so a Wi-Fi get should come before a set. Only the SSID and
        // password come from the arguments.
        DeviceRemoteManager.BCWifiInfo wifiInfo = getDeviceRemoteManager().getWifiInfo();
        byte[] name = new byte[0];
        try {
            // The SSID goes out as UTF-8 bytes. If encoding fails, the empty array from above is
            // sent instead.
            name = ssid.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        boolean ret = Live.nativeSetWifiInfos(mDeviceID, wifiInfo.getMode(), name,
                wifiInfo.getChannelIndex(), wifiInfo.getAuthmod(), wifiInfo.getEncryptType(),
                password, isTest);
        return ret;
    }

    /**
     * 设置设备重启.
     * 
     * @return Boolean
     */
    public Boolean setDeviceReboot() {
        return Live.nativeSetDeviceReboot(mDeviceID);
    }

    /**
     * 设置设备恢复出厂设置.
     * 
     * @return Boolean
     */
    public Boolean setDeviceRestore() {
        return Live.nativeSetDeviceReStore(mDeviceID);
    }

    /**
     * 更新设备, 设备未打开时先登录.
     */
    public void updateDevice() {
        // Logs in first when needed and sends the update only if that login returns zero or more.
        // An already open device goes straight to the native update.
        int ret = 0;
        if (!getIsDeviceOpen()) {
            ret = openDevice();
        }
        if (ret < 0) {
            Log.d(TAG, "(updateDevice) --- login failed");
            return;
        }
        Live.nativeSetUpdate(mDeviceID);
    }

    /**
     * 获取设备的能力集.
     */
    public void getDeviceAbility() {
        Live.nativeGetDeviceAbility(mDeviceID);
    }

    /**
     * 获取当前设备的用户List信息.
     */
    public void getDeviceUserInfo() {
        // The list is cleared before the native request because deviceGetUserInfoItemCallback
        // appends one user per call, and getUserType reads this list.
        mUserList.clear();
        Live.nativeGetUserInfo(mDeviceID);
    }

    /**
     * 设备打开后的回调, 保存设备回调信息并通知观察者.
     * 
     * @param cSerialNumber 序列号
     * @param bSDCard 是否有Sdcard
     * @param ptzMode ptzMode
     * @param canPush 是否支持Push
     * @param channelTypes channelTypes
     * @param iAlarmOutPortNum iAlarmOutPortNum
     * @param iDiskNum iDiskNum
     * @param iChannelNum iChannelNum Device中的通道数
     * @param iStartChannel iStartChannel
     * @param iAudioChannelNum iAudioChannelNum
     * @param iIPChannelNum iIPChannelNum
     * @param iNorm iNorm
     * @param i485 i485
     * @param iFramePreview iFramePreview
     * @param iFrameReplay iFrameReplay
     * @param iFDAbility iFDAbility
     * @param iVTAbility iVTAbility
     * @param iIDAbility iIDAbility
     * @param iEmailTestAbility 邮件测试
     * @param iRecFileScheduleAbility iRecFileScheduleAbility
     * @param iDownloadCutAbility iDownloadCutAbility
     * @param iNotransFrame iNotransFrame
     * @param deviceType Device Type
     * @param usrVersion V1 or V2
     */
    public void deviceOpenCallback(String cSerialNumber, boolean bSDCard, int ptzMode,
            boolean canPush, int[] channelTypes, int iAlarmOutPortNum, int iDiskNum,
            int iChannelNum, int iStartChannel, int iAudioChannelNum, int iIPChannelNum, int iNorm,
            int i485, int iFramePreview, int iFrameReplay, int iFDAbility, int iVTAbility,
            int iIDAbility, int iEmailTestAbility, int iRecFileScheduleAbility,
            int iDownloadCutAbility, int iNotransFrame, String deviceType, int usrVersion) {
        // Stores every reported field in DeviceCallbackInfo, then tells observers with the
        // call-back-info tag. Observable delivers on the calling thread, so observers run on the
        // native callback's thread.
        mDeviceCallbackInfo.setDeviceCallbackInfo(cSerialNumber, bSDCard, ptzMode, canPush,
                channelTypes, iAlarmOutPortNum, iDiskNum, iChannelNum, iStartChannel,
                iAudioChannelNum, iIPChannelNum, iNorm, i485, iFramePreview, iFrameReplay,
                iFDAbility, iVTAbility, iIDAbility, iEmailTestAbility, iRecFileScheduleAbility,
                iDownloadCutAbility, iNotransFrame, deviceType, usrVersion);
        // 通知观察者回调信息已更新.
        Bundle bundle = new Bundle();
        bundle.putString(DEVICE_DATA_CHANGE_KEY, DEVICE_DATA_CHANGE_VALUE_CALL_BACK_INFO);
        notifyObservers(bundle);
    }

    /**
     * 录像信息获取的回调.
     * 
     * @param isOver isOver
     * @param packTime packTime
     * @param postTime postTime
     * @param isPre isPre
     */
    public void recordGetCallback(boolean isOver, int packTime, int postTime, boolean isPre) {
        // Only updates the cached record settings, and no observer is notified. packTime is stored
        // as the record duration.
        DeviceRemoteManager.Record record = mDeviceRemoteManager.getRecord();
        record.setIsOverWrite(isOver);
        record.setIsPreRecord(isPre);
        record.setPostRecord(postTime);
        record.setRecordDur(packTime);
    }

    /**
     * 邮件信息获取的回调.
     * 
     * @param addressAccount 地址accout
     * @param addressPassword 地址密码
     * @param recAddress1 recAddress1
     * @param recAddress2 recAddress2
     * @param recAddress3 recAddress3
     * @param smtpServer smtpServer
     * @param port port
     * @param isSSL 是否是SSL
     * @param attachType attachType
     * @param interval interval
     * @param isSupportTextType isSupportTextType
     * @param pictureType pictureType
     */
    public void emailGetCallback(String addressAccount, String addressPassword, String recAddress1,
            String recAddress2, String recAddress3, String smtpServer, int port, boolean isSSL,
            int attachType, int interval, boolean isSupportTextType, int pictureType) {
        // Copies the reported settings into EmailInfo. The port is kept as text, so port 25 is
        // stored as the string 25.
        DeviceRemoteManager.EmailInfo emailInfo = mDeviceRemoteManager.getEmailInfo();
        emailInfo.setSenderAddress(addressAccount);
        emailInfo.setPassword(addressPassword);
        emailInfo.setRecAdd1(recAddress1);
        emailInfo.setRecAdd2(recAddress2);
        emailInfo.setRecAdd3(recAddress3);
        emailInfo.setSMTPServer(smtpServer);
        String portString = String.valueOf(port);
        emailInfo.setSMTPPort(portString);
        emailInfo.setIsEnableSSl(isSSL);
        emailInfo.setAttachType(attachType);
        emailInfo.setInterval(interval);
        emailInfo.setIsSupportTextType(isSupportTextType);
        emailInfo.setPictureAttachType(pictureType);
        return;
    }

    /**
     * 是否不支持seek的回调.
     * 
     * @param isNotSupportSeek isNotSupportSeek
     */
    public void hasSeekCallback(boolean isNotSupportSeek) {
        // seekPlayBack reads this flag to choose between a native seek and only recording the new
        // time.
        mCanNotSupportPlaybackSeek = isNotSupportSeek;
    }

    /**
     * 硬盘信息获取的回调.
     * 
     * @param iNumber iNumber
     * @param iCapacity iCapacity
     * @param bFormat bFormat
     * @param bMount bMount
     * @param iRemainSize iRemainSize
     */
    public void hddCallback(int iNumber, int iCapacity, boolean bFormat, boolean bMount,
            int iRemainSize) {
        // 获取MainActivity
        MainActivity activity = GlobalApplication.getInstance().getMainActivity();
        // Entries are added only while a main activity exists; otherwise the report is dropped.
        // Drives numbered above 100 get the label eSATA, so drive 101 shows eSATA and drive 2
        // shows 2. This method only appends, so the HDD list grows with each report until
        // something else clears it.
        if (null != activity) {
            DeviceRemoteManager.HDDInfo deviceHDD = new DeviceRemoteManager.HDDInfo();
            // 编号大于100的硬盘显示为eSATA.
            String labelString;
            if (iNumber > 100) {
                labelString = "eSATA";
            } else {
                labelString = String.valueOf(iNumber);
            }
            deviceHDD.setHDDLabel(labelString);
            deviceHDD.setHDDCapacity(iCapacity);
            deviceHDD.setHDDFormat(bFormat);
            deviceHDD.setHDDMount(bMount);
            deviceHDD.setHDDFreeSpace(iRemainSize);

            mDeviceRemoteManager.getHDDList().add(deviceHDD);
        }
    }

    /**
     * 系统信息获取的回调.
     * 
     * @param cName cName
     * @param cType cType
     * @param cSerialNo cSerialNo
     * @param cBuildDay cBuildDay
     * @param cHardwareVer cHardwareVer
     * @param cCfgVer cCfgVer
     * @param cFirmwareVer cFirmwareVer
     * @param cDetail cDetail
     */
    public void systemCallback(byte[] cName, String cType, String cSerialNo, String cBuildDay,
            String cHardwareVer, String cCfgVer, String cFirmwareVer, String cDetail) {
        // The device name arrives as GBK bytes. If decoding fails the name is stored empty, and
        // the other fields are still stored.
        String name = "";
        try {
            name = new String(cName, "GBK");
        }catch (Exception e) {
        }
        mDeviceRemoteManager.getSystemInfo().setDeviceName(name);
        mDeviceRemoteManager.getSystemInfo().setModel(cType);
        mDeviceRemoteManager.getSystemInfo().setBuildNo(cBuildDay);
        mDeviceRemoteManager.getSystemInfo().setHwNo(cHardwareVer);
        mDeviceRemoteManager.getSystemInfo().setCfgVer(cCfgVer);
        mDeviceRemoteManager.getSystemInfo().setFwVer(cFirmwareVer);
        mDeviceRemoteManager.getSystemInfo().setDetails(cDetail);
    }

    /**
     * Wifi UDID列表的回调.
     * 
     * @param udid udid
     * @param signal signal
     */
    public void wifiUdidListCallback(byte[] udid, int signal) {
        try {
            // Each call appends one network. getWifiInfo clears the list before a new query, so
            // the list holds one query's results.
            String tmpUdid = new String(udid,"utf8");
            DeviceRemoteManager.BCWifiInfo wifiInfo = mDeviceRemoteManager.getWifiInfo();
            DeviceRemoteManager.BCUdid bcUdid = new DeviceRemoteManager.BCUdid();
            bcUdid.setSignal(signal);
            bcUdid.setUdid(tmpUdid);
            wifiInfo.getUdidList().add(bcUdid);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wifi信息获取的回调.
     * 
     * @param mode mode
     * @param cSsid cSsid
     * @param channelIndex channelIndex
     * @param authMode authMode
     * @param type type
     * @param password password
     * @param listSize listSize
     */
    public void getWifiInfoCallback(int mode, byte[] cSsid, int channelIndex, int authMode,
            int type, String password, int listSize) {
        // A failed SSID decode stores an empty SSID. setWifiInfo later sends the other values
        // stored here back to the device.
        String ssid = "";
        try {
            ssid = new String(cSsid, "utf8");
        }catch (Exception e) {
        }
        DeviceRemoteManager.BCWifiInfo wifiInfo = mDeviceRemoteManager.getWifiInfo();
        wifiInfo.setMode(mode);
        wifiInfo.setSSid(ssid);
        wifiInfo.setChannelIndex(channelIndex);
        wifiInfo.setAuthmod(authMode);
        wifiInfo.setEncryptType(type);
        wifiInfo.setPassword(password);
        wifiInfo.setListSize(listSize);
    }

    /**
     * 设置当前设备的UID.
     * 
     * @param UID uid
     */
    public void getUIDInfoCallback(String UID) {
        // A null UID is ignored, and a UID that Utility.flitUID turns into null is logged and not
        // stored. openDeviceProcess reads the stored value to switch IP logins to UID.
        if (null != UID) {
            String flitUid = Utility.flitUID(UID);
            if (null == flitUid) {
                Log.e(TAG, "flitUid error ");
            } else {
                mDeviceRemoteManager.setDeviceUID(flitUid);
            }
        }
        return;
    }

    /**
     * 通道摄像头状态的回调.
     * 
     * @param channelID channelID
     * @param isVideoLost isVideoLost
     * @param isChange 是否改变了
     * @param isSupportExtendStream 是否支持扩展流
     */
    public void deviceCameraCallback(int channelID, boolean isVideoLost, boolean isChange,
            boolean isSupportExtendStream) {
        // 获取Device的ChannelContent的信息.
        if (!Utility.isInList(channelID, mChannelContentTable.size())) {
            Log.e(TAG, "deviceCameraCallback index is invalid");
            return;
        }
        // The check above uses the 32-entry content table, not the channel list, so an id that
        // passes can still have no Channel.
        ChannelContentInfo channelContentInfo = mChannelContentTable.get(channelID);
        channelContentInfo.setIsCameraLost(isVideoLost);
        channelContentInfo.setIsChange(isChange);
        channelContentInfo.setIsSupportExtendStream(isSupportExtendStream);

        // 获取当前通道的Channel.
        Channel channel = getChannelAtPosition(channelID);
        // With no Channel at that id, for example id 20 on a four-channel device, the table entry
        // is updated but observers are not notified.
        if (null == channel) {
            Log.e("deviceCameraCallback", "channel is null!");
        } else {
            channel.setIsSupExtendStream(isSupportExtendStream);
            // Losing video sets the lost status, but regaining video does not reset it here.
            if (isVideoLost) {
                // 通道未连接.
                channel.setPreviewStatus(Channel.PREVIEW_STATUS_VIDEO_LOST);
            }

            // 通知观察者回调信息已更新.
            Bundle bundle = new Bundle();
            bundle.putString(DEVICE_DATA_CHANGE_KEY, DEVICE_DATA_CHANGE_VALUE_CALL_BACK_INFO);
            notifyObservers(bundle);
        }
    }

    /**
     * 设备能力集的回调.
     * 
     * @param isSupportRF 是否支持RF.
     * @param hasSubStream 是否有子码流录像能力
     * @param alarmPush alarmPush
     * @param iWifiTest iWifiTest
     */
    public void deviceAblilityCallback(boolean isSupportRF, boolean hasSubStream, int alarmPush,
            int iWifiTest) {
        // The abilities are stored first because the arm type below is computed from them and from
        // the can-push flag of deviceOpenCallback. openDeviceProcess tests that arm type against 0
        // when deciding on push.
        mDeviceAbilityInfo.setRfAlarmAbility(isSupportRF);
        mDeviceAbilityInfo.setHasSubStreamRecord(hasSubStream);
        mDeviceAbilityInfo.setPushAlarm(alarmPush);
        mDeviceAbilityInfo.setWifiTest(iWifiTest);

        // 设置报警类型
        setArmType(Utility.getDeviceAlarmType(mDeviceAbilityInfo.getPushAlarm(),
                mDeviceAbilityInfo.getRfAlarmAbility(), mDeviceCallbackInfo.getCanPush()));

        // 通知观察者回调信息已更新.
        Bundle bundle = new Bundle();
        bundle.putString(DEVICE_DATA_CHANGE_KEY, DEVICE_DATA_CHANGE_VALUE_CALL_BACK_INFO);
        notifyObservers(bundle);
    }

    /**
     * 设备用户信息的回调, 将用户添加到用户列表.
     * 
     * @param userName userName
     * @param password password
     * @param localRight localRight
     * @param oldIpcRight oldIpcRight
     * @param userIp userIp
     * @param macAddr macAddr
     * @param magicNum magicNum
     * @param priority priority
     * @param uerSetState uerSetState
     * @param bootPwd bootPwd
     */
    public void deviceGetUserInfoItemCallback(byte[] userName, byte[] password, byte[] localRight,
            byte[] oldIpcRight, byte[] userIp, byte[] macAddr, int magicNum, int priority,
            int uerSetState, int bootPwd) {
        // Each call appends one user; any decoding error drops that user silently.
        try {
            String userNameTmp = new String(userName,"utf8");
            String passwordTmp = new String(password,"utf8");
            String localRightTmp = new String(localRight,"utf8");
            String oldIpcRightTmp = new String(oldIpcRight,"utf8");
            String userIpTmp = new String(userIp,"utf8");
            String macAddrTmp = new String(macAddr,"utf8");
            BCUser bcUser = new BCUser();
            bcUser.setUserName(userNameTmp);
            bcUser.setPassword(passwordTmp);
            bcUser.setLocalRight(localRightTmp);
            bcUser.setOldIpcRight(oldIpcRightTmp);
            bcUser.setMagicNum(magicNum);
            bcUser.setUserIp(userIpTmp);
            bcUser.setMacAddr(macAddrTmp);
            bcUser.setPriority(priority);
            bcUser.setUerSetState(uerSetState);
            bcUser.setBootPwd(bootPwd);

            mUserList.add(bcUser);
        }catch (Exception e) {
        }
    }

    /**
     * 设备断开时的回调, 发送重连命令.
     */
    public void deviceReconnectCallback() {
        // 生成Message类型对象.
        Message msg = new Message();
        // Posted rather than handled here so the reconnect runs on the device thread, not on the
        // native callback's thread. getDeviceHandler starts that thread if it is not running.
        Bundle bundle = new Bundle();
        bundle.putInt(Device.DEVICE_COMMAND_KEY, Device.COMMAND_DEVICE_RECONNECT);
        bundle.putInt(COMMAND_DATA_DEVICE_ID_KEY, mDeviceID);
        msg.setData(bundle);
        getDeviceHandler().sendMessage(msg);

    }

    /**
     * 设备回调函数 -开启多通道时回调此函数.
     * 
     * @param channelID channel ID
     * @param channelState channel state
     */
    public void deviceRealPlayCallback(int channelID, int channelState) {
        Channel channel = getChannelAtPosition(channelID);
        if (null == channel) {
            Log.e(TAG, "(deviceRealPlayCallback) --- channel is null");
            return;
        }
        // Only three channel states act. State 2 marks the channel as waiting for its stream, 3
        // marks it open-failed and 4 marks it timed out. States 3 and 4 also post a stop for that
        // one channel through the preview delegate. Other states are ignored.
        switch (channelState) {
            case 2:
                channel.setPreviewStatus(Channel.PREVIEW_STATUS_WAITING_STREAM);
                break;
            case 3: {
                // 设置通道预览状态.
                channel.setPreviewStatus(Channel.PREVIEW_STATUS_OPEN_FAILED);
                // 关闭失败的通道.
                ArrayList<Channel> stopChannels = new ArrayList<Channel>();
                stopChannels.add(channel);
                sendDeviceCommand(COMMAND_PREVIEW_STOP_CHANNELS, stopChannels);
                break;
            }
            case 4: {
                // 设置通道预览状态.
                channel.setPreviewStatus(Channel.PREVIEW_STATUS_OPEN_TIME_OUT);
                // 关闭失败的通道.
                ArrayList<Channel> stopChannels = new ArrayList<Channel>();
                stopChannels.add(channel);
                sendDeviceCommand(COMMAND_PREVIEW_STOP_CHANNELS, stopChannels);
                break;
            }
            default:
                break;
        }
        return;
    }

    /**
     * 利用Bundle包发送数据.
     * 
     * @param bundle Bundle
     */
    public void sendDeviceCommand(Bundle bundle) {
        // The caller must have put DEVICE_COMMAND_KEY in the Bundle; otherwise handleMessage logs
        // the command as unknown.
        if (bundle == null) {
            Log.e(TAG, "(sendDeviceCommand) --- bundle is null");
            return;
        }
        // 生成Message类型对象.
        Message msg = new Message();
        msg.setData(bundle);
        getDeviceHandler().sendMessage(msg);
    }

    /**
     * 发送无参的命令.
     * 
     * @param commandName Command
     */
    public void sendDeviceCommand(int commandName) {
        // 生成Message类型对象.
        Message msg = new Message();
        // For commands that carry no data, such as COMMAND_DEVICE_UPDATE and COMMAND_CLOSE_DEVICE.
        Bundle bundle = new Bundle();
        bundle.putInt(DEVICE_COMMAND_KEY, commandName);
        msg.setData(bundle);
        getDeviceHandler().sendMessage(msg);
    }

    /**
     * 发送带通道列表的命令.
     * 
     * @param commandName Command
     * @param channels Channel List
     */
    public void sendDeviceCommand(int commandName, ArrayList<Channel> channels) {
        // 生成Message类型对象.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        // The list travels under COMMAND_DATA_CHANNEL_LIST_KEY; putParcelableArrayList requires
        // Channel to be Parcelable.
        bundle.putInt(DEVICE_COMMAND_KEY, commandName);
        bundle.putParcelableArrayList(COMMAND_DATA_CHANNEL_LIST_KEY, channels);
        msg.setData(bundle);
        getDeviceHandler().sendMessage(msg);
    }

    /**
     * 各界面的命令代理.
     */
    private ICommandDeviceDelegate mCommandDeviceDelegate;
    /**
     * One slot per delegate kind. Setting a delegate replaces the previous one, and an empty slot
     * makes handleMessage drop that kind of command. The device keeps a strong reference to each
     * registered object.
     */
    private ICommandPreviewDelegate mCommandPreviewDelegate;
    private ICommandPlaybackDelegate mCommandPlaybackDelegate;
    private ICommandPlaybackSearchDelegate mCommandPlaybackSearchDelegate;
    private ICommandDeviceListDelegate mCommandDeviceListDelegate;
    private ICommandDeviceEditViewDelegate mCommandDeviceEditViewDelegate;
    private ICommandOSDViewDelegate mCommandOSDViewDelegate;
    private ICommandEncodeViewDelegate mCommandEncodeViewDelegate;
    private ICommandRecordViewDelegate mCommandRecordViewDelegate;
    private ICommandEmailViewDelegate mCommandEmailViewDelegate;
    private ICommandHDDViewDelegate mCommandHDDViewDelegate;
    private ICommandSystemViewDelegate mCommandSystemViewDelegate;
    private ICommandWifiViewDelegate mCommandWifiViewDelegate;
    private ICommandMdViewDelegate mCommandMdViewDelegate;
    private ICommandConfigViewDelegate mCommandConfigViewDelegate;

    /**
     * Get Device Delegate.
     * 
     * @return ICommandDeviceDelegate
     */
    public ICommandDeviceDelegate getCommandDeviceDelegate() {
        return mCommandDeviceDelegate;
    }

    /**
     * Set Device Delegate.
     * 
     * @param commandDeviceDelegate ICommandDeviceDelegate
     */
    public void setCommandDeviceDelegate(ICommandDeviceDelegate commandDeviceDelegate) {
        this.mCommandDeviceDelegate = commandDeviceDelegate;
    }

    /**
     * Get Preview Delegate.
     * 
     * @return ICommandPreviewDelegate
     */
    public ICommandPreviewDelegate getCommandPreviewDelegate() {
        return mCommandPreviewDelegate;
    }

    /**
     * Set Preview Delegate.
     * 
     * @param commandPreviewDelegate ICommandPreviewDelegate
     */
    public void setCommandPreviewDelegate(ICommandPreviewDelegate commandPreviewDelegate) {
        this.mCommandPreviewDelegate = commandPreviewDelegate;
    }

    /**
     * Get Playback Delegate.
     * 
     * @return ICommandPlaybackDelegate
     */
    public ICommandPlaybackDelegate getCommandPlaybackDelegate() {
        return mCommandPlaybackDelegate;
    }

    /**
     * Set Playback Delegate.
     * 
     * @param commandPlaybackDelegate ICommandPlaybackDelegate
     */
    public void
            setCommandPlaybackDelegate(ICommandPlaybackDelegate commandPlaybackDelegate) {
        this.mCommandPlaybackDelegate = commandPlaybackDelegate;
    }

    /**
     * Get Playback Search Delegate.
     * 
     * @return ICommandPlaybackSearchDelegate
     */
    public ICommandPlaybackSearchDelegate getCommandPlaybackSearchDelegate() {
        return mCommandPlaybackSearchDelegate;
    }

    /**
     * Set Playback Search Delegate.
     * 
     * @param commandPlaybackDelegate ICommandPlaybackSearchDelegate
     */
    public void
            setCommandPlaybackSearchDelegate(ICommandPlaybackSearchDelegate commandPlaybackDelegate) {
        this.mCommandPlaybackSearchDelegate = commandPlaybackDelegate;
    }

    /**
     * Get Device List Delegate.
     * 
     * @return ICommandDeviceListDelegate
     */
    public ICommandDeviceListDelegate getCommandDeviceListDelegate() {
        return mCommandDeviceListDelegate;
    }

    /**
     * Set Device List Delegate.
     * 
     * @param commandDeviceListDelegate ICommandDeviceListDelegate
     */
    public void setCommandDeviceListDelegate(ICommandDeviceListDelegate commandDeviceListDelegate) {
        this.mCommandDeviceListDelegate = commandDeviceListDelegate;
    }

    /**
     * Get Device Edit View Delegate.
     * 
     * @return ICommandDeviceEditViewDelegate
     */
    public ICommandDeviceEditViewDelegate getCommandDeviceEditViewDelegate() {
        return mCommandDeviceEditViewDelegate;
    }

    /**
     * Set Device Edit View Delegate.
     * 
     * @param commandDeviceEditViewDelegate ICommandDeviceEditViewDelegate
     */
    public void setCommandDeviceEditViewDelegate(
            ICommandDeviceEditViewDelegate commandDeviceEditViewDelegate) {
        this.mCommandDeviceEditViewDelegate = commandDeviceEditViewDelegate;
    }

    /**
     * Get OSD View Delegate.
     * 
     * @return ICommandOSDViewDelegate
     */
    public ICommandOSDViewDelegate getCommandOSDViewDelegate() {
        return mCommandOSDViewDelegate;
    }

    /**
     * Set OSD View Delegate.
     * 
     * @param commandOSDViewDelegate ICommandOSDViewDelegate
     */
    public void setCommandOSDViewDelegate(ICommandOSDViewDelegate commandOSDViewDelegate) {
        this.mCommandOSDViewDelegate = commandOSDViewDelegate;
    }

    /**
     * Get Encode View Delegate.
     * 
     * @return ICommandEncodeViewDelegate
     */
    public ICommandEncodeViewDelegate getCommandEncodeViewDelegate() {
        return mCommandEncodeViewDelegate;
    }

    /**
     * Set Encode View Delegate.
     * 
     * @param commandEncodeViewDelegate ICommandEncodeViewDelegate
     */
    public void setCommandEncodeViewDelegate(ICommandEncodeViewDelegate commandEncodeViewDelegate) {
        this.mCommandEncodeViewDelegate = commandEncodeViewDelegate;
    }

    /**
     * Get Record View Delegate.
     * 
     * @return ICommandRecordViewDelegate
     */
    public ICommandRecordViewDelegate getCommandRecordViewDelegate() {
        return mCommandRecordViewDelegate;
    }

    /**
     * Set Record View Delegate.
     * 
     * @param commandRecordViewDelegate ICommandRecordViewDelegate
     */
    public void setCommandRecordViewDelegate(ICommandRecordViewDelegate commandRecordViewDelegate) {
        this.mCommandRecordViewDelegate = commandRecordViewDelegate;
    }

    /**
     * Get Email View Delegate.
     * 
     * @return ICommandEmailViewDelegate
     */
    public ICommandEmailViewDelegate getCommandEmailViewDelegate() {
        return mCommandEmailViewDelegate;
    }

    /**
     * Set Email View Delegate.
     * 
     * @param commandEmailViewDelegate ICommandEmailViewDelegate
     */
    public void setCommandEmailViewDelegate(ICommandEmailViewDelegate commandEmailViewDelegate) {
        this.mCommandEmailViewDelegate = commandEmailViewDelegate;
    }

    /**
     * Get HDD View Delegate.
     * 
     * @return ICommandHDDViewDelegate
     */
    public ICommandHDDViewDelegate getCommandHDDViewDelegate() {
        return mCommandHDDViewDelegate;
    }

    /**
     * Set HDD View Delegate.
     * 
     * @param commandHDDViewDelegate ICommandHDDViewDelegate
     */
    public void setCommandHDDViewDelegate(ICommandHDDViewDelegate commandHDDViewDelegate) {
        this.mCommandHDDViewDelegate = commandHDDViewDelegate;
    }

    /**
     * Get System View Delegate.
     * 
     * @return ICommandSystemViewDelegate
     */
    public ICommandSystemViewDelegate getCommandSystemViewDelegate() {
        return mCommandSystemViewDelegate;
    }

    /**
     * Set System View Delegate.
     * 
     * @param commandSystemViewDelegate ICommandSystemViewDelegate
     */
    public void setCommandSystemViewDelegate(ICommandSystemViewDelegate commandSystemViewDelegate) {
        this.mCommandSystemViewDelegate = commandSystemViewDelegate;
    }

    /**
     * Get Wifi View Delegate.
     * 
     * @return ICommandWifiViewDelegate
     */
    public ICommandWifiViewDelegate getCommandWifiViewDelegate() {
        return mCommandWifiViewDelegate;
    }

    /**
     * Set Wifi View Delegate.
     * 
     * @param commandWifiViewDelegate ICommandWifiViewDelegate
     */
    public void setCommandWifiViewDelegate(ICommandWifiViewDelegate commandWifiViewDelegate) {
        this.mCommandWifiViewDelegate = commandWifiViewDelegate;
    }

    /**
     * Get Md View Delegate.
     * 
     * @return ICommandMdViewDelegate
     */
    public ICommandMdViewDelegate getCommandMdViewDelegate() {
        return mCommandMdViewDelegate;
    }

    /**
     * Set Md View Delegate.
     * 
     * @param commandMdViewDelegate ICommandMdViewDelegate
     */
    public void setCommandMdViewDelegate(ICommandMdViewDelegate commandMdViewDelegate) {
        this.mCommandMdViewDelegate = commandMdViewDelegate;
    }

    /**
     * Get Config View Delegate.
     * 
     * @return ICommandConfigViewDelegate
     */
    public ICommandConfigViewDelegate getCommandConfigViewDelegate() {
        return mCommandConfigViewDelegate;
    }

    /**
     * Set Config View Delegate.
     * 
     * @param commandConfigViewDelegate ICommandConfigViewDelegate
     */
    public void setCommandConfigViewDelegate(ICommandConfigViewDelegate commandConfigViewDelegate) {
        this.mCommandConfigViewDelegate = commandConfigViewDelegate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the id is written; CREATOR resolves it back through GlobalAppManager.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 写入
        dest.writeInt(mDeviceID);
    }

    // getter and setter methods below
    public int getDeviceId() {
        return mDeviceID;
    }

    /**
     * Existing channels keep the old id until refreshChannelCount or updateLoginInfo stamps them
     * again. A running handler thread keeps the name it started with.
     */
    public void setDeviceId(int deviceID) {
        this.mDeviceID = deviceID;
    }

    public int getChannelCount() {
        return mChannelCount;
    }

    public void setChannelCount(int channelCount) {
        // Goes through refreshChannelCount so the channel list always has as many entries as the
        // count.
        refreshChannelCount(channelCount);
    }

    public int getLoginType() {
        return mLoginType;
    }

    public void setLoginType(int loginType) {
        this.mLoginType = loginType;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
    }

    public String getDeviceIp() {
        return mDeviceIp;
    }

    public void setDeviceIp(String deviceIp) {
        this.mDeviceIp = deviceIp;
    }

    public String getDevicePort() {
        return mDevicePort;
    }

    public void setDevicePort(String devicePort) {
        this.mDevicePort = devicePort;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public String getDeviceUid() {
        return mDeviceUid;
    }

    public void setDeviceUid(String deviceUid) {
        this.mDeviceUid = deviceUid;
    }

    public String getDeviceEmail() {
        return mDeviceEmail;
    }

    public void setDeviceEmail(String deviceEmail) {
        this.mDeviceEmail = deviceEmail;
    }

    public Boolean getIsPushOn() {
        return mIsPushOn;
    }

    /**
     * Callers must pass a non-null value, because openDeviceProcess unboxes this flag in its push
     * check.
     */
    public void setIsPushOn(Boolean isPushOn) {
        this.mIsPushOn = isPushOn;
    }

    public String getPushUID() {
        return mPushUID;
    }

    public void setPushUID(String pushUID) {
        this.mPushUID = pushUID;
    }

    public int getPushHandle() {
        return mPushHandle;
    }

    public void setPushHandle(int pushHandle) {
        this.mPushHandle = pushHandle;
    }

    public String getPushUIDKey() {
        return mPushUIDKey;
    }

    public void setPushUIDKey(String pushUIDKey) {
        this.mPushUIDKey = pushUIDKey;
    }

    public int getArmType() {
        return mArmType;
    }

    public void setArmType(int armType) {
        this.mArmType = armType;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(String deviceType) {
        this.mDeviceType = deviceType;
    }

    public Boolean getIsPTZOpen() {
        return mIsPTZOpen;
    }

    public void setIsPTZOpen(Boolean isPTZOpen) {
        this.mIsPTZOpen = isPTZOpen;
    }

    /**
     * getIsConfigOpen refreshes this flag from the native side, so a value set here lasts only
     * until the next such query.
     */
    public void setIsConfigOpen(Boolean isConfigOpen) {
        this.mIsConfigOpen = isConfigOpen;
    }

    public Boolean getShouldReconnect() {
        return mShouldReconnect;
    }

    public void setShouldReconnect(Boolean shouldReconnect) {
        this.mShouldReconnect = shouldReconnect;
    }

    public Boolean getHasEverLogin() {
        return mHasEverLogin;
    }

    public void setHasEverLogin(Boolean hasEverLogin) {
        this.mHasEverLogin = hasEverLogin;
    }

    public Boolean getIsShowAlarmView() {
        return mIsShowAlarmView;
    }

    public void setIsShowAlarmView(Boolean isShowAlarmView) {
        this.mIsShowAlarmView = isShowAlarmView;
    }

    public int getRFMode() {
        return mRFMode;
    }

    public void setRFMode(int RFMode) {
        this.mRFMode = RFMode;
    }

    public int getLoginRet() {
        return mLoginRet;
    }

    public void setLoginRet(int loginRet) {
        this.mLoginRet = loginRet;
    }

    public ArrayList<ChannelContentInfo> getChannelContentTable() {
        return mChannelContentTable;
    }

    public void setChannelContentTable(ArrayList<ChannelContentInfo> channelContentTable) {
        this.mChannelContentTable = channelContentTable;
    }

    public Boolean getCanNotSupportPlaybackSeek() {
        return mCanNotSupportPlaybackSeek;
    }

    public void setCanNotSupportPlaybackSeek(Boolean canNotSupportPlaybackSeek) {
        this.mCanNotSupportPlaybackSeek = canNotSupportPlaybackSeek;
    }

    public void setDeviceHandler(Handler deviceHandler) {
        this.mDeviceHandler = deviceHandler;
    }

    public Handler getDeviceHandler() {
        // Created on first use. The thread is started before its looper is requested, because
        // HandlerThread.getLooper waits for a started thread to prepare its looper. The thread
        // itself is the Callback, so messages go to DeviceHandlerThread.handleMessage.
        if (null == mDeviceHandler) {
            // 创建Handler线程, 由线程的Callback处理消息
            mDeviceHandlerThread = new DeviceHandlerThread(DEVICE_HANDLER_THREAD_NAME + mDeviceID);
            mDeviceHandlerThread.start();
            mDeviceHandler = new Handler(mDeviceHandlerThread.getLooper(), mDeviceHandlerThread);
        }
        return mDeviceHandler;
    }

    public DeviceHandlerThread getDeviceHandlerThread() {
        return mDeviceHandlerThread;
    }

    public void setDeviceHandlerThread(DeviceHandlerThread deviceHandlerThread) {
        this.mDeviceHandlerThread = deviceHandlerThread;
    }

    public DeviceRemoteManager getDeviceRemoteManager() {
        return mDeviceRemoteManager;
    }

    public void setDeviceRemoteManager(DeviceRemoteManager deviceRemoteManager) {
        this.mDeviceRemoteManager = deviceRemoteManager;
    }

    /**
     * Holds the devices from the last reply that UDPResponse parsed, which after a successful
     * sendQueryToServer is the matching reply.
     */
    public ReceiveInfo getReceiveInfo() {
        return mReceiveInfo;
    }

    public void setReceiveInfo(ReceiveInfo receiveInfo) {
        this.mReceiveInfo = receiveInfo;
    }

    public DeviceCallbackInfo getDeviceCallbackInfo() {
        return mDeviceCallbackInfo;
    }

    public void setDeviceCallbackInfo(DeviceCallbackInfo deviceCallbackInfo) {
        this.mDeviceCallbackInfo = deviceCallbackInfo;
    }

    public DeviceAbilityInfo getDeviceAbilityInfo() {
        return mDeviceAbilityInfo;
    }

    public void setDeviceAbilityInfo(DeviceAbilityInfo deviceAbilityInfo) {
        this.mDeviceAbilityInfo = deviceAbilityInfo;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller change this device's
     * channels.
     */
    public ArrayList<Channel> getChannelList() {
        return mChannels;
    }

    /**
     * Stores the list as given and does not update mChannelCount, so getChannelCount may disagree
     * with the list until refreshChannelCount runs.
     */
    public void setChannels(ArrayList<Channel> channels) {
        this.mChannels = channels;
    }

    public ArrayList<BCUser> getUserList() {
        return mUserList;
    }

    public void setUserList(ArrayList<BCUser> userList) {
        this.mUserList = userList;
    }

    public Calendar getCurPlaybackOpenCalendar() {
        return mCurPlaybackOpenCalendar;
    }

    public void setCurPlaybackOpenCalendar(Calendar curPlaybackOpenCalendar) {
        this.mCurPlaybackOpenCalendar = curPlaybackOpenCalendar;
    }

    public DeviceStateEnum getState() {
        return mState;
    }

    public void setState(DeviceStateEnum deviceStateEnum) {
        // The field is assigned before notifying, so observers that read getState see the new
        // value. An exception from an observer is caught and printed; the state stays changed, and
        // observers after it may not be notified.
        this.mState = deviceStateEnum;
        try {
            Bundle bundle = new Bundle();
            bundle.putString(DEVICE_DATA_CHANGE_KEY, DEVICE_DATA_CHANGE_VALUE_STATE);
            notifyObservers(bundle);

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getTAG() {
        return TAG;
    }

    /**
     * Observers read this key to tell a state change, tagged with the STATE value, from a
     * callback-info update.
     */
    public static final String DEVICE_DATA_CHANGE_KEY = "DEVICE_DATA_CHANGE_KEY";
    public static final String DEVICE_DATA_CHANGE_VALUE_CALL_BACK_INFO = "DEVICE_DATA_CHANGE_VALUE_CALL_BACK_INFO";
    public static final String DEVICE_DATA_CHANGE_VALUE_STATE = "DEVICE_DATA_CHANGE_VALUE_STATE";

}
