/*
 * Shows a read-only page of a device's system information and, when asked, refreshes it from the
 * device. onCreateView reads the KEY_IS_WANT_TO_GET_INFO argument. onActivityCreated then labels
 * seven disabled rows, fills them from the shared edit device, wires the back and cancel buttons,
 * and, if the flag is set, sends COMMAND_REMOTE_SYSTEM_GET to the stored device that has the edit
 * device's ID. The reply comes back through DeviceSystemImpement: handleGetSystemInfo opens the
 * device and fetches the info, and UIAfterGetSystemInfo posts the result to the UI handler, which
 * on success clones the stored device into the edit device and refills the rows.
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

/**
 * Show device information
 * Including: device name, device type, software build number, hardware build number.
 *
 */

public class DeviceConfigSysInfoFragment extends BaseControlFragment
{
    private static final String TAG = "DeviceConfigSysInfoFragment";

    /**
     * Whether to query the device when the page opens. It stays true unless onCreateView finds
     * arguments, so a fragment created with no arguments always sends the request.
     */
    private Boolean             mIsWantToGetInfo = true;

    private RelativeLayout mNavigationLayout;
    protected Button                mLeftButton;
    protected TextView              mTitle;
    protected Button                mRightButton;

    private BaseCancelProgressbar mCancelProgressbar;
    private RemoteEditItemLyout mDeviceNameLayout;
    private RemoteEditItemLyout mModeLayout;
    private RemoteEditItemLyout mBuildNoLayout;
    private RemoteEditItemLyout mHwNoLyout;
    private RemoteEditItemLyout mCfgVersionLyout;
    private RemoteEditItemLyout mFwVersionLyout;
    private RemoteEditItemLyout mDetailLyout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // getArguments() is null when no arguments were set, and the resulting exception falls
        // back to true. Arguments without the key give false, because Bundle.getBoolean defaults
        // to false.
        try
        {
            mIsWantToGetInfo = getArguments().getBoolean("KEY_IS_WANT_TO_GET_INFO");
        }
        catch (Exception e)
        {
            mIsWantToGetInfo = true;
        }

        return inflater.inflate(R.layout.remote_config_system_info_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The widgets are looked up through mActivity.findViewById, so this has to run after the
        // view from onCreateView is in the activity's hierarchy.
        findViews();
    }

    public void findViews()
    {
        mActivity.setWhichConfigFragmentShow(TAG);

        mNavigationLayout = (RelativeLayout) mActivity.findViewById(R.id.remote_config_system_navigationbar);
        mLeftButton = (Button)mNavigationLayout.findViewById(R.id.base_left_button);
        mTitle = (TextView)mNavigationLayout.findViewById(R.id.base_navigationbar_title);
        mRightButton = (Button)mNavigationLayout.findViewById(R.id.base_right_button);

        mTitle.setText(R.string.system_config_page_title);
        mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);
        mLeftButton.setVisibility(View.VISIBLE);
        mRightButton.setVisibility(View.INVISIBLE);

        mCancelProgressbar = (BaseCancelProgressbar)mActivity.findViewById(R.id.remote_system_cancel_progress_bar);

        mDeviceNameLayout = (RemoteEditItemLyout) mActivity.findViewById(R.id.remote_system_device_name_item);
        mModeLayout = (RemoteEditItemLyout) mActivity.findViewById(R.id.remote_system_mode_item);
        mBuildNoLayout = (RemoteEditItemLyout) mActivity.findViewById(R.id.remote_system_build_no_item);
        mHwNoLyout = (RemoteEditItemLyout) mActivity.findViewById(R.id.remote_system_hw_no_item);
        mCfgVersionLyout = (RemoteEditItemLyout) mActivity.findViewById(R.id.remote_cfg_version_item);
        mFwVersionLyout = (RemoteEditItemLyout) mActivity.findViewById(R.id.remote_fw_version_item);
        mDetailLyout = (RemoteEditItemLyout) mActivity.findViewById(R.id.remote_system_detail_item);
        mDeviceNameLayout.getTextView().setText(R.string.system_config_page_device_name);
        // Each row is disabled because the page only displays these values; nothing typed here is
        // sent back to the device.
        mDeviceNameLayout.setDisable();

        mModeLayout.getTextView().setText(R.string.system_config_page_device_type);
        mModeLayout.setDisable();

