/*
 * Drives the QR scanner screen under Robolectric, from the bind form's scan button to the serial
 * it hands back. openScanner starts the scanner from the bind form and keeps its controller in the
 * scanner field, so that closeScanner can tear it down after each test. show draws a QR code into
 * a preview frame and feeds it to the camera that the CameraManager singleton holds. It must run
 * only after openScanner has brought up the surface. The tests check the scanner's answers to an
 * unknown serial, a camera that cannot open, and links that do or do not carry a serial.
 */
package com.ai.carcorder;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.ai.carcorder.mvp.BindDeviceActivity;
import com.ai.carcorder.mvp.MainActivity;
import com.ai.carcorder.mvp.QrcodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxing.camera.CameraManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.ai.carcorder.DeviceTest.addDevice;
import static com.ai.carcorder.DeviceTest.click;
import static com.ai.carcorder.DeviceTest.openBindForm;
import static com.ai.carcorder.DeviceTest.waitToast;
import static com.ai.carcorder.TestSupport.loginFromStart;
import static com.ai.carcorder.TestSupport.newAccount;
import static com.ai.carcorder.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scanning the serial on QrcodeActivity, camera frames through the zxing helpers. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {
    /**
     * Stays null when a test never opens a scanner, and then the teardown skips it.
     */
    private ActivityController<QrcodeActivity> scanner;

    @After
    public void closeScanner() {
        if (scanner != null) {
            // Runs the scanner through the rest of its lifecycle so that its teardown code runs
            // before the next test starts.
            scanner.pause().stop().destroy();
        }
    }

    /** Opens the scanner from the bind form's ib_sn_bind and lets its surface come up. */
    private QrcodeActivity openScanner(BindDeviceActivity bind) {
        click(bind.findViewById(R.id.ib_sn_bind));
        // The bind form starts the scanner for a result, so its intent is taken from the
        // started-for-result record rather than the plain started list.
        Intent intent = shadowOf(bind).getNextStartedActivityForResult().intent;
        scanner = Robolectric.buildActivity(QrcodeActivity.class, intent).setup();
        QrcodeActivity qr = scanner.get();
        SurfaceHolder holder = ((SurfaceView) qr.findViewById(R.id.preview_view)).getHolder();
        // Robolectric's fake holder never reports a surface on its own, so each callback the
        // scanner registered is told a surface exists, as a real view would do.
        for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) qr.findViewById(R.id.preview_view))
                .getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return qr;
    }

    /** Shows the camera a QR code of {@code text} once the scanner asks for a frame. */
    private static void show(String text) throws Exception {
        // waitUntil runs the main looper meanwhile and fails the test after 15 s if previewHandler
        // never gets set.
        waitUntil(() -> ReflectionHelpers.getField(CameraManager.get(), "previewHandler") != null);
        int width = 320;
        int height = 240;
        // A YUV 4:2:0 preview size: 320 * 240 = 76800 luminance bytes, followed by half as many
        // chroma bytes, 115200 in all.
        byte[] frame = new byte[width * height * 3 / 2];
        // Sets every byte to 0xFF, so the whole luminance plane starts out white.
        java.util.Arrays.fill(frame, (byte) 0xFF);
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 120, 120);
        // Centres the code: with a 120-wide matrix, left = (320 - 120) / 2 = 100 and top = (240 -
        // 120) / 2 = 60.
        int left = (width - qr.getWidth()) / 2;
        int top = (height - qr.getHeight()) / 2;
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                if (qr.get(x, y)) {
                    // Only the dark modules are written, as 0 (black), into the luminance plane at
                    // row * width + column.
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        // Delivers the frame through the preview callback registered on CameraManager's private
        // camera, as the hardware would.
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void scanChecksTheSerialAndFillsTheBindForm() throws Exception {
        newAccount("13700000011");
        addDevice(null, "860000000000002", "137000000000111", "");
        MainActivity main = loginFromStart("13700000011", "123456");
        BindDeviceActivity bind = openBindForm(main);
        QrcodeActivity qr = openScanner(bind);
        // the frame drawn on screen is the square the camera decodes
        android.view.View frame = qr.findViewById(R.id.viewfinder_view);
        int[] at = new int[2];
        frame.getLocationOnScreen(at);
        // The framing rectangle is in screen coordinates, so it must equal the view's on-screen
        // position plus its size exactly.
        assertEquals(CameraManager.get().getFramingRect(),
                new android.graphics.Rect(at[0], at[1], at[0] + frame.getWidth(), at[1] + frame.getHeight()));

        // This serial was never added to the store, so the scanner shows the not-found toast and
        // stays open.
        show("869999999999998");
        waitToast("设备序列号不存在");
        // The serial is read from the sn value, and the other query parameter is ignored.
        show("http://qr.example/bind?sn=137000000000111&from=box");
        waitUntil(qr::isFinishing);
        assertEquals(QrcodeActivity.BIND_RESULT_CODE, shadowOf(qr).getResultCode());
        assertEquals("137000000000111", shadowOf(qr).getResultIntent().getStringExtra("data"));

        // Robolectric does not pass results between separately built activities, so the scanner's
        // result is handed to the bind form by hand.
        shadowOf(bind).receiveResult(qr.getIntent(), shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
        assertEquals("137000000000111", ((TextView) bind.findViewById(R.id.et_sn_bind)).getText().toString());
    }

    /** A camera another app holds: Camera.open throws. */
    @Implements(Camera.class)
    public static class BusyCamera {
        @Implementation
        protected static Camera open() {
            // Takes the place of Camera.open only in the test that names this class in its
            // @Config.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aCameraThatCannotOpenIsToldAndTheScannerCloses() throws Exception {
        newAccount("13700000413");
        QrcodeActivity qr = openScanner(openBindForm(loginFromStart("13700000413", "123456")));
        assertEquals("无法打开相机", ShadowToast.getTextOfLatestToast());
        // After the toast, the scanner finishes on its own, without any frame being shown.
        assertTrue(qr.isFinishing());
    }

    @Test
    public void aLinkWithoutQueryIsRefusedAndASingleQueryValueIsTheSerial() throws Exception {
        newAccount("13700000012");
        addDevice(null, "860000000000002", "137000000000121", "");
        MainActivity main = loginFromStart("13700000012", "123456");
        QrcodeActivity qr = openScanner(openBindForm(main));

        // A link with no "?" carries no query, so it is refused with the invalid-serial toast.
        show("https://qr.example/137000000000121");
        waitToast("非法序列号，请重新扫描");
        // a bare "?" or a first query value shorter than its "sn=" prefix holds no serial either
        for (String link : new String[]{"https://qr.example/b?", "https://qr.example/b?id&x=1"}) {
            // Clears the toasts already shown, so the earlier identical text cannot satisfy the
            // wait for this link.
            ShadowToast.reset();
            show(link);
            waitToast("非法序列号，请重新扫描");
        }
        // A single query value is taken as the serial even without an sn key.
        show("https://qr.example/b?id=137000000000121");
        waitUntil(qr::isFinishing);
        assertEquals("137000000000121", shadowOf(qr).getResultIntent().getStringExtra("data"));
    }
}
