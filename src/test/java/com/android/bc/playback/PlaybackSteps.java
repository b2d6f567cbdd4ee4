package com.android.bc.playback;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.bc.AppHost;
import com.android.bc.AppSteps;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.component.PlayBackSeekBar;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.global.GlobalApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's steps to playback, shared by the playback tests: the recorder added as the app's
 * edit page adds a device, the player entered from the device list, a channel searched on the
 * search page, and touches on the views.
 */
final class PlaybackSteps {
    /**
     * Holds only static steps and is never instantiated.
     */
    private PlaybackSteps() {
    }

    /**
     * Adds the recorder of the stand-in (8 channels, recordings of the last days) as the edit
     * page's save does, starts the app and waits until the device list has logged it in.
     */
    static MainActivity startWithRecorder() {
        AppSteps.playAnySound();
        Device device = AppSteps.storeDevice("Recorder", AppSteps.RECORDER, null, "admin", "111111");
        MainActivity main = AppHost.start();
        // Polls the device that the app's manager holds under the stored id, which is the one the
        // device list logs in.
        final Device recorder = GlobalAppManager.getInstance().getDeviceByDeviceID(device.getDeviceId());
        assertTrue("recorder logged in", AppHost.waitUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                // The recorder counts as logged in once it reports its 8 channels.
                return recorder.getChannelCount() == 8;
            }
        }, 15000));
        return main;
    }

    /** From the device list: a tap on the menu bar's centre, then the player's playback tab. */
    static PlayerPlaybackFragment enterPlayback(final MainActivity main) {
        AppSteps.openPlayer(main);
        assertTrue("in the player", AppHost.waitUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                return main.getIsInPreviewPlayer();
            }
        }, 3000));
        // The player's playback tab. The pause lets the switch finish before the mode is checked.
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
        // The group is expanded first so its channel rows exist, and setSelectedChild brings the
        // wanted child into view.
        list.expandGroup(0);
        list.setSelectedChild(0, number - 1, true);
        AppHost.idle(200);
        // Only visible rows are children of the list. Each one is mapped to its packed group and
        // child position to find the channel, with number - 1 because channels are counted from 1.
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
        // Reached when no visible row is that channel's child.
        throw new AssertionError("channel " + number + " not in the list");
    }

    static void tapSearch(MainActivity main) {
        // Looked up inside the search page's bar, because a lookup from the activity returns the
        // first view with that id, which could belong to another bar.
        main.findViewById(R.id.playback_sel_underbar).findViewById(R.id.base_underbar_center_button).performClick();
    }

    /**
     * The usual way to playback: the player's search page from yesterday 00:00 (so that several
     * whole recordings are found at any time of day), channel 1, search; waits until playing.
     */
    static PlayerPlaybackFragment playChannelOne(MainActivity main) {
        final PlayerPlaybackFragment playback = enterPlayback(main);
        Calendar start = GlobalApplication.getInstance().getPlaybackSelInfo().getStartCalendar();
        // Moved back a day before the search page opens.
        start.add(Calendar.DAY_OF_MONTH, -1);
        openSearchPage(main);
        pickChannel(main, 1);
        tapSearch(main);
        assertTrue("playing", AppHost.waitUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                // Waits for status 6, the value the playback tests treat as playing.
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
        // Sends one down, a move to the midpoint, a move to the end and an up. For example, x0 =
        // 100 and x1 = 300 give a move at 200.
        AppSteps.touch(view, MotionEvent.ACTION_DOWN, x0, y);
        AppSteps.touch(view, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y);
        AppSteps.touch(view, MotionEvent.ACTION_MOVE, x1, y);
        AppSteps.touch(view, MotionEvent.ACTION_UP, x1, y);
    }

    /** The message of the dialog on screen, which is then closed. */
    static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The latest dialog may be one that is already closed, so only a showing dialog counts.
        // Otherwise the result is null.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        String message = shadowOf(dialog).getMessage().toString();
        // Closed so that the next check sees only a newer dialog and the page takes taps again.
        dialog.dismiss();
        return message;
    }

    /** The app's string with that id. */
    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
