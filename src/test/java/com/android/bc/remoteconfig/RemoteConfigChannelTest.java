package com.android.bc.remoteconfig;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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

import static com.android.bc.remoteconfig.ConfigSteps.RECORDER;
import static com.android.bc.remoteconfig.ConfigSteps.back;
import static com.android.bc.remoteconfig.ConfigSteps.device;
import static com.android.bc.remoteconfig.ConfigSteps.go;
import static com.android.bc.remoteconfig.ConfigSteps.openGrid;
import static com.android.bc.remoteconfig.ConfigSteps.openItem;
import static com.android.bc.remoteconfig.ConfigSteps.page;
import static com.android.bc.remoteconfig.ConfigSteps.pick;
import static com.android.bc.remoteconfig.ConfigSteps.save;
import static com.android.bc.remoteconfig.ConfigSteps.texts;
import static com.android.bc.remoteconfig.ConfigSteps.toast;
import static com.android.bc.remoteconfig.ConfigSteps.view;
import static com.android.bc.remoteconfig.ConfigSteps.waitForProgress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A channel's settings in the remote configuration of the recorder: OSD (D1), encode (D2) and
 * motion detection (D7).
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigChannelTest {

    @Test
    public void osdNameAndPositionsReachTheDevice() {
        MainActivity main = AppHost.start();
        openGrid(main, RECORDER, null, "admin", "111111");
        openItem(main, "OSD");
        OSDPageLayout osd = osd(main);
        assertEquals("CH01", osd.getChannelNameItem().getEditText().getText().toString());
        osd.getChannelNameItem().getEditText().setText("Gate");
        go(main, osd.getChannelNamePositionItem());
        pick(main, R.id.remote_position_sel_list_view, "Bottom Left");
        osd(main).getChannelDateDisplayItem().getCheckButton().performClick();
        save(main);
        back(main);

        openItem(main, "OSD");
        osd = osd(main);
        assertEquals("Gate", osd.getChannelNameItem().getEditText().getText().toString());
        assertEquals("Bottom Left", osd.getChannelNamePositionItem().getSelText().getText().toString());
        assertEquals("Top Right", osd.getChannelDatePositionItem().getSelText().getText().toString());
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
        assertEquals("Front gate and d", osd.getChannelNameItem().getEditText().getText().toString());

        go(main, osd.getChannelNamePositionItem());
        pick(main, R.id.remote_position_sel_list_view, "Top Right");
        view(main, R.id.base_right_button).performClick();
        assertEquals(main.getString(R.string.osd_page_set_osd_info_conflict), toast());
        assertFalse(main.getBaseProgressBar().getIsProgressBarVisible());
        back(main);

        openItem(main, "OSD");
        assertEquals("CH01", osd(main).getChannelNameItem().getEditText().getText().toString());
        assertEquals("Top Left", osd(main).getChannelNamePositionItem().getSelText().getText().toString());
    }

    @Test
    public void encodeSettingsReachTheDevice() {
        MainActivity main = AppHost.start();
        openGrid(main, RECORDER, null, "admin", "111111");
        openItem(main, "Encode");
        assertEquals(Arrays.asList("Fluent", "640x360", "10", "256"), encodeValues(main));
        go(main, view(main, R.id.remote_encode_stream_type));
        go(main, view(main, R.id.remote_encode_stream_clear));
        assertEquals(Arrays.asList("Clear", "1920x1080", "25", "4096"), encodeValues(main));
        go(main, view(main, R.id.remote_encode_resolution));
        pick(main, R.id.remote_encode_resolution_sel_listview, "1280x720");
        go(main, view(main, R.id.remote_encode_frame_rate));
        pick(main, R.id.remote_encode_framerate_sel_listview, "15");
        go(main, view(main, R.id.remote_encode_bit_rate));
        pick(main, R.id.remote_encode_bitrate_sel_listview, "3072");
        ((RemoteItemLayout) view(main, R.id.remote_encode_audio)).getCheckButton().performClick();
        save(main);
        assertNull(toast());
        back(main);

        openItem(main, "Encode");
        go(main, view(main, R.id.remote_encode_stream_type));
        go(main, view(main, R.id.remote_encode_stream_clear));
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
        ShadowPausedLooper deviceThread = (ShadowPausedLooper) shadowOf(deviceLooper);
        deviceThread.pause();
        int sent;
        try {
            GridView grid = (GridView) main.findViewById(R.id.device_remote_config_grid);
            grid.performItemClick(grid.getChildAt(1), 1, 1);
            AppHost.idle(100);
            sent = ((ShadowPausedMessageQueue) shadowOf(deviceLooper.getQueue())).internalGetSize();
        } finally {
            deviceThread.unPause();
        }
        waitForProgress(main);
        assertTrue(page(main) instanceof DeviceConfigRemoteEncodeFragment);
        assertEquals(1, sent);
    }

    @Test
    public void motionDetectionScheduleSensitivityAndActionsReachTheDevice() {
        MainActivity main = AppHost.start();
        openGrid(main, RECORDER, null, "admin", "111111");
        openItem(main, "Motion Detection");
        RemoteItemLayout email = (RemoteItemLayout) view(main, R.id.remote_md_send_email_item);
        assertFalse(email.getCheckButton().isSelected());
        email.performClick();

        go(main, view(main, R.id.remote_md_sdcard_recording_item));
        view(main, R.id.remote_md_recording_sel_all).performClick();
        back(main);

        go(main, view(main, R.id.remote_md_schedule_item));
        View sunday = view(main, R.id.remote_md_schedule_sun);
        sunday.findViewById(R.id.remote_schedule_hour_0).performClick();
        go(main, sunday.findViewById(R.id.remote_schedule_right_layout));
        view(main, R.id.remote_config_md_sch_copyto_mon).performClick();
        back(main);
        back(main);
        assertTrue(page(main) instanceof DeviceConfigRemoteMDFragement);
        assertNull(main.getFragmentManager().findFragmentByTag(DeviceConfigRemoteEncodeFragment.getClassName()));

        go(main, view(main, R.id.remote_md_sensitivity_item));
        view(main, R.id.remote_md_sensitivity_des_time1).performClick();
        AppHost.idle(100);
        turn((WheelView) view(main, R.id.remote_md_sensitivity_time1)
                .findViewById(R.id.remote_md_sensitivity_end_hour), 2);
        assertEquals(Arrays.asList("00:00 - 08:00", "08:00 - 12:00"), periods(main));
        back(main);
        save(main);
        assertNull(toast());
        back(main);

        openItem(main, "Motion Detection");
        assertTrue(((RemoteItemLayout) view(main, R.id.remote_md_send_email_item)).getCheckButton().isSelected());
        go(main, view(main, R.id.remote_md_sdcard_recording_item));
        assertTrue(((RemoteItemLayout) view(main, R.id.remote_md_recording_sel_all)).getCheckButton().isSelected());
        back(main);
        go(main, view(main, R.id.remote_md_schedule_item));
        assertEquals(Arrays.asList(R.drawable.list_box_half, R.drawable.list_box_half, R.drawable.list_box_full),
                Arrays.asList(allBox(main, R.id.remote_md_schedule_sun), allBox(main, R.id.remote_md_schedule_mon),
                        allBox(main, R.id.remote_md_schedule_tues)));
        back(main);
        go(main, view(main, R.id.remote_md_sensitivity_item));
        assertEquals(Arrays.asList("00:00 - 08:00", "08:00 - 12:00"), periods(main));
    }

    private static OSDPageLayout osd(MainActivity main) {
        return AppHost.findView(main.findViewById(R.id.deviceconfig_fragment_container), OSDPageLayout.class);
    }

    private static java.util.List<String> encodeValues(MainActivity main) {
        return Arrays.asList(sel(main, R.id.remote_encode_stream_type), sel(main, R.id.remote_encode_resolution),
                sel(main, R.id.remote_encode_frame_rate), sel(main, R.id.remote_encode_bit_rate));
    }

    private static String sel(MainActivity main, int id) {
        return ((RemoteItemLayout) view(main, id)).getSelText().getText().toString();
    }

    /** The spans of the first two sensitivity periods as the page shows them. */
    private static java.util.List<String> periods(MainActivity main) {
        return Arrays.asList(
                texts(view(main, R.id.remote_md_sensitivity_des_time1)).get(0),
                texts(view(main, R.id.remote_md_sensitivity_des_time2)).get(0));
    }

    /** The drawable of a schedule day's "all" box: full, half or empty. */
    private static int allBox(MainActivity main, int dayId) {
        return shadowOf(view(main, dayId).findViewById(R.id.remote_schedule_center_icon).getBackground())
                .getCreatedFromResId();
    }

    /** Drags a wheel up by the given number of items, holds, and lets go. */
    private static void turn(WheelView wheel, int items) {
        long start = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        float distance = items * wheel.getHeight() / 5f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            float moved = distance * Math.min(i, 10) / 10f;
            wheel.dispatchTouchEvent(
                    MotionEvent.obtain(start, start + i * 20, MotionEvent.ACTION_MOVE, x, y - moved, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(start, start + 420, MotionEvent.ACTION_UP, x, y - distance, 0));
        AppHost.idle(500);
    }
}
