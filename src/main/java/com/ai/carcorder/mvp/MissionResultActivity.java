/*
 * Shows a score-withdrawal result screen. initView reads the "score" and "to" string extras from
 * the launching intent, and initData then writes them into the bound text views along with the
 * title. The single button closes the screen. initView must run before initData, since initData
 * reads the fields that initView sets.
 */
package com.ai.carcorder.mvp;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ai.carcorder.BaseActivity;
import com.ai.carcorder.R;

public class MissionResultActivity extends BaseActivity {
    @BindView(R.id.title_left_ib)
    ImageButton mTitleLeftIb;
    @BindView(R.id.title_center_tv)
    TextView mTitleCenterTv;
    @BindView(R.id.tv_score)
    TextView mTvScore;
    @BindView(R.id.tv_to)
    TextView mTvTo;
    @BindView(R.id.btn_result)
    Button mBtnResult;

    private String score;
    private String destination;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mission_result;
    }

    @Override
    protected void initView() {
        score = getIntent().getStringExtra("score");
        destination = getIntent().getStringExtra("to");
    }

    @Override
    protected void initData() {
        mTitleCenterTv.setText("提取积分");
        mTitleLeftIb.setVisibility(View.VISIBLE);
        mTvScore.setText(score);
        mTvTo.setText(destination);
    }

    @Override
    protected String getPageName() {
        return "积分提取成功";
    }

    @OnClick(R.id.btn_result)
    public void onViewClicked() {
        // Finishing is all the result button does; no result is sent back to the caller.
        finish();
    }
}
