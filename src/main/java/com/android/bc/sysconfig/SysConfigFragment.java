/*
 * Shows and edits app-wide settings kept in GlobalApplication and in its LocalPasswordManager.
 * onActivityCreated first finds and labels the views, then attaches the click handlers, then calls
 * refreshViews, which copies the stored values into the check buttons. Each handler that changes a
 * setting writes to storage first and then calls refreshViews, so the screen is redrawn from
 * storage rather than from the button state. The password flows share the activity's one
 * LocalPasswordControl dialog; each flow installs its own delegate before showing it, and the
 * delegate installed last handles OK and Cancel. Help and About replace this fragment in the
 * settings container.
 */
package com.android.bc.sysconfig;

import android.app.Fragment;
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

import com.android.bc.BuildConfig;
import com.android.bc.R;
import com.android.bc.component.BaseControlFragment;
import com.android.bc.global.GlobalApplication;
import com.android.bc.passwordmanager.LocalPasswordControl;
import com.android.bc.passwordmanager.LocalPasswordManager;
import com.android.bc.remoteConfig.RemoteItemLayout;
import com.android.bc.util.Utility;

/**
 * Settings tab: the app version, the two "start live view on Wi-Fi / on mobile data" switches,
 * the local app password (set, change, remove) and the entries to Help and About.
 */
public class SysConfigFragment extends BaseControlFragment {

    private static final String TAG = "SysConfigFragment";

    // navigation bar
    private RelativeLayout mNavigationLayout;
    private Button mLeftButton;
    private TextView mTitle;
    private Button mRightButton;

