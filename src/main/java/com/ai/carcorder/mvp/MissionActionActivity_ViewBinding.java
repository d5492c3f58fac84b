/*
 * Fills MissionActionActivity's annotated view fields from the given root view, and routes clicks
 * on the over, commit and cancel buttons to onViewClicked. Each click goes through a
 * DebouncingOnClickListener, which drops rapid repeat taps. The three button views are kept in
 * fields so unbind can detach their listeners. unbind also nulls every bound field and may run
 * only once.
 */
package com.ai.carcorder.mvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ai.carcorder.R;
import com.ai.carcorder.widget.CircleTextView;

public class MissionActionActivity_ViewBinding implements Unbinder {
    private MissionActionActivity target;

    /**
     * These hold the button views the constructor found; unbind needs them to clear the listeners,
     * since target's fields are nulled first.
     */
    private View btnOverView;
    private View btnCommitView;
    private View btnCancelView;

    /**
     * Each findRequired call throws if the layout lacks that id or the view has another type, so a
     * layout change breaks binding at once rather than leaving a null field.
     */
    @UiThread
    public MissionActionActivity_ViewBinding(final MissionActionActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleLeftIb = Utils.findRequiredViewAsType(source, R.id.title_left_ib, "field 'mTitleLeftIb'",
                ImageButton.class);
        target.mTitleCenterTv = Utils.findRequiredViewAsType(source, R.id.title_center_tv, "field 'mTitleCenterTv'",
                TextView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name_b, "field 'mTvName'", TextView.class);
        target.mTvPublish = Utils.findRequiredViewAsType(source, R.id.tv_publish_b, "field 'mTvPublish'", TextView.class);
        target.mTvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain_b, "field 'mTvExplain'", TextView.class);
        target.mTvAgeing = Utils.findRequiredViewAsType(source, R.id.tv_ageing_b, "field 'mTvAgeing'", TextView.class);
        target.mTvReason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'mTvReason'", TextView.class);
        target.mTvAwardNum = Utils.findRequiredViewAsType(source, R.id.tv_award_num, "field 'mTvAwardNum'", TextView.class);
        target.mTvJoin = Utils.findRequiredViewAsType(source, R.id.tv_join, "field 'mTvJoin'", TextView.class);
        target.mLlBottom = Utils.findRequiredViewAsType(source, R.id.ll_btn_bottom, "field 'mLlBottom'",
                LinearLayout.class);
        target.mLlReason = Utils.findRequiredViewAsType(source, R.id.ll_reason, "field 'mLlReason'", LinearLayout.class);
        // One lookup fills the mBtnOver field and also wires its clicks to onViewClicked.
        view = Utils.findRequiredView(source, R.id.btn_over, "field 'mBtnOver' and method 'onViewClicked'");
        target.mBtnOver = Utils.castView(view, R.id.btn_over, "field 'mBtnOver'", Button.class);
        btnOverView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mCtvOne = Utils.findRequiredViewAsType(source, R.id.ctv_one, "field 'mCtvOne'", CircleTextView.class);
        target.mCtvThree = Utils.findRequiredViewAsType(source, R.id.ctv_three, "field 'mCtvThree'",
                CircleTextView.class);
        target.mCtvTwo = Utils.findRequiredViewAsType(source, R.id.ctv_two, "field 'mCtvTwo'", CircleTextView.class);
        target.mTvLine1 = Utils.findRequiredViewAsType(source, R.id.tv_line1, "field 'mTvLine1'", TextView.class);
        target.mTvLine2 = Utils.findRequiredViewAsType(source, R.id.tv_line2, "field 'mTvLine2'", TextView.class);
        target.mTvJoinTitle = Utils.findRequiredViewAsType(source, R.id.tv_join_title, "field 'mTvJoinTitle'",
                TextView.class);
        // Commit and cancel are looked up only for click handling; the activity has no field for
        // either.
        view = Utils.findRequiredView(source, R.id.btn_commit, "method 'onViewClicked'");
        btnCommitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onViewClicked'");
        btnCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MissionActionActivity target = this.target;
        // A second call finds target null and throws, which guards against double unbinding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so the binding no longer refers to the activity
        // even while nulling is in progress.
        this.target = null;

        target.mTitleLeftIb = null;
        target.mTitleCenterTv = null;
        target.mTvName = null;
        target.mTvPublish = null;
        target.mTvExplain = null;
        target.mTvAgeing = null;
        target.mTvReason = null;
        target.mTvAwardNum = null;
        target.mTvJoin = null;
        target.mLlBottom = null;
        target.mLlReason = null;
        target.mBtnOver = null;
        target.mCtvOne = null;
        target.mCtvThree = null;
        target.mCtvTwo = null;
        target.mTvLine1 = null;
        target.mTvLine2 = null;
        target.mTvJoinTitle = null;

        // Each stored button drops its listener, so a late tap cannot reach an activity whose
        // fields are already null.
        btnOverView.setOnClickListener(null);
        btnOverView = null;
        btnCommitView.setOnClickListener(null);
        btnCommitView = null;
        btnCancelView.setOnClickListener(null);
        btnCancelView = null;
    }
}
