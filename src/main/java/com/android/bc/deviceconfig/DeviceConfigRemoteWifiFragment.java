/*
 * Runs the Wi-Fi flow against two Device objects from GlobalAppManager: the edit copy from
 * getTmpDevice, which feeds the fields and the network list, and the app's own device found by the
 * copy's ID in getGlDevice, which receives every command. On start the fields are filled from the
 * edit copy and, when info is wanted, 60011 is sent; Save and Test send 60012 with mSelSsid and
 * the password field. Each command sets a DeviceWifiImplement, whose callbacks run a handle step
 * and then post a UI step to mUIHandler. The two steps pass an int: 0 for success, -1 for a failed
 * call, or the device-open error.
 */
package com.android.bc.deviceconfig;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.android.bc.devicemanager.Device;
import com.android.bc.devicemanager.DeviceRemoteManager;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.info.InfoManager;
import com.android.bc.remoteConfig.RemoteConfigFragment;
import com.android.bc.remoteConfig.RemoteItemLayout;
import com.android.bc.util.Utility;

/**
 * Wi-Fi of a device: shows the network it uses and the networks it sees (command 60011), and
 * sets or tests an SSID and password (command 60012).
 * Opened from the remote config grid (arguments with KEY_IS_WANT_TO_GET_INFO) or from the device
 * list's Wi-Fi button (no arguments); back returns to where it came from.
 */
public class DeviceConfigRemoteWifiFragment extends BaseControlFragment
{
    private static final String TAG = "DeviceConfigRemoteWifiFragment";

    private static final String KEY_SSID = "SSID";
    private static final String KEY_PASSWORD = "PASSWORD";
    /**
     * Keys under which setWifiAction hands the SSID, password and test flag to handleWifiInfoSet
     * and, in the same bundle, to uiAfterWifiInfoSet.
     */
    private static final String KEY_IS_WIFI_TEST = "IS_WIFI_TEST";

    /**
     * True when the page asks the device for its Wi-Fi on start; it stays true without arguments,
     * and a missing key also reads as true.
     */
    private Boolean mIsWantToGetInfo = true;
    /**
     * Set only when there are no arguments; backToFragment uses it to choose the page to return
     * to.
     */
    private Boolean mIsFromDeviceList = false;

    private RelativeLayout mNavigationLayout;
    protected Button mLeftButton;
    protected TextView mTitle;
    protected Button mRightButton;

    private BaseCancelProgressbar mCancelProgressbar;
    private RemoteItemLayout mSsidItem;
    private RemoteItemLayout mPasswordItem;
    private TextView mListText;
    private ListView mSsidListView;
    private RemoteItemLayout mOtherItem;
    private Button mTestButton;

    private DeviceConfigRemoteConfigSsidAdapter mSsidAdapter;

    // The network chosen on this page; it is sent with Save or Test.
    private String mSelSsid = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The device list opens this page without arguments; the config grid passes the key.
        if (getArguments() == null)
        {
            mIsFromDeviceList = true;
            mIsWantToGetInfo = true;
        }
        else
        {
            // A caller that passes false skips the 60011 request, and the page shows only what the
            // edit copy already holds.
            mIsWantToGetInfo = getArguments().getBoolean("KEY_IS_WANT_TO_GET_INFO", true);
        }
        return inflater.inflate(R.layout.remote_config_wifi_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Order matters: setListener binds views found here, and initViews calls refreshViews,
        // which uses the adapter made here.
        findViews();
        setListener();
        initViews();
    }

    public void findViews()
    {
        // Tells the activity this page is the one shown, under TAG.
        mActivity.setWhichConfigFragmentShow(TAG);

        mNavigationLayout = (RelativeLayout) mActivity.findViewById(R.id.remote_config_wifi_navigationbar);
        mLeftButton = (Button) mNavigationLayout.findViewById(R.id.base_left_button);
        mTitle = (TextView) mNavigationLayout.findViewById(R.id.base_navigationbar_title);
        mRightButton = (Button) mNavigationLayout.findViewById(R.id.base_right_button);

        mTitle.setText(R.string.wifi_config_page_titile);
        mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);
        mLeftButton.setVisibility(View.VISIBLE);
        mRightButton.setBackgroundResource(R.drawable.navigationbar_save_button_selector);

