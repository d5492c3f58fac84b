/*
 * Binds DeviceShowActivity's left image button to its field. It binds both title text views to
 * fields and to clickEvent as well, keeping a reference to each clickable view. unbind, allowed
 * once, nulls the fields and detaches both listeners.
 */
package com.ai.carcorder.mvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ai.carcorder.R;

public class DeviceShowActivity_ViewBinding implements Unbinder {
  private DeviceShowActivity target;

  private View titleCenterView;

  private View titleRightView;

  @UiThread
  public DeviceShowActivity_ViewBinding(final DeviceShowActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleLeftIb = Utils.findRequiredViewAsType(source, R.id.title_left_ib, "field 'mTitleLeftIb'", ImageButton.class);
    // A single lookup serves both the field and the click binding. castView then checks the view
    // is a TextView, with the description naming both uses in any error.
    view = Utils.findRequiredView(source, R.id.title_center_tv, "field 'mTitleCenterTv' and method 'clickEvent'");
    target.mTitleCenterTv = Utils.castView(view, R.id.title_center_tv, "field 'mTitleCenterTv'", TextView.class);
    titleCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_right_tv, "field 'mTitleRightTv' and method 'clickEvent'");
    target.mTitleRightTv = Utils.castView(view, R.id.title_right_tv, "field 'mTitleRightTv'", TextView.class);
    titleRightView = view;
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
    DeviceShowActivity target = this.target;
    // Rejects a second unbind, since the target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLeftIb = null;
    target.mTitleCenterTv = null;
    target.mTitleRightTv = null;

    // Removing the listeners drops their hold on the activity.
    titleCenterView.setOnClickListener(null);
    titleCenterView = null;
    titleRightView.setOnClickListener(null);
    titleRightView = null;
  }
}
