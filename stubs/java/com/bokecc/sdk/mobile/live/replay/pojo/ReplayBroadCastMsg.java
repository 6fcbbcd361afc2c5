package com.bokecc.sdk.mobile.live.replay.pojo;

/**
 * STAND-IN for the CC (bokecc) SDK's ReplayBroadCastMsg (not served here): a notice the teacher
 * broadcast during the live, at its time (seconds).
 */
public class ReplayBroadCastMsg {
    private final int time;
    private final String content;

    public ReplayBroadCastMsg(int time, String content) {
        this.time = time;
        this.content = content;
    }

    public int getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
