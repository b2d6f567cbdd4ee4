/*
 * Shows the device currently being edited, read from GlobalAppManager's edit device, as a form
 * with name, address, port, user, password and UID fields, and lets callers switch to the device
 * list. After onCreateView inflates the layout, onActivityCreated runs a fixed sequence: look up
 * every view, set the clear-QR button, copy the device's values into the fields with their clear
 * buttons and cursor positions, then show either the UID rows or the IP/port rows according to the
 * device's login type. Every step after the view lookup dereferences the fields it fills, so
 * findViews must run first. changeViewMode reruns only the mode-dependent part.
 */
package com.android.bc.deviceconfig;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.component.BaseCancelProgressbar;
import com.android.bc.component.BaseControlFragment;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;

public class DeviceConfigInfoFragment extends BaseControlFragment {
    private static final String TAG = "DeviceInfoActivity";
    /**
     * Views of the shared navigation bar; mLeftButton, mTitle and mRightButton are found inside
     * mNavigationLayout, while every other view below is looked up on the whole activity window.
     */
    protected RelativeLayout mNavigationLayout;
    protected Button mLeftButton;
    protected Button mRightButton;
    protected TextView mTitle;

    protected EditText mDeviceNameEditText;
    protected ImageView mDeviceNameLine;
    protected TextView mRegTypeTextView;
    protected LinearLayout mRegTypeLayout;
    protected ImageView mRegTypeLine;
    protected ImageView mRegTypeArrow;
    protected TableRow mIpDomainAddressRow;
    protected EditText mIpDomainAddressEditText;
    protected ImageView mIpDomainAddressLine;
    protected TextView mIpDomainAddressTextView;
    protected TableRow mDDNSAddressRow;
    protected EditText mDDNSAddressEditText;
    protected ImageView mDDNSAddressLine;
    protected TextView mDDNSAddressTextView;
    protected TableRow mDDNSMarkerRow;
    protected EditText mDDNSMarkerEditText;
    protected ImageView mDDNSMarkerLine;
    protected TextView mDDNSMarkerTextView;
    protected TableRow mIpDomainPortRow;
    protected EditText mIpDomainPortEditText;
    protected ImageView mIpDomainPortLine;
    protected TextView mIpDomainTextView;
    protected EditText mUserNameEditText;
    protected ImageView mUserNameLine;
    protected EditText mPasswordEditText;
    protected ImageView mPasswordLine;
    protected EditText mLoginErrorEditText;
    protected ImageView mChannelNumLine;
    protected RelativeLayout mProgressFrame;
    protected BaseCancelProgressbar mProgressBar;

    protected Button mStartLiveButton;
    protected TableRow mUIDTableRow;
    protected ImageButton mRqCodeButton;
    protected ImageView mRqCodeLine;
    protected EditText mUidEditText;
    protected TextView mUIDTextView;

    /**
     * Clear buttons beside each input field. Their visibility mirrors whether the matching field
     * holds text when the form is loaded; INVISIBLE keeps the button's space in the row, GONE
     * removes it.
     */
    protected ImageButton mClearDeviceName;
    protected ImageButton mClearIp;
    protected ImageButton mClearPort;
    protected ImageButton mClearUser;
    protected ImageButton mClearPassWord;
    protected ImageButton mClearQrCode;

    private RelativeLayout mFunctionContainer;
    protected RelativeLayout mRqFrameLayout;



