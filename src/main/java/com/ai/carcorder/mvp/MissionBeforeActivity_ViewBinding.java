/*
 * Connects MissionBeforeActivity's annotated fields to views looked up in the given source view
 * and sends taps on the bind button to onViewClicked. Every lookup is required, so a missing id or
 * a view of the wrong type makes Utils throw while the constructor runs. unbind reverses the work
 * by nulling each field and detaching the click listener, and it may be called only once.
 */
package com.ai.carcorder.mvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ai.carcorder.R;

public class MissionBeforeActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; it is set to null in unbind, and that null is how a repeated unbind
     * call is detected.
     */
    private MissionBeforeActivity target;

    /**
     * Kept on its own so unbind can detach the listener without going through the activity's
     * field.
     */
    private View btnBindDevideView;

    @UiThread
    public MissionBeforeActivity_ViewBinding(final MissionBeforeActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleLeftIb = Utils.findRequiredViewAsType(source, R.id.title_left_ib, "field 'mTitleLeftIb'", ImageButton.class);
        target.mTitleCenterTv = Utils.findRequiredViewAsType(source, R.id.title_center_tv, "field 'mTitleCenterTv'", TextView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name_b, "field 'mTvName'", TextView.class);
        target.mTvPublish = Utils.findRequiredViewAsType(source, R.id.tv_publish_b, "field 'mTvPublish'", TextView.class);
        target.mTvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain_b, "field 'mTvExplain'", TextView.class);
        target.mTvAgeing = Utils.findRequiredViewAsType(source, R.id.tv_ageing_b, "field 'mTvAgeing'", TextView.class);
        target.mTvAwardNum = Utils.findRequiredViewAsType(source, R.id.tv_award_num, "field 'mTvAwardNum'", TextView.class);
        target.mTvJoin = Utils.findRequiredViewAsType(source, R.id.tv_join, "field 'mTvJoin'", TextView.class);
        target.mTvJoinTitle = Utils.findRequiredViewAsType(source, R.id.tv_join_title, "field 'mTvJoinTitle'", TextView.class);
        // A single lookup serves both the field and the click method, so the description names
        // both for the error message.
        view = Utils.findRequiredView(source, R.id.btn_bind_devide, "field 'mBtnBindDevide' and method 'onViewClicked'");
        target.mBtnBindDevide = Utils.castView(view, R.id.btn_bind_devide, "field 'mBtnBindDevide'", Button.class);
        btnBindDevideView = view;
        // The debouncing listener filters out quick repeat taps, which keeps a double tap from
        // sending two sign-up requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Held in a local variable so the activity's fields can still be reached after the member
        // has been cleared.
        MissionBeforeActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields are nulled, so a second call hits the check above.
        this.target = null;

        target.mTitleLeftIb = null;
        target.mTitleCenterTv = null;
        target.mTvName = null;
        target.mTvPublish = null;
        target.mTvExplain = null;
        target.mTvAgeing = null;
        target.mTvAwardNum = null;
        target.mTvJoin = null;
        target.mTvJoinTitle = null;
        target.mBtnBindDevide = null;

        // Detaching the listener lets the button drop its reference to the activity through the
        // anonymous class.
        btnBindDevideView.setOnClickListener(null);
        btnBindDevideView = null;
    }
}
