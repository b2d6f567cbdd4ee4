package com.android.bc;

import com.android.bc.login.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host (the README's start command, not a test): the welcome screen, then
 * MainActivity as the app goes on to it. Prints the texts on each screen and writes a PNG of it
 * into target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        WelcomeActivity welcome = AppHost.launchWelcome();
        // Gives the welcome screen a second to lay out and draw before its texts and screenshot
        // are taken.
        AppHost.idle(1000);
        show(welcome, "1-welcome");
        // The MainActivity that the welcome screen goes on to by itself.
        MainActivity main = AppHost.next(welcome, MainActivity.class);
        show(main, "2-main");
    }

    private static void show(android.app.Activity activity, String name) throws Exception {
        // The screen's class name, followed by the texts it shows.
        System.out.println("== " + activity.getClass().getSimpleName() + " " + AppHost.texts(activity));
        System.out.println("   " + AppHost.screenshot(activity, name));
    }
}
