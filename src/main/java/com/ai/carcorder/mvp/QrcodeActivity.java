/*
 * Camera screen that scans a device QR code, turns the decoded text into a serial number, and
 * checks it with the server before handing it back to the caller. The capture base class drives
 * the scan: setupScanner binds the views, getPreviewView and getDecodeReader supply the preview
 * surface and viewfinder callback, and each decode arrives in handleDecodeResult. That method
 * extracts the serial and passes it to requestDeviceInfo, which on success sets BIND_RESULT_CODE
 * with the serial and finishes. An empty text, an unusable link or a server failure shows a toast
 * and restarts scanning after 500 ms.
 */
package com.ai.carcorder.mvp;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ai.carcorder.R;
import com.ai.carcorder.net.ResponseObserver;
import com.ai.carcorder.net.RequestParamsBuilder;
import com.ai.carcorder.net.RetrofitManager;
import com.ai.carcorder.net.SchedulerTransformer;
import com.ai.carcorder.mvp.model.bean.Data;
import com.ai.carcorder.mvp.model.bean.req.DeviceInfoReq;
import com.ai.carcorder.util.ToastUtil;
import com.baidu.mobstat.StatService;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.zxing.activity.BaseCaptureActivity;
import com.zxing.activity.ViewfinderCallback;
import com.zxing.activity.ViewfinderView;

/**
 * 类描述：扫描设备
 */
public class QrcodeActivity extends BaseCaptureActivity {
    public static int SCAN_REQUEST_CODE = 100;
    public static int BIND_RESULT_CODE = 101; // 绑定结果码

    @BindView(R.id.preview_view)
    SurfaceView mSurfaceViewView;
    @BindView(R.id.viewfinder_view)
    ViewfinderView mViewfinderView;

    /**
     * Decides which of the two preview calls the next flash click makes; it starts false, so the
     * first click calls startPreview.
     */
    private boolean flashOn = false;

    @Override
    protected void setupScanner() {
        // Binding must come before the next line, which dereferences mViewfinderView.
        ButterKnife.bind(this);

        mViewfinderView.setScanAnimatorDuration(3000);
    }

    @OnClick({R.id.flash})
    public void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.flash: {
                // 判断设备是否支持闪光灯
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    if (!flashOn) {
                        startPreview();
                        flashOn = true;
                    } else {
                        stopPreview();
                        flashOn = false;
                    }
                    return;
                }
                ToastUtil.show(this, "当前设备没有闪光灯");
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "扫码界面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "扫码界面");
    }

    @Override
    protected BaseCaptureActivity createDelegate() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrcode;
    }

    @Override
    protected SurfaceView getPreviewView() {
        return mSurfaceViewView;
    }

    @Override
    public ResultPointCallback getDecodeReader() {
        return new ViewfinderCallback(mViewfinderView);
    }

    @Override
    public void onScanCancelled() {

    }

    @Override
    public void handleDecodeResult(Result result) {
        super.handleDecodeResult(result);
        String sn = result.getText(); //解析结果
        // An empty decode is rejected, and scanning resumes 500 ms later.
        if (TextUtils.isEmpty(sn)) {
            ToastUtil.show(QrcodeActivity.this, "非法序列号，请重新扫描");//sn为空显示下面Toast提示
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    restartScan();
                }
            }, 500);
        } else {
            if (sn.startsWith("http")) {
                if (sn.split("\\?").length > 1 && sn.split("\\?")[1].split("&")[0].length() > 3) {
                    // 链接形式：取第一个查询参数去掉前三个字符后的值
                    String params = sn.split("\\?")[1];
                    if (params.contains("&")) {
                        sn = params.split("&")[0].substring(3);
                    } else {
                        sn = params.substring(3);
                    }
                } else {
                    // A link without a query, or whose first query parameter is no longer than
                    // its three-character prefix, has no serial to extract, so it is rejected and
                    // scanning restarts.
                    ToastUtil.show(QrcodeActivity.this, "非法序列号，请重新扫描");
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            restartScan();
                        }
                    }, 500);
                    return;
                }
            }
            // Both the plain-text case and the extracted-link case reach the server check here.
            requestDeviceInfo(sn);
        }
    }

    private void requestDeviceInfo(final String sn) {
        DeviceInfoReq deviceInfoReq = new DeviceInfoReq();
        deviceInfoReq.setSn(sn);

        RetrofitManager.getApiService().checkImei(RequestParamsBuilder.getInstance().buildParams(deviceInfoReq))
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ResponseObserver<Data>(this, true) {
                    @Override
                    public void onSuccess(final Data data) {
                        // The serial goes back in the "data" extra of the result intent, and the
                        // caller receives it through its activity result with BIND_RESULT_CODE.
                        // The named class only sets the intent's component.
                        Intent intent = new Intent(QrcodeActivity.this, BindDeviceActivity.class);
                        intent.putExtra("data", sn);
                        setResult(BIND_RESULT_CODE, intent);
                        finish();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        // Failure shows the server's message and scans again after 500 ms, so the
                        // screen stays open for another try.
                        ToastUtil.show(QrcodeActivity.this.getApplicationContext(), errorMessage);
                        getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                restartScan();
                            }
                        }, 500);
                    }
                });
    }
}