        mBuildNoLayout.getTextView().setText(R.string.system_config_page_build_no);
        mBuildNoLayout.setDisable();

        mHwNoLyout.getTextView().setText(R.string.system_config_page_hw_no);
        mHwNoLyout.setDisable();

        mCfgVersionLyout.getTextView().setText(R.string.system_config_page_cfg_version);
        mCfgVersionLyout.setDisable();

        mFwVersionLyout.getTextView().setText(R.string.system_config_page_fw_version);
        mFwVersionLyout.setDisable();

        mDetailLyout.getTextView().setText(R.string.system_config_page_details);
        mDetailLyout.setDisable();

        refreshSystem(); // show controls with the system information exists in tmp device

        setListener();
        // send get system info to device.
        if(mIsWantToGetInfo)
        {
            // The progress bar is shown before the request goes out. It is hidden by
            // UIAfterGetSystemInfo or by tapping the cancel view.
            mCancelProgressbar.setVisibility(View.VISIBLE);
            mCancelProgressbar.setProgressBarDesText(R.string.system_config_page_get_system_info);

            Device device = GlobalAppManager.getInstance().getEditDevice();
            Channel channel = GlobalAppManager.getInstance().getEditChannel();
            // The request needs both an edit device and an edit channel to be set; if either is
            // null nothing is sent.
            if (device != null && channel != null)
            {
                // The edit device is a clone (see UIAfterGetSystemInfo), so the command goes to
                // the stored device found by the same ID. Null means no stored device has that ID.
                device = GlobalAppManager.getInstance().getDeviceByDeviceID(device.getDeviceId());
                if (device != null)
                {
                    Bundle bundle = new Bundle();
                    // The device is put in the bundle under the same key that handleGetSystemInfo
                    // reads its device from.
                    bundle.putParcelable("COMMAND_DATA_DEVICE_KEY", device);
                    sendDeviceMes(bundle, Device.COMMAND_REMOTE_SYSTEM_GET, device);
                }
                else
                {
                    Log.e(TAG, "device is null!");
                }
            }
        }

    }

    /**
     * Registers a fresh DeviceSystemImpement on the device so its system-info callback reaches
     * this fragment, stores the command code under DEVICE_COMMAND_KEY and hands the bundle to the
     * device. A null device or bundle sends nothing.
     */
    public void sendDeviceMes(Bundle bundle, int command, Device device)
    {
        if (null != device && null != bundle)
        {
            device.setCommandSystemViewDelegate(new DeviceSystemImpement());
            bundle.putInt("DEVICE_COMMAND_KEY", command);
            device.sendDeviceCommand(bundle);
        }
    }

    /**
     * Error codes come from handleGetSystemInfo. 0 is success; -1 is the generic failure, shown
     * with a fixed message. Any other code, such as InfoManager.ERROR_DEVICE_OPEN_FAIL, is turned
     * into text by InfoManager.getErrorStringByID.
     */
    public void UIAfterGetSystemInfo(final int errorCode)
    {
        // All widget and toast work is posted to mUIHandler rather than done on the calling
        // thread.
        mUIHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // hide progress view
                mCancelProgressbar.setVisibility(View.INVISIBLE);
                if (errorCode == 0)
                {
                    Device tmpDevice = getTmpDevice();
                    if (tmpDevice != null)
                    {
                        // save main device
                        Device device = GlobalAppManager.getInstance().getDeviceByDeviceID(tmpDevice.getDeviceId());
                        // The stored device with the edit device's ID is cloned and made the new
                        // edit device. refreshSystem then reads the stored device's system info,
                        // while later edits stay on the copy.
                        Device tmp = (Device) device.clone();
                        GlobalAppManager.getInstance().setEditDevice(tmp);
                        refreshSystem(); // show controls with the system information exists in tmp device
                    }
                }
                else if (-1 == errorCode)
                {
                    String eventFailString = mActivity.getResources().getString(R.string.system_config_page_get_system_info_failed);
                    Toast.makeText(mActivity, eventFailString, Toast.LENGTH_LONG).show();
                }
                else // show the error
                {
                    Toast.makeText(mActivity,
                            InfoManager.getErrorStringByID(mActivity, errorCode),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Copies seven system-info fields (name, model, build number, hardware number, config version,
     * firmware version, details) from the edit device into the rows. With no edit device the rows
     * keep their current text.
     */
    public void refreshSystem()
    {
        Device tmpDevice = getTmpDevice();
        if (tmpDevice != null)
        {
            mDeviceNameLayout.getEditText().setText(tmpDevice.getDeviceRemoteManager().getSystemInfo().getDeviceName());
            mModeLayout.getEditText().setText(tmpDevice.getDeviceRemoteManager().getSystemInfo().getModel());
            mBuildNoLayout.getEditText().setText(tmpDevice.getDeviceRemoteManager().getSystemInfo().getBuildNo());

            mHwNoLyout.getEditText().setText(tmpDevice.getDeviceRemoteManager().getSystemInfo().getHwNo());
            mCfgVersionLyout.getEditText().setText(tmpDevice.getDeviceRemoteManager().getSystemInfo().getCfgVer());
            mFwVersionLyout.getEditText().setText(tmpDevice.getDeviceRemoteManager().getSystemInfo().getFwVer());
            mDetailLyout.getEditText().setText(tmpDevice.getDeviceRemoteManager().getSystemInfo().getDetails());
        }
    }

    public void setListener()
    {
        mLeftButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                backToConfigFragment();
            }
        });
        // Cancelling only hides the progress bar. The command already sent is not withdrawn, and a
        // later reply still updates the rows or shows a toast.
        mCancelProgressbar.getCancelView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mCancelProgressbar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Replaces this page in deviceconfig_fragment_container with a new RemoteConfigFragment,
     * tagged with its class name. The transaction is not added to the back stack.
     */
    public void backToConfigFragment()
    {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        RemoteConfigFragment channelFragement = new RemoteConfigFragment();
        fragmentTransaction.replace(R.id.deviceconfig_fragment_container,
                                    channelFragement, RemoteConfigFragment.getClassName());
        fragmentTransaction.commit();
    }

    public void gotoIntervalFragment()
    {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        DeviceRemEmailIntervalFrt channelFragement = new DeviceRemEmailIntervalFrt();
        fragmentTransaction.replace(R.id.deviceconfig_fragment_container,
                                    channelFragement, DeviceRemEmailIntervalFrt.getClassName());
        fragmentTransaction.commit();
    }

    /**
     * The shared edit device from GlobalAppManager. It may be null, and each caller in this class
     * checks for that.
     */
    public Device getTmpDevice()
    {
        return GlobalAppManager.getInstance().getEditDevice();
    }

    public static String getClassName()
    {
        return TAG;
    }

    /**
     * Entry point for the delegate. A null bundle is dropped, so neither the progress bar nor the
     * rows are updated.
     */
    void mesGetSystemInfo(Bundle data)
    {
        if (data != null)
        {
            int errorCode = handleGetSystemInfo(data);
            UIAfterGetSystemInfo(errorCode);
        }
    }

    // handle get system information.
    int handleGetSystemInfo(Bundle data)
    {
        // Starts at -1 and becomes 0 only if the bundle holds a device that is or becomes open and
        // getSystemInfoSDK returns true. A missing device or a false SDK result leaves -1, and a
        // device that is still closed after openDevice gives ERROR_DEVICE_OPEN_FAIL.
        int errorCode = -1;
        Device device = (Device) data.getParcelable("COMMAND_DATA_DEVICE_KEY");
        if (null != device)
        {
            // device not open.
            if (!device.getIsDeviceOpen())
            {
                // Makes one open attempt; the open state is read again below rather than relying
                // on this call.
                device.openDevice();
            }

            if (device.getIsDeviceOpen())
            {
                if (device.getSystemInfoSDK())
                {
                    errorCode = 0;
                }
            }
            else
            {
                errorCode = InfoManager.ERROR_DEVICE_OPEN_FAIL;
            }
        }

        return errorCode;
    }

    /**
     * Adapts the device's ICommandSystemViewDelegate callback to this fragment's mesGetSystemInfo.
     * Each sendDeviceMes call sets a new instance on the device.
     */
    private class DeviceSystemImpement implements Device.ICommandSystemViewDelegate
    {
        @Override
        public void getSystemInfo(Bundle data)
        {
            DeviceConfigSysInfoFragment.this.mesGetSystemInfo(data);
        }
    }
}
