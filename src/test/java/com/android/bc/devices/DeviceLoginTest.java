package com.android.bc.devices;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.bc.AppHost;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.deviceconfig.DeviceConfigListFragment;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.devicemanager.DeviceStateEnum;
import com.android.bc.global.GlobalAppManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.android.bc.AppSteps.*;
import static com.android.bc.devices.DeviceSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Logging in to open live view from the edit page, and the logins that need the user: a wrong
 * password and an unsafe one.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLoginTest {
    @After
    public void tearDown() {
        // Runs after every test, failed ones too, so no stored device reaches the next test.
        forgetDevices();
    }

    /**
     * "Start live view" on the edit page stores the device, logs in and opens its channels.
     * The add row is tapped right after the start, before the list's LAN search adds the recorder.
     */
    @Test
    public void startLiveFromTheEditPage() {
        MainActivity main = AppHost.start();
        add(main);
        type(main, R.id.deviceedit_devicename_editview, "Recorder");
        type(main, R.id.deviceedit_rq_code_editview, RECORDER);
        type(main, R.id.deviceedit_password_editview, "111111");
        view(main, R.id.deviceedit_startlive_button).performClick();
        waitForPlayer(main);

        Device recorder = storedNamed("Recorder");
        // The channel count is stored from the login; nothing typed on the edit page gives it.
        assertEquals(8, recorder.getChannelCount());
        List<Channel> selected = GlobalAppManager.getInstance().getSelChannels();
        assertEquals(8, selected.size());
        // The channels opened belong to the device just stored, not to one found on the LAN.
        assertEquals(recorder.getDeviceId(), selected.get(0).getDeviceId());
        assertTrue(named("Recorder").getIsDeviceOpen());
        // Lets the pages settle; the page left behind live view is the device's config list.
        AppHost.idle(100);
        assertTrue(page(main) instanceof DeviceConfigListFragment);
    }

    /** A wrong password asks for user and password again, and the login is retried. */
    @Test
    public void wrongPasswordAsksAgainAndRetries() {
        MainActivity main = AppHost.start();
        // The LAN search adds the recorder with the default password, which it refuses.
        waitForState("Recorder", DeviceStateEnum.DEVICE_PASSWORD_ERROR);
        row(main, "Recorder").findViewById(R.id.device_listitem_container).performClick();
        AlertDialog login = dialog();
        assertTrue(login.isShowing());
        // The dialog is filled in with the user and password that the failed login used.
        assertEquals("admin", field(login, R.id.reset_dialog_user_editText).getText().toString());
        assertEquals("12345", field(login, R.id.reset_dialog_password_editText).getText().toString());

        field(login, R.id.reset_dialog_password_editText).setText("111111");
        login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog closes on OK at once, before the retried login finishes.
        assertFalse(login.isShowing());
        waitForPlayer(main);
        assertTrue(named("Recorder").getIsDeviceOpen());
        // The password that worked is what is stored, not the default.
        assertEquals("111111", storedNamed("Recorder").getPassword());
    }

    /**
     * Logging in as admin / 12345 on a camera asks for a new password, checks it and sets it on
     * the camera.
     */
    @Test
    public void unsafePasswordIsChanged() {
        storeDevice("Front Door", null, FRONT_DOOR, "admin", "12345");
        MainActivity main = AppHost.start();
        waitForState("Front Door", DeviceStateEnum.DEVICE_OPEN_SUCCESS);
        row(main, "Front Door").findViewById(R.id.device_listitem_container).performClick();
        // The dialog comes up only after the login has succeeded, so it is polled for.
        waitFor("the password dialog", new AppHost.Condition() {
            public boolean holds() {
                return dialog() != null && dialog().isShowing();
            }
        }, 10000);
        AlertDialog change = dialog();
        TextView message = (TextView) change.findViewById(R.id.password_dialog_descript_textview);
        EditText first = (EditText) change.findViewById(R.id.password_dialog_new_editText);
        EditText again = (EditText) change.findViewById(R.id.password_dialog_confirm_editText);

        // Five characters: rejected with the at-least-6 message even though both fields match.
        first.setText("door1");
        again.setText("door1");
        change.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(main.getString(R.string.device_password_dialog_err_at_least_6), message.getText().toString());
        // Both are long enough but differ, so the mismatch message shows.
        first.setText("door2024");
        again.setText("door2025");
        change.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(main.getString(R.string.device_password_dialog_err_not_the_same), message.getText().toString());
        // Either error keeps the dialog open for another try.
        assertTrue(change.isShowing());

        again.setText("door2024");
        change.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(change.isShowing());
        // The camera takes the new password, and the app logs in with it and opens live view.
        waitForPlayer(main);
        // The new password is held both by the listed device and in the database.
        assertEquals("door2024", named("Front Door").getPassword());
        assertTrue(named("Front Door").getIsDeviceOpen());
        assertEquals("door2024", storedNamed("Front Door").getPassword());
    }

    /**
     * The alarm panel's login, retried after a wrong password, reads the alarm mode of the device
     * the user chose, not of the first device of the list.
     */
    @Test
    public void retriedAlarmLoginKeepsItsDevice() {
        storeDevice("Recorder", RECORDER, null, "admin", "12345");
        Device livingRoom = storeDevice("Living Room", LIVING_ROOM, null, "admin", "home");
        // It logged in before (so the list knows its RF alarm), and its panel showed Away.
        livingRoom.setArmType(1);
        livingRoom.setRFMode(Device.DEVICE_RF_MODE_ARM);
        MainActivity main = AppHost.start();
        // Both logins fail: Recorder, first in the list, is the device a wrong retry would log in
        // to.
        waitForState("Recorder", DeviceStateEnum.DEVICE_PASSWORD_ERROR);
        waitForState("Living Room", DeviceStateEnum.DEVICE_PASSWORD_ERROR);

        row(main, "Living Room").findViewById(R.id.device_list_alarm).performClick();
        AlertDialog login = dialog();
        field(login, R.id.reset_dialog_password_editText).setText("home42");
        login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final MainActivity activity = main;
        waitFor("the living room's alarm mode", new AppHost.Condition() {
            public boolean holds() {
                // The device's mode is read as Disarm, unlike the Arm set before start, so it has
                // been read from this device.
                return named("Living Room").getRFMode() == Device.DEVICE_RF_MODE_DISARM
                        && !progressShown(activity);
            }
        }, 10000);
        // Lets the row redraw with the mode it read.
        AppHost.idle(200);
        View row = row(main, "Living Room");
        assertEquals(View.VISIBLE, row.findViewById(R.id.device_list_alarm_set_layout).getVisibility());
        assertTrue(row.findViewById(R.id.device_alarm_disarm_layout).isSelected());
        // No login of the first device, and so no "login failed" dialog.
        assertFalse(dialog().isShowing());
    }
}
