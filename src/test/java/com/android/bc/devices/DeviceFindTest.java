/*
 * Covers three ways of finding a device. A QR code is fed to the scanner: the test builds the
 * scanner activity from the intent the edit page starts, gives it a surface, and passes it a
 * camera preview frame drawn from the code, then hands the scanner's result back to MainActivity.
 * The LAN search page is opened from the list's right button, and one of its results is tapped. A
 * device the list's own LAN search added is removed, and after a return from the remote settings
 * page it is found again.
 */
package com.android.bc.devices;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.bc.AppHost;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.Zxing.CaptureActivity;
import com.android.bc.deviceconfig.DeviceConfigListFragment;
import com.android.bc.devicemanager.DeviceStateEnum;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.remoteConfig.DeviceSearchFragment;
import com.android.bc.remoteConfig.RemoteConfigFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.Arrays;

import static com.android.bc.AppSteps.*;
import static com.android.bc.devices.DeviceSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finding devices: a QR code into the UID field, the LAN search page, and the list's own search
 * after another page.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceFindTest {
    /**
     * Clears every device after each test; the list's LAN search can add devices that no test
     * stores itself.
     */
    @After
    public void tearDown() {
        forgetDevices();
    }

    /** The scanner reads the QR code that the camera sees into the UID field. */
    @Test
    public void scanQrCodeIntoUid() throws Exception {
        MainActivity main = AppHost.start();
        add(main);
        view(main, R.id.getcodeImage).performClick();
        // Robolectric only records the request to start the scanner, so the test builds
        // CaptureActivity from that same intent.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());

        final CaptureActivity capture =
                Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        // Calls surfaceCreated on each registered callback, as a real surface would when it
        // appears, so the scanner has a surface for its preview before a frame arrives.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Reads the scanner's private camera field by reflection to learn the preview size and to
        // feed a frame through the camera's shadow.
        Field cameraField = CaptureActivity.class.getDeclaredField("mCamera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(capture);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame has the preview's exact size, so the decoder reads it as a real preview frame.
        shadowOf(camera).invokePreviewCallback(frame(GARAGE, size.width, size.height));
        waitFor("the scan", new AppHost.Condition() {
            public boolean holds() {
                return capture.isFinishing();
            }
        }, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

        // Hands the scanner's result code and intent to MainActivity, as the system would once the
        // scanner finishes.
        shadowOf(main).receiveResult(request.intent, shadowOf(capture).getResultCode(),
                shadowOf(capture).getResultIntent());
        AppHost.idle(50);
        // The scanned UID lands both in the field and in the device being edited.
        assertEquals(GARAGE, text(main, R.id.deviceedit_rq_code_editview));
        assertEquals(GARAGE, GlobalAppManager.getInstance().getEditDevice().getDeviceUid());
    }

    /** The search page lists the LAN's devices; tapping one adds it, and the list logs it in. */
    @Test
    public void searchTheLanAndAddAFoundDevice() {
        final MainActivity main = AppHost.start();
        // On the device list, the right button of the navigation bar opens the LAN search page.
        go(main, view(main, R.id.base_right_button), 10000);
        assertTrue(page(main) instanceof DeviceSearchFragment);
        final ListView found = (ListView) view(main, R.id.device_search_list_view);
        // The results arrive over time, so the test polls the adapter until it holds four devices.
        waitFor("the four devices", new AppHost.Condition() {
            public boolean holds() {
                return found.getAdapter().getCount() == 4;
            }
        }, 10000);
        assertTrue(AppHost.texts(main).containsAll(Arrays.asList("Front Door", "IP : " + FRONT_DOOR)));
        // Finds the Front Door row by its name instead of assuming its position in the results.
        int frontDoor = 0;
        while (!"Front Door".equals(((TextView) found.getChildAt(frontDoor)
                .findViewById(R.id.device_search_item_device_name)).getText().toString())) {
            frontDoor++;
        }
        found.performItemClick(found.getChildAt(frontDoor), frontDoor, frontDoor);
        // Tapping a result adds that device and returns to the device list.
        waitFor("the device list", new AppHost.Condition() {
            public boolean holds() {
                return page(main) instanceof DeviceConfigListFragment && page(main).getView() != null;
            }
        }, 10000);
        waitForState("Front Door", DeviceStateEnum.DEVICE_OPEN_SUCCESS);
        assertNotNull(storedNamed("Front Door"));
    }

    /**
     * Back from a device's remote settings, the list is the one that the LAN search and its
     * results find: a LAN device that is not listed is added again.
     */
    @Test
    public void listStillSearchesAfterRemoteSettings() {
        // Only the recorder is stored; Garage comes from the list's own LAN search and ends in
        // DEVICE_PASSWORD_ERROR, which is what the test waits for.
        storeDevice("Recorder", RECORDER, null, "admin", "111111");
        final MainActivity main = AppHost.start();
        waitForState("Garage", DeviceStateEnum.DEVICE_PASSWORD_ERROR);
        row(main, "Garage").findViewById(R.id.device_list_remove).performClick();
        // Removal needs the confirmation dialog's OK.
        confirm(dialog());
        go(main, row(main, "Recorder").findViewById(R.id.device_list_set), 10000);
        assertTrue(page(main) instanceof RemoteConfigFragment);
        assertNull(named("Garage"));

        // The back button is looked up inside the page's navigation bar, not across the whole
        // page.
        go(main, view(main, R.id.page_navigation_bar).findViewById(R.id.base_left_button), 10000);
        // The list shown is the same fragment instance as the one tagged with the list's class
        // name.
        assertSame(page(main),
                main.getFragmentManager().findFragmentByTag(DeviceConfigListFragment.getClassName()));
        // Garage shows up again, so the list's search still runs after the return.
        waitForState("Garage", DeviceStateEnum.DEVICE_PASSWORD_ERROR);
    }

    /** A camera preview frame (NV21: luminance, then chroma) that shows the QR code of the text. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // A 240 by 240 QR code is centred in the frame; for a 640x480 preview it starts at x 200
        // and y 120.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        // NV21 holds width*height luminance bytes followed by half as many chroma bytes: 460800
        // bytes in all for 640x480.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 in every byte leaves the chroma neutral, so the picture is grey; the luminance bytes
        // are all overwritten below.
        Arrays.fill(frame, (byte) 128);
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int cx = x - left;
                int cy = y - top;
                boolean dark = cx >= 0 && cy >= 0 && cx < code.getWidth() && cy < code.getHeight()
                        && code.get(cx, cy);
                // Only the luminance plane is written: 0 for a dark module and 255 elsewhere,
                // including outside the code.
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }
}
