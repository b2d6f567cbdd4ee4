/*
 * Checks the first screen after launch: AppHost.start runs the app from its welcome screen on to
 * MainActivity, and the test then checks the state of the Devices tab.
 */
package com.android.bc;

import android.view.View;

import com.android.bc.deviceconfig.DeviceConfigListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** From launch, the welcome screen goes on to MainActivity, which shows the device list. */
    @Test
    public void launchShowsTheDeviceList() {
        MainActivity main = AppHost.start();
        // The list fragment is looked up by the tag its class name gives; a null here means no
        // list fragment was ever added under that tag.
        DeviceConfigListFragment list = (DeviceConfigListFragment) main.getFragmentManager()
                .findFragmentByTag(DeviceConfigListFragment.getClassName());
        assertNotNull(list);
        assertTrue(list.isVisible());
        assertTrue(main.getIsInDevieListFragment());
        assertTrue(AppHost.texts(main).contains(main.getString(R.string.devices_page_add_device_button)));
        // Checked as not VISIBLE, not as GONE, so a player container that is either INVISIBLE or
        // GONE passes.
        assertTrue(main.findViewById(R.id.main_player_container).getVisibility() != View.VISIBLE);
    }
}
