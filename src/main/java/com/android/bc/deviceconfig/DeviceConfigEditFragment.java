/*
 * Lets the user edit a stored device entry, and then either save it or save it and log in to live
 * preview. Each input field writes into the shared edit device held by GlobalAppManager as the
 * user types. The two header actions check that object, merge it into the stored device list, and
 * close the old connection first when the login data changed. Commands go to the stored Device
 * with this fragment's delegate attached, so the Device calls back into messageSaveDevic,
 * mesEditViewStartPreview or mesChangePassword, which update channel selection and post view work
 * through mUIHandler. A cancel flag set from the progress bar keeps a pending login or password
 * result from changing the screen.
 */
package com.android.bc.deviceconfig;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.android.bc.R;
import com.android.bc.Zxing.CaptureActivity;
import com.android.bc.component.BaseCancelProgressbar;
import com.android.bc.component.BaseControlFragment;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.devicemanager.ReceiveInfo;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.info.InfoManager;
import com.android.bc.player.PlayerFragment;
import com.android.bc.util.Utility;

import java.util.ArrayList;

/**
 * Builds on DeviceConfigInfoFragment, whose buttons, edit texts, clear icons and progress bar are
 * wired here. It works on the edit device and on the stored device that has the same device ID.
 */
public class DeviceConfigEditFragment extends DeviceConfigInfoFragment
{
    /**
     * The same string is returned by getClassName, used as this fragment's tag, and passed to
     * setWhichConfigFragmentShow.
     */
    private static String TAG     = "DeviceConfigEditFragment";
    /**
     * Set true when the user taps cancel on the progress bar, and reset to false by initViews and
     * at the start of each save from the two buttons. While it is true, gotoPreviewFromEidt and
     * uiAfterChangePassword return without touching the screen.
     */
    private boolean isAlreadyCancelLogging;
    /**
     * Created in onActivityCreated. The click handlers and the device result methods post view
     * changes through it, so it must exist before any of them run.
     */
    private Handler mUIHandler = null;
    /**
     * Supplied by the host through setQrClickInterface. setUidEditText uses it without a null
     * check, so it must be set first.
     */
    private QrClickInterface mQrClickInterface;

    private DeviceConfigRegModeFragment mdeviceConfigRegModeFragment;

