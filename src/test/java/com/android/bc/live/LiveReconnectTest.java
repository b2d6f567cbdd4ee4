/*
 * Robolectric test with native graphics of a single garage camera whose link drops once after
 * login. playDevices sets up the devices for the whole class, and the test stores the garage with
 * its password before starting live view on its one channel. A watcher on cell 0's description
 * records every text the cell shows. The test then waits for the loading text and the channel
 * label to return and for new frames.
 */
package com.android.bc.live;

import com.android.bc.AppHost;
import com.android.bc.AppSteps;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.devicemanager.Device;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * The live view when a camera drops its link: the garage camera, which drops it once, some
 * seconds after its first login (here 12 s, so that the live view is up by then).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveReconnectTest {

    @BeforeClass
    public static void garageThatDropsItsLink() throws Exception {
        // Runs once for the class, before any test starts the app.
        LiveSteps.playDevices("device\nname Garage\nuid 95270000IPC0D04\nhost 127.0.0.4 9000\n"
                + "type E_BC_DEVICE_TYPE_IPC\nchannels 1\ndrop 12\nuser admin garage1 admin\n");
    }

    @Test
    public void reopensTheChannelAfterTheCameraDropsItsLink() throws Exception {
        AppSteps.forgetDevices();
        Device garage = AppSteps.storeDevice("Garage", AppSteps.GARAGE, null, "admin", "garage1");
        final MainActivity main = LiveSteps.start(garage, 1);
        LiveSteps.enter(main);
        LiveSteps.waitPlaying(main, 0, "CH1 Garage");
        // Attached only after the first play, so any loading text it sees comes from a reopen.
        final List<String> seen = LiveSteps.watch(LiveSteps.cell(main, 0).getDescriptionView());

        final String loading = main.getString(R.string.live_player_cell_loading_stream);
        // Up to 20 s, enough to cover the 12 s delay before the drop plus the reopen.
        assertTrue("reopened after the drop: " + seen, AppHost.waitUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                return seen.contains(loading) && "CH1 Garage".equals(LiveSteps.text(main, 0));
            }
        }, 20000));
        LiveSteps.waitPlaying(main, 0, "CH1 Garage");
        Object frame = LiveSteps.cell(main, 0).getBitmap();
        AppHost.idle(600);
        // A different bitmap object 600 ms later shows decoded frames arrive again, not just a
        // restored label.
        assertTrue("frames come again", frame != LiveSteps.cell(main, 0).getBitmap());
    }
}
