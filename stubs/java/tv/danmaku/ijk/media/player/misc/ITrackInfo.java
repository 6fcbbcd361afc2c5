package tv.danmaku.ijk.media.player.misc;

/**
 * STAND-IN for ijkplayer's ITrackInfo (not served here): one track of the media.
 */
public interface ITrackInfo {
    int MEDIA_TRACK_TYPE_VIDEO = 1;

    int getTrackType();

    String getLanguage();
}
