/*
 * Robolectric tests that carry push messages through the app end to end. Each push is built as a
 * RECEIVE intent with the extras a push server sends, broadcast to the app's own package, and the
 * GCMIntentService that the receiver starts is then run by hand. The tests store a recorder
 * device, start the app through AppHost, and turn push on with the alarm button in the device's
 * row. Whether MainActivity counts as being in front is faked through the activity manager's task
 * list. Because the service works off the main thread, every outcome is polled with
 * AppHost.waitUntil under a time limit.
 */
package com.android.bc.push;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.android.bc.AppHost;
import com.android.bc.AppSteps;
import com.android.bc.GCMIntentService;
import com.android.bc.MainActivity;
import com.android.bc.R;
import com.android.bc.api.Live;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.devicemanager.DeviceStateEnum;
import com.android.bc.global.GlobalAppManager;
import com.android.bc.info.InfoManager;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pushes as they reach the app: a RECEIVE broadcast to its receiver, which starts
 * GCMIntentService; the host runs the started service.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /** The app's device manager outlives a test in this JVM: each test starts with no devices. */
    @Before
    public void forgetDevices() {
        AppSteps.forgetDevices();
    }

    @Test
    public void registrationAtStartReachesTheService() throws Exception {
        // Registration happens at startup, and its result shows up as a started service intent
        // that the application shadow records rather than runs.
        AppHost.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.google.android.c2dm.intent.REGISTRATION", started.getAction());
        // The push_id extra must match the registration id the registrar holds for this app.
        assertEquals(GCMRegistrar.getRegistrationId(app), started.getStringExtra("push_id"));
        // Robolectric does not run started services by itself, so the test builds the service and
        // starts it with no flags and start id 1.
        Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
        assertTrue(AppHost.waitUntil(new AppHost.Condition() {
            public boolean holds() {
                // The only sign of onRegistered that the test checks is a log line under the
                // service's tag, polled for up to 5000 ms.
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GCMIntentService")) {
                    if (item.msg.startsWith("onRegistered")) {
                        return true;
                    }
                }
                return false;
            }
        }, 5000));
    }

    @Test
    public void alarmInFrontShowsDialogThatOpensLiveViewOfItsChannels() throws Exception {
        Device recorder = AppSteps.storeDevice("Recorder", AppSteps.RECORDER, null, "admin", "111111");
        MainActivity main = AppHost.start();
        turnPushOn(main, recorder);
        // With MainActivity as the top task, an alarm takes the dialog path; the background test
        // uses an empty task list and gets a notification instead.
        appInFront(true);

        // The same alarm broadcast from another app, which holds none of this app's permissions,
        // shows nothing.
        PackageInfo other = new PackageInfo();
        other.packageName = "org.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        // Installing the package lets createPackageContext build a context that sends broadcasts
        // as that other app.
        shadowOf(main.getPackageManager()).installPackage(other);
        Intent forged = push(recorder.getPushUID(), "MD", "5", "Motion", "Recorder");
        // The forged intent uses the app's alarm broadcast action rather than the push RECEIVE
        // action.
        main.createPackageContext(other.packageName, 0).sendBroadcast(forged.setAction(InfoManager.ALARM_BROCAST_ACTION));
        // Idling for 200 ms gives any receiver time to act, so the null dialog below is a real
        // absence and not just a delay.
        AppHost.idle(200);
        assertNull(AppSteps.dialog());

        // ALMCHN "5" is expected to select channels 0 and 2, which matches its bits in binary 101;
        // the preview labels them CH1 and CH3.
        deliver(alarm(recorder, "MD", "5", "Motion"));
        AlertDialog dialog = waitForDialog();
        assertEquals(main.getString(R.string.alarm_push_dialog_title), shadowOf(dialog).getTitle());
        // The message is the dialog format string filled with the ALMNAME and DEVNAME values of
        // the push.
        assertEquals(main.getString(R.string.alarm_push_dialog_message, "Motion", "Recorder"),
                shadowOf(dialog).getMessage());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(500);
        List<Integer> alarmed = new ArrayList<Integer>();
        for (Channel channel : GlobalAppManager.getInstance().getAlarmSelChannels()) {
            alarmed.add(channel.getChannelId());
        }
        // The channel ids are compared through the list's string form, so both their order and
        // their count matter.
        assertEquals("[0, 2]", alarmed.toString());
        final MainActivity shown = main;
        assertTrue(AppHost.waitUntil(new AppHost.Condition() {
            public boolean holds() {
                List<String> texts = AppHost.texts(shown);
                // The live view must be open and must show both alarmed channels by name before
                // the wait ends.
                return shown.getIsInPreviewPlayer() && texts.contains("CH1 Recorder") && texts.contains("CH3 Recorder");
            }
        }, 5000));
    }

    @Test
    public void alarmInBackgroundPostsNotificationThatOpensTheApp() throws Exception {
        Device recorder = AppSteps.storeDevice("Recorder", AppSteps.RECORDER, null, "admin", "111111");
        MainActivity main = AppHost.start();
        turnPushOn(main, recorder);
        appInFront(false);

        deliver(alarm(recorder, "MD", "1", "Motion"));
        final NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(AppHost.waitUntil(new AppHost.Condition() {
            public boolean holds() {
                return shadowOf(notifications).getNotification(0) != null;
            }
        }, 5000));
        assertNull(AppSteps.dialog());
        Notification notification = shadowOf(notifications).getNotification(0);
        // The ticker text is the push's alert extra, which push builds as the alarm name, then "
        // on ", then the device name.
        assertEquals("Motion on Recorder", notification.tickerText.toString());

        // Sending the content PendingIntent records an activity start on the application shadow,
        // which is read back on the next line.
        notification.contentIntent.send();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // setup() takes the new activity through create, start and resume, and the alarm dialog
        // should then appear in it.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        AlertDialog dialog = waitForDialog();
        assertEquals(opened.getString(R.string.alarm_push_dialog_message, "Motion", "Recorder"),
                shadowOf(dialog).getMessage());
    }

    @Test
    public void updatePushOffersTheUpdateAndTheDeviceApplies() throws Exception {
        final Device recorder = AppSteps.storeDevice("Recorder", AppSteps.RECORDER, null, "admin", "111111");
        MainActivity main = AppHost.start();
        turnPushOn(main, recorder);
        appInFront(true);

        // A CM push with channels "0" offers an update, and its ALMNAME text becomes the dialog
        // message word for word.
        deliver(alarm(recorder, "CM", "0", "Firmware v2.2 is available"));
        AlertDialog dialog = waitForDialog();
        assertEquals(main.getString(R.string.update_push_dialog_title), shadowOf(dialog).getTitle());
        assertEquals("Firmware v2.2 is available", shadowOf(dialog).getMessage());
        assertEquals(main.getString(R.string.common_dialog_apply_button),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // The device installs the update and restarts; the app then logs in again.
        final List<DeviceStateEnum> states = Collections.synchronizedList(new ArrayList<DeviceStateEnum>());
        // The list is synchronized because the device notifies observers away from the test
        // thread, while the wait condition reads the list on the test thread.
        recorder.addObserver(new Observer() {
            public void update(Observable observable, Object data) {
                states.add(recorder.getState());
            }
        });
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitUntil(new AppHost.Condition() {
            public boolean holds() {
                // Requiring a past DEVICE_OPENING as well as a final DEVICE_OPEN_SUCCESS shows
                // that the device really logged in again, not that it merely stayed open.
                return states.contains(DeviceStateEnum.DEVICE_OPENING)
                        && recorder.getState() == DeviceStateEnum.DEVICE_OPEN_SUCCESS;
            }
        }, 10000));
    }

    @Test
    public void pushForUnknownDeviceStopsItAtTheServer() throws Exception {
        final Device recorder = AppSteps.storeDevice("Recorder", AppSteps.RECORDER, null, "admin", "111111");
        AppHost.start();
        AppSteps.waitOnline(recorder);
        appInFront(true);
        // A registration the app does not know of, e.g. one of an earlier install.
        final int id = recorder.getDeviceId();
        // The token is added straight through the native layer, and a return of 0 is taken as
        // success; the app itself never stored this registration.
        assertEquals(0, Live.nativeAddPushTokenToServer(id, "earlier-install"));
        int handle = Live.nativeGetPushHandle(id);
        assertTrue(handle > 0);

        // This push uses AppSteps.RECORDER as its UID and the handle of the extra registration,
        // not the device's own handle from alarm.
        Intent push = push(AppSteps.RECORDER, "MD", "1", "Motion", "Recorder");
        push.putExtra("handle", String.valueOf(handle));
        push.putExtra("UK", Live.nativeGetPushUIDKey(id));
        deliver(push);
        assertTrue(AppHost.waitUntil(new AppHost.Condition() {
            public boolean holds() {
                // A handle of -1 means that registration is gone, so the app has asked the server
                // to stop pushes for it.
                return Live.nativeGetPushHandle(id) == -1;
            }
        }, 10000));
        assertNull(AppSteps.dialog());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // An unknown registration must produce neither a dialog nor a notification.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    /** A push of the device's registration, as the push server sends it. */
    private static Intent alarm(Device device, String type, String channels, String alarmName) {
        Intent push = push(device.getPushUID(), type, channels, alarmName, device.getDeviceName());
        // The handle and UID key come from the device's own registration, so the app treats the
        // push as one it knows.
        push.putExtra("handle", String.valueOf(device.getPushHandle()));
        push.putExtra("UK", device.getPushUIDKey());
        return push;
    }

    /**
     * This builds the push intent with its extras; deliver adds the package and category before
     * sending it.
     */
    private static Intent push(String uid, String type, String channels, String alarmName, String deviceName) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("alert", alarmName + " on " + deviceName);
        push.putExtra("sound", "default");
        push.putExtra("UID", uid);
        push.putExtra("ALMTYPE", type);
        push.putExtra("ALMCHN", channels);
        push.putExtra("ALMNAME", alarmName);
        push.putExtra("DEVNAME", deviceName);
        return push;
    }

    /** Broadcasts the push to the app's receiver and runs the service it starts. */
    private static void deliver(Intent push) {
        Application app = RuntimeEnvironment.getApplication();
        // Setting the package and adding it as a category aim the broadcast at this app's receiver
        // alone.
        push.setPackage(app.getPackageName());
        push.addCategory(app.getPackageName());
        // Work left over from earlier steps may still start services, so the queue is drained
        // first and then cleared; getNextStartedService then returns only what this broadcast
        // started.
        AppHost.idle(100);
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(push);
        AppHost.idle(100);
        Intent started = shadowOf(app).getNextStartedService();
        // This fails at once if the receiver did not start GCMIntentService within the 100 ms
        // idle.
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
    }

    /** The service works on its own thread and shows the dialog through the main thread. */
    private static AlertDialog waitForDialog() {
        // The dialog appears only after the service thread hands off to the main thread, so a
        // single check would race; this waits up to 5000 ms.
        assertTrue(AppHost.waitUntil(new AppHost.Condition() {
            public boolean holds() {
                return AppSteps.dialog() != null;
            }
        }, 5000));
        return AppSteps.dialog();
    }

    private static void appInFront(boolean inFront) {
        Application app = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
        // When inFront is false the task list stays empty, so no activity of the app is reported
        // on top.
        if (inFront) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(app, MainActivity.class);
            tasks.add(task);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    /** The alarm button of the device's row, as the user turns push on. */
    private static void turnPushOn(MainActivity main, final Device device) {
        // The device must be online before the alarm button can turn push on, so this waits first.
        AppSteps.waitOnline(device);
        AppSteps.row(main, device).findViewById(R.id.device_list_alarm).performClick();
        // Turning push on may involve the device and the server, so the flag is polled for up to
        // 10000 ms.
        assertTrue(AppHost.waitUntil(new AppHost.Condition() {
            public boolean holds() {
                return device.getIsPushOn();
            }
        }, 10000));
    }
}