    /**
     * Callback that setUidEditText hands the UID field to, so the implementer can read or write
     * that field.
     */
    public interface QrClickInterface{
        public  void  qrClickAction(EditText editText);
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle mBundle)
    {
        super.onCreate(mBundle);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The handler is created before setListener, because several of the handlers attached
        // there post to it.
        mUIHandler = new Handler();

        // initViews runs first because it looks up mProgressBar, and setListener attaches a
        // listener to mProgressBar.getCancelView().
        initViews();
        setListener();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    public void initViews()
    {
        // init menu bar
        mActivity.setWhichConfigFragmentShow(TAG);
        // Both header buttons are made visible. Per setListener, the left one returns to the
        // device list and the right one saves without logging in.
        mLeftButton.setVisibility(View.VISIBLE);
        mRightButton.setVisibility(View.VISIBLE);
        mTitle.setText(R.string.device_edit_page_title);
        mActivity.getMenuBar().setMenuVisible(View.GONE);

        // init check
        isAlreadyCancelLogging = false;

        // init progressbar
        mProgressBar = (BaseCancelProgressbar) mActivity.findViewById(R.id.main_activity_container_cancel_progress_bar);

    }

    /**
     * Attaches every handler. Each TextWatcher reads GlobalAppManager's edit device once, when the
     * watcher is created, and keeps writing to that same object, so the edit device must already
     * exist when this runs.
     */
    protected void setListener()
    {
        // Start-live flow: check the entry, show progress, reset a device whose login data
        // changed, save, then send COMMAND_EDIT_START_PREVIEW. The result comes back later through
        // the delegate that sendDeviceMes attaches.
        mStartLiveButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                //login save device
                Device device = GlobalAppManager.getInstance().getEditDevice();

                hideSoftInput();

                if(device != null)
                {
                    // An empty name is replaced with "My Device" on both the device and the field.
                    // Setting the field also fires the name TextWatcher, which writes the same
                    // value back.
                    if( device.getDeviceName().equals("") )
                    {
                        device.setDeviceName("My Device");
                        mDeviceNameEditText.setText(device.getDeviceName());
                    }

                    // check and edit device
                    if( GlobalAppManager.getInstance().isDeviceHostExist(device) == 0 )
                    {
                        // A return of 0 from isDeviceHostExist shows ERROR_DEVICE_IP_EXIST, 1
                        // shows ERROR_DEVICE_UID_EXIST and 2 shows ERROR_DEVICE_EMAIL_EXIST. Any
                        // other value lets the save go ahead. The check is called again for each
                        // branch, so it can run up to three times.
                        String deviceExist = InfoManager.getErrorStringByID(mActivity, InfoManager.ERROR_DEVICE_IP_EXIST);
                        Toast.makeText(mActivity, deviceExist, Toast.LENGTH_SHORT).show();
                    }
                    else if( GlobalAppManager.getInstance().isDeviceHostExist(device) == 1 )
                    {
                        String deviceExist = InfoManager.getErrorStringByID(mActivity, InfoManager.ERROR_DEVICE_UID_EXIST);
                        Toast.makeText(mActivity, deviceExist, Toast.LENGTH_SHORT).show();
                    }
                    else if( GlobalAppManager.getInstance().isDeviceHostExist(device) == 2 )
                    {
                        String deviceExist = InfoManager.getErrorStringByID(mActivity, InfoManager.ERROR_DEVICE_EMAIL_EXIST);
                        Toast.makeText(mActivity, deviceExist, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // check cancel logging
                        isAlreadyCancelLogging = false;

                        // The progress bar is shown through the handler, so it appears after this
                        // click handler returns. The save button shows it directly instead.
                        mUIHandler.post(new Runnable()
                        {
                            public void run()
                            {
                                mProgressBar.setVisibility(View.VISIBLE);
                                mProgressBar.setProgressBarDesText(R.string.device_edit_page_logining_device);
                            }
                        });

                        // if there is login information change
                        // clear device info
                        if( isLoginInfoChange() && GlobalAppManager.getInstance().isDeviceExist(device) )
                        {
                            // clear device by sending mes
                            Device glDevice = GlobalAppManager.getInstance().getDeviceByDeviceID(device.getDeviceId());
                            // Runs only when the device is already stored and isLoginInfoChange
                            // reports a difference. The check comes before addDevice and
                            // updateDevice, so it compares against the entry as it stood before
                            // this save. The old connection is closed first. Then device type,
                            // channel count and login history are reset on both the edit copy and
                            // the stored copy, and messageSaveDevic fills channel count and type
                            // in again once the device opens.
                            sendDeviceMes(Device.COMMAND_CLOSE_DEVICE, glDevice);

                            device.setDeviceType("E_BC_DEVICE_TYPE_DVR");
                            device.setChannelCount(0);
                            device.setHasEverLogin(false);
                            glDevice.setDeviceType("E_BC_DEVICE_TYPE_DVR");
                            glDevice.setChannelCount(0);
                            glDevice.setHasEverLogin(false);
                        }

                        // edit device
                        GlobalAppManager.getInstance().addDevice(device);
                        // Both addDevice and updateDevice receive the edit device. The stored copy
                        // is then looked up again by ID, so the command goes to the entry held by
                        // GlobalAppManager rather than to the edit object.
                        GlobalAppManager.getInstance().updateDevice(device);

                        // send mes to start preview
                        Device glDevice = GlobalAppManager.getInstance().getDeviceByDeviceID(device.getDeviceId());
                        // If the lookup returns null, sendDeviceMes sends nothing.
                        sendDeviceMes(Device.COMMAND_EDIT_START_PREVIEW, glDevice);

                    }
                }
            }
        });

        mLeftButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View mView)
            {
                // Passes a delegate whose goToOtherFragment opens the device list. The switch is
                // left to goToOtherFragmentAndHideSoftInput.
                goToOtherFragmentAndHideSoftInput(new BaseControlFragment.HideSoftInputDelegate()
                {
                    @Override
                    public void goToOtherFragment()
                    {
                        gotoDeviceListFragment();
                    }
                });
            }
        });

        // device config page right button
        mRightButton.setOnClickListener(new View.OnClickListener()
        {
            // Save-only flow with the same checks and login-data reset as the start-live handler.
            // No login command is sent here.
            public void onClick(View mView)
            {
                //save device
                Device device = GlobalAppManager.getInstance().getEditDevice();

                hideSoftInput();

                if(device != null)
                {
                    if( device.getDeviceName().equals("") )
                    {
                        device.setDeviceName("My Device");
                        mDeviceNameEditText.setText(device.getDeviceName());
                    }

                    // check input
                    if( GlobalAppManager.getInstance().isDeviceHostExist(device) == 0 )
                    {
                        String deviceExist = InfoManager.getErrorStringByID(mActivity, InfoManager.ERROR_DEVICE_IP_EXIST);
                        Toast.makeText(mActivity, deviceExist, Toast.LENGTH_SHORT).show();
                    }
                    else if( GlobalAppManager.getInstance().isDeviceHostExist(device) == 1 )
                    {
                        String deviceExist = InfoManager.getErrorStringByID(mActivity, InfoManager.ERROR_DEVICE_UID_EXIST);
                        Toast.makeText(mActivity, deviceExist, Toast.LENGTH_SHORT).show();
                    }
                    else if( GlobalAppManager.getInstance().isDeviceHostExist(device) == 2 )
                    {
                        String deviceExist = InfoManager.getErrorStringByID(mActivity, InfoManager.ERROR_DEVICE_EMAIL_EXIST);
                        Toast.makeText(mActivity, deviceExist, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // check cancel logging
                        isAlreadyCancelLogging = false;

                        // show progress bar
                        mProgressBar.setVisibility(View.VISIBLE);
                        mProgressBar.setProgressBarDesText(R.string.device_edit_page_device_saving);

                        // if there is login infomation change, clear device records
                        if( isLoginInfoChange() && GlobalAppManager.getInstance().isDeviceExist(device) )
                        {
                            // clear device by sending mes
                            Device glDevice =  GlobalAppManager.getInstance().getDeviceByDeviceID(device.getDeviceId());
                            // Same reset as in the start-live handler. After a save that only goes
                            // through here, the stored entry keeps a channel count of 0 until a
                            // later login refills it.
                            sendDeviceMes(Device.COMMAND_CLOSE_DEVICE, glDevice);

                            glDevice.setChannelCount(0);
                            glDevice.setDeviceType("E_BC_DEVICE_TYPE_DVR");
                            glDevice.setHasEverLogin(false);
                            device.setChannelCount(0);
                            device.setDeviceType("E_BC_DEVICE_TYPE_DVR");
                            device.setHasEverLogin(false);
                        }

                        // edit device and store
                        GlobalAppManager.getInstance().addDevice(device);
                        GlobalAppManager.getInstance().updateDevice(device);

                        // delay to cancel progress bar
                        mUIHandler.postDelayed(new Runnable()
                        {
                            // addDevice and updateDevice have already returned when this is
                            // posted, so the 1000 ms delay only keeps the bar on screen for one
                            // second.
                            public void run()
                            {
                                mProgressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 1000);
                    }
                }
            }
        });

        // reg mode selector
        mRegTypeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                hideSoftInput();

                // gotoRegisterFragment copies the typed values into the edit device before this
                // fragment is replaced, so they are not lost.
                gotoRegisterFragment();
            }
        });

        mRqCodeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideSoftInput();

                if( GlobalApplication.getInstance().getIsHaveCamera() )
                {
                    // The scanner is started through the activity with request code 0, so its
                    // result is delivered to the activity's onActivityResult, not to this
                    // fragment.
                    Intent openCameraIntent = new Intent(mActivity, CaptureActivity.class);
                    mActivity.startActivityForResult(openCameraIntent, 0);
                }
                else
                {
                    // When the app reports no camera, an alert about the missing camera permission
                    // is shown instead of the scanner.
                    showBaseAlertDialog(1, R.string.common_no_permission_dialog_title, R.string.common_no_camera_permission_dialog_message);
                }
            }
        });

        mClearDeviceName.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Each clear icon empties its field, hides itself and puts focus back on the
                // field. Emptying the field also fires that field's TextWatcher, which stores an
                // empty value on the edit device.
                mDeviceNameEditText.setText("");
                mClearDeviceName.setVisibility(View.INVISIBLE);
                mDeviceNameEditText.requestFocus();
            }
        });
        mClearIp.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                mIpDomainAddressEditText.setText("");
                mClearIp.setVisibility(View.INVISIBLE);
                mIpDomainAddressEditText.requestFocus();
            }
        });
        mClearPort.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                mIpDomainPortEditText.setText("");
                mClearPort.setVisibility(View.INVISIBLE);
                mIpDomainPortEditText.requestFocus();
            }
        });
        mClearUser.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                mUserNameEditText.setText("");
                mClearUser.setVisibility(View.INVISIBLE);
                mUserNameEditText.requestFocus();
            }
        });

        mClearQrCode.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                mUidEditText.setText("");
                mClearQrCode.setVisibility(View.INVISIBLE);
                mUidEditText.requestFocus();
            }
        });
        mClearDeviceName.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                mDeviceNameEditText.setText("");
                mClearDeviceName.setVisibility(View.INVISIBLE);
                mDeviceNameEditText.requestFocus();
            }
        });
        mClearPassWord.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                mPasswordEditText.setText("");
                mClearPassWord.setVisibility(View.INVISIBLE);
                mPasswordEditText.requestFocus();
            }
        });

        mDeviceNameEditText.addTextChangedListener(new TextWatcher()
        {
            // Read once, when this watcher is built. If getEditDevice later returns a different
            // object, this watcher keeps writing to the old one.
            Device device = GlobalAppManager.getInstance().getEditDevice();
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The clear icon is visible only while the field has text. After each change the
                // whole current text is written to the edit device.
                if( !mDeviceNameEditText.getText().toString().equals("") )
                {
                    mClearDeviceName.setVisibility(View.VISIBLE);
                }
                else
                {
                    mClearDeviceName.setVisibility(View.INVISIBLE);
                }
                device.setDeviceName(mDeviceNameEditText.getText().toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void afterTextChanged(Editable s)
            {
            }
        });

        mUidEditText.addTextChangedListener(new TextWatcher()
        {
            Device device = GlobalAppManager.getInstance().getEditDevice();
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if( !mUidEditText.getText().toString().equals("") )
                {
                    mClearQrCode.setVisibility(View.VISIBLE);
                }
                else
                {
                    mClearQrCode.setVisibility(View.INVISIBLE);
                }
                // This is the UID that isLoginInfoChange compares for UID logins.
                device.setDeviceUid(mUidEditText.getText().toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void afterTextChanged(Editable s)
            {
            }
        });

        mIpDomainAddressEditText.addTextChangedListener(new TextWatcher()
        {
            Device device = GlobalAppManager.getInstance().getEditDevice();
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if( !mIpDomainAddressEditText.getText().toString().equals("") )
                {
                    mClearIp.setVisibility(View.VISIBLE);
                }
                else
                {
                    mClearIp.setVisibility(View.INVISIBLE);
                }
                // For IP logins, isLoginInfoChange compares this address without regard to letter
                // case.
                device.setDeviceIp(mIpDomainAddressEditText.getText().toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void afterTextChanged(Editable s)
            {
            }
        });

        mIpDomainPortEditText.addTextChangedListener(new TextWatcher()
        {
            Device device = GlobalAppManager.getInstance().getEditDevice();
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if( !mIpDomainPortEditText.getText().toString().equals("") )
                {
                    mClearPort.setVisibility(View.VISIBLE);
                }
                else
                {
                    mClearPort.setVisibility(View.INVISIBLE);
                }
                // The port is stored as the raw string and is not parsed or range-checked here.
                device.setDevicePort(mIpDomainPortEditText.getText().toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void afterTextChanged(Editable s)
            {
            }
        });

        mUserNameEditText.addTextChangedListener(new TextWatcher()
        {
            Device device = GlobalAppManager.getInstance().getEditDevice();
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if( !mUserNameEditText.getText().toString().equals("") )
                {
                    mClearUser.setVisibility(View.VISIBLE);
                }
                else
                {
                    mClearUser.setVisibility(View.INVISIBLE);
                }
                // The user name is stored as typed. isLoginInfoChange compares it without regard
                // to letter case.
                device.setUserName(mUserNameEditText.getText().toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void afterTextChanged(Editable s)
            {
            }
        });

        mPasswordEditText.addTextChangedListener(new TextWatcher()
        {
            Device device = GlobalAppManager.getInstance().getEditDevice();
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if( !mPasswordEditText.getText().toString().equals("") )
                {
                    mClearPassWord.setVisibility(View.VISIBLE);
                }
                else
                {
                    mClearPassWord.setVisibility(View.INVISIBLE);
                }
                // The password is stored as typed. isLoginInfoChange compares it without regard to
                // letter case.
                device.setPassword(mPasswordEditText.getText().toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void afterTextChanged(Editable s)
            {
            }
        });

        mProgressBar.getCancelView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Cancel only sets the flag and hides the bar. A command already sent still runs,
                // and messageSaveDevic still updates the stored device. Only the steps that check
                // the flag, gotoPreviewFromEidt and uiAfterChangePassword, are skipped.
                isAlreadyCancelLogging = true;
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Does nothing for a null device. Otherwise a new DeviceEditViewImplement is attached before
     * the command is sent, so the Device's callbacks for this command reach this fragment.
     */
    public void sendDeviceMes(int command, final Device device)
    {
        if( device != null )
        {
            device.setCommandDeviceEditViewDelegate(new DeviceEditViewImplement());
            device.sendDeviceCommand(command);
        }
    }

    /**
     * Posted to the UI thread by mesEditViewStartPreview. It either reports a failed login, or
     * selects all channels of the logged-in device and moves to live view.
     */
    public void gotoPreviewFromEidt()
    {
        if( isAlreadyCancelLogging )
        {
            return;
        }

        Device device = GlobalAppManager.getInstance().getDeviceByDeviceID(GlobalAppManager.getInstance().getEditDevice().getDeviceId());

        if(device != null)
        {
            // cannot login
            if( device.getLoginRet() < 0  )
            {
                String errorRet = null;
                // A login result of -2 shows the user-name/password mismatch message. Any other
                // negative value shows the general login-failed message.
                if( -2 == device.getLoginRet() )
                {
                    errorRet = mActivity.getResources().getString(R.string.device_edit_page_psw_username_not_match_dialog_message);
                    Toast.makeText(mActivity, errorRet, Toast.LENGTH_LONG).show();
                }
                else
                {
                    errorRet = mActivity.getResources().getString(R.string.common_login_failed_dialog_message);
                    Toast.makeText(mActivity, errorRet, Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                GlobalApplication.getInstance().setLoginType(InfoManager.PREVIEW_LOGIN_TYPE_PREVIEW);

                // set all channel unchecked in play fragment
                GlobalAppManager.getInstance().setAllChannelsNotSel();
                // check reg device or other channel that the device corresponded with
                // set its state checked
                for( int i = 0; i < GlobalAppManager.getInstance().getDevicesCount(); i ++ )
                {
                    // After setAllChannelsNotSel, every channel of the device whose ID matches is
                    // marked selected. Null entries and devices reporting zero channels are
                    // skipped. Example: a matched device with 4 channels gets channels 0 to 3 set
                    // to 1.
                    Device setSelDevice = GlobalAppManager.getInstance().getDeviceAtIndex(i);
                    if( null == setSelDevice || setSelDevice.getChannelCount() == 0 )
                    {
                        continue;
                    }
                    if( setSelDevice.getDeviceId() == device.getDeviceId() )
                    {
                        for( int j = 0; j < setSelDevice.getChannelCount(); j ++ )
                        {
                            setSelDevice.getChannelList().get(j).setIsSelected(1);
                        }
                    }
                }
                // Applies the selection changes made in the loop above.
                GlobalAppManager.getInstance().updateChannelsSelInfo();

                PlayerFragment playerFragment = mActivity.getPlayerFragment();
                if (playerFragment == null)
                {
                    // Without a player fragment the error is only logged, and the screen stays on
                    // the edit page.
                    Log.e(TAG, "(run) --- playerFragment is null");
                }
                else
                {
                    // From playback mode the player is shown and switched to its preview. In
                    // preview mode only the player is shown. Any other mode goes straight to the
                    // device-list step below.
                    if (playerFragment.getPlayerMode() == PlayerFragment.PLAYER_MODE_PLAYBACK)
                    {
                        mActivity.gotoPlayerFragment();
                        playerFragment.gotoPreviewFragment();
                    } else if (playerFragment.getPlayerMode() == PlayerFragment.PLAYER_MODE_PREVIEW)
                    {
                        mActivity.gotoPlayerFragment();
                    }
                    // Called whenever a player fragment exists, whatever its mode.
                    gotoDeviceListFragment();
                }
            }
        }
    }

    /**
     * Returns true when the edit device differs from its stored copy in anything used to log in. A
     * missing edit device or stored device also counts as changed. The checks run in order: login
     * type, then IP and port for IP logins or UID for UID logins, then user name and password. All
     * string checks ignore case. Example: stored password "abc" against edited "ABC", with
     * everything else equal, returns false.
     */
    public Boolean isLoginInfoChange()
    {
        Device edittingDevice = GlobalAppManager.getInstance().getEditDevice();
        if( edittingDevice == null )
        {
            return true;
        }

        Device glDevice = GlobalAppManager.getInstance().getDeviceByDeviceID(edittingDevice.getDeviceId());
        if( glDevice == null )
        {
            return true;
        }

        if( edittingDevice.getLoginType() != glDevice.getLoginType() )
        {
            return true;
        }

        // Login types other than IP and UID skip both address checks and go straight to the
        // credential check.
        if( edittingDevice.getLoginType() == Device.LOGIN_TYPE_IP )
        {
            if( !glDevice.getDeviceIp().equalsIgnoreCase(edittingDevice.getDeviceIp()) )
            {
                return true;
            }
            if( !glDevice.getDevicePort().equalsIgnoreCase(edittingDevice.getDevicePort()) )
            {
                return true;
            }
        }
        else if( Device.LOGIN_TYPE_UID == edittingDevice.getLoginType() )
        {
            if( !glDevice.getDeviceUid().equalsIgnoreCase(edittingDevice.getDeviceUid()) )
            {
                return true;
            }
        }

        if( glDevice.getUserName().equalsIgnoreCase(edittingDevice.getUserName()) &&
                glDevice.getPassword().equalsIgnoreCase(edittingDevice.getPassword()) )
        {
            return false;

        }
        else
        {
            return true;
        }

    }

    /**
     * Copies the current text of all six fields onto the edit device, replacing what the watchers
     * stored. There is no null check, so an edit device must exist.
     */
    private void  saveInfoToEditDevice(){

        Device edittingDevice = GlobalAppManager.getInstance().getEditDevice();

        String deviceName = mDeviceNameEditText.getText().toString();
        String deviceIpAddr = mIpDomainAddressEditText.getText().toString();
        String devicePort = mIpDomainPortEditText.getText().toString();
        String deviceUid = mUidEditText.getText().toString();
        String deviceUserName = mUserNameEditText.getText().toString();
        String devicePassword = mPasswordEditText.getText().toString();

        edittingDevice.setDeviceName(deviceName);
        edittingDevice.setDeviceIp(deviceIpAddr);
        edittingDevice.setDevicePort(devicePort);
        edittingDevice.setDeviceUid(deviceUid);
        edittingDevice.setUserName(deviceUserName);
        edittingDevice.setPassword(devicePassword);
    }

    /**
     * Saves the typed values first. Then it replaces this fragment in
     * deviceconfig_fragment_container with a new registration-mode fragment, tagged with its class
     * name. The transaction is committed without being added to the back stack.
     */
    public void gotoRegisterFragment() {
        saveInfoToEditDevice();

        FragmentManager deviceFragmentManager = this.getFragmentManager();
        FragmentTransaction deviceFragmentTransaction = deviceFragmentManager
                .beginTransaction();
        DeviceConfigRegModeFragment deviceConfigRegModeFragment = new DeviceConfigRegModeFragment();
        deviceFragmentTransaction.replace(R.id.deviceconfig_fragment_container,
                deviceConfigRegModeFragment, DeviceConfigRegModeFragment.getClassName());
        deviceFragmentTransaction.commit();
    }


    /**
     * Returns false without querying when no stored device matches the edit device's ID. Otherwise
     * it sends the query for the device's email on the calling thread, returns the result, and
     * posts the follow-up view work to mUIHandler.
     */
    private Boolean udpQuery(Bundle bundle)
    {
        Boolean ret = false;

        Device device = GlobalAppManager.getInstance().getDeviceByDeviceID(GlobalAppManager.getInstance().getEditDevice().getDeviceId());
        if( device == null )
        {
            ret = false;
        }
        else
        {
            ret = device.sendQueryToServer(device.getDeviceEmail());
            final Boolean ret1 = ret;
            mUIHandler.post(new Runnable()
            {
                public void run()
                {
                    if( ret1 )
                    {
                        ArrayList<String> uidList = new ArrayList<String>();
                        ReceiveInfo receiveInfo = device.getReceiveInfo();
                        if( receiveInfo == null )
                        {
                            // No reply data: the error is logged and the progress bar is hidden
                            // before returning.
                            Log.e(TAG, "reciveInfo is null!!");
                            mProgressBar.setVisibility(View.GONE);
                            return;
                        }
                        for(int i = 0; i < receiveInfo.getUdpDeviceInfos().size(); i++)
                        {
                            String uid = receiveInfo.getUdpDeviceInfos().get(i).getDeviceUID();

                            uidList.add(uid);
                        }
                    }
                    else
                    {
                        // A failed query hides the progress bar. A missing edit device is only
                        // logged.
                        mProgressBar.setVisibility(View.GONE);
                        Device editDevice = GlobalAppManager.getInstance().getEditDevice();
                        if( editDevice == null )
                        {
                            Log.e("udpQuery", "editDevice is null");
                        }

                    }
                }
            });
        }

        return ret;
    }

    public boolean messageUDPQuery(Bundle bundle)
    {
        // Public entry point that returns udpQuery's result as a primitive boolean.
        Boolean ret = udpQuery(bundle);
        return ret;
    }

    public void mesChangePassword(Bundle bundle)
    {
        // handleChangePassword returns only after the remote call has answered. Its error code,
        // together with the same bundle, then drives the posted view update.
        int ret = handleChangePassword(bundle);
        uiAfterChangePassword(ret, bundle);
    }

    /**
     * Does nothing when the user has cancelled. Otherwise it hides the bar on the UI thread and
     * then either writes the outcome into the activity's password dialog or starts a fresh login
     * with the new password.
     */
    public void uiAfterChangePassword(final int errorCode, Bundle bundle)
    {
        final Device device = bundle.getParcelable("COMMAND_DATA_DEVICE_KEY");
        final String newPassword = bundle.getString("NEW_PASSWORD");

        if( !isAlreadyCancelLogging )
        {
            mUIHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mProgressBar.setVisibility(View.GONE);

                    if( null == device )
                    {
                        // A null device is reported in the dialog text as well as in the log.
                        Log.e(TAG, "device is null ");
                        mActivity.getPasswordDialogControl().getDescriptTextView().setText("device is null");
                    }
                    else
                    {
                        // Code 0 goes on to set the new password locally and log in again with
                        // 50002. Any other code, such as -1 for a rejected change or 65 for a
                        // missing device, shows its error text in the password dialog.
                        if( 0 != errorCode )
                        {
                            String setFailedString = InfoManager.getErrorStringByID(mActivity, errorCode);
                            mActivity.getPasswordDialogControl().getDescriptTextView().setText(setFailedString);
                        }
                        else
                        {
                            device.setPassword(newPassword);

                            // send mes to preview device
                            mProgressBar.setVisibility(View.VISIBLE);
                            mProgressBar.setProgressBarDesText(R.string.device_edit_page_logining_device);

                            Bundle bundle = new Bundle();
                            bundle.putParcelable("COMMAND_DATA_DEVICE_KEY", device);

                            // sendDeviceMes attaches the delegate again, so this login reports
                            // back through DeviceEditViewImplement just as a start-live login
                            // does.
                            sendDeviceMes(Device.COMMAND_EDIT_START_PREVIEW, device);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns 0 when remoteModifyDevicePassword succeeds and -1 when it fails. It returns
     * InfoManager.ERROR_DEVICE_IS_NULL when the bundle holds no device under
     * "COMMAND_DATA_DEVICE_KEY".
     */
    public int handleChangePassword(Bundle bundle)
    {
        int errorcode = 0;
        Device device = bundle.getParcelable("COMMAND_DATA_DEVICE_KEY");
        String newPassword = bundle.getString("NEW_PASSWORD");

        if( null == device )
        {
            errorcode = InfoManager.ERROR_DEVICE_IS_NULL;
        }
        else
        {
            if( device.remoteModifyDevicePassword(newPassword) )
            {
                errorcode    = 0;
            }
            else
            {
                errorcode    = -1;
            }

            // The device is closed after either outcome. The follow-up login through
            // messageSaveDevic therefore finds it closed and opens it again.
            device.closeDevice();
        }

        return errorcode;
    }

    /**
     * Opens the stored device if needed, records what it reported, and selects its channels. It
     * returns true whenever a stored device matches the edit device's ID, even if opening failed,
     * and gotoPreviewFromEidt then tells failure apart through getLoginRet. It returns false only
     * when no such device exists.
     */
    public boolean messageSaveDevic(final Bundle bundle)
    {
        boolean isLoginSuccess = false;
        // store to db
        Device device = GlobalAppManager.getInstance().getDeviceByDeviceID(GlobalAppManager.getInstance().getEditDevice().getDeviceId());

        if(device != null)
        {
            if( !device.getIsDeviceOpen() )
            {
                device.openDevice();
            }

            // The channel number is read from the callback info before the open check, but it is
            // applied only when the device is open.
            int openDeviceRet = device.getDeviceCallbackInfo().getChannelNum();
            if( device.getIsDeviceOpen() )
            {
                device.setChannelCount(openDeviceRet);

                // The alarm type is derived from three inputs: the push-alarm and RF-alarm
                // abilities, and the push flag from the callback info.
                device.setArmType(Utility.getDeviceAlarmType(device.getDeviceAbilityInfo().getPushAlarm(), device.getDeviceAbilityInfo().getRfAlarmAbility(), device.getDeviceCallbackInfo().getCanPush()) );

                device.setDeviceType( device.getDeviceCallbackInfo().getDeviceType() );
                GlobalAppManager.getInstance().updateDevice(device);

                // Set only for IPC devices with an unsafe password. It raises an application-wide
                // flag and does not show a dialog here.
                if( device.getIsUnsafePassword() && device.getIsIPCDevice() )
                {
                    GlobalApplication.getInstance().setIsWanToShowUnsafePassDialog(true);
                }
            }
            // Login type and channel selection are set even when the device failed to open.
            GlobalApplication.getInstance().setLoginType(InfoManager.PREVIEW_LOGIN_TYPE_PREVIEW);

            // set all channel unchecked in play fragment
            GlobalAppManager.getInstance().setAllChannelsNotSel();
            // check reg device or other channel that the device corresponded with
            // set its state checked
            for( int i = 0; i < GlobalAppManager.getInstance().getDevicesCount(); i ++ )
            {
                Device setSelDevice = GlobalAppManager.getInstance().getDeviceAtIndex(i);
                if( null == setSelDevice || setSelDevice.getChannelCount() == 0 )
                {
                    continue;
                }

                if( setSelDevice.getDeviceId() == device.getDeviceId() )
                {
                    for( int j = 0; j < setSelDevice.getChannelCount(); j ++ )
                    {
                        setSelDevice.getChannelList().get(j).setIsSelected(1);
                    }
                }
            }

            GlobalAppManager.getInstance().updateChannelsSelInfo();

            // The progress bar is hidden through the handler because this method is also reached
            // from the Device's delegate callback.
            mUIHandler.post(new Runnable()
            {
                public void run()
                {
                    mProgressBar.setVisibility(View.GONE);
                }
            });

            isLoginSuccess = true;
        }

        return isLoginSuccess;
    }

    /**
     * The preview step is posted only when messageSaveDevic found a stored device.
     * gotoPreviewFromEidt then checks the cancel flag and the login result.
     */
    public void mesEditViewStartPreview(final Bundle bundle)
    {
        if( messageSaveDevic(bundle) )
        {
            mUIHandler.post(new Runnable()
            {
                public void run()
                {
                    gotoPreviewFromEidt();
                }
            });

        }
    }

    /**
     * Delegate attached by sendDeviceMes. Each callback forwards its bundle to the matching
     * fragment method. saveDevice ignores the success flag returned by messageSaveDevic.
     */
    private class DeviceEditViewImplement implements Device.ICommandDeviceEditViewDelegate
    {
        public void saveDevice(Bundle bundle)
        {
            messageSaveDevic(bundle);
        }

        public void loginAndGotoPreview(Bundle bundle)
        {
            mesEditViewStartPreview(bundle);
        }

        @Override
        public void modifyRemotePassword(Bundle bundle) {
            mesChangePassword(bundle);
        }
    }

    public void  setQrClickInterface(QrClickInterface mClickInterface){
        mQrClickInterface = mClickInterface;
    }

    /**
     * Hands the UID field to the host's callback, which must already have been set through
     * setQrClickInterface.
     */
    public void setUidEditText(){
        mQrClickInterface.qrClickAction(mUidEditText);
    }

    /**
     * Returns TAG, the same string used as this fragment's tag.
     */
    public static String getClassName()
    {
        return TAG;
    }
}
