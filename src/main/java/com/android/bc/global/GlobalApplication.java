/*
 * Acts as the process-wide Application singleton: onCreate stores the instance in a static field
 * and then runs initApplication, which sets up the device manager, connectivity, storage paths,
 * camera check, screen metrics, helper managers, push registration and the native library. Those
 * steps run in an order where later ones read what earlier ones set. Other classes reach the
 * shared state through getInstance, so any call made before onCreate sees null. Screen sizes are
 * measured in refreshDisplayParam and served by plain getters, network choices live in a private
 * SharedPreferences file, and exit and onTerminate stop device threads before the process ends.
 */
package com.android.bc.global;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.api.Live;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.info.AppClient;
import com.android.bc.info.InfoManager;
import com.android.bc.notifymanager.NotifyManager;
import com.android.bc.passwordmanager.LocalPasswordManager;
import com.android.bc.playback.PlaybackSelInfo;
import com.android.bc.pushmanager.PushManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Global application class, the whole program project will instantiate such a
 * global class.
 */
public class GlobalApplication extends Application {

    private static final String TAG = "GlobalApplication";
    // The only one instance
    private static GlobalApplication singleton;

    /**
     * Alarm flag; it starts false and changes only through setAlarmOpen.
     */
    private boolean mIsAlarmOpen = false;
    // The application's paths on the SD card
    private String mLogPath = "";
    /**
     * Set by initPath to the app folder under external storage; ensureSDCardAccess creates that
     * folder when it is missing.
     */
    private String mAppSdcardPath;
    /**
     * Playback folder path built beneath mAppSdcardPath and returned by getPlaybackFilePath.
     */
    private String mPlaybackFilePathString;
    // Whether the device has a camera
    private boolean mIsHaveCamera;
    /*
     * The height of the device's navigation bar;
     * here navigation bar including statusbar,controlbar.
     */
    private int mControlbarHeight;
    // The height of the device's statusbar
    private int mStatBarHeight;
    // The height of the bottom control bar during portrait previewing
    private int mPreviewCotrlHeight;
    // The width of the horizontal control bar during horizontal screen preview
    private int mLandscapeControlWidth;
    // The height of the horizontal control bar during horizontal screen preview
    private int mLandscapeControlHeight;
    // Title bar width
    private int mTitlebarWidth;
    // The height of the title bar 
    private int mToolbarHeight;
    // The height of the player view
    private int mPlayerHeight;
    // The width of the player view
    private int mPlayerWidth;
    // The height of the device
    private int mScreenHeight;
    // The width of the device
    private int mScreenWidth;
    // The real screen height of the device
    private int mRealHeight;
    // The real screen width of the device
    private int mRealWidth;
    // The manager of connectivity
    private ConnectivityManager mConnectivityManager;
    // Does the program support Gsf framework
    private Boolean mIsSupportGsf;

    /**
     * Computed by initWitchViewToShow from the selected channels, the active network type and the
     * stored network preferences.
     */
    private Boolean mIsGoToPlayer;
    /**
     * Set to true by exit just before the process is killed.
     */
    private Boolean mIsOutOfApplication;

    /**
     * Created in initApplication, so getAppClient returns null until onCreate has run.
     */
    private AppClient mAppCient;
    private InfoManager mInfoManager;

    /**
     * Boxed flag with no constructor default; it stays null until initApplication sets it to true,
     * so unboxing it earlier throws.
     */
    private Boolean mIsPreDataChange;
    /**
     * Starts as InfoManager.PREVIEW_LOGIN_TYPE_PREVIEW and changes only through setLoginType.
     */
    private int mLoginType;
    private Boolean mIsFirstLogin;
    private Boolean mIsWanToShowUnsafePassDialog;
    private Boolean mIsFirstComeToPlaybackSel;

    private PlaybackSelInfo mPlaybackSelInfo;
    /**
     * Supplied by the activity through setMainActivity; getIsInPreviewPlayer dereferences it, so
     * that setter must run first.
     */
    private MainActivity mActivity;

    private NotifyManager mNotifyManager;
    private PushManager mPushManager;
    private LocalPasswordManager mLocalPasswordManager;

