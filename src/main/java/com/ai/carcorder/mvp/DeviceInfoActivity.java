/*
 * Backs the settings page for one bound device. initView reads a serialized DeviceEntity and its
 * list position from the launching Intent. initData fills the title and the two switches from that
 * entity, and only then attaches listeners, so setting the initial state cannot reach them. Each
 * switch change, and the delete button, sends a Req keyed by the device id through the Retrofit
 * API service. A successful switch change posts a ResultData event carrying the position, so a
 * subscriber can update the matching row. Row taps either show a toast or start another screen
 * with the device id under "id".
 */
package com.ai.carcorder.mvp;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ai.carcorder.BaseActivity;
import com.ai.carcorder.R;
import com.ai.carcorder.mvp.model.bean.Data;
import com.ai.carcorder.mvp.model.bean.req.Req;
import com.ai.carcorder.mvp.model.bean.resp.DeviceEntity;
import com.ai.carcorder.net.RequestParamsBuilder;
import com.ai.carcorder.net.ResponseObserver;
import com.ai.carcorder.net.RetrofitManager;
import com.ai.carcorder.net.SchedulerTransformer;
import com.ai.carcorder.util.ToastUtil;
import com.ai.carcorder.util.event.EventBusUtil;
import com.ai.carcorder.util.event.ResultData;
import com.ai.carcorder.widget.MySwitchButton;

public class DeviceInfoActivity extends BaseActivity {

    @BindView(R.id.title_left_ib)
    ImageButton mTitleLeftIb;
    @BindView(R.id.title_center_tv)
    TextView mTitleCenterTv;
    @BindView(R.id.sb_record)
    MySwitchButton mSbRecord;
    @BindView(R.id.sb_backup)
    MySwitchButton mSbCloud;
    /**
     * Null when the launching Intent carries no "device" extra.
     */
    private DeviceEntity device;
    /**
     * Index passed by the caller; it defaults to 0 when the extra is absent, and it is echoed back
     * in the switch events.
     */
    private int position;


    @Override
    public int getLayoutId() {
        return R.layout.activity_device_info;
    }

    @Override
    protected void initView() {
        device = (DeviceEntity) getIntent().getSerializableExtra("device");
        position = getIntent().getIntExtra("position", 0);
    }

    @Override
    protected void initData() {
        // Falls back to a fixed placeholder title when there is no device or its name is null or
        // empty.
        if (device != null && !TextUtils.isEmpty(device.getName())) {
            mTitleCenterTv.setText(device.getName());
        } else {
            mTitleCenterTv.setText("设备名");
        }
        mTitleLeftIb.setVisibility(View.VISIBLE);

        // Only the exact string "1" turns a switch on; "0", null or any other value shows it off.
        if ("1".equals(device.getIs_cloud())) {
            mSbCloud.setSwitchButtonSelect(true);
        } else {
            mSbCloud.setSwitchButtonSelect(false);
        }
        if ("1".equals(device.getIs_record())) {
            mSbRecord.setSwitchButtonSelect(true);
        } else {
            mSbRecord.setSwitchButtonSelect(false);
        }
        // Maps the switch state back to the same "1"/"0" encoding the entity flags use, so the
        // request matches what the page reads.
        mSbRecord.setOnSelectedChangeListener(new MySwitchButton.OnSelectedChangeListener() {
            @Override
            public void onSelectedChanged(boolean isSelected) {
                if (isSelected) {
                    setRecordEnabled("1");
                } else {
                    setRecordEnabled("0");
                }
            }
        });
        mSbCloud.setOnSelectedChangeListener(new MySwitchButton.OnSelectedChangeListener() {
            @Override
            public void onSelectedChanged(boolean isSelected) {
                if (isSelected) {
                    setCloudEnabled("1");
                } else {
                    setCloudEnabled("0");
                }
            }
        });
    }

    @Override
    protected String getPageName() {
        return "设备信息";
    }

