/*
 * Stand-in for the NetEase live/VOD player SDK (NELivePlayer): not the real library, a plain
 * player written from the app's calls. It decodes nothing: it keeps the playback state and a
 * position that advances with the clock while playing, and reports prepared, buffering info,
 * errors and completion on the main looper.
 */
package com.netease.neliveplayer.sdk;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;

/**
 * One player instance per opened source. Duration and video size come from the file's metadata
 * when the source is a local file that has it; otherwise a video-on-demand source counts as
 * {@link #DEFAULT_DURATION_MS} long (1280x720, or no picture for audio) and a live stream has no
 * duration and never completes.
 */
public class NELivePlayer {

    /** Buffer strategies: low delay (live), top speed, anti-jitter (on demand). */
    public static final int NELPLOWDELAY = 0;
    public static final int NELPTOPSPEED = 1;
    public static final int NELPANTIJITTER = 2;

    /** Info codes: buffering started / ended. */
    public static final int NELP_BUFFERING_START = 701;
    public static final int NELP_BUFFERING_END = 702;

    /** Error code: the data source is empty or cannot be opened. */
    public static final int NELP_ERROR_OPEN = -10001;

    /** Length assumed for an on-demand source whose metadata cannot be read. */
    public static final long DEFAULT_DURATION_MS = 300000L;

    public interface OnPreparedListener {
        void onPrepared(NELivePlayer player);
    }

    public interface OnErrorListener {
        boolean onError(NELivePlayer player, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(NELivePlayer player);
    }

    public interface OnInfoListener {
        boolean onInfo(NELivePlayer player, int what, int extra);
    }

    private enum State { IDLE, PREPARING, PREPARED, STARTED, PAUSED, COMPLETED, ERROR, RELEASED }

    private final Handler handler = new Handler(Looper.getMainLooper());

