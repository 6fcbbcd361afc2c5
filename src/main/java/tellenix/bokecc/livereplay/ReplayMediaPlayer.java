/*
 * Adapter that exposes an IjkMediaPlayer through the IMediaPlayer interface, forwarding each
 * interface method unchanged to a single wrapped instance. Its own work is configuration: the
 * constructor silences native logging and calls init, which turns on frame dropping,
 * speed-adjusted audio, accurate seeking and MediaCodec video decoding. reset calls init again, so
 * the freshly reset player gets the same options. It adds speed get/set and a seek-at-start option
 * that IMediaPlayer lacks. Listeners, data sources and surfaces go straight to the wrapped player,
 * so its threading and state rules apply unchanged.
 */
package tellenix.bokecc.livereplay;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.MediaInfo;
import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * An {@link IMediaPlayer} wrapping {@link IjkMediaPlayer}.
 * This class mainly is used for add some settings.
 */
final class ReplayMediaPlayer implements IMediaPlayer {
    /**
     * The only state this wrapper holds; every call acts on this instance directly.
     */
    private final IjkMediaPlayer mediaPlayer;

    /* package */ ReplayMediaPlayer() {
        // The default path creates a new native player; the other constructor takes one from the
        // caller and configures it the same way.
        this(new IjkMediaPlayer());
    }

    /* package */ ReplayMediaPlayer(IjkMediaPlayer ijkMediaPlayer) {
        mediaPlayer = ijkMediaPlayer;
        // native_setLogLevel is static, so this silences logging for every IjkMediaPlayer in the
        // process, not just this one.
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
        // Options are applied at construction, before any data source is set or prepared.
        init();
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public String getDataSource() {
        return mediaPlayer.getDataSource();
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public MediaInfo getMediaInfo() {
        return mediaPlayer.getMediaInfo();
    }

    /**
     * Reads the current playback rate from the wrapped player; pairs with setSpeed.
     */
    public float getSpeed() {
        return mediaPlayer.getSpeed(0f);
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        return mediaPlayer.getTrackInfo();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public int getVideoSarDen() {
        return mediaPlayer.getVideoSarDen();
    }

    @Override
    public int getVideoSarNum() {
        return mediaPlayer.getVideoSarNum();
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    /**
     * Public and repeatable: both the constructor and reset call it, and each call applies the
     * same four option values again.
     */
    public void init() {
        // enable framedrop
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1L);
        // enable change sound speed
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1L);
        // enable accurate seek
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1L);

        // using mediacodec
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "mediacodec-all-videos", 1L);
    }

    @Override
    public boolean isLooping() {
        return mediaPlayer.isLooping();
    }

    @Override
    @Deprecated
    public boolean isPlayable() {
        return mediaPlayer.isPlayable();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void pause() throws IllegalStateException {
        mediaPlayer.pause();
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        mediaPlayer.prepareAsync();
    }

    @Override
    public void release() {
        // Frees the wrapped player; the field is final, so any further playback needs a new
        // ReplayMediaPlayer.
        mediaPlayer.release();
    }

    @Override
    public void reset() {
        mediaPlayer.reset();
        // Reapply the player and codec options after reset, so a reused player keeps the same
        // configuration.
        init();
    }

    /**
     * Set this option if you want to seek at start of playing.
     *
     * @param position location to play
     */
    public void seekAtStart(long position) {
        // This is stored as a player option, not performed as a seek, so it belongs before
        // prepareAsync; init does not restore it, so callers must set it again after reset if they
        // still need it.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "seek-at-start", position);
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        // The position is in milliseconds, the same unit as getCurrentPosition and getDuration.
        mediaPlayer.seekTo(msec);
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        mediaPlayer.setAudioStreamType(streamtype);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mediaPlayer.setDataSource(context, uri);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mediaPlayer.setDataSource(context, uri, headers);
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException {
        mediaPlayer.setDataSource(fd);
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mediaPlayer.setDataSource(path);
    }

    @Override
    public void setDataSource(IMediaDataSource mediaDataSource) {
        mediaPlayer.setDataSource(mediaDataSource);
    }

    /**
     * setDisplay and setSurface are two ways of handing the player its video output target.
     */
    @Override
    public void setDisplay(SurfaceHolder sh) {
        mediaPlayer.setDisplay(sh);
    }

    @Override
    @Deprecated
    public void setKeepInBackground(boolean keepInBackground) {
        mediaPlayer.setKeepInBackground(keepInBackground);
    }

    @Override
    @Deprecated
    public void setLogEnabled(boolean enable) {
        mediaPlayer.setLogEnabled(enable);
    }

    @Override
    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mediaPlayer.setOnBufferingUpdateListener(listener);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mediaPlayer.setOnCompletionListener(listener);
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mediaPlayer.setOnErrorListener(listener);
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mediaPlayer.setOnInfoListener(listener);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mediaPlayer.setOnPreparedListener(listener);
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mediaPlayer.setOnSeekCompleteListener(listener);
    }

    @Override
    public void setOnTimedTextListener(OnTimedTextListener listener) {
        mediaPlayer.setOnTimedTextListener(listener);
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mediaPlayer.setOnVideoSizeChangedListener(listener);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    /**
     * Audio follows the new rate because init turns on soundtouch.
     */
    public void setSpeed(float speed) {
        mediaPlayer.setSpeed(speed);
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    @Deprecated
    public void setWakeMode(Context context, int mode) {
        mediaPlayer.setWakeMode(context, mode);
    }

    @Override
    public void start() throws IllegalStateException {
        mediaPlayer.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        mediaPlayer.stop();
    }
}
