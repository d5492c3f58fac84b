/*
 * Runs the login screen. It prefills the account field from preferences and lets a checkbox switch
 * the password between masked and plain text. Each time the screen resumes it requests a token,
 * and the reply replaces the app-wide account record. The login button checks the phone and
 * password, passes the password through AesEncryptor and posts the login request. On success the
 * returned account, education and region data replace the copies held on CarApplication and are
 * written as JSON files to private storage on background threads, then the main screen opens and
 * this one finishes.
 */
package com.ai.carcorder.mvp;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ai.carcorder.BaseActivity;
import com.ai.carcorder.CarApplication;
import com.ai.carcorder.R;
import com.ai.carcorder.mvp.model.bean.Accountinfo;
import com.ai.carcorder.mvp.model.bean.Data;
import com.ai.carcorder.mvp.model.bean.req.LoginReq;
import com.ai.carcorder.mvp.model.bean.req.TokenReq;
import com.ai.carcorder.mvp.model.bean.resp.TokenResp;
import com.ai.carcorder.net.RequestParamsBuilder;
import com.ai.carcorder.net.ResponseObserver;
import com.ai.carcorder.net.RetrofitManager;
import com.ai.carcorder.net.SchedulerTransformer;
import com.ai.carcorder.util.AesEncryptor;
import com.ai.carcorder.util.AppUtils;
import com.ai.carcorder.util.FileUtil;
import com.ai.carcorder.util.GsonUtils;
import com.ai.carcorder.util.PreferenceUtil;
import com.ai.carcorder.util.ToastUtil;
import com.ai.carcorder.widget.MaterialEditText;
import com.orhanobut.logger.Logger;

import java.io.FileOutputStream;
import java.security.SecureRandom;

/**
 * 功能描述 用户登录界面
 */

public class LoginActivity extends BaseActivity {

    /**
     * These fields are set by LoginActivity_ViewBinding from the inflated layout and set back to
     * null by its unbind.
     */
    @BindView(R.id.title_left_ib)
    ImageButton mTitleLeftIb;
    @BindView(R.id.title_center_tv)
    TextView mTitleCenterTv;
    @BindView(R.id.et_account_login)
    MaterialEditText mEtAccountLogin;
    @BindView(R.id.et_pass_login)
    MaterialEditText mEtPassLogin;
    @BindView(R.id.cb_pass_login)
    CheckBox mCbPassLogin;
    @BindView(R.id.tv_forget_login)
    TextView mTvForgetLogin;
    @BindView(R.id.btn_login)
    Button mBtnLogin;
    @BindView(R.id.btn_register_login)
    TextView mBtnRegisterLogin;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        setStatusBarColor(false, R.color.white);
        mTitleCenterTv.setText("登录");
        // A missing or empty cached username leaves the field blank; otherwise the cursor is
        // placed after the last character so typing continues the stored account.
        String accountCache = PreferenceUtil.getString("username");
        if (!TextUtils.isEmpty(accountCache)) {
            mEtAccountLogin.setText(accountCache);
            mEtAccountLogin.setSelection(accountCache.length());
            mEtAccountLogin.requestFocus();
        }

