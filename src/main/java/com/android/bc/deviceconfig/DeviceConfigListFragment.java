/*
 * Runs the device list screen. It shows the devices held by GlobalAppManager, keeps a repeating
 * device search going while the list is visible, and turns row taps into device commands for
 * preview, remote config, Wi‑Fi config, alarm, push, removal and password change. Each action
 * builds a Bundle and passes it to sendDeviceMes. The device then reports back through
 * DeviceListImplement, whose callbacks lead to the mes* methods and the BCMessageHandler
 * implementations; these do the device work and post view changes to mUIHandler. mOperationState
 * records which flow is pending, and each result callback acts only while it still matches.
 * Devices are observed between resume and pause, so their state changes refresh the list.
 */
package com.android.bc.deviceconfig;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bc.R;
import com.android.bc.component.BaseCancelProgressbar;
import com.android.bc.component.BaseControlFragment;
import com.android.bc.component.PasswordDialogControl;
import com.android.bc.component.ResetLoginInfoDialogControl;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.devicemanager.DeviceStateEnum;
import com.android.bc.global.BCMessageHandler;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.info.InfoManager;
import com.android.bc.player.PlayerFragment;
import com.android.bc.remoteConfig.DeviceSearchFragment;
import com.android.bc.remoteConfig.RemoteConfigFragment;
import com.android.bc.util.Utility;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Serves as the adapter's delegate for every row button and as an Observer of each Device in the
 * global list.
 */
public class DeviceConfigListFragment extends BaseControlFragment implements DeviceConfigDeviceListAdapter.IDeviceListAdpaterDelegate, Observer
{
    public static final String TAG = "DeviceConfigListFragment";
    
    /**
     * Bundle key naming the flow that asked for a login. saveDevice reads it to decide whether the
     * unsafe-password prompt may appear, and uiAfterChangePassword reads it to choose which
     * command to resend. The four values below are list row, remote config, alarm and Wi‑Fi.
     */
    public static String DEIVICE_LIST_KEY_FROM = "DEIVICE_LIST_KEY_FROM";
    public static int DEIVICE_LIST_KEY_FROM_LIST_ITEM = 0;
    public static int DEIVICE_LIST_KEY_FROM_CONFIG = 1;
    public static int DEIVICE_LIST_KEY_FROM_ALERT = 2;
    public static int DEIVICE_LIST_KEY_FROM_WIFI = 3;
    
    /**
     * Milliseconds between search restarts in SearchRunnable. With 10 * 1000 = 10000 and a first
     * run 200 ms after resume, the search reopens at about 0.2 s, 10.2 s, 20.2 s and so on.
     */
    public static int DEVICE_SEARCH_INTERVAL = 10 * 1000;
    
    /**
     * Values for mOperationState. There is one per flow, with the same numbers as the
     * DEIVICE_LIST_KEY_FROM_* values, plus DEVICE_CANCEL_STATE (-1), which the progress bar's
     * cancel button sets. A result callback whose expected state no longer matches skips its
     * follow-up.
     */
    public static int DEVICE_LIST_ITEM_STATE = 0;
    public static int DEVICE_CONFIG_STATE = 1;
    public static int DEVICE_ALERT_STATE = 2;
    public static int DEVICE_WIFI_STATE = 3;
    public static int DEVICE_CANCEL_STATE = -1;
    
    /**
     * Navigation bar views. They are found in the activity's layout, not in this fragment's
     * inflated view.
     */
    protected RelativeLayout mNavigationLayout;
    protected Button mRightButton;
    protected Button mLeftButton;
    protected TextView mTitle;
    
    private ListView mDeviceListView;
    private DeviceConfigDeviceListAdapter mDeviceListAdapter;
    /**
     * Activity-level progress overlay shared by all flows. A flow shows it before sending a
     * command and hides it when the result arrives or the user cancels.
     */
    private BaseCancelProgressbar mProgressBar;
    
    /**
     * One BCMessageHandler per config flow. Each wraps an ISendMessageHandler whose handlerMessage
     * returns the codes that its afterHandlerUi branches on (0, -1, 8091 or ERROR_DEVICE_IS_NULL).
     */
    private BCMessageHandler mSaveConfigDeviceHandler;
    private BCMessageHandler mSaveWifiDeviceHandler;
    private BCMessageHandler mSaveAlarmDeviceHandler;
    private BCMessageHandler mDevicListSaveDeviceHandler;
    /**
     * Schedules SearchRunnable on the looper of the thread that ran findViews. onDeviceListPause
     * removes the runnable to stop the repeating search.
     */
    private Handler mSearchHandler;
    private SearchRunnable mSearchRunnable;
    
    /**
     * The flow the user last started. The handlers write it before calling saveDevice, the cancel
     * button writes it too, and the posted result callbacks read it. It starts as
     * DEVICE_CANCEL_STATE.
     */
    private int mOperationState;
    
