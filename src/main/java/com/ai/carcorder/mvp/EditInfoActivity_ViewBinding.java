/*
 * Connects EditInfoActivity's annotated fields to the views of an inflated layout and sends clicks
 * on four views to its onViewClicked. The constructor looks up each view by id through
 * ButterKnife's required lookups, which fail when an id is missing or has the wrong type. It keeps
 * the four clickable views so that unbind can detach their listeners and clear the activity's
 * fields.
 */
package com.ai.carcorder.mvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ai.carcorder.R;

public class EditInfoActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; a null value means the bindings are already
     * released.
     */
    private EditInfoActivity target;

    /**
     * These references exist only so unbind can remove the click listeners it set.
     */
    private View headInfoView;
    private View educateView;
    private View areaView;
    private View infoButtonView;

    @UiThread
    public EditInfoActivity_ViewBinding(final EditInfoActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleLeftIb = Utils.findRequiredViewAsType(source, R.id.title_left_ib, "field 'mTitleLeftIb'", ImageButton.class);
        target.mTitleCenterTv = Utils.findRequiredViewAsType(source, R.id.title_center_tv, "field 'mTitleCenterTv'", TextView.class);
        // The avatar view is both a bound field and a click target, so it is found once, cast for
        // the field, and then given a listener.
        view = Utils.findRequiredView(source, R.id.iv_head_info, "field 'mIvHeadInfo' and method 'onViewClicked'");
        target.mIvHeadInfo = Utils.castView(view, R.id.iv_head_info, "field 'mIvHeadInfo'", ImageView.class);
        headInfoView = view;
        // ButterKnife's DebouncingOnClickListener drops a click that arrives too soon after the
        // previous one, so one quick double tap cannot launch the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mTvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'mTvAccount'", TextView.class);
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
        target.mEtNameInfo = Utils.findRequiredViewAsType(source, R.id.et_name_info, "field 'mEtNameInfo'", EditText.class);
        target.mEtPhoneInfo = Utils.findRequiredViewAsType(source, R.id.et_phone_info, "field 'mEtPhoneInfo'", EditText.class);
        target.mEtMailInfo = Utils.findRequiredViewAsType(source, R.id.et_mail_info, "field 'mEtMailInfo'", EditText.class);
        target.mEtIdInfo = Utils.findRequiredViewAsType(source, R.id.et_id_info, "field 'mEtIdInfo'", EditText.class);
        target.mTvEducateText = Utils.findRequiredViewAsType(source, R.id.tv_educate_text, "field 'mTvEducateText'", TextView.class);
        target.mTvAreaText = Utils.findRequiredViewAsType(source, R.id.tv_area_text, "field 'mTvAreaText'", TextView.class);
        target.mEtAddressInfo = Utils.findRequiredViewAsType(source, R.id.et_address_info, "field 'mEtAddressInfo'", EditText.class);
        target.mEtNumInfo = Utils.findRequiredViewAsType(source, R.id.et_num_info, "field 'mEtNumInfo'", EditText.class);
        target.mEtCardInfo = Utils.findRequiredViewAsType(source, R.id.et_card_info, "field 'mEtCardInfo'", EditText.class);
        // These three views have no field in the activity; they are looked up only to attach click
        // listeners.
        view = Utils.findRequiredView(source, R.id.rl_educate, "method 'onViewClicked'");
        educateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_area, "method 'onViewClicked'");
        areaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_info, "method 'onViewClicked'");
        infoButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        EditInfoActivity target = this.target;
        // unbind may run only once; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clears the reference first, so the activity is no longer held even if a later step
        // fails.
        this.target = null;

        target.mTitleLeftIb = null;
        target.mTitleCenterTv = null;
        target.mIvHeadInfo = null;
        target.mTvAccount = null;
        target.mTvTime = null;
        target.mEtNameInfo = null;
        target.mEtPhoneInfo = null;
        target.mEtMailInfo = null;
        target.mEtIdInfo = null;
        target.mTvEducateText = null;
        target.mTvAreaText = null;
        target.mEtAddressInfo = null;
        target.mEtNumInfo = null;
        target.mEtCardInfo = null;

        // Removing the listeners stops the views from keeping callbacks that point at the released
        // activity.
        headInfoView.setOnClickListener(null);
        headInfoView = null;
        educateView.setOnClickListener(null);
        educateView = null;
        areaView.setOnClickListener(null);
        areaView = null;
        infoButtonView.setOnClickListener(null);
        infoButtonView = null;
    }
}
