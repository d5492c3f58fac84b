/*
 * Connects OneFragment to its inflated layout: the constructor looks up the title text, the right
 * title button, the recycler list and the media-failure panel in the source view and stores them
 * in the fragment's fields. Clicks on the button and the panel go to the fragment's clickEvent.
 * unbind must run exactly once, after the constructor, to clear those fields and detach both
 * listeners.
 */
package com.ai.carcorder.mvp.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ai.carcorder.R;

public class OneFragment_ViewBinding implements Unbinder {

  @UiThread
  public OneFragment_ViewBinding(final OneFragment target, View source) {
    this.target = target;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title_center_tv, "field 'mTvTitle'", TextView.class);
    View view;
    // Required lookup: Butter Knife fails with a message built from the quoted description if the
    // layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.title_right_ib, "field 'mIbRight' and method 'clickEvent'");
    target.mIbRight = Utils.castView(view, R.id.title_right_ib, "field 'mIbRight'", ImageButton.class);
    // Kept here so unbind can remove the listener even after the fragment's own field has been
    // nulled.
    viewTitleRightIb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });

    target.mRecyclerView =
        Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'",
            RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_media_fail, "field 'mLlMediaFail' and method 'clickEvent'");
    target.mLlMediaFail = Utils.castView(view, R.id.ll_media_fail, "field 'mLlMediaFail'",
        LinearLayout.class);
    viewLlMediaFail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });

  }

  @Override
  @CallSuper
  public void unbind() {
    OneFragment target = this.target;
    // A second unbind call is rejected, because the first call nulls target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTvTitle = null;
    target.mIbRight = null;
    target.mRecyclerView = null;
    target.mLlMediaFail = null;

    viewTitleRightIb.setOnClickListener(null);
    viewTitleRightIb = null;
    viewLlMediaFail.setOnClickListener(null);
    viewLlMediaFail = null;
  }

  private OneFragment target;

  private View viewTitleRightIb;

  private View viewLlMediaFail;
}
