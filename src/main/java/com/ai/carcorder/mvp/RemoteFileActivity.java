/*
 * Shows a device's remote files in three paged tabs and lets the user open, download, lock, remove
 * or submit chosen files. `initView` reads the storage folders, the tab titles, an optional
 * mission and the device id. `initData` then builds the tabs, adapters and listeners and asks for
 * page 1 of type 1. Each tab keeps its own file list, its checked positions and its next-page
 * counter, and `requestFiles` fills these in. The action dialog dispatches on the shared `action`
 * field to `downloadFiles`, `operateFiles` or `submitTask`, and all three read `currentType` and
 * the checked lists through `getSelectedFileIds`. The right title text doubles as the mode flag:
 * while it equals `selectText` a click opens a file, otherwise a click toggles a check.
 */
package com.ai.carcorder.mvp;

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

import com.ai.carcorder.BaseActivity;
import com.ai.carcorder.CarApplication;
import com.ai.carcorder.R;
import com.ai.carcorder.api.ApiUrls;
import com.ai.carcorder.net.RequestParamsBuilder;
import com.ai.carcorder.net.ResponseObserver;
import com.ai.carcorder.net.RetrofitManager;
import com.ai.carcorder.net.SchedulerTransformer;
import com.ai.carcorder.mvp.adapter.PictureAdapter;
import com.ai.carcorder.mvp.model.bean.FileData;
import com.ai.carcorder.mvp.model.bean.MissionData;
import com.ai.carcorder.mvp.model.bean.req.MissionReq;
import com.ai.carcorder.mvp.model.bean.req.Req;
import com.ai.carcorder.mvp.model.bean.resp.FileResp;
import com.ai.carcorder.mvp.model.bean.resp.MissionResp;
import com.ai.carcorder.mvp.model.bean.resp.TitleEntity;
import com.ai.carcorder.util.AppUtils;
import com.ai.carcorder.util.FileUtil;
import com.ai.carcorder.util.LoadingDialog;
import com.ai.carcorder.util.StoragePaths;
import com.ai.carcorder.util.ToastUtil;
import com.ai.carcorder.util.event.EventBusUtil;
import com.ai.carcorder.util.event.ResultData;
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
 * Everything the screen needs lives in the fields below and is changed only from its listeners and
 * request callbacks. Each tab's state comes as a matching triple (list, checked positions, page
 * counter), so any change to one tab's handling must be repeated for the other two.
 */
public class RemoteFileActivity extends BaseActivity {

    /**
     * Pulling this down calls `refreshCurrentList`, which reloads page 1 of the tab currently
     * shown; the spinner is stopped in both request callbacks.
     */
    @BindView(R.id.srl)
    SwipeRefreshLayout mRwl;
    @BindView(R.id.tl_two)
    TabLayout mTabLayout;
    @BindView(R.id.recycler_picture)
    RecyclerView oneRecycler;
    @BindView(R.id.recycler_video)
    RecyclerView twoRecycler;
    @BindView(R.id.recycler_3)
    RecyclerView threeRecycler;

    @BindView(R.id.title_center_tv)
    TextView mTitleCenterTv;
    @BindView(R.id.title_right_tv)
    TextView mTitleRightTv;
    @BindView(R.id.ll_bottom_fun)
    LinearLayout mLlBottom;
    @BindView(R.id.btn_submit)
    Button mBtnSubmit;
    @BindView(R.id.ll_media_fail)
    LinearLayout mLlMediaFail;

    /**
     * Download targets: a type 1 download is written to `videoDir` as `.mp4`, and types 2 and 3
     * are written to `picDir` as `.jpg`.
     */
    private File picDir;
    private File videoDir;

    private PictureAdapter oneAdapter;
    private PictureAdapter twoAdapter;
    private PictureAdapter threeAdapter;

    /**
     * These are the lists handed to the adapters through `setNewData`, and the click handlers and
     * `getSelectedFileIds` index into them by adapter position, so both must hold the same items
     * in the same order.
     */
    private List<FileResp> oneFiles = new ArrayList<>();
    private List<FileResp> twoFiles = new ArrayList<>();
    private List<FileResp> threeFiles = new ArrayList<>();

    /**
     * Tab titles from the account info; `initData` replaces a null or empty list with three
     * built-in titles. `onTabSelected` maps a tab to a type by comparing its text with entries 0
     * and 1.
     */
    private List<TitleEntity> titles = new ArrayList<>();

