/*
 * Imitates ijkplayer's player by the clock instead of decoding: prepareAsync reads the source as a
 * JSON text with duration, width and height on a worker thread and hands the result to the
 * creating looper, which fires the size, buffering, prepared and rendering-start callbacks and may
 * start playback itself. The position then advances from uptime times speed, and seeks, pauses and
 * the end check rebase it. A generation counter drops prepare results that arrive after reset,
 * release or a new source.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * STAND-IN for ijkplayer's IjkMediaPlayer (not served here; decoding and rendering are a device's
 * work). It "plays" by the clock: the media named by the data source (an http or file URL, a path,
 * a file descriptor or an {@link IMediaDataSource}) is a JSON text
 * {@code {"duration": ms, "width": px, "height": px}} (no duration: a live stream without an end).
 * prepareAsync reads it on a worker thread; the position then moves with
 * {@link SystemClock#uptimeMillis()} times the speed while playing. Callbacks come on the looper the
 * player was created on: prepared (then it starts by itself unless the player option
 * "start-on-prepared" is 0), video size, buffering 100%, rendering start on the first frame,
 * buffering start/end around a seek, seek complete, completion at the end, error when the media
 * cannot be read. start and seekTo outside a playable state are ignored.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int IJK_LOG_SILENT = 8;
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private static final int IDLE = 0, INITIALIZED = 1, PREPARING = 2, PREPARED = 3, STARTED = 4,
            PAUSED = 5, COMPLETED = 6, STOPPED = 7, END = 8;

    private final Handler handler;
    private final Map<String, Long> playerOptions = new HashMap<>();
    private int state = IDLE;
    /** Counts data sources, so a prepare that finishes after a reset is dropped. */
    private int generation;
    private String dataSource;
    private InputStream pendingStream;
    private long duration;
    private int videoWidth, videoHeight;
    private long basePosition;
    private long baseTime;
    private float speed = 1f;
    private boolean looping;
    private boolean renderingStarted;
    private Surface surface;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            onEndCheck();
        }
    };

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /**
     * The level is ignored in this stub, unlike ijkplayer, which passes it to its native logger.
     */
    public static void native_setLogLevel(int level) {
        // nothing is logged by the stand-in
    }

    /**
     * Only player-category options are kept in this stub, and only "start-on-prepared" and
     * "seek-at-start" are read back; ijkplayer hands options of every category to its native
     * player.
     */
    public synchronized void setOption(int category, String name, long value) {
        if (category == OPT_CATEGORY_PLAYER) {
            playerOptions.put(name, value);
        }
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public synchronized long getCurrentPosition() {
        if (state == STARTED) {
            long position = basePosition + (long) ((SystemClock.uptimeMillis() - baseTime) * speed);
            return duration > 0 ? Math.min(position, duration) : position;
        }
        return basePosition;
    }

    @Override
    public synchronized String getDataSource() {
        return dataSource;
    }

    @Override
    public synchronized long getDuration() {
        return duration;
    }

    @Override
    public MediaInfo getMediaInfo() {
        // Fixed names in this stub; ijkplayer fills the decoder names from the prepared media's
        // native metadata.
        MediaInfo info = new MediaInfo();
        info.mMediaPlayerName = "ijkplayer";
        info.mVideoDecoder = "clock";
        info.mAudioDecoder = "clock";
        return info;
    }

    public synchronized float getSpeed(float defaultSpeed) {
        return state == IDLE || state == END ? defaultSpeed : speed;
    }

    public synchronized void setSpeed(float newSpeed) {
        basePosition = getCurrentPosition();
        baseTime = SystemClock.uptimeMillis();
        speed = newSpeed;
        scheduleEndCheck();
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        // Always empty in this stub, while ijkplayer builds one entry per stream of the prepared
        // media.
        return new ITrackInfo[0];
    }

    @Override
    public synchronized int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public int getVideoSarDen() {
        // Fixed at 1:1 in this stub, as is the numerator below; ijkplayer reports the video
        // stream's sample aspect ratio.
        return 1;
    }

    @Override
    public int getVideoSarNum() {
        return 1;
    }

    @Override
    public synchronized int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public synchronized boolean isLooping() {
        return looping;
    }

    @Override
    @Deprecated
    public boolean isPlayable() {
        return true;
    }

    @Override
    public synchronized boolean isPlaying() {
        return state == STARTED;
    }

    @Override
    public synchronized void pause() throws IllegalStateException {
        if (state == STARTED) {
            basePosition = getCurrentPosition();
            state = PAUSED;
            handler.removeCallbacks(endCheck);
        }
    }

    @Override
    public synchronized void prepareAsync() throws IllegalStateException {
        if (state != INITIALIZED && state != STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = PREPARING;
        final int myGeneration = generation;
        final String source = dataSource;
        final InputStream stream = pendingStream;
        new Thread("ijk prepare") {
            @Override
            public void run() {
                JSONObject media = null;
                try {
                    media = new JSONObject(readAll(stream != null ? stream : open(source)));
                } catch (Exception e) {
                    media = null;
                }
                final JSONObject result = media;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPrepareResult(myGeneration, result);
                    }
                });
            }
        }.start();
    }

    private void onPrepareResult(int myGeneration, JSONObject media) {
        synchronized (this) {
            if (myGeneration != generation || state != PREPARING) return;
            if (media == null) {
                state = IDLE;
            } else {
                duration = Math.max(0, media.optLong("duration"));
                videoWidth = media.optInt("width");
                videoHeight = media.optInt("height");
                basePosition = Math.min(optionOf("seek-at-start", 0L), duration > 0 ? duration : Long.MAX_VALUE);
                renderingStarted = false;
                state = PREPARED;
            }
        }
        if (media == null) {
            if (onErrorListener == null || !onErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO)) {
                if (onCompletionListener != null) onCompletionListener.onCompletion(this);
            }
            return;
        }
        if (onVideoSizeChangedListener != null && videoWidth > 0) {
            onVideoSizeChangedListener.onVideoSizeChanged(this, videoWidth, videoHeight, 1, 1);
        }
        if (onBufferingUpdateListener != null) onBufferingUpdateListener.onBufferingUpdate(this, 100);
        if (onPreparedListener != null) onPreparedListener.onPrepared(this);
        if (state == PREPARED && optionOf("start-on-prepared", 1L) != 0) {
            start();
        }
    }

    private synchronized long optionOf(String name, long defaultValue) {
        Long value = playerOptions.get(name);
        return value == null ? defaultValue : value;
    }

    private static InputStream open(String source) throws IOException {
        if (source.contains("://")) {
            return new URL(source).openStream();
        }
        return new FileInputStream(new File(source));
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    @Override
    public synchronized void release() {
        handler.removeCallbacksAndMessages(null);
        generation++;
        state = END;
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onSeekCompleteListener = null;
        onVideoSizeChangedListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    @Override
    public synchronized void reset() {
        handler.removeCallbacksAndMessages(null);
        generation++;
        state = IDLE;
        dataSource = null;
        pendingStream = null;
        duration = 0;
        videoWidth = 0;
        videoHeight = 0;
        basePosition = 0;
        speed = 1f;
        playerOptions.clear();
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        synchronized (this) {
            if (state != PREPARED && state != STARTED && state != PAUSED && state != COMPLETED) return;
            long position = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
            basePosition = position;
            baseTime = SystemClock.uptimeMillis();
            if (state == COMPLETED) state = PAUSED;
            scheduleEndCheck();
        }
        if (onInfoListener != null) onInfoListener.onInfo(this, MEDIA_INFO_BUFFERING_START, 0);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                if (onInfoListener != null) onInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_BUFFERING_END, 0);
            }
        });
    }

    @Override
    public void setAudioStreamType(int streamtype) {
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        setDataSource(context, uri, null);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if ("content".equals(uri.getScheme())) {
            setSource(uri.toString(), context.getContentResolver().openInputStream(uri));
        } else {
            setDataSource(uri.toString());
        }
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException {
        setSource(fd.toString(), new FileInputStream(fd));
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (path == null) throw new IllegalArgumentException("path is null");
        setSource(path, null);
    }

    @Override
    public void setDataSource(final IMediaDataSource mediaDataSource) {
        setSource(mediaDataSource.toString(), new InputStream() {
            private long position;

            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) > 0 ? one[0] & 0xff : -1;
            }

            @Override
            public int read(byte[] buffer, int offset, int size) throws IOException {
                int n = mediaDataSource.readAt(position, buffer, offset, size);
                if (n > 0) position += n;
                return n;
            }

            @Override
            public void close() throws IOException {
                mediaDataSource.close();
            }
        });
    }

    private synchronized void setSource(String name, InputStream stream) {
        if (state != IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        generation++;
        dataSource = name;
        pendingStream = stream;
        state = INITIALIZED;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        setSurface(sh == null ? null : sh.getSurface());
    }

    @Override
    @Deprecated
    public void setKeepInBackground(boolean keepInBackground) {
    }

    @Override
    @Deprecated
    public void setLogEnabled(boolean enable) {
    }

    @Override
    public synchronized void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnTimedTextListener(OnTimedTextListener listener) {
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public synchronized void setSurface(Surface surface) {
        this.surface = surface;
    }

    /**
     * Both volumes are ignored in this stub, unlike ijkplayer, which applies them to playback.
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    @Override
    @Deprecated
    public void setWakeMode(Context context, int mode) {
    }

    @Override
    public void start() throws IllegalStateException {
        final boolean firstFrame;
        synchronized (this) {
            if (state != PREPARED && state != PAUSED && state != COMPLETED) return;
            if (state == COMPLETED) basePosition = 0;
            baseTime = SystemClock.uptimeMillis();
            state = STARTED;
            firstFrame = !renderingStarted;
            renderingStarted = true;
            scheduleEndCheck();
        }
        if (firstFrame && onInfoListener != null) {
            onInfoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    @Override
    public synchronized void stop() throws IllegalStateException {
        handler.removeCallbacksAndMessages(null);
        if (state != IDLE && state != END) {
            basePosition = getCurrentPosition();
            state = STOPPED;
        }
    }

    private synchronized void scheduleEndCheck() {
        handler.removeCallbacks(endCheck);
        if (state == STARTED && duration > 0) {
            handler.postDelayed(endCheck, (long) Math.ceil((duration - getCurrentPosition()) / speed));
        }
    }

    private void onEndCheck() {
        synchronized (this) {
            if (state != STARTED || getCurrentPosition() < duration) {
                scheduleEndCheck();
                return;
            }
            if (looping) {
                basePosition = 0;
                baseTime = SystemClock.uptimeMillis();
                scheduleEndCheck();
                return;
            }
            basePosition = duration;
            state = COMPLETED;
        }
        if (onCompletionListener != null) onCompletionListener.onCompletion(this);
    }
}
