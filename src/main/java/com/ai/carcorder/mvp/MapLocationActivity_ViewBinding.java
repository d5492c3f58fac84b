/*
 * Connects MapLocationActivity's annotated fields to views under a root view and sends clicks on
 * the point button to clickEvent through a debouncing listener. unbind clears the fields and the
 * listener and may run only once.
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

public class MapLocationActivity_ViewBinding implements Unbinder {
  private MapLocationActivity target;

  /**
   * Kept only so unbind can detach its click listener.
   */
  private View pointView;

  @UiThread
  public MapLocationActivity_ViewBinding(final MapLocationActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleLeftIb = Utils.findRequiredViewAsType(source, R.id.title_left_ib, "field 'mTitleLeftIb'", ImageButton.class);
    target.mTitleCenterTv = Utils.findRequiredViewAsType(source, R.id.title_center_tv, "field 'mTitleCenterTv'", TextView.class);
    target.mTvRefresh = Utils.findRequiredViewAsType(source, R.id.tv_fresh, "field 'mTvRefresh'", TextView.class);
    target.mTvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'mTvLocation'", TextView.class);
    // The point button is both a field and a click source, so it is found once, cast for the field
    // and kept for unbinding.
    view = Utils.findRequiredView(source, R.id.tv_point, "field 'mTvPoint' and method 'clickEvent'");
    target.mTvPoint = Utils.castView(view, R.id.tv_point, "field 'mTvPoint'", Button.class);
    pointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The listener captures target; the debouncing base class ignores rapid repeat taps before
        // this call is reached.
        target.clickEvent(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MapLocationActivity target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLeftIb = null;
    target.mTitleCenterTv = null;
    target.mTvRefresh = null;
    target.mTvLocation = null;
    target.mTvPoint = null;

    // Detaching the listener drops the view's reference to the activity it captured.
    pointView.setOnClickListener(null);
    pointView = null;
  }
}
