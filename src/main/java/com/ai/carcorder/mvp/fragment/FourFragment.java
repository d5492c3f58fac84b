/*
 * Shows the user's missions in three tabs, each backed by its own list, adapter and next page
 * number, with one recycler per tab. initData builds the tabs and adapters, then bindListeners
 * wires refresh, tab switching, row clicks and load-more, all of which go through loadMissions.
 * loadMissions picks the state string and page for currentTab and asks the presenter. The
 * presenter answers through showMissionData, which files the page under the tab named by its
 * action, moves that tab's counter and picks the visible panel with showTabView. An event-bus
 * message with code 6 can remove a clicked row and force a fresh load.
 */
package com.ai.carcorder.mvp.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ai.carcorder.BaseFragment;
import com.ai.carcorder.R;
import com.ai.carcorder.mvp.MissionActionActivity;
import com.ai.carcorder.mvp.MissionBeforeActivity;
import com.ai.carcorder.mvp.MissionCollectActivity;
import com.ai.carcorder.mvp.MissionOverActivity;
import com.ai.carcorder.mvp.adapter.MissionAdapter;
import com.ai.carcorder.mvp.model.bean.MissionData;
import com.ai.carcorder.mvp.model.bean.resp.MissionResp;
import com.ai.carcorder.mvp.presenter.MissionPresenter;
import com.ai.carcorder.mvp.view.MissionView;
import com.ai.carcorder.util.AppUtils;
import com.ai.carcorder.util.LoadingDialog;
import com.ai.carcorder.util.event.EventBusUtil;
import com.ai.carcorder.util.event.ResultData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Mission screen with three tabs. Each tab keeps its own list, adapter and next page number. Only
 * the tab named by currentTab is loaded or shown; a page is filed under the tab it was asked for.
 */
public class FourFragment extends BaseFragment implements MissionView {

    @BindView(R.id.tl_mission)
    TabLayout mTabLayout;
    @BindView(R.id.title_left_ib)
    ImageButton mTitleLeftIb;
    @BindView(R.id.title_center_tv)
    TextView mTitleCenterTv;
    @BindView(R.id.title_right_tv)
    TextView mTitleRightTv;
    @BindView(R.id.recycler_1)
    RecyclerView oneRecycler;
    @BindView(R.id.recycler_2)
    RecyclerView twoRecycler;
    @BindView(R.id.recycler_3)
    RecyclerView threeRecycler;
    @BindView(R.id.btn_award)
    Button mBtnAward;
    @BindView(R.id.srl)
    SwipeRefreshLayout mRwl;
    @BindView(R.id.ll_media_fail)
    LinearLayout mLlMediaFail;

