/*
 * Shows one accepted task, passed in as a serialized "MissionResp" extra, and lets the user submit
 * or cancel it. bindMissionData fills the text views and colours the three step circles from two
 * string status codes. The user task status is applied first; the task progress status runs next
 * and can overwrite the third circle and the second line. Submitting opens RemoteFileActivity with
 * request code 0, and a RESULT_OK return marks the task submitted on screen. Cancelling goes
 * through sendAction and, on success, updates the circles and posts a ResultData event.
 */
package com.ai.carcorder.mvp;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ai.carcorder.BaseActivity;
import com.ai.carcorder.R;
import com.ai.carcorder.api.ApiUrls;
import com.ai.carcorder.net.RequestParamsBuilder;
import com.ai.carcorder.net.ResponseObserver;
import com.ai.carcorder.net.RetrofitManager;
import com.ai.carcorder.net.SchedulerTransformer;
import com.ai.carcorder.mvp.model.bean.MissionData;
import com.ai.carcorder.mvp.model.bean.req.MissionReq;
import com.ai.carcorder.mvp.model.bean.resp.MissionResp;
import com.ai.carcorder.util.AppUtils;
import com.ai.carcorder.util.ToastUtil;
import com.ai.carcorder.util.event.EventBusUtil;
import com.ai.carcorder.util.event.ResultData;
import com.ai.carcorder.widget.CircleTextView;

public class MissionActionActivity extends BaseActivity {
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
    @BindView(R.id.tv_reason)
    TextView mTvReason;
    @BindView(R.id.tv_award_num)
    TextView mTvAwardNum;
    @BindView(R.id.tv_join)
    TextView mTvJoin;
    @BindView(R.id.ll_btn_bottom)
    LinearLayout mLlBottom;
    @BindView(R.id.ll_reason)
    LinearLayout mLlReason;
    @BindView(R.id.btn_over)
    Button mBtnOver;
    @BindView(R.id.ctv_one)
    CircleTextView mCtvOne;
    @BindView(R.id.ctv_three)
    CircleTextView mCtvThree;
    @BindView(R.id.ctv_two)
    CircleTextView mCtvTwo;
    @BindView(R.id.tv_line1)
    TextView mTvLine1;
    @BindView(R.id.tv_line2)
    TextView mTvLine2;
    @BindView(R.id.tv_join_title)
    TextView mTvJoinTitle;

