package com.bokecc.sdk.mobile.live;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * STAND-IN for the CC live SDK's DWLive (the CC live servers cannot be had here): logs a viewer in to
 * a room of a CC account on the server replacement, which refuses a wrong room or password; then,
 * started on a surface, tells whether the room's live is on, plays its stream through the player
 * while it is, and delivers the room's public chat messages.
 */
public class DWLive {

    private static final long POLL_MILLIS = 1000;
    private static final DWLive INSTANCE = new DWLive();

    private final Map<String, String> login = new HashMap<>();
    private DWLiveLoginListener loginListener;
    private DWLiveListener listener;
    private IjkMediaPlayer player;
    private Surface surface;
    /**
     * Counts the starts and stops, so the polling of an earlier start ends.
     */
    private volatile int session;

    public static DWLive getInstance() {
        return INSTANCE;
    }

    public void setDWLiveLoginParams(DWLiveLoginListener loginListener, String userId, String roomId,
                                     String viewerId, String viewerName, String password) {
        this.loginListener = loginListener;
        login.clear();
        login.put("userid", userId);
        login.put("roomid", roomId);
        login.put("viewerid", viewerId);
        login.put("viewername", viewerName);
        login.put("password", password);
    }

    public void startLogin() {
        final DWLiveLoginListener myListener = loginListener;
        final Map<String, String> form = new HashMap<>(login);
        new Thread("live login") {
            @Override
            public void run() {
                try {
                    final JsonObject answer = CcServer.post("/bokecc/live/login", form);
                    if (answer.get("success").getAsBoolean()) {
                        myListener.onLogin();
                    } else {
                        myListener.onException(new DWLiveException(answer.get("message").getAsString()));
                    }
                } catch (IOException e) {
                    myListener.onException(new DWLiveException("网络错误"));
                }
            }
        }.start();
    }

    public void setDWLivePlayParams(DWLiveListener listener, IjkMediaPlayer player) {
        this.listener = listener;
        this.player = player;
    }

    /**
     * Starts following the room of the last login: its live status, stream and chat.
     */
    public void start(Surface surface) {
        this.surface = surface;
        final int mySession = ++session;
        final DWLiveListener myListener = listener;
        final Map<String, String> form = new HashMap<>();
        form.put("userid", login.get("userid"));
        form.put("roomid", login.get("roomid"));
        form.put("askerid", login.get("viewerid"));
        new Thread("live room") {
            @Override
            public void run() {
                Boolean living = null;
                int next = 0;
                try {
                    while (mySession == session) {
                        form.put("since", String.valueOf(next));
                        final JsonObject answer = CcServer.post("/bokecc/live/room", form);
                        if (mySession != session) {
                            return;
                        }
                        if (!answer.get("success").getAsBoolean()) {
                            myListener.onException(new DWLiveException(answer.get("message").getAsString()));
                            return;
                        }
                        if (living == null || living != answer.get("living").getAsBoolean()) {
                            living = answer.get("living").getAsBoolean();
                            myListener.onLiveStatus(living);
                            play(mySession, living ? CcServer.url("/bokecc/live/stream", form) : null);
                        }
                        for (JsonElement element : answer.getAsJsonArray("chat")) {
                            final JsonObject message = element.getAsJsonObject();
                            if (!message.has("to")) {
                                myListener.onPublicChatMessage(message.get("username").getAsString(), message.get("msg").getAsString());
                            }
                        }
                        next = answer.get("next").getAsInt();
                        Thread.sleep(POLL_MILLIS);
                    }
                } catch (IOException e) {
                    myListener.onException(new DWLiveException("网络错误"));
                } catch (InterruptedException e) {
                    // stops following
                }
            }
        }.start();
    }

    /**
     * Plays the stream at this address on the main thread, or stops playing when it is null.
     */
    private void play(final int mySession, final String stream) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mySession != session) {
                    return;
                }
                player.reset();
                if (stream != null) {
                    try {
                        player.setDataSource(stream);
                        player.setSurface(surface);
                        player.prepareAsync();
                    } catch (IOException e) {
                        listener.onException(new DWLiveException(e.getMessage()));
                    }
                }
            }
        });
    }

    public void stop() {
        session++;
        if (player != null) {
            player.stop();
        }
    }

    public void onDestroy() {
        stop();
        listener = null;
        player = null;
    }
}
