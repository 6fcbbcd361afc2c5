package com.bokecc.sdk.mobile.live.replay.pojo;

/**
 * STAND-IN for the CC (bokecc) SDK's ReplayChatMsg (not served here): one chat message of a
 * record, at its time (seconds into the video). A message without a sender is a system notice.
 * Ordered by time, then by its place in the record.
 */
public class ReplayChatMsg implements Comparable<ReplayChatMsg> {
    private final int order;
    private final int time;
    private final String userId;
    private final String userName;
    private final String content;

    public ReplayChatMsg(int order, int time, String userId, String userName, String content) {
        this.order = order;
        this.time = time;
        this.userId = userId;
        this.userName = userName;
        this.content = content;
    }

    public int getTime() {
        return time;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int compareTo(ReplayChatMsg other) {
        if (time != other.time) {
            return time < other.time ? -1 : 1;
        }
        return order < other.order ? -1 : (order == other.order ? 0 : 1);
    }

    @Override
    public String toString() {
        return time + "s " + userName + ": " + content;
    }
}
