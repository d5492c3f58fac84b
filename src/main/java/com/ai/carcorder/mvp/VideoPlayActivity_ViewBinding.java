/*
 * Wires VideoPlayActivity's fields to its layout and sends four clickable views to onViewClicked,
 * then undoes all of it in unbind. The constructor looks up each view by id through ButterKnife's
 * required lookups and keeps the four clickable views so their listeners can be removed later.
 * unbind may run only once per binding: it nulls the target, every bound field and the stored
 * views.
 */
package com.ai.carcorder.mvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ai.carcorder.R;

import io.vov.vitamio.widget.VideoView;

public class VideoPlayActivity_ViewBinding implements Unbinder {
  private VideoPlayActivity target;

  /**
   * These four views carry click listeners and are held here so unbind can detach them after the
   * target fields are nulled.
   */
  private View ivAllView;

  private View llTakePictureView;

  private View llTakeVideoView;

  private View titleRightView;

  @UiThread
  public VideoPlayActivity_ViewBinding(VideoPlayActivity target, View source) {
    this.target = target;

    // Required lookups: a missing id or mismatched view type throws here, naming the field in the
    // message.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'mVideoView'", VideoView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_all, "field 'mIvAll' and method 'onViewClicked'");
    target.mIvAll = Utils.castView(view, R.id.iv_all, "field 'mIvAll'", ImageView.class);
    ivAllView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has processed the
    // current one, so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIvFrame = Utils.findRequiredViewAsType(source, R.id.iv_frame, "field 'mIvFrame'", ImageView.class);
    target.mIvVideo = Utils.findRequiredViewAsType(source, R.id.iv_take_video, "field 'mIvVideo'", ImageView.class);
    target.mIvPicture = Utils.findRequiredViewAsType(source, R.id.iv_take_picture, "field 'mIvPicture'", ImageView.class);
    target.mLlOperate = Utils.findRequiredViewAsType(source, R.id.ll_operate, "field 'mLlOperate'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_take_picture, "field 'mLlPicture' and method 'onViewClicked'");
    target.mLlPicture = Utils.castView(view, R.id.ll_take_picture, "field 'mLlPicture'", LinearLayout.class);
    llTakePictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_take_video, "field 'mLlVideo' and method 'onViewClicked'");
    target.mLlVideo = Utils.castView(view, R.id.ll_take_video, "field 'mLlVideo'", LinearLayout.class);
    llTakeVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlCapture = Utils.findRequiredViewAsType(source, R.id.ll_capture, "field 'mLlCapture'", LinearLayout.class);
    // mTitleLayout is taken as a plain View, so no cast is applied.
    target.mTitleLayout = Utils.findRequiredView(source, R.id.include_title_video, "field 'mTitleLayout'");
    target.mRlBuffer = Utils.findRequiredViewAsType(source, R.id.rl_buffer, "field 'mRlBuffer'", RelativeLayout.class);
    target.mTvBuffer = Utils.findRequiredViewAsType(source, R.id.buffer_percent, "field 'mTvBuffer'", TextView.class);
    target.mTitleLeftIb = Utils.findRequiredViewAsType(source, R.id.title_left_ib, "field 'mTitleLeftIb'", ImageButton.class);
    target.mTitleCenterTv = Utils.findRequiredViewAsType(source, R.id.title_center_tv, "field 'mTitleCenterTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_right_tv, "field 'mTitleRightTv' and method 'onViewClicked'");
    target.mTitleRightTv = Utils.castView(view, R.id.title_right_tv, "field 'mTitleRightTv'", TextView.class);
    titleRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvClick = Utils.findRequiredViewAsType(source, R.id.tv_click, "field 'mTvClick'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlayActivity target = this.target;
    // A second unbind call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields is what lets activity code such as bufferTask's tick detect cleared
    // bindings.
    target.mVideoView = null;
    target.mIvAll = null;
    target.mIvFrame = null;
    target.mIvVideo = null;
    target.mIvPicture = null;
    target.mLlOperate = null;
    target.mLlPicture = null;
    target.mLlVideo = null;
    target.mLlCapture = null;
    target.mTitleLayout = null;
    target.mRlBuffer = null;
    target.mTvBuffer = null;
    target.mTitleLeftIb = null;
    target.mTitleCenterTv = null;
    target.mTitleRightTv = null;
    target.mTvClick = null;

    // Detaching listeners stops clicks on views that are still attached from reaching an activity
    // that has been unbound.
    ivAllView.setOnClickListener(null);
    ivAllView = null;
    llTakePictureView.setOnClickListener(null);
    llTakePictureView = null;
    llTakeVideoView.setOnClickListener(null);
    llTakeVideoView = null;
    titleRightView.setOnClickListener(null);
    titleRightView = null;
  }
}
