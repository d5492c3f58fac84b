/*
 * Shows a device's warnings in up to three lists, one per tab, and loads each list from the server
 * the first time its tab is selected. Tabs come from the account's warning types, or from three
 * fixed string resources when there are none. Only typed tabs can load, because a request needs a
 * type id. The three recyclers, adapters and lists are matched by index 0 to 2, and showRecycler
 * keeps one of them, or the ll_media_fail view, visible. initView must run before initData,
 * because it reads the device id and the types that initData uses to build the tabs, adapters and
 * listeners.
 */
package com.ai.carcorder.mvp;

import android.graphics.Rect;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ai.carcorder.BaseActivity;
import com.ai.carcorder.CarApplication;
import com.ai.carcorder.R;
import com.ai.carcorder.mvp.adapter.WarnAdapter;
import com.ai.carcorder.mvp.model.bean.req.Req;
import com.ai.carcorder.mvp.model.bean.resp.TitleEntity;
import com.ai.carcorder.mvp.model.bean.resp.WarningResp;
import com.ai.carcorder.net.RequestParamsBuilder;
import com.ai.carcorder.net.ResponseObserver;
import com.ai.carcorder.net.RetrofitManager;
import com.ai.carcorder.net.SchedulerTransformer;
import com.ai.carcorder.util.AppUtils;
import com.ai.carcorder.util.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class WarnActivity extends BaseActivity {

    @BindView(R.id.tl_warn)
    TabLayout mTabLayout;
    @BindView(R.id.title_left_ib)
    ImageButton mTitleLeftIb;
    @BindView(R.id.title_center_tv)
    TextView mTitleCenterTv;

    @BindView(R.id.recycler_1)
    RecyclerView oneRecycler;
    @BindView(R.id.recycler_2)
    RecyclerView twoRecycler;
    @BindView(R.id.recycler_3)
    RecyclerView threeRecycler;
    @BindView(R.id.ll_media_fail)
    LinearLayout mLlMediaFail;

    /**
     * Device whose warnings are listed. It is 0 when the launching intent carries no "id" extra.
     */
    private int deviceId;
    private WarnAdapter oneAdapter, twoAdapter, threeAdapter;
    /**
     * Per-tab caches for tabs 0, 1 and 2. A non-empty list means that tab has already loaded, so
     * selecting it again sends no request.
     */
    private List<WarningResp> oneData = new ArrayList<>();
    private List<WarningResp> twoData = new ArrayList<>();
    private List<WarningResp> threeData = new ArrayList<>();
    /**
     * Warning types from the account. This may be null or empty, in which case the fallback tabs
     * are shown and no list ever loads. Tab position N uses the id of element N.
     */
    private List<TitleEntity> warningTypes;

    @Override
    public int getLayoutId() {
        return R.layout.activity_warn;
    }

    @Override
    protected void initView() {
        deviceId = getIntent().getIntExtra("id", 0);
        warningTypes = CarApplication.getInstance().accountInfo.getWarning_type();
    }

    @Override
    protected void initData() {
        mTitleCenterTv.setText("设备告警");
        mTitleLeftIb.setVisibility(View.VISIBLE);
        // Tabs follow the order of warningTypes, so a tab's position is also the index that
        // getWarningTypeId reads.
        if (warningTypes != null && warningTypes.size() > 0) {
            for (TitleEntity title : warningTypes) {
                mTabLayout.addTab(mTabLayout.newTab().setText(title.getTitle()));
            }
        } else {
            mTabLayout.addTab(mTabLayout.newTab().setText(AppUtils.getString(getAppContext(), R.string.warn_one)));
            mTabLayout.addTab(mTabLayout.newTab().setText(AppUtils.getString(getAppContext(), R.string.warn_two)));
            mTabLayout.addTab(mTabLayout.newTab().setText(AppUtils.getString(getAppContext(), R.string.warn_three)));
        }
        // Each recycler gets its own adapter, list and spacing. A fourth or later warning type
        // still gets a tab but has no recycler to show it in.
        oneAdapter = new WarnAdapter(getAppContext());
        oneAdapter.setNewData(oneData);
        oneAdapter.setEnableLoadMore(true);
        oneRecycler.setAdapter(oneAdapter);
        oneRecycler.setLayoutManager(new LinearLayoutManager(getAppContext()));
        oneRecycler.addItemDecoration(new SpaceItemDecoration());
        twoAdapter = new WarnAdapter(getAppContext());
        twoAdapter.setNewData(twoData);
        twoAdapter.setEnableLoadMore(true);
        twoRecycler.setAdapter(twoAdapter);
        twoRecycler.setLayoutManager(new LinearLayoutManager(getAppContext()));
        twoRecycler.addItemDecoration(new SpaceItemDecoration());
        threeAdapter = new WarnAdapter(getAppContext());
        threeAdapter.setNewData(threeData);
        threeAdapter.setEnableLoadMore(true);
        threeRecycler.setAdapter(threeAdapter);
        threeRecycler.setLayoutManager(new LinearLayoutManager(getAppContext()));
        threeRecycler.addItemDecoration(new SpaceItemDecoration());
        // The listeners are attached after the tabs are added, so selecting tab 0 fires no
        // callback. Tab 0 is loaded here instead; the fallback tabs have no type id to load by, so
        // they show ll_media_fail.
        setLoadMoreListeners();
        setTabListener();
        if (warningTypes != null && warningTypes.size() > 0)
            loadWarnings(0);
        else
            showRecycler(-1);
    }

    @Override
    protected String getPageName() {
        return "设备告警";
    }

    @OnClick({R.id.title_center_tv, R.id.title_right_tv})
    public void clickEvent(View v) {
        switch (v.getId()) {
        }
    }


    private void setLoadMoreListeners() {
        // Load-more is enabled, but each listener only calls loadMoreEnd after 1000 ms, so no
        // further page is ever requested for any list.
        oneAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                // The title view is used only as a handle for postDelayed, which runs the Runnable
                // on the UI thread.
                mTitleCenterTv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        oneAdapter.loadMoreEnd();
                    }
                }, 1000);

            }
        });

        twoAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                mTitleCenterTv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        twoAdapter.loadMoreEnd();
                    }
                }, 1000);

            }
        });

        threeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                mTitleCenterTv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        threeAdapter.loadMoreEnd();
                    }
                }, 1000);

            }
        });
    }


    /**
     * 监听tab选择
     */
    private void setTabListener() {
        // Only selection changes are handled. Reselecting the current tab does nothing, so a
        // loaded list is never refreshed here.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Logger.d("tab = " + tab.getPosition());
                // Acts only when the tab text equals the title of the warning type at the same
                // position, that is, for tabs built from warningTypes, not for the fallback tabs.
                if (warningTypes != null && tab.getPosition() < warningTypes.size()
                        && TextUtils.equals(warningTypes.get(tab.getPosition()).getTitle(), tab.getText())) {
                    // This copies the cached list for the position, and positions above 2 leave it
                    // empty. For example, the first time tab 1 is selected twoData is empty, so
                    // loadWarnings(1) runs. Selecting it later finds the loaded items and only
                    // switches visibility.
                    List<WarningResp> data = new ArrayList<>();
                    switch (tab.getPosition()) {
                        case 0:
                            data.addAll(oneData);
                            break;
                        case 1:
                            data.addAll(twoData);
                            break;
                        case 2:
                            data.addAll(threeData);
                            break;
                    }
                    if (data.size() < 1)
                        loadWarnings(tab.getPosition());
                    else
                        showRecycler(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 加载告警列表
     */
    private void loadWarnings(final int position) {
        // The position must be below warningTypes.size(), because getWarningTypeId indexes the
        // list directly. Both callers check this before calling.
        Req req = new Req();
        req.setDevice_id(deviceId);
        req.setWarning_type_id(getWarningTypeId(position));
        RetrofitManager.getApiService()
                .getWarningList(RequestParamsBuilder.getInstance().buildParams(req))
                .compose(SchedulerTransformer.<List<WarningResp>>applySchedulers())
                .subscribe(new ResponseObserver<List<WarningResp>>(this, true) {
                    @Override
                    public void onSuccess(List<WarningResp> respList) {
                        // An empty answer leaves the cache empty, so the next selection of this
                        // tab requests again.
                        if (respList == null || respList.size() < 1) {
                            showRecycler(-1);
                        } else {
                            // Items go to the adapter, whose list is the cache list the tab check
                            // reads. A position above 2 stores nothing, and showRecycler then
                            // shows ll_media_fail.
                            switch (position) {
                                case 0:
                                    oneAdapter.addData(respList);
                                    break;
                                case 1:
                                    twoAdapter.addData(respList);
                                    break;
                                case 2:
                                    threeAdapter.addData(respList);
                                    break;
                            }
                            showRecycler(position);
                        }
                    }

                    @Override
                    public void onFailure(int code, String respMessage) {
                        // On failure only a toast is shown and visibility is left unchanged, so
                        // whichever view was showing stays.
                        ToastUtil.show(getAppContext().getApplicationContext(), respMessage);
                    }
                });

    }

    /**
     * Exactly one of the four views ends up visible. Values 0, 1 and 2 select the matching
     * recycler, and any other value, such as -1, selects ll_media_fail.
     */
    private void showRecycler(int position) {
        switch (position) {
            case 0:
                mLlMediaFail.setVisibility(View.GONE);
                oneRecycler.setVisibility(View.VISIBLE);
                twoRecycler.setVisibility(View.GONE);
                threeRecycler.setVisibility(View.GONE);
                break;
            case 1:
                mLlMediaFail.setVisibility(View.GONE);
                oneRecycler.setVisibility(View.GONE);
                twoRecycler.setVisibility(View.VISIBLE);
                threeRecycler.setVisibility(View.GONE);
                break;
            case 2:
                mLlMediaFail.setVisibility(View.GONE);
                oneRecycler.setVisibility(View.GONE);
                twoRecycler.setVisibility(View.GONE);
                threeRecycler.setVisibility(View.VISIBLE);
                break;
            default:
                mLlMediaFail.setVisibility(View.VISIBLE);
                oneRecycler.setVisibility(View.GONE);
                twoRecycler.setVisibility(View.GONE);
                threeRecycler.setVisibility(View.GONE);
                break;
        }
    }

    private int getWarningTypeId(int position) {
        // This throws if warningTypes is null or the position is out of range. The callers guard
        // against both.
        return warningTypes.get(position).getId();
    }

    /**
     * 列表间距管理
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Adds a 5 dp top gap above every item except the one at adapter position 0, so space
         * appears only between items. The dp value is converted to pixels on each call.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            //第一个不用设置
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.top = AppUtils.dp2px(getAppContext(), 5);
            }
        }
    }
}
