/*
 * Plays the video named by the "path" intent extra in a full-screen window with no title bar.
 * initView sets the window flags. initData registers this activity as the player's buffering and
 * info listener, then loads and starts the video. While the player buffers, onInfo pauses playback
 * and shows the percentage and download-rate labels; onBufferingUpdate and the rate-change event
 * keep those labels current, and buffering end resumes playback and hides them.
 */
package com.ai.carcorder.mvp;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.ai.carcorder.BaseActivity;
import com.ai.carcorder.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

/**
 * 全屏播放 "path" 指定的视频，缓冲时显示缓冲进度和网速
 */
public class VideoAllScreenActivity extends BaseActivity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener {

    @BindView(R.id.videoView)
    VideoView mVideoView;
    @BindView(R.id.buffer_percent)
    TextView percentTv;
    @BindView(R.id.net_speed)
    TextView netSpeedTv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_all_screen;
    }

    @Override
    protected void initView() {
        // Android throws if a window feature is requested after content is added, so this only
        // works if initView runs before the layout is attached.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initData() {
        // Listeners are attached before setVideoPath so that buffering events from the very first
        // load reach this activity.
        mVideoView.setOnBufferingUpdateListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setVideoPath(getIntent().getStringExtra("path"));
        mVideoView.start();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The percent is shown as given, so 42 displays as "42%".
        percentTv.setText(percent + "%");
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // 缓冲时暂停，显示进度和网速
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                }
                percentTv.setVisibility(View.VISIBLE);
                netSpeedTv.setVisibility(View.VISIBLE);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                // Playback restarts whatever its state before buffering, so a video paused by hand
                // before buffering began also resumes here.
                mVideoView.start();
                percentTv.setVisibility(View.GONE);
                netSpeedTv.setVisibility(View.GONE);
                break;
            case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                // extra carries the rate for this event, so 256 displays as "256kb/s".
                netSpeedTv.setText(extra + "kb/s");
                break;
        }
        // Returning true reports every info event as handled, including the ones no case above
        // matches.
        return true;
    }

    @Override
    protected String getPageName() {
        return "全屏播放";
    }

    @Override
    protected void onDestroy() {
        // 解绑前释放播放器（super.onDestroy 会清空 mVideoView）
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
