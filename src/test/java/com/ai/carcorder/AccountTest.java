/*
 * Robolectric tests that drive the account screens against a stub server obtained through
 * TestSupport. They cover token fetching, the server's signature check, registration with an SMS
 * code and the agreement, login validation, password reset, start-up with a saved account, and the
 * main tabs with double-back exit. Helpers type into fields, click and run the main looper, and
 * poll with waitUntil for asynchronous answers such as toasts or a token on the application
 * object. State is shared through CarApplication.getInstance() and the server store, so each test
 * that creates an account uses its own phone number.
 */
package com.ai.carcorder;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ai.carcorder.mvp.GetbackActivity;
import com.ai.carcorder.mvp.LoginActivity;
import com.ai.carcorder.mvp.MainActivity;
import com.ai.carcorder.mvp.RegisterActivity;
import com.ai.carcorder.mvp.SplashActivity;
import com.ai.carcorder.mvp.UserProtocolActivity;
import com.ai.carcorder.mvp.fragment.FourFragment;
import com.ai.carcorder.mvp.fragment.OneFragment;
import com.ai.carcorder.mvp.fragment.ThreeFragment;
import com.ai.carcorder.mvp.fragment.TwoFragment;
import com.ai.carcorder.mvp.model.bean.ComResponseBody;
import com.ai.carcorder.mvp.model.bean.req.TokenReq;
import com.ai.carcorder.net.RequestParamsBuilder;
import com.ai.carcorder.net.RetrofitManager;
import com.ai.carcorder.util.AesEncryptor;
import com.ai.carcorder.util.LoadingDialog;
import com.ai.carcorder.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import io.reactivex.schedulers.Schedulers;
import stubserver.StubServer;

