/*
 * Binds QrcodeActivity's preview surface and viewfinder fields and routes clicks on the flash
 * control to clickEvent. It passes the clicked view so clickEvent can switch on its id. unbind
 * clears both fields and the listener, and it throws if it runs a second time.
 */
package com.ai.carcorder.mvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ai.carcorder.R;
import com.zxing.activity.ViewfinderView;

public class QrcodeActivity_ViewBinding implements Unbinder {
  private QrcodeActivity target;

  private View viewFlash;

  @UiThread
  public QrcodeActivity_ViewBinding(final QrcodeActivity target, View source) {
    this.target = target;

    View view;
    target.mSurfaceViewView = Utils.findRequiredViewAsType(source, R.id.preview_view, "field 'mSurfaceViewView'", SurfaceView.class);
    target.mViewfinderView = Utils.findRequiredViewAsType(source, R.id.viewfinder_view, "field 'mViewfinderView'", ViewfinderView.class);
    // The flash control has no field in the activity; it is kept here only so unbind can detach
    // its listener.
    view = Utils.findRequiredView(source, R.id.flash, "method 'clickEvent'");
    viewFlash = view;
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
    QrcodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSurfaceViewView = null;
    target.mViewfinderView = null;

    viewFlash.setOnClickListener(null);
    viewFlash = null;
  }
}
