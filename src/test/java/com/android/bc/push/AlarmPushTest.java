package com.android.bc.push;

import android.view.View;
import android.widget.ListView;

import com.android.bc.AppHost;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.api.Live;
import com.android.bc.devicemanager.Device;
import com.android.bc.devicemanager.DeviceStateEnum;
import com.android.bc.global.GlobalAppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmPushTest {

    @Test
    public void explore() throws Exception {
        final Device recorder = addDevice("Recorder", "95270000NVR0A001", "admin", "111111");
        final Device living = addDevice("Living Room", "95270000WIFI0C03", "admin", "home42");
        MainActivity main = AppHost.start();
        assertTrue(AppHost.waitUntil(new AppHost.Condition() {
            public boolean holds() {
                return recorder.getState() == DeviceStateEnum.DEVICE_OPEN_SUCCESS
                        && living.getState() == DeviceStateEnum.DEVICE_OPEN_SUCCESS;
            }
        }, 10000));
        AppHost.idle(500);
        System.out.println("arm types " + recorder.getArmType() + " " + living.getArmType() + " push " + recorder.getIsPushOn() + living.getIsPushOn());
        System.out.println("== " + AppHost.texts(main));
        AppHost.screenshot(main, "push-1");
        row(main, 0).findViewById(R.id.device_list_alarm).performClick();
        assertTrue(AppHost.waitUntil(new AppHost.Condition() {
            public boolean holds() {
                return recorder.getIsPushOn();
            }
        }, 10000));
        AppHost.idle(300);
        System.out.println("push " + recorder.getPushUID() + " " + recorder.getPushHandle() + " " + recorder.getPushUIDKey() + " native " + Live.nativeGetPushHandle(recorder.getDeviceId()));
        System.out.println("selected " + row(main, 0).findViewById(R.id.device_list_alarm).isSelected());
        row(main, 0).findViewById(R.id.device_list_alarm).performClick();
        assertTrue(AppHost.waitUntil(new AppHost.Condition() {
            public boolean holds() {
                return !recorder.getIsPushOn();
            }
        }, 15000));
        System.out.println("after off native " + Live.nativeGetPushHandle(recorder.getDeviceId()));
        row(main, 1).findViewById(R.id.device_list_alarm).performClick();
        AppHost.idle(3000);
        System.out.println("rf " + living.getRFMode() + " native " + Live.nativeGetArmTypeFromServer(living.getDeviceId()));
        System.out.println("== " + AppHost.texts(main));
        AppHost.screenshot(main, "push-rf");
    }

    @Test
    public void pushExplore() throws Exception {
        final Device recorder = addDevice("Recorder", "95270000NVR0A001", "admin", "111111");
        MainActivity main = AppHost.start();
        assertTrue(AppHost.waitUntil(new AppHost.Condition() {
            public boolean holds() {
                return recorder.getState() == DeviceStateEnum.DEVICE_OPEN_SUCCESS;
            }
        }, 10000));
        AppHost.idle(300);
        row(main, 0).findViewById(R.id.device_list_alarm).performClick();
        assertTrue(AppHost.waitUntil(new AppHost.Condition() {
            public boolean holds() {
                return recorder.getIsPushOn();
            }
        }, 10000));
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        android.content.Intent push = new android.content.Intent("com.google.android.c2dm.intent.RECEIVE");
        push.setPackage(app.getPackageName());
        push.addCategory(app.getPackageName());
        push.putExtra("alert", "Motion on Recorder");
        push.putExtra("UID", recorder.getPushUID());
        push.putExtra("ALMTYPE", "MD");
        push.putExtra("ALMCHN", "5");
        push.putExtra("handle", String.valueOf(recorder.getPushHandle()));
        push.putExtra("UK", recorder.getPushUIDKey());
        push.putExtra("ALMNAME", "Motion");
        push.putExtra("DEVNAME", "Recorder");
        app.sendBroadcast(push);
        AppHost.idle(200);
        android.content.Intent started = shadowOf(app).getNextStartedService();
        System.out.println("started " + started);
        org.robolectric.Robolectric.buildService(com.android.bc.GCMIntentService.class, started).create().startCommand(0, 1);
        AppHost.idle(1000);
        android.app.AlertDialog d = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog " + d);
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        System.out.println("notifications " + shadowOf(nm).getAllNotifications());
    }

    private static View row(MainActivity main, int position) {
        ListView list = (ListView) main.findViewById(R.id.deviceconfig_list_fragment_listview);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Adds a device reached by UID the way the edit page saves one. */
    private static Device addDevice(String name, String uid, String user, String password) {
        Device device = new Device();
        device.setDeviceName(name);
        device.setLoginType(1);
        device.setDeviceUid(uid);
        device.setUserName(user);
        device.setPassword(password);
        GlobalAppManager.getInstance().addDevice(device);
        GlobalAppManager.getInstance().updateDevice(device);
        return GlobalAppManager.getInstance().getDeviceByDeviceID(device.getDeviceId());
    }
}