    /**
     * Inflates with attachToRoot false because the fragment manager adds the returned view to the
     * container itself; inflating attached would add it twice.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        return inflater.inflate(R.layout.deviceconfig_info_fragment, container, false);
    }

    /**
     * Runs after onCreateView, when this fragment's layout is already part of the activity, which
     * is why findViews can search mActivity rather than the fragment's own view.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e("onActivityCreated", "DeviceConfigInfoFragment");
        // Must come first: every later call reads the view fields it assigns and would throw
        // NullPointerException on an unset field.
        findViews();
        initRqcodeButton();
        // Fills the fields from the edit device before showRegistMode picks which rows are
        // visible; both read the same edit device from GlobalAppManager.
        initEditDeviceComponents();
        showRegistMode();

        // Only used for the log line below; the result does not change the form.
        Device device = GlobalAppManager.getInstance().getEditDevice();
        Log.e(TAG, "exist" + GlobalAppManager.getInstance().isDeviceExist(device));
    }

    /**
     * Finds all components of this fragment
     * and sets their backgrounds and hints
     */
    private void findViews() {
        // The navigation bar is found first so the generic base_* button and title ids are
        // resolved inside this bar only.
        mNavigationLayout = (RelativeLayout) mActivity.findViewById(R.id.device_info_navigationbar);
        mLeftButton = (Button) mNavigationLayout.findViewById(R.id.base_left_button);
        mTitle = (TextView) mNavigationLayout.findViewById(R.id.base_navigationbar_title);
        mRightButton = (Button) mNavigationLayout.findViewById(R.id.base_right_button);

        mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);
        mRightButton.setBackgroundResource(R.drawable.navigationbar_save_button_selector);

        mRqFrameLayout = (RelativeLayout) mActivity.findViewById(R.id.layout_close_qrcode);
        mDeviceNameEditText = (EditText) mActivity.findViewById(R.id.deviceedit_devicename_editview);
        mDeviceNameLine = (ImageView) mActivity.findViewById(R.id.deviceedit_devicename_line);
        mRegTypeLayout = (LinearLayout) mActivity.findViewById(R.id.deviceedit_deviceregtype_layout);
        mRegTypeTextView = (TextView) mActivity.findViewById(R.id.deviceedit_deviceregtype_textview);
        mRegTypeLine = (ImageView) mActivity.findViewById(R.id.deviceedit_deviceregtype_line);
        mRegTypeArrow = (ImageView) mActivity.findViewById(R.id.deviceedit_deviceregtype_arrow);

        mIpDomainAddressRow = (TableRow) mActivity.findViewById(R.id.deviceedit_ipdomain_address_row);
        mIpDomainAddressTextView = (TextView) mActivity.findViewById(R.id.deviceedit_ipdomain_address_textview);
        mIpDomainAddressEditText = (EditText) mActivity.findViewById(R.id.deviceedit_ipdomain_address_editview);
        mIpDomainAddressLine = (ImageView) mActivity.findViewById(R.id.deviceedit_ipdomain_address_line);

        mDDNSAddressRow = (TableRow) mActivity.findViewById(R.id.deviceedit_ddns_address_row);
        mDDNSAddressTextView = (TextView) mActivity.findViewById(R.id.deviceedit_ddns_address_textview);
        mDDNSAddressEditText = (EditText) mActivity.findViewById(R.id.deviceedit_ddns_address_editview);
        mDDNSAddressLine = (ImageView) mActivity.findViewById(R.id.deviceedit_ddns_address_line);

        mDDNSMarkerRow = (TableRow) mActivity.findViewById(R.id.deviceedit_ddns_marker_row);
        mDDNSMarkerTextView = (TextView) mActivity.findViewById(R.id.deviceedit_ddns_marker_textview);
        mDDNSMarkerEditText = (EditText) mActivity.findViewById(R.id.deviceedit_ddns_marker_editview);
        mDDNSMarkerLine = (ImageView) mActivity.findViewById(R.id.deviceedit_ddns_marker_line);

        mIpDomainPortRow = (TableRow) mActivity.findViewById(R.id.deviceedit_ipdomain_port_row);
        mIpDomainTextView = (TextView) mActivity.findViewById(R.id.deviceedit_ipdomain_port_textview);
        mIpDomainPortEditText = (EditText) mActivity.findViewById(R.id.deviceedit_ipdomain_port_editview);
        mIpDomainPortLine = (ImageView) mActivity.findViewById(R.id.deviceedit_ipdomain_port_line);

