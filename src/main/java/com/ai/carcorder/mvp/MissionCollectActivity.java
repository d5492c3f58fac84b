/*
 * Withdraws reward points to one of three payout channels. initData makes the three checkboxes act
 * as a single choice, strips leading zeros from the amount field and asks taskRewardPath for the
 * current balance, which the response stores in score. A tap on collect checks the amount against
 * score and requires a channel before submitting taskPickupPath with the amount and payType. When
 * that succeeds, jumpToResult passes the amount and channel to MissionResultActivity and this
 * screen closes. score and payType are shared by the listeners, the click handler and the request
 * callbacks, and submitRequest sends the amount and channel only on the pickup path.
 */
package com.ai.carcorder.mvp;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ai.carcorder.BaseActivity;
import com.ai.carcorder.R;
import com.ai.carcorder.api.ApiUrls;
import com.ai.carcorder.mvp.model.bean.MissionData;
import com.ai.carcorder.mvp.model.bean.req.MissionReq;
import com.ai.carcorder.net.RequestParamsBuilder;
import com.ai.carcorder.net.ResponseObserver;
import com.ai.carcorder.net.RetrofitManager;
import com.ai.carcorder.net.SchedulerTransformer;
import com.ai.carcorder.util.ToastUtil;

public class MissionCollectActivity extends BaseActivity {
    @BindView(R.id.title_left_ib)
    ImageButton mTitleLeftIb;
    @BindView(R.id.title_center_tv)
    TextView mTitleCenterTv;
    @BindView(R.id.tv_score)
    TextView mTvScore;
    @BindView(R.id.et_score)
    EditText mEtScore;
    @BindView(R.id.btn_collect)
    Button mBtnCollect;
    @BindView(R.id.cb_wechat)
    CheckBox mCbWechat;
    @BindView(R.id.cb_alipay)
    CheckBox mCbAlipay;
    @BindView(R.id.cb_card)
    CheckBox mCbCard;
    /**
     * Balance from the last reward response. It stays 0 until that response arrives, so until then
     * any positive amount is rejected as insufficient.
     */
    private int score;
    /**
     * Label of the most recently checked channel, sent with the withdrawal as pay_type and handed
     * to the result screen as "to". It is set only when a box becomes checked.
     */
    private String payType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mission_collect;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        mTitleCenterTv.setText("提取积分");
        mTitleLeftIb.setVisibility(View.VISIBLE);
        // Checking one box unchecks the other two; those calls come back here with isChecked false
        // and change nothing, so they cannot loop. Unchecking a box by tapping it leaves payType
        // unchanged.
        mCbWechat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mCbCard.setChecked(false);
                    mCbAlipay.setChecked(false);
                    payType = "微信";
                }
            }
        });
        mCbAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mCbCard.setChecked(false);
                    mCbWechat.setChecked(false);
                    payType = "支付宝";
                }
            }
        });
        mCbCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mCbAlipay.setChecked(false);
                    mCbWechat.setChecked(false);
                    payType = "银行卡";
                }
            }
        });
        // Only afterTextChanged does any work; the other two callbacks are required by the
        // interface.
        mEtScore.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Deleting from the Editable here runs the watcher again, so "007" becomes "07"
                // and then "7", and a lone "0" becomes empty.
                if (editable.toString().startsWith("0")) {//去掉开头的0
                    editable.delete(0, 1);
                }
            }
        });
        // Balance request; the amount and channel are left unset because the path is not the
        // pickup path.
        submitRequest(ApiUrls.taskRewardPath);
    }

    @Override
    protected String getPageName() {
        return "积分提取";
    }


    @OnClick({R.id.btn_collect})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_collect:
                String str = mEtScore.getText().toString().trim();
                if (TextUtils.isEmpty(str)) {
                    ToastUtil.show(getAppContext(), "请输入您要提取的积分");
                    return;
                }
                // Zero is checked again after parsing, though the leading-zero watcher normally
                // keeps it out of the field.
                int inputScore = Integer.parseInt(str);
                if (inputScore == 0) {
                    ToastUtil.show(getAppContext(), "请输入您要提取的积分");
                    return;
                }

                // An amount over the balance is rejected and the field is reset to the full
                // balance; with score 120, an entry of 200 becomes "120".
                if (inputScore > score) {
                    ToastUtil.show(getAppContext(), "您的积分不足");
                    mEtScore.setText(score + "");
                    return;
                }

                // The channel check comes last, so amount errors are reported first.
                if (!mCbAlipay.isChecked() && !mCbCard.isChecked() && !mCbWechat.isChecked()) {
                    ToastUtil.show(getAppContext(), "请选择到账平台");
                    return;
                }
                // submitRequest reads the amount from the field again rather than using
                // inputScore.
                submitRequest(ApiUrls.taskPickupPath);

                break;
            default:
                break;
        }
    }

    /**
     * 跳转到提取结果页面
     */
    private void jumpToResult() {
        Intent intent = new Intent(getAppContext(), MissionResultActivity.class);
        // The amount is passed as the trimmed field text, a string, not as an int.
        intent.putExtra("score", mEtScore.getText().toString().trim());
        intent.putExtra("to", payType);
        startActivity(intent);
        finish();
    }

    /**
     * 积分提取 请求
     */
    public void submitRequest(final String path) {
        MissionReq req = new MissionReq();
        if (path.equals(ApiUrls.taskPickupPath)) {
            // Only the withdrawal carries an amount, read again from the field at send time, and
            // the chosen payout channel.
            req.setReward(Integer.parseInt(mEtScore.getText().toString().trim()));
            req.setPay_type(payType);
        }
        RetrofitManager.getApiService().callMethod(path, RequestParamsBuilder
                .getInstance().buildParams(req))
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ResponseObserver<MissionData>(this, true) {

                    @Override
                    public void onSuccess(MissionData response) {
                        // A pickup success moves to the result screen. A balance success updates
                        // score and its label only when both the response and its reward are
                        // non-null, and otherwise keeps the old balance.
                        if (path.equals(ApiUrls.taskPickupPath)) {
                            jumpToResult();
                            finish();
                        } else if (path.equals(ApiUrls.taskRewardPath)) {
                            if (response != null && response.getReward() != null) {
                                score = response.getReward();
                                mTvScore.setText(score + "");
                            }

                        }
                    }

                    @Override
                    public void onFailure(int code, String errorDesp) {
                        // Failures from either path show the server's description as a toast.
                        ToastUtil.show(getAppContext(), errorDesp);
                    }
                });
    }
}
