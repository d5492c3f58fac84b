/*
 * Tests the cloud files tab of the main screen. Each test seeds an account and a device with files
 * in the shared store, logs in, and switches to TwoFragment. It then pages, refreshes, opens
 * viewers, selects rows, and locks, deletes or downloads files, checking the results on screen and
 * in the store. cloudTab, or the code that stands in for it, sets root, and the helpers tabs and
 * click read root, so one of them must run first. Changes made to the shared store are restored in
 * a finally block.
 */
package com.ai.carcorder.files;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ai.carcorder.R;
import com.ai.carcorder.TestSupport;
import com.ai.carcorder.mvp.LookBigPicActivity;
import com.ai.carcorder.mvp.MainActivity;
import com.ai.carcorder.mvp.VideoPlayActivity;
import com.ai.carcorder.mvp.adapter.FileAdapter;
import com.ai.carcorder.mvp.fragment.TwoFragment;
import com.ai.carcorder.mvp.model.bean.resp.FileResp;
import com.chad.library.adapter.base.BaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.ai.carcorder.TestSupport.waitUntil;
import static com.ai.carcorder.files.Screens.confirm;
import static com.ai.carcorder.files.Screens.file;
import static com.ai.carcorder.files.Screens.list;
import static com.ai.carcorder.files.Screens.row;
import static com.ai.carcorder.files.Screens.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cloud files tab (MainActivity's rb_bank, TwoFragment). */
@RunWith(RobolectricTestRunner.class)
public class CloudFilesTest {

    /**
     * The fragment's view, from which every lookup starts.
     */
    private View root;

    private View cloudTab(String phone) {
        MainActivity main = TestSupport.loginFromStart(phone, "123456");
        root = Screens.tab(main, R.id.rb_bank, TwoFragment.class).getView();
        return root;
    }

    private TabLayout tabs() {
        return (TabLayout) root.findViewById(R.id.tl_two);
    }

    private void click(int id) {
        root.findViewById(id).performClick();
        // Each click is followed by Screens.idle, so the work posted by the click can run before
        // the next step.
        Screens.idle();
    }

    @Test
    public void tabsPagesRefreshEmptyPanelAndOpen() throws Exception {
        // The later checks show this device gets 12 videos, 1 picture and no snapshots.
        Store.Device d = Screens.device(TestSupport.newAccount("13600000001"), "8600136000001", 12, 1, 0);
        cloudTab("13600000001");
        assertEquals(3, tabs().getTabCount());
        assertEquals("视频", tabs().getTabAt(0).getText());
        assertEquals("抓拍", tabs().getTabAt(2).getText());
        RecyclerView videos = list(root, R.id.recycler_picture);
        // A page holds 10 rows. Reaching row 9, the last row of the first page, brings in the
        // remaining 2.
        waitUntil(() -> rows(videos) == 10);
        row(videos, 9);
        waitUntil(() -> rows(videos) == 12);

        for (int i = 0; i < 5; i++) {
            // Marks the first five videos deleted on the server only, so only a reload can show
            // the change.
            d.files.get(i).deleted = true;
        }
        SwipeRefreshLayout srl = (SwipeRefreshLayout) root.findViewById(R.id.srl);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(srl, "mListener")).onRefresh();
        // After the refresh, 12 - 5 = 7 rows are left.
        waitUntil(() -> rows(videos) == 7);

        tabs().getTabAt(2).select();
        // The third tab has no files, so the empty panel appears.
        waitUntil(() -> root.findViewById(R.id.ll_media_fail).getVisibility() == View.VISIBLE);
        tabs().getTabAt(1).select();
        RecyclerView pictures = list(root, R.id.recycler_video);
        waitUntil(() -> rows(pictures) == 1);
        row(pictures, 0).performClick();
        Intent pic = shadowOf((android.app.Activity) root.getContext()).getNextStartedActivity();
        assertEquals(LookBigPicActivity.class.getName(), pic.getComponent().getClassName());
        // The picture viewer gets the file's download URL.
        assertTrue(pic.getStringExtra("urlkey").endsWith("/file/8600136000001_p00.jpg"));

        tabs().getTabAt(0).select();
        row(videos, 0).performClick();
        Intent video = shadowOf((android.app.Activity) root.getContext()).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        // v00 to v04 are deleted, so row 0 is now v05.
        assertEquals("8600136000001_v05.mp4", video.getStringExtra("name"));
        assertTrue(video.getStringExtra("path").endsWith("/file/8600136000001_v05.mp4"));
    }

    @Test
    public void selectedFilesAreLockedDeletedAndDownloaded() throws Exception {
        Store.Device d = Screens.device(TestSupport.newAccount("13600000002"), "8600136000002", 3, 2, 0);
        cloudTab("13600000002");
        RecyclerView videos = list(root, R.id.recycler_picture);
        waitUntil(() -> rows(videos) == 3);

        click(R.id.title_right_tv);
        // The first click on title_right_tv enters selection mode: the button text changes and the
        // bottom action bar is shown.
        assertEquals("取消", ((TextView) root.findViewById(R.id.title_right_tv)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_bottom_fun).getVisibility());
        row(videos, 0).performClick();
        // Ticks rows 0 and 2, leaving row 1 unticked.
        row(videos, 2).performClick();
        click(R.id.tv_lock);
        confirm();
        // the server stores the locks before its answer reaches the app: wait for the answer's toast
        waitUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", file(d, "8600136000002_v00.mp4").lock);
        assertEquals("1", file(d, "8600136000002_v02.mp4").lock);
        // The unticked middle file keeps lock "0".
        assertEquals("0", file(d, "8600136000002_v01.mp4").lock);
        waitUntil(() -> row(videos, 0).findViewById(R.id.ll_lock_pic).getVisibility() == View.VISIBLE);
        // When the lock finishes, selection mode ends and the bottom bar is hidden.
        assertEquals(View.GONE, root.findViewById(R.id.ll_bottom_fun).getVisibility());

        click(R.id.title_right_tv);
        row(videos, 1).performClick();
        click(R.id.tv_delete);
        confirm();
        // Deleting v01 leaves 3 - 1 = 2 rows.
        waitUntil(() -> rows(videos) == 2);
        assertTrue(file(d, "8600136000002_v01.mp4").deleted);

        tabs().getTabAt(1).select();
        RecyclerView pictures = list(root, R.id.recycler_video);
        waitUntil(() -> rows(pictures) == 2);
        click(R.id.title_right_tv);
        row(pictures, 1).performClick();
        click(R.id.tv_download);
        confirm();
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("文件位置"));
        // The toast is the prefix followed by the path, so cutting off the prefix leaves the saved
        // file's path.
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("文件位置\r\n".length()));
        assertEquals("Image", saved.getParentFile().getName());
        assertTrue(saved.getName().endsWith(".jpg"));
        // The saved file's bytes must match the bytes the store serves for p01.
        assertArrayEquals(file(d, "8600136000002_p01.jpg").bytes, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void lateAnswersRefreshesAndLeaving() throws Exception {
        Store.Device d = Screens.device(TestSupport.newAccount("13600000004"), "8600136000004", 3, 2, 0);
        MainActivity main = TestSupport.loginFromStart("13600000004", "123456");
        TwoFragment two = Screens.tab(main, R.id.rb_bank, TwoFragment.class);
        Screens.lateAnswersRefreshesAndLeaving(two.getView(), d,
                () -> main.getSupportFragmentManager().beginTransaction().remove(two).commitNow());
    }

    /** FileAdapter (no screen uses it yet) loads a row's picture with the row's context. */
    @Test
    public void fileAdapterBindsARow() {
        FileAdapter adapter = new FileAdapter() { };
        adapter.setNewData(new ArrayList<>(java.util.Collections.singletonList(new FileResp())));
        BaseViewHolder holder = new BaseViewHolder(View.inflate(RuntimeEnvironment.getApplication(), R.layout.list_item_file, null));
        // The test passes if binding the row does not throw, and it makes no assertions.
        adapter.bindViewHolder(holder, 0);
    }

    /** Rules: paging follows hasMore; ticks map to file_id in order; video or picture by name; fallback tabs. */
    @Test
    public void pagingSelectionNamesAndFallbackTabs() throws Exception {
        // Per the checks below, 20 videos and 1 snapshot. v00 is renamed to .ts and the snapshot
        // to .png to test how the type is chosen by file name.
        Store.Device d = Screens.device(TestSupport.newAccount("13600000003"), "8600136000003", 20, 0, 1);
        Store.FileItem ts = d.files.get(0);
        ts.filename = "8600136000003_v00.ts";
        file(d, "8600136000003_s00.jpg").filename = "8600136000003_s00.png";
        Store store = TestSupport.server().store();
        List<Store.Title> titles = store.file_type;
        MainActivity main;
        try {
            // The store is locked while it is changed, as in newAccount, so server threads do not
            // read the list while it is being swapped.
            synchronized (store) {
                store.file_type = new ArrayList<>();
            }
            // Only login and opening the tab happen while there are no file types, so the tabs
            // must come from the built-in fallback.
            main = TestSupport.loginFromStart("13600000003", "123456");
            RecyclerView devices = (RecyclerView) main.findViewById(R.id.recycler);
            waitUntil(() -> rows(devices) == 1);
            root = Screens.tab(main, R.id.rb_bank, TwoFragment.class).getView();
        } finally {
            synchronized (store) {
                store.file_type = titles;
            }
        }
        assertEquals(3, tabs().getTabCount());
        assertEquals("图片", tabs().getTabAt(1).getText());

        // hasMore: page 2 is the last, so a file added later is not asked for.
        RecyclerView videos = list(root, R.id.recycler_picture);
        waitUntil(() -> rows(videos) == 10);
        row(videos, 9);
        // 20 files make exactly two pages of 10, and the screen stops asking for more after page
        // 2.
        waitUntil(() -> rows(videos) == 20);
        // A file added later under the same account would show up if a third page were requested.
        Screens.device(store.account("13600000003"), "8600136000013", 1, 0, 0).files.get(0).time = 1;
        row(videos, 19);
        Screens.settle(1500);
        // After 1.5 s of settling, the count is still 20, so no third request was made.
        assertEquals(20, rows(videos));

        // file_id: the names of the ticked rows, an untick drops its row.
        click(R.id.title_right_tv);
        row(videos, 2).performClick();
        row(videos, 0).performClick();
        // The ticks go 2, 0, then 2 again, which unticks it, then 1. The selected files end up as
        // v00 and v01, in that order.
        row(videos, 2).performClick();
        row(videos, 1).performClick();
        click(R.id.tv_lock);
        confirm();
        waitUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // ts is the v00 file renamed to .ts, so it is locked by name like any other file.
        assertEquals("1", ts.lock);
        assertEquals("1", file(d, "8600136000003_v01.mp4").lock);
        assertEquals("0", file(d, "8600136000003_v02.mp4").lock);

        // .ts is a video, .png a picture.
        row(videos, 0).performClick();
        // Selection mode ended with the lock, so this click opens the file. A .ts file opens the
        // video player.
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        tabs().getTabAt(2).select();
        RecyclerView snaps = list(root, R.id.recycler_3);
        waitUntil(() -> rows(snaps) == 1);
        row(snaps, 0).performClick();
        // A .png snapshot opens the picture viewer.
        assertEquals(LookBigPicActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