        mUserNameEditText = (EditText) mActivity.findViewById(R.id.deviceedit_username_editview);
        mUserNameLine = (ImageView) mActivity.findViewById(R.id.deviceedit_username_line);
        mPasswordEditText = (EditText) mActivity.findViewById(R.id.deviceedit_password_editview);
        mPasswordLine = (ImageView) mActivity.findViewById(R.id.deviceedit_password_line);
        mLoginErrorEditText = (EditText) mActivity.findViewById(R.id.deviceedit_channel_error_editview);
        mChannelNumLine = (ImageView) mActivity.findViewById(R.id.deviceedit_channel_count_line);
        mProgressFrame = (RelativeLayout) mActivity.findViewById(R.id.deviceedit_progress_frame);
        mStartLiveButton = (Button) mActivity.findViewById(R.id.deviceedit_startlive_button);

        mUIDTableRow = (TableRow) mActivity.findViewById(R.id.deviceedit_uid_row);
        mRqCodeButton = (ImageButton) mActivity.findViewById(R.id.getcodeImage);
        mRqCodeLine = (ImageView) mActivity.findViewById(R.id.deviceedit_p2p_line);
        mUidEditText = (EditText) mActivity.findViewById(R.id.deviceedit_rq_code_editview);
        mUIDTextView = (TextView) mActivity.findViewById(R.id.deviceedit_p2p_textview);

        mClearDeviceName = (ImageButton) mActivity.findViewById(R.id.btn_close_devicename);
        mClearIp = (ImageButton) mActivity.findViewById(R.id.btn_close_ip);
        mClearPort = (ImageButton) mActivity.findViewById(R.id.btn_close_port);
        mClearUser = (ImageButton) mActivity.findViewById(R.id.btn_close_username);
        mClearPassWord = (ImageButton) mActivity.findViewById(R.id.btn_close_password);
        mClearQrCode = (ImageButton) mActivity.findViewById(R.id.btn_close_qrcode);

        // Password input types normally render in a monospace face; forcing sans serif keeps the
        // password text and hint in the same face as the other fields.
        mPasswordEditText.setTypeface(Typeface.SANS_SERIF);

        // Each hint is built by getEditPlaceHolder from a shared prefix string and the field's
        // label string.
        mDeviceNameEditText.setHint(getEditPlaceHolder(R.string.device_edit_page_device_name_tag));

        mIpDomainAddressEditText.setHint(getEditPlaceHolder(R.string.device_edit_page_host_tag));

        mIpDomainPortEditText.setHint(getEditPlaceHolder(R.string.device_edit_page_port_tag));
        mUserNameEditText.setHint(getEditPlaceHolder(R.string.device_edit_page_user_name_tag));
        mPasswordEditText.setHint(getEditPlaceHolder(R.string.device_edit_page_password_tag));

        mUidEditText.setHint(getEditPlaceHolder(R.string.device_edit_page_uid_tag));

