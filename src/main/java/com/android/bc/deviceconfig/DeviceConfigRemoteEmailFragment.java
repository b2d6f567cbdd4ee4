/*
 * Shows and edits a device's email alert settings (SMTP server and port, sender, password, three
 * recipient addresses, SSL, attachment type, picture-only option, interval) and sends them to the
 * device. On start the views are found and labelled, filled from the edit device held by
 * GlobalAppManager, and given listeners. Unless the fragment arguments say otherwise, a get
 * command is then sent to the device while a cancelable progress bar is shown and the save button
 * is hidden. Typed text and the SSL and picture-only toggles are written straight into the edit
 * device's EmailInfo, and the save and test buttons copy that EmailInfo into a Bundle and send a
 * set command. Replies arrive through DeviceEmailImplement, whose callbacks run a handle method
 * that opens the device and calls its SDK method, then post toasts and view updates to mUIHandler.
 */
package com.android.bc.deviceconfig;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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
import com.android.bc.devicemanager.DeviceRemoteManager;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.info.InfoManager;
import com.android.bc.remoteConfig.RemoteConfigFragment;
import com.android.bc.remoteConfig.RemoteItemLayout;

import java.util.ArrayList;

/**
 * Every view is found through mActivity.findViewById rather than the inflated root, so the layout
 * must already be attached to the activity when findViews runs. mActivity, mUIHandler,
 * mProgressBar and the soft-input helpers are inherited from BaseControlFragment.
 */
public class DeviceConfigRemoteEmailFragment extends BaseControlFragment
{

    private static final String TAG = "DeviceConfigRemoteEmailFragment";

    protected TextView mTitle;

    protected Button mLeftButton;

    protected Button mRightButton;

    private RelativeLayout mNavigationLayout;

    /**
     * Shown only while the initial get command is pending; its cancel view only hides it.
     */
    private BaseCancelProgressbar mCancelProgressbar;