    /**
     * Created lazily by getMediaPlayer and reused for every shutter sound after that.
     */
    private MediaPlayer mMediaPlayer = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is published before initApplication because initWitchViewToShow and
        // refreshDisplayParam call getInstance and would otherwise get null.
        singleton = this;
        initApplication();
    }

    /**
     * Runs before onCreate, when no Context is usable yet, so it only assigns plain defaults;
     * initApplication later reassigns several of them.
     */
    public GlobalApplication() {
        mIsAlarmOpen = false;
        mLogPath = "";
        mMediaPlayer = null;
        mAppCient = null;
        mIsGoToPlayer = false;
        mIsOutOfApplication = false;
        mLoginType = InfoManager.PREVIEW_LOGIN_TYPE_PREVIEW;
        mIsFirstLogin = true;
        mIsWanToShowUnsafePassDialog = true;
        mIsFirstComeToPlaybackSel = true;
        mIsSupportGsf = false;
    }

    /**
     * Initialize the Application object
     */
    public void initApplication() {
        // GlobalAppManager must be initialised first, because initWitchViewToShow and quitThread
        // read channels and devices from it.
        GlobalAppManager.getInstance().init(getApplicationContext());
        initConnectivityManager();
        // Paths must exist before native tracing starts, since mLogPath is passed to
        // Live.nativeInitTrace at the end of this method.
        initPath();
        testIsHasCamera();
        // Measures the screen once at startup; the layout getters return these cached numbers
        // until refreshDisplayParam runs again.
        refreshDisplayParam();

        mAppCient = new AppClient(GlobalApplication.this);
        mInfoManager = new InfoManager(GlobalApplication.this);
        mPlaybackSelInfo = new PlaybackSelInfo();
        mNotifyManager = new NotifyManager(GlobalApplication.this);

        mPushManager = new PushManager((Context) GlobalApplication.this, "YOUR_PUSH_SENDER_ID", "");
        // Any registration result other than the exact "PUSH_NOT_SUPPORT_ERROR" string counts as
        // support, including an empty or unexpected result.
        if ("PUSH_NOT_SUPPORT_ERROR".equals(mPushManager.registerApp())) {
            mIsSupportGsf = false;
        } else {
            mIsSupportGsf = true;
        }

        mLocalPasswordManager = new LocalPasswordManager(this);
        mIsPreDataChange = true;
        mIsFirstLogin = true;
        mIsFirstComeToPlaybackSel = true;
        mIsOutOfApplication = false;
        initWitchViewToShow();

        // Tracing is configured with the log path before nativeInit, so the native layer is
        // initialised only after its log target is known.
        Live.nativeInitTrace(1, mLogPath);
        Live.nativeInit();
    }

    /**
     * Decides whether startup should go straight to the player: there must be selected channels
     * and a network. With no network the answer is false. On Wi-Fi (type 1) it follows the stored
     * Wi-Fi setting, which defaults to true; on mobile (type 0) it follows the stored data
     * setting, which defaults to false. For any other network type the field keeps its previous
     * value, which is false after the constructor. Example: two selected channels on mobile data
     * with no stored setting gives false.
     */
    public void initWitchViewToShow() {
        List<Channel> liveList = GlobalAppManager.getInstance().getSelChannels();
        if (!(liveList).isEmpty()) {
            // checkNetworkType is called again in each branch, so each comparison reads the
            // network state at the moment of that call.
            if (-1 == checkNetworkType(getBaseContext())) {
                mIsGoToPlayer = false;
            } else if (1 == checkNetworkType(this.getBaseContext())) {
                if (GlobalApplication.getInstance().getWifiSet()) {
                    mIsGoToPlayer = true;
                } else {
                    mIsGoToPlayer = false;
                }
            } else if (0 == checkNetworkType(this.getBaseContext())) {
                if (GlobalApplication.getInstance().getDateSet()) {
                    mIsGoToPlayer = true;
                } else {
                    mIsGoToPlayer = false;
                }
            }
        } else {
            mIsGoToPlayer = false;
        }
    }

    @Override
    public void onTerminate() {
        // The database is closed and device threads are stopped before System.exit ends the
        // process.
        GlobalAppManager.getInstance().closeDB();
        quitThread();
        super.onTerminate();
        System.exit(0);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only asks the VM for a collection; nothing cached in this class is released here.
        System.gc();
    }

    public void quitThread() {
        List<Device> selDeviceList = new ArrayList();
        selDeviceList = GlobalAppManager.getInstance().getDeviceList();
        // Each non-null device stops its own thread first, then the manager stops its own thread.
        for (Device Currdevice : selDeviceList) {
            if (Currdevice != null) {
                Currdevice.quitDeviceThread();
            }
        }
        GlobalAppManager.getInstance().quitThread();
    }

    /**
     * Send connect closing message to all devices
     */
    public void sendCloseDevicesMes() {
        Device mDevice;
        List<Device> selDevices = GlobalAppManager.getInstance().getDeviceList();

        // Only devices reporting themselves as open receive COMMAND_CLOSE_DEVICE; null entries and
        // closed devices are skipped.
        for (int m = 0; m < selDevices.size(); m++) {
            mDevice = selDevices.get(m);
            if (mDevice != null) {
                if (mDevice.getIsDeviceOpen()) {
                    mDevice.sendDeviceCommand(Device.COMMAND_CLOSE_DEVICE);
                }
            }
        }
    }

    public void exit() {
        // Device threads are stopped and the out-of-application flag is set before close commands
        // go out and the process is killed, so nothing runs after killProcess.
        quitThread();
        GlobalApplication.getInstance().setIsOutOfApplication(true);
        if ((GlobalApplication.getInstance().getIsOutOfApplication())
                && (GlobalApplication.getInstance().getIsOutOfApplication())) {
            sendCloseDevicesMes();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    public static GlobalApplication getInstance() {
        return singleton;
    }

    /**
     * Starts from the usable display metrics and then tries to read the full physical size. On API
     * 14 to 16 it calls getRawHeight and getRawWidth by reflection; on API 17 and later it calls
     * getRealSize. If the reflective call throws, or on an API below 14, the real size stays equal
     * to the usable size.
     */
    public void getRealScreentData() {
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();

        display.getMetrics(dm);
        mRealHeight = dm.heightPixels;
        mRealWidth = dm.widthPixels;
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
            try {
                mRealHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
                mRealWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
            } catch (Exception ignored) {
            }
        } else if (Build.VERSION.SDK_INT >= 17) {
            /*
             * for new api versions.
             */
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                mRealHeight = realSize.y;
                mRealWidth = realSize.x;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Calculate and refresh the view display height and width
     */
    public void refreshDisplayParam() {
        // Usable size comes from the resource metrics while getRealScreentData fills the physical
        // size, and their difference gives the bar height. Example: a real height of 1920 and a
        // usable height of 1794 gives mControlbarHeight 126.
        DisplayMetrics dm = new DisplayMetrics();
        dm = getApplicationContext().getResources().getDisplayMetrics();

        getRealScreentData();
        mScreenHeight = dm.heightPixels;
        mScreenWidth = dm.widthPixels;

        Log.e(TAG,
              "mScreenHeight" + mScreenHeight + "mScreenWidth " + mScreenWidth + "mrealhight" + mRealHeight
                      + "realwi" + mRealWidth);

        if (mScreenHeight != mRealHeight) {
            mControlbarHeight = mRealHeight - mScreenHeight;
        }

        // This check runs after the height check, so when both dimensions differ the width
        // difference overwrites the height difference.
        if (mScreenWidth != mRealWidth) {
            mControlbarHeight = mRealWidth - mScreenWidth;
        }

        // The status bar is measured only when no bar height was found. Because the field is never
        // reset here, a value from an earlier call also skips this step.
        if (mControlbarHeight == 0) {
            setStatusBarHeight();
        }

        mToolbarHeight = (int) getInstance().getApplicationContext().getResources().getDimension(R.dimen.toolbar_height);
        mPreviewCotrlHeight = (int) getInstance().getApplicationContext().getResources().getDimension(R.dimen.controlbar_height);
        // Player height is 60 percent of the space left after the toolbar and the preview control
        // bar, truncated to int. Example: (1794 - 168 - 144) * 0.6 = 889.2, which becomes 889.
        mPlayerHeight = (int) ((mScreenHeight - mToolbarHeight - mPreviewCotrlHeight) * 0.6);
        mPlayerWidth = mScreenWidth;
    }

    /**
     * Init ConnectivityManager
     */
    private void initConnectivityManager() {
        // The service is looked up only once; later calls keep the cached manager.
        if (mConnectivityManager == null) {
            mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        }
    }

    /**
     * Init the playback file path of current device
     */
    private void initPath() {
        mAppSdcardPath = Environment.getExternalStorageDirectory() + "/swann/";
        mPlaybackFilePathString = mAppSdcardPath + "playback_file";
        mLogPath = mAppSdcardPath + "log.txt";

        ensureSDCardAccess();
    }

    /**
     * Ensure SD card access
     */
    public boolean ensureSDCardAccess() {
        File localFile = new File(mAppSdcardPath);

        // Returns true if the folder already exists or mkdirs creates it, and false only when
        // creation fails; so callers that only ask may also create the folder.
        return localFile.exists() || localFile.mkdirs();
    }

    /**
     * Test whether it has a camera
     */
    public void testIsHasCamera() {
        // Opening the default camera is the test itself. Camera.open returns null when there is no
        // back-facing camera, and it throws when the camera is busy or not permitted, so both
        // cases count as no camera.
        boolean result = false;
        try {
            Camera localCamera = Camera.open();
            if (localCamera != null) {
                result = true;
                localCamera.stopPreview();
                // The camera is released right away so that other code can open it later.
                localCamera.release();
            }
        } catch (Exception localException) {
            result = false;
            localException.printStackTrace();
        }

        mIsHaveCamera = result;
    }

    /**
     * Get the instance of ConnectivityManager
     * @return {@link ConnectivityManager}
     */
    public ConnectivityManager getConnectivityManager() {
        return mConnectivityManager;
    }

    public Boolean getIsGotoPlayer() {
        return mIsGoToPlayer;
    }

    public int getControlbarHeight() {
        return mControlbarHeight;
    }

    public InfoManager getInfoManager() {
        return mInfoManager;
    }

    public AppClient getAppClient() {
        return mAppCient;
    }

    /**
     * Get landscape control bar height
     * @return landscape control bar height
     */
    public int getLandscapeControlHeight() {
        return mLandscapeControlHeight;
    }

    /**
     * Get landscape control bar width
     * @return landscape control bar width
     */
    public int getLandscapeControlWidth() {
        return mLandscapeControlWidth;
    }

    /**
     * Get title bar width
     * @return title bar width
     */
    public int getTitlebarWidth() {
        return mTitlebarWidth;
    }

    /**
     * Get toolbar height
     * @return toolbar height
     */
    public int getToolbarHeight() {
        return mToolbarHeight;
    }

    /**
     * Get control bar height under live preview mode
     * @return control bar height
     */
    public int getPreviewCotrlHeight() {
        return mPreviewCotrlHeight;
    }

    /**
     * Get player view height
     * @return player view height
     */
    public int getPlayerHeight() {
        return mPlayerHeight;
    }

    /**
     * Get player view width.
     * @return player view width
     */
    public int getPlayerWidth() {
        return mPlayerWidth;
    }

    /**
     * Get screen height.
     * @return screen height
     */
    public int getScreenHeight() {
        return mScreenHeight;
    }

    /**
     * Get screen width.
     * @return screen width
     */
    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getRealHeight() {
        return mRealHeight;
    }

    public int getRealWidth() {
        return mRealWidth;
    }

    public Boolean getIsAlarmOpen() {
        return mIsAlarmOpen;
    }

    public void setIsFirstLogin(Boolean count) {
        mIsFirstLogin = count;
    }

    public Boolean getIsFirstLogin() {
        return mIsFirstLogin;
    }

    public Boolean getIsSupportGsf() {
        return mIsSupportGsf;
    }

    public void setIsSupportGsf(Boolean isSupportGsf) {
        mIsSupportGsf = isSupportGsf;
    }

    public void setIsFirstComeToPlaybackSel(Boolean isFirstCome) {
        mIsFirstComeToPlaybackSel = isFirstCome;
    }

    public Boolean getIsFirstComeToPlaybackSel() {
        return mIsFirstComeToPlaybackSel;
    }

    public void setIsWanToShowUnsafePassDialog(Boolean isWanToShowUnsafePassDialog) {
        mIsWanToShowUnsafePassDialog = isWanToShowUnsafePassDialog;
    }

    public Boolean getIsWanToShowUnsafePassDialog() {
        return mIsWanToShowUnsafePassDialog;
    }

    public void setAlarmOpen(boolean isAlarmOpen) {
        mIsAlarmOpen = isAlarmOpen;
    }

    public void setIsOutOfApplication(Boolean isOutApp) {
        mIsOutOfApplication = isOutApp;
    }

    public Boolean getIsOutOfApplication() {
        return mIsOutOfApplication;
    }

    public int getLoginType() {
        return mLoginType;
    }

    public void setLoginType(int loginType) {
        mLoginType = loginType;
    }

    public String getSdCardPath() {
        return mAppSdcardPath;
    }

    public String getPlaybackFilePath() {
        return mPlaybackFilePathString;
    }

    public boolean getIsHaveCamera() {
        return mIsHaveCamera;
    }

    public boolean getIsHaveSdCard() {
        // Not a plain getter: it calls ensureSDCardAccess, which may create the app folder as a
        // side effect.
        return ensureSDCardAccess();
    }

    public Boolean getIsTopActivity(Context cxt) {
        String packageNameStr = getPackageName();
        ActivityManager localActivityManager = (ActivityManager) cxt
                .getSystemService(Context.ACTIVITY_SERVICE);

        // Only the single most recent task is fetched; the app is on top only when that task's top
        // activity belongs to this package, and an empty list means false.
        List localList = localActivityManager.getRunningTasks(1);
        if (localList.size() > 0) {
            if (packageNameStr.equals((((ActivityManager.RunningTaskInfo) localList.get(0)).topActivity)
                    .getPackageName())) {
                return true;
            }
            return false;
        }
        return false;
    }

    public int getPADControlHeight() {
        // Gap between physical and usable height. Example: 1920 - 1794 = 126, and 0 when no bar
        // takes vertical space.
        return (mRealHeight - mScreenHeight);
    }

    /**
     * Reads the status_bar_height resource id from the internal dimen class by reflection and
     * converts it to pixels with this app's resources; any failure leaves the result at 0.
     */
    public int getRealStatusBarHeight() {
        int statusHeight = 0;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            //get the resource id
            int titleBarheight = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            //get the height
            statusHeight = getBaseContext().getResources().getDimensionPixelSize(titleBarheight);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return statusHeight;
    }

    public Boolean getIsPreDataChange() {
        return mIsPreDataChange;
    }

    public void setIsPreDataChange(Boolean isPreDataChange) {
        mIsPreDataChange = isPreDataChange;
    }

    private void setStatusBarHeight() {
        mStatBarHeight = getRealStatusBarHeight();
    }

    public int getStateBarHeight() {
        return mStatBarHeight;
    }

    public PlaybackSelInfo getPlaybackSelInfo() {
        return mPlaybackSelInfo;
    }

    public void setPlaybackSelInfo(PlaybackSelInfo playbackSelInfo) {
        mPlaybackSelInfo = playbackSelInfo;
    }

    public NotifyManager getNotifyManager() {
        return mNotifyManager;
    }

    public PushManager getPushManager() {
        return mPushManager;
    }

    public LocalPasswordManager getLocalPasswordManager() {
        return mLocalPasswordManager;
    }

    public void setLocalPasswordManager(LocalPasswordManager localPasswordManager) {
        mLocalPasswordManager = localPasswordManager;
    }

    public void setMainActivity(MainActivity mainActivity) {
        mActivity = mainActivity;
    }

    public MainActivity getMainActivity() {
        return mActivity;
    }

    public Boolean getIsInPreviewPlayer() {
        // Throws NullPointerException if setMainActivity has not been called yet.
        return mActivity.getIsInPreviewPlayer();
    }

    /**
     * True only when an active network exists and reports itself available; without an active
     * network the result is false.
     */
    public Boolean isNetWorkAvailable() {
        boolean localNetInfo = false;
        ConnectivityManager localConnectivityManager = (ConnectivityManager) GlobalApplication
                .getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo localNetWorkinfo = localConnectivityManager.getActiveNetworkInfo();
        if ((localNetWorkinfo != null) && (localNetWorkinfo.isAvailable())) {
            localNetInfo = true;
        }
        return localNetInfo;
    }

    public Boolean isVerBiger11() {
        // True on API level 11 or later.
        if (Build.VERSION.SDK_INT >= 11) {
            return true;
        } else {
            return false;
        }
    }

    public MediaPlayer getMediaPlayer() {
        // On first use the shutter sound is loaded from a raw resource by file descriptor, offset
        // and length. The descriptor is closed once the data source is set, and the player is
        // prepared synchronously. The nested getMediaPlayer calls return the new instance because
        // the field is already assigned.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            AssetFileDescriptor localAssetFileDescriptor = this.getBaseContext().getResources()
                    .openRawResourceFd(R.raw.paizhao);
            try {
                getMediaPlayer()
                        .setDataSource(
                                localAssetFileDescriptor.getFileDescriptor(),
                                localAssetFileDescriptor.getStartOffset(),
                                localAssetFileDescriptor.getLength());
                localAssetFileDescriptor.close();
                getMediaPlayer().prepare();
            } catch (IllegalArgumentException e) {
                // Load failures are only printed; the player is still cached and returned,
                // possibly unprepared.
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mMediaPlayer;
    }

    public void takePictureSound() {
        try {
            // A sound that is still playing is stopped before start is called again; an
            // IllegalStateException from either call is printed and the sound is skipped.
            if (getMediaPlayer().isPlaying()) {
                getMediaPlayer().stop();
            }
            getMediaPlayer().start();
        } catch (IllegalStateException localIllegalStateException) {
            localIllegalStateException.printStackTrace();
        }
    }

    public Boolean getWifiSet() {
        boolean result = false;
        SharedPreferences share = null;
        try {
            share = this.getBaseContext().getSharedPreferences(
                    "share_swann",
                    Context.MODE_PRIVATE);
            // Wi-Fi preference defaults to true when the key has never been written, and the
            // result is false only if the preferences read throws.
            result = share.getBoolean("SHARE_FILE_KEY_SETTING_WIFI", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setWifiSet(Boolean wifiSet) {
        try {
            SharedPreferences localShared = this.getBaseContext()
                    .getSharedPreferences("share_swann",
                                          Context.MODE_PRIVATE);
            SharedPreferences.Editor localSharedEdit = localShared.edit();
            localSharedEdit.putBoolean("SHARE_FILE_KEY_SETTING_WIFI",
                                       wifiSet);
            // commit writes to disk synchronously; its boolean result is not checked.
            localSharedEdit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Boolean getDateSet() {
        boolean result = false;
        SharedPreferences share = null;
        try {
            share = this.getBaseContext().getSharedPreferences(
                    "share_swann",
                    Context.MODE_PRIVATE);
            // Mobile data preference defaults to false, so playback on mobile networks stays off
            // until the user enables it.
            result = share.getBoolean("SHARE_FILE_KEY_SETTING_DATE", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setDateSet(Boolean dateSet) {
        try {
            SharedPreferences localShared = this.getBaseContext()
                    .getSharedPreferences("share_swann",
                                          Context.MODE_PRIVATE);
            SharedPreferences.Editor localSharedEdit = localShared.edit();
            localSharedEdit.putBoolean("SHARE_FILE_KEY_SETTING_DATE",
                                       dateSet);
            localSharedEdit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Check the connect type which current app used.
     */
    public static int checkNetworkType(Context mContext) {
        // Returns -1 when there is no active or available network or when the lookup throws;
        // otherwise it returns the ConnectivityManager type constant, e.g. 1 for TYPE_WIFI and 0
        // for TYPE_MOBILE, which initWitchViewToShow compares against.
        int netType = -1;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfoActivity = connectivityManager
                    .getActiveNetworkInfo();
            if (mobNetInfoActivity != null && mobNetInfoActivity.isAvailable()) {
                netType = mobNetInfoActivity.getType();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return netType;
    }

    /**
     * Get the application name.
     * @return tha application name
     */
    public String getAppName() {
        // Uses the label from the installed package info, and falls back to the app_name string
        // resource if the package lookup fails.
        try {
            PackageInfo localPI = getPackageManager().getPackageInfo(getPackageName(),
                    0);
            return localPI.applicationInfo.loadLabel(getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException localPIException) {
            localPIException.printStackTrace();
        }
        return this.getBaseContext().getResources().getString(R.string.app_name);
    }
}
