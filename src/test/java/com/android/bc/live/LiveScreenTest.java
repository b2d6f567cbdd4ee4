/*
 * Drives the live view of MainActivity under Robolectric with native graphics, through LiveSteps:
 * each test starts the app with a recorder and its ten channels, enters the player, then acts with
 * clicks, pinches, taps and swipes. After each action it checks the screen mode, the pager's page
 * count and the selected position on PlayerPreviewFragment. Channel waits confirm which streams
 * open or close. The pager and row helpers look views up by id on each call, so they see whatever
 * the fragment shows at that moment.
 */
package com.android.bc.live;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.bc.AppHost;
import com.android.bc.AppSteps;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.component.LiveFrameLayout;
import com.android.bc.realplay.PlayerPreviewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The grid of the live view: split into 1, 4, 9 or 16 cells and paged, a cell selected and
 * zoomed, and the stream of the selected channel chosen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveScreenTest {

    @Test
    public void splitsByMenuPinchAndDoubleTapAndPages() throws Exception {
        MainActivity main = LiveSteps.startWithRecorder();
        PlayerPreviewFragment preview = LiveSteps.enter(main);
        // Cell 3 showing CH4 means the first grid has at least four cells playing before the split
        // changes.
        LiveSteps.waitPlaying(main, 3, "CH4 Recorder");

        LiveSteps.click(main, R.id.preview_toolbar_screen_button);
        // Gives the toolbar time to show the split buttons before the nine-cell button is clicked.
        AppHost.idle(500);
        LiveSteps.click(main, R.id.preview_toolbar_nine_screen_button);
        assertEquals(PlayerPreviewFragment.SCREEN_MODE_NINE, preview.getScreenMode());
        LiveSteps.waitPlaying(main, 6, "CH7 Recorder");
        // Ten channels at nine cells a page need two pages: one full, and one with a single
        // channel.
        assertEquals(2, pager(main).getAdapter().getCount());

        LiveSteps.click(main, R.id.preview_toolbar_one_screen_button);
        assertEquals(PlayerPreviewFragment.SCREEN_MODE_ONE, preview.getScreenMode());
        // One cell a page gives one page for each of the ten channels.
        assertEquals(10, pager(main).getAdapter().getCount());
        // Only channel 0 is on the first page now, so channel 6 must close; waitClosed gives false
        // after 5 s, which fails the assertion.
        assertTrue("the others stopped", LiveSteps.waitClosed(LiveSteps.channel(main, 6)));
        LiveSteps.waitPlaying(main, 0, "CH1 Recorder");

        // Fingers closing on the grid show more cells, a double tap shows that cell alone.
        AppSteps.pinch(pager(main), 40, 100, 200, 60);
        // From one cell the pinch steps to four cells, not nine, so cell 2 on the first page plays
        // channel 2.
        assertEquals(PlayerPreviewFragment.SCREEN_MODE_FOUR, preview.getScreenMode());
        LiveSteps.waitPlaying(main, 2, "CH3 Recorder");
        LiveSteps.doubleTap(LiveSteps.cell(main, 2));
        // The double-tapped cell keeps its place as the selection while shown alone.
        assertEquals(PlayerPreviewFragment.SCREEN_MODE_ONE, preview.getScreenMode());
        assertEquals(2, preview.getCurSelPosition());
        assertTrue("the others stopped", LiveSteps.waitClosed(LiveSteps.channel(main, 0)));
        LiveSteps.doubleTap(LiveSteps.cell(main, 2));
        // A second double tap on the same cell goes back to the four-cell grid, and channel 0
        // plays again.
        assertEquals(PlayerPreviewFragment.SCREEN_MODE_FOUR, preview.getScreenMode());
        LiveSteps.waitPlaying(main, 0, "CH1 Recorder");

        // The next page: its channels start, those of the page left stop.
        pager(main).setCurrentItem(1, false);
        // In four-cell mode page 1 holds channels 4 to 7, so cell 7 shows CH8.
        LiveSteps.waitPlaying(main, 7, "CH8 Recorder");
        assertTrue("page one stopped", LiveSteps.waitClosed(LiveSteps.channel(main, 0)));
        // The selection moves to the first cell of the page shown: 4 × 1 = 4.
        assertEquals(4, preview.getCurSelPosition());

        // A swipe to the right that starts on a cell's status line goes back to the first page.
        View status = LiveSteps.cell(main, 4).getDescriptionView();
        // The touches go to the pager, so the status line's window position is made
        // pager-relative: x is 5 px inside its left edge and y is at its middle.
        int[] at = new int[2];
        int[] origin = new int[2];
        status.getLocationInWindow(at);
        pager(main).getLocationInWindow(origin);
        long now = SystemClock.uptimeMillis();
        float x = at[0] - origin[0] + 5;
        float y = at[1] - origin[1] + status.getHeight() / 2f;
        // Down, five moves 30 px and 10 ms apart, then up at +150 px after 60 ms: a fast rightward
        // swipe that must not be taken by the cell's status line.
        AppSteps.touch(pager(main), MotionEvent.ACTION_DOWN, now, now, x, y);
        for (int i = 1; i <= 5; i++) {
            AppSteps.touch(pager(main), MotionEvent.ACTION_MOVE, now, now + 10 * i, x + 30 * i, y);
        }
        AppSteps.touch(pager(main), MotionEvent.ACTION_UP, now, now + 60, x + 150, y);
        // Lets the page scroll settle before the current page is read.
        AppHost.idle(800);
        assertEquals(0, pager(main).getCurrentItem());
    }

    @Test
    public void selectsACellAndZoomsInsideIt() throws Exception {
        MainActivity main = LiveSteps.startWithRecorder();
        PlayerPreviewFragment preview = LiveSteps.enter(main);
        LiveSteps.waitPlaying(main, 1, "CH2 Recorder");

        // tap idles 400 ms after the touches, so this single tap is not merged into a double tap.
        LiveSteps.tap(LiveSteps.cell(main, 1));
        assertEquals(1, preview.getCurSelPosition());
        // Only one cell is selected at a time: selecting cell 1 clears cell 0.
        assertTrue(LiveSteps.cell(main, 1).isSelected());
        assertFalse(LiveSteps.cell(main, 0).isSelected());

        // Zoom works on a cell shown alone: the first one, after a double tap.
        LiveSteps.doubleTap(LiveSteps.cell(main, 0));
        assertEquals(PlayerPreviewFragment.SCREEN_MODE_ONE, preview.getScreenMode());
        assertEquals(0, preview.getCurSelPosition());
        LiveSteps.waitPlaying(main, 0, "CH1 Recorder");
        // Waits a little after playback starts before the cell's fitted scale is read.
        AppHost.idle(300);
        LiveFrameLayout cell = LiveSteps.cell(main, 0);
        // The surface view's horizontal scale before any pinch is the fitted value that the later
        // double tap must restore.
        float fitted = AppSteps.xScale(cell.getSurfaceView());
        AppSteps.pinch(pager(main), 40, cell.getHeight() / 3f, 60, 200);
        float zoomed = AppSteps.xScale(cell.getSurfaceView());
        // Requires at least 1.5 times the fitted scale, not just any growth.
        assertTrue("zoomed in: " + zoomed + " > " + fitted, zoomed > fitted * 1.5f);

        // A double tap while zoomed only fits the picture again.
        LiveSteps.doubleTap(cell);
        assertEquals(fitted, AppSteps.xScale(cell.getSurfaceView()), 0.001f);
        // Unlike the double tap on an unzoomed cell, this one leaves the cell shown alone.
        assertEquals(PlayerPreviewFragment.SCREEN_MODE_ONE, preview.getScreenMode());
    }

    @Test
    public void switchesTheStreamAndSetsACustomEncode() throws Exception {
        MainActivity main = LiveSteps.startWithRecorder();
        PlayerPreviewFragment preview = LiveSteps.enter(main);
        LiveSteps.waitPlaying(main, 1, "CH2 Recorder");
        // Selects cell 1, so the stream menu then acts on channel 1.
        LiveSteps.tap(LiveSteps.cell(main, 1));

        LiveSteps.click(main, R.id.preview_toolbar_stream_button);
        AppHost.idle(500);
        // Opening the stream menu shows the selected cell alone.
        assertEquals(PlayerPreviewFragment.SCREEN_MODE_ONE, preview.getScreenMode());
        // The selected stream is read from the frame width: 320 before any choice, 640 for clear,
        // 480 for balance, 320 again for fluent.
        LiveSteps.waitFrameWidth(main, 1, 320);

        // A tap on the clear row beside its word.
        LiveSteps.tap(main.findViewById(R.id.preview_toolbar_stream_sec_menu_clear_layout));
        LiveSteps.waitFrameWidth(main, 1, 640);
        LiveSteps.click(main, R.id.preview_toolbar_stream_sec_menu_balance_layout);
        LiveSteps.waitFrameWidth(main, 1, 480);
        assertTrue(main.findViewById(R.id.preview_toolbar_stream_sec_menu_balance_layout).isSelected());
        LiveSteps.click(main, R.id.preview_toolbar_stream_sec_menu_fluent_layout);
        LiveSteps.waitFrameWidth(main, 1, 320);
        assertTrue(main.findViewById(R.id.preview_toolbar_stream_sec_menu_fluent_layout).isSelected());

        // Custom: the fluent stream's bit rate set to 512.
        main.findViewById(R.id.player_preview_toolbar_stream_sec_menu)
                .findViewById(R.id.preview_toolbar_sec_right_layout).performClick();
        // The custom encode panel is found before it is shown, and is polled for up to 5 s.
        final View custom = main.findViewById(R.id.player_preview_custom_layout);
        assertTrue("custom encode shown", AppHost.waitUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                return custom.getVisibility() == View.VISIBLE;
            }
        }, 5000));
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.preview_custom_list);
        list.expandGroup(3);
        // Gives the expanded group time to lay out its rows, because row only searches rows
        // already laid out.
        AppHost.idle(200);
        row(list, "512").performClick();
        LiveSteps.click(main, R.id.preview_custom_comfirm_button);
        final TextView bitRate = (TextView) main.findViewById(R.id.preview_bitrate_bar_text);
        // The assertion message holds the bar's text as it was when the assertion ran, for a
        // failure report.
        assertTrue(bitRate.getText().toString(), AppHost.waitUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                return bitRate.getText().toString().endsWith(" 512.00 kbps");
            }
        }, 5000));
        // Confirming also closes the custom panel.
        assertEquals(View.GONE, custom.getVisibility());
    }

    /**
     * Searches only the list's current child views, so a row scrolled out of view is not found; a
     * missing row fails the test with its text.
     */
    private static View row(ExpandableListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.custom_child_itme_name);
            if (name != null && text.equals(name.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError(text + " not in the list");
    }

    /**
     * Looked up on every call, so each check sees the pager as it is now.
     */
    private static ViewPager pager(MainActivity main) {
        return (ViewPager) main.findViewById(R.id.preview_liveviewgroup_container);
    }
}
