package com.android.bc.devices;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.bc.AppHost;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.devicemanager.Device;
import com.android.bc.devicemanager.DeviceStateEnum;
import com.android.bc.global.GlobalAppManager;

import static com.android.bc.AppSteps.deviceList;
import static com.android.bc.AppSteps.go;
import static com.android.bc.AppSteps.named;
import static com.android.bc.AppSteps.view;
import static com.android.bc.AppSteps.waitFor;

/**
 * The user's steps on the Devices tab that this package's tests alone take; the shared ones are
 * in AppSteps, where the stand-in's UID devices are named too.
 */
final class DeviceSteps {
    private DeviceSteps() {
    }

    /**
     * Front Door is an IP-only device at this address; the LAN search does not find it.
     */
    static final String FRONT_DOOR = "127.0.0.1";

    /**
     * Polls for up to 10 s; a device that is not listed yet counts as not in the state.
     */
    static void waitForState(final String name, final DeviceStateEnum state) {
        waitFor(name + " " + state, new AppHost.Condition() {
            public boolean holds() {
                Device device = named(name);
                return device != null && device.getState() == state;
            }
        }, 10000);
    }

    /** The row of the listed device with that name, scrolled into view. */
    static View row(MainActivity main, String name) {
        // The position in the app's device list is the row's position in the list view.
        return shown(deviceList(main), GlobalAppManager.getInstance().getDeviceList().indexOf(named(name)));
    }

    /** The list's row at that position, scrolled into view. */
    private static View shown(ListView list, int position) {
        // Scrolls only when the row is off screen, since setSelection moves the row to the top.
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
        }
        // Lets the list lay out its rows after a scroll before children are read.
        AppHost.idle(50);
        // getChildAt counts visible rows only: with row 5 first on screen, position 7 is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps the add row of the device list and waits for the edit page. */
    static void add(MainActivity main) {
        ListView list = deviceList(main);
        // The add row is always the last item of the list.
        go(main, shown(list, list.getCount() - 1).findViewById(R.id.devicemanager_list_add_button), 10000);
    }

    static void type(MainActivity main, int id, String text) {
        ((EditText) view(main, id)).setText(text);
    }

    static String text(MainActivity main, int id) {
        return ((EditText) view(main, id)).getText().toString();
    }

    static boolean inPlayer(MainActivity main) {
        return main.getShowMode() == MainActivity.SHOW_MODE_PLAYER;
    }

    static void waitForPlayer(final MainActivity main) {
        waitFor("live view", new AppHost.Condition() {
            public boolean holds() {
                return inPlayer(main);
            }
        }, 10000);
    }
}
