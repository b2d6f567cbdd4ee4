/*
 * Tests the playback picture while channel 1 plays. Switching the stream must change the width of
 * the channel's playback bitmap. Turning to landscape must hide the player's bars and fill the
 * window with the frame, where a pinch and a double tap change the surface view's horizontal
 * scale. Each stream wait needs both the playing status that playChannelOne waits for and the new
 * width, so a frame of the old width left over from before the switch cannot pass it.
 */
package com.android.bc.playback;

import android.view.View;
import android.view.WindowManager;

import com.android.bc.AppHost;
import com.android.bc.AppSteps;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.component.PlaybackFrameLayout;
import com.android.bc.devicemanager.Channel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The playback picture: main or sub stream, full screen and zoom. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackViewTest {

    @Test
    public void switchesBetweenTheSubAndTheMainStream() {
        MainActivity main = PlaybackSteps.startWithRecorder();
        final PlayerPlaybackFragment playback = PlaybackSteps.playChannelOne(main);
        final Channel channel = PlaybackSteps.channel();
        View streamLayout = main.findViewById(R.id.playback_stream_sel_layout);
        View check = main.findViewById(R.id.playback_stream_sel_check);
        assertEquals(View.VISIBLE, streamLayout.getVisibility());
        assertTrue(check.isSelected());
        // Playback starts on the sub stream: the check is selected and the bitmap is 320 wide.
        assertEquals(320, channel.getPlaybackBitmap().getWidth());

        // The tap goes to the whole layout, not to the check. The main stream is expected to give
        // a 640-wide bitmap.
        streamLayout.performClick();
        assertTrue("main stream", AppHost.waitUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                return playback.getPlayebackStatus() == 6 && channel.getPlaybackBitmap().getWidth() == 640;
            }
        }, 5000));
        // A deselected check marks the main stream.
        assertFalse(check.isSelected());

        streamLayout.performClick();
        assertTrue("sub stream", AppHost.waitUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                return playback.getPlayebackStatus() == 6 && channel.getPlaybackBitmap().getWidth() == 320;
            }
        }, 5000));
        assertTrue(check.isSelected());
    }

    @Test
    public void turnsToFullScreenAndZoomsThePicture() {
        MainActivity main = PlaybackSteps.startWithRecorder();
        PlayerPlaybackFragment playback = PlaybackSteps.playChannelOne(main);
        PlaybackFrameLayout frame = playback.getPlayBackPlayer().getPlaybackFrameLayout();

        // AppSteps.rotate is given the landscape qualifier.
        AppSteps.rotate(main, "+land");
        assertEquals(View.GONE, main.findViewById(R.id.player_navigationbar).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.player_player_tool_container).getVisibility());
        assertEquals(View.GONE, PlaybackSteps.ruler(main).getVisibility());
        // Only the FLAG_FULLSCREEN bit is tested, through the mask.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        View decor = main.getWindow().getDecorView();
        // The frame must be exactly as large as the window's decor view.
        assertEquals(decor.getWidth(), frame.getWidth());
        assertEquals(decor.getHeight(), frame.getHeight());

        // Two fingers spread to twice their distance, then a double tap.
        float fitted = AppSteps.xScale(frame.getSurfaceView());
        AppSteps.pinch(frame, frame.getWidth() / 2f, frame.getHeight() / 2f, 100, 200);
        // The scale grows with the finger distance: a fitted scale of 1.0 would read 2.0, give or
        // take 0.01.
        assertEquals(2 * fitted, AppSteps.xScale(frame.getSurfaceView()), 0.01);
        AppHost.idle(500);
        AppSteps.doubleTap(frame, frame.getWidth() / 2f, frame.getHeight() / 2f);
        AppHost.idle(500);
        // The double tap brings the scale back to the fitted value, checked to a tighter 0.001.
        assertEquals(fitted, AppSteps.xScale(frame.getSurfaceView()), 0.001);

        // Back in portrait the bars and the ruler show again, and playback is still in the playing
        // status, so the rotation did not stop it.
        AppSteps.rotate(main, "+port");
        assertEquals(View.VISIBLE, main.findViewById(R.id.player_navigationbar).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.player_player_tool_container).getVisibility());
        assertEquals(View.VISIBLE, PlaybackSteps.ruler(main).getVisibility());
        assertEquals(6, playback.getPlayebackStatus());
    }
}
