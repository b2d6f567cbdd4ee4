package com.android.bc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.bc.login.WelcomeActivity;
import com.android.bc.login.WelcomeView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The part of the host that Robolectric leaves undone: it gives the welcome screen its surface,
 * as a phone's system would, runs the main looper while the app's own threads work, and shows
 * what is on screen (texts, and a PNG in target/screens/).
 */
public final class AppHost {
    private AppHost() {
    }

    /** Launches WelcomeActivity and gives its WelcomeView a surface. */
    public static WelcomeActivity launchWelcome() {
        // setup() takes the activity through create, start and resume, so the layout exists before
        // the view is searched.
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity welcome = controller.get();
        WelcomeView welcomeView = findView(welcome.getWindow().getDecorView(), WelcomeView.class);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(welcomeView).getFakeSurfaceHolder();
        // The callbacks were registered during setup. Each one gets surfaceCreated, as a phone's
        // system would call it.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return welcome;
    }

    /** Waits for the activity to start the next one, and brings that one up. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = waitFor(from);
        // null means nothing was started within the wait of about 10 s; the message then reads
        // "got null".
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent);
        }
        // Built from the started intent, so the next activity gets its extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The start: from the welcome screen to MainActivity. */
    public static MainActivity start() {
        return next(launchWelcome(), MainActivity.class);
    }

    private static Intent waitFor(Activity from) {
        // 200 rounds of idle(50) make at least 10 s before giving up.
        for (int i = 0; i < 200; i++) {
            // Each call takes the intent off Robolectric's queue, so a later call sees only a
            // later start.
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            idle(50);
        }
        return null;
    }

    /**
     * Runs the main looper for about the given time while other threads post to it; the host's
     * clock moves on with the real one, so that delayed posts run when they are due.
     */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The looper runs at least once, even for 0 ms. idle(50) makes about five rounds of 10 ms
        // sleep and 10 ms of looper time.
        do {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set; the loop still runs until the time is up.
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        } while (System.currentTimeMillis() < end);
    }

    /** A state that the test waits for. */
    public interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds or the time is up; says whether it held. */
    public static boolean waitUntil(Condition condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        // Checked before the looper runs, so a condition that already holds returns at once.
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle(20);
        }
        return true;
    }

    /**
     * Depth first, with the root included. Returns the first match, or null when none is found.
     */
    public static <T extends View> T findView(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts that are shown on the activity's screen, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts that the view and those inside it show, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden or gone view hides all its children too, even visible ones.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are skipped and the rest are trimmed.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * What a phone's compositor adds: the content that SurfaceViews draw on their own surface,
     * with the views that stand above a surface drawn again over it. Says whether it drew one.
     */
    private static boolean drawSurfaces(View view, Canvas canvas) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof SurfaceView) {
            drawAt(view, canvas);
            return true;
        }
        boolean drawn = false;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Once a SurfaceView is drawn, later visible siblings are drawn again over it,
                // since they stand above it. Each caller does the same for its own later children,
                // up to the root.
                if (drawn) {
                    if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
                        drawAt(group.getChildAt(i), canvas);
                    }
                } else {
                    drawn = drawSurfaces(group.getChildAt(i), canvas);
                }
            }
        }
        return drawn;
    }

    private static void drawAt(View view, Canvas canvas) {
        int[] location = new int[2];
        // Window coordinates, since the canvas covers the whole decor view.
        view.getLocationInWindow(location);
        canvas.save();
        canvas.translate(location[0], location[1]);
        view.draw(canvas);
        canvas.restore();
    }

    /** Draws the activity's screen into target/screens/NAME.png and returns the file. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // At least 1 × 1, because createBitmap throws on a zero width or height, as before the
        // first layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // Runs after root.draw, so surfaces and the views above them end up on top.
        drawSurfaces(root, canvas);
        File dir = new File("target/screens");
        // The path is relative to the working directory. The result is ignored; a failure shows up
        // as an exception when the file is opened.
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality value is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }
}
