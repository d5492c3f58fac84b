/*
 * Logs a new account in, opens the About and Help entries of the profile tab, and checks that each
 * AppWebActivity shows its title and loads a doc URL. That URL is built from the base URL, the
 * account id, the doc_type code held in the logged-in account info, and the token. Each URL is
 * then fetched over plain HTTP to confirm that the server's page contains the first line of the
 * stored document. The About screen's back handling is also checked against a two-entry WebView
 * history.
 */
package com.ai.carcorder;

import android.os.Looper;
import android.webkit.WebView;

import com.ai.carcorder.api.ApiUrls;
import com.ai.carcorder.mvp.AppWebActivity;
import com.ai.carcorder.mvp.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import stubserver.Store;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.ai.carcorder.ProfileTest.click;
import static com.ai.carcorder.ProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The About and Help pages from the server. */
@RunWith(RobolectricTestRunner.class)
public class AppWebTest {

    /**
     * Runs the tasks still queued on the main looper once each test ends.
     */
    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getResponseCode sends the request, and any status other than 200 fails the test; the body is
     * decoded as UTF-8.
     */
    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aboutAndHelpLoadTheServersPagesAndBackWalksHistory() throws Exception {
        Store.Account a = TestSupport.newAccount("13500000021");
        MainActivity main = TestSupport.loginFromStart("13500000021", "123456");
        String token = CarApplication.getInstance().accountInfo.getToken();
        android.view.View tab = ProfileTest.myTab(main).getView();
        Store store = TestSupport.server().store();

        click(tab.findViewById(R.id.btn_about));
        AppWebActivity about = TestSupport.next(main);
        assertEquals("关于APP", text(about.getWindow().getDecorView(), R.id.title_center_tv));
        ShadowWebView web = shadowOf((WebView) about.findViewById(R.id.web_view));
        // The expected URL is rebuilt from the same account fields the screen uses, so any change
        // to parameter names or their order fails the next assertion.
        String url = ApiUrls.baseUrl + "doc?account_id=" + a.id + "&doc_type=" + CarApplication.getInstance().accountInfo.getDoc_type().getAbout() + "&token=" + token;
        assertEquals(url, web.getLastLoadedUrl());
        String page = fetch(url);
        // Only the first line of the stored document is looked for, so the page may surround it
        // with markup.
        assertTrue(page, page.contains(store.docs.get("about").split("\n")[0]));

        // the document, then a link followed inside it: back returns to the document, a second back closes
        web.pushEntryToHistory(url);
        web.pushEntryToHistory(ApiUrls.baseUrl + "doc?doc_type=2&token=" + token);
        about.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(about.isFinishing());
        about.onBackPressed();
        assertTrue(about.isFinishing());

        click(tab.findViewById(R.id.btn_help));
        AppWebActivity help = TestSupport.next(main);
        assertEquals("帮助文档", text(help.getWindow().getDecorView(), R.id.title_center_tv));
        // For Help, the loaded URL is read first so that the fetch below uses exactly what the
        // WebView received.
        url = shadowOf((WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(ApiUrls.baseUrl + "doc?account_id=" + a.id + "&doc_type=" + CarApplication.getInstance().accountInfo.getDoc_type().getHelp() + "&token=" + token, url);
        page = fetch(url);
        assertTrue(page, page.contains(store.docs.get("help").split("\n")[0]));
    }
}