    /**
     * Checked adapter positions kept as decimal strings, e.g. "3". Because they are strings,
     * `contains` and `remove` match by value, whereas `List.remove(int)` would remove by index.
     * They are cleared whenever page 1 replaces the list, since the old positions would point at
     * different items.
     */
    private List<String> oneChecked = new ArrayList<>();

    private List<String> twoChecked = new ArrayList<>();

    private List<String> threeChecked = new ArrayList<>();

    /**
     * Built on the first `showActionDialog` call and reused afterwards; only its title text
     * changes per call.
     */
    private AlertDialog dialog;
    private TextView titleView;
    private Button commitButton;
    private Button cancelButton;

    /**
     * One of "download", "lock" or "remove", or null for a mission submit. The commit button reads
     * it when pressed, so it must be set before the dialog is shown.
     */
    private String action;
    /**
     * While the right title shows this text the screen is in browse mode; any other text, in
     * practice `cancelText`, means check mode.
     */
    private String selectText = "选择";
    private String cancelText = "取消";

    /**
     * Next page to request for each tab. `refreshCurrentList` resets it to 1, and a successful
     * response that reports more data moves it on by one.
     */
    private int onePage = 1;
    private int twoPage = 1;
    private int threePage = 1;

    /**
     * Tab whose list is shown and acted on: 1, 2 or 3. It is set only in `onTabSelected`. Actions
     * use it; a list response is filed under the type it was requested for.
     */
    private int currentType = 1;

    private LoadingDialog loadingDialog;
    // Requests still running when the screen is destroyed are disposed, so none calls back.
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public int getLayoutId() {
        return R.layout.activity_remote_file;
    }

    /**
     * Taken from the "id" extra and 0 when the extra is absent; with 0, no device id is put into
     * the list request.
     */
    private int deviceId;
    /**
     * When present, the screen was opened to pick files for a mission: checks are shown from the
     * start and the submit button appears with each list.
     */
    private MissionResp mission;

    @Override
    protected void initView() {
        // Both folders are resolved once here and are only created when a download needs them.
        picDir = new File(StoragePaths.getImageDirectory(getAppContext().getApplicationContext()));
        videoDir = new File(StoragePaths.getVideoDirectory(getAppContext().getApplicationContext()));
        titles = CarApplication.getInstance().accountInfo.getFile_type();
        mission = (MissionResp) getIntent().getSerializableExtra("MissionResp");
        deviceId = getIntent().getIntExtra("id", 0);
        // One loading dialog is shared by every request on this screen. Callers show it before a
        // request, and the callbacks dismiss it.
        loadingDialog = LoadingDialog.getInstance(this, false);
    }

    /**
     * Makes exactly one list visible for types 1 to 3, or only the failure panel for any other
     * value; the callers pass -1 when a list turns out empty. The submit button is touched only in
     * mission mode, where it follows the list.
     */
    private void showListByType(int type) {
        switch (type) {
            case 1:
                mLlMediaFail.setVisibility(View.GONE);
                oneRecycler.setVisibility(View.VISIBLE);
                twoRecycler.setVisibility(View.GONE);
                threeRecycler.setVisibility(View.GONE);
                if (mission != null) {
                    mBtnSubmit.setVisibility(View.VISIBLE);
                }
                break;

            case 2:
                mLlMediaFail.setVisibility(View.GONE);
                oneRecycler.setVisibility(View.GONE);
                twoRecycler.setVisibility(View.VISIBLE);
                threeRecycler.setVisibility(View.GONE);
                if (mission != null) {
                    mBtnSubmit.setVisibility(View.VISIBLE);
                }
                break;

            case 3:
                mLlMediaFail.setVisibility(View.GONE);
                oneRecycler.setVisibility(View.GONE);
                twoRecycler.setVisibility(View.GONE);
                threeRecycler.setVisibility(View.VISIBLE);
                if (mission != null) {
                    mBtnSubmit.setVisibility(View.VISIBLE);
                }
                break;

            default:
                mLlMediaFail.setVisibility(View.VISIBLE);
                oneRecycler.setVisibility(View.GONE);
                twoRecycler.setVisibility(View.GONE);
                threeRecycler.setVisibility(View.GONE);
                if (mission != null) {
                    mBtnSubmit.setVisibility(View.GONE);
                }
                break;

        }
    }

