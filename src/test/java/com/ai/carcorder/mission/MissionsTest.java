/*
 * Robolectric tests for the mission tab's three lists (unjoined, joined, completed) and for the
 * screens opened from their rows, run against the stub server's Store. missionTab must run first:
 * it creates the account, seeds task statuses, logs in and opens the tab, and it sets main, four
 * and account for the helpers. Status strings follow the assertions: "1" is joined, "2" is under
 * review, "3" is closed after a cancel, "4" is refused and "5" is completed. Lists load
 * asynchronously, so each check polls the row count with waitUntil.
 */
package com.ai.carcorder.mission;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ai.carcorder.R;
import com.ai.carcorder.TestSupport;
import com.ai.carcorder.files.Screens;
import com.ai.carcorder.mvp.MainActivity;
import com.ai.carcorder.mvp.MissionActionActivity;
import com.ai.carcorder.mvp.MissionBeforeActivity;
import com.ai.carcorder.mvp.MissionCollectActivity;
import com.ai.carcorder.mvp.MissionOverActivity;
import com.ai.carcorder.mvp.MissionResultActivity;
import com.ai.carcorder.mvp.fragment.FourFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;

import static com.ai.carcorder.TestSupport.waitUntil;
import static com.ai.carcorder.files.Screens.row;
import static com.ai.carcorder.files.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The mission tab (FourFragment) and the mission screens, against the server. */
@RunWith(RobolectricTestRunner.class)
public class MissionsTest {

    /**
     * The activity that later screens are started from; TestSupport.next reads the next Intent it
     * launched.
     */
    private MainActivity main;
    /**
     * The mission tab's root view, where the tab bar, the three lists and the refresh layout are
     * looked up.
     */
    private View four;
    /**
     * The Store account of the current test; editing it changes what the server answers next.
     */
    private Store.Account account;

    /**
     * The arguments are id and status pairs, so missionTab(p, 1, "1", 5, "4") seeds task 1 as
     * joined and task 5 as refused; an odd count or a wrong order fails with an index or cast
     * error.
     */
    private void missionTab(String phone, Object... taskAndStatus) throws Exception {
        account = TestSupport.newAccount(phone);
        for (int i = 0; i < taskAndStatus.length; i += 2) {
            task((Integer) taskAndStatus[i], (String) taskAndStatus[i + 1]);
        }
        main = TestSupport.loginFromStart(phone, "123456");
        four = Screens.tab(main, R.id.rb_mission, FourFragment.class).getView();
    }

    /**
     * Tasks are keyed by mission id, so a second call with the same id replaces the earlier task.
     */
    private Store.UserTask task(int id, String status) {
        Store.UserTask t = new Store.UserTask();
        t.status = status;
        account.tasks.put(id, t);
        return t;
    }

    /**
     * The row count is waited for after the tab is selected, because selecting a tab starts its
     * load.
     */
    private RecyclerView list(int tab, int rows) {
        ((TabLayout) four.findViewById(R.id.tl_mission)).getTabAt(tab).select();
        // Tab index 0, 1 or 2 picks recycler_1, recycler_2 or recycler_3.
        RecyclerView list = Screens.list(four, new int[]{R.id.recycler_1, R.id.recycler_2, R.id.recycler_3}[tab]);
        waitUntil(() -> rows(list) == rows);
        return list;
    }

