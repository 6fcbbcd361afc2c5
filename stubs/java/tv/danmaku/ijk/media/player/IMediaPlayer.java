package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * STAND-IN for ijkplayer's IMediaPlayer (not served here): the player interface with its
 * callbacks. {@link IjkMediaPlayer} is the one implementation.
 */
public interface IMediaPlayer {
    /**
     * Only five of ijkplayer's info and error codes are declared here, with the library's values;
     * ijkplayer's IMediaPlayer also declares others, such as MEDIA_INFO_UNKNOWN and
     * MEDIA_ERROR_SERVER_DIED.
     */
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;
    int MEDIA_ERROR_UNKNOWN = 1;
    int MEDIA_ERROR_IO = -1004;

    int getAudioSessionId();

    long getCurrentPosition();

    String getDataSource();

    long getDuration();

    MediaInfo getMediaInfo();

    ITrackInfo[] getTrackInfo();

    int getVideoHeight();

    int getVideoSarDen();

    int getVideoSarNum();

    int getVideoWidth();

    boolean isLooping();

    @Deprecated
    boolean isPlayable();

    boolean isPlaying();

    void pause() throws IllegalStateException;

    void prepareAsync() throws IllegalStateException;

    void release();

    void reset();

    void seekTo(long msec) throws IllegalStateException;

    void setAudioStreamType(int streamtype);

    void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException;

    void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setDataSource(IMediaDataSource mediaDataSource);

    void setDisplay(SurfaceHolder sh);

    @Deprecated
    void setKeepInBackground(boolean keepInBackground);

    @Deprecated
    void setLogEnabled(boolean enable);

    void setLooping(boolean looping);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnTimedTextListener(OnTimedTextListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setScreenOnWhilePlaying(boolean screenOn);

    void setSurface(Surface surface);

    void setVolume(float leftVolume, float rightVolume);

    @Deprecated
    void setWakeMode(Context context, int mode);

    void start() throws IllegalStateException;

    void stop() throws IllegalStateException;

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnTimedTextListener {
        /**
         * The text arrives as a String in this stub, whereas ijkplayer passes it as an
         * IjkTimedText object.
         */
        void onTimedText(IMediaPlayer mp, String text);
    }
}
