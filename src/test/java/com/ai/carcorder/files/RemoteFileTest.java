/*
 * Robolectric tests for the device-files screen and for submitting a file to a mission, run
 * against the stub server's Store. Each test seeds an account and recorders through
 * Screens.device, logs in with TestSupport, and then walks the screens. It clicks views, builds
 * each activity that a click starts, and asserts on list row counts, toasts and the Store records
 * the server changed. Answers arrive asynchronously, so each check that depends on one polls with
 * waitUntil instead of asserting at once.
 */
package com.ai.carcorder.files;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ai.carcorder.R;
import com.ai.carcorder.TestSupport;
import com.ai.carcorder.mvp.DeviceInfoActivity;
import com.ai.carcorder.mvp.MainActivity;
import com.ai.carcorder.mvp.MissionActionActivity;
import com.ai.carcorder.mvp.RemoteFileActivity;
import com.ai.carcorder.mvp.fragment.FourFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static com.ai.carcorder.TestSupport.waitUntil;
import static com.ai.carcorder.files.Screens.confirm;
import static com.ai.carcorder.files.Screens.file;
import static com.ai.carcorder.files.Screens.list;
import static com.ai.carcorder.files.Screens.row;
import static com.ai.carcorder.files.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A device's files (RemoteFileActivity with "id") and submitting files for a mission. */
@RunWith(RobolectricTestRunner.class)
public class RemoteFileTest {

    /**
     * The idle call runs the main-looper tasks that the click posted, so any activity or dialog it
     * opens exists before the test looks for it.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Screens.idle();
    }

    @Test
    public void deviceFilesListOnlyThatDeviceAndApplyActions() throws Exception {
        // The first recorder holds three videos and the second holds two, so a row count of two
        // later shows that only the chosen recorder's files are listed.
        Store.Account account = TestSupport.newAccount("13600000021");
        Screens.device(account, "8600136000021", 3, 0, 0);
        Store.Device second = Screens.device(account, "8600136000022", 2, 0, 0);
        MainActivity main = TestSupport.loginFromStart("13600000021", "123456");
        RecyclerView devices = (RecyclerView) main.findViewById(R.id.recycler);
        // Both recorders must be listed before a row is tapped; tapping earlier could fail to find
        // the row's view holder.
        waitUntil(() -> rows(devices) == 2);
        // Row 1 is the second recorder, as the id check that follows confirms.
        row(devices, 1).performClick();
        DeviceInfoActivity info = TestSupport.next(main);
        click(info, R.id.rl_file);
        RemoteFileActivity files = TestSupport.next(info);
        // The screen gets the recorder through the "id" extra; a missing extra would read as 0 and
        // not match.
        assertEquals(second.id, files.getIntent().getIntExtra("id", 0));
        RecyclerView videos = list(files.getWindow().getDecorView(), R.id.recycler_picture);
        // Two rows means the second recorder's v00 and v01, not the first recorder's three videos.
        waitUntil(() -> rows(videos) == 2);

        // The title's right text is tapped before the row, so the row tap is followed by delete on
        // the selection and then the dialog's confirm.
        click(files, R.id.title_right_tv);
        row(videos, 0).performClick();
        click(files, R.id.tv_delete);
        confirm();
        waitUntil(() -> rows(videos) == 1);
        // Names are sn_v00, sn_v01 with the newest first, so deleting row 0 (v00) leaves v01 as
        // the only row.
        assertEquals("8600136000022_v01.mp4", ((TextView) row(videos, 0).findViewById(R.id.tv_title_pic)).getText().toString());
        // The deletion reached the server: the Store's record for v00 is flagged deleted.
        assertTrue(file(second, "8600136000022_v00.mp4").deleted);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
    }

    /** Account info without a file type list: a device's files open on the three built-in tabs. */
    @Test
    public void noFileTypeListOpensOnBuiltInTabs() throws Exception {
        Store.Device d = Screens.device(TestSupport.newAccount("13600000082"), "8600136000082", 2, 0, 0);
        TestSupport.loginFromStart("13600000082", "123456");
        // The type list is cleared after login, on the shared account info, so the activity built
        // next reads null for it.
        org.robolectric.util.ReflectionHelpers.setField(com.ai.carcorder.CarApplication.getInstance().accountInfo, "file_type", null);
        RemoteFileActivity files = Robolectric.buildActivity(RemoteFileActivity.class, new Intent().putExtra("id", d.id)).setup().get();
        // With no type list, the tab bar still has exactly three tabs.
        assertEquals(3, ((TabLayout) files.findViewById(R.id.tl_two)).getTabCount());
        RecyclerView videos = list(files.getWindow().getDecorView(), R.id.recycler_picture);
        // The first tab lists the recorder's two videos.
        waitUntil(() -> rows(videos) == 2);
    }

