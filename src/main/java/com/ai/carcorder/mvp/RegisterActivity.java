/*
 * Registration screen where the user enters a phone number, requests an SMS code, types the code
 * and a password, accepts the user agreement and submits. clickEvent dispatches the three
 * clickable views, and both server calls go through validateInput first. The code request stores
 * the account id returned by the server and starts SmsCountDownTimer, which disables the resend
 * link for 60 seconds. The register request later sends that id with the AES-encrypted password,
 * the phone and the code, and finishes on success. The agreement screen, opened with request code
 * 1, ticks the agreement box when it returns RESULT_OK.
 */
package com.ai.carcorder.mvp;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ai.carcorder.BaseActivity;
import com.ai.carcorder.R;
import com.ai.carcorder.net.RequestParamsBuilder;
import com.ai.carcorder.net.ResponseObserver;
import com.ai.carcorder.net.RetrofitManager;
import com.ai.carcorder.net.SchedulerTransformer;
import com.ai.carcorder.mvp.model.bean.Data;
import com.ai.carcorder.mvp.model.bean.req.LoginReq;
import com.ai.carcorder.util.AesEncryptor;
import com.ai.carcorder.util.AppUtils;
import com.ai.carcorder.util.ToastUtil;
import com.ai.carcorder.widget.MaterialEditText;
import com.orhanobut.logger.Logger;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {

    @BindView(R.id.title_left_ib)
    ImageButton mTitleLeftIb;
    @BindView(R.id.title_center_tv)
    TextView mTitleCenterTv;
    @BindView(R.id.et_account_register)
    MaterialEditText mEtAccountRegister;
    @BindView(R.id.et_sms_register)
    MaterialEditText mEtSmsRegister;
    @BindView(R.id.et_pass_register)
    MaterialEditText mEtPassRegister;
    @BindView(R.id.cb_pass_register)
    CheckBox mCbPassRegister;
    @BindView(R.id.cb_explain_register)
    CheckBox mCbExplainRegister;
    @BindView(R.id.tv_sms_register)
    TextView mTvSmsRegister;
    @BindView(R.id.btn_register)
    Button mBtnRegister;
    @BindView(R.id.ll_explain_register)
    LinearLayout mLlExplainRegister;

    /**
     * Created on each successful code request and cancelled in onDestroy, so no tick touches the
     * views after the screen is gone.
     */
    private SmsCountDownTimer smsTimer;
    /**
     * Set from the sendCode response and sent with registration; it stays 0 if registration is
     * submitted without a successful code request on this screen.
     */
    private int accountId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        setStatusBarColor(false, R.color.white);
        mTitleCenterTv.setText("注册");
        mTitleLeftIb.setVisibility(View.VISIBLE);
        // Checked masks the password and unchecked shows it in clear; the cursor is then placed
        // after the trimmed text.
        mCbPassRegister.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEtPassRegister.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mEtPassRegister.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                mEtPassRegister.setSelection(mEtPassRegister.getText().toString().trim().length());
            }
        });
    }

    @Override
    protected String getPageName() {
        return "注册";
    }

    @OnClick({R.id.tv_sms_register, R.id.ll_explain_register, R.id.btn_register})
    public void clickEvent(View view) {
        // All three inputs are read and trimmed on every click, though each branch uses only some
        // of them.
        String phone = mEtAccountRegister.getText().toString().trim();
        String pass = mEtPassRegister.getText().toString().trim();
        String code = mEtSmsRegister.getText().toString().trim();

        switch (view.getId()) {
            case R.id.tv_sms_register: // 验证码
                // The "ignore" arguments make validateInput check only the phone number before a
                // code is requested.
                if (!validateInput(phone, "ignore", "ignore", "ignore")) {
                    return;
                }
                LoginReq codeReq = new LoginReq();
                codeReq.setUsername(phone);
                codeReq.setAction("register");
                requestSmsCode(codeReq);
                break;
            case R.id.ll_explain_register: // 用户协议
                Intent intent = new Intent(RegisterActivity.this, UserProtocolActivity.class);
                // Request code 1 must match the check in onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_register: // 注册
                // Passing an empty string rather than "ignore" as the last argument makes the
                // agreement box mandatory here, after the phone, code and password checks.
                if (!validateInput(phone, pass, code, "")) {
                    return;
                }
                try {
                    LoginReq loginReq = new LoginReq();
                    // The plain password is replaced by its encrypted form before it goes into the
                    // request. Any exception from encryption stops submission and shows a toast
                    // instead.
                    pass = AesEncryptor.encrypt(pass, null);
                    loginReq.setPassword(pass);
                    loginReq.setUsername(phone);
                    loginReq.setCode(code);
                    loginReq.setAccount_id(accountId);
                    submitRegister(loginReq);
                } catch (Exception e) {
                    Logger.e("加密异常");
                    ToastUtil.show(getAppContext(), "加密异常");
                }
                break;
        }
    }

    private void requestSmsCode(LoginReq codeReq) {
        RetrofitManager.getApiService().sendCode(RequestParamsBuilder.getInstance().buildParams(codeReq))
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ResponseObserver<Data>(this, true) {
                    @Override
                    public void onSuccess(Data data) {
                        accountId = data.getAccount_id();
                        Logger.d("id = " + data.getAccount_id());
                        ToastUtil.show(getAppContext(), AppUtils.getString(getAppContext(), R.string.register_sms_prompt));
                        // 60000 ms with 1000 ms ticks gives about 60 updates of the resend label.
                        // Starting the timer only on success keeps the link clickable when the
                        // request fails.
                        smsTimer = new SmsCountDownTimer(60000, 1000);
                        smsTimer.start();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        ToastUtil.show(getAppContext(), errorMessage);
                    }
                });
    }

    private void submitRegister(LoginReq loginReq) {
        RetrofitManager.getApiService().register(RequestParamsBuilder.getInstance().buildParams(loginReq))
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ResponseObserver<Data>(this, true) {
                    @Override
                    public void onSuccess(Data data) {
                        ToastUtil.show(getAppContext(), AppUtils.getString(getAppContext(), R.string.register_success_prompt));
                        // Success closes the screen; failure leaves the form as it is and shows
                        // the server's message.
                        finish();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        ToastUtil.show(getAppContext(), errorMessage);
                    }
                });
    }

    /**
     * 验证注册信息
     *
     * @return 通过返回true
     */
    public boolean validateInput(String phone, String pass, String code, String checkAgreement) {
        // Checks run in the order phone, code, password, agreement. The first failure shows its
        // toast and returns false, so only one message appears per click. Any argument equal to
        // "ignore" skips its check; for example, (phone, "ignore", "ignore", "ignore") validates
        // the phone alone.
        boolean result = false;
        if (!"ignore".equals(phone) && (TextUtils.isEmpty(phone) || !AppUtils.isPhoneNumber(phone))) {
            ToastUtil.show(getAppContext(), AppUtils.getString(getAppContext(), R.string.phone_check_prompt));
        } else if (!"ignore".equals(code) && TextUtils.isEmpty(code)) {
            ToastUtil.show(getAppContext(), AppUtils.getString(getAppContext(), R.string.sms_check_prompt));
        } else if (!"ignore".equals(pass) && TextUtils.isEmpty(pass)) {
            ToastUtil.show(getAppContext(), AppUtils.getString(getAppContext(), R.string.pass_set_prompt));
        } else if (!"ignore".equals(checkAgreement) && !mCbExplainRegister.isChecked()) {
            ToastUtil.show(getAppContext(), AppUtils.getString(getAppContext(), R.string.explain_prompt));
        } else {
            result = true;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ticks the agreement box only when the agreement screen returns RESULT_OK; any other
        // result leaves the box as it was.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            mCbExplainRegister.setChecked(true);
        }
    }

    /**
     * An inner class, so its callbacks can reach the activity's resend label and resources
     * directly.
     */
    public class SmsCountDownTimer extends CountDownTimer {
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 按钮不可点击
            mTvSmsRegister.setEnabled(false);
            // Shows whole seconds left by integer division; for example, 45500 ms shows
            // "重新发送(45)".
            mTvSmsRegister.setText("重新发送(" + millisUntilFinished / 1000 + ")");
            mTvSmsRegister.setTextColor(getResources()
                    .getColor(R.color.gray_middle));
        }

        @Override
        public void onFinish() {
            // Re-enables the link so a new code can be requested.
            mTvSmsRegister.setEnabled(true);
            mTvSmsRegister.setText("重新发送");
            mTvSmsRegister.setTextColor(getResources()
                    .getColor(R.color.theme_color));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (smsTimer != null) {
            smsTimer.cancel();
            smsTimer = null;
        }
    }
}
