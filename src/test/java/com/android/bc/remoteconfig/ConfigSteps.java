package com.android.bc.remoteconfig;

import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.bc.AppHost;
import com.android.bc.AppSteps;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.component.BaseCancelProgressbar;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.remoteConfig.RemoteConfigFragment;

import java.util.ArrayList;
import java.util.List;

import static com.android.bc.AppSteps.deviceList;
import static com.android.bc.AppSteps.page;
import static com.android.bc.AppSteps.progressShown;
import static com.android.bc.AppSteps.row;
import static com.android.bc.AppSteps.storeDevice;
import static com.android.bc.AppSteps.view;
import static com.android.bc.AppSteps.waitFor;

/**
 * The user's steps into a device's remote configuration, shared by this package's tests: the
 * device is stored as the app's edit page stores it, its config button in the list is tapped, and
 * the pages are driven through their own views.
 */
final class ConfigSteps {
    /**
     * Holds only static steps and is never instantiated.
     */
    private ConfigSteps() {
    }

    /**
     * The list's device with that UID (or host, on port 9000) and user; stored as the edit page
     * stores a new one when the list has none.
     */
    static Device device(String uid, String host, String user, String password) {
        for (Device device : GlobalAppManager.getInstance().getDeviceList()) {
            // A device matches on the user plus the UID when a UID is given, else on the host, so
            // one of the two must be non-null.
            if (user.equals(device.getUserName()) && (uid != null ? uid.equals(device.getDeviceUid())
                    : host.equals(device.getDeviceIp()))) {
                return device;
            }
        }
        // Reached only when no listed device matches on both user and UID or host.
        return storeDevice(user, uid, host, user, password);
    }

    /** The device's row in the device list, drawn again first. */
    static View redrawnRow(MainActivity main, Device device) {
        ((BaseAdapter) deviceList(main).getAdapter()).notifyDataSetChanged();
        // Lets the adapter lay the rows out again so the row found next reflects the device's
        // current state.
        AppHost.idle(50);
        return row(main, device);
    }

    /** Taps the device's config button in the list and waits for the grid. */
    static void openGrid(final MainActivity main, String uid, String host, String user, String password) {
        redrawnRow(main, device(uid, host, user, password)).findViewById(R.id.device_list_set).performClick();
        waitFor("the grid", new AppHost.Condition() {
            public boolean holds() {
                return page(main) instanceof RemoteConfigFragment;
            }
        }, 30000);
    }

    static List<String> gridItems(MainActivity main) {
        GridView grid = (GridView) main.findViewById(R.id.device_remote_config_grid);
        List<String> items = new ArrayList<String>();
        // Only laid-out children are read, so items scrolled out of the grid are missing from the
        // list.
        for (int i = 0; i < grid.getChildCount(); i++) {
            items.add(((TextView) grid.getChildAt(i).findViewById(R.id.base_grid_content_textview)).getText()
                    .toString());
        }
        return items;
    }

    /** Taps a grid item and, for a page, waits until it has read the device. */
    static void openItem(MainActivity main, String label) {
        GridView grid = (GridView) main.findViewById(R.id.device_remote_config_grid);
        // A label that is not shown gives -1.
        int position = gridItems(main).indexOf(label);
        // The position doubles as the child index, which holds only while the grid shows its first
        // item at the top.
        grid.performItemClick(grid.getChildAt(position), position, position);
        AppHost.idle(50);
        // Items that open a dialog rather than a page pass through too, since the wait also ends
        // when no progress bar shows.
        waitForProgress(main);
    }

    /** Waits until no progress bar of the page, the list or the activity shows. */
    static void waitForProgress(final MainActivity main) {
        waitFor("the device", new AppHost.Condition() {
            public boolean holds() {
                // The page's own bar, the list's and the activity's are three separate bars, and
                // any one of them means a request is still open.
                return !pageProgressShown(main.findViewById(R.id.deviceconfig_fragment_container))
                        && !progressShown(main) && !main.getBaseProgressBar().getIsProgressBarVisible();
            }
        }, 30000);
        // Lets the views posted after the last reply be drawn before the caller reads them.
        AppHost.idle(50);
    }

    private static boolean pageProgressShown(View view) {
        // A hidden view hides its whole subtree, so the search does not descend into it.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof BaseCancelProgressbar) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (pageProgressShown(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the page's Save and waits for the device. */
    static void saveAndWait(MainActivity main) {
        AppSteps.save(main);
        waitForProgress(main);
    }

    /** Taps the row of a list page that shows the text, and waits for the page it goes to. */
    static void pick(final MainActivity main, int listId, String text) {
        // Taken before the tap, so the wait ends only once a different page is in front.
        final Fragment from = page(main);
        ListView list = (ListView) view(main, listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(text)) {
                // The adapter position is the child index plus the first visible row, so a
                // scrolled list still picks the right item.
                list.performItemClick(list.getChildAt(i), i + list.getFirstVisiblePosition(), i);
                waitFor("the list to close", new AppHost.Condition() {
                    public boolean holds() {
                        return page(main) != from;
                    }
                }, 30000);
                return;
            }
        }
        // The failure lists every text the list shows, to make a wrong label plain.
        throw new AssertionError(text + " not in " + AppHost.texts(list));
    }
}
