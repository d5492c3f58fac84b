/*
 * Shows the user service agreement fetched from the server and lets the user accept it. initData
 * requests the text once, and a reply with no agreement text ends in the same toast as other
 * failures, through onFailure. The confirm button finishes with RESULT_OK only when the consent
 * box is ticked. A caller that started this screen for a result can therefore treat RESULT_OK as
 * acceptance.
 */
package com.ai.carcorder.mvp;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ai.carcorder.BaseActivity;
import com.ai.carcorder.R;
import com.ai.carcorder.net.ResponseObserver;
import com.ai.carcorder.net.RetrofitManager;
import com.ai.carcorder.net.RequestParamsBuilder;
import com.ai.carcorder.net.SchedulerTransformer;
import com.ai.carcorder.mvp.model.bean.resp.AppProtocolResp;
import com.ai.carcorder.util.ToastUtil;

public class UserProtocolActivity extends BaseActivity {

    @BindView(R.id.tv_protocol)
    TextView mTvProtocol;

    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;

    @BindView(R.id.cb_explain_protocol)
    CheckBox mCbProtocol;

    @Override
    public int getLayoutId() {
        return R.layout.activity_protocol;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        requestProtocol();
    }

    @Override
    protected String getPageName() {
        return "用户协议";
    }

    private void requestProtocol() {
        RetrofitManager.getApiService()
                .getAppProtocol(RequestParamsBuilder.getInstance().buildParams(null))
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ResponseObserver<AppProtocolResp>(this, true) {
                    @Override
                    public void onSuccess(AppProtocolResp appProtocolResp) {
                        if (appProtocolResp != null && !TextUtils.isEmpty(appProtocolResp.getAgreement())) {
                            mTvProtocol.setText(appProtocolResp.getAgreement());
                        } else {
                            // A null or empty agreement is turned into code 10000 with a fixed
                            // message, so it shows the same toast as any other failure and the
                            // text view keeps its layout content.
                            onFailure(10000, "获取失败");
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtil.show(UserProtocolActivity.this.getAppContext(), msg);
                    }
                });
    }

    @OnClick(R.id.btn_confirm)
    public void onViewClicked() {
        if (mCbProtocol.isChecked()) {
            // The empty Intent carries no data; only the result code signals acceptance.
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            ToastUtil.show(getAppContext(), "请同意用户服务协议");
        }
    }
}