        // Checked masks the password and unchecked shows it in plain text. The cursor is moved
        // afterwards using the trimmed length, so with trailing spaces it lands before them.
        mCbPassLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEtPassLogin.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mEtPassLogin.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                mEtPassLogin.setSelection(mEtPassLogin.getText().toString().trim().length());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the recovery or register screen requests a new
        // token and replaces accountInfo again.
        fetchToken();
    }

    @Override
    protected String getPageName() {
        return "用户登录";
    }

    @OnClick({R.id.tv_forget_login, R.id.btn_login, R.id.btn_register_login})
    public void clickEvent(View view) {
        // Both fields are read and trimmed for every click, including the two that only open other
        // screens.
        String phone = mEtAccountLogin.getText().toString().trim();
        String pass = mEtPassLogin.getText().toString().trim();
        switch (view.getId()) {
            case R.id.tv_forget_login:
                startActivity(new Intent(this, GetbackActivity.class));
                break;

            case R.id.btn_login:
                // Passing "ignore" as the third argument skips the SMS check, so only the phone
                // format and a non-empty password are tested; on failure a toast is shown and
                // nothing is sent.
                if (validateInput(phone, pass, "ignore")) {
                    LoginReq reqbody = new LoginReq();
                    try {
                        // The plain password is overwritten by its encrypted form before it goes
                        // into the request. If encryption throws, a toast is shown and login is
                        // never called.
                        pass = AesEncryptor.encrypt(pass, null);
                        reqbody.setPassword(pass);
                        reqbody.setUsername(phone);
                        reqbody.setJpush_id(CarApplication.getInstance().jpushId);
                        login(reqbody);
                    } catch (Exception e) {
                        Logger.e("加密异常");
                        ToastUtil.show(getAppContext(), "加密异常");
                    }
                }
                break;
            case R.id.btn_register_login:
                startActivity(new Intent(this, RegisterActivity.class));
                break;

            default:
                break;
        }
    }

    private void fetchToken() {
        // The failure callback is empty, so a failed token request leaves whatever accountInfo
        // already held.
        RetrofitManager.getApiService().getToken(RequestParamsBuilder.getInstance().buildParams(buildTokenRequest())).compose(SchedulerTransformer.applySchedulers()).subscribe(new ResponseObserver<TokenResp>(this, false) {

            @Override
            public void onSuccess(TokenResp tokenResp) {
                // A new Accountinfo holding only the token replaces the previous object, so any
                // earlier account fields are dropped.
                Accountinfo accountinfo = new Accountinfo();
                accountinfo.setToken(tokenResp.getToken());
                CarApplication.getInstance().accountInfo = accountinfo;
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        });
    }

    private TokenReq buildTokenRequest() {
        TokenReq tokenReq = new TokenReq();
        try {
            StringBuilder signBuilder = new StringBuilder();
            // Whole seconds since the epoch, zero-padded to ten digits; for example 123456789
            // becomes "0123456789".
            String timestamp = String.format("%010d", System.currentTimeMillis() / 1000L);
            Logger.i("timestamp = " + timestamp);
            tokenReq.setTimestamp(timestamp);
            SecureRandom random = new SecureRandom();
            String nonce = "";
            // Builds five lowercase letters: nextInt(26) gives 0 to 25, and adding 'a' maps that
            // to 'a' through 'z'. The later substring(0, 5) returns the whole string because it is
            // exactly five characters long.
            for (int i = 0; i < 5; i++) {
                char c = (char) (random.nextInt(26) + 'a');
                nonce += c;
            }
            Logger.i("nonce = " + nonce.substring(0, 5));
            tokenReq.setNonce(nonce.substring(0, 5));
            // authtype is a single digit from "0" to "9" and is not part of the signed string.
            tokenReq.setAuthtype(random.nextInt(10) + "");
            Logger.i("authType = " + tokenReq.getAuthtype());
            // Key=value pairs joined by "&", with keys in alphabetical order: company, location,
            // nonce, project, timestamp.
            signBuilder.append(joinKeyValue("company", "yunxiang"))
                    .append("&")
                    .append(joinKeyValue("location", "shandong"))
                    .append("&")
                    .append(joinKeyValue("nonce", tokenReq.getNonce()))
                    .append("&")
                    .append(joinKeyValue("project", "yunjing"))
                    .append("&")
                    .append(joinKeyValue("timestamp", tokenReq.getTimestamp()));
            Logger.i("signature before = " + signBuilder.toString());
            byte[] signBytes = signBuilder.toString().getBytes("utf-8");
            // The UTF-8 bytes are Base64-encoded without line breaks and then upper-cased; for
            // example the bytes of "ab" give "YWI=", which stays "YWI=".
            String signature = Base64.encodeToString(signBytes, Base64.NO_WRAP).toUpperCase();
            tokenReq.setSignature(signature);
            Logger.i("signature after = " + tokenReq.getSignature());
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return tokenReq;
    }

    private String joinKeyValue(String key, String value) {
        return key + "=" + value;
    }

    /**
     * @Description 登录接口调用
     */
    private void login(final LoginReq req) {
        // In onSuccess, doc_type and feedback_type come from the top level of the response and are
        // copied into the account object before it is serialized, so info.txt includes them.
        RetrofitManager.getApiService().login(RequestParamsBuilder.getInstance().buildParams(req)).compose(SchedulerTransformer.applySchedulers()).subscribe(new ResponseObserver<Data>(this, true) {

            @Override
            public void onSuccess(Data data) {
                FileUtil.hideKeyboard(getAppContext(), getWindow().getDecorView());
                CarApplication.getInstance().accountInfo = data.getInfo();
                CarApplication.getInstance().accountInfo.setToken(req.getToken());
                CarApplication.getInstance().accountInfo.setUsername(data.getInfo().getUsername());
                CarApplication.getInstance().accountInfo.setDoc_type(data.getDoc_type());
                CarApplication.getInstance().accountInfo.setFeedback_type(data.getFeedback_type());
                // Each writeFile starts its own thread, so the three files finish in no fixed
                // order. The in-memory lists below are updated at once without waiting for the
                // writes.
                writeFile("info.txt", GsonUtils.toJson(CarApplication.getInstance().accountInfo));
                writeFile("edu.txt", GsonUtils.toJson(data.getEdu()));
                writeFile("region.txt", GsonUtils.toJson(data.getRegion()));
                // Clearing before addAll makes the lists hold exactly this response's entries
                // instead of appending to data from an earlier login or from the cache.
                CarApplication.getInstance().educateList.clear();
                CarApplication.getInstance().regionList.clear();
                CarApplication.getInstance().educateList.addAll(data.getEdu());
                CarApplication.getInstance().regionList.addAll(data.getRegion());
                startActivity(new Intent(getAppContext(), MainActivity.class));
                // Finishing removes the login screen, so Back on the main screen does not return
                // here.
                finish();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The server's error message is shown as it is.
                ToastUtil.show(getAppContext(), errorMsg);
            }
        });
    }

    /**
     * @Description 登录成功后将人员信息及教育、归属地缓存
     */
    private void writeFile(final String fileName, final String json) {
        // Each call starts a new thread. MODE_PRIVATE replaces any existing file of the same name,
        // and an exception is logged only when it carries a non-empty message.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try (FileOutputStream outputStream = openFileOutput(fileName, MODE_PRIVATE)) {
                    outputStream.write(json.getBytes());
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
     * 功能描述: 校验手机号、密码和验证码输入，参数值为 "ignore" 时跳过对应项的校验
     *
     * @param tele 手机号
     * @param pass 密码
     * @param sms  验证码
     */
    public boolean validateInput(String tele, String pass, String sms) {
        // Checks run in order and return false at the first failure after showing its toast; for
        // example ("", "x", "ignore") stops at the phone check. Only the exact string "ignore"
        // skips a check, and the SMS value is tested only for emptiness.
        if (!("ignore".equals(tele))
                && (TextUtils.isEmpty(tele) || !AppUtils.isPhoneNumber(tele))) {
            ToastUtil.show(getAppContext(), AppUtils.getString(
                    getAppContext(), R.string.phone_check_prompt));
            return false;
        }
        if (!("ignore".equals(pass)) && TextUtils.isEmpty(pass)) {
            ToastUtil.show(getAppContext(), AppUtils.getString(
                    getAppContext(), R.string.pass_check_prompt));
            return false;
        }
        if (!"ignore".equals(sms)) {
            if (TextUtils.isEmpty(sms)) {
                ToastUtil.show(getAppContext(), AppUtils.getString(
                        getAppContext(), R.string.sms_check_prompt));
                return false;
            }
        }
        return true;
    }

}
