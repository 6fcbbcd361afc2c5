package com.bokecc.sdk.mobile.push.core;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.bokecc.sdk.mobile.push.view.DWTextureView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the CC push SDK's push session (the camera and the stream upload are a device and a
 * server, not had here): the preview shows on a {@link DWTextureView}; start logs in to the room on
 * the server replacement with the push password, which turns the room's live on; while pushing it
 * reports the room's viewer count and its chat; stop turns the live off.
 */
public class DWPushSession {

    private static final long POLL_MILLIS = 500;

    private final DWTextureView preview;
    private final DWOnPushListener listener;
    private String userId;
    private String roomId;
    private String publisherId;
    private String publisherName;
    private boolean frontCamera = true;
    private boolean beauty;
    private boolean voiceOn = true;
    private volatile boolean pushing;
    private int nextMessage;

    public DWPushSession(DWTextureView preview, DWOnPushListener listener) {
        this.preview = preview;
        this.listener = listener;
    }

    /**
     * Starts the preview, then pushing to the room (on a worker thread).
     */
    public void start(final String userId, final String roomId, final String userName, final String password) {
        this.userId = userId;
        this.roomId = roomId;
        preview.setCamera(true, frontCamera, beauty);
        new Thread("push") {
            @Override
            public void run() {
                final Map<String, String> form = room();
                form.put("username", userName);
                form.put("password", password);
                try {
                    final JSONObject publisher = DWLiveReplay.request("/bokecc/push/start", form).getJSONObject("publisher");
                    publisherId = publisher.getString("id");
                    publisherName = publisher.getString("name");
                    pushing = true;
                    listener.onSuccessed();
                    while (pushing) {
                        poll();
                        Thread.sleep(POLL_MILLIS);
                    }
                } catch (DWLiveException e) {
                    listener.onFailed(e.getMessage());
                } catch (JSONException e) {
                    listener.onFailed("网络异常");
                } catch (InterruptedException e) {
                    pushing = false;
                }
            }
        }.start();
    }

    private Map<String, String> room() {
        final Map<String, String> form = new HashMap<>();
        form.put("userid", userId);
        form.put("roomid", roomId);
        form.put("askerid", publisherId);
        return form;
    }

    private void poll() throws DWLiveException, JSONException {
        final Map<String, String> form = room();
        form.put("since", String.valueOf(nextMessage));
        final JSONObject answer = DWLiveReplay.request("/bokecc/live/room", form);
        if (!pushing) {
            return;
        }
        listener.onRoomCount(answer.getInt("count"));
        final JSONArray chat = answer.getJSONArray("chat");
        for (int i = 0; i < chat.length(); i++) {
            final JSONObject message = chat.getJSONObject(i);
            final String text = message.getString("msg");
            final boolean fromPublisher = publisherId.equals(message.getString("userid"));
            if (!message.has("to")) {
                listener.onChatMessage(message.getString("username"), text);
            } else if (fromPublisher) {
                listener.onPrivateChatMessage(message.getString("to"), null, text, true);
            } else {
                listener.onPrivateChatMessage(message.getString("userid"), message.getString("username"), text, false);
            }
        }
        nextMessage = answer.getInt("next");
    }

    public void setBeauty(boolean beauty) {
        this.beauty = beauty;
        preview.setCamera(preview.isPreviewing(), frontCamera, beauty);
    }

    /**
     * Pushes the microphone's sound, or silence.
     */
    public void setVoiceOn(boolean voiceOn) {
        // In this stub the flag is only stored: nothing in the class reads it, and no sound is
        // captured or sent whether it is on or off. The real push session turns the microphone's
        // sound on or off in the stream.
        this.voiceOn = voiceOn;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
        preview.setCamera(preview.isPreviewing(), frontCamera, beauty);
    }

    public void sendChatMsg(String message) {
        send(message, null);
    }

    public void sendPrivateChatMsg(String viewerId, String message) {
        send(message, viewerId);
    }

    private void send(String message, String to) {
        if (!pushing) {
            return;
        }
        final Map<String, String> form = room();
        form.put("askername", publisherName);
        form.put("msg", message);
        form.put("to", to);
        post("/bokecc/chat/send", form);
    }

    /**
     * Stops pushing and the preview; the room's live goes off.
     */
    public void stop() {
        preview.setCamera(false, frontCamera, beauty);
        if (pushing) {
            pushing = false;
            post("/bokecc/push/stop", room());
        }
    }

    private void post(final String path, final Map<String, String> form) {
        new Thread("push post") {
            @Override
            public void run() {
                try {
                    DWLiveReplay.request(path, form);
                } catch (DWLiveException e) {
                    listener.onFailed(e.getMessage());
                }
            }
        }.start();
    }
}
