/*
 * Fills MapTrackActivity's annotated view fields from the given root view and sends date-button
 * clicks to clickEvent through a debouncing listener. The constructor binds every field; unbind
 * clears them and detaches the listener, and it may run only once.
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

public class MapTrackActivity_ViewBinding implements Unbinder {
    private MapTrackActivity target;

    /**
     * Kept so unbind can remove the click listener it set.
     */
    private View btnDateView;

    @UiThread
    public MapTrackActivity_ViewBinding(final MapTrackActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleLeftIb = Utils.findRequiredViewAsType(source, R.id.title_left_ib, "field 'mTitleLeftIb'",
                ImageButton.class);
        target.mTitleCenterTv = Utils.findRequiredViewAsType(source, R.id.title_center_tv, "field 'mTitleCenterTv'",
                TextView.class);
        target.mTvRefresh = Utils.findRequiredViewAsType(source, R.id.tv_fresh, "field 'mTvRefresh'", TextView.class);
        target.mTvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'mTvLocation'", TextView.class);
        // One lookup serves both the mBtnDate field and the click binding; findRequiredView throws
        // if the layout lacks btn_date.
        view = Utils.findRequiredView(source, R.id.btn_date, "field 'mBtnDate' and method 'clickEvent'");
        target.mBtnDate = Utils.castView(view, R.id.btn_date, "field 'mBtnDate'", Button.class);
        btnDateView = view;
        // DebouncingOnClickListener drops rapid repeat taps before they reach clickEvent.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickEvent(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MapTrackActivity target = this.target;
        // A second unbind finds target already null and throws instead of nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleLeftIb = null;
        target.mTitleCenterTv = null;
        target.mTvRefresh = null;
        target.mTvLocation = null;
        target.mBtnDate = null;

        // Detaching the listener stops the button from calling back into the released activity.
        btnDateView.setOnClickListener(null);
        btnDateView = null;
    }
}
