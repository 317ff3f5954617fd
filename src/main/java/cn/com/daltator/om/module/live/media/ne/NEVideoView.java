package cn.com.daltator.om.module.live.media.ne;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.netease.neliveplayer.sdk.NELivePlayer;

/**
 * 网易播放器视图：包装一个 NELivePlayer，子视图 0 是视频画面，其后是控制层。
 * Holds the media type ("livestream", "videoondemand", "audio" or "loading"), forwards the
 * player's callbacks to the listeners, and drives the attached NEMediaController and buffering
 * indicator. With background play off, playback pauses when the screen turns off.
 */
public class NEVideoView extends FrameLayout {

    protected Context mContext;

    private String mMediaType = "";
    private String mPath;
    private int mBufferStrategy = NELivePlayer.NELPANTIJITTER;
    private boolean mHardwareDecoder;
    private boolean mEnableBackgroundPlay;
    private boolean mMute;
    private boolean mIsPaused;

    private NELivePlayer mMediaPlayer;
    private NEMediaController mMediaController;
    private View mBufferingIndicator;
    private View mRenderView;

    private NELivePlayer.OnPreparedListener mOnPreparedListener;
    private NELivePlayer.OnErrorListener mOnErrorListener;
    private NELivePlayer.OnCompletionListener mOnCompletionListener;
    private NELivePlayer.OnInfoListener mOnInfoListener;

    private boolean mReceiverRegistered;
    private final BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 关闭后台播放时，锁屏即暂停
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && !mEnableBackgroundPlay && isPlaying()) {
                pause();
            }
        }
    };

    public NEVideoView(Context context) {
        super(context);
        initVideoView(context);
    }

    public NEVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public NEVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }

    public NEVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initVideoView(context);
    }

    private void initVideoView(Context context) {
        mContext = context;
        initRenderView();
    }

    /**
     * (Re)creates the video surface as child 0.
     */
    public void initRenderView() {
        if (mRenderView != null && mRenderView.getParent() == this) {
            removeView(mRenderView);
        }
        mRenderView = new View(getContext());
        mRenderView.setBackgroundColor(Color.BLACK);
        addView(mRenderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMediaType(String mediaType) {
        mMediaType = mediaType;
    }

    public String getMediaType() {
        return mMediaType;
    }

    public void setBufferStrategy(int bufferStrategy) {
        mBufferStrategy = bufferStrategy;
    }

    public void setHardwareDecoder(boolean hardwareDecoder) {
        mHardwareDecoder = hardwareDecoder;
    }

    public void setEnableBackgroundPlay(boolean enable) {
        mEnableBackgroundPlay = enable;
    }

    public void setOnPreparedListener(NELivePlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnErrorListener(NELivePlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnCompletionListener(NELivePlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnInfoListener(NELivePlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setBufferingIndicator(View bufferingIndicator) {
        mBufferingIndicator = bufferingIndicator;
    }

    public void setMediaController(NEMediaController controller) {
        mMediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
        }
    }

    public NEMediaController getMediaController() {
        return mMediaController;
    }

    public NELivePlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * 设置播放地址并打开：准备完成后自动开始播放。
     */
    public void setVideoPath(String path) {
        mPath = path;
        openVideo();
    }

    private void openVideo() {
        release();
        mIsPaused = false;
        showBuffering(true);
        if (!mEnableBackgroundPlay) {
            registerBroadCast();
        }
        mMediaPlayer = NELivePlayer.create();
        mMediaPlayer.setBufferStrategy(mBufferStrategy);
        mMediaPlayer.setHardwareDecoder(mHardwareDecoder);
        mMediaPlayer.setLiveStream("livestream".equals(mMediaType));
        mMediaPlayer.setMute(mMute);
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnErrorListener(mErrorListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnInfoListener(mInfoListener);
        mMediaPlayer.setDataSource(mPath);
        mMediaPlayer.prepareAsync();
    }

    private final NELivePlayer.OnPreparedListener mPreparedListener = new NELivePlayer.OnPreparedListener() {
        @Override
        public void onPrepared(NELivePlayer player) {
            showBuffering(false);
            player.start();
            if (mMediaController != null) {
                mMediaController.updateViews();
            }
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(player);
            }
        }
    };

    private final NELivePlayer.OnErrorListener mErrorListener = new NELivePlayer.OnErrorListener() {
        @Override
        public boolean onError(NELivePlayer player, int what, int extra) {
            showBuffering(false);
            if (mMediaController != null) {
                mMediaController.updateViews();
            }
            return mOnErrorListener != null && mOnErrorListener.onError(player, what, extra);
        }
    };

    private final NELivePlayer.OnCompletionListener mCompletionListener = new NELivePlayer.OnCompletionListener() {
        @Override
        public void onCompletion(NELivePlayer player) {
            if (mMediaController != null) {
                mMediaController.updateViews();
            }
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(player);
            }
        }
    };

    private final NELivePlayer.OnInfoListener mInfoListener = new NELivePlayer.OnInfoListener() {
        @Override
        public boolean onInfo(NELivePlayer player, int what, int extra) {
            if (what == NELivePlayer.NELP_BUFFERING_START) {
                showBuffering(true);
            } else if (what == NELivePlayer.NELP_BUFFERING_END) {
                showBuffering(false);
            }
            return mOnInfoListener != null && mOnInfoListener.onInfo(player, what, extra);
        }
    };

    private void showBuffering(boolean show) {
        if (mBufferingIndicator != null) {
            mBufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void start() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
        mIsPaused = false;
        if (mMediaController != null) {
            mMediaController.updateViews();
        }
    }

    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
        mIsPaused = true;
        if (mMediaController != null) {
            mMediaController.updateViews();
        }
    }

    /**
     * True after pause() until the next start() or open.
     */
    public boolean isPaused() {
        return mIsPaused;
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public void seekTo(long msec) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(msec);
        }
    }

    /**
     * 当前播放位置（毫秒），无播放器时为 0
     */
    public int getCurrentPosition() {
        return mMediaPlayer == null ? 0 : (int) mMediaPlayer.getCurrentPosition();
    }

    /**
     * 总时长（毫秒），直播或无播放器时为 0
     */
    public int getDuration() {
        return mMediaPlayer == null ? 0 : (int) mMediaPlayer.getDuration();
    }

    public void setMute(boolean mute) {
        mMute = mute;
        if (mMediaPlayer != null) {
            mMediaPlayer.setMute(mute);
        }
    }

    /**
     * 停止播放并释放播放器
     */
    public void close() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        release();
        mIsPaused = false;
        showBuffering(false);
    }

    /**
     * 释放播放器
     */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mMediaController != null) {
            mMediaController.updateViews();
        }
    }

    private void registerBroadCast() {
        if (!mReceiverRegistered) {
            getContext().registerReceiver(mScreenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
            mReceiverRegistered = true;
        }
    }

    public void unRegisterBroadCast() {
        if (mReceiverRegistered) {
            getContext().unregisterReceiver(mScreenReceiver);
            mReceiverRegistered = false;
        }
    }
}
