/*
 * Connects WarnActivity's annotated fields and click handler to the views of its layout, and later
 * disconnects them. The constructor finds each required view in source, assigns it to the
 * activity's field, and wires the title center and title right views to clickEvent through
 * debouncing listeners. The two clickable views are also kept here, because unbind must remove
 * their listeners after the activity's fields are nulled. unbind may run only once; a second call
 * throws.
 */
package com.ai.carcorder.mvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ai.carcorder.R;

public class WarnActivity_ViewBinding implements Unbinder {
  private WarnActivity target;

  private View titleCenterView;

  private View titleRightView;

  @UiThread
  public WarnActivity_ViewBinding(final WarnActivity target, View source) {
    this.target = target;

    View view;
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tl_warn, "field 'mTabLayout'", TabLayout.class);
    target.mTitleLeftIb = Utils.findRequiredViewAsType(source, R.id.title_left_ib, "field 'mTitleLeftIb'", ImageButton.class);
    // One lookup serves both the field and the click listener, so the view is found as a plain
    // View and then cast to TextView.
    view = Utils.findRequiredView(source, R.id.title_center_tv, "field 'mTitleCenterTv' and method 'clickEvent'");
    target.mTitleCenterTv = Utils.castView(view, R.id.title_center_tv, "field 'mTitleCenterTv'", TextView.class);
    titleCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    target.oneRecycler = Utils.findRequiredViewAsType(source, R.id.recycler_1, "field 'oneRecycler'", RecyclerView.class);
    target.twoRecycler = Utils.findRequiredViewAsType(source, R.id.recycler_2, "field 'twoRecycler'", RecyclerView.class);
    target.threeRecycler = Utils.findRequiredViewAsType(source, R.id.recycler_3, "field 'threeRecycler'", RecyclerView.class);
    target.mLlMediaFail = Utils.findRequiredViewAsType(source, R.id.ll_media_fail, "field 'mLlMediaFail'", LinearLayout.class);
    // The right title view has no field in the activity. It is looked up only so it can receive
    // the click listener.
    view = Utils.findRequiredView(source, R.id.title_right_tv, "method 'clickEvent'");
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
    WarnActivity target = this.target;
    // target also serves as the bound flag. Nulling it first makes any later unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mTitleLeftIb = null;
    target.mTitleCenterTv = null;
    target.oneRecycler = null;
    target.twoRecycler = null;
    target.threeRecycler = null;
    target.mLlMediaFail = null;

    titleCenterView.setOnClickListener(null);
    titleCenterView = null;
    titleRightView.setOnClickListener(null);
    titleRightView = null;
  }
}
