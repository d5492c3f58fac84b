/*
 * Connects MissionOverActivity's eighteen annotated fields to views in the source view and wires
 * three buttons, over, commit and cancel, to onViewClicked(View). Each lookup is required, so a
 * layout missing any of these ids, or holding a view of a different type, makes Utils throw while
 * the constructor runs. The over button is both a field and a click target, while commit and
 * cancel are looked up only to receive clicks. unbind nulls every field, detaches all three
 * listeners and throws if it is called a second time.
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

public class MissionOverActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; unbind sets it to null, and that null is how a repeated unbind is
     * detected.
     */
    private MissionOverActivity target;

    /**
     * Each wired button is kept so unbind can detach its listener, including the two that have no
     * field on the activity.
     */
    private View btnOverView;
    private View btnCommitView;
    private View btnCancelView;

    @UiThread
    public MissionOverActivity_ViewBinding(final MissionOverActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleLeftIb = Utils.findRequiredViewAsType(source, R.id.title_left_ib, "field 'mTitleLeftIb'", ImageButton.class);
        target.mTitleCenterTv = Utils.findRequiredViewAsType(source, R.id.title_center_tv, "field 'mTitleCenterTv'", TextView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name_b, "field 'mTvName'", TextView.class);
        target.mTvPublish = Utils.findRequiredViewAsType(source, R.id.tv_publish_b, "field 'mTvPublish'", TextView.class);
        target.mTvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain_b, "field 'mTvExplain'", TextView.class);
        target.mTvAgeing = Utils.findRequiredViewAsType(source, R.id.tv_ageing_b, "field 'mTvAgeing'", TextView.class);
        target.mTvReason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'mTvReason'", TextView.class);
        target.mTvAwardNum = Utils.findRequiredViewAsType(source, R.id.tv_award_num, "field 'mTvAwardNum'", TextView.class);
        target.mTvJoin = Utils.findRequiredViewAsType(source, R.id.tv_join, "field 'mTvJoin'", TextView.class);
        target.mLlBottom = Utils.findRequiredViewAsType(source, R.id.ll_btn_bottom, "field 'mLlBottom'", LinearLayout.class);
        target.mLlReason = Utils.findRequiredViewAsType(source, R.id.ll_reason, "field 'mLlReason'", LinearLayout.class);
        // One lookup both fills mBtnOver and receives clicks, so its description names the field
        // and the method.
        view = Utils.findRequiredView(source, R.id.btn_over, "field 'mBtnOver' and method 'onViewClicked'");
        target.mBtnOver = Utils.castView(view, R.id.btn_over, "field 'mBtnOver'", Button.class);
        btnOverView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The view is passed on because the activity dispatches on its id.
                target.onViewClicked(v);
            }
        });
        target.mCtvOne = Utils.findRequiredViewAsType(source, R.id.ctv_one, "field 'mCtvOne'", CircleTextView.class);
        target.mCtvThree = Utils.findRequiredViewAsType(source, R.id.ctv_three, "field 'mCtvThree'", CircleTextView.class);
        target.mCtvTwo = Utils.findRequiredViewAsType(source, R.id.ctv_two, "field 'mCtvTwo'", CircleTextView.class);
        target.mTvLine1 = Utils.findRequiredViewAsType(source, R.id.tv_line1, "field 'mTvLine1'", TextView.class);
        target.mTvJoinTitle = Utils.findRequiredViewAsType(source, R.id.tv_join_title, "field 'mTvJoinTitle'", TextView.class);
        target.mTvLine2 = Utils.findRequiredViewAsType(source, R.id.tv_line2, "field 'mTvLine2'", TextView.class);
        // The commit button has no field on the activity; it is required in the layout only so it
        // can receive clicks.
        view = Utils.findRequiredView(source, R.id.btn_commit, "method 'onViewClicked'");
        btnCommitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The cancel button is handled the same way as commit: required in the layout and wired
        // only for clicks.
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onViewClicked'");
        btnCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy keeps the activity reachable while its fields are nulled after the member
        // has been cleared.
        MissionOverActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields are nulled, so a second call fails at the check above.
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
        target.mTvJoinTitle = null;
        target.mTvLine2 = null;

        // All three listeners are removed so none of the buttons keeps a reference to the
        // activity.
        btnOverView.setOnClickListener(null);
        btnOverView = null;
        btnCommitView.setOnClickListener(null);
        btnCommitView = null;
        btnCancelView.setOnClickListener(null);
        btnCancelView = null;
    }
}
