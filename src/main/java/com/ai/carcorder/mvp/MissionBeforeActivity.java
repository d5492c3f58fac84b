/*
 * Shows the details of a mission the user has not joined yet and lets them sign up for it. The
 * mission arrives as the serializable "MissionResp" intent extra, which bindData copies into the
 * views. bindData then sends a read record for the mission, and the bind button sends a sign-up
 * request. Both requests go through submitMission, which tells them apart by their API path; only
 * a successful sign-up toasts, posts a result event and closes the screen.
 */
package com.ai.carcorder.mvp;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ai.carcorder.BaseActivity;
import com.ai.carcorder.R;
import com.ai.carcorder.api.ApiUrls;
import com.ai.carcorder.mvp.model.bean.MissionData;
import com.ai.carcorder.mvp.model.bean.req.MissionReq;
import com.ai.carcorder.mvp.model.bean.resp.MissionResp;
import com.ai.carcorder.net.RequestParamsBuilder;
import com.ai.carcorder.net.ResponseObserver;
import com.ai.carcorder.net.RetrofitManager;
import com.ai.carcorder.net.SchedulerTransformer;
import com.ai.carcorder.util.ToastUtil;
import com.ai.carcorder.util.event.EventBusUtil;
import com.ai.carcorder.util.event.ResultData;

public class MissionBeforeActivity extends BaseActivity {
    @BindView(R.id.title_left_ib)
    ImageButton mTitleLeftIb;
    @BindView(R.id.title_center_tv)
    TextView mTitleCenterTv;
    @BindView(R.id.tv_name_b)
    TextView mTvName;
    @BindView(R.id.tv_publish_b)
    TextView mTvPublish;
    @BindView(R.id.tv_explain_b)
    TextView mTvExplain;
    @BindView(R.id.tv_ageing_b)
    TextView mTvAgeing;
    @BindView(R.id.tv_award_num)
    TextView mTvAwardNum;
    @BindView(R.id.tv_join)
    TextView mTvJoin;
    @BindView(R.id.tv_join_title)
    TextView mTvJoinTitle;
    @BindView(R.id.btn_bind_devide)
    Button mBtnBindDevide;
    /**
     * Mission shown on this screen, read from the intent extra; bindData and submitMission both
     * dereference it, so it has to be set before either runs.
     */
    private MissionResp mission;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mission_before;
    }

    @Override
    protected void initView() {
        mission = (MissionResp) getIntent().getSerializableExtra("MissionResp");
    }

    @Override
    protected void initData() {
        mTitleLeftIb.setVisibility(View.VISIBLE);
        mTitleCenterTv.setText("任务详情");
        // Fills the views and also fires the read-record request, so that request goes out once
        // per call to initData.
        bindData();
    }

    @Override
    protected String getPageName() {
        return "未接任务";
    }

    private void bindData() {
        mTvName.setText(mission.getName());
        mTvPublish.setText(mission.getCreated_at());
        mTvExplain.setText(mission.getIllustration());
        mTvAgeing.setText(mission.getBegin_at() + " 至 " + mission.getEnd_at());
        mTvAwardNum.setText(mission.getReward());
        // A limit of 0 is treated as no cap: the count is shown alone and the title is relabelled.
        // For example, 5 sign-ups with limit 0 show "5", and with limit 20 show "5/20".
        if (mission.getPartake_limit() == 0) {
            mTvJoin.setText(mission.getPartake_count() + "");
            mTvJoinTitle.setText("已报名");
        } else {
            mTvJoin.setText(mission.getPartake_count() + "/" + mission.getPartake_limit());
        }
        // When joining is not allowed, the button is greyed and disabled so onViewClicked cannot
        // fire; otherwise it keeps its layout style.
        if (mission.getCan_partake() == 0) {
            mBtnBindDevide.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_gray_btn));
            mBtnBindDevide.setEnabled(false);
        }
        // Marks the mission as read, passing false to ResponseObserver where the sign-up call
        // passes true; this runs even when the button was disabled above.
        submitMission(ApiUrls.taskReadPath, false);
    }


    @OnClick(R.id.btn_bind_devide)
    public void onViewClicked() {
        submitMission(ApiUrls.taskPartakePath, true);
    }

    /**
     * 记录已读 报名 请求
     */
    public void submitMission(final String path, boolean isShow) {
        // Only the task id is set, so the read and sign-up requests carry the same body and differ
        // only in path.
        MissionReq req = new MissionReq();
        req.setTask_id(mission.getId());
        RetrofitManager.getApiService().callMethod(path, RequestParamsBuilder
                .getInstance().buildParams(req))
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ResponseObserver<MissionData>(this, isShow) {

                    @Override
                    public void onSuccess(MissionData response) {
                        // A read-record success does nothing; any other path counts as a sign-up,
                        // which toasts, posts ResultData(6, 0) through EventBusUtil and closes the
                        // screen.
                        if (!TextUtils.equals(path, ApiUrls.taskReadPath)) {
                            ToastUtil.show(getAppContext(), "报名成功");
                            EventBusUtil.post(new ResultData<>
                                    (6, 0));
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorDesp) {
                        // Failures from either request toast the server's description, so a failed
                        // read record is also shown to the user.
                        ToastUtil.show(getAppContext(), errorDesp);
                    }
                });
    }
}