    private ArrayList<RemoteItemLayout> mItemLayouts = new ArrayList<RemoteItemLayout>();
    private RemoteItemLayout mSSLSelItemLayout;
    /**
     * Each edit row below has a TextWatcher that copies its text into the matching EmailInfo
     * setter on every change.
     */
    private RemoteEditItemLyout mSMTPServerLayout;
    private RemoteEditItemLyout mSMTPPort;
    private RemoteEditItemLyout mSenderAddrLayout;
    private RemoteEditItemLyout mPassWordLayout;
    private RemoteEditItemLyout mRecAddr1Layout;
    private RemoteEditItemLyout mRecAddr2Layout;
    private RemoteEditItemLyout mRecAddr3Layout;
    /**
     * Opens the attachment fragment; its selection text shows the label for the stored attach
     * type.
     */
    private RemoteItemLayout mAttachPicLayout;
    /**
     * Visible only when the attach type is picture and the email info reports text-type support.
     */
    private RemoteItemLayout mPicTypeLayout;
    private RemoteItemLayout mIntervalLayout;
    /**
     * Sends the same bundle as the save button, but with IS_EMAIL_TEST set to true.
     */
    private Button mEmailTestButton;
    /**
     * Decides whether initViews fetches fresh settings from the device; defaults to true.
     */
    private Boolean mIsWantToGetInfo = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments Bundle, getArguments() returns null, the call throws, and the catch
        // falls back to fetching. A Bundle that lacks the key makes getBoolean return false, which
        // skips the fetch.
        try {
            mIsWantToGetInfo = getArguments().getBoolean("KEY_IS_WANT_TO_GET_INFO");
        } catch (Exception e) {
            mIsWantToGetInfo = true;
        }
        return inflater.inflate(R.layout.remote_config_email_set_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Lookup waits until here because views are found through mActivity, whose hierarchy
        // includes this fragment's layout only after onCreateView's result is attached.
        findViews();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    public void findViews()
    {
        // Passes this fragment's TAG, through getClassName, to the activity.
        mActivity.setWhichConfigFragmentShow(DeviceConfigRemoteEmailFragment.getClassName());

        mNavigationLayout = (RelativeLayout) mActivity.findViewById(R.id.remote_config_email_navigationbar);

        // The base_* ids are looked up inside the navigation bar layout, so matching ids elsewhere
        // in the activity are not picked up.
        mLeftButton = (Button) mNavigationLayout.findViewById(R.id.base_left_button);
        mTitle = (TextView) mNavigationLayout.findViewById(R.id.base_navigationbar_title);
        mRightButton = (Button) mNavigationLayout.findViewById(R.id.base_right_button);

        mCancelProgressbar = (BaseCancelProgressbar) mActivity.findViewById(R.id.remote_email_cancel_progress_bar);
        mSSLSelItemLayout = (RemoteItemLayout)mActivity.findViewById(R.id.remote_email_ssl_set);
         mSMTPServerLayout = (RemoteEditItemLyout)mActivity.findViewById(R.id.remote_email_smtp_server_set);
         mSMTPPort = (RemoteEditItemLyout)mActivity.findViewById(R.id.remote_email_smtp_port_set);
         mSenderAddrLayout = (RemoteEditItemLyout)mActivity.findViewById(R.id.remote_email_sender_addr_set);
         mPassWordLayout = (RemoteEditItemLyout)mActivity.findViewById(R.id.remote_email_passwork_set);
         mRecAddr1Layout = (RemoteEditItemLyout)mActivity.findViewById(R.id.remote_email_rec_addr1_set);
         mRecAddr2Layout = (RemoteEditItemLyout)mActivity.findViewById(R.id.remote_email_rec_addr2_set);
         mRecAddr3Layout = (RemoteEditItemLyout)mActivity.findViewById(R.id.remote_email_rec_addr3_set);
         mAttachPicLayout = (RemoteItemLayout)mActivity.findViewById(R.id.remote_email_attach_pic_set);
         mPicTypeLayout =  (RemoteItemLayout)mActivity.findViewById(R.id.remote_email_attach_pic_type);
        mIntervalLayout = (RemoteItemLayout)mActivity.findViewById(R.id.remote_email_interval_set);
        mEmailTestButton = (Button)mActivity.findViewById(R.id.remote_email_test_button);

        mTitle.setText(R.string.email_settings_page_title);
        mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);

        mRightButton.setBackgroundResource(R.drawable.navigationbar_save_button_selector);
        mLeftButton.setVisibility(View.VISIBLE);
        mRightButton.setVisibility(View.VISIBLE);

        // Numeric input keeps the port text parseable by Integer.valueOf in handleEmailInfoSet; an
        // empty field is still possible and is sent as port 0.
        mSMTPPort.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        mSSLSelItemLayout.setItemMode(3);
        mSSLSelItemLayout.getTextView().setText(R.string.email_settings_page_ssl);
        mSMTPServerLayout.getTextView().setText(R.string.email_settings_page_smtp_server);
        mSMTPServerLayout.getEditText().setHint(R.string.email_settings_page_smtp_server_placeholder);
        mSMTPPort.getTextView().setText(R.string.email_settings_page_smtp_port);
        mSMTPPort.getEditText().setHint(R.string.email_settings_page_smtp_port_placeholder);
        mSenderAddrLayout.getTextView().setText(R.string.email_settings_page_send_email_address);
        mSenderAddrLayout.getEditText().setHint(R.string.email_settings_page_send_email_placeholder);
        mPassWordLayout.getTextView().setText(R.string.email_settings_page_send_email_password);
        mPassWordLayout.getEditText().setHint(R.string.email_settings_page_email_password_placeholder);
        // The password variation masks the typed characters, and it must be combined with
        // TYPE_CLASS_TEXT to take effect.
        mPassWordLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mRecAddr1Layout.getTextView().setText(R.string.email_settings_page_receive_address_1);
        mRecAddr1Layout.getEditText().setHint(R.string.email_settings_page_receive_address_1_placeholder);
        mRecAddr2Layout.getTextView().setText(R.string.email_settings_page_receive_address_2);
        mRecAddr2Layout.getEditText().setHint(R.string.email_settings_page_receive_address_2_placeholder);
        mRecAddr3Layout.getTextView().setText(R.string.email_settings_page_receive_address_3);
        mRecAddr3Layout.getEditText().setHint(R.string.email_settings_page_receive_address_3_placeholder);
         mAttachPicLayout.getTextView().setText(R.string.email_settings_page_attachment);
         mAttachPicLayout.setItemMode(1);
         mAttachPicLayout.getSelText().setVisibility(View.VISIBLE);
         mAttachPicLayout.getBottomLongDiver().setVisibility(View.VISIBLE);
         mPicTypeLayout.getTextView().setText(R.string.email_settings_page_picture_only);
         mPicTypeLayout.setItemMode(3);
        mPicTypeLayout.getBottomLongDiver().setVisibility(View.VISIBLE);
        mIntervalLayout.getTextView().setText(R.string.email_settings_page_email_interval);
        mIntervalLayout.setItemMode(1);
        mIntervalLayout.getSelText().setVisibility(View.VISIBLE);

        // initViews must follow the lookups above, because refreshViews and setListener
        // dereference all of these fields.
        initViews();
    }

