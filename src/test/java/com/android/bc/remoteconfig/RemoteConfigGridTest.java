/*
 * Checks what a device's remote configuration grid offers and what its pages do, driving
 * MainActivity through the ConfigSteps helpers. The grid's items depend on the device and the
 * login: the recorder lists Email, Motion Detection and HDD, the Wi-Fi camera lists Wi-Fi and SD
 * Card, and the login by address as viewer has no Restore or Reboot. Restore is proved by changing
 * a recording setting, restoring and seeing the old state return, and reboot by the device still
 * answering afterwards. The last test walks every changeable page as the viewer and expects each
 * save to be refused by a toast before any progress shows.
 */
package com.android.bc.remoteconfig;

import android.app.AlertDialog;

import com.android.bc.AppHost;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.remoteConfig.RemoteItemLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.android.bc.AppSteps.LIVING_ROOM;
import static com.android.bc.AppSteps.RECORDER;
import static com.android.bc.AppSteps.back;
import static com.android.bc.AppSteps.confirm;
import static com.android.bc.AppSteps.dialog;
import static com.android.bc.AppSteps.toast;
import static com.android.bc.AppSteps.view;
import static com.android.bc.remoteconfig.ConfigSteps.gridItems;
import static com.android.bc.remoteconfig.ConfigSteps.openGrid;
import static com.android.bc.remoteconfig.ConfigSteps.openItem;
import static com.android.bc.remoteconfig.ConfigSteps.saveAndWait;
import static com.android.bc.remoteconfig.ConfigSteps.waitForProgress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A device's remote configuration grid, its read-only pages, reboot and restore, and the admin
 * check of the pages that change the device.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigGridTest {

    @Test
    public void gridShowsItemsByKindAndRights() {
        MainActivity main = AppHost.start();
        openGrid(main, RECORDER, null, "admin", "111111");
        // The lists hold the exact labels in grid order, so adding or reordering an item breaks
        // these checks.
        assertEquals(Arrays.asList("OSD", "Encode", "Recording", "Email", "Motion Detection", "HDD", "System",
                "Restore", "Reboot"), gridItems(main));

        back(main, 30000);
        openGrid(main, LIVING_ROOM, null, "admin", "home42");
        assertEquals(Arrays.asList("OSD", "Encode", "Recording", "Wi-Fi", "SD Card", "System", "Restore", "Reboot"),
                gridItems(main));

        back(main, 30000);
        // This device is reached by address instead of an AppSteps constant, with a login whose
        // grid has no Restore or Reboot.
        openGrid(main, null, "127.0.0.2", "viewer", "2222");
        assertEquals(Arrays.asList("OSD", "Encode", "Recording", "Email", "Motion Detection", "HDD", "System"),
                gridItems(main));
    }

    @Test
    public void diskAndSystemPagesShowWhatTheDeviceReports() {
        MainActivity main = AppHost.start();
        openGrid(main, RECORDER, null, "admin", "111111");
        openItem(main, "HDD");
        List<String> texts = AppHost.texts(main);
        // containsAll ignores order and layout; the message lists every text on screen when a
        // value is missing.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("2000GB", "1240GB", "1000GB")));

        back(main, 30000);
        openItem(main, "System");
        texts = AppHost.texts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Recorder", "NR8", "v2.1.0")));
    }

    @Test
    public void restoreAndRebootAskFirstThenActOnTheDevice() {
        MainActivity main = AppHost.start();
        openGrid(main, RECORDER, null, "admin", "111111");
        openItem(main, "Recording");
        RemoteItemLayout overwrite = (RemoteItemLayout) view(main, R.id.remote_record_over_write_item);
        assertTrue(overwrite.getCheckButton().isSelected());
        // Overwrite starts selected; turning it off and saving gives Restore something to undo.
        overwrite.getCheckButton().performClick();
        saveAndWait(main);
        back(main, 30000);
        openItem(main, "Recording");
        assertFalse(((RemoteItemLayout) view(main, R.id.remote_record_over_write_item)).getCheckButton().isSelected());
        back(main, 30000);

        openItem(main, "Restore");
        AlertDialog dialog = dialog();
        // The confirmation appears before anything is sent; its message is compared with the app's
        // own string.
        assertEquals(main.getString(R.string.remote_config_restore_dialog_message), message(dialog));
        confirm(dialog);
        // Confirming runs the restore behind the progress bar; the reloaded Recording page must
        // show overwrite selected again.
        waitForProgress(main);
        openItem(main, "Recording");
        assertTrue(((RemoteItemLayout) view(main, R.id.remote_record_over_write_item)).getCheckButton().isSelected());
        back(main, 30000);

        openItem(main, "Reboot");
        dialog = dialog();
        assertEquals(main.getString(R.string.remote_config_reboot_dialog_message), message(dialog));
        confirm(dialog);
        waitForProgress(main);
        // No toast after the reboot's progress means no failure was reported.
        assertNull(toast());
        // The idle gives the device time to come back before the System page is read; finding the
        // model text shows it answers again.
        AppHost.idle(1000);
        openItem(main, "System");
        assertTrue(AppHost.texts(main).contains("NR8"));
    }

    @Test
    public void aUserWithoutAdminRightsChangesNothing() {
        MainActivity main = AppHost.start();
        openGrid(main, null, "127.0.0.2", "viewer", "2222");
        String refused = main.getString(R.string.common_no_admin_permission_message);
        for (String item : Arrays.asList("OSD", "Encode", "Recording", "Email", "Motion Detection")) {
            openItem(main, item);
            ShadowToast.reset();
            // The save button stays shown for the viewer, so the refusal must come from the app's
            // admin check rather than a hidden button.
            assertTrue(item, view(main, R.id.base_right_button).isShown());
            view(main, R.id.base_right_button).performClick();
            // The toast was reset just before the click, so the one compared belongs to this page.
            assertEquals(item, refused, toast());
            // The refusal happens before any request to the device, so the progress bar never
            // shows.
            assertFalse(item, main.getBaseProgressBar().getIsProgressBarVisible());
            back(main, 30000);
        }
    }

    private static String message(AlertDialog dialog) {
        // The shadow gives the message set on the dialog, which AlertDialog has no getter for.
        return shadowOf(dialog).getMessage().toString();
    }
}
