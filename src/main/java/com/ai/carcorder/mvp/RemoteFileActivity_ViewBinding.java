/*
 * Wires RemoteFileActivity to its layout. The constructor looks up each required view in source
 * and stores ten of them in the activity's fields. It also attaches debounced click listeners to
 * six views, and every one of them calls the activity's clickEvent with the clicked view. Those
 * six views are kept here so unbind can detach their listeners before nulling the activity fields.
 * unbind may run once per binding; a second call finds target cleared and throws.
 */
package com.ai.carcorder.mvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ai.carcorder.R;

public class RemoteFileActivity_ViewBinding implements Unbinder {
  private RemoteFileActivity target;

  /**
   * Each of these six references keeps a clickable view so unbind can detach the listener that
   * holds the activity.
   */
  private View viewTitleRight;

  private View viewSubmit;

  private View viewMediaFail;

  /**
   * viewDownload, viewLock and viewDelete have no matching activity field, so these references are
   * the only way unbind reaches their listeners.
   */
  private View viewDownload;

  private View viewLock;

  private View viewDelete;

  /**
   * Must run on the main thread. Each required lookup throws IllegalStateException naming the
   * quoted field or method if source lacks the id or the view has another type, so a layout
   * missing any id fails here.
   */
  @UiThread
  public RemoteFileActivity_ViewBinding(final RemoteFileActivity target, View source) {
    this.target = target;

    View view;
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tl_two, "field 'mTabLayout'", TabLayout.class);
    target.oneRecycler = Utils.findRequiredViewAsType(source, R.id.recycler_picture, "field 'oneRecycler'", RecyclerView.class);
    target.twoRecycler = Utils.findRequiredViewAsType(source, R.id.recycler_video, "field 'twoRecycler'", RecyclerView.class);
    target.threeRecycler = Utils.findRequiredViewAsType(source, R.id.recycler_3, "field 'threeRecycler'", RecyclerView.class);
    target.mTitleCenterTv = Utils.findRequiredViewAsType(source, R.id.title_center_tv, "field 'mTitleCenterTv'", TextView.class);
    // Found once as a plain View, then cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.title_right_tv, "field 'mTitleRightTv' and method 'clickEvent'");
    target.mTitleRightTv = Utils.castView(view, R.id.title_right_tv, "field 'mTitleRightTv'", TextView.class);
    viewTitleRight = view;
    // The debouncing gate is shared by all such listeners and drops clicks until the main thread
    // re-enables it, so a quick double tap calls clickEvent once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'clickEvent'");
    target.mBtnSubmit = Utils.castView(view, R.id.btn_submit, "field 'mBtnSubmit'", Button.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    target.mLlBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom_fun, "field 'mLlBottom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_media_fail, "field 'mLlMediaFail' and method 'clickEvent'");
    target.mLlMediaFail = Utils.castView(view, R.id.ll_media_fail, "field 'mLlMediaFail'", LinearLayout.class);
    viewMediaFail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    target.mRwl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'mRwl'", SwipeRefreshLayout.class);
    // Only a click handler here, no field: the view is looked up just to attach the listener.
    view = Utils.findRequiredView(source, R.id.tv_download, "method 'clickEvent'");
    viewDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_lock, "method 'clickEvent'");
    viewLock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "method 'clickEvent'");
    viewDelete = view;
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
    RemoteFileActivity target = this.target;
    // Nulling target right after the check is what makes a second unbind throw instead of touching
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.oneRecycler = null;
    target.twoRecycler = null;
    target.threeRecycler = null;
    target.mTitleCenterTv = null;
    target.mTitleRightTv = null;
    target.mBtnSubmit = null;
    target.mLlBottom = null;
    target.mLlMediaFail = null;
    target.mRwl = null;

    // Each listener closes over the activity, so clearing it drops the view's link back to the
    // activity.
    viewTitleRight.setOnClickListener(null);
    viewTitleRight = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewMediaFail.setOnClickListener(null);
    viewMediaFail = null;
    viewDownload.setOnClickListener(null);
    viewDownload = null;
    viewLock.setOnClickListener(null);
    viewLock = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
  }
}
