/*
 * Robolectric tests with native graphics of the live view entered from the device list after
 * LiveSteps.startWithRecorder. Cells are addressed by grid index through LiveSteps.cell and text,
 * and channels by LiveSteps.channel. An open stream is shown by LiveSteps.waitPlaying, and a
 * closed one by LiveSteps.waitClosed or Live.nativeIsChannelOpen. The tests cover the preview and
 * playback tabs, the fold button, per-cell states across the ViewPager's pages, stop and start of
 * one or all channels, and the channel page.
 */
package com.android.bc.live;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;

import com.android.bc.AppHost;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.api.Live;
import com.android.bc.devicemanager.Channel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The live view entered from the device list: the player's tabs and fold button, and the cells
 * of the grid with the states of their channels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LivePlayerTest {

    @Test
    public void entersSwitchesToPlaybackAndFoldsBack() throws Exception {
        MainActivity main = LiveSteps.startWithRecorder();
        LiveSteps.enter(main);
        LiveSteps.waitPlaying(main, 0, "CH1 Recorder");
        // Kept so its stream can be checked after leaving live view, when the grid no longer shows
        // it.
        final Channel first = LiveSteps.channel(main, 0);

        LiveSteps.click(main, R.id.preview_mode_player_layout);
        assertTrue(main.getIsInPlaybackPlayer());
        // Switching to playback must close the live stream, not just hide it.
        assertTrue("live stream closed in playback", LiveSteps.waitClosed(first));

        LiveSteps.click(main, R.id.preview_mode_preview_layout);
        assertTrue(main.getIsInPreviewPlayer());
        LiveSteps.waitPlaying(main, 0, "CH1 Recorder");

        LiveSteps.click(main, R.id.player_fold_button);
        AppHost.idle(800);
        // Folding returns to the device list's config mode and closes the stream too.
        assertEquals(MainActivity.SHOW_MODE_CONFIG, main.getShowMode());
        assertTrue("live stream closed on the device list", LiveSteps.waitClosed(first));
    }

    @Test
    public void cellsShowLoadingPlayingVideoLostAndLoginFailed() throws Exception {
        MainActivity main = LiveSteps.startWithRecorder();
        // The watcher is attached before entering, so it records the brief loading text that
        // waitPlaying would otherwise miss.
        List<String> seen = LiveSteps.watch(LiveSteps.cell(main, 0).getDescriptionView());
        LiveSteps.enter(main);

        LiveSteps.waitPlaying(main, 0, "CH1 Recorder");
        assertTrue(seen.toString(), seen.contains(main.getString(R.string.live_player_cell_loading_stream)));

        ViewPager pager = (ViewPager) main.findViewById(R.id.preview_liveviewgroup_container);
        // Page 1 begins at cell 4, which plays CH5; cell 5 is the channel with no camera.
        pager.setCurrentItem(1);
        LiveSteps.waitPlaying(main, 4, "CH5 Recorder");
        assertEquals(main.getString(R.string.live_player_cell_camera_lost), LiveSteps.text(main, 5));
        assertEquals(View.VISIBLE, LiveSteps.cell(main, 5).getVideoLost().getVisibility());

        // The cameras that the search found, whose passwords the list does not know.
        pager.setCurrentItem(2);
        final String failed = main.getString(R.string.live_player_cell_login_failed);
        final MainActivity activity = main;
        assertTrue(AppHost.texts(main).toString(), AppHost.waitUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                // Both cells on page 2 must show the login failure; the wait message lists all
                // texts on screen.
                return failed.equals(LiveSteps.text(activity, 8)) && failed.equals(LiveSteps.text(activity, 9));
            }
        }, 10000));
        assertEquals(View.VISIBLE, LiveSteps.cell(main, 8).getReconnectView().getVisibility());
    }

    @Test
    public void stopsAndStartsTheChannelOrThePageAndReopensATappedCell() throws Exception {
        MainActivity main = LiveSteps.startWithRecorder();
        LiveSteps.enter(main);
        for (int i = 0; i < 4; i++) {
            LiveSteps.waitPlaying(main, i, "CH" + (i + 1) + " Recorder");
        }

        // The current-channel button toggles: the first press stops channel 1 and keeps its label
        // with a reconnect view, and the second reopens it.
        LiveSteps.click(main, R.id.preview_toolbar_cur_button);
        assertTrue("channel 1 stopped", LiveSteps.waitClosed(LiveSteps.channel(main, 0)));
        assertEquals(View.VISIBLE, LiveSteps.cell(main, 0).getReconnectView().getVisibility());
        assertEquals("CH1 Recorder", LiveSteps.text(main, 0));
        LiveSteps.click(main, R.id.preview_toolbar_cur_button);
        LiveSteps.waitPlaying(main, 0, "CH1 Recorder");

        LiveSteps.click(main, R.id.preview_toolbar_all_button);
        for (int i = 0; i < 4; i++) {
            assertTrue("channel " + (i + 1) + " stopped", LiveSteps.waitClosed(LiveSteps.channel(main, i)));
        }

        // Tapping one cell's reconnect view reopens that channel only and selects its cell;
        // channel 2 (cell 1) stays closed, shown by the negative result of nativeIsChannelOpen.
        LiveSteps.cell(main, 2).getReconnectView().performClick();
        LiveSteps.waitPlaying(main, 2, "CH3 Recorder");
        assertEquals(2, main.getPlayerFragment().getPreviewFragment().getCurSelPosition());
        assertTrue(LiveSteps.cell(main, 2).isSelected());
        assertTrue(Live.nativeIsChannelOpen(LiveSteps.channel(main, 1).getDeviceId(), 1) < 0);
    }

    @Test
    public void watchesTheChannelsChosenOnTheChannelPage() throws Exception {
        MainActivity main = LiveSteps.startWithRecorder();
        LiveSteps.enter(main);
        LiveSteps.waitPlaying(main, 0, "CH1 Recorder");

        LiveSteps.click(main, R.id.player_channel_sel_button);
        assertTrue(main.getIsInPreviewChannelFragment());
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.channel_selector_list_view);
        // Taps the recorder's group check box before ticking single channels.
        LiveSteps.channelRow(list, "Recorder").findViewById(R.id.channel_listitem_state_imageview).performClick();
        list.expandGroup(0);
        AppHost.idle(200);
        LiveSteps.channelRow(list, "Channel 02").performClick();
        LiveSteps.channelRow(list, "Channel 03").performClick();
        // The center button of the under bar confirms the choice; the ticked channels then fill
        // cells 0 and 1 in order.
        main.findViewById(R.id.channel_sel_under_bar).findViewById(R.id.base_underbar_center_button).performClick();
        AppHost.idle(300);

        assertTrue(main.getIsInPreviewPlayer());
        LiveSteps.waitPlaying(main, 0, "CH2 Recorder");
        LiveSteps.waitPlaying(main, 1, "CH3 Recorder");
        assertEquals(4, main.getPlayerFragment().getPreviewFragment().getControlChannels().size());

        // The page's back button leaves without keeping what was ticked.
        LiveSteps.click(main, R.id.player_channel_sel_button);
        LiveSteps.channelRow(list, "Recorder").findViewById(R.id.channel_listitem_state_imageview).performClick();
        // The page's right button leaves it; cell 0 still plays CH2 and the controlled count stays
        // at 4.
        main.findViewById(R.id.preview_channel_sel_page).findViewById(R.id.base_right_button).performClick();
        AppHost.idle(300);
        LiveSteps.waitPlaying(main, 0, "CH2 Recorder");
        assertEquals(4, main.getPlayerFragment().getPreviewFragment().getControlChannels().size());
    }
}
