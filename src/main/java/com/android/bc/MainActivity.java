/*
 * Hosts the app's two main screens in stacked containers: a configuration area and a player area
 * that slides up over it. The current screen is kept in mShowMode, and the getIsIn... queries
 * combine it with the PlayerFragment's mode so that orientation changes and reconnect results
 * reach whichever screen is showing. Moving between the screens animates the menu bar's center
 * handle and the player container on its y property when isVerBiger11 is true, and swaps
 * visibility directly otherwise. Alarm push broadcasts become dialogs; accepting one marks the
 * alarmed channels from a bit mask and opens the preview. A home-key broadcast or a confirmed back
 * press exits the whole application.
 */
package com.android.bc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.bc.component.BaseCancelProgressbar;
import com.android.bc.component.BaseConfigFragment;
import com.android.bc.component.BaseProgressBar;
import com.android.bc.component.MenuBar;
import com.android.bc.component.NormalDialogControl;
import com.android.bc.component.PasswordDialogControl;
import com.android.bc.component.ResetLoginInfoDialogControl;
import com.android.bc.deviceconfig.DeviceConfigEditFragment;
import com.android.bc.deviceconfig.DeviceConfigListFragment;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.BCMessageHandler;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.info.InfoManager;
import com.android.bc.passwordmanager.LocalPasswordControl;
import com.android.bc.playback.PlaybackSelFragment;
import com.android.bc.player.PlayerFragment;
import com.android.bc.realplay.ChannelSelFragment;
import com.android.bc.realplay.PlayerPreviewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Main activity for app
 *
 */
public class MainActivity extends FragmentActivity implements PlayerFragment.IFoldClickDelegate {

    // ///////////////////// Public members ///////////////////////////////////

    public static final int SHOW_MODE_CONFIG = 0;
    /**
     * setShowMode accepts only SHOW_MODE_CONFIG and SHOW_MODE_PLAYER, so SHOW_MODE_NONE is only
     * the start value that mShowMode holds before initFragments runs.
     */
    public static final int SHOW_MODE_PLAYER = 1;
    public static final int SHOW_MODE_NONE = -1;

    // ///////////////////// Private members ///////////////////////////////////
    private static final String TAG = "MainActivity";

    /**
     * Root layout; its height sets the 60% release threshold that decides where a drag of the menu
     * handle ends up.
     */
    private RelativeLayout mMainContainer;
    /**
     * Holds BaseConfigFragment; it is made INVISIBLE once the player has fully slid in and shown
     * again when returning to configuration.
     */
    private RelativeLayout mConfigContaier;
    /**
     * Holds PlayerFragment plus the hidden channel and playback selection fragments; its y
     * coordinate is animated or dragged to slide the whole player area in and out.
     */
    private RelativeLayout mPlayerContainer;

    /**
     * Read by every getIsIn... query, so it must be changed only through setShowMode once the
     * transition it describes has finished.
     */
    private int mShowMode = SHOW_MODE_NONE;
    /**
     * Main-thread handler used to run the 200 ms delayed steps that follow each slide animation;
     * other classes reach it through getHandler.
     */
    private Handler mUIHandler;
    
    /**
     * Provides the center layout that acts as the drag and tap handle between the two screens, as
     * well as the left and right menu layouts.
     */
    private MenuBar mMenuBar;
    /**
     * Fragments created once in initFragments and kept for the activity's lifetime; the getters
     * below hand out these same instances.
     */
    private BaseConfigFragment mBaseConfigFragment;
    private PlayerFragment mPlayerFragment;
    private ChannelSelFragment mChannelSelFragment;
    private PlaybackSelFragment mPlaybackSelFragment;
    private BaseProgressBar mBaseProgressBar;
    private BaseCancelProgressbar mBaseCancelProgressbar;
    /**
     * Registered in onCreate through registerAlarmReciver and unregistered in onDestroy; the pair
     * must stay balanced.
     */
    private AlarmPushReceiver mAlarmPushReceiver;

    /**
     * Registered in findViews and unregistered in onDestroy.
     */
    private HomeKeyEventBroadCastReceiver mHomeKeyReceiver;

    /**
     * Class name of the configuration fragment currently displayed, as set by callers;
     * getIsInDevieListFragment compares it with DeviceConfigListFragment's class name. It stays
     * empty until a caller sets it.
     */
    private String mWhichConfigFragmentShow = "";
    
    /**
     * Receives reconnect command bundles through mesReconnectDevice; its send handler is the
     * ReconnectMessageHandler installed in findViews.
     */
    private BCMessageHandler mReconnectDeviceHandler;


    /**
     * Dialog and password helpers built in findViews with this activity as context and exposed
     * through getters so fragments share one instance of each.
     */
    private PasswordDialogControl mPasswordDialogControl;
    private ResetLoginInfoDialogControl mResetLoginInfoDialogControl;
    private NormalDialogControl mNormalDailogControl;
    private LocalPasswordControl mLocalPasswordControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // Order matters: findViews must run after setContentView so the containers exist, and
        // before setListener, which needs mMenuBar. initFragments needs the container ids to be in
        // the layout.
        findViews();

        initFragments();
        
