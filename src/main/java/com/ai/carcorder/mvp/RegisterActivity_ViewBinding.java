/*
 * Binds RegisterActivity's title, input, checkbox and clickable views from the layout. Clicks on
 * the SMS link, the register button and the agreement row all go to the one clickEvent method,
 * which tells them apart by view id. Each clickable view is found untyped, cast into its activity
 * field, given its own debouncing listener, and also kept here so unbind can detach it. unbind
 * nulls every bound field and then removes the three listeners; it throws on a second call because
 * the target is cleared first.
 */
package com.ai.carcorder.mvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ai.carcorder.R;
import com.ai.carcorder.widget.MaterialEditText;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * These three view fields mirror the clickable views, so their listeners can be removed in
   * unbind even after the activity's fields are nulled.
   */
  private View viewSmsRegister;

  private View viewRegister;

  private View viewExplainRegister;

  /**
   * Must run on the main thread. Every lookup throws if its id is missing from source or the view
   * has a different type, and the message names the field.
   */
  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleLeftIb = Utils.findRequiredViewAsType(source, R.id.title_left_ib, "field 'mTitleLeftIb'", ImageButton.class);
    target.mTitleCenterTv = Utils.findRequiredViewAsType(source, R.id.title_center_tv, "field 'mTitleCenterTv'", TextView.class);
    target.mEtAccountRegister = Utils.findRequiredViewAsType(source, R.id.et_account_register, "field 'mEtAccountRegister'", MaterialEditText.class);
    target.mEtSmsRegister = Utils.findRequiredViewAsType(source, R.id.et_sms_register, "field 'mEtSmsRegister'", MaterialEditText.class);
    target.mEtPassRegister = Utils.findRequiredViewAsType(source, R.id.et_pass_register, "field 'mEtPassRegister'", MaterialEditText.class);
    target.mCbPassRegister = Utils.findRequiredViewAsType(source, R.id.cb_pass_register, "field 'mCbPassRegister'", CheckBox.class);
    target.mCbExplainRegister = Utils.findRequiredViewAsType(source, R.id.cb_explain_register, "field 'mCbExplainRegister'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_sms_register, "field 'mTvSmsRegister' and method 'clickEvent'");
    target.mTvSmsRegister = Utils.castView(view, R.id.tv_sms_register, "field 'mTvSmsRegister'", TextView.class);
    viewSmsRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'mBtnRegister' and method 'clickEvent'");
    target.mBtnRegister = Utils.castView(view, R.id.btn_register, "field 'mBtnRegister'", Button.class);
    viewRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_explain_register, "field 'mLlExplainRegister' and method 'clickEvent'");
    target.mLlExplainRegister = Utils.castView(view, R.id.ll_explain_register, "field 'mLlExplainRegister'", LinearLayout.class);
    viewExplainRegister = view;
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
    RegisterActivity target = this.target;
    // A null target means unbind already ran, so a second call fails loudly instead of touching
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLeftIb = null;
    target.mTitleCenterTv = null;
    target.mEtAccountRegister = null;
    target.mEtSmsRegister = null;
    target.mEtPassRegister = null;
    target.mCbPassRegister = null;
    target.mCbExplainRegister = null;
    target.mTvSmsRegister = null;
    target.mBtnRegister = null;
    target.mLlExplainRegister = null;

    // Listeners are removed last, through the saved views, since the activity's copies are already
    // null.
    viewSmsRegister.setOnClickListener(null);
    viewSmsRegister = null;
    viewRegister.setOnClickListener(null);
    viewRegister = null;
    viewExplainRegister.setOnClickListener(null);
    viewExplainRegister = null;
  }
}
