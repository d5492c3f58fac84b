/*
 * Connects MissionCollectActivity's annotated fields to views in the source view and sends taps on
 * the collect button to onViewClicked(View). All eight lookups are required, so a missing id or a
 * wrong view type makes Utils throw in the constructor. unbind nulls every field and detaches the
 * listener, and a second call throws.
 */
package com.ai.carcorder.mvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ai.carcorder.R;

public class MissionCollectActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; unbind sets it to null, and that null marks the bindings as cleared.
     */
    private MissionCollectActivity target;

    /**
     * Kept so unbind can detach the button's listener directly.
     */
    private View btnCollectView;

    @UiThread
    public MissionCollectActivity_ViewBinding(final MissionCollectActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleLeftIb = Utils.findRequiredViewAsType(source, R.id.title_left_ib, "field 'mTitleLeftIb'", ImageButton.class);
        target.mTitleCenterTv = Utils.findRequiredViewAsType(source, R.id.title_center_tv, "field 'mTitleCenterTv'", TextView.class);
        target.mTvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'mTvScore'", TextView.class);
        target.mEtScore = Utils.findRequiredViewAsType(source, R.id.et_score, "field 'mEtScore'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_collect, "field 'mBtnCollect' and method 'onViewClicked'");
        target.mBtnCollect = Utils.castView(view, R.id.btn_collect, "field 'mBtnCollect'", Button.class);
        btnCollectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The tapped view is passed through because onViewClicked switches on its id.
                target.onViewClicked(v);
            }
        });
        // The checkboxes are bound after the click listener, but every field is still set before
        // the constructor returns.
        target.mCbWechat = Utils.findRequiredViewAsType(source, R.id.cb_wechat, "field 'mCbWechat'", CheckBox.class);
        target.mCbAlipay = Utils.findRequiredViewAsType(source, R.id.cb_alipay, "field 'mCbAlipay'", CheckBox.class);
        target.mCbCard = Utils.findRequiredViewAsType(source, R.id.cb_card, "field 'mCbCard'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy lets the fields be nulled after the member has been cleared.
        MissionCollectActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTitleLeftIb = null;
        target.mTitleCenterTv = null;
        target.mTvScore = null;
        target.mEtScore = null;
        target.mBtnCollect = null;
        target.mCbWechat = null;
        target.mCbAlipay = null;
        target.mCbCard = null;

        // Detaching the listener drops the button's reference to the activity through the
        // anonymous class.
        btnCollectView.setOnClickListener(null);
        btnCollectView = null;
    }
}
