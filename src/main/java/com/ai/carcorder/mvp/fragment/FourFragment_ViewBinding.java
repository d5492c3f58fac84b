/*
 * Binds FourFragment's annotated view fields from an inflated layout and routes clicks on the
 * title's right text and on the empty/failed panel to clickEvent. unbind reverses every step, so
 * the constructor must run before the fragment touches those fields, and unbind may run only once.
 */
package com.ai.carcorder.mvp.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ai.carcorder.R;

public class FourFragment_ViewBinding implements Unbinder {
  private FourFragment target;

  /**
   * The two clickable views are kept so unbind can remove their listeners.
   */
  private View titleRightTvView;

  private View mediaFailView;

  /**
   * Each findRequired call throws if the id is missing from the layout or the view is not of the
   * named type, so a layout change shows up at bind time.
   */
  @UiThread
  public FourFragment_ViewBinding(final FourFragment target, View source) {
    this.target = target;

    View view;
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tl_mission, "field 'mTabLayout'", TabLayout.class);
    target.mTitleLeftIb = Utils.findRequiredViewAsType(source, R.id.title_left_ib, "field 'mTitleLeftIb'", ImageButton.class);
    target.mTitleCenterTv = Utils.findRequiredViewAsType(source, R.id.title_center_tv, "field 'mTitleCenterTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_right_tv, "field 'mTitleRightTv' and method 'clickEvent'");
    target.mTitleRightTv = Utils.castView(view, R.id.title_right_tv, "field 'mTitleRightTv'", TextView.class);
    titleRightTvView = view;
    // DebouncingOnClickListener ignores clicks that follow too closely on one already handled, so
    // a double tap does not run clickEvent twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    target.oneRecycler = Utils.findRequiredViewAsType(source, R.id.recycler_1, "field 'oneRecycler'", RecyclerView.class);
    target.twoRecycler = Utils.findRequiredViewAsType(source, R.id.recycler_2, "field 'twoRecycler'", RecyclerView.class);
    target.threeRecycler = Utils.findRequiredViewAsType(source, R.id.recycler_3, "field 'threeRecycler'", RecyclerView.class);
    target.mBtnAward = Utils.findRequiredViewAsType(source, R.id.btn_award, "field 'mBtnAward'", Button.class);
    target.mRwl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'mRwl'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_media_fail, "field 'mLlMediaFail' and method 'clickEvent'");
    target.mLlMediaFail = Utils.castView(view, R.id.ll_media_fail, "field 'mLlMediaFail'", LinearLayout.class);
    mediaFailView = view;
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
    FourFragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mTitleLeftIb = null;
    target.mTitleCenterTv = null;
    target.mTitleRightTv = null;
    target.oneRecycler = null;
    target.twoRecycler = null;
    target.threeRecycler = null;
    target.mBtnAward = null;
    target.mRwl = null;
    target.mLlMediaFail = null;

    // Removing the listeners drops their references to the fragment.
    titleRightTvView.setOnClickListener(null);
    titleRightTvView = null;
    mediaFailView.setOnClickListener(null);
    mediaFailView = null;
  }
}
