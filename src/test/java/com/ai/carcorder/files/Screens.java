package com.ai.carcorder.files;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ai.carcorder.R;
import com.ai.carcorder.TestSupport;
import com.ai.carcorder.mvp.MainActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Fixtures and screen steps shared by the files, video and mission tests. */
public final class Screens {
    private Screens() {
    }

    /**
     * A recorder bound to the account: a copy of the seeded 860000000000003 under a new serial and
     * id, holding the given numbers of videos (type 1), pictures (2) and snapshots (3), newest first
     * in the order of their names (sn_v00.mp4, sn_v01.mp4, ...).
     */
    public static Store.Device device(Store.Account account, String sn, int videos, int pictures, int snaps) {
        Store store = TestSupport.server().store();
        synchronized (store) {
            Store.Device seeded = store.device("860000000000003");
            Store.Device d = new Store.Device();
            d.id = store.nextId++;
            d.sn = sn;
            d.name = "车" + sn.substring(sn.length() - 4);
            d.status = 1;
            d.account_id = account.id;
            d.fixes = new ArrayList<>(seeded.fixes);
            int[] counts = {videos, pictures, snaps};
            String[] names = {"_v%02d.mp4", "_p%02d.jpg", "_s%02d.jpg"};
            for (int type = 1; type <= 3; type++) {
                Store.FileItem model = null;
                for (Store.FileItem f : seeded.files) {
                    model = f.type == type ? f : model;
                }
                for (int i = 0; i < counts[type - 1]; i++) {
                    Store.FileItem f = new Store.FileItem();
                    f.type = type;
                    f.filename = sn + String.format(names[type - 1], i);
                    f.time = 1700000000000L - i * 60000L;
                    f.bytes = model.bytes;
                    f.thumb = model.thumb;
                    d.files.add(f);
                }
            }
            store.devices.add(d);
            return d;
        }
    }

    public static Store.FileItem file(Store.Device d, String name) {
        for (Store.FileItem f : d.files) {
            if (f.filename.equals(name)) {
                return f;
            }
        }
        throw new AssertionError("no file " + name);
    }

    /** Clicks a bottom tab of MainActivity and returns the fragment it shows. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T tab(MainActivity main, int radioId, Class<T> cls) {
        main.findViewById(radioId).performClick();
        idle();
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(cls.getName());
        assertNotNull(f);
        return (T) f;
    }

    public static RecyclerView list(View root, int id) {
        return (RecyclerView) root.findViewById(id);
    }

    public static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** Scrolls the row into view (binding it, which asks for the next page at the last row) and returns it. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** Clicks the confirm button of the dialog shown last (dialog_pic_edit). */
    public static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_commit).performClick();
        idle();
    }

    /** Lets requests land for about ms milliseconds of real time, for checks that nothing more comes. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * On a files screen showing d's 3 videos and 2 pictures: an answer that lands
     * after its tab was left goes to that tab; a refresh drops the ticks; an empty refresh empties
     * the tab; nothing calls back once leave has run while a request was out.
     */
    static void lateAnswersRefreshesAndLeaving(View root, Store.Device d, Runnable leave) {
        TabLayout tabs = (TabLayout) root.findViewById(R.id.tl_two);
        RecyclerView videos = list(root, R.id.recycler_picture);
        TestSupport.waitUntil(() -> rows(videos) == 3);
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        settle(1000);
        assertEquals(3, rows(videos));
        assertEquals(2, rows(list(root, R.id.recycler_video)));
        assertEquals(View.VISIBLE, videos.getVisibility());

        root.findViewById(R.id.title_right_tv).performClick();
        row(videos, 0).performClick();
        row(videos, 2).performClick();
        d.files.get(0).deleted = true;
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(root.findViewById(R.id.srl), "mListener");
        refresh.onRefresh();
        TestSupport.waitUntil(() -> rows(videos) == 2);
        ShadowToast.reset();
        root.findViewById(R.id.tv_lock).performClick();
        assertEquals("请选择文件", ShadowToast.getTextOfLatestToast());

        d.files.get(1).deleted = d.files.get(2).deleted = true;
        refresh.onRefresh();
        TestSupport.waitUntil(() -> rows(videos) == 0 && root.findViewById(R.id.ll_media_fail).getVisibility() == View.VISIBLE);

        tabs.getTabAt(2).select();
        leave.run();
        settle(1000);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
