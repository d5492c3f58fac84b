/*
 * Connects DeviceInfoActivity's annotated fields and its click handler to views in the inflated
 * layout. The constructor finds four views by id and casts them into the activity's fields. It
 * then finds eleven clickable views and routes their clicks to clickEvent through
 * DebouncingOnClickListener. Each clickable view is kept in its own field so that unbind can
 * detach its listener later. unbind works once: it clears the target reference, nulls the activity
 * fields and removes every listener. A second call throws IllegalStateException.
 */
package com.ai.carcorder.mvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ai.carcorder.R;
import com.ai.carcorder.widget.MySwitchButton;

public class DeviceInfoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as already cleared.
   */
  private DeviceInfoActivity target;

  private View infoView;

  private View locationView;

  private View warnView;

  private View trackView;

  private View fileView;

  private View controlView;

  private View flowView;

  private View cycleView;

  private View backupView;

  private View recordView;

  private View bindDeleteView;

  @UiThread
  public DeviceInfoActivity_ViewBinding(final DeviceInfoActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the id is missing or the view has another type; the description string names the
    // field in that error.
    target.mTitleLeftIb = Utils.findRequiredViewAsType(source, R.id.title_left_ib, "field 'mTitleLeftIb'", ImageButton.class);
    target.mTitleCenterTv = Utils.findRequiredViewAsType(source, R.id.title_center_tv, "field 'mTitleCenterTv'", TextView.class);
    target.mSbRecord = Utils.findRequiredViewAsType(source, R.id.sb_record, "field 'mSbRecord'", MySwitchButton.class);
    // The cloud switch field is bound to the view with id sb_backup.
    target.mSbCloud = Utils.findRequiredViewAsType(source, R.id.sb_backup, "field 'mSbCloud'", MySwitchButton.class);
    // The single local is reused for each lookup. The message names the handler method because
    // these views are bound only for clicks, not to fields.
    view = Utils.findRequiredView(source, R.id.rl_info, "method 'clickEvent'");
    infoView = view;
    // The debouncing listener ignores further clicks on bound views until its re-enable post runs
    // on the main thread, so a double tap does not call clickEvent twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_location, "method 'clickEvent'");
    locationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_warn, "method 'clickEvent'");
    warnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_track, "method 'clickEvent'");
    trackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_file, "method 'clickEvent'");
    fileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_control, "method 'clickEvent'");
    controlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_flow, "method 'clickEvent'");
    flowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_cycle, "method 'clickEvent'");
    cycleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_backup, "method 'clickEvent'");
    backupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_record, "method 'clickEvent'");
    recordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    // The delete button goes to the same handler as the rows; clickEvent tells them apart by view
    // id.
    view = Utils.findRequiredView(source, R.id.btn_bind_delete, "method 'clickEvent'");
    bindDeleteView = view;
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
    DeviceInfoActivity target = this.target;
    // Guards against a second unbind; the target is cleared first, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLeftIb = null;
    target.mTitleCenterTv = null;
    target.mSbRecord = null;
    target.mSbCloud = null;

    // Each anonymous listener holds the activity, so removing it lets the activity be released
    // while the views live on.
    infoView.setOnClickListener(null);
    infoView = null;
    locationView.setOnClickListener(null);
    locationView = null;
    warnView.setOnClickListener(null);
    warnView = null;
    trackView.setOnClickListener(null);
    trackView = null;
    fileView.setOnClickListener(null);
    fileView = null;
    controlView.setOnClickListener(null);
    controlView = null;
    flowView.setOnClickListener(null);
    flowView = null;
    cycleView.setOnClickListener(null);
    cycleView = null;
    backupView.setOnClickListener(null);
    backupView = null;
    recordView.setOnClickListener(null);
    recordView = null;
    bindDeleteView.setOnClickListener(null);
    bindDeleteView = null;
  }
}
