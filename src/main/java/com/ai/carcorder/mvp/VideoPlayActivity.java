/*
 * Plays a video named and located by the launching intent, either from a copy cached under the
 * cache directory or, on first view, after downloading it through RetrofitManager into that copy.
 * While the download runs, bufferTask on a Timer fills a percentage label that onPrepared or a
 * finished download stops. The cached file also backs the capture tools: a single frame is pulled
 * at the current position, and two taps on the record control (or the end of a countdown) mark a
 * start and end that saveClip hands to VideoCropper. Rotating switches between a portrait layout
 * with controls and a full-screen landscape one that uses CustomMediaController.
 */
package com.ai.carcorder.mvp;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ai.carcorder.BaseActivity;
import com.ai.carcorder.R;
import com.ai.carcorder.net.ResultCallback;
import com.ai.carcorder.net.RetrofitManager;
import com.ai.carcorder.util.DateUtils;
import com.ai.carcorder.util.FileUtil;
import com.ai.carcorder.util.PreferenceUtil;
import com.ai.carcorder.util.StoragePaths;
import com.ai.carcorder.util.ToastUtil;
import com.ai.carcorder.util.VideoUtils;
import com.ai.carcorder.util.video.VideoCropper;
import com.orhanobut.logger.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.StringUtils;
import io.vov.vitamio.widget.CustomMediaController;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

public class VideoPlayActivity extends BaseActivity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {

    @BindView(R.id.videoView)
    VideoView mVideoView;
    @BindView(R.id.iv_all)
    ImageView mIvAll;
    @BindView(R.id.iv_frame)
    ImageView mIvFrame;
    @BindView(R.id.iv_take_video)
    ImageView mIvVideo;
    @BindView(R.id.iv_take_picture)
    ImageView mIvPicture;
    @BindView(R.id.ll_operate)
    LinearLayout mLlOperate;
    @BindView(R.id.ll_take_picture)
    LinearLayout mLlPicture;
    @BindView(R.id.ll_take_video)
    LinearLayout mLlVideo;
    @BindView(R.id.ll_capture)
    LinearLayout mLlCapture;
    @BindView(R.id.include_title_video)
    View mTitleLayout;
    @BindView(R.id.rl_buffer)
    RelativeLayout mRlBuffer;
    @BindView(R.id.buffer_percent)
    TextView mTvBuffer;
    @BindView(R.id.title_left_ib)
    ImageButton mTitleLeftIb;
    @BindView(R.id.title_center_tv)
    TextView mTitleCenterTv;
    @BindView(R.id.title_right_tv)
    TextView mTitleRightTv;
    @BindView(R.id.tv_click)
    TextView mTvClick;
    //缓冲进度
    private int bufferPercent = 0;
    /**
     * Created lazily in initData to drive bufferTask at a 60 ms period; cancelled when playback is
     * prepared, when the download succeeds, on a player error and in onDestroy.
     */
    private Timer timer;
    //控制条
    private CustomMediaController mediaController;
    //视频播放相关
    private String videoPath;
    /**
     * videoName keys both the cached file and the PreferenceUtil flag that marks it fully
     * downloaded; localPath is that cached file and inputPath the same path handed to VideoCropper
     * as the clip source.
     */
    private String videoName, inputPath, localPath;
    /**
     * Requested orientation, flipped by the iv_all button and reset to portrait by onBackPressed;
     * onConfigurationChanged then swaps the layout.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
    private int maxRetries = 3;
    // 抓取帧动画
    private AnimationSet frameAnimation;
    //剪辑时间
    private long startPosition = -1;
    /**
     * -1 marks an unset clip bound: both -1 means idle, and only startPosition set means a clip is
     * being recorded; saveClip resets both.
     */
    private long endPosition = -1;
    /**
     * Times the clip while recording; cancelled by the second record tap and in onDestroy, and its
     * onFinish ends the clip by itself.
     */
    private ClipCountDownTimer recordTimer;

