package com.android.bc.live;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.bc.AppHost;
import com.android.bc.AppSteps;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.api.Live;
import com.android.bc.component.LiveFrameLayout;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.realplay.PlayerPreviewFragment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * The user's steps in the live view, shared by the live tests: the app started until its device
 * list has found and logged in the stand-in's cameras, the player entered from the menu bar, and
 * touches and looks at the cells of the grid.
 */
final class LiveSteps {
    /**
     * Only static steps; never instantiated.
     */
    private LiveSteps() {
    }

    /**
     * Keeps the recorder in the device list as the edit page saves it (by UID, with its
     * password), starts the app and waits until the list has logged it in and its search has
     * added the other cameras of the stand-in's network (their passwords unknown): 10 channels.
     */
    static MainActivity startWithRecorder() {
        // Clears stored devices first, so only the recorder is stored and the count of 10 holds.
        AppSteps.forgetDevices();
        return start(AppSteps.storeDevice("Recorder", AppSteps.RECORDER, null, "admin", "111111"), 10);
    }

    /**
     * Has the camera SDK stand-in play the devices described (in its devices.txt format) instead
     * of its own; it reads them at each start of the app, so call this before the first one.
     */
    static void playDevices(String description) throws IOException {
        // The file is removed when the JVM exits.
        File file = File.createTempFile("devices", ".txt");
        file.deleteOnExit();
        FileWriter writer = new FileWriter(file);
        try {
            writer.write(description);
        } finally {
            writer.close();
        }
        // A system property stays set for the rest of the JVM, so later tests in the same process
        // play these devices too.
        System.setProperty("live.devices", file.getPath());
    }

    /** Starts the app; waits until the device is logged in and the list has the given channels. */
    static MainActivity start(final Device device, final int channels) {
        MainActivity main = AppHost.start();
        // Logging in and the search may take long; up to 20 s.
        boolean found = AppHost.waitUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                // The count must equal `channels` exactly, so more or fewer fails once the 20 s
                // are up.
                return device.getIsDeviceOpen() && device.getChannelCount() > 0
                        && GlobalAppManager.getInstance().getAlivibleChannels().size() == channels;
            }
        }, 20000);
        // Lists each device with its channel count for the failure message.
        StringBuilder list = new StringBuilder();
        for (Device item : GlobalAppManager.getInstance().getDeviceList()) {
            list.append(' ').append(item.getDeviceName()).append(':').append(item.getChannelCount());
        }
        assertTrue("devices logged in and found:" + list, found);
        return main;
    }

    /** From the device list: a tap on the menu bar's centre opens the live view. */
    static PlayerPreviewFragment enter(MainActivity main) {
        AppSteps.openPlayer(main);
        // Lets the player open before the flag is checked.
        AppHost.idle(800);
        assertTrue("in the live view", main.getIsInPreviewPlayer());
        return main.getPlayerFragment().getPreviewFragment();
    }

    static LiveFrameLayout cell(MainActivity main, int index) {
        // The index is the cell's place in the player's layouts, not a channel id.
        return main.getPlayerFragment().getPreviewFragment().getPreviewPlayer().getLiveFrameLayouts().get(index);
    }

    /** The status line under the cell's picture. */
    static String text(MainActivity main, int index) {
        return cell(main, index).getDescriptionView().getText().toString();
    }

    static Channel channel(MainActivity main, int index) {
        return main.getPlayerFragment().getPreviewFragment().getControlChannels().get(index);
    }

    /** Waits until the cell plays: its status line names the channel and it shows a picture. */
    static void waitPlaying(final MainActivity main, final int index, final String caption) {
        boolean playing = AppHost.waitUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                LiveFrameLayout cell = cell(main, index);
                // All three must hold at once: right caption, a frame received, and the surface
                // shown.
                return caption.equals(text(main, index)) && cell.getBitmap() != null
                        && cell.getSurfaceView().getVisibility() == View.VISIBLE;
            }
        }, 10000);
        // On failure, every text on screen is given to show what the cell showed instead.
        assertTrue("cell " + index + " plays " + caption + ", shows " + AppHost.texts(main), playing);
    }

    /** Waits until the cell's picture is the given width (the stream's frame size). */
    static void waitFrameWidth(final MainActivity main, final int index, final int width) {
        assertTrue("cell " + index + " shows frames " + width + " wide", AppHost.waitUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                Bitmap bitmap = cell(main, index).getBitmap();
                // The bitmap is null until the first frame arrives.
                return bitmap != null && bitmap.getWidth() == width;
            }
        }, 10000));
    }

    /** Records every text that the view shows from now on. */
    static List<String> watch(TextView view) {
        // Filled by the listener as the text changes; the caller reads it later. Texts set before
        // this call are not included.
        final List<String> texts = new ArrayList<String>();
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged gives the whole new text, not just the changed part.
                texts.add(s.toString());
            }
        });
        return texts;
    }

    static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Lets work posted by the click run before the next step.
        AppHost.idle(100);
    }

    /** A tap on the view (down and up), taken as a tap once the double-tap time has passed. */
    static void tap(View view) {
        // Both events share the down time, so they form one gesture; the lift comes 50 ms after
        // the press.
        long now = SystemClock.uptimeMillis();
        AppSteps.touch(view, MotionEvent.ACTION_DOWN, now, now, 10, 10);
        AppSteps.touch(view, MotionEvent.ACTION_UP, now, now + 50, 10, 10);
        AppHost.idle(400);
    }

    /** Two taps in quick succession on the view, where a tap lands (near its top left corner). */
    static void doubleTap(View view) {
        AppSteps.doubleTap(view, 10, 10);
    }

    /** The row of the channel page's list that shows the name. */
    static View channelRow(ExpandableListView list, String name) {
        // Lets the list lay out its rows before they are read.
        AppHost.idle(200);
        // Only rows now attached are searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.channel_listitem_name);
            if (text != null && name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not in the list");
    }

    /** Waits until the stand-in has the channel closed; says whether it did. */
    static boolean waitClosed(final Channel channel) {
        return AppHost.waitUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                // A negative result from the native call is taken as closed.
                return Live.nativeIsChannelOpen(channel.getDeviceId(), channel.getChannelId()) < 0;
            }
        }, 5000);
    }
}
