/*
 * Binds GetbackActivity's eight view fields and routes clicks on the resend label and the reset
 * button to its clickEvent, undoing both in unbind.
 */
package com.ai.carcorder.mvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ai.carcorder.R;
import com.ai.carcorder.widget.MaterialEditText;

public class GetbackActivity_ViewBinding implements Unbinder {
  private GetbackActivity target;

  /**
   * Both click targets are kept here so unbind can remove their listeners; the fields on the
   * activity are only nulled.
   */
  private View smsView;

  private View getbackView;

  @UiThread
  public GetbackActivity_ViewBinding(final GetbackActivity target, View source) {
    this.target = target;

    target.mTitleLeftIb = Utils.findRequiredViewAsType(source, R.id.title_left_ib, "field 'mTitleLeftIb'", ImageButton.class);
    target.mTitleCenterTv = Utils.findRequiredViewAsType(source, R.id.title_center_tv, "field 'mTitleCenterTv'", TextView.class);
    target.mEtAccountGetback = Utils.findRequiredViewAsType(source, R.id.et_account_getback, "field 'mEtAccountGetback'", MaterialEditText.class);
    target.mEtSmsGetback = Utils.findRequiredViewAsType(source, R.id.et_sms_getback, "field 'mEtSmsGetback'", MaterialEditText.class);
    target.mEtPassGetback = Utils.findRequiredViewAsType(source, R.id.et_pass_getback, "field 'mEtPassGetback'", MaterialEditText.class);
    target.mCbPassGetback = Utils.findRequiredViewAsType(source, R.id.cb_pass_getback, "field 'mCbPassGetback'", CheckBox.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_sms_getback, "field 'mTvSmsGetback' and method 'clickEvent'");
    target.mTvSmsGetback = Utils.castView(view, R.id.tv_sms_getback, "field 'mTvSmsGetback'", TextView.class);
    smsView = view;
    // DebouncingOnClickListener ignores a click that comes before its previously posted re-enable
    // has run on the main thread, so a rapid double tap calls clickEvent once; both views share
    // clickEvent, which tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_getback, "field 'mBtnGetback' and method 'clickEvent'");
    target.mBtnGetback = Utils.castView(view, R.id.btn_getback, "field 'mBtnGetback'", Button.class);
    getbackView = view;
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
    GetbackActivity target = this.target;
    // Calling unbind twice fails here, since target is cleared first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLeftIb = null;
    target.mTitleCenterTv = null;
    target.mEtAccountGetback = null;
    target.mEtSmsGetback = null;
    target.mEtPassGetback = null;
    target.mCbPassGetback = null;
    target.mTvSmsGetback = null;
    target.mBtnGetback = null;

    // Detaching the listeners stops them from calling clickEvent on an activity whose fields are
    // already null.
    smsView.setOnClickListener(null);
    smsView = null;
    getbackView.setOnClickListener(null);
    getbackView = null;
  }
}
