package com.bokecc.sdk.mobile.live.replay.pojo;

/**
 * STAND-IN for the CC (bokecc) SDK's ReplayPageInfo (not served here): a document page of the
 * record, with the time (seconds) it is shown from.
 */
public class ReplayPageInfo {
    private final int time;
    private final String pageTitle;

    public ReplayPageInfo(int time, String pageTitle) {
        this.time = time;
        this.pageTitle = pageTitle;
    }

    public int getTime() {
        return time;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    @Override
    public String toString() {
        return time + "s " + pageTitle;
    }
}
