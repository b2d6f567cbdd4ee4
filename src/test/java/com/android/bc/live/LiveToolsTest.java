/*
 * Checks the live view's PTZ, snapshot and record tools by their visible effects. The effects are
 * pixel rows of the third channel's picture, new files in the app folder, toasts, and the shutter
 * sound. `row` reads one line of that picture. A gesture counts as having moved the camera when
 * the line differs afterwards. `assertStill` reads the line twice, 600 ms apart, to show that
 * motion stopped once the finger lifted.
 */
package com.android.bc.live;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.bc.AppHost;
import com.android.bc.AppSteps;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.global.GlobalApplication;
import com.android.bc.realplay.PlayerPreviewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The live view's tools on the selected channel: PTZ, snapshot and recording.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveToolsTest {

    @Test
    public void movesZoomsAndScansThePtzCamera() throws Exception {
        MainActivity main = LiveSteps.startWithRecorder();
        PlayerPreviewFragment preview = LiveSteps.enter(main);
        LiveSteps.waitPlaying(main, 2, "CH3 Recorder");
        // Cell index 2 is the third channel. Tapping it selects it, so the PTZ tools act on that
        // channel.
        LiveSteps.tap(LiveSteps.cell(main, 2));

        LiveSteps.click(main, R.id.preview_toolbar_ptz_button);
        AppHost.idle(500);
        assertEquals(PlayerPreviewFragment.SCREEN_MODE_ONE, preview.getScreenMode());
        View overlay = main.findViewById(R.id.ptz_direction_layout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The channel is awaited again after the switch to one cell, before any row is read.
        LiveSteps.waitPlaying(main, 2, "CH3 Recorder");

        // A drag turns the camera while the finger is down: twice to the right, then straight up.
        int[][] ends = {{160, 61}, {160, 61}, {100, 10}};
        // Every drag starts at (100, 60). The first two end 60 px right and 1 px down, and the
        // third ends 50 px straight up. The finger is held for 1000 ms before it lifts.
        for (int i = 0; i < ends.length; i++) {
            int[] before = row(main);
            AppSteps.touch(overlay, MotionEvent.ACTION_DOWN, 100, 60);
            AppSteps.touch(overlay, MotionEvent.ACTION_MOVE, ends[i][0], ends[i][1]);
            AppHost.idle(1000);
            AppSteps.touch(overlay, MotionEvent.ACTION_UP, ends[i][0], ends[i][1]);
            AppHost.idle(400);
            assertFalse("drag " + (i + 1) + " turned the camera", Arrays.equals(before, row(main)));
            // Each drag must both move the picture and let it settle, or the next `before` row
            // would already be in motion.
            assertStill(main);
        }

        View zoomIn = main.findViewById(R.id.preview_toolbar_ptz_zoom_in_button);
        int[] before = row(main);
        // The zoom button is held for 1 s, so the change shows before the lift.
        AppSteps.touch(zoomIn, MotionEvent.ACTION_DOWN, 5, 5);
        AppHost.idle(1000);
        AppSteps.touch(zoomIn, MotionEvent.ACTION_UP, 5, 5);
        AppHost.idle(400);
        assertFalse("zoomed", Arrays.equals(before, row(main)));
        assertStill(main);
        // A press that the view loses to a cancel stops the zoom as a lift does.
        AppSteps.touch(zoomIn, MotionEvent.ACTION_DOWN, 5, 5);
        AppHost.idle(1000);
        // After the cancel, `assertStill` proves the zoom ended without an up event.
        AppSteps.touch(zoomIn, MotionEvent.ACTION_CANCEL, 5, 5);
        AppHost.idle(400);
        assertStill(main);

        // A slow pinch, a few pixels an event, zooms too, until the second finger lifts.
        before = row(main);
        // All pointer events of the pinch share this down time, as events of one gesture do.
        long down = SystemClock.uptimeMillis();
        AppSteps.touch(overlay, MotionEvent.ACTION_DOWN, 60, 60);
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // With i = 0 the second finger lands 100 px to the right. Ten moves then spread the
        // fingers 4 px at a time, up to 140 px.
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | second : MotionEvent.ACTION_MOVE;
            AppSteps.touch2(overlay, action, down, 60, 60, 100 + 4 * i);
        }
        // Checked while the second finger is still down, before it lifts.
        AppHost.idle(1000);
        assertFalse("pinched", Arrays.equals(before, row(main)));
        // The lift reports the same 140 px spread as the last move.
        AppSteps.touch2(overlay, MotionEvent.ACTION_POINTER_UP | second, down, 60, 60, 140);
        AppSteps.touch(overlay, MotionEvent.ACTION_UP, 60, 60);
        AppHost.idle(400);
        assertStill(main);

        View auto = main.findViewById(R.id.preview_toolbar_ptz_auto_button);
        AppSteps.touch(auto, MotionEvent.ACTION_DOWN, 5, 5);
        AppSteps.touch(auto, MotionEvent.ACTION_UP, 5, 5);
        AppHost.idle(400);
        // The first row is read 400 ms after the tap, with no finger down. A change over the next
        // second shows that the scan goes on by itself.
        before = row(main);
        AppHost.idle(1000);
        assertFalse("scanning", Arrays.equals(before, row(main)));

        // Closing the menu brings the four cells back.
        main.findViewById(R.id.player_preview_toolbar_ptz_sec_menu)
                .findViewById(R.id.preview_toolbar_sec_left_layout).performClick();
        AppHost.idle(600);
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(PlayerPreviewFragment.SCREEN_MODE_FOUR, preview.getScreenMode());
        LiveSteps.waitPlaying(main, 0, "CH1 Recorder");
    }

    @Test
    public void takesASnapshotIntoTheAppFolder() throws Exception {
        // Robolectric's media player would not play the shutter sound without a media length set
        // here.
        AppSteps.playAnySound();
        MainActivity main = LiveSteps.startWithRecorder();
        LiveSteps.enter(main);
        LiveSteps.waitPlaying(main, 0, "CH1 Recorder");
        File folder = new File(GlobalApplication.getInstance().getSdCardPath());
        // The folder may hold earlier snapshots, so the count before the capture is the baseline.
        int before = jpegs(folder).length;

        LiveSteps.click(main, R.id.preview_toolbar_capture_button);

        File[] files = jpegs(folder);
        assertEquals(before + 1, files.length);
        Bitmap picture = BitmapFactory.decodeFile(files[files.length - 1].getPath());
        assertNotNull(picture);
        // The snapshot keeps the playing frame's width of 320 px.
        assertEquals(320, picture.getWidth());
        // The toast shows the save-path string, a space, and the folder with a trailing slash.
        assertEquals(main.getString(R.string.common_capture_save_path) + " " + folder.getPath() + "/",
                ShadowToast.getTextOfLatestToast());
        assertTrue("shutter sound", GlobalApplication.getInstance().getMediaPlayer().isPlaying());
    }

    @Test
    public void recordsAClipAndTellsWhereItIs() throws Exception {
        MainActivity main = LiveSteps.startWithRecorder();
        LiveSteps.enter(main);
        LiveSteps.waitPlaying(main, 0, "CH1 Recorder");

        LiveSteps.click(main, R.id.preview_toolbar_record_button);
        // The cell's record signal shows only while recording runs. Recording goes on for 1.5 s
        // before the second tap stops it.
        assertEquals(View.VISIBLE, LiveSteps.cell(main, 0).getRecordSignal().getVisibility());
        AppHost.idle(1500);
        LiveSteps.click(main, R.id.preview_toolbar_record_button);

        assertEquals(View.GONE, LiveSteps.cell(main, 0).getRecordSignal().getVisibility());
        String prefix = main.getString(R.string.common_capture_save_path) + " ";
        String toast = ShadowToast.getTextOfLatestToast().toString();
        assertTrue(toast, toast.startsWith(prefix + GlobalApplication.getInstance().getSdCardPath()));
        // The clip's path is whatever follows the prefix in the toast.
        File clip = new File(toast.substring(prefix.length()));
        assertTrue(clip.getPath(), clip.length() > 0);
    }

    private static File[] jpegs(File folder) {
        File[] files = folder.listFiles();
        // `listFiles` returns null for a folder that does not exist or cannot be read, and this is
        // counted as no snapshots.
        if (files == null) {
            return new File[0];
        }
        java.util.List<File> jpegs = new java.util.ArrayList<File>();
        for (File file : files) {
            if (file.getName().endsWith(".jpg")) {
                jpegs.add(file);
            }
        }
        // `File` sorts by path name, so the order follows the file names.
        java.util.Collections.sort(jpegs);
        return jpegs.toArray(new File[0]);
    }

    /** A row of the PTZ channel's picture, below the block that crosses it. */
    private static int[] row(MainActivity main) {
        Bitmap bitmap = LiveSteps.cell(main, 2).getBitmap();
        int[] pixels = new int[bitmap.getWidth()];
        // Reads one full-width line at five sixths of the height. In a 240 px high picture, for
        // example, that is row 200.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, bitmap.getHeight() * 5 / 6, bitmap.getWidth(), 1);
        return pixels;
    }

    private static void assertStill(MainActivity main) {
        int[] before = row(main);
        AppHost.idle(600);
        assertTrue("the camera stopped", Arrays.equals(before, row(main)));
    }
}