    /**
     * Simulated download progress, not real bytes: each 60 ms tick writes the current value and
     * then increments it, so the label runs from 0% upward about 16 steps per second.
     */
    TimerTask bufferTask = new TimerTask() {
        @Override
        public void run() {
            // Timer threads cannot touch views, so each tick posts its update to the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A tick queued before onDestroy finds the bindings cleared and has nothing to show.
                    if (mTvBuffer == null) {
                        return;
                    }
                    mTvBuffer.setText(bufferPercent + "%");
                    bufferPercent++;
                    // After the tick that shows 99% the counter reaches 100 and cancels the whole
                    // Timer, leaving 99% on screen until the overlay is hidden; 100 ticks at 60 ms
                    // take about 6 seconds.
                    if (bufferPercent == 100) {
                        timer.cancel();
                    }
                }
            });

        }
    };

    @Override
    protected void setStatusBarColor(boolean dark, int color) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setTitleColor(getResources().getColor(R.color.theme_color));

        final WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setAttributes(attrs);
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void initView() {
        // Hides the title and goes fullscreen, then derives localPath from the name extra; a
        // missing name extra makes the file name the text null through string concatenation.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        videoName = getIntent().getStringExtra("name");
        videoPath = getIntent().getStringExtra("path");
        localPath = StoragePaths.getCacheDirectory() + File.separator + videoName;
        inputPath = localPath;
        Logger.i("videoPath = " + videoPath);
        // finish() does not end this method; it only schedules the activity to close.
        if (TextUtils.isEmpty(videoPath)) {
            ToastUtil.show(getAppContext(), "视频播放失败");
            finish();
        }
    }

    @Override //控件的初始化及数据加载
    protected void initData() {
        // 解码器初始化
        Vitamio.isInitialized(this);
        // Closes the activity when the Vitamio native libraries are not usable, before any view or
        // listener is set up.
        if (!LibsChecker.checkVitamioLibs(this)) {
            Logger.e("Vitamio解码包异常");
            finish();
        } else {
            // INVISIBLE rather than GONE keeps the capture row's space in the layout.
            mLlCapture.setVisibility(View.INVISIBLE);
            if (Vitamio.isInitialized(this)) {
                //初始化标题
                if (TextUtils.isEmpty(videoName)) {
                    mTitleCenterTv.setText("设备名");
                } else {
                    mTitleCenterTv.setText(videoName);
                    mTitleCenterTv.setMaxEms(12);
                }
                mTitleLeftIb.setVisibility(View.VISIBLE);
                //初始化mVideoView的控制条
                mediaController = new CustomMediaController(this, mVideoView, this);
                mediaController.setVideoName(videoName);
                mediaController.show(5000);
                mVideoView.requestFocus();
                //添加监听
                mVideoView.setOnCompletionListener(this);
                mVideoView.setOnErrorListener(this);
                mVideoView.setOnPreparedListener(this);
                //判断文件是否已存在
                Logger.d("isLoad = " + PreferenceUtil.getBoolean(videoName) + " --- " + new File(localPath).length());
                // Uses the cached file only when its download was marked complete and it is
                // non-empty; File.length() is 0 for a missing file, so a flag left over after the
                // file was deleted still leads to a new download.
                if (PreferenceUtil.getBoolean(videoName) && new File(localPath).length() != 0) {
                    mVideoView.setVideoPath(localPath);
                    mVideoView.start();
                } else {
                        Logger.d("下载视频");
                        if (timer == null) {
                            timer = new Timer();
                        }
                        // Starts the simulated percentage at once (delay 0) and ticks every 60 ms
                        // until preparation, a finished download or an error cancels the timer.
                        timer.schedule(bufferTask, 0, 60);
                        //下载视频
                        downloadVideo();
                }
            } else {
                Logger.e("Vitamio初始化失败");
                finish();
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Logger.i("开始播放");
        mRlBuffer.setVisibility(View.GONE);
        if (timer != null)
            timer.cancel();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        ToastUtil.show(getAppContext(), "播放错误");
        Logger.i("播放错误");
        if (timer != null) {
            timer.cancel();
        }
        finish();
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        ToastUtil.show(getAppContext(), "播放完成");
        Logger.i("结束播放");
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                Logger.i("开始缓存");
                //开始缓存时如果媒体正在播放，则暂停播放
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                }
                mRlBuffer.setVisibility(View.VISIBLE);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                mVideoView.start();
                mRlBuffer.setVisibility(View.GONE);
                Logger.i("结束缓存");
                break;
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        mTvBuffer.setText(percent + "%");
        Logger.i("缓存  " + percent + "%");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.resume();
        }
    }

    @Override
    protected String getPageName() {
        return "视频播放";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (recordTimer != null){
            recordTimer.cancel();
            recordTimer = null;
        }
    }

    @OnClick({R.id.title_right_tv, R.id.iv_all, R.id.ll_take_picture, R.id.ll_take_video})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.iv_all:
                // Only requests the orientation; the visible layout change happens in
                // onConfigurationChanged.
                if (orientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT)
                    orientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
                else
                    orientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
                setRequestedOrientation(orientation);
                break;
            case R.id.title_right_tv:
                intent.setClass(getAppContext(), DeviceInfoActivity.class);
                intent.putExtra("name", videoName);
                startActivity(intent);
                break;
            case R.id.ll_take_picture:
                // Both buttons stay disabled while the frame is shown; showCapturedFrame
                // re-enables them after its animation, or the else branch does so at once when no
                // frame was extracted.
                setButtonsEnabled(false, false);
                long position = mVideoView.getCurrentPosition();
                // Reads the frame from the cached file rather than from the view, at the player's
                // current position in milliseconds.
                Bitmap bitmap = VideoUtils.getInstance(getAppContext()).extractFrame(localPath, position);
                if (bitmap != null) {
                    mIvFrame.setVisibility(View.VISIBLE);
                    mIvFrame.setImageBitmap(bitmap);
                    showCapturedFrame();
                } else {
                    setButtonsEnabled(true, true);
                }
                break;
            case R.id.ll_take_video:
                //开始剪辑
                long currentPosition = mVideoView.getCurrentPosition();
                // Two-tap cycle: the first tap records the start and leaves only the stop action
                // enabled, the second records the end and saves; once both are set further taps do
                // nothing until saveClip resets them.
                if (startPosition < 0) {
                    setButtonsEnabled(false, true);
                    startPosition = currentPosition;
                    Logger.d("start  -  " + startPosition);
                    // Starts the countdown that can end the clip on its own when the video runs
                    // out.
                    setCountdownRunning(true);
                } else if(endPosition < 0){
                        setButtonsEnabled(false, false);
                        // Cancelled before saving so its onFinish cannot later call saveClip again
                        // with the bounds already reset to -1.
                        setCountdownRunning(false);
                        endPosition = currentPosition;
                        Logger.d("start  -  " + endPosition);
                        saveClip();
                    }
                break;
            default:
                break;
        }
    }

    /**
     * Crops the cached video between the two marked positions into a new file, returns the
     * controls to idle and, half a second later, shows the clip's first extracted frame with the
     * same flash as a picture capture. Called by the second record tap and by
     * ClipCountDownTimer.onFinish.
     */
    private void saveClip() {
        final String outputPath = StoragePaths.getVideoDirectory(getAppContext()) + File.separator + DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd_HHmmss") + ".mp4";
        new VideoCropper()
                .setStartTime(startPosition)
                .setEndTime(endPosition)
                .setInputPath(inputPath)
                .setName(StoragePaths.getCacheDirectory())
                .setOutputPath(outputPath)
                .save();
        // Resetting both bounds returns the record button to its first-tap behaviour.
        startPosition = endPosition = -1;
        //结束剪辑
        setButtonsEnabled(true, true);
        //抓取屏幕画面
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTvClick.setVisibility(View.GONE);
                // Hides the countdown label, then extracts frames from the new clip and shows the
                // one stored under key 0; a null map leaves the buttons as re-enabled above.
                VideoUtils.getInstance(getAppContext()).extractFrames(
                        Arrays.asList(outputPath), new VideoUtils.FramesCallback() {
                            @Override
                            public void onFramesExtracted(Map<Integer, Bitmap> bitmaps) {
                                if (bitmaps != null) {
                                    mIvFrame.setVisibility(View.VISIBLE);
                                    mIvFrame.setImageBitmap(bitmaps.get(0));
                                    showCapturedFrame();
                                }
                            }
                        });
            }
        }, 500);
    }

    /**
     * true starts a countdown over the rest of the video and shows its label; false only cancels
     * it and expects recordTimer to have been created by an earlier true call.
     */
    private void setCountdownRunning(boolean isRunning) {
        if (isRunning) {
            // Whole seconds left, truncated: duration 65400 ms at position 10000 ms gives 55, so
            // the timer runs 55000 ms and ends no later than the video; with under one second left
            // it gets 0 and finishes immediately.
            int remainingSeconds = (int) ((mVideoView.getDuration() - mVideoView.getCurrentPosition()) / 1000);
            recordTimer = new ClipCountDownTimer(remainingSeconds * 1000, 1000);
            recordTimer.start();
            mTvClick.setVisibility(View.VISIBLE);
        }else {
            recordTimer.cancel();
        }
    }

    /**
     * pictureEnabled controls the picture button's icon and clickability, and recordEnabled does
     * the same for the record button. For example, (false, true) during recording leaves only the stop
     * action available.
     */
    private void setButtonsEnabled(boolean pictureEnabled, boolean recordEnabled) {
        if (pictureEnabled) {
            mIvPicture.setImageResource(R.mipmap.icon_take_ok);
        } else {
            mIvPicture.setImageResource(R.mipmap.icon_take_no);
        }
        mLlPicture.setClickable(pictureEnabled);

        if (recordEnabled){
            mIvVideo.setImageResource(R.mipmap.icon_record_ok);
        }else {
            mIvVideo.setImageResource(R.mipmap.icon_record_no);
        }
        mLlVideo.setClickable(recordEnabled);
    }

    private void showCapturedFrame() {
        // Built on first use and reused; the set shares one interpolator between the alpha and
        // scale animations loaded from resources.
        if (frameAnimation == null) {
            AlphaAnimation animAlpha = (AlphaAnimation) AnimationUtils.loadAnimation(getAppContext(), R.anim.alpha_white);
            ScaleAnimation animScale = (ScaleAnimation) AnimationUtils.loadAnimation(getAppContext(), R.anim.scale_white);
            frameAnimation = new AnimationSet(true);
            frameAnimation.addAnimation(animAlpha);
            frameAnimation.addAnimation(animScale);
            // fillAfter keeps the last animation frame on screen until clearAnimation below.
            frameAnimation.setFillAfter(true);
            frameAnimation.setRepeatMode(Animation.RESTART);
        }
        mIvFrame.startAnimation(frameAnimation);
        // After 1500 ms the frame is hidden, the animation cleared so the next capture starts
        // fresh, and both capture buttons enabled again.
        mIvFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIvFrame.setVisibility(View.GONE);
                mIvFrame.clearAnimation();
                setButtonsEnabled(true, true);
            }
        }, 1500);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //竖屏
        if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
            mVideoView.setMediaController(null);
            mLlOperate.setVisibility(View.VISIBLE);
            mTitleLayout.setVisibility(View.VISIBLE);
            mIvAll.setVisibility(View.VISIBLE);
            final WindowManager.LayoutParams params = window.getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(params);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else { //横屏
            mVideoView.setMediaController(mediaController);
            mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
            mLlOperate.setVisibility(View.GONE);
            mTitleLayout.setVisibility(View.GONE);
            mIvAll.setVisibility(View.GONE);
            final WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(attrs);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
            setRequestedOrientation(orientation);
        } else
            super.onBackPressed();
    }

    /**
     * Downloads videoPath, saves the body through FileUtil under videoName and then plays
     * localPath; any failure shows a toast and closes the screen.
     */
    private void downloadVideo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both subscription and observation run on the io scheduler, so every observer
                // callback runs off the main thread and posts view work with runOnUiThread.
                RetrofitManager.getApiService().downloadFile(videoPath)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(new Observer<ResponseBody>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {

                            }

                            @Override
                            public void onNext(ResponseBody responseBody) {
                                saveVideo(responseBody);
                            }

                            public void saveVideo(ResponseBody body) {
                                FileUtil.saveResponseToFile(getAppContext(), body, videoName, new ResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean result) {
                                        // The flag is set before playback so the next visit with
                                        // the same name takes the cached branch in initData.
                                        PreferenceUtil.putBoolean(videoName, true);
                                        //播放视频
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The activity may have been destroyed during the
                                                // download, leaving the bound view null; then
                                                // nothing is played.
                                                if (mVideoView != null) {
                                                    mVideoView.setVideoPath(localPath);
                                                    mVideoView.resume();
                                                    mVideoView.start();
                                                    //隐藏缓冲进度条
                                                    mRlBuffer.setVisibility(View.GONE);
                                                    if (timer != null)
                                                        timer.cancel();
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(int failureCode, String errorMsg) {
                                        Logger.e("下载失败");
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.show(getAppContext(), "播放失败");
                                                finish();
                                            }
                                        });
                                    }
                                });
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (e != null)
                                    Logger.e("下载失败 \r\n " + e.getMessage());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show(getAppContext(), "播放失败");
                                        finish();
                                    }
                                });
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        }).start();
    }

    /**
     * Counts the clip time up on mTvClick while counting down the remaining video time, and ends
     * the clip itself when that time runs out.
     */
    public class ClipCountDownTimer extends CountDownTimer {
        /**
         * Shown value in milliseconds, starting at 1000 and growing by 1000 each tick regardless
         * of millisUntilFinished, so the label shows elapsed rather than remaining time.
         */
        int elapsed = 1000;

        public ClipCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mTvClick.setText(StringUtils.generateTime(elapsed));
            elapsed += 1000;
        }

        @Override
        public void onFinish() {
            // Takes the end position from the player and saves without the button-disabling step
            // of the second tap; saveClip re-enables both buttons anyway.
            endPosition = mVideoView.getCurrentPosition();
            saveClip();
        }
    }

}
