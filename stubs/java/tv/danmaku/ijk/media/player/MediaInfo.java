package tv.danmaku.ijk.media.player;

/**
 * STAND-IN for ijkplayer's MediaInfo (not served here): the names of the player and its decoders.
 */
public class MediaInfo {
    public String mMediaPlayerName;
    public String mVideoDecoder;
    public String mAudioDecoder;
}
