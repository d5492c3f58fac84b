/*
 * Lets the signed-in user edit the profile held in CarApplication.accountInfo and change the
 * avatar. initData fills the form from that shared object and from the cached educateList and
 * regionList, then builds the two pickers and the upload confirmation dialog. onViewClicked sends
 * each tap to the photo chooser, a picker or the save request. A gallery pick or a camera shot
 * arrives in onActivityResult, which rewrites headimg.jpg in the app directory and then shows the
 * dialog whose Yes button uploads that file. Each successful server call updates accountInfo,
 * writes it as JSON to private info.txt on a background thread and posts a ResultData with code 3
 * over EventBus.
 */
package com.ai.carcorder.mvp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ai.carcorder.BaseActivity;
import com.ai.carcorder.CarApplication;
import com.ai.carcorder.R;
import com.ai.carcorder.api.ApiUrls;
import com.ai.carcorder.net.ResponseObserver;
import com.ai.carcorder.net.ResultCallback;
import com.ai.carcorder.net.RequestHelper;
import com.ai.carcorder.net.RequestParamsBuilder;
import com.ai.carcorder.net.RetrofitManager;
import com.ai.carcorder.net.SchedulerTransformer;
import com.ai.carcorder.mvp.model.bean.Accountinfo;
import com.ai.carcorder.mvp.model.bean.BaseEntity;
import com.ai.carcorder.mvp.model.bean.Data;
import com.ai.carcorder.mvp.model.bean.req.AccountInfoReq;
import com.ai.carcorder.mvp.model.bean.req.Req;
import com.ai.carcorder.mvp.model.bean.resp.EducateEntity;
import com.ai.carcorder.mvp.model.bean.resp.RegionEntity;
import com.ai.carcorder.util.AppUtils;
import com.ai.carcorder.util.GsonUtils;
import com.ai.carcorder.util.StoragePaths;
import com.ai.carcorder.util.ToastUtil;
import com.ai.carcorder.util.event.EventBusUtil;
import com.ai.carcorder.util.event.ResultData;
import com.ai.carcorder.widget.PickerDialog;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EditInfoActivity extends BaseActivity {
    @BindView(R.id.title_left_ib)
    ImageButton mTitleLeftIb;
    @BindView(R.id.title_center_tv)
    TextView mTitleCenterTv;
    @BindView(R.id.iv_head_info)
    ImageView mIvHeadInfo;
    @BindView(R.id.tv_account)
    TextView mTvAccount;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.et_name_info)
    EditText mEtNameInfo;
    @BindView(R.id.et_phone_info)
    EditText mEtPhoneInfo;
    @BindView(R.id.et_mail_info)
    EditText mEtMailInfo;
    @BindView(R.id.et_id_info)
    EditText mEtIdInfo;
    @BindView(R.id.tv_educate_text)
    TextView mTvEducateText;
    @BindView(R.id.tv_area_text)
    TextView mTvAreaText;
    @BindView(R.id.et_address_info)
    EditText mEtAddressInfo;
    @BindView(R.id.et_num_info)
    EditText mEtNumInfo;
    @BindView(R.id.et_card_info)
    EditText mEtCardInfo;
    /**
     * Created in initData; their onSelected overrides copy the chosen entity's id into educateId
     * or regionId, which the save request sends.
     */
    private PickerDialog areaPicker, educatePicker;
    /**
     * Configured once in initData; onActivityResult builds and shows a new dialog from it after
     * each image is written.
     */
    private AlertDialog.Builder avatarDialogBuilder;
    /**
     * Stay null until matched from the cached lists or chosen in a picker, and checkInputFilled
     * refuses to save while either is null.
     */
    private Integer educateId, regionId;
    /**
     * Static, so it is resolved once from the application instance when the class is initialised;
     * the camera output, the image processing and the upload all use headimg.jpg in this
     * directory.
     */
    private static String imageDir = StoragePaths.getAppDirectory(CarApplication.getInstance());

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_info;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        mTitleCenterTv.setText("资料编辑");
        mTitleLeftIb.setVisibility(View.VISIBLE);
        Accountinfo info = CarApplication.getInstance().accountInfo;
        mEtNameInfo.setText(info.getReal_name());
        mEtPhoneInfo.setText(info.getUsername());
        mEtIdInfo.setText(info.getId_card());
        mEtMailInfo.setText(info.getEmail());
        mEtAddressInfo.setText(info.getAddress());
        // Appending to the empty string turns the numeric integral into text for the field.
        mEtNumInfo.setText(info.getIntegral() + "");
        mEtCardInfo.setText(info.getBank_card());
        // Loads the avatar only when a URL is stored; otherwise the view keeps its layout image.
        if (!TextUtils.isEmpty(CarApplication.getInstance().accountInfo.getHeadimg())) {
            Picasso.with(this).load(CarApplication.getInstance().accountInfo.getHeadimg())
                    .placeholder(R.drawable.shape_picture_bg_gray).error(R.drawable.shape_picture_bg_gray)
                    .into(mIvHeadInfo);
        }
        if (CarApplication.getInstance().educateList.size() != 0) {
            for (EducateEntity entity : CarApplication.getInstance().educateList) {
                // Ids are compared as strings because the stored value is turned back into text
                // when saved. For example, an entity id of 3 matches an edu_bg_id of "3", so its
                // title is shown and educateId becomes 3. The loop does not break, so the last
                // match wins.
                if (TextUtils.equals(entity.getId().toString(), info.getEdu_bg_id().toString())) {
                    mTvEducateText.setText(entity.getTitle());
                    educateId = entity.getId();
                }
            }
        }
        if (CarApplication.getInstance().regionList.size() != 0) {
            for (RegionEntity entity : CarApplication.getInstance().regionList) {
                if (TextUtils.equals(entity.getId().toString(), info.getRegion_id().toString())) {
                    mTvAreaText.setText(entity.getName());
                    regionId = entity.getId();
                }
            }
        }
        // onSelected casts the chosen entity to EducateEntity, so this picker must only deliver
        // that type; a selection updates both the label and the id used on save.
        educatePicker = new PickerDialog(this, "", 0) {
            @Override
            public void onSelected(BaseEntity entity) {
                mTvEducateText.setText(((EducateEntity) entity).getTitle());
                educateId = ((EducateEntity) entity).getId();
            }
        };
        // Same as the education picker, but the entities are cast to RegionEntity.
        areaPicker = new PickerDialog(this, "", 1) {
            @Override
            public void onSelected(BaseEntity entity) {
                mTvAreaText.setText(((RegionEntity) entity).getName());
                regionId = ((RegionEntity) entity).getId();
            }
        };
        // The null check keeps the builder and its listeners from being configured more than once.
        if (avatarDialogBuilder == null) {
            avatarDialogBuilder = new AlertDialog.Builder(this);
            avatarDialogBuilder.setTitle("提示");
            avatarDialogBuilder.setMessage("是否上传头像?");
            avatarDialogBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Uploads the file that onActivityResult has just written, with the request
                    // type set to headimg.
                    File file = new File(imageDir + File.separator + "headimg.jpg");

                    Req req = new Req();
                    req.setType("headimg");
                    new RequestHelper(EditInfoActivity.this).request(RequestHelper.HAS_LOGIN_DIALOG, ApiUrls.setInfoPath, req, file, new ResultCallback<Data>() {
                        @Override
                        public void onSuccess(Data data) {
                            // Success counts only when a non-empty URL comes back; otherwise the
                            // handler calls its own onFailure with code 10000, so the user still
                            // sees a toast.
                            if (data != null && !TextUtils.isEmpty(data.getUrl())) {
                                ToastUtil.show(getAppContext().getApplicationContext(), "头像上传成功");
                                Accountinfo info = CarApplication.getInstance().accountInfo;
                                // The new URL goes into the shared accountInfo before it is saved,
                                // so the JSON file and the EventBus subscribers get the new
                                // avatar.
                                info.setHeadimg(data.getUrl());
                                saveToFile("info.txt", GsonUtils.toJson(info));
                                Picasso.with(EditInfoActivity.this).load(data.getUrl())
                                        .placeholder(R.drawable.shape_picture_bg_gray).error(R.drawable.shape_picture_bg_gray)
                                        .into(mIvHeadInfo);
                                // Uses code 3, the same code the profile save posts with the
                                // updated info.
                                EventBusUtil.post(new ResultData<>(3, info));
                            } else {
                                this.onFailure(10000, "上传失败");
                            }

                        }

                        @Override
                        public void onFailure(int errorCode, String message) {
                            ToastUtil.show(getAppContext(), message);
                        }
                    });
                }
            });
            // Choosing No uploads nothing; the processed headimg.jpg stays on disk until the next
            // pick or shot overwrites it.
            avatarDialogBuilder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
    }

    @Override
    protected String getPageName() {
        return "资料编辑";
    }

    @OnClick({R.id.iv_head_info, R.id.btn_info, R.id.rl_educate, R.id.rl_area})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_head_info:
                showPhotoPicker();
                break;
            case R.id.btn_info:
                // Builds and sends the request only when every checked field is non-empty and both
                // ids are set.
                if (checkInputFilled()) {
                    AccountInfoReq req = new AccountInfoReq();
                    req.setReal_name(getTextValue(mEtNameInfo));
                    req.setId_card(getTextValue(mEtIdInfo));
                    req.setBank_card(getTextValue(mEtCardInfo));
                    req.setEdu_bg_id(educateId);
                    req.setRegion_id(regionId);
                    req.setEmail(getTextValue(mEtMailInfo));
                    req.setAddress(getTextValue(mEtAddressInfo));
                    req.setIntegral(Integer.valueOf(getTextValue(mEtNumInfo)));
                    RetrofitManager.getApiService().setInfo(RequestParamsBuilder.getInstance().buildParams(req))
                            .compose(SchedulerTransformer.applySchedulers())
                            .subscribe(new ResponseObserver<Data>(this, true) {
                                @Override
                                public void onSuccess(Data response) {
                                    ToastUtil.show(getAppContext().getApplicationContext(), "信息设置成功");
                                    // Writes to the shared accountInfo only after the server
                                    // accepts the change, reading the form fields again at that
                                    // moment. educateId and regionId are non-null here because
                                    // checkInputFilled required them before the request was sent.
                                    Accountinfo info = CarApplication.getInstance().accountInfo;
                                    info.setReal_name(getTextValue(mEtNameInfo));
                                    info.setId_card(getTextValue(mEtIdInfo));
                                    info.setBank_card(getTextValue(mEtCardInfo));
                                    info.setEdu_bg_id(educateId.toString());
                                    info.setRegion_id(regionId.toString());
                                    info.setEmail(getTextValue(mEtMailInfo));
                                    info.setAddress(getTextValue(mEtAddressInfo));
                                    saveToFile("info.txt", GsonUtils.toJson(info));
                                    EventBusUtil.post(new ResultData<>(3, info));
                                    // Closes the screen without waiting for the file write, since
                                    // saveToFile runs on its own thread.
                                    EditInfoActivity.this.finish();
                                }

                                @Override
                                public void onFailure(int errorCode, String errorInfo) {
                                    ToastUtil.show(getAppContext().getApplicationContext(), errorInfo);
                                }
                            });
                }
                break;
            case R.id.rl_educate:
                // Closes the soft keyboard before the picker opens.
                AppUtils.hideKeyboard(this);
                educatePicker.show();
                break;
            case R.id.rl_area:
                AppUtils.hideKeyboard(this);
                areaPicker.show();
                break;
        }
    }

    /**
     * Writes data to an app-private file on a new thread so the UI thread does not block. Opening
     * the file in MODE_PRIVATE without append replaces its old contents. Try-with-resources closes
     * the stream, and a failure is only logged, using its message when there is one. getBytes
     * encodes the text with the platform default charset.
     */
    private void saveToFile(final String fileName, final String data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (FileOutputStream outputStream = openFileOutput(fileName, MODE_PRIVATE)) {
                    outputStream.write(data.getBytes());
                    Logger.d("写入:" + fileName);
                } catch (Exception e) {
                    if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                        Logger.e(e.getMessage());
                    }
                }
            }
        }).start();

    }

    /**
     * Shows a bottom sheet with two choices. Gallery starts request 1 and camera starts request 2,
     * and each dismisses the sheet after launching; onActivityResult tells the two apart by those
     * codes.
     */
    private void showPhotoPicker() {
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = View.inflate(this, R.layout.dialog_select_photos, null);
        TextView pickView = contentView.findViewById(R.id.tv_select_gallery);
        TextView cameraView = contentView.findViewById(R.id.tv_select_camera);
        pickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(pickIntent, 1);
                bottomDialog.dismiss();
            }
        });
        cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera app writes the full photo straight into headimg.jpg, which case 2
                // then reads back.
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageDir, "headimg.jpg")));
                startActivityForResult(intentFromCapture, 2);
                bottomDialog.dismiss();
            }
        });
        bottomDialog.setContentView(contentView);
        bottomDialog.setCancelable(true);
        bottomDialog.setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.BOTTOM);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Sets the content to the screen width so the sheet spans the full width at the bottom.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // picked from gallery: scale down, store as headimg.jpg and ask to upload
            case 1:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        try {
                            // Decodes the picked image through the content resolver, passes it to
                            // AppUtils.scaleBitmap with 512.0, and writes it over headimg.jpg as a
                            // JPEG at quality 80.
                            Bitmap bitmap = AppUtils.scaleBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), uri), 512.0);
                            File file = new File(imageDir + File.separator + "headimg.jpg");
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                            bos.flush();
                            bos.close();
                            // The dialog is shown only after the stream is flushed and closed, so
                            // an upload reads the complete file. An IOException is logged and no
                            // dialog appears.
                            avatarDialogBuilder.create().show();
                        } catch (IOException e) {
                            if (e != null) {
                                Logger.e(e.getMessage());
                            }
                        }
                    }
                }
                break;
            // taken with the camera into headimg.jpg: scale down, rewrite it and ask to upload
            case 2:
                if (resultCode == RESULT_OK) {
                    Uri sourceUri = Uri.fromFile(new File(imageDir, "headimg.jpg"));
                    if (sourceUri != null) {
                        try {
                            // The source and the target are the same file. The whole bitmap is
                            // decoded into memory before the FileOutputStream below truncates
                            // headimg.jpg, so this order must be kept.
                            Bitmap bitmap = AppUtils.scaleBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), sourceUri), 512.0);
                            File target = new File(imageDir + File.separator + "headimg.jpg");
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(target));
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                            bos.flush();
                            bos.close();
                            avatarDialogBuilder.create().show();
                        } catch (IOException e) {
                            if (e != null) {
                                Logger.e(e.getMessage());
                            }
                        }
                    }
                }
                break;
            // A crop result is scaled and shown directly in the avatar view; it is neither written
            // to headimg.jpg nor uploaded.
            case UCrop.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    Uri uri = UCrop.getOutput(data);
                    if (uri != null) {
                        try {
                            Bitmap bitmap = AppUtils.scaleBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), uri), 512.0);
                            mIvHeadInfo.setImageBitmap(bitmap);
                        } catch (IOException e) {
                            if (e != null) {
                                Logger.e(e.getMessage());
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * The phone field is not checked here and is not sent on save. A failed check shows one toast
     * and sends nothing.
     */
    private boolean checkInputFilled() {
        if (isFieldEmpty(mEtNameInfo) || isFieldEmpty(mEtMailInfo) || isFieldEmpty(mEtIdInfo)
                || isFieldEmpty(mEtAddressInfo) || isFieldEmpty(mEtNumInfo) || isFieldEmpty(mEtCardInfo)
                || educateId == null || regionId == null) {
            ToastUtil.show(getAppContext(), "请填写完整的资料");
            return false;
        }
        return true;
    }

    private boolean isFieldEmpty(EditText editText) {
        // Trimming makes a whitespace-only entry count as empty; for example, "  " trims to "" and
        // fails the check.
        return TextUtils.isEmpty(editText.getText().toString().trim());
    }

    private String getTextValue(EditText editText) {
        // Uses the same trimming as isFieldEmpty, so the value sent is the one that passed
        // validation.
        return editText.getText().toString().trim();
    }
}
