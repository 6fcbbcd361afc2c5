package com.bokecc.sdk.mobile.push.core;

/**
 * STAND-IN for the CC push SDK's push callbacks (see {@link DWPushSession}); they come on a worker
 * thread.
 */
public interface DWOnPushListener {

    /**
     * Pushing has started: the room's live is on.
     */
    void onSuccessed();

    void onFailed(String message);

    /**
     * How many viewers are in the room.
     */
    void onRoomCount(int count);

    /**
     * A message to everyone in the room (the publisher's own ones included).
     */
    void onChatMessage(String userName, String message);

    /**
     * A private message between the publisher and a viewer: from the viewer, or from the publisher
     * when fromPublisher (then viewerName is null).
     */
    void onPrivateChatMessage(String viewerId, String viewerName, String message, boolean fromPublisher);
}
