/*
 * Drives a started MainActivity through the remote configuration of two devices from AppSteps, one
 * reached as RECORDER and one as LIVING_ROOM. Each test opens a device's grid with openGrid, opens
 * a page with openItem, changes its controls and saves with saveAndWait. It then goes back,
 * reopens the same page and compares what the device reports with what was chosen, so a save is
 * judged by the next load rather than by the page that made it. The private helpers item, sel and
 * edit cast views found by id to the config row layouts and pull out the check button, the
 * selected-value text or the edit field.
 */
package com.android.bc.remoteconfig;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.bc.AppHost;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.deviceconfig.DeviceConfigListFragment;
import com.android.bc.deviceconfig.DeviceConfigRemoteRecordPosFragment;
import com.android.bc.deviceconfig.DeviceConfigRemoteWifiFragment;
import com.android.bc.deviceconfig.DeviceConfigRemteRecordFragment;
import com.android.bc.global.GlobalAppManager;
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
import static com.android.bc.AppSteps.go;
import static com.android.bc.AppSteps.page;
import static com.android.bc.AppSteps.toast;
import static com.android.bc.AppSteps.view;
import static com.android.bc.AppSteps.waitFor;
import static com.android.bc.remoteconfig.ConfigSteps.device;
import static com.android.bc.remoteconfig.ConfigSteps.openGrid;
import static com.android.bc.remoteconfig.ConfigSteps.openItem;
import static com.android.bc.remoteconfig.ConfigSteps.redrawnRow;
import static com.android.bc.remoteconfig.ConfigSteps.saveAndWait;
import static com.android.bc.remoteconfig.ConfigSteps.waitForProgress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A device's own settings in its remote configuration: recording, e-mail alerts and Wi-Fi, the
 * last also from the device list's Wi-Fi button.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigDeviceTest {

    @Test
    public void recordingSettingsReachTheDevice() {
        MainActivity main = AppHost.start();
        // openGrid takes the device by an AppSteps address or, when that is null, by the next
        // argument, followed by user name and password; this is the admin login, so the grid
        // offers the pages that change the device.
        openGrid(main, RECORDER, null, "admin", "111111");
        openItem(main, "Recording");
        RemoteItemLayout pre = item(main, R.id.remote_record_pre_record_item);
        // Pre-recording starts selected, and this single click turns it off, which the reload at
        // the end expects.
        assertTrue(pre.getCheckButton().isSelected());
        pre.getCheckButton().performClick();

        // The next assertions require the page on top to be the post-record sub-page while the
        // fragment under the recording page's tag is not, so the sub-page was pushed over the
        // recording page rather than replacing it.
        go(main, item(main, R.id.remote_record_pos_record_item), 30000);
        assertTrue(page(main) instanceof DeviceConfigRemoteRecordPosFragment);
        assertFalse(main.getFragmentManager().findFragmentByTag(DeviceConfigRemteRecordFragment.getClassName())
                instanceof DeviceConfigRemoteRecordPosFragment);
        // The label is read from the option row itself, so the later comparison does not depend on
        // how the app words this duration.
        String twoMinutes = item(main, R.id.remote_record_post_2_item).getTextView().getText().toString();
        go(main, item(main, R.id.remote_record_post_2_item), 30000);
        // The pack-duration item is looked up right after an option is picked, so picking a
        // post-record option must leave the recording page on top again.
        go(main, item(main, R.id.remote_record_pack_dua_item), 30000);
        go(main, item(main, R.id.remote_record_duua_30_item), 30000);
        saveAndWait(main);
        // No toast after the save means no failure was reported; the email test shows that a
        // failed save arrives as a toast.
        assertNull(toast());
        back(main, 30000);

        openItem(main, "Recording");
        assertFalse(item(main, R.id.remote_record_pre_record_item).getCheckButton().isSelected());
        // Overwrite is not touched here and must keep its selected state across the save.
        assertTrue(item(main, R.id.remote_record_over_write_item).getCheckButton().isSelected());
        assertEquals(twoMinutes, sel(main, R.id.remote_record_pos_record_item));
        // Unlike the post-record time, the pack duration is compared with a literal, so this
        // breaks if the text of that option changes.
        assertEquals("30 min", sel(main, R.id.remote_record_pack_dua_item));
    }

    @Test
    public void emailSettingsAreSavedAndTested() {
        MainActivity main = AppHost.start();
        openGrid(main, RECORDER, null, "admin", "111111");
        openItem(main, "Email");
        assertEquals("smtp.example.com", edit(main, R.id.remote_email_smtp_server_set).getText().toString());
        // An empty port makes the save fail with the set-email-failed toast, and the reopened page
        // still shows 25, so the rejected value never reached the device.
        edit(main, R.id.remote_email_smtp_port_set).setText("");
        saveAndWait(main);
        assertEquals(main.getString(R.string.email_setting_page_set_email_info_failed), toast());
        back(main, 30000);
        openItem(main, "Email");
        assertEquals("25", edit(main, R.id.remote_email_smtp_port_set).getText().toString());

        edit(main, R.id.remote_email_smtp_server_set).setText("mail.example.org");
        edit(main, R.id.remote_email_smtp_port_set).setText("465");
        edit(main, R.id.remote_email_sender_addr_set).setText("cam@example.org");
        edit(main, R.id.remote_email_passwork_set).setText("secret");
        edit(main, R.id.remote_email_rec_addr1_set).setText("me@example.org");
        // SSL starts unselected, since the reload expects it selected after this one click.
        item(main, R.id.remote_email_ssl_set).getCheckButton().performClick();
        go(main, item(main, R.id.remote_email_attach_pic_set), 30000);
        go(main, item(main, R.id.remote_email_attach_type_video_item), 30000);
        go(main, item(main, R.id.remote_email_interval_set), 30000);
        String fiveMinutes = item(main, R.id.remote_email_interval_5_item).getTextView().getText().toString();
        go(main, item(main, R.id.remote_email_interval_5_item), 30000);
        // The earlier failure toast is still the latest one, so it is cleared before the save that
        // must show none.
        ShadowToast.reset();
        saveAndWait(main);
        assertNull(toast());
        // The test button is pressed only after the save; its result comes as a toast once the
        // progress bar is gone.
        view(main, R.id.remote_email_test_button).performClick();
        waitForProgress(main);
        assertEquals(main.getString(R.string.email_setting_page_set_email_test_succeeded), toast());
        back(main, 30000);

        openItem(main, "Email");
        // The four fields are compared as one list, so a failure shows every mismatch at once.
        assertEquals(Arrays.asList("mail.example.org", "465", "cam@example.org", "me@example.org"),
                Arrays.asList(edit(main, R.id.remote_email_smtp_server_set).getText().toString(),
                        edit(main, R.id.remote_email_smtp_port_set).getText().toString(),
                        edit(main, R.id.remote_email_sender_addr_set).getText().toString(),
                        edit(main, R.id.remote_email_rec_addr1_set).getText().toString()));
        assertTrue(item(main, R.id.remote_email_ssl_set).getCheckButton().isSelected());
        assertEquals(main.getString(R.string.email_attach_page_attach_video_item),
                sel(main, R.id.remote_email_attach_pic_set));
        assertEquals(fiveMinutes, sel(main, R.id.remote_email_interval_set));
    }

    @Test
    public void wifiNetworkIsChosenTestedAndSet() {
        MainActivity main = AppHost.start();
        openGrid(main, LIVING_ROOM, null, "admin", "home42");
        openItem(main, "Wi-Fi");
        assertEquals("HomeNet", sel(main, R.id.remote_config_sel_ssid_item));
        ListView networks = (ListView) view(main, R.id.remote_config_wifi_list_container);
        // ssids reads every adapter row, not only the rows on screen, so the whole reported list
        // and its order are checked.
        assertEquals(Arrays.asList("HomeNet", "HomeNet-5G", "Neighbour", "CoffeeShop"), ssids(networks));

        // The Other item asks for a typed SSID; confirming it empty shows the empty-SSID toast and
        // leaves the selection unchanged.
        item(main, R.id.remote_config_wifi_other_item).performClick();
        AlertDialog other = dialog();
        confirm(other);
        assertEquals(main.getString(R.string.wifi_config_other_dialog_ssid_empty), toast());
        assertEquals("HomeNet", sel(main, R.id.remote_config_sel_ssid_item));

        // Position 3 is CoffeeShop in the list above; performItemClick needs a row view, so one is
        // built from the adapter for that position.
        networks.performItemClick(networks.getAdapter().getView(3, null, networks), 3, 3);
        AlertDialog password = dialog();
        AppHost.findView(password.getWindow().getDecorView(), EditText.class).setText("coffee1");
        confirm(password);
        // The selection changes as soon as the password is confirmed, before the connection is
        // tested or saved.
        assertEquals("CoffeeShop", sel(main, R.id.remote_config_sel_ssid_item));
        view(main, R.id.remote_wifi_test_button).performClick();
        waitForProgress(main);
        assertEquals(main.getString(R.string.wifi_config_page_set_wifi_test_succeeded), toast());
        // The connection is tested first and saved afterwards; the reopened page proves the device
        // now reports the new network.
        saveAndWait(main);
        back(main, 30000);

        openItem(main, "Wi-Fi");
        assertEquals("CoffeeShop", sel(main, R.id.remote_config_sel_ssid_item));
    }

    @Test
    public void wifiButtonOfTheListOpensTheWifiPage() {
        MainActivity main = AppHost.start();
        openGrid(main, LIVING_ROOM, null, "admin", "home42");
        // Going back from the grid returns to the device list, where this camera's row carries a
        // Wi-Fi button.
        back(main, 30000);
        // device finds the device by the same arguments openGrid was given, and redrawnRow
        // supplies its row in the list.
        View wifi = redrawnRow(main, device(LIVING_ROOM, null, "admin", "home42")).findViewById(R.id.device_list_wifi);
        assertTrue(wifi.isShown());
        // The button opens the Wi-Fi page directly, without the grid; the page loads behind a
        // progress bar, so the SSID is read only after waitForProgress.
        go(main, wifi, 30000);
        assertTrue(page(main) instanceof DeviceConfigRemoteWifiFragment);
        waitForProgress(main);
        assertEquals("HomeNet", sel(main, R.id.remote_config_sel_ssid_item));
        back(main, 30000);
        // Back from this page lands on the device list, not on a grid.
        assertTrue(page(main) instanceof DeviceConfigListFragment);
        // The list's LAN search makes a new device for each hit; the camera keeps what it read.
        waitFor("a search hit", new AppHost.Condition() {
            @Override
            public boolean holds() {
                // Holds once the global search list has any device in it.
                return !GlobalAppManager.getInstance().getSearchDevices().isEmpty();
            }
        }, 30000);
        // The device found by the same arguments still reports the SSID read earlier, so a search
        // hit has not replaced its remote state.
        assertEquals("HomeNet", device(LIVING_ROOM, null, "admin", "home42").getDeviceRemoteManager().getWifiInfo().getSSid());
    }

    private static RemoteItemLayout item(MainActivity main, int id) {
        // Every config row on these pages is a RemoteItemLayout; an id of another kind fails here
        // with a ClassCastException.
        return (RemoteItemLayout) view(main, id);
    }

    private static String sel(MainActivity main, int id) {
        // The text a row shows for its current choice, as the page displays it.
        return item(main, id).getSelText().getText().toString();
    }

    private static EditText edit(MainActivity main, int id) {
        // Text fields are EditItemLyoutItem rows that wrap the EditText.
        return ((com.android.bc.remoteConfig.EditItemLyoutItem) view(main, id)).getEditText();
    }

    /** The networks as the list's rows show them, scrolled into view or not. */
    private static List<String> ssids(ListView list) {
        List<String> ssids = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built by the adapter with no recycled view, and its first text is
            // taken as the network name.
            ssids.add(AppHost.texts(list.getAdapter().getView(i, null, list)).get(0));
        }
        return ssids;
    }
}
