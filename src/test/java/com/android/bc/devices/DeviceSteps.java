package com.android.bc.devices;

import android.app.AlertDialog;
import android.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.bc.AppHost;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.devicemanager.Device;
import com.android.bc.devicemanager.DeviceStateEnum;
import com.android.bc.global.GlobalAppManager;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The user's steps on the Devices tab, shared by this package's tests. The stand-in's devices
 * (stubs/live/devices.txt) are named here as the user knows them.
 */
final class DeviceSteps {
    private DeviceSteps() {
    }

    static final String RECORDER = "95270000NVR0A001";
    static final String LIVING_ROOM = "95270000WIFI0C03";
    static final String GARAGE = "95270000IPC0D04";
    static final String FRONT_DOOR = "127.0.0.1";

    static void waitFor(String what, AppHost.Condition condition) {
        if (!AppHost.waitUntil(condition, 10000)) {
            throw new AssertionError("timed out waiting for " + what + "; toast: "
                    + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * A device stored before the start, as the edit page stores one: by UID, or by host on port
     * 9000 when uid is null.
     */
    static Device stored(String name, String uid, String host, String user, String password) {
        Device device = new Device();
        device.setDeviceName(name);
        device.setLoginType(uid != null ? 1 : 0);
        device.setDeviceUid(uid != null ? uid : "");
        device.setDeviceIp(host != null ? host : "");
        device.setDevicePort("9000");
        device.setUserName(user);
        device.setPassword(password);
        GlobalAppManager.getInstance().addDevice(device);
        GlobalAppManager.getInstance().updateDevice(device);
        return device;
    }

    /** The listed device with that name, or null. */
    static Device named(String name) {
        for (Device device : GlobalAppManager.getInstance().getDeviceList()) {
            if (name.equals(device.getDeviceName())) {
                return device;
            }
        }
        return null;
    }

    /** The stored (database) device with that name, or null. */
    static Device storedNamed(String name) {
        for (Device device : GlobalAppManager.getInstance().getDbEngine().getDeviceInfoList()) {
            if (name.equals(device.getDeviceName())) {
                return device;
            }
        }
        return null;
    }

    static void waitForState(final String name, final DeviceStateEnum state) {
        waitFor(name + " " + state, new AppHost.Condition() {
            public boolean holds() {
                Device device = named(name);
                return device != null && device.getState() == state;
            }
        });
    }

    static ListView list(MainActivity main) {
        return (ListView) main.findViewById(R.id.deviceconfig_list_fragment_listview);
    }

    /** The row of the listed device with that name, as it is drawn now. */
    static View row(MainActivity main, String name) {
        return shown(list(main), GlobalAppManager.getInstance().getDeviceList().indexOf(named(name)));
    }

    /** The list's row at that position, scrolled into view. */
    private static View shown(ListView list, int position) {
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
        }
        AppHost.idle(50);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static Fragment page(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.deviceconfig_fragment_container);
    }

    /** A view of the page that shows now (its navigation bar buttons included). */
    static View view(MainActivity main, int id) {
        return page(main).getView().findViewById(id);
    }

    /** Taps a view that opens another page, and waits until that page shows. */
    static void go(final MainActivity main, View view) {
        final Fragment from = page(main);
        view.performClick();
        waitFor("the next page", new AppHost.Condition() {
            public boolean holds() {
                return page(main) != from && page(main).getView() != null;
            }
        });
    }

    /** Taps the add row of the device list and waits for the edit page. */
    static void add(MainActivity main) {
        ListView list = list(main);
        go(main, shown(list, list.getCount() - 1).findViewById(R.id.devicemanager_list_add_button));
    }

    static void type(MainActivity main, int id, String text) {
        ((EditText) view(main, id)).setText(text);
    }

    static String text(MainActivity main, int id) {
        return ((EditText) view(main, id)).getText().toString();
    }

    static void save(MainActivity main) {
        view(main, R.id.base_right_button).performClick();
        AppHost.idle(50);
    }

    static boolean inPlayer(MainActivity main) {
        return main.getShowMode() == MainActivity.SHOW_MODE_PLAYER;
    }

    static void waitForPlayer(final MainActivity main) {
        waitFor("live view", new AppHost.Condition() {
            public boolean holds() {
                return inPlayer(main);
            }
        });
    }

    static boolean progressShown(MainActivity main) {
        return main.findViewById(R.id.main_activity_container_cancel_progress_bar).getVisibility() == View.VISIBLE;
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    /**
     * Deletes every device, as the list's delete does, so that the next test of the class starts
     * with none: the manager and its database outlive a test (they are singletons of the JVM).
     */
    static void removeAll() {
        GlobalAppManager manager = GlobalAppManager.getInstance();
        while (manager.getDevicesCount() > 0) {
            manager.getDeviceAtIndex(0).quitDeviceThread();
            manager.removeDeviceAtIndex(0);
        }
    }
}