    private State state = State.IDLE;
    private String path;
    private boolean liveStream;
    private int bufferStrategy = NELPANTIJITTER;
    private boolean hardwareDecoder;
    private boolean mute;
    private float speed = 1f;
    private long duration;
    private int videoWidth;
    private int videoHeight;
    /** Position at startedAt (ms). */
    private long basePosition;
    private long startedAt;

    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private OnCompletionListener onCompletionListener;
    private OnInfoListener onInfoListener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (state != State.STARTED) return;
            basePosition = duration;
            state = State.COMPLETED;
            if (onCompletionListener != null) onCompletionListener.onCompletion(NELivePlayer.this);
        }
    };

    public static NELivePlayer create() {
        return new NELivePlayer();
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfoListener = l;
    }

    public void setBufferStrategy(int strategy) {
        bufferStrategy = strategy;
    }

    public void setHardwareDecoder(boolean hardware) {
        hardwareDecoder = hardware;
    }

    /** A live stream has no duration and no end. */
    public void setLiveStream(boolean live) {
        liveStream = live;
    }

    public void setDataSource(String path) {
        this.path = path;
    }

    /** Opens the source; prepared (or an error) follows on the main looper. */
    public void prepareAsync() {
        if (state == State.RELEASED) return;
        state = State.PREPARING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != State.PREPARING) return;
                if (!open()) {
                    state = State.ERROR;
                    if (onErrorListener != null) onErrorListener.onError(NELivePlayer.this, NELP_ERROR_OPEN, 0);
                    return;
                }
                state = State.PREPARED;
                basePosition = 0;
                if (onPreparedListener != null) onPreparedListener.onPrepared(NELivePlayer.this);
            }
        });
    }

    /** Reads what can be known about the source; false when it cannot be opened. */
    private boolean open() {
        if (TextUtils.isEmpty(path)) return false;
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        boolean audio = isAudioPath(path);
        duration = liveStream ? 0 : DEFAULT_DURATION_MS;
        videoWidth = audio ? 0 : 1280;
        videoHeight = audio ? 0 : 720;
        if (scheme == null || "file".equals(scheme)) {
            File file = new File(scheme == null ? path : uri.getPath());
            if (!file.isFile()) return false;
            readMetadata(file.getAbsolutePath());
        }
        return true;
    }

    private static boolean isAudioPath(String path) {
        String p = path.toLowerCase();
        int q = p.indexOf('?');
        if (q >= 0) p = p.substring(0, q);
        return p.endsWith(".mp3") || p.endsWith(".m4a") || p.endsWith(".aac") || p.endsWith(".wav");
    }

    private void readMetadata(String file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (d != null && !liveStream) duration = Long.parseLong(d);
            if (w != null && h != null) {
                videoWidth = Integer.parseInt(w);
                videoHeight = Integer.parseInt(h);
            }
        } catch (Exception e) {
            // no readable metadata: keep the defaults
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /** Starts or resumes; the first start after prepare reports buffering start and end. */
    public void start() {
        if (state == State.PREPARED || state == State.PAUSED || state == State.COMPLETED) {
            boolean first = state == State.PREPARED;
            if (state == State.COMPLETED) basePosition = 0;
            startedAt = SystemClock.uptimeMillis();
            state = State.STARTED;
            scheduleCompletion();
            if (first) reportBuffering();
        }
    }

    public void pause() {
        if (state == State.STARTED) {
            basePosition = position();
            state = State.PAUSED;
            handler.removeCallbacks(completion);
        }
    }

    public boolean isPlaying() {
        return state == State.STARTED;
    }

    /** Jumps to the position (ms, kept inside the duration), reporting the buffering around it. */
    public void seekTo(long msec) {
        if (state != State.PREPARED && state != State.STARTED && state != State.PAUSED && state != State.COMPLETED) {
            return;
        }
        long target = Math.max(0, msec);
        if (duration > 0) target = Math.min(target, duration);
        basePosition = target;
        startedAt = SystemClock.uptimeMillis();
        if (state == State.COMPLETED) state = State.PAUSED;
        scheduleCompletion();
        reportBuffering();
    }

    public long getCurrentPosition() {
        if (state == State.IDLE || state == State.PREPARING || state == State.ERROR || state == State.RELEASED) {
            return 0;
        }
        return position();
    }

    public long getDuration() {
        return state == State.IDLE || state == State.PREPARING || state == State.ERROR || state == State.RELEASED ? 0 : duration;
    }

    public int getVideoWidth() {
        return state == State.IDLE || state == State.PREPARING ? 0 : videoWidth;
    }

    public int getVideoHeight() {
        return state == State.IDLE || state == State.PREPARING ? 0 : videoHeight;
    }

    public void setPlaybackSpeed(float speed) {
        if (speed <= 0) return;
        basePosition = position();
        startedAt = SystemClock.uptimeMillis();
        this.speed = speed;
        scheduleCompletion();
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void stop() {
        if (state == State.STARTED) basePosition = position();
        if (state != State.RELEASED) state = State.IDLE;
        handler.removeCallbacks(completion);
    }

    public void release() {
        state = State.RELEASED;
        handler.removeCallbacksAndMessages(null);
        onPreparedListener = null;
        onErrorListener = null;
        onCompletionListener = null;
        onInfoListener = null;
    }

    private long position() {
        long pos = basePosition;
        if (state == State.STARTED) {
            pos += (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
        }
        if (duration > 0 && pos > duration) pos = duration;
        return pos;
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (state == State.STARTED && duration > 0) {
            long left = (long) Math.ceil((duration - position()) / speed);
            handler.postDelayed(completion, Math.max(0, left));
        }
    }

    private void reportBuffering() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == State.RELEASED || onInfoListener == null) return;
                onInfoListener.onInfo(NELivePlayer.this, NELP_BUFFERING_START, 0);
                if (state != State.RELEASED && onInfoListener != null) {
                    onInfoListener.onInfo(NELivePlayer.this, NELP_BUFFERING_END, 0);
                }
            }
        });
    }
}
