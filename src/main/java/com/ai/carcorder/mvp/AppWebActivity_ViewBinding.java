/*
 * Fills AppWebActivity's four view fields from a root view and clears them again on unbind.
 * findRequiredViewAsType fails with the quoted field name when an id is absent or its view has the
 * wrong type. unbind may run only once.
 */
package com.ai.carcorder.mvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ai.carcorder.R;

public class AppWebActivity_ViewBinding implements Unbinder {
  private AppWebActivity target;

  @UiThread
  public AppWebActivity_ViewBinding(AppWebActivity target, View source) {
    this.target = target;

    target.mTitleLeftIb = Utils.findRequiredViewAsType(source, R.id.title_left_ib, "field 'mTitleLeftIb'", ImageButton.class);
    target.mTitleCenterTv = Utils.findRequiredViewAsType(source, R.id.title_center_tv, "field 'mTitleCenterTv'", TextView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb_web, "field 'pb'", ProgressBar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so a second unbind hits the check above and
    // throws.
    this.target = null;

    target.mTitleLeftIb = null;
    target.mTitleCenterTv = null;
    target.pb = null;
    target.mWebView = null;
  }
}
