/*
 * Wires MissionResultActivity's view fields to the inflated layout and forwards clicks on the
 * result button to onViewClicked. The constructor fills the fields from the source view, and
 * unbind reverses this by nulling them and detaching the listener. unbind may be called only once,
 * because it clears the target and a second call then throws.
 */
package com.ai.carcorder.mvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ai.carcorder.R;

public class MissionResultActivity_ViewBinding implements Unbinder {
  private MissionResultActivity target;

  /**
   * Kept so unbind can remove the click listener after the activity's field has been cleared.
   */
  private View viewBtnResult;

  @UiThread
  public MissionResultActivity_ViewBinding(final MissionResultActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleLeftIb = Utils.findRequiredViewAsType(source, R.id.title_left_ib, "field 'mTitleLeftIb'", ImageButton.class);
    target.mTitleCenterTv = Utils.findRequiredViewAsType(source, R.id.title_center_tv, "field 'mTitleCenterTv'", TextView.class);
    target.mTvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'mTvScore'", TextView.class);
    target.mTvTo = Utils.findRequiredViewAsType(source, R.id.tv_to, "field 'mTvTo'", TextView.class);
    // Looked up untyped first so the same view can be both cast into the field and given the
    // listener; the quoted text names both uses in the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.btn_result, "field 'mBtnResult' and method 'onViewClicked'");
    target.mBtnResult = Utils.castView(view, R.id.btn_result, "field 'mBtnResult'", Button.class);
    viewBtnResult = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MissionResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLeftIb = null;
    target.mTitleCenterTv = null;
    target.mTvScore = null;
    target.mTvTo = null;
    target.mBtnResult = null;

    viewBtnResult.setOnClickListener(null);
    viewBtnResult = null;
  }
}
