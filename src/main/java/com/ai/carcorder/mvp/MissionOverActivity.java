/*
 * Shows a finished mission from the "MissionResp" intent extra on the activity_mission_action
 * layout. initData reveals the over button, paints all three step circles and both connecting
 * lines in the theme colour, and then fills the detail views. A tap on the over button opens the
 * points-withdrawal screen.
 */
package com.ai.carcorder.mvp;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ai.carcorder.BaseActivity;
import com.ai.carcorder.R;
import com.ai.carcorder.mvp.model.bean.resp.MissionResp;
import com.ai.carcorder.widget.CircleTextView;

/**
 * @ClassName: MissionOverActivity
 * @Description: 进行中任务已完成下页
 */
public class MissionOverActivity extends BaseActivity {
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
    @BindView(R.id.tv_join_title)
    TextView mTvJoinTitle;
    @BindView(R.id.tv_line2)
    TextView mTvLine2;
    /**
     * Mission shown on this screen, read from the intent extra in initView; bindData dereferences
     * it without a null check.
     */
    private MissionResp mission;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mission_action;
    }

    @Override
    protected void initView() {
        mission = (MissionResp) getIntent().getSerializableExtra("MissionResp");
    }

    @Override
    protected void initData() {
        mTitleLeftIb.setVisibility(View.VISIBLE);
        mTitleCenterTv.setText("任务详情");
        // The over button is made visible here; this screen is what shows it.
        mBtnOver.setVisibility(View.VISIBLE);
        // All three steps and both connecting lines take the theme colour, so every stage shows as
        // reached.
        mCtvOne.setBackgroundColor(getResources().getColor(R.color.theme_color));
        mCtvTwo.setBackgroundColor(getResources().getColor(R.color.theme_color));
        mCtvThree.setBackgroundColor(getResources().getColor(R.color.theme_color));
        mTvLine1.setBackgroundColor(getResources().getColor(R.color.theme_color));
        mTvLine2.setBackgroundColor(getResources().getColor(R.color.theme_color));
        bindData();
    }

    @Override
    protected String getPageName() {
        return "任务完成";
    }

    private void bindData() {
        mTvName.setText(mission.getName());
        mTvPublish.setText(mission.getCreated_at());
        mTvExplain.setText(mission.getIllustration());
        // The period row shows the mission's need_time as it arrives, not a begin-to-end range.
        mTvAgeing.setText(mission.getNeed_time());
        mTvAwardNum.setText(mission.getReward());
        // A limit of 0 means no cap: only the count is shown and the title is relabelled. For
        // example, 8 sign-ups with limit 10 show "8/10".
        if (mission.getPartake_limit() == 0) {
            mTvJoin.setText(mission.getPartake_count() + "");
            mTvJoinTitle.setText("已报名");
        } else {
            mTvJoin.setText(mission.getPartake_count() + "/" + mission.getPartake_limit());
        }
    }

    @OnClick({ R.id.btn_over, R.id.btn_commit, R.id.btn_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_over:
                // Opens the withdrawal screen with no extras, since that screen fetches the
                // balance itself; this activity is not finished, so Back returns here.
                startActivity(new Intent(getAppContext(),MissionCollectActivity.class));
                break;
            default:
                break;
        }
    }

}