    /**
     * Order matters here. Titles must be complete before tabs are added, adapters must exist
     * before `setListeners` attaches to them, and only then is the first request made.
     */
    @Override
    protected void initData() {
        mTitleCenterTv.setText("文件列表");
        mRwl.setColorSchemeColors(getResources().getColor(R.color.theme_color));

        // Fallback titles get ids 1, 2 and 3 in order, matching the three adapters below.
        if (titles == null || titles.size() == 0) {
            if (titles == null) {
                titles = new ArrayList<>();
            }
            TitleEntity title = new TitleEntity();
            title.setId(1);
            title.setTitle(AppUtils.getString(getAppContext(), R.string.file_one));
            titles.add(title);

            TitleEntity title1 = new TitleEntity();
            title1.setId(2);
            title1.setTitle(AppUtils.getString(getAppContext(), R.string.file_two));
            titles.add(title1);

            TitleEntity title2 = new TitleEntity();
            title2.setId(3);
            title2.setTitle(AppUtils.getString(getAppContext(), R.string.file_three));
            titles.add(title2);
        }

        // The tabs are added before the tab listener is attached, so the first list is requested
        // directly at the end of this method and not through `onTabSelected`.
        for (TitleEntity title : titles) {
            mTabLayout.addTab(mTabLayout.newTab().setText(title.getTitle()));
        }

        oneAdapter = new PictureAdapter(getAppContext());
        oneAdapter.setNewData(oneFiles);
        oneAdapter.setEnableLoadMore(true);
        oneRecycler.setAdapter(oneAdapter);
        // A grid with a span count of 1 lays the items out as a single-column list.
        oneRecycler.setLayoutManager(new GridLayoutManager(getAppContext(), 1));
        oneRecycler.addItemDecoration(new ItemSpaceDecoration());

        twoAdapter = new PictureAdapter(getAppContext());
        twoAdapter.setNewData(twoFiles);
        twoAdapter.setEnableLoadMore(true);
        twoRecycler.setAdapter(twoAdapter);
        twoRecycler.setLayoutManager(new GridLayoutManager(getAppContext(), 1));
        twoRecycler.addItemDecoration(new ItemSpaceDecoration());

        threeAdapter = new PictureAdapter(getAppContext());
        threeAdapter.setNewData(threeFiles);
        threeAdapter.setEnableLoadMore(true);
        threeRecycler.setAdapter(threeAdapter);
        threeRecycler.setLayoutManager(new GridLayoutManager(getAppContext(), 1));
        threeRecycler.addItemDecoration(new ItemSpaceDecoration());

        // In mission mode all three adapters show checks and the right text starts at
        // `cancelText`, so item clicks toggle checks instead of opening files.
        if (mission != null) {
            oneAdapter.setCheckVisible(true);
            twoAdapter.setCheckVisible(true);
            threeAdapter.setCheckVisible(true);
            mTitleRightTv.setText(cancelText);
        } else {
            mTitleRightTv.setText(selectText);
        }
        setListeners();
        loadingDialog.show();
        // `onePage` is still 1 here, so the response takes the replace branch and fills the first
        // tab.
        requestFiles(1, onePage);
    }

    /**
     * Resets the current tab's counter before asking for page 1. The response handler decides
     * between replacing and appending by testing that counter, not the page argument, so without
     * this reset a refresh would be appended to the old items.
     */
    private void refreshCurrentList() {
        switch (currentType) {
            case 1:
                onePage = 1;
                break;

            case 2:
                twoPage = 1;
                break;

            case 3:
                threePage = 1;
                break;
        }
        requestFiles(currentType, 1);
    }

