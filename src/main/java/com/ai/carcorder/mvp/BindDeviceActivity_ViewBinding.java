/*
 * Assigns BindDeviceActivity's twelve view fields from a root view and routes clicks on four views
 * to clickEvent: the SN scan button, the date row, the bind button and the camera row. Each click
 * goes through a DebouncingOnClickListener, which lets one tap fire clickEvent once. The four
 * clickable views are also kept in this class so unbind can detach their listeners. unbind may run
 * only once.
 */
package com.ai.carcorder.mvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ai.carcorder.R;

public class BindDeviceActivity_ViewBinding implements Unbinder {
  private BindDeviceActivity target;

  /**
   * These four fields exist only so unbind can remove the listeners it attached.
   */
  private View snBindView;
  private View dateBindView;
  private View bindButtonView;
  private View cameraView;

  @UiThread
  public BindDeviceActivity_ViewBinding(BindDeviceActivity target, View source) {
    this.target = target;

    target.mTitleLeftIb = Utils.findRequiredViewAsType(source, R.id.title_left_ib, "field 'mTitleLeftIb'", ImageButton.class);
    target.mTitleCenterTv = Utils.findRequiredViewAsType(source, R.id.title_center_tv, "field 'mTitleCenterTv'", TextView.class);
    target.mEtDateBind = Utils.findRequiredViewAsType(source, R.id.et_date_bind, "field 'mEtDateBind'", TextView.class);
    target.mTvCamera = Utils.findRequiredViewAsType(source, R.id.tv_camera, "field 'mTvCamera'", TextView.class);
    target.mEtSnBind = Utils.findRequiredViewAsType(source, R.id.et_sn_bind, "field 'mEtSnBind'", EditText.class);
    target.mEtNameBind = Utils.findRequiredViewAsType(source, R.id.et_name_bind, "field 'mEtNameBind'", EditText.class);
    // One View variable is reused for each clickable view. The same instance is cast into the
    // activity field and gets the listener.
    View view;
    view = Utils.findRequiredView(source, R.id.ib_sn_bind, "field 'mIbSnBind' and method 'clickEvent'");
    target.mIbSnBind = Utils.castView(view, R.id.ib_sn_bind, "field 'mIbSnBind'", ImageButton.class);
    snBindView = view;
    // Each listener calls back into the activity by way of target, passing the clicked view so
    // clickEvent can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    target.mEtTypeBind = Utils.findRequiredViewAsType(source, R.id.et_type_bind, "field 'mEtTypeBind'", EditText.class);
    target.mEtNumberBind = Utils.findRequiredViewAsType(source, R.id.et_number_bind, "field 'mEtNumberBind'", EditText.class);
    view = Utils.findRequiredView(source, R.id.rl_date_bind, "field 'mRlDateBind' and method 'clickEvent'");
    target.mRlDateBind = Utils.castView(view, R.id.rl_date_bind, "field 'mRlDateBind'", RelativeLayout.class);
    dateBindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    target.mIvCamera = Utils.findRequiredViewAsType(source, R.id.iv_camera, "field 'mIvCamera'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_bind_devide, "field 'mBtnBindDevide' and method 'clickEvent'");
    target.mBtnBindDevide = Utils.castView(view, R.id.btn_bind_devide, "field 'mBtnBindDevide'", Button.class);
    bindButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    // The camera row has no field in the activity; only its click handler is bound, with
    // clickEvent telling it apart by R.id.rl_camera.
    view = Utils.findRequiredView(source, R.id.rl_camera, "method 'clickEvent'");
    cameraView = view;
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
    BindDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before anything else, so a repeated unbind fails at the check above.
    this.target = null;

    target.mTitleLeftIb = null;
    target.mTitleCenterTv = null;
    target.mEtDateBind = null;
    target.mTvCamera = null;
    target.mEtSnBind = null;
    target.mEtNameBind = null;
    target.mIbSnBind = null;
    target.mEtTypeBind = null;
    target.mEtNumberBind = null;
    target.mRlDateBind = null;
    target.mIvCamera = null;
    target.mBtnBindDevide = null;

    // Removing each listener drops that listener's reference to the activity along with the view
    // reference.
    snBindView.setOnClickListener(null);
    snBindView = null;
    dateBindView.setOnClickListener(null);
    dateBindView = null;
    bindButtonView.setOnClickListener(null);
    bindButtonView = null;
    cameraView.setOnClickListener(null);
    cameraView = null;
  }
}
