package com.android.bc.live;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.bc.AppHost;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExploreTest {
    private static void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try { Thread.sleep(10); } catch (InterruptedException e) { }
        } while (System.currentTimeMillis() < end);
    }
    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Device device = new Device();
        device.setDeviceName("Recorder");
        device.setLoginType(Device.LOGIN_TYPE_IP);
        device.setDeviceIp("127.0.0.2");
        device.setDevicePort("9000");
        device.setDeviceUid("");
        device.setUserName("admin");
        device.setPassword("111111");
        GlobalAppManager.getInstance().addDevice(device);
        final Device gl = GlobalAppManager.getInstance().getDeviceByDeviceID(device.getDeviceId());
        gl.openDevice();
        gl.setChannelCount(gl.getDeviceCallbackInfo().getChannelNum());
        GlobalAppManager.getInstance().updateDevice(gl);
        System.out.println("channels " + gl.getChannelCount() + " open " + gl.getIsDeviceOpen());
        final MainActivity main = AppHost.start();
        View centre = main.findViewById(R.id.base_menubar_center_layout);
        long t = SystemClock.uptimeMillis();
        centre.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        centre.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 6, 0));
        System.out.println("clock " + SystemClock.uptimeMillis());
        run(3000);
        System.out.println("clock " + SystemClock.uptimeMillis());
        System.out.println("mode " + main.getShowMode() + " " + main.getPlayerFragment().getPlayerMode());
        System.out.println("== " + AppHost.texts(main));
        AppHost.screenshot(main, "live-explore");
        run(3000);
        System.out.println("== " + AppHost.texts(main));
        AppHost.screenshot(main, "live-explore2");
        com.android.bc.realplay.PlayerPreviewFragment pf = main.getPlayerFragment().getPreviewFragment();
        System.out.println("status " + pf.getStatuss() + " ctl " + pf.getControlChannels().size());
        for (com.android.bc.component.LiveFrameLayout l : pf.getPreviewPlayer().getLiveFrameLayouts()) {
            System.out.println("cell " + l.getDescriptionView().getText() + " bmp " + l.getBitmap() + " parent " + l.getParent());
        }
        for (com.android.bc.devicemanager.Channel c : pf.getControlChannels()) {
            System.out.println("ch " + c.getDeviceId() + "/" + c.getChannelId() + " st " + c.getPreviewStatus() + " obs " + c.countObservers());
        }
    }
}
