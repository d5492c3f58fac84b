/*
 * Binds VideoAllScreenActivity's Vitamio VideoView and its buffer_percent and net_speed labels as
 * required views. A missing id or wrong type throws IllegalStateException from the constructor.
 * unbind nulls the three fields and throws if called a second time.
 */
package com.ai.carcorder.mvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ai.carcorder.R;

import io.vov.vitamio.widget.VideoView;

public class VideoAllScreenActivity_ViewBinding implements Unbinder {
  private VideoAllScreenActivity target;

  @UiThread
  public VideoAllScreenActivity_ViewBinding(VideoAllScreenActivity target, View source) {
    this.target = target;

    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'mVideoView'", VideoView.class);
    target.percentTv = Utils.findRequiredViewAsType(source, R.id.buffer_percent, "field 'percentTv'", TextView.class);
    target.netSpeedTv = Utils.findRequiredViewAsType(source, R.id.net_speed, "field 'netSpeedTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoAllScreenActivity target = this.target;
    // Reading target into a local and clearing the field is what makes a second call detectable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;
    target.percentTv = null;
    target.netSpeedTv = null;
  }
}
