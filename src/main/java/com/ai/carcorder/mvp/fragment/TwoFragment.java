/*
 * Shows a cloud backup list in three tabs and lets the user browse, select, download, lock or
 * delete the listed files. Each tab has its own RecyclerView, adapter, file list, list of checked
 * positions and page counter. loadFiles fetches one page for a tab and files the result under that
 * tab. showTab then makes exactly one recycler, or the failure panel, visible. The right title
 * text doubles as the selection-mode flag: clickEvent and the item click handlers compare it with
 * selectLabel. Checked rows are turned into a comma-joined list of filenames for operateFiles or
 * downloadFiles, and both return the screen to browse mode when they succeed.
 */
package com.ai.carcorder.mvp.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ai.carcorder.BaseFragment;
import com.ai.carcorder.CarApplication;
import com.ai.carcorder.R;
import com.ai.carcorder.net.RequestParamsBuilder;
import com.ai.carcorder.net.ResponseObserver;
import com.ai.carcorder.net.RetrofitManager;
import com.ai.carcorder.net.SchedulerTransformer;
import com.ai.carcorder.mvp.LookBigPicActivity;
import com.ai.carcorder.mvp.VideoPlayActivity;
import com.ai.carcorder.mvp.adapter.PictureAdapter;
import com.ai.carcorder.mvp.model.bean.FileData;
import com.ai.carcorder.mvp.model.bean.req.Req;
import com.ai.carcorder.mvp.model.bean.resp.FileResp;
import com.ai.carcorder.mvp.model.bean.resp.TitleEntity;
import com.ai.carcorder.util.AppUtils;
import com.ai.carcorder.util.FileUtil;
import com.ai.carcorder.util.LoadingDialog;
import com.ai.carcorder.util.StoragePaths;
import com.ai.carcorder.util.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Fragment that holds all three tabs in one layout and swaps their visibility rather than using a
 * pager, so the state for every tab lives in parallel fields.
 */
public class TwoFragment extends BaseFragment {

    @BindView(R.id.title_center_tv)
    TextView mTitleCenterTv;
    @BindView(R.id.title_right_tv)
    TextView mTitleRightTv;
    @BindView(R.id.recycler_picture)
    RecyclerView  oneRecycler;
    @BindView(R.id.recycler_video)
    RecyclerView twoRecycler;
    @BindView(R.id.recycler_3)
    RecyclerView  threeRecycler;
    @BindView(R.id.tl_two)
    TabLayout mTabLayout;
    @BindView(R.id.ll_bottom_fun)
    LinearLayout mLlBottom;
    @BindView(R.id.srl)
    SwipeRefreshLayout mRwl;
    @BindView(R.id.ll_media_fail)
    LinearLayout mLlMediaFail;

    /**
     * Tab definitions; the title text is also used in onTabSelected to tell which tab was picked,
     * so titles are expected to differ.
     */
    private List<TitleEntity> titleList;
    /**
     * One adapter per tab, created in initData; initListeners must run after them because it
     * registers listeners on all three.
     */
    private PictureAdapter oneAdapter,twoAdapter,threeAdapter;
    /**
     * Confirmation dialog built once on first use in showActionDialog and reused afterwards, along
     * with its title view and buttons.
     */
    private AlertDialog editDialog;
    private TextView editTitleTv;
    private Button commitBtn, cancelBtn;

    /**
     * Download targets: tab 1 downloads are saved under videoDir, tabs 2 and 3 under picDir.
     */
    private File picDir,videoDir;
    /**
     * Operation chosen in clickEvent ("download", "lock" or "remove"); it is read only when the
     * dialog's confirm button is pressed, so it must be set before the dialog is shown.
     */
    private String action;