    private void setListeners() {
        mRwl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshCurrentList();
            }
        });

        // Outside mission mode, switching tabs leaves check mode on all three tabs and drops every
        // checked position. A tab whose list is already loaded is only shown; an empty one is
        // fetched from page 1.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (mission == null) {
                    mTitleRightTv.setText(selectText);
                    mLlBottom.setVisibility(View.GONE);
                    twoChecked.clear();
                    oneChecked.clear();
                    threeChecked.clear();
                    twoAdapter.setCheckVisible(false);
                    oneAdapter.setCheckVisible(false);
                    threeAdapter.setCheckVisible(false);
                }
                // A tab is type 1 or 2 when its text equals title 0 or 1, and type 3 otherwise.
                // Any extra titles beyond three therefore also map to type 3.
                if (TextUtils.equals(titles.get(0).getTitle(), tab.getText())) {
                    currentType = 1;
                    if (oneFiles.size() > 0) {
                        showListByType(currentType);
                    } else {
                        loadingDialog.show();
                        refreshCurrentList();
                    }
                } else if (TextUtils.equals(titles.get(1).getTitle(), tab.getText())) {
                    currentType = 2;
                    if (twoFiles.size() > 0) {
                        showListByType(currentType);
                    } else {
                        loadingDialog.show();
                        refreshCurrentList();
                    }
                } else {
                    currentType = 3;
                    if (threeFiles.size() > 0) {
                        showListByType(currentType);
                    } else {
                        loadingDialog.show();
                        refreshCurrentList();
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

        // Each load-more listener asks for its own tab's stored next page, whichever tab is
        // selected, so the response is filed under that tab.
        oneAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                Logger.d("load");
                requestFiles(1, onePage);
            }
        });

        twoAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                Logger.d("load");
                requestFiles(2, twoPage);
            }
        });

        threeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                Logger.d("load");
                requestFiles(3, threePage);
            }
        });

        // In browse mode, a filename that `FileUtil.isVideoFile` accepts opens the player with the
        // URL and name; any other file opens the picture viewer with the URL. In check mode, the
        // click flips the position in `oneChecked`, sets the row's icon directly on the clicked
        // view, and hands the list to the adapter.
        oneAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (TextUtils.equals(mTitleRightTv.getText().toString(), selectText)) {
                    Intent intent = new Intent();
                    if (FileUtil.isVideoFile(oneFiles.get(position).getFilename())) {
                        intent.setClass(getAppContext(), VideoPlayActivity.class);
                        intent.putExtra("path", oneFiles.get(position).getUrl());
                        intent.putExtra("name", oneFiles.get(position).getFilename());
                    } else {
                        intent.setClass(getAppContext(), LookBigPicActivity.class);
                        intent.putExtra("urlkey", oneFiles.get(position).getUrl());
                    }
                    startActivity(intent);
                } else {
                    ImageView imageView = view.findViewById(R.id.iv_check_pic);
                    // The key is the position as a string, so a second click on row 2 finds "2"
                    // and removes it, which unchecks the row.
                    if (oneChecked.contains("" + position)) {
                        imageView.setImageResource(R.mipmap.icon_check_no);
                        oneChecked.remove("" + position);
                    } else {
                        imageView.setImageResource(R.mipmap.icon_check_yes);
                        oneChecked.add("" + position);
                    }
                    oneAdapter.setCheckedPositions(oneChecked);
                    Logger.d("check = " + oneChecked.toString());
                }

            }
        });

        // Same browse and check rules as the first tab, applied to `twoFiles` and `twoChecked`.
        twoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (TextUtils.equals(mTitleRightTv.getText().toString(), selectText)) {
                    Intent intent = new Intent();
                    if (FileUtil.isVideoFile(twoFiles.get(position).getFilename())) {
                        intent.setClass(getAppContext(), VideoPlayActivity.class);
                        intent.putExtra("path", twoFiles.get(position).getUrl());
                        intent.putExtra("name", twoFiles.get(position).getFilename());
                    } else {
                        intent.setClass(getAppContext(), LookBigPicActivity.class);
                        intent.putExtra("urlkey", twoFiles.get(position).getUrl());
                    }
                    startActivity(intent);
                } else {
                    ImageView imageView = view.findViewById(R.id.iv_check_pic);
                    if (twoChecked.contains("" + position)) {
                        imageView.setImageResource(R.mipmap.icon_check_no);
                        twoChecked.remove("" + position);
                    } else {
                        imageView.setImageResource(R.mipmap.icon_check_yes);
                        twoChecked.add("" + position);
                    }
                    twoAdapter.setCheckedPositions(twoChecked);
                    Logger.d("check = " + twoChecked.toString());
                }
            }
        });

        // Same browse and check rules as the first tab, applied to `threeFiles` and
        // `threeChecked`.
        threeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (TextUtils.equals(mTitleRightTv.getText().toString(), selectText)) {
                    Intent intent = new Intent();
                    if (FileUtil.isVideoFile(threeFiles.get(position).getFilename())) {
                        intent.setClass(getAppContext(), VideoPlayActivity.class);
                        intent.putExtra("path", threeFiles.get(position).getUrl());
                        intent.putExtra("name", threeFiles.get(position).getFilename());
                    } else {
                        intent.setClass(getAppContext(), LookBigPicActivity.class);
                        intent.putExtra("urlkey", threeFiles.get(position).getUrl());
                    }
                    startActivity(intent);
                } else {
                    ImageView imageView = view.findViewById(R.id.iv_check_pic);
                    if (threeChecked.contains("" + position)) {
                        imageView.setImageResource(R.mipmap.icon_check_no);
                        threeChecked.remove("" + position);
                    } else {
                        imageView.setImageResource(R.mipmap.icon_check_yes);
                        threeChecked.add("" + position);
                    }
                    threeAdapter.setCheckedPositions(threeChecked);
                    Logger.d("check = " + threeChecked.toString());
                }
            }
        });
    }

    /**
     * Download, lock and delete each record their action and then ask for confirmation. The right
     * title toggles check mode. Submit clears `action` so the dialog routes to `submitTask`. The
     * failure panel retries the current tab.
     */
    @OnClick({R.id.tv_download, R.id.tv_lock, R.id.tv_delete, R.id.title_right_tv, R.id.btn_submit, R.id.ll_media_fail})
    public void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.tv_download:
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

            // Only the adapter of the selected tab position (0, 1 or anything else) has its checks
            // shown or hidden. The checked lists of all three tabs are cleared in both directions.
            case R.id.title_right_tv:
                if (TextUtils.equals(mTitleRightTv.getText().toString(), selectText)) {
                    mLlBottom.setVisibility(View.VISIBLE);
                    mTitleRightTv.setText(cancelText);
                    if (mTabLayout.getSelectedTabPosition() == 0) {
                        oneAdapter.setCheckVisible(true);
                    } else if (mTabLayout.getSelectedTabPosition() == 1) {
                        twoAdapter.setCheckVisible(true);
                    } else {
                        threeAdapter.setCheckVisible(true);
                    }
                } else {
                    mLlBottom.setVisibility(View.GONE);
                    mTitleRightTv.setText(selectText);
                    if (mTabLayout.getSelectedTabPosition() == 0) {
                        oneAdapter.setCheckVisible(false);
                    } else if (mTabLayout.getSelectedTabPosition() == 1) {
                        twoAdapter.setCheckVisible(false);
                    } else {
                        threeAdapter.setCheckVisible(false);
                    }
                }
                twoChecked.clear();
                oneChecked.clear();
                threeChecked.clear();
                break;

            // A null `action` makes the commit button fall through to `submitTask`.
            case R.id.btn_submit:
                action = null;
                showActionDialog("提交");
                break;

            // Tapping the failure panel reloads page 1 of the tab that is showing it.
            case R.id.ll_media_fail:
                loadingDialog.show();
                refreshCurrentList();
                break;
        }
    }

    /**
     * Joins the filenames at the checked positions of the current tab with commas, in the order
     * they were checked. For example, `oneChecked` ["2","0"] gives "name2,name0", and no checks
     * give an empty string. Each position must still be inside the list; a page-1 reload clears
     * the checks so that holds.
     */
    private String getSelectedFileIds() {
        StringBuilder builder = new StringBuilder();
        switch (currentType) {
            case 1:
                for (int i = 0; i < oneChecked.size(); i++) {
                    builder.append(oneFiles.get(Integer.parseInt(oneChecked.get(i))).getFilename());
                    if (i != oneChecked.size() - 1) {
                        builder.append(",");
                    }
                }
                break;

            case 2:
                for (int i = 0; i < twoChecked.size(); i++) {
                    builder.append(twoFiles.get(Integer.parseInt(twoChecked.get(i))).getFilename());
                    if (i != twoChecked.size() - 1) {
                        builder.append(",");
                    }
                }
                break;

            case 3:
                for (int i = 0; i < threeChecked.size(); i++) {
                    builder.append(threeFiles.get(Integer.parseInt(threeChecked.get(i))).getFilename());
                    if (i != threeChecked.size() - 1) {
                        builder.append(",");
                    }
                }
                break;
        }
        return builder.toString();
    }

    /**
     * Sends the mission id, the current type and the selected names. On success it returns
     * RESULT_OK, posts `ResultData(6, 1)` on the event bus and closes the screen; on failure it
     * only shows the server message.
     */
    public void submitTask() {
        MissionReq req = new MissionReq();
        req.setTask_id(mission.getId());
        req.setFile_type_id(currentType);
        req.setFile_id(getSelectedFileIds());
        // The Disposable is added in `onSubscribe`, so `onDestroy` can cancel a submit that is
        // still running.
        RetrofitManager.getApiService().callMethod(ApiUrls.taskSubmitPath, RequestParamsBuilder.getInstance().buildParams(req))
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ResponseObserver<MissionData>(this, true) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(MissionData response) {
                        ToastUtil.show(getAppContext(), AppUtils.getString(getAppContext(), R.string.mis_submit_text));
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        EventBusUtil.post(new ResultData<>(6, 1));
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        ToastUtil.show(getAppContext(), message);
                    }
                });
    }

    /**
     * Requests one page of `fileTypeId` files. The response is filed under `fileTypeId`, whichever
     * tab is selected when it arrives; the lists and panel on screen change only while that tab is
     * shown.
     */
    private void requestFiles(int fileTypeId, final int page) {
        Req req = new Req();
        req.setFile_type_id(fileTypeId);
        req.setPage(page);
        // With no device id the request goes out without that field.
        if (deviceId != 0) {
            req.setDevice_id(deviceId);
        }
        RetrofitManager.getApiService().getFileList(RequestParamsBuilder.getInstance().buildParams(req))
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ResponseObserver<FileData>(this, false) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(FileData response) {
                        // The spinner is stopped here for pull-to-refresh requests; other requests
                        // rely on the loading dialog dismissed at the end.
                        if (mRwl.isRefreshing()) {
                            mRwl.setRefreshing(false);
                        }
                        // Status -1 covers a failed call (which arrives here as null), a null list
                        // and an empty list alike.
                        int status = (response == null || response.getList() == null || response.getList().size() == 0) ? -1 : 1;
                        switch (fileTypeId) {
                            case 1:

                                // No data and no items yet, or an empty page 1: drop the items
                                // and show the failure panel. No data with items already shown:
                                // mark the load-more as failed and keep the items.
                                if ((oneFiles.size() == 0 || page == 1 && response != null) && status == -1) {
                                    oneFiles.clear();
                                    oneChecked.clear();
                                    oneAdapter.notifyDataSetChanged();
                                    if (fileTypeId == currentType) {
                                        showListByType(-1);
                                    }
                                } else if (oneFiles.size() != 0 && status == -1) {
                                    oneAdapter.loadMoreFail();
                                } else {
                                    // Page 1 replaces the whole list, as after a refresh, and drops
                                    // the checks that pointed at the old items. Later pages are
                                    // appended.
                                    if (onePage == 1) {
                                        oneFiles.clear();
                                        oneChecked.clear();
                                        oneFiles.addAll(response.getList());
                                        oneAdapter.setNewData(oneFiles);
                                    } else {
                                        oneAdapter.addData(response.getList());
                                    }

                                    if (fileTypeId == currentType) {
                                        showListByType(currentType);
                                    }
                                    // After page 1 with more data, the counter becomes 2, so the
                                    // next load-more asks for page 2. Without more data, the
                                    // adapter stops offering load-more.
                                    if (response.getHasMore()) {
                                        oneAdapter.loadMoreComplete();
                                        onePage = onePage + 1;
                                    } else {
                                        oneAdapter.loadMoreEnd();
                                    }
                                }
                                break;

                            // Type 2 follows the same three cases as type 1, using its own list,
                            // checks and counter.
                            case 2:
                                if ((twoFiles.size() == 0 || page == 1 && response != null) && status == -1) {
                                    twoFiles.clear();
                                    twoChecked.clear();
                                    twoAdapter.notifyDataSetChanged();
                                    if (fileTypeId == currentType) {
                                        showListByType(-1);
                                    }
                                } else if (twoFiles.size() != 0 && status == -1) {
                                    twoAdapter.loadMoreFail();
                                } else {
                                    if (twoPage == 1) {
                                        twoFiles.clear();
                                        twoChecked.clear();
                                        twoFiles.addAll(response.getList());
                                        twoAdapter.setNewData(twoFiles);
                                    } else {
                                        twoAdapter.addData(response.getList());
                                    }

                                    if (fileTypeId == currentType) {
                                        showListByType(currentType);
                                    }
                                    if (response.getHasMore()) {
                                        twoAdapter.loadMoreComplete();
                                        twoPage = twoPage + 1;
                                    } else {
                                        twoAdapter.loadMoreEnd();
                                    }
                                }
                                break;

                            // Type 3 follows the same three cases as type 1, using its own list,
                            // checks and counter.
                            case 3:
                                if ((threeFiles.size() == 0 || page == 1 && response != null) && status == -1) {
                                    threeFiles.clear();
                                    threeChecked.clear();
                                    threeAdapter.notifyDataSetChanged();
                                    if (fileTypeId == currentType) {
                                        showListByType(-1);
                                    }
                                } else if (threeFiles.size() != 0 && status == -1) {
                                    threeAdapter.loadMoreFail();
                                } else {
                                    if (threePage == 1) {
                                        threeFiles.clear();
                                        threeChecked.clear();
                                        threeFiles.addAll(response.getList());
                                        threeAdapter.setNewData(threeFiles);
                                    } else {
                                        threeAdapter.addData(response.getList());
                                    }

                                    if (fileTypeId == currentType) {
                                        showListByType(currentType);
                                    }
                                    if (response.getHasMore()) {
                                        threeAdapter.loadMoreComplete();
                                        threePage = threePage + 1;
                                    } else {
                                        threeAdapter.loadMoreEnd();
                                    }
                                }
                                break;
                        }
                        // Reached in every case, so a shown loading dialog is always closed.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // A failed call is routed through `onSuccess(null)`, giving status -1.
                        // Because `response` is null, `page == 1` alone does not clear the list.
                        // Example: a refresh of a tab with 10 items fails, so the first test is
                        // false and the second true; load-more is marked failed and the 10 items
                        // stay on screen.
                        if (mRwl.isRefreshing()) {
                            mRwl.setRefreshing(false);
                        }
                        onSuccess(null);
                        loadingDialog.dismiss();
                    }
                });

    }

    /**
     * Refuses to open when the visible list has no checks. The test looks at which recycler is
     * visible, not at `currentType`, so while the failure panel hides all three lists the dialog
     * opens anyway.
     */
    private void showActionDialog(String actionText) {
        if (twoRecycler.getVisibility() == View.VISIBLE && twoChecked.size() == 0) {
            ToastUtil.show(getAppContext(), "请选择文件");
            return;
        }

        if (oneRecycler.getVisibility() == View.VISIBLE && oneChecked.size() == 0) {
            ToastUtil.show(getAppContext(), "请选择文件");
            return;
        }

        if (threeRecycler.getVisibility() == View.VISIBLE && threeChecked.size() == 0) {
            ToastUtil.show(getAppContext(), "请选择文件");
            return;
        }

        // The view and both button listeners are built once. The commit listener reads `action` at
        // click time, so reusing the dialog for a different action is fine.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this).create();
            View view = View.inflate(getAppContext(), R.layout.dialog_pic_edit, null);
            titleView = view.findViewById(R.id.tv_title_edit);
            commitButton = view.findViewById(R.id.btn_commit);
            cancelButton = view.findViewById(R.id.btn_cancel);
            commitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The dialog is dismissed before dispatching, so a later toast or loading
                    // dialog is not covered by it.
                    if (TextUtils.equals(action, "download")) {
                        downloadFiles();
                    } else if (TextUtils.equals(action, "lock") || TextUtils.equals(action, "remove")) {
                        operateFiles();
                    } else {
                        submitTask();
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setView(view);
            // The dialog can be closed only by its two buttons.
            dialog.setCancelable(false);
        }
        titleView.setText(actionText + "选中文件");
        dialog.show();
    }

    /**
     * Checks the current tab again by `currentType` before sending the action and the selected
     * names; unlike a download, no file type is sent. On success it leaves check mode, drops all
     * checks and reloads page 1 of the current tab so the server's new state is shown.
     */
    private void operateFiles() {
        if (currentType == 1 && oneChecked.size() == 0) {
            ToastUtil.show(getAppContext(), "请选择文件");
            return;
        }

        if (currentType == 2 && twoChecked.size() == 0) {
            ToastUtil.show(getAppContext(), "请选择文件");
            return;
        }

        if (currentType == 3 && threeChecked.size() == 0) {
            ToastUtil.show(getAppContext(), "请选择文件");
            return;
        }

        Req req = new Req();
        req.setAction(action);
        req.setFile_id(getSelectedFileIds());
        RetrofitManager.getApiService().fileOperate(null, RequestParamsBuilder.getInstance().buildParams(req))
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ResponseObserver<FileData>(this, true) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(FileData response) {
                        ToastUtil.show(getAppContext().getApplicationContext(), AppUtils.getString(getAppContext(), R.string.file_result_prompt));
                        mLlBottom.setVisibility(View.GONE);
                        mTitleRightTv.setText(selectText);
                        if (mTabLayout.getSelectedTabPosition() == 0) {
                            oneAdapter.setCheckVisible(false);
                        } else if (mTabLayout.getSelectedTabPosition() == 1) {
                            twoAdapter.setCheckVisible(false);
                        } else {
                            threeAdapter.setCheckVisible(false);
                        }
                        twoChecked.clear();
                        oneChecked.clear();
                        threeChecked.clear();
                        // The loading dialog shown here is dismissed by the list response that
                        // `refreshCurrentList` starts.
                        loadingDialog.show();
                        refreshCurrentList();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        ToastUtil.show(getAppContext().getApplicationContext(), message);
                    }
                });

    }

    /**
     * Streams the raw response body into a new local file named after the current time in
     * milliseconds. On success it shows the file path and leaves check mode; the list is not
     * reloaded because the remote files are unchanged.
     */
    private void downloadFiles() {
        loadingDialog.show();
        Req req = new Req();
        req.setFile_type_id(currentType);
        req.setAction(action);
        req.setFile_id(getSelectedFileIds());
        RetrofitManager.getApiService().fileOperateRaw(null, RequestParamsBuilder.getInstance().buildParams(req))
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;
                        File file = null;
                        // 储存下载文件的目录
                        try {
                            // Names are only the millisecond clock value, so two downloads within
                            // the same millisecond would share a name.
                            String name = System.currentTimeMillis() + "";
                            if (!videoDir.exists()) {
                                videoDir.mkdirs();
                            }
                            switch (currentType) {
                                case 1:
                                    file = new File(videoDir, name + ".mp4");
                                    break;

                                case 2:
                                    file = new File(picDir, name + ".jpg");
                                    break;

                                case 3:
                                    file = new File(picDir, name + ".jpg");
                                    break;
                            }
                            is = body.byteStream();
                            long total = body.contentLength();
                            fos = new FileOutputStream(file);
                            long sum = 0;
                            int progress = 0;
                            // Copies in 2048-byte chunks until `read` returns -1 at the end of the
                            // body.
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                                sum += len;
                                int percent = (int) (sum * 1.0f / total * 100);
                                if (percent > progress) {
                                    progress = percent;
                                }
                            }
                            fos.flush();
                            loadingDialog.dismiss();
                            // The path shown is the full local path of the file just written.
                            ToastUtil.showLong(getAppContext().getApplicationContext(), "文件位置\r\n" + file.getPath());
                            mLlBottom.setVisibility(View.GONE);
                            mTitleRightTv.setText(selectText);
                            if (mTabLayout.getSelectedTabPosition() == 0) {
                                oneAdapter.setCheckVisible(false);
                            } else if (mTabLayout.getSelectedTabPosition() == 1) {
                                twoAdapter.setCheckVisible(false);
                            } else {
                                threeAdapter.setCheckVisible(false);
                            }
                            twoChecked.clear();
                            oneChecked.clear();
                            threeChecked.clear();
                        } catch (Exception e) {
                            if (e != null) {
                                Logger.d(e.getMessage());
                            }
                            onError(e);
                        } finally {
                            loadingDialog.dismiss();
                            try {
                                if (is != null) {
                                    is.close();
                                }
                            } catch (IOException e) {
                            }
                            try {
                                if (fos != null) {
                                    fos.close();
                                }
                            } catch (IOException e) {

                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.show(getAppContext().getApplicationContext(), AppUtils.getString(getAppContext().getApplicationContext(), R.string.file_down_error_prompt));
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected String getPageName() {
        return "设备文件";
    }

    /**
     * Disposes every request still running after the base class cleanup, so no callback touches
     * views after the screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    /**
     * Adds a 1 dp gap above every item except the one at adapter position 0, so the list has no
     * gap at its top edge.
     */
    class ItemSpaceDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.top = AppUtils.dp2px(getAppContext(), 1.0F);
            }
        }
    }
}