    /**
     * Each list is given to its adapter in initData. The code relies on adapter and list being the
     * same: rows are added through the adapter but cleared through the list, and the adapter is
     * then told.
     */
    private List<MissionResp> unreceivedMissions = new ArrayList<>();
    private List<MissionResp> receivedMissions = new ArrayList<>();
    private List<MissionResp> completedMissions = new ArrayList<>();
    /**
     * Adapter i shows list i, and the int given to each constructor equals its tab index (0, 1,
     * 2).
     */
    private MissionAdapter unreceivedAdapter, receivedAdapter, completedAdapter;
    private MissionPresenter presenter;
    private LoadingDialog loadingDialog;
    private String[] tabTitles;
    /**
     * Next page to request per tab, starting at 1. loadMissions resets a counter to 1 on refresh,
     * and showMissionData raises it by one only after a page arrives that reports more rows. A
     * counter of 1 also tells showMissionData to clear that list before adding.
     */
    private int unreceivedPage = 1;
    private int receivedPage = 1;
    private int completedPage = 1;
    /**
     * Index of the selected tab (0 to 2). loadMissions reads it, so every load-more callback
     * requests the page of this tab, whichever adapter asked.
     */
    private int currentTab = 0;
    /**
     * Row of the last opened unreceived mission, kept so an event with code 6 and data 0 can
     * remove that row.
     */
    private int clickedPosition;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_four;
    }

    /**
     * Sets up the tab titles, presenter and loading dialog that initData and the listeners use.
     * tabTitles needs at least three entries, since initData and the tab listener read indices 0
     * to 2.
     */
    @Override
    protected void initView() {
        tabTitles = getResources().getStringArray(R.array.mission_type);
        presenter = new MissionPresenter(getActivity(), this);
        loadingDialog = LoadingDialog.getInstance(getActivity(), false);
    }

    /**
     * Registers for event-bus messages (undone in onDestroy), builds the title bar, three tabs and
     * three adapters, wires the listeners and starts the first load.
     */
    @Override
    protected void initData() {

        EventBusUtil.register(this);
        mTitleCenterTv.setText("我的任务");
        mRwl.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        mTitleRightTv.setText("提取积分");
        mTitleRightTv.setTextColor(getResources().getColor(R.color.theme_color));
        mTitleRightTv.setBackground(getResources().getDrawable(R.drawable.shape_text_corner_bg));
        // The tabs are added before bindListeners attaches the selection listener, so no tab
        // callback runs here; the first load is started explicitly at the end of this method.
        mTabLayout.addTab(mTabLayout.newTab().setText(tabTitles[0]));
        mTabLayout.addTab(mTabLayout.newTab().setText(tabTitles[1]));
        mTabLayout.addTab(mTabLayout.newTab().setText(tabTitles[2]));

        // Each recycler pairs one adapter with one list, and rows after the first get a 1dp top
        // gap from TopOffsetDecoration.
        unreceivedAdapter = new MissionAdapter(getActivity().getApplicationContext(), 0);
        unreceivedAdapter.setNewData(unreceivedMissions);
        unreceivedAdapter.setEnableLoadMore(true);
        oneRecycler.setAdapter(unreceivedAdapter);
        oneRecycler.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        oneRecycler.addItemDecoration(new TopOffsetDecoration());

        receivedAdapter = new MissionAdapter(getActivity().getApplicationContext(), 1);
        receivedAdapter.setNewData(receivedMissions);
        receivedAdapter.setEnableLoadMore(true);
        twoRecycler.setAdapter(receivedAdapter);
        twoRecycler.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        twoRecycler.addItemDecoration(new TopOffsetDecoration());

        completedAdapter = new MissionAdapter(getActivity().getApplicationContext(), 2);
        completedAdapter.setNewData(completedMissions);
        completedAdapter.setEnableLoadMore(true);
        threeRecycler.setAdapter(completedAdapter);
        threeRecycler.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        threeRecycler.addItemDecoration(new TopOffsetDecoration());

        bindListeners();

        // currentTab is still 0 here, so this refresh requests the "unreceive" missions, page 1.
        loadingDialog.show();
        loadMissions(true);
    }

    /**
     * The empty or failed panel retries a refresh of the current tab; the title's right text opens
     * MissionCollectActivity.
     */
    @OnClick({R.id.ll_media_fail, R.id.title_right_tv})
    public void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.ll_media_fail:
                loadingDialog.show();
                loadMissions(true);
                break;
            case R.id.title_right_tv:
                startActivity(new Intent(getActivity(), MissionCollectActivity.class));
                break;
        }
    }

    /**
     * Maps currentTab to the server state string and that tab's page counter, resetting the
     * counter to 1 first when isRefresh is true, then hands both to the presenter. Example: on tab
     * 1 with receivedPage at 3, a load-more asks for receive page 3, while a pull-to-refresh asks
     * for receive page 1.
     */
    private void loadMissions(boolean isRefresh) {

        // If currentTab were outside 0 to 2, the request would go out with page 1 and an empty
        // state.
        int page = 1;
        String state = "";
        switch (currentTab) {
            case 0:
                state = "unreceive";
                if (isRefresh) unreceivedPage = 1;
                page = unreceivedPage;
                break;
            case 1:
                state = "receive";
                if (isRefresh) receivedPage = 1;
                page = receivedPage;
                break;
            case 2:
                state = "complete";
                if (isRefresh) completedPage = 1;
                page = completedPage;
                break;
            default:
                break;
        }
        // The answer comes back through showMissionData with this same state string as its action.
        presenter.requestMissionData(state, page);
    }

    private void bindListeners() {

        mRwl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMissions(true);
            }
        });

        // Switching tabs sets currentTab. It loads from the server only when the chosen tab's list
        // is still empty; otherwise it just shows the rows already held.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                Logger.d("tab = " + tab.getPosition());
                // Acts only when the tab's text matches the title at its position in tabTitles.
                if(TextUtils.equals(tabTitles[tab.getPosition()], tab.getText())) {
                    // A copy of the chosen tab's list, used only to test whether it has rows.
                    List<MissionResp> currentTabMissions = new ArrayList<>();
                    switch (tab.getPosition()) {
                        case 0:
                            currentTabMissions.addAll(unreceivedMissions);
                            currentTab = 0;
                            break;
                        case 1:
                            currentTabMissions.addAll(receivedMissions);
                            currentTab = 1;
                            break;
                        case 2:
                            currentTabMissions.addAll(completedMissions);
                            currentTab = 2;
                            break;
                        default:
                            break;
                    }

                    // An empty list starts a refresh, and the panels switch when showMissionData
                    // answers.
                    if (currentTabMissions.size() < 1) {
                        loadingDialog.show();
                        loadMissions(true);
                    } else {
                        showTabView(currentTab);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Opening an unreceived mission hides the row's unread marker in place and remembers its
        // position for a later removal in onMessageEvent.
        unreceivedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), MissionBeforeActivity.class);
                intent.putExtra("MissionResp", unreceivedMissions.get(position));
                startActivity(intent);
                view.findViewById(R.id.iv_read_mis).setVisibility(View.GONE);
                clickedPosition = position;
            }
        });

        // Received and completed rows open their own detail screens with the row's MissionResp as
        // the extra.
        receivedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), MissionActionActivity.class);
                intent.putExtra("MissionResp", receivedMissions.get(position));
                startActivity(intent);
            }
        });

        completedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), MissionOverActivity.class);
                intent.putExtra("MissionResp", completedMissions.get(position));
                startActivity(intent);
            }
        });

        // All three load-more callbacks call loadMissions(false), so the next page comes from
        // currentTab's counter.
        unreceivedAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                Logger.d("load");
                loadMissions(false);
            }
        });

        receivedAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                Logger.d("load");
                loadMissions(false);
            }
        });

        completedAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                Logger.d("load");
                loadMissions(false);
            }
        });
    }

    /**
     * Shows only the recycler for the given tab and hides the empty/failed panel. Any other value,
     * such as the -1 passed when a tab has no rows, shows the panel alone. The title's right text
     * is visible only on tab 2.
     */
    private void showTabView(int tab) {
        switch (tab) {
            case 0:
                mLlMediaFail.setVisibility(View.GONE);
                oneRecycler.setVisibility(View.VISIBLE);
                twoRecycler.setVisibility(View.GONE);
                threeRecycler.setVisibility(View.GONE);
                mTitleRightTv.setVisibility(View.GONE);
                break;
            case 1:
                mLlMediaFail.setVisibility(View.GONE);
                oneRecycler.setVisibility(View.GONE);
                twoRecycler.setVisibility(View.VISIBLE);
                threeRecycler.setVisibility(View.GONE);
                mTitleRightTv.setVisibility(View.GONE);
                break;
            case 2:
                mLlMediaFail.setVisibility(View.GONE);
                oneRecycler.setVisibility(View.GONE);
                twoRecycler.setVisibility(View.GONE);
                threeRecycler.setVisibility(View.VISIBLE);
                mTitleRightTv.setVisibility(View.VISIBLE);
                break;
            default:
                mLlMediaFail.setVisibility(View.VISIBLE);
                oneRecycler.setVisibility(View.GONE);
                twoRecycler.setVisibility(View.GONE);
                threeRecycler.setVisibility(View.GONE);
                mTitleRightTv.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Unregisters from the event bus and drops the presenter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
        presenter = null;
    }

    /**
     * Called by the presenter with the action a page was requested for. isNew is -1 when the page
     * is null or has no rows, and in that case data.getList() is never read again.
     */
    @Override
    public void showMissionData(String action, MissionData data) {
        if (mRwl.isRefreshing()) mRwl.setRefreshing(false);
        loadingDialog.dismiss();
        int isNew = 1;
        if(data == null || data.getList() == null || data.getList().size() == 0) isNew = -1;
        // The page belongs to the tab whose action was requested, which the user may have left
        // meanwhile; the panels change only while that tab is shown.
        int tab = Arrays.asList("unreceive", "receive", "complete").indexOf(action);
        // An action outside the three states gives -1 and falls to default, which changes nothing
        // beyond the spinners already dismissed.
        switch (tab) {
            case 0:
                // A counter still at 1 means this is the first page after a refresh, so the old
                // rows are dropped before the new ones are added.
                if(unreceivedPage == 1) { unreceivedMissions.clear(); unreceivedAdapter.notifyDataSetChanged(); }
                // An empty page after rows already exist marks load-more as failed and leaves the
                // counter unchanged; an empty first page shows the empty panel instead.
                if(unreceivedMissions.size() != 0 && isNew == -1) {
                    unreceivedAdapter.loadMoreFail();
                    break;
                } else if(unreceivedMissions.size() == 0 && isNew == -1) {
                    if (tab == currentTab) showTabView(-1);
                    break;
                }
                // Rows are appended. If the page says more exist, load-more is re-enabled and the
                // counter moves on; otherwise the adapter shows the end of the list. Example: a
                // refresh on tab 0 that returns 10 rows with hasMore true leaves 10 rows and
                // unreceivedPage at 2, so the next load-more asks for page 2.
                unreceivedAdapter.addData(data.getList());
                if (tab == currentTab) showTabView(tab);

                if(data.getHasMore()) {
                    unreceivedAdapter.loadMoreComplete();
                    unreceivedPage++;
                }
                else unreceivedAdapter.loadMoreEnd();
                break;
            // Cases 1 and 2 repeat case 0 for the received and completed lists, adapters and
            // counters.
            case 1:
                if(receivedPage == 1) { receivedMissions.clear(); receivedAdapter.notifyDataSetChanged(); }
                if(receivedMissions.size() != 0 && isNew == -1) {
                    receivedAdapter.loadMoreFail();
                    break;
                } else if(receivedMissions.size() == 0 && isNew == -1) {
                    if (tab == currentTab) showTabView(-1);
                    break;
                }
                receivedAdapter.addData(data.getList());
                if (tab == currentTab) showTabView(tab);

                if(data.getHasMore()) {
                    receivedAdapter.loadMoreComplete();
                    receivedPage++;
                }
                else receivedAdapter.loadMoreEnd();
                break;
            case 2:
                if(completedPage == 1) { completedMissions.clear(); completedAdapter.notifyDataSetChanged(); }
                if(completedMissions.size() != 0 && isNew == -1) {
                    completedAdapter.loadMoreFail();
                    break;
                } else if(completedMissions.size() == 0 && isNew == -1) {
                    if (tab == currentTab) showTabView(-1);
                    break;
                }
                completedAdapter.addData(data.getList());
                if (tab == currentTab) showTabView(tab);

                if(data.getHasMore()) {
                    completedAdapter.loadMoreComplete();
                    completedPage++;
                }
                else completedAdapter.loadMoreEnd();
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread for event-bus results. Code 6 with data 0 removes the last opened
     * unreceived row from its adapter, and so from unreceivedMissions.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResultData<Integer> event) {
        if(6 == event.getCode()) {
            if(event.getData() == 0) {
                unreceivedAdapter.remove(clickedPosition);
            } else if(event.getData() == 1) {
            }
            // If the received tab holds rows, its counter and list are reset and a refresh is
            // started. loadMissions uses currentTab, so the tab refreshed is whichever one is
            // selected. A received list left empty is loaded the next time that tab is selected.
            if(receivedMissions.size() != 0) {
                receivedPage = 1;
                receivedMissions.clear();
                loadingDialog.show();
                loadMissions(true);
            }
        } else if(7 == event.getCode()) {
        }
    }

    /**
     * Adds a 1dp gap above every row except the one at adapter position 0.
     */
    class TopOffsetDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.top = AppUtils.dp2px(getActivity().getApplicationContext(), 1.0F);
            }
        }
    }

}
