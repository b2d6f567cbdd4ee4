package com.android.bc.devices;

import android.app.AlertDialog;
import android.view.View;

import com.android.bc.AppHost;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.devicemanager.Device;
import com.android.bc.devicemanager.DeviceStateEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.android.bc.devices.DeviceSteps.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShotsExploreTest {
    private static void shot(View root, String name) throws Exception {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(b));
        java.io.FileOutputStream out = new java.io.FileOutputStream("target/screens/" + name + ".png");
        b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
    @Test
    public void shots() throws Exception {
        stored("Front Door", null, FRONT_DOOR, "admin", "12345");
        Device lr = stored("Living Room", LIVING_ROOM, null, "admin", "home42");
        MainActivity main = AppHost.start();
        waitForState("Front Door", DeviceStateEnum.DEVICE_OPEN_SUCCESS);
        waitForState("Living Room", DeviceStateEnum.DEVICE_OPEN_SUCCESS);
        AppHost.idle(1500);
        AppHost.screenshot(main, "dv-list");
        row(main, "Living Room").findViewById(R.id.device_list_alarm).performClick();
        AppHost.idle(1500);
        AppHost.screenshot(main, "dv-list-alarm");
        row(main, "Front Door").findViewById(R.id.device_listitem_container).performClick();
        AppHost.idle(1500);
        AlertDialog d = dialog();
        shot(d.getWindow().getDecorView(), "dv-pw");
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle(100);
        add(main);
        AppHost.screenshot(main, "dv-edit");
        go(main, view(main, R.id.deviceedit_deviceregtype_layout));
        AppHost.screenshot(main, "dv-mode");
    }
}
