/*
 * Robolectric tests for the feedback and fault-report conversations, run against the stub server's
 * Store. Each test seeds an account's feedback rows and logs in. It then opens FeedBackActivity
 * from the profile tab and checks that the newest page loads first and that pulls bring in older
 * rows. It also checks sending a message and copying a row's text on a long press. The row helper
 * writes straight into the account's Store list, shown lays out the RecyclerView and reads the
 * visible bubble of each row, and pull fires the refresh listener the way a swipe would.
 */
package com.ai.carcorder;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ai.carcorder.mvp.FeedBackActivity;
import com.ai.carcorder.mvp.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static com.ai.carcorder.ProfileTest.click;
import static com.ai.carcorder.ProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feedback and fault-report conversations. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    /**
     * Runs queued main-looper work after each test so nothing posted by one test runs inside the
     * next.
     */
    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void row(Store.Account a, int type, String who, String content) {
        Store.Feedback f = new Store.Feedback();
        f.type_id = type;
        f.who = who;
        f.content = content;
        // The day digit cycles from 1 to 9 with the list size, so each row gets a parseable
        // timestamp. For example, the eleventh row is added when size is 10, and 10 % 9 + 1 gives
        // day 2.
        f.created_at = "2024-05-0" + (1 + a.feedback.size() % 9) + " 10:00:00";
        a.feedback.add(f);
    }

    /** The texts the rows show, top to bottom. */
    private static List<String> shown(RecyclerView list) {
        // The list is measured and laid out 20000 pixels tall so every adapter position has a
        // bound view holder; a row left out of layout would have none and the loop would fail on
        // it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            // A row shows either the user bubble or the system bubble, so the text is read from
            // whichever one is visible.
            boolean user = item.findViewById(R.id.detail_ll_user).getVisibility() == View.VISIBLE;
            texts.add(text(item, user ? R.id.detail_tv_user : R.id.detail_tv_sysc));
        }
        return texts;
    }

    private static void pull(FeedBackActivity feed) throws Exception {
        SwipeRefreshLayout srl = feed.findViewById(R.id.srl);
        // SwipeRefreshLayout keeps its listener in the private mListener field with no getter, so
        // it is read by reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is set first so that the wait below lasts until the activity clears it;
        // without this the wait would pass at once.
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
        TestSupport.waitUntil(() -> !srl.isRefreshing());
    }

    @Test
    public void conversationPagesSendAndCopy() throws Exception {
        // Rows 1 to 13 are type 1 and alternate user (odd) with admin (even); one more row is type
        // 2, so the store holds 14 rows in all.
        Store.Account a = TestSupport.newAccount("13500000031");
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 13; i++) {
            row(a, 1, i % 2 == 1 ? "user" : "admin", "意见" + i);
            expected.add("意见" + i);
        }
        row(a, 2, "user", "记录仪无法开机");
        MainActivity main = TestSupport.loginFromStart("13500000031", "123456");
        View tab = ProfileTest.myTab(main).getView();

        click(tab.findViewById(R.id.rl_feedback));
        FeedBackActivity feed = TestSupport.next(main);
        assertEquals("意见反馈", text(feed.getWindow().getDecorView(), R.id.title_center_tv));
        RecyclerView list = feed.findViewById(R.id.recycler);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // the newest page first, oldest at the top; a pull puts the older page above it
        assertEquals(expected.subList(3, 13), shown(list));
        pull(feed);
        assertEquals(expected, shown(list));
        ShadowToast.reset();
        // A third load finds nothing older, so it shows the "no more data" toast and the count
        // stays 13.
        pull(feed);
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(13, list.getAdapter().getItemCount());

        EditText input = feed.findViewById(R.id.input_et);
        // A whitespace-only message is refused, and the store still holds its 14 seeded rows.
        input.setText("   ");
        feed.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(14, a.feedback.size());
        input.setText("希望增加夜间模式");
        feed.findViewById(R.id.btn_send).performClick();
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 14);
        // Index 14 is the first row past the 14 seeded ones, stored as type 1 because it was sent
        // from the feedback screen.
        assertEquals("希望增加夜间模式", a.feedback.get(14).content);
        assertEquals(1, a.feedback.get(14).type_id);
        assertEquals("希望增加夜间模式", shown(list).get(13));
        assertEquals("", input.getText().toString());

        // a long press copies the text the row shows, the reply's as well as the user's
        ClipboardManager clipboard = (ClipboardManager) feed.getSystemService(Context.CLIPBOARD_SERVICE);
        // Position 1 is 意见2, an even-numbered admin row, so it sits in the system bubble.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.detail_ll_sysc).performLongClick();
        assertEquals("意见2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        list.findViewHolderForAdapterPosition(13).itemView.findViewById(R.id.detail_ll_user).performLongClick();
        assertEquals("希望增加夜间模式", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The fault-report entry opens the same activity class, and it lists only the single
        // type-2 row.
        click(tab.findViewById(R.id.rl_exception));
        FeedBackActivity hitch = TestSupport.next(main);
        assertEquals("故障报修", text(hitch.getWindow().getDecorView(), R.id.title_center_tv));
        RecyclerView hitchList = hitch.findViewById(R.id.recycler);
        TestSupport.waitUntil(() -> hitchList.getAdapter().getItemCount() > 0);
        assertEquals(1, hitchList.getAdapter().getItemCount());
        assertEquals("记录仪无法开机", shown(hitchList).get(0));
    }
}