    /**
     * One handler serves all eleven views; the generated binding routes each of their clicks here,
     * and the view id picks the branch.
     */
    @OnClick({R.id.rl_info, R.id.rl_location, R.id.rl_warn, R.id.rl_track,
            R.id.rl_file, R.id.rl_control, R.id.rl_flow, R.id.rl_cycle, R.id.rl_backup,
            R.id.rl_record, R.id.btn_bind_delete})
    public void clickEvent(View view) {
        // Built before the switch with "id" already set, so every branch that starts an activity
        // passes the device id without repeating it.
        Intent intent = new Intent();
        intent.putExtra("id", device.getId());
        switch (view.getId()) {
            case R.id.btn_bind_delete:
                unbindDevice();
                break;
            case R.id.rl_info:
            case R.id.rl_flow:
            case R.id.rl_control:
            case R.id.rl_backup:
            case R.id.rl_record:
                // Five rows share this branch and only show a toast; they open no screen.
                ToastUtil.show(getAppContext(), "暂未开通");
                break;

            case R.id.rl_cycle:
                intent.setClass(getAppContext(), MapElecFenceActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_file:
                intent.setClass(getAppContext(), RemoteFileActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_track:
                intent.setClass(getAppContext(), MapTrackActivity.class);
                // The track screen is the only target that also receives the whole serialized
                // device, not just its id.
                intent.putExtra("device", device);
                startActivity(intent);
                break;
            case R.id.rl_warn:
                intent.setClass(getAppContext(), WarnActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_location:
                intent.setClass(getAppContext(), MapLocationActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the new cloud flag ("1" or "0") with the device id. On success it shows a toast and
     * posts event 4 with the list position. On failure it shows the message from the server.
     */
    private void setCloudEnabled(String set_cloud) {
        Req req = new Req();
        req.setIs_cloud(set_cloud);
        req.setDevice_id(device.getId());
        RetrofitManager.getApiService().updateCloud(RequestParamsBuilder.getInstance().buildParams(req))
                .compose(SchedulerTransformer.<Data>applySchedulers())
                .subscribe(new ResponseObserver<Data>(this, true) {
                    @Override
                    public void onSuccess(Data data) {
                        ToastUtil.show(getAppContext().getApplicationContext(), "设置成功");
                        // event 4: cloud setting of the device at this list position changed
                        EventBusUtil.post(new ResultData<Integer>(4, position));
                    }

                    @Override
                    public void onFailure(int errorCode, String messageStr) {
                        ToastUtil.show(getAppContext().getApplicationContext(), messageStr);
                    }
                });
    }

    /**
     * Sends only the device id. The page is closed only on success, after event 2 is posted. On
     * failure it stays open and shows the server message.
     */
    private void unbindDevice() {
        Req req = new Req();
        req.setDevice_id(device.getId());
        RetrofitManager.getApiService().unbindDevice(RequestParamsBuilder.getInstance().buildParams(req))
                .compose(SchedulerTransformer.<Data>applySchedulers())
                .subscribe(new ResponseObserver<Data>(this, true) {
                    @Override
                    public void onSuccess(Data data) {
                        ToastUtil.show(getAppContext(), "解除绑定成功");
                        // event 2: device was unbound
                        EventBusUtil.post(new ResultData<>(2));
                        // Finishing after the post means the event is sent before this page goes
                        // away.
                        finish();
                    }

                    @Override
                    public void onFailure(int errorCode, String messageStr) {
                        ToastUtil.show(getAppContext().getApplicationContext(), messageStr);
                    }
                });
    }

    /**
     * Mirror of setCloudEnabled for the record flag. It calls updateRecord and, on success, posts
     * event 5 with the list position.
     */
    private void setRecordEnabled(String record) {
        Req req = new Req();
        req.setIs_record(record);
        req.setDevice_id(device.getId());
        RetrofitManager.getApiService().updateRecord(RequestParamsBuilder.getInstance().buildParams(req))
                .compose(SchedulerTransformer.<Data>applySchedulers())
                .subscribe(new ResponseObserver<Data>(this, true) {
                    @Override
                    public void onSuccess(Data data) {
                        ToastUtil.show(getAppContext().getApplicationContext(), "设置成功");
                        // event 5: record setting of the device at this list position changed
                        EventBusUtil.post(new ResultData<Integer>(5, position));
                    }

                    @Override
                    public void onFailure(int errorCode, String messageStr) {
                        ToastUtil.show(getAppContext().getApplicationContext(), messageStr);
                    }
                });
    }
}
