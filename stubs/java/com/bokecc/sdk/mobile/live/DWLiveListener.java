package com.bokecc.sdk.mobile.live;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;

/**
 * STAND-IN for the CC live SDK's play callbacks (see {@link DWLive}); they come on a worker thread.
 */
public interface DWLiveListener {

    /**
     * Whether the room's live is on; told once after start and again whenever it changes.
     */
    void onLiveStatus(boolean living);

    void onPublicChatMessage(String userName, String message);

    void onException(DWLiveException e);
}