        setListener();
        registerAlarmReciver();
    }
    

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the app as in the foreground again; onPause only logs this flag.
        GlobalApplication.getInstance().setIsOutOfApplication(false);
    }


    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Handles the result of a scan activity by locating the edit fragment through the tag it
        // was added with. If that fragment is not present, the result is dropped.
        DeviceConfigEditFragment editDeviceFragment = 
                (DeviceConfigEditFragment) getFragmentManager()
                .findFragmentByTag("DeviceConfigEditFragment");
        if (editDeviceFragment != null) {
            editDeviceFragment.setQrClickInterface(new DeviceConfigEditFragment.QrClickInterface() {
                // With RESULT_OK, the scanned text from the "result" extra is written into the UID
                // field. Any other result code leaves the field unchanged and only logs an empty
                // string.
                public void qrClickAction(EditText uidEditText) {
                    String scanResult = "";
                    if (resultCode == RESULT_OK) {
                        scanResult = intent.getExtras().getString("result");
                        uidEditText.setText(scanResult);
                        Log.e(TAG, "the rqCode is:" +scanResult);
                    } else {
                        Log.e(TAG, "the rqCode is:" +scanResult);
                    }
                }
            });
            // Runs after the callback is installed, so the fragment applies this scan result to
            // its UID field right away.
            editDeviceFragment.setUidEditText();
        }
        
    }

    @Override
    protected void onPause() {
        Log.e(TAG, "onpause  " + GlobalApplication.getInstance().getIsOutOfApplication());
        super.onPause();
    }
    

    @Override
    protected void onDestroy() {
        Log.e(TAG, "base destroy");
        // Unregisters both receivers that onCreate registered, the home-key one from findViews and
        // the alarm one from registerAlarmReciver; unregistering a receiver that was never
        // registered would throw.
        unregisterReceiver(mHomeKeyReceiver);
        unRegisterAlarmReciver();
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity or pops fragments. Instead a
        // confirm dialog appears: OK exits the whole application through GlobalApplication.exit,
        // and Cancel only dismisses the dialog.
        AlertDialog mAlertDialog;
        mAlertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.exit_dialog_title)
                .setMessage(R.string.exit_dialog_message)
                .setPositiveButton(R.string.common_dialog_ok_button,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                GlobalApplication.getInstance().exit();
                            }
                        })
                .setNegativeButton(R.string.common_dialog_cancel_button,
                        new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                }).show();
                // set animation style
        mAlertDialog.getWindow().setWindowAnimations(R.style.PopuAnimation);
        // The window is styled after show() because that is when the dialog's window has been set
        // up.
        mAlertDialog.getWindow().setBackgroundDrawableResource(R.drawable.device_remote_bg_postion_seletor);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the player's navigation bar and switches the window to fullscreen;
        // portrait restores both. The player fragment is touched here, so this relies on
        // initFragments having created it.
        super.onConfigurationChanged(newConfig);
        Configuration cfg = getResources().getConfiguration();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPlayerFragment.getNavigationBar().setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            mPlayerFragment.getNavigationBar().setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);           
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        
        // The new configuration is then passed to whichever player is active. Preview also hides
        // the menu bar; configuration screens receive nothing.
        if (getIsInPreviewPlayer()) {
            mMenuBar.setMenuVisible(View.INVISIBLE);
            mPlayerFragment.getPreviewFragment().configurationChanged(newConfig);
        } else if(getIsInPlaybackPlayer()) {
            mPlayerFragment.getPlaybackFragment().configPlayBack(newConfig);
        }
        
    }

    /**
     * Because super is not called, nothing is written to outState, including the framework's
     * fragment state; a recreated activity rebuilds everything in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * When the launching intent has IsFromNotify set, the alarm dialog is shown for that intent.
     * The flag is then cleared so a later call on the same intent does not show it again. The
     * selected-channel counts are only logged before and after.
     */
    public void detectLoginType() {
        ArrayList<Channel> channels = (ArrayList<Channel>) GlobalAppManager.getInstance().getSelChannels();
        Log.e(TAG, "detectLoginType in  " + channels.size());
        try{
            Intent intent = getIntent();
            if (intent != null) {
                Boolean isFromNotify = intent.getBooleanExtra("IsFromNotify", false);
                Log.e(TAG, "isFromNotify" + isFromNotify);
                if (isFromNotify) {      
                    newPushAlarmDialog(intent);
                }
                intent.putExtra("IsFromNotify", false); 
            }
        } catch (Exception e) {
            Log.e(TAG, "Intent is null!");
        }
        
        ArrayList<Channel> channels2 = (ArrayList<Channel>) GlobalAppManager.getInstance().getSelChannels();
        Log.e(TAG, "detectLoginType in  " + channels2.size());
        
    }
    
    /**
     * True only while the configuration container is the active screen, whatever configuration
     * fragment it shows.
     */
    public Boolean getIsInConfigFragmetn() {
        return getShowMode() == SHOW_MODE_CONFIG ? true : false;        
    }
    /**
     * Requires both the configuration screen and BaseConfigFragment being in device mode;
     * getBaseConfigFragment must already be non-null.
     */
    public Boolean getIsInConfigDevice() {
        
        Boolean isInConfig = getShowMode() == SHOW_MODE_CONFIG ? true : false; 
        Boolean isInDevice = getBaseConfigFragment().getConfigMode() == BaseConfigFragment.CONFIG_MODE_DEVICE ? true : false;
        
        return isInConfig && isInDevice;
    }
    public Boolean getIsInPreviewPlayer() {
        
        getPlayerFragment().getPlayerMode();
        // The player queries depend on both values: mShowMode must be PLAYER and PlayerFragment
        // must report the matching player mode.
        Boolean isPreviewMode = (getPlayerFragment().getPlayerMode() == PlayerFragment.PLAYER_MODE_PREVIEW);
        return getShowMode() == SHOW_MODE_PLAYER && isPreviewMode ? true : false;        
    }
    
    public Boolean getIsInPreviewChannelFragment() {
        return getShowMode() == SHOW_MODE_PLAYER && (getPlayerFragment().getPlayerMode() == PlayerFragment.PLAYER_MODE_PREVIEW_CHANNEL) ? true : false;        
    }
    
    public Boolean getIsInPlaybackSelFragment() {
        return getShowMode() == SHOW_MODE_PLAYER && (getPlayerFragment().getPlayerMode() == PlayerFragment.PLAYER_MODE_PLAYBACK_CHANNEL) ? true : false;        
    }
    
    /**
     * True when the recorded configuration fragment name is the device list's and the device
     * configuration screen is active; an empty recorded name never matches.
     */
    public Boolean getIsInDevieListFragment() {
        return 
                DeviceConfigListFragment.getClassName().equals(
                        getWhichConfigFragmentShow()) && getIsInConfigDevice() ? true : false;
    }
    
    public Boolean getIsInPlaybackPlayer() {
        return getShowMode() == SHOW_MODE_PLAYER && (getPlayerFragment().getPlayerMode() == PlayerFragment.PLAYER_MODE_PLAYBACK) ? true : false;        
    }
    
    /**
     * Closes every device in the global list that reports itself open, skipping null entries and
     * already closed devices.
     */
    public void mesCloseOpenDevices(Bundle data) {
        GlobalAppManager globalAppManager = GlobalAppManager.getInstance();
        List<Device> deviceList = globalAppManager.getDeviceList();
        
        for (int i = 0; i < deviceList.size(); i++) {
            Device device = deviceList.get(i);
            if (device != null) {
                if (device.getIsDeviceOpen()) {
                    device.closeDevice();
                }
            }

        }
        
    }

    /**
     * Builds the helper objects, registers this activity with GlobalApplication so other code can
     * reach it, finds the three containers, and starts listening for the home key. Runs from
     * onCreate once the layout is set.
     */
    public void findViews() {
        mReconnectDeviceHandler = new BCMessageHandler();
        mReconnectDeviceHandler.setSendMessageHandler(new ReconnectMessageHandler());

        mPasswordDialogControl = new PasswordDialogControl(this);
        mResetLoginInfoDialogControl = new ResetLoginInfoDialogControl(this);
        mNormalDailogControl = new NormalDialogControl(this);
        mLocalPasswordControl = new LocalPasswordControl(this);
        
        GlobalApplication.getInstance().setMainActivity(this);
        mUIHandler = new Handler();
        
        mMainContainer = (RelativeLayout)findViewById(R.id.main_activity_container);
        mConfigContaier = (RelativeLayout)findViewById(R.id.main_config_container);
        mPlayerContainer = (RelativeLayout)findViewById(R.id.main_player_container);
        
        mMenuBar = new MenuBar(this);

        mBaseProgressBar = new BaseProgressBar(this);

        mBaseCancelProgressbar =new BaseCancelProgressbar(this);

        mHomeKeyReceiver = new HomeKeyEventBroadCastReceiver();
        // The system sends ACTION_CLOSE_SYSTEM_DIALOGS with a "reason" extra when the home key or
        // recent apps key is pressed; HomeKeyEventBroadCastReceiver reads that extra.
        registerReceiver(mHomeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

    }
    
    /**
     * Only broadcasts with this action whose sender holds the package's C2D_MESSAGE permission are
     * delivered, because the permission string is passed as the broadcast permission. A null
     * scheduler runs onReceive on the main thread.
     */
    public void registerAlarmReciver() {
        mAlarmPushReceiver = new AlarmPushReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mcu.swann.alarm.action");  
        registerReceiver(mAlarmPushReceiver, filter, getPackageName() + ".permission.C2D_MESSAGE", null);
    }
    
    private void unRegisterAlarmReciver() {
        unregisterReceiver(mAlarmPushReceiver);
    }

    /**
     * Adds all four fragments in one transaction, each tagged with its class name so
     * findFragmentByTag lookups elsewhere find them. The player container holds three fragments,
     * with the channel and playback selection ones hidden, and the mode starts as CONFIG.
     */
    private void initFragments() {
        setShowMode(SHOW_MODE_CONFIG);
        FragmentManager fragmentManager = getFragmentManager(); 
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        
        mBaseConfigFragment = new BaseConfigFragment();
        fragmentTransaction.add(R.id.main_config_container, mBaseConfigFragment, BaseConfigFragment.getClassName());
        
        mPlayerFragment = new PlayerFragment();
        fragmentTransaction.add(R.id.main_player_container, mPlayerFragment, PlayerFragment.getClassName());

        mChannelSelFragment = new ChannelSelFragment();
        fragmentTransaction.add(R.id.main_player_container, mChannelSelFragment, ChannelSelFragment.getClassName());

        mPlaybackSelFragment = new PlaybackSelFragment();
        fragmentTransaction.hide(mChannelSelFragment);
        fragmentTransaction.add(R.id.main_player_container, mPlaybackSelFragment, PlaybackSelFragment.getClassName());
        fragmentTransaction.hide(mPlaybackSelFragment);
        
        // commit is asynchronous, so the fragments are attached after onCreate returns, not
        // immediately.
        fragmentTransaction.commit();
    }
    
    /**
     * Returns "" when channels are ready, or an error message when none can be shown. The existing
     * selection is read from the alarm list when logged in by alarm and from the normal list
     * otherwise. A non-empty selection is left as is. With an empty selection and available
     * channels, the first ones are auto-selected. With nothing available, a dialog is shown and
     * its message is returned.
     */
    public String detectAlivableChannels() {
        String errorString = "";
        List<Channel> sellChannels = new ArrayList<Channel>();

        if (GlobalApplication.getInstance().getLoginType() == InfoManager.PREVIEW_LOGIN_TYPE_ALARM) {
            sellChannels = GlobalAppManager.getInstance().getAlarmSelChannels();
        } else {
            sellChannels = GlobalAppManager.getInstance().getSelChannels();
        }
        if (sellChannels.size() == 0) {
            List<Channel> avilableChannels = GlobalAppManager.getInstance()
                    .getAlivibleChannels();
            if (avilableChannels.size() == 0) {
                String noChannelString = getResources().getString(
                        R.string.config_views_no_available_devices_dialog_message);
                errorString = noChannelString;
            } 
            
            // errorString is set only when no channel is available, so this branch means "nothing
            // to play". The dialog's OK still opens the player without checking again.
            if (!errorString.equalsIgnoreCase("")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.config_views_no_available_devices_dialog_title);
                builder.setMessage(errorString);
                builder.setPositiveButton(R.string.common_dialog_ok_button,
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoPlayerFragmentNotDetect();
                    }
                });
                builder.setNegativeButton(R.string.common_dialog_cancel_button,
                        new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else {
                // At most 32 channels are auto-selected. For example, 40 available channels select
                // indexes 0 to 31, while 5 available select all five.
                int channelCount  = 0;
                if (avilableChannels.size() > 32) {
                    channelCount = 32;
                } else {
                    channelCount = avilableChannels.size();
                }                    
                // Auto-selection always switches to the normal preview login, clears every
                // existing selection and then recomputes the selection info.
                GlobalApplication.getInstance().setLoginType(InfoManager.PREVIEW_LOGIN_TYPE_PREVIEW);
                GlobalAppManager.getInstance().setAllChannelsNotSel();
                for (int j = 0; j < channelCount; j++) {
                    Channel channel = avilableChannels.get(j);
                    channel.setIsSelected(1);
                }
                GlobalAppManager.getInstance().updateChannelsSelInfo();
            }
        }
        return errorString;
    }
    /**
     * Opens the player without checking channels. The animated path slides the handle up off the
     * screen while the player container rises to y 0, both over 300 ms. The mode is switched only
     * after the animation and a further 200 ms delay.
     */
    public void gotoPlayerFragmentNotDetect() {
        if (GlobalApplication.getInstance().isVerBiger11()) {
            mPlayerContainer.setVisibility(View.VISIBLE);

            AnimatorSet bouncer = new AnimatorSet();
            
            RelativeLayout centerButtonLayout = mMenuBar.getMenuCenterLayout();
            // A y of 0 here means the container was never moved off screen, so it is first placed
            // one container height down so the slide starts from the bottom. For example, with a
            // height of 1000 it animates from 1000 to 0.
            if (0.0f == mPlayerContainer.getY()) {
                mPlayerContainer.setY(mPlayerContainer.getHeight());
            }
            
            // The handle ends at minus its own height, just above the top edge, so it is fully
            // hidden behind the player.
            ObjectAnimator undreBarTranslation = ObjectAnimator.ofFloat(
                    centerButtonLayout, "y", centerButtonLayout.getY(), 0 - centerButtonLayout.getHeight());
            ObjectAnimator playerTranslation = ObjectAnimator.ofFloat(
                    mPlayerContainer, "y", mPlayerContainer.getY(), 0);
            undreBarTranslation.setDuration(300);
            playerTranslation.setDuration(300);
            // Only the handle animation has a listener; both animations share the same duration,
            // so this end also marks the end of the player slide.
            undreBarTranslation.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    mConfigContaier.setVisibility(View.INVISIBLE);

                    mMenuBar.setCenterMenuVisible(View.INVISIBLE);
                    
                    // After the delay, the device list fragment's onPause is called directly so it
                    // stops its work while hidden. The mode then becomes PLAYER, rotation is
                    // unlocked, and the player fragment is made visible.
                    mUIHandler.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            FragmentManager fragmentManger = getFragmentManager();
                            if (fragmentManger != null ) {
                                DeviceConfigListFragment deviceConfigListFragment = 
                                        (DeviceConfigListFragment) fragmentManger.findFragmentByTag(DeviceConfigListFragment.getClassName());
                                if (deviceConfigListFragment != null) {
                                    deviceConfigListFragment.onPause();
                                }
                            }

                            setShowMode(SHOW_MODE_PLAYER);
                            // SCREEN_ORIENTATION_USER lets the player rotate, while the
                            // configuration screen locks to portrait in gotoConfigFragment.
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                            mPlayerFragment.setPlayerFragmentVisible(true);
                        }
                    }, 200);
                }
            });
            
            bouncer.playTogether(undreBarTranslation, playerTranslation);
            bouncer.start();
        } else {         
            mPlayerContainer.setVisibility(View.VISIBLE);
            mConfigContaier.setVisibility(View.INVISIBLE);
            setShowMode(SHOW_MODE_PLAYER);
            mPlayerFragment.setPlayerFragmentVisible(true);
            mMenuBar.setCenterMenuVisible(View.INVISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }   
    }
    
    /**
     * Same channel check as gotoPlayerFragment, but a successful result switches containers at
     * once without any slide.
     */
    public void gotoPlayerFragmentWithoutAnimation() {
        String errorString = detectAlivableChannels();

        if (!errorString.equals("")) {
            remainBackConfigFragment();
        } else {
            mPlayerContainer.setVisibility(View.VISIBLE);
            mConfigContaier.setVisibility(View.INVISIBLE);

            setShowMode(SHOW_MODE_PLAYER);
            mPlayerFragment.setPlayerFragmentVisible(true);
            mMenuBar.setCenterMenuVisible(View.INVISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            
        }
    }
    
    /**
     * Entry point from the menu handle: on a channel error the player slides back down to its
     * resting place, otherwise the animated transition runs.
     */
    public void gotoPlayerFragment() {

        String errorString = detectAlivableChannels();
        if (!errorString.equals("")) {
            remainBackConfigFragment();
        } else {   
            gotoPlayerFragmentNotDetect();
        }
    }

    /**
     * Reverses the player transition. The player container slides from y 0 to its full height, and
     * the handle moves from the top to height minus handle height so it rests on the bottom edge.
     * For example, with a height of 1000 and a handle of 100, the handle ends at y 900.
     */
    public void gotoConfigFragment() {
        
        if (GlobalApplication.getInstance().isVerBiger11()) {

            mPlayerContainer.setVisibility(View.VISIBLE);
            mConfigContaier.setVisibility(View.VISIBLE);

            AnimatorSet bouncer = new AnimatorSet();
            
            RelativeLayout centerButtonLayout = mMenuBar.getMenuCenterLayout();
            
            ObjectAnimator undreBarTranslation = ObjectAnimator.ofFloat(centerButtonLayout, 
                    "y", 0,
                    mPlayerContainer.getHeight()-centerButtonLayout.getHeight());

            ObjectAnimator playerTranslation = ObjectAnimator.ofFloat(
                    mPlayerContainer, "y", 0, mPlayerContainer.getHeight());

            undreBarTranslation.setDuration(300);
            playerTranslation.setDuration(300);
            bouncer.playTogether(undreBarTranslation, playerTranslation);
            
            undreBarTranslation.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    
                    mPlayerContainer.setVisibility(View.VISIBLE);
                    mMenuBar.setMenuVisible(View.VISIBLE);
                    // Portrait is locked as soon as the slide ends; the mode change and the list
                    // fragment's onResume follow 200 ms later.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    mUIHandler.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            mPlayerFragment.setPlayerFragmentVisible(false);
                            setShowMode(SHOW_MODE_CONFIG);
                            FragmentManager fragmentManger = getFragmentManager();
                            if (fragmentManger != null ) {
                                DeviceConfigListFragment deviceConfigListFragment = 
                                        (DeviceConfigListFragment) fragmentManger.findFragmentByTag(DeviceConfigListFragment.getClassName());
                                if (deviceConfigListFragment != null) {
                                    deviceConfigListFragment.onResume();
                                }
                            }
                        }
                    }, 200);
                }
            });
            bouncer.start();
        } else {
                // Without animation, the containers are swapped and the mode and orientation set
                // immediately.
                mPlayerContainer.setVisibility(View.INVISIBLE);
                mConfigContaier.setVisibility(View.VISIBLE);
                mPlayerFragment.setPlayerFragmentVisible(false);
                mMenuBar.setMenuVisible(View.VISIBLE);
                setShowMode(SHOW_MODE_CONFIG);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }
    
    /**
     * Slides the handle and player container from wherever they are, often mid-drag, back to the
     * resting positions used by gotoConfigFragment. The mode, orientation and config container are
     * not changed.
     */
    public void remainBackConfigFragment() {
        
        mPlayerContainer.setVisibility(View.VISIBLE);
        AnimatorSet bouncer = new AnimatorSet();
        
        RelativeLayout centerButtonLayout = mMenuBar.getMenuCenterLayout();
        
        ObjectAnimator undreBarTranslation = ObjectAnimator.ofFloat(
                 centerButtonLayout, "y", centerButtonLayout.getY(), 
                mPlayerContainer.getHeight()-centerButtonLayout.getHeight());
        ObjectAnimator playerTranslation = ObjectAnimator.ofFloat(
                mPlayerContainer, "y", mPlayerContainer.getY(), mPlayerContainer.getHeight());

        undreBarTranslation.setDuration(300);
        playerTranslation.setDuration(300);
        bouncer.playTogether(undreBarTranslation, playerTranslation);
        undreBarTranslation.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
            	mPlayerContainer.setVisibility(View.VISIBLE);
            }
        });
        bouncer.start();
    } 
    
    public void setListener() {        
        
        // The center layout acts as a drag handle: a tap or an upward release opens the player,
        // and a release lower down slides it back.
        mMenuBar.getMenuCenterLayout().setLongClickable(true);
        mMenuBar.getMenuCenterLayout().setOnTouchListener(new View.OnTouchListener() {
            // These fields live in the listener instance, so values from ACTION_DOWN persist into
            // the MOVE and UP events of the same gesture.
            float downY = 0;
            float moveY = 0;
            float upY = 0;
            
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = true;

                // When isVerBiger11 is false, every touch event, whether down, move or up, calls
                // gotoPlayerFragment with no drag handling.
                if (!GlobalApplication.getInstance().isVerBiger11()) {
                    gotoPlayerFragment();
                } else {
                    
	                int underBarHeight = v.getHeight();
	                switch (event.getAction()) {
	                case MotionEvent.ACTION_DOWN:
	                    v.setSelected(true);
	                    // Positions are converted to parent coordinates by adding the view's y to
	                    // the touch y, so they can be compared with container heights.
	                    downY = v.getY() + event.getY();
	                    break;
	                case MotionEvent.ACTION_MOVE:
	                    moveY = event.getY();
	                    moveY = v.getY() + moveY;
	                    float dY = moveY - downY;
	                    // The handle follows the finger only after moving more than 10 px and
	                    // while it stays at or above its bottom resting spot. The player container
	                    // tracks just below it, at y plus the handle height.
	                    if (Math.abs(dY) > 10 && moveY <= mPlayerContainer.getHeight()-underBarHeight) {
	                        v.setY(moveY);
	                        mPlayerContainer.setY(moveY+underBarHeight);
	                        mPlayerContainer.setVisibility(View.VISIBLE);
	                    }
	                    break;
	                case MotionEvent.ACTION_UP:
	                    v.setSelected(false);
	                    upY = v.getY() + event.getY(); 
	                    float dY1 = upY - downY;
	                    // A release within 10 px of the press counts as a tap. The player is
	                    // parked just below the config area so the animation slides it in from the
	                    // bottom.
	                    if (Math.abs(dY1) < 10) {
	                        //goto player fragment
	                        mPlayerContainer.setY(mConfigContaier.getHeight());
	                        result = false;
	                        gotoPlayerFragment();
	                    
	                        return result;
	                    } else if (upY > mMainContainer.getHeight() * 0.6) {
	                        remainBackConfigFragment();
	                    } else if (upY < mMainContainer.getHeight() * 0.6){
	                        gotoPlayerFragment();
	                    }
	                    // Only ACTION_DOWN and accepted ACTION_MOVE events return true and consume
	                    // the event; UP and any other action return false.
	                    result = false;
	                    break;
	                default:
	                    result = false;
	                }
	                
                }
                return result;
            }
        });
        
        
        mMenuBar.getMenuLeftLayout().setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            }
        });   
        
        mMenuBar.getMenuRightLayout().setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            }
        });
        
    }
    
	public void setWhichConfigFragmentShow(String whichConfigFragmentShow) {
		mWhichConfigFragmentShow = whichConfigFragmentShow;
	}

	public String getWhichConfigFragmentShow() {
		return mWhichConfigFragmentShow;
	}

    public int getShowMode() {
        return mShowMode;
    }

    /**
     * Any value other than CONFIG or PLAYER is logged and ignored, leaving the current mode
     * unchanged.
     */
    public void setShowMode(int showMode) {
        if (showMode == SHOW_MODE_CONFIG) {
            mShowMode = SHOW_MODE_CONFIG;
        } else if (showMode == SHOW_MODE_PLAYER){
            mShowMode = SHOW_MODE_PLAYER;
        } else {
            Log.e(TAG, "not avalible player mode!");
        }
    }

    public RelativeLayout getMainContainer() {
        return mMainContainer;
    }

    public RelativeLayout getConfigContainer() {
        return mConfigContaier;
    }

    public RelativeLayout getPlayerContainer() {
        return mPlayerContainer;
    }

	/**
	 * @return Returns the menuBarLayout.
	 */
    public RelativeLayout getMenuBarLayout() {
	    return mMenuBar.getMenuBarLayout();
	}
	
    public Handler getHandler() {
        return mUIHandler;
    }

    public MenuBar getMenuBar() {
        return mMenuBar;
    }
    
    public PasswordDialogControl getPasswordDialogControl() {
        return mPasswordDialogControl;
    }

    public LocalPasswordControl getLocalPasswordControl() {
        return mLocalPasswordControl;
    }

    public ResetLoginInfoDialogControl getResetLoginInfoDialogControl() {
        return mResetLoginInfoDialogControl;
    }

    public NormalDialogControl getNormalDailogControl() {
        return mNormalDailogControl;
    }

    public BaseProgressBar getBaseProgressBar() {
        return mBaseProgressBar;
    }

    public BaseCancelProgressbar getBaseCancelProgressbar() {
        return mBaseCancelProgressbar;
    }

    public BaseConfigFragment getBaseConfigFragment() {
        return mBaseConfigFragment;
    }

    public PlayerFragment getPlayerFragment() {
        return mPlayerFragment;
    }

    /**
     * The player's fold button returns to the configuration screen through the animated
     * transition.
     */
    @Override
    public void foldClickDelegate(Button button) {
        gotoConfigFragment();
    }

    public class AlarmPushReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.e(TAG, "get brocast");
            String action = intent.getAction();  
            // The action is checked again, so only the alarm action opens the dialog; a null
            // action is ignored.
            if ( action != null && action.equals("com.mcu.swann.alarm.action")){  
                newPushAlarmDialog(intent);
            }
        }
            
    }

    /**
     * Builds a dialog from the push extras. Nothing is shown unless UID, ALMTYPE, ALMNAME and
     * DEVNAME are all present and the push UID maps to a known device. Type "CM" also requires
     * admin permission on that device.
     */
    public void newPushAlarmDialog(final Intent intent) {
        Log.e(TAG, "newPushAlarmDialog");
        String UID = intent.getStringExtra("UID");
        String sound = intent.getStringExtra("sound");
        String ALMTYPE = intent.getStringExtra("ALMTYPE");
        String ALMCHN = intent.getStringExtra("ALMCHN");
        String pushUIDkeystring = intent.getStringExtra("PushUIDKey");
        String alarmName = intent.getStringExtra("ALMNAME");
        String devName = intent.getStringExtra("DEVNAME");
        
        int uidKey = 0;
        int almKey = 0;
        try {
             // A missing or non-numeric ALMCHN makes parseInt throw; the exception is swallowed,
             // leaving both keys at 0.
             uidKey = Integer.parseInt(ALMCHN);
         } catch (Exception e) {
         }
        try{
            almKey= Integer.parseInt(ALMCHN);
         } catch (Exception e) {
        }    
        
        if (UID != null && ALMTYPE != null && alarmName != null && devName != null) {

            String title = "";
            String message = ""; 
            int buttonResStringId = R.string.common_dialog_ok_button;
            AlertDialog.Builder builder = null;
            
            // Type "CM" uses the update title, shows the alarm name as the message and labels the
            // positive button apply. Every other type fills the alarm message format with the
            // alarm and device names.
            if (ALMTYPE.equals("CM")) {
                title = getResources().getString(R.string.update_push_dialog_title);
                message = alarmName;
                buttonResStringId = R.string.common_dialog_apply_button;
            } else {
                title = getResources().getString(R.string.alarm_push_dialog_title);
                    String messageRequest = getResources().getString(R.string.alarm_push_dialog_message);
                    message = String.format(messageRequest, alarmName, devName);
            }
            final String almTypeString  = ALMTYPE;
            
            final Device device = GlobalAppManager.getInstance().getDeviceByPushUID(UID);

            if(device == null || (almTypeString.equals("CM") && !device.getIsHasAdminPermission())){
                return;
            }
                builder= new AlertDialog.Builder(this)
		                .setTitle(title).setMessage(message)
		                .setPositiveButton(buttonResStringId,
		                        new DialogInterface.OnClickListener() {
		
		                    public void onClick(DialogInterface dialog, int which) {
		                        // On OK, a "CM" push sends the update command to the device. Any
		                        // other type rebuilds the alarm channel selection from the same
		                        // intent, and only on success switches to alarm login and
		                        // refreshes the preview.
		                        if (almTypeString.equals("CM")) {
		                            device.sendDeviceCommand(Device.COMMAND_DEVICE_UPDATE);
		                        } else {
		                            Boolean ret = refreshAlarmLoginInfo(intent);
		                            if (ret) {
								        GlobalApplication.getInstance().setLoginType(InfoManager.PREVIEW_LOGIN_TYPE_ALARM);
		                                FragmentManager fragmentManger = getFragmentManager();
		                                FragmentTransaction fragmentTransaction = fragmentManger.beginTransaction(); 
		                                PlayerPreviewFragment playerPreviewFragment = 
		                                        (PlayerPreviewFragment) fragmentManger.
		                                        findFragmentByTag(PlayerPreviewFragment.getClassName());
		                                if (playerPreviewFragment != null) {
		                                    // If the preview is already on screen, the fragment is
		                                    // paused and resumed to reload it with the new alarm
		                                    // channels; otherwise it is asked to navigate to the
		                                    // preview.
		                                    if (getIsInPreviewPlayer()) {
		                                        playerPreviewFragment.onPause();
		                                        playerPreviewFragment.onResume();
		                                    } else {
		                                        playerPreviewFragment.gotoPreviewFragmentFromOther();
		                                    }
		                                }
		                               
		                            }
		                                    
		                        }
		                        }
                    }).setNegativeButton(R.string.common_dialog_cancel_button,
                            new DialogInterface.OnClickListener() {
		
		                        public void onClick(DialogInterface dialog, int which) {
		                            return;
		                        }
		                    });
                // show() creates and displays the dialog and returns it, so its window can be
                // styled afterwards.
                AlertDialog mAlertDialog = builder.show();
                // set animation style
                mAlertDialog.getWindow().setWindowAnimations(R.style.PopuAnimation);
                mAlertDialog.getWindow().setBackgroundDrawableResource(R.drawable.device_remote_bg_postion_seletor);
    
        }
    }
    
    /**
     * Marks the alarmed channels of the device named by the UID extra, reading ALMCHN as an
     * integer bit mask. It returns false when the mask is zero, negative or unparsable, the UID is
     * missing or empty, the device is unknown, its channel list is null, or no alarm channel ends
     * up selected.
     */
    public Boolean refreshAlarmLoginInfo(Intent intent)
    {
		String UID = intent.getStringExtra("UID");
		String sound = intent.getStringExtra("sound");
		String ALMTYPE = intent.getStringExtra("ALMTYPE");
		String ALMCHN = intent.getStringExtra("ALMCHN");
		String alarmName = intent.getStringExtra("ALMNAME");
        String devName = intent.getStringExtra("DEVNAME");
		Log.e(TAG, "UID" + UID + "sound" + sound + "ALMCHN" + ALMCHN + "ALMNAME" + alarmName + "DEVNAME" + devName);
		int uidKey = 0;
		int almKey = 0;
	    try {
	            uidKey = Integer.parseInt(ALMCHN);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
		try{
			almKey= Integer.parseInt(ALMCHN);
		    } catch (Exception e) {
		        e.printStackTrace();
		}
		
	    // The parse failure above leaves uidKey at 0, so an invalid ALMCHN is rejected here.
	    if (uidKey <= 0) {
	        return false;
	    }
  
        if (UID == null || UID.equals("")) {
                Log.e(TAG, "(refreshAlarmLoginInfo) --- UID is null");
                return false;
            }
    
        Device device = GlobalAppManager.getInstance().getDeviceByPushUID(UID);
        if (device == null) {
                Log.e(TAG, "(refreshAlarmLoginInfo) --- not found UID device");
                return false;
            }

            List<Device> devices = new ArrayList<Device>();
            devices.add(device);
        
        List<Channel> ownChannels = device.getChannelList();
        if(ownChannels == null){
            Log.e(TAG, "(refreshAlarmLoginInfo) --- channels is null");
            return false;
        }
        
        // ALMCHN is a bit mask of the alarmed channels
        GlobalAppManager.getInstance().setAllChannelsAlarmNotSel();
        // Bit i of the mask selects channel i, checked for at most 32 bits and the device's
        // channel count. For example, ALMCHN "5" is binary 101, so channels 0 and 2 are
        // alarm-selected. A set bit at or beyond the channel list's size ends the loop.
        for (int i = 0; i < device.getChannelCount() && i < 32; i++) {
            int channelMask = (1 << i);
            if((channelMask & uidKey) > 0){
                if (i >= 0 && i < ownChannels.size()) {
                    if (i >= 32) {
                        break;
                    }
                    Channel channel = device.getChannelList().get(i);
                    if (channel != null) {
                        channel.setIsAlarmSelected(1);
                    }
                } else {
                    break;
                }
            }
        }
        // The selection info is recomputed before the alarm list is read, so its size reflects the
        // channels just marked.
        GlobalAppManager.getInstance().updateChannelsSelInfo();
        if(GlobalAppManager.getInstance().getAlarmSelChannels().size() == 0){
            return false;  
        }   
        Log.e(TAG, "alarm channels " + GlobalAppManager.getInstance().getAlarmSelChannels().size());
        return true;
    }
    
    /**
     * A null bundle is logged and dropped; otherwise the bundle goes to the BCMessageHandler built
     * in findViews.
     */
    public void mesReconnectDevice(Bundle data) {
        Log.d(TAG, "(mesReconnectDevice) --- ");
        if (data == null) {
            Log.e(TAG, "(mesReconnectDevice) --- is null");
            return;
        }
        mReconnectDeviceHandler.handlerCommandMessage(data);
    }
    
    /**
     * handlerMessage returns 0 when the device's reconnectAction succeeds, and -1 for a null
     * bundle, an unknown device id or a failed reconnect.
     */
    public class ReconnectMessageHandler implements BCMessageHandler.ISendMessageHandler {

        @Override
        public int handlerMessage(Bundle data) {
            int result = -1;
            if (data == null) {
                Log.e(TAG, "(reconnectAction) --- bundle is null");
                return result;
            }
            // getInt returns 0 when the key is absent, so a bundle without an id looks up device
            // 0.
            int deviceID = data.getInt("COMMAND_DATA_DEVICE_ID_KEY");
            Device device = GlobalAppManager.getInstance().getDeviceByDeviceID(deviceID);

            if (device == null) {
                Log.e(TAG, "(reconnectAction) --- device is null");
                return result;
            }
            if (device.reconnectAction()) {
                result = 0;
            } else {
                result = -1;
            }
            return result;
        }

        @Override
        public void beforeHandlerUi(Bundle data) {
        }

        /**
         * Passes the reconnect result to the screen currently showing: the preview player, the
         * playback player, or the device list fragment if one is attached. Any other screen gets
         * nothing.
         */
        @Override
        public void afterHandlerUi(int result, Bundle data) {
            if (data == null) {
                Log.e(TAG, "(afterHandlerUi) --- bundle is null");
                return;
            }
            if (getIsInPreviewPlayer()) {
                mPlayerFragment.getPreviewFragment().reconnectAction(result, data);
            } else if (getIsInPlaybackPlayer()){
                mPlayerFragment.getPlaybackFragment().reconnectAction(result, data);
            } else if (getIsInDevieListFragment()){
                FragmentManager fragmentManger = getFragmentManager();
                DeviceConfigListFragment deviceConfigListFragment = 
                    (DeviceConfigListFragment) fragmentManger.findFragmentByTag(DeviceConfigListFragment.getClassName());
                if (deviceConfigListFragment != null) {
                    deviceConfigListFragment.reconnectAction(result, data);
                }
            }
            
        }
    }
    
    /**
     * Exits the whole application when the close-system-dialogs broadcast carries the home-key
     * reason; other reasons, and a missing reason, are ignored.
     */
    class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
        static final String SYSTEM_REASON = "reason";
        static final String SYSTEM_HOME_KEY = "homekey";
        static final String SYSTEM_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (reason != null) {
                    if (reason.equals(SYSTEM_HOME_KEY)) {
                        GlobalApplication.getInstance().exit();
                    }
                }
            }
        }
    }

}
