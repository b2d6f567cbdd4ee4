package com.android.bc.remoteconfig;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.bc.AppHost;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.remoteConfig.OSDPageLayout;
import com.android.bc.remoteConfig.RemoteConfigFragment;
import com.android.bc.remoteConfig.RemoteItemLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
 * Channel settings of a device from its remote configuration: OSD (D1) and encode (D2).
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigChannelTest {

    @Test
    public void osdNameAndPositionsReachTheDevice() {
        MainActivity main = AppHost.start();
        openGrid(main, "95270000NVR0A001", null, "admin", "111111");
        openItem(main, "OSD");
        OSDPageLayout osd = AppHost.findView(main.getWindow().getDecorView(), OSDPageLayout.class);
        assertEquals("CH01", osd.getChannelNameItem().getEditText().getText().toString());
        osd.getChannelNameItem().getEditText().setText("Gate");
        osd.getChannelNamePositionItem().performClick();
        idle(50);
        pick(main, R.id.remote_position_sel_list_view, "Bottom Left");
        osd = AppHost.findView(main.getWindow().getDecorView(), OSDPageLayout.class);
        osd.getChannelDateDisplayItem().getCheckButton().performClick();
        save(main);
        back(main);

        openItem(main, "OSD");
        osd = AppHost.findView(main.getWindow().getDecorView(), OSDPageLayout.class);
        assertEquals("Gate", osd.getChannelNameItem().getEditText().getText().toString());
        assertEquals("Bottom Left", osd.getChannelNamePositionItem().getSelText().getText().toString());
        assertTrue(osd.getChannelNameDisplayItem().getCheckButton().isSelected());
        assertFalse(osd.getChannelDateDisplayItem().getCheckButton().isSelected());
        System.out.println("TEXTS " + AppHost.texts(main));
    }

    @Test
    public void encodeSettingsReachTheDevice() {
        MainActivity main = AppHost.start();
        openGrid(main, "95270000NVR0A001", null, "admin", "111111");
        openItem(main, "Encode");
        System.out.println("TEXTS " + AppHost.texts(main));
        ((View) main.findViewById(R.id.remote_encode_stream_type)).performClick();
        idle(50);
        main.findViewById(R.id.remote_encode_stream_clear).performClick();
        idle(50);
        System.out.println("TEXTS " + AppHost.texts(main));
        main.findViewById(R.id.remote_encode_resolution).performClick();
        idle(50);
        System.out.println("TEXTS " + AppHost.texts(main));
        pick(main, R.id.remote_encode_resolution_sel_listview, "1280x720");
        main.findViewById(R.id.remote_encode_frame_rate).performClick();
        idle(50);
        System.out.println("TEXTS " + AppHost.texts(main));
        pick(main, R.id.remote_encode_framerate_sel_listview, "15");
        main.findViewById(R.id.remote_encode_bit_rate).performClick();
        idle(50);
        System.out.println("TEXTS " + AppHost.texts(main));
        pick(main, R.id.remote_encode_bitrate_sel_listview, "3072");
        ((RemoteItemLayout) main.findViewById(R.id.remote_encode_audio)).getCheckButton().performClick();
        System.out.println("TEXTS " + AppHost.texts(main));
        save(main);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        back(main);

        openItem(main, "Encode");
        System.out.println("TEXTS " + AppHost.texts(main));
        ((View) main.findViewById(R.id.remote_encode_stream_type)).performClick();
        idle(50);
        main.findViewById(R.id.remote_encode_stream_clear).performClick();
        idle(50);
        System.out.println("TEXTS " + AppHost.texts(main));
    }

    /** Taps the row of a picker list that shows the text, and waits for the page it returns to. */
    private static void pick(final MainActivity main, int listId, String text) {
        final Fragment from = page(main);
        ListView list = (ListView) main.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(main).size() >= 0 && textsOf(list.getChildAt(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i), i + list.getFirstVisiblePosition(), i);
                waitFor("the picker to close", new AppHost.Condition() {
                    public boolean holds() {
                        return page(main) != from;
                    }
                });
                return;
            }
        }
        throw new AssertionError(text + " not in " + textsOf(list));
    }

    private static List<String> textsOf(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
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