    @Test
    public void lateAnswersRefreshesAndLeaving() throws Exception {
        // This recorder has 3 videos and 2 pictures, which is what the shared step expects to find
        // on its first two tabs.
        Store.Device d = Screens.device(TestSupport.newAccount("13600000023"), "8600136000024", 3, 2, 0);
        MainActivity main = TestSupport.loginFromStart("13600000023", "123456");
        ActivityController<RemoteFileActivity> files = Robolectric.buildActivity(RemoteFileActivity.class,
                new Intent(main, RemoteFileActivity.class).putExtra("id", d.id)).setup();
        // Destroying the activity is the leave step, so the shared check that nothing calls back
        // afterwards runs against a destroyed screen.
        Screens.lateAnswersRefreshesAndLeaving(files.get().getWindow().getDecorView(), d, files::destroy);
    }

    @Test
    public void filesSubmittedForAJoinedMission() throws Exception {
        Store.Account account = TestSupport.newAccount("13600000022");
        Screens.device(account, "8600136000023", 2, 0, 0);
        // Status "1" is a joined mission, the state in which the mission screen offers a commit
        // button.
        Store.UserTask joined = new Store.UserTask();
        joined.status = "1";
        account.tasks.put(1, joined);
        MainActivity main = TestSupport.loginFromStart("13600000022", "123456");
        // Tab 1 of the mission tab lists joined missions in recycler_2.
        View four = Screens.tab(main, R.id.rb_mission, FourFragment.class).getView();
        ((TabLayout) four.findViewById(R.id.tl_mission)).getTabAt(1).select();
        RecyclerView received = list(four, R.id.recycler_2);
        waitUntil(() -> rows(received) == 1);
        row(received, 0).performClick();
        MissionActionActivity action = TestSupport.next(main);
        // Commit starts the files screen for a result instead of opening it directly.
        click(action, R.id.btn_commit);

        // The started Intent is taken from the shadow and used to build the files screen, because
        // Robolectric does not launch it on its own.
        ShadowActivity.IntentForResult started = shadowOf(action).getNextStartedActivityForResult();
        assertEquals(RemoteFileActivity.class.getName(), started.intent.getComponent().getClassName());
        RemoteFileActivity files = Robolectric.buildActivity(RemoteFileActivity.class, started.intent).setup().get();
        RecyclerView videos = list(files.getWindow().getDecorView(), R.id.recycler_picture);
        waitUntil(() -> rows(videos) == 2);
        // Row 1 is v01, which is the file_id the server records on submit.
        row(videos, 1).performClick();
        // Another mission joined meanwhile: the mission tab's reload shows it.
        Store.UserTask other = new Store.UserTask();
        other.status = "1";
        account.tasks.put(5, other);
        click(files, R.id.btn_submit);
        confirm();
        waitUntil(files::isFinishing);
        assertEquals("提交成功，等待审核", ShadowToast.getTextOfLatestToast());
        // Submitting moves the task from "1" to "2" and stores the chosen file's name.
        assertEquals("2", joined.status);
        assertEquals("8600136000023_v01.mp4", joined.file_id);
        assertEquals(Activity.RESULT_OK, shadowOf(files).getResultCode());

        // Robolectric does not return results by itself, so the files screen's result is handed to
        // the mission screen here.
        shadowOf(action).receiveResult(started.intent, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
        assertEquals("已提交", ((TextView) action.findViewById(R.id.ctv_two)).getText().toString());
        assertEquals("审核中", ((TextView) action.findViewById(R.id.ctv_three)).getText().toString());
        assertEquals(View.GONE, action.findViewById(R.id.ll_btn_bottom).getVisibility());
        // The mission tab reloads after the submit, and the list now holds task 1 and task 5.
        waitUntil(() -> rows(received) == 2);
    }
}
