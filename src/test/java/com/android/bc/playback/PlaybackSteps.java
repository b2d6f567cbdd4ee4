package com.android.bc.playback;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.bc.AppHost;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.calendar.WheelView;
import com.android.bc.component.PlayBackSeekBar;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's steps to playback, shared by the playback tests: the recorder added as the app's
 * edit page adds a device, the player entered from the device list, a channel searched on the
 * search page, and touches on the views.
 */
final class PlaybackSteps {
    private PlaybackSteps() {
    }

    /**
     * Adds the recorder of the stand-in (8 channels, recordings of the last days) as the edit
     * page's save does, starts the app and waits until the device list has logged it in.
     */
    static MainActivity startWithRecorder() {
        // The shutter sound: a phone's media player plays any sound file; Robolectric's wants its
        // length first.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(200, 0);
            }
        });
        Device device = new Device();
        device.setDeviceName("Recorder");
        device.setDeviceUid("95270000NVR0A001");
        device.setUserName("admin");
        device.setPassword("111111");
        GlobalAppManager.getInstance().addDevice(device);
        GlobalAppManager.getInstance().updateDevice(device);
        MainActivity main = AppHost.start();
        final Device recorder = GlobalAppManager.getInstance().getDeviceByDeviceID(device.getDeviceId());
        assertTrue("recorder logged in", AppHost.waitUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                return recorder.getChannelCount() == 8;
            }
        }, 15000));
        return main;
    }

    /** From the device list: a tap on the menu bar's centre, then the player's playback tab. */
    static PlayerPlaybackFragment enterPlayback(final MainActivity main) {
        View centre = main.findViewById(R.id.base_menubar_center_layout);
        touch(centre, MotionEvent.ACTION_DOWN, 5, 5);
        touch(centre, MotionEvent.ACTION_UP, 5, 5);
        assertTrue("in the player", AppHost.waitUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                return main.getIsInPreviewPlayer();
            }
        }, 3000));
        main.findViewById(R.id.preview_mode_player_layout).performClick();
        AppHost.idle(200);
        assertTrue("in playback", main.getIsInPlaybackPlayer());
        return main.getPlayerFragment().getPlaybackFragment();
    }

    /** The player's channel button in playback mode: the search page. */
    static void openSearchPage(MainActivity main) {
        main.findViewById(R.id.player_channel_sel_button).performClick();
        AppHost.idle(300);
        assertTrue("on the search page", main.getIsInPlaybackSelFragment());
    }

    /** Ticks channel number (1-based) of the first device in the search page's list. */
    static void pickChannel(MainActivity main, int number) {
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.playback_selector_listview);
        list.expandGroup(0);
        list.setSelectedChild(0, number - 1, true);
        AppHost.idle(200);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            long position = list.getExpandableListPosition(list.getFirstVisiblePosition() + i);
            if (ExpandableListView.getPackedPositionType(position) == ExpandableListView.PACKED_POSITION_TYPE_CHILD
                    && ExpandableListView.getPackedPositionChild(position) == number - 1) {
                row.performClick();
                AppHost.idle(100);
                return;
            }
        }
        throw new AssertionError("channel " + number + " not in the list");
    }

    static void tapSearch(MainActivity main) {
        main.findViewById(R.id.playback_sel_underbar).findViewById(R.id.base_underbar_center_button).performClick();
    }

    /**
     * The usual way to playback: the player's search page from yesterday 00:00 (so that several
     * whole recordings are found at any time of day), channel 1, search; waits until playing.
     */
    static PlayerPlaybackFragment playChannelOne(MainActivity main) {
        final PlayerPlaybackFragment playback = enterPlayback(main);
        Calendar start = GlobalApplication.getInstance().getPlaybackSelInfo().getStartCalendar();
        start.add(Calendar.DAY_OF_MONTH, -1);
        openSearchPage(main);
        pickChannel(main, 1);
        tapSearch(main);
        assertTrue("playing", AppHost.waitUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                return playback.getPlayebackStatus() == 6;
            }
        }, 10000));
        return playback;
    }

    /** The channel being played back. */
    static Channel channel() {
        return GlobalApplication.getInstance().getPlaybackSelInfo().getGlChannel();
    }

    static PlayBackSeekBar ruler(MainActivity main) {
        return (PlayBackSeekBar) main.findViewById(R.id.playback_tools_time_seek_bar);
    }

    /** The text under the playback picture. */
    static String status(MainActivity main) {
        return ((TextView) main.findViewById(R.id.liview_channel_devicename_info)).getText().toString();
    }

    /** Drags a finger across the view from x0 to x1 at height y. */
    static void drag(View view, float x0, float x1, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y);
        touch(view, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y);
        touch(view, MotionEvent.ACTION_MOVE, x1, y);
        touch(view, MotionEvent.ACTION_UP, x1, y);
    }

    /** Two fingers around (x, y) spread from the distance d0 to d1. */
    static void pinch(View view, float x, float y, float d0, float d1) {
        touch(view, MotionEvent.ACTION_DOWN, x - d0 / 2, y);
        touch2(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, d0);
        touch2(view, MotionEvent.ACTION_MOVE, x, y, (d0 + d1) / 2);
        touch2(view, MotionEvent.ACTION_MOVE, x, y, d1);
        touch2(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, d1);
        touch(view, MotionEvent.ACTION_UP, x - d1 / 2, y);
    }

    /**
     * Turns a wheel by the given number of items (positive: later ones) with a slow drag, so
     * that it snaps without a fling.
     */
    static void turn(WheelView wheel, int items) {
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
            MotionEvent event = MotionEvent.obtain(down, down + i * 300, actions[i], x, ys[i], 0);
            wheel.dispatchTouchEvent(event);
            event.recycle();
        }
        AppHost.idle(300);
    }

    /** The message of the dialog on screen, which is then closed. */
    static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        String message = shadowOf(dialog).getMessage().toString();
        dialog.dismiss();
        return message;
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void touch2(View view, int action, float x, float y, float distance) {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x + (i == 0 ? -distance : distance) / 2;
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        MotionEvent event = MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
