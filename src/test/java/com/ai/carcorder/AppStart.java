/*
 * Launches SplashActivity under Robolectric with native graphics and waits until the splash
 * finishes itself. It then takes the activity the splash started, lets it settle for 1.5 seconds,
 * and draws its decor view into a bitmap that is written as a PNG. The server's base URL and the
 * reached screen's class name are printed to standard output, and nothing is asserted.
 */
package com.ai.carcorder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ai.carcorder.mvp.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the stand-in server, opens the launcher activity, lets the
 * splash pass, says which screen it reached and saves a picture of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server: " + TestSupport.server().baseUrl());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.waitUntil(() -> splash.isFinishing());
        Activity screen = TestSupport.next(splash);
        long settle = System.currentTimeMillis() + 1500;
        TestSupport.waitUntil(() -> System.currentTimeMillis() > settle);
        View decor = screen.getWindow().getDecorView();
        // The width and height come from the layout that setup() ran; Bitmap.createBitmap throws
        // IllegalArgumentException when either is zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist,
        // or FileOutputStream throws FileNotFoundException.
        File out = new File("target/start-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen reached: " + screen.getClass().getSimpleName() + ", picture: " + out.getAbsolutePath());
    }
}
