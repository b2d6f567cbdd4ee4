/*
 * Drives MainActivity's Settings tab and the welcome screen through clicks, reading Robolectric
 * shadows for WebView loads, the active network and process kills. Help and About are checked by
 * what each web view loads; the local password goes through set, change and remove with the same
 * dialog helper ok, and the stored value is compared with Utility.getMD5 of the typed text. A
 * stored password is then asked for by WelcomeActivity, whose correct entry starts MainActivity.
 * The Wi-Fi and date switches are toggled and initWitchViewToShow is checked per network type, and
 * the exit dialog's OK is caught at System.exit by ExitStopper.
 */
package com.android.bc.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.bc.AppHost;
import com.android.bc.AppSteps;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.component.BaseClearEdit;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;
import com.android.bc.login.WelcomeActivity;
import com.android.bc.passwordmanager.LocalPasswordManager;
import com.android.bc.remoteConfig.RemoteItemLayout;
import com.android.bc.util.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import java.io.InputStream;
import java.security.Permission;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Settings tab as MainActivity joins it: the tabs, Help and About, the local app password and
 * the welcome screen that asks for it, the start-live-view switches, and leaving the app.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The app's device manager outlives a test in this JVM: each test starts with no devices. */
    @Before
    public void forgetDevices() {
        AppSteps.forgetDevices();
    }

    @Test
    public void tabsLeadToSettingsHelpAndAbout() throws Exception {
        MainActivity main = AppHost.start();
        View right = main.findViewById(R.id.base_menubar_right_layout);

        // The right tab opens Settings and marks itself selected; the left tab later returns to
        // the device list the same way.
        right.performClick();
        AppHost.idle(200);
        assertTrue(right.isSelected());
        assertTrue(shown(main, R.id.sysconfig_local_password_set));
        // Settings replaces the device list rather than stacking over it, so the list view is not
        // shown.
        assertFalse(shown(main, R.id.deviceconfig_list_fragment_listview));

        // Help picks its page by the phone's language; each choice must be a page the app has.
        Locale locale = Locale.getDefault();
        // Locale.setDefault is JVM-wide, so the old locale is put back in finally even when an
        // assertion fails.
        try {
            for (Locale language : new Locale[] {Locale.ENGLISH, Locale.CHINESE}) {
                Locale.setDefault(language);
                main.findViewById(R.id.sysconfig_help_layout).performClick();
                AppHost.idle(200);
                String url = shadowOf((WebView) main.findViewById(R.id.help_webview)).getLastLoadedUrl();
                String prefix = "file:///android_asset/";
                assertTrue(url, url.startsWith(prefix));
                // Opening the path under assets proves the page exists, and read returns -1 only
                // at end of stream, so one byte proves it is not empty.
                InputStream page = main.getAssets().open(url.substring(prefix.length()));
                assertTrue(page.read() >= 0);
                page.close();
                // The help page's own back button returns to Settings before the next language is
                // tried.
                main.findViewById(R.id.sysconfig_help_navigationbar).findViewById(R.id.base_left_button).performClick();
                AppHost.idle(200);
            }
        } finally {
            Locale.setDefault(locale);
        }
        main.findViewById(R.id.sysconfig_aboutus_layout).performClick();
        AppHost.idle(200);
        // About is loaded as HTML data, not as a URL, so the data passed to loadDataWithBaseURL is
        // searched for the app name.
        String about = shadowOf((WebView) main.findViewById(R.id.about_us_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(about, about.contains(main.getString(R.string.app_name)));

        main.findViewById(R.id.base_menubar_left_layout).performClick();
        AppHost.idle(200);
        assertTrue(main.findViewById(R.id.base_menubar_left_layout).isSelected());
        assertTrue(shown(main, R.id.deviceconfig_list_fragment_listview));
    }

    @Test
    public void passwordIsSetChangedAndRemovedInSettings() throws Exception {
        MainActivity main = openSettings();
        // The manager is read from the application so each dialog result can be checked against
        // what is stored, not only against the switch.
        LocalPasswordManager passwords = GlobalApplication.getInstance().getLocalPasswordManager();

        main.findViewById(R.id.sysconfig_local_password_set).performClick();
        AlertDialog dialog = latestDialog();
        // Empty fields fail the length check and mismatched entries fail the same-check; neither
        // stores a password, and the dialog stays open for the next try.
        ok(dialog, "", "");
        assertEquals(main.getString(R.string.help_config_page_new_password_dialog_password_length_err), description(dialog));
        ok(dialog, "1234", "1243");
        assertEquals(main.getString(R.string.help_config_page_new_password_dialog_not_same_err), description(dialog));
        assertFalse(passwords.getIsSetPassword());
        // An eleventh character typed at the end of a field that holds ten is taken back off.
        EditText typed = AppSteps.field(dialog, R.id.base_dialog_input_editText1);
        typed.setText("0123456789");
        typed.setSelection(10);
        typed.getText().append("x");
        assertEquals("0123456789", typed.getText().toString());
        // The cursor must stay at 10, so removing the extra character must not move the cursor
        // elsewhere.
        assertEquals(10, typed.getSelectionStart());
        ok(dialog, "1234", "1234");
        assertFalse(dialog.isShowing());
        assertTrue(passwords.getIsSetPassword());
        // What is stored is Utility's MD5 of the password, not the typed text.
        assertEquals(Utility.getMD5("1234"), passwords.getLocalPassword());
        assertTrue(switchOn(main, R.id.sysconfig_local_password_set));
        // With a password set, the change-password row appears under the switch.
        assertTrue(shown(main, R.id.sysconfig_password_set_layout));

        main.findViewById(R.id.sysconfig_password_set_layout).performClick();
        dialog = latestDialog();
        // A change asks for the old password first: a wrong one shows the incorrect-password text,
        // and the right one opens a second dialog for the new pair.
        ok(dialog, "0000", null);
        assertEquals(main.getString(R.string.help_config_page_remove_password_dialog_incorrect_password), description(dialog));
        ok(dialog, "1234", null);
        ok(latestDialog(), "5678", "5678");
        assertEquals(Utility.getMD5("5678"), passwords.getLocalPassword());

        // Clicking the switch while it is on opens the remove dialog, told apart by its title,
        // which asks for the current password only.
        main.findViewById(R.id.sysconfig_local_password_set).performClick();
        dialog = latestDialog();
        assertEquals(main.getString(R.string.help_config_page_remove_password_dialog_title), shadowOf(dialog).getTitle());
        ok(dialog, "1234", null);
        // The old password no longer works after the change to 5678.
        assertEquals(main.getString(R.string.help_config_page_remove_password_dialog_incorrect_password), description(dialog));
        assertTrue(passwords.getIsSetPassword());
        ok(dialog, "5678", null);
        assertFalse(dialog.isShowing());
        assertFalse(passwords.getIsSetPassword());
        assertFalse(switchOn(main, R.id.sysconfig_local_password_set));
        assertFalse(shown(main, R.id.sysconfig_password_set_layout));
    }

    @Test
    public void nextLaunchAsksForThePassword() throws Exception {
        MainActivity main = openSettings();
        main.findViewById(R.id.sysconfig_local_password_set).performClick();
        ok(latestDialog(), "2468", "2468");

        // The welcome screen shows its password dialog once a password is stored; visibility is
        // polled since it need not be there at once.
        WelcomeActivity welcome = AppHost.launchWelcome();
        final View ask = welcome.findViewById(R.id.welcome_password_dialog);
        assertTrue(AppHost.waitUntil(new AppHost.Condition() {
            public boolean holds() {
                return ask.getVisibility() == View.VISIBLE;
            }
        }, 5000));
        TextView input = ((BaseClearEdit) ask.findViewById(R.id.base_dialog_input_editText1)).getEditText();

        input.setText("1357");
        welcome.getPasswordDialog().getOKButton().performClick();
        AppHost.idle(200);
        // A wrong entry keeps the user on the welcome screen: the dialog shows the error and no
        // activity is started.
        assertEquals(welcome.getString(R.string.welcome_page_password_protected_dialog_incorrect_password),
                welcome.getPasswordDialog().getDescriptTextView().getText().toString());
        assertNull(shadowOf(welcome).getNextStartedActivity());

        input.setText("2468");
        welcome.getPasswordDialog().getOKButton().performClick();
        // The right entry starts MainActivity and finishes the welcome screen.
        MainActivity next = AppHost.next(welcome, MainActivity.class);
        assertTrue(welcome.isFinishing());
        assertTrue(shown(next, R.id.deviceconfig_list_fragment_listview));
    }

    @Test
    public void switchesDecideWhetherLaunchStartsLiveView() throws Exception {
        final Device camera = AppSteps.storeDevice("Living Room", AppSteps.LIVING_ROOM, null, "admin", "home42");
        MainActivity main = openSettings();
        GlobalApplication application = GlobalApplication.getInstance();
        // In a fresh run the Wi-Fi switch starts on and the date switch off; one click flips each,
        // and the application's getters follow.
        assertTrue(switchOn(main, R.id.sysconfig_wifi_set));
        assertFalse(switchOn(main, R.id.sysconfig_date_set));

        main.findViewById(R.id.sysconfig_wifi_set).performClick();
        main.findViewById(R.id.sysconfig_date_set).performClick();
        assertFalse(switchOn(main, R.id.sysconfig_wifi_set));
        assertTrue(switchOn(main, R.id.sysconfig_date_set));
        assertFalse(application.getWifiSet());
        assertTrue(application.getDateSet());

        // The camera was watched before: its channel is the stored live view selection.
        AppSteps.waitOnline(camera);
        // The camera has one channel; marking it selected and saving the selection gives the
        // launch a live view to open.
        assertEquals(1, camera.getChannelCount());
        camera.getChannelList().get(0).setIsSelected(1);
        GlobalAppManager.getInstance().updateChannelsSelInfo();

        // The next launch decides on the network it finds.
        useNetwork(ConnectivityManager.TYPE_WIFI);
        // With the switches as set above, a Wi-Fi network leads to the list and mobile data to the
        // player.
        application.initWitchViewToShow();
        assertFalse(application.getIsGotoPlayer());
        useNetwork(ConnectivityManager.TYPE_MOBILE);
        application.initWitchViewToShow();
        assertTrue(application.getIsGotoPlayer());
        final MainActivity next = AppHost.start();
        // A MainActivity started now opens in player mode and shows the camera's name once the
        // live view loads.
        assertEquals(MainActivity.SHOW_MODE_PLAYER, next.getShowMode());
        assertTrue(AppHost.waitUntil(new AppHost.Condition() {
            public boolean holds() {
                return AppHost.texts(next).toString().contains("Living Room");
            }
        }, 5000));
    }

    @Test
    public void exitDialogEndsTheApp() throws Exception {
        MainActivity main = AppHost.start();
        main.onBackPressed();
        AlertDialog dialog = latestDialog();
        assertEquals(main.getString(R.string.exit_dialog_title), shadowOf(dialog).getTitle());
        assertEquals(main.getString(R.string.exit_dialog_message), shadowOf(dialog).getMessage());
        // Cancel closes the dialog without killing the process.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle(100);
        assertFalse(dialog.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        main.onBackPressed();
        dialog = latestDialog();
        // OK ends the process with System.exit, which here would end the test's JVM: it is
        // stopped at that point and what OK did up to it is checked.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new ExitStopper());
        try {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppHost.idle(100);
            // Reaching fail means OK returned without calling System.exit.
            fail("the app did not exit");
        } catch (ExitStopper.Exit e) {
            assertEquals(0, e.status);
        } finally {
            System.setSecurityManager(previous);
        }
        // The kill is recorded even though the exit was stopped, so it happens before System.exit;
        // the application has also marked itself out of the app.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(GlobalApplication.getInstance().getIsOutOfApplication());
    }

    /** Refuses System.exit by throwing Exit; allows everything else. */
    private static final class ExitStopper extends SecurityManager {
        /**
         * Carries the refused exit status for the assertion; as a SecurityException it is
         * unchecked and travels up through the click.
         */
        static final class Exit extends SecurityException {
            final int status;

            Exit(int status) {
                super("System.exit(" + status + ")");
                this.status = status;
            }
        }

        /**
         * Both checkPermission overloads allow everything, so only exit is refused and restoring
         * the previous manager is still permitted.
         */
        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkPermission(Permission permission, Object context) {
        }

        @Override
        public void checkExit(int status) {
            // Throwing here stops System.exit before the JVM halts.
            throw new Exit(status);
        }
    }

    private static MainActivity openSettings() {
        MainActivity main = AppHost.start();
        main.findViewById(R.id.base_menubar_right_layout).performClick();
        // The idle lets the Settings views appear before the caller looks them up.
        AppHost.idle(200);
        return main;
    }

    private static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // An id not in the current layout counts as not shown.
        return view != null && view.isShown();
    }

    private static boolean switchOn(Activity activity, int id) {
        // A switch is a RemoteItemLayout row; its check button's selected state is the switch's
        // value.
        return ((RemoteItemLayout) activity.findViewById(id)).getCheckButton().isSelected();
    }

    private static AlertDialog latestDialog() {
        // Idles first so a dialog opened by the last click exists; the assertion fails when none
        // is showing.
        AppHost.idle(100);
        AlertDialog dialog = AppSteps.dialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    /** Fills the local password dialog's first (and second) field and presses OK. */
    private static void ok(AlertDialog dialog, String first, String second) {
        AppSteps.field(dialog, R.id.base_dialog_input_editText1).setText(first);
        // Null is passed for the dialogs with one field, such as remove and old-password.
        if (second != null) {
            AppSteps.field(dialog, R.id.base_dialog_input_editText2).setText(second);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The idle lets the dialog update its description or close before the caller checks it.
        AppHost.idle(100);
    }

    private static String description(AlertDialog dialog) {
        // The dialog's error text appears in this view.
        return ((TextView) dialog.findViewById(R.id.base_dialog_descript_textview)).getText().toString();
    }

    private static void useNetwork(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) GlobalApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a connected network of the given type the active one, which initWitchViewToShow
        // reads on its next call.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
