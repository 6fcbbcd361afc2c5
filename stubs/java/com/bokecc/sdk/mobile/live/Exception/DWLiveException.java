package com.bokecc.sdk.mobile.live.Exception;

/**
 * STAND-IN for the CC (bokecc) SDK's DWLiveException (not served here): a refused login or a
 * failed request, with the server's message.
 */
public class DWLiveException extends Exception {
    public DWLiveException(String message) {
        super(message);
    }
}
