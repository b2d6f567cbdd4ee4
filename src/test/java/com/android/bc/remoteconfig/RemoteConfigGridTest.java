package com.android.bc.remoteconfig;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.bc.AppHost;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.remoteConfig.RemoteConfigFragment;
import com.android.bc.remoteConfig.RemoteItemLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Remote configuration from the device list: the grid (D0), the read-only pages (D5, D6) and
 * reboot / restore (D9), on the stand-in devices.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigGridTest {

    @Test
    public void gridShowsItemsByKindAndRights() {
        MainActivity main = AppHost.start();
        openGrid(main, "95270000NVR0A001", null, "admin", "111111");
        assertEquals(Arrays.asList("OSD", "Encode", "Recording", "Email", "Motion Detection", "HDD", "System",
                "Restore", "Reboot"), gridItems(main));

        backToList(main);
        openGrid(main, "95270000WIFI0C03", null, "admin", "home42");
        assertEquals(Arrays.asList("OSD", "Encode", "Recording", "Wi-Fi", "SD Card", "System", "Restore", "Reboot"),
                gridItems(main));

        backToList(main);
        openGrid(main, null, "127.0.0.2", "viewer", "2222");
        assertEquals(Arrays.asList("OSD", "Encode", "Recording", "Email", "Motion Detection", "HDD", "System"),
                gridItems(main));
    }

    @Test
    public void diskAndSystemPagesShowWhatTheDeviceReports() {
        MainActivity main = AppHost.start();
        openGrid(main, "95270000NVR0A001", null, "admin", "111111");
        openItem(main, "HDD");
        List<String> texts = AppHost.texts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("2000GB", "1240GB", "1000GB")));

        back(main);
        openItem(main, "System");
        texts = AppHost.texts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Recorder", "NR8", "v2.1.0")));
    }

    @Test
    public void restoreAndRebootAskFirstThenActOnTheDevice() {
        MainActivity main = AppHost.start();
        openGrid(main, "95270000NVR0A001", null, "admin", "111111");
        openItem(main, "Recording");
        RemoteItemLayout overwrite = (RemoteItemLayout) main.findViewById(R.id.remote_record_over_write_item);
        assertTrue(overwrite.getCheckButton().isSelected());
        overwrite.getCheckButton().performClick();
        save(main);
        back(main);

        openItem(main, "Restore");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Restore", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForProgress(main);
        openItem(main, "Recording");
        assertTrue(((RemoteItemLayout) main.findViewById(R.id.remote_record_over_write_item))
                .getCheckButton().isSelected());
        back(main);

        openItem(main, "Reboot");
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForProgress(main);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        openItem(main, "System");
        assertTrue(AppHost.texts(main).contains("NR8"));
    }

    // ---- helpers: the way in from the device list, as the app's own edit page stores a device ----

    private static void idle(long millis) {
        AppHost.idle(millis);
    }

    private static void waitFor(String what, AppHost.Condition condition) {
        if (!AppHost.waitUntil(condition, 10000)) {
            throw new AssertionError("timed out waiting for " + what + ": "
                    + AppHost.texts(com.android.bc.global.GlobalApplication.getInstance().getMainActivity())
                    + " toast " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Stores the device as the edit page does (by UID, or by host on port 9000) unless the list
     * already has it, then taps its config button and waits for the grid.
     */
    private static void openGrid(final MainActivity main, String uid, String host, String user, String password) {
        GlobalAppManager manager = GlobalAppManager.getInstance();
        Device device = uid != null ? manager.getDeviceByUID(uid) : manager.getDeviceByIP(host);
        if (device == null || !user.equals(device.getUserName())) {
            device = new Device();
            device.setDeviceName(user);
            device.setLoginType(uid != null ? 1 : 0);
            device.setDeviceUid(uid != null ? uid : "");
            device.setDeviceIp(host != null ? host : "");
            device.setDevicePort("9000");
            device.setUserName(user);
            device.setPassword(password);
            manager.addDevice(device);
            manager.updateDevice(device);
        }
        ListView list = (ListView) main.findViewById(R.id.deviceconfig_list_fragment_listview);
        ((android.widget.BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        idle(50);
        int index = manager.getDeviceList().indexOf(device);
        list.getChildAt(index - list.getFirstVisiblePosition()).findViewById(R.id.device_list_set).performClick();
        waitFor("the grid", new AppHost.Condition() {
            public boolean holds() {
                return page(main) instanceof RemoteConfigFragment;
            }
        });
    }

    private static Fragment page(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.deviceconfig_fragment_container);
    }

    private static List<String> gridItems(MainActivity main) {
        GridView grid = (GridView) main.findViewById(R.id.device_remote_config_grid);
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            items.add(((TextView) grid.getChildAt(i).findViewById(R.id.base_grid_content_textview)).getText()
                    .toString());
        }
        return items;
    }

    /** Taps a grid item and, for a page, waits until it has read the device. */
    private static void openItem(final MainActivity main, String label) {
        GridView grid = (GridView) main.findViewById(R.id.device_remote_config_grid);
        int position = gridItems(main).indexOf(label);
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle(50);
        waitForProgress(main);
    }

    /** Waits until no progress bar of the page or the activity shows. */
    private static void waitForProgress(final MainActivity main) {
        waitFor("the device", new AppHost.Condition() {
            public boolean holds() {
                return !anyProgressShown(main.findViewById(R.id.deviceconfig_fragment_container))
                        && main.findViewById(R.id.main_activity_container_cancel_progress_bar)
                        .getVisibility() != View.VISIBLE;
            }
        });
    }

    private static boolean anyProgressShown(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof com.android.bc.component.BaseCancelProgressbar) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (anyProgressShown(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void save(MainActivity main) {
        main.findViewById(R.id.deviceconfig_fragment_container).findViewById(R.id.base_right_button).performClick();
        idle(50);
        waitForProgress(main);
    }

    private static void back(final MainActivity main) {
        final Fragment from = page(main);
        main.findViewById(R.id.deviceconfig_fragment_container).findViewById(R.id.base_left_button).performClick();
        waitFor("the page to close", new AppHost.Condition() {
            public boolean holds() {
                return page(main) != from;
            }
        });
    }

    private static void backToList(MainActivity main) {
        back(main);
    }
}
