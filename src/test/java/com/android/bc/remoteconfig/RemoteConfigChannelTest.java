/*
 * Tests one channel's pages in the recorder's remote configuration by driving them through their
 * own views. Each test starts the app, opens the device's config grid with ConfigSteps.openGrid
 * and opens an item. It then changes values, saves with saveAndWait and reopens the item, checking
 * that the new values come back from the device. Sub-pages are entered with go and left with back,
 * list choices are made with pick, and each of these waits up to 30 s. One test instead pauses the
 * device handler's looper so that it can count the commands the opening page queues.
 */
package com.android.bc.remoteconfig;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.android.bc.AppHost;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.calendar.WheelView;
import com.android.bc.deviceconfig.DeviceConfigRemoteEncodeFragment;
import com.android.bc.deviceconfig.DeviceConfigRemoteMDFragement;
import com.android.bc.remoteConfig.OSDPageLayout;
import com.android.bc.remoteConfig.RemoteItemLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.util.Arrays;

import static com.android.bc.AppSteps.RECORDER;
import static com.android.bc.AppSteps.back;
import static com.android.bc.AppSteps.go;
import static com.android.bc.AppSteps.page;
import static com.android.bc.AppSteps.toast;
import static com.android.bc.AppSteps.turn;
import static com.android.bc.AppSteps.view;
import static com.android.bc.remoteconfig.ConfigSteps.device;
import static com.android.bc.remoteconfig.ConfigSteps.openGrid;
import static com.android.bc.remoteconfig.ConfigSteps.openItem;
import static com.android.bc.remoteconfig.ConfigSteps.pick;
import static com.android.bc.remoteconfig.ConfigSteps.saveAndWait;
import static com.android.bc.remoteconfig.ConfigSteps.waitForProgress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A channel's settings in the remote configuration of the recorder: OSD, encode and motion
 * detection.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigChannelTest {

    @Test
    public void osdNameAndPositionsReachTheDevice() {
        MainActivity main = AppHost.start();
        openGrid(main, RECORDER, null, "admin", "111111");
        openItem(main, "OSD");
        OSDPageLayout osd = osd(main);
        // The channel name starts as CH01.
        assertEquals("CH01", osd.getChannelNameItem().getEditText().getText().toString());
        osd.getChannelNameItem().getEditText().setText("Gate");
        go(main, osd.getChannelNamePositionItem(), 30000);
        pick(main, R.id.remote_position_sel_list_view, "Bottom Left");
        // The date display is switched off before its position is chosen.
        osd(main).getChannelDateDisplayItem().getCheckButton().performClick();
        go(main, osd(main).getChannelDatePositionItem(), 30000);
        pick(main, R.id.remote_position_sel_list_view, "Top Right");
        // Choosing a position must not switch the date display back on.
        assertFalse("date switch kept off", osd(main).getChannelDateDisplayItem().getCheckButton().isSelected());
        saveAndWait(main);
        // Going back to the grid and opening OSD again makes the page read the values anew from
        // the device.
        back(main, 30000);

        openItem(main, "OSD");
        osd = osd(main);
        assertEquals("Gate", osd.getChannelNameItem().getEditText().getText().toString());
        assertEquals("Bottom Left", osd.getChannelNamePositionItem().getSelText().getText().toString());
        assertEquals("Top Right", osd.getChannelDatePositionItem().getSelText().getText().toString());
        // The name display was never touched, so it stays on.
        assertTrue(osd.getChannelNameDisplayItem().getCheckButton().isSelected());
        assertFalse(osd.getChannelDateDisplayItem().getCheckButton().isSelected());
    }

    @Test
    public void osdKeepsNamesShortAndPositionsApart() {
        MainActivity main = AppHost.start();
        openGrid(main, RECORDER, null, "admin", "111111");
        openItem(main, "OSD");
        OSDPageLayout osd = osd(main);
        osd.getChannelNameItem().getEditText().setText("Front gate and drive");
        // The 20-character text is cut to its first 16 characters: "Front gate and d".
        assertEquals("Front gate and d", osd.getChannelNameItem().getEditText().getText().toString());

        go(main, osd.getChannelNamePositionItem(), 30000);
        pick(main, R.id.remote_position_sel_list_view, "Top Right");
        // Tapping Save with the name at Top Right raises the conflict toast.
        view(main, R.id.base_right_button).performClick();
        assertEquals(main.getString(R.string.osd_page_set_osd_info_conflict), toast());
        // No progress bar shows, so the conflicting settings were not sent.
        assertFalse(main.getBaseProgressBar().getIsProgressBarVisible());
        back(main, 30000);

        openItem(main, "OSD");
        // After the reload the device still holds CH01 and Top Left, so neither the cut name nor
        // the rejected position was saved.
        assertEquals("CH01", osd(main).getChannelNameItem().getEditText().getText().toString());
        assertEquals("Top Left", osd(main).getChannelNamePositionItem().getSelText().getText().toString());
    }

    @Test
    public void encodeSettingsReachTheDevice() {
        MainActivity main = AppHost.start();
        openGrid(main, RECORDER, null, "admin", "111111");
        openItem(main, "Encode");
        // encodeValues reads, in order, the stream type, resolution, frame rate and bit rate. The
        // page opens on the Fluent stream.
        assertEquals(Arrays.asList("Fluent", "640x360", "10", "256"), encodeValues(main));
        go(main, view(main, R.id.remote_encode_stream_type), 30000);
        // Picking Clear on the stream type page switches all four rows to the clear stream's
        // values.
        go(main, view(main, R.id.remote_encode_stream_clear), 30000);
        assertEquals(Arrays.asList("Clear", "1920x1080", "25", "4096"), encodeValues(main));
        go(main, view(main, R.id.remote_encode_resolution), 30000);
        pick(main, R.id.remote_encode_resolution_sel_listview, "1280x720");
        go(main, view(main, R.id.remote_encode_frame_rate), 30000);
        pick(main, R.id.remote_encode_framerate_sel_listview, "15");
        go(main, view(main, R.id.remote_encode_bit_rate), 30000);
        pick(main, R.id.remote_encode_bitrate_sel_listview, "3072");
        ((RemoteItemLayout) view(main, R.id.remote_encode_audio)).getCheckButton().performClick();
        saveAndWait(main);
        assertNull(toast());
        back(main, 30000);

        openItem(main, "Encode");
        // The reopened page is back on Fluent, so Clear is picked again before its saved values
        // are read.
        go(main, view(main, R.id.remote_encode_stream_type), 30000);
        go(main, view(main, R.id.remote_encode_stream_clear), 30000);
        assertEquals(Arrays.asList("Clear", "1280x720", "15", "3072"), encodeValues(main));
        assertFalse(((RemoteItemLayout) view(main, R.id.remote_encode_audio)).getCheckButton().isSelected());
    }

    @Test
    public void encodePageAsksTheDeviceOnce() {
        MainActivity main = AppHost.start();
        openGrid(main, RECORDER, null, "admin", "111111");
        // The device's own thread is held while the page opens, so the commands it was sent wait
        // in its queue to be counted.
        Looper deviceLooper = device(RECORDER, null, "admin", "111111").getDeviceHandler().getLooper();
        // The cast relies on Robolectric's paused looper mode, where each looper can be paused on
        // its own.
        ShadowPausedLooper deviceThread = (ShadowPausedLooper) shadowOf(deviceLooper);
        deviceThread.pause();
        int sent;
        try {
            GridView grid = (GridView) main.findViewById(R.id.device_remote_config_grid);
            // Grid child 1 is the item that opens the encode page, as the check on the page's type
            // confirms.
            grid.performItemClick(grid.getChildAt(1), 1, 1);
            AppHost.idle(100);
            // The queue is measured while the thread is still paused, so every command the page
            // has sent is still waiting in it.
            sent = ((ShadowPausedMessageQueue) shadowOf(deviceLooper.getQueue())).internalGetSize();
        } finally {
            // Unpausing in finally lets the device thread run even if the click throws, so the
            // waits that follow are not left blocked.
            deviceThread.unPause();
        }
        waitForProgress(main);
        assertTrue(page(main) instanceof DeviceConfigRemoteEncodeFragment);
        // Opening the page must queue exactly one command to the device.
        assertEquals(1, sent);
    }

    @Test
    public void motionDetectionScheduleSensitivityAndActionsReachTheDevice() {
        MainActivity main = AppHost.start();
        openGrid(main, RECORDER, null, "admin", "111111");
        openItem(main, "Motion Detection");
        RemoteItemLayout email = (RemoteItemLayout) view(main, R.id.remote_md_send_email_item);
        assertFalse(email.getCheckButton().isSelected());
        // Tapping the row itself toggles its check button.
        email.performClick();

        go(main, view(main, R.id.remote_md_sdcard_recording_item), 30000);
        view(main, R.id.remote_md_recording_sel_all).performClick();
        back(main, 30000);

        go(main, view(main, R.id.remote_md_schedule_item), 30000);
        View sunday = view(main, R.id.remote_md_schedule_sun);
        // Tapping Sunday's hour 0 toggles that single hour.
        sunday.findViewById(R.id.remote_schedule_hour_0).performClick();
        go(main, sunday.findViewById(R.id.remote_schedule_right_layout), 30000);
        // From Sunday's copy page, Sunday's schedule is copied to Monday.
        view(main, R.id.remote_config_md_sch_copyto_mon).performClick();
        back(main, 30000);
        // Two backs leave the copy page and then the schedule page.
        back(main, 30000);
        assertTrue(page(main) instanceof DeviceConfigRemoteMDFragement);
        // After these backs, the fragment manager holds no encode page fragment.
        assertNull(main.getFragmentManager().findFragmentByTag(DeviceConfigRemoteEncodeFragment.getClassName()));

        go(main, view(main, R.id.remote_md_sensitivity_item), 30000);
        view(main, R.id.remote_md_sensitivity_des_time1).performClick();
        AppHost.idle(100);
        // Turning the first period's end-hour wheel by two steps gives an end of 08:00, and the
        // second period's start follows it.
        turn((WheelView) view(main, R.id.remote_md_sensitivity_time1)
                .findViewById(R.id.remote_md_sensitivity_end_hour), 2);
        assertEquals(Arrays.asList("00:00 - 08:00", "08:00 - 12:00"), periods(main));
        // Save belongs to the motion detection page, so the sensitivity page is left first.
        back(main, 30000);
        saveAndWait(main);
        assertNull(toast());
        back(main, 30000);

        openItem(main, "Motion Detection");
        assertTrue(((RemoteItemLayout) view(main, R.id.remote_md_send_email_item)).getCheckButton().isSelected());
        go(main, view(main, R.id.remote_md_sdcard_recording_item), 30000);
        assertTrue(((RemoteItemLayout) view(main, R.id.remote_md_recording_sel_all)).getCheckButton().isSelected());
        back(main, 30000);
        go(main, view(main, R.id.remote_md_schedule_item), 30000);
        // Sunday and Monday each now have one hour changed, so their all box shows half. Tuesday
        // is untouched and shows full.
        assertEquals(Arrays.asList(R.drawable.list_box_half, R.drawable.list_box_half, R.drawable.list_box_full),
                Arrays.asList(allBox(main, R.id.remote_md_schedule_sun), allBox(main, R.id.remote_md_schedule_mon),
                        allBox(main, R.id.remote_md_schedule_tues)));
        back(main, 30000);
        go(main, view(main, R.id.remote_md_sensitivity_item), 30000);
        assertEquals(Arrays.asList("00:00 - 08:00", "08:00 - 12:00"), periods(main));
    }

    private static OSDPageLayout osd(MainActivity main) {
        // The layout is looked up afresh on each call under the config container, so the tests
        // call this again after each go or pick.
        return AppHost.findView(main.findViewById(R.id.deviceconfig_fragment_container), OSDPageLayout.class);
    }

    private static java.util.List<String> encodeValues(MainActivity main) {
        // The order matches the lists the encode test compares against.
        return Arrays.asList(sel(main, R.id.remote_encode_stream_type), sel(main, R.id.remote_encode_resolution),
                sel(main, R.id.remote_encode_frame_rate), sel(main, R.id.remote_encode_bit_rate));
    }

    private static String sel(MainActivity main, int id) {
        return ((RemoteItemLayout) view(main, id)).getSelText().getText().toString();
    }

    /** The spans of the first two sensitivity periods as the page shows them. */
    private static java.util.List<String> periods(MainActivity main) {
        // Only the first text of each period row is taken, which is the span it shows.
        return Arrays.asList(
                AppHost.texts(view(main, R.id.remote_md_sensitivity_des_time1)).get(0),
                AppHost.texts(view(main, R.id.remote_md_sensitivity_des_time2)).get(0));
    }

    /** The drawable of a schedule day's "all" box: full, half or empty. */
    private static int allBox(MainActivity main, int dayId) {
        // The box is identified by the drawable resource its background was created from.
        return shadowOf(view(main, dayId).findViewById(R.id.remote_schedule_center_icon).getBackground())
                .getCreatedFromResId();
    }
}
