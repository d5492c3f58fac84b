/*
 * Shows one feedback thread, either advice or fault reports depending on the feedType intent
 * extra, and lets the user post new entries to it. initData sets the title, wires the RecyclerView
 * to the shared feedList, installs listeners and fetches page 1. Each later pull-to-refresh
 * fetches the next page and inserts it above the items already shown. The fields page and
 * hasNoMoreData, changed only inside loadFeedList's callbacks, decide whether another fetch
 * happens. sendFeedback posts the trimmed input and appends what the server returns at the bottom.
 */
package com.ai.carcorder.mvp;

import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ai.carcorder.BaseActivity;
import com.ai.carcorder.CarApplication;
import com.ai.carcorder.R;
import com.ai.carcorder.net.RequestParamsBuilder;
import com.ai.carcorder.net.ResponseObserver;
import com.ai.carcorder.net.RetrofitManager;
import com.ai.carcorder.net.SchedulerTransformer;
import com.ai.carcorder.mvp.adapter.FeedBackAdapter;
import com.ai.carcorder.mvp.model.bean.CommonData;
import com.ai.carcorder.mvp.model.bean.Data;
import com.ai.carcorder.mvp.model.bean.req.Req;
import com.ai.carcorder.mvp.model.bean.resp.FeedResp;
import com.ai.carcorder.util.LoadingDialog;
import com.ai.carcorder.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈界面：包括意见反馈、故障报修
 */

public class FeedBackActivity extends BaseActivity {


    @BindView(R.id.title_center_tv)
    TextView mTitleCenterTv;
    @BindView(R.id.btn_send)
    Button mBtnSend;
    @BindView(R.id.ll_media_fail)
    LinearLayout mLlMediaFail;
    @BindView(R.id.srl)
    SwipeRefreshLayout mRwl;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;

    @BindView(R.id.input_et)
    EditText inputEt;
    /**
     * Sent as type_id with both the list request and the post, so one screen only ever reads and
     * writes one feedback type.
     */
    private int feedType; //反馈类型
    /**
     * The page requested by the next loadFeedList call; starts at 1 and advances only when a reply
     * reports hasMore.
     */
    private int page = 1;
    private LoadingDialog loadingDialog;


    /**
     * Once true, pull-to-refresh only shows a toast and stops the spinner instead of fetching.
     */
    private boolean hasNoMoreData = false;
    private FeedBackAdapter adapter;

    /**
     * Handed to the adapter with setNewData; a page-1 reply clears it and refills it.
     */
    private List<FeedResp> feedList = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void initView() {
        // Without the extra, the screen falls back to the account's advice type, so it opens as
        // the advice thread.
        feedType = getIntent().getIntExtra("feedType", CarApplication.getInstance().accountInfo.getFeedback_type().getAdvice());
        loadingDialog = LoadingDialog.getInstance(this, false);
    }

