/*
 * Forwards login and replay calls to two SDK objects, one for logging in and one for playback. It
 * keeps no state of its own beyond those two references, and each method passes its arguments
 * straight through.
 */
package tellenix.bokecc.livereplay;

import android.content.Context;
import android.view.Surface;

import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayListener;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLogin;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayLoginInfo;
import com.bokecc.sdk.mobile.live.widget.DocView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 回放功能类：登录与回放播放都交给CC回放SDK
 */
class ReplayManager {

    /**
     * Both fields take the SDK's getInstance objects, so separate ReplayManager objects drive the
     * same login and the same player.
     */
    private final DWLiveReplayLogin replayLogin = DWLiveReplayLogin.getInstance();
    private final DWLiveReplay replay = DWLiveReplay.getInstance();

    void setLoginParams(DWLiveReplayLoginListener listener, ReplayLoginInfo info) {
        replayLogin.setLoginParams(listener, info);
    }

    void startLogin() {
        replayLogin.startLogin();
    }

    void setReplayParams(DWLiveReplayListener listener, Context context, IMediaPlayer player, DocView docView) {
        replay.setReplayParams(listener, context, player, docView);
    }

    void start(Surface surface) {
        replay.start(surface);
    }

    void stop() {
        replay.stop();
    }

    void onDestroy() {
        // Ends the replay through the shared playback instance that start and stop also use.
        replay.onDestroy();
    }
}
