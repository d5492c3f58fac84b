/*
 * Checks the alarm screen for one device, with alarms written straight into the shared store. Each
 * test logs in, opens the device from the main list, and goes through the device info screen to
 * the alarm screen. It then checks the tab titles, the rows in each tab, and the empty panel. The
 * second test empties the store's warning types and restores them in a finally block, because the
 * store lasts for the whole run.
 */
package com.ai.carcorder;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ai.carcorder.mvp.DeviceInfoActivity;
import com.ai.carcorder.mvp.MainActivity;
import com.ai.carcorder.mvp.WarnActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.ai.carcorder.ProfileTest.click;
import static com.ai.carcorder.ProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A device's alarms by type. */
@RunWith(RobolectricTestRunner.class)
public class WarnTest {

    @After
    public void idle() {
        // Runs the tasks still queued on the main looper, so they do not spill into the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void alarm(Store.Device d, int type, String title, long time) {
        // Adds the alarm to the device's list in the store, and the server answers the screen from
        // that list.
        Store.Alarm alarm = new Store.Alarm();
        alarm.warning_type_id = type;
        alarm.title = title;
        alarm.time = time;
        d.alarms.add(alarm);
    }

    /** Title and time of each row of a list, top to bottom. */
    private static List<String> rows(RecyclerView list) {
        // RecyclerView creates view holders only for rows it lays out, so a 1080 by 5000 layout
        // gives every row a holder and findViewHolderForAdapterPosition never returns null here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            rows.add(text(item, R.id.tv_content_warn) + " " + text(item, R.id.tv_date_warn));
        }
        return rows;
    }

    private static String minute(long ms) {
        // Formats in the default time zone and locale, to the minute, matching the text that the
        // rows are compared against.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    @Test
    public void alarmsByTypeEachShownOnceWithTitleAndTime() throws Exception {
        Store.Account a = TestSupport.newAccount("13500000041");
        Store.Device d = com.ai.carcorder.files.Screens.device(a, "860000013500041", 0, 0, 0);
        // crash2 is later than crash1, so it must come first in the newest-first list.
        long crash1 = 1714698420000L, crash2 = 1714745700000L, shake = 1714522350000L;
        alarm(d, 1, "检测到车辆碰撞", crash1);
        alarm(d, 1, "车辆侧面碰撞", crash2);
        // Type 3 goes to the third tab, and no alarm has type 2, so the second tab stays empty.
        alarm(d, 3, "停车时检测到震动", shake);
        MainActivity main = TestSupport.loginFromStart("13500000041", "123456");

        RecyclerView devices = main.findViewById(R.id.recycler);
        // Lays out the device list once it holds its single row, so that row has a view holder
        // that can be clicked.
        TestSupport.waitUntil(() -> devices.getAdapter().getItemCount() == 1);
        devices.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        devices.layout(0, 0, 1080, 1920);
        devices.findViewHolderForAdapterPosition(0).itemView.performClick();
        DeviceInfoActivity info = TestSupport.next(main);
        click(info.findViewById(R.id.rl_warn));
        WarnActivity warn = TestSupport.next(info);

        TabLayout tabs = warn.findViewById(R.id.tl_warn);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals(Arrays.asList("碰撞告警", "围栏告警", "震动告警"), titles);

        RecyclerView one = warn.findViewById(R.id.recycler_1);
        // Waits for both the list being shown and its rows having landed, because either can come
        // first.
        TestSupport.waitUntil(() -> one.getVisibility() == View.VISIBLE && one.getAdapter().getItemCount() > 0);
        // newest first, each once, time to the minute
        assertEquals(Arrays.asList("车辆侧面碰撞 " + minute(crash2), "检测到车辆碰撞 " + minute(crash1)), rows(one));

        View empty = warn.findViewById(R.id.ll_media_fail);
        tabs.getTabAt(1).select();
        TestSupport.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        // An empty tab shows the empty panel and hides the first tab's list.
        assertEquals(View.GONE, one.getVisibility());

        RecyclerView three = warn.findViewById(R.id.recycler_3);
        tabs.getTabAt(2).select();
        TestSupport.waitUntil(() -> three.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("停车时检测到震动 " + minute(shake)), rows(three));
        // The empty panel goes away again once a tab has rows.
        assertEquals(View.GONE, empty.getVisibility());

        // back to the first tab: what it loaded is shown again, not added to
        tabs.getTabAt(0).select();
        TestSupport.waitUntil(() -> one.getVisibility() == View.VISIBLE);
        // An extra idle lets any repeated load land before the rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows(one).size());
    }

    /** No warning types from the server: the three built-in tabs, the empty panel, no request and no crash. */
    @Test
    public void noWarningTypesShowsBuiltInTabsEmpty() throws Exception {
        Store store = TestSupport.server().store();
        // Copies the list before clearing it, so the finally block can put the same types back for
        // later tests.
        List<Store.Title> types = new ArrayList<>(store.warning_type);
        store.warning_type.clear();
        try {
            Store.Account a = TestSupport.newAccount("13500000042");
            alarm(com.ai.carcorder.files.Screens.device(a, "860000013500042", 0, 0, 0), 1, "检测到车辆碰撞", 1714698420000L);
            MainActivity main = TestSupport.loginFromStart("13500000042", "123456");
            RecyclerView devices = main.findViewById(R.id.recycler);
            TestSupport.waitUntil(() -> devices.getAdapter().getItemCount() == 1);
            com.ai.carcorder.files.Screens.row(devices, 0).performClick();
            DeviceInfoActivity info = TestSupport.next(main);
            click(info.findViewById(R.id.rl_warn));
            WarnActivity warn = TestSupport.next(info);
            TabLayout tabs = warn.findViewById(R.id.tl_warn);
            assertEquals("碰撞告警", String.valueOf(tabs.getTabAt(0).getText()));
            // The built-in tab set still has three tabs when the server returns no types.
            assertEquals(3, tabs.getTabCount());
            tabs.getTabAt(1).select();
            shadowOf(Looper.getMainLooper()).idle();
            // With no types, selecting the second tab shows the empty panel instead of crashing.
            assertEquals(View.VISIBLE, warn.findViewById(R.id.ll_media_fail).getVisibility());
        } finally {
            store.warning_type.addAll(types);
        }
    }
}