    private TextView mVersionText;
    private RemoteItemLayout mWifiSetItem;
    private RemoteItemLayout mDateSetItem;
    private RemoteItemLayout mPasswordSetItem;
    private RelativeLayout mPasswordModifyLayout;
    private RemoteItemLayout mHelpItem;
    private RemoteItemLayout mAboutItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sysconfig_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        setListener();
        refreshViews();
    }

    public void findViews() {
        mNavigationLayout = (RelativeLayout) mActivity.findViewById(R.id.sysconfig_navigationbar);
        mLeftButton = (Button) mNavigationLayout.findViewById(R.id.base_left_button);
        mTitle = (TextView) mNavigationLayout.findViewById(R.id.base_navigationbar_title);
        mRightButton = (Button) mNavigationLayout.findViewById(R.id.base_right_button);
        // The title follows the label of the menu bar's right entry (help or settings).
        if (GlobalApplication.getInstance().getAppClient().getIsUseHelpString()) {
            mTitle.setText(R.string.help_config_page_title);
        } else {
            mTitle.setText(R.string.help_config_page_title_2);
        }
        // Both navigation buttons are hidden because this page has no parent page to go back to.
        mLeftButton.setVisibility(View.INVISIBLE);
        mRightButton.setVisibility(View.INVISIBLE);

        mVersionText = (TextView) mActivity.findViewById(R.id.config_version_name);
        mVersionText.setText(BuildConfig.VERSION_NAME);

        mWifiSetItem = (RemoteItemLayout) mActivity.findViewById(R.id.sysconfig_wifi_set);
        mWifiSetItem.setItemMode(RemoteItemLayout.ITEM_MODE_CHECK);
        // The Wi-Fi and mobile-data items use the TOP and BOTTOM divider modes as a pair, as Help
        // and About do below. The password item's mode is set in refreshViews instead, because it
        // depends on whether the change row is shown.
        mWifiSetItem.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_TOP);
        mWifiSetItem.getTextView().setText(R.string.help_config_page_wifi_data_config_item);

        mDateSetItem = (RemoteItemLayout) mActivity.findViewById(R.id.sysconfig_date_set);
        mDateSetItem.setItemMode(RemoteItemLayout.ITEM_MODE_CHECK);
        mDateSetItem.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_BOTTOM);
        mDateSetItem.getTextView().setText(R.string.help_config_page_mobile_data_config_item);

        mPasswordSetItem = (RemoteItemLayout) mActivity.findViewById(R.id.sysconfig_local_password_set);
        mPasswordSetItem.setItemMode(RemoteItemLayout.ITEM_MODE_CHECK);
        mPasswordSetItem.getTextView().setText(R.string.help_config_page_password_protection_item);
        // This is the "change password" row, which refreshViews shows only while a password is
        // set.
        mPasswordModifyLayout = (RelativeLayout) mActivity.findViewById(R.id.sysconfig_password_set_layout);

        mHelpItem = (RemoteItemLayout) mActivity.findViewById(R.id.sysconfig_help_layout);
        mHelpItem.setItemMode(RemoteItemLayout.ITEM_MODE_HAS_SUB);
        mHelpItem.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_TOP);
        mHelpItem.getTextView().setText(R.string.help_config_page_help_item);

        mAboutItem = (RemoteItemLayout) mActivity.findViewById(R.id.sysconfig_aboutus_layout);
        mAboutItem.setItemMode(RemoteItemLayout.ITEM_MODE_HAS_SUB);
        mAboutItem.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_BOTTOM);
        mAboutItem.getTextView().setText(R.string.help_config_page_about_item);
    }

    public void setListener() {
        mWifiSetItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalApplication application = GlobalApplication.getInstance();
                // Flips the stored flag and redraws the screen; for example, a stored false
                // becomes true and the check button is then selected.
                application.setWifiSet(!application.getWifiSet());
                refreshViews();
            }
        });

        mDateSetItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalApplication application = GlobalApplication.getInstance();
                application.setDateSet(!application.getDateSet());
                refreshViews();
            }
        });

        // With no password the switch sets one; with a password it asks for it and removes it.
        mPasswordSetItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is made at tap time from the stored flag, not from how the check
                // button looks.
                if (getPasswordManager().getIsSetPassword()) {
                    showRemovePasswordDialog();
                } else {
                    showNewPasswordDialog();
                }
            }
        });

        // Changing asks for the current password, then for the new password twice, like setting it.
        mPasswordModifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the current password is accepted, the same dialog opens in NEW mode, so a
                // change ends the same way as setting a first password: a new MD5 is stored and
                // the flag is set.
                showCurrentPasswordDialog(new Runnable() {
                    @Override
                    public void run() {
                        showNewPasswordDialog();
                    }
                });
            }
        });

        mHelpItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through replaceSysConfigFragment, so the Help page takes this fragment's
                // place in the settings container and is tagged with its own class name.
                replaceSysConfigFragment(new SysConfigHelpFragment(), SysConfigHelpFragment.getClassName());
            }
        });

        mAboutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceSysConfigFragment(new SysConfigAboutFragment(), SysConfigAboutFragment.getClassName());
            }
        });
    }

    /**
     * Shows the stored settings: the two switches and whether a local password is set.
     */
    public void refreshViews() {
        GlobalApplication application = GlobalApplication.getInstance();
        mWifiSetItem.getCheckButton().setSelected(application.getWifiSet());
        mDateSetItem.getCheckButton().setSelected(application.getDateSet());

        Boolean isSetPassword = getPasswordManager().getIsSetPassword();
        mPasswordSetItem.getCheckButton().setSelected(isSetPassword);
        // When the change row is visible below it, the password item takes the TOP divider; when
        // it is not, the item takes SINGLE.
        if (isSetPassword) {
            mPasswordSetItem.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_TOP);
            mPasswordModifyLayout.setVisibility(View.VISIBLE);
        } else {
            mPasswordSetItem.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_SINGLE);
            mPasswordModifyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * New password (also used to change it): both fields must match. The MD5 of the password is
     * stored, which is what WelcomeActivity compares the typed password against.
     */
    public void showNewPasswordDialog() {
        // The control is final so that the anonymous delegate can use it; it is the activity's
        // shared dialog, not one that belongs to this page.
        final LocalPasswordControl passwordControl = mActivity.getLocalPasswordControl();
        passwordControl.setPasswordDialogDelegate(new LocalPasswordControl.LocalPasswordDialogDelegate() {
            @Override
            public void okClick(View view) {
                String newPassword = passwordControl.getInputEditText1().getText().toString();
                String confirmPassword = passwordControl.getInputEditText2().getText().toString();
                // For ("", "") the result is a length error, for ("ab", "ac") it is a mismatch,
                // and for ("ab", "ab") it is 0. Each error writes its message into the dialog,
                // which stays open so the user can try again.
                int result = checkNewPassword(newPassword, confirmPassword);
                if (LocalPasswordControl.ERROR_LENGTH_ERROR == result) {
                    passwordControl.getDescriptTextView().setText(R.string.help_config_page_new_password_dialog_password_length_err);
                } else if (LocalPasswordControl.ERROR_CONFIRM_NOT_MATCH == result) {
                    passwordControl.getDescriptTextView().setText(R.string.help_config_page_new_password_dialog_not_same_err);
                } else {
                    String encodeMd5 = Utility.getMD5(newPassword);
                    // An empty MD5 is treated as a failure: the dialog stays open and nothing is
                    // stored.
                    if ("".equals(encodeMd5)) {
                        Log.e(TAG, "(showNewPasswordDialog) --- encode md5 is error");
                        return;
                    }
                    LocalPasswordManager passwordManager = getPasswordManager();
                    // The MD5 is stored before the flag is set, and the dialog is then hidden;
                    // refreshViews then selects the switch and shows the change row.
                    passwordManager.setLocalPassword(encodeMd5);
                    passwordManager.setisSetLocalPassword(true);
                    passwordControl.hideDialog();
                    refreshViews();
                }
            }

            @Override
            public void cancelClick(View view) {
                // Cancel only hides the dialog; nothing is stored and refreshViews is not called.
                passwordControl.hideDialog();
            }
        });
        passwordControl.showDialogByMode(LocalPasswordControl.LOCALPASSWORD_DIALOG_MODE_NEW);
    }

    /**
     * Remove: the typed password must match the stored one; then the flag and the stored MD5 are
     * cleared, so the app starts without asking.
     */
    public void showRemovePasswordDialog() {
        showCurrentPasswordDialog(new Runnable() {
            @Override
            public void run() {
                // The flag is cleared and the stored MD5 is emptied; refreshViews then deselects
                // the switch and hides the change row.
                LocalPasswordManager passwordManager = getPasswordManager();
                passwordManager.setisSetLocalPassword(false);
                passwordManager.setLocalPassword("");
                refreshViews();
            }
        });
    }

    /**
     * Asks for the current password; when it matches the stored one, the dialog closes and
     * onRightPassword runs.
     */
    private void showCurrentPasswordDialog(final Runnable onRightPassword) {
        final LocalPasswordControl passwordControl = mActivity.getLocalPasswordControl();
        passwordControl.setPasswordDialogDelegate(new LocalPasswordControl.LocalPasswordDialogDelegate() {
            @Override
            public void okClick(View view) {
                String password = passwordControl.getInputEditText1().getText().toString();
                // The MD5 of the typed text is compared with the stored value. On a mismatch the
                // error text is shown and the dialog stays open for another try.
                if (!Utility.getMD5(password).equals(getPasswordManager().getLocalPassword())) {
                    passwordControl.getDescriptTextView().setText(R.string.help_config_page_remove_password_dialog_incorrect_password);
                } else {
                    passwordControl.hideDialog();
                    // hideDialog runs before the callback, because in the change flow the callback
                    // shows the same dialog again in NEW mode.
                    onRightPassword.run();
                }
            }

            @Override
            public void cancelClick(View view) {
                passwordControl.hideDialog();
            }
        });
        // Both the remove flow and the change flow ask for the current password in this mode; only
        // the callback differs.
        passwordControl.showDialogByMode(LocalPasswordControl.LOCALPASSWORD_DIALOG_MODE_CLOSE);
    }

    /**
     * @return 0 when the password can be used, ERROR_LENGTH_ERROR when it is empty (the fields
     * take at most 10 characters), ERROR_CONFIRM_NOT_MATCH when the two entries differ
     */
    public int checkNewPassword(String newPassword, String confirmPassword) {
        // The empty check comes before the match check, so ("", "x") gives a length error, not a
        // mismatch.
        if (newPassword.length() == 0) {
            return LocalPasswordControl.ERROR_LENGTH_ERROR;
        }
        if (!newPassword.equals(confirmPassword)) {
            return LocalPasswordControl.ERROR_CONFIRM_NOT_MATCH;
        }
        return 0;
    }

    private LocalPasswordManager getPasswordManager() {
        // The manager is fetched from GlobalApplication on every call, so each check reads the
        // stored state as it is at that moment.
        return GlobalApplication.getInstance().getLocalPasswordManager();
    }

    private void replaceSysConfigFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The new fragment replaces this one in the settings container and is not added to the
        // back stack; the tag lets it be found later by its getClassName value.
        fragmentTransaction.replace(R.id.sysconfig_fragment_container, fragment, tag);
        fragmentTransaction.commit();
    }

    /**
     * Tag used to find this fragment in the settings container.
     */
    public static String getClassName() {
        return TAG;
    }
}
