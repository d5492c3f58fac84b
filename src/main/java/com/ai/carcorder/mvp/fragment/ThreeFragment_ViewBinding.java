/*
 * Connects ThreeFragment to its layout: the constructor looks up sixteen views by id into the
 * fragment's annotated fields. It attaches click listeners to seven views, and each one forwards
 * to the fragment's single onViewClicked handler. unbind undoes this exactly once, clearing the
 * fields and removing the listeners, and throws if called again.
 */
package com.ai.carcorder.mvp.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ai.carcorder.R;

public class ThreeFragment_ViewBinding implements Unbinder {

  @UiThread
  public ThreeFragment_ViewBinding(final ThreeFragment target, View source) {
    this.target = target;
    View view;
    // The description names both the field and the method, so a missing-view error says what
    // needed the view; the same view then serves as both field value and click source.
    view = Utils.findRequiredView(source, R.id.title_right_ib, "field 'mTitleRightIb' and method 'onViewClicked'");
    target.mTitleRightIb = Utils.castView(view, R.id.title_right_ib, "field 'mTitleRightIb'",
        ImageButton.class);
    // Each clickable view is also held in a private field so that unbind can detach its listener.
    viewTitleRightIb = view;
    // Clicks go through Butter Knife's debouncing listener, which drops rapid repeated clicks
    // before they reach the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener calls the same method, and ThreeFragment tells the sources apart by view
        // id.
        target.onViewClicked(p0);
      }
    });

    // These views are looked up and cast in one step because no click binding needs the raw view.
    target.mTitleLeftIb =
        Utils.findRequiredViewAsType(source, R.id.title_left_ib, "field 'mTitleLeftIb'", ImageButton.class);
    target.mTitleCenterTv =
        Utils.findRequiredViewAsType(source, R.id.title_center_tv, "field 'mTitleCenterTv'", TextView.class);
    target.mEtNameInfo =
        Utils.findRequiredViewAsType(source, R.id.et_name_info, "field 'mEtNameInfo'", TextView.class);
    target.mEtPhoneInfo =
        Utils.findRequiredViewAsType(source, R.id.et_phone_info, "field 'mEtPhoneInfo'", TextView.class);
    target.mEtMailInfo =
        Utils.findRequiredViewAsType(source, R.id.et_mail_info, "field 'mEtMailInfo'", TextView.class);
    target.mEtIdInfo = Utils.findRequiredViewAsType(source, R.id.et_id_info, "field 'mEtIdInfo'",
        TextView.class);
    target.mEtEducateInfo =
        Utils.findRequiredViewAsType(source, R.id.et_educate_info, "field 'mEtEducateInfo'", TextView.class);
    target.mEtAreaInfo = Utils.findRequiredViewAsType(source, R.id.et_area_info, "field 'mEtAreaInfo'",
        TextView.class);
    target.mEtAddressInfo =
        Utils.findRequiredViewAsType(source, R.id.et_address_info, "field 'mEtAddressInfo'", TextView.class);
    target.mEtNumInfo = Utils.findRequiredViewAsType(source, R.id.et_num_info, "field 'mEtNumInfo'",
        TextView.class);
    target.mEtCardInfo = Utils.findRequiredViewAsType(source, R.id.et_card_info, "field 'mEtCardInfo'",
        TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_info, "field 'mBtnInfo' and method 'onViewClicked'");
    target.mBtnInfo = Utils.castView(view, R.id.btn_info, "field 'mBtnInfo'", Button.class);
    viewBtnInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    target.mTvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'mTvAccount'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_head_info, "field 'mIvHeadInfo' and method 'onViewClicked'");
    target.mIvHeadInfo = Utils.castView(view, R.id.iv_head_info, "field 'mIvHeadInfo'", ImageView.class);
    viewIvHeadInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    // The about, help, feedback and exception views have no fragment field, only a click binding,
    // so this class is the only place that holds them for unbind.
    view = Utils.findRequiredView(source, R.id.btn_about, "method 'onViewClicked'");
    viewBtnAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.btn_help, "method 'onViewClicked'");
    viewBtnHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.rl_feedback, "method 'onViewClicked'");
    viewRlFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.rl_exception, "method 'onViewClicked'");
    viewRlException = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field nulled before clearing, so a repeated unbind
    // finds null and throws.
    ThreeFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling every bound field stops the fragment from referencing the destroyed layout.
    target.mTitleRightIb = null;
    target.mTitleLeftIb = null;
    target.mTitleCenterTv = null;
    target.mEtNameInfo = null;
    target.mEtPhoneInfo = null;
    target.mEtMailInfo = null;
    target.mEtIdInfo = null;
    target.mEtEducateInfo = null;
    target.mEtAreaInfo = null;
    target.mEtAddressInfo = null;
    target.mEtNumInfo = null;
    target.mEtCardInfo = null;
    target.mBtnInfo = null;
    target.mTvAccount = null;
    target.mTvTime = null;
    target.mIvHeadInfo = null;

    // Each anonymous listener captures the target, so removing them means the views stop
    // referencing the fragment through them.
    viewTitleRightIb.setOnClickListener(null);
    viewTitleRightIb = null;
    viewBtnInfo.setOnClickListener(null);
    viewBtnInfo = null;
    viewIvHeadInfo.setOnClickListener(null);
    viewIvHeadInfo = null;
    viewBtnAbout.setOnClickListener(null);
    viewBtnAbout = null;
    viewBtnHelp.setOnClickListener(null);
    viewBtnHelp = null;
    viewRlFeedback.setOnClickListener(null);
    viewRlFeedback = null;
    viewRlException.setOnClickListener(null);
    viewRlException = null;
  }

  /**
   * Set by the constructor and nulled by unbind; a null value marks the binding as cleared.
   */
  private ThreeFragment target;

  private View viewTitleRightIb;

  private View viewBtnInfo;

  private View viewIvHeadInfo;

  private View viewBtnAbout;

  private View viewBtnHelp;

  private View viewRlFeedback;

  private View viewRlException;
}
