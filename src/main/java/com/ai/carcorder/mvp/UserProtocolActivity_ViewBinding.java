/*
 * Binds the agreement text, confirm button and consent checkbox of UserProtocolActivity. Confirm
 * clicks go through a debounced listener to onViewClicked, which takes no view argument. The
 * button is also kept in viewConfirm so unbind can remove that listener before nulling the three
 * fields.
 */
package com.ai.carcorder.mvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ai.carcorder.R;

public class UserProtocolActivity_ViewBinding implements Unbinder {
  private UserProtocolActivity target;

  private View viewConfirm;

  @UiThread
  public UserProtocolActivity_ViewBinding(final UserProtocolActivity target, View source) {
    this.target = target;

    View view;
    target.mTvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'mTvProtocol'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onViewClicked'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    viewConfirm = view;
    // Debounced, so a fast double tap on confirm calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mCbProtocol = Utils.findRequiredViewAsType(source, R.id.cb_explain_protocol, "field 'mCbProtocol'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserProtocolActivity target = this.target;
    // Nulling target first makes a second unbind throw rather than touch cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvProtocol = null;
    target.mBtnConfirm = null;
    target.mCbProtocol = null;

    // The listener holds the activity, so clearing it drops the button's link back to it.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
