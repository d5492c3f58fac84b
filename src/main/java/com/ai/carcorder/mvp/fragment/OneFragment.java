/*
 * Lists the user's devices in one recycler and keeps that list in step with event-bus messages.
 * initData sets up the adapter and starts loadDevices, which fetches the whole list in one
 * request. loadDevices also stores the warning and file type lists on the application's account
 * info, then shows either the rows or the empty/failed panel. onMessageEvent reloads on code 2 and
 * flips a device's cloud or record flag on codes 4 and 5, using the row index the event carries.
 */
package com.ai.carcorder.mvp.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ai.carcorder.BaseFragment;
import com.ai.carcorder.CarApplication;
import com.ai.carcorder.R;
import com.ai.carcorder.mvp.BindDeviceActivity;
import com.ai.carcorder.mvp.DeviceInfoActivity;
import com.ai.carcorder.mvp.adapter.WindowListAdapter;
import com.ai.carcorder.mvp.model.bean.Data;
import com.ai.carcorder.mvp.model.bean.resp.DeviceEntity;
import com.ai.carcorder.mvp.model.bean.resp.TitleEntity;
import com.ai.carcorder.net.RequestParamsBuilder;
import com.ai.carcorder.net.ResponseObserver;
import com.ai.carcorder.net.RetrofitManager;
import com.ai.carcorder.net.SchedulerTransformer;
import com.ai.carcorder.util.AppUtils;
import com.ai.carcorder.util.ToastUtil;
import com.ai.carcorder.util.event.EventBusUtil;
import com.ai.carcorder.util.event.ResultData;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OneFragment extends BaseFragment {


    @BindView(R.id.title_center_tv)
    TextView mTvTitle;
    @BindView(R.id.title_right_ib)
    ImageButton mIbRight;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.ll_media_fail)
    LinearLayout mLlMediaFail;
    private WindowListAdapter windowAdapter;
    /**
     * Held by the adapter through setNewData, and indexed by the row positions used in item clicks
     * and in events 4 and 5.
     */
    private List<DeviceEntity> deviceList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_one;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy.
        EventBusUtil.register(this);
        mTvTitle.setText("设备列表");
        mIbRight.setVisibility(View.VISIBLE);
        mIbRight.setImageResource(R.mipmap.icon_add);
        windowAdapter = new WindowListAdapter(getActivity());
        windowAdapter.setNewData(deviceList);
        windowAdapter.setEnableLoadMore(true);
        mRecyclerView.setAdapter(windowAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new BottomOffsetDecoration());

        windowAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), DeviceInfoActivity.class);
                intent.putExtra("device", deviceList.get(position));
                // The row index goes along with the device, in the same index space as deviceList.
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        // No further pages are fetched: a load-more request only ends loading one second later, so
        // the list is whatever one request returned.
        windowAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mTvTitle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        windowAdapter.loadMoreEnd();
                    }
                }, 1000L);
            }

        });
        loadDevices();
    }


    private void loadDevices() {

        RetrofitManager.getApiService()
                .getDeviceList(RequestParamsBuilder.getInstance().buildParams(null))
                .compose(SchedulerTransformer.<Data<DeviceEntity>>applySchedulers())
                .subscribe(new ResponseObserver<Data<DeviceEntity>>(getActivity(), true) {
                    @Override
                    public void onSuccess(Data<DeviceEntity> data) {
                        List<DeviceEntity> lists = data.getList();
                        data.getDevice_file_type();
                        List<TitleEntity> warningType = data.getWarning_type();
                        List<TitleEntity> fileType = data.getFile_type();
                        // The type lists are stored before the empty check, so they are saved even
                        // when there are no devices.
                        CarApplication.getInstance().accountInfo.setWarning_type(warningType);
                        CarApplication.getInstance().accountInfo.setFile_type(fileType);
                        // A null or empty list shows the empty panel and keeps the old rows in
                        // deviceList.
                        if (lists == null || lists.size() < 1) {
                            mLlMediaFail.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                            return;
                        }
                        // The list is refilled in place, so the adapter and the event handlers
                        // keep pointing at the same object.
                        deviceList.clear();
                        deviceList.addAll(lists);
                        windowAdapter.setNewData(deviceList);
                        mLlMediaFail.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtil.show(getActivity().getApplicationContext(), msg);
                        mLlMediaFail.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                });

    }

    @OnClick({R.id.title_right_ib, R.id.ll_media_fail})
    public void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.title_right_ib:
                startActivity(new Intent(getActivity(), BindDeviceActivity.class));
                break;
            case R.id.ll_media_fail:
                loadDevices();
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    /**
     * Event data is used as is with deviceList.get, so it must name a current row. For codes 4 and
     * 5 a flag of "0" becomes "1" and any other value becomes "0"; for example, is_cloud "1" or
     * null both turn into "0".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResultData<Integer> event) {
        if (event.getCode() == 2) {
            loadDevices();
        } else if (event.getCode() == 4) {//云监控
            DeviceEntity deviceEntity = deviceList.get(event.getData());
            if (TextUtils.equals(deviceEntity.getIs_cloud(), "0")) {
                deviceEntity.setIs_cloud("1");
            } else {
                deviceEntity.setIs_cloud("0");
            }
            deviceList.set(event.getData(), deviceEntity);
        } else if (event.getCode() == 5) {//本地录制
            DeviceEntity deviceEntity = deviceList.get(event.getData());
            if (TextUtils.equals(deviceEntity.getIs_record(), "0")) {
                deviceEntity.setIs_record("1");
            } else {
                deviceEntity.setIs_record("0");
            }
            deviceList.set(event.getData(), deviceEntity);
        }
    }

    /**
     * Both branches set 6dp, so every row gets the same bottom gap.
     */
    class BottomOffsetDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.bottom = AppUtils.dp2px(getActivity(), 6.0F);
            } else {
                outRect.bottom = AppUtils.dp2px(getActivity(), 6.0F);
            }
        }
    }

}