    @Override
    protected void initData() {

        // If feedType matches neither type, no title is set here and the title view keeps whatever
        // text the layout gives it.
        if (feedType == CarApplication.getInstance().accountInfo.getFeedback_type().getAdvice()) {
            mTitleCenterTv.setText("意见反馈");
        } else if (feedType == CarApplication.getInstance().accountInfo.getFeedback_type().getHitch()) {
            mTitleCenterTv.setText("故障报修");
        }
        mRwl.setColorSchemeColors(getResources().getColor(R.color.theme_color));

        adapter = new FeedBackAdapter(getAppContext());
        adapter.setNewData(feedList);
        // The bottom load-more is turned off; further pages come from the pull-to-refresh gesture
        // at the top instead.
        adapter.setEnableLoadMore(false);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getAppContext()));

        setListeners();

        // The dialog is dismissed by either callback of loadFeedList, including the failure path.
        loadingDialog.show();
        loadFeedList();

    }

    private void setListeners() {
        mRwl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Checked before fetching, so after the last page a pull costs no request and the
                // spinner is stopped by hand.
                if (hasNoMoreData) {
                    ToastUtil.show(getAppContext(), "没有更多数据");
                    if (mRwl.isRefreshing()) {
                        mRwl.setRefreshing(false);
                    }
                    return;
                }
                loadFeedList();
            }
        });

        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input counts as empty and only shows a prompt; nothing is sent.
                if (TextUtils.isEmpty(inputEt.getText().toString().trim())) {
                    ToastUtil.show(getAppContext(), "请输入内容");
                } else {
                    sendFeedback();
                }
            }
        });


        setupKeyboardScroll();
    }

    private void setupKeyboardScroll() {
        final View decorView = getWindow().getDecorView();
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);

                // Treats the keyboard as open when the visible frame is under 80% of the window
                // height; for example, a 1200 px frame in a 2000 px window gives 0.6, so the list
                // jumps to its last item.
                boolean isKeyboardShown = 1.0 * (r.bottom - r.top) / decorView.getHeight() < 0.8;
                if (isKeyboardShown) {
                    mRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
                }
            }
        });
    }

    private void loadFeedList() {
        Req req = new Req();
        req.setPage(page);
        req.setType_id(feedType);

        RetrofitManager.getApiService().getFeedList(RequestParamsBuilder.getInstance().buildParams(req))
                .compose(SchedulerTransformer.<CommonData<FeedResp>>applySchedulers())
                .subscribe(new ResponseObserver<CommonData<FeedResp>>(this, false) {
                    @Override
                    public void onSuccess(CommonData<FeedResp> data) {
                        if (mRwl.isRefreshing()) {
                            mRwl.setRefreshing(false);
                        }
                        // A page-1 reply replaces the whole thread rather than adding to it.
                        if (page == 1) {
                            feedList.clear();
                        }
                        if (data == null || data.getList() == null || data.getList().size() == 0) {
                            if (page == 1) {
                                adapter.setNewData(feedList);
                            }
                        } else {
                            // Later pages are inserted at position 0, above the items already
                            // shown, and the scroll position is left alone, while page 1 scrolls
                            // to the newest, bottom item.
                            if (page > 1) {
                                adapter.addData(0, data.getList());
                            } else {
                                feedList.addAll(data.getList());
                                adapter.setNewData(feedList);
                                mRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
                            }
                        }

                        // 失败时以 null 调用，此时不改变分页状态
                        if (data != null) {
                            // For example, page 1 returning hasMore true moves page to 2, so the
                            // next pull fetches page 2; a reply with hasMore false stops all
                            // further fetching.
                            if (data.getHasMore()) {
                                page++;
                            } else {
                                hasNoMoreData = true;
                            }
                        }
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        ToastUtil.show(getAppContext(), message);
                        if (mRwl.isRefreshing()) {
                            mRwl.setRefreshing(false);
                        }
                        // Reuses the success path with null to stop the spinner and dismiss the
                        // dialog; when page is 1 this also clears feedList, so a failed first load
                        // shows an empty list.
                        onSuccess(null);
                        loadingDialog.dismiss();
                    }
                });
    }

    private void sendFeedback() {
        Req req = new Req();
        req.setContent(inputEt.getText().toString().trim());
        req.setType_id(feedType);

        RetrofitManager.getApiService().commitFeedback(RequestParamsBuilder.getInstance().buildParams(req))
                .compose(SchedulerTransformer.<Data<FeedResp>>applySchedulers())
                .subscribe(new ResponseObserver<Data<FeedResp>>(this, false) {
                    @Override
                    public void onSuccess(Data<FeedResp> data) {
                        inputEt.setText("");
                        // The posted entries returned by the server are appended at the end and
                        // scrolled into view; an empty reply only clears the input.
                        if (data != null && data.getList() != null && data.getList().size() > 0) {
                            adapter.addData(data.getList());
                            mRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        ToastUtil.show(getAppContext(), message);
                        loadingDialog.dismiss();
                    }
                });
    }


    @Override
    protected String getPageName() {
        // The page name follows whichever title initData set.
        return mTitleCenterTv.getText().toString();
    }
}
