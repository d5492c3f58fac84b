/*
 * A form that registers a device with its name, serial number, car model, plate number, delivery
 * date and a car photo. The serial can be typed in or filled from a QrcodeActivity scan, and a
 * server check runs when the serial field loses focus. A gallery pick or camera shot is scaled,
 * shown and written to carimg.jpg under imageDir, and photoSelected is set only once that write
 * succeeds. dateSelected is set by the date picker callback. validateInput requires both flags,
 * and then the request is sent with that file. On success, a ResultData event is posted and the
 * screen closes.
 */
package com.ai.carcorder.mvp;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ai.carcorder.BaseActivity;
import com.ai.carcorder.CarApplication;
import com.ai.carcorder.R;
import com.ai.carcorder.api.ApiUrls;
import com.ai.carcorder.net.RequestHelper;
import com.ai.carcorder.net.ResultCallback;
import com.ai.carcorder.net.RequestParamsBuilder;
import com.ai.carcorder.net.SchedulerTransformer;
import com.ai.carcorder.net.RetrofitManager;
import com.ai.carcorder.net.ResponseObserver;
import com.ai.carcorder.mvp.model.bean.Data;
import com.ai.carcorder.mvp.model.bean.req.DeviceInfoReq;
import com.ai.carcorder.util.AppUtils;
import com.ai.carcorder.util.DateUtils;
import com.ai.carcorder.util.StoragePaths;
import com.ai.carcorder.util.ToastUtil;
import com.ai.carcorder.util.event.EventBusUtil;
import com.ai.carcorder.util.event.ResultData;
import com.ai.carcorder.widget.DatePicker;
import com.orhanobut.logger.Logger;
import com.yalantis.ucrop.UCrop;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BindDeviceActivity extends BaseActivity {

    /**
     * Stays false until a gallery or camera result has been written to carimg.jpg. A crop result
     * never sets it, and nothing resets it.
     */
    private boolean photoSelected = false;
    /**
     * Set only by the DatePicker callback; the date row is a TextView, so it cannot be typed into.
     */
    private boolean dateSelected = false;
    /**
     * Records that the SN field really held focus, so the check runs only on a true focus loss and
     * not on a stray "no focus" event.
     */
    private boolean snFocused = false;

    private DatePicker datePicker;

    @BindView(R.id.title_left_ib)
    ImageButton mTitleLeftIb;
    @BindView(R.id.title_center_tv)
    TextView mTitleCenterTv;
    @BindView(R.id.et_date_bind)
    TextView mEtDateBind;
    @BindView(R.id.tv_camera)
    TextView mTvCamera;
    @BindView(R.id.et_sn_bind)
    EditText mEtSnBind;
    @BindView(R.id.et_name_bind)
    EditText mEtNameBind;
    @BindView(R.id.ib_sn_bind)
    ImageButton mIbSnBind;
    @BindView(R.id.et_type_bind)
    EditText mEtTypeBind;
    @BindView(R.id.et_number_bind)
    EditText mEtNumberBind;
    @BindView(R.id.rl_date_bind)
    RelativeLayout mRlDateBind;
    @BindView(R.id.iv_camera)
    ImageView mIvCamera;
    @BindView(R.id.btn_bind_devide)
    Button mBtnBindDevide;

    /**
     * Computed once, when the class loads, and shared by the camera output, the saved bitmap and
     * the upload. All three use the same carimg.jpg path, so they refer to one file.
     */
    private static String imageDir = StoragePaths
            .getAppDirectory(CarApplication.getInstance());


    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_device;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        mTitleCenterTv.setText("添加设备");
        mTitleLeftIb.setVisibility(View.VISIBLE);

        // Must run here: clickEvent calls datePicker.show and would fail if the picker did not
        // exist yet.
        initDatePicker();

        mEtSnBind.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
               if (hasFocus) {
                   snFocused = true;
                   Logger.d("--- has focus");
               } else {
                   Logger.d("--- no focus");
                   // 仅在输入框失去焦点时校验 SN
                   if (snFocused) {
                       // Blank or whitespace-only input skips the check; otherwise the untrimmed
                       // text is sent.
                       if (!TextUtils.isEmpty(mEtSnBind.getText().toString().trim())) {
                           checkDeviceSn(mEtSnBind.getText().toString());
                       }
                   }
                   // Cleared on every focus loss, so the next check needs the field to gain focus
                   // again.
                   snFocused = false;
               }
            }
        });
    }

    @Override
    protected String getPageName() {
        return "添加设备";
    }

    @OnClick({R.id.ib_sn_bind, R.id.rl_date_bind, R.id.rl_camera, R.id.btn_bind_devide})
    public void clickEvent(View view) {
        // One Intent is created per click, but only the scan branch uses it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.ib_sn_bind:   // SN
                intent.setClass(this, QrcodeActivity.class);
                // The scanned value comes back through onActivityResult, which checks both this
                // request code and BIND_RESULT_CODE.
                startActivityForResult(intent, QrcodeActivity.SCAN_REQUEST_CODE);
                break;
            case R.id.rl_date_bind: // 交车日期
                String text = mEtDateBind.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    // With no date chosen yet, the picker opens at the current time, using the
                    // same yyyy-MM-dd HH:mm pattern the picker writes back.
                    String current = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
                    datePicker.show(current);
                } else {
                    datePicker.show(text);
                }
                break;
            case R.id.rl_camera:
                showPhotoDialog();
                break;
            case R.id.btn_bind_devide:
                // 提交绑定 包含图片
                String name = mEtNameBind.getText().toString().trim();
                String sn = mEtSnBind.getText().toString().trim();
                String type = mEtTypeBind.getText().toString().trim();
                String number = mEtNumberBind.getText().toString().trim();
                // Appending ":00" turns yyyy-MM-dd HH:mm into yyyy-MM-dd HH:mm:ss. This also means
                // the string is never empty, so validateInput relies on dateSelected rather than
                // on this text.
                String date = mEtDateBind.getText().toString().trim() + ":00";

                if (!validateInput(name, sn, type, number, date)) {
                    return;
                }

                DeviceInfoReq req = new DeviceInfoReq();
                req.setAction("create");
                req.setDevice_name(name);
                req.setSn(sn);
                req.setPlate_number(number);
                req.setCar_model(type);
                req.setBuy_at(date);

                // This is the file written in onActivityResult; validateInput has already made
                // sure photoSelected is true.
                File imageFile = new File(imageDir + File.separator + "carimg.jpg");

                new RequestHelper(this)
                        .request(RequestHelper.HAS_LOGIN_DIALOG, ApiUrls.bindDevicePath, req, imageFile,
                        new ResultCallback<Data>() {
                    @Override
                    public void onSuccess(Data data) {
                        ToastUtil.show(getAppContext(), "绑定成功");
                        // ResultData carrying 2 is broadcast on the event bus before the activity
                        // finishes.
                        EventBusUtil.post(new ResultData<>(2));
                        BindDeviceActivity.this.finish();
                    }

                    @Override
                    public void onFailure(int errorCode, String errMsg) {
                        ToastUtil.show(getAppContext(), errMsg);
                    }
                });
                break;
        }
    }

    private void initDatePicker() {
        // The picker's range runs from 2000-01-01 00:00 to the moment it is built. This upper
        // bound is fixed when initData runs and is not refreshed later.
        String now = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
        datePicker = new DatePicker(this, new DatePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(long date) {
                // The picker returns epoch millis, which are formatted back to minute precision to
                // match what the submit step expects.
                mEtDateBind.setText(DateUtils.formatDate(date, "yyyy-MM-dd HH:mm"));
                dateSelected = true;
            }
        }, "2000-01-01 00:00", now);

        datePicker.setCanShowYear(true);
        datePicker.setCanShowMonth(true);
        datePicker.setCanShowDay(true);
        datePicker.setCanShowTime(true);
    }

    private boolean validateInput(String name, String sn, String type, String number, String date) {
        // Missing text fields and a missing date are reported before a missing photo, so only one
        // toast shows at a time.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(sn) || TextUtils.isEmpty(type)
                || TextUtils.isEmpty(number)|| !dateSelected) {
            ToastUtil.show(getAppContext(), "请填写完整的设备信息");
            return false;
        } else if (!photoSelected) {
            ToastUtil.show(getAppContext(), "请拍摄车辆照片");
            return false;
        } else {
            return true;
        }
    }

    private void showPhotoDialog() {
        Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View contentView = View.inflate(this, R.layout.dialog_select_photos, null);

        TextView tvAlbum = contentView.findViewById(R.id.tv_select_gallery);
        TextView tvCamera = contentView.findViewById(R.id.tv_select_camera);

        tvAlbum.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // Request code 1 means gallery and 2 means camera; onActivityResult switches on these
            // same literals.
            startActivityForResult(intent, 1);
            dialog.dismiss();
        });

        tvCamera.setOnClickListener(v -> {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app writes the full-size photo into carimg.jpg. The result handler then
            // reads it back and overwrites it with the scaled copy.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(imageDir, "carimg.jpg")));
            startActivityForResult(intent, 2);
            dialog.dismiss();
        });

        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.BOTTOM);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Stretches the dialog content to the full screen width so it sits as a bottom sheet.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match for the scan branch. The switch below still runs afterwards, and
        // it matches only codes 1, 2 and UCrop.REQUEST_CROP.
        if (resultCode == QrcodeActivity.BIND_RESULT_CODE
                && requestCode == QrcodeActivity.SCAN_REQUEST_CODE) { // 二维码扫描
            if (data == null || TextUtils.isEmpty(data.getStringExtra("data"))) {
                ToastUtil.show(getAppContext(), "获取失败");
            } else {
                mEtSnBind.setText(data.getStringExtra("data"));
            }
        }
        Bitmap bitmap;
        switch (requestCode) {
            case 1:  // 相册
                if (resultCode == RESULT_OK) {
                    Uri imageUri = data.getData();
                    if (imageUri != null) {
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                            // 压缩图片
                            Bitmap resizeBitmap = AppUtils.scaleBitmap(bitmap, 512);
                            mIvCamera.setImageBitmap(resizeBitmap);
                            mTvCamera.setVisibility(View.GONE);

                            // 保存图片文件 carimg.jpg
                            File file = new File(imageDir + File.separator + "carimg.jpg");
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                            // JPEG quality 80 overwrites whatever carimg.jpg held before.
                            resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);

                            bos.flush();
                            bos.close();

                            // Set only after the file is written. An IOException leaves it false,
                            // so submission stays blocked, and the user is told.
                            photoSelected = true;
                        } catch (IOException e) {
                            ToastUtil.show(getAppContext(), "照片处理失败，请重新选择");
                            if (e != null) {
                                Logger.d(e.getMessage());
                            }
                        }
                    }
                }
                break;

            case 2: // 拍照
                if (resultCode == RESULT_OK) {
                    // The camera branch ignores the returned Intent and reads the file it asked
                    // the camera app to write.
                    Uri photoUri = Uri.fromFile(new File(imageDir, "carimg.jpg"));
                    if (photoUri != null) {
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
                            // 压缩图片
                            Bitmap resizeBitmap = AppUtils.scaleBitmap(bitmap, 512);
                            mIvCamera.setImageBitmap(resizeBitmap);
                            mTvCamera.setVisibility(View.GONE);

                            // 保存图片文件 carimg.jpg
                            File file = new File(imageDir + File.separator + "carimg.jpg");
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                            resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);

                            bos.flush();
                            bos.close();

                            // As in the gallery branch, this is set only after the scaled JPEG is
                            // on disk.
                            photoSelected = true;
                        } catch (IOException e) {
                            ToastUtil.show(getAppContext(), "照片处理失败，请重新选择");
                            if (e != null) {
                                Logger.d(e.getMessage());
                            }
                        }
                    }
                }
                break;
            // A crop result only updates the preview. It neither rewrites carimg.jpg nor sets
            // photoSelected.
            case UCrop.REQUEST_CROP:  // 裁剪图片结果
                if (resultCode == RESULT_OK) {
                    Uri cropUri = UCrop.getOutput(data);
                    if (cropUri != null) {
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), cropUri);
                            Bitmap resizeBitmap = AppUtils.scaleBitmap(bitmap, 512);
                            mIvCamera.setImageBitmap(resizeBitmap);
                            mTvCamera.setVisibility(View.GONE);
                        } catch (IOException e) {
                            if (e != null) {
                                Logger.d(e.getMessage());
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Asks the server about the serial. A pass is silent, and a failure shows the server's message
     * as a toast.
     */
    private void checkDeviceSn(String sn) {
        DeviceInfoReq params = new DeviceInfoReq();
        params.setSn(sn);

        // buildParams adds the account id and token to the request before it is sent.
        RetrofitManager.getApiService()
                .checkImei(RequestParamsBuilder.getInstance().buildParams(params))
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ResponseObserver<Data>(BindDeviceActivity.this, true) {
                    @Override
                    public void onSuccess(Data data) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtil.show(getApplicationContext(), msg);
                    }
                });
    }

}
