/*
 * Drives the edit page as a user would. Each test starts the app with AppHost.start, moves through
 * the pages with the shared steps of AppSteps and DeviceSteps, and types into the page's fields.
 * It then checks the stored copy of a device (storedNamed, read from the database) or the listed
 * copy (named), together with the page that shows. Devices a test needs beforehand are stored
 * before the start, so that the list has them at launch.
 */
package com.android.bc.devices;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.bc.AppHost;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.deviceconfig.DeviceConfigEditFragment;
import com.android.bc.devicemanager.Device;
import com.android.bc.devicemanager.DeviceStateEnum;
import com.android.bc.global.GlobalAppManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.android.bc.AppSteps.*;
import static com.android.bc.devices.DeviceSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The edit page: adding, the connection mode, editing, and the checks of its input.
 * The add row is tapped right after the start: the list's LAN search, which adds the stand-in's
 * UID devices by itself, runs only 200 ms after the list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceEditTest {
    /**
     * Runs after every test, whether it passes or fails, so that the next test in the same JVM
     * starts with no devices.
     */
    @After
    public void tearDown() {
        forgetDevices();
    }

    /** A device added by UID and one by host and port, each kept by Save, then log in. */
    @Test
    public void addByUidAndByHost() {
        MainActivity main = AppHost.start();
        // No mode is chosen before typing, so this device is saved in the mode a new device starts
        // in; the login type of 1 checked below is the UID mode.
        add(main);
        type(main, R.id.deviceedit_devicename_editview, "Garage");
        type(main, R.id.deviceedit_rq_code_editview, GARAGE);
        type(main, R.id.deviceedit_password_editview, "garage1");
        save(main);
        Device garage = storedNamed("Garage");
        assertEquals(GARAGE, garage.getDeviceUid());
        assertEquals(1, garage.getLoginType());
        // No user name was typed, so "admin" is the user name the page fills in for a new device.
        assertEquals("admin", garage.getUserName());
        assertEquals("garage1", garage.getPassword());
        // After Save the edit page stays; only the back button returns to the list.
        assertTrue(page(main) instanceof DeviceConfigEditFragment);

        back(main, 10000);
        add(main);
        // Mode 0 switches the page to host and port before these fields are typed.
        chooseMode(main, 0);
        type(main, R.id.deviceedit_devicename_editview, "Front Door");
        type(main, R.id.deviceedit_ipdomain_address_editview, FRONT_DOOR);
        type(main, R.id.deviceedit_ipdomain_port_editview, "9000");
        save(main);
        Device door = storedNamed("Front Door");
        assertEquals(0, door.getLoginType());
        assertEquals(FRONT_DOOR, door.getDeviceIp());
        assertEquals("9000", door.getDevicePort());
        // No password was typed for this device, so "12345" is the password the page keeps for a
        // new device added by host.
        assertEquals("12345", door.getPassword());

        back(main, 10000);
        // Both devices log in only once the list shows again.
        waitForState("Garage", DeviceStateEnum.DEVICE_OPEN_SUCCESS);
        waitForState("Front Door", DeviceStateEnum.DEVICE_OPEN_SUCCESS);
    }

    /** The connection mode page switches the edit page between host and port, and UID. */
    @Test
    public void chooseTheConnectionMode() {
        MainActivity main = AppHost.start();
        add(main);
        go(main, view(main, R.id.deviceedit_deviceregtype_layout), 10000);
        ListView modes = (ListView) view(main, R.id.deviceconfig_register_listview);
        // Row 1 (UID) is selected when the mode page opens for a new device, and row 0 is labelled
        // "Host".
        assertTrue(modes.getChildAt(1).findViewById(R.id.deviceregister_option_button).isSelected());
        assertEquals("Host", ((TextView) modes.getChildAt(0)
                .findViewById(R.id.deviceregister_option_textview)).getText());
        // pickMode, not chooseMode, because the mode page is already open.
        pickMode(main, 0);
        assertEquals(0, GlobalAppManager.getInstance().getEditDevice().getLoginType());
        assertEquals(View.VISIBLE, view(main, R.id.deviceedit_ipdomain_address_row).getVisibility());
        assertEquals(View.VISIBLE, view(main, R.id.deviceedit_ipdomain_port_row).getVisibility());
        assertEquals(View.GONE, view(main, R.id.deviceedit_uid_row).getVisibility());
        assertEquals("Host", ((TextView) view(main, R.id.deviceedit_deviceregtype_textview)).getText());

        // The edit page shows again, so chooseMode has to open the mode page anew.
        chooseMode(main, 1);
        assertEquals(1, GlobalAppManager.getInstance().getEditDevice().getLoginType());
        assertEquals(View.VISIBLE, view(main, R.id.deviceedit_uid_row).getVisibility());
        assertEquals(View.GONE, view(main, R.id.deviceedit_ipdomain_address_row).getVisibility());
    }

    /** A changed login closes the device; back on the list it logs in with the new one. */
    @Test
    public void editChangesTheLogin() {
        // Stored before the start, so the list logs the recorder in as it loads.
        storeDevice("Recorder", RECORDER, null, "admin", "111111");
        MainActivity main = AppHost.start();
        waitForState("Recorder", DeviceStateEnum.DEVICE_OPEN_SUCCESS);
        go(main, row(main, "Recorder").findViewById(R.id.device_list_edit), 10000);
        assertEquals("Recorder", text(main, R.id.deviceedit_devicename_editview));
        assertEquals(RECORDER, text(main, R.id.deviceedit_rq_code_editview));
        type(main, R.id.deviceedit_username_editview, "viewer");
        type(main, R.id.deviceedit_password_editview, "2222");
        save(main);
        // Saving a changed login closes the open device; the wait runs the main looper until it
        // has closed.
        waitFor("the device to close", new AppHost.Condition() {
            public boolean holds() {
                return !named("Recorder").getIsDeviceOpen();
            }
        }, 10000);
        // The user name is read from the database copy and the password from the listed copy, so
        // both copies must carry the new login.
        assertEquals("viewer", storedNamed("Recorder").getUserName());
        assertEquals("2222", named("Recorder").getPassword());

        back(main, 10000);
        waitForState("Recorder", DeviceStateEnum.DEVICE_OPEN_SUCCESS);
        // Logged in as "viewer", the device reports no admin permission.
        assertFalse(named("Recorder").getIsHasAdminPermission());
    }

    /** The edit page's checks: an empty name becomes the default; a host or UID already listed is refused. */
    @Test
    public void emptyNameAndExistingDevice() {
        storeDevice("Recorder", RECORDER, null, "admin", "111111");
        storeDevice("Front Door", null, FRONT_DOOR, "admin", "12345");
        MainActivity main = AppHost.start();
        String exists = main.getString(R.string.device_edit_page_device_exist);
        add(main);
        chooseMode(main, 0);
        // An empty name with a host and port already listed: the check refuses it with a toast,
        // the name field is still set to "My Device", and the count stays at the two stored
        // devices.
        type(main, R.id.deviceedit_devicename_editview, "");
        type(main, R.id.deviceedit_ipdomain_address_editview, FRONT_DOOR);
        type(main, R.id.deviceedit_ipdomain_port_editview, "9000");
        save(main);
        assertEquals(exists, toast());
        assertEquals("My Device", text(main, R.id.deviceedit_devicename_editview));
        assertEquals(2, GlobalAppManager.getInstance().getDevicesCount());

        type(main, R.id.deviceedit_devicename_editview, "");
        // The same host with port 9001 is accepted and saved, so the check compares the host
        // together with its port.
        type(main, R.id.deviceedit_ipdomain_port_editview, "9001");
        save(main);
        assertEquals("9001", storedNamed("My Device").getDevicePort());

        back(main, 10000);
        add(main);
        // The lower-case form of a listed UID is refused too, so the UID comparison ignores case.
        type(main, R.id.deviceedit_rq_code_editview, RECORDER.toLowerCase());
        // Clears the toasts so that the toast checked next comes from this Save and not from the
        // earlier refusal.
        ShadowToast.reset();
        save(main);
        assertEquals(exists, toast());
        ShadowToast.reset();
        // The start-live button runs the same check: it shows the same toast and does not open the
        // player.
        view(main, R.id.deviceedit_startlive_button).performClick();
        AppHost.idle(50);
        assertEquals(exists, toast());
        assertFalse(inPlayer(main));
        // Counts the stored devices whose UID matches the recorder's, ignoring case; exactly one
        // means the refused UID was never stored.
        int withThatUid = 0;
        for (Device device : GlobalAppManager.getInstance().getDbEngine().getDeviceInfoList()) {
            withThatUid += RECORDER.equalsIgnoreCase(device.getDeviceUid()) ? 1 : 0;
        }
        assertEquals(1, withThatUid);
    }

    /** Opens the connection mode page and picks a mode: 0 host and port, 1 UID (P2P). */
    private static void chooseMode(MainActivity main, int mode) {
        go(main, view(main, R.id.deviceedit_deviceregtype_layout), 10000);
        pickMode(main, mode);
    }

    /**
     * Taps a row of the mode page, then waits until the edit page shows again with its view
     * created.
     */
    private static void pickMode(MainActivity main, int mode) {
        ListView modes = (ListView) view(main, R.id.deviceconfig_register_listview);
        // The row's position and id are both the mode number, as 0 for host and 1 for UID.
        modes.performItemClick(modes.getChildAt(mode), mode, mode);
        final MainActivity activity = main;
        waitFor("the edit page", new AppHost.Condition() {
            public boolean holds() {
                return page(activity) instanceof DeviceConfigEditFragment && page(activity).getView() != null;
            }
        }, 10000);
    }
}
