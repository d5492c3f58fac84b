/*
 * Checks the manifest receivers and the crash handler under Robolectric. broadcast first asserts
 * that the manifest resolves an intent to exactly the expected receiver. It then sends the intent,
 * idles the main looper so onReceive runs, and returns the application shadow, from which the
 * tests read the services and activities that were started. The tests lean on TestSupport's shared
 * server and on state kept in the CarApplication singleton, namely accountInfo and jpushId.
 */
package com.ai.carcorder;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.ai.carcorder.mvp.MainActivity;
import com.ai.carcorder.mvp.RemoteFileActivity;
import com.ai.carcorder.mvp.SplashActivity;
import com.ai.carcorder.receiver.BootCompletedReceiver;
import com.ai.carcorder.receiver.JpushHandlerReceiver;
import com.ai.carcorder.service.UploadService;
import com.ai.carcorder.util.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Boot start, push registration and notification opening, crash handler. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sends the broadcast as the system would, after checking the manifest routes it to the receiver. */
    private static ShadowApplication broadcast(Intent intent, Class<?> receiver) {
        List<String> receivers = new ArrayList<>();
        // Collects the class name of every receiver the package manager matches for the intent.
        for (ResolveInfo info : app().getPackageManager().queryBroadcastReceivers(intent, 0)) {
            receivers.add(info.activityInfo.name);
        }
        // Compares against a one-element list, so a missing receiver or an extra match both fail
        // the test.
        assertEquals(List.of(receiver.getName()), receivers);
        app().sendBroadcast(intent);
        // The broadcast is only queued by sendBroadcast, and idling the main looper is what runs
        // onReceive.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app());
    }

    /** Boot with a saved login: the app starts as from the launcher and reaches main with the account read back. */
    @Test
    public void bootStartsUploadServiceAndTheAppWithTheSavedAccount() throws Exception {
        String phone = "13900005003";
        TestSupport.newAccount(phone);
        File info = new File(TestSupport.loginFromStart(phone, "123456").getFilesDir(), "info.txt");
        // Login saves the account to info.txt, so the test waits until that file has content.
        TestSupport.waitUntil(() -> info.length() > 0);
        // Clears the in-memory account, so the final assert can only pass if the splash reads the
        // account back from the saved file.
        CarApplication.getInstance().accountInfo = null;

        ShadowApplication shadow = broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED), BootCompletedReceiver.class);
        // Service and activity starts are popped from separate queues, so the order of these two
        // reads does not matter.
        assertEquals(UploadService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
        Intent start = shadow.getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
        // A receiver has no activity task to join, so the start must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, start).setup().get();
        TestSupport.waitUntil(splash::isFinishing);
        assertTrue(TestSupport.next(splash) instanceof MainActivity);
        assertEquals(phone, CarApplication.getInstance().accountInfo.getUsername());
    }

    @Test
    public void pushRegistrationIdIsSentWithTheNextLogin() throws Exception {
        String phone = "13900005001";
        TestSupport.newAccount(phone);
        // The registration id arrives as an extra under JPush's registration action.
        broadcast(new Intent("cn.jpush.android.intent.REGISTRATION")
                .putExtra("cn.jpush.android.REGISTRATION_ID", "reg-13900005001"), JpushHandlerReceiver.class);
        assertEquals("reg-13900005001", CarApplication.getInstance().jpushId);

        TestSupport.loginFromStart(phone, "123456");
        // Reads the stored account on the server, which shows the id reached it with the login
        // request.
        assertEquals("reg-13900005001", TestSupport.server().store().account(phone).jpush_id);
    }

    @Test
    public void openedNotificationStartsRemoteFilesWithItsExtras() throws Exception {
        String phone = "13900005002";
        TestSupport.newAccount(phone);
        TestSupport.loginFromStart(phone, "123456");
        // The notification id and its JSON extra must reach the started activity unchanged.
        ShadowApplication shadow = broadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7)
                .putExtra("cn.jpush.android.EXTRA", "{\"sn\":\"860000000000002\"}"), JpushHandlerReceiver.class);
        Intent opened = shadow.getNextStartedActivity();
        assertEquals(RemoteFileActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(7, opened.getIntExtra("cn.jpush.android.NOTIFICATION_ID", 0));
        assertEquals("{\"sn\":\"860000000000002\"}", opened.getStringExtra("cn.jpush.android.EXTRA"));
        // Building the activity with these extras must leave it open.
        assertFalse(Robolectric.buildActivity(RemoteFileActivity.class, opened).setup().get().isFinishing());
    }

    @Test
    public void appInstallsCrashHandlerAsDefaultHandler() {
        // Robolectric creates the application for each test, so the handler must already be
        // installed by the time the test body runs.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
    }
}
