package com.bokecc.sdk.mobile.live;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;

/**
 * STAND-IN for the CC live SDK's login callback (see {@link DWLive}); it comes on a worker thread.
 */
public interface DWLiveLoginListener {

    void onLogin();

    void onException(DWLiveException e);
}
