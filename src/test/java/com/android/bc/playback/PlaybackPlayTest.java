/*
 * Plays recordings of channel 1 through PlaybackSteps and uses the PlayBackSeekBar ruler as the
 * clock: frames move its current time forward, drags move it by seconds derived from
 * onePixToSecond, and pinches change that scale. Playback state comes from getPlayebackStatus,
 * which the tests wait on as 3 under "stopped" and 6 while playing, and from the channel's open
 * flag and current file. dragTo and dragBy turn a time difference into a horizontal drag from x
 * 160 at half the ruler's height. waitForFramesAfter checks that play resumed about a second past
 * the drag target.
 */
package com.android.bc.playback;

import com.android.bc.AppHost;
import com.android.bc.AppSteps;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.component.PlayBackSeekBar;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.RemoteFileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Playing a recording found, seeking and zooming on the time ruler, and the move on to the next
 * recording as one ends.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackPlayTest {

    @Test
    public void playsARecordingWhoseFramesMoveTheRulerAndStops() {
        MainActivity main = PlaybackSteps.startWithRecorder();
        final PlayerPlaybackFragment playback = PlaybackSteps.playChannelOne(main);
        PlayBackSeekBar ruler = PlaybackSteps.ruler(main);
        Channel channel = PlaybackSteps.channel();
        assertEquals("CH1 Recorder", PlaybackSteps.status(main));
        assertNotNull(playback.getPlayBackPlayer().getPlaybackFrameLayout().getBitmap());

        final RemoteFileInfo first = ruler.getmFileInfos().get(0);
        final long shown = ruler.getCurrentTimeDate().getTimeInMillis();
        AppHost.idle(1500);
        long later = ruler.getCurrentTimeDate().getTimeInMillis();
        // After 1.5 s the ruler must have moved between 1 and 3 s, which allows for frame timing.
        assertTrue(later - shown >= 1000 && later - shown <= 3000);
        // This short play stays inside the first recording.
        assertTrue(first.isTimeInFile(ruler.getCurrentTimeDate()));

        main.findViewById(R.id.playback_play_ctrl_layout).performClick();
        assertTrue("stopped", AppHost.waitUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                return playback.getPlayebackStatus() == 3;
            }
        }, 3000));
        // Stopping also closes the channel's playback, not just the status shown.
        assertFalse(channel.getIsPlayBackOpen());
        AppHost.idle(600);
        long stopped = ruler.getCurrentTimeDate().getTimeInMillis();
        AppHost.idle(600);
        // Two readings 600 ms apart are equal, so no frame moves the ruler after the stop.
        assertEquals(stopped, ruler.getCurrentTimeDate().getTimeInMillis());
    }

    @Test
    public void dragsTheRulerWithinARecordingIntoAnotherAndZoomsIt() {
        MainActivity main = PlaybackSteps.startWithRecorder();
        final PlayerPlaybackFragment playback = PlaybackSteps.playChannelOne(main);
        PlayBackSeekBar ruler = PlaybackSteps.ruler(main);
        Channel channel = PlaybackSteps.channel();
        ArrayList<RemoteFileInfo> files = ruler.getmFileInfos();
        float y = ruler.getHeight() / 2f;

        // A quarter of an hour later, in the same recording: the device plays on from there.
        long before = ruler.getCurrentTimeDate().getTimeInMillis();
        dragBy(ruler, 15 * 60);
        long target = ruler.getCurrentTimeDate().getTimeInMillis();
        // A 900 s drag should land within 5 s of before + 900,000 ms; the pixel count is a float
        // and the drag ends on a whole touch position, so small errors are allowed.
        assertNear(before + 15 * 60 * 1000, target, 5000);
        waitForFramesAfter(ruler, target);
        // A seek inside the same recording keeps its file open.
        assertEquals(files.get(0).getFileName(), channel.getCurPlaybackFileInfo().getFileName());

        // An hour later: the next recording is opened there.
        dragBy(ruler, 60 * 60);
        target = ruler.getCurrentTimeDate().getTimeInMillis();
        // The hour drag crosses the end of the first recording, so the time lands in the second.
        assertTrue(files.get(1).isTimeInFile(ruler.getCurrentTimeDate()));
        waitForFramesAfter(ruler, target);
        assertEquals(files.get(1).getFileName(), channel.getCurPlaybackFileInfo().getFileName());
        // The player is again in the state the tests treat as playing, after opening the new file.
        assertEquals(6, playback.getPlayebackStatus());

        // Two fingers spread to twice their distance: twice as many pixels a second.
        float secondsAPixel = ruler.onePixToSecond();
        AppSteps.pinch(ruler, 160, y, 40, 80);
        // Seconds a pixel halve, so the same time span takes twice the pixels; 0.01 allows for
        // float rounding.
        assertEquals(secondsAPixel / 2, ruler.onePixToSecond(), 0.01);
        // Zooming the ruler does not change the playback state.
        assertEquals(6, playback.getPlayebackStatus());
    }

    @Test
    public void movesOnToTheNextRecordingAndStopsAfterTheLast() {
        MainActivity main = PlaybackSteps.startWithRecorder();
        final PlayerPlaybackFragment playback = PlaybackSteps.playChannelOne(main);
        final PlayBackSeekBar ruler = PlaybackSteps.ruler(main);
        final Channel channel = PlaybackSteps.channel();
        final ArrayList<RemoteFileInfo> files = ruler.getmFileInfos();

        // Lands 7 s before the first recording ends, so play runs past its end and must open the
        // second one; the wait allows up to 15 s.
        dragTo(ruler, files.get(0).getFileEndTime(), -7);
        assertTrue("next recording", AppHost.waitUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                return files.get(1).getFileName().equals(channel.getCurPlaybackFileInfo().getFileName())
                        && playback.getPlayebackStatus() == 6;
            }
        }, 15000));
        assertTrue(files.get(1).isTimeInFile(ruler.getCurrentTimeDate()));

        // Seven seconds before the last recording ends, play runs out with no next file and stops.
        dragTo(ruler, files.get(files.size() - 1).getFileEndTime(), -7);
        assertTrue("stopped", AppHost.waitUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                // The status is shown at once; the channel closes on the device's thread.
                return playback.getPlayebackStatus() == 3 && !channel.getIsPlayBackOpen();
            }
        }, 15000));
    }

    /** Drags the ruler so that it shows the given time plus seconds. */
    private static void dragTo(PlayBackSeekBar ruler, Calendar time, int seconds) {
        long shown = ruler.getCurrentTimeDate().getTimeInMillis();
        // Seconds = (target − shown) / 1000 + offset; for a target 2400 s after the time shown and
        // an offset of −7, the drag covers 2393 s.
        dragBy(ruler, (time.getTimeInMillis() - shown) / 1000f + seconds);
    }

    /** Drags the ruler to the left, to show the given seconds later. */
    private static void dragBy(PlayBackSeekBar ruler, float seconds) {
        // Pixels = seconds ÷ seconds a pixel; 900 s at 6 s a pixel gives 150 px, a drag from x 160
        // to x 10, which is leftward and so later in time.
        float pixels = seconds / ruler.onePixToSecond();
        PlaybackSteps.drag(ruler, 160, 160 - pixels, ruler.getHeight() / 2f);
    }

    /** Waits until frames move the ruler on from the time it was dragged to. */
    private static void waitForFramesAfter(final PlayBackSeekBar ruler, final long target) {
        assertTrue("frames", AppHost.waitUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                // Returns as soon as the ruler passes the target, that is, once frames arrive from
                // the new position.
                return ruler.getCurrentTimeDate().getTimeInMillis() > target;
            }
        }, 5000));
        // With the wait above, this places the time in (target, target + 2500 ms]: one second of
        // play plus or minus 1.5 s.
        assertNear(target + 1000, ruler.getCurrentTimeDate().getTimeInMillis(), 1500);
    }

    private static void assertNear(long expected, long actual, long within) {
        // The bound is inclusive: a difference equal to within passes.
        assertTrue("expected about " + expected + ", was " + actual, Math.abs(expected - actual) <= within);
    }
}