    /** Pulls the list down, as the user does to refresh the current tab. */
    private void refresh() {
        SwipeRefreshLayout srl = (SwipeRefreshLayout) four.findViewById(R.id.srl);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(srl, "mListener")).onRefresh();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Each row is scrolled into view to read its name, which binds it and can load the next page
     * at the last row.
     */
    private static int indexOf(RecyclerView list, String name) {
        for (int i = 0; i < rows(list); i++) {
            if (text(row(list, i), R.id.tv_name_mis).equals(name)) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Opens the row of the named mission and builds the screen it starts. */
    private <T extends Activity> T open(RecyclerView list, String name) {
        // Opening a row starts a screen from main, and TestSupport.next builds it.
        row(list, indexOf(list, name)).performClick();
        return TestSupport.next(main);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Screens.idle();
    }

    @Test
    public void threeTabsPagesEmptyPanelAndRefresh() throws Exception {
        Store store = TestSupport.server().store();
        // Counted before any missions are added, so the expected totals stay correct whatever the
        // store was seeded with.
        int seeded = store.missions.size();
        try {
            synchronized (store) {
                // Ten extra missions are added, enough to fill the first page and force a second.
                for (int id = 9001; id <= 9010; id++) {
                    Store.Mission m = new Store.Mission();
                    m.id = id;
                    m.name = "历史任务" + id;
                    m.begin_at = "2020-01-01 00:00:00";
                    m.end_at = "2020-12-31 23:59:59";
                    m.reward = "10";
                    store.missions.add(m);
                }
            }
            // The account holds mission 4 as completed, which keeps mission 4 off the unjoined
            // list.
            missionTab("13600000031", 4, "5");
            TabLayout tabs = (TabLayout) four.findViewById(R.id.tl_mission);
            assertEquals("未接任务", tabs.getTabAt(0).getText());
            assertEquals("已接任务", tabs.getTabAt(1).getText());
            assertEquals("已完成", tabs.getTabAt(2).getText());
            RecyclerView unreceived = Screens.list(four, R.id.recycler_1);
            // The first page holds ten rows.
            waitUntil(() -> rows(unreceived) == 10);
            // Binding row 9, the last, asks for page 2.
            row(unreceived, 9);
            // After page 2 the list holds every mission except the account's mission 4, which
            // gives seeded + 10 − 1 rows.
            waitUntil(() -> rows(unreceived) == seeded + 10 - 1);
            // a refresh (pulled at the top of the list) after the last page shows page 1 again,
            // and its last row asks for page 2 again
            row(unreceived, 0);
            refresh();
            waitUntil(() -> rows(unreceived) == 10);
            row(unreceived, 9);
            waitUntil(() -> rows(unreceived) == seeded + 10 - 1);
        } finally {
            synchronized (store) {
                // The added missions are removed even if an assertion fails, because the store is
                // shared with the other tests.
                store.missions.removeIf(m -> m.id > 9000);
            }
        }
        // The completed tab lists the single task with status "5".
        RecyclerView completed = list(2, 1);
        assertEquals("已完成", text(row(completed, 0), R.id.tv_status_mis));

        ((TabLayout) four.findViewById(R.id.tl_mission)).getTabAt(1).select();
        // With no joined task, the joined tab shows the empty panel.
        waitUntil(() -> four.findViewById(R.id.ll_media_fail).getVisibility() == View.VISIBLE);
        // The task is joined on the server while the tab is shown, so only a refresh can bring it
        // in.
        task(1, "1");
        refresh();
        RecyclerView received = Screens.list(four, R.id.recycler_2);
        waitUntil(() -> rows(received) == 1);
        assertEquals(View.VISIBLE, received.getVisibility());
        assertEquals("道路拥堵抓拍", text(row(received, 0), R.id.tv_name_mis));
    }

    @Test
    public void openingMarksReadAndSignUpMovesTheRow() throws Exception {
        missionTab("13600000032");
        // The account has no tasks yet, so every mission is unjoined.
        RecyclerView unreceived = list(0, store().missions.size());
        MissionBeforeActivity full = open(unreceived, "夜间行车记录");
        // This mission's sign-up button is disabled.
        assertFalse(full.findViewById(R.id.btn_bind_devide).isEnabled());

        MissionBeforeActivity before = open(unreceived, "违章停车随手拍");
        assertEquals("违章停车随手拍", text(before, R.id.tv_name_b));
        // Opening a mission records it as read on the server.
        waitUntil(() -> account.read.contains(2));
        assertTrue(before.findViewById(R.id.btn_bind_devide).isEnabled());
        click(before, R.id.btn_bind_devide);
        waitUntil(before::isFinishing);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // Signing up stores status "1" for mission 2.
        assertEquals("1", account.tasks.get(2).status);
        Screens.idle();
        // The unjoined list drops the row without being pulled to refresh.
        assertEquals(store().missions.size() - 1, rows(unreceived));
        RecyclerView received = list(1, 1);
        assertEquals("违章停车随手拍", text(row(received, 0), R.id.tv_name_mis));
    }

    @Test
    public void joinedMissionShowsStepsAndCancels() throws Exception {
        // The account has one joined task, one under review, and one refused task (mission 5),
        // which is given a conclusion next.
        missionTab("13600000033", 1, "1", 2, "2", 5, "4");
        account.tasks.get(5).conclusion = "视频不清晰";
        RecyclerView received = list(1, 3);

        MissionActionActivity refused = open(received, "雨天路况采集");
        // A refused task shows "未通过" with the server's conclusion as the reason.
        assertEquals("未通过", text(refused, R.id.ctv_three));
        assertEquals("视频不清晰", text(refused, R.id.tv_reason));
        MissionActionActivity submitted = open(received, "违章停车随手拍");
        assertEquals("审核中", text(submitted, R.id.ctv_three));
        // A task under review hides the bottom buttons.
        assertEquals(View.GONE, submitted.findViewById(R.id.ll_btn_bottom).getVisibility());

        MissionActionActivity joined = open(received, "道路拥堵抓拍");
        assertEquals("未提交", text(joined, R.id.ctv_two));
        assertEquals("未完成", text(joined, R.id.ctv_three));
        assertEquals(View.VISIBLE, joined.findViewById(R.id.ll_btn_bottom).getVisibility());
        // Cancel moves the task to status "3" and closes its step.
        click(joined, R.id.btn_cancel);
        waitUntil(() -> "已关闭".equals(text(joined, R.id.ctv_three)));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals("3", account.tasks.get(1).status);
        assertEquals(View.GONE, joined.findViewById(R.id.ll_btn_bottom).getVisibility());
        // The cancelled row stays in the joined list with its new status, so the list still holds
        // three rows.
        waitUntil(() -> rows(received) == 3 && "已取消".equals(text(row(received, indexOf(received, "道路拥堵抓拍")), R.id.tv_status_mis)));
    }

    @Test
    public void completedMissionLeadsToWithdrawal() throws Exception {
        // Mission 4 is completed, so it is the only row in the completed tab.
        missionTab("13600000034", 4, "5");
        MissionOverActivity over = open(list(2, 1), "春节返乡路况");
        assertEquals("春节返乡路况", text(over, R.id.tv_name_b));
        assertEquals(View.VISIBLE, over.findViewById(R.id.btn_over).getVisibility());
        click(over, R.id.btn_over);
        // The withdraw button leads to the collect screen.
        assertTrue(TestSupport.next(over) instanceof MissionCollectActivity);
    }

    /** A refresh answered after the user moved to another tab fills the refreshed tab, not the one shown. */
    @Test
    public void refreshAnsweredAfterATabSwitchStaysOnItsTab() throws Exception {
        missionTab("13600000083", 1, "1");
        // Task 1 is joined, so the unjoined list holds every mission but one.
        int unjoined = store().missions.size() - 1;
        RecyclerView received = list(1, 1);
        RecyclerView unreceived = list(0, unjoined);
        // Mission 2 is joined on the server, then tab 0 is refreshed and left before the answer
        // lands.
        task(2, "1");
        refresh();
        ((TabLayout) four.findViewById(R.id.tl_mission)).getTabAt(1).select();
        // The answer fills the unjoined list with one fewer row, while the joined list keeps its
        // single row and stays the visible one.
        waitUntil(() -> rows(unreceived) == unjoined - 1);
        assertEquals(1, rows(received));
        assertEquals(View.VISIBLE, received.getVisibility());
        assertEquals(View.GONE, unreceived.getVisibility());
    }

    /** A joined mission answered without its progress and task status binds with the server's status text. */
    @Test
    public void missionWithoutStatusesStillBinds() {
        // The bean carries only the status text, with no progress or task status set.
        com.ai.carcorder.mvp.model.bean.resp.MissionResp m = new com.ai.carcorder.mvp.model.bean.resp.MissionResp();
        m.setTask_progress_status_text("进行中");
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // The adapter is built for type 1 and bound by hand, with no server involved.
        com.ai.carcorder.mvp.adapter.MissionAdapter adapter = new com.ai.carcorder.mvp.adapter.MissionAdapter(app, 1);
        adapter.setNewData(java.util.Collections.singletonList(m));
        com.chad.library.adapter.base.BaseViewHolder row = adapter.onCreateViewHolder(new android.widget.FrameLayout(app), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("进行中", text(row.itemView, R.id.tv_status_mis));
    }

    private MissionCollectActivity collectFromTitle(String phone) throws Exception {
        missionTab(phone, 4, "5");
        // A balance of 300 is set before the collect screen loads it.
        account.reward = 300;
        list(2, 1);
        // The collect screen is opened from the tab title's right text.
        four.findViewById(R.id.title_right_tv).performClick();
        Screens.idle();
        MissionCollectActivity collect = TestSupport.next(main);
        // Waiting for the balance makes sure the screen has the server's figure before any
        // withdrawal.
        waitUntil(() -> "300".equals(text(collect, R.id.tv_score)));
        return collect;
    }

    @Test
    public void pointsAreWithdrawnToTheChosenChannel() throws Exception {
        MissionCollectActivity collect = collectFromTitle("13600000035");
        ((EditText) collect.findViewById(R.id.et_score)).setText("120");
        ((CheckBox) collect.findViewById(R.id.cb_wechat)).setChecked(true);
        ((CheckBox) collect.findViewById(R.id.cb_alipay)).setChecked(true);
        // Checking Alipay unchecks WeChat, so only one channel stays chosen.
        assertFalse(((CheckBox) collect.findViewById(R.id.cb_wechat)).isChecked());
        click(collect, R.id.btn_collect);
        waitUntil(collect::isFinishing);
        // 300 − 120 leaves 180, and the chosen channel is stored as the pay type.
        assertEquals(180, account.reward);
        assertEquals("支付宝", account.pay_type);
        MissionResultActivity result = TestSupport.next(collect);
        // The result screen shows the amount taken and the channel.
        assertEquals("120", text(result, R.id.tv_score));
        assertEquals("支付宝", text(result, R.id.tv_to));
    }

    /** Balance checks: no amount, more than the balance, no channel are refused before any request. */
    @Test
    public void withdrawalRefusedWithoutAmountOverBalanceOrChannel() throws Exception {
        MissionCollectActivity collect = collectFromTitle("13600000036");
        EditText amount = (EditText) collect.findViewById(R.id.et_score);
        // An empty amount is refused.
        click(collect, R.id.btn_collect);
        assertEquals("请输入您要提取的积分", ShadowToast.getTextOfLatestToast());
        // Zero counts as no amount.
        amount.setText("0");
        click(collect, R.id.btn_collect);
        assertEquals("请输入您要提取的积分", ShadowToast.getTextOfLatestToast());
        // A figure beyond int range is refused as more than the balance, not as a bad number.
        amount.setText("30000000000");
        click(collect, R.id.btn_collect);
        assertEquals("您的积分不足", ShadowToast.getTextOfLatestToast());
        // 301 is one more than the 300 balance.
        amount.setText("301");
        click(collect, R.id.btn_collect);
        assertEquals("您的积分不足", ShadowToast.getTextOfLatestToast());
        // After the 301 refusal the field holds the balance of 300.
        assertEquals("300", amount.getText().toString());
        // A valid amount with no channel chosen is refused.
        click(collect, R.id.btn_collect);
        assertEquals("请选择到账平台", ShadowToast.getTextOfLatestToast());
        // Half a second of real time passes, then the test checks that no request changed the
        // balance or closed the screen.
        Screens.settle(500);
        assertFalse(collect.isFinishing());
        assertEquals(300, account.reward);
    }

    /**
     * Every test shares this one store through TestSupport's server.
     */
    private static Store store() {
        return TestSupport.server().store();
    }
}
