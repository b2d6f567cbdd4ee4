/*
 * Walks the app on a phone-sized screen by touch and checks what each touch leaves on screen. The
 * test stores one recorder, starts the app and waits until the recorder is online. It then taps
 * its way into pages, dialogs and the player, and back out again. Each `tap` sends a down and an
 * up to the centre of its view through that view's window. It fails unless the view's own touch
 * listener sees the event. `usable` then walks the window's views and checks that each clickable
 * or texted view has a size and lies inside the window. The check on lying inside is waived under
 * any scroll view, list or pager.
 */
package com.android.bc;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.bc.devicemanager.Device;
import com.android.bc.remoteConfig.RemoteConfigFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {
    /**
     * On a phone of 360 by 740 dp, each way in from the first screen is taken by touches, and on
     * each screen it reaches every control and text shows with a size, inside the screen.
     */
    @Test
    public void eachWayInFromTheStartIsUsableByTouch() throws Exception {
        // The device manager keeps devices across tests, so the list is emptied first and holds
        // only this recorder.
        AppSteps.forgetDevices();
        final Device recorder = AppSteps.storeDevice("Recorder", AppSteps.RECORDER, null, "admin", "111111");
        final MainActivity main = AppHost.start();
        AppSteps.waitOnline(recorder);
        AppHost.idle(300);
        usable(main.getWindow().getDecorView());

        // Each pair of taps opens a page and leaves it again by its back button. Each tap checks
        // whatever page then shows.
        tap(AppSteps.view(main, R.id.base_right_button));
        tap(AppSteps.view(main, R.id.base_left_button));
        tap(main.findViewById(R.id.devicemanager_list_add_button));
        tap(AppSteps.view(main, R.id.base_left_button));

        // `row` counts from the list's first visible position, so the recorder's row must be drawn
        // for this lookup to find it.
        tap(AppSteps.row(main, recorder).findViewById(R.id.device_list_set));
        // Waits up to 30 s for the config page, with the activity's cancelable progress bar gone.
        // Until both hold, the grid's controls would be checked too early.
        AppSteps.waitFor("the config grid", new AppHost.Condition() {
            public boolean holds() {
                return AppSteps.page(main) instanceof RemoteConfigFragment && !AppSteps.progressShown(main);
            }
        }, 30000);
        usable(main.getWindow().getDecorView());
        GridView grid = (GridView) main.findViewById(R.id.device_remote_config_grid);
        tap(grid.getChildAt(0));
        tap(AppSteps.view(main, R.id.base_left_button));
        tap(AppSteps.view(main, R.id.base_left_button));

        // The password control shows an alert dialog, which has its own window. That window is
        // checked directly and then closed by its negative button.
        tap(main.findViewById(R.id.base_menubar_right_layout));
        tap(main.findViewById(R.id.sysconfig_local_password_set));
        AlertDialog dialog = AppSteps.dialog();
        usable(dialog.getWindow().getDecorView());
        tap(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        tap(main.findViewById(R.id.sysconfig_help_layout));
        tap(main.findViewById(R.id.sysconfig_help_navigationbar).findViewById(R.id.base_left_button));

        tap(main.findViewById(R.id.base_menubar_center_layout));
        assertTrue(main.getIsInPreviewPlayer());
        // Each pair names a toolbar button and the second menu it opens. Tapping that menu's left
        // layout closes it before the next button is tapped.
        int[][] menus = {{R.id.preview_toolbar_ptz_button, R.id.player_preview_toolbar_ptz_sec_menu},
                {R.id.preview_toolbar_stream_button, R.id.player_preview_toolbar_stream_sec_menu},
                {R.id.preview_toolbar_screen_button, R.id.player_preview_toolbar_screens_sec_menu}};
        for (int[] menu : menus) {
            tap(main.findViewById(menu[0]));
            tap(main.findViewById(menu[1]).findViewById(R.id.preview_toolbar_sec_left_layout));
        }
        tap(main.findViewById(R.id.player_channel_sel_button));
        tap(main.findViewById(R.id.preview_channel_sel_page).findViewById(R.id.base_right_button));
        tap(main.findViewById(R.id.preview_mode_player_layout));
    }

    /**
     * Taps the view with a finger at its centre, through the window that holds it, and checks what
     * that window shows next, unless it closed; fails when the view has no size, lies off the
     * screen or the touch reaches another view over it.
     */
    private static void tap(View view) {
        assertShown(view, false);
        final boolean[] reached = {false};
        // The view's current listener is kept, so the wrapper can pass events on to it and be
        // replaced by it again afterwards.
        final View.OnTouchListener listener = shadowOf(view).getOnTouchListener();
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                reached[0] = true;
                // Returning false when there is no listener lets the view's own touch handling run
                // as usual.
                return listener != null && listener.onTouch(v, event);
            }
        });
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Centre in window coordinates. For example, a view at (20, 100) that is 80 by 40 px is
        // touched at (60, 120).
        float x = location[0] + view.getWidth() / 2f;
        float y = location[1] + view.getHeight() / 2f;
        // The event goes in at the root, so a view drawn over the target takes it first and
        // `reached` stays false.
        View window = view.getRootView();
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        // The original listener goes back before the assertion, so a failing tap leaves no wrapper
        // behind.
        view.setOnTouchListener(listener);
        assertTrue(name(view) + " reached by a touch", reached[0]);
        AppHost.idle(500);
        // A dialog closed by the tap is no longer shown, and its window is then not checked.
        if (window.isShown()) {
            usable(window);
        }
    }

    /**
     * Checks each control and text that shows under the view; one in a list, scroll view or pager
     * may lie past the screen's edge, to be scrolled in. The host's WebView is left out: it lays
     * out nothing (0 px), where a phone's fills its place.
     */
    private static void usable(View view) {
        usable(view, false);
    }

    private static void usable(View view, boolean scrolls) {
        if (view.getVisibility() != View.VISIBLE || view instanceof WebView) {
            return;
        }
        // Only text that is not empty counts. An empty label is not required to have a size.
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
        if (view.isClickable() || text) {
            assertShown(view, scrolls);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The scroll flag passes down to every descendant of a scroll view, list or pager.
                // It relaxes only the on-screen check, never the size check.
                usable(group.getChildAt(i), scrolls || view instanceof ScrollView || view instanceof AbsListView
                        || view instanceof ViewPager);
            }
        }
    }

    private static void assertShown(View view, boolean scrolls) {
        // `isShown` is also false when any ancestor is not visible.
        assertTrue(name(view) + " shows, with a size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        View root = view.getRootView();
        int[] location = new int[2];
        view.getLocationInWindow(location);
        Rect bounds = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        Rect screen = new Rect(0, 0, root.getWidth(), root.getHeight());
        // `contains` needs the whole view inside the window. A view that is even 1 px past an edge
        // fails.
        assertTrue(name(view) + " " + bounds + " on the screen " + screen,
                scrolls || screen.contains(bounds));
    }

    private static String name(View view) {
        String text = view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "";
        // Falls back to the class name for views without an id, and adds any text in quotes.
        return (view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName())
                + text;
    }
}
