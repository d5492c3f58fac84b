/*
 * Starting from the splash with no saved account shows the version label and then hands over to
 * the login screen.
 */
package com.ai.carcorder;

import android.widget.TextView;

import com.ai.carcorder.mvp.LoginActivity;
import com.ai.carcorder.mvp.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashShowsVersionThenLoginWithoutSavedAccount() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("V1.0.0", ((TextView) splash.findViewById(R.id.tv_version_splash)).getText().toString());
        // waitUntil runs the splash's delayed tasks until the splash finishes.
        TestSupport.waitUntil(splash::isFinishing);
        assertTrue(TestSupport.next(splash) instanceof LoginActivity);
    }
}
