/*
 * Robolectric tests with native graphics that start with the recorder and enter live view through
 * LiveSteps. They exercise three things: rotating to landscape with its toolbar and menus, the bit
 * rate label under the grid, and the audio written by the selected channel. Rotation uses
 * AppSteps.rotate with resource qualifiers, and waits use AppHost.idle and AppHost.waitUntil.
 * Sound is measured by a byte counter fed from ShadowAudioTrack's data listener, which the sound
 * test adds and removes around its own run.
 */
package com.android.bc.live;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.bc.AppHost;
import com.android.bc.AppSteps;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.realplay.PlayerPreviewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The live view turned to landscape (full screen with its own toolbar and menus), the bit rate
 * under the grid, and the sound of the selected channel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveLandscapeTest {

    @Test
    public void turnsFullScreenWithTheLandscapeToolbarAndMenus() throws Exception {
        MainActivity main = LiveSteps.startWithRecorder();
        PlayerPreviewFragment preview = LiveSteps.enter(main);
        LiveSteps.waitPlaying(main, 0, "CH1 Recorder");

        // The "+land" qualifier reconfigures the activity to landscape; the asserts after it check
        // that the portrait navigation bar, tools and bit rate bar are gone and the window is full
        // screen.
        AppSteps.rotate(main, "+land");
        assertEquals(View.GONE, main.findViewById(R.id.player_navigationbar).getVisibility());
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.GONE, main.findViewById(R.id.player_preview_tool_container).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.player_preview_bitrate_bar).getVisibility());
        View toolbar = main.findViewById(R.id.preview_landscape_toolbar);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.preview_landscape_first_menu).getVisibility());

        LiveSteps.click(main, R.id.preview_landscape_screen);
        AppHost.idle(500);
        View screens = main.findViewById(R.id.preview_landscape_screen_sec_menu);
        assertEquals(View.VISIBLE, screens.getVisibility());
        // Choosing one screen in the landscape menu changes the preview's screen mode, not just
        // the menu.
        screens.findViewById(R.id.landscape_one_screen_button).performClick();
        AppHost.idle(200);
        assertEquals(PlayerPreviewFragment.SCREEN_MODE_ONE, preview.getScreenMode());
        screens.findViewById(R.id.landscape_menu_close_button).performClick();
        AppHost.idle(500);
        // A closed menu is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, screens.getVisibility());

        LiveSteps.click(main, R.id.preview_landscape_stream);
        AppHost.idle(500);
        View streams = main.findViewById(R.id.preview_landscape_stream_sec_menu);
        assertEquals(View.VISIBLE, streams.getVisibility());
        streams.findViewById(R.id.landscape_stream_clear_button).performClick();
        // Choosing clear is confirmed by the decoded frame width of cell 0 reaching 640 rather
        // than by any label.
        LiveSteps.waitFrameWidth(main, 0, 640);
        streams.findViewById(R.id.landscape_menu_close_button).performClick();
        AppHost.idle(500);

        // Left alone the toolbar hides after 5 s; a tap on the picture brings it back.
        AppHost.idle(5200);
        assertEquals(View.INVISIBLE, toolbar.getVisibility());
        LiveSteps.tap(LiveSteps.cell(main, 0));
        assertEquals(View.VISIBLE, toolbar.getVisibility());

        // Back in portrait the portrait controls return, and the landscape toolbar stays hidden.
        AppSteps.rotate(main, "+port");
        assertEquals(View.VISIBLE, main.findViewById(R.id.player_navigationbar).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.player_preview_tool_container).getVisibility());
        assertEquals(View.INVISIBLE, toolbar.getVisibility());
    }

    @Test
    public void showsTheBitRateOfWhatPlays() throws Exception {
        MainActivity main = LiveSteps.startWithRecorder();
        LiveSteps.enter(main);
        // The label must equal "Bit rate: 1024.00 kbps" exactly, within 5 s.
        waitBitRate(main, "1024.00");

        // Back to the device list and in again: the bar goes on counting.
        LiveSteps.click(main, R.id.player_fold_button);
        AppHost.idle(800);
        LiveSteps.enter(main);
        // After re-entry the label must change to the figure for what plays once cell 0 is
        // double-tapped, showing the bar still follows the stream.
        LiveSteps.doubleTap(LiveSteps.cell(main, 0));
        waitBitRate(main, "256.00");
    }

    @Test
    public void playsTheSoundOfTheSelectedChannelOnlyWhileOn() throws Exception {
        // A one-element array gives the anonymous listener a counter it can change. It also serves
        // as the lock, because writes may be reported from the player's audio thread.
        final long[] written = new long[1];
        ShadowAudioTrack.OnAudioDataWrittenListener listener = new ShadowAudioTrack.OnAudioDataWrittenListener() {
            @Override
            public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
                synchronized (written) {
                    written[0] += data.length;
                }
            }
        };
        // Registered before the app starts so no write is missed; the finally block removes it so
        // this static listener does not outlive the test.
        ShadowAudioTrack.addAudioDataListener(listener);
        try {
            MainActivity main = LiveSteps.startWithRecorder();
            LiveSteps.enter(main);
            LiveSteps.waitPlaying(main, 0, "CH1 Recorder");
            AppHost.idle(600);
            // 600 ms of playing with no bytes written shows sound is off until asked for.
            assertEquals("silent by default", 0, bytes(written));

            LiveSteps.click(main, R.id.preview_toolbar_sound_button);
            AppHost.idle(1000);
            assertTrue("sound on", bytes(written) > 0);

            LiveSteps.click(main, R.id.preview_toolbar_sound_button);
            AppHost.idle(500);
            // The 500 ms after switching off lets writes already under way land; the count taken
            // then must not grow over the next 800 ms.
            long off = bytes(written);
            AppHost.idle(800);
            assertEquals("sound off", off, bytes(written));
        } finally {
            ShadowAudioTrack.removeAudioDataListener(listener);
        }
    }

    /**
     * Reads the counter under the same lock the listener updates it with.
     */
    private static long bytes(long[] written) {
        synchronized (written) {
            return written[0];
        }
    }

    private static void waitBitRate(MainActivity main, final String kbps) {
        final TextView text = (TextView) main.findViewById(R.id.preview_bitrate_bar_text);
        // On timeout the failure message is the label's current text, so a wrong reading is
        // visible in the report.
        assertTrue(text.getText().toString(), AppHost.waitUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                return text.getText().toString().equals("Bit rate: " + kbps + " kbps");
            }
        }, 5000));
    }

}
