package com.android.bc.playback;

import android.content.res.Configuration;
import android.view.View;

import com.android.bc.AppHost;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.component.PlayBackSeekBar;
import com.android.bc.devicemanager.Channel;
import com.android.bc.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static com.android.bc.playback.PlaybackSteps.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaybackExploreTest {
    static String t(PlayBackSeekBar r) { return Utility.getCalendarString(r.getCurrentTimeDate(), Utility.CALENDAR_FORMAT_NORMAL); }

    @Test
    public void explore() throws Exception {
        long t0 = System.currentTimeMillis();
        MainActivity main = startWithRecorder();
        System.out.println("== started " + (System.currentTimeMillis() - t0));
        PlayerPlaybackFragment pb = playChannelOne(main);
        System.out.println("== playing " + (System.currentTimeMillis() - t0) + " " + status(main));
        PlayBackSeekBar r = ruler(main);
        Channel ch = channel();
        System.out.println("== ruler " + t(r) + " file " + ch.getCurPlaybackFileInfo().getFileName() + " w " + r.getWidth());
        run(1000);
        System.out.println("== ruler " + t(r));
        drag(r, 160, 150, 40);
        run(2000);
        System.out.println("== after drag 10px " + t(r) + " file " + ch.getCurPlaybackFileInfo().getFileName() + " st " + pb.getPlayebackStatus());
        drag(r, 160, 120, 40);
        run(3000);
        System.out.println("== after drag 40px " + t(r) + " file " + ch.getCurPlaybackFileInfo().getFileName() + " st " + pb.getPlayebackStatus());
        pinch(r, 160, 40, 40, 80);
        System.out.println("== zoom " + r.onePixToSecond());
        // stream
        main.findViewById(R.id.playback_stream_sel_layout).performClick();
        run(2000);
        System.out.println("== stream " + pb.isUseSubStream() + " st " + pb.getPlayebackStatus() + " bm " + ch.getPlaybackBitmap().getWidth());
        main.findViewById(R.id.playback_caperture_layout).performClick();
        System.out.println("== snap " + ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.playback_record_layout).performClick();
        run(1500);
        System.out.println("== rec " + ch.getIsPlaybackRecord() + " live " + ch.getIsRecord() + " sig " + main.findViewById(R.id.liveview_recsinal).getVisibility());
        main.findViewById(R.id.playback_record_layout).performClick();
        run(300);
        System.out.println("== rec stop " + ShadowToast.getTextOfLatestToast()+ " live " + ch.getIsRecord());
        main.findViewById(R.id.playback_sound_layout).performClick();
        run(1000);
        System.out.println("== sound " + pb.isSoundOpen());
        main.findViewById(R.id.playback_sound_layout).performClick();
        AppHost.screenshot(main, "pb-7");
        RuntimeEnvironment.setQualifiers("+land");
        main.onConfigurationChanged(main.getResources().getConfiguration());
        run(1000);
        AppHost.screenshot(main, "pb-8-land");
        System.out.println("== land " + AppHost.texts(main));
        main.findViewById(R.id.playback_play_ctrl_layout).performClick();
        run(1000);
        System.out.println("== stopped " + pb.getPlayebackStatus() + " " + status(main) + " open " + ch.getIsPlayBackOpen());
    }
}
