package com.android.bc.settings;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.bc.AppHost;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.api.Live;
import com.android.bc.devicemanager.Device;
import com.android.bc.devicemanager.DeviceStateEnum;
import com.android.bc.global.GlobalAppManager;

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
        GlobalAppManager manager = GlobalAppManager.getInstance();
        while (manager.getDevicesCount() > 0) {
            manager.removeDeviceAtIndex(0);
        }
    }

    @Test
    public void alarmButtonTurnsPushOnAndOff() throws Exception {
        final Device recorder = addDevice("Recorder", "95270000NVR0A001", "admin", "111111");
        MainActivity main = AppHost.start();
        waitOnline(recorder);
        final int id = recorder.getDeviceId();

        row(main, recorder).findViewById(R.id.device_list_alarm).performClick();
        assertTrue(AppHost.waitUntil(new AppHost.Condition() {
            public boolean holds() {
                return recorder.getIsPushOn();
            }
        }, 10000));
        AppHost.idle(100);
        assertTrue(row(main, recorder).findViewById(R.id.device_list_alarm).isSelected());
        assertTrue(recorder.getPushHandle() != -1);
        assertEquals(recorder.getPushHandle(), Live.nativeGetPushHandle(id));
        assertTrue(stored(recorder).getIsPushOn());

        row(main, recorder).findViewById(R.id.device_list_alarm).performClick();
        assertTrue(AppHost.waitUntil(new AppHost.Condition() {
            public boolean holds() {
                return !recorder.getIsPushOn();
            }
        }, 15000));
        AppHost.idle(100);
        assertFalse(row(main, recorder).findViewById(R.id.device_list_alarm).isSelected());
        assertEquals(-1, Live.nativeGetPushHandle(id));
        assertFalse(stored(recorder).getIsPushOn());
    }

    @Test
    public void rfPanelShowsAndSetsTheAlarmMode() throws Exception {
        final Device camera = addDevice("Living Room", "95270000WIFI0C03", "admin", "home42");
        MainActivity main = AppHost.start();
        waitOnline(camera);
        final int id = camera.getDeviceId();
        // Someone set the alarm to Home elsewhere.
        assertEquals(0, Live.nativeSetHomeArm(id));

        row(main, camera).findViewById(R.id.device_list_alarm).performClick();
        assertTrue(waitForMode(main, camera, 1, R.id.device_alarm_home_layout));
        assertTrue(row(main, camera).findViewById(R.id.device_list_alarm_set_layout).isShown());

        row(main, camera).findViewById(R.id.device_alarm_arm).performClick();
        assertTrue(waitForMode(main, camera, 0, R.id.device_alarm_arm));
        row(main, camera).findViewById(R.id.device_alarm_disarm_layout).performClick();
        assertTrue(waitForMode(main, camera, 2, R.id.device_alarm_disarm_layout));
        row(main, camera).findViewById(R.id.device_alarm_home_layout).performClick();
        assertTrue(waitForMode(main, camera, 1, R.id.device_alarm_home_layout));
        assertFalse(row(main, camera).findViewById(R.id.device_alarm_arm).isSelected());
    }

    @Test
    public void droppedLinkIsReconnected() throws Exception {
        final Device garage = addDevice("Garage", "95270000IPC0D04", "admin", "garage1");
        final MainActivity main = AppHost.start();
        waitOnline(garage);
        final List<DeviceStateEnum> states = Collections.synchronizedList(new ArrayList<DeviceStateEnum>());
        garage.addObserver(new Observer() {
            public void update(Observable observable, Object data) {
                states.add(garage.getState());
            }
        });

        // The garage camera drops its link 5 s after the first login.
        assertTrue(AppHost.waitUntil(new AppHost.Condition() {
            public boolean holds() {
                return states.contains(DeviceStateEnum.DEVICE_OPENING)
                        && garage.getState() == DeviceStateEnum.DEVICE_OPEN_SUCCESS;
            }
        }, 15000));
        assertEquals(0, Live.nativeIsDeviceOpen(garage.getDeviceId()));
        assertTrue(AppHost.waitUntil(new AppHost.Condition() {
            public boolean holds() {
                String status = ((TextView) row(main, garage).findViewById(R.id.deviceconfig_list_device_status))
                        .getText().toString();
                return status.endsWith(main.getString(R.string.devices_page_device_status_login_succeeded));
            }
        }, 5000));
    }

    /** Waits until the device, the stand-in and the row all show the RF mode. */
    private static boolean waitForMode(final MainActivity main, final Device device, final int mode, final int selectedId) {
        return AppHost.waitUntil(new AppHost.Condition() {
            public boolean holds() {
                return device.getRFMode() == mode && Live.nativeGetArmTypeFromServer(device.getDeviceId()) == mode
                        && row(main, device).findViewById(selectedId).isSelected();
            }
        }, 10000);
    }

    private static View row(MainActivity main, Device device) {
        ListView list = (ListView) main.findViewById(R.id.deviceconfig_list_fragment_listview);
        int position = GlobalAppManager.getInstance().getDeviceList().indexOf(device);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The device as the app's database holds it. */
    private static Device stored(Device device) {
        for (Device row : GlobalAppManager.getInstance().getDbEngine().getDeviceInfoList()) {
            if (row.getDeviceId() == device.getDeviceId()) {
                return row;
            }
        }
        throw new AssertionError("not stored: " + device.getDeviceName());
    }

    private static void waitOnline(final Device device) {
        assertTrue(AppHost.waitUntil(new AppHost.Condition() {
            public boolean holds() {
                return device.getState() == DeviceStateEnum.DEVICE_OPEN_SUCCESS && device.getChannelCount() > 0;
            }
        }, 10000));
        AppHost.idle(100);
    }

    /** Adds a device reached by UID as the edit page saves one; the device list logs it in. */
    private static Device addDevice(String name, String uid, String user, String password) {
        Device device = new Device();
        device.setDeviceName(name);
        device.setLoginType(1);
        device.setDeviceUid(uid);
        device.setUserName(user);
        device.setPassword(password);
        GlobalAppManager.getInstance().addDevice(device);
        GlobalAppManager.getInstance().updateDevice(device);
        return GlobalAppManager.getInstance().getDeviceByDeviceID(device.getDeviceId());
    }
}
