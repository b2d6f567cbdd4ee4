/*
 * Robolectric tests that drive the Devices tab of a MainActivity started by AppHost. They seed
 * devices with storeDevice, or let the list's LAN search find them. They then check each device
 * twice: through named, the in-memory list, and through storedNamed, the database copy. Logins and
 * deletes finish asynchronously, so each test polls with waitForState or waitFor for up to 10 s
 * before it reads rows through row() or AppHost.texts. The last test skips the UI and writes
 * old-version rows straight through DeviceInfoAdapter.
 */
package com.android.bc.devices;

import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.android.bc.AppHost;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.database.DatabaseHelper;
import com.android.bc.database.DeviceInfoAdapter;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.devicemanager.DeviceStateEnum;
import com.android.bc.global.GlobalAppManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import static com.android.bc.AppSteps.*;
import static com.android.bc.devices.DeviceSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The device list: what it shows, its own logins, opening live view and deleting. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    /**
     * Runs after every test, pass or fail, so it also runs when an assertion has thrown.
     */
    @After
    public void tearDown() {
        forgetDevices();
    }

    /** Stored devices are listed with their address and state, and log in by themselves. */
    @Test
    public void listShowsStoredDevicesAndLogsThemIn() {
        // The recorder is stored by UID with no IP and the camera by IP with no UID, so the list
        // must render both the "UID :" and "IP :" labels.
        storeDevice("Recorder", RECORDER, null, "admin", "111111");
        storeDevice("Front Door", null, FRONT_DOOR, "admin", "12345");
        MainActivity main = AppHost.start();
        // Both logins must succeed before the status, icon and type checks below mean anything.
        waitForState("Recorder", DeviceStateEnum.DEVICE_OPEN_SUCCESS);
        waitForState("Front Door", DeviceStateEnum.DEVICE_OPEN_SUCCESS);
        // The channel count comes from the login and is stored.
        waitFor("the channel count", new AppHost.Condition() {
            public boolean holds() {
                // The count is read from the database copy, so the wait ends only once the login's
                // result has been written back.
                return storedNamed("Recorder").getChannelCount() == 8;
            }
        }, 10000);
        // Gives the list a moment to redraw with the new count before its texts are collected.
        AppHost.idle(100);

        List<String> texts = AppHost.texts(main);
        assertTrue(texts.contains("UID : " + RECORDER));
        assertTrue(texts.contains("IP : " + FRONT_DOOR));
        assertTrue(texts.contains("Channels : 8"));
        // Counting rather than contains makes both rows prove they are online, not just one.
        assertEquals(2, Collections.frequency(texts, "Status : Online"));
        assertTrue(row(main, "Recorder").findViewById(R.id.device_list_icon).isSelected());
        // storeDevice was given no device type, so this value must have come from the camera's
        // login.
        assertEquals("E_BC_DEVICE_TYPE_IPC", storedNamed("Front Door").getDeviceType());
    }

    /** While the list shows, the devices found on the LAN are added and logged in. */
    @Test
    public void lanDevicesAreAddedAndLoggedIn() {
        // Nothing is stored, so every device here comes from the LAN search alone.
        MainActivity main = AppHost.start();
        for (String name : new String[] {"Recorder", "Living Room", "Garage"}) {
            // The list logs them in with the default admin / 12345, which these devices refuse.
            waitForState(name, DeviceStateEnum.DEVICE_PASSWORD_ERROR);
            // Each found device is saved to the database even though its login was refused.
            assertNotNull(storedNamed(name));
        }
        // The camera at the IP address is not among the three found devices.
        assertNull(named("Front Door"));
        assertTrue(AppHost.texts(main).contains("Status : Wrong user name or password"));
    }

    /** Tapping a device logs it in and opens live view of its channels. */
    @Test
    public void tapOpensLiveViewOfTheDevice() {
        storeDevice("Recorder", RECORDER, null, "admin", "111111");
        storeDevice("Front Door", null, FRONT_DOOR, "admin", "12345");
        MainActivity main = AppHost.start();
        waitForState("Recorder", DeviceStateEnum.DEVICE_OPEN_SUCCESS);
        // The tap goes to the row's container view, which is the part that handles opening.
        row(main, "Recorder").findViewById(R.id.device_listitem_container).performClick();
        waitForPlayer(main);

        List<Channel> selected = GlobalAppManager.getInstance().getSelChannels();
        // All eight channels from the recorder's login are selected, and the loop shows none
        // belong to the other device.
        assertEquals(8, selected.size());
        for (Channel channel : selected) {
            assertEquals(named("Recorder").getDeviceId(), channel.getDeviceId());
        }
        assertTrue(main.findViewById(R.id.main_player_container).getVisibility() == View.VISIBLE);
    }

    /** Delete asks first; Cancel keeps the device, OK removes it from the list and the database. */
    @Test
    public void deleteAfterConfirm() {
        storeDevice("Front Door", null, FRONT_DOOR, "admin", "12345");
        MainActivity main = AppHost.start();
        waitForState("Front Door", DeviceStateEnum.DEVICE_OPEN_SUCCESS);

        // The first press must only ask; the Cancel path below checks that nothing was removed.
        row(main, "Front Door").findViewById(R.id.device_list_remove).performClick();
        AlertDialog confirm = dialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Lets the Cancel click run before the device is looked up.
        AppHost.idle(100);
        assertNotNull(named("Front Door"));

        // The row is looked up again, since the list may have rebuilt its views in the meantime.
        row(main, "Front Door").findViewById(R.id.device_list_remove).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Removal happens asynchronously after OK, so the list is polled until the device is gone.
        waitFor("the device to go", new AppHost.Condition() {
            public boolean holds() {
                return named("Front Door") == null;
            }
        }, 10000);
        assertNull(storedNamed("Front Door"));
        assertFalse(AppHost.texts(main).contains("Front Door"));
        // No progress indicator may be left showing once the delete completes.
        assertFalse(progressShown(main));
    }

    /** An upgrade of the database numbers the devices anew; each device's channels go with it. */
    @Test
    public void channelsStayWithTheirDeviceThroughADatabaseUpgrade() {
        Context context = RuntimeEnvironment.getApplication();
        // Starts from no file, so the helper below creates the tables at the explicit old version.
        context.deleteDatabase("swann.db");
        SQLiteDatabase old = new DatabaseHelper(context, "swann.db", 22).getWritableDatabase();
        DeviceInfoAdapter rows = new DeviceInfoAdapter(old);
        int gone = rows.addDevice(device("Gone", LIVING_ROOM));
        int garage = rows.addDevice(device("Garage", GARAGE));
        int recorder = rows.addDevice(device("Recorder", RECORDER));
        // Removing the first device leaves a gap. If addDevice returned 1, 2 and 3, the survivors
        // keep ids 2 and 3 while id 1 is free, and the upgrade then numbers them anew.
        rows.removeDevice(gone);
        // Each survivor gets channel 0 with a different stream type, so a channel attached to the
        // wrong device after the upgrade fails the check.
        for (int[] row : new int[][] {{garage, Channel.CHANNEL_STREAM_CLEAR}, {recorder, Channel.CHANNEL_STREAM_BALANCE}}) {
            Channel channel = new Channel(row[0], 0);
            channel.setStreamType(row[1]);
            old.insert(DatabaseHelper.TABLE_CHANNEL_INFO, null, rows.getChannelDbValues(channel));
        }
        // Closing is needed before the default helper below reopens the file and runs the upgrade.
        old.close();

        rows = new DeviceInfoAdapter(new DatabaseHelper(context).getWritableDatabase());
        List<Device> devices = rows.getDeviceInfoList();
        // The removed device must not come back through the upgrade.
        assertEquals(2, devices.size());
        for (Device device : devices) {
            int expected = "Garage".equals(device.getDeviceName()) ? Channel.CHANNEL_STREAM_CLEAR : Channel.CHANNEL_STREAM_BALANCE;
            // Looks up channel 0 under the device's new id; the device name is the failure
            // message, so the device that lost its channels is named.
            assertEquals(device.getDeviceName(), expected, rows.getDBChannelInfo(device.getDeviceId(), 0).getStreamType());
        }
    }

    /**
     * Builds a bare Device for inserting straight through the adapter; only name, login type and
     * UID are set.
     */
    private static Device device(String name, String uid) {
        Device device = new Device();
        device.setDeviceName(name);
        device.setLoginType(1);
        device.setDeviceUid(uid);
        return device;
    }
}
