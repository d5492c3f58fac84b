/*
 * Connects TwoFragment to its layout: a tab bar, three recycler lists, the title texts, a bottom
 * function bar, the media-failure panel and a swipe-refresh container are looked up into the
 * fragment's fields. Five views forward clicks to the fragment's clickEvent: the right title text,
 * the failure panel and the download, lock and delete buttons. unbind clears the fields and
 * listeners and may run only once.
 */
package com.ai.carcorder.mvp.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ai.carcorder.R;

public class TwoFragment_ViewBinding implements Unbinder {

  @UiThread
  public TwoFragment_ViewBinding(final TwoFragment target, View source) {
    this.target = target;
    target.mTabLayout =
        Utils.findRequiredViewAsType(source, R.id.tl_two, "field 'mTabLayout'", TabLayout.class);
    target.oneRecycler =
        Utils.findRequiredViewAsType(source, R.id.recycler_picture, "field 'oneRecycler'",
            RecyclerView.class);
    target.twoRecycler =
        Utils.findRequiredViewAsType(source, R.id.recycler_video, "field 'twoRecycler'",
            RecyclerView.class);
    target.threeRecycler =
        Utils.findRequiredViewAsType(source, R.id.recycler_3, "field 'threeRecycler'",
            RecyclerView.class);
    target.mTitleCenterTv =
        Utils.findRequiredViewAsType(source, R.id.title_center_tv, "field 'mTitleCenterTv'", TextView.class);
    View view;
    // A required lookup that fails with the quoted description if the id is missing; the view is
    // then cast to TextView for the field and also used as a click source.
    view = Utils.findRequiredView(source, R.id.title_right_tv, "field 'mTitleRightTv' and method 'clickEvent'");
    target.mTitleRightTv = Utils.castView(view, R.id.title_right_tv, "field 'mTitleRightTv'",
        TextView.class);
    // Held here so that unbind can detach the listener after the fragment field is gone.
    viewTitleRightTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });

    target.mLlBottom =
        Utils.findRequiredViewAsType(source, R.id.ll_bottom_fun, "field 'mLlBottom'", LinearLayout.class);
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

    target.mRwl =
        Utils.findRequiredViewAsType(source, R.id.srl, "field 'mRwl'", SwipeRefreshLayout.class);
    // The download, lock and delete views have only click bindings and no fragment field, so they
    // are held here solely for unbind.
    view = Utils.findRequiredView(source, R.id.tv_download, "method 'clickEvent'");
    viewTvDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.tv_lock, "method 'clickEvent'");
    viewTvLock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.tv_delete, "method 'clickEvent'");
    viewTvDelete = view;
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
    TwoFragment target = this.target;
    // The first unbind nulls target, so a second call fails here rather than clearing twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTabLayout = null;
    target.oneRecycler = null;
    target.twoRecycler = null;
    target.threeRecycler = null;
    target.mTitleCenterTv = null;
    target.mTitleRightTv = null;
    target.mLlBottom = null;
    target.mLlMediaFail = null;
    target.mRwl = null;

    // The listeners capture the target, so they are removed before the view references are
    // dropped, and the views stop pointing at the fragment.
    viewTitleRightTv.setOnClickListener(null);
    viewTitleRightTv = null;
    viewLlMediaFail.setOnClickListener(null);
    viewLlMediaFail = null;
    viewTvDownload.setOnClickListener(null);
    viewTvDownload = null;
    viewTvLock.setOnClickListener(null);
    viewTvLock = null;
    viewTvDelete.setOnClickListener(null);
    viewTvDelete = null;
  }

  private TwoFragment target;

  private View viewTitleRightTv;

  private View viewLlMediaFail;

  private View viewTvDownload;

  private View viewTvLock;

  private View viewTvDelete;
}
