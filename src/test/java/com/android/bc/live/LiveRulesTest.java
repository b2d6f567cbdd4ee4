package com.android.bc.live;

import android.view.View;
import android.widget.ExpandableListView;

import com.android.bc.AppHost;
import com.android.bc.AppSteps;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.devicemanager.Device;
import com.android.bc.realplay.ChannelSelAdapter;
import com.android.bc.realplay.PlayerPreviewFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The rules the live view keeps: at most 32 channels, the screen mode it returns to, and the
 * stream each channel plays. The stand-in plays the recorder (8 channels, PTZ on the third, no
 * camera on the sixth) and a hall recorder of 32 channels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveRulesTest {

    @BeforeClass
    public static void recorders() throws Exception {
        LiveSteps.playDevices("device\nname Recorder\nuid 95270000NVR0A001\nhost 127.0.0.2 9000\n"
                + "type E_BC_DEVICE_TYPE_NVR\nchannels 8\nptz 2\nlost 5\nuser admin 111111 admin\n"
                + "device\nname Hall\nuid 95270000NVR0H032\nhost 127.0.0.5 9000\n"
                + "type E_BC_DEVICE_TYPE_NVR\nchannels 32\nuser admin hall32 admin\n");
    }

    private static MainActivity start() {
        AppSteps.forgetDevices();
        Device recorder = AppSteps.storeDevice("Recorder", AppSteps.RECORDER, null, "admin", "111111");
        AppSteps.storeDevice("Hall", "95270000NVR0H032", null, "admin", "hall32");
        return LiveSteps.start(recorder, 40);
    }

    @Test
    public void choosesAtMost32Channels() throws Exception {
        MainActivity main = start();
        PlayerPreviewFragment preview = LiveSteps.enter(main);
        assertEquals("chosen for the first live view", 32, preview.getControlChannels().size());

        LiveSteps.click(main, R.id.player_channel_sel_button);
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.channel_selector_list_view);
        list.expandGroup(1);
        list.setSelectedChild(1, 30, true);
        LiveSteps.channelRow(list, "Channel 31").performClick();
        assertEquals(String.format(main.getString(R.string.live_config_max_channel_dialog_message), 32),
                ShadowToast.getTextOfLatestToast());
        assertEquals(32, ticked(list));

        list.setSelectedGroup(0);
        group(list, "Recorder").performClick();
        list.setSelectedGroup(1);
        group(list, "Hall").performClick();
        assertEquals(0, ticked(list));
        group(list, "Hall").performClick();
        assertEquals(32, ticked(list));
        list.setSelectedGroup(0);
        group(list, "Recorder").performClick();
        assertEquals("no room for the recorder", 32, ticked(list));
        // The adapter set to no list shows no devices at the next layout.
        ((ChannelSelAdapter) list.getExpandableListAdapter()).setDevices(null);
        list.requestLayout();
        AppHost.idle(100);
        assertEquals(0, list.getCount());

        main.findViewById(R.id.channel_sel_under_bar).findViewById(R.id.base_underbar_center_button).performClick();
        AppHost.idle(300);
        assertEquals(32, preview.getControlChannels().size());
        LiveSteps.waitPlaying(main, 0, "CH1 Hall");
    }

    @Test
    public void returnsToTheScreenModeLeftForOneCell() throws Exception {
        MainActivity main = start();
        PlayerPreviewFragment preview = LiveSteps.enter(main);
        LiveSteps.waitPlaying(main, 2, "CH3 Recorder");

        // The PTZ menu shows its channel alone, and four cells again when it closes.
        LiveSteps.tap(LiveSteps.cell(main, 2));
        LiveSteps.click(main, R.id.preview_toolbar_ptz_button);
        AppHost.idle(500);
        assertEquals(PlayerPreviewFragment.SCREEN_MODE_ONE, preview.getScreenMode());
        main.findViewById(R.id.player_preview_toolbar_ptz_sec_menu)
                .findViewById(R.id.preview_toolbar_sec_left_layout).performClick();
        AppHost.idle(600);
        assertEquals(PlayerPreviewFragment.SCREEN_MODE_FOUR, preview.getScreenMode());
        LiveSteps.waitPlaying(main, 0, "CH1 Recorder");

        // Nine cells, then one: the next start of the app shows one, and a double tap nine.
        LiveSteps.click(main, R.id.preview_toolbar_screen_button);
        AppHost.idle(500);
        LiveSteps.click(main, R.id.preview_toolbar_nine_screen_button);
        LiveSteps.click(main, R.id.preview_toolbar_one_screen_button);
        LiveSteps.click(main, R.id.player_fold_button);
        AppHost.idle(800);

        main = AppHost.start();
        preview = LiveSteps.enter(main);
        assertEquals(PlayerPreviewFragment.SCREEN_MODE_ONE, preview.getScreenMode());
        LiveSteps.waitPlaying(main, 0, "CH1 Recorder");
        LiveSteps.doubleTap(LiveSteps.cell(main, 0));
        assertEquals(PlayerPreviewFragment.SCREEN_MODE_NINE, preview.getScreenMode());
    }

    @Test
    public void playsTheChosenStreamAloneAndFluentInTheGrid() throws Exception {
        MainActivity main = start();
        PlayerPreviewFragment preview = LiveSteps.enter(main);
        LiveSteps.waitPlaying(main, 1, "CH2 Recorder");

        // CH2 set to clear: alone it plays clear, among four fluent; CH1 stays fluent.
        LiveSteps.tap(LiveSteps.cell(main, 1));
        LiveSteps.click(main, R.id.preview_toolbar_stream_button);
        AppHost.idle(500);
        LiveSteps.click(main, R.id.preview_toolbar_stream_sec_menu_clear_layout);
        LiveSteps.waitFrameWidth(main, 1, 640);
        LiveSteps.doubleTap(LiveSteps.cell(main, 1));
        assertEquals(PlayerPreviewFragment.SCREEN_MODE_FOUR, preview.getScreenMode());
        LiveSteps.waitFrameWidth(main, 1, 320);
        LiveSteps.doubleTap(LiveSteps.cell(main, 1));
        LiveSteps.waitFrameWidth(main, 1, 640);
        LiveSteps.doubleTap(LiveSteps.cell(main, 1));
        LiveSteps.waitPlaying(main, 0, "CH1 Recorder");

        // CH1 alone stays fluent and goes on playing without being opened again.
        List<String> seen = LiveSteps.watch(LiveSteps.cell(main, 0).getDescriptionView());
        LiveSteps.doubleTap(LiveSteps.cell(main, 0));
        AppHost.idle(1000);
        LiveSteps.waitFrameWidth(main, 0, 320);
        assertFalse(seen.toString(), seen.contains(main.getString(R.string.live_player_cell_loading_stream)));

        // Balanced is offered for channels that have the extended stream, not for the one
        // without a camera.
        LiveSteps.doubleTap(LiveSteps.cell(main, 0));
        View balanced = main.findViewById(R.id.preview_toolbar_stream_sec_menu_balance_layout);
        preview.getPreviewPlayer().getScrollView().setCurrentItem(1);
        AppHost.idle(600);
        LiveSteps.tap(LiveSteps.cell(main, 5));
        assertEquals(View.GONE, balanced.getVisibility());
        LiveSteps.tap(LiveSteps.cell(main, 4));
        assertEquals(View.VISIBLE, balanced.getVisibility());
    }

    /** The channels ticked on the channel page. */
    private static int ticked(ExpandableListView list) {
        return ((ChannelSelAdapter) list.getExpandableListAdapter()).getCurrentSelChannelCount();
    }

    /** The check box of the device's row. */
    private static View group(ExpandableListView list, String name) {
        return LiveSteps.channelRow(list, name).findViewById(R.id.channel_listitem_state_imageview);
    }
}
