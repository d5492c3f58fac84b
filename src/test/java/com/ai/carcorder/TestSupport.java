package com.ai.carcorder;

import android.app.Activity;
import android.content.Intent;

import com.ai.carcorder.api.ApiUrls;
import com.ai.carcorder.mvp.LoginActivity;
import com.ai.carcorder.mvp.MainActivity;
import com.ai.carcorder.mvp.SplashActivity;
import com.ai.carcorder.util.AesEncryptor;

import org.robolectric.Robolectric;

import stubserver.Store;
import stubserver.StubServer;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the tests: following started activities and waiting for requests to land. */
public final class TestSupport {
    public interface Condition {
        boolean holds();
    }

    private static StubServer server;

    // RetrofitManager keeps the base URL of its first request for the whole run: point the app at
    // the server as soon as any test touches this class, before a screen can send a request.
    static {
        server();
    }

    private TestSupport() {
    }

    /** The stand-in server, started once for the whole run; the app is pointed at it. */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = new StubServer();
                ApiUrls.baseUrl = server.start();
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
        return server;
    }

    /** A new account with password 123456, put straight into the server's store. */
    public static Store.Account newAccount(String phone) throws Exception {
        Store store = server().store();
        synchronized (store) {
            Store.Account account = new Store.Account();
            account.id = store.nextId++;
            account.username = phone;
            account.nickname = phone;
            account.password = AesEncryptor.encrypt("123456", null);
            store.accounts.add(account);
            return account;
        }
    }

    /** Starts the app from the splash with no saved account and logs in on the login screen. */
    public static MainActivity loginFromStart(String phone, String password) {
        server();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(splash::isFinishing);
        return logIn(next(splash), phone, password);
    }

    /** Logs in on the login screen once its token has landed and returns the main screen it opens. */
    public static MainActivity logIn(LoginActivity login, String phone, String password) {
        ((android.widget.EditText) login.findViewById(R.id.et_account_login)).setText(phone);
        ((android.widget.EditText) login.findViewById(R.id.et_pass_login)).setText(password);
        waitUntil(() -> CarApplication.getInstance().accountInfo != null);
        // ButterKnife turns clicks back on from a task it posts; a test that ended before that task
        // ran would leave them off for every later test.
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        return next(login);
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds, 15 s at most. */
    public static void waitUntil(Condition condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Builds and shows the activity that {@code from} started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
