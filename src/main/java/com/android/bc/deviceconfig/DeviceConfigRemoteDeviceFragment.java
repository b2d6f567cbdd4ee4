/*
 * Shows the hard disk or SD card list of the device being edited and, when asked, fetches that
 * list from the device. findViews binds the navigation bar, progress bar and list, then sends a
 * get command through sendDeviceMes, which first installs a DeviceHddImplement delegate on the
 * device. The device answers through that delegate: mesGetHDDInfo runs handleGetHDDInfo to open
 * the device and query its disks, and UIAfterGetHDDInfo posts the result to mUIHandler to hide the
 * progress bar and then refresh the list or show a toast. The edit device held by GlobalAppManager
 * is the shared state; it is read on creation and replaced with a fresh clone after a successful
 * query.
 */
package com.android.bc.deviceconfig;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bc.R;
import com.android.bc.component.BaseCancelProgressbar;
import com.android.bc.component.BaseControlFragment;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.info.InfoManager;
import com.android.bc.remoteConfig.RemoteConfigFragment;

public class DeviceConfigRemoteDeviceFragment extends BaseControlFragment
{

    private final static String TAG = "DeviceConfigRemoteDeviceFragment";

    protected Button      mLeftButton, mRightButton;
    protected TextView    mTitle;
    private RelativeLayout mNavigationLayout;

    private BaseCancelProgressbar mCancelProgressbar;

    private RemoteDeviceHDDAdapter  mHDDSAdapter;
    private ListView                mHDDListView;
    /**
     * Decides whether findViews shows the progress bar and sends the get command; onCreateView
     * sets it from the fragment arguments.
     */
    private Boolean                 mIsWantToGetInfo = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // If getArguments() returns null, the call throws and the catch falls back to true, so a
        // fragment created with no arguments always queries; an argument bundle without the key
        // makes getBoolean return false, so no query is sent.
        try
        {
            mIsWantToGetInfo = getArguments().getBoolean("KEY_IS_WANT_TO_GET_INFO");
        }
        catch (Exception e)
        {
            mIsWantToGetInfo = true;
        }
        return inflater.inflate(R.layout.remote_config_device_hdd_fragment,
                container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        findViews();
    }
    /**
     * The delegate is set before sending so the device's answer comes back to this fragment. The
     * command number goes into the bundle under DEVICE_COMMAND_KEY, and nothing is sent when
     * either the bundle or the device is null.
     */
    public void sendDeviceMes(Bundle bundle, int command, Device device)
    {
        if (device != null && bundle != null)
        {
            device.setCommandHDDViewDelegate(new DeviceHddImplement());
            bundle.putInt("DEVICE_COMMAND_KEY", command);
            device.sendDeviceCommand(bundle);
        }
    }
    public void findViews()
    {
        Device tmDevice = getTmpDevice();
        // Without an edit device, no view is bound, no listener is set and no request is sent.
        if(tmDevice == null)
        {
            Log.e(TAG, "(findViews) --- tmDevice is null");
            return;
        }
        mActivity.setWhichConfigFragmentShow(getClassName());

        mNavigationLayout = (RelativeLayout) mActivity
            .findViewById(R.id.remote_config_hdd_navigationbar);
        mLeftButton = (Button) mNavigationLayout
                .findViewById(R.id.base_left_button);
        mTitle = (TextView) mNavigationLayout
                .findViewById(R.id.base_navigationbar_title);
        mRightButton = (Button) mNavigationLayout
                .findViewById(R.id.base_right_button);

        // IPC devices get an SD card title and all other devices get an HDD title.
        if (tmDevice.getIsIPCDevice())
        {
            mTitle.setText(R.string.sd_card_config_page_title);
        }
        else
        {
            mTitle.setText(R.string.hdd_config_page_title);
        }
        mLeftButton
            .setBackgroundResource(R.drawable.navigationbar_back_button_selector);
        mLeftButton.setVisibility(View.VISIBLE);
        mRightButton.setVisibility(View.INVISIBLE);

        mCancelProgressbar = (BaseCancelProgressbar) mActivity.findViewById(R.id.remote_hdd_cancel_progress_bar);

        mHDDListView = (ListView)  mActivity.findViewById(R.id.remote_config_device_listview);
        mHDDSAdapter = new RemoteDeviceHDDAdapter(mActivity);
        mHDDListView.setAdapter(mHDDSAdapter);
        // setListener needs mLeftButton and mCancelProgressbar to be assigned, so it runs only
        // after they are looked up.
        setListener();

        if (mIsWantToGetInfo)
        {
            mCancelProgressbar.setVisibility(View.VISIBLE);
            mCancelProgressbar.setProgressBarDesText(R.string.hdd_config_page_get_hdd_info);

            Device editDevice = GlobalAppManager.getInstance().getEditDevice();
            Channel editChannel = GlobalAppManager.getInstance().getEditChannel();
            // Both an edit device and an edit channel must be set, though only the device is used
            // below.
            if (editDevice != null && editChannel != null)
            {
                // The command goes to the device registered in GlobalAppManager under the edit
                // device's id, not to the edit copy itself. The same object also travels in the
                // bundle so handleGetHDDInfo can use it.
                Device device = GlobalAppManager.getInstance().getDeviceByDeviceID(editDevice.getDeviceId());
                if(device == null)
                {
                    Log.e(TAG, "device is null!");
                }
                else
                {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("COMMAND_DATA_DEVICE_KEY", device);
                    // 60009: request the HDD / SD card info
                    sendDeviceMes(bundle, Device.COMMAND_REMOTE_DEVICE_GET, device);
                }
            }
        }
    }

