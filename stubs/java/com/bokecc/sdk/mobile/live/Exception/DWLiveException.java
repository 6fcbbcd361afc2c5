package com.bokecc.sdk.mobile.live.Exception;

/**
 * STAND-IN for the CC live SDK's error: what went wrong, in words the app can show.
 */
public class DWLiveException extends Exception {

    public DWLiveException(String message) {
        super(message);
    }
}
