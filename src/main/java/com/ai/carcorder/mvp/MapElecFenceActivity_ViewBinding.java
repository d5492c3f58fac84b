/*
 * Connects MapElecFenceActivity's annotated fields to views found under a root view, and routes
 * clicks on the title's right button and the set button to clickEvent through debouncing
 * listeners. unbind undoes all of this and may run only once.
 */
package com.ai.carcorder.mvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ai.carcorder.R;
import com.ai.carcorder.widget.MySwitchButton;

public class MapElecFenceActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind throws.
   */
  private MapElecFenceActivity target;

  /**
   * The two clickable views are kept only so unbind can detach their listeners.
   */
  private View titleRightView;

  private View btnSetView;

  @UiThread
  public MapElecFenceActivity_ViewBinding(final MapElecFenceActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleLeftIb = Utils.findRequiredViewAsType(source, R.id.title_left_ib, "field 'mTitleLeftIb'", ImageButton.class);
    // The title's right button is both a field and a click source, so it is found once, cast for
    // the field and kept for unbinding.
    view = Utils.findRequiredView(source, R.id.title_right_ib, "field 'mTitleRightIb' and method 'clickEvent'");
    target.mTitleRightIb = Utils.castView(view, R.id.title_right_ib, "field 'mTitleRightIb'", ImageButton.class);
    titleRightView = view;
    // The listener captures target and passes the click on to clickEvent; the debouncing base
    // class ignores rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    target.mTitleCenterTv = Utils.findRequiredViewAsType(source, R.id.title_center_tv, "field 'mTitleCenterTv'", TextView.class);
    target.mTvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location_elec, "field 'mTvLocation'", TextView.class);
    target.mTvRadius = Utils.findRequiredViewAsType(source, R.id.tv_radius_elec, "field 'mTvRadius'", TextView.class);
    target.mTvMin = Utils.findRequiredViewAsType(source, R.id.tv_min_elec, "field 'mTvMin'", TextView.class);
    target.mTvMax = Utils.findRequiredViewAsType(source, R.id.tv_max_elec, "field 'mTvMax'", TextView.class);
    target.mySb = Utils.findRequiredViewAsType(source, R.id.sb_elec, "field 'mySb'", MySwitchButton.class);
    target.mTvUse = Utils.findRequiredViewAsType(source, R.id.tv_use_elec, "field 'mTvUse'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'mSeekBar'", SeekBar.class);
    // The set button has no field; only its click is bound.
    view = Utils.findRequiredView(source, R.id.btn_set, "method 'clickEvent'");
    btnSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MapElecFenceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every bound field so the activity no longer holds these views.
    target.mTitleLeftIb = null;
    target.mTitleRightIb = null;
    target.mTitleCenterTv = null;
    target.mTvLocation = null;
    target.mTvRadius = null;
    target.mTvMin = null;
    target.mTvMax = null;
    target.mySb = null;
    target.mTvUse = null;
    target.mSeekBar = null;

    // Removing the listeners drops the views' references to the activity captured inside them.
    titleRightView.setOnClickListener(null);
    titleRightView = null;
    btnSetView.setOnClickListener(null);
    btnSetView = null;
  }
}
