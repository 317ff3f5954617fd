/*
 * Plays one video stream through an NEVideoView and passes the player's events on to a
 * VideoPlayerProxy. The constructor sets up the view: buffer strategy, software decoding, no
 * background playback, and the prepared, error, completion and info listeners, which each log the
 * event and hand it to the proxy. openVideo loads the current path into the view.
 * postReopenVideoTask schedules reopenVideoRunnable on a main-looper Handler, and the isOpenTask
 * flag keeps at most one reopen pending. The runnable clears the flag and reopens unless the proxy
 * reports it is disconnected.
 */
package cn.com.daltator.om.module.live.media.ne;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import cn.com.daltator.om.utils.LogUtil;

import com.netease.neliveplayer.sdk.NELivePlayer;

/**
 *
 * 网易视频播放器
 *
 */
public class VideoPlayer {
    private final String TAG = "NEVideoPlayer";
    private String videoPath;
    private Handler handler;
    /**
     * True from when postReopenVideoTask posts the runnable until the runnable runs or
     * clearReopenVideoTask removes it; while true, further posts are ignored.
     */
    protected boolean isOpenTask;
    /**
     * Delay in milliseconds (10000 ms = 10 s) tied to errors; in this class it only appears in the
     * error log message.
     */
    public static final int VIDEO_ERROR_REOPEN_TIMEOUT = 10000;
    /**
     * Delay in milliseconds (30000 ms = 30 s) tied to completion; in this class it only appears in
     * the completion log message.
     */
    public static final int VIDEO_COMPLETED_REOPEN_TIMEOUT = 30000;
    /**
     * Private and only set here, so onActivityResume and onActivityPause never take their
     * early-return branch.
     */
    private boolean pauseInBackgroud = true;
    private VideoPlayerProxy proxy;
    private boolean isHardWare = false;           //是否开启硬件解码

    private NEVideoView videoView;

    /**
     * mMediaController is not stored or passed to the view; the listeners are registered here, so
     * every player event reaches the proxy from construction on.
     */
    public VideoPlayer(Context context, NEVideoView videoView, NEMediaController mMediaController, String videoPath, int bufferStrategy, VideoPlayerProxy proxy) {
        // Bound to the main looper, so the reopen runnable always runs on the UI thread, whatever
        // thread posts it.
        this.handler = new Handler(context.getMainLooper());
        this.videoView = videoView;
        this.videoPath = videoPath;
        this.proxy = proxy;
        videoView.setBufferStrategy(bufferStrategy);
        videoView.setHardwareDecoder(isHardWare);
        videoView.setEnableBackgroundPlay(false);
        videoView.setOnErrorListener(onVideoErrorListener);
        videoView.setOnPreparedListener(onVideoPreparedListener);
        videoView.setOnCompletionListener(onCompletionListener);
        videoView.setOnInfoListener(onInfoListener);
        videoView.setVisibility(View.VISIBLE);
    }

    public VideoPlayer(Context context, NEVideoView videoView, String videoPath, int bufferStrategy, VideoPlayerProxy proxy) {
        this(context, videoView, null, videoPath, bufferStrategy, proxy);
    }

    /**
     * 设置播放地址
     *
     * @param videoPath
     */
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * Calls start on the view only when the view does not report itself paused; a null view is
     * skipped.
     */
    public void onActivityResume() {
        if (pauseInBackgroud == false) {
            return;
        }
        if (videoView != null) {
            if (!this.videoView.isPaused()) {
                videoView.start();
            }
        }
    }

    public void onActivityPause() {
        if (pauseInBackgroud == false) {
            return;
        }
        if (videoView != null) {
            videoView.pause();
        }
    }

    public void resetVideo() {
        resetResource();
    }

    public void closeVideo() {
        if (videoView != null) {
            this.videoView.close();
        }
    }

    /**
     * Releases the view's player; openVideo must run again before anything plays.
     */
    public void resetResource() {
        if (videoView != null) {
            videoView.release();
        }
    }

    /**
     * 播放视频
     */
    public void openVideo() {
        // Does not check videoView for null, unlike the lifecycle methods; the path given last
        // through setVideoPath or the constructor is used.
        videoView.setVideoPath(videoPath);
        LogUtil.i(TAG, "open video, path=" + videoPath);
    }

    /**
     * 延迟timeout时间 重新打开
     *
     * @param timeout 连接timeout重新连接
     */
    public void postReopenVideoTask(long timeout) {
        // Example: calling this with 10000 and then with 30000 before the first fires schedules
        // only the first, 10 s reopen.
        if (!isOpenTask) {
            isOpenTask = true;
            handler.postDelayed(reopenVideoRunnable, timeout);
        }
    }

    /**
     * Resetting the flag lets the next postReopenVideoTask call schedule a new reopen.
     */
    private void clearReopenVideoTask() {
        LogUtil.i(TAG, "clear reopen task");
        handler.removeCallbacks(reopenVideoRunnable);
        isOpenTask = false;
    }

    /**
     * video 播放器准备好
     */
    private NELivePlayer.OnPreparedListener onVideoPreparedListener = new NELivePlayer.OnPreparedListener() {
        @Override
        public void onPrepared(NELivePlayer neLivePlayer) {
            LogUtil.i(TAG, "video on prepared");
            // The proxy is used without a null check, so it must be supplied to the constructor.
            proxy.onPrepared();
        }
    };

    /**
     * video 播放器发生错误
     */
    private NELivePlayer.OnErrorListener onVideoErrorListener = new NELivePlayer.OnErrorListener() {
        @Override
        public boolean onError(NELivePlayer neLivePlayer, int i, int i1) {
            LogUtil.i(TAG, "video on error, post delay reopen task, delay " + VIDEO_ERROR_REOPEN_TIMEOUT);
            proxy.onError();
            return true;
        }
    };

    /**
     * video 播放结束
     */
    private NELivePlayer.OnCompletionListener onCompletionListener = new NELivePlayer.OnCompletionListener() {
        @Override
        public void onCompletion(NELivePlayer neLivePlayer) {
            LogUtil.i(TAG, "video on completed, post delay reopen task, delay " + VIDEO_COMPLETED_REOPEN_TIMEOUT);
            proxy.onCompletion();
        }
    };

    private NELivePlayer.OnInfoListener onInfoListener = new NELivePlayer.OnInfoListener() {
        @Override
        public boolean onInfo(NELivePlayer neLivePlayer, int i, int i1) {

            LogUtil.i(TAG, "video on info, what:" + i);
            proxy.onInfo(neLivePlayer, i, i1);
            return false;
        }
    };

    /**
     * 视频重连 runnable
     */
    private Runnable reopenVideoRunnable = new Runnable() {

        @Override
        public void run() {
            // The flag is cleared before the disconnected check, so a new reopen can be posted
            // even when this run skips reopening.
            isOpenTask = false;
            if(proxy.isDisconnected()){
                LogUtil.i(TAG, "reopen video task run but disconnected");
            }else {
                LogUtil.i(TAG, "reopen video task run");
                openVideo();
            }
        }
    };

    public interface SwitchProxy{
        void onPrevious();//切换到上一条
        void onNext(boolean isAutoPlay); //切换到下一条 isAutoPlay表示是否自动下一条
    }

    public interface VideoPlayerProxy{
        void onPrepared();
        void onError();
        void onCompletion();
        boolean isDisconnected();
        void onInfo(NELivePlayer neLivePlayer, int what, int extra);
    }


}