    /**
     * Rows loaded so far for each tab; page 1 replaces a list and later pages append to it.
     */
    private List<FileResp> oneFiles = new ArrayList<>();
    private List<FileResp> twoFiles = new ArrayList<>();
    private List<FileResp> threeFiles = new ArrayList<>();
    private List<FileResp> spareFiles1 = new ArrayList<>();
    private List<FileResp> spareFiles2 = new ArrayList<>();
    /**
     * Adapter positions of the checked rows, kept as strings so that remove("" + position) removes
     * by value; on a List<Integer>, remove(int) would remove by index instead.
     */
    private List<String> oneCheckedPositions = new ArrayList<>();
    private List<String> twoCheckedPositions = new ArrayList<>();
    private List<String> threeCheckedPositions = new ArrayList<>();
    /**
     * The right title shows selectLabel in browse mode and cancelLabel in selection mode, so its
     * text is the mode flag.
     */
    private String selectLabel = "选择";
    private String cancelLabel = "取消";
    /**
     * Next page to request for each tab. A counter goes up only after a successful page that
     * reports more, and reloadCurrentTab sets it back to 1.
     */
    private int onePage = 1,twoPage = 1,threePage = 1;
    //当前选中标签
    private int currentTab = 1;
    /**
     * Shared loading indicator, shown before a request and dismissed when it finishes or fails.
     */
    private LoadingDialog loadingDialog;
    // Requests still running when the fragment is destroyed are disposed, so none calls back.
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Layout containing the title bar, tabs, three recyclers, bottom action bar, refresh layout
     * and failure panel.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_two;
    }

    /**
     * Resolves the download folders from the application context, reads the tab list from the
     * account info (it may be null or empty) and gets the loading dialog.
     */
    @Override
    protected void initView() {
        picDir=new File(StoragePaths.getImageDirectory(getActivity().getApplicationContext()));
        videoDir=new File(StoragePaths.getVideoDirectory(getActivity().getApplicationContext()));
        titleList = CarApplication.getInstance().accountInfo.getFile_type();
        loadingDialog = LoadingDialog.getInstance(getActivity(), false);
    }

    /**
     * Sets up titles, tabs and the three recyclers, registers listeners, then loads page one of
     * tab 1.
     */
    @Override
    protected void initData() {
        mTitleCenterTv.setText("云备份列表");
        mTitleRightTv.setText(selectLabel);
        mRwl.setColorSchemeColors(getResources().getColor(R.color.theme_color));

        // Falls back to three fixed tabs with ids 1 to 3. If the account list is an empty but
        // non-null list, the defaults are added to that same list object.
        if(titleList==null || titleList.size()==0){
            if (titleList == null) {
                titleList = new ArrayList<>();
            }
            TitleEntity entity1=new TitleEntity();
            entity1.setId(1);
            entity1.setTitle(AppUtils.getString(getActivity(),R.string.file_one));
            titleList.add(entity1);
            TitleEntity entity2=new TitleEntity();
            entity2.setId(2);
            entity2.setTitle(AppUtils.getString(getActivity(),R.string.file_two));
            titleList.add(entity2);
            TitleEntity entity3=new TitleEntity();
            entity3.setId(3);
            entity3.setTitle(AppUtils.getString(getActivity(),R.string.file_three));
            titleList.add(entity3);
        }

        // Tab order follows titleList. onTabSelected maps the first two titles to tabs 1 and 2 and
        // treats any other title as tab 3.
        for (TitleEntity entity : titleList) {
            mTabLayout.addTab(mTabLayout.newTab().setText(entity.getTitle()));
        }
        //第一个标签
        oneAdapter = new PictureAdapter(getActivity());
        oneAdapter.setNewData(oneFiles);
        oneAdapter.setEnableLoadMore(true);
        oneRecycler.setAdapter(oneAdapter);
        // A span count of 1 makes the grid a single-column list.
        oneRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        oneRecycler.addItemDecoration(new TopSpaceDecoration());
        //第二个标签
        twoAdapter = new PictureAdapter(getActivity());
        twoAdapter.setNewData(twoFiles);
        twoAdapter.setEnableLoadMore(true);
        twoRecycler.setAdapter(twoAdapter);
        twoRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        twoRecycler.addItemDecoration(new TopSpaceDecoration());
        //第三个标签
        threeAdapter = new PictureAdapter(getActivity());
        threeAdapter.setNewData(threeFiles);
        threeAdapter.setEnableLoadMore(true);
        threeRecycler.setAdapter(threeAdapter);
        threeRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        threeRecycler.addItemDecoration(new TopSpaceDecoration());
        // The listeners are attached after the tabs are added, so the first tab's automatic
        // selection triggers no callback; that is why tab 1 is loaded explicitly below.
        initListeners();

        loadingDialog.show();
        // onePage is still 1 here, so this is a first-page load that takes the replace path in
        // onSuccess.
        loadFiles(1,onePage);
    }
    //刷新当前标签
    // 刷新当前页面，currentTab表示页面标签,1,2,3
    private void reloadCurrentTab() {
        // Resetting the counter makes onSuccess replace the list instead of appending, and the
        // request below always asks for page 1.
        switch (currentTab) {
            case 1:
                onePage = 1;
                break;
            case 2:
                twoPage = 1;
                    break;
            case 3:
                threePage = 1;
                break;
            default:
                break;
            }
        loadFiles(currentTab,1);
        }

    /**
     * Wires pull-to-refresh, tab switching, load-more paging and item clicks for all three tabs.
     */
    private void initListeners() {
        // Pull-to-refresh reloads only the selected tab; loadFiles stops the spinner on both
        // success and failure.
        mRwl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               reloadCurrentTab();
            }
        });
        // Leaving a tab always ends selection mode on every tab, so checks never carry over from
        // one tab to another.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //1、让右边标签恢复未点击状态
                mTitleRightTv.setText(selectLabel);
                mLlBottom.setVisibility(View.GONE);
                twoCheckedPositions.clear();
                oneCheckedPositions.clear();
                threeCheckedPositions.clear();
                twoAdapter.setCheckVisible(false);
                oneAdapter.setCheckVisible(false);
                threeAdapter.setCheckVisible(false);
                //2、根据标签显示对应的 RecyclerView
                if (TextUtils.equals(titleList.get(0).getTitle(), tab.getText())) {
                    currentTab = 1;
                    // If the tab already holds rows, they are shown without a request. Otherwise
                    // the loading dialog is shown and page 1 is fetched, and the panel or list
                    // appears when the response arrives.
                    if (oneFiles.size() > 0) {
                        showTab(currentTab);
                    } else {
                        loadingDialog.show();
                        reloadCurrentTab();

                    }
                } else if (TextUtils.equals(titleList.get(1).getTitle(), tab.getText())) {
                    currentTab = 2;
                    if (twoFiles.size() > 0) {
                        showTab(currentTab);
                    } else {
                        loadingDialog.show();
                        reloadCurrentTab();

                    }
                } else {
                    currentTab = 3;
                    if (threeFiles.size() > 0) {
                        showTab(currentTab);
                    } else {
                        loadingDialog.show();
                        reloadCurrentTab();

                    }
                }
            }

            // Nothing to undo on unselect; onTabSelected resets every tab's selection state
            // itself.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Load-more asks for the tab's current counter, which already points at the next page
        // because onSuccess incremented it after the last page with more results.
        oneAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                Logger.d("load");
                loadFiles(1,onePage);
            }
        });

         twoAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
             @Override
             public void onLoadMoreRequested() {
                 Logger.d("load");
                 loadFiles(2,twoPage);
             }
         });
        threeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                Logger.d("load");
                loadFiles(3,threePage);
            }
        });

        // In browse mode a tap opens the file; in selection mode it toggles that row's check.
        oneAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (TextUtils.equals(mTitleRightTv.getText().toString(), selectLabel)) {
                    Intent intent=new Intent();
                    // The filename decides the viewer: videos go to the player with "path" and
                    // "name" extras, everything else goes to the picture viewer with "urlkey".
                    if(FileUtil.isVideoFile(oneFiles.get(position).getFilename())){
                        intent.setClass(getActivity(), VideoPlayActivity.class);
                        intent.putExtra("path",oneFiles.get(position).getUrl());
                        intent.putExtra("name",(oneFiles.get(position).getFilename()));
                    }
                    else{
                        intent.setClass(getActivity(), LookBigPicActivity.class);
                        intent.putExtra("urlkey",oneFiles.get(position).getUrl());
                    }
                    startActivity(intent);
                } else {
                    // Updates the tapped row's check icon directly and also hands the list to the
                    // adapter, so rebound rows show the same state. Example: tapping position 4
                    // twice adds "4" and then removes it.
                    ImageView checkImage = view.findViewById(R.id.iv_check_pic);
                    if (oneCheckedPositions.contains("" + position)) {
                        checkImage.setImageResource(R.mipmap.icon_check_no);
                        oneCheckedPositions.remove(""+position);
                    } else {
                        checkImage.setImageResource(R.mipmap.icon_check_yes);
                        oneCheckedPositions.add(""+position);
                    }
                    oneAdapter.setCheckedPositions(oneCheckedPositions);
                    Logger.d("check = " + oneCheckedPositions.toString());
                }
            }
        });
        // Same browse and select behaviour as tab one, applied to twoFiles and
        // twoCheckedPositions.
        twoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (TextUtils.equals(mTitleRightTv.getText().toString(), selectLabel)) {
                    Intent intent=new Intent();
                    if(FileUtil.isVideoFile(twoFiles.get(position).getFilename())){
                        intent.setClass(getActivity(), VideoPlayActivity.class);
                        intent.putExtra("path",twoFiles.get(position).getUrl());
                        intent.putExtra("name",(twoFiles.get(position).getFilename()));
                }
                    else{
                    intent.setClass(getActivity(), LookBigPicActivity.class);
                    intent.putExtra("urlkey",twoFiles.get(position).getUrl());
                }
                startActivity(intent);
                } else {
                    ImageView checkImage = view.findViewById(R.id.iv_check_pic);
                    if ( twoCheckedPositions.contains(""+position)) {
                        checkImage.setImageResource(R.mipmap.icon_check_no);
                        twoCheckedPositions.remove(""+position);
                    } else {
                        checkImage.setImageResource(R.mipmap.icon_check_yes);
                        twoCheckedPositions.add(""+position);
                    }
                    twoAdapter.setCheckedPositions(twoCheckedPositions);
                    Logger.d("check = " + twoCheckedPositions.toString());
                }
            }
        });
        // Same browse and select behaviour as tab one, applied to threeFiles and
        // threeCheckedPositions.
        threeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (TextUtils.equals(mTitleRightTv.getText().toString(), selectLabel)) {
                    Intent intent=new Intent();
                    if(FileUtil.isVideoFile(threeFiles.get(position).getFilename())){
                        intent.setClass(getActivity(), VideoPlayActivity.class);
                        intent.putExtra("path",threeFiles.get(position).getUrl());
                        intent.putExtra("name",(threeFiles.get(position).getFilename()));
                    }
                    else{
                        intent.setClass(getActivity(), LookBigPicActivity.class);
                        intent.putExtra("urlkey",threeFiles.get(position).getUrl());
                    }
                    startActivity(intent);
                } else {
                    ImageView checkImage = view.findViewById(R.id.iv_check_pic);
                    if ( threeCheckedPositions.contains(""+position)) {
                        checkImage.setImageResource(R.mipmap.icon_check_no);
                        threeCheckedPositions.remove(""+position);
                    } else {
                        checkImage.setImageResource(R.mipmap.icon_check_yes);
                        threeCheckedPositions.add(""+position);
                    }
                    threeAdapter.setCheckedPositions(threeCheckedPositions);
                    Logger.d("check = " + threeCheckedPositions.toString());
                }
            }
        });
    }

    /**
     * Handles the bottom action bar, the failure panel and the right title toggle.
     */
    @OnClick({R.id.tv_download, R.id.tv_lock, R.id.tv_delete, R.id.ll_media_fail, R.id.title_right_tv})
    public void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.tv_download:
                // The action is stored first because the dialog's confirm button reads this field
                // to choose between downloadFiles and operateFiles.
                action = "download";
                showActionDialog("下载");
                break;
            case R.id.tv_lock:
                action = "lock";
                showActionDialog("锁定");
                break;
            case R.id.tv_delete:
                action = "remove";
                showActionDialog("删除");
                break;
            // Tapping the failure panel retries page 1 of the selected tab.
            case R.id.ll_media_fail:
                loadingDialog.show();
                reloadCurrentTab();
                break;
            case R.id.title_right_tv:
                // Toggles selection mode. The adapter is picked by the TabLayout position (0, 1 or
                // other), which lines up with currentTab 1, 2 or 3.
                if (TextUtils.equals(mTitleRightTv.getText().toString(), selectLabel)) {
                    //显示选项
                    mLlBottom.setVisibility(View.VISIBLE);
                    mTitleRightTv.setText(cancelLabel);
                    if(mTabLayout.getSelectedTabPosition() == 0) {
                        oneAdapter.setCheckVisible(true);
                    }
                    else if(mTabLayout.getSelectedTabPosition() == 1) {
                        twoAdapter.setCheckVisible(true);
                    }
                    else{
                        threeAdapter.setCheckVisible(true);
                    }
                } else {
                    mLlBottom.setVisibility(View.GONE);
                    mTitleRightTv.setText(selectLabel);
                    if(mTabLayout.getSelectedTabPosition() == 0) {
                        oneAdapter.setCheckVisible(false);
                    }
                    else if(mTabLayout.getSelectedTabPosition() == 1) {
                        twoAdapter.setCheckVisible(false);
                    }
                    else{
                        threeAdapter.setCheckVisible(false);
                    }
                }
                // Checks are cleared whether selection mode is being entered or left, so every
                // selection starts empty.
                twoCheckedPositions.clear();
                oneCheckedPositions.clear();
                threeCheckedPositions.clear();
                break;
            default:
                break;
        }
    }
    /**
     * Joins the filenames of the selected tab's checked rows with commas, in the order they were
     * checked. Example: checking positions 2 and then 0 gives "name2,name0"; no checks gives "".
     */
    private String getCheckedFileIds() {
        StringBuilder buffer = new StringBuilder();
        //根据当前标签值获取选中的文件
        switch (currentTab) {
            case 1:
                for (int i = 0; i < oneCheckedPositions.size(); i++) {
                    // Each stored position string is parsed back to an index into that tab's file
                    // list.
                    buffer.append(oneFiles.get(Integer.parseInt(oneCheckedPositions.get(i))).getFilename());
                    if (i != oneCheckedPositions.size() - 1) {
                        buffer.append(",");
                    }
                }
                break;
            case 2:
                for (int i = 0; i < twoCheckedPositions.size(); i++) {
                    buffer.append(twoFiles.get(Integer.parseInt(twoCheckedPositions.get(i))).getFilename());
                    if (i != twoCheckedPositions.size() - 1) {
                        buffer.append(",");
                    }
                }
                break;
            case 3:
                for (int i = 0; i < threeCheckedPositions.size(); i++) {
                    buffer.append(threeFiles.get(Integer.parseInt(threeCheckedPositions.get(i))).getFilename());
                    if (i != threeCheckedPositions.size() - 1) {
                        buffer.append(",");
                    }
                }
                break;
            default:
                break;
        }
        return buffer.toString();
    }
    /**
     * Requests page pageParam of tab fileType and merges the reply into that tab's list, adapter
     * paging state and visibility.
     */
    private void loadFiles(int fileType,int pageParam) {
        Req requestParams = new Req();
        requestParams.setFile_type_id(fileType);
        requestParams.setPage(pageParam);
        // Parameters go through RequestParamsBuilder. The transformer handles threading, so the
        // callbacks below touch views directly.
        RetrofitManager.getApiService().getFileList(RequestParamsBuilder.getInstance().buildParams(requestParams))
                .compose(SchedulerTransformer.<FileData>applySchedulers())
                .subscribe(new ResponseObserver<FileData>(getActivity(), false) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Registered so that onDestroy can cancel the request before it calls back
                        // into a destroyed view.
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(FileData response) {
                        // Stops the pull-to-refresh spinner, whichever way the load was started.
                        if (mRwl.isRefreshing()) {
                            mRwl.setRefreshing(false);
                        }
                        // status is 1 only when the reply has at least one row; a null reply, a
                        // null list and an empty list all count as -1.
                        int status=-1;
                        if(response!=null && response.getList()!=null && response.getList().size()!=0){
                            status=1;
                        }
                        // Results are filed under the fileType that was requested, whichever tab
                        // is selected when the response arrives. The lists and panel on screen
                        // change only while that tab is still the selected one.
                        switch (fileType) {
                            case 1:
                                // An empty tab with nothing returned, or a page 1 that comes back
                                // empty, shows the failure panel ("no files"), which doubles as
                                // the tap-to-retry target.
                                if ((oneFiles.size() == 0 || pageParam == 1 && response != null) && status==-1) {
                                    oneFiles.clear();
                                    oneCheckedPositions.clear();
                                    oneAdapter.notifyDataSetChanged();
                                    if (fileType == currentTab) {
                                        showTab(-1);
                                    }
                                } else if (oneFiles.size() != 0 && status==-1) {
                                    oneAdapter.loadMoreFail();
                                } else {
                                    // Page 1 replaces the list so a refresh or reload drops old
                                    // rows and the checks that pointed at them, and later pages
                                    // append. reloadCurrentTab resets the counter to 1 before
                                    // calling here, which is what selects the replace path.
                                    if (onePage == 1) {
                                        oneFiles.clear();
                                        oneCheckedPositions.clear();
                                        oneFiles.addAll(response.getList());
                                        oneAdapter.setNewData(oneFiles);
                                    } else {
                                        oneAdapter.addData(response.getList());
                                    }
                                    if (fileType == currentTab) {
                                        showTab(currentTab);
                                    }
                                    // loadMoreComplete plus an incremented counter lets the next
                                    // scroll fetch the following page; loadMoreEnd stops further
                                    // load-more requests.
                                    if (response.getHasMore()) {
                                        oneAdapter.loadMoreComplete();
                                        onePage++;
                                    } else {
                                        oneAdapter.loadMoreEnd();
                                    }
                                }
                                break;
                            case 2:
                                // Tab 2 follows the same three cases as tab 1, using twoFiles,
                                // twoCheckedPositions and twoPage.
                                if ((twoFiles.size() == 0 || pageParam == 1 && response != null) && status==-1) {
                                    twoFiles.clear();
                                    twoCheckedPositions.clear();
                                    twoAdapter.notifyDataSetChanged();
                                    if (fileType == currentTab) {
                                        showTab(-1);
                                    }
                                } else if (twoFiles.size() != 0 && status==-1) {
                                    twoAdapter.loadMoreFail();
                                } else {
                                    if (twoPage == 1) {
                                        twoFiles.clear();
                                        twoCheckedPositions.clear();
                                        twoFiles.addAll(response.getList());
                                        twoAdapter.setNewData(twoFiles);
                                    } else {
                                        twoAdapter.addData(response.getList());
                                    }
                                    if (fileType == currentTab) {
                                        showTab(currentTab);
                                    }
                                    if (response.getHasMore()) {
                                        twoAdapter.loadMoreComplete();
                                        twoPage++;
                                    } else {
                                        twoAdapter.loadMoreEnd();
                                    }
                                }
                                break;
                            case 3:
                                // Tab 3 follows the same three cases as tab 1, using threeFiles,
                                // threeCheckedPositions and threePage.
                                if ((threeFiles.size() == 0 || pageParam == 1 && response != null) && status==-1) {
                                    threeFiles.clear();
                                    threeCheckedPositions.clear();
                                    threeAdapter.notifyDataSetChanged();
                                    if (fileType == currentTab) {
                                        showTab(-1);
                                    }
                                } else if (threeFiles.size() != 0 && status==-1) {
                                    threeAdapter.loadMoreFail();
                                } else {
                                    if (threePage == 1) {
                                        threeFiles.clear();
                                        threeCheckedPositions.clear();
                                        threeFiles.addAll(response.getList());
                                        threeAdapter.setNewData(threeFiles);
                                    } else {
                                        threeAdapter.addData(response.getList());
                                    }
                                    if (fileType == currentTab) {
                                        showTab(currentTab);
                                    }
                                    if (response.getHasMore()) {
                                        threeAdapter.loadMoreComplete();
                                        threePage++;
                                    } else {
                                        threeAdapter.loadMoreEnd();
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        // Dismissed after every reply, including replies for a tab that is no
                        // longer selected.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(int errorNumber, String errorMsg) {
                        if (mRwl.isRefreshing()) {
                            mRwl.setRefreshing(false);
                        }
                        // With a null reply, the first case holds only when the tab has no rows,
                        // which shows the failure panel if that tab is current; otherwise
                        // loadMoreFail runs. Example: a first load that fails on an empty tab 2
                        // shows the failure panel.
                        onSuccess(null);
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * Makes exactly one of the three recyclers, or the failure panel, visible.
     */
    private void showTab(int tab) {
        switch (tab) {
            case 1:
                mLlMediaFail.setVisibility(View.GONE);
                oneRecycler.setVisibility(View.VISIBLE);
                twoRecycler.setVisibility(View.GONE);
                threeRecycler.setVisibility(View.GONE);
                break;
            case 2:
                mLlMediaFail.setVisibility(View.GONE);
                oneRecycler.setVisibility(View.GONE);
                twoRecycler.setVisibility(View.VISIBLE);
                threeRecycler.setVisibility(View.GONE);
                break;
            case 3:
                mLlMediaFail.setVisibility(View.GONE);
                oneRecycler.setVisibility(View.GONE);
                twoRecycler.setVisibility(View.GONE);
                threeRecycler.setVisibility(View.VISIBLE);
                break;
            // Any value other than 1 to 3, such as the -1 that loadFiles passes, shows only the
            // failure panel.
            default:
                mLlMediaFail.setVisibility(View.VISIBLE);
                oneRecycler.setVisibility(View.GONE);
                twoRecycler.setVisibility(View.GONE);
                threeRecycler.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sends lock or remove for the checked files of currentTab. On success it leaves selection
     * mode and reloads the tab, because the server-side list has changed.
     */
    private void operateFiles() {
        Req requestParams = new Req();
        requestParams.setFile_type_id(currentTab);
        requestParams.setAction(action);
        // The file_id parameter carries the comma-joined filenames from getCheckedFileIds.
        requestParams.setFile_id(getCheckedFileIds());

        RetrofitManager.getApiService().fileOperate(null,RequestParamsBuilder.getInstance().buildParams(requestParams))
                .compose(SchedulerTransformer.<FileData>applySchedulers())
                .subscribe(new ResponseObserver<FileData>(getActivity(), true) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(FileData response) {
                        // A generic result message is shown; the reply body is not read.
                        ToastUtil.show(getActivity().getApplicationContext(), AppUtils.getString(getActivity(),R.string.file_result_prompt));
                        mLlBottom.setVisibility(View.GONE);
                        mTitleRightTv.setText(selectLabel);
                        if (mTabLayout.getSelectedTabPosition() == 0) {
                            oneAdapter.setCheckVisible(false);
                        } else if (mTabLayout.getSelectedTabPosition() == 1) {
                            twoAdapter.setCheckVisible(false);
                        }
                        else {
                            threeAdapter.setCheckVisible(false);
                        }

                        twoCheckedPositions.clear();
                        oneCheckedPositions.clear();
                        threeCheckedPositions.clear();
                        // The reload starts from page 1, so rows removed on the server drop out of
                        // the list.
                        loadingDialog.show();
                        reloadCurrentTab();
                    }

                    @Override
                    public void onFailure(int errorNumber, String errorMsg) {
                        ToastUtil.show(getActivity().getApplicationContext(), errorMsg);
                    }

                });
    }

    /**
     * Asks the server for the checked files as a raw body and writes it to a single local file.
     */
    private void downloadFiles() {
        // Shown before the request and dismissed by saveFile's finally block or by onError.
        loadingDialog.show();
        Req requestParams = new Req();
        requestParams.setFile_type_id(currentTab);
        requestParams.setAction(action);
        requestParams.setFile_id(getCheckedFileIds());
        // A raw ResponseBody observer is used instead of ResponseObserver because the reply is
        // file bytes rather than a parsed FileData.
        RetrofitManager.getApiService().fileOperateRaw(null,RequestParamsBuilder.getInstance().buildParams(requestParams))
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // The whole body is written inside onNext, so onComplete has nothing left
                        // to do.
                        saveFile(responseBody);
                    }

                    // Streams the body to disk in 2048-byte chunks, shows the saved path, and ends
                    // selection mode as operateFiles does.
                    public void saveFile(ResponseBody body) {
                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len;
                        long sum = 0;
                        String fileName ="";
                        FileOutputStream fos = null;
                        try {
                            // Each download is named after the current time in milliseconds, so
                            // repeated downloads do not overwrite each other.
                            fileName = "" + System.currentTimeMillis();
                            if (!videoDir.exists()) {
                                videoDir.mkdirs();
                            }
                            File permanentFile=null;
                            // The folder and extension come from the tab selected when the body
                            // arrives: tab 1 gives an .mp4 in videoDir, tabs 2 and 3 give a .jpg
                            // in picDir.
                            switch (currentTab){
                                case 1:
                                    permanentFile = new File(videoDir, fileName+".mp4");
                                    break;
                                case 2:
                                permanentFile = new File(picDir, fileName+".jpg");
                                break;
                                case 3:
                                permanentFile = new File(picDir, fileName+".jpg");
                                break;
                                default:break;
                            }
                            is = body.byteStream();
                            // contentLength is used only for the percentage below; reading
                            // continues until the stream returns -1.
                            long total = body.contentLength();
                            fos = new FileOutputStream(permanentFile);

                            // download progress in percent
                            int percent, progress=0;
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                                sum += len;
                                // Percentage of bytes received, for example 1024 of 4096 gives 25,
                                // and progress keeps the highest value seen. When the length is
                                // unknown, contentLength is -1 and percent goes negative, so
                                // progress stays 0.
                                percent = (int) (sum * 1.0f / total * 100);
                                progress = progress >= percent ? progress : percent;
                            }
                            // Flushed before the success message so that the reported file has
                            // been fully written through the stream.
                            fos.flush();
                            loadingDialog.dismiss();
                            // Shows the full path of the saved file in a long toast.
                            ToastUtil.showLong(getActivity().getApplicationContext(), "文件位置\r\n"+permanentFile.getPath());
                            mLlBottom.setVisibility(View.GONE);
                            mTitleRightTv.setText(selectLabel);
                            if (mTabLayout.getSelectedTabPosition() == 0) {
                                oneAdapter.setCheckVisible(false);
                            } else if(mTabLayout.getSelectedTabPosition() == 1) {
                                twoAdapter.setCheckVisible(false);
                            }
                            else {
                                threeAdapter.setCheckVisible(false);
                            }
                            twoCheckedPositions.clear();
                            oneCheckedPositions.clear();
                            threeCheckedPositions.clear();

                        } catch (Exception e) {
                            if (e != null) {
                                Logger.d(e.getMessage());
                            }
                            onError(e);
                        } finally {
                            loadingDialog.dismiss();
                            if (is != null) try {
                                is.close();
                            } catch (IOException e) {
                            }
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.show(getActivity().getApplicationContext(), AppUtils.getString(getActivity().getApplicationContext(), R.string.file_down_error_prompt));
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Checks that the visible tab has at least one checked row, then shows the confirmation dialog
     * titled with the action. When the failure panel is showing, no recycler is visible, so none
     * of the checks match and the dialog opens.
     */
    private void showActionDialog(final String dialogTitle) {
        if (twoRecycler.getVisibility()==View.VISIBLE&& twoCheckedPositions.size() == 0) {
            ToastUtil.show(getActivity(), "请选择文件");
        }
        else if (oneRecycler.getVisibility()==View.VISIBLE&& oneCheckedPositions.size() == 0) {
            ToastUtil.show(getActivity(), "请选择文件");
        }
        else if (threeRecycler.getVisibility() == View.VISIBLE&& threeCheckedPositions.size() == 0) {
            ToastUtil.show(getActivity(), "请选择文件");
        } else {
            // Built on first use; later calls reuse the same dialog and buttons and only change
            // its title.
            if (editDialog == null) {
                editDialog = new AlertDialog.Builder(getActivity())
                        .create();
                View view = View.inflate(getActivity(), R.layout.dialog_pic_edit, null);
                editTitleTv = view.findViewById(R.id.tv_title_edit);
                commitBtn = view.findViewById(R.id.btn_commit);
                cancelBtn = view.findViewById(R.id.btn_cancel);
                commitBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The dialog is closed before the work starts; the action field stored by
                        // clickEvent decides between the raw download and the server-side
                        // operation.
                        editDialog.dismiss();
                        if (TextUtils.equals(action, "download")) {
                            downloadFiles();
                        } else {
                            operateFiles();
                        }
                    }
                });
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editDialog.dismiss();
                    }
                });
                editDialog.setView(view);
                // Not cancelable, so only the two buttons close it.
                editDialog.setCancelable(false);
            }
            // Example: the delete action shows "删除选中文件".
            editTitleTv.setText(dialogTitle + "选中文件");
            editDialog.show();
        }

    }





    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    //    列表的竖间距
    class TopSpaceDecoration extends RecyclerView.ItemDecoration {

        /**
         * Adds a 1dp gap above every row except adapter position 0, so the first row sits flush
         * with the top.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // getChildAdapterPosition returns -1 (NO_POSITION) for a view whose adapter position
            // is not known, such as one being removed, and that view gets the gap too.
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.top = AppUtils.dp2px(getActivity(), 1.0f);
            }

        }
    }
}
