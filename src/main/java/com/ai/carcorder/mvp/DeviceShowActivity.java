/*
 * Shows a title screen for a device named by the "name" Intent extra, with a right-hand title
 * action. Tapping that action opens DeviceInfoActivity and passes the name along. Tapping the
 * title runs VideoUtils.cutVideo on an IO thread through an RxJava Observable. Progress is
 * reported only by the cut callbacks, each of which posts a toast to the UI thread.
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
import com.ai.carcorder.util.ToastUtil;
import com.ai.carcorder.util.VideoUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

public class DeviceShowActivity extends BaseActivity {
    @BindView(R.id.title_left_ib)
    ImageButton mTitleLeftIb;
    @BindView(R.id.title_center_tv)
    TextView mTitleCenterTv;
    @BindView(R.id.title_right_tv)
    TextView mTitleRightTv;
    /**
     * May be null when the extra is absent; initData handles that case.
     */
    private String deviceName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_show;
    }

    @Override
    protected void initView() {
        deviceName = getIntent().getStringExtra("name");
    }

    @Override
    protected void initData() {
        // isEmpty covers both null and "", so either case shows the placeholder title.
        if (TextUtils.isEmpty(deviceName)) {
            mTitleCenterTv.setText("设备名");
        } else {
            mTitleCenterTv.setText(deviceName);
        }

        mTitleLeftIb.setVisibility(View.VISIBLE);
        // The right-hand title view is given its text and made visible here, and it then serves as
        // the entry to the info page.
        mTitleRightTv.setText("更多");
        mTitleRightTv.setVisibility(View.VISIBLE);
    }

    @Override
    protected String getPageName() {
        return "设备展示列表";
    }

    /**
     * Only the center and right title views route here; the left button is bound as a field only.
     */
    @OnClick({R.id.title_center_tv, R.id.title_right_tv})
    public void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.title_right_tv:
                Intent intent = new Intent(this, DeviceInfoActivity.class);
                intent.putExtra("name", deviceName);
                startActivity(intent);
                break;
            case R.id.title_center_tv:
                // cuts a fixed local video file off the main thread
                Observable.fromCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        String filePath = "/storage/emulated/0/Carcorder/Video/1533783461069.mp4";
                        VideoUtils.getInstance(DeviceShowActivity.this.getAppContext()).cutVideo(filePath, 1L, 5L, new VideoUtils.CutCallback() {
                            @Override
                            public void onStart() {
                                // The callbacks may run on the worker thread that called cutVideo,
                                // so each toast is posted to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show(getAppContext(), "开始裁剪");
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(String path) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show(getAppContext(), "裁剪完成");
                                    }
                                });
                            }

                            @Override
                            public void onFailure(String message) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show(getAppContext(), "裁剪失败");
                                    }
                                });
                            }
                        });
                        // The emitted Boolean is always true once cutVideo returns; the outcome is
                        // reported only through the callbacks above.
                        return true;
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Boolean>() {
                            // The observer only starts the subscription. All four methods are
                            // empty, so neither the emitted value nor an error from call() has any
                            // effect on the screen.
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean result) {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                break;
        }
    }

    /**
     * Only delegates to the superclass; no request codes are handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