        mIpDomainAddressEditText.setHint(getEditPlaceHolder(R.string.device_edit_page_host_tag));

    }

    /**
     * Joins the shared prompt string and the field label, lowercased with the default locale, with
     * one space between. For example, a prompt of "Please input" and a label of "Port" give
     * "Please input port". Needs mActivity to be set, so it only works while the fragment is
     * attached.
     */
    public String getEditPlaceHolder(int resId) {
        String startString = mActivity.getResources().getString(R.string.device_edit_page_please_input_placeholder);
        String keyString = mActivity.getResources().getString(resId).toLowerCase();
        return startString + " " + keyString;
    }
    /**
     * Just initialize rqcode button's visibility.
     */
    private void initRqcodeButton() {
        // The QR code button is always made visible here, whatever the login type; the UID row's
        // own visibility decides whether it is seen.
        mRqCodeButton.setVisibility(View.VISIBLE);
        // Empty UID text hides the clear-QR button with GONE, so it takes no space in the row; any
        // other text shows it.
        if (mUidEditText.getText().toString().equals("")) {
            mClearQrCode.setVisibility(View.GONE);
        } else {
            mClearQrCode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This method is to initialize 'Edit Device["Modify Device"] Page' relative
     * components
     */
    private void initEditDeviceComponents() {
        // The edit device is dereferenced without a null check, so one must already be set in
        // GlobalAppManager when this fragment's activity is created.
        Device device = GlobalAppManager.getInstance().getEditDevice();
        this.mDeviceNameEditText.setText(device.getDeviceName());

        this.mIpDomainAddressEditText.setText(device.getDeviceIp());
        this.mIpDomainPortEditText.setText(device.getDevicePort());
        this.mUserNameEditText.setText(device.getUserName());
        this.mPasswordEditText.setText(device.getPassword());
        // Setting all six fields before the checks below matters: each clear button's visibility
        // is derived from the text now in its field, not from the device object.
        this.mUidEditText.setText(device.getDeviceUid());

        // An empty field hides its clear button with INVISIBLE, keeping the row's layout width
        // unchanged; a field with text shows it.
        if (this.mDeviceNameEditText.getText().toString().equals("")) {
            mClearDeviceName.setVisibility(View.INVISIBLE);
        } else {
            mClearDeviceName.setVisibility(View.VISIBLE);
        }
        if (this.mIpDomainPortEditText.getText().toString().equals("")) {
            mClearPort.setVisibility(View.INVISIBLE);
        } else {
            mClearPort.setVisibility(View.VISIBLE);
        }
        if (this.mUserNameEditText.getText().toString().equals("")) {
            mClearUser.setVisibility(View.INVISIBLE);
        } else {
            mClearUser.setVisibility(View.VISIBLE);
        }
        if (this.mPasswordEditText.getText().toString().equals("")) {
            mClearPassWord.setVisibility(View.INVISIBLE);
        } else {
            mClearPassWord.setVisibility(View.VISIBLE);
        }
        if (this.mIpDomainAddressEditText.getText().toString().equals("")) {
            mClearIp.setVisibility(View.INVISIBLE);
        } else {
            mClearIp.setVisibility(View.VISIBLE);
        }
        // This UID check is superseded by initRqcodeButton on the next line but one, which turns
        // INVISIBLE into GONE when the UID is empty.
        if (this.mUidEditText.getText().toString().equals("")) {
            mClearQrCode.setVisibility(View.INVISIBLE);
        } else {
            mClearQrCode.setVisibility(View.VISIBLE);
        }

        // Re-applies the clear-QR visibility with GONE for empty text, so after this method an
        // empty UID leaves the button GONE rather than INVISIBLE.
        initRqcodeButton();
        // Must follow the setText calls above so the cursor positions are computed from the loaded
        // values.
        initFocusPosition();
    }

    /**
     * Just initialize edittexts' focus position
     */
    private void initFocusPosition() {
        // Places the cursor after the last character of each field so typing appends to the loaded
        // value; for a name of "Cam1" the selection index is 4, and an empty field gets index 0.
        if (this.mDeviceNameEditText.getText() != null) {
            String deviceName = this.mDeviceNameEditText.getText().toString();
            this.mDeviceNameEditText.setSelection(deviceName.length());
        }

        if (this.mIpDomainAddressEditText.getText() != null) {
            String ipAddress = this.mIpDomainAddressEditText.getText().toString();
            this.mIpDomainAddressEditText.setSelection(ipAddress.length());
        }

        if (this.mIpDomainPortEditText.getText() != null) {
            String port = this.mIpDomainPortEditText.getText().toString();
            this.mIpDomainPortEditText.setSelection(port.length());
        }

        if (this.mUidEditText.getText() != null) {
            String uid = this.mUidEditText.getText().toString();
            this.mUidEditText.setSelection(uid.length());
        }

        if (this.mUserNameEditText.getText() != null) {
            String userName = this.mUserNameEditText.getText().toString();
            this.mUserNameEditText.setSelection(userName.length());
        }
        if (this.mPasswordEditText.getText() != null) {
            String password = this.mPasswordEditText.getText().toString();
            this.mPasswordEditText.setSelection(password.length());
        }
    }

    /**
     * Replaces whatever occupies the device config container with a new list fragment, tagged with
     * its class name so it can be found by tag later. No back stack entry is added, so the back
     * key does not return to this form.
     */
    public void gotoDeviceListFragment() {
        try {
            DeviceConfigListFragment deviceConfigListFragment = new DeviceConfigListFragment();
            FragmentManager deviceFragmentManager = getFragmentManager();
            if (deviceConfigListFragment != null) {
                FragmentTransaction deviceFragmentTransaction = deviceFragmentManager.beginTransaction();
                deviceFragmentTransaction.replace(R.id.deviceconfig_fragment_container, deviceConfigListFragment,
                        DeviceConfigListFragment.getClassName());
                // The commit is scheduled rather than applied at once; failures thrown while
                // building or committing it, such as committing after the activity state is saved,
                // are caught and only printed below.
                deviceFragmentTransaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the display name of a register type: [Host] or [P2P].
     *
     * @param index
     *            the index is the item's index of register type
     */
    protected String getRegisterString(final int index) {
        // Looks strings up through the application's resources rather than mActivity, so this
        // works even while the fragment is detached.
        Resources mResources = GlobalApplication.getInstance().getResources();
        String registerString = "";
        // Index 0 gives the host label and index 1 the P2P label; any other index, for example 2,
        // falls through and returns the empty string set above.
        switch (index) {
            case 0:
                registerString = mResources.getString(R.string.device_connect_mode_page_host_item);
                break;
            case 1:
                registerString = mResources.getString(R.string.device_connect_mode_page_p2p_item);
                break;
            default:
                break;
        }
        return registerString;
    }

    /**
     * P2P layout: the UID row and its divider are shown and the IP address and port rows are
     * collapsed with GONE. The DDNS rows are left as they are by both mode methods.
     */
    private void showP2PMode() {
        this.mUIDTableRow.setVisibility(View.VISIBLE);
        this.mRqCodeLine.setVisibility(View.VISIBLE);
        // Re-evaluates the clear-QR button here because the UID row is becoming visible and its
        // text may have changed since the form was loaded.
        initRqcodeButton();
        this.mIpDomainAddressRow.setVisibility(View.GONE);
        this.mIpDomainAddressLine.setVisibility(View.GONE);
        this.mIpDomainPortRow.setVisibility(View.GONE);
        this.mIpDomainPortLine.setVisibility(View.GONE);
    }

    /**
     * show the ui while user choose the IP/DDNS mode
     */
    private void showIPDomainMode() {
        // Mirror image of showP2PMode: address and port rows with their dividers are shown and the
        // UID row and its divider are collapsed. The clear-QR button is not touched, since its row
        // is hidden.
        this.mIpDomainAddressRow.setVisibility(View.VISIBLE);
        this.mIpDomainAddressLine.setVisibility(View.VISIBLE);
        this.mIpDomainPortRow.setVisibility(View.VISIBLE);
        this.mIpDomainPortLine.setVisibility(View.VISIBLE);
        this.mUIDTableRow.setVisibility(View.GONE);
        this.mRqCodeLine.setVisibility(View.GONE);
    }

    /**
     * Show register mode containing ip/domain and P2P.
     */
    protected void showRegistMode() {
        Device edittingDevice = GlobalAppManager.getInstance().getEditDevice();

        // Only the UID and IP login types change the view; any other value leaves the rows and the
        // type label exactly as they were before the call.
        switch (edittingDevice.getLoginType()) {
            case Device.LOGIN_TYPE_UID:
                showP2PMode();
                // The type label reuses the same tag strings that feed the field hints, so the
                // mode label and the matching field prompt always name the same thing.
                mRegTypeTextView.setText(R.string.device_edit_page_uid_tag);
                break;
            case Device.LOGIN_TYPE_IP:
                showIPDomainMode();
                mRegTypeTextView.setText(R.string.device_edit_page_host_tag);
                break;
            default:
                break;
        }
    }

    /**
     * Change register mode containing ip/domain and P2P.
     */
    public void changeViewMode() {
        // Refreshes the clear-QR button from the UID text currently typed, then reapplies the
        // layout from the edit device's login type. Callers must update that login type in the
        // edit device first, or the visible rows stay the same.
        initRqcodeButton();
        showRegistMode();
    }
}
