/*
 * Resets the password of a phone-number account in two server calls. Tapping the resend label
 * checks only the phone number, requests an SMS code and, on success, stores the returned account
 * id and starts a 60-second SmsCountDownTimer that keeps the label disabled. Tapping the reset
 * button checks phone, code and password, encrypts the password and sends it with that stored
 * account id; success closes the screen. clickEvent handles both taps, and onDestroy cancels any
 * running timer.
 */
package com.ai.carcorder.mvp;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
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
 * 重置密码
 */
public class GetbackActivity extends BaseActivity {

    @BindView(R.id.title_left_ib)
    ImageButton mTitleLeftIb;
    @BindView(R.id.title_center_tv)
    TextView mTitleCenterTv;
    @BindView(R.id.et_account_getback)
    MaterialEditText mEtAccountGetback;
    @BindView(R.id.et_sms_getback)
    MaterialEditText mEtSmsGetback;
    @BindView(R.id.et_pass_getback)
    MaterialEditText mEtPassGetback;
    @BindView(R.id.cb_pass_getback)
    CheckBox mCbPassGetback;
    @BindView(R.id.tv_sms_getback)
    TextView mTvSmsGetback;
    @BindView(R.id.btn_getback)
    Button mBtnGetback;
    private SmsCountDownTimer countDownTimer;
    /**
     * Set from the sendSmsCode reply; stays 0 if no code request has succeeded, and that value is
     * then sent with the reset.
     */
    private int accountId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_getback;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        setStatusBarColor(false, R.color.white);
        mTitleCenterTv.setText("重置密码");
        mTitleLeftIb.setVisibility(View.VISIBLE);
        mCbPassGetback.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                //设置显示隐藏密码
                if (isChecked) {
                    // Checked masks the password, unchecked shows it as plain text.
                    mEtPassGetback.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mEtPassGetback.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Puts the cursor at the end of the text, using the trimmed length.
                mEtPassGetback.setSelection(mEtPassGetback.getText().toString().trim().length());
            }
        });
    }

    @Override
    protected String getPageName() {
        return "找回密码";
    }

    @OnClick({R.id.btn_getback, R.id.tv_sms_getback})
    public void clickEvent(View view) {
        // All three fields are read on each tap, though the resend branch uses only the phone
        // number.
        String username = mEtAccountGetback.getText().toString().trim();
        String pass = mEtPassGetback.getText().toString().trim();
        String code = mEtSmsGetback.getText().toString().trim();
        switch (view.getId()) {
            //重新发送
            case R.id.tv_sms_getback:
                // Passing "ignore" for password and code makes validateInput skip those two
                // checks, so only the phone number must be valid to request a code.
                if (validateInput(username, "ignore", "ignore")) {
                    LoginReq req = new LoginReq();
                    req.setUsername(username);
                    req.setAction("reset");
                    sendSmsCode(req);
                }
                break;
            case R.id.btn_getback:
                if (validateInput(username, pass, code)) {
                    LoginReq req = new LoginReq();
                    try {
                        // Any exception from encryption lands in the catch below, which logs it,
                        // shows a toast and sends no request.
                        req.setPassword(AesEncryptor.encrypt(pass, null));
                        req.setUsername(username);
                        req.setCode(code);
                        req.setAccount_id(accountId);
                        req.setAction("reset");
                        resetPassword(req);
                    } catch (Exception e) {
                        Logger.e("加密异常");
                        ToastUtil.show(getAppContext(), "加密异常");
                    }
                }
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void sendSmsCode(LoginReq req) {
        RetrofitManager.getApiService().sendCode(RequestParamsBuilder.getInstance().buildParams(req))
                .compose(SchedulerTransformer.<Data>applySchedulers())
                .subscribe(new ResponseObserver<Data>(this, true) {

                    @Override
                    public void onSuccess(Data data) {
                        // Kept for the later reset request, which sends it as account_id.
                        accountId = data.getAccount_id();
                        Logger.i("id = " + data.getAccount_id());
                        ToastUtil.show(getAppContext(), AppUtils.getString(getAppContext(), R.string.register_sms_prompt));
                        // 60,000 ms with a 1,000 ms interval gives one onTick per second for a
                        // minute before onFinish re-enables the label.
                        countDownTimer = new SmsCountDownTimer(60 * 1000, 1000);
                        countDownTimer.start();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        ToastUtil.show(getAppContext(), message);
                    }
                });
    }

    /**
     * 重置密码
     */
    private void resetPassword(LoginReq req) {
        RetrofitManager.getApiService().resetPassword(RequestParamsBuilder.getInstance().buildParams(req))
                .compose(SchedulerTransformer.<Data>applySchedulers())
                .subscribe(new ResponseObserver<Data>(this, true) {

                    @Override
                    public void onSuccess(Data data) {
                        ToastUtil.show(getAppContext(), AppUtils.getString(getAppContext(), R.string.getback_success_prompt));
                        // Closes the screen only after the server accepts the reset; on failure
                        // the form stays filled in for another try.
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        ToastUtil.show(getAppContext(), message);
                    }
                });
    }

    /**
     * Checks phone, then code, then password, shows the toast for the first failure and returns
     * false; the literal "ignore" for any argument skips its check. For example, a valid phone
     * with an empty code and an empty password fails at the second check, so only the code prompt
     * appears.
     */
    public boolean validateInput(String username, String password, String code) {
        if (!"ignore".equals(username) && (TextUtils.isEmpty(username) || !AppUtils.isPhoneNumber(username))) {
            ToastUtil.show(getAppContext(), AppUtils.getString(getAppContext(), R.string.phone_check_prompt));
            return false;
        }
        if (!"ignore".equals(code) && TextUtils.isEmpty(code)) {
            ToastUtil.show(getAppContext(), AppUtils.getString(getAppContext(), R.string.sms_check_prompt));
            return false;
        }
        if (!"ignore".equals(password) && TextUtils.isEmpty(password)) {
            ToastUtil.show(getAppContext(), AppUtils.getString(getAppContext(), R.string.pass_set_prompt));
            return false;
        }
        return true;
    }


    /**
     * Drives the resend label: disabled and gray with the remaining seconds while counting,
     * enabled and in the theme color when done.
     */
    public class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long leftTimeInMillis) {
            mTvSmsGetback.setEnabled(false);
            // Integer division floors the remaining milliseconds, so 45,300 ms left shows 45.
            mTvSmsGetback.setText("重新发送(" + leftTimeInMillis / 1000 + ")");
            mTvSmsGetback.setTextColor(getResources().getColor(R.color.gray_middle));
        }

        @Override
        public void onFinish() {
            mTvSmsGetback.setEnabled(true);
            mTvSmsGetback.setText("重新发送");
            mTvSmsGetback.setTextColor(getResources().getColor(R.color.theme_color));
        }
    }


    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls from touching this activity's views
        // after it is destroyed.
        super.onDestroy();

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