    /**
     * Created in findViews, which runs from onActivityCreated on the main thread, so runnables
     * posted here run on the UI thread. Methods that do device work route their view changes
     * through it.
     */
    private Handler mUIHandler;
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is not attached here. The views used later are looked up through mActivity in
        // findViews.
        return inflater.inflate(R.layout.deviceconfig_list_fragment, container, false);
    }

    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        
        // findViews must run first, because setListener attaches listeners to mRightButton and
        // mProgressBar, which findViews assigns.
        findViews();
        setListener();
    }

    private void findViews()
    {
        // Tells the activity this fragment is the one shown, using the same name getClassName
        // returns.
        mActivity.setWhichConfigFragmentShow(DeviceConfigListFragment.getClassName());
        mSearchRunnable = new SearchRunnable();
        mSearchHandler = new Handler();
        mUIHandler = new Handler();
        
        // The navigation bar belongs to the activity layout, so the buttons and title are searched
        // inside it rather than in this fragment's view.
        mNavigationLayout = (RelativeLayout)mActivity.findViewById(R.id.device_list_navigationbar);
        mLeftButton = (Button)mNavigationLayout.findViewById(R.id.base_left_button);
        
        mTitle = (TextView)mNavigationLayout.findViewById(R.id.base_navigationbar_title);
        
        mRightButton = (Button)mNavigationLayout.findViewById(R.id.base_right_button);
        
        mLeftButton.setVisibility(View.INVISIBLE);
        
        // The search button is visible only when the app client allows it. It is still styled and
        // wired in setListener either way.
        if(GlobalApplication.getInstance().getAppClient().getIsShowDeviceSearchBtn())
        {
            mRightButton.setVisibility(View.VISIBLE);
        }
        else 
        {
            mRightButton.setVisibility(View.INVISIBLE);
        }
        
        mRightButton.setBackgroundResource(R.drawable.devicemanager_device_search_selector);
        
        mTitle.setText(R.string.devices_page_titile);
        
        // The progress bar lives in the activity container, so hiding it here also hides it for
        // any other screen that shares it.
        mProgressBar = (BaseCancelProgressbar)mActivity.findViewById(R.id.main_activity_container_cancel_progress_bar);
        
        mDeviceListView = (ListView)mActivity.findViewById(R.id.deviceconfig_list_fragment_listview);
        
        // The adapter is given the activity, and this fragment registers as its delegate, so row
        // button clicks come back to the item*Click methods below.
        mDeviceListAdapter = new DeviceConfigDeviceListAdapter(mActivity);
        
        mDeviceListView.setAdapter(mDeviceListAdapter);
        
        mDeviceListAdapter.setDeviceListAdapterDelegate(this);
        
        // Each handler is paired with its implementation once here. mesConfigSaveDevice,
        // mesConfigWifiDevice and mesConfigAlarmDevice later pass bundles to them.
        mSaveConfigDeviceHandler = new BCMessageHandler();
        mSaveConfigDeviceHandler.setSendMessageHandler(new SaveConfigDeviceHandlerImplements());
        
        mSaveWifiDeviceHandler = new BCMessageHandler();
        mSaveWifiDeviceHandler.setSendMessageHandler(new SaveWifiDeviceHandlerImplements());
        
        mDevicListSaveDeviceHandler = new BCMessageHandler();
        mDevicListSaveDeviceHandler.setSendMessageHandler(new DevicListSaveDeviceHandlerImplements());
        
        mSaveAlarmDeviceHandler = new BCMessageHandler();
        mSaveAlarmDeviceHandler.setSendMessageHandler(new SaveAlarmDeviceHandlerImplements());
        
        // No flow is pending until a handler or click sets its state.
        mOperationState = DEVICE_CANCEL_STATE;
    }
    
    public void onResume()
    {
        super.onResume();
        
        // When the app is heading to the player right after the first login, the first-login flag
        // is cleared and the resume work is skipped this once. The next resume runs
        // onDeviceListResume as usual.
        if(GlobalApplication.getInstance().getIsGotoPlayer() && GlobalApplication.getInstance().getIsFirstLogin())
        {
            GlobalApplication.getInstance().setIsFirstLogin(false);
        }
        else
        {
            onDeviceListResume();
        }
    }
    
    public void onPause()
    {
        super.onPause();
        
        // Counterpart of onDeviceListResume. Observers are removed and, if the list is showing,
        // the search is stopped.
        onDeviceListPause();
    }
    
    public int getOperationState()
    {
        return mOperationState;
    }

    public void setOperationState(int operationState)
    {
        mOperationState = operationState;
    }
    
    /**
     * Registers this fragment as an observer of each device in the global list.
     * java.util.Observable ignores an observer that is already registered, so calling this on
     * every resume does not duplicate notifications. An exception for one device is printed and
     * the loop goes on.
     */
    public void addObservers()
    {
        // The cast assumes GlobalAppManager hands back an ArrayList; any other List type throws
        // ClassCastException here.
        ArrayList<Device> devices = (ArrayList<Device>)GlobalAppManager.getInstance().getDeviceList();

        for(int i = 0; i < devices.size(); i++)
        {
            Device device = devices.get(i);
            
            try
            {
                device.addObserver(this);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Mirror of addObservers. deleteObserver on a device that is not being observed has no effect.
     */
    public void removeObservers()
    {
        ArrayList<Device> devices = (ArrayList<Device>)GlobalAppManager.getInstance().getDeviceList();

        for(int i = 0; i < devices.size(); i++)
        {
            Device device = devices.get(i);
            
            try
            {
                device.deleteObserver(this);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    public void onDeviceListResume()
    {
        addObservers();
        
        // Runs only while the activity reports that the list fragment is showing. Devices that are
        // closed and have never logged in get a try-open command, whose result comes back through
        // tryToLogin.
        if(mActivity.getIsInDevieListFragment())
        {
            ArrayList<Device> devices = (ArrayList<Device>)GlobalAppManager.getInstance().getDeviceList();

            for(int i = 0; i < devices.size(); i++)
            {
                Device device = devices.get(i);
                
                // A device that is open, or that has logged in before, gets no try-open here.
                if ((device.getIsDeviceOpen() == false) && (device.getHasEverLogin() == false))
                {
                    Bundle bundle = new Bundle();
                    // The device travels in the bundle under COMMAND_DATA_DEVICE_KEY, the key
                    // every handler in this class reads it from.
                    bundle.putParcelable("COMMAND_DATA_DEVICE_KEY",  device);
                    sendDeviceMes(bundle, Device.COMMAND_DEVICE_LIST_TRY_TO_OPEN_DEVICE, device);
                }
            }
            
            // The first search runs 200 ms from now. SearchRunnable then reschedules itself every
            // DEVICE_SEARCH_INTERVAL.
            mSearchHandler.postDelayed(mSearchRunnable, 200);
            mDeviceListAdapter.notifyDataSetChanged();
        }
    }
    
    public void onDeviceListPause()
    {
        removeObservers();
        
        if(mActivity.getIsInDevieListFragment())
        {
            ArrayList<Device> devices = (ArrayList<Device>)GlobalAppManager.getInstance().getDeviceList();

            for(int i = 0; i < devices.size(); i++)
            {
                Device device = devices.get(i);
                // Clearing this flag ends any handlerReconnecte loop once its current open or
                // sleep finishes.
                device.setShouldReconnect(false);
            }
            
            Bundle bundle = new Bundle();
            // Asks GlobalAppManager to close the search that SearchRunnable keeps reopening.
            bundle.putString("DEVICE_COMMAND_KEY", GlobalAppManager.COMMAND_DEVICE_LIST_SEARCH_CLOSE);
            GlobalAppManager.getInstance().sendCtrlMes(bundle);
            
            // removeCallbacks drops every pending post of this runnable, so no further restart
            // stays queued.
            mSearchHandler.removeCallbacks(mSearchRunnable);
        }
    }
    
    public void setListener()
    {
        mRightButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                gotoDeviceSearchFragment();
            }
        });
        
        // Cancel only changes mOperationState and hides the bar. Nothing here stops a command
        // already sent, but the callbacks that check the state skip their follow-up.
        mProgressBar.getCancelView().setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View view)
            {
                setOperationState(DEVICE_CANCEL_STATE);
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }
    
    /**
     * Swaps the config container to a new search fragment. The transaction is committed without
     * addToBackStack.
     */
    public void gotoDeviceSearchFragment()
    {
        FragmentManager deviceFragmentManager = getFragmentManager();
        FragmentTransaction deviceFragmentTransaction = deviceFragmentManager.beginTransaction();
        DeviceSearchFragment deviceConfigRegModeFragment = new DeviceSearchFragment();
        deviceFragmentTransaction.replace(R.id.deviceconfig_fragment_container, deviceConfigRegModeFragment, DeviceSearchFragment.getClassName());
        deviceFragmentTransaction.commit();
    }
    
    /**
     * Sends the remove command. The device answers through removeDevice, which reaches
     * mesRemoveDeviceByIndex with the same DeviceIndex. An index with no device sends nothing.
     */
    public void sendRemoveDevicesByIndex(int deviceIndex)
    {
        Device device = GlobalAppManager.getInstance().getDeviceAtIndex(deviceIndex);
        
        if(device != null)
        {
            Bundle bundle = new Bundle();
            bundle.putInt("DeviceIndex", deviceIndex);
            sendDeviceMes(bundle, Device.COMMAND_DEVICE_REMOVE_DEVICE, device);
        }
    }
    
    /**
     * Does the device-side removal. A device with push enabled is opened if needed so
     * removePushToServer can run first; its result does not change what follows. The device is
     * then closed, and it is dropped from the list only if it reports closed. If it stays open, a
     * failure toast is posted instead.
     */
    public void mesRemoveDeviceByIndex(Bundle bundle)
    {
        try
        {
            int selDeviceIndex = bundle.getInt("DeviceIndex");
            Device device = GlobalAppManager.getInstance().getDeviceAtIndex(selDeviceIndex);
            
            if(device != null)
            {
                // The push removal runs only when push is on and the device can be opened.
                if(device.getIsPushOn())
                {
                    if(device.getIsDeviceOpen() == false)
                    {
                        device.openDevice();
                    }
                    
                    if(device.getIsDeviceOpen())
                    {
                        Boolean isSucess = false;

                        try
                        {
                            isSucess = device.removePushToServer();
                        }
                        catch (Exception e)
                        {
                           e.printStackTrace();
                        }
                    }
                }
                
                if(device.getIsDeviceOpen())
                {
                    device.closeDevice();
                    
                    // Still open after closeDevice means the close failed, so the device stays in
                    // the list.
                    if(device.getIsDeviceOpen())
                    {
                        mUIHandler.post(new Runnable()
                        {   
                            public void run()
                            {
                                mProgressBar.setVisibility(View.INVISIBLE);
                                String removeFail = getString(R.string.devices_page_delete_failed);
                                Toast.makeText(mActivity, removeFail,Toast.LENGTH_SHORT).show();
                            }
                         });
                    }
                    else 
                    {

                        removeDevce(selDeviceIndex);
                    }
                }
                else 
                {
                    removeDevce(selDeviceIndex);
                }
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    
    /**
     * Removal is posted to the UI thread because it changes the list the adapter shows. The index
     * is looked up again when the runnable runs, so it removes whichever device sits at that
     * position at that moment.
     */
    private void removeDevce(final int selDeviceIndex)
    {
        mUIHandler.post(new Runnable()
        {   
            public void run()
            {
                Device device = GlobalAppManager.getInstance().getDeviceAtIndex(selDeviceIndex);
                
                if(device == null)
                {
                    Log.e(TAG, "(run) --- device is null");
                }
                else
                {
                    try
                    {
                        // deleteObservers also detaches this fragment, so the removed device sends
                        // no more updates here.
                        device.deleteObservers();
                    }
                    catch (Exception e)
                    {
                         e.printStackTrace();
                    }
                    
                    GlobalAppManager.getInstance().removeDeviceAtIndex(selDeviceIndex);
                    
                    mDeviceListAdapter.refreshData();
                    // Hidden here for both the direct path and the command path of
                    // itemRemoveButtonClick.
                    mProgressBar.setVisibility(View.GONE);
                }
            }
         });
    }
    
    /**
     * A literal used as this fragment's tag and as the name passed to setWhichConfigFragmentShow.
     * It matches TAG.
     */
    public static String getClassName()  
    {
        return "DeviceConfigListFragment";
    }

    /**
     * Prepares the shared edit state, then opens remote config. The edit device is the one passed
     * in. The edit channel is a clone of channel 0 of the list's own device with the same id, and
     * it is set only when that device has channels. A null fragment manager logs a message and
     * skips navigation.
     */
    public void gotoRemoteConfigFragement(Device device)
    {
        if(device == null)
        {
            Log.e(TAG, "device is null!");
        }
        else
        {
            GlobalAppManager.getInstance().setEditDevice(device);
            Device glDevice = GlobalAppManager.getInstance().getDeviceByDeviceID(device.getDeviceId());
            if(glDevice.getChannelCount() != 0)
            {
                // The channel is cloned, so the config screen edits a separate Channel object
                // rather than the one in the list.
                Channel channel = (Channel) glDevice.getChannelList().get(0).clone();
                GlobalAppManager.getInstance().setEditChannel(channel);
            }
            
            FragmentManager fragmentManager = getFragmentManager();
            
            if(fragmentManager == null)
            {
                Log.d(TAG, "(gotoRemoteConfigFragement) --- fragmentManager is null");
            }
            else
            {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                RemoteConfigFragment deviceConfigRemoteConfigFragment = new RemoteConfigFragment();
                fragmentTransaction.replace(R.id.deviceconfig_fragment_container, deviceConfigRemoteConfigFragment, RemoteConfigFragment.getClassName());
                fragmentTransaction.commit();
            }
        }
    }
    
    /**
     * Asks the device to re-read its alarm type. The reply arrives through getRFMode and is
     * handled by mesRefreshArmSel with the same DeviceIndex.
     */
    public void showAlarmViewAndRefresh(int position)
    {
        Device device = GlobalAppManager.getInstance().getDeviceAtIndex(position);
        
        if(device != null)
        {
            Bundle bundle = new Bundle();
            bundle.putInt("DeviceIndex", position);
            sendDeviceMes(bundle, Device.COMMAND_DEVICE_REFRESH_ARM_TYPE, device);
        }
         
    }
    
    /**
     * Works like gotoRemoteConfigFragement, except for the edit device, and a null fragment
     * manager just skips navigation.
     */
    public void gotoRemoteWifiConfigFragement(Device device)
    {
        if(device == null)
        {
            Log.e(TAG, "device is null!");
        }
        else
        {
            GlobalAppManager.getInstance().setEditDevice(device);
            Device glDevice = GlobalAppManager.getInstance().getDeviceByDeviceID(device.getDeviceId());
            if(glDevice.getChannelCount() != 0)
            {
                Channel channel = (Channel) glDevice.getChannelList().get(0).clone();
                GlobalAppManager.getInstance().setEditChannel(channel);
            }
            
            // Replaces the edit device set just above with a clone of the list's device, so the
            // Wi‑Fi screen starts from the list's values.
            GlobalAppManager.getInstance().setEditDevice((Device) glDevice.clone());
            
            FragmentManager fragmentManager = getFragmentManager();
            
            if(fragmentManager != null)
            {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                DeviceConfigRemoteWifiFragment deviceConfigRemoteConfigFragment = new DeviceConfigRemoteWifiFragment();
                fragmentTransaction.replace(R.id.deviceconfig_fragment_container, deviceConfigRemoteConfigFragment, DeviceConfigRemoteWifiFragment.getClassName());
                fragmentTransaction.commit();
            }
        }
    }
    
    public void gotoDeviceEditFragmentWithDevice(Device device)
    {
        if(device == null)
        {
            Log.e(TAG, "device is null!");
        }
        else
        {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            DeviceConfigEditFragment deviceConfigEditFragment = new DeviceConfigEditFragment();
            
            // The edit device is set before the commit, so the edit fragment can read it when it
            // starts.
            GlobalAppManager.getInstance().setEditDevice(device);
    
            fragmentTransaction.replace(R.id.deviceconfig_fragment_container, deviceConfigEditFragment, DeviceConfigEditFragment.getClassName());
            fragmentTransaction.commit();
        
        }
    }
    
    /**
     * Toggles push for a row. If push is on, PushOff is sent. Otherwise, when getIsSupportGsf is
     * false, only a toast is shown; else PushOn is sent. Both sends show the progress bar, and the
     * reply reaches mesPushAction through DeviceListImplement.pushControl.
     */
    public void pushControl(int position)
    {
        Device device = GlobalAppManager.getInstance().getDeviceAtIndex(position);
        
        if(device != null)
        {
            if(device.getIsPushOn()) 
            {
                 mProgressBar.setVisibility(View.VISIBLE);
                 mProgressBar.setProgressBarDesText(R.string.devices_push_disable_push);
                 
                 Bundle bundle = new Bundle();
                 bundle.putString("PushAction", "PushOff");
                 bundle.putInt("DeviceIndex", position);
                 sendDeviceMes(bundle, Device.COMMAND_DEVICE_PUSH, device);
            } 
            else if(!GlobalApplication.getInstance().getIsSupportGsf())
            {
                // No command is sent and the progress bar is not shown, so nothing needs hiding.
                Toast.makeText(mActivity, "This Device is not supported google play services!", Toast.LENGTH_SHORT).show();
            }
            else
            {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgressBarDesText(R.string.devices_push_enable_push);
                
                Bundle bundle = new Bundle();
                bundle.putString("PushAction",  "PushOn");
                bundle.putInt("DeviceIndex", position);
                sendDeviceMes(bundle, Device.COMMAND_DEVICE_PUSH, device);
            }
         }
    }
    

    
    /**
     * Runs after COMMAND_DEVICE_REFRESH_ARM_TYPE. The device is opened, and the alarm type it
     * reports is applied to the row whether or not the open succeeded. On failure a login-failed
     * alert is also shown, which hides the progress bar itself.
     */
    public void mesRefreshArmSel(Bundle bundle)
    {
        int position = bundle.getInt("DeviceIndex");
        
        Device device = GlobalAppManager.getInstance().getDeviceAtIndex(position);
        
        if(device != null)
        {
            // Unlike the other flows, openDevice is called here even if the device is already
            // open.
            device.openDevice();
            
            if(device.getIsDeviceOpen())
            {
                int alarmType = device.getAlarmTypeFromServer();
                refreshAlarmBySelAndIndex(alarmType, position);
                
                mUIHandler.post(new Runnable()
                {   
                    public void run()
                    {
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }
                 });
            }
            else  
            {
                int alarmType = device.getAlarmTypeFromServer();
                refreshAlarmBySelAndIndex(alarmType, position);
                
                showAlertDialog(R.string.common_login_failed_dialog_title, R.string.common_login_failed_dialog_message);
            }
        }
    }
    
    /**
     * Does the push work. It returns 0 on success, -1 on a plain failure, or
     * InfoManager.ERROR_DEVICE_OPEN_FAIL when the device cannot be opened. A missing PushAction,
     * an index with no device, or any exception leaves -1.
     */
    public int handerPushAction(Bundle bundle)
    {
        int result = -1;
        
        try
        {
            String pushAction = bundle.getString("PushAction");
            int position = bundle.getInt("DeviceIndex");
            
            if(pushAction != null)
            {
                Device device = GlobalAppManager.getInstance().getDeviceAtIndex(position);
                if(device != null)
                {
                    // Turning push on needs an open device with its config opened before
                    // addPushToServer.
                    if(pushAction.equals("PushOn")) 
                    {

                        if(device.getIsDeviceOpen() == false)
                        {
                            device.openDevice();
                        }
                        if(device.getIsDeviceOpen())
                        {
                            if(device.getIsConfigOpen() == false)
                            {
                                device.openConfig();
                            }
                            if(device.getIsConfigOpen())
                            {
                                Boolean isPushSucess= device.addPushToServer();
                                if(isPushSucess)
                                {
                                    result = 0;
                                }
                            }
                        } 
                        else 
                        {
                            // This code reaches uiAfterPushAction, which shows its InfoManager
                            // text in an alert for PushOn.
                            result = InfoManager.ERROR_DEVICE_OPEN_FAIL;
                        }
                        
                    }
                    else
                    {
                        Boolean isSucess = false;

                        // Turning push off can skip the device when the stored push UID, handle
                        // and key are all set. In that case the registration is removed over UDP
                        // with those values. Otherwise it opens the device and config and returns
                        // early if either fails.
                        if((!"".equals(device.getPushUID())) && (-1 != device.getPushHandle()) && (!"".equals(device.getPushUIDKey())))
                        {
                            isSucess = Device.UDPRemovePushFromServer(device.getPushUID(), device.getPushHandle(),device.getPushUIDKey());
                        }
                        else 
                        {
                            if(device.getIsDeviceOpen() == false)
                            {
                                device.openDevice();
                            }
                            if(device.getIsDeviceOpen() == false)
                            {
                                return  InfoManager.ERROR_DEVICE_OPEN_FAIL;
                            }
                            
                            if(device.getIsConfigOpen() == false)
                            {
                                device.openConfig();
                            }
                            
                            if(device.getIsConfigOpen() == false)
                            {
                                // A config that will not open returns -1, not an open-failure
                                // code.
                                return result;
                            }
                            
                            isSucess = device.removePushToServer();
                        }
                        
                        if(isSucess) 
                        {
                            result = 0;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }
    
    /**
     * Applies the push result on the UI thread. For PushOn, 0 marks push on and saves the device,
     * -1 shows the enable-failed alert, and any other code shows its InfoManager text in an alert.
     * PushOff mirrors this, but shows other codes as a long toast.
     */
    public void uiAfterPushAction(Bundle bundle, final int errorCode)
    {
        final String pushAction = bundle.getString("PushAction");
        final int position = bundle.getInt("DeviceIndex");

        mUIHandler.post(new Runnable()
        {   
            public void run()
            {
                // Hidden first, so the bar also goes away when the device or action is missing and
                // the runnable returns early.
                mProgressBar.setVisibility(View.GONE);
                Device device = GlobalAppManager.getInstance().getDeviceAtIndex(position);

                if((device == null) || (pushAction == null))
                {
                    return;
                }
                
                if(pushAction.equals("PushOn"))
                {
                    if(errorCode == 0)
                    {
                        device.setIsPushOn(true);
                        // The flag is set on the list's device itself, then saved through
                        // updateDevice, and the row redraws from it.
                        GlobalAppManager.getInstance().updateDevice(device);
                        mDeviceListAdapter.notifyDataSetChanged();
                    }
                    else if(-1 == errorCode)
                    {
                        showAlertDialog(R.string.devices_page_error_dialog_title, R.string.devices_push_enable_push_failed_dialog_title);
                    }
                    else 
                    {
                        showAlertDialog(R.string.devices_page_error_dialog_title, InfoManager.getErrorStringByID(mActivity, errorCode));
                    }
                }
                else 
                {
                    if(errorCode == 0)
                    {
                        device.setIsPushOn(false);
                        GlobalAppManager.getInstance().updateDevice(device);
                        mDeviceListAdapter.notifyDataSetChanged();
                    }
                    else if(-1 == errorCode)
                    {
                        showAlertDialog(R.string.devices_page_error_dialog_title, R.string.devices_push_disable_push_failed_dialog_title);
                    }
                    else
                    {
                        Toast.makeText(mActivity, InfoManager.getErrorStringByID(mActivity, errorCode), Toast.LENGTH_LONG).show();
                    }
                }
            }
         });
    }
    
    /**
     * The device step runs first, and its code is passed straight to uiAfterPushAction.
     */
    public void mesPushAction(Bundle bundle)
    {
        Log.e(TAG, "mesPushAction-------");
        uiAfterPushAction(bundle, handerPushAction((bundle)));
    }
    
    /**
     * Handles COMMAND_DEVICE_SET_ARM. AlarmType picks the call: 0 is setRFModeArm, 1 is
     * setRFModeHome, 2 is setRFModeDisarm, matching the arm, home and disarm buttons. On success
     * the row's RF mode is updated, and each failure shows its own alert. A negative type fails at
     * once, and a type above 2 only hides the progress bar.
     */
    public void mesSetAlarmType(Bundle bundle)
    {
        try
        {
            // getInt returns 0 when the key is absent, so a bundle without AlarmType is treated as
            // arm.
            final int alarmType = bundle.getInt("AlarmType");
            final int position = bundle.getInt("DeviceIndex");
            
            if(alarmType < 0)
            {
                showAlertDialog(R.string.devices_page_error_dialog_title, R.string.devices_alarm_set_away_failed);
            }
            else 
            {
                final Device device = GlobalAppManager.getInstance().getDeviceAtIndex(position);
                if(device == null)
                {
                    showAlertDialog(R.string.common_login_failed_dialog_title, R.string.common_login_failed_dialog_message);
                }
                else 
                {
                    if(device.getIsDeviceOpen() == false)
                    {
                        device.openDevice();
                    }
                    
                    if(device.getIsDeviceOpen())
                    {
                        if(device.getIsConfigOpen() == false)
                        {
                            device.openConfig();
                        }
                        
                        // A config that does not open shows no alert; only the progress bar is
                        // hidden below.
                        if(device.getIsConfigOpen())
                        {
                            if(alarmType == 0)
                            {
                                Boolean isSet = device.setRFModeArm();
                                
                                if(isSet)
                                {
                                    mUIHandler.post(new Runnable()
                                    {   
                                        public void run()
                                        {
                                            // refreshAlarmBySelAndIndex posts again itself, so the
                                            // mode change lands one more UI cycle later.
                                            refreshAlarmBySelAndIndex(0, position);
                                        }
                                     });
                                }
                                else 
                                {
                                    showAlertDialog(R.string.devices_page_error_dialog_title, R.string.devices_alarm_set_away_failed);
                                }
                            }
                            else if(alarmType == 1)
                            {
                                Boolean isSet = device.setRFModeHome();
                                
                                if(isSet)
                                {
                                    mUIHandler.post(new Runnable()
                                    {   
                                        public void run()
                                        {
                                            refreshAlarmBySelAndIndex(1, position);
                                        }
                                     });
                                }
                                else 
                                {
                                    showAlertDialog(R.string.devices_page_error_dialog_title, R.string.devices_alarm_set_night_failed);
                                }
                            }
                            else if(alarmType == 2 )
                            {
                                Boolean isSet = device.setRFModeDisarm();
                                
                                if(isSet)
                                {
                                    mUIHandler.post(new Runnable()
                                    {   
                                        public void run()
                                        {
                                            refreshAlarmBySelAndIndex(2, position);
                                        }
                                     });
                                }
                                else 
                                {
                                    showAlertDialog(R.string.devices_page_error_dialog_title, R.string.devices_alarm_set_mute_failed);
                                }
                            }
                        }
                    } 
                    else 
                    {
                        showAlertDialog(R.string.common_login_failed_dialog_title, R.string.common_login_failed_dialog_message);
                    }
                    
                    // Runs for every path that reached a device, whether it succeeded or failed.
                    // The dialogs shown above hide the bar too.
                    mUIHandler.post(new Runnable()
                    {   
                        public void run()
                        {
                            mProgressBar.setVisibility(View.INVISIBLE);
                        }
                     });

                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Logs the device in for a flow and brings the list up to date. It returns false when the
     * bundle has no device, or when a list-row login finds an unsafe password; in that case it
     * posts a dialog asking for a new password and stops. Otherwise it returns true even if the
     * open failed, so callers check getIsDeviceOpen themselves.
     */
    public Boolean saveDevice(Bundle bundle)
    {
        final Device device = (Device)bundle.getParcelable("COMMAND_DATA_DEVICE_KEY");
        Boolean ret = true;
        // getBoolean gives false when the key is absent, so a bundle without IS_NEED_TO_RELOGIN
        // does not reopen the device.
        Boolean isNeedToReLogin = bundle.getBoolean("IS_NEED_TO_RELOGIN");
        final int fromWitch = bundle.getInt(DEIVICE_LIST_KEY_FROM);
        
        if(device == null)
        {
            ret = false;
        }
        else
        {
            Log.e(TAG, "saveDevice***********************" + isNeedToReLogin);
            
            if(isNeedToReLogin == null)
            {
                isNeedToReLogin = true;
            }
            
            if(isNeedToReLogin)
            {
                device.openDevice();
            }
            
            // The channel count reported in the device's callback info.
            int openDeviceRet = device.getDeviceCallbackInfo().getChannelNum();
            // The clone carries the updated fields into updateDevice, while the list's own device
            // with the same id gets the same three values set directly.
            Device editDevice = (Device) device.clone();
            
            if(device.getIsDeviceOpen())
            {
                // The arm type is derived from the push-alarm ability, the RF-alarm ability and
                // whether the device can push. itemAlarmButtonClick reads it: 2 toggles push, 1
                // opens the RF alarm flow, 0 does nothing.
                int armType = Utility.getDeviceAlarmType(device.getDeviceAbilityInfo().getPushAlarm(), device.getDeviceAbilityInfo().getRfAlarmAbility(),device.getDeviceCallbackInfo().getCanPush());
                editDevice.setChannelCount(openDeviceRet);
                editDevice.setArmType(armType);
                editDevice.setDeviceType(device.getDeviceCallbackInfo().getDeviceType());
                
                Device glDevice = GlobalAppManager.getInstance().getDeviceByDeviceID(device.getDeviceId());
                glDevice.setChannelCount(openDeviceRet);
                glDevice.setArmType(armType);
                glDevice.setDeviceType(device.getDeviceCallbackInfo().getDeviceType());

                GlobalAppManager.getInstance().updateDevice(editDevice);
                
                // The password prompt appears only for logins from a list row; config, Wi‑Fi and
                // alarm logins go on. OK sends COMMAND_DEVICE_CHANGE_PASSWORD with the original
                // DEIVICE_LIST_KEY_FROM, so uiAfterChangePassword can resume the same flow.
                if(device.getIsUnsafePassword() && DEIVICE_LIST_KEY_FROM_LIST_ITEM == fromWitch)
                {
                    mUIHandler.post(new Runnable()
                    {   
                        public void run()
                        {
                            mProgressBar.setVisibility(View.GONE);
                            mDeviceListAdapter.notifyDataSetChanged();
                            
                            mActivity.getPasswordDialogControl().showDialog();
                            mActivity.getPasswordDialogControl().setPasswordDialogDelegate(new PasswordDialogControl.PasswordDialogDelegate()
                            {
                                @Override
                                public void okClick(View view)
                                {
                                    mProgressBar.setVisibility(View.VISIBLE);
                                    mProgressBar.setProgressBarDesText(R.string.device_password_dialog_modify_password);
                                    mDeviceListAdapter.notifyDataSetChanged();
                                    
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("COMMAND_DATA_DEVICE_KEY", device);
                                    bundle.putInt(DEIVICE_LIST_KEY_FROM, fromWitch);
                                    // The new password is read from the dialog's field at the
                                    // moment OK is pressed.
                                    bundle.putString("NEW_PASSWORD", mActivity.getPasswordDialogControl().getNewPassEditText().getText().toString());
                                    sendDeviceMes(bundle, Device.COMMAND_DEVICE_CHANGE_PASSWORD, device);
                                    mActivity.getPasswordDialogControl().hideDialog();
                                }

                                @Override
                                public void cancelClick(View view)
                                {
                                    mActivity.getPasswordDialogControl().hideDialog();
                                }
                            });
                        }
                    });
                    
                    // Returning false stops mesDevicListSaveDevice from navigating. The dialog
                    // drives what happens next.
                    return false;
                }
            }
            
            // From here on the device is the preview target. All channels are cleared, then every
            // channel of each listed device with this id is selected, then the selection is saved.
            // Example: a listed 4-channel device ends with channels 0 to 3 selected, and every
            // other device with none.
            GlobalApplication.getInstance().setLoginType(InfoManager.PREVIEW_LOGIN_TYPE_PREVIEW);
            GlobalAppManager.getInstance().setAllChannelsNotSel();

            for(int i = 0; i < GlobalAppManager.getInstance().getDevicesCount(); i++)   
            {   
                Device setSelDevice = GlobalAppManager.getInstance().getDeviceAtIndex(i);

                // A listed device with a channel count of 0 selects nothing, so preview gets no
                // channels from it.
                if((setSelDevice != null) && (setSelDevice.getChannelCount() != 0) && (setSelDevice.getDeviceId() == device.getDeviceId()))
                {
                    for(int j = 0; j < setSelDevice.getChannelCount(); j++) 
                    {
                        setSelDevice.getChannelList().get(j).setIsSelected(1);
                    }
                }
            }
            
            GlobalAppManager.getInstance().updateChannelsSelInfo();
        }

        return ret;
    }
    
    /**
     * The device step runs first, as in mesPushAction.
     */
    public void mesDeviceListChangePassword(Bundle bundle)
    {
        uiAfterChangePassword(handleChangePassword(bundle), bundle);
    }
    
    /**
     * On 0, the new password is stored on the bundle's device and the original flow's command is
     * resent with IS_NEED_TO_RELOGIN true. handleChangePassword has already closed the device, so
     * the resend logs in again with the new password. A DEIVICE_LIST_KEY_FROM outside the four
     * flows sends nothing but still hides the dialog. On failure, the error text goes into the
     * password dialog's description view.
     */
    public void uiAfterChangePassword(final int errorCode, Bundle bundle)
    {
        final int fromWhich = bundle.getInt(DEIVICE_LIST_KEY_FROM);
        final Device device = (Device)bundle.getParcelable("COMMAND_DATA_DEVICE_KEY");
        final String newPassword = bundle.getString("NEW_PASSWORD");
        
        mUIHandler.post(new Runnable()
        {   
            public void run()
            {
                if(device == null)
                {
                    Log.e(TAG, "device is null ");
                    mActivity.getPasswordDialogControl().getDescriptTextView().setText("device is null");
                }
                else if(errorCode == 0)
                {
                    device.setPassword(newPassword);

                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgressBarDesText(R.string.devices_page_logining_device);

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("COMMAND_DATA_DEVICE_KEY",  device);
                    bundle.putBoolean("IS_NEED_TO_RELOGIN",  true);
                    // getDevicePosition gives the row index, which the alarm flow's afterHandlerUi
                    // reads as DeviceIndex.
                    bundle.putInt("DeviceIndex", GlobalAppManager.getInstance().getDevicePosition(device.getDeviceId()));
                    
                    if(DEIVICE_LIST_KEY_FROM_CONFIG == fromWhich)
                    {
                        sendDeviceMes(bundle, Device.COMMAND_CONFIG_SAVE_DEVICE, device);
                    }
                    else if (DEIVICE_LIST_KEY_FROM_LIST_ITEM == fromWhich) 
                    {
                        sendDeviceMes(bundle, Device.COMMAND_DEVICE_LIST_SAVE_DEVICE, device);
                    }
                    else if(DEIVICE_LIST_KEY_FROM_ALERT == fromWhich)
                    {
                        sendDeviceMes(bundle, Device.COMMAND_CONFIG_ALARM_DEVICE, device);
                    }
                    else if(DEIVICE_LIST_KEY_FROM_WIFI == fromWhich)
                    {
                        sendDeviceMes(bundle, Device.COMMAND_CONFIG_WIFI_DEVICE, device);
                    }
                    
                    mActivity.getPasswordDialogControl().hideDialog();
                }
                else 
                {
                    String setFailedString = InfoManager.getErrorStringByID(mActivity, errorCode);
                    mActivity.getPasswordDialogControl().getDescriptTextView().setText(setFailedString);
                }
                
                // Runs on every outcome, so the row reflects the current state.
                mDeviceListAdapter.notifyDataSetChanged();
            }
         });
    }
    
    /**
     * Returns 0 if the remote change succeeds, -1 if it fails, or ERROR_DEVICE_IS_NULL without a
     * device. The device is closed afterwards in both success and failure.
     */
    public int handleChangePassword(Bundle bundle)
    {
        Device device = (Device)bundle.getParcelable("COMMAND_DATA_DEVICE_KEY");
        String newPassword = bundle.getString("NEW_PASSWORD");  
        int errorcode = -1;
        
        if(device == null)
        {
            errorcode = InfoManager.ERROR_DEVICE_IS_NULL;
        }
        else 
        {
            if(device.remoteModifyDevicePassword(newPassword))
            {
                errorcode = 0;
            }
            else
            {
                errorcode = -1;
            }
            device.closeDevice();
        }

        return errorcode;
    }
    
    /**
     * Handles the list-row login (loginAndGotoPreview). The state is set to DEVICE_LIST_ITEM_STATE
     * before saveDevice, so a cancel or another flow started in the meantime stops the navigation
     * below. If the device is open, the player is shown, switching from playback to preview if
     * needed. A closed device with login result -2 gets the credential dialog; any other failure
     * gets a toast.
     */
    public void mesDevicListSaveDevice(Bundle bundle)
    {
        final Device device = (Device)bundle.getParcelable("COMMAND_DATA_DEVICE_KEY");
            
        if(device == null)
        {
            mProgressBar.setVisibility(View.GONE);
        } 
        else 
        {
            bundle.putInt(DEIVICE_LIST_KEY_FROM, DEIVICE_LIST_KEY_FROM_LIST_ITEM);
            setOperationState(DEVICE_LIST_ITEM_STATE);
            
            // false means the unsafe-password dialog has taken over, so nothing is posted.
            if(saveDevice(bundle))
            {
                mUIHandler.post(new Runnable()
                {   
                    public void run()
                    {
                        mDeviceListAdapter.notifyDataSetChanged();
                        
                        if(getOperationState() == DEVICE_LIST_ITEM_STATE)
                        {
                            mProgressBar.setVisibility(View.INVISIBLE);
                            if(device.getIsDeviceOpen() == false)
                            {
                                if(-2 == device.getLoginRet())
                                {
                                    showPasswordErrorDialog(Device.COMMAND_DEVICE_LIST_SAVE_DEVICE, device);
                                }
                                else 
                                {
                                    String channelCountString = mActivity.getResources().getString(R.string.common_login_failed_dialog_message);

                                    Toast.makeText(mActivity, channelCountString,Toast.LENGTH_LONG).show();
                                }
                            }
                            else 
                            {
                                PlayerFragment playerFragment = mActivity.getPlayerFragment();
                                
                                if(playerFragment == null)
                                {
                                    Log.e(TAG, "(run) --- playerFragment is null");
                                }
                                else
                                {
                                    // In playback mode the player is shown and then switched to
                                    // preview. In preview mode it is only shown. Any other mode
                                    // does nothing.
                                    if(playerFragment.getPlayerMode() == PlayerFragment.PLAYER_MODE_PLAYBACK)
                                    {
                                        mActivity.gotoPlayerFragment();
                                        playerFragment.gotoPreviewFragment();
                                    }
                                    else if(playerFragment.getPlayerMode() == PlayerFragment.PLAYER_MODE_PREVIEW)
                                    {
                                        mActivity.gotoPlayerFragment();
                                    }
                                }
                            }
                        }
                    }
                 });
            }
        }
    }

    /**
     * Asks for the user name and password after a login result of -2, then retries the given
     * command. The fields are prefilled from the device. With a user name present, focus goes to
     * the password with the cursor at its end; otherwise it goes to the user name.
     */
    public void showPasswordErrorDialog(int command,final Device device)
    {
       
        if (device != null) 
        {
            EditText userNameEditText = mActivity.getResetLoginInfoDialogControl().getUserNameEditText();
            EditText passwordEditText = mActivity.getResetLoginInfoDialogControl().getPasswordEditText();
            userNameEditText.setText(device.getUserName());
            passwordEditText.setText(device.getPassword());
            if(!"".equals(device.getUserName()))
            {
                passwordEditText.requestFocus();
                passwordEditText.setSelection(device.getPassword().length());
            }
            else 
            {
                userNameEditText.requestFocus();
            }
            mActivity.getResetLoginInfoDialogControl().showDialog();
            
            final int m_command = command;
            mActivity.getResetLoginInfoDialogControl().setPasswordDialogDelegate(new ResetLoginInfoDialogControl.ResetDialogDelegate()
            {
                @Override
                public void okClick(View view)
                {
                    String username = mActivity.getResetLoginInfoDialogControl().getUserNameEditText().getText().toString();
                    String password = mActivity.getResetLoginInfoDialogControl().getPasswordEditText().getText().toString();
                    
                    device.setUserName(username);
                    device.setPassword(password);
                    // The credentials are written to both the passed device and the list's device
                    // with the same id, so either object logs in with them.
                    Device glDevice = GlobalAppManager.getInstance().getDeviceByDeviceID(device.getDeviceId());
                    glDevice.setUserName(username);
                    glDevice.setPassword(password);
                   
                    GlobalAppManager.getInstance().updateDevice(device);
                
                    mActivity.getResetLoginInfoDialogControl().hideDialog();

                    mUIHandler.post(new Runnable()
                    {
                        public void run()
                        {
                            // 0 is View.VISIBLE.
                            mProgressBar.setVisibility(0);
                            mProgressBar.setProgressBarDesText(R.string.devices_page_logining_device);
                        }
                    });
                    
                    mDeviceListAdapter.notifyDataSetChanged();                       
                    
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("COMMAND_DATA_DEVICE_KEY", device);
                    bundle.putBoolean("IS_NEED_TO_RELOGIN", true);
                    bundle.putInt("DeviceIndex", GlobalAppManager.getInstance().getDevicePosition(device.getDeviceId()));
                    // m_command is the flow that failed, so the retry lands back in the same
                    // handler with relogin forced.
                    sendDeviceMes(bundle, m_command, device);
                }

                @Override
                public void cancelClick(View view)
                {
                    mActivity.getResetLoginInfoDialogControl().hideDialog();
                }
            });
        }
    }
    
    /**
     * Each config flow runs through its BCMessageHandler, whose ISendMessageHandler supplies the
     * device step and the result step.
     */
    public void mesConfigSaveDevice(Bundle bundle)
    {
        mSaveConfigDeviceHandler.handlerCommandMessage(bundle);
    }
    
    public void mesConfigWifiDevice(Bundle bundle)
    {
        mSaveWifiDeviceHandler.handlerCommandMessage(bundle);
    }
    
    public void mesConfigAlarmDevice(Bundle bundle)
    {
        mSaveAlarmDeviceHandler.handlerCommandMessage(bundle);

    }
    
    /**
     * An open attempt, then a delayed UI refresh. It handles the try-open command sent on resume
     * and for newly found devices.
     */
    public void mesTryToOpenDevice(Bundle bundle)
    {
         handlerTryToOpenDevice(bundle);
         uiAfterTryToOpenDevice(bundle);
    }
    
    /**
     * The loop body runs once. A failed open other than -2 raises i to 1 and ends the loop, and
     * any other result breaks out, so openDevice is called exactly once per call.
     */
    public void handlerTryToOpenDevice(Bundle bundle)
    {
        Device device = (Device)bundle.getParcelable("COMMAND_DATA_DEVICE_KEY");
        
        if(device == null || bundle == null)
        {
            return;
        }
        
        for(int i = 0; i <= 0; )
        {
            device.openDevice();
            
            if((device.getLoginRet() < 0 && (-2 != device.getLoginRet())))
            {
                i++;
            }
            else 
            {
                break;
            }
        }
    }
    
    /**
     * After 1000 ms on the UI thread, a device whose login result is not negative gets its channel
     * count, arm type and device type copied from its callback info and saved. The list is
     * refreshed either way.
     */
    public void uiAfterTryToOpenDevice(final Bundle bundle)
    {
        
        mUIHandler.postDelayed(new Runnable()
        {   
            public void run()
            {
                if(bundle == null)
                {
                    Log.e(TAG, "(run) --- bundle is null");
                }
                else
                {
                    Device device = (Device)bundle.getParcelable("COMMAND_DATA_DEVICE_KEY");
                    
                    if(device != null)
                    {
                        if(device.getLoginRet() >= 0)
                        {
                            int channelCount = device.getDeviceCallbackInfo().getChannelNum();
                            device.setChannelCount(channelCount);
                            int armType = Utility.getDeviceAlarmType(device.getDeviceAbilityInfo().getPushAlarm(), device.getDeviceAbilityInfo().getRfAlarmAbility(),device.getDeviceCallbackInfo().getCanPush());
                            device.setArmType(armType);
                            device.setDeviceType(device.getDeviceCallbackInfo().getDeviceType());
                            GlobalAppManager.getInstance().updateDevice(device);
                        }
                        
                        mDeviceListAdapter.notifyDataSetChanged();
                    }
                }
            }
         },1000);
    }
    
    /**
     * Reconnects a device by id with at most two opens, two seconds apart. Trace: the first open
     * fails, index becomes 1, sleep 2000 ms; the second fails, index becomes 2, and it returns -1.
     * A success returns 0. If onDeviceListPause clears the flag during the sleep, the loop ends
     * and 0 is returned. An unknown id or any exception returns -1.
     */
    public int handlerReconnecte(Bundle bundle)
    {
        int result = -1;
        
        try
        {
            int recDeviceID = bundle.getInt("COMMAND_DATA_DEVICE_ID_KEY");
            int index = 0;
            Device device = GlobalAppManager.getInstance().getDeviceByDeviceID(recDeviceID);
            if(device != null)
            {
                // Closed first, so each attempt starts from a fresh open.
                device.closeDevice();
                
                device.setShouldReconnect(true);
                while(device.getShouldReconnect())
                {
                    int ret = device.openDevice();
                        
                        if(ret >= 0)
                        {
                            device.setShouldReconnect(false);
                            return 0;
                        }
                        else
                        {
                            index++;
                            
                            if(index >= 2)
                            {
                                device.setShouldReconnect(false);
                                return result;
                            }
                            else
                            {
                                Thread.sleep(2000);
                            }
                        }
                }
                return 0;
            }
            else 
            {
                return result;
            }
        }
        catch (Exception e)
        {
            
        }
   
        return result;
    }
    
    /**
     * The reconnect result only leads to a list refresh.
     */
    public void mesDeviceListReconnecte(Bundle bundle)
    {
        uiAfterReconnect(handlerReconnecte(bundle));
    }
    
    public void uiAfterReconnect(final int errorCode)
    {
       mUIHandler.post(new Runnable()
       {   
            public void run()
            {
               if(errorCode == 0||-1 != errorCode)
               {

               }
               
               // Runs whatever the code, so the row shows the device's current state.
               mDeviceListAdapter.notifyDataSetChanged();
            }
       });
   }
    
    /**
     * Refreshes the list when a bundle is given; a null bundle is only logged.
     */
    public void reconnectAction(int errorCode, Bundle bundle)
    {
        if(bundle == null)
        {
            Log.e(TAG, "(reconnectAction) --- bundle is null");
        }
        else
        {
            mDeviceListAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Entry point for every device command. It installs a new DeviceListImplement as the device's
     * list delegate, so the reply comes back to this fragment. It then tags the bundle with the
     * command under DEVICE_COMMAND_KEY and sends it. A null device or bundle sends nothing.
     */
    public void sendDeviceMes(Bundle bundle , int command, Device device)
    {
        if((device != null) && (bundle != null))
        {
            device.setCommandDeviceListDelegate(new DeviceListImplement());
            bundle.putInt("DEVICE_COMMAND_KEY", command);
            device.sendDeviceCommand(bundle);
        }
    }
    
    /**
     * Sets the RF mode on the device at the index and refreshes, on the UI thread. The index is
     * first checked with Utility.isInList against the current device count, so a row removed in
     * the meantime is skipped.
     */
    public void refreshAlarmBySelAndIndex(final int alarmSel, final int index)
    {
        mUIHandler.post(new Runnable()
        {   
            public void run()
            {
                if(Utility.isInList(index, GlobalAppManager.getInstance().getDevicesCount()))
                {
                    Device device = GlobalAppManager.getInstance().getDeviceAtIndex(index);
                    if(device != null)
                    {

                        device.setRFMode(alarmSel);
                       
                        mDeviceListAdapter.notifyDataSetChanged();
                    }
                }
            }
         });
        
    }
    
    /**
     * Maps an adapter position to a visible row. ListView keeps children only for visible rows, so
     * position 7 with first visible 5 is child 2. Rows off screen give null from getChildAt, and
     * the getters below pass that null on.
     */
    public LinearLayout getListItemByIndex(int index)
    {
        return ((LinearLayout)mDeviceListView.getChildAt(index - mDeviceListView.getFirstVisiblePosition()));
    }

    /**
     * Each of these getters finds one push or alarm view inside a row, or returns null when the
     * row is not visible.
     */
    public LinearLayout getPushLayoutByIndex(int index)
    {
        LinearLayout listItem = getListItemByIndex(index);
        return (listItem == null) ? null : (LinearLayout) listItem
                .findViewById(R.id.device_alarm_push_layout);
    }
    
    public TextView getPushTextViewByIndex(int index)
    {
        LinearLayout listItem = getListItemByIndex(index);
        return (listItem == null) ? null : (TextView) listItem
                .findViewById(R.id.device_alarm_push_text);
    }
    
    public LinearLayout getArmLaoutByIndex(int index)
    {
        LinearLayout listItem = getListItemByIndex(index);
        return (listItem == null) ? null : (LinearLayout) listItem
                .findViewById(R.id.device_alarm_arm);
    }
    

    public LinearLayout getHomeLayoutByIndex(int index)
    {
        LinearLayout listItem = getListItemByIndex(index);
        return (listItem == null) ? null : (LinearLayout) listItem
                .findViewById(R.id.device_alarm_home_layout);
    }
    
    public LinearLayout getDisArmLayoutByIndex(int index)
    {
        LinearLayout listItem = getListItemByIndex(index);
        return (listItem == null) ? null : (LinearLayout) listItem
                .findViewById(R.id.device_alarm_disarm_layout);
    }
    
    @Override
    public void addButtonClick(View view)
    {
        // A blank Device opens the edit screen in order to add a new one.
        Device device = new Device();
        gotoDeviceEditFragmentWithDevice(device);
    }
    
    /**
     * Both overloads post to the UI thread, hide the progress bar and show a one-button alert with
     * the app's animation and background; OK only dismisses it. This one takes the message as
     * text, the other as a string resource id.
     */
    public void showAlertDialog(final int title, final String message)
    {
        mUIHandler.post(new Runnable()
        {   
            public void run()
            {
                mProgressBar.setVisibility(View.INVISIBLE);
                
                AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(R.string.common_dialog_ok_button, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        }).show();
                alertDialog.getWindow().setWindowAnimations(R.style.PopuAnimation);
                alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.device_remote_bg_postion_seletor);
                
            }
         });
    }
    
    public void showAlertDialog(final int titleID, final int messageID)
    {
        mUIHandler.post(new Runnable()
        {   
            public void run()
            {
                mProgressBar.setVisibility(View.INVISIBLE);
                
                AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                        .setTitle(titleID)
                        .setMessage(messageID)
                        .setPositiveButton(R.string.common_dialog_ok_button, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        }).show();
                alertDialog.getWindow().setWindowAnimations(R.style.PopuAnimation);
                alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.device_remote_bg_postion_seletor);
            }
         });
    }
    
    /**
     * Row tap. A login result of -2 asks for credentials first. Otherwise it shows the progress
     * bar and sends the list-row login, reopening unless the device is in DEVICE_OPENING state.
     * The reply arrives in mesDevicListSaveDevice.
     */
    @Override
    public void itemLatoutClick(View view, int position)
    {
        Device device = GlobalAppManager.getInstance().getDeviceAtIndex(position);

        if(device != null)
        {
            if(-2 == device.getLoginRet())
            {
                showPasswordErrorDialog(Device.COMMAND_DEVICE_LIST_SAVE_DEVICE, device);
            }
            else
            {
                GlobalApplication.getInstance().setLoginType(InfoManager.PREVIEW_LOGIN_TYPE_PREVIEW);
                
                mUIHandler.post(new Runnable()
                {
                    public void run()
                    {
                        mProgressBar.setVisibility(0);
                        mProgressBar.setProgressBarDesText(R.string.devices_page_logining_device);
                    }
                });
                
                boolean isNeedToReLogin;
                
                // A device still opening is not opened again, so saveDevice only reads its current
                // state. The set, Wi‑Fi and alarm clicks use the same rule.
                if(DeviceStateEnum.DEVICE_OPENING == device.getState())
                {
                    isNeedToReLogin = false;
                }
                else 
                {
                    isNeedToReLogin = true;
                }
                
                mDeviceListAdapter.notifyDataSetChanged();
                
                Bundle bundle = new Bundle();
                bundle.putParcelable("COMMAND_DATA_DEVICE_KEY", device);
                bundle.putBoolean("IS_NEED_TO_RELOGIN", isNeedToReLogin);
                sendDeviceMes(bundle, Device.COMMAND_DEVICE_LIST_SAVE_DEVICE, device);
            }
        }
    }

    /**
     * The arm type picks the action: 2 toggles push; 1 logs in for the RF alarm flow, whose reply
     * reaches SaveAlarmDeviceHandlerImplements; 0 does nothing.
     */
    @Override
    public void itemAlarmButtonClick(View view, int position)
    {
        Device device = GlobalAppManager.getInstance().getDeviceAtIndex(position);
        
        if(device != null)
        {
            if(2 == device.getArmType())
            {
                pushControl(position);
            }
            else if (1 == device.getArmType())
            {
                if(-2 == device.getLoginRet())
                {
                    showPasswordErrorDialog(Device.COMMAND_CONFIG_ALARM_DEVICE, device);
                }
                else
                {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgressBarDesText(R.string.devices_push_get_alarm_info);
                    
                    
                    boolean isNeedToReLogin;
                    
                    if(DeviceStateEnum.DEVICE_OPENING == device.getState())
                    {
                        isNeedToReLogin = false;
                    }
                    else 
                    {
                        isNeedToReLogin = true;
                    }
                    
                    mDeviceListAdapter.notifyDataSetChanged();
                    
                    Bundle bundle = new Bundle();
                    bundle.putInt("DeviceIndex", position);
                    bundle.putParcelable("COMMAND_DATA_DEVICE_KEY", device);
                    bundle.putBoolean("IS_NEED_TO_RELOGIN", isNeedToReLogin);
                    sendDeviceMes(bundle, Device.COMMAND_CONFIG_ALARM_DEVICE, device);
                }
            }
            else if (device.getArmType() == 0)
            {
                return;
            }
        }
    }

    
    /**
     * The edit screen gets a clone of the listed device rather than the list's own object.
     */
    @Override
    public void itemEditButtonClick(View view, int position)
    {
        ArrayList<Device> devices = (ArrayList<Device>)GlobalAppManager.getInstance().getDeviceList();
        
        if(devices == null)
        {
            Log.e(TAG, "devices is null!");
        }
        else if(position == devices.size())//position after the last device
        {
            return ;
        }
        else
        {
            Device device = GlobalAppManager.getInstance().getDeviceAtIndex(position);
            
            if(device == null)
            {
                Log.e(TAG, "device is null!");
            }
            else
            {
                gotoDeviceEditFragmentWithDevice((Device)device.clone());
            }
        }
        
    }

    /**
     * Settings button. It logs in via COMMAND_CONFIG_SAVE_DEVICE, and on success
     * SaveConfigDeviceHandlerImplements opens remote config. A login result of -2 asks for
     * credentials first.
     */
    @Override
    public void itemSetButtonClick( View view, int position)
    {
        ArrayList<Device> devices = (ArrayList<Device>)GlobalAppManager.getInstance().getDeviceList();
        
        if(devices == null)
        {
            Log.e(TAG, "devices is null!");
        }
        else if(position == devices.size())//position after the last device
        {
            return ;
        }
        else
        {
            Device device = GlobalAppManager.getInstance().getDeviceAtIndex(position);
            
            if(device == null)
            {
                Log.e(TAG, "device is null!");
            }
            else
            {
                if(-2 == device.getLoginRet())
                {
                    showPasswordErrorDialog(Device.COMMAND_CONFIG_SAVE_DEVICE, device);
                }
                else 
                {
                    mUIHandler.post(new Runnable()
                    {   
                        public void run()
                        {
                            mProgressBar.setVisibility(View.VISIBLE);
                            mProgressBar.setProgressBarDesText(R.string.devices_page_logining_device);
                        }
                    });
                    
                    boolean isNeedToReLogin;
                    
                    if(DeviceStateEnum.DEVICE_OPENING == device.getState())
                    {
                        isNeedToReLogin = false;
                    }
                    else 
                    {
                        isNeedToReLogin = true;
                    }
                    
                    mDeviceListAdapter.notifyDataSetChanged();
                    
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IS_NEED_TO_RELOGIN", isNeedToReLogin);
                    bundle.putParcelable("COMMAND_DATA_DEVICE_KEY", device);
                    sendDeviceMes(bundle, Device.COMMAND_CONFIG_SAVE_DEVICE, device);
                }
            }
        }
    }
    
    /**
     * Same as itemSetButtonClick, but for Wi‑Fi config through COMMAND_CONFIG_WIFI_DEVICE and
     * SaveWifiDeviceHandlerImplements.
     */
    @Override
    public void itemWifiButtonClick( View view, int position)
    {
        ArrayList<Device> devices = (ArrayList<Device>)GlobalAppManager.getInstance().getDeviceList();
        
        if(devices == null)
        {
            Log.e(TAG, "devices is null!");
        }
        else if(position == devices.size())//position after the last device
        {
            return ;
        }
        else
        {
            Device device = GlobalAppManager.getInstance().getDeviceAtIndex(position);
            
            if(device == null)
            {
                Log.e(TAG, "device is null!");
            }
            else
            {
                if(-2 == device.getLoginRet())
                {
                    showPasswordErrorDialog(Device.COMMAND_CONFIG_WIFI_DEVICE, device);
                }
                else
                {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgressBarDesText(R.string.devices_page_logining_device);
                    
                    
                    boolean isNeedToReLogin;
                    
                    if(DeviceStateEnum.DEVICE_OPENING == device.getState())
                    {
                        isNeedToReLogin = false;
                    }
                    else 
                    {
                        isNeedToReLogin = true;
                    }
                    
                    mDeviceListAdapter.notifyDataSetChanged();
                    
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IS_NEED_TO_RELOGIN", isNeedToReLogin);
                    bundle.putParcelable("COMMAND_DATA_DEVICE_KEY", device);
                    sendDeviceMes(bundle, Device.COMMAND_CONFIG_WIFI_DEVICE, device);
                }
            }
        }
    }
    
    /**
     * Removes a device after confirmation. An open device goes through the device command so it
     * can be unregistered from push and closed first. A closed device is removed from the list at
     * once.
     */
    @Override
    public void itemRemoveButtonClick(View view, final int position)
    {
        ArrayList<Device> devices = (ArrayList<Device>)GlobalAppManager.getInstance().getDeviceList();
        
        if(devices == null)
        {
            Log.e(TAG, "devices is null!");
        }
        else if(position == devices.size())//position after the last device
        {
            return ;
        }
        else
        {
            final Device device = GlobalAppManager.getInstance().getDeviceAtIndex(position);
            
            if(device == null)
            {
                Log.e(TAG, "device is null!");
            }
            else
            {
                AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                .setTitle(R.string.devices_page_delete_dialog_titile)
                .setMessage(R.string.devices_page_delete_dialog_message)
                .setPositiveButton(R.string.common_dialog_ok_button, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if(device.getIsDeviceOpen())
                        {
                            mProgressBar.setVisibility(View.VISIBLE);
                            mProgressBar.setProgressBarDesText(R.string.devices_page_delete_removeing);
                            sendRemoveDevicesByIndex(position);
                        }
                        else 
                        {
                            removeDevce(position);
                        }
                    }
                }).setNegativeButton(R.string.common_dialog_cancel_button, new DialogInterface.OnClickListener()
                {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        
                    }
                })
                .show();
                alertDialog.getWindow().setWindowAnimations(R.style.PopuAnimation);
                alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.device_remote_bg_postion_seletor);
            }
        }
    }

    @Override
    public void itemPushButtonClick(View view, int position)
    {
         Log.e(TAG, "position" + position);
        // Same toggle as the alarm button on a push-only device.
        pushControl(position);
    }
    
    /**
     * Each of the three arm buttons needs admin permission and sends COMMAND_DEVICE_SET_ARM with
     * AlarmType 0, 1 or 2; mesSetAlarmType does the work. A missing device does nothing here.
     */
    @Override
    public void itemArmButtonClick(View view, int position)
    {
        Device device = GlobalAppManager.getInstance().getDeviceAtIndex(position);
        
        if(device != null)
        {
            if (!device.getIsHasAdminPermission())
            {
                Toast.makeText(mActivity, R.string.common_no_admin_permission_message,
                        Toast.LENGTH_SHORT).show();
            }
            else
            {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgressBarDesText(R.string.devices_alarm_set_away);
                 
                Bundle bundle = new Bundle();
                bundle.putInt("DeviceIndex", position);
                bundle.putInt("AlarmType", 0);
        
                sendDeviceMes(bundle, Device.COMMAND_DEVICE_SET_ARM, device);
            }
        }
    }

    /**
     * Unlike the arm button, a missing device here shows the login-failed alert.
     */
    @Override
    public void itemHomeButtonClick(View view, int position)
    {
        Device device = GlobalAppManager.getInstance().getDeviceAtIndex(position);
        
        if(device == null)
        {
            showAlertDialog(R.string.common_login_failed_dialog_title, R.string.common_login_failed_dialog_message);
        }
        else 
        {
            if (!device.getIsHasAdminPermission())
            {
                Toast.makeText(mActivity, R.string.common_no_admin_permission_message,
                        Toast.LENGTH_SHORT).show();
            }
            else
            {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgressBarDesText(R.string.devices_alarm_set_night);
                
                Bundle bundle = new Bundle();
                bundle.putInt("DeviceIndex", position);
                bundle.putInt("AlarmType", 1);
        
                sendDeviceMes(bundle, Device.COMMAND_DEVICE_SET_ARM, device);
            }
        }
    }

    @Override
    public void itemDisArmButtonClick(View view, int position)
    {
        Device device = GlobalAppManager.getInstance().getDeviceAtIndex(position);
        
        if(device == null)
        {
            showAlertDialog(R.string.common_login_failed_dialog_title, R.string.common_login_failed_dialog_message);
        }
        else 
        {
            if (!device.getIsHasAdminPermission())
            {
                Toast.makeText(mActivity, R.string.common_no_admin_permission_message,
                        Toast.LENGTH_SHORT).show();
            }
            else
            {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgressBarDesText(R.string.devices_alarm_set_mute);
                Bundle bundle = new Bundle();
                bundle.putInt("DeviceIndex", position);
                bundle.putInt("AlarmType", 2);
        
                sendDeviceMes(bundle, Device.COMMAND_DEVICE_SET_ARM, device);
            }
        }
    }

    
    public void uiAfterDeviceListSearchOpen(final Bundle bundle)
    {
        mUIHandler.post(new Runnable()
        {
            public void run()
            {
                if (bundle != null)
                {
                    bundle.getInt(GlobalAppManager.BUNDLE_KEY_ERROR_CODE);
                }
            }
        });
    }
    
    /**
     * Adds a device found by the search when its host is not listed yet (isDeviceHostExist returns
     * -1) and its UID is not the empty string. The new device is saved, observed and sent a
     * try-open command, just like a never-logged-in device on resume.
     */
    public void uiAfterSearchCallback(Device device)
    {
        if(device != null)
        {
            int exsitRet =  GlobalAppManager.getInstance().isDeviceHostExist(device);
            if(-1 == exsitRet && !device.getDeviceUid().equals(""))
            {
                GlobalAppManager.getInstance().addDevice(device);
                
                GlobalAppManager.getInstance().updateDevice(device);
                
                
                try
                {
                    device.addObserver(this);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                
                Bundle bundle = new Bundle();
                bundle.putParcelable("COMMAND_DATA_DEVICE_KEY", device);
                sendDeviceMes(bundle, Device.COMMAND_DEVICE_LIST_TRY_TO_OPEN_DEVICE, device);
                mDeviceListAdapter.notifyDataSetChanged();
            }
        }
    }
    
    public void uiAfterDeviceListSearchClose(Bundle bundle)
    {

    }
    
    public DeviceConfigDeviceListAdapter getDeviceListAdapter()
    {
        return mDeviceListAdapter;
    }
    
    /**
     * Observer callback from a Device. data must be a Bundle whose DEVICE_DATA_CHANGE_KEY names
     * the change. Callback-info and state changes both post a list refresh, and other names are
     * ignored. Anything thrown, such as a cast failure for non-Bundle data, is printed.
     */
    @Override
    public void update(Observable observable, Object data)
    {
        try
        {
            if ((data == null) || (observable == null))
            {
                Log.e(TAG, "(update) --- data or observable is null");

                return;
            }

            if (observable instanceof Device)
            {
                Bundle bundle = (Bundle) data;
                Device device = (Device) observable;

                String dateName = bundle.getString("DEVICE_DATA_CHANGE_KEY");

                if (dateName == null)
                {
                    Log.e(TAG, "(update) --- dateName is null");
                }
                else if ("DEVICE_DATA_CHANGE_VALUE_CALL_BACK_INFO".equals(dateName))
                {
                    mUIHandler.post(new DeviceListDeviceUpdateRun(bundle));
                }
                else if (dateName.equals("DEVICE_DATA_CHANGE_VALUE_STATE"))
                {
                    mUIHandler.post(new DeviceListDeviceUpdateRun(bundle));
                }
            }
        }
        catch (Exception e)
        {
             e.printStackTrace();
        }
    }
    
    /**
     * Refreshes the whole list on the UI thread.
     */
    private class DeviceListDeviceUpdateRun implements Runnable
    {
        Bundle bundle;
        
        public DeviceListDeviceUpdateRun(Bundle bundle)
        {
            this.bundle = bundle;
        }
        
        public void run()
        {
            mDeviceListAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Receives a device's command results and sends each callback to the mes* method for that
     * flow. sendDeviceMes installs a new instance with every command.
     */
    public class DeviceListImplement implements Device.ICommandDeviceListDelegate
    {
        @Override
        public void tryToLogin(Bundle bundle)
        {
            mesTryToOpenDevice(bundle);
        }
        
        @Override
        public void loginAndGotoPreview(Bundle bundle)
        {
            mesDevicListSaveDevice(bundle);
        }

        @Override
        public void loginAndGotoConfig(Bundle bundle)
        {
            mesConfigSaveDevice(bundle);
        }

        @Override
        public void loginAndGotoWifi(Bundle bundle)
        {
            mesConfigWifiDevice(bundle);
        }

        @Override
        public void loginAndGotoAlarm(Bundle bundle)
        {
            mesConfigAlarmDevice(bundle);
        }

        @Override
        public void removeDevice(Bundle bundle)
        {
            mesRemoveDeviceByIndex(bundle);
        }

        @Override
        public void pushControl(Bundle bundle)
        {
            mesPushAction(bundle);
        }

        @Override
        public void getRFMode(Bundle bundle)
        {
            mesRefreshArmSel(bundle);
        }

        @Override
        public void setRFMode(Bundle bundle)
        {
            mesSetAlarmType(bundle);
        }
        
        @Override
        public void modifyRemotePassword(Bundle bundle)
        {
            mesDeviceListChangePassword(bundle);
        }
    }
    /**
     * Paired with mDevicListSaveDeviceHandler. Every callback is empty, and handlerMessage returns
     * 0.
     */
    public class DevicListSaveDeviceHandlerImplements implements BCMessageHandler.ISendMessageHandler
    {

        @Override
        public void beforeHandlerUi(Bundle msg)
        {

        }

        @Override
        public int handlerMessage(Bundle msg)
        {
            return 0;
        }

        @Override
        public void afterHandlerUi(int errorCode, Bundle msg)
        {

        }
    }
    /**
     * Alarm flow. handlerMessage logs in through saveDevice under DEVICE_ALERT_STATE. It returns 0
     * if the device ends open, -1 if not, 8091 if saveDevice returned false, or
     * ERROR_DEVICE_IS_NULL. afterHandlerUi, while the state still matches, asks for the alarm type
     * on 0 and otherwise hides the bar and reports the failure.
     */
    public class SaveAlarmDeviceHandlerImplements implements BCMessageHandler.ISendMessageHandler
    {

        @Override
        public void beforeHandlerUi(Bundle msg)
        {

        }

        @Override
        public int handlerMessage(Bundle msg)
        {
            int result = -1;
            
            try
            {
                Device device = (Device)msg.getParcelable("COMMAND_DATA_DEVICE_KEY");
                
                if(device == null)
                {
                    result = InfoManager.ERROR_DEVICE_IS_NULL;
                }
                else   
                {
                    // DEIVICE_LIST_KEY_FROM_ALERT is not the list-row value, so saveDevice will
                    // not show the unsafe-password prompt for this flow.
                    msg.putInt(DEIVICE_LIST_KEY_FROM, DEIVICE_LIST_KEY_FROM_ALERT);
                    setOperationState(DEVICE_ALERT_STATE);
                    if(!saveDevice(msg))
                    {
                        result = 8091;
                    }
                    else 
                    {
                        if(device.getIsDeviceOpen())
                        {
                            result = 0;
                        } 
  
                    }
                }
            } 
            catch (Exception e)
            {

            }
            
            return  result;
        }

        @Override
        public void afterHandlerUi(final int errorCode, Bundle msg)
        {
            final Device device = (Device)msg.getParcelable("COMMAND_DATA_DEVICE_KEY"); 
            final int position = msg.getInt("DeviceIndex");
            final Device editDevice = (Device)device.clone(); 

            mUIHandler.post(new Runnable()
            {   
                public void run()
                {
                    mDeviceListAdapter.notifyDataSetChanged();
                    
                    if(getOperationState() == DEVICE_ALERT_STATE)
                    {
                        if(errorCode == 0)
                        {
                            // The progress bar stays up; mesRefreshArmSel hides it after reading
                            // the alarm type.
                            showAlarmViewAndRefresh(position);
                        }
                        
                        else if(-1 == errorCode)
                        {
                            mProgressBar.setVisibility(View.GONE);
                            if(-2 == device.getLoginRet())
                            {
                                showPasswordErrorDialog(Device.COMMAND_CONFIG_ALARM_DEVICE, device);
                            }
                            else 
                            {
                                String channelCountString = mActivity.getResources().getString(R.string.common_login_failed_dialog_message);

                                Toast.makeText(mActivity, channelCountString,Toast.LENGTH_LONG).show();
                            }
                        }
                        
                        else if(8091 == errorCode)
                        {
                            mProgressBar.setVisibility(View.GONE);
                        }
                        
                        else 
                        {                               
                            mProgressBar.setVisibility(View.GONE);
                            Toast.makeText(mActivity, InfoManager.getErrorStringByID(mActivity, errorCode),Toast.LENGTH_LONG).show();
                        }
                    }
                }
             });
        }
    }
    
    /**
     * Config flow, with the same codes as the alarm handler under DEVICE_CONFIG_STATE. Its
     * afterHandlerUi does the UI steps directly instead of posting them.
     */
    public class SaveConfigDeviceHandlerImplements implements BCMessageHandler.ISendMessageHandler
    {

        @Override
        public void beforeHandlerUi(Bundle msg)
        {

        }

        @Override
        public int handlerMessage(Bundle msg)
        {
            int result = -1;
            
            try
            {
                Device device = (Device)msg.getParcelable("COMMAND_DATA_DEVICE_KEY");
                
                if(device == null)
                {
                    result = InfoManager.ERROR_DEVICE_IS_NULL;
                } 
                else 
                {
                    msg.putInt(DEIVICE_LIST_KEY_FROM, DEIVICE_LIST_KEY_FROM_CONFIG);
                    setOperationState(DEVICE_CONFIG_STATE);
                    
                    if(!saveDevice(msg))
                    {
                        result = 8091;
                    }
                    else 
                    {
                        if(device.getIsDeviceOpen())
                        {
                            result = 0;
                        }
                    }
                }
            } 
            catch (Exception e)
            {

            }
            
            return  result;
        }

        @Override
        public void afterHandlerUi(int errorCode, Bundle msg)
        {
            
            FragmentManager fragmentManager = getFragmentManager(); 
            
            if(fragmentManager == null)
            {
                Log.d(TAG, "(itemSetButtonClick) --- fragmentManager is 33 null");
            }
            else
            {
                Log.d(TAG, "(itemSetButtonClick) --- fragmentManager is 33 not null");
            }
            
            final Device device = (Device)msg.getParcelable("COMMAND_DATA_DEVICE_KEY"); 
            final Device editDevice = (Device)device.clone();  
            
            mDeviceListAdapter.notifyDataSetChanged();
            
            // Acts only while DEVICE_CONFIG_STATE is current. On 0 the clone goes to
            // gotoRemoteConfigFragement; -1 leads to the credential dialog or a toast; 8091 does
            // nothing more.
            if(getOperationState() == DEVICE_CONFIG_STATE)
            {
                mProgressBar.setVisibility(View.INVISIBLE);
                
                if(errorCode == 0)
                {
                    gotoRemoteConfigFragement(editDevice);
                }
                else if(-1 == errorCode)
                {
                    if(-2 == device.getLoginRet())
                    {
                        showPasswordErrorDialog(Device.COMMAND_CONFIG_SAVE_DEVICE, device);
                    }
                    else 
                    {
                        String channelCountString = mActivity.getResources().getString(R.string.common_login_failed_dialog_message);

                        Toast.makeText(mActivity, channelCountString,Toast.LENGTH_LONG).show();
                    }
                }
                else if(8091 == errorCode)
                {
                    return;
                }
                else 
                {
                    Toast.makeText(mActivity, InfoManager.getErrorStringByID(mActivity, errorCode),Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * Wi‑Fi flow under DEVICE_WIFI_STATE. It uses the same codes, posts its UI step, and on 0
     * opens Wi‑Fi config with a clone of the device.
     */
    public class SaveWifiDeviceHandlerImplements implements BCMessageHandler.ISendMessageHandler
    {
        @Override
        public void beforeHandlerUi(Bundle msg)
        {

        }

        @Override
        public int handlerMessage(Bundle msg)
        {
            int result = -1;

            try
            {
                Device device = (Device) msg.getParcelable("COMMAND_DATA_DEVICE_KEY");

                if (device == null)
                {
                    result = InfoManager.ERROR_DEVICE_IS_NULL;
                }
                else
                {
                    msg.putInt(DEIVICE_LIST_KEY_FROM, DEIVICE_LIST_KEY_FROM_WIFI);
                    setOperationState(DEVICE_WIFI_STATE);
                    
                    if (!saveDevice(msg))
                    {
                        result = 8091;
                    }
                    else
                    {
                        if (device.getIsDeviceOpen())
                        {
                            result = 0;
                        }
                    }
                }
            }
            catch (Exception e)
            {

            }

            return result;
        }

        @Override
        public void afterHandlerUi(final int errorCode, Bundle msg)
        {
            final Device device = (Device) msg.getParcelable("COMMAND_DATA_DEVICE_KEY");
            final Device editDevice = (Device) device.clone();

            mUIHandler.post(new Runnable()
            {
                public void run()
                {

                    mDeviceListAdapter.notifyDataSetChanged();
                    
                    // A cancel or another flow started meanwhile changes the state, and only the
                    // list refresh above runs.
                    if(getOperationState() == DEVICE_WIFI_STATE)
                    {
                        mProgressBar.setVisibility(View.INVISIBLE);
                        
                        if (errorCode == 0)
                        {
                            gotoRemoteWifiConfigFragement(editDevice);
                        }
                        else if (-1 == errorCode)
                        {
                            if (-2 == device.getLoginRet())
                            {
                                showPasswordErrorDialog(Device.COMMAND_CONFIG_WIFI_DEVICE, device);
                            }
                            else
                            {
                                String channelCountString = mActivity.getResources().getString(R.string.common_login_failed_dialog_message);

                                Toast.makeText(mActivity, channelCountString, Toast.LENGTH_LONG).show();
                            }
                        }
                        else if (8091 == errorCode)
                        {
                            return;
                        }
                        else
                        {
                            Toast.makeText(mActivity, InfoManager.getErrorStringByID(mActivity, errorCode), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }
    
    /**
     * Restarts the device search. It clears the previous search results, sends
     * COMMAND_DEVICE_LIST_SEARCH_OPEN, and reposts itself after DEVICE_SEARCH_INTERVAL until
     * onDeviceListPause removes it.
     */
    public class SearchRunnable implements Runnable
    {
        @Override
        public void run()
        {
            GlobalAppManager.getInstance().getSearchDevices().clear();
            Bundle bundle = new Bundle();
            bundle.putString("DEVICE_COMMAND_KEY", GlobalAppManager.COMMAND_DEVICE_LIST_SEARCH_OPEN);
            GlobalAppManager.getInstance().sendCtrlMes(bundle);
            // Posting this runnable again is what makes the search repeat; removeCallbacks in
            // onDeviceListPause is the only place in this class that stops it.
            mSearchHandler.postDelayed(this, DEVICE_SEARCH_INTERVAL);
        }
    }

}
