package com.android.bc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.bc.calendar.WheelView;
import com.android.bc.component.BaseClearEdit;
import com.android.bc.devicemanager.Device;
import com.android.bc.devicemanager.DeviceStateEnum;
import com.android.bc.global.GlobalAppManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertTrue;

/**
 * The user's steps that the tests of several areas share: devices stored as the edit page stores
 * them and forgotten again, the device list and the pages of the Devices tab, dialogs and toasts,
 * and touches on the views. The stand-in's devices (stubs/live/devices.txt) are named here by UID.
 */
public final class AppSteps {
    private AppSteps() {
    }

    /** The UIDs of the stand-in's recorder, Wi-Fi camera in the living room and garage camera. */
    public static final String RECORDER = "95270000NVR0A001";
    public static final String LIVING_ROOM = "95270000WIFI0C03";
    public static final String GARAGE = "95270000IPC0D04";

    /** Runs the main looper until the condition holds; fails after millis, naming what and the toast. */
    public static void waitFor(String what, AppHost.Condition condition, long millis) {
        if (!AppHost.waitUntil(condition, millis)) {
            throw new AssertionError("timed out waiting for " + what + "; toast: " + toast());
        }
    }

    /**
     * A device stored as the edit page stores one: by UID, or by host on port 9000 when uid is
     * null.
     */
    public static Device storeDevice(String name, String uid, String host, String user, String password) {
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

    /**
     * Deletes every device and ends its thread, as on a fresh install: the manager and its database
     * outlive a test (they are singletons of the JVM) and would bring an earlier test's devices in.
     */
    public static void forgetDevices() {
        GlobalAppManager manager = GlobalAppManager.getInstance();
        while (manager.getDevicesCount() > 0) {
            manager.getDeviceAtIndex(0).quitDeviceThread();
            manager.removeDeviceAtIndex(0);
        }
    }

    /** The listed device with that name, or null. */
    public static Device named(String name) {
        for (Device device : GlobalAppManager.getInstance().getDeviceList()) {
            if (name.equals(device.getDeviceName())) {
                return device;
            }
        }
        return null;
    }

    /** The stored (database) device with that name, or null. */
    public static Device storedNamed(String name) {
        for (Device device : GlobalAppManager.getInstance().getDbEngine().getDeviceInfoList()) {
            if (name.equals(device.getDeviceName())) {
                return device;
            }
        }
        return null;
    }

    /** Waits until the device is logged in and knows its channels. */
    public static void waitOnline(final Device device) {
        assertTrue(device.getDeviceName() + " online", AppHost.waitUntil(new AppHost.Condition() {
            public boolean holds() {
                return device.getState() == DeviceStateEnum.DEVICE_OPEN_SUCCESS && device.getChannelCount() > 0;
            }
        }, 10000));
    }

    /** The device list of the Devices tab. */
    public static ListView deviceList(MainActivity main) {
        return (ListView) main.findViewById(R.id.deviceconfig_list_fragment_listview);
    }

    /** The device's row in the device list, as it is drawn now. */
    public static View row(MainActivity main, Device device) {
        ListView list = deviceList(main);
        int position = GlobalAppManager.getInstance().getDeviceList().indexOf(device);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The page of the Devices tab that shows now. */
    public static Fragment page(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.deviceconfig_fragment_container);
    }

    /** A view of the page that shows now (its navigation bar buttons included). */
    public static View view(MainActivity main, int id) {
        return page(main).getView().findViewById(id);
    }

    /** Taps a view that opens or closes a page, and waits until the next page shows. */
    public static void go(final MainActivity main, View view, long millis) {
        final Fragment from = page(main);
        view.performClick();
        waitFor("the next page", new AppHost.Condition() {
            public boolean holds() {
                return page(main) != from && page(main).getView() != null;
            }
        }, millis);
    }

    /** Taps the page's back button (its navigation bar's left one) and waits for the page it goes to. */
    public static void back(MainActivity main, long millis) {
        go(main, view(main, R.id.base_left_button), millis);
    }

    /** Taps the page's Save (its navigation bar's right button). */
    public static void save(MainActivity main) {
        view(main, R.id.base_right_button).performClick();
        AppHost.idle(50);
    }

    /** Whether the activity's own progress bar (the one the user may cancel) shows. */
    public static boolean progressShown(MainActivity main) {
        return main.findViewById(R.id.main_activity_container_cancel_progress_bar).getVisibility() == View.VISIBLE;
    }

    /** The alert dialog shown last, or null. */
    public static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps a dialog's OK button, whose click the dialog hands on through the main looper. */
    public static void confirm(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(50);
    }

    /** The text field of the dialog's BaseClearEdit with that id. */
    public static EditText field(Dialog dialog, int id) {
        return ((BaseClearEdit) dialog.findViewById(id)).getEditText();
    }

    /** The text of the latest toast, or null. */
    public static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    /** Has the host's media player play any sound it is given (the shutter sound), as a phone's does. */
    public static void playAnySound() {
        // Robolectric's media player wants the length of a sound before it plays it.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(300, 0);
            }
        });
    }

    /** From the device list: a tap on the menu bar's centre, which opens the player. */
    public static void openPlayer(MainActivity main) {
        View centre = main.findViewById(R.id.base_menubar_center_layout);
        touch(centre, MotionEvent.ACTION_DOWN, 5, 5);
        touch(centre, MotionEvent.ACTION_UP, 5, 5);
    }

    /** What the system does for an activity that handles its own orientation changes. */
    public static void rotate(MainActivity main, String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        main.onConfigurationChanged(main.getResources().getConfiguration());
        AppHost.idle(500);
    }

    /** The horizontal scale of the picture's image matrix. */
    public static float xScale(ImageView picture) {
        float[] values = new float[9];
        Matrix matrix = picture.getImageMatrix();
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** One finger's event at (x, y) of the view, now. */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        touch(view, action, now, now, x, y);
    }

    /** One finger's event: down is the time its gesture began, time that of the event. */
    public static void touch(View view, int action, long down, long time, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Two taps at (x, y) of the view in quick succession. */
    public static void doubleTap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, now, now, x, y);
        touch(view, MotionEvent.ACTION_UP, now, now + 50, x, y);
        touch(view, MotionEvent.ACTION_DOWN, now + 100, now + 100, x, y);
        touch(view, MotionEvent.ACTION_UP, now + 100, now + 150, x, y);
        AppHost.idle(100);
    }

    /**
     * Two fingers on the view, at (x, y) and d0 to its right; the second one moves until they are
     * d1 apart, then both lift. The first finger stays, so that a pager takes it for no swipe.
     */
    public static void pinch(View view, float x, float y, float d0, float d1) {
        long now = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, now, now, x, y);
        touch2(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), now, x, y, d0);
        touch2(view, MotionEvent.ACTION_MOVE, now, x, y, (d0 + d1) / 2);
        touch2(view, MotionEvent.ACTION_MOVE, now, x, y, d1);
        touch2(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), now, x, y, d1);
        touch(view, MotionEvent.ACTION_UP, now, now, x, y);
        AppHost.idle(100);
    }

    /** Both fingers of a pinch at once: the first at (x, y), the second distance to its right. */
    public static void touch2(View view, int action, long down, float x, float y, float distance) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x + i * distance;
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Turns a wheel by the given number of items (positive: later ones) with a slow drag, so
     * that it snaps without a fling.
     */
    public static void turn(WheelView wheel, int items) {
        // The wheel's item height: twice its text size of 18 sp.
        float itemHeight = (int) (2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                wheel.getResources().getDisplayMetrics()));
        float x = wheel.getWidth() / 2f;
        float y0 = wheel.getHeight() / 2f;
        float y1 = y0 - items * itemHeight;
        long down = SystemClock.uptimeMillis();
        float[] ys = {y0, y0 + (y1 - y0) / 4, y0 + (y1 - y0) / 2, y1, y1, y1};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            touch(wheel, actions[i], down, down + i * 300, x, ys[i]);
        }
        AppHost.idle(500);
    }
}
