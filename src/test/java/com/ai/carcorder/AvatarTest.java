/*
 * Drives the profile edit screen through two avatar changes, one picked from the gallery and one
 * taken with the camera. Each path taps a row of the photo sheet, returns a generated JPEG through
 * receiveResult, and confirms the upload prompt. It then waits until the server account's headimg
 * changes and equals the app's account info. The uploaded bytes are decoded with ImageIO to check
 * their size. The test also waits until the profile tab's image and the info.txt file in the app's
 * files directory reflect the new avatar. The MediaStore shadow makes the picked file's real
 * pixels reach the app.
 */
package com.ai.carcorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.ai.carcorder.mvp.EditInfoActivity;
import com.ai.carcorder.mvp.MainActivity;
import com.ai.carcorder.mvp.fragment.ThreeFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static com.ai.carcorder.ProfileTest.click;
import static com.ai.carcorder.ProfileTest.loadedImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new avatar from the gallery or the camera, uploaded and shown (native graphics, as the app runs). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AvatarTest.DecodingMediaStore.class)
public class AvatarTest {

    /**
     * Robolectric's own shadow answers MediaStore.Images.Media.getBitmap with a blank 100 x 100
     * bitmap; this one decodes the picture the uri names, as the framework does.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMediaStore {
        /**
         * A stream that BitmapFactory cannot decode yields a null bitmap; an unreadable uri throws
         * from openInputStream.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * Runs the main-looper tasks left over after each test.
     */
    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Creates the parent folders first, then writes a solid red JPEG of the given size at quality
     * 90; the size is what the tests check afterwards.
     */
    private static void writeJpeg(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Opens the photo sheet, taps one of its rows and returns the activity-for-result it started. */
    private static ShadowActivity.IntentForResult choose(EditInfoActivity edit, int row) {
        // The avatar view opens the photo sheet, and the row id chosen decides between gallery and
        // camera.
        click(edit.findViewById(R.id.iv_head_info));
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet.findViewById(row));
        // Robolectric returns null here when the tapped row started nothing, and the caller's
        // getAction then fails.
        return shadowOf(edit).getNextStartedActivityForResult();
    }

    /** Says "是" to the upload prompt and waits until the server holds a new avatar; returns its bytes. */
    private static BufferedImage confirmUpload(Store.Account a, String before) throws Exception {
        // The cast assumes the latest dialog is the support AlertDialog prompt; any other dialog
        // type throws ClassCastException.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both halves must hold: the server value differs from before (null for the first upload),
        // and the app's account info already carries that same value, so the app has processed the
        // server's answer.
        TestSupport.waitUntil(() -> a.headimg != null && !a.headimg.equals(before)
                && a.headimg.equals(CarApplication.getInstance().accountInfo.getHeadimg()));
        assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
        // Stored images are keyed by the last path segment of headimg; for example, a value ending
        // in /x.jpg is looked up as x.jpg.
        String name = a.headimg.substring(a.headimg.lastIndexOf('/') + 1);
        return ImageIO.read(new ByteArrayInputStream(TestSupport.server().store().images.get(name)));
    }

    @Test
    public void avatarFromGalleryAndCameraIsUploadedAndShown() throws Exception {
        Store.Account a = TestSupport.newAccount("13500000011");
        MainActivity main = TestSupport.loginFromStart("13500000011", "123456");
        ThreeFragment three = ProfileTest.myTab(main);
        click(three.getView().findViewById(R.id.btn_info));
        EditInfoActivity edit = TestSupport.next(main);

        // gallery: a large picture comes back scaled to 512 on its longer side
        ShadowActivity.IntentForResult pick = choose(edit, R.id.tv_select_gallery);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = new File(edit.getCacheDir(), "picked.jpg");
        writeJpeg(picked, 1024, 768);
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        BufferedImage uploaded = confirmUpload(a, null);
        // Worked numbers: 1024 x 768 scaled so the longer side is 512 gives 512 x (768 x 512 /
        // 1024) = 512 x 384.
        assertEquals(512, uploaded.getWidth());
        assertEquals(384, uploaded.getHeight());
        // The edit screen's own view is checked at once, while the profile tab's view is polled
        // until it shows the new width.
        assertEquals(512, loadedImage((ImageView) edit.findViewById(R.id.iv_head_info)).getBitmap().getWidth());
        ImageView profileHead = three.getView().findViewById(R.id.iv_head_info);
        TestSupport.waitUntil(() -> loadedImage(profileHead).getBitmap().getWidth() == 512);
        String first = a.headimg;
        File info = new File(main.getFilesDir(), "info.txt");
        // read returns an empty string until the file exists, so the wait keeps polling instead of
        // failing on a missing file.
        TestSupport.waitUntil(() -> read(info).contains(first));

        // camera: it writes the file that EXTRA_OUTPUT names (scanned into a content uri on start)
        DeviceTest.MediaStandIn media = Robolectric.setupContentProvider(DeviceTest.MediaStandIn.class, MediaStore.AUTHORITY);
        ShadowActivity.IntentForResult shot = choose(edit, R.id.tv_select_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // At 300 x 400, neither side exceeds 512, so the upload keeps the original size, as the
        // assertions below expect.
        writeJpeg(new File(media.paths.get(0)), 300, 400);
        // The result carries no data intent; the picture is read from the file the request named.
        shadowOf(edit).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // Passing the first avatar as before makes the wait hold until the second upload replaces
        // it.
        uploaded = confirmUpload(a, first);
        assertNotEquals(first, a.headimg);
        assertEquals(300, uploaded.getWidth());
        assertEquals(400, uploaded.getHeight());
        TestSupport.waitUntil(() -> loadedImage(profileHead).getBitmap().getWidth() == 300);
        TestSupport.waitUntil(() -> read(info).contains(a.headimg));
    }

    /**
     * Any read error also gives an empty string, so callers simply keep waiting.
     */
    private static String read(File f) {
        try {
            return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
