package com.bokecc.sdk.mobile.live;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
                    DWLiveReplay.request("/bokecc/live/login", form);
                    myListener.onLogin();
                } catch (DWLiveException e) {
                    myListener.onException(e);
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
                        final JSONObject answer = DWLiveReplay.request("/bokecc/live/room", form);
                        if (mySession != session) {
                            return;
                        }
                        if (living == null || living != answer.getBoolean("living")) {
                            living = answer.getBoolean("living");
                            myListener.onLiveStatus(living);
                            play(mySession, living ? DWLiveReplay.server() + answer.getString("stream") : null);
                        }
                        final JSONArray chat = answer.getJSONArray("chat");
                        for (int i = 0; i < chat.length(); i++) {
                            final JSONObject message = chat.getJSONObject(i);
                            if (!message.has("to")) {
                                myListener.onPublicChatMessage(message.getString("username"), message.getString("msg"));
                            }
                        }
                        next = answer.getInt("next");
                        Thread.sleep(POLL_MILLIS);
                    }
                } catch (DWLiveException e) {
                    myListener.onException(e);
                } catch (JSONException e) {
                    myListener.onException(new DWLiveException("网络异常"));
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