    public void initViews()
    {
        // refreshViews runs before setListener, so the setText calls of this first fill do not yet
        // fire the TextWatchers, and the clear icons keep their layout state.
        refreshViews();
        setListener();
        // Hiding the save button here means settings cannot be saved until UIAfterGetEmailInfo
        // sees a successful reply. On a failed reply or a cancel the button stays hidden.
        if (mIsWantToGetInfo) {
            mCancelProgressbar.setVisibility(View.VISIBLE);
            mCancelProgressbar.setProgressBarDesText(R.string.email_setting_page_get_email_info);
            mRightButton.setVisibility(View.INVISIBLE);
            Device editDevice = GlobalAppManager.getInstance().getEditDevice();
            Channel editChannel = GlobalAppManager.getInstance().getEditChannel();
            // If either edit object is missing, the progress bar stays up and no command is sent.
            if (editDevice == null || editChannel == null) {
                return;
            } else {
                // The command goes to the globally registered device with this ID, not to the edit
                // copy. A successful reply later replaces the edit copy with a fresh clone of this
                // device.
                Device device = GlobalAppManager.getInstance().getDeviceByDeviceID(editDevice.getDeviceId());
                if (device == null) {
                    Log.e(TAG, "device is null!");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("COMMAND_DATA_DEVICE_KEY", device);
                    // 60007: get the email info from the device
                    sendDeviceMes(bundle, Device.COMMAND_REMOTE_EMAIL_GET, device);
                }
            }
        }
    }

    public void refreshViews()
    {
        // Reads only the edit device, so it shows whatever the user has edited or whatever the
        // last successful fetch cloned in. With no edit device, every view keeps its current
        // content.
        Device editDevice = getTmpDevice();
        if (editDevice == null) {
            Log.d(TAG, "(refreshViews) --- editDevice is null");
            return;
        }
        if (editDevice.getDeviceRemoteManager().getEmailInfo().getIsEnableSSl() == true) {
            mSSLSelItemLayout.getCheckButton().setSelected(true);
        } else {
            mSSLSelItemLayout.getCheckButton().setSelected(false);
        }
        DeviceRemoteManager.EmailInfo network = editDevice.getDeviceRemoteManager().getEmailInfo();
        if (network == null) {
            Log.d(TAG, "(refreshViews) --- network is null");
            return;
        } else {
            int resId;
            // Maps the attach type to a label for no attachment, video or picture. Any other value
            // is also shown as no attachment, and the stored value is left unchanged.
            if (editDevice.getDeviceRemoteManager().getEmailInfo().getAttachType() == Device.EMAIL_ATTACH_TYPE_NO){
                resId = R.string.email_attach_page_no_attach_item;
            } else if (Device.EMAIL_ATTACH_TYPE_VIDEO == editDevice.getDeviceRemoteManager().getEmailInfo().getAttachType()) {
                resId = R.string.email_attach_page_attach_video_item;
            } else if (Device.EMAIL_ATTACH_TYPE_PICTURE == editDevice.getDeviceRemoteManager().getEmailInfo().getAttachType()) {
                resId = R.string.email_attach_page_attach_picture_item;
            } else {
                // Unknown attach type
                resId = R.string.email_attach_page_no_attach_item;
            }
            mAttachPicLayout.getSelText().setText(resId);
        }
        // picture-only option is shown only for picture attachments
        if (Device.EMAIL_ATTACH_TYPE_PICTURE ==
                editDevice.getDeviceRemoteManager().getEmailInfo().getAttachType()) {
            // Only 1 (selected) or 0 (cleared) changes the check state; any other value leaves the
            // previous state on screen.
            if (network.getIsSupportTextType()) {
                mPicTypeLayout.setVisibility(View.VISIBLE);
                if (1 == network.getPictureAttachType()) {
                    mPicTypeLayout.getCheckButton().setSelected(true);
                } else if (network.getPictureAttachType() == 0) {
                    mPicTypeLayout.getCheckButton().setSelected(false);
                }
            } else {
                mPicTypeLayout.setVisibility(View.GONE);
            }
        } else {
            mPicTypeLayout.setVisibility(View.GONE);
        }

        // Once setListener has run, each setText here fires that field's TextWatcher, which writes
        // the same string back into EmailInfo and updates the clear icon.
        mSMTPServerLayout.getEditText().setText(editDevice.getDeviceRemoteManager().getEmailInfo().getSMTPServer());
        mSMTPPort.getEditText().setText(editDevice.getDeviceRemoteManager().getEmailInfo().getSMTPPort());
        mSenderAddrLayout.getEditText().setText(editDevice.getDeviceRemoteManager().getEmailInfo().getSenderAddress());
        mPassWordLayout.getEditText().setText(editDevice.getDeviceRemoteManager().getEmailInfo().getPassword());
        mRecAddr1Layout.getEditText().setText(editDevice.getDeviceRemoteManager().getEmailInfo().getRecAdd1());
        mRecAddr2Layout.getEditText().setText(editDevice.getDeviceRemoteManager().getEmailInfo().getRecAdd2());
        mRecAddr3Layout.getEditText().setText(editDevice.getDeviceRemoteManager().getEmailInfo().getRecAdd3());
        // The stored interval is a value that DeviceRemoteManager.getEmailIntervalString turns
        // into display text.
        mIntervalLayout.getSelText().setText(DeviceRemoteManager.getEmailIntervalString(editDevice.getDeviceRemoteManager().getEmailInfo().getInterval()));
    }

