package tv.danmaku.ijk.media.player.misc;

import java.io.IOException;

/**
 * STAND-IN for ijkplayer's IMediaDataSource (not served here): media bytes read by position.
 */
public interface IMediaDataSource {
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}
