/*
 * Tests the playback toolbar while channel 1 of the recorder is playing, set up each time by
 * PlaybackSteps.startWithRecorder and playChannelOne. Each test taps a toolbar layout and checks
 * what it leaves behind. The snapshot test reads the latest toast and the playback folder. The
 * clip test takes the file path from the toast text. The sound test counts the bytes written to
 * audio tracks through a ShadowAudioTrack listener.
 */
package com.android.bc.playback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.view.View;

import com.android.bc.AppHost;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.devicemanager.Channel;
import com.android.bc.global.GlobalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The playback toolbar: snapshot, a clip recorded from playback, sound. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaybackToolsTest {

    @Test
    public void takesASnapshotIntoThePlaybackFolder() {
        MainActivity main = PlaybackSteps.startWithRecorder();
        PlaybackSteps.playChannelOne(main);
        // The folder is listed only after the tap, so it shows the file the capture wrote.
        File folder = new File(GlobalApplication.getInstance().getPlaybackFilePath());

        // The tap goes to the capture layout. The toast it raises is the saved-path string, one
        // space, then the folder path.
        main.findViewById(R.id.playback_caperture_layout).performClick();

        assertEquals(PlaybackSteps.text(R.string.common_capture_save_path) + " " + folder.getPath(),
                ShadowToast.getTextOfLatestToast());
        File[] shots = folder.listFiles();
        assertNotNull(shots);
        // Exactly one file is expected, so the folder must hold no other file when the test
        // starts. The name must be digits followed by .jpg.
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().matches("\\d+\\.jpg"));
        Bitmap shot = BitmapFactory.decodeFile(shots[0].getPath());
        // The saved picture must be as wide as the channel's current playback bitmap, so the
        // snapshot keeps the decoded frame's width.
        assertEquals(PlaybackSteps.channel().getPlaybackBitmap().getWidth(), shot.getWidth());
    }

    @Test
    public void recordsAClipFromPlaybackAndTellsItsPath() {
        MainActivity main = PlaybackSteps.startWithRecorder();
        PlaybackSteps.playChannelOne(main);
        Channel channel = PlaybackSteps.channel();
        View mark = main.findViewById(R.id.liveview_recsinal);
        View button = main.findViewById(R.id.playback_record_button);

        main.findViewById(R.id.playback_record_layout).performClick();
        // The 1.5 s wait lets the clip grow; the check after the second tap expects more than
        // 100000 bytes.
        AppHost.idle(1500);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertTrue(button.isSelected());
        assertTrue(channel.getIsPlaybackRecord());
        // Recording from playback sets its own flag and leaves the channel's live recording flag
        // off.
        assertFalse("not a live recording", channel.getIsRecord());

        main.findViewById(R.id.playback_record_layout).performClick();
        AppHost.idle(100);
        // This is the same prefix the snapshot toast uses, and the clip's path is whatever follows
        // it.
        String saved = PlaybackSteps.text(R.string.common_capture_save_path) + " ";
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith(saved));
        File clip = new File(toast.substring(saved.length()));
        // "Recorder" is the device name startWithRecorder stores, and CH01 is channel 1.
        assertTrue(clip.getName().startsWith("playback_Recorder_CH01"));
        assertTrue(clip.length() > 100000);
        // The second tap undoes the first one: the mark goes to GONE, not INVISIBLE, the button is
        // deselected and both flags are off.
        assertEquals(View.GONE, mark.getVisibility());
        assertFalse(button.isSelected());
        assertFalse(channel.getIsPlaybackRecord());
        assertFalse(channel.getIsRecord());
    }

    @Test
    public void playsTheSoundOnlyWhileItIsOn() {
        MainActivity main = PlaybackSteps.startWithRecorder();
        PlaybackSteps.playChannelOne(main);
        final AtomicInteger written = new AtomicInteger();
        // The listener is added after playback has started, so it counts only the bytes written
        // from this point on.
        ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener() {
            @Override
            public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
                written.addAndGet(data.length);
            }
        });
        View sound = main.findViewById(R.id.playback_sound_layout);
        View button = main.findViewById(R.id.playback_sound_button);
        AppHost.idle(1000);
        // With the sound off, a second of playing picture writes no audio at all.
        assertEquals(0, written.get());

        sound.performClick();
        // Up to 3 s are allowed for more than 16000 bytes to arrive once the sound is on.
        assertTrue("sound", AppHost.waitUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                return written.get() > 16000;
            }
        }, 3000));
        // The button's state is read from the drawable resource its background was created from.
        assertEquals(R.drawable.playback_sound_on_selector,
                shadowOf(button.getBackground()).getCreatedFromResId());

        sound.performClick();
        // The first 500 ms let any write already under way finish. After that, the count must stay
        // flat for another second.
        AppHost.idle(500);
        int heard = written.get();
        AppHost.idle(1000);
        assertEquals(heard, written.get());
        assertEquals(R.drawable.playback_sound_off_selector,
                shadowOf(button.getBackground()).getCreatedFromResId());
    }
}
