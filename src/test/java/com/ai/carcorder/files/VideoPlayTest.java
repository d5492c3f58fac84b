/*
 * Robolectric tests for the video player opened from the cloud tab, and for the full-screen player
 * and DeviceShowActivity built from bare Intents. tapVideo seeds a one-video recorder, logs in,
 * taps the video and keeps the started Intent in open. play then builds the player from that
 * Intent and waits for playback, so tapVideo must run first. openFromCloudTab runs both in that
 * order. The fields video, open, controller and player carry this state between those helpers and
 * the test bodies. Durations and frames are registered with ShadowMediaMetadataRetriever under the
 * local cache path or the clip path, because the shadow answers only for sources registered before
 * the player asks.
 */
package com.ai.carcorder.files;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ai.carcorder.R;
import com.ai.carcorder.TestSupport;
import com.ai.carcorder.mvp.DeviceShowActivity;
import com.ai.carcorder.mvp.MainActivity;
import com.ai.carcorder.mvp.VideoAllScreenActivity;
import com.ai.carcorder.mvp.VideoPlayActivity;
import com.ai.carcorder.mvp.fragment.TwoFragment;
import com.ai.carcorder.util.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import io.vov.vitamio.widget.VideoView;
import stubserver.Store;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static com.ai.carcorder.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playback, full screen, still frame, clip, the full-screen player and DeviceShowActivity. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {

    /**
     * The seeded video's server record; setting its deleted flag makes the server stop serving the
     * file.
     */
    private Store.FileItem video;
    /**
     * Kept so a second player can be built from the same Intent after the first is destroyed.
     */
    private Intent open;
    /**
     * Used to drive lifecycle and configuration changes on the current player.
     */
    private ActivityController<VideoPlayActivity> controller;
    private VideoPlayActivity player;

    @Before
    public void freshVideoUtils() {
        // VideoUtils keeps its folders from the first context it saw; each test has new folders.
        ReflectionHelpers.setStaticField(com.ai.carcorder.util.VideoUtils.class, "instance", null);
    }

    /** Logs in, opens the cloud tab and taps the account's one video; the player is built from that Intent. */
    private void openFromCloudTab(String phone, String sn, String duration) throws Exception {
        tapVideo(phone, sn, duration);
        play();
    }

    /** Logs in, opens the cloud tab and taps the account's one video, keeping the Intent it starts. */
    private void tapVideo(String phone, String sn, String duration) throws Exception {
        // One video and no pictures or snapshots, so the cloud tab shows exactly one row.
        video = Screens.device(TestSupport.newAccount(phone), sn, 1, 0, 0).files.get(0);
        MainActivity main = TestSupport.loginFromStart(phone, "123456");
        View root = Screens.tab(main, R.id.rb_bank, TwoFragment.class).getView();
        RecyclerView videos = Screens.list(root, R.id.recycler_picture);
        waitUntil(() -> Screens.rows(videos) == 1);
        // A duration is registered only when given, keyed by the local cache path, before the tap,
        // so it is already there when the player reads the metadata.
        if (duration != null) {
            ShadowMediaMetadataRetriever.addMetadata(localPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
        }
        Screens.row(videos, 0).performClick();
        // getNextStartedActivity removes the Intent from the shadow's queue, so each tap yields it
        // once.
        open = shadowOf(main).getNextStartedActivity();
    }

    private void play() {
        // setup drives the activity through create, start and resume, as a real launch would.
        controller = Robolectric.buildActivity(VideoPlayActivity.class, open).setup();
        player = controller.get();
        // Each test that calls this expects playback to start; the failed-download test avoids
        // play for that reason.
        waitUntil(() -> videoView().isPlaying());
    }

    private String localPath() {
        // The cache path is where the download lands; tests read it and also use it as the
        // metadata key.
        return StoragePaths.getCacheDirectory() + File.separator + video.filename;
    }

    private VideoView videoView() {
        return (VideoView) player.findViewById(R.id.videoView);
    }

    /** Clicks and runs what is due now (ButterKnife re-enables clicks through a posted task). */
    private void click(int id) {
        player.findViewById(id).performClick();
        Screens.idle();
    }

    private File[] folder(String name) {
        // listFiles returns null when the folder does not exist, which tests must allow for.
        return new File(StoragePaths.getAppDirectory(player), name).listFiles();
    }

    private static Bitmap frame() {
        // A blank 64×48 ARGB bitmap is enough for the player to encode, and for sameAs to compare
        // against later.
        return Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void downloadsOnceThenPlaysCacheAndGoesFullScreen() throws Exception {
        openFromCloudTab("13600000011", "8600136000011", null);
        assertEquals(video.filename, ((TextView) player.findViewById(R.id.title_center_tv)).getText().toString());
        // The buffering panel is hidden once playback runs.
        assertEquals(View.GONE, player.findViewById(R.id.rl_buffer).getVisibility());
        // The cached file holds exactly the bytes the server stored.
        assertArrayEquals(video.bytes, Files.readAllBytes(new File(localPath()).toPath()));
        // A preference keyed by the file name is set to true after the download.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(player).getBoolean(video.filename, false));
        // The first player is torn down fully before a second one is built from the same Intent.
        controller.pause().stop().destroy();

        // Second open: the server no longer has the file, so only the cached copy can play.
        video.deleted = true;
        // The server copy is now deleted, so this player can only play the cached file.
        play();
        // The player is still open, so it did not fail the way an unserved download does.
        assertFalse(player.isFinishing());

        // The full-screen button only requests landscape; the test delivers the rotation itself.
        click(R.id.iv_all);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, player.getRequestedOrientation());
        Configuration land = new Configuration(player.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Robolectric does not rotate by itself, so the landscape configuration is handed to the
        // controller to reach the layout code.
        controller.configurationChange(land);
        assertEquals(View.GONE, player.findViewById(R.id.ll_operate).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.include_title_video).getVisibility());
        // In landscape, back asks for portrait instead of finishing.
        player.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT, player.getRequestedOrientation());
        assertFalse(player.isFinishing());
        Configuration port = new Configuration(land);
        port.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(port);
        assertEquals(View.VISIBLE, player.findViewById(R.id.ll_operate).getVisibility());
        // A second back, now in portrait, closes the player.
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    /** A download the server can't serve closes the player, and its progress ticks stop with the screen. */
    @Test
    public void failedDownloadClosesThePlayerAndItsTicksStop() throws Exception {
        // Only tapVideo runs here, because play would wait for playback that never starts.
        tapVideo("13600000014", "8600136000014", null);
        // The file is deleted after the tap but before the player is built, so the download fails.
        video.deleted = true;
        controller = Robolectric.buildActivity(VideoPlayActivity.class, open).setup();
        player = controller.get();
        waitUntil(player::isFinishing);
        assertEquals("播放失败", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
        // Half a second of real time lets any leftover progress ticks run after destroy.
        Screens.settle(500);
    }

    @Test
    public void stillFrameIsSavedAsJpegInImageFolder() throws Exception {
        openFromCloudTab("13600000012", "8600136000012", null);
        // Advancing the main looper 2.3 s moves playback forward, so the current position is past
        // zero.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
        long position = videoView().getCurrentPosition();
        assertTrue(position > 0);
        // The shadow takes the frame time in microseconds while the position is in milliseconds;
        // for example, 2300 ms becomes 2,300,000 µs.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(localPath()), position * 1000, frame());
        click(R.id.ll_take_picture);
        File[] images = folder("Image");
        assertEquals(1, images.length);
        assertTrue(images[0].getName().endsWith(".jpg"));
        byte[] jpeg = Files.readAllBytes(images[0].toPath());
        // Every JPEG starts with the bytes 0xFF 0xD8.
        assertTrue(jpeg.length > 2 && (jpeg[0] & 0xff) == 0xFF && (jpeg[1] & 0xff) == 0xD8);
        // The preview of the taken frame is visible, and the still button stays unclickable while
        // it shows.
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_frame).getVisibility());
        assertFalse(player.findViewById(R.id.ll_take_picture).isClickable());
        // After 1.6 s more, the preview is gone and the button works again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(View.GONE, player.findViewById(R.id.iv_frame).getVisibility());
        assertTrue(player.findViewById(R.id.ll_take_picture).isClickable());
    }

    /** A still at a position with no frame leaves no empty file behind. */
    @Test
    public void stillFrameWithoutAFrameLeavesNoFile() throws Exception {
        openFromCloudTab("13600000415", "8600136000415", null);
        // No frame is registered for this path, so the capture finds none.
        click(R.id.ll_take_picture);
        File[] images = folder("Image");
        // A folder that was never made, or an empty one, both mean no file was written.
        assertTrue(images == null || images.length == 0);
    }

    /** Two taps cut [first, second]; a clip left running ends with the countdown (never at -1). */
    @Test
    public void clipIsCutByTwoTapsOrByTheCountdown() throws Exception {
        // A duration of "20000" is registered, so the player reports 20 s.
        openFromCloudTab("13600000013", "8600136000013", "20000");
        assertEquals(20000, videoView().getDuration());
        // The first tap marks the clip start and shows tv_click.
        click(R.id.ll_take_video);
        assertEquals(View.VISIBLE, player.findViewById(R.id.tv_click).getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // About 2.1 s later, the second tap ends the clip and writes it to the Video folder.
        click(R.id.ll_take_video);
        File[] clips = folder("Video");
        assertEquals(1, clips.length);
        assertArrayEquals(video.bytes, Files.readAllBytes(clips[0].toPath()));
        Bitmap first = frame();
        // A time of -1 lets the retriever return any frame, so the clip's preview finds this
        // bitmap.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(clips[0].getPath()), -1, first);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ImageView shown = (ImageView) player.findViewById(R.id.iv_frame);
        waitUntil(() -> shown.getVisibility() == View.VISIBLE);
        assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap().sameAs(first));
        // Deleting the first clip means the next folder count covers only the clip made by the
        // countdown.
        assertTrue(clips[0].delete());

        // Waiting 1.6 s lets the preview hide, so the capture buttons work again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        click(R.id.ll_take_video);
        // A single tap followed by 20 s of looper time lets the countdown run out and end the clip
        // on its own.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        clips = folder("Video");
        assertEquals(1, clips.length);
        assertArrayEquals(video.bytes, Files.readAllBytes(clips[0].toPath()));
    }

    /** No frame can be taken at the position: both capture buttons come back. */
    @Test
    public void noFrameGivesTheCaptureButtonsBack() throws Exception {
        openFromCloudTab("13600000081", "8600136000081", null);
        // With no frame registered, the capture fails, yet the preview stays hidden and both
        // buttons stay clickable.
        click(R.id.ll_take_picture);
        assertEquals(View.GONE, player.findViewById(R.id.iv_frame).getVisibility());
        assertTrue(player.findViewById(R.id.ll_take_picture).isClickable());
        assertTrue(player.findViewById(R.id.ll_take_video).isClickable());
    }

    @Test
    public void fullScreenPlayerAndDeviceShowFromTheirIntents() throws Exception {
        TestSupport.server();
        // The URL points at the stub server's file path, taken from its base URL.
        String url = TestSupport.server().baseUrl() + "file/20240503_080000_C3.mp4";
        VideoAllScreenActivity all = Robolectric.buildActivity(VideoAllScreenActivity.class,
                new Intent().putExtra("path", url)).setup().get();
        VideoView view = (VideoView) all.findViewById(R.id.videoView);
        waitUntil(view::isPlaying);
        // The buffer label reaches 100% once the stream plays.
        assertEquals("100%", ((TextView) all.findViewById(R.id.buffer_percent)).getText().toString());

        // DeviceShowActivity shows the "name" extra as its title.
        DeviceShowActivity show = Robolectric.buildActivity(DeviceShowActivity.class,
                new Intent().putExtra("name", "我的记录仪")).setup().get();
        TextView title = (TextView) show.findViewById(R.id.title_center_tv);
        assertEquals("我的记录仪", title.getText().toString());
        // Tapping the title starts the cut.
        title.performClick();
        Screens.idle();
        // its fixed video is not here, so the cut starts and then reports its failure
        waitUntil(() -> "裁剪失败".equals(ShadowToast.getTextOfLatestToast()));
        // showedToast searches every toast shown, so the earlier start message still counts after
        // the failure toast replaced it.
        assertTrue(ShadowToast.showedToast("开始裁剪"));
        assertNotNull(show);
    }
}