    /**
     * Takes the code from handleGetEmailInfo and posts all view work to mUIHandler. 0 shows the
     * save button and reloads the views, and -1 shows a generic failure toast. Any other code,
     * such as InfoManager.ERROR_DEVICE_OPEN_FAIL, is turned into a message by
     * InfoManager.getErrorStringByID.
     */
    public void UIAfterGetEmailInfo(final int errorCode) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // The cancel bar is hidden for every code, but the save button is shown again only
                // on success.
                mCancelProgressbar.setVisibility(View.INVISIBLE);
                if (0 == errorCode) {
                    Device device = getTmpDevice();
                    if (device != null) {
                        mRightButton.setVisibility(View.VISIBLE);
                        // The global device, which now holds the fetched data, is cloned and
                        // installed as the edit device, so later typing changes only the clone.
                        // Unsaved edits in the previous edit device are dropped by this swap.
                        device = (Device) GlobalAppManager.getInstance().getDeviceByDeviceID(device.getDeviceId()).clone();
                        GlobalAppManager.getInstance().setEditDevice(device);
                        refreshViews();
                    }
                }
                else if (-1 == errorCode) {
                    String eventFailString = mActivity.getResources().getString(
                            R.string.email_setting_page_get_email_info_failed);
                    Toast.makeText(mActivity, eventFailString, Toast.LENGTH_LONG).show();
                }
                else
                    Toast.makeText(mActivity, InfoManager.getErrorStringByID(mActivity, errorCode),
                            Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Installs a new DeviceEmailImplement as the device's email delegate before sending, so the
     * device's email callbacks go to this fragment instance. The command ID travels in the same
     * bundle under DEVICE_COMMAND_KEY. A null device or bundle sends nothing, so no callback
     * follows.
     */
    public void sendDeviceMes(Bundle bundle, int mesCommand, Device device) {
        if (device == null || bundle == null) {
            return;
        }
        DeviceEmailImplement deviceEmailImplement = new DeviceEmailImplement();
        device.setCommandEmailViewDelegate(deviceEmailImplement);
        bundle.putInt("DEVICE_COMMAND_KEY", mesCommand);
        device.sendDeviceCommand(bundle);
    }

    /**
     * Unpacks the bundle built by the save or test button and passes it to setEmailInfoSDK.
     * Returns 0 on success; -1 when the device is missing, the SDK call fails or any exception is
     * thrown; and InfoManager.ERROR_DEVICE_OPEN_FAIL when the device is still closed after one
     * open attempt.
     */
    public int handleEmailInfoSet(Bundle bundle) {
        int resultCode = -1;
        try {
            Device device = bundle.getParcelable("COMMAND_DATA_DEVICE_KEY");
            String smtServer = bundle.getString("SMT_SERVER");
            String smtPort = bundle.getString("SMT_PORT");
            String senderAddr = bundle.getString("SENDER_ADDR");
            String password = bundle.getString("PASSWORD");
            String recAddr1 = bundle.getString("REC_ADDR1");
            String recAddr2 = bundle.getString("REC_ADDR2");
            String recAddr3 = bundle.getString("REC_ADDR3");
            // A missing key reads as false here, or as 0 for the getInt calls, rather than
            // failing.
            Boolean isSSL = bundle.getBoolean("IS_SSL");
            int attType = bundle.getInt("IS_ADD_PIC");
            Boolean isTest = bundle.getBoolean("IS_EMAIL_TEST");
            int intervalSel = bundle.getInt("INTERVAL");
            Log.e(TAG, "handleEmailInfoSet" + attType);
            if (device == null) {
                return -1;
            }
            // The device gets one open attempt only; the second check below decides the outcome.
            if (!device.getIsDeviceOpen()) {
                device.openDevice();
            }
            if (!device.getIsDeviceOpen()) {
                // device could not be opened
                return InfoManager.ERROR_DEVICE_OPEN_FAIL;
            }
            // For example, "25" gives 25, and null or "" gives 0. A non-number such as "abc", or a
            // value beyond int range, throws NumberFormatException, which the empty catch
            // swallows, so the method returns -1.
            int portInt = 0;
            if (smtPort != null && !smtPort.equals("")) {
                portInt = Integer.valueOf(smtPort);
            }
            if (device.setEmailInfoSDK(isSSL, smtServer, portInt, senderAddr, password, recAddr1, recAddr2, recAddr3, attType, intervalSel,
                    isTest)) {
                resultCode = 0;
            } else {
                resultCode = -1;
            }
        } catch (Exception e) {
        }
        return resultCode;
    }

    /**
     * Hides the base progress bar shown by the save or test button, then reports the result. A
     * successful save is silent and a successful test shows a toast. -1 shows a test or save
     * failure message depending on IS_EMAIL_TEST, and other codes are turned into text by
     * InfoManager.getErrorStringByID.
     */
    public void uiAfterEmailInfoSet(final int errorCode, final Bundle bundle) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Read inside the Runnable from the same bundle the handler used, so it matches
                // the request that produced errorCode.
                Boolean isTest = bundle.getBoolean("IS_EMAIL_TEST");
                mProgressBar.setVisibility(View.INVISIBLE);
                if (0 == errorCode) {
                    if (isTest) {
                        String eventSucceed = mActivity.getResources().getString(
                                R.string.email_setting_page_set_email_test_succeeded);
                        Toast.makeText(mActivity, eventSucceed, Toast.LENGTH_LONG).show();
                    }
                } else if (-1 == errorCode) {
                    String eventFailString;
                    if (isTest) {
                        eventFailString = mActivity.getResources().getString(
                                R.string.email_setting_page_set_email_test_failed);
                    } else {
                        eventFailString = mActivity.getResources().getString(
                                R.string.email_setting_page_set_email_info_failed);
                    }
                    Toast.makeText(mActivity, eventFailString, Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(mActivity, InfoManager.getErrorStringByID(mActivity, errorCode),
                            Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The device call runs on whatever thread invokes the delegate; only the result display is
     * posted to mUIHandler.
     */
    public void mesEmailInfoSet(Bundle bundle) {
        int errorCode = handleEmailInfoSet(bundle);
        uiAfterEmailInfoSet(errorCode, bundle);
    }

    /**
     * Replaces the whole config container with a new RemoteConfigFragment without adding to the
     * back stack. Failures, such as a null FragmentManager once the fragment is detached, are only
     * printed.
     */
    public void backToConfigFragment() {
        try {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            RemoteConfigFragment channelFragement = new RemoteConfigFragment();

            fragmentTransaction.replace(R.id.deviceconfig_fragment_container, channelFragement, RemoteConfigFragment
                    .getClassName());
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps in the attachment fragment in place of this one; this fragment's views are rebuilt and
     * refreshed from the edit device when it is shown again.
     */
    public void gotoAttachFragment() {

        try {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

           DeviceConfigRemoteEamilAttachFragment channelFragement = new DeviceConfigRemoteEamilAttachFragment();

            fragmentTransaction.replace(R.id.deviceconfig_fragment_container, channelFragement,
                    DeviceConfigRemoteEamilAttachFragment.getClassName());
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same replace-and-commit pattern as gotoAttachFragment, for the interval fragment; exceptions
     * are only printed.
     */
    public void gotoIntervalFragment() {

        try {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            DeviceRemEmailIntervalFrt channelFragement = new DeviceRemEmailIntervalFrt();

            fragmentTransaction.replace(R.id.deviceconfig_fragment_container, channelFragement,
                    DeviceRemEmailIntervalFrt.getClassName());
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read from GlobalAppManager on every call rather than cached, because UIAfterGetEmailInfo
     * swaps in a new clone.
     */
    public Device getTmpDevice() {

        return GlobalAppManager.getInstance().getEditDevice();
    }

    /**
     * Passed to setWhichConfigFragmentShow in findViews.
     */
    public static String getClassName() {
        return TAG;
    }

    /**
     * Routes the device's two email callbacks to the fragment: get replies go to mesGetEmailInfo
     * and set replies to mesEmailInfoSet. Both handlers read COMMAND_DATA_DEVICE_KEY, and set also
     * reads the fields the buttons put, so the callback's bundle must carry those keys.
     */
    private class DeviceEmailImplement implements Device.ICommandEmailViewDelegate {

        @Override
        public void getEmailInfo(Bundle bundle) {
            mesGetEmailInfo(bundle);
        }

        @Override
        public void setEmailInfo(Bundle bundle) {
            mesEmailInfoSet(bundle);
        }
    }

    /**
     * A null bundle is dropped with no UI update, so the cancel progress bar stays visible.
     */
    void mesGetEmailInfo(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        int errorCode = handleGetEmailInfo(bundle);
        UIAfterGetEmailInfo(errorCode);
    }

    /**
     * Returns 0 when getEmailInfoSDK succeeds and -1 when it fails. Returns 66 when the
     * device cannot be opened and -1 when the bundle carries no device.
     */
    int handleGetEmailInfo(Bundle bundle) {
        // Unlike handleEmailInfoSet there is no try/catch here, so an exception from openDevice or
        // getEmailInfoSDK reaches the delegate's caller and UIAfterGetEmailInfo does not run.
        int resultCode = -1;
        Device device = bundle.getParcelable("COMMAND_DATA_DEVICE_KEY");
        if (device == null)
            return -1;
        if (!device.getIsDeviceOpen()) {
            device.openDevice();
        }
        if (!device.getIsDeviceOpen()) {
            return InfoManager.ERROR_DEVICE_OPEN_FAIL;
        } else {
            // on success the info is read from the device's data afterwards
            if (device.getEmailInfoSDK()) {
                resultCode = 0;
            } else {
                resultCode = -1;
            }
        }
        return resultCode;
    }

    /**
     * Runs once per initViews, after findViews has set every field. Each call adds another
     * TextWatcher to every edit field, so a second call would double every write.
     */
    public void setListener() {
        mLeftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The keyboard is hidden before leaving; unsaved edits stay in the edit device
                // held by GlobalAppManager.
                goToOtherFragmentAndHideSoftInput(new HideSoftInputDelegate() {
                    @Override
                    public void goToOtherFragment() {
                        backToConfigFragment();
                    }
                });
            }
        });

        mRightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Permission is checked on the global device while the values come from the edit
                // device. The bundle carries the global device, but the command is sent through
                // the edit device, whose delegate then receives the reply.
                hideSoftInput();
                Device device = getTmpDevice();
                if (device != null) {
                        Device glDevice = GlobalAppManager.getInstance().getDeviceByDeviceID(device.getDeviceId());
                        if (glDevice != null) {
                            if (!glDevice.getIsHasAdminPermission()) {
                                Toast.makeText(mActivity, R.string.common_no_admin_permission_message, Toast.LENGTH_SHORT).show();
                            } else {
                                mProgressBar.setVisibility(View.VISIBLE);
                                mProgressBar.setProgressBarDesText(R.string.email_setting_page_set_email_info);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("COMMAND_DATA_DEVICE_KEY", glDevice);
                                bundle.putString("SMT_SERVER",
                                        device.getDeviceRemoteManager().getEmailInfo().getSMTPServer());
                                bundle.putString("SMT_PORT",
                                        device.getDeviceRemoteManager().getEmailInfo().getSMTPPort());
                                bundle.putString("SENDER_ADDR",
                                        device.getDeviceRemoteManager().getEmailInfo().getSenderAddress());
                                bundle.putString("PASSWORD",
                                        device.getDeviceRemoteManager().getEmailInfo().getPassword());
                                bundle.putString("REC_ADDR1",
                                        device.getDeviceRemoteManager().getEmailInfo().getRecAdd1());
                                bundle.putString("REC_ADDR2",
                                        device.getDeviceRemoteManager().getEmailInfo().getRecAdd2());
                                bundle.putString("REC_ADDR3",
                                        device.getDeviceRemoteManager().getEmailInfo().getRecAdd3());
                                bundle.putBoolean("IS_SSL",
                                        device.getDeviceRemoteManager().getEmailInfo().getIsEnableSSl());
                                // Despite its key name, IS_ADD_PIC holds the attach type int,
                                // which handleEmailInfoSet passes on to setEmailInfoSDK.
                                bundle.putInt("IS_ADD_PIC",
                                        device.getDeviceRemoteManager().getEmailInfo().getAttachType());
                                // false marks a plain save, so uiAfterEmailInfoSet shows no toast
                                // on success.
                                bundle.putBoolean("IS_EMAIL_TEST", false);
                                bundle.putInt("INTERVAL",
                                        device.getDeviceRemoteManager().getEmailInfo().getInterval());
                                // 60008: set the email info on the device
                                sendDeviceMes(bundle, Device.COMMAND_REMOTE_EMAIL_SET, device);
                            }
                        }
                }
            }
        });
        // Builds the same bundle as the save button but with IS_EMAIL_TEST true, so
        // setEmailInfoSDK receives isTest and the result toasts name the test.
        mEmailTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Device device = getTmpDevice();
                if (device != null) {
                        Device glDevice = GlobalAppManager.getInstance().getDeviceByDeviceID(device.getDeviceId());
                        if (glDevice != null) {
                            if (!glDevice.getIsHasAdminPermission()) {
                                Toast.makeText(mActivity, R.string.common_no_admin_permission_message, Toast.LENGTH_SHORT).show();
                            } else {
                                mProgressBar.setVisibility(View.VISIBLE);
                                mProgressBar.setProgressBarDesText(R.string.email_setting_page_set_email_test);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("COMMAND_DATA_DEVICE_KEY", glDevice);
                                bundle.putString("SMT_SERVER",
                                        device.getDeviceRemoteManager().getEmailInfo().getSMTPServer());
                                bundle.putString("SMT_PORT",
                                        device.getDeviceRemoteManager().getEmailInfo().getSMTPPort());
                                bundle.putString("SENDER_ADDR",
                                        device.getDeviceRemoteManager().getEmailInfo().getSenderAddress());
                                bundle.putString("PASSWORD",
                                        device.getDeviceRemoteManager().getEmailInfo().getPassword());
                                bundle.putString("REC_ADDR1",
                                        device.getDeviceRemoteManager().getEmailInfo().getRecAdd1());
                                bundle.putString("REC_ADDR2",
                                        device.getDeviceRemoteManager().getEmailInfo().getRecAdd2());
                                bundle.putString("REC_ADDR3",
                                        device.getDeviceRemoteManager().getEmailInfo().getRecAdd3());
                                bundle.putBoolean("IS_SSL",
                                        device.getDeviceRemoteManager().getEmailInfo().getIsEnableSSl());
                                bundle.putInt("IS_ADD_PIC",
                                        device.getDeviceRemoteManager().getEmailInfo().getAttachType());
                                bundle.putBoolean("IS_EMAIL_TEST", true);
                                bundle.putInt("INTERVAL",
                                        device.getDeviceRemoteManager().getEmailInfo().getInterval());
                                sendDeviceMes(bundle, Device.COMMAND_REMOTE_EMAIL_SET, device);
                            }
                        }
                }
            }
        });
        // cancel listener when get info from device
        mCancelProgressbar.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only hides the bar. Nothing here withdraws the get command, so a late reply
                // still runs UIAfterGetEmailInfo, and the save button stays hidden until that
                // reply succeeds.
                mCancelProgressbar.setVisibility(View.GONE);
            }
        });
        // Flips the stored SSL flag and the check state together, so the screen and EmailInfo
        // always agree after a tap.
        mSSLSelItemLayout.getCheckButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                Device editeDevice = getTmpDevice();
                if (editeDevice != null) {
                    if(editeDevice.getDeviceRemoteManager().getEmailInfo().getIsEnableSSl() == true){
                        editeDevice.getDeviceRemoteManager().getEmailInfo().setIsEnableSSl(false);
                        mSSLSelItemLayout.getCheckButton().setSelected(false);
                    }else {
                        editeDevice.getDeviceRemoteManager().getEmailInfo().setIsEnableSSl(true);
                        mSSLSelItemLayout.getCheckButton().setSelected(true);
                    }
                }
            }
        });
        // Opens the attachment page only when an edit device exists; otherwise the tap does
        // nothing beyond hiding the keyboard.
        mAttachPicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                Device editeDevice = getTmpDevice();
                if (editeDevice != null) {
                    gotoAttachFragment();
                }
            }
        });
        mPicTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInput();
                Device editeDevice = getTmpDevice();
                if (editeDevice == null) {
                    Log.d(TAG, "(onClick) --- editeDevice is null");
                    return;
                }
                DeviceRemoteManager.EmailInfo netWork = editeDevice.getDeviceRemoteManager().getEmailInfo();
                if (netWork == null) {
                    Log.d(TAG, "(onClick) --- netWork is null");
                    return;
                }
                // toggle the picture attach type between 1 and 0
                int picType;
                // Any value other than 0 or 1 is logged and left alone, and the views are not
                // refreshed.
                if (1 == netWork.getPictureAttachType()) {
                    picType = 0;
                    netWork.setPictureAttachType(picType);
                } else if (netWork.getPictureAttachType() == 0){
                    picType = 1;
                    netWork.setPictureAttachType(picType);
                } else {
                    Log.d(TAG, "(onClick) --- picType is not right");
                    return;
                }
                // Repaints the check state from the new value; it also rewrites every text field,
                // which fires the TextWatchers again with unchanged text.
                refreshViews();
            }
        });
        mIntervalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                // Unlike the attachment row, this opens the interval page without checking for an
                // edit device.
                gotoIntervalFragment();
            }
        });
        // onTextChanged fires both for typing and for setText from refreshViews. The clear icon is
        // shown only for non-empty text, and the text is stored as typed, without trimming or
        // validation.
        mSMTPServerLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                if (!mSMTPServerLayout.getEditText().getText().toString().equals(""))
                    mSMTPServerLayout.getClearView().setVisibility(View.VISIBLE);
                else
                    mSMTPServerLayout.getClearView().setVisibility(View.INVISIBLE);
                Device editeDevice = getTmpDevice();
                if (editeDevice != null) {
                    editeDevice.getDeviceRemoteManager().getEmailInfo().
                            setSMTPServer(text.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The port is stored as a string; it becomes an int only in handleEmailInfoSet, where
        // empty text becomes 0.
        mSMTPPort.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                if (!mSMTPPort.getEditText().getText().toString().equals(""))
                    mSMTPPort.getClearView().setVisibility(View.VISIBLE);
                else
                    mSMTPPort.getClearView().setVisibility(View.INVISIBLE);
                Device editeDevice = getTmpDevice();
                if (editeDevice != null) {
                    editeDevice.getDeviceRemoteManager().getEmailInfo().setSMTPPort(text.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Like the server field, an empty sender field stores an empty string rather than null.
        mSenderAddrLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                if (!mSenderAddrLayout.getEditText().getText().toString().equals(""))
                    mSenderAddrLayout.getClearView().setVisibility(View.VISIBLE);
                else
                    mSenderAddrLayout.getClearView().setVisibility(View.INVISIBLE);
                Device editeDevice = getTmpDevice();
                if (editeDevice != null) {
                    editeDevice.getDeviceRemoteManager().getEmailInfo().setSenderAddress(text.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The password is stored in EmailInfo unchanged and later copied into the command bundle
        // under PASSWORD.
        mPassWordLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                if (!mPassWordLayout.getEditText().getText().toString().equals(""))
                    mPassWordLayout.getClearView().setVisibility(View.VISIBLE);
                else
                    mPassWordLayout.getClearView().setVisibility(View.INVISIBLE);
                Device editeDevice = getTmpDevice();
                if (editeDevice != null) {
                    editeDevice.getDeviceRemoteManager().getEmailInfo().setPassword(text.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Each of the three recipient fields feeds its own setter and its own bundle key:
        // REC_ADDR1, REC_ADDR2 and REC_ADDR3.
        mRecAddr1Layout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                if (!mRecAddr1Layout.getEditText().getText().toString().equals(""))
                    mRecAddr1Layout.getClearView().setVisibility(View.VISIBLE);
                else
                    mRecAddr1Layout.getClearView().setVisibility(View.INVISIBLE);
                Device editeDevice = getTmpDevice();
                if (editeDevice != null) {
                    editeDevice.getDeviceRemoteManager().getEmailInfo().setRecAdd1(text.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same pattern as the first recipient field; an empty field stores an empty string.
        mRecAddr2Layout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                if (!mRecAddr2Layout.getEditText().getText().toString().equals(""))
                    mRecAddr2Layout.getClearView().setVisibility(View.VISIBLE);
                else
                    mRecAddr2Layout.getClearView().setVisibility(View.INVISIBLE);
                Device editeDevice = getTmpDevice();
                if (editeDevice != null) {
                    editeDevice.getDeviceRemoteManager().getEmailInfo().setRecAdd2(text.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same pattern for the third recipient; this is the last watcher setListener adds.
        mRecAddr3Layout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                if (!mRecAddr3Layout.getEditText().getText().toString().equals(""))
                    mRecAddr3Layout.getClearView().setVisibility(View.VISIBLE);
                else
                    mRecAddr3Layout.getClearView().setVisibility(View.INVISIBLE);
                Device editeDevice = getTmpDevice();
                if (editeDevice != null) {
                    editeDevice.getDeviceRemoteManager().getEmailInfo().setRecAdd3(text.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
