package com.android.bc.remoteconfig;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.bc.AppHost;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.component.BaseCancelProgressbar;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.remoteConfig.RemoteConfigFragment;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's steps into a device's remote configuration, shared by this package's tests: the
 * device is stored as the app's edit page stores it, its config button in the list is tapped, and
 * the pages are driven through their own views.
 */
final class ConfigSteps {
    private ConfigSteps() {
    }

    static final String RECORDER = "95270000NVR0A001";
    static final String WIFI_CAM = "95270000WIFI0C03";

    static void waitFor(String what, AppHost.Condition condition) {
        if (!AppHost.waitUntil(condition, 30000)) {
            throw new AssertionError("timed out waiting for " + what + ": " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * The list's device with that UID (or host, on port 9000) and user; stored as the edit page
     * stores a new one when the list has none.
     */
    static Device device(String uid, String host, String user, String password) {
        GlobalAppManager manager = GlobalAppManager.getInstance();
        for (Device device : manager.getDeviceList()) {
            if (user.equals(device.getUserName()) && (uid != null ? uid.equals(device.getDeviceUid())
                    : host.equals(device.getDeviceIp()))) {
                return device;
            }
        }
        Device device = new Device();
        device.setDeviceName(user);
        device.setLoginType(uid != null ? 1 : 0);
        device.setDeviceUid(uid != null ? uid : "");
        device.setDeviceIp(host != null ? host : "");
        device.setDevicePort("9000");
        device.setUserName(user);
        device.setPassword(password);
        manager.addDevice(device);
        manager.updateDevice(device);
        return device;
    }

    /** The device's row in the device list. */
    static View row(MainActivity main, Device device) {
        ListView list = (ListView) main.findViewById(R.id.deviceconfig_list_fragment_listview);
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        AppHost.idle(50);
        int index = GlobalAppManager.getInstance().getDeviceList().indexOf(device);
        return list.getChildAt(index - list.getFirstVisiblePosition());
    }

    /** Taps the device's config button in the list and waits for the grid. */
    static void openGrid(final MainActivity main, String uid, String host, String user, String password) {
        row(main, device(uid, host, user, password)).findViewById(R.id.device_list_set).performClick();
        waitFor("the grid", new AppHost.Condition() {
            public boolean holds() {
                return page(main) instanceof RemoteConfigFragment;
            }
        });
    }

    static Fragment page(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.deviceconfig_fragment_container);
    }

    static List<String> gridItems(MainActivity main) {
        GridView grid = (GridView) main.findViewById(R.id.device_remote_config_grid);
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            items.add(((TextView) grid.getChildAt(i).findViewById(R.id.base_grid_content_textview)).getText()
                    .toString());
        }
        return items;
    }

    /** Taps a grid item and, for a page, waits until it has read the device. */
    static void openItem(MainActivity main, String label) {
        GridView grid = (GridView) main.findViewById(R.id.device_remote_config_grid);
        int position = gridItems(main).indexOf(label);
        grid.performItemClick(grid.getChildAt(position), position, position);
        AppHost.idle(50);
        waitForProgress(main);
    }

    /** Waits until no progress bar of the page, the list or the activity shows. */
    static void waitForProgress(final MainActivity main) {
        waitFor("the device", new AppHost.Condition() {
            public boolean holds() {
                return !progressShown(main.findViewById(R.id.deviceconfig_fragment_container))
                        && main.findViewById(R.id.main_activity_container_cancel_progress_bar)
                        .getVisibility() != View.VISIBLE
                        && !main.getBaseProgressBar().getIsProgressBarVisible();
            }
        });
        AppHost.idle(50);
    }

    private static boolean progressShown(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof BaseCancelProgressbar) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (progressShown(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The page's own view with that id. */
    static View view(MainActivity main, int id) {
        return main.findViewById(R.id.deviceconfig_fragment_container).findViewById(id);
    }

    /** Taps the page's Save (its navigation bar's right button) and waits for the device. */
    static void save(MainActivity main) {
        view(main, R.id.base_right_button).performClick();
        AppHost.idle(50);
        waitForProgress(main);
    }

    /** Taps a view that opens or closes a page, and waits until the page has changed. */
    static void go(final MainActivity main, View view) {
        final Fragment from = page(main);
        view.performClick();
        waitFor("the next page", new AppHost.Condition() {
            public boolean holds() {
                return page(main) != from;
            }
        });
    }

    static void back(MainActivity main) {
        go(main, view(main, R.id.base_left_button));
    }

    /** Taps the row of a list page that shows the text, and waits for the page it goes to. */
    static void pick(final MainActivity main, int listId, String text) {
        final Fragment from = page(main);
        ListView list = (ListView) view(main, listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i), i + list.getFirstVisiblePosition(), i);
                waitFor("the list to close", new AppHost.Condition() {
                    public boolean holds() {
                        return page(main) != from;
                    }
                });
                return;
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Taps a dialog's OK button, whose click the dialog hands on through the main looper. */
    static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(50);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }
}