    public void setListener()
    {
        mLeftButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                gotoConfigFragment();
            }
        });

        // Cancelling only hides the progress bar; the command already sent is not withdrawn here,
        // and its answer still reaches UIAfterGetHDDInfo.
        mCancelProgressbar.getCancelView().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                mCancelProgressbar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Error code 0 means success, -1 shows the generic HDD failure text, and
     * InfoManager.getErrorStringByID turns any other code into a message. For example,
     * InfoManager.ERROR_DEVICE_OPEN_FAIL from handleGetHDDInfo takes the last branch.
     */
    public void UIAfterGetHDDInfo(final int errorCode)
    {
        mUIHandler.post(new Runnable()
        {

            @Override
            public void run()
            {
                mCancelProgressbar.setVisibility(View.INVISIBLE);

                if (0 == errorCode)
                {
                    Device device = getTmpDevice();
                    if (device != null)
                    {
                        // Replaces the edit device with a clone of the registered device that was
                        // just queried, so the edit copy carries the new HDD list before the
                        // adapter is told to redraw.
                        Device tmpDevice = (Device)GlobalAppManager.getInstance().getDeviceByDeviceID(device.getDeviceId()).clone();
                        GlobalAppManager.getInstance().setEditDevice(tmpDevice);
                        mHDDSAdapter.notifyDataSetChanged();
                    }
                }
                else
                {
                    if (-1 == errorCode)
                    {
                        String eventFailString = mActivity.getResources()
                                .getString(R.string.hdd_config_page_get_hdd_info_failed);
                        Toast.makeText(mActivity, eventFailString, Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Toast.makeText(
                                mActivity,
                                InfoManager.getErrorStringByID(mActivity, errorCode),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
    /**
     * get the temporary device
     */
    public Device getTmpDevice()
    {
        return GlobalAppManager.getInstance().getEditDevice();
    }

    /**
     * Swaps the config container to a new RemoteConfigFragment without adding this page to the
     * back stack.
     */
    public void gotoConfigFragment()
    {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        RemoteConfigFragment channelFragement = new RemoteConfigFragment();
        fragmentTransaction.replace(R.id.deviceconfig_fragment_container,
                channelFragement, RemoteConfigFragment.getClassName());
        fragmentTransaction.commit();
    }

    public RemoteDeviceHDDAdapter getAdapter() {
        return mHDDSAdapter;
    }

    /**
     * Receives the device's HDD answer and passes its bundle to mesGetHDDInfo.
     */
    private class DeviceHddImplement implements Device.ICommandHDDViewDelegate
    {

        @Override
        public void getHddInfo(Bundle bundle)
        {
            mesGetHDDInfo(bundle);
        }

    }

    /**
     * A null bundle is ignored, so no UI update runs and the progress bar stays as it was.
     */
    void mesGetHDDInfo(Bundle bundle)
    {
        if (null != bundle)
        {
            int errorCode = handleGetHDDInfo(bundle);
            UIAfterGetHDDInfo(errorCode);
        }
    }

    int handleGetHDDInfo(Bundle bundle)
    {
        // Starts at -1, so a bundle without a device and a failed SDK query both report the
        // generic failure.
        int errorCode = -1;
        Device device = (Device)bundle.getParcelable("COMMAND_DATA_DEVICE_KEY");
        if(device != null)
        {
            // A closed device is opened first and then checked again, so a failed open returns the
            // open-fail code instead of running a query.
            if (!device.getIsDeviceOpen())
            {
                device.openDevice();
            }
            if(!device.getIsDeviceOpen())
            {
                // 66: the device could not be opened
                errorCode = InfoManager.ERROR_DEVICE_OPEN_FAIL;
            }
            else
            {
                // The cached HDD list is cleared before the query, so entries from an earlier
                // query are not kept.
                device.getDeviceRemoteManager().getHDDList().clear();
                if(device.getHDDInfoSDK())
                {
                    errorCode = 0;
                }
            }
        }
        return errorCode;
    }

    /**
     * The returned TAG names this page for setWhichConfigFragmentShow and serves as its fragment
     * tag.
     */
    public static String getClassName()
    {
        return TAG;
    }

}
