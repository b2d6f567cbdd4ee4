/*
 * Stores a device through AppSteps, starts MainActivity, waits for the device to come online, and
 * then works its row in the device list. Each check demands that three layers agree: the Device
 * object, what the native Live calls report for the device's id, and the selected state of the
 * row's views. Every check looks the row up again with AppSteps.row rather than keeping a view
 * from earlier, and each result is polled for with AppHost.waitUntil, whose false return fails the
 * assertion. The reconnect test observes the Device and records each state it passes through.
 */
package com.android.bc.settings;

import android.widget.TextView;

import com.android.bc.AppHost;
import com.android.bc.AppSteps;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.api.Live;
import com.android.bc.devicemanager.Device;
import com.android.bc.devicemanager.DeviceStateEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * What a device's row in the list controls and shows: alarm push, the RF alarm panel, and the
 * link coming back after the device drops it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRowTest {

    /** The app's device manager outlives a test in this JVM: each test starts with no devices. */
    @Before
    public void forgetDevices() {
        AppSteps.forgetDevices();
    }

    @Test
    public void alarmButtonTurnsPushOnAndOff() throws Exception {
        // The device is stored before the activity starts, so the list has it on launch.
        final Device recorder = AppSteps.storeDevice("Recorder", AppSteps.RECORDER, null, "admin", "111111");
        MainActivity main = AppHost.start();
        AppSteps.waitOnline(recorder);
        // A short idle lets the row show the online state before it is clicked.
        AppHost.idle(100);
        final int id = recorder.getDeviceId();

        AppSteps.row(main, recorder).findViewById(R.id.device_list_alarm).performClick();
        assertTrue(AppHost.waitUntil(new AppHost.Condition() {
            public boolean holds() {
                return recorder.getIsPushOn();
            }
        }, 10000));
        AppHost.idle(100);
        assertTrue(AppSteps.row(main, recorder).findViewById(R.id.device_list_alarm).isSelected());
        // A handle of -1 means no push registration; once push is on, the device's handle must
        // equal the one the native layer holds for its id.
        assertTrue(recorder.getPushHandle() != -1);
        assertEquals(recorder.getPushHandle(), Live.nativeGetPushHandle(id));
        // storedNamed reads the saved record by name, so the push flag must also be persisted.
        assertTrue(AppSteps.storedNamed(recorder.getDeviceName()).getIsPushOn());

        AppSteps.row(main, recorder).findViewById(R.id.device_list_alarm).performClick();
        assertTrue(AppHost.waitUntil(new AppHost.Condition() {
            public boolean holds() {
                return !recorder.getIsPushOn();
            }
        }, 15000));
        AppHost.idle(100);
        assertFalse(AppSteps.row(main, recorder).findViewById(R.id.device_list_alarm).isSelected());
        // Turning push off returns the native handle to -1 and clears the stored flag.
        assertEquals(-1, Live.nativeGetPushHandle(id));
        assertFalse(AppSteps.storedNamed(recorder.getDeviceName()).getIsPushOn());
    }

    @Test
    public void rfPanelShowsAndSetsTheAlarmMode() throws Exception {
        final Device camera = AppSteps.storeDevice("Living Room", AppSteps.LIVING_ROOM, null, "admin", "home42");
        MainActivity main = AppHost.start();
        AppSteps.waitOnline(camera);
        AppHost.idle(100);
        final int id = camera.getDeviceId();
        // Someone set the alarm to Home elsewhere.
        assertEquals(0, Live.nativeSetHomeArm(id));

        // For this camera the alarm button opens the RF panel instead of toggling push, and its
        // first read must show Home, mode 1.
        AppSteps.row(main, camera).findViewById(R.id.device_list_alarm).performClick();
        assertTrue(waitForMode(main, camera, 1, R.id.device_alarm_home_layout));
        assertTrue(AppSteps.row(main, camera).findViewById(R.id.device_list_alarm_set_layout).isShown());

        AppSteps.row(main, camera).findViewById(R.id.device_alarm_arm).performClick();
        // The calls pair mode 0 with the arm button, 2 with disarm and 1 with home; each wait
        // needs device, native value and button to agree.
        assertTrue(waitForMode(main, camera, 0, R.id.device_alarm_arm));
        AppSteps.row(main, camera).findViewById(R.id.device_alarm_disarm_layout).performClick();
        assertTrue(waitForMode(main, camera, 2, R.id.device_alarm_disarm_layout));
        AppSteps.row(main, camera).findViewById(R.id.device_alarm_home_layout).performClick();
        assertTrue(waitForMode(main, camera, 1, R.id.device_alarm_home_layout));
        // Only one mode button stays selected, so arm is cleared once Home is chosen.
        assertFalse(AppSteps.row(main, camera).findViewById(R.id.device_alarm_arm).isSelected());
    }

    @Test
    public void droppedLinkIsReconnected() throws Exception {
        final Device garage = AppSteps.storeDevice("Garage", AppSteps.GARAGE, null, "admin", "garage1");
        final MainActivity main = AppHost.start();
        AppSteps.waitOnline(garage);
        AppHost.idle(100);
        // Observer callbacks may come from another thread, so the list is synchronized before it
        // is read in the polling condition.
        final List<DeviceStateEnum> states = Collections.synchronizedList(new ArrayList<DeviceStateEnum>());
        garage.addObserver(new Observer() {
            public void update(Observable observable, Object data) {
                // The state is read from the device at each notification; the notification's data
                // is ignored.
                states.add(garage.getState());
            }
        });

        // The garage camera drops its link 5 s after the first login.
        assertTrue(AppHost.waitUntil(new AppHost.Condition() {
            public boolean holds() {
                // A reconnect shows as an OPENING state having been seen while the current state
                // is back to open success.
                return states.contains(DeviceStateEnum.DEVICE_OPENING)
                        && garage.getState() == DeviceStateEnum.DEVICE_OPEN_SUCCESS;
            }
        }, 15000));
        // 0 from nativeIsDeviceOpen is what these checks take as open.
        assertEquals(0, Live.nativeIsDeviceOpen(garage.getDeviceId()));
        assertTrue(AppHost.waitUntil(new AppHost.Condition() {
            public boolean holds() {
                String status = ((TextView) AppSteps.row(main, garage)
                        .findViewById(R.id.deviceconfig_list_device_status)).getText().toString();
                // endsWith allows other text before the login-succeeded string in the status line.
                return status.endsWith(main.getString(R.string.devices_page_device_status_login_succeeded));
            }
        }, 5000));
    }

    /** Waits until the device, the stand-in and the row all show the RF mode. */
    private static boolean waitForMode(final MainActivity main, final Device device, final int mode, final int selectedId) {
        return AppHost.waitUntil(new AppHost.Condition() {
            public boolean holds() {
                // All three must hold in the same poll; the caller asserts the boolean that
                // waitUntil returns.
                return device.getRFMode() == mode && Live.nativeGetArmTypeFromServer(device.getDeviceId()) == mode
                        && AppSteps.row(main, device).findViewById(selectedId).isSelected();
            }
        }, 10000);
    }
}