        // A bar of its own for the 60011 request, with a cancel view; Save and Test use the
        // inherited mProgressBar instead.
        mCancelProgressbar = (BaseCancelProgressbar) mActivity.findViewById(R.id.remote_wifi_cancel_progress_bar);

        mSsidItem = (RemoteItemLayout) mActivity.findViewById(R.id.remote_config_sel_ssid_item);
        mSsidItem.setItemMode(RemoteItemLayout.ITEM_MODE_NO_SUB);
        mSsidItem.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_TOP);
        mSsidItem.getTextView().setText(R.string.wifi_config_page_ssid);

        mPasswordItem = (RemoteItemLayout) mActivity.findViewById(R.id.remote_config_sel_password_item);
        mPasswordItem.setItemMode(RemoteItemLayout.ITEM_MODE_EDIT);
        mPasswordItem.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_BOTTOM);
        mPasswordItem.getTextView().setText(R.string.wifi_config_page_password);
        mPasswordItem.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Utility.setEditHint(mPasswordItem.getEditText(), mActivity, R.string.wifi_config_page_input_password);

        mListText = (TextView) mActivity.findViewById(R.id.remote_config_wifi_list_text);
        mListText.setText(R.string.wifi_config_page_network_list_title);

        mSsidListView = (ListView) mActivity.findViewById(R.id.remote_config_wifi_list_container);
        // refreshViews hands this adapter the edit device on every call, whose networks it then
        // lists.
        mSsidAdapter = new DeviceConfigRemoteConfigSsidAdapter(mActivity);
        mSsidListView.setAdapter(mSsidAdapter);
        mSsidListView.setDivider(null);

        mOtherItem = (RemoteItemLayout) mActivity.findViewById(R.id.remote_config_wifi_other_item);
        mOtherItem.setItemMode(RemoteItemLayout.ITEM_MODE_HAS_SUB);
        mOtherItem.getTextView().setText(R.string.wifi_config_page_network_list_other);

        mTestButton = (Button) mActivity.findViewById(R.id.remote_wifi_test_button);
        mTestButton.setText(R.string.wifi_config_page_wifi_test_button);
    }

    /**
     * Shows what the edit device already holds, then asks the device for its Wi-Fi when wanted.
     * Save stays hidden until that answer has arrived.
     */
    public void initViews()
    {
        // With no edit device the fields stay as they are, and the request below also finds no
        // device, since getGlDevice returns null.
        Device tmpDevice = getTmpDevice();
        if (tmpDevice != null)
        {
            DeviceRemoteManager.BCWifiInfo wifiInfo = tmpDevice.getDeviceRemoteManager().getWifiInfo();
            // A null SSID becomes the empty string, which setWifiAction treats as no network
            // chosen.
            mSelSsid = wifiInfo.getSSid() == null ? "" : wifiInfo.getSSid();
            mPasswordItem.getEditText().setText(wifiInfo.getPassword());
        }
        refreshViews();

        if (mIsWantToGetInfo)
        {
            mCancelProgressbar.setVisibility(View.VISIBLE);
            mCancelProgressbar.setProgressBarDesText(R.string.wifi_config_page_get_wifi_info);
            // Hidden so Save cannot send before the answer has filled the fields; only a
            // successful answer shows it again, so a failure or a missing device leaves Save
            // hidden.
            mRightButton.setVisibility(View.INVISIBLE);

            Device device = getGlDevice();
            // Only a log is written here; the cancel bar stays up until its cancel view is tapped.
            if (device == null)
            {
                Log.e(TAG, "device is null!");
            }
            else
            {
                Bundle bundle = new Bundle();
                bundle.putParcelable(Device.COMMAND_DATA_DEVICE_KEY, device);
                sendDeviceMes(bundle, Device.COMMAND_REMOTE_WIFI_GET, device);
            }
        }
    }

    /**
     * Shows the chosen SSID, the networks of the edit device and the test button when the device
     * can test.
     */
    public void refreshViews()
    {
        mSsidItem.getSelText().setText(mSelSsid);
        // Given the edit device on every call because a successful 60011 answer replaces it with a
        // new clone.
        mSsidAdapter.setDevice(getTmpDevice());
        mSsidAdapter.notifyDataSetChanged();

        Device glDevice = getGlDevice();
        // A missing device or a zero WifiTest ability hides the Test button.
        if (glDevice != null && glDevice.getDeviceAbilityInfo().getWifiTest() != 0)
        {
            mTestButton.setVisibility(View.VISIBLE);
        }
        else
        {
            mTestButton.setVisibility(View.GONE);
        }
    }

    public void setListener()
    {
        mLeftButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                goToOtherFragmentAndHideSoftInput(new HideSoftInputDelegate()
                {
                    @Override
                    public void goToOtherFragment()
                    {
                        backToFragment();
                    }
                });
            }
        });

        mRightButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideSoftInput();
                // false for Save and true for Test; both pass the same checks and send the same
                // command.
                setWifiAction(false);
            }
        });

        mTestButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideSoftInput();
                setWifiAction(true);
            }
        });

        mSsidListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Rows that are not BCUdid are ignored; for a BCUdid row its getUdid value is used
                // as the SSID.
                Object item = mSsidAdapter.getItem(position);
                if (item instanceof DeviceRemoteManager.BCUdid)
                {
                    showPasswordDialog(((DeviceRemoteManager.BCUdid) item).getUdid());
                }
            }
        });

        mOtherItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showOtherDialog();
            }
        });

        mCancelProgressbar.getCancelView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only hides the bar; an answer that still comes is shown.
                mCancelProgressbar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Asks for the password of a listed network and makes it the chosen one.
     */
    public void showPasswordDialog(final String ssid)
    {
        final EditText passwordEdit = new EditText(mActivity);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setHint(R.string.wifi_config_password_dialog_password_placeholder);

        AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                .setTitle(R.string.wifi_config_password_dialog_title)
                .setMessage(R.string.wifi_config_password_dialog_message)
                .setView(passwordEdit)
                .setPositiveButton(R.string.common_dialog_ok_button, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The password is taken as typed, even when empty; only the Other dialog
                        // checks its SSID.
                        chooseNetwork(ssid, passwordEdit.getText().toString());
                    }
                })
                .setNegativeButton(R.string.common_dialog_cancel_button, null)
                .show();
        alertDialog.getWindow().setWindowAnimations(R.style.PopuAnimation);
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.device_remote_bg_postion_seletor);
    }

    /**
     * Makes the network the chosen one, with its password; Save or Test sends them.
     */
    private void chooseNetwork(String ssid, String password)
    {
        // Overwrites any password the field held, including one loaded from the device; nothing is
        // sent until Save or Test.
        mSelSsid = ssid;
        mPasswordItem.getEditText().setText(password);
        refreshViews();
    }

    /**
     * Asks for the SSID and password of a network that is not listed. The SSID must not be empty.
     */
    public void showOtherDialog()
    {
        LinearLayout content = new LinearLayout(mActivity);
        content.setOrientation(LinearLayout.VERTICAL);
        final EditText ssidEdit = new EditText(mActivity);
        ssidEdit.setSingleLine(true);
        ssidEdit.setHint(R.string.wifi_config_other_dialog_ssid_placeholder);
        final EditText passwordEdit = new EditText(mActivity);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setHint(R.string.wifi_config_other_dialog_password_placeholder);
        content.addView(ssidEdit);
        content.addView(passwordEdit);

        AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                .setTitle(R.string.wifi_config_other_dialog_title)
                .setMessage(R.string.wifi_config_other_dialog_message)
                .setView(content)
                .setPositiveButton(R.string.common_dialog_ok_button, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        String ssid = ssidEdit.getText().toString();
                        // This is the builder's own listener, so the dialog still closes after
                        // this return; the toast shows and the typed text is lost.
                        if ("".equals(ssid))
                        {
                            Toast.makeText(mActivity, R.string.wifi_config_other_dialog_ssid_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        chooseNetwork(ssid, passwordEdit.getText().toString());
                    }
                })
                .setNegativeButton(R.string.common_dialog_cancel_button, null)
                .show();
        alertDialog.getWindow().setWindowAnimations(R.style.PopuAnimation);
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.device_remote_bg_postion_seletor);
    }

    /**
     * Sends the chosen SSID and password to the device (60012), to keep them or only to test
     * them. Needs admin permission and an SSID.
     */
    public void setWifiAction(boolean isTest)
    {
        // Checks run in this order and stop at the first failure: no device (log only), no admin
        // permission, then no chosen SSID.
        Device glDevice = getGlDevice();
        if (glDevice == null)
        {
            Log.e(TAG, "(setWifiAction) --- device is null");
            return;
        }
        if (!glDevice.getIsHasAdminPermission())
        {
            Toast.makeText(mActivity, R.string.common_no_admin_permission_message, Toast.LENGTH_SHORT).show();
            return;
        }
        if ("".equals(mSelSsid))
        {
            Toast.makeText(mActivity, R.string.wifi_config_other_dialog_ssid_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        // The inherited mProgressBar; uiAfterWifiInfoSet hides it again whatever the result.
        mProgressBar.setVisibility(View.VISIBLE);
        if (isTest)
        {
            mProgressBar.setProgressBarDesText(R.string.wifi_config_page_set_wifi_test);
        }
        else
        {
            mProgressBar.setProgressBarDesText(R.string.wifi_config_page_set_wifi_info);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable(Device.COMMAND_DATA_DEVICE_KEY, glDevice);
        bundle.putString(KEY_SSID, mSelSsid);
        bundle.putString(KEY_PASSWORD, mPasswordItem.getEditText().getText().toString());
        // The flag travels with the data, so the device call and the UI step both know whether
        // this was a test.
        bundle.putBoolean(KEY_IS_WIFI_TEST, isTest);
        sendDeviceMes(bundle, Device.COMMAND_REMOTE_WIFI_SET, glDevice);
    }

    public void sendDeviceMes(Bundle bundle, int command, Device device)
    {
        if (null != device && null != bundle)
        {
            // A fresh delegate is set on every command so the answer is routed back into this
            // fragment.
            device.setCommandWifiViewDelegate(new DeviceWifiImplement());
            // The command code rides in the same bundle as the data.
            bundle.putInt(Device.DEVICE_COMMAND_KEY, command);
            device.sendDeviceCommand(bundle);
        }
    }

    /**
     * Runs on the device thread for 60011.
     */
    void mesGetWifiInfo(Bundle data)
    {
        if (data != null)
        {
            // The device work stays on this thread; only the view update is posted to the UI
            // handler.
            int errorCode = handleGetWifiInfo(data);
            UIAfterGetWifiInfo(errorCode);
        }
    }

    /**
     * @return 0 when the device answered, -1 when it did not, 66 when it cannot be opened
     */
    int handleGetWifiInfo(Bundle data)
    {
        int errorCode = -1;
        // The device put in the bundle by initViews, which is the app's own device from
        // getGlDevice.
        Device device = (Device) data.getParcelable(Device.COMMAND_DATA_DEVICE_KEY);
        if (null != device)
        {
            // Opens the device if needed and checks again, so a failed open gives the open-fail
            // code rather than -1, and an open device whose getWifiInfo returns false gives -1.
            if (!device.getIsDeviceOpen())
            {
                device.openDevice();
            }
            if (device.getIsDeviceOpen())
            {
                if (device.getWifiInfo())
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

    public void UIAfterGetWifiInfo(final int errorCode)
    {
        mUIHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // The cancel bar goes away whatever the result.
                mCancelProgressbar.setVisibility(View.INVISIBLE);
                if (errorCode == 0)
                {
                    Device tmpDevice = getTmpDevice();
                    Device device = getGlDevice();
                    // Both devices must exist; if either is gone nothing is refreshed and Save
                    // stays hidden.
                    if (tmpDevice != null && device != null)
                    {
                        // The edit device becomes a fresh copy holding the answer.
                        GlobalAppManager.getInstance().setEditDevice((Device) device.clone());
                        // Read through getTmpDevice again because the edit device was just
                        // replaced; tmpDevice still points at the old copy.
                        DeviceRemoteManager.BCWifiInfo wifiInfo = getTmpDevice().getDeviceRemoteManager().getWifiInfo();
                        mSelSsid = wifiInfo.getSSid() == null ? "" : wifiInfo.getSSid();
                        mPasswordItem.getEditText().setText(wifiInfo.getPassword());
                        mRightButton.setVisibility(View.VISIBLE);
                        refreshViews();
                    }
                }
                else if (-1 == errorCode)
                {
                    Toast.makeText(mActivity, R.string.wifi_config_page_get_wifi_info_failed, Toast.LENGTH_LONG).show();
                }
                else
                {
                    // Any other code, such as the open failure, is turned into text by
                    // InfoManager.
                    Toast.makeText(mActivity, InfoManager.getErrorStringByID(mActivity, errorCode),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Runs on the device thread for 60012.
     */
    public void mesWifiInfoSet(Bundle bundle)
    {
        if (bundle != null)
        {
            int errorCode = handleWifiInfoSet(bundle);
            uiAfterWifiInfoSet(errorCode, bundle);
        }
    }

    /**
     * @return 0 when the device took the settings (or the test passed), -1 when not, 66 when it
     * cannot be opened
     */
    int handleWifiInfoSet(Bundle bundle)
    {
        int errorCode = -1;
        Device device = (Device) bundle.getParcelable(Device.COMMAND_DATA_DEVICE_KEY);
        if (device == null)
        {
            // A missing device gives -1, shown as the failed toast that matches the test flag.
            return errorCode;
        }
        if (!device.getIsDeviceOpen())
        {
            device.openDevice();
        }
        if (!device.getIsDeviceOpen())
        {
            return InfoManager.ERROR_DEVICE_OPEN_FAIL;
        }
        // Any false result from the device becomes -1; the UI step then picks its message by the
        // test flag.
        if (device.setWifiInfo(bundle.getString(KEY_SSID), bundle.getString(KEY_PASSWORD),
                bundle.getBoolean(KEY_IS_WIFI_TEST)))
        {
            errorCode = 0;
        }
        return errorCode;
    }

    public void uiAfterWifiInfoSet(final int errorCode, final Bundle bundle)
    {
        mUIHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Read from the bundle built in setWifiAction, so the message matches the button
                // that was pressed.
                boolean isTest = bundle.getBoolean(KEY_IS_WIFI_TEST);
                mProgressBar.setVisibility(View.INVISIBLE);
                if (0 == errorCode)
                {
                    if (isTest)
                    {
                        Toast.makeText(mActivity, R.string.wifi_config_page_set_wifi_test_succeeded, Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // The device now uses the chosen network.
                        Device device = getGlDevice();
                        if (device != null)
                        {
                            // Written into the app's device, not the edit copy; mSelSsid already
                            // holds this SSID, so the field does not change.
                            device.getDeviceRemoteManager().getWifiInfo().setSSid(bundle.getString(KEY_SSID));
                            device.getDeviceRemoteManager().getWifiInfo().setPassword(bundle.getString(KEY_PASSWORD));
                        }
                        // Redraws the network list and the Test button after a save.
                        refreshViews();
                    }
                }
                else if (-1 == errorCode)
                {
                    if (isTest)
                    {
                        Toast.makeText(mActivity, R.string.wifi_config_page_set_wifi_test_failed, Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Toast.makeText(mActivity, R.string.wifi_config_page_set_wifi_info_failed, Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    Toast.makeText(mActivity, InfoManager.getErrorStringByID(mActivity, errorCode),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Back to the device list when opened from it, else to the remote config grid.
     */
    public void backToFragment()
    {
        if (mIsFromDeviceList)
        {
            // A new fragment is made each time; none of this page's state is passed on.
            replaceConfigFragment(new DeviceConfigListFragment());
        }
        else
        {
            replaceConfigFragment(new RemoteConfigFragment());
        }
    }

    public Device getTmpDevice()
    {
        return GlobalAppManager.getInstance().getEditDevice();
    }

    /**
     * The app's own device behind the edit copy; commands go to it.
     */
    private Device getGlDevice()
    {
        Device tmpDevice = getTmpDevice();
        if (tmpDevice == null)
        {
            return null;
        }
        // The lookup runs on every call, so it follows whatever edit copy GlobalAppManager
        // currently holds.
        return GlobalAppManager.getInstance().getDeviceByDeviceID(tmpDevice.getDeviceId());
    }

    /**
     * Returns TAG, the same name findViews passes to setWhichConfigFragmentShow.
     */
    public static String getClassName()
    {
        return TAG;
    }

    /**
     * Set on the device by sendDeviceMes; sends the answer to each command to its matching mes
     * method in this fragment.
     */
    private class DeviceWifiImplement implements Device.ICommandWifiViewDelegate
    {
        @Override
        public void getWifiInfo(Bundle bundle)
        {
            DeviceConfigRemoteWifiFragment.this.mesGetWifiInfo(bundle);
        }

        @Override
        public void setWifiInfo(Bundle bundle)
        {
            DeviceConfigRemoteWifiFragment.this.mesWifiInfoSet(bundle);
        }
    }
}