import static com.ai.carcorder.TestSupport.next;
import static com.ai.carcorder.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Token, register, login, reset, saved account; the main tabs and double-back exit. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Each test reaches the server store through this on every access.
     */
    private static StubServer server() {
        return TestSupport.server();
    }

    /** Splash with no saved account, then the login screen once its token has landed. */
    private static ActivityController<LoginActivity> loginScreen() {
        // Called before the splash is built; its return value is not used here.
        server();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash finishes itself once it has chosen the next screen; an intent for
        // LoginActivity shows that no saved account was found.
        waitUntil(splash::isFinishing);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        // A non-null accountInfo shows that the login screen's token request has been answered.
        waitUntil(() -> CarApplication.getInstance().accountInfo != null);
        return login;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** A tap, then the looper runs what it posted (ButterKnife re-arms its clicks on the next frame). */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void waitForToast(String text) {
        try {
            // On timeout the rethrown error names the last toast seen, which shows what appeared
            // instead.
            waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("expected toast " + text + ", last was " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static String string(int id) {
        return CarApplication.getInstance().getString(id);
    }

    /** Lets answers land: any request started would have shown its toast by then. */
    private static void settle() {
        // Waits one second of wall-clock time, with waitUntil acting as the sleep.
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Back on a screen's loading dialog finishes that screen; screens that finished are let go. */
    @Test
    public void loadingDialogsBelongToTheirOwnScreens() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // Each plain activity gets its own loading dialog.
        LoadingDialog dialog = LoadingDialog.getInstance(first, true);
        LoadingDialog.getInstance(second, true);
        // Back on the first dialog must finish only the first activity.
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(first.isFinishing());
        assertFalse(second.isFinishing());
        // After another getInstance call, the static dialogInstances map, read by reflection, must
        // no longer hold the finished first activity.
        LoadingDialog.getInstance(second, true);
        assertFalse(((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(LoadingDialog.class, "dialogInstances")).containsKey(first));
    }

    @Test
    public void loginScreenGetsAFreshTokenOnEveryResume() {
        ActivityController<LoginActivity> login = loginScreen();
        String first = CarApplication.getInstance().accountInfo.getToken();
        // The server store maps each issued token to a number, and the first token must map to 0.
        assertEquals(Integer.valueOf(0), server().store().tokens.get(first));

        // Clearing accountInfo lets the wait below detect the token fetched on resume.
        CarApplication.getInstance().accountInfo = null;
        login.pause().resume();
        waitUntil(() -> CarApplication.getInstance().accountInfo != null);
        String second = CarApplication.getInstance().accountInfo.getToken();
        // The resume must bring a different token that the server has also recorded.
        assertNotEquals(first, second);
        assertTrue(server().store().tokens.containsKey(second));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void serverRefusesATokenRequestWithABadSignature() {
        server();
        TokenReq req = new TokenReq();
        req.setTimestamp(String.valueOf(System.currentTimeMillis() / 1000));
        req.setNonce("abcde");
        req.setAuthtype("3");
        // Signed over another nonce than the one sent.
        req.setSignature(java.util.Base64.getEncoder().encodeToString(("company=yunxiang&location=shandong&nonce=zzzzz"
                + "&project=yunjing&timestamp=" + req.getTimestamp()).getBytes()).toUpperCase());
        int tokens = server().store().tokens.size();
        // Calls the API directly, without the UI, and blocks for the first answer produced on an
        // io thread.
        ComResponseBody<Object> answer = (ComResponseBody<Object>) RetrofitManager.getApiService()
                .getToken(RequestParamsBuilder.getInstance().buildParams(req)).subscribeOn(Schedulers.io()).blockingFirst();
        // Expects error code 401 with the server's signature message, and no new token in the
        // store.
        assertEquals(Integer.valueOf(401), answer.getErrcode());
        assertEquals("签名错误", answer.getMessage());
        assertEquals(tokens, server().store().tokens.size());
    }

    @Test
    public void registerWithSmsCodeAndAgreement() throws Exception {
        String phone = "13900004001";
        LoginActivity login = loginScreen().get();
        // The register button opens the register screen, fetched with next.
        click(login, R.id.btn_register_login);
        RegisterActivity register = next(login);

        type(register, R.id.et_account_register, phone);
        click(register, R.id.tv_sms_register);
        waitForToast(string(R.string.register_sms_prompt));
        // Takes the code the stub server issued to this phone, which must be tagged with the
        // register action.
        String code = server().lastCode(phone);
        assertEquals("register", server().store().codes.get(phone).action);

        click(register, R.id.ll_explain_register);
        // The agreement row must start an activity for result; the protocol screen is built from
        // that intent.
        ShadowActivity.IntentForResult forResult = shadowOf(register).getNextStartedActivityForResult();
        UserProtocolActivity protocol = Robolectric.buildActivity(UserProtocolActivity.class, forResult.intent).setup().get();
        // Waits until the protocol text has loaded before ticking the box.
        waitUntil(() -> ((TextView) protocol.findViewById(R.id.tv_protocol)).getText().toString().startsWith("用户服务协议"));
        click(protocol, R.id.cb_explain_protocol);
        click(protocol, R.id.btn_confirm);
        assertTrue(protocol.isFinishing());
        // Hands the protocol screen's result code and data back to the register screen, which must
        // then show its agreement box ticked.
        shadowOf(register).receiveResult(forResult.intent, shadowOf(protocol).getResultCode(), shadowOf(protocol).getResultIntent());
        assertTrue(((CheckBox) register.findViewById(R.id.cb_explain_register)).isChecked());

        type(register, R.id.et_sms_register, code);
        type(register, R.id.et_pass_register, "abc123");
        click(register, R.id.btn_register);
        waitForToast(string(R.string.register_success_prompt));
        assertTrue(register.isFinishing());
        assertEquals(string(R.string.register_success_prompt), ShadowToast.getTextOfLatestToast());
        // The stored password must match AesEncryptor.encrypt of the typed password, not the plain
        // text.
        assertEquals(AesEncryptor.encrypt("abc123", null), server().store().account(phone).password);
    }

    @Test
    public void registerRefusesBadPhoneUntickedAgreementTakenPhoneWrongAndExpiredCode() throws Exception {
        String taken = "13900004002";
        String phone = "13900004003";
        TestSupport.newAccount(taken);
        LoginActivity login = loginScreen().get();
        click(login, R.id.btn_register_login);
        RegisterActivity register = next(login);

        // Ten digits fail the local phone check, so the toast is asserted at once without waiting.
        type(register, R.id.et_account_register, "1390000400");
        click(register, R.id.tv_sms_register);
        assertEquals(string(R.string.phone_check_prompt), ShadowToast.getTextOfLatestToast());

        // An already registered phone is refused by the server.
        type(register, R.id.et_account_register, taken);
        click(register, R.id.tv_sms_register);
        waitForToast("该手机号已注册");

        type(register, R.id.et_account_register, phone);
        click(register, R.id.tv_sms_register);
        waitForToast(string(R.string.register_sms_prompt));
        String code = server().lastCode(phone);
        // Picks a code certain to differ from the issued one.
        type(register, R.id.et_sms_register, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.et_pass_register, "abc123");
        click(register, R.id.btn_register);
        // With the agreement unticked, register is refused locally before the code is checked.
        assertEquals(string(R.string.explain_prompt), ShadowToast.getTextOfLatestToast());

        click(register, R.id.cb_explain_register);
        click(register, R.id.btn_register);
        waitForToast("验证码错误");

        // Backdates the stored code's expiry so the correct code is now refused as expired.
        server().store().codes.get(phone).expires = System.currentTimeMillis() - 1;
        type(register, R.id.et_sms_register, code);
        click(register, R.id.btn_register);
        waitForToast("验证码已过期，请重新获取");
        assertFalse(register.isFinishing());
        // None of the attempts may have created an account.
        assertNull(server().store().account(phone));
    }

    @Test
    public void loginSavesAccountFilesAndUsernameAndOpensMain() throws Exception {
        String phone = "13900004004";
        TestSupport.newAccount(phone);
        MainActivity main = TestSupport.loginFromStart(phone, "123456");
        // The home fragment must be the one shown after login.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl) instanceof OneFragment);
        assertEquals(phone, CarApplication.getInstance().accountInfo.getUsername());
        assertEquals(phone, PreferenceUtil.getString("username"));
        // Login must write three files to the app's files directory; each is awaited until
        // non-empty, and the region file must contain a known city name.
        for (String name : new String[]{"info.txt", "edu.txt", "region.txt"}) {
            File file = new File(main.getFilesDir(), name);
            waitUntil(() -> file.length() > 0);
        }
        assertTrue(new String(java.nio.file.Files.readAllBytes(new File(main.getFilesDir(), "region.txt").toPath()), "UTF-8")
                .contains("济南"));

        // A fresh login screen must prefill the saved username.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(phone, ((EditText) again.findViewById(R.id.et_account_login)).getText().toString());
    }

    @Test
    public void loginRefusesEmptyPasswordAndBadPhoneLocallyAndShowsServerMessageForWrongPassword() throws Exception {
        String phone = "13900004005";
        TestSupport.newAccount(phone);
        LoginActivity login = loginScreen().get();

        type(login, R.id.et_account_login, phone);
        type(login, R.id.et_pass_login, "");
        // First attempt has an empty password; the second, below, has a phone starting with 2.
        click(login, R.id.btn_login);
        type(login, R.id.et_account_login, "2390000400");
        type(login, R.id.et_pass_login, "123456");
        click(login, R.id.btn_login);
        // Gives any request that did go out time to answer, so the toast count below shows that
        // none did.
        settle();
        // Two refusals, both the app's own: no request went out.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast(string(R.string.pass_check_prompt)));
        assertEquals(string(R.string.phone_check_prompt), ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_account_login, phone);
        type(login, R.id.et_pass_login, "654321");
        click(login, R.id.btn_login);
        // The server's wrong-password message arrives as a toast, and the login screen stays open.
        waitForToast("密码错误");
        assertFalse(login.isFinishing());
    }

    @Test
    public void resetPasswordFromLoginThenLogInWithTheNewOne() throws Exception {
        String phone = "13900004006";
        TestSupport.newAccount(phone);
        LoginActivity login = loginScreen().get();
        click(login, R.id.tv_forget_login);
        GetbackActivity getback = next(login);

        type(getback, R.id.et_account_getback, phone);
        click(getback, R.id.tv_sms_getback);
        waitForToast(string(R.string.register_sms_prompt));
        // The code for this flow must be tagged with the reset action.
        assertEquals("reset", server().store().codes.get(phone).action);
        type(getback, R.id.et_sms_getback, server().lastCode(phone));
        type(getback, R.id.et_pass_getback, "654321");
        click(getback, R.id.btn_getback);
        // Success finishes the reset screen, leaving the login screen below it to take the new
        // password.
        waitUntil(getback::isFinishing);
        assertEquals(string(R.string.getback_success_prompt), ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_account_login, phone);
        type(login, R.id.et_pass_login, "654321");
        click(login, R.id.btn_login);
        waitUntil(login::isFinishing);
        // Only a successful login finishes the login screen and starts MainActivity.
        assertTrue(next(login) instanceof MainActivity);
    }

    @Test
    public void startWithSavedAccountGoesStraightToMain() throws Exception {
        String phone = "13900004007";
        TestSupport.newAccount(phone);
        MainActivity main = TestSupport.loginFromStart(phone, "123456");
        File info = new File(main.getFilesDir(), "info.txt");
        // The saved account file must be written before the splash starts again.
        waitUntil(() -> info.length() > 0);

        // Clearing accountInfo makes the restart depend on what was saved.
        CarApplication.getInstance().accountInfo = null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(splash::isFinishing);
        // With a saved account the splash goes straight to main and restores the username.
        assertTrue(next(splash) instanceof MainActivity);
        assertEquals(phone, CarApplication.getInstance().accountInfo.getUsername());
    }

    @Test
    public void mainTabsShowTheirFragmentsAndDoubleBackExits() throws Exception {
        String phone = "13900004008";
        TestSupport.newAccount(phone);
        MainActivity main = TestSupport.loginFromStart(phone, "123456");
        // Tabs and expected fragments are paired by index; home comes last, so the loop ends back
        // on the home tab.
        int[] tabs = {R.id.rb_bank, R.id.rb_mission, R.id.rb_my, R.id.rb_home};
        Class<?>[] fragments = {TwoFragment.class, FourFragment.class, ThreeFragment.class, OneFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            int shown = 0;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    assertEquals(fragments[i], f.getClass());
                    shown++;
                }
            }
            // Exactly one fragment may be visible for each tab.
            assertEquals(1, shown);
        }

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        // The first back only warns with a toast.
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        // After 2.1 s a second back gives a fresh warning instead of exiting, so the exit window
        // is shorter than 2.1 s.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.dispatchKeyEvent(back);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // Within 1.5 s of that warning a third back exits.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }
}