    /**
     * Set from the intent in initView and read by bindMissionData, onViewClicked and sendAction,
     * none of which check it for null.
     */
    private MissionResp mission;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mission_action;
    }

    @Override
    protected void initView() {
        // The key must match the extra name used by callers, and also the key passed on to
        // RemoteFileActivity below.
        mission = (MissionResp) getIntent().getSerializableExtra("MissionResp");
    }

    @Override
    protected void initData() {
        mTitleLeftIb.setVisibility(View.VISIBLE);
        mTitleCenterTv.setText("任务详情");
        //数据绑定
        bindMissionData();

    }

    @Override
    protected String getPageName() {
        return "已接任务";
    }

    /**
     * Fills the plain fields, then runs two switches in a fixed order. The second switch can
     * overwrite what the first set on mCtvThree and mTvLine2. A status code that matches no case
     * leaves those views as the layout defines them.
     */
    private void bindMissionData() {

        mTvName.setText(mission.getName());
        mTvPublish.setText(mission.getCreated_at());
        mTvExplain.setText(mission.getIllustration());
        mTvAgeing.setText(mission.getNeed_time());
        mTvAwardNum.setText(mission.getReward());
        // A limit of 0 shows the count alone and swaps the join title. Otherwise it shows
        // "count/limit", for example a count of 3 and a limit of 10 give "3/10".
        if (mission.getPartake_limit() == 0) {
            mTvJoin.setText(mission.getPartake_count() + "");
            mTvJoinTitle.setText(AppUtils.getString(getAppContext(), R.string.mis_status_ybm));
        } else {
            mTvJoin.setText(mission.getPartake_count() + "/" + mission.getPartake_limit());
        }

        // The codes "2" and "5", and any code not listed, change nothing here.
        switch (mission.getUser_task_status()) {
            case "1":
                mCtvTwo.setBackgroundColor(getResources().getColor(R.color.gray_line));
                mCtvTwo.setText(AppUtils.getString(getAppContext(), R.string.mis_status_wtj));
                break;
            case "3":
                mCtvThree.setText(AppUtils.getString(getAppContext(), R.string.mis_status_yqx));
                mCtvThree.setBackgroundColor(getResources().getColor(R.color.orange_light));
                mTvLine2.setBackgroundColor(getResources().getColor(R.color.orange_light));
                break;
            // Like "3", this turns the third circle and second line orange, and it also shows the
            // reason row, but only when the conclusion is non-empty.
            case "4":
                mCtvThree.setText(AppUtils.getString(getAppContext(), R.string.mis_status_wtg));
                mCtvThree.setBackgroundColor(getResources().getColor(R.color.orange_light));
                mTvLine2.setBackgroundColor(getResources().getColor(R.color.orange_light));
                if (!TextUtils.isEmpty(mission.getConclusion())) {
                    mLlReason.setVisibility(View.VISIBLE);
                    mTvReason.setText(mission.getConclusion());
                }

                break;
            case "2":
            case "5":
                break;
        }
        // This switch runs after the first one. For example, a user status of "4" with a progress
        // of "1" ends with the server's progress text in the third circle, while the reason row
        // stays visible.
        switch (mission.getTask_progress_status()) {
            case "0":
                // With progress "0", only the user statuses "1" and "2" change the view. Status
                // "1" also reveals the bottom buttons that let the user submit or cancel.
                switch (mission.getUser_task_status()) {
                    case "1":
                        mCtvThree.setText(AppUtils.getString(getAppContext(), R.string.mis_status_wwc));
                        mLlBottom.setVisibility(View.VISIBLE);
                        mTvLine2.setBackgroundColor(getResources().getColor(R.color.gray_line));
                        mCtvThree.setBackgroundColor(getResources().getColor(R.color.gray_line));
                        break;
                    case "2":
                        mCtvThree.setText(AppUtils.getString(getAppContext(), R.string.mis_status_shz));
                        mTvLine2.setBackgroundColor(getResources().getColor(R.color.gray_line));
                        mCtvThree.setBackgroundColor(getResources().getColor(R.color.gray_line));
                        break;
                }
                break;
            case "1":
                mCtvThree.setBackgroundColor(getResources().getColor(R.color.orange_light));
                mCtvThree.setText(mission.getTask_progress_status_text());
                mTvLine2.setBackgroundColor(getResources().getColor(R.color.orange_light));
                break;
            case "2":
                mCtvThree.setBackgroundColor(getResources().getColor(R.color.orange_light));
                mCtvThree.setText(mission.getTask_progress_status_text());
                mTvLine2.setBackgroundColor(getResources().getColor(R.color.orange_light));
                break;
        }
    }


    @OnClick({ R.id.btn_over, R.id.btn_commit, R.id.btn_cancel })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_commit:
                // Request code 0 must match the check in onActivityResult, or the screen will not
                // update after a submit.
                Intent intent = new Intent(getAppContext(), RemoteFileActivity.class);
                intent.putExtra("MissionResp", mission);
                startActivityForResult(intent, 0);
                break;
            case R.id.btn_cancel:
                // The cancel path decides which branch of onSuccess runs in sendAction.
                sendAction(ApiUrls.taskCancelPath);
                break;
        }
    }


    /**
     * Posts the task id to the given API path. onSuccess updates the view only when action equals
     * the submit path or the cancel path; any other path succeeds without a visible change.
     */
    public void sendAction(final String action) {
        MissionReq req = new MissionReq();
        req.setTask_id(mission.getId());
        RetrofitManager.getApiService().callMethod(action, RequestParamsBuilder.getInstance().buildParams(req))
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ResponseObserver<MissionData>(this, true) {
                    @Override
                    public void onSuccess(MissionData data) {
                        // Matched with equals, so action must be exactly the ApiUrls constant's
                        // text.
                        if (action.equals(ApiUrls.taskSubmitPath)) {
                            ToastUtil.show(getAppContext(), "提交成功，等待审核");
                            mCtvThree.setText("审核中");
                            mCtvTwo.setBackgroundColor(getResources().getColor(R.color.theme_color));
                            mCtvTwo.setText("已提交");

                        } else if (action.equals(ApiUrls.taskCancelPath)) {
                            ToastUtil.show(getAppContext(), "取消成功");
                            mCtvThree.setBackgroundColor(getResources().getColor(R.color.orange_light));
                            mCtvThree.setText("已关闭");
                            mTvLine2.setBackgroundColor(getResources().getColor(R.color.orange_light));
                            mLlBottom.setVisibility(View.GONE);
                            // Posts a ResultData carrying the values 6 and 1 through EventBusUtil
                            // after the cancel has been shown on screen.
                            EventBusUtil.post(new ResultData<>(6, 1));
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // On failure the step views are left unchanged and only the message is
                        // shown.
                        ToastUtil.show(getAppContext(), msg);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return that is cancelled or has another request code leaves the screen untouched.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            mCtvTwo.setBackgroundColor(getResources().getColor(R.color.theme_color));
            mCtvTwo.setText("已提交");
            mCtvThree.setText("审核中");
            // Hides the submit and cancel buttons so the same task cannot be acted on again from
            // this screen.
            mLlBottom.setVisibility(View.GONE);
        }
    }


}
