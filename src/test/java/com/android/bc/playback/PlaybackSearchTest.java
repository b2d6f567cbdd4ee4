/*
 * Two tests. One walks the search page through its checks (no channel picked, a start after the
 * end, a search that finds nothing) and then searches channel 1 from yesterday 00:00, which must
 * return to the player and play. The other builds a PlayBackSeekBar directly with three hand-made
 * recordings and checks which recording it reports for given times, including a gap and the time
 * after the last one. The date wheels are turned with AppSteps.turn after their calendar row is
 * opened. The file and at helpers build times on a fixed day, so the ruler test does not depend on
 * the current date.
 */
package com.android.bc.playback;

import android.view.View;
import android.widget.TextView;

import com.android.bc.AppHost;
import com.android.bc.AppSteps;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.calendar.WheelView;
import com.android.bc.component.PlayBackSeekBar;
import com.android.bc.devicemanager.RemoteFileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Searching a channel's recordings on the search page, and the ruler's rules for which recording
 * a time falls in.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackSearchTest {

    @Test
    public void searchChecksTheChoiceThenPlaysTheFirstRecordingFound() {
        final MainActivity main = PlaybackSteps.startWithRecorder();
        final PlayerPlaybackFragment playback = PlaybackSteps.enterPlayback(main);
        PlaybackSteps.openSearchPage(main);

        // Searching before any channel is picked must give the no-channel dialog.
        PlaybackSteps.tapSearch(main);
        AppHost.idle(100);
        assertEquals(PlaybackSteps.text(R.string.remote_playback_config_page_no_channel_dialog_message),
                PlaybackSteps.dialogMessage());

        // Channel 6 of the recorder records nothing. Start 01:00 and end 00:59:59 of one day.
        PlaybackSteps.pickChannel(main, 6);
        View startRow = main.findViewById(R.id.playback_start_calendar);
        View endRow = main.findViewById(R.id.playback_end_calendar);
        // Clicking a row opens its picker; the assertions below pin the rows to 01:00:00 for the
        // start and 00:59:59 for the end, so the start is after the end.
        startRow.performClick();
        AppHost.idle(100);
        AppSteps.turn(wheel(main, R.id.playback_start_calendar_pickerEn, R.id.hour), 1);
        endRow.performClick();
        AppHost.idle(100);
        AppSteps.turn(wheel(main, R.id.playback_end_calendar_pickerEn, R.id.hour), 1);
        assertTrue(rowText(startRow).endsWith(" 01:00:00"));
        assertTrue(rowText(endRow).endsWith(" 00:59:59"));
        PlaybackSteps.tapSearch(main);
        AppHost.idle(100);
        // A start later than the end must give the time error dialog, before any search.
        assertEquals(PlaybackSteps.text(R.string.remote_playback_config_page_error_time_dialog_message),
                PlaybackSteps.dialogMessage());

        // The end picker was the last one opened, so its hour wheel is turned back without another
        // click on its row; the start row is opened again to undo its hour too.
        AppSteps.turn(wheel(main, R.id.playback_end_calendar_pickerEn, R.id.hour), -1);
        startRow.performClick();
        AppHost.idle(100);
        AppSteps.turn(wheel(main, R.id.playback_start_calendar_pickerEn, R.id.hour), -1);
        PlaybackSteps.tapSearch(main);
        final String nothing = PlaybackSteps.text(R.string.remote_playback_config_search_no_found_dialog_message);
        // The search answers later, so the no-found message is polled for up to 5 s rather than
        // read at once.
        assertTrue("nothing found", AppHost.waitUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                return nothing.equals(PlaybackSteps.dialogMessage());
            }
        }, 5000));

        // From yesterday 00:00 on channel 1: back to the player, which plays the first recording.
        View startPicker = main.findViewById(R.id.playback_start_calendar_pickerEn);
        Calendar today = Calendar.getInstance();
        // On the 1st, yesterday lies in the month before, so the month wheel turns back too, and
        // on 1 January the year wheel as well, before the day wheel turns back.
        if (today.get(Calendar.DAY_OF_MONTH) == 1) {
            AppSteps.turn((WheelView) startPicker.findViewById(R.id.month), -1);
            if (today.get(Calendar.MONTH) == Calendar.JANUARY) {
                AppSteps.turn((WheelView) startPicker.findViewById(R.id.year), -1);
            }
        }
        AppSteps.turn((WheelView) startPicker.findViewById(R.id.day), -1);
        PlaybackSteps.pickChannel(main, 1);
        PlaybackSteps.tapSearch(main);
        // A search that finds files leaves the search page and plays, so both the player flag and
        // the playing status must hold.
        assertTrue("playing", AppHost.waitUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                return main.getIsInPlaybackPlayer() && playback.getPlayebackStatus() == 6;
            }
        }, 10000));
        assertEquals("CH1 Recorder", PlaybackSteps.status(main));

        // Yesterday at 00:00:00.000, from the same today that chose the wheels, to compare with
        // the first file's start.
        Calendar from = (Calendar) today.clone();
        from.add(Calendar.DAY_OF_MONTH, -1);
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        ArrayList<RemoteFileInfo> files = PlaybackSteps.ruler(main).getmFileInfos();
        // More than 24 files from yesterday 00:00 onward are expected.
        assertTrue(files.size() > 24);
        assertEquals(from.getTimeInMillis(), files.get(0).getFileStartTime().getTimeInMillis());
        for (RemoteFileInfo file : files) {
            assertTrue(file.getFileName().startsWith("CH01_"));
            // Every file may start before the search start only if it ends at or after it; none
            // may end earlier.
            assertFalse(file.getFileEndTime().before(from));
        }
        // Play opens the first file found.
        assertEquals(files.get(0).getFileName(), PlaybackSteps.channel().getCurPlaybackFileInfo().getFileName());
    }

    /** A time inside a recording belongs to it; where one ends as the next starts, to the next. */
    @Test
    public void theRulerFindsTheRecordingOfATimeAndTheNextOne() {
        // The ruler is built with the application context, with no player. Recordings: a from
        // 08:00 to 09:00, b from 09:00 to 10:00, c from 11:00 to 12:00, with a gap from 10:00 to
        // 11:00.
        PlayBackSeekBar ruler = new PlayBackSeekBar(RuntimeEnvironment.getApplication());
        ArrayList<RemoteFileInfo> files = new ArrayList<RemoteFileInfo>();
        files.add(file("a", 0, 60));
        files.add(file("b", 60, 120));
        files.add(file("c", 180, 240));
        ruler.setFileInfos(files);

        // 08:30 falls in a, and the next recording after it is b.
        ruler.setCurrentTimeDate(at(30));
        assertSame(files.get(0), ruler.getCurrentTimeFileInfo());
        assertSame(files.get(0), ruler.getPlaybackFileInfo());
        assertSame(files.get(1), ruler.getNextFileFileInfo());

        // At 09:00, where a ends and b starts, the ruler picks b.
        ruler.setCurrentTimeDate(at(60));
        assertSame(files.get(1), ruler.getPlaybackFileInfo());
        assertTrue(files.get(1).isTimeInFile(ruler.getCurrentTimeDate()));

        // 10:30 is in the gap: no current recording, but c is next.
        ruler.setCurrentTimeDate(at(150));
        assertFalse(ruler.getIsInFileList(ruler.getCurrentTimeDate(), files));
        assertNull(ruler.getCurrentTimeFileInfo());
        assertSame(files.get(2), ruler.getNextFileFileInfo());

        // 11:20 is in c, the last one, so there is no next; 12:10 is after all of them, so none
        // either.
        ruler.setCurrentTimeDate(at(200));
        assertNull(ruler.getNextFileFileInfo());
        ruler.setCurrentTimeDate(at(250));
        assertNull(ruler.getNextFileFileInfo());
    }

    private static RemoteFileInfo file(String name, int fromMinute, int toMinute) {
        RemoteFileInfo file = new RemoteFileInfo();
        file.setFileName(name);
        file.setFileStartTime(at(fromMinute));
        file.setFileEndTime(at(toMinute));
        return file;
    }

    /** Minutes after 08:00 of a fixed day. */
    private static Calendar at(int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, so times built here compare exactly
        // with one another.
        calendar.clear();
        calendar.set(2024, Calendar.MARCH, 5, 8, 0, 0);
        // add rolls over the hour: at(150) is 08:00 + 150 minutes = 10:30.
        calendar.add(Calendar.MINUTE, minute);
        return calendar;
    }

    private static WheelView wheel(MainActivity main, int pickerId, int wheelId) {
        // Both pickers hold wheels with the same ids, such as R.id.hour, so the picker is found
        // first to pick the right wheel.
        return (WheelView) main.findViewById(pickerId).findViewById(wheelId);
    }

    private static String rowText(View row) {
        // The row's text ends with the time it is set to, such as " 01:00:00".
        return ((TextView) row.findViewById(R.id.playback_calendar_textview)).getText().toString();
    }
}
